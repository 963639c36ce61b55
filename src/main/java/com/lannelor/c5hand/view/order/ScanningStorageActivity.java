/*
 * Runs a scan screen that sends each entered code to AsynOrderLoader.getRctWo and shows the text
 * of the reply. A code goes out either on an Enter key in the box or through the button; replies
 * reach the Handler as 2000 or 2001, which clear the box, show the reply text and put the button
 * back to its idle label and colour. m_isbtnLoad guards only the button path: it becomes 1 when
 * the button sends and returns to 0 on either reply or on an empty box.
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

public class ScanningStorageActivity extends FinalActivity{
	
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	@ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
	ImageButton yong_title_back_button;
	@ViewInject(click = "btnTitleItem", id = R.id.yong_title_item_button)
	Button yong_title_item_button;
	@ViewInject(click = "btnSaveData", id = R.id.carnum_btn)
	Button carnum_btn;
	@ViewInject(id = R.id.show_text2)
	TextView show_text2;
	EditText editText;
	public String m_appcode = "";//模块ID号码
	private String murldata = "";//webservice请求地址
	private String mapptitle = "";//模块标题
	
	private ProgressDialog dialog;
	public AsynOrderLoader myAsynOrderLoader;
	MediaPlayer mp_success = null;
	MediaPlayer mp_fail = null;
    /**
     * 0 means idle and 1 means a button send is waiting; while it is 1, taps on the button do
     * nothing.
     */
    private int m_isbtnLoad = 0;//防止多次点击
	
	
	/**
	 * Only 2000 and 2001 act here and reset the button; any other what value leaves m_isbtnLoad as
	 * it is.
	 */
	@SuppressLint("HandlerLeak") private Handler handler = new Handler() {
        @Override
		public void handleMessage(Message msg) {
        	super.handleMessage(msg);
        	if(dialog != null){
				dialog.dismiss();
			}
        	switch (msg.what) {
        	       // Success and failure differ only in the sound played; both show msg.obj as the
        	       // result text.
        	       case 2000:
        	    	   if (mp_success == null) {
                   	    	mp_success = MediaPlayer.create(ScanningStorageActivity.this, R.raw.success);
                       }
                       mp_success.start();
                       editText.setText("");
          			   editText.requestFocus();
					   show_text2.setText(msg.obj.toString());
					   m_isbtnLoad = 0;
					   carnum_btn.setText("\u786e\u5b9a");
					   carnum_btn.setBackgroundColor(getResources().getColor(R.color.default_btnColor));
        	    	   break;
        	      case 2001:
        	    	  if (mp_fail == null) {
                  	    	mp_fail = MediaPlayer.create(ScanningStorageActivity.this, R.raw.fail);
                         }
                         mp_fail.start();
                         editText.setText("");
            			 editText.requestFocus();
                         show_text2.setText(msg.obj.toString());
        				 m_isbtnLoad = 0;
        				 carnum_btn.setText("\u786e\u5b9a");
        				 carnum_btn.setBackgroundColor(getResources().getColor(R.color.default_btnColor));
						  break;
            }
    }
    };
	
    @Override  
    public void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);     
        setContentView(R.layout.activity_order_scanningstorage);
        
        //得到传值参数
      	Intent intent = getIntent();
      	if (intent != null && intent.getExtras() != null) {
      		m_appcode = intent.getExtras().getString("appcode");
      		murldata = intent.getExtras().getString("urldata");
      		mapptitle = intent.getExtras().getString("apptitle");
      		// Null extras become "" so the title can be set and the URL passed on without a null.
      		if(murldata == null){murldata = "";}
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
    	yong_title_text_tv.setText(mapptitle);
		yong_title_back_button.setVisibility(View.VISIBLE);
        //扫码输入框，回车提交
        editText = findViewById(R.id.carnum_txt);
        editText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// A null event returns false and sends nothing; this path does not touch
				// m_isbtnLoad, so it can send while a button send is still waiting.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && !editText.getText().toString().trim().equals("")){
				     	  if (myAsynOrderLoader == null) {
							myAsynOrderLoader = new AsynOrderLoader(handler);
						  }
						  // Sends the trimmed text, the same as the button path.
						  myAsynOrderLoader.getRctWo(murldata,m_appcode,editText.getText().toString().trim());
						  editText.setText("");
          			      editText.requestFocus();
				   return true;}
				return false;
			}
        	
		});
    }
    
    
    public void btnSaveData(View v){
		   // A second tap before any reply sees 1 and returns without sending; a 2000 or 2001
		   // reply resets the flag to 0.
		   if(m_isbtnLoad == 0){
				   m_isbtnLoad = 1;
				   carnum_btn.setText("\u4e0a\u4f20\u4e2d\uff0c\u8bf7\u7b49\u5f85!");
				   carnum_btn.setBackgroundColor(getResources().getColor(R.color.load_btnColor));
				   // An empty box gets no reply, so the button is put back to idle here and a
				   // toast is shown.
				   if(!editText.getText().toString().trim().equals("")){
						  if (myAsynOrderLoader == null) {
							myAsynOrderLoader = new AsynOrderLoader(handler);
						  }
						  myAsynOrderLoader.getRctWo(murldata,m_appcode,editText.getText().toString().trim());
						 }
						 else{
							 editText.setText("");
	    					 editText.requestFocus();
	    					 m_isbtnLoad = 0;
	    				     carnum_btn.setText("\u786e\u5b9a");
	    				     carnum_btn.setBackgroundColor(getResources().getColor(R.color.default_btnColor));
							 Toast.makeText(this, "\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_LONG).show();
						 }
			}
	}
    
    // 标题返回按钮
    public void btnTitleBack(View v) {
	 this.finish();
    }
}
