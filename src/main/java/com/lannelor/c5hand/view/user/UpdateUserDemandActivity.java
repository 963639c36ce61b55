/*
 * Edits the user's demand text. The field starts with the stored "commonUserdemand" value, and the
 * complete button sends the trimmed text as "demand" through an AsynUserLoader built with this
 * screen's handler. A 2000 reply saves that text under the same key, broadcasts "ChangeUserDemand"
 * and closes the screen. A 2001 or 2012 reply shows the text in msg.obj and keeps the screen open.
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
 * 更新用户需求
 *
 */
public class UpdateUserDemandActivity extends FinalActivity{
		
	@ViewInject(id=R.id.yong_title_text_tv) TextView yong_title_text_tv;
	@ViewInject(id=R.id.data_edittext) EditText data_edittext;

	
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
				
				Common.setParam(UpdateUserDemandActivity.this,"commonUserdemand", data_edittext.getText().toString().trim());
				
				// "ChangeUserDemand" is one of the actions UpdateUserActivity registers for, so an
				// open profile screen re-runs its initDate on this broadcast.
				Intent myintent=new Intent("ChangeUserDemand");
				sendBroadcast(myintent); 
				
				finish();

				break;
			case 2001:
				String nodataerr = msg.obj.toString();
				Toast.makeText(UpdateUserDemandActivity.this, nodataerr, Toast.LENGTH_LONG).show();
				break;			
			case 2012:
				String neterr = msg.obj.toString();
				Toast.makeText(UpdateUserDemandActivity.this, neterr, Toast.LENGTH_LONG).show();
				break;
			}
		}
		
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_demand);
		
		yong_title_text_tv.setText(R.string.me_info_demand);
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
		
		data_edittext.setText(Common.get(this, "commonUserdemand"));

	}

	public void btnTitleBack(View view) {
		
		this.finish();
	}

	public void btnTitleItem(View view) {
	
		if(myAsynUserLoader==null){
			myAsynUserLoader=new AsynUserLoader(handler);
		}
		// Sends the trimmed text as the "demand" field with the other four string arguments empty,
		// as every updateUserBaseInfo call in these screens does.
		myAsynUserLoader.updateUserBaseInfo("demand",data_edittext.getText().toString().trim(),"","","","");

	}

}
