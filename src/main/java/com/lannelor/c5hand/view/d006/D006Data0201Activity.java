/*
 * Shows a three-field entry form and submits it. The launch intent supplies the appcode, the
 * urldata, a template string in datadata and a starting employee number and name. Tapping
 * title2_txt opens EmpMstrListActivity. A SelectLikeEmpData broadcast of the form "id,name" then
 * replaces the stored id and the shown name. btnSaveItem fills the template's {data1}, {data2} and
 * {data3} placeholders and passes the result to AsynOrderD006Loader, built with this screen's
 * handler. Handler case 2000 confirms success, broadcasts hideListShowData and closes the screen,
 * while 2001 only shows the error text.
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

public class D006Data0201Activity extends FinalActivity {
	
	@ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack")
	ImageButton yong_title_back_button;
	@ViewInject(id = R.id.yong_title_item_button, click = "btnConnectItem")
	Button yong_title_item_button;
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	
	@ViewInject(id = R.id.title1_txt)
	EditText title1_txt;
	@ViewInject(id = R.id.title2_txt, click = "btnUserItem")
	TextView title2_txt;
	@ViewInject(id = R.id.title3_txt)
	EditText title3_txt;
	@ViewInject(id = R.id.save_btn, click = "btnSaveItem")
	Button save_btn;
	
	
	private AsynOrderD006Loader myAsynOrderD006Loader;
	
	MediaPlayer mp_success = null;
	MediaPlayer mp_fail = null;
	MediaPlayer mp_exceed = null;
	
	public String m_appcode = "";
	private String murldata = "";
	/**
	 * The submit template. Its {data1}, {data2} and {data3} placeholders are filled from
	 * title1_txt, muserid and title3_txt.
	 */
	private String mdatadata = "";
	/**
	 * The selected person's id. It starts as the empno extra and is replaced by each
	 * SelectLikeEmpData broadcast.
	 */
	private String muserid = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 防止锁屏
		setContentView(R.layout.activity_order_d006_0201scan);
		initDate();
		registeredBroadcast();
	}

	private void initDate() {
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		yong_title_item_button.setVisibility(View.GONE);
		
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			m_appcode = intent.getExtras().getString("appcode");
			murldata = intent.getExtras().getString("urldata");
			mdatadata = intent.getExtras().getString("datadata");
			muserid = intent.getExtras().getString("empno");
			// Only the name is shown. Its matching id is kept separately in muserid.
			title2_txt.setText(intent.getExtras().getString("empname"));
			yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
			intent.getExtras().clear();
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override 
        public void handleMessage(Message msg) {                     
            super.handleMessage(msg);
            
	            switch (msg.what) {
	            // On success the hideListShowData broadcast is sent before finish, while this
	            // activity can still send it.
	            case 2000:
	            	if (mp_success == null) {
						mp_success = MediaPlayer.create(D006Data0201Activity.this, R.raw.success); 
					}
					mp_success.start();
					Toast.makeText(D006Data0201Activity.this, "提交成功", Toast.LENGTH_LONG).show();
					
					Intent intentHide = new Intent("hideListShowData");
					D006Data0201Activity.this.sendBroadcast(intentHide);
					
					D006Data0201Activity.this.finish();
					break;
            // On failure the form stays open with its values, so the user can correct them and
            // save again.
            case 2001:
            	if (mp_fail == null) {
					mp_fail = MediaPlayer.create(D006Data0201Activity.this, R.raw.fail); 
				}
				mp_fail.start();
				Toast.makeText(D006Data0201Activity.this, msg.obj.toString(),
	                    Toast.LENGTH_LONG).show(); 
				break;
	            }

	          
        }

	};
	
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
		// Undoes the registration from onCreate before the players are released.
		unregisterReceiver(receiver);
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		mp_exceed = Common.releasePlayer(mp_exceed);
		super.onDestroy();
	}

	public void registeredBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("SelectLikeEmpData");
		filter.setPriority(1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
	}
	   private BroadcastReceiver receiver = new BroadcastReceiver() {
		      @Override
		      public void onReceive(Context context, Intent intent) {
		    	  if (intent.getAction().equals("SelectLikeEmpData")) {
						String strData = intent.getStringExtra("data");
						// The data must contain a comma. For example, "7,Ops" sets muserid to "7"
						// and shows "Ops". Anything after a second comma is ignored.
						muserid = strData.split(",")[0];
						title2_txt.setText(strData.split(",")[1]);
					}
		     }
	   };
	   
	   public void btnUserItem(View v) {
	    	// The list screen gets the same appcode and urldata this screen was started with.
	    	Intent emp = new Intent(D006Data0201Activity.this,EmpMstrListActivity.class);
	    	emp.putExtra("appcode", m_appcode);
			emp.putExtra("urldata", murldata);
	    	startActivity(emp);
		}
	   
	   public void btnTitleBack(View v) {
			finish();
	   }
	   
	   public void btnSaveItem(View v) {
			// Only the displayed person name is checked. title1_txt and title3_txt may be empty,
			// and they then fill their placeholders with "".
			if (!title2_txt.getText().toString().trim().equals("")) {
				
				if(myAsynOrderD006Loader==null){
					myAsynOrderD006Loader = new AsynOrderD006Loader(handler);
				}
				// String.replace swaps every occurrence. For example, the template
				// "a={data1}&b={data2}&c={data3}" with title1 "X1", muserid "7" and an empty
				// title3 becomes "a=X1&b=7&c=".
				myAsynOrderD006Loader.addCommonSaveDataAction(murldata, m_appcode, mdatadata.replace("{data1}", title1_txt.getText().toString().trim())
							.replace("{data2}", muserid).replace("{data3}", title3_txt.getText().toString().trim()));
				
			}else{
				Toast.makeText(D006Data0201Activity.this, "收货人员不能为空",Toast.LENGTH_LONG).show();
			}
			// Runs whether or not the save was started.
			hideInputMethodManager(v);
	   } 
		
		/**
		 * v is not used. The keyboard is hidden for both editable fields, whichever one has focus.
		 */
		public void hideInputMethodManager(View v){
			InputMethodManager manager = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
	    	manager.hideSoftInputFromWindow(title1_txt.getWindowToken(),0);
	    	manager.hideSoftInputFromWindow(title3_txt.getWindowToken(),0);
		}
}
