/*
 * Runs a code-lookup screen. A code arrives in one of three ways: typed into carnum_txt and ended
 * with Enter, sent through btnCodeItem, or delivered by the GetQrCodeData broadcast. A short
 * worker thread posts each code back to the main-thread handler as message 2045. That case passes
 * the code to AsynOrderD006Loader, together with the urldata and appcode taken from the launch
 * intent. The loader is built with this same handler. Case 3048 shows the returned OpenMenu list,
 * and cases 4048, 4049 and 4050 replace the list with a message text. Every case then clears
 * mlastCode and the input box.
 */
package com.lannelor.c5hand.view.d006;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderD006Loader;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.ui.XListView;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.adapter.D006ListGoToTableAdapter;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class D006Data01Activity extends FinalActivity {
	
	@ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack")
	ImageButton yong_title_back_button;
	@ViewInject(id = R.id.yong_title_item_button, click = "btnTitleItem")
	Button yong_title_item_button;
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	
	@ViewInject(id = R.id.data_listview)
	XListView data_listview;
	@ViewInject(id = R.id.show_bottom_data)
	LinearLayout show_bottom_data;
	@ViewInject(id = R.id.show_text)
	TextView show_text;
	@ViewInject(id = R.id.manual_btn, click = "btnCodeItem")
	Button manual_btn;
	@ViewInject(id = R.id.qrcode_btn, click = "btnQrItem")
	Button qrcode_btn;
	
	@ViewInject(id = R.id.yongmeum_layout_all)
	RelativeLayout yongmeum_layout_all;
	
	/**
	 * Not injected by ViewInject; initDate looks it up, so the handler and the receiver may only
	 * touch it after onCreate has run.
	 */
	EditText carnum_txt;
	
	
	private D006ListGoToTableAdapter d006ListGoToTableAdapter = null;
	
	private AsynOrderD006Loader myAsynOrderD006Loader;
	
	
	/**
	 * Holds whatever list the last 3048 message carried, which may be null. btnTitleBack asks for
	 * confirmation only when it is non-empty.
	 */
	public ArrayList<OpenMenu> lstOpenMenu;
	/**
	 * The last code submitted. It is reset to "" after every result case and after a duplicate is
	 * skipped.
	 */
	private String mlastCode = "";
	/**
	 * Static, so it is shared by every instance of this screen. Each onCreate replaces it with a
	 * new empty list.
	 */
	public static ArrayList<String> selectCodeList;
	
	/**
	 * Each player is created on first use and then reused. onDestroy releases mp_success and
	 * mp_fail.
	 */
	MediaPlayer mp_success = null;
	MediaPlayer mp_fail = null;
	MediaPlayer mp_exceed = null;
	
	/**
	 * Bundle.getString returns null when a key is absent. These stay "" only if the intent has no
	 * extras at all.
	 */
	public String m_appcode = "";
	private String murldata = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 防止锁屏
		setContentView(R.layout.activity_order_d006_01scan);
		// Must exist before any 2045 message arrives, because that case calls contains on it.
		selectCodeList = new ArrayList<String>();
		lstOpenMenu = new ArrayList<OpenMenu>();
		initDate();
		// Runs after initDate, so carnum_txt is already bound before any broadcast can reach the
		// receiver.
		registeredBroadcast();
	}

	private void initDate() {
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		yong_title_item_button.setText("提交");
		yong_title_item_button.setVisibility(View.GONE);
		
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			m_appcode = intent.getExtras().getString("appcode");
			murldata = intent.getExtras().getString("urldata");
			yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
			intent.getExtras().clear();
		}
		
		carnum_txt = findViewById(R.id.carnum_txt);
		carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@SuppressLint("HandlerLeak")
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean flag = false;
				// Some editor actions arrive without a KeyEvent. Those fall through and return
				// false, so nothing is submitted.
				if (event != null) {
					try {
						// 66 is KeyEvent.KEYCODE_ENTER. Blank or whitespace-only input is ignored.
						if (event.getKeyCode() == 66) {
							if (!carnum_txt.getText().toString().trim().equals("")) {
								mlastCode = carnum_txt.getText().toString().trim();
								// The code is copied into a final local first, so clearing the box
								// below cannot change what the thread posts.
								final String code = mlastCode;
								// The thread only posts the message. The lookup itself starts on
								// the main thread inside the 2045 case.
								Thread lacalTread = new Thread() {
									public void run() {
										Message msg = new Message();
										msg.what = 2045;
										msg.obj = code;
										handler.sendMessage(msg);
									};
								};
								lacalTread.start();
								carnum_txt.setText("");
								carnum_txt.requestFocus();
								// Returning true consumes the Enter key, so the editor does not
								// act on it again.
								flag = true;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return flag;
			}
		}); 
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override 
        public void handleMessage(Message msg) {                     
            super.handleMessage(msg);
            
	            switch (msg.what) {
	            // Hides the list panel and shows the message text with the fail sound. 4048 does
	            // the same with the sound first, and 4049 does it without sound.
	            case 4050:
	            	show_bottom_data.setVisibility(View.GONE);
		        	show_text.setText(msg.obj.toString());
		        	show_text.setVisibility(View.VISIBLE);
		        	mlastCode = "";
		        	if (mp_fail == null) {
						mp_fail = MediaPlayer.create(D006Data01Activity.this, R.raw.fail); 
					}
					mp_fail.start();
					  
					carnum_txt.setText("");
					carnum_txt.requestFocus();
		        	Toast.makeText(D006Data01Activity.this, msg.obj.toString(),
		                    Toast.LENGTH_LONG).show(); 
					break;
	            case 3048://加载列表资料
					try {
						// This is an unchecked cast. A null or empty list skips the adapter, but
						// the list panel is still shown and the success sound still plays.
						lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
						if(lstOpenMenu != null && lstOpenMenu.size()>0){
							for(int i=0;i<lstOpenMenu.size();i++){
								// Each item is stamped with this screen's appcode, urldata and
								// displayed title.
								lstOpenMenu.get(i).setAppcode(m_appcode);
								lstOpenMenu.get(i).setUrldata(murldata);
								lstOpenMenu.get(i).setApptitle(yong_title_text_tv.getText().toString());
							}
							// A new adapter is built for each result. Pull-to-load and
							// pull-to-refresh are turned off because the list only changes through
							// new scans.
							d006ListGoToTableAdapter = new D006ListGoToTableAdapter(D006Data01Activity.this,data_listview,lstOpenMenu);
							data_listview.setAdapter(d006ListGoToTableAdapter);
							data_listview.setPullLoadEnable(false);
							data_listview.setPullRefreshEnable(false);
						}
						show_bottom_data.setVisibility(View.VISIBLE);
						show_text.setVisibility(View.GONE);
						mlastCode = "";
						carnum_txt.setText("");
						carnum_txt.requestFocus();
						if (mp_success == null) {
							mp_success = MediaPlayer.create(D006Data01Activity.this, R.raw.success); 
						}
						mp_success.start();
						Toast.makeText(D006Data01Activity.this, "扫描成功", Toast.LENGTH_LONG).show();
					}catch(Exception e){
						e.printStackTrace();
					}
					break;
				
	            case 4048:
	            	if (mp_fail == null) {
						mp_fail = MediaPlayer.create(D006Data01Activity.this, R.raw.fail); 
					}
					mp_fail.start();
					
					show_text.setText(msg.obj.toString());
					show_bottom_data.setVisibility(View.GONE);
		        	show_text.setVisibility(View.VISIBLE);
					mlastCode = "";
					carnum_txt.setText("");
					carnum_txt.requestFocus();
		        	Toast.makeText(D006Data01Activity.this, msg.obj.toString(),
		                    Toast.LENGTH_LONG).show(); 
					break; 
	            case 4049:
	            	    show_text.setText(msg.obj.toString());
	            	    show_bottom_data.setVisibility(View.GONE);
			        	show_text.setVisibility(View.VISIBLE);
	            	mlastCode = "";
					carnum_txt.setText("");
					carnum_txt.requestFocus();
	            	Toast.makeText(D006Data01Activity.this, msg.obj.toString(),
		                    Toast.LENGTH_LONG).show(); 
					break;
	            case 2045:
	            	try{
	            		// A code already in selectCodeList is not sent to the loader. Only the
	            		// reset below happens.
	            		if (!selectCodeList.contains(msg.obj.toString())){
	            			if(myAsynOrderD006Loader==null){
	            				// The loader is created once, on the first lookup, and reused
	            				// after that.
	            				myAsynOrderD006Loader = new AsynOrderD006Loader(handler);
	            			}
	            			myAsynOrderD006Loader.getLotinfoListMethod(murldata, "pro_getinfo_040609", m_appcode, msg.obj.toString(),"");
						}else{
		            		mlastCode = "";
		            	}
	            		carnum_txt.setText("");
						carnum_txt.requestFocus();
					}catch(Exception e){
						e.printStackTrace();
					}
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
		// Requests a garbage collection each time the screen is paused.
		System.gc();
	}

	@Override
	protected void onDestroy() {
		// Matches the registration made in onCreate. Unregistering a receiver that was never
		// registered throws.
		unregisterReceiver(receiver);
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		super.onDestroy();
	}

	public void registeredBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("GetQrCodeData");
		filter.addAction("hideListPrintBtn");
		// From API 33, RECEIVER_NOT_EXPORTED keeps broadcasts from other apps away from this
		// receiver. Older versions register it without that flag.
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
		    	  if (intent.getAction().equals("GetQrCodeData")) {
						String strData = intent.getStringExtra("data");
						// The scanned text goes through the same path as manual entry. btnCodeItem
						// gets null because hideInputMethodManager does not use its view.
						carnum_txt.setText(strData);
						btnCodeItem(null);
					}else if(intent.getAction().equals("hideListPrintBtn")) {
						
					}
		     }
	   };
	   
	   public void btnTitleBack(View v) {
			// A null or empty list closes at once. A loaded list first asks whether to leave, and
			// "继续" just closes the dialog.
			if(lstOpenMenu!=null && lstOpenMenu.size() > 0){
				AlertDialog.Builder builder = new AlertDialog.Builder(D006Data01Activity.this);
				builder.setTitle("您确定要返回吗?");
				builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
				builder.setNegativeButton("继续", null);
				builder.create().show();
			}else{
				finish();
			}
		}
	   
	   public void btnQrItem(View v) {
			// Started without a result callback. This screen takes codes only from carnum_txt and
			// the GetQrCodeData broadcast.
			Intent intent = new Intent(D006Data01Activity.this, CaptureActivity.class);
			intent.putExtra("category", "back");
			startActivity(intent);
		}
	   
	   public void btnCodeItem(View v) { 
			// Unlike the Enter path, the box is not cleared here. The 2045 case clears it after
			// posting the lookup.
			if (!carnum_txt.getText().toString().trim().equals("")) {
				mlastCode = carnum_txt.getText().toString().trim();
				final String code = mlastCode;
				Thread lacalTread = new Thread() {
					public void run() {
						Message msg = new Message();
					    msg.what = 2045;
					    msg.obj = code;
					    handler.sendMessage(msg);
					};
				};
				lacalTread.start();
			}else{
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				// Empty input shows the "不能为空" toast and starts no lookup.
				Toast.makeText(D006Data01Activity.this, "不能为空",Toast.LENGTH_LONG).show(); 
			}
			hideInputMethodManager(v);
		} 
		
		/**
		 * Uses carnum_txt's window token rather than v, so a null v is accepted.
		 */
		public void hideInputMethodManager(View v){
			InputMethodManager manager = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
	    	manager.hideSoftInputFromWindow(carnum_txt.getWindowToken(),0);
		}
}
