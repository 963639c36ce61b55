/*
 * Collects scanned or typed codes into a shipment list and submits them, together with the current
 * scale weight, through AsynOrderLoader. Codes from the Enter key, the manual button and the QR
 * scanner broadcast are all posted to the handler as message 2045, which adds new ones to the
 * static selectCodeList and redraws the numbered list in show_text. A broadcast receiver,
 * registered in onCreate and unregistered in onDestroy, fills in scanned codes, the Bluetooth
 * scale status and weight readings. The upload button's own text guards against a second submit
 * until message 2000 or 2001 resets it.
 */
package com.lannelor.c5hand.view.order;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import com.lannelor.c5hand.view.IndexActivity;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;
import com.jq.ui.BtConfigActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class A11ShipmentData1 extends FinalActivity{
	/**
	 * Looked up by findViewById in initDate rather than injected, so it is null until initDate has
	 * run.
	 */
	EditText carnum_txt;
	
	@ViewInject(id=R.id.title_text2) 		TextView title_text2;					//电子秤上的重量
	@ViewInject(id=R.id.show_text) 			TextView show_text;						//show
	@ViewInject(click="btnQrItem",id=R.id.qrcode_btn) 			Button qrcode_btn;				//scan
	@ViewInject(click="btnCodeItem",id=R.id.manual_btn) 			Button manual_btn;				//qr2code
	@ViewInject(click="btnUploadItem",id=R.id.upload_btn) 		Button upload_btn;				//upload
	@ViewInject(click="btnDeleteNextItem",id=R.id.deletenext_btn) 		Button deletenext_btn;				//delete
	@ViewInject(click="btnDeleteAllItem",id=R.id.deleteall_btn) 		Button deleteall_btn;				//clear

	@ViewInject(click="btnTitleBack",id = R.id.yong_title_back_button) 	    	ImageButton yong_title_back_button;        		//返回-1
	@ViewInject(click = "btnConnectItem", id = R.id.yong_title_item_button) 	    	Button yong_title_item_button;		    		//连接重量蓝牙-2
	@ViewInject(id = R.id.yong_title_text_tv) 	TextView yong_title_text_tv;		//文字-3
	
	private ProgressDialog dialog;
	public AsynOrderLoader myAsynOrderLoader;//声明
	MediaPlayer mp_success = null;
	MediaPlayer mp_fail = null;
	
	public String m_appcode="";//应用编码
	private String murldata="";//url链接地址
	private String mlastCode = "";//cardid
	private String m_in_weight="";//当前重量
	
	/**
	 * Static, so it is shared by every instance of this screen; onCreate replaces it with a new
	 * list so a new screen starts empty.
	 */
	public static ArrayList<String> selectCodeList = null;
	
	/**
	 * Created while the activity is constructed on the main thread, so messages posted from the
	 * worker threads below are handled on the UI thread, where the views may be changed.
	 */
	@SuppressLint("HandlerLeak") private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(dialog!=null) dialog.dismiss();
			switch (msg.what) {
			// Handled as a successful save: the list, the display and mlastCode are reset, and the
			// guard text on upload_btn is restored so the next batch can be sent.
			case 2000://保存数据
				if(mp_success == null){
    	    	    mp_success = MediaPlayer.create(A11ShipmentData1.this, R.raw.success);
    	     	}
				mp_success.start();

				upload_btn.setText("确定出货");
	        	selectCodeList = new ArrayList<String>();
        		show_text.setText("");
        		mlastCode = "";
				Toast.makeText(A11ShipmentData1.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			// Handled as a failed save: the list is kept so the user can retry, and only the
			// button text is restored; the message is shown in a scrollable dialog.
			case 2001://保存数据
				if(mp_fail == null){
    	    	    mp_fail= MediaPlayer.create(A11ShipmentData1.this, R.raw.fail);
    	     	}
				mp_fail.start();
				
				upload_btn.setText("确定出货");
				
				dialog_data(msg.obj.toString());
				break;
			// The code "1001" acts as a submit command rather than a shipment code, so scanning it
			// is the same as tapping upload. Any other code is added once, with duplicates
			// ignored: with two codes listed, a new "X9" is appended to the display as "3 : X9".
			case 2045: // 判断返回
				if (msg.obj.toString().equals("1001")) {
					btnUploadItem(null);
					mlastCode = "";
				}else{
					if (!selectCodeList.contains(msg.obj.toString())) {
						selectCodeList.add(msg.obj.toString());
						show_text.setText(show_text.getText().toString()+"\n"+selectCodeList.size()+" : "+msg.obj.toString());
					}
				}
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * "GetQrCodeData" goes through btnCodeItem, so a scanned code takes the same 2045 path as a
	 * typed one.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("GetQrCodeData")){
				String strData = intent.getStringExtra("data");
				carnum_txt.setText(strData);
				btnCodeItem(null);
			}else if(intent.getAction().equals("UpdateConnentBtWeighData")){
				try {
					// Any exception here, for example when that static activity reference is not
					// set, is only printed.
					if (IndexActivity.myIndexActivity.mChatService == null) {
						yong_title_item_button.setText("连接称重蓝牙");
					} else {
						yong_title_item_button.setText("已连称重蓝牙");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if(intent.getAction().equals("READ_BT_DATA_MESSAGE")){
				 String v_in_weight = intent.getStringExtra("data");
				 // Strips up to three leading zeros, e.g. "0012.5" becomes "12.5" and the label
				 // reads "12.5KG". A reading with no leading zero is taken as it is.
				 if(v_in_weight.startsWith("000")) m_in_weight = v_in_weight.substring(3);//去除000
				 else if(v_in_weight.startsWith("00")) m_in_weight = v_in_weight.substring(2);//去除00
				 else if(v_in_weight.startsWith("0")) m_in_weight = v_in_weight.substring(1);//去除0
				 else m_in_weight = v_in_weight;
				 
				 // A reading made only of leading zeros, such as "000", becomes empty, so the
				 // weight label is cleared.
				 if(m_in_weight!=null && !m_in_weight.equals("")){
					title_text2.setText(m_in_weight+"KG");
				}else{
					title_text2.setText("");
				}
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //设置点亮屏幕
		setContentView(R.layout.activity_order_a11shipmentdata1);
		// Must come before any code reaches the handler, since case 2045 calls contains on this
		// list.
		selectCodeList = new ArrayList<String>();
		initDate();
		registeredBroadcast();
		
		try {
			//关闭扫描
			if (IndexActivity.myIndexActivity.btAdapter.isDiscovering()) {
				IndexActivity.myIndexActivity.btAdapter.cancelDiscovery();
			}
			
			if (IndexActivity.myIndexActivity.mChatService == null) {
				yong_title_item_button.setText("连接称重蓝牙");
				m_in_weight="";
				title_text2.setText("");
			} else {
				yong_title_item_button.setText("已连称重蓝牙");
			}
			yong_title_item_button.setVisibility(View.VISIBLE);
			
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	private void initDate() {
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		upload_btn.setText("确定出货");

		Intent intent = getIntent();
		// All three extras may be absent, in which case the URL and app code stay empty and are
		// still passed to the save call.
		if(intent!=null && intent.getExtras()!=null){
			m_appcode = intent.getExtras().getString("appcode");//应用编码
			murldata = intent.getExtras().getString("urldata");//url链接地址
			
			yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
			intent.getExtras().clear();
		}

		carnum_txt = findViewById(R.id.carnum_txt);
		carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only an Enter key event counts: an editor action delivered with a null event
				// returns false and leaves the text in place. Blank input is ignored.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && !carnum_txt.getText().toString().trim().equals("")){
					mlastCode = carnum_txt.getText().toString().trim();
					final String scanCode = mlastCode;
					// The code is posted as message 2045 from a short-lived thread, and the field
					// is cleared at once so the next scan starts empty.
					Thread lacalTread=new Thread(){
						@Override
						public void run() {
							Message msg=new Message();
							msg.what=2045;
							msg.obj=scanCode;
							handler.sendMessage(msg);
						}
					};
					lacalTread.start();
					
					carnum_txt.setText("");
					carnum_txt.requestFocus();
					return true;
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
		// Pairs with the registration in onCreate; unregistering a receiver that was never
		// registered would throw.
		unregisterReceiver(receiver); // 取消广播
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		super.onDestroy();
	}
	public void registeredBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("GetQrCodeData");
		filter.addAction("UpdateConnentBtWeighData");
		filter.addAction("READ_BT_DATA_MESSAGE");
		filter.setPriority(1);
		// On Android 13 (TIRAMISU) and later, the receiver is registered as not exported, so only
		// broadcasts from within this app reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}
	public void btnTitleBack(View v) {//返回
		if(selectCodeList!=null && selectCodeList.size()>0){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("您确定要返回吗?");
			builder.setPositiveButton("返回",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						finish();
					}
			});
			builder.setNegativeButton("继续", null);
			AlertDialog alert = builder.create();
			alert.show();
		}else{
			finish();
		}
	}
	public void btnQrItem(View v) {//扫描二维码
		Intent intent=new Intent(this, CaptureActivity.class);
		intent.putExtra("category", "back");
		startActivity(intent);
	}
	public void btnDeleteNextItem(View v) {//删除一个
		if(selectCodeList!=null && selectCodeList.size()>0){
			// Removes the most recent code, then rebuilds the whole numbered display. For example
			// [A, B, C] becomes [A, B], shown as "1 : A" and "2 : B", and mlastCode becomes B.
			selectCodeList.remove(selectCodeList.size()-1);
			if(selectCodeList!=null && selectCodeList.size()>0){
				show_text.setText("");
	        	for(int i=0;i<selectCodeList.size();i++){
	        		show_text.setText(show_text.getText().toString()+"\n"+(i+1)+" : "+selectCodeList.get(i).toString());
	        	}
	        	
	        	mlastCode = selectCodeList.get(selectCodeList.size()-1);
	        	
			}else{
				selectCodeList = new ArrayList<String>();
	        	show_text.setText("");
	        	mlastCode = "";
			}
		}
	}
	public void btnDeleteAllItem(View v) {//清空
		selectCodeList = new ArrayList<String>();
    	show_text.setText("");
    	mlastCode = "";
	}
	public void btnCodeItem(View v) {//输入二维码
		// On blank input nothing is posted and a toast is shown. Otherwise the field is not
		// cleared here; case 2045 in the handler clears it.
		if(carnum_txt.getText().toString().trim().equals("")){
			carnum_txt.setText("");
			carnum_txt.requestFocus();
			Toast.makeText(this, "不能为空", Toast.LENGTH_LONG).show();
		}else{
			mlastCode = carnum_txt.getText().toString().trim();
			final String scanCode = mlastCode;
			Thread lacalTread=new Thread(){
				@Override
				public void run() {
					Message msg=new Message();
					msg.what=2045;
					msg.obj=scanCode;
					handler.sendMessage(msg);
				}
			};
			lacalTread.start();
		}
	}
	public void btnUploadItem(View v) {//保存数据
		if(selectCodeList!=null && selectCodeList.size()>0){
			// The button text doubles as an in-progress flag: while it reads "确定出货中." further taps
			// do nothing, until case 2000 or 2001 sets it back.
			if(upload_btn.getText().toString().trim().equals("确定出货")){
				upload_btn.setText("确定出货中.");
				String all_lot_no="";
				if(selectCodeList!=null && selectCodeList.size()>0){
					for(int i=0;i<selectCodeList.size();i++){
						all_lot_no += ","+selectCodeList.get(i).toString();
					}
					// Joins the codes with commas and drops the leading comma: [A, B] gives ",A,B"
					// and then "A,B".
					all_lot_no = all_lot_no.substring(1);
				}
				
				// Created lazily and then reused for later uploads. m_in_weight is sent as an
				// empty string when no scale reading has arrived.
				if(myAsynOrderLoader==null){ myAsynOrderLoader = new AsynOrderLoader(this.handler);}
				myAsynOrderLoader.saveA11ShipmentData(murldata,m_appcode,all_lot_no,m_in_weight);
			}
		}
	}
	public void dialog_data(String strData) {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_packstorage, null);
		final Dialog dia = new Dialog(this, R.style.dialogTheme);
		dia.setContentView(view);
		dia.show();
		TextView textView=view.findViewById(R.id.dialog_message);
		textView.setText(strData);
		textView.setMovementMethod(ScrollingMovementMethod.getInstance());
		view.findViewById(R.id.dialog_btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dia.dismiss();
			}
		});
	}
	
	public void btnConnectItem(View v) {//连接蓝牙
		try {
			// The button text stands for the connection state: any text other than the "not
			// connected" label leads to the disconnect prompt. The text itself is updated by the
			// "UpdateConnentBtWeighData" broadcast.
			if (!yong_title_item_button.getText().toString().equals("连接称重蓝牙")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("您确定要断开连接吗?");
				builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						m_in_weight="";//当前重量
						title_text2.setText("");
						
						Intent intent8 = new Intent("COMMON_BT_ADDR_CLOSE");
						sendBroadcast(intent8);
					}
				});
				builder.setNegativeButton("取消", null);
				AlertDialog alert = builder.create();
				alert.show();
			} else {
				Intent intent = new Intent(this, BtConfigActivity.class);
				startActivityForResult(intent, 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		try {
			super.onActivityResult(requestCode, resultCode, data);
			switch (requestCode) {

			case 1:
				// When BtConfigActivity returns with a device to connect
				if (resultCode == RESULT_OK) {
					String btDeviceString = data.getStringExtra("Bluetooth Device Adrress");
					Intent intent8 = new Intent("COMMON_BT_ADDR_OPEN");
					intent8.putExtra("data", btDeviceString);
					sendBroadcast(intent8);

				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
