/*
 * Runs a scan-and-check screen: each code entered in the box is sent for a check through
 * AsynOrderLoader, and the replies come back to the one Handler, which fills the record fields,
 * plays a sound and shows a toast. A check counts as running while mlookupCode is non-empty; codes
 * scanned meanwhile wait in mPendingCodes, and the handler posts the oldest one once a reply ends
 * the lookup. A successful check (2017) puts the code in in_lot_no, and only then will btnSaveData
 * send the shown fields for that code; a 2000 reply clears them again.
 */
package com.lannelor.c5hand.view.order;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderLoader;
import com.lannelor.c5hand.util.Common;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class ScanningCountDataActivity extends FinalActivity{
	
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	@ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
	ImageButton yong_title_back_button;
	@ViewInject(click = "btnTitleItem", id = R.id.yong_title_item_button)
	Button yong_title_item_button;
	@ViewInject(click = "btnManualData", id = R.id.manual_btn)
	Button manual_btn;
	@ViewInject(click = "btnSaveData", id = R.id.save_btn)
	Button save_btn;
	
	@ViewInject(id = R.id.show_text2)
	TextView show_text2;
	@ViewInject(id = R.id.loc_txt)
	TextView loc_txt;
	@ViewInject(id = R.id.lenght_txt)
	TextView lenght_txt;
	@ViewInject(id = R.id.width_txt)
	TextView width_txt;
	@ViewInject(id = R.id.thick_txt)
	TextView thick_txt;
	@ViewInject(id = R.id.rmks_txt)
	TextView rmks_txt;
	/**
	 * Found in initDate rather than injected, so it is null until onCreate has run initDate; the
	 * handler and both buttons rely on it.
	 */
	EditText editText;
	public String m_appcode = "";//模块ID号码
	private String murldata = "";//webservice请求地址
	private String mapptitle = "";//模块标题
	/**
	 * Code of the record now shown in the fields; only a 2017 reply sets it, and 2000 and 2018
	 * empty it, so btnSaveData refuses to save until a check has succeeded.
	 */
	private String in_lot_no = "";
	private String pending_lot_no = "";
	/**
	 * Empty means no check is running; 2017, 2018 and any what value not listed in the switch
	 * clear it, while 2001 leaves it as it is.
	 */
	private String mlookupCode = ""; // the code being looked up
	// Codes scanned while a lookup runs, looked up in order once it ends.
	private ArrayList<String> mPendingCodes = new ArrayList<String>();
	public String m_scancount = "";
	private ProgressDialog dialog;
	public AsynOrderLoader myAsynOrderLoader;
	MediaPlayer mp_success = null;
	MediaPlayer mp_fail = null;
	/**
	 * Runs on the main thread and takes both this activity's own 2045 messages and the loader's
	 * replies, so every change to the lookup state below happens one message at a time.
	 */
	@SuppressLint("HandlerLeak") private Handler handler = new Handler() {
        @Override
		public void handleMessage(Message msg) {
        	super.handleMessage(msg);
        	if(dialog != null){
				dialog.dismiss();
			}
        	switch (msg.what) {
        	       case 2000:
        	    	   // Clears in_lot_no and all shown fields, so saving the same record again
        	    	   // needs a new check; the toast shows the reply's text.
        	    	   if (mp_success == null) {
		            		mp_success = MediaPlayer.create(ScanningCountDataActivity.this, R.raw.success);
		            	    }
		            	    mp_success.start();
		            	    in_lot_no = "";
							show_text2.setText("Code:" + in_lot_no);
							loc_txt.setText("");
							lenght_txt.setText("");
							width_txt.setText("");
							thick_txt.setText("");
							rmks_txt.setText("");
							editText.setText("");
							editText.requestFocus();
							Toast.makeText(ScanningCountDataActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
        	    	
        	    	   break;
        	      case 2001:
        	    	     if (mp_fail == null) {
        	    	 		mp_fail = MediaPlayer.create(ScanningCountDataActivity.this, R.raw.fail);
        	    	 	    }
        	    	 	     mp_fail.start();
							Toast.makeText(ScanningCountDataActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
						  break;
        	      case 2045://扫描到的条码，发起校验
        	    	     // While a check is running the code joins the queue instead of starting a
        	    	     // second check, so each reply can be paired with mlookupCode.
        	    	     if (!mlookupCode.equals("")) {
        	    	    	 mPendingCodes.add(msg.obj.toString());
        	    	     } else {
        	    	    	 mlookupCode = msg.obj.toString();
        	    	     if (myAsynOrderLoader == null) {
        					myAsynOrderLoader = new AsynOrderLoader(handler);
        				}
        				myAsynOrderLoader.getScanningCheck(murldata,m_appcode,msg.obj.toString());
        	    	     }
        				editText.setText("");
        				editText.requestFocus();
               		break;
        	      case 2017:
        	    	     // The reply belongs to mlookupCode, not to whatever was scanned last, so
        	    	     // that code is copied before the lookup is cleared.
        	    	     pending_lot_no = mlookupCode;
        	    	     mlookupCode = "";
        	    	     if (mp_success == null) {
              	    	 	mp_success = MediaPlayer.create(ScanningCountDataActivity.this, R.raw.success);
              	    	 	}
              	    	 mp_success.start();
                      	 // in_lot_no takes the code this reply is for, so the header names the
                      	 // code these details belong to.
                      	 in_lot_no = pending_lot_no;
                      	 show_text2.setText("Code:" + in_lot_no);
                      	 // The reply text must split on "##" into at least five parts: 0 length, 1
                      	 // width, 2 thickness, 3 location, 4 remarks; for example
                      	 // "12##3##1##B2##ok" shows location B2, length 12 and remarks ok.
                      	 loc_txt.setText(msg.obj.toString().split("##")[3]);
                      	 lenght_txt.setText(msg.obj.toString().split("##")[0]);
                      	 width_txt.setText(msg.obj.toString().split("##")[1]);
                      	 thick_txt.setText(msg.obj.toString().split("##")[2]);
                      	 rmks_txt.setText(msg.obj.toString().split("##")[4]);
        	    	     break;
        	      case 2018:
        	    	     if (mp_fail == null) {
              	    	 	mp_fail = MediaPlayer.create(ScanningCountDataActivity.this, R.raw.fail);
              	    	 	}
              	    	 mp_fail.start();
              	    	// A failed check ends the lookup and empties in_lot_no; the fields keep
              	    	// their text, but saving is refused until another check succeeds.
              	    	in_lot_no = "";
              	    	mlookupCode = "";
              	    	 break;
        	      default:
        	    	     // what 0 (a reply with no code, of the check or of a save) ends a lookup too.
        	    	     mlookupCode = "";
        	    	     break;
            }
            // Drains the queue one code at a time: scanning A, B and C quickly starts A and queues
            // B and C; A's reply clears mlookupCode and posts B, and B's reply then posts C.
            if (mlookupCode.equals("") && mPendingCodes.size() > 0) {
                handler.sendMessage(handler.obtainMessage(2045, mPendingCodes.remove(0)));
            }
    }
    };
	
    @Override  
    public void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);     
        setContentView(R.layout.activity_order_scanningcheckdata);
        
        //得到传值参数
      	Intent intent = getIntent();
      	// A missing title becomes "" because initDate calls equals on it.
      	if (intent != null && intent.getExtras() != null) {
      		m_appcode = intent.getExtras().getString("appcode");
      		murldata = intent.getExtras().getString("urldata");
      		m_scancount = intent.getExtras().getString("scancount");
      		mapptitle = intent.getExtras().getString("apptitle");
            if(mapptitle == null){mapptitle = "";}
      	}
      	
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
    	mp_success = Common.releasePlayer(mp_success);
    	mp_fail = Common.releasePlayer(mp_fail);
    	super.onDestroy();
    }
    
    private void initDate(){     
    	// An empty title falls back to a fixed built-in title.
    	if(mapptitle.equals("")){yong_title_text_tv.setText("\u626b\u63cf\u76d8\u70b9");}
      	    //显示标题
      	   else{
      		 yong_title_text_tv.setText(mapptitle);
      	   }
    		yong_title_back_button.setVisibility(View.VISIBLE);
        
        //扫码输入框，回车提交
        editText = findViewById(R.id.carnum_txt);
        editText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only a real Enter key event with non-blank text submits; a null event returns
				// false and nothing is sent. The blank test trims, but the untrimmed text is what
				// gets sent.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && !editText.getText().toString().trim().equals("")){
					// The code must be captured before the box is cleared below, because the
					// thread reads it later.
					final String code = editText.getText().toString();
					pending_lot_no = code;
					 // The thread only posts a 2045 message, so the choice between starting a
					 // check and queueing is made in handleMessage on the main thread.
					 Thread lacalTread = new Thread(){
							public void run(){
								android.os.Message msg = new android.os.Message();
								msg.what = 2045;
								msg.obj = code;
								handler.sendMessage(msg);
								}
							};
					lacalTread.start();
					
					editText.setText("");
    				editText.requestFocus();
					
					return true;}
				return false;
			}
        	
		});
        show_text2.setText("Code:");
    }
    
    //手动录入
    public void btnManualData(View v){
        // Blank text shows a toast instead of starting a check.
        if(!editText.getText().toString().trim().equals("")){
			if (myAsynOrderLoader == null) {
				myAsynOrderLoader = new AsynOrderLoader(handler);
			}
			// Manual entry calls the check directly, without a thread, and records the same text
			// as the code awaiting the check.
			myAsynOrderLoader.getScanningCheck(murldata,m_appcode,editText.getText().toString());
			pending_lot_no = editText.getText().toString();
			mlookupCode = editText.getText().toString();
			editText.setText("");
			editText.requestFocus();
		}
		else{
			Toast.makeText(this, "Code\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_LONG).show();
		}
    }
    
	public void btnSaveData(View v){
	     // in_lot_no is non-blank only after a 2017 reply, so this saves only a checked record.
	     if(!in_lot_no.trim().equals("")){
				if (myAsynOrderLoader == null) {
					myAsynOrderLoader = new AsynOrderLoader(handler);
				}
				// Arguments go as code, length, width, thickness, location, remarks, each trimmed
				// from the text now on screen.
				myAsynOrderLoader.getScanningSave(murldata,m_appcode,in_lot_no,lenght_txt.getText().toString().trim(),
				width_txt.getText().toString().trim(),thick_txt.getText().toString().trim(),
				loc_txt.getText().toString().trim(),rmks_txt.getText().toString().trim());
			}
			else{
				Toast.makeText(this, "Code\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_LONG).show();
			}
	}
    
    // 标题返回按钮
    public void btnTitleBack(View v) {
	 this.finish();
    }
}
