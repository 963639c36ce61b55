/*
 * Lets the user edit the experience text of the profile and send it to the server. setContentView
 * runs afinal's view injection, which fills the annotated fields and wires the title buttons to
 * btnTitleBack and btnTitleItem by name. initDate then fills the edit box from Common. The title
 * button sends the trimmed text through AsynUserLoader, and the handler acts on the reply code. On
 * 2000 it stores the text and broadcasts ChangeUserExperience before closing; on 2001 and 2012 it
 * shows the message text and keeps the screen open.
 */
package com.lannelor.c5hand.view.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynUserLoader;
import com.lannelor.c5hand.util.Common;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 修改信息——经历
 * 
 */
public class UpdateUserExperienceActivity extends FinalActivity {

	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;

	@ViewInject(id = R.id.data_edittext)
	EditText data_edittext;

	/**
	 * The click attribute refers to btnTitleBack by name, so renaming that method means changing
	 * this string too.
	 */
	@ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack")
	ImageButton yong_title_back_button;
	@ViewInject(id = R.id.yong_title_item_button, click = "btnTitleItem")
	Button yong_title_item_button;

	/**
	 * Created on the first press of the title button and reused by every later press.
	 */
	private AsynUserLoader myAsynUserLoader = null;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 2000:// 请求被服务器接受
				// The text is read from the box again when the reply arrives, and it is saved
				// under the same key that initDate passes to Common.get.
				Common.setParam(UpdateUserExperienceActivity.this, "commonUserexperience", data_edittext.getText().toString().trim());
				Intent intent = new Intent("ChangeUserExperience"); // 修改经历
				sendBroadcast(intent);
				finish();
				break;

			case 2001:
			case 2012:
				Toast.makeText(UpdateUserExperienceActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the title text is set, because the annotated fields are only filled
		// during this call.
		setContentView(R.layout.activity_user_experience);
		yong_title_text_tv.setText(R.string.me_info_experience); // 设置标题文字
		initDate();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.gc();// 清理内存
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 初始化
	 */
	private void initDate() {
		yong_title_item_button.setText(R.string.complete); // 设置标题右边按钮文字
		yong_title_item_button.setVisibility(View.VISIBLE);
		yong_title_back_button.setVisibility(View.VISIBLE);
		data_edittext.setText(Common.get(this, "commonUserexperience"));
	}

	public void btnTitleBack(View v) {
		finish();
	}

	public void btnTitleItem(View v) {
		if (myAsynUserLoader == null) {
			myAsynUserLoader = new AsynUserLoader(handler);
		}
		// Only the first two arguments carry data here, the field name and its trimmed value; the
		// other four stay empty.
		myAsynUserLoader.updateUserBaseInfo("experience", data_edittext.getText().toString().trim(), "", "", "", "");
	}
}
