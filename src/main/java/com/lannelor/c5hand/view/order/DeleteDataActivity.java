/*
 * Deletes one record by barcode. When Enter is pressed in the field, the barcode, together with
 * in_car_num from the launching intent and the fixed argument "1", is sent through
 * AsynOrderLoader.deletebarcode. The loader is built with this activity's handler. The handler's
 * case 2043 shows a successful delete and case 2044 a failure, and each plays a sound. The barcode
 * last sent is kept in sent_barcode so a failure can put it back into the emptied field.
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
import android.view.WindowManager;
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

/**
 * 删除入门
 */
public class DeleteDataActivity extends FinalActivity{
	@ViewInject(id=R.id.show_text) TextView show_text;							//show
	@ViewInject(id=R.id.show_text2) TextView show_text2;						//show2
	
	EditText editText;							//carnum																								//扫描
	
	@ViewInject(click="btnTitleBack",id = R.id.yong_title_back_button) 	    	ImageButton yong_title_back_button;       		//返回-1
	@ViewInject(click = "btnTitleItem", id = R.id.yong_title_item_button) 	    	Button yong_title_item_button;				//按钮-2
	@ViewInject(id=R.id.yong_title_text_tv) TextView yong_title_text_tv;		    //文字-3
	private ProgressDialog dialog;
	MediaPlayer mp_success = null;
	MediaPlayer mp_fail = null;
	public AsynOrderLoader myAsynOrderLoader;//声明
	
	public String m_appcode="";//应用编码
	private String murldata="";//url链接地址
	private String mapptitle="";//标题
	private String in_car_num="";
	private String in_car_name="";
	/**
	 * Written just before each delete call and read by the failure branch of the handler, so it
	 * always holds the most recently sent barcode.
	 */
	private String sent_barcode="";
	
	
	/**
	 * 2043 reports a successful delete and 2044 a failure. Each plays its sound.
	 */
	@SuppressLint("HandlerLeak") private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(dialog!=null) dialog.dismiss();
			switch (msg.what) {
			
			case 2043:
				if (mp_success == null) {
					mp_success = MediaPlayer.create(DeleteDataActivity.this, R.raw.success);
				}
				mp_success.start();
				editText.setText("");
				show_text2.setText(msg.obj.toString());//返回信息
				Toast.makeText(DeleteDataActivity.this, "删除成功", Toast.LENGTH_LONG).show();;
				break;
				
			case 2044:
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(DeleteDataActivity.this, R.raw.fail);
				}
				mp_fail.start();
				
				// On failure, the last sent barcode is trimmed and stripped of newlines and put back
				// in the field so it can be resent.
				String strData = sent_barcode.trim().replace("\n","");
				editText.setText(strData);
				show_text2.setText(msg.obj.toString());//错误信息
				Toast.makeText(DeleteDataActivity.this, "错误", Toast.LENGTH_LONG).show();;
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //设置点亮屏幕
		setContentView(R.layout.activity_order_deletedata);
		
		Intent intent = getIntent();
		if(intent!=null && intent.getExtras()!=null){
			m_appcode = intent.getExtras().getString("appcode");//应用编码
			murldata = intent.getExtras().getString("urldata");//url链接地址
			mapptitle = intent.getExtras().getString("apptitle");//标题
			// initDate calls equals on mapptitle, so a missing title extra is turned into an empty
			// string here to avoid a null dereference.
			if(mapptitle==null){
				mapptitle = "";
			}
			
			in_car_num = intent.getExtras().getString("in_car_num");
			in_car_name = intent.getExtras().getString("in_car_name");
		}
		
		// Runs after the extras are read, because it uses mapptitle for the title and in_car_name
		// for show_text.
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
	private void initDate() {
		if(mapptitle.equals("")){
			yong_title_text_tv.setText("删除一笔");
		}else{
			yong_title_text_tv.setText(mapptitle);
		}
		yong_title_back_button.setVisibility(View.VISIBLE);
		
		editText = findViewById(R.id.carnum_txt);
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only an Enter key event with non-blank text triggers a delete; an editor action
				// with a null event returns false. The text is sent untrimmed, and the field is
				// cleared right after sending, so a scan can follow at once.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && !editText.getText().toString().trim().equals("")){
									
					// Created on first use and reused for later deletes, always with this
					// activity's handler.
					if(myAsynOrderLoader==null)	{myAsynOrderLoader = new AsynOrderLoader(handler);} 
					sent_barcode = editText.getText().toString();
					myAsynOrderLoader.deletebarcode(murldata,m_appcode, editText.getText().toString(),in_car_num,"1");
					editText.setText("");	
					return true;
	            }
				return false;
			}
		});
		
		show_text.setText("识别码:"+in_car_name);
		
	}
	
	public void btnTitleBack(View v) {//返回
		finish();
	}
	
}
