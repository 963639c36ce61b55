/*
 * Resets a forgotten password in two panels of one layout: the phone and code panel first, then
 * the new-password panel. btnCodeItem asks AsynUserLoader to send an SMS code. On 2015 the handler
 * keeps the returned code in pwd_code and starts a countdown on the code button, run by
 * updateThread through handleBackWhen. btnNextItem compares the typed code with pwd_code locally
 * before swapping panels, and btnSaveItem sends phone, code and password to the loader. A
 * ReSMSBroadcastReceiver registered in onStart fills the code field from an incoming message.
 */
package com.lannelor.c5hand.view.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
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
import com.lannelor.c5hand.util.StringUtils;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class RePassWordActivity extends FinalActivity {

	@ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack")
	ImageButton yong_title_back_button;

	@ViewInject(id = R.id.yong_title_item_button, click = "btnTitleItem")
	Button yong_title_item_button;

	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;

	@ViewInject(id = R.id.password_top_user_real)
	RelativeLayout password_top_user_real;
	@ViewInject(id = R.id.password_top_password_real)
	RelativeLayout password_top_password_real;

	@ViewInject(id = R.id.password_phone_text)
	EditText password_phone_text;

	@ViewInject(id = R.id.password_code_text)
	EditText password_code_text;
	@ViewInject(id = R.id.password_code_btn, click = "btnCodeItem")
	Button password_code_btn;

	@ViewInject(id = R.id.password_next_btn, click = "btnNextItem")
	Button password_next_btn;

	@ViewInject(id = R.id.password_password1_text)
	EditText password_password1_text;
	@ViewInject(id = R.id.password_password2_text)
	EditText password_password2_text;

	@ViewInject(id = R.id.password_save_btn, click = "btnSaveItem")
	Button password_save_btn;

	/**
	 * Created lazily by whichever of btnCodeItem or btnSaveItem runs first, then shared, so both
	 * kinds of reply reach handler.
	 */
	public AsynUserLoader myAsynUserLoader;

	/**
	 * Empty until a code reply arrives. btnNextItem rejects an empty entry first, so an empty
	 * pwd_code can never be matched.
	 */
	private String pwd_code = "";
	private Context context;

	/**
	 * Seconds left before another code can be requested. It is -1 after onCreate, 60 when a code
	 * arrives and 0 once the countdown ends; btnCodeItem sends only while it is 0 or less.
	 */
	private int secondsCountDown = 0;

	private ReSMSBroadcastReceiver mSMSBroadcastReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notin_repassword);
		context = this;
		secondsCountDown = -1;
		password_code_btn.setText(R.string.common_govalue);
		password_code_btn.setBackgroundResource(R.drawable.yong_login_btn_stroke_xml);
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
		// Cancels a pending tick so the runnable does not touch the button after the activity is
		// gone.
		handleBackWhen.removeCallbacks(updateThread);
		unregisterReceiver(mSMSBroadcastReceiver);
		super.onDestroy();
	}

	private void initDate() {
		yong_title_back_button.setVisibility(View.VISIBLE);
		yong_title_text_tv.setText(R.string.password_top_title);
	}

	/**
	 * 返回
	 * 
	 * @param v
	 */
	public void btnTitleBack(View v) {
		// Only a positive count means a tick is still posted; at 0 or -1 there is nothing to
		// cancel.
		if (secondsCountDown > 0) {
			handleBackWhen.removeCallbacks(updateThread);
		}
		finish();
	}

	/**
	 * 获取验证码
	 * 
	 * @param v
	 */
	public void btnCodeItem(View v) {
		// Taps during the countdown are ignored, so no second code can be requested until the
		// count reaches 0.
		if (secondsCountDown <= 0) {
			String pwd_phone = password_phone_text.getText().toString();
			if (StringUtils.isNotEmpty(pwd_phone)) {
				if (myAsynUserLoader == null) {
					myAsynUserLoader = new AsynUserLoader(context, handler);
				}
				myAsynUserLoader.sendSmsActionMethod(pwd_phone, "pwd");
			} else {
				Toast.makeText(context, "请填写手机号", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * 下一步
	 * 
	 * @param v
	 */
	public void btnNextItem(View v) {
		String pwd_code_new = password_code_text.getText().toString();
		if (StringUtils.isNotEmpty(pwd_code_new)) {
			// The code is checked here only against the value the loader returned; the server sees
			// it only when btnSaveItem runs.
			if (pwd_code_new.equals(pwd_code)) {
				yong_title_text_tv.setText(R.string.password_update_title);
				password_top_user_real.setVisibility(View.GONE);
				password_top_password_real.setVisibility(View.VISIBLE);
			} else {
				Toast.makeText(context, "验证码不正确", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(context, "请输入验证码", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * 保存
	 * 
	 * @param v
	 */
	public void btnSaveItem(View v) {
		String pwd_password1 = password_password1_text.getText().toString();
		String pwd_password2 = password_password2_text.getText().toString();
		if (StringUtils.isNotEmpty(pwd_password1)) {
			if (StringUtils.isNotEmpty(pwd_password2)) {
				if (pwd_password1.equals(pwd_password2)) {
					if (myAsynUserLoader == null) {
						myAsynUserLoader = new AsynUserLoader(context, handler);
					}
					String pwd_phone = password_phone_text.getText().toString();
					// Sends pwd_code, the value from the loader's reply, rather than the text
					// currently in the code field.
					myAsynUserLoader.forgetpwdActionMethod(pwd_phone, pwd_code,
							pwd_password1);
				} else {
					Toast.makeText(context, "两次密码不一致，请重新输入", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(context, "请输入确认新密码", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(context, "请输入新密码", Toast.LENGTH_LONG).show();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Sets the count to 60 and posts updateThread at once. That first run lowers it to 59,
			// so the button shows 60 only until then.
			case 2015: {
				pwd_code = msg.obj.toString();

				secondsCountDown = 60;
				password_code_btn.setText("" + secondsCountDown);
				password_code_btn.setBackgroundColor(context.getResources().getColor(R.color.app_Color));
				handleBackWhen.post(updateThread);

				Toast.makeText(context, "获取验证码成功", Toast.LENGTH_LONG).show();
				break;
			}
			
			case 2016: {
				Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_LONG)
						.show();
				break;
			}
			case 2000: {
				Toast.makeText(context, "设置新密码成功", Toast.LENGTH_LONG).show();
				// Cancels a running countdown before finishing, as btnTitleBack does.
				if (secondsCountDown > 0) {
					handleBackWhen.removeCallbacks(updateThread);
				}
				finish();
				break;
			}
			case 2001: {
				Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_LONG)
						.show();
				break;
			}
			}
		}
	};

	// 倒计时
	Handler handleBackWhen = new Handler();
	/**
	 * Each run lowers the count by one and reposts itself after 1000 ms. When the count reaches 0
	 * the button gets back its original text and drawable. Starting from 60 that is 60 runs, the
	 * last about 59 seconds after the first.
	 */
	Runnable updateThread = new Runnable() {
		public void run() {

			secondsCountDown--;
			if (secondsCountDown == 0) {
				password_code_btn.setText(R.string.common_govalue);
				password_code_btn.setBackgroundResource(R.drawable.yong_login_btn_stroke_xml);
				handleBackWhen.removeCallbacks(updateThread);
			} else {
				password_code_btn.setText("" + secondsCountDown);
				// 1秒后再次执行
				handleBackWhen.postDelayed(updateThread, 1000);
			}
		}
	};

	@Override
	protected void onStart() {
		super.onStart();

		// onStart can run again after onStop, so the earlier receiver is unregistered before a new
		// one is made; without this each return to the screen would add another registration.
		if (mSMSBroadcastReceiver != null) {
			unregisterReceiver(mSMSBroadcastReceiver);
		}
		mSMSBroadcastReceiver = new ReSMSBroadcastReceiver();

		IntentFilter intentFilter = new IntentFilter(
				ReSMSBroadcastReceiver.SMS_RECEIVED_ACTION);
		// The highest priority puts this receiver ahead of lower-priority receivers of the ordered
		// SMS broadcast, which it then aborts once it has taken a code.
		intentFilter.setPriority(Integer.MAX_VALUE);
		registerReceiver(mSMSBroadcastReceiver, intentFilter);

		mSMSBroadcastReceiver
				.setOnReceivedMessageListener(new ReSMSBroadcastReceiver.MessageListener() {

					@Override
					public void onReceived(String message) {
						// Only fills the field; the user still taps next to compare it with
						// pwd_code.
						password_code_text.setText(message);
					}
				});
	}

}
