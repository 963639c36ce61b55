/*
 * Shows one on/off switch whose mark is stored under "open_friendver", read and written through
 * Common with IndexActivity.myIndexActivity as the context. A tap flips the mark and image at once
 * and sends the new value to the server through AsynUserLoader. On code 2000 the handler saves the
 * value locally. On 2001 it reloads the stored value with initDate and shows the returned message.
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

public class SettingPrivacySystemActivity extends FinalActivity {

	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;

	@ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
	ImageButton yong_title_back_button;

	@ViewInject(click = "btnTitleItem", id = R.id.yong_title_item_button)
	Button yong_title_item_button;

	@ViewInject(click = "btnPrivacyData", id = R.id.layout_setting_privacy_bg)
	RelativeLayout layout_setting_privacy_bg; // 隐私背景层

	@ViewInject(id = R.id.img_setting_privacy_bg)
	ImageView img_setting_privacy_bg; // 隐私开关

	private AsynUserLoader myAsynUserLoader = null;

	private String privacy_img_mark = "1";// 陌生人选择记录状态

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2000:

				// Saving only on success keeps the stored value equal to the last one the server
				// took, which the failure case depends on when it rereads it.
				Common.setParam(IndexActivity.myIndexActivity,
						"open_friendver", privacy_img_mark);

				Toast.makeText(SettingPrivacySystemActivity.this, "修改成功", Toast.LENGTH_LONG)
						.show();
				break;

			case 2001:

				// Restore the mark and image from the last value the server accepted.
				initDate();

				// msg.obj must be set on failure; calling toString on null throws.
				Toast.makeText(SettingPrivacySystemActivity.this,
						msg.obj.toString(), Toast.LENGTH_LONG).show();

				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_privacysystem);

		// 标题设置
		yong_title_text_tv.setText(R.string.tab_setting_privacy_bg);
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
		privacy_img_mark = Common.get(IndexActivity.myIndexActivity,
				"open_friendver");

		// Only "0" shows the close image; any other value is treated as on.
		if (privacy_img_mark.equals("0")) {
			img_setting_privacy_bg
					.setBackgroundResource(R.drawable.setting_push_close);
		} else {
			img_setting_privacy_bg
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
	 * 隐私开关点击事件.
	 * 
	 * @param view
	 */
	public void btnPrivacyData(View view) {
		// The mark flips from whatever it holds: "0" becomes "1", and any other value becomes "0".
		if (privacy_img_mark.equals("0")) {
			img_setting_privacy_bg
					.setBackgroundResource(R.drawable.setting_push_open);
			privacy_img_mark = "1";
		} else {
			img_setting_privacy_bg
					.setBackgroundResource(R.drawable.setting_push_close);
			privacy_img_mark = "0";
		}
		// One loader is built on the first tap and reused afterwards, all reporting to the same
		// handler.
		if (myAsynUserLoader == null) {
			myAsynUserLoader = new AsynUserLoader(handler);
		}
		myAsynUserLoader.updatePushActionMethod(Common.COMMON_SYSTEM_OPEN_FRIENDVER,
				privacy_img_mark + "");

	}

}
