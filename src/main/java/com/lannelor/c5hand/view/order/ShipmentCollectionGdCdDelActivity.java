/*
 * Sends a scanned or typed code to the server through AsynOrderLoader.getIssSoGdCdDel and shows
 * the reply. The flow matches ShipmentCollectionGdCdActivity and uses the same layout. The Enter
 * key or the confirm button trims the field text, shows it after "Code:", and issues the request
 * with murldata and m_appcode. The Handler, passed to the lazily created loader, handles codes
 * 2000 and 2001: it plays a sound, shows msg.obj, refocuses the field, and clears m_isbtnLoad.
 * btnSaveData sets that flag to block repeat presses.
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

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderLoader;
import com.lannelor.c5hand.util.Common;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/*
 * 出货配车
 */
public class ShipmentCollectionGdCdDelActivity extends FinalActivity {

	@ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack")   
    ImageButton yong_title_back_button;  
	@ViewInject(id = R.id.yong_title_item_button , click = "btnTitleItem")   
    Button yong_title_item_button; 
	@ViewInject(id = R.id.yong_title_text_tv)   
    TextView yong_title_text_tv; 

	@ViewInject(id = R.id.show_text)  
	TextView show_text;  
	@ViewInject(id = R.id.show_text2)  
	TextView show_text2; 
	/**
	 * Looked up in initDate rather than injected. Nothing that uses it may run before onCreate has
	 * called initDate.
	 */
	EditText editText; 
	@ViewInject(id = R.id.carnum_btn , click = "btnSaveData")   
    Button carnum_btn;
 
	public String m_appcode=""; 
	private String murldata = "";
	private String in_lot_no = ""; 
	private ProgressDialog dialog;  
 	public AsynOrderLoader myAsynOrderLoader; 
	
	/**
	 * Shared by btnSaveData, which sets it to 1, and by the Handler's result branches, which reset
	 * it to 0.
	 */
	private int m_isbtnLoad = 0; //0按钮未加载 1按钮加载中  

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.activity_order_shipmentcollection_gdcd); 
        
        Intent intent = this.getIntent();
        if (intent != null && intent.getExtras() != null) {             
        	m_appcode = intent.getExtras().getString("appcode"); 
        	murldata = intent.getExtras().getString("urldata");
        	yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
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
      // Releases both lazily created players, keeps Common.releasePlayer's return value in the
      // fields, and only then calls super.onDestroy.
      mp_success = Common.releasePlayer(mp_success);
      mp_fail = Common.releasePlayer(mp_fail);
      super.onDestroy();
      
    }  

    MediaPlayer mp_success = null;
    MediaPlayer mp_fail = null;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
	 		@Override
	        public void handleMessage(Message msg) {    			
	            super.handleMessage(msg);    
 	            if(dialog != null) dialog.dismiss();
 	            
	            // Codes other than 2000 and 2001 fall through silently, so the button keeps its
	            // loading text until a handled code arrives.
	            switch (msg.what) {    
	            case 2000: // success
	            	if(mp_success == null) mp_success = MediaPlayer.create(ShipmentCollectionGdCdDelActivity.this, R.raw.success);
	            	mp_success.start(); 
			        editText.setText(""); 
			        editText.setFocusable(true);
			        editText.setFocusableInTouchMode(true);
			        editText.requestFocus();
					// Shows the server's message, which depends on msg.obj being non-null for this
					// code.
					show_text2.setText(msg.obj.toString()); 
					
					m_isbtnLoad = 0;
					carnum_btn.setText("确定");carnum_btn.setBackgroundColor(getResources().getColor(R.color.default_btnColor));
	                break; 
	                
	            case 2001: // failure
	            	if(mp_fail == null) mp_fail = MediaPlayer.create(ShipmentCollectionGdCdDelActivity.this, R.raw.fail);
	            	mp_fail.start(); 	            
			        editText.setText("");
			        editText.setFocusable(true);
			        editText.setFocusableInTouchMode(true);
			        editText.requestFocus(); 
			        show_text2.setText(msg.obj.toString());
			        
			        m_isbtnLoad = 0;
					carnum_btn.setText("确定");carnum_btn.setBackgroundColor(getResources().getColor(R.color.default_btnColor));
	                break;
	            } 
	 		}
	}; 
	
	private void initDate() { 
		yong_title_back_button.setVisibility(View.VISIBLE);
		show_text.setText("Code:"); 
		  
        editText = findViewById(R.id.carnum_txt);	 
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
		          
		        // Only an Enter key event with non-empty trimmed text starts a delete request. A
		        // null event, as some IMEs send for action buttons, falls through to return false.
		        if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER){      		         
                	if(editText.getText().toString().trim().equals("")) {
                		return false;
                	}else{
                		in_lot_no = editText.getText().toString().trim();
    			        show_text.setText("Code:"+in_lot_no);
        		        if(myAsynOrderLoader == null)
        		        	myAsynOrderLoader = new AsynOrderLoader(handler);
        		        // Reads and trims the field a second time when building the request. It
        		        // then clears and refocuses the field so the next scan can be entered at
        		        // once.
        		        myAsynOrderLoader.getIssSoGdCdDel(murldata, m_appcode , editText.getText().toString().trim());
     			        editText.setText("");
    			        editText.setFocusable(true);
    			        editText.setFocusableInTouchMode(true);
    			        editText.requestFocus();    			         
                	}   
		            return true; 
		            
		        }
		         
		        return false;
		    } 
		}); 
 	} 
	
    /**
     * The guard ignores presses while m_isbtnLoad is 1. An empty field is rejected in the same
     * call: the flag and the button look are restored, and a toast asks for input.
     */
    public void btnSaveData(View v) {  
    	if(m_isbtnLoad == 0){ //若加载中，则不能再次点击
        	m_isbtnLoad = 1;
        	carnum_btn.setText("上传中，请等待!");carnum_btn.setBackgroundColor(getResources().getColor(R.color.load_btnColor));
          	
        	if(!editText.getText().toString().trim().equals("")) {
        		in_lot_no = editText.getText().toString().trim();
  		        show_text.setText("Code:"+in_lot_no);
  		        if(myAsynOrderLoader == null)
  		        	myAsynOrderLoader = new AsynOrderLoader(handler);
  		        // After this call the button stays in its loading state until the Handler gets
  		        // 2000 or 2001.
  		        myAsynOrderLoader.getIssSoGdCdDel(murldata, m_appcode , editText.getText().toString().trim());
         	}else { 
         		editText.requestFocus();
	        	
	        	m_isbtnLoad = 0;
				carnum_btn.setText("确定");carnum_btn.setBackgroundColor(getResources().getColor(R.color.default_btnColor));
	            Toast.makeText(this,"不能为空", Toast.LENGTH_LONG).show();
         	} 
    	}
    } 	
 
    /**
     * Ends the activity; the hardware back key keeps its default behaviour here.
     */
    public void btnTitleBack(View v) {
    	this.finish();
    } 

}
