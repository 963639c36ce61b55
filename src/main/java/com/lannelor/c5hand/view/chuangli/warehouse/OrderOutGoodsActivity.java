/*
 * Takes a code typed or scanned into carnum_txt, looks it up through AsynOrderChuangLiLoader and
 * shows the returned fields. A good result reveals a next button that opens OrderOutGoods2Activity
 * with the captured notice number. A code can come from the Enter key, the manual button or a
 * "GetQrCodeData" broadcast. Each path posts message 2045 from a short thread, and the Handler
 * starts the lookup. The same Handler, which is passed to the loader, also handles 3048 (a list of
 * OpenMenu rows) and 4048/4049/4050 (text), and these set the UI and mlastWo.
 */
package com.lannelor.c5hand.view.chuangli.warehouse;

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
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderChuangLiLoader;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class OrderOutGoodsActivity extends FinalActivity {
	
	@ViewInject(id=R.id.show_text)
	TextView show_text;
	
	@ViewInject(click="btnQrItem",id=R.id.qrcode_btn)
	Button qrcode_btn;
	
	@ViewInject(click="btnCodeItem",id=R.id.manual_btn)
	Button manual_btn;
	
	@ViewInject(click="btnTitleItem",id=R.id.yong_title_item_button)
	Button yong_title_item_button;
	
	@ViewInject(click="btnTitleBack",id=R.id.yong_title_back_button)
    ImageButton yong_title_back_button;
	
	@ViewInject(id=R.id.yong_title_text_tv)
    TextView yong_title_text_tv;  
	
	@ViewInject(click="btnAddItem",id = R.id.add_btn)
	Button add_btn;
	
	
	
	/**
	 * Bound with findViewById in initDate rather than by injection; after each submission or reply
	 * it is cleared and refocused so the next scan starts empty.
	 */
	EditText carnum_txt;
	/**
	 * Created on the first 2045 message and reused for later lookups.
	 */
	private AsynOrderChuangLiLoader myAsynOrderChuangLiLoader;
	
	private String mlastCode="";  
	/**
	 * Holds the value of the row whose mean is "OS" in the latest 3048 reply; btnTitleItem refuses
	 * to continue while it is empty.
	 */
	private String mlastWo = "";
	
	
	/**
	 * Each player is created on first use in the handler and handed to Common.releasePlayer in
	 * onDestroy.
	 */
	MediaPlayer mp_success = null;
	MediaPlayer mp_fail = null;
	MediaPlayer mp_exceed = null;
	
	/**
	 * Both come from the launching intent and are passed to the loader and on to the next screen.
	 */
	public String m_appcode="";
	private String murldata="";
	
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	 super.onCreate(savedInstanceState);
	 getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	 setContentView(R.layout.activity_chuangli_warehouse_orderoutgoods1);
	 
	 // initDate runs before the receiver is registered, so carnum_txt is bound before a broadcast
	 // can write to it.
	 initDate();	 
	 registeredBroadcast();
	}
	
	private void initDate(){	
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		yong_title_item_button.setText("下一步");
		yong_title_item_button.setVisibility(View.GONE);
		
		Intent intent=getIntent();
		// With no extras, m_appcode and murldata keep their "" defaults; with extras, a missing
		// key gives null from getString.
		if(intent!=null&&intent.getExtras()!=null){			
			m_appcode = intent.getExtras().getString("appcode");
			murldata = intent.getExtras().getString("urldata");
			yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
			
			intent.getExtras().clear();
		}
		
		
		carnum_txt=findViewById(R.id.carnum_txt);
		carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {				
				// When the action carries no KeyEvent, nothing is submitted, and returning false
				// leaves default handling in place.
				if(event!=null){
					try{
						if(event.getKeyCode()==KeyEvent.KEYCODE_ENTER){
							// Blank input falls through to return false; other input is trimmed,
							// so "  A12 " is sent as "A12".
							if (!carnum_txt.getText().toString().trim().equals("")) {
								mlastCode = carnum_txt.getText().toString().trim();
								final String code = mlastCode;
								// The thread only posts the message; the lookup itself starts in
								// the handler on the thread that created it.
								Thread lacalTread = new Thread() {
									public void run() {
										Message msg = new Message();
										msg.what = 2045;
										msg.obj = code;
										handler.sendMessage(msg);
									}
								};
								lacalTread.start();

								// Returning true consumes the Enter key after the field is reset
								// for the next scan.
								carnum_txt.setText("");
								carnum_txt.requestFocus();

								return true;
							}				
											
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				return false;
			}
		});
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
		  
		  // Pairs with the registration done in onCreate.
		  unregisterReceiver(receiver);	
		  // Each field is replaced with whatever releasePlayer returns.
		  mp_success = Common.releasePlayer(mp_success);
		  mp_fail = Common.releasePlayer(mp_fail);
		  mp_exceed = Common.releasePlayer(mp_exceed);
		  super.onDestroy();	
	}
	public void registeredBroadcast(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("GetQrCodeData");	
		filter.addAction("hidePageNextBtn");
		filter.setPriority(1);
		// From API 33 a receiver must declare its export state; not exported, it only gets this
		// app's and system broadcasts.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("GetQrCodeData")){
				String strData = intent.getStringExtra("data");
				// A scanned value goes through the same path as the manual button; the null view
				// is harmless because hideInputMethodManager uses carnum_txt's window token.
				carnum_txt.setText(strData);
		    	btnCodeItem(null);		    	
			}else if(intent.getAction().equals("hidePageNextBtn")){
				yong_title_item_button.setVisibility(View.GONE);
			}			
		}
	};	
	
	public void btnTitleBack(View v){   
		finish();
	}
	
	public void btnQrItem(View v){
		Intent intent  = new Intent(this, CaptureActivity.class);	       
	    // Opens the scanner with category "back".
	    intent.putExtra("category", "back");
	    startActivity(intent);
	}
	
    public void btnCodeItem(View v){
       // Unlike the Enter path, the field is not cleared here; the handler's 2045 case clears it,
       // and a blank entry only gets a warning toast.
       if (!carnum_txt.getText().toString().trim().equals(""))
		  {
			  mlastCode = carnum_txt.getText().toString().trim();
			  final String code = mlastCode;
			  Thread lacalTread = new Thread() {
		              public void run() {
				         Message msg = new Message();
				         msg.what = 2045;
				          msg.obj = code;
				          handler.sendMessage(msg);
		              }
		         };     
		         lacalTread.start();		         
		         
		         
		        }else{
		        	 carnum_txt.setText("");
		        	carnum_txt.requestFocus();	        	 
		        	 Toast.makeText(this, "不能为空", Toast.LENGTH_LONG).show();
		         }
       hideInputMethodManager(v);
    }
	
	public void btnTitleItem(View v){  
		 // Continues only after a reply has set mlastWo, forwarding appcode, urldata, the title
		 // and the notice number as "wono".
		 if (!mlastWo.equals("")){			 
			 Intent intent  = new Intent(this, OrderOutGoods2Activity.class);	       
		     intent.putExtra("appcode", m_appcode);
		     intent.putExtra("urldata", murldata); 
		     intent.putExtra("apptitle", yong_title_text_tv.getText().toString()); 
		     intent.putExtra("wono", mlastWo);
		    startActivity(intent);
		 }else{
			 Toast.makeText(this, "通知单号不能为空", Toast.LENGTH_LONG).show();
		 }
		 hideInputMethodManager(v);
	}

	
	@SuppressLint("HandlerLeak")
	 private Handler handler=new Handler(){
			public void handleMessage(Message msg) 
			{
				super.handleMessage(msg);
				switch(msg.what)
				{
					case 2045:
						try{							
							if (myAsynOrderChuangLiLoader == null) {
			                	myAsynOrderChuangLiLoader = new AsynOrderChuangLiLoader(handler);
							}
			                
							// msg.obj is the trimmed code; the procedure name is fixed and the
							// last argument is always empty.
							myAsynOrderChuangLiLoader.getLotinfoListMethod(murldata,"pro_app_getlotinfo5_c2", m_appcode, msg.obj.toString(), "");
			                
			                carnum_txt.setText("");
		                	carnum_txt.requestFocus();	                
			                
						}catch(Exception e){
							e.printStackTrace();
						}
						break;
					case 3048:
						try{
							
					    	ArrayList<OpenMenu> lstOpenMenu;
					    	lstOpenMenu = (ArrayList<OpenMenu>)msg.obj;   	
					    	
					    	String strShowText="";
					    	String strShowMeg="";
					    	// Reset first so a notice number from an earlier scan cannot survive a
					    	// reply that lacks an "OS" row.
					    	mlastWo = "";
					    	
					    	for (int i=0; i< lstOpenMenu.size(); i++){
					    		OpenMenu openMenu=lstOpenMenu.get(i);
					    		// A "msg" column, in any case, becomes the message, and the last
					    		// one wins; other rows build lines. For example, rows (Order, W1,
					    		// mean "OS") and (Qty, 5) give "Order：W1\nQty：5\n" and mlastWo
					    		// "W1".
					    		if(openMenu.getCol().toLowerCase().equals("msg")){
					    			strShowMeg=openMenu.getValue();
					    		}else{
					    			strShowText+=openMenu.getCol()+"："+openMenu.getValue()+"\n";
					    		}					    		
					    		
					    		// Any row, a "msg" row included, whose mean is exactly "OS" sets
					    		// mlastWo; a null col or mean throws, and the catch skips the rest
					    		// of the update.
					    		if(openMenu.getMean().equals("OS")){
					    				mlastWo = openMenu.getValue();					    		        
							    }			    		
					    	}
					    	
					    	// With no data rows, the message is shown instead and mlastCode is
					    	// cleared.
					    	if(strShowText.equals("")){
					    		strShowText=strShowMeg;
								mlastCode = "";
							}
					    	
					    	show_text.setText(strShowText);
					    	
					    	
					    	carnum_txt.setText("");
			                carnum_txt.requestFocus();
					    	
					        // Success means data rows and no "msg" text. Any message plays the fail
					        // sound and hides the next button, even if data rows came back, and so
					        // does a reply with no data rows.
					        if(strShowMeg.equals("") && !strShowText.equals("")){
					        	if(mp_success==null){
									  mp_success=MediaPlayer.create(OrderOutGoodsActivity.this, R.raw.success);								  
								}
								mp_success.start();
					        	
								// The next button is only shown here; every other outcome hides
								// it.
								yong_title_item_button.setVisibility(View.VISIBLE);
					        	Toast.makeText(OrderOutGoodsActivity.this, "扫描成功", Toast.LENGTH_LONG).show();				        	
							}else{
								if(mp_fail==null){
									mp_fail=MediaPlayer.create(OrderOutGoodsActivity.this, R.raw.fail);								  
								}
								mp_fail.start();
								
								yong_title_item_button.setVisibility(View.GONE);
								Toast.makeText(OrderOutGoodsActivity.this, strShowMeg, Toast.LENGTH_LONG).show();				        	
							}  
						}catch(Exception e){
							e.printStackTrace();
						}
						break;
					// Failure with sound; the button is hidden but mlastWo keeps its last value
					// until the next 3048 reply.
					case 4048:
						
						if(mp_fail==null){
							mp_fail=MediaPlayer.create(OrderOutGoodsActivity.this, R.raw.fail);								  
						}
						mp_fail.start();				  
						mlastCode = "";					 
						yong_title_item_button.setVisibility(View.GONE);
						
						carnum_txt.setText("");
		                carnum_txt.requestFocus();						
				
						Toast.makeText(OrderOutGoodsActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
						break;
					// Same as 4048 but silent.
					case 4049:
						
						mlastCode = "";					 
						yong_title_item_button.setVisibility(View.GONE);
						
						carnum_txt.setText("");
		                carnum_txt.requestFocus();
						
						Toast.makeText(OrderOutGoodsActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
						break;
					// Handled the same way as 4048.
					case 4050:
						
						if(mp_fail==null){
							  mp_fail=MediaPlayer.create(OrderOutGoodsActivity.this, R.raw.fail);								  
						}
						mp_fail.start();
						mlastCode = "";					 
						yong_title_item_button.setVisibility(View.GONE);
						
						carnum_txt.setText("");
		                carnum_txt.requestFocus();
						
						Toast.makeText(OrderOutGoodsActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
						break;	
			   }
			}
	  };
	
	
	
	/**
	 * The parameter is not read; the keyboard is dismissed through carnum_txt's window token, so
	 * callers may pass null.
	 */
	public void hideInputMethodManager(View v){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);  
	}	
}
