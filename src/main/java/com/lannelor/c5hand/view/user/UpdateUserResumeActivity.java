/*
 * Lets the user edit their resume text and send it to the server. The title bar's complete button
 * passes the trimmed text to an AsynUserLoader, which reports back through the handler. On code
 * 2000 the text is saved locally under "commonUserResume", a "ChangeUserResume" broadcast is sent
 * and the screen closes; codes 2001 and 2012 only show the message carried in msg.obj. initDate
 * prefills the field from the same local key.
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

public class UpdateUserResumeActivity extends FinalActivity {
	
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;

	@ViewInject(id = R.id.data_edittext)
	EditText data_edittext;

	/**
	 * The click attribute names the method wired as this button's click handler; the same holds
	 * for the item button below.
	 */
	@ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
	ImageButton yong_title_back_button;

	@ViewInject(click = "btnTitleItem", id = R.id.yong_title_item_button)
	Button yong_title_item_button;

	
    /**
     * ****************************************自定义变量***********************************
     */
    private AsynUserLoader myAsynUserLoader= null;

	/**
	 * Created on the main thread, so loader replies are handled there and can touch the views
	 * directly.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 2000: // 修改成功
				// The text is read from the field when the reply arrives, not when the request was
				// sent, so any edits made after tapping complete are what get stored.
				Common.setParam(UpdateUserResumeActivity.this,"commonUserResume",data_edittext.getText().toString().trim());
				Intent intent = new Intent("ChangeUserResume");
				sendBroadcast(intent);
				UpdateUserResumeActivity.this.finish();
				break;
			case 2001:
				// msg.obj must be non-null for codes 2001 and 2012.
				Toast.makeText(UpdateUserResumeActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 2012: // 出现异常
				Toast.makeText(UpdateUserResumeActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
    /**
     * ****************************************系统函数***********************************
     */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_resum);
		yong_title_text_tv.setText(R.string.me_info_resum);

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
     * ****************************************自定义函数***********************************
     */
	private void initDate() {
		yong_title_item_button.setText(R.string.complete);
		yong_title_item_button.setVisibility(View.VISIBLE);
		yong_title_back_button.setVisibility(View.VISIBLE);
		// Filled from the locally saved value, which code 2000 updates after each successful save.
		data_edittext.setText(Common.get(this,"commonUserResume"));
	}
	
	public void btnTitleBack(View view) {
		finish();
	}

	public void btnTitleItem(View view) {
		// Built on the first tap and reused after that; it holds the handler so that replies come
		// back to handleMessage.
		if(myAsynUserLoader==null)
		myAsynUserLoader = new AsynUserLoader(handler);
		// The text is sent with the "userShow" key, and the four remaining arguments are passed as
		// empty strings.
		myAsynUserLoader.updateUserBaseInfo("userShow",data_edittext.getText().toString().trim(),"","","","");
	}
}
