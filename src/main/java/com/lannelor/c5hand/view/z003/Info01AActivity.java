/*
 * Looks up scanned or typed codes and lists the rows the server returns. A code from the enter
 * key, the manual button or a "GetQrCodeData" broadcast is posted as message 2045. The handler
 * runs one AsynOrderZ003Loader lookup at a time and queues codes that arrive meanwhile in
 * mPendingCodes. Reply 3048 fills the list or shows an error row's text, while 4048, 4049, 4050
 * and 0 end a lookup without data. After each message, the next queued code is started once
 * mlookupCode is empty. A second broadcast, "updateActionOutQty", changes one row and redraws the
 * list.
 */
package com.lannelor.c5hand.view.z003;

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
import com.lannelor.c5hand.asyn.AsynOrderZ003Loader;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.ui.MyListView;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.adapter.Z003ListGoToTableAdapter;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class Info01AActivity  extends FinalActivity{

	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;

	@ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
	ImageButton yong_title_back_button;

	@ViewInject(click = "btnTitleItem", id = R.id.yong_title_item_button)
	Button yong_title_item_button;

	@ViewInject(id = R.id.data_listview)
	MyListView data_listview;
	
    /**
     * Not injected: initDate looks it up after the layout is set. The handler and the receiver
     * both use it, so it must exist before the receiver is registered.
     */
    EditText carnum_txt;

	@ViewInject(id = R.id.yongmeum_layout_all)
	RelativeLayout yongmeum_layout_all;

	@ViewInject(click = "btnQrItem", id = R.id.qrcode_btn)
	Button qrcode_btn;
	
	@ViewInject(click = "btnCodeItem", id = R.id.manual_btn)
	Button manual_btn;

	@ViewInject(id = R.id.show_bottom_data)
	LinearLayout show_bottom_data;
	
	
	
	public ArrayList<OpenMenu> lstOpenMenu = new ArrayList<OpenMenu>();
	private Z003ListGoToTableAdapter z003ListGoToTableAdapter = null;
	/**
	 * Holds the code most recently entered; while a 3048 reply is handled it holds the code that
	 * reply belongs to, and it is cleared after each reply.
	 */
	private String mlastCode = "";
	/**
	 * Empty means no lookup is running, and that decides whether a new code starts a lookup or
	 * waits in mPendingCodes.
	 */
	private String mlookupCode = ""; // the code being looked up
	// Codes scanned while a lookup runs, looked up in order once it ends.
	private ArrayList<String> mPendingCodes = new ArrayList<String>();
	MediaPlayer mp_success = null;
	MediaPlayer mp_fail = null;
	MediaPlayer mp_exceed = null;
	/**
	 * m_appcode and murldata come from the starting intent's extras; they are passed to every
	 * lookup and stamped on each result row.
	 */
	public  String m_appcode="";
	private String murldata="";
	private AsynOrderZ003Loader myAsynOrderZ003Loader=null;
	
	// 扫描返回数据并处理
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2045:
				try {
					// Example: while code A is looked up, scanning B appends B to mPendingCodes.
					// When A's reply clears mlookupCode, the check after the switch reposts B as
					// 2045.
					if (!mlookupCode.equals("")) {
						mPendingCodes.add(msg.obj.toString());
					} else {
						mlookupCode = msg.obj.toString();
						if(myAsynOrderZ003Loader==null)
							myAsynOrderZ003Loader = new AsynOrderZ003Loader(handler);
						myAsynOrderZ003Loader.getLotinfoListMethod(murldata,"pro_z003_info_1",m_appcode,msg.obj.toString(),"");
					}
					carnum_txt.setText("");
					carnum_txt.requestFocus();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			case 3048:
				// Keeps the code this reply belongs to, so each data row is tagged with it as
				// lastno before mlastCode is cleared further down.
				mlastCode = mlookupCode;
				mlookupCode = "";
				try {
					// The list is replaced even when the reply carries an error row, so the back
					// button's confirmation check also counts those rows.
					lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
					String strShowMeg="";
					for (int i = 0; i < lstOpenMenu.size(); i++) {
						OpenMenu openMenu = lstOpenMenu.get(i);
						// A row whose column is "msg", in any letter case, holds error text
						// instead of data; if several are present, the last one wins.
						if (openMenu.getCol().toLowerCase().equals("msg")) {
							strShowMeg= openMenu.getValue(); // 异常时候要显示的信息
						} else {
							openMenu.setAppcode(m_appcode);
							openMenu.setApptitle(yong_title_text_tv.getText().toString().trim());
							openMenu.setUrldata(murldata);
							openMenu.setLastno(mlastCode);
						}
					}
					// An empty message counts as success, including a "msg" row whose value is
					// empty.
					if (!strShowMeg.equals("")) {
						mlastCode = "";
					} else {
						show_bottom_data.setVisibility(View.VISIBLE);
					}
					carnum_txt.setText("");
					carnum_txt.requestFocus();

					if (strShowMeg.equals("")) {
						if (mp_success == null)
							mp_success = MediaPlayer.create(Info01AActivity.this, R.raw.success);
						mp_success.start();
						// Each success builds a new adapter rather than updating the old one; on
						// error the list view keeps its previous adapter.
						z003ListGoToTableAdapter = new Z003ListGoToTableAdapter(Info01AActivity.this, data_listview,lstOpenMenu);
						data_listview.setAdapter(z003ListGoToTableAdapter);
						carnum_txt.setText("");
						carnum_txt.requestFocus();
						mlastCode = "";
					} else {
						if (mp_fail == null)
							mp_fail = MediaPlayer.create(Info01AActivity.this, R.raw.fail);
						mp_fail.start();
						Toast.makeText(Info01AActivity.this,strShowMeg, Toast.LENGTH_LONG).show();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			// 4048 and 4050 are handled the same way: fail sound, both codes cleared, and the
			// bottom panel hidden. 4049 differs only in playing no sound and leaving the panel as
			// it is.
			case 4048:
				if (mp_fail == null)
					mp_fail = MediaPlayer.create(Info01AActivity.this, R.raw.fail);
				mp_fail.start();
				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				show_bottom_data.setVisibility(View.GONE);
				Toast.makeText(Info01AActivity.this, msg.obj.toString(),Toast.LENGTH_LONG).show();
				break;
			case 4050:
				if (mp_fail == null)
					mp_fail = MediaPlayer.create(Info01AActivity.this, R.raw.fail);
				mp_fail.start();
				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				show_bottom_data.setVisibility(View.GONE);
				Toast.makeText(Info01AActivity.this, msg.obj.toString(),Toast.LENGTH_LONG).show();
				break;
			case 4049:
				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(Info01AActivity.this, msg.obj.toString(),Toast.LENGTH_LONG).show();
				break;
			case 0:
				// A lookup answer with no result code (a FRAME code) ends the lookup too.
				mlookupCode = "";
				break;
			}
			// Runs after every message, 2045 included. A 2045 that starts or queues a lookup
			// leaves mlookupCode set, so one pending code is started per finished lookup. Message
			// codes not listed above leave mlookupCode unchanged and start nothing.
			if (mlookupCode.equals("") && mPendingCodes.size() > 0) {
				// Removing index 0 keeps the codes in the order they arrived.
				handler.sendMessage(handler.obtainMessage(2045, mPendingCodes.remove(0)));
			}
		}
	};
	
	/**
	 * ****************************************系统函数***********************************
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on while this scanning screen is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_z003_info01_list);
		this.initDate();
		// Registered after initDate, so carnum_txt is set before any broadcast can reach the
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
		carnum_txt=this.findViewById(R.id.carnum_txt);
		carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				boolean bRet = false;
				try {
					// Only an enter key event submits. Editor actions reported with a null event,
					// such as an IME action button, leave bRet false.
					if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
						if (!carnum_txt.getText().toString().trim()
								.equals("")) {
							mlastCode = carnum_txt.getText().toString().trim();
							final String scanCode = mlastCode;
							// The thread only posts message 2045; the lookup itself starts in the
							// handler on the UI thread.
							Thread lacalTread = new Thread() {
								@Override
								public void run() {
									Message msg = new Message();
									msg.what = 2045;
									msg.obj = scanCode;
									handler.sendMessage(msg);
								}
							};
							lacalTread.start();
							carnum_txt.setText("");
							carnum_txt.requestFocus();
							bRet = true;
						}
					}
				} catch (Exception ex) {
                    ex.printStackTrace();
				}
	
				return bRet;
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
		// Unregisters the receiver registered in onCreate and releases both players, keeping
		// whatever Common.releasePlayer returns.
		this.unregisterReceiver(receiver);
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		super.onDestroy();
	}

	// 注册广播接收信息
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// Puts the received text in the field and submits it just as the manual button does,
			// with a null view.
			if (intent.getAction().equals("GetQrCodeData")) {
				String strData = intent.getStringExtra("data");
				carnum_txt.setText(strData);
				btnCodeItem(null);
			} else if (intent.getAction().equals("updateActionOutQty")) {
				 String strDid = intent.getStringExtra("did");
				 String strData = intent.getStringExtra("data");
				 // Only the first row whose es_chr03 equals "did" gets the new es_chr09 value. The
				 // list is then redrawn with a fresh adapter even if no row matched.
				 for (int i = 0; i < lstOpenMenu.size(); i++) {
						OpenMenu openMenu = lstOpenMenu.get(i);
						if(openMenu.getEs_chr03().equals(strDid)){
							openMenu.setEs_chr09(strData);
							break;
						}
				 }
				 z003ListGoToTableAdapter = new Z003ListGoToTableAdapter(Info01AActivity.this, data_listview,lstOpenMenu);
				 data_listview.setAdapter(z003ListGoToTableAdapter);
			}
		}
	};
	
	public void registeredBroadcast() {
		// 注册广播接收信息
		IntentFilter filter = new IntentFilter();
		filter.addAction("GetQrCodeData");
		filter.addAction("updateActionOutQty");
		filter.setPriority(1);
		// From API 33 the receiver is registered as not exported, so other apps cannot deliver
		// these actions to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(receiver, filter);
		}
	}

	/**
	 * ****************************************自定义函数***********************************
	 */
	public void btnTitleBack(View view) {
		// Asks for confirmation only when rows are listed; with an empty list the screen closes at
		// once.
		if(lstOpenMenu !=null && lstOpenMenu.size() > 0){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("您确定要返回吗?");
			builder.setPositiveButton("返回", new DialogInterface.OnClickListener()  
		    {  
		        @Override  
		        public void onClick(DialogInterface dialog, int which)  
		        {  
		        	Info01AActivity.this.finish(); 
		        }  
		    }); 
			builder.setNegativeButton("继续", null);  
			AlertDialog alert = builder.create();
			alert.show();
		}else{
			finish();
		}
	}
	
	public void btnQrItem(View view) {
		// Started with startActivity, so no result comes back to this activity through
		// onActivityResult.
		Intent intent = new Intent(Info01AActivity.this,CaptureActivity.class);
		intent.putExtra("category", "back");
		startActivity(intent);
	}

	/**
	 * Unlike the enter key path, the field is not cleared here when it has text; the 2045 handler
	 * clears it.
	 */
	public void btnCodeItem(View view) {
		if (!carnum_txt.getText().toString().trim()
				.equals("")) {
			mlastCode = carnum_txt.getText().toString().trim();
			final String scanCode = mlastCode;
			Thread lacalTread = new Thread() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = 2045;
					msg.obj = scanCode;
					handler.sendMessage(msg);
				}
			};
			lacalTread.start();
		}else{
			carnum_txt.setText("");
			carnum_txt.requestFocus();
			Toast.makeText(this,"扫描拣货批次号码不能为空", Toast.LENGTH_LONG).show();
		}
		// Runs in both branches. The view may be null when called from the receiver, which works
		// because the window token is taken from carnum_txt.
		hideInputMethodManager(view);
	}
	
	
	
	 public void hideInputMethodManager(View view){
			 InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			 inputMethodManager.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
     }

	 
}
