/*
 * Runs a scan screen that looks up an order from a scanned or typed code, lists its lots and then
 * submits the order. Codes come from the input's Enter key, the manual button or a "GetQrCodeData"
 * broadcast. Each one is posted as message 2045 to a single handler on the main thread. That
 * handler starts at most one lookup at a time and queues any code that arrives while one is
 * running. Lookup and submit replies come back to the same handler as message codes, which fill or
 * clear the list, show or hide the submit button and play sounds.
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
import com.lannelor.c5hand.view.adapter.ZsLikeListDataTableAdapter;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class A006Data20Activity extends FinalActivity {

	@ViewInject(id=R.id.yong_title_back_button,click="btnTitleBack")
	ImageButton yong_title_back_button;
	
	@ViewInject(id=R.id.yong_title_text_tv)
	TextView yong_title_text_tv;

	@ViewInject(id=R.id.yong_title_item_button)
	Button yong_title_item_button;
	
	@ViewInject(id=R.id.data_listview)
	ListView data_listview;
	
	@ViewInject(id=R.id.manual_btn,click="btnCodeItem")
	Button manual_btn;
	
	@ViewInject(id=R.id.qrcode_btn,click="btnQrItem")
	Button qrcode_btn;
	
	@ViewInject(id=R.id.nextdata_btn,click="btnNextItem")
	Button nextdata_btn;
	
	/**
	 * Not injected: initDate looks it up, and that must happen before the listener, the buttons or
	 * the handler touch it.
	 */
	EditText carnum_txt;              /** 条码                  **/
	@ViewInject(id=R.id.show_text)
	TextView show_text;
	
	private AsynOrderA006Loader myAsynOrderA006Loader;
	
	private ArrayList<DataZsLike> lstDataZsLike=null;/** list数据集合 **/
	private ZsLikeListDataTableAdapter zsLikeListDataTableAdapter=null;/** list适配器 **/
	private String mlastCode="";                     /** 条码临时存放 **/
	/**
	 * Non-empty while a lookup is in flight; cases 3048, 4048, 4049, 4050 and any unlisted code
	 * clear it.
	 */
	private String mlookupCode = ""; // the code being looked up
	// Codes scanned while a lookup runs, looked up in order once it ends.
	private ArrayList<String> mPendingCodes = new ArrayList<String>();
	
	MediaPlayer mp_success = null;
	MediaPlayer mp_fail = null;
	MediaPlayer mp_exceed = null;
	
	public String m_appcode = "";     /** app编号**/           
	
	private String murldata="";       /** URL**/      
	private String m_lot_no="";       /** 记录扫描条码 **/  
	/**
	 * Order id taken from the first row of the last successful lookup and passed to the submit
	 * call.
	 */
	private String m_nbrid="";        /** 订单ID **/
	
	/**
	 * Weight and quantity of the current row; case 3048 sets them along with m_lot_no just before
	 * each btnAddItem call.
	 */
	public String m_lot_weight = "";  /** 重量 **/               
	public String m_lot_qty = "";     /** 支数 **/                           
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 保持屏幕长亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_order_a006_20scan);
		initDate();
		registeredBroadcast();  //注册广播
	}

	/** 初始化数据**/
	private void initDate(){
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		nextdata_btn.setVisibility(View.GONE);
		/** 接收Intent传值      **/
		Intent intent = this.getIntent();
		// With no extras, appcode, URL and title keep their empty defaults.
		if (intent == null || intent.getExtras() == null) {
		} else {
			m_appcode = intent.getExtras().getString("appcode");
			
			murldata = intent.getExtras().getString("urldata");
			
			yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
			intent.getExtras().clear();     
		}
		carnum_txt =findViewById(R.id.carnum_txt);
		/**绑定carnum输入框监听事件**/
		carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				/**检验是否触发Enter按钮 True:已触发 **/
				boolean cmdResult=false;
				try {
					// event is null for an editor action sent without a key event; the method then
					// returns false and leaves the action unconsumed.
					if (event!=null&&event.getKeyCode() == KeyEvent.KEYCODE_ENTER && !carnum_txt.getText().toString().trim().equals("")) {
						// While the title item button is visible, the code "1001" is consumed and
						// cleared without starting a lookup.
						if (carnum_txt.getText().toString().trim().equals("1001")&&yong_title_item_button.getVisibility() == View.VISIBLE) {
							carnum_txt.setText("");
							carnum_txt.requestFocus();
							cmdResult=true;
							return cmdResult;
						}
						mlastCode = carnum_txt.getText().toString().trim();
						// The thread sends the value captured here, so a newer code entered
						// before it runs does not replace it.
						final String scanCode = mlastCode;
						// The message is sent from a worker thread but handled on the main thread,
						// so every change to lookup state happens there.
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
						cmdResult=true;
					}
				} catch (Exception ex) {
					ex.printStackTrace();					
				}
				return cmdResult;
			}
		});
		/** 绑定data_listview集合 **/
		if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
			zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(this,
					data_listview, lstDataZsLike);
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
		// Pairs with the registration made in onCreate; each player field takes the value returned
		// by Common.releasePlayer.
		unregisterReceiver(receiver);//注销广播
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		mp_exceed = Common.releasePlayer(mp_exceed);
		super.onDestroy();
	}
	/**注册广播**/
	public void registeredBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("GetQrCodeData");     // 条码扫描后回调
		filter.addAction("SelectLikeLocData");
		filter.setPriority(1);
		// From API 33 a runtime receiver must declare its export mode; NOT_EXPORTED keeps other
		// apps' broadcasts out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	/** Back回调 **/
	public void btnTitleBack(View v) {
		// Asks for confirmation only when rows have been listed; with an empty or null list it
		// closes at once.
		if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
			/** 询问框 **/
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("您确定要返回吗?");
			builder.setPositiveButton("返回",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {										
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
	
	/** 二维码扫描 **/
	public void btnQrItem(View v) {
		Intent intent = new Intent(this, CaptureActivity.class);
		intent.putExtra("category", "back");
		startActivity(intent);
	}
	
	/** 手动输入回调   **/
	public void btnCodeItem(View v) {
		// Same path as the Enter key but without the "1001" rule; handler case 2045 clears the
		// input afterwards.
		if (!carnum_txt.getText().toString().trim().equals("")) {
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
			
		} else {
			carnum_txt.setText("");
			carnum_txt.requestFocus();
			Toast.makeText(this, "不能为空", Toast.LENGTH_LONG).show();
		}
		// Uses the input's window token rather than v, so v may be null, as it is when the
		// receiver calls this method.
		hideInputMethodManager(v);
	}
	
	/** 添加单号处理 **/
	public void btnAddItem(View v) {
		// Needs mlastCode set; case 3048 restores it from mlookupCode before adding rows.
		if(!mlastCode.toString().trim().equals("")){
			/** 添加数据 **/
			if(lstDataZsLike==null||lstDataZsLike.size()<=0){
				lstDataZsLike = new ArrayList<DataZsLike>();
			}
			DataZsLike model_DataZsLike = new DataZsLike();
			model_DataZsLike.setDatadata("");
			
			// Rows are numbered by count before insertion: with two rows already listed, lot L1
			// weighing 12 with 3 pieces gives "3. L1 - 12KG - 3支".
			model_DataZsLike.setDatacontent((lstDataZsLike.size()+1)+". "+m_lot_no+" - "+m_lot_weight+"KG - "+m_lot_qty+"支");
			model_DataZsLike.setDatacount(0);
			
			// Prepended, so the newest row is shown first while its number is the highest.
			lstDataZsLike.add(0, model_DataZsLike);
			if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
				zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(this,
						data_listview, lstDataZsLike);
				data_listview.setAdapter(zsLikeListDataTableAdapter);
			}
		}else{
			Toast.makeText(this, "条码不能为空", Toast.LENGTH_LONG).show();
		}
	}
	
	/** 提交出库单 **/
	public void btnNextItem(View v){
		if(lstDataZsLike!=null&&lstDataZsLike.size()>0){
			// The button text doubles as a guard: after the first tap it reads "确认出货中.", so
			// further taps do nothing until handler case 2000 or 2001 restores it.
			if(nextdata_btn.getText().toString().trim().equals("确认出货")){
				nextdata_btn.setText("确认出货中.");
				if(myAsynOrderA006Loader==null){
					myAsynOrderA006Loader = new AsynOrderA006Loader(handler);
				}
				myAsynOrderA006Loader.addCommonSaveDataAction(murldata,m_appcode,m_nbrid);
			}
		}else{
			Toast.makeText(this, "请先扫条码", Toast.LENGTH_LONG).show();
		}		
	}
	
	/**
	 * 隐藏软键盘
	 */
	public void hideInputMethodManager(View v) {
		InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
	}
	
	/** 系统广播接收 **/
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only this action is acted on; the scanned text goes through the manual-entry path.
			if (intent.getAction().equals("GetQrCodeData")) {
				String strData = intent.getStringExtra("data");               
				carnum_txt.setText(strData);
				btnCodeItem(null);
			}

		}
	};
	
	/**
	 * 消息接收
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Submit failed: the listed rows stay and the button text is restored so the user can
			// submit again.
			case 2001:
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(A006Data20Activity.this,			              
							R.raw.fail);
				}				
				mp_fail.start();
				/** 失败时保留出货按钮和已扫描数据 **/
				nextdata_btn.setText("确认出货");
				Toast.makeText(A006Data20Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 2045:
				try {
					// mlastCode tracks the newest code even when that code is only queued.
					mlastCode = msg.obj.toString();
					// A lookup is already running, so the code waits in the queue and is looked up
					// after it ends.
					if (!mlookupCode.equals("")) {
						mPendingCodes.add(msg.obj.toString());
					} else {
						mlookupCode = msg.obj.toString();
						if (myAsynOrderA006Loader == null) {
							myAsynOrderA006Loader = new AsynOrderA006Loader(handler);
						}
						myAsynOrderA006Loader.getLotinfoListMethod(murldata,"pro_get_scan_05", m_appcode,msg.obj.toString(),"");
					}
					
					carnum_txt.setText("");
					carnum_txt.requestFocus();	
				} catch (final Exception e) {
					e.printStackTrace();
				}
				break;
			// Submit succeeded: clears the rows, the lot, the info text and the button, ready for
			// the next order.
			case 2000:
				if (mp_success == null) {
					mp_success = MediaPlayer.create(A006Data20Activity.this,
							R.raw.success);
				}
				mp_success.start();
				nextdata_btn.setVisibility(View.GONE);
				nextdata_btn.setText("确认出货");
				mlastCode =""; 
				m_lot_no="";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				show_text.setText("");
				lstDataZsLike = new ArrayList<DataZsLike>();
				zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(A006Data20Activity.this, data_listview,
								lstDataZsLike);
				data_listview.setAdapter(zsLikeListDataTableAdapter);
				Toast.makeText(A006Data20Activity.this,msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 3048:
				// Lookup state is freed before the try, so even if parsing throws (for example on
				// an empty list at get(0)) the queue still moves on.
				mlastCode = mlookupCode;
				mlookupCode = "";
				try {
					// Each lookup replaces the rows of the one before instead of adding to them.
					lstDataZsLike = new ArrayList<DataZsLike>();
					zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(A006Data20Activity.this, data_listview,
									lstDataZsLike);
					data_listview.setAdapter(zsLikeListDataTableAdapter);
 					/** 更新页面信息显示 **/
 					String strShowText="";
 					ArrayList<OpenMenu> lstOpenMenu=(ArrayList<OpenMenu>)msg.obj;
 					String strShowMeg=lstOpenMenu.get(0).getValue(); 
 					// An empty value in the first row means success; any other value is a message
 					// to show in place of order details.
 					if(strShowMeg.equals("")){ 
 						m_nbrid = lstOpenMenu.get(0).getEs_chr01();
 						strShowText+="订单编号："+lstOpenMenu.get(0).getEs_chr01()+"\n";
 						strShowText+="订单日期："+lstOpenMenu.get(0).getEs_chr02()+"\n";
 						/** 循环明细 **/ 
 						for(int i=0;i<lstOpenMenu.size();i++){
 							m_lot_no = lstOpenMenu.get(i).getEs_chr03();
 							m_lot_weight = lstOpenMenu.get(i).getEs_chr04();
 							m_lot_qty = lstOpenMenu.get(i).getEs_chr05();
 							
 							btnAddItem(null);
 						}	
 						nextdata_btn.setVisibility(View.VISIBLE);
 					}else{
 						// On failure mlastCode is cleared, so a later btnAddItem call without a
 						// new lookup shows the empty-code toast.
 						strShowText = strShowMeg;
 						mlastCode = "";
 						nextdata_btn.setVisibility(View.GONE);
 					}
 					
 					show_text.setText(strShowText);
 					carnum_txt.setText("");
 					carnum_txt.requestFocus();	
 					
 					
 					// 播放成功或失败提示音
 					if(strShowMeg.equals("")){
 						if (mp_success == null) {
 							mp_success = MediaPlayer.create(A006Data20Activity.this,R.raw.success);
 						}				
 						mp_success.start();
 						Toast.makeText(A006Data20Activity.this,"扫描成功", Toast.LENGTH_LONG).show();
 					}else{
 						if (mp_fail == null) {
 							mp_fail = MediaPlayer.create(A006Data20Activity.this,R.raw.fail);
 						}				
 						mp_fail.start();
 					}
				} catch (final Exception e) {
					e.printStackTrace();
				}
				break;
			// Cases 4048 and 4050 play the fail sound and reset everything; 4049 resets the same
			// way but stays silent.
			case 4048:
				nextdata_btn.setVisibility(View.GONE);
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(A006Data20Activity.this,			              
							R.raw.fail);
				}				
				mp_fail.start();
				mlastCode ="";  
				mlookupCode = "";
				m_lot_no="";
				carnum_txt.setText("");
				carnum_txt.requestFocus();				
				lstDataZsLike = new ArrayList<DataZsLike>();
				zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(A006Data20Activity.this, data_listview,
								lstDataZsLike);
				data_listview.setAdapter(zsLikeListDataTableAdapter);
				Toast.makeText(A006Data20Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 4049:
				nextdata_btn.setVisibility(View.GONE);
				mlastCode =""; 
				mlookupCode = "";
				m_lot_no="";
				carnum_txt.setText("");
				carnum_txt.requestFocus();				
				lstDataZsLike = new ArrayList<DataZsLike>();
				zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(A006Data20Activity.this, data_listview,
								lstDataZsLike);
				data_listview.setAdapter(zsLikeListDataTableAdapter);
				
				Toast.makeText(A006Data20Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 4050:
				nextdata_btn.setVisibility(View.GONE);
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(A006Data20Activity.this,			              
							R.raw.fail);
				}				
				mp_fail.start();
				mlastCode ="";  
				mlookupCode = "";
				m_lot_no="";
				carnum_txt.setText("");
				carnum_txt.requestFocus();				
				lstDataZsLike = new ArrayList<DataZsLike>();
				zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(A006Data20Activity.this, data_listview,
								lstDataZsLike);
				data_listview.setAdapter(zsLikeListDataTableAdapter);
				Toast.makeText(A006Data20Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			default:
				// A reply with what 0 (an empty list or a session code) ends the lookup too.
				mlookupCode = "";
				break;
			}
			// Dequeues one waiting code for each message handled once no lookup is running. If A,
			// B and C arrive together, A is looked up while B and C wait. A's 3048 reply sends B,
			// whose 2045 sets mlookupCode again, so C waits for B's reply.
			if (mlookupCode.equals("") && mPendingCodes.size() > 0) {
				handler.sendMessage(handler.obtainMessage(2045, mPendingCodes.remove(0)));
			}
		}
	};
}
