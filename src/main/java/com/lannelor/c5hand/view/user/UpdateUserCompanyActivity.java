/*
 * Edits the company name. The field starts with the stored "commonUsercompanyname" value, and the
 * complete button sends the trimmed text as "usercompany" through an AsynUserLoader built with
 * this screen's handler. A 2000 reply saves the same trimmed text under that key, broadcasts
 * "UpdateUserData" and closes the screen. A 2001 or 2012 reply shows the text in msg.obj and
 * leaves the screen open for another try.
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
 * 更新用户公司名称
 *
 */
public class UpdateUserCompanyActivity extends FinalActivity{

	@ViewInject(id=R.id.yong_title_text_tv) TextView yong_title_text_tv;
	@ViewInject(id=R.id.company_edittext) EditText company_edittext;


	@ViewInject(id=R.id.yong_title_back_button ,click="btnTitleBack") ImageButton yong_title_back_button;
	@ViewInject(id=R.id.yong_title_item_button ,click="btnTitleItem") Button yong_title_item_button;

	private AsynUserLoader myAsynUserLoader=null;

	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2000:

				// The text is read again when the reply arrives, and it is saved locally only
				// after a 2000 reply.
				Common.setParam(UpdateUserCompanyActivity.this,"commonUsercompanyname", company_edittext.getText().toString().trim());

				Intent myintent=new Intent("UpdateUserData");
				sendBroadcast(myintent);

				finish();

				break;
			case 2001:
				String nodataerr = msg.obj.toString();
				Toast.makeText(UpdateUserCompanyActivity.this, nodataerr, Toast.LENGTH_LONG).show();
				break;
			case 2012:
				String neterr = msg.obj.toString();
				Toast.makeText(UpdateUserCompanyActivity.this, neterr, Toast.LENGTH_LONG).show();
				break;
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_company);

		yong_title_text_tv.setText(R.string.me_info_company);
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

	private void initDate(){

		yong_title_item_button.setText(R.string.complete);
		yong_title_item_button.setVisibility(View.VISIBLE);
		yong_title_back_button.setVisibility(View.VISIBLE);

		company_edittext.setText(Common.get(this, "commonUsercompanyname"));

	}

	public void btnTitleBack(View view) {

		this.finish();
	}

	public void btnTitleItem(View view) {

		// The loader is made on the first tap and reused for later taps.
		if(myAsynUserLoader==null){
			myAsynUserLoader=new AsynUserLoader(handler);
		}
		myAsynUserLoader.updateUserBaseInfo("usercompany",company_edittext.getText().toString().trim(),"","","","");

	}

}
