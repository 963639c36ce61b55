/*
 * Shows two on/off switches, one for friend pushes and one for chat messages, each tracked by an
 * int mark where 1 is on and 0 is off. A tap flips the mark and swaps that row's image between the
 * open and close drawable. This class neither saves the marks nor sends them anywhere. Both start
 * at 1 each time the screen is created.
 */
package com.lannelor.c5hand.view.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannelor.c5hand.R;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class SettingPushActivity extends FinalActivity {

	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	@ViewInject(click = "btnTitleRight", id = R.id.yong_title_right_img)
	ImageView yong_title_right_img;

	@ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
	ImageButton yong_title_back_button;

	@ViewInject(click = "btnSettingPushFriend", id = R.id.layout_setting_push_friend)
	RelativeLayout layout_setting_push_friend;
	@ViewInject(click = "btnSettingPushChat", id = R.id.layout_setting_push_chat)
	RelativeLayout layout_setting_push_chat;

	@ViewInject(id = R.id.setting_push_friend_img)
	ImageView setting_push_friend_img;
	@ViewInject(id = R.id.setting_push_chat_img)
	ImageView setting_push_chat_img;

	/**
	 * Starts at 1, and no image is set at startup, so the first tap always shows the close image
	 * and sets the mark to 0.
	 */
	private int friend_img_mark = 1;
	private int chat_img_mark = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_push);

		initData();
	}

	/**
	 * 初始化数据.
	 */
	private void initData() {
		yong_title_text_tv.setText(R.string.tab_setting_push);
		yong_title_back_button.setVisibility(View.VISIBLE);

	}

	/**
	 * 返回点击事件.
	 * 
	 * @param view
	 */
	public void btnTitleBack(View view) {
		this.finish();
	}

	/**
	 * 推送好友点击事件.
	 * 
	 * @param view
	 */
	public void btnSettingPushFriend(View view) {
		// 0 turns the switch on; any other value, including the starting 1, turns it off.
		if (friend_img_mark == 0) {
			setting_push_friend_img
					.setBackgroundResource(R.drawable.setting_push_open);
			friend_img_mark = 1;
		} else {
			setting_push_friend_img
					.setBackgroundResource(R.drawable.setting_push_close);
			friend_img_mark = 0;
		}
	}

	/**
	 * 聊天消息点击事件.
	 * 
	 * @param view
	 */
	public void btnSettingPushChat(View view) {
		// Same toggle rule as the friend switch, kept in its own mark so the two rows change
		// independently.
		if (chat_img_mark == 0) {
			setting_push_chat_img
					.setBackgroundResource(R.drawable.setting_push_open);
			chat_img_mark = 1;
		} else {
			setting_push_chat_img
					.setBackgroundResource(R.drawable.setting_push_close);
			chat_img_mark = 0;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.gc();
	}

}
