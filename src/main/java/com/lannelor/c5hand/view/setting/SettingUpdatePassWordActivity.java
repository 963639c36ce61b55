/*
 * Walks the user through a three-panel password change: request an SMS code for the entered phone,
 * check the typed code, then send the new password. Work goes through AsynUserLoader, which
 * reports back to handler by message code, and handler switches the visible panel or finishes the
 * screen. The steps must run in order, because btnNextItem sets mloginid and the code-received
 * message sets mphonecode, and both are sent with the new password. On success the new password is
 * also stored locally under commonUserPassword.
 */
package com.lannelor.c5hand.view.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynUserLoader;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.IndexActivity;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

// 密码修改
public class SettingUpdatePassWordActivity extends FinalActivity {

	@ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
	ImageButton yong_title_back_button;
	// 标题班文字
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	// 标题右按钮
	@ViewInject(click = "btnTitleItem", id = R.id.yong_title_item_button)
	Button yong_title_item_button;

	@ViewInject(id = R.id.pwd_top_user_real)
	RelativeLayout pwd_top_user_real;
	
	@ViewInject(id = R.id.pwd_phone_text)
	EditText pwd_phone_text;
	
	@ViewInject(click = "btnNextItem", id = R.id.pwd_next_btn)
	Button pwd_next_btn;
	
	@ViewInject(id = R.id.pwd_code_phone_real)
	RelativeLayout pwd_code_phone_real;
	
	@ViewInject(id = R.id.pwd_code_phone_title)
	TextView pwd_code_phone_title;
	
	@ViewInject(id = R.id.pwd_code_phone_text)
	EditText pwd_code_phone_text;
	
	@ViewInject(click = "btnPhoneCode", id = R.id.pwd_code_phone_next_btn)
	Button pwd_code_phone_next_btn;
	
	@ViewInject(id = R.id.password_top_password_real)
	RelativeLayout password_top_password_real;
	
	@ViewInject(id = R.id.password_password1_text)
	EditText password_password1_text;
	
	@ViewInject(id = R.id.password_password2_text)
	EditText password_password2_text;
	
	@ViewInject(click = "btnPassWordData", id = R.id.password_save_btn)
	Button password_save_btn;
	
	private AsynUserLoader myAsynUserLoader = null;
	
	/**
	 * Holds the code delivered with message 2015 and stays empty until that message arrives.
	 */
	private String mphonecode = "";
	/**
	 * Phone number from the last code request, used as the login id for the password update.
	 */
	private String mloginid = "";
	
	// 创建一个用于接收消息的Handler类
		@SuppressLint("HandlerLeak")
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 2000:
					Toast.makeText(SettingUpdatePassWordActivity.this, "修改密码成功，建议反回登陆页面，重新用新密码登陆",
							Toast.LENGTH_LONG).show();
					// Reads the first password field again at success time, so the stored value is
					// whatever the field holds at that moment.
					String strPassWord1 =password_password1_text.getText().toString().trim();
					Common.setParam(SettingUpdatePassWordActivity.this,"commonUserPassword", strPassWord1);
					finish();
					break;
				case 2001:
					Toast.makeText(SettingUpdatePassWordActivity.this, "修改密码出错",
							Toast.LENGTH_LONG).show();
					break;
				case 2015:
					// msg.obj must be non-null here because toString is called on it, and the same
					// holds for the error text in 2016.
					mphonecode = msg.obj.toString();
					
					Toast.makeText(SettingUpdatePassWordActivity.this, "获取验证码成功",
							Toast.LENGTH_LONG).show();
					
					// Hides the phone panel and shows the code panel, naming the number that is
					// still in the phone field.
					pwd_top_user_real.setVisibility(View.GONE);
					
					String strPhone = pwd_phone_text.getText().toString().trim();
					
					pwd_code_phone_title.setText("我们已发送验证码短信到这个号码\n"+strPhone);
					
					pwd_code_phone_real.setVisibility(View.VISIBLE);
					break;
				case 2016:
					Toast.makeText(SettingUpdatePassWordActivity.this, msg.obj.toString(),
							Toast.LENGTH_LONG).show();
					break;

				default:

					break;
				}
			}

		};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_updatepassword);
		yong_title_text_tv.setText(R.string.tab_setting_pwd_bg);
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
	
	private void initDate() {
		yong_title_back_button.setVisibility(View.VISIBLE);
		// Prefills the phone field using the static IndexActivity instance as the context for
		// reading the stored number.
		pwd_phone_text.setText(Common.get(IndexActivity.myIndexActivity, "commonUserPhone")); //获得曾经登陆过的电话号码
	}
	
	public void btnTitleBack(View v) {
		finish();
	}
	
	public void btnNextItem(View v) {
		String strPhone = pwd_phone_text.getText().toString().trim();
		// The loader is created lazily and shared with btnPassWordData, and both calls report to
		// the same handler.
		if (myAsynUserLoader == null) {
			myAsynUserLoader = new AsynUserLoader(handler);
		}
		myAsynUserLoader.sendSmsActionMethod(strPhone,"bind");
		
		// mloginid is set right after the request is sent, whatever its result, and a later tap
		// replaces it.
		mloginid = strPhone;
	}
	
	public void btnPhoneCode(View v) {
		String strPhoneCode = pwd_code_phone_text.getText().toString().trim();
		// An empty entry is rejected first; otherwise the entry must equal mphonecode exactly, so
		// "1234" against a stored "1234" opens the password panel.
		if (!strPhoneCode.equals("")) {
			if (strPhoneCode.equals(mphonecode)) {
				pwd_code_phone_real.setVisibility(View.GONE);
				password_top_password_real.setVisibility(View.VISIBLE);
			} else {
				Toast.makeText(SettingUpdatePassWordActivity.this, "验证码输入错误",
					Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(SettingUpdatePassWordActivity.this, "请输入验证码",
					Toast.LENGTH_LONG).show();
		}
		
	}
	
	public void btnPassWordData(View v) {
		String strPassWord1 = password_password1_text.getText().toString().trim();
		String strPassWord2 = password_password2_text.getText().toString().trim();
		// Both fields must be non-empty after trimming and equal, so "abc" and "abc " pass because
		// trim removes the space.
		if (!strPassWord1.equals("") && !strPassWord2.equals("")) {
			if (strPassWord1.equals(strPassWord2)) {
				if (myAsynUserLoader == null) {
					myAsynUserLoader = new AsynUserLoader(handler);
				}
				// Sends the phone from step one and the received code together with the new
				// password; handler shows success on 2000 and an error on 2001.
				myAsynUserLoader.updatepwdActionMethod(mloginid, mphonecode, strPassWord1);
			} else {
				Toast.makeText(SettingUpdatePassWordActivity.this, "两次密码不一样",
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(SettingUpdatePassWordActivity.this, "请输入密码",
					Toast.LENGTH_LONG).show();
		}
	}
	
}
