/*
 * Shows three on/off switches for message sound, vibration and push notifications. Each is held as
 * a "0" or "1" string mark and shown with the open or close image. Sound and vibration are saved
 * locally through Common as soon as they are tapped, using IndexActivity.myIndexActivity as the
 * context. Push is flipped on screen first and then sent to the server through AsynUserLoader,
 * which answers through the handler. Code 2000 saves the new push mark locally; 2001 shows the
 * returned message and flips the mark and image back.
 */
package com.lannelor.c5hand.view.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynUserLoader;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.IndexActivity;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class SettingMessageSystemActivity extends FinalActivity {

	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;

	@ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
	ImageButton yong_title_back_button;

	@ViewInject(click = "btnTitleItem", id = R.id.yong_title_item_button)
	Button yong_title_item_button;

	// 3个背景

	@ViewInject(click = "btnSoundData", id = R.id.layout_setting_sound_bg)
	RelativeLayout layout_setting_sound_bg; // 1.声音背景层

	@ViewInject(id = R.id.img_setting_sound_bg)
	ImageView img_setting_sound_bg; // 1.声音值

	@ViewInject(click = "btnShockData", id = R.id.layout_setting_shock_bg)
	RelativeLayout layout_setting_shock_bg; // 2.震动

	@ViewInject(id = R.id.img_setting_shock_bg)
	ImageView img_setting_shock_bg; // 2.震动

	@ViewInject(click = "btnPushData", id = R.id.layout_setting_push_bg)
	RelativeLayout layout_setting_push_bg; // 3.推送

	@ViewInject(id = R.id.img_setting_push_bg)
	ImageView img_setting_push_bg; // 3.推送

	/**
	 * Created on the first push tap and reused for later taps, always reporting to handler.
	 */
	private AsynUserLoader myAsynUserLoader = null;

	/**
	 * "0" means off and any other value reads as on; initDate replaces these defaults with stored
	 * values.
	 */
	private String sound_img_mark = "1";// 声音记录状态
	private String shock_img_mark = "1";// 震动记录状态
	private String push_img_mark = "0"; // 推送记录状态

	/**
	 * The handler is built while the activity is constructed on the main thread, so its messages
	 * run on the UI thread and may update views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The push value is stored only after the server accepts it, so the stored value stays
			// the last accepted one while a request is pending.
			case 2000:

				Common.setParam(IndexActivity.myIndexActivity,
						"open_push", push_img_mark);// 消息推送

				Toast.makeText(SettingMessageSystemActivity.this, "修改成功", Toast.LENGTH_LONG)
						.show();
				img_setting_push_bg
						.setBackgroundResource(push_img_mark.equals("1") ? R.drawable.setting_push_open : R.drawable.setting_push_close);
				break;

			// msg.obj must be set for failure messages, since toString on null throws. Example: a
			// tap from "0" to "1" that fails turns back to "0" with the close image.
			case 2001:

				Toast.makeText(SettingMessageSystemActivity.this,
						msg.obj.toString(), Toast.LENGTH_LONG).show();
				push_img_mark = push_img_mark.equals("1") ? "0" : "1";
				img_setting_push_bg
						.setBackgroundResource(push_img_mark.equals("1") ? R.drawable.setting_push_open : R.drawable.setting_push_close);

				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_messagesystem);

		// 标题设置
		yong_title_text_tv.setText(R.string.tab_setting_message_bg);
		initDate();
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 初始化数据.
	 */
	private void initDate() {
		// 显示返回按钮
		yong_title_back_button.setVisibility(View.VISIBLE);

		// 读取数据源
		sound_img_mark = Common.get(IndexActivity.myIndexActivity,
				"open_sound");// 消息声音
		shock_img_mark = Common.get(IndexActivity.myIndexActivity,
				"open_shock");// 消息震动
		push_img_mark = Common.get(IndexActivity.myIndexActivity,
				"open_push");// 消息推送

		// Only "0" shows the close image; any other stored value is treated as on.
		if (sound_img_mark.equals("0")) {
			img_setting_sound_bg
					.setBackgroundResource(R.drawable.setting_push_close);
		} else {
			img_setting_sound_bg
					.setBackgroundResource(R.drawable.setting_push_open);
		}

		if (shock_img_mark.equals("0")) {
			img_setting_shock_bg
					.setBackgroundResource(R.drawable.setting_push_close);
		} else {
			img_setting_shock_bg
					.setBackgroundResource(R.drawable.setting_push_open);
		}

		// Unlike sound and vibration, the push mark is rewritten to exactly "0" or "1", so the
		// value later sent to the server is always one of these two.
		if (push_img_mark.equals("0")) {
			push_img_mark = "0";
			img_setting_push_bg
					.setBackgroundResource(R.drawable.setting_push_close);
		} else {
			push_img_mark = "1";
			img_setting_push_bg
					.setBackgroundResource(R.drawable.setting_push_open);
		}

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
	 * 声音点击事件.
	 * 
	 * @param view
	 */
	public void btnSoundData(View view) {
		// Saved at once with no server call; the next tap reverses it.
		if (sound_img_mark.equals("0")) {
			img_setting_sound_bg
					.setBackgroundResource(R.drawable.setting_push_open);
			sound_img_mark = "1";
			Common.setParam(IndexActivity.myIndexActivity,
					"open_sound", sound_img_mark);
		} else {
			img_setting_sound_bg
					.setBackgroundResource(R.drawable.setting_push_close);
			sound_img_mark = "0";
			Common.setParam(IndexActivity.myIndexActivity,
					"open_sound", sound_img_mark);
		}
	}

	/**
	 * 震动点击事件.
	 * 
	 * @param view
	 */
	public void btnShockData(View view) {
		if (shock_img_mark.equals("0")) {
			img_setting_shock_bg
					.setBackgroundResource(R.drawable.setting_push_open);
			shock_img_mark = "1";
			Common.setParam(IndexActivity.myIndexActivity,
					"open_shock", shock_img_mark);
		} else {
			img_setting_shock_bg
					.setBackgroundResource(R.drawable.setting_push_close);
			shock_img_mark = "0";
			Common.setParam(IndexActivity.myIndexActivity,
					"open_shock", shock_img_mark);
		}
	}

	/**
	 * 消息推送点击事件.
	 * 
	 * @param view
	 */
	public void btnPushData(View view) {

		// The image changes before the server answers; on failure the handler's 2001 case undoes
		// it.
		if (push_img_mark.equals("0")) {
			img_setting_push_bg
					.setBackgroundResource(R.drawable.setting_push_open);
			push_img_mark = "1";
		} else {
			img_setting_push_bg
					.setBackgroundResource(R.drawable.setting_push_close);
			push_img_mark = "0";
		}
		// 修改数据源
		if (myAsynUserLoader == null) {
			myAsynUserLoader = new AsynUserLoader(handler);
		}
		// Sends the "systemnotifi" key with the new mark; handler cases 2000 and 2001 handle the
		// answer.
		myAsynUserLoader.updatePushActionMethod("systemnotifi",
				push_img_mark + "");

	}

}
