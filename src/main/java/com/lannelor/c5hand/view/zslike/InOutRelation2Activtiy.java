/*
 * Takes lot codes one at a time, looks each one up through AsynOrderZsLikeLoader, and lets the
 * user submit the code whose result is on screen together with the comma-separated list passed in
 * as "lastCode". Codes come from the Enter key, the manual button or a "GetQrCodeData2" broadcast,
 * and all of them reach the main-thread handler as what 2045. Only one lookup runs at a time,
 * tracked by mlookupCode, and codes that arrive during it wait in mPendingCodes. Loader replies
 * return to the same handler: 3048 shows a result, 4048, 4049 and the default branch end a lookup,
 * 2000 closes the screen after a submit, and 2001 allows another submit. After every message the
 * handler starts the next queued code.
 */
package com.lannelor.c5hand.view.zslike;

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
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderZsLikeLoader;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class InOutRelation2Activtiy extends FinalActivity {
	
	/**
	 * Comma-separated list from the "lastCode" extra, sent whole with each submit;
	 * "deleteYesSaveData4" broadcasts remove entries from it.
	 */
	private String mdataCode="";
	/**
	 * The code a submit sends; it is cleared whenever a lookup fails or returns nothing to show,
	 * and an empty value makes btnTitleItem refuse with a toast.
	 */
	private String mlastCode="";
	private String mlookupCode=""; // the code being looked up
	// Codes scanned while a lookup runs, looked up in order once it ends.
	private ArrayList<String> mPendingCodes = new ArrayList<String>();
	/**
	 * Created lazily by whichever comes first, a lookup or a submit, and bound to handler so every
	 * reply arrives there as a message.
	 */
	private AsynOrderZsLikeLoader myAsynOrderZsLikeLoader;
	/**
	 * Each player is created on first use and reused for every later sound.
	 */
	MediaPlayer mp_success = null;
	MediaPlayer mp_fail = null;
	MediaPlayer mp_exceed = null;
	
	@ViewInject(id=R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	@ViewInject(click="btnTitleBack",id=R.id.yong_title_back_button)
	ImageButton yong_title_back_button;
	@ViewInject(click="btnTitleItem",id=R.id.yong_title_item_button)
	Button yong_title_item_button;//提交按钮
	
	@ViewInject(click="btnQrItem",id=R.id.qrcode_btn)
	Button  qrcode_btn;//扫描
	@ViewInject(click="btnCodeItem",id=R.id.manual_btn)
	Button manual_btn;//手工

	@ViewInject(id=R.id.show_text)
	TextView show_text;
	@ViewInject(id=R.id.show_bottom_text)
	TextView show_bottom_text;
	/**
	 * Found with findViewById in initDate rather than injected, so it stays null until initDate
	 * runs.
	 */
	EditText carnum_txt;
	
	
	//添加参数
	public String m_appcode="";
	private String murldata="";
	private String lot_qty_item="";
	/**
	 * Expected quantity from the "lot_qty" extra, compared with the lot_qty each lookup reports.
	 */
	private String mlotqty="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_order_like_inoutrelation2);
		// initDate must run before registeredBroadcast because the receiver writes into
		// carnum_txt.
		initDate();
		registeredBroadcast();
	}

	private void initDate() {
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		yong_title_item_button.setText("提交");
		show_bottom_text.setText("");
		Intent intent = getIntent();
		if(intent!=null ){
			if(intent.getExtras()!=null){
				mlotqty = intent.getExtras().getString("lot_qty");
				mdataCode = intent.getExtras().getString("lastCode");
				m_appcode = intent.getExtras().getString("appcode");
				murldata = intent.getExtras().getString("urldata");
				String apptitle = intent.getExtras().getString("apptitle");
				yong_title_text_tv.setText(apptitle);
				intent.getExtras().clear();
			}
		}
		carnum_txt = findViewById(R.id.carnum_txt);
		carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				try {
					// Only a real Enter KeyEvent with non-blank text is handled; editor actions
					// without a KeyEvent return false and keep their default behaviour.
					if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && !carnum_txt.getText().toString().trim().equals("")) {
						// "1001" acts as a submit command only while the submit button is visible;
						// otherwise it is looked up like any other code.
						if(carnum_txt.getText().toString().trim().equals("1001") && yong_title_item_button.getVisibility()==View.VISIBLE){
							btnTitleItem(null);//提交按钮可见时，输入1001即提交
						}else{
							mlastCode = carnum_txt.getText().toString().trim();
							final String strCode = mlastCode;
							Thread lacalTread = new Thread() {
								public void run() {
									Message msg = new Message();
									msg.what = 2045;
									msg.obj=strCode;
									handler.sendMessage(msg);
								}
							};
							lacalTread.start();
						}
						carnum_txt.setText("");
						carnum_txt.requestFocus();
						return true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});	
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
				switch (msg.what) {
				// The finished lookup's code moves into mlastCode, so a submit sends the code
				// whose result is displayed, not one typed later.
				case 3048:
					mlastCode = mlookupCode;
					mlookupCode = "";
					try {
						ArrayList<OpenMenu> lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
						String strShowText = "";
						String strShowMeg = "";
						for (int i = 0; i < lstOpenMenu.size(); i++) {
							OpenMenu openMenu = lstOpenMenu.get(i);
							// Entries are sorted by menu id, ignoring case. For example,
							// [("Lot","L7"),("lot_qty","20")] with mlotqty "24" shows "Lot：L7"
							// plus the quantity warning, and the submit button becomes visible.
							if (openMenu.getMenuid().toLowerCase().equals("msg")) {
								strShowMeg = openMenu.getMenuname();
							} else if (openMenu.getMenuid().toLowerCase().equals("lot_qty")) {
								lot_qty_item = openMenu.getMenuname();
								if(!mlotqty.equals(lot_qty_item)){
									show_bottom_text.setText("内包装数量与外包装数量不一致，请用笔更改标签纸上数量!");
								}else{
									show_bottom_text.setText("");
								}
							}else {
								strShowText += openMenu.getMenuid() +"："+openMenu.getMenuname() + "\n";
							}
						}
						// With no displayable field the message is shown instead, and mlastCode is
						// cleared so submitting is blocked.
						if(strShowText.equals("")){
							strShowText = strShowMeg;
							mlastCode = "";
							yong_title_item_button.setVisibility(View.GONE);
						}else{
							yong_title_item_button.setVisibility(View.VISIBLE);
						}
						show_text.setText(strShowText);
						carnum_txt.setText("");
						carnum_txt.requestFocus();
						
						// The success sound and toast need no "msg" entry and at least one field;
						// a "msg" entry alongside fields keeps submit visible but plays the fail
						// sound.
						if(strShowMeg.equals("") && !strShowText.equals("")){
							if (mp_success == null) {
								mp_success = MediaPlayer.create(InOutRelation2Activtiy.this, R.raw.success);
							}
							mp_success.start();
						}else{
							if (mp_fail == null) {
								mp_fail = MediaPlayer.create(InOutRelation2Activtiy.this, R.raw.fail);
							}
							mp_fail.start();
						}
						if(strShowMeg.equals("") && !strShowText.equals(""))
							Toast.makeText(InOutRelation2Activtiy.this,"扫描成功", Toast.LENGTH_LONG).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// 4048 and 4049 are handled the same way: a failed lookup that leaves nothing to
				// submit.
				case 4048:
					if (mp_fail == null) {
						mp_fail = MediaPlayer.create(InOutRelation2Activtiy.this, R.raw.fail);
					}
					mp_fail.start();
					yong_title_item_button.setVisibility(View.GONE);
					mlastCode = "";
					mlookupCode = "";
					carnum_txt.setText("");
					carnum_txt.requestFocus();
					Toast.makeText(InOutRelation2Activtiy.this,msg.obj.toString(), Toast.LENGTH_LONG).show();
					break;
				case 4049:
					if (mp_fail == null) {
						mp_fail = MediaPlayer.create(InOutRelation2Activtiy.this, R.raw.fail);
					}
					mp_fail.start();
					yong_title_item_button.setVisibility(View.GONE);
					mlastCode = "";
					mlookupCode = "";
					carnum_txt.setText("");
					carnum_txt.requestFocus();
					Toast.makeText(InOutRelation2Activtiy.this,msg.obj.toString(), Toast.LENGTH_LONG).show();
					break;
				case 2045:
					// A lookup is already running, so the code is queued; it is taken from the
					// queue at the end of handleMessage.
					if (!mlookupCode.equals("")) {
						mPendingCodes.add(msg.obj.toString());
					} else {
						mlookupCode = msg.obj.toString();
						if (myAsynOrderZsLikeLoader == null) {
							myAsynOrderZsLikeLoader = new AsynOrderZsLikeLoader(handler);
						}
						myAsynOrderZsLikeLoader.getLotinfo7ListMethod(murldata,m_appcode,msg.obj.toString());
					}
					carnum_txt.setText("");//清空
					carnum_txt.requestFocus();
					break;	
				// The submit was accepted: the two broadcasts tell other screens to reload and
				// hide their next button, then this screen closes.
				case 2000:
					if (mp_success == null) {
						mp_success = MediaPlayer.create(InOutRelation2Activtiy.this, R.raw.success);
					}
					mp_success.start();
					
					Toast.makeText(InOutRelation2Activtiy.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
					Intent intent = new Intent("loadInOutRelation1Activtiy");
					sendBroadcast(intent);
					Intent intentHide = new Intent("hidePageNextBtn");
					sendBroadcast(intentHide);
					finish();//提交完退出
					break;
				// Restoring the text to "提交" is what lets btnTitleItem submit again, because it
				// only submits while the button shows that text.
				case 2001://错误提示
					if (mp_fail == null) {
						mp_fail = MediaPlayer.create(InOutRelation2Activtiy.this, R.raw.fail);
					}
					mp_fail.start();
					yong_title_item_button.setText("提交");
					Toast.makeText(InOutRelation2Activtiy.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
					break;
				default:
					// 4050 and what 0 (a FRAME code, or a save with no code) end a lookup too.
					mlookupCode = "";
					break;
				}
				// This runs after every message, so at most one lookup is ever outstanding. For
				// example, if B and C are scanned during A's lookup, A's 3048 clears mlookupCode
				// and B is resent; B's 2045 starts its lookup, so C keeps waiting.
				if (mlookupCode.equals("") && mPendingCodes.size() > 0) {
					handler.sendMessage(handler.obtainMessage(2045, mPendingCodes.remove(0)));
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
		// The receiver registered in onCreate is removed here, and each player field takes the
		// value returned by releasePlayer.
		unregisterReceiver(receiver);
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		super.onDestroy();
	}
	
	public void registeredBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("SelectLikeEmpData");
		filter.addAction("SelectLikeOpmData");
		filter.addAction("SelectLikeLocData");
		
		filter.addAction("GetQrCodeData2");//二维码内容
		filter.addAction("deleteYesSaveData4");//删除某条拆解 内容
		
		filter.setPriority(1);
		// From API 33 a runtime receiver must declare whether it is exported; as not exported,
		// other apps cannot deliver these actions to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {// 接收广播

			// The scanned text goes into the field and then through btnCodeItem, the same path as
			// manual entry.
			if (intent.getAction().equals("GetQrCodeData2")) {// 二维码内容
				String strData = intent.getStringExtra("data");
				carnum_txt.setText(strData);
				btnCodeItem(null);
			}else if (intent.getAction().equals("deleteYesSaveData4")) {//删除某条拆解 内容
				String strData = intent.getStringExtra("data");
				if(!strData.equals("")){
					// whole codes only, so that a code inside another code stays
					List<String> lstDel = Arrays.asList(strData.split(","));
					ArrayList<String> lstKeep = new ArrayList<String>();
					for (String code : mdataCode.split(",")) {
						if (!lstDel.contains(code)) {
							lstKeep.add(code);
						}
					}
					mdataCode = TextUtils.join(",", lstKeep);
				}
			}
		}
	};
	
	
	/** 返回键  **/
	public void btnTitleBack(View v) {
		finish();
	}
	/**二维码点击事件*/
	public void btnQrItem(View v){
		Intent intent = new Intent(InOutRelation2Activtiy.this, CaptureActivity.class);
		intent.putExtra("category", "back2");
		startActivity(intent);
	}
	/**手工录入确定按钮*/
	public void btnCodeItem(View v) {
		// Blank input clears the field and shows a toast; otherwise the trimmed text is posted as
		// 2045, like the Enter key.
		if(!carnum_txt.getText().toString().trim().equals("")){		
			mlastCode = carnum_txt.getText().toString().trim();
			final String strCode = mlastCode;
			Thread lacalTread = new Thread() {
				public void run() {
					Message msg = new Message();
					msg.what = 2045;
					msg.obj=strCode;
					handler.sendMessage(msg);
				}
			};
			lacalTread.start();
		}else{
			carnum_txt.setText("");
			carnum_txt.requestFocus();
			Toast.makeText(InOutRelation2Activtiy.this, "不能为空", Toast.LENGTH_LONG).show();
		}
	}
	
	
	/**提交按钮确定点击事件*/
	public void btnTitleItem(View v) {
		if(!mlastCode.trim().equals("")){		
			if(yong_title_item_button.getText().toString().trim().equals("提交")){
				//提交
				yong_title_item_button.setText("提交中.");
				if (myAsynOrderZsLikeLoader == null) {
					myAsynOrderZsLikeLoader = new AsynOrderZsLikeLoader(handler);
				}
				// The outcome returns to handler as 2000 on success or 2001 with an error text.
				myAsynOrderZsLikeLoader.add_link(murldata, m_appcode, mdataCode, mlastCode);
			}
		}else{
			Toast.makeText(InOutRelation2Activtiy.this, "不能为空", Toast.LENGTH_LONG).show();
		}
	}
	
	

}
