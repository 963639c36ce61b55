/*
 * Collects scanned or typed codes, looks each one up through AsynOrderA006Loader, and lists the
 * rows each reply returns. Codes from the Enter key, the manual button or a GetQrCodeData
 * broadcast all reach the handler as message 2045. The handler runs one lookup at a time. It
 * queues codes that arrive meanwhile in mPendingCodes and sends the next one after any reply.
 * Reply codes 3048, 4048, 4049, 4050 and the default case update shared state such as mlastCode,
 * mlookupCode and the list. btnAddItem builds each list row from the m_ fields.
 */
package com.lannelor.c5hand.view.a006;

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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderA006Loader;
import com.lannelor.c5hand.bean.DataZsLike;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.adapter.ZsLikeListA00619TableAdapter;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class A006Data19Activity extends FinalActivity {
	@ViewInject(id = R.id.yong_title_back_button,click="btnTitleBack")
	ImageButton yong_title_back_button;
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;

	@ViewInject(id = R.id.show_text)
	TextView show_text;
	/**
	 * Not injected: initDate binds it with findViewById, so it is null before initDate runs.
	 */
	EditText carnum_txt;
	@ViewInject(click="btnQrItem",id = R.id.qrcode_btn)
	Button qrcode_btn;


	@ViewInject(click="btnCodeItem",id = R.id.manual_btn)
	Button manual_btn;

	@ViewInject(id = R.id.yong_title_item_button)
	Button yong_title_item_button;

	@ViewInject(id = R.id.data_listview)
	ListView data_listview;
	private ArrayList<DataZsLike> lstDataZsLike = null;
	private ZsLikeListA00619TableAdapter zsLikeListDataTableAdapter = null;
	
	private AsynOrderA006Loader myAsynOrderA006Loader;
	/**
	 * The latest code typed or scanned. btnAddItem refuses to add rows while it is empty, and
	 * HideNextBtnData looks it up again.
	 */
	private String mlastCode = "";
	/**
	 * Empty means no lookup is in flight. Non-empty means new codes are queued instead of sent.
	 */
	private String mlookupCode = ""; // the code being looked up
	// Codes scanned while a lookup runs, looked up in order once it ends.
	private ArrayList<String> mPendingCodes = new ArrayList<String>();
	/**
	 * Each player is created on first use, reused for later sounds and handed to
	 * Common.releasePlayer in onDestroy.
	 */
	MediaPlayer mp_success = null;
	MediaPlayer mp_fail = null;
	MediaPlayer mp_exceed = null;
	
	public String m_appcode="";
	private String murldata="";
	
	/**
	 * Values of the row being added, copied from one OpenMenu reply item just before each
	 * btnAddItem call.
	 */
	private String m_lot_no="";
	private String m_pod_line="";
	private String m_pod_part_old="";
	private String m_pod_color="";
	private String m_wod_qty_iss="";
	private String m_wod_in_qty="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 禁止锁屏
		setContentView(R.layout.activity_order_a006_19scan);
		// Runs before registeredBroadcast because the receiver writes to carnum_txt, which
		// initDate binds.
		initDate();
		registeredBroadcast();
	}

	private void initDate() {

		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		Intent intent = getIntent();
		if (intent !=null && intent.getExtras()!=null) {
			 m_appcode = intent.getExtras().getString("appcode");
			 murldata = intent.getExtras().getString("urldata");
			 
			yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
			intent.getExtras().clear();
		}
		carnum_txt = findViewById(R.id.carnum_txt);
		carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent event) {
				boolean flag=false; 
				try {
					// Only a real Enter key event with non-blank text is handled. A null event, as
					// from an IME action, returns false.
					if (event != null && event.getKeyCode() == event.KEYCODE_ENTER) {
						if (!carnum_txt.getText().toString().trim().equals("")) {
							// 查询服务器
							
							if(carnum_txt.getText().toString().trim().equals("1001") && yong_title_item_button.getVisibility() == View.VISIBLE){
								// "1001" 在标题按钮可见时不查询，只清空输入框
							}else{

								// The text "1001" is dropped only while the title item button is
								// visible. Otherwise it is looked up like any other code.
								mlastCode= carnum_txt.getText().toString().trim();
								final String strCode = mlastCode;
								// The thread only posts to handler. The handler was created on the
								// main thread, so the lookup logic and UI updates run there.
								Thread  lacalTread = new Thread() {
									public void run() {
										Message msg = new Message();
										msg.what = 2045;
										msg.obj = strCode;
										handler.sendMessage(msg);
									}
								};
								lacalTread.start();
							}
							// Cleared in both branches, so the skipped "1001" also empties the
							// field.
							carnum_txt.setText("");
							carnum_txt.requestFocus();
							flag=true; 
						} 
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return flag;
			}
		});
		// Only installs an adapter if the list already holds rows.
		if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
			zsLikeListDataTableAdapter = new ZsLikeListA00619TableAdapter(this,data_listview, lstDataZsLike);
			data_listview.setAdapter(zsLikeListDataTableAdapter);
		}
		 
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
		// Unregisters the receiver that registeredBroadcast registered in onCreate.
		unregisterReceiver(receiver);
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		mp_exceed = Common.releasePlayer(mp_exceed);
		super.onDestroy();
	};

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2045: // 查询扫描的条码
				try {
					mlastCode = msg.obj.toString();
					// A lookup is in flight, so the code waits in FIFO order. mlastCode is still
					// updated above.
					if (!mlookupCode.equals("")) {
						mPendingCodes.add(msg.obj.toString());
					} else {
						mlookupCode = msg.obj.toString();
						if (myAsynOrderA006Loader == null) {
							myAsynOrderA006Loader = new AsynOrderA006Loader(
									handler);
						}
						// The loader later posts its reply to this same handler, with what set to
						// 3048, 4048, 4049, 4050 or another value.
						myAsynOrderA006Loader.getLotinfoListMethod(murldata,"pro_get_scan_09",	m_appcode,
								msg.obj.toString(),"");
					}
					carnum_txt.setText("");
					carnum_txt.requestFocus();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3048:// 扫描成功
				// Restores the code of the finished lookup. mlastCode may hold a queued code, and
				// btnAddItem needs it non-empty.
				mlastCode = mlookupCode;
				mlookupCode = "";
				try {

					// Each reply replaces the list instead of appending to the earlier rows.
					lstDataZsLike = new ArrayList<DataZsLike>();
					zsLikeListDataTableAdapter = new ZsLikeListA00619TableAdapter(A006Data19Activity.this,data_listview, lstDataZsLike);
					data_listview.setAdapter(zsLikeListDataTableAdapter);

					ArrayList<OpenMenu> lstOpenMenu =(ArrayList<OpenMenu>) msg.obj;
					String strShowText = "";
					// An empty value on the first item marks success, and then every item becomes
					// a row. An empty reply list throws here, and the catch only logs it.
					String strShowMeg = lstOpenMenu.get(0).getValue();
					if (strShowMeg.equals("")) {
						strShowText += "采购单号：" + lstOpenMenu.get(0).getEs_chr03() + "\n";
						strShowText += "发出日期：" + lstOpenMenu.get(0).getEs_chr11() + "\n";							
						// For a reply with 3 items, btnAddItem is called 3 times. The rows
						// numbered 1, 2, 3 end up shown top to bottom as 3, 2, 1.
						for(int i=0;i<lstOpenMenu.size();i++){
							m_lot_no = lstOpenMenu.get(i).getEs_chr03();
							m_pod_line= lstOpenMenu.get(i).getEs_chr04();
							m_pod_part_old=lstOpenMenu.get(i).getEs_chr05();
							m_pod_color=lstOpenMenu.get(i).getEs_chr10();
							m_wod_qty_iss=lstOpenMenu.get(i).getEs_chr13();
							m_wod_in_qty=lstOpenMenu.get(i).getEs_chr14();
							btnAddItem(null);
						}
												
					} else {
						// The value is shown as a message and no rows are added. Clearing
						// mlastCode stops a HideNextBtnData repeat of this code.
						strShowText = strShowMeg;
						mlastCode = "";
					}
						
					show_text.setText(strShowText);
					carnum_txt.setText("");
					carnum_txt.requestFocus();					
					if (strShowMeg.equals("")) {
						if (mp_success == null) {
							mp_success = MediaPlayer.create(A006Data19Activity.this, R.raw.success);
						}
						mp_success.start();
						Toast.makeText(A006Data19Activity.this, "扫描成功", Toast.LENGTH_LONG).show();
					} else {
						if (mp_fail == null) {
							mp_fail = MediaPlayer.create(A006Data19Activity.this, R.raw.fail);
						}
						mp_fail.start();							
					}
							
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 4048:// 扫描失败
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(A006Data19Activity.this, R.raw.fail);
				}
				mp_fail.start();
				mlastCode = "";
				mlookupCode = "";
				m_lot_no="";
				carnum_txt.setText("");
				carnum_txt.requestFocus();

				lstDataZsLike = new ArrayList<DataZsLike>();
				zsLikeListDataTableAdapter = new ZsLikeListA00619TableAdapter(A006Data19Activity.this,data_listview, lstDataZsLike);
				data_listview.setAdapter(zsLikeListDataTableAdapter);

				Toast.makeText(A006Data19Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();						
				break;
				
			// The same reset as 4048, except that no fail sound is played.
			case 4049:// 扫描失败
				mlastCode = "";
				mlookupCode = "";
				m_lot_no="";
				carnum_txt.setText("");
				carnum_txt.requestFocus();

				lstDataZsLike = new ArrayList<DataZsLike>();
				zsLikeListDataTableAdapter = new ZsLikeListA00619TableAdapter(A006Data19Activity.this,data_listview, lstDataZsLike);
				data_listview.setAdapter(zsLikeListDataTableAdapter);

				Toast.makeText(A006Data19Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();						
				break;
				
			case 4050:// 扫描失败
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(A006Data19Activity.this, R.raw.fail);
				}
				mp_fail.start();
				mlastCode = "";
				mlookupCode = "";
				m_lot_no="";
				carnum_txt.setText("");
				carnum_txt.requestFocus();

				lstDataZsLike = new ArrayList<DataZsLike>();
				zsLikeListDataTableAdapter = new ZsLikeListA00619TableAdapter(A006Data19Activity.this,data_listview, lstDataZsLike);
				data_listview.setAdapter(zsLikeListDataTableAdapter);

				Toast.makeText(A006Data19Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();						
				break;
			default:
				// A reply with what 0 (an empty list or a session code) ends the lookup too.
				mlookupCode = "";
				break;
			}
			// Runs after every message, including 2045 itself. Example: with A in flight and B and
			// C queued, A's reply sends B. B's 2045 starts its lookup, and B's reply later sends
			// C.
			if (mlookupCode.equals("") && mPendingCodes.size() > 0) {
				handler.sendMessage(handler.obtainMessage(2045, mPendingCodes.remove(0)));
			}
		}
	};
	
	
	// 广播接收者
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Puts the scanned text in the field and reuses btnCodeItem, which trims it, posts
			// 2045 or toasts if blank.
			if (intent.getAction().equals("GetQrCodeData")) {
				String strData = intent.getStringExtra("data");
				carnum_txt.setText(strData);
				btnCodeItem(null);
			} else if (intent.getAction().equals("HideNextBtnData")) {
				
				if (myAsynOrderA006Loader == null) {
					myAsynOrderA006Loader = new AsynOrderA006Loader(handler);
				}
				// Re-looks up mlastCode directly, without going through the 2045 queue check.
				mlookupCode = mlastCode;
				myAsynOrderA006Loader.getLotinfoListMethod(murldata,"pro_get_scan_09",	m_appcode,
						 mlastCode,"");
			}
		}
	};

	/**
	 * 注册Receiver广播
	 */
	public void registeredBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("GetQrCodeData");
		filter.addAction("SelectLikeLocData");
		filter.addAction("HideNextBtnData");
		filter.setPriority(1);
		// From API 33 the receiver is registered as not exported, so only broadcasts from inside
		// the app reach it. The priority only affects ordered broadcasts.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	public void btnTitleBack(View v) {
		// Asks for confirmation only when rows are listed. An empty or null list closes at once.
		if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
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
		} else {
			finish();
		}
	}

	/**
	 * 扫描二维码跳转
	 * @param v
	 */
	public void btnQrItem(View v) {
		Intent intent = new Intent(this, CaptureActivity.class);
		intent.putExtra("category", "back");
		startActivity(intent);
	}

	/**
	 * Accepts a null view: hideInputMethodManager ignores its argument and uses carnum_txt's
	 * window token.
	 */
	public void btnCodeItem(View v) {
		if (!carnum_txt.getText().toString().trim().equals("")) {
			mlastCode= carnum_txt.getText().toString().trim();
			final String strCode = mlastCode;
			Thread  lacalTread = new Thread() {
				public void run() {
					Message msg = new Message();
					msg.what = 2045;
					msg.obj = strCode;
					handler.sendMessage(msg);
				}
			};
			lacalTread.start();

		} else {
			carnum_txt.setText("");
			carnum_txt.requestFocus();
			Toast.makeText(A006Data19Activity.this, "不能为空",	Toast.LENGTH_LONG).show();
		}
		hideInputMethodManager(v);
	}

	public void btnAddItem(View v) {
		// Rows are only added for a non-blank mlastCode. Otherwise a toast is shown and the list
		// is left unchanged.
		if (!mlastCode.toString().trim().equals("")) {
			if (lstDataZsLike == null || lstDataZsLike.size() <= 0) {
				lstDataZsLike = new ArrayList<DataZsLike>();
			} 
			DataZsLike model_DataZsLike = new DataZsLike();
			model_DataZsLike.setAppcode(m_appcode);
			model_DataZsLike.setUrldata(murldata);
			model_DataZsLike.setApptitle(yong_title_text_tv.getText().toString());
			model_DataZsLike.setNbrid(m_lot_no);
			model_DataZsLike.setDatadata(m_pod_line+"##"+m_wod_qty_iss+"##"+m_wod_in_qty);
			// The number shown is the count before insertion plus one. It is computed before the
			// add, so the first row is "1.".
			model_DataZsLike.setDatacontent((lstDataZsLike.size() + 1) + ". "+m_pod_line+" - "+m_pod_part_old+" - "+m_wod_qty_iss+" - "+m_pod_color);
			model_DataZsLike.setDatacount(0);
			// Inserted at index 0, so the newest row is shown first. A new adapter is then set on
			// the list.
			lstDataZsLike.add(0, model_DataZsLike);			
			if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
				zsLikeListDataTableAdapter = new ZsLikeListA00619TableAdapter(A006Data19Activity.this,data_listview, lstDataZsLike);
				data_listview.setAdapter(zsLikeListDataTableAdapter);
			}

		} else {
			Toast.makeText(A006Data19Activity.this, "条码不能为空",Toast.LENGTH_LONG).show();
		}

	}

	public void hideInputMethodManager(View v) {
		// 隐藏键盘
		InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
	}

	 
}
