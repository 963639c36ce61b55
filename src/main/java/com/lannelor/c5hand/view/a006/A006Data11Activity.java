/*
 * Runs a scan-and-weigh screen. Each code typed into carnum_txt or fed in by the QR receiver is
 * posted as message 2045 to the main-thread handler, which checks it against the codes already
 * taken, looks it up through AsynOrderA006Loader, and on a 3048 reply adds a row whose weight is
 * the scale reading minus the previous reading. Scale readings and Bluetooth link changes arrive
 * as broadcasts and update m_in_weight and the title button. Only one lookup runs at a time:
 * mlookupCode holds the code in flight, later codes wait in mPendingCodes, and each lookup reply
 * (3048, 4048 to 4050 or an unlisted what) clears mlookupCode so the next waiting code is sent.
 * The rows, selectCodeList and selectCodeList2 stay index-aligned with the newest entry at 0, and
 * saving sends all rows as one comma-joined string, resetting the screen on a 2000 reply.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderA006Loader;
import com.lannelor.c5hand.bean.DataZsLike;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.util.StringUtils;
import com.lannelor.c5hand.view.IndexActivity;
import com.lannelor.c5hand.view.YongApplication;
import com.lannelor.c5hand.view.adapter.ZsLikeListDataTableAdapter;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;
import com.lannelor.c5hand.view.photo.BigPhotoActivity;
import com.jq.ui.BtConfigActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class A006Data11Activity extends FinalActivity
{	
	@ViewInject(id = R.id.yongmeum_layout_all)
	RelativeLayout yongmeum_layout_all;		
	@ViewInject(click = "btnQrItem", id = R.id.qrcode_btn)
	Button qrcode_btn;	
	@ViewInject(click = "btnCodeItem", id = R.id.manual_btn)
	Button manual_btn;	
	@ViewInject(id = R.id.data_listview)
	ListView data_listview;	
	@ViewInject(id = R.id.show_text)
	TextView show_text;	 
	@ViewInject(click = "btnUpperDeleteItem", id = R.id.upperdelete_btn)
	Button upperdelete_btn;	
	@ViewInject(click = "btnDeletePageItem", id = R.id.deletenext_btn)
	Button deletenext_btn;		
	@ViewInject(id = R.id.count_text)
	TextView count_text;	
	@ViewInject(id = R.id.in_heavy_data)
	TextView in_heavy_data;	
	@ViewInject(click = "btnLoadHeavyItem", id = R.id.loadheavy_btn)
	Button loadheavy_btn;
	@ViewInject(click = "btnSavePrintItem", id = R.id.saveprint_btn)
	Button saveprint_btn;	
	@ViewInject(click = "btnConnectItem", id = R.id.yong_title_item_button)
	Button yong_title_item_button; 	//连接秤重蓝牙	
	@ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
	ImageButton yong_title_back_button;
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;	
	@ViewInject(click = "btnBigPhoto", id = R.id.in_ptpartold_img)
	ImageView in_ptpartold_img;	
	
	
	///////////////////////////////////////
	private AsynOrderA006Loader myAsynOrderA006Loader;	
	/**
	 * Found in initDate rather than injected; it is cleared and refocused after every scan
	 * attempt.
	 */
	EditText carnum_txt;		
	/**
	 * Rows shown in the list, newest at index 0; each row's datadata is "lotno##weight", which the
	 * delete and save paths split on "##".
	 */
	private ArrayList<DataZsLike> lstDataZsLike = null;
	private ZsLikeListDataTableAdapter zsLikeListDataTableAdapter = null;	
	/**
	 * Code that btnAddItem records; set from the input, replaced by mlookupCode when a 3048 reply
	 * arrives, and emptied whenever a code is rejected.
	 */
	private String mlastCode="";
	/**
	 * Empty means no lookup is in flight; while it is set, case 2045 queues new codes instead of
	 * starting another lookup.
	 */
	private String mlookupCode=""; // the code being looked up
	// Codes scanned while a lookup runs, looked up in order once it ends.
	private ArrayList<String> mPendingCodes = new ArrayList<String>();
	
	/**
	 * Created lazily on first use and handed to Common.releasePlayer in onDestroy.
	 */
	MediaPlayer mp_success = null;
	MediaPlayer mp_fail = null;	
	MediaPlayer mp_exceed = null;
	/**
	 * Picture address of the last accepted scan, empty when there is none; btnBigPhoto opens only
	 * a non-empty one.
	 */
	private String in_ptpartold_img_string="";
	
	///////////////////////////////////////
	public String m_appcode = "";
	private String  murldata = "";
	public String m_lotno = "";
	/**
	 * Net weight of the last accepted scan, already formatted; btnAddItem stores it in the row and
	 * adds it to m_all_weight.
	 */
	public String m_item_weight = "";
	/**
	 * Latest scale reading with leading zeros stripped; empty means no reading, and then every
	 * scan is dropped.
	 */
	private String  m_in_weight = "";
	/**
	 * Baseline reading: an item's weight is m_in_weight minus this, and it moves to the current
	 * reading after each accepted scan or on btnLoadHeavyItem.
	 */
	private String  m_in_weight_temp = "0";
	private float  m_all_weight = 0;	
	
	/**
	 * Static, so shared by every instance; reset in onCreate, on a 2000 reply and by
	 * btnDeletePageItem. selectCodeList holds scanned codes and selectCodeList2 lot numbers, in
	 * the same order as the rows.
	 */
	public static ArrayList<String> selectCodeList=null;
	public static ArrayList<String> selectCodeList2=null;
	
	/**
	 * Scanned codes and all loader replies arrive here by what code. After the switch, if no
	 * lookup is in flight, the oldest waiting code is posted again as 2045, so queued codes are
	 * looked up one at a time in arrival order.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{		
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what) 
			{
				case 2045:
					try
					{	
						// Without a scale reading the code is dropped with a toast, not queued.
						if(m_in_weight==null||m_in_weight.equals("")){
							Toast.makeText(A006Data11Activity.this, "重量异常", Toast.LENGTH_LONG).show(); //*** toast
						}else{
							// The stripped form is used only for the duplicate check; the raw code
							// is what gets queued or looked up.
							String mlastCode_new = msg.obj.toString().replace("A6@1028@"+Common.get(IndexActivity.myIndexActivity,"commonBlocId")+"@", "");
							// The raw code is queued unchanged, so when it is posted again it
							// passes through the weight and duplicate checks at that time.
							if (!mlookupCode.equals(""))
							{
								mPendingCodes.add(msg.obj.toString());
							}
							else if (selectCodeList.contains(mlastCode_new) ||selectCodeList2.contains(mlastCode_new)) 
							{	//扫过									
								// A duplicate gets no lookup, so no reply adds it again.
								mlastCode="";
							}
							else
							{
								// Marked in flight before the call, so any code scanned before the
								// reply lands in mPendingCodes.
								mlookupCode = msg.obj.toString();
								if(myAsynOrderA006Loader==null)
								{
									myAsynOrderA006Loader = new AsynOrderA006Loader(handler);
								}		
								// The reply comes back to this handler as 3048, or as 4048, 4049,
								// 4050 or another what on failure.
								myAsynOrderA006Loader.getLotinfoListMethod(murldata, "pro_get_scan_02", m_appcode, msg.obj.toString(),"");	
							}							
						}
						// The input is cleared in every branch, including dropped and queued
						// codes.
						carnum_txt.setText("");							
						carnum_txt.requestFocus();	
						
					} catch (Exception e) 
					{
						e.printStackTrace();
					}
				break;
	
				case 2000:					
					// Save succeeded: everything btnDeletePageItem resets is reset here too, and
					// the label returns to "提交保存" so the next save passes the check in
					// btnSavePrintItem.
					if (mp_success==null) mp_success=MediaPlayer.create(A006Data11Activity.this, R.raw.success);
					mp_success.start();
					saveprint_btn.setVisibility(View.INVISIBLE);
					saveprint_btn.setText("提交保存");
					
					count_text.setText("");
					m_all_weight = 0;
					m_in_weight_temp="0";
					m_in_weight = "";
					in_heavy_data.setText("");
					show_text.setText("");
					selectCodeList = new ArrayList<String>();
					selectCodeList2 = new ArrayList<String>();
					lstDataZsLike = new ArrayList<DataZsLike>();	
					zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(A006Data11Activity.this,data_listview, lstDataZsLike);
					data_listview.setAdapter(zsLikeListDataTableAdapter);
					
					Toast.makeText(A006Data11Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show(); //*** toast
					
					break;				
				case 2001:
					// Save failed: the rows are kept and the label is restored so the same rows
					// can be submitted again.
					if (mp_fail==null) mp_fail=MediaPlayer.create(A006Data11Activity.this, R.raw.fail);
					mp_fail.start();		
					saveprint_btn.setText("提交保存");
					Toast.makeText(A006Data11Activity.this, msg.obj.toString(),Toast.LENGTH_LONG).show(); //*** toast			
					break;					
				case 3048://扫描
					// Taking the code from mlookupCode ensures btnAddItem records the code this
					// reply belongs to, even if the input listener has since overwritten mlastCode
					// with a later scan.
					mlastCode = mlookupCode;
					mlookupCode = "";
					try
					{						
						// A non-empty value in the first element is a server message that rejects
						// the code; an empty one means the detail fields are filled.
						ArrayList<OpenMenu> lstOpenMenu=(ArrayList<OpenMenu>) msg.obj;		
						// Set to 0 when the weight check has already played the fail sound, so no
						// second sound or toast follows.
						int isMediaPlayer=1; //1：播放		
						String strShowMeg=lstOpenMenu.get(0).getValue();
						String strShowText = "";
						
						if(!strShowMeg.equals("")){
							strShowText = strShowMeg;
							mlastCode="";
						}else{
							strShowText += "供应商编号："+ lstOpenMenu.get(0).getEs_chr22()+ "\n";
							strShowText += "供应商名称："+ lstOpenMenu.get(0).getEs_chr23()+ "\n";
							strShowText += "采购单编号："+ lstOpenMenu.get(0).getEs_chr20()+ "\n";
							strShowText += "来源单据行："+ lstOpenMenu.get(0).getEs_chr21()+ "\n";
							strShowText += "型号编号："+ lstOpenMenu.get(0).getEs_chr08()+ "\n";
							strShowText += "型号名称："+ lstOpenMenu.get(0).getEs_chr09()+ "\n";
							strShowText += "表面名称："+ lstOpenMenu.get(0).getEs_chr03()+ "\n";
							strShowText += "支数："+ lstOpenMenu.get(0).getEs_chr06()+ "\n";
							strShowText += "长度："+ lstOpenMenu.get(0).getEs_chr07()+ "\n";
						
							// An empty baseline, left by btnLoadHeavyItem when no reading existed,
							// counts as 0.
							if(m_in_weight_temp.equals("")) m_in_weight_temp = "0";						
							// The readings are compared as strings; an unchanged reading means
							// nothing new was placed, so no row is added and the baseline stays,
							// though the lookup still ends.
							if(m_in_weight==null||m_in_weight.equals("")|| m_in_weight.equals(m_in_weight_temp)){	//重量未变 或 重量异常
								isMediaPlayer=0;
								if (mp_fail==null) mp_fail=MediaPlayer.create(A006Data11Activity.this, R.raw.fail);
								mp_fail.start();		
								Toast.makeText(A006Data11Activity.this, "要先放再扫",Toast.LENGTH_LONG).show(); //*** toast
							}else{
								// Example: baseline "0" and reading "25.30" give 25.3, shown as
								// "25.3", and the baseline becomes "25.30"; a next reading of
								// "50.8" then gives 25.5.
								float  v_item_weight = Float.parseFloat(m_in_weight) - Float.parseFloat(m_in_weight_temp);
								// Keeps at most two decimals and drops trailing zeros: 12.0
								// formats as "12" and 3.456 as "3.46".
								DecimalFormat  df  = new DecimalFormat("#########.##");							
								m_item_weight = df.format(v_item_weight);
								strShowText += "实重："+ m_item_weight + "KG" +"\n";	
								// Advancing the baseline makes the next item's weight the increase
								// over this one.
								m_in_weight_temp = m_in_weight;
								
								saveprint_btn.setVisibility(View.VISIBLE);
								
								m_lotno = lstOpenMenu.get(0).getEs_chr10();
								if(lstOpenMenu.get(0).getEs_chr11().equals("")){
									in_ptpartold_img.setVisibility(View.GONE);
									in_ptpartold_img_string="";
								} else {
									in_ptpartold_img.setVisibility(View.VISIBLE);
									in_ptpartold_img_string=lstOpenMenu.get(0).getEs_chr11();	
									ImageLoader.getInstance().displayImage(lstOpenMenu.get(0).getEs_chr11(), in_ptpartold_img,YongApplication.anim);
								}
								
								// Adds the row using the mlastCode, m_lotno and m_item_weight set
								// just above.
								btnAddItem(null);//自动添加
							}
						}
						
						show_text.setText(strShowText);
						carnum_txt.setText("");							
						carnum_txt.requestFocus();	
						
						if(isMediaPlayer==1){
							if(strShowMeg.equals("")){ //成功
								if (mp_success==null) mp_success=MediaPlayer.create(A006Data11Activity.this, R.raw.success);
								mp_success.start();
							} else { //失败
								if (mp_fail==null) mp_fail=MediaPlayer.create(A006Data11Activity.this, R.raw.fail);
								mp_fail.start();
							}
							Toast.makeText(A006Data11Activity.this, strShowMeg.equals("") ? "扫描成功" : strShowMeg,Toast.LENGTH_LONG).show(); //*** toast	
						}
					} catch (Exception e)
					{
						e.printStackTrace();
					}
					break;			
				// Cases 4048 and 4050 play the fail sound and 4049 does not; all three end the
				// lookup and clear mlastCode so waiting codes continue.
				case 4048:
					if (mp_fail==null) mp_fail=MediaPlayer.create(A006Data11Activity.this, R.raw.fail);
					mp_fail.start();		
					in_ptpartold_img.setVisibility(View.GONE);	
					in_ptpartold_img_string="";
					mlastCode="";				
					mlookupCode="";
					carnum_txt.setText("");							
					carnum_txt.requestFocus();							
					Toast.makeText(A006Data11Activity.this, msg.obj.toString(),Toast.LENGTH_LONG).show(); //*** toast	
							
					break;	
				case 4049:	
					in_ptpartold_img.setVisibility(View.GONE);	
					in_ptpartold_img_string="";
					mlastCode="";				
					mlookupCode="";
					carnum_txt.setText("");							
					carnum_txt.requestFocus();
					
					Toast.makeText(A006Data11Activity.this, msg.obj.toString(),Toast.LENGTH_LONG).show(); //*** toast	
					break;
				case 4050:
					if (mp_fail==null) mp_fail=MediaPlayer.create(A006Data11Activity.this, R.raw.fail);
					mp_fail.start();		
					in_ptpartold_img.setVisibility(View.GONE);	
					in_ptpartold_img_string="";
					mlastCode="";				
					mlookupCode="";
					carnum_txt.setText("");							
					carnum_txt.requestFocus();
					
					Toast.makeText(A006Data11Activity.this, msg.obj.toString(),Toast.LENGTH_LONG).show(); //*** toast	
					break;
				default:
					// A reply with what 0 (an empty list or a session code) ends the lookup too.
					mlookupCode = "";
					break;
			}
			// This also runs after case 2045 itself, so a code dropped for no weight or as a
			// duplicate still lets the next waiting code go out. sendMessage only enqueues, so
			// that code is handled after this call returns.
			if (mlookupCode.equals("") && mPendingCodes.size() > 0)
			{
				handler.sendMessage(handler.obtainMessage(2045, mPendingCodes.remove(0)));
			}
		}
	};	

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState); //先加载	
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_order_a006_11scan);
		
		// Reset here so a new screen does not start with codes left by an earlier instance of this
		// activity.
		selectCodeList = new ArrayList<String>();
		selectCodeList2 = new ArrayList<String>();
		
		initDate();		
		registeredBroadcast();
		
		try
		{
			// Any exception from these IndexActivity fields, a null instance included, is caught
			// below and leaves the title button as initDate set it.
			if(IndexActivity.myIndexActivity.btAdapter.isDiscovering()) {
				IndexActivity.myIndexActivity.btAdapter.cancelDiscovery();  
			}	
			
			// The button label carries the link state: btnConnectItem reads it to choose between
			// disconnecting and picking a device.
			if(IndexActivity.myIndexActivity.mChatService==null){
				yong_title_item_button.setText("连接秤重蓝牙");
				m_in_weight = "";
				in_heavy_data.setText("");
			} else{
				yong_title_item_button.setText("已连秤重蓝牙");
			}
			yong_title_item_button.setVisibility(View.VISIBLE);
		} catch (Exception e)
		{
			e.printStackTrace();
		}		
	}	
	
	private void initDate()
	{		
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		// Hidden here and shown again by onCreate once the link state has been read.
		yong_title_item_button.setVisibility(View.GONE);
		saveprint_btn.setVisibility(View.INVISIBLE);
		in_ptpartold_img.setVisibility(View.GONE);	
		
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null)
		{
			m_appcode = intent.getExtras().getString("appcode");
			murldata = intent.getExtras().getString("urldata");						
			yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));	
			intent.getExtras().clear();			
		}		
			
		carnum_txt = findViewById(R.id.carnum_txt);	
				
		carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{	
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
				{
					boolean result = false;
					// Only key events with Enter act; an editor action that arrives without a
					// KeyEvent returns false and sends nothing.
					if(event != null){
						try {
							if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {		
								if(!carnum_txt.getText().toString().trim().equals("")){
									// Input "1001" is swallowed while the title button is visible:
									// the box is cleared and no code is sent.
									if(carnum_txt.getText().toString().trim().equals("1001") && yong_title_item_button.getVisibility()==View.VISIBLE){
										
									} else {
										// The 3048 case later replaces this with the code it
										// actually looked up.
										mlastCode=carnum_txt.getText().toString().trim();
										final String v_code = mlastCode;
										// The message is sent from a worker thread, but the
										// handler belongs to this activity's main thread, so
										// handleMessage still runs on the UI thread. The code is
										// taken before the thread starts.
										Thread lacalTread = new Thread(){
											public void run(){
												Message msg = new Message();										
												msg.what = 2045;
												msg.obj = v_code;
												handler.sendMessage(msg);
											}
										};
										lacalTread.start();
									}
									carnum_txt.setText("");							
									carnum_txt.requestFocus();	
									result = true;
								}
							}
						} catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					return result;
				}
			});	
		
		if (lstDataZsLike == null||lstDataZsLike.size()==0)
		{
			
		}else{
			zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(A006Data11Activity.this,data_listview, lstDataZsLike);
			data_listview.setAdapter(zsLikeListDataTableAdapter);
		}
	}	

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		System.gc();
	}
	
	@Override
	protected void onDestroy()
	{
		// Pairs with the registration in onCreate.
		unregisterReceiver(receiver);
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		mp_exceed = Common.releasePlayer(mp_exceed);
		super.onDestroy();
	}
	
	/**
	 * Handles three actions: a scanned QR code, a change of scale link state, and a scale reading.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("GetQrCodeData")){ //扫描二维码返回
				String strData=intent.getStringExtra("data");
				// Goes through btnCodeItem, the same path as the manual button.
				carnum_txt.setText(strData);
				btnCodeItem(null);
			} else if(intent.getAction().equals("UpdateConnentBtWeighData")) { ////连接蓝牙状态
				try {					
					if(IndexActivity.myIndexActivity.mChatService==null){
						yong_title_item_button.setText("连接秤重蓝牙");
					} else{
						yong_title_item_button.setText("已连秤重蓝牙");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if(intent.getAction().equals("READ_BT_DATA_MESSAGE"))  {
				// At most three leading zeros are removed: "00012.5" and "0012.5" both become
				// "12.5", and "0000" becomes "0".
				String v_in_weight = intent.getStringExtra("data");
				if(v_in_weight.startsWith("000")){
					m_in_weight = v_in_weight.substring(3);
				} else if(v_in_weight.startsWith("00")){
					m_in_weight = v_in_weight.substring(2);
				} else if(v_in_weight.startsWith("0")) {
					m_in_weight = v_in_weight.substring(1);
				} else {
					m_in_weight = v_in_weight;
				}
				// The label changes only for a non-empty value, but an empty one, such as "000"
				// stripped to "", still blocks scans through m_in_weight.
				if(m_in_weight!=null&&!m_in_weight.equals("")){
					in_heavy_data.setText(m_in_weight+"KG");
				}				
			}
		}
	};
		
	public void registeredBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("GetQrCodeData");
		filter.addAction("UpdateConnentBtWeighData"); 
		filter.addAction("READ_BT_DATA_MESSAGE");
		filter.setPriority(1);
		// From API 33 the flag form is used; RECEIVER_NOT_EXPORTED keeps broadcasts from other
		// apps from reaching this receiver.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}
	
	// 追加点击事件
	public void btnTitleBack(View v)
	{
		// Confirmation is asked only when rows exist; otherwise the screen closes at once.
		if (lstDataZsLike == null||lstDataZsLike.size()==0){
			
		}else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("您确定要返回吗?");
			builder.setPositiveButton("返回",
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							finish();
						}
					});
			builder.setNegativeButton("继续", null);
			AlertDialog alert = builder.create();
			alert.show();
			return;
		}	
		
		finish();
	}	
		
	// 追加点击事件
	public void btnQrItem(View v)
	{	
		// The receiver's GetQrCodeData branch feeds a returned code into btnCodeItem.
		Intent intent = new Intent(this, CaptureActivity.class);
		intent.putExtra("category", "back");
		startActivity(intent);
		
	}	
	
	// 追加点击事件
	public void btnLocItem(View v)
	{	
		hideInputMethodManager(v);
		
		Intent intentLoc = new Intent();
		intentLoc = new Intent(this, LocMstrListActivity.class);
		intentLoc.putExtra("appcode", m_appcode);
		intentLoc.putExtra("urldata", murldata);
		startActivity(intentLoc);
	}		
	
	/**
	 * Same path as pressing Enter in the input; empty input gives a toast instead. The keyboard is
	 * hidden through carnum_txt's window, so a null view also works.
	 */
	public void btnCodeItem(View v)
	{	
		
		if (!carnum_txt.getText().toString().trim().equals(""))
		{					
			mlastCode=carnum_txt.getText().toString().trim();
			final String v_code = mlastCode;
			// The thread only posts the message; the handler runs it on the main thread.
			Thread lacalTread = new Thread(){
				public void run(){
					Message msg = new Message();										
					msg.what = 2045;
					msg.obj = v_code;
					handler.sendMessage(msg);
				}
			};
			lacalTread.start();
			
		} else {
			carnum_txt.setText("");							
			carnum_txt.requestFocus();	
			
			Toast.makeText(A006Data11Activity.this, "不能为空", Toast.LENGTH_LONG).show();
		}
		
		hideInputMethodManager(v);
	}	
			
	/**
	 * Needs a non-empty mlastCode. The row and both code lists are all inserted at index 0,
	 * keeping them aligned for btnUpperDeleteItem.
	 */
	public void btnAddItem(View v){
		
		if (!mlastCode.toString().trim().equals(""))
		{					
			if (lstDataZsLike == null||lstDataZsLike.size()<=0)
			{
				lstDataZsLike = new ArrayList<DataZsLike>();	
			}	
			
			DataZsLike model_DataZsLike = new DataZsLike();					
			model_DataZsLike.setDatadata(m_lotno+"##"+m_item_weight);			
			// The number is the size before insertion plus one and is not renumbered when rows are
			// removed.
			model_DataZsLike.setDatacontent((lstDataZsLike.size()+1)+". "+m_lotno + " - "+ m_item_weight + "KG");
			model_DataZsLike.setDatacount(0);
			
			lstDataZsLike.add(0,model_DataZsLike); //集合插入
			selectCodeList.add(0,mlastCode); 
			selectCodeList2.add(0,m_lotno); 
			
			if (lstDataZsLike == null||lstDataZsLike.size()<=0)
			{						
			}else{
				// A new adapter is built on every change rather than notifying the old one.
				zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(A006Data11Activity.this,data_listview, lstDataZsLike);
				data_listview.setAdapter(zsLikeListDataTableAdapter);	
			}	
			
			// The formatted net weight is parsed back and added; the total is a float formatted
			// with the same two-decimal pattern.
			m_all_weight = m_all_weight + Float.parseFloat(m_item_weight);
			DecimalFormat  df  = new DecimalFormat("#########.##");							
			String s_weight_count = df.format(m_all_weight);
			count_text.setText("合计包数:"+lstDataZsLike.size()+",重量:"+s_weight_count);
			
			saveprint_btn.setVisibility(View.VISIBLE);
			
		} else {
			
			Toast.makeText(A006Data11Activity.this, "条码不能为空", Toast.LENGTH_LONG).show();
		}
	}
		
	/**
	 * Removes index 0 of all three lists, the most recently added entry. Example: a row whose data
	 * is "L77##25.5" takes 25.5 off the total.
	 */
	public void btnUpperDeleteItem(View v){	
		if(lstDataZsLike!=null&&lstDataZsLike.size()>0) {
			DataZsLike model_DataZsLike = lstDataZsLike.get(0);			
			lstDataZsLike.remove(0);
			selectCodeList.remove(0);
			selectCodeList2.remove(0);
			zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(A006Data11Activity.this,data_listview, lstDataZsLike);
			data_listview.setAdapter(zsLikeListDataTableAdapter);	
			
			m_all_weight = m_all_weight - Float.parseFloat(model_DataZsLike.getDatadata().split("##")[1]);
			DecimalFormat  df  = new DecimalFormat("#########.##");							
			String s_weight_count = df.format(m_all_weight);
			count_text.setText("合计包数:"+lstDataZsLike.size()+",重量:"+s_weight_count);
		}
		
		if (lstDataZsLike == null||lstDataZsLike.size()<=0){
			saveprint_btn.setVisibility(View.INVISIBLE);
		} else {
			saveprint_btn.setVisibility(View.VISIBLE);
		}
	}	
	
	/**
	 * Clears the rows and resets the weights and the baseline to "0"; a lookup in flight and the
	 * waiting codes are left as they are.
	 */
	public void btnDeletePageItem(View v){	
		lstDataZsLike = new ArrayList<DataZsLike>();	
		zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(A006Data11Activity.this,data_listview, lstDataZsLike);
		data_listview.setAdapter(zsLikeListDataTableAdapter);
		count_text.setText("");
		m_all_weight = 0;
		m_in_weight_temp="0";
		m_in_weight = "";
		in_heavy_data.setText("");
		show_text.setText("");
		selectCodeList = new ArrayList<String>();
		selectCodeList2 = new ArrayList<String>();
		
		saveprint_btn.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Tare: the current reading becomes the baseline, so the next item is weighed against it; with
	 * no reading the baseline becomes "", which the 3048 case treats as 0.
	 */
	public void btnLoadHeavyItem(View v){	
		m_in_weight_temp =m_in_weight;
		Toast.makeText(A006Data11Activity.this, "初始重量成功", Toast.LENGTH_LONG).show();
	}
	
	public void btnSavePrintItem(View v){		
		
		if (lstDataZsLike == null||lstDataZsLike.size()<=0){
			Toast.makeText(A006Data11Activity.this, "请先添加数据", Toast.LENGTH_LONG).show();
			return;
		}	
		
		// The label works as a guard: while it reads "提交保存中." further taps do nothing, until a
		// 2000 or 2001 reply restores it.
		if (saveprint_btn.getText().toString().trim().equals("提交保存")) {
			saveprint_btn.setText("提交保存中.");
			
			
			String in_all_data = "";
			for (int i = 0; i < lstDataZsLike.size(); i++)
			{				
					DataZsLike  model_DataZsLike=lstDataZsLike.get(i);
					// Example: rows "L2##3.1" and "L1##25.5" build ",L2-3.1,L1-25.5", and the
					// leading comma is cut below, newest row first.
					in_all_data=in_all_data+","+model_DataZsLike.getDatadata().split("##")[0]+"-"+model_DataZsLike.getDatadata().split("##")[1];
			}
			if(!in_all_data.equals("")){
				in_all_data=in_all_data.substring(1);
			}
			
			if(myAsynOrderA006Loader==null){
				myAsynOrderA006Loader = new AsynOrderA006Loader(handler);
			}	
			//直接提交
			myAsynOrderA006Loader.addCommonSaveDataAction(murldata,m_appcode, in_all_data);
		}
	}
	
	//隐藏软键盘
	public void hideInputMethodManager(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
	}	
	
	/**
	 * The label decides: anything but "连接秤重蓝牙" is taken as connected and offers to disconnect.
	 */
	public void btnConnectItem(View v)
	{	
		try {
			if (!yong_title_item_button.getText().toString().equals("连接秤重蓝牙")) { //已连接
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("您确定要断开连接吗?");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								// The label itself changes only when an UpdateConnentBtWeighData
								// broadcast arrives.
								Intent intent8 = new Intent("COMMON_BT_ADDR_CLOSE");
								sendBroadcast(intent8);
							}
						});
				builder.setNegativeButton("取消", null);
				AlertDialog alert = builder.create();
				alert.show();				
			} else {						
				Intent intent = new Intent(this, BtConfigActivity.class);	
				// Request code 1 is the one onActivityResult acts on.
				startActivityForResult(intent, 1);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);
			// A cancelled pick or any other request code sends nothing.
			if(requestCode == 1 && resultCode == RESULT_OK)  {	
				String btDeviceString = data.getStringExtra("Bluetooth Device Adrress");
				Intent intent8 = new Intent("COMMON_BT_ADDR_OPEN");
				intent8.putExtra("data", btDeviceString);
				sendBroadcast(intent8);			
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}	
	 
	public void btnBigPhoto(View v)
	{
		// Opens the full picture only when the last accepted scan supplied an address.
		if(StringUtils.isNotEmpty(in_ptpartold_img_string)){
			Intent intent = new Intent(this,BigPhotoActivity.class);
			intent.putExtra("photourl",in_ptpartold_img_string);
			startActivity(intent);		
		}
	}
	
}
