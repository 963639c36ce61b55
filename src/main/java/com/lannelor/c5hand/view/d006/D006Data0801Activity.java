/*
 * Shows a form for submitting a receiving record: two text fields plus a receiver chosen through
 * EmpMstrListActivity, with its context (app code, URL, extra data, title, default employee) taken
 * from the launching intent. A "SelectLikeEmpData" broadcast carrying "id,name" replaces the
 * receiver. Submitting hands a pipe-joined string to AsynOrderD006Loader, whose results come back
 * to the handler as message 2001 for failure or 2000 for success. On success it broadcasts
 * "hideListShowData", opens D006Data0803Activity with the returned number and finishes.
 */
package com.lannelor.c5hand.view.d006;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderD006Loader;
import com.lannelor.c5hand.util.Common;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class D006Data0801Activity extends FinalActivity  {
	@ViewInject(click = "btnSaveItem", id = R.id.save_btn) Button save_btn;
	@ViewInject(click = "btnConnectItem", id = R.id.yong_title_item_button) Button yong_title_item_button;
	@ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button) ImageButton yong_title_back_button;
	@ViewInject(id = R.id.yong_title_text_tv) TextView yong_title_text_tv;
	@ViewInject(id = R.id.title1_txt) EditText title1_txt;
	@ViewInject(click = "btnUserItem", id = R.id.title2_txt) TextView title2_txt;
	@ViewInject(id = R.id.title3_txt) EditText title3_txt;
	
	/**
	 * Each sound player is created on first use in the handler and released in onDestroy, so any
	 * of them may still be null there.
	 */
	MediaPlayer mp_success = null; 	MediaPlayer mp_fail = null;MediaPlayer mp_exceed = null; 
 	private AsynOrderD006Loader myAsynOrderD006Loader;

 	public String m_appcode = "";
 	/**
 	 * muserid starts as the intent's "empno" and is replaced whenever a valid selection broadcast
 	 * arrives.
 	 */
 	private String murldata = "", mdatadata = "",mlastcode="", muserid = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.activity_order_d006_0801scan);
		initDate();
		registeredBroadcast();
	}
	

	/**
	 * When the intent has no extras, every context string stays empty and the title stays blank.
	 */
	private void initDate() {
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		yong_title_item_button.setVisibility(View.GONE);
		// The button text doubles as a busy flag: btnSaveItem only submits when it reads exactly
		// "提交", and the handler restores it after each result.
		save_btn.setText("提交");

		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			m_appcode = intent.getExtras().getString("appcode");
			murldata = intent.getExtras().getString("urldata");
			mdatadata = intent.getExtras().getString("datadata");
			mlastcode = intent.getExtras().getString("lastcode");
			
			muserid = intent.getExtras().getString("empno");
			title2_txt.setText(intent.getExtras().getString("empname"));
			yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));

			intent.getExtras().clear();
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
	
	@Override
	protected void onDestroy() {
		// Paired with the registration made in onCreate.
		unregisterReceiver(receiver);
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		mp_exceed = Common.releasePlayer(mp_exceed);
		super.onDestroy();	
	}
	
	public void registeredBroadcast()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction("SelectLikeEmpData");
		filter.setPriority(1);
		//注册监听
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() 
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			if("SelectLikeEmpData".equals(intent.getAction()))
			{
				String strData = intent.getStringExtra("data");
				if (strData == null)
					return;
				// For example "E01,Name" sets muserid to "E01" and shows "Name"; parts after the
				// second are ignored and input with no comma is dropped.
				String[] parts = strData.split(",");
				if (parts.length < 2)
					return;
				muserid = parts[0];
				title2_txt.setText(parts[1]);
			}
		}
	};
	
	public void btnUserItem(View v) {
		Intent intent = new Intent(this, EmpMstrListActivity.class);
		intent.putExtra("appcode",m_appcode);
		intent.putExtra("urldata",murldata);
		startActivity(intent);
	}
	
	public void btnTitleBack(View v) {
		finish();
	}
	
	public void btnSaveItem(View v) {		
		// Only the displayed name is checked, not muserid.
		if(!title2_txt.getText().toString().trim().equals(""))
		{
			// While the text reads "提交...", further taps do nothing, so a second request cannot be
			// queued before a result arrives.
			if (save_btn.getText().toString().trim().equals("提交")) {
				save_btn.setText("提交...");
				if (myAsynOrderD006Loader == null){
					myAsynOrderD006Loader = new AsynOrderD006Loader(handler);
				}

				// The three inputs are joined with "|", e.g. "A1", "E01" and "5" become
				// "A1|E01|5"; mdatadata is sent unchanged as the second value.
				myAsynOrderD006Loader.addCommon2SaveDataAction(murldata,m_appcode,"in_wo_no",
						title1_txt.getText().toString().trim()+"|"+muserid+"|"+title3_txt.getText().toString().trim(), 
						"in_wo_no2",mdatadata,"","","","");
			}
		}
		else
		{
			Toast.makeText(this, "收货人员不能为空", Toast.LENGTH_LONG).show();
		}
		
		// Runs on every tap, including when the receiver is empty.
		hideInputMethodManager(v);
	}


	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2001:
				// On failure msg.obj holds the message text; resetting the button allows a retry.
				if (mp_fail == null)
					mp_fail = MediaPlayer.create(D006Data0801Activity.this, R.raw.fail);
				mp_fail.start();
				save_btn.setText("提交");
				Toast.makeText(D006Data0801Activity.this,msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
		
			case 2000:
				if (mp_success == null)
					mp_success = MediaPlayer.create(D006Data0801Activity.this, R.raw.success);
				mp_success.start();

				// On success msg.obj holds the new record number, passed on trimmed.
				Toast.makeText(D006Data0801Activity.this, "提交成功", Toast.LENGTH_LONG).show();
				Intent intentHide = new Intent("hideListShowData");
				sendBroadcast(intentHide);
				
				Intent x1 = new Intent(D006Data0801Activity.this,D006Data0803Activity.class);
				x1.putExtra("appcode", m_appcode);
				x1.putExtra("urldata", murldata);
				x1.putExtra("apptitle", yong_title_text_tv.getText().toString());
				x1.putExtra("datanbr", msg.obj.toString().trim());
				x1.putExtra("lastcode", mlastcode);
				startActivity(x1);
				
				save_btn.setText("提交");
				// Finishing removes this form from the back stack, so returning from the next
				// screen does not show the submitted form again.
				finish();
				break;
			}
		}
	};
	
	public void hideInputMethodManager(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    // Hiding against both edit fields' tokens covers whichever one held focus.
	    imm.hideSoftInputFromWindow(title1_txt.getWindowToken(),0);
	    imm.hideSoftInputFromWindow(title3_txt.getWindowToken(),0);
    }
}
