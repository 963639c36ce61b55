/*
 * Screen that takes a work-order barcode, typed or scanned, looks it up through
 * AsynOrderChuangLiLoader, lists the returned columns and, when the result has data rows, lets the
 * user go on to SceneData1401Activity. A code can arrive by the Enter key, by the manual button or
 * by a GetQrCodeData broadcast. Each path hands the code to a short-lived thread that posts a 2045
 * message to the shared handler. The same handler switch also processes the 3048, 4048, 4049 and
 * 4050 messages, which set or reset mlastCode, mlastNo and mQtyCode. btnTitleItem then forwards
 * those values.
 */
package com.lannelor.c5hand.view.chuangli.scene;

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
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderChuangLiLoader;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class SceneData14Activity extends FinalActivity {
	
	@ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack")
	ImageButton yong_title_back_button;	
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	
	/**
	 * Not injected: it stays null until initDate looks it up with findViewById.
	 */
	EditText carnum_txt;
	@ViewInject(id = R.id.manual_btn, click = "btnCodeItem")
	Button manual_btn;
	@ViewInject(id = R.id.qrcode_btn, click = "btnQrItem")
	Button qrcode_btn;
	@ViewInject(id = R.id.show_text)
	TextView show_text;
	
	@ViewInject(id = R.id.yong_title_item_button, click = "btnTitleItem")
	Button yong_title_item_button;
	
	/**
	 * Built on the first 2045 message with this activity's handler, then reused for every later
	 * lookup.
	 */
	private AsynOrderChuangLiLoader myAsynOrderChuangLiLoader;
	/**
	 * Holds the last code sent for lookup. btnTitleItem refuses to continue while it is empty, and
	 * every failure path empties it again.
	 */
	private String mlastCode = "";
	/**
	 * Takes the values of the rows tagged WO and QTY in the latest 3048 result. Both are reset
	 * before each result is read and are forwarded as wono1 and woqty.
	 */
	private String mlastNo = "";
    private String mQtyCode = "";
    /**
     * Each player is created the first time its sound is needed and reused afterwards; onDestroy
     * releases all three.
     */
    MediaPlayer mp_success = null;
	MediaPlayer mp_fail = null;
	MediaPlayer mp_exceed = null;
	
	/**
	 * Read from the launching intent and passed both to every lookup and to the next screen. They
	 * stay empty if the intent has no extras.
	 */
	public String m_appcode = "";
	private String murldata = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.setContentView(R.layout.activity_chuangli_scene_data14);
		
		// Must run after setContentView, because it reads the injected views and looks up
		// carnum_txt in the inflated layout.
		initDate();
		
		registeredBroadcast();
	}
	
	private void initDate(){
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		yong_title_item_button.setText("下一步");
		// Stays hidden until a 3048 result with at least one non-msg row shows it.
		yong_title_item_button.setVisibility(View.GONE);
		
		Intent intent = this.getIntent();
		if((intent != null)&&(intent.getExtras() != null)){
			m_appcode = intent.getExtras().getString("appcode");
			murldata = intent.getExtras().getString("urldata");
			yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
			intent.getExtras().clear();
		}
		
		carnum_txt = findViewById(R.id.carnum_txt);
		// Only a non-null key event with KEYCODE_ENTER starts a lookup. An editor action without a
		// key event falls through and returns false, leaving the text in place.
		carnum_txt.setOnEditorActionListener(new OnEditorActionListener() {   
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event ) { 
				try{
                    if(event!=null){
                    	if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
                    		if(!carnum_txt.getText().toString().trim().equals("")){
								mlastCode = carnum_txt.getText().toString().trim();
								
								// The thread sends the code captured here, not mlastCode as it is when it runs.
								// The lookup itself starts later on the handler's thread.
								final String code = mlastCode;
								Thread lacalTread = new Thread()
								{
									@Override
									public void run() {
										Message msg = new Message();
										msg.what = 2045;
										msg.obj = code;
										handler.sendMessage(msg);
									}
								};
								lacalTread.start();	
								
								// Clearing and refocusing at once readies the field for the next
								// code while the lookup runs; returning true consumes the Enter.
								carnum_txt.setText("");
								carnum_txt.requestFocus();
								return true;
							}
                    	}
                    }
		        }catch(Exception e){
		              e.printStackTrace();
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
		// Pairs with the registration made in onCreate.
		this.unregisterReceiver(receiver);
		// Each field takes whatever Common.releasePlayer returns.
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		mp_exceed = Common.releasePlayer(mp_exceed);
		super.onDestroy();
	}
	
	public void registeredBroadcast(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("GetQrCodeData");
		filter.addAction("hidePageNextBtn");
		// Priority only affects the delivery order of ordered broadcasts.
		filter.setPriority(1);
		// On Android 13 and later, RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out;
		// earlier versions use the two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(receiver, filter);
		}
	}
	/**
	 * GetQrCodeData feeds the scanned text into the same path as the manual button;
	 * hidePageNextBtn only hides the next button.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
          if(intent.getAction().equals("GetQrCodeData")){
        	  //处理二维码返回数据 
        	  String strData = intent.getStringExtra("data");
      		  carnum_txt.setText(strData);
      		  // Passing null works because hideInputMethodManager ignores its argument.
      		  btnCodeItem(null);
          }else if(intent.getAction().equals("hidePageNextBtn")){
        	  yong_title_item_button.setVisibility(View.GONE);
          }
      }
    }; 

	public void btnTitleBack(View v){
		this.finish();
	}
	public void btnQrItem(View v) {
		// No result is requested back; this screen takes scan text only through the GetQrCodeData
		// broadcast.
		Intent intent = new Intent(this, CaptureActivity.class);
		intent.putExtra("category", "back");
		this.startActivity(intent);
	}
	public void btnCodeItem(View v) {
		// Same hand-off as the Enter path, but an empty field gets a toast instead. The keyboard
		// is hidden in both cases.
		if(!carnum_txt.getText().toString().trim().equals("")){
			mlastCode = carnum_txt.getText().toString().trim();
			
			final String code = mlastCode;
			Thread lacalTread = new Thread()
			{
				@Override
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
			Toast.makeText(this, "工单条码不能为空", Toast.LENGTH_LONG).show();
		}
		
		//隐藏键盘
		hideInputMethodManager(v);
	}
	
	public void btnTitleItem(View v) {
		// mlastCode is set as soon as a lookup starts, before any reply. The button itself is
		// shown only after a 3048 result with data rows.
		if(!mlastCode.equals("")){
			Intent intent = new Intent(this, SceneData1401Activity.class);
			intent.putExtra("appcode", m_appcode);
			intent.putExtra("urldata", murldata);
			intent.putExtra("apptitle", yong_title_text_tv.getText().toString());
			// Empty when the latest result had no WO or QTY row.
			intent.putExtra("wono1", mlastNo);
			intent.putExtra("woqty", mQtyCode);
			this.startActivity(intent);
		}else{
			Toast.makeText(this, "工单条码不能为空", Toast.LENGTH_LONG).show();
		}
		
		//隐藏键盘
		hideInputMethodManager(v);
	}
	
	@SuppressLint("HandlerLeak") 
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			
            //异步加载数据
            case 2045:
            	try{
	            	if(myAsynOrderChuangLiLoader==null){
	            		myAsynOrderChuangLiLoader = new AsynOrderChuangLiLoader(handler);
	                }
	            	myAsynOrderChuangLiLoader.getLotinfoListMethod(murldata, "pro_app_getlotinfo7_c2", m_appcode, msg.obj.toString(), "");
	                
	            	carnum_txt.setText("");
	            	carnum_txt.requestFocus();
            	}catch(Exception ex){
            		ex.printStackTrace();
            	}
	            break;
	        //获取数据
            case 3048:
            	try{
	            	@SuppressWarnings("unchecked")
					ArrayList<OpenMenu> lstOpenMenu = (ArrayList<OpenMenu>)msg.obj;
	            	
	            	mlastNo = "";
	            	mQtyCode = "";
	            	String strShowText = "";
	            	String strShowMeg = "";
	            	// Example: rows (工单, W1, WO) and (数量, 5, QTY) give text "工单：W1\n数量：5\n",
	            	// mlastNo W1 and mQtyCode 5. A lone row (MSG, not found) gives empty text.
	            	for(int i=0;i<lstOpenMenu.size();i++){
	            		OpenMenu openMenu = lstOpenMenu.get(i);
	            		// The msg column is matched case-insensitively and is never listed; if
	            		// several appear, the last one wins.
	            		if(openMenu.getCol().toLowerCase().equals("msg")){
	            			strShowMeg = openMenu.getValue();	
	            		}else{
	            			strShowText = strShowText + openMenu.getCol() + "：" + openMenu.getValue() + "\n";
	            		}
	            		
	            		//工单号
            			if(openMenu.getMean().equals("WO")){
            				mlastNo = openMenu.getValue();
            			}
            			//qty
            			if(openMenu.getMean().equals("QTY")){
            				mQtyCode = openMenu.getValue();
            			}
	            	}
	            	
	            	// With no data rows the message becomes the display text and the code is
	            	// dropped, so the next step cannot start.
	            	if(strShowText.equals("")){
	            		strShowText = strShowMeg;
	            		mlastCode = "";
	            		yong_title_item_button.setVisibility(View.GONE);
	            	}else{
	            		yong_title_item_button.setVisibility(View.VISIBLE);
	            	}
	            	show_text.setText(strShowText);
	            	carnum_txt.setText("");
	            	// Success needs data rows and an empty message. Rows plus a message still play
	            	// the fail sound and toast the message, while the next button stays visible.
	            	if(strShowMeg.equals("") && !strShowText.equals("")){
	            		if(mp_success == null){
	            			mp_success = MediaPlayer.create(SceneData14Activity.this, R.raw.success);
	            		}
	            		mp_success.start();
	            		Toast.makeText(SceneData14Activity.this, "扫描成功", Toast.LENGTH_LONG).show();
	            	}else{
	            		if(mp_fail == null){
	            			mp_fail = MediaPlayer.create(SceneData14Activity.this, R.raw.fail);
	            		}
	            		mp_fail.start();
	            		Toast.makeText(SceneData14Activity.this, strShowMeg, Toast.LENGTH_LONG).show();
	            	}
            	}catch(Exception ex){
            		ex.printStackTrace();
            	}
            	break;
            	
            //异常错误
	        case 4048:
	        	// Plays the fail sound, then resets exactly as 4049 does.
	        	if(mp_fail == null){
        			mp_fail = MediaPlayer.create(SceneData14Activity.this, R.raw.fail);
        		}
        		mp_fail.start();
	        	mlastCode = "";
	        	yong_title_item_button.setVisibility(View.GONE);
	        	carnum_txt.setText("");
        		carnum_txt.requestFocus();
	        	Toast.makeText(SceneData14Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
	        	break;
	        	
            //服务器返回错误信息	
	        case 4049:
	        	// Same reset as 4048 but silent: code dropped, next button hidden, field cleared,
	        	// text of msg.obj toasted.
	        	mlastCode = "";
	        	yong_title_item_button.setVisibility(View.GONE);
	        	carnum_txt.setText("");
        		carnum_txt.requestFocus();
	        	Toast.makeText(SceneData14Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
	        	break;
	        	
	        case 4050:
	        	// Handled identically to 4048.
	        	if(mp_fail == null){
        			mp_fail = MediaPlayer.create(SceneData14Activity.this, R.raw.fail);
        		}
        		mp_fail.start();
        		mlastCode = "";
        		yong_title_item_button.setVisibility(View.GONE);
        		carnum_txt.setText("");
        		carnum_txt.requestFocus();
        		Toast.makeText(SceneData14Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
        		break;
			}
		}
	};
	
	/**
	 * 隐藏软键盘
	 * 
	 * @param v
	 */
	public void hideInputMethodManager(View v) {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses carnum_txt's window token rather than v, so callers may pass null.
		imm.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
	}

}
