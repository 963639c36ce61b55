/*
 * Lets a signed-in user set a new password. btnPassWordData checks the two entries, shows a
 * progress dialog and passes the stored user id, token and new password to AsynUserLoader, whose
 * reply comes back through handler. On 2000 the handler saves the password and the
 * complex-password flag. It then either moves to SelectCompanyActivity inside the parent
 * NotInActivityGroup or sets the login flags, opens IndexActivity and finishes the parent. The
 * activity must run as a child of NotInActivityGroup, because both branches cast getParent() to
 * it.
 */
package com.lannelor.c5hand.view.login;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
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

public class LoginPassActivity extends FinalActivity {

	@ViewInject(id = R.id.password_top_password_real)
	RelativeLayout password_top_password_real;

	@ViewInject(id = R.id.password_password1_text)
	EditText password_password1_text;
	@ViewInject(id = R.id.password_password2_text)
	EditText password_password2_text;
	@ViewInject(id = R.id.password_save_btn, click = "btnPassWordData")
	Button password_save_btn;

	@ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack")
	ImageButton yong_title_back_button;
	@ViewInject(id = R.id.yong_title_item_button, click = "btnTitleItem")
	Button yong_title_item_button;

	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;

	/**
	 * Created for each save request and dismissed by handler; it is null until the first request,
	 * hence the null check there.
	 */
	private ProgressDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_updatepassword);
		yong_title_text_tv.setText("修改密码");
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
	 * Built lazily on the first save and then reused, so every save is answered through the same
	 * handler.
	 */
	private AsynUserLoader myAsynUserLoader = null;

	private void initDate() {
		yong_title_back_button.setVisibility(View.VISIBLE);
	}

	/**
	 * 返回
	 * 
	 * @param v
	 */
	public void btnTitleBack(View v) {
		finish();
	}

	/**
	 * Both fields are trimmed before the checks, so input of only spaces counts as empty. The
	 * comparison is exact and case-sensitive, so "abc" and "ABC" go to the mismatch toast.
	 */
	public void btnPassWordData(View v) {
		String strPassWord1 = password_password1_text.getText().toString()
				.trim();
		String strPassWord2 = password_password2_text.getText().toString()
				.trim();
		if (!strPassWord1.equals("") && !strPassWord2.equals("")) {
			if (strPassWord1.equals(strPassWord2)) {
				dialog = ProgressDialog.show(this, "", "正在修改中......");
				if (myAsynUserLoader == null) {
					myAsynUserLoader = new AsynUserLoader(handler);
				}
				myAsynUserLoader.updatepwd2ActionMethod(
						Common.get(LoginPassActivity.this, "commonUserId"),
						Common.get(LoginPassActivity.this, "commonApiAuthToken"),
						strPassWord1);
			} else {
				Toast.makeText(LoginPassActivity.this, "两次密码不一样", Toast.LENGTH_LONG)
						.show();
			}
		} else {
			Toast.makeText(LoginPassActivity.this, "请输入密码", Toast.LENGTH_LONG)
					.show();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is dismissed before the switch, so it closes for every reply, including
			// codes with no case.
			if (dialog != null) {
				dialog.dismiss();
			}
			switch (msg.what) {
			case 2000: {
				// 修改密码成功
				Toast.makeText(LoginPassActivity.this, "修改密码成功!",
						Toast.LENGTH_LONG).show();
				// Reads the field again instead of a saved copy, so it stores whatever the field
				// holds when the reply arrives.
				String strPassWord = password_password1_text.getText()
						.toString().trim();
				Common.setParam(LoginPassActivity.this, "commonUserPassword",
						strPassWord);
				Common.setParam(LoginPassActivity.this,
						"user_app_iscomplexpassword", "1");

				String vCompanyList = Common.get(LoginPassActivity.this,
						"commonUsercompanylist");
				// A comma means more than one company: "12,34" gives indexOf 2 and leads to
				// company selection, while "12" or null goes straight to the index screen.
				if (vCompanyList != null && vCompanyList.indexOf(",") > -1) {
					// The intent is built on the parent's context and started through the group's
					// startChildActivity, so the selection screen replaces this one inside the
					// same group rather than opening as a separate task entry.
					Intent intentPrompt = new Intent(LoginPassActivity.this
							.getParent(), SelectCompanyActivity.class);
					((NotInActivityGroup) LoginPassActivity.this.getParent())
							.startChildActivity("SelectCompanyActivity",
									intentPrompt);
				} else {
					Common.setUserParam(LoginPassActivity.this,
							"isselect_more_companylist", "1");
					// 登陆成功启动
					Common.setUserParam(LoginPassActivity.this,
							"COMMON_USER_LOGIN_START", "");
					// 判断是否刚登陆加载
					Common.setUserParam(LoginPassActivity.this,
							"COMMON_USER_IS_LOGIN_LOAD", "1");
					Intent intent = new Intent();
					intent.setClass(LoginPassActivity.this, IndexActivity.class);
					startActivity(intent);
					// Clearing the group's local activities and finishing the parent removes the
					// whole login flow, so pressing back from IndexActivity does not return here.
					NotInActivityGroup parentActivity = (NotInActivityGroup) LoginPassActivity.this
							.getParent();
					parentActivity.getLocalActivityManager().removeAllActivities();
					parentActivity.finish();
				}
				break;
			}
			case 2001: {
				Toast.makeText(LoginPassActivity.this, "修改密码出错", Toast.LENGTH_LONG)
						.show();
				break;
			}
			}
		}
	};

}
