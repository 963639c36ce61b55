/*
 * Drives a handheld screen that looks up scanned or typed codes one at a time, lists the returned
 * rows, submits the selected rows with a machine code and print count, and prints labels from the
 * reply on a Bluetooth printer. Codes arrive through the editor's Enter key, the manual button or
 * a GetQrCodeData2 broadcast, and each is posted to handler as message 2045. The handler starts a
 * lookup on AsynOrderChuangLiLoader unless one is already running, in which case it queues the
 * code. Every loader reply comes back to the same handler, and the message's what-code picks the
 * branch. The title button's label also records whether the printer is connected, and both
 * btnPrintItem and btnConnectItem read it.
 */
package com.lannelor.c5hand.view.chuangli.scene;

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
import com.lannelor.c5hand.asyn.AsynOrderChuangLiLoader;
import com.lannelor.c5hand.bean.DataZsLike;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.ui.MyListView;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.IndexActivity;
import com.lannelor.c5hand.view.adapter.ZsLikeListSelectTableAdapter;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;
import com.jq.printer.Printer_define.ALIGN;
import com.jq.printer.Printer_define.FONT_ID;
import com.jq.printer.jpl.Barcode.BAR_ROTATE;
import com.jq.printer.jpl.Barcode.BAR_UNIT;
import com.jq.printer.jpl.JPL;
import com.jq.printer.jpl.JPL.ROTATE;
import com.jq.printer.jpl.Page;
import com.jq.printer.jpl.Text.TEXT_ENLARGE;
import com.jq.ui.BtConfigActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * View fields marked ViewInject are bound by FinalActivity, and their click names point to the
 * public btn methods below. The lookup state (mlookupCode, mPendingCodes, mlastCode) is read and
 * written only on the UI thread, from handler and the listeners.
 */
public class SceneData0901Activity extends FinalActivity {
	@ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack")
	ImageButton yong_title_back_button;
	
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	
	@ViewInject(id = R.id.yong_title_item_button, click = "btnConnectItem")
	Button yong_title_item_button;
	
	@ViewInject(id = R.id.data_listview)
	MyListView data_listview;
	
	@ViewInject(id = R.id.qrcode_btn, click = "btnQrItem")
	Button qrcode_btn;
	
	@ViewInject(id = R.id.manual_btn, click = "btnCodeItem")
	Button manual_btn;
	
	@ViewInject(id = R.id.in_printnum_data)
	EditText in_printnum_data;
	
	@ViewInject(id = R.id.show_bottom_data)
	LinearLayout show_bottom_data;
	
	@ViewInject(id = R.id.print_btn, click = "btnPrintItem")
	Button print_btn;

	@ViewInject(id = R.id.yongmeum_layout_all)
	RelativeLayout yongmeum_layout_all;
	

	//声明所有ListView集合
	public ArrayList<DataZsLike> lstDataZsLike = null;
	/**
	 * Built only once the list has rows, so it stays null until the first lookup succeeds;
	 * btnAddItem replaces it with a new adapter each time a row is added.
	 */
	private ZsLikeListSelectTableAdapter zsLikeListSelectTableAdapter = null;

	/**
	 * Found with findViewById in initDate, not injected; hideInputMethodManager and the lookup
	 * cases all rely on it being set there.
	 */
	EditText carnum_txt;
	
	/**
	 * Created lazily by the first lookup or print and then reused; it is built with handler, so
	 * every reply it sends lands in handleMessage.
	 */
	private AsynOrderChuangLiLoader myAsynOrderChuangLiLoader;
	
	//最后一次输入得编码
	private String mlastCode = "";
	/**
	 * Non-empty while a lookup is in flight, which makes 2045 queue new codes; cases 3048, 4048,
	 * 4049, 4050 and default clear it, and the others leave it as is.
	 */
	private String mlookupCode = ""; // the code being looked up
	// Codes scanned while a lookup runs, looked up in order once it ends.
	private ArrayList<String> mPendingCodes = new ArrayList<String>();

	/**
	 * Filled from es_chr01 of each successful lookup row just before btnAddItem copies it into a
	 * list entry as both id and data.
	 */
	private String mlastID = "";
	/**
	 * Display text for that row, made of es_chr01, es_chr02 and es_chr03 joined with spaces.
	 */
	private String mlastData = "";
	
	/**
	 * Taken from the urldata extra and passed as the first argument to every loader call.
	 */
	private String murldata = "";
	
	//打印拌料机编码
	private String mwono1 = "";
	
	//原料理
	private String in_doc_from_nbr = "";
	
	//声音
	MediaPlayer mp_success = null;
	/**
	 * Like mp_success, created on first use and released in onDestroy.
	 */
	MediaPlayer mp_fail = null;
	MediaPlayer mp_exceed = null;
	/**
	 * Taken from the appcode extra and sent with every lookup and save.
	 */
	public String m_appcode = "";
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initDate, which looks up carnum_txt in it and writes to
		// the injected views.
		super.onCreate(savedInstanceState);
		
		// 设置手机常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.activity_chuangli_scene_data0901);
		
		// Created before initDate, so the adapter branch there sees an empty list and skips.
		lstDataZsLike = new ArrayList<DataZsLike>();
		
		// Reads the launch extras and wires the editor before the receiver can push scanned text
		// into carnum_txt.
		initDate();
		
		// 注册广播
		registeredBroadcast();
		
		//连接默认打印机
		try {
			//取消其他设备的搜索
			if (IndexActivity.myIndexActivity.btAdapter.isDiscovering()) {
				// Stops any Bluetooth scan, then sets the label from the adapter and printer
				// state; if the shared index screen is absent, the exception is caught and the
				// label keeps the value initDate gave it.
				IndexActivity.myIndexActivity.btAdapter.cancelDiscovery();
			}
			if (!IndexActivity.myIndexActivity.btAdapter.isEnabled()) {
				yong_title_item_button.setText("连接打印机");
			}else{
				if (!IndexActivity.myIndexActivity.printer.isOpen) {
					yong_title_item_button.setText("连接打印机");
				}else{
					yong_title_item_button.setText("已连打印机");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initDate() {
		
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		
		
		yong_title_item_button.setText("连接打印机");
		yong_title_item_button.setVisibility(View.VISIBLE);

		//打开应用程序传过来的参数值
		Intent intent = this.getIntent();
		// Extras absent leave the defaults, so mwono1 stays empty and btnPrintItem refuses to
		// print.
		if (intent != null && intent.getExtras() != null) {
			
			m_appcode = intent.getExtras().getString("appcode");
			murldata = intent.getExtras().getString("urldata");
			
			//打印拌料机编码
			mwono1 = intent.getExtras().getString("wono1");
			
			//原料理
			in_doc_from_nbr = intent.getExtras().getString("indocfromnbr");
			
			yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
			intent.getExtras().clear();
		}
		
		// The print count starts at one copy.
		in_printnum_data.setText("1");
		
		carnum_txt = findViewById(R.id.carnum_txt);
		carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				boolean flag = false;

				try {
					// Reacts only when a real Enter key event is delivered, as from a hardware key
					// or scanner; an IME action with a null event returns false and leaves the
					// text in place.
					if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
						// 判断用户是否点击了“完成”按钮
						// 获取输入框的内容
						if (!carnum_txt.getText().toString().trim().equals("")) {
							
							mlastCode = carnum_txt.getText().toString().trim();

							// Sending through the handler runs the lookup on the UI thread, where
							// the handler was created. msg.obj is the code taken when the thread
							// is created, not when it runs.
							final String scannedCode = mlastCode;
							Thread lacalTread = new Thread() {
								@Override
								public void run() {
									Message msg = new Message();
									msg.what = 2045;
									msg.obj = scannedCode;
									handler.sendMessage(msg);
								}
							};
							lacalTread.start();
							
							// The box is cleared at once so the next scan starts empty while the
							// lookup runs.
							carnum_txt.setText("");
							carnum_txt.requestFocus();

							// Returning true consumes the Enter key so it is not handled again.
							flag = true;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return flag;
			}
		});
		

		if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
			zsLikeListSelectTableAdapter = new ZsLikeListSelectTableAdapter(SceneData0901Activity.this,data_listview, lstDataZsLike);
			data_listview.setAdapter(zsLikeListSelectTableAdapter);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only asks the VM for a collection; no screen state changes here.
		System.gc();
	}

	@Override
	protected void onDestroy() {
		// 注销广播接收器
		unregisterReceiver(receiver);
		// Each player is replaced by what Common.releasePlayer returns, so later lazy checks see
		// that value.
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		mp_exceed = Common.releasePlayer(mp_exceed);
		super.onDestroy();
	}

	// 注册广播接收器
	public void registeredBroadcast() {
		// 监听扫描二维码结果，显示查询结果
		IntentFilter filter = new IntentFilter();
		filter.addAction("GetQrCodeData2");
		filter.addAction("UpdateConnentPrintData");
		filter.setPriority(1);
		// From Android 13 on, the flag keeps the receiver from being reached by other apps'
		// broadcasts.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	// 扫描二维码
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Scanned text is put into the box and sent through the same path as the manual
			// button, so it also joins the lookup queue.
			if (intent.getAction().equals("GetQrCodeData2")) {
				
				String strData = intent.getStringExtra("data");

				carnum_txt.setText(strData);
				
				btnCodeItem(null);
			}else if (intent.getAction().equals("UpdateConnentPrintData")) {
				// Rebuilds the title label from the printer's state with the same rules as
				// onCreate.
				try {
					//取消其他设备的搜索
					if (IndexActivity.myIndexActivity.btAdapter.isDiscovering()) {
						IndexActivity.myIndexActivity.btAdapter.cancelDiscovery();
					}
					if (!IndexActivity.myIndexActivity.btAdapter.isEnabled()) {
						yong_title_item_button.setText("连接打印机");
					}else{
						if (!IndexActivity.myIndexActivity.printer.isOpen) {
							yong_title_item_button.setText("连接打印机");
						}else{
							yong_title_item_button.setText("已连打印机");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}			
			}
		}
	};

	// 返回上一个页面
	public void btnTitleBack(View v) {
		
		// Asks for confirmation only when rows have been collected, since leaving drops them.
		if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("您确定要返回吗?");
			builder.setPositiveButton("返回",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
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

	// 二维码扫描
	public void btnQrItem(View v) {
		// Opens the scanner screen with category back2; scanned text reaches this screen through
		// the GetQrCodeData2 broadcast handled by receiver.
		Intent intent = new Intent(this, CaptureActivity.class);
		intent.putExtra("category", "back2");
		startActivity(intent);
	}
	
	// 手动输入码
	public void btnCodeItem(View v) {	
		// Empty or blank input shows a toast and posts nothing.
		if(!carnum_txt.getText().toString().trim().equals("")){
			
			mlastCode = carnum_txt.getText().toString().trim();

			// Same hand-off as the editor listener. The code is taken when the thread is created.
			final String scannedCode = mlastCode;
			Thread lacalTread = new Thread() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = 2045;
					msg.obj = scannedCode;
					handler.sendMessage(msg);
				}
			};
			lacalTread.start();
		}else{
			carnum_txt.setText("");
			carnum_txt.requestFocus();
			Toast.makeText(SceneData0901Activity.this, "原料条码不能为空",Toast.LENGTH_LONG).show();
		}
		// Works with a null view, as the receiver passes, because only carnum_txt's window token
		// is used.
		hideInputMethodManager(v);
	}
	
	//把扫描结果加入列表
	public void btnAddItem(View v) {	
		
		// mlastCode is emptied when a lookup returns a message, so rows are added only after a
		// lookup that gave no message.
		if(!mlastCode.toString().trim().equals("")){
			
			DataZsLike model_DataZsLike = new DataZsLike();
			model_DataZsLike.setDataid(mlastID);
			model_DataZsLike.setDatadata(mlastID);
			model_DataZsLike.setDatacontent(mlastData);
			model_DataZsLike.setDatacount(0);
			model_DataZsLike.setIsselect(1);
			// Inserting at index 0 puts the newest row first; a reply with rows R1, R2 ends up
			// listed R2, R1. Nothing removes duplicates, so scanning one code twice adds its rows
			// twice.
			lstDataZsLike.add(0, model_DataZsLike);
			
			//扫描的条码添加到显示列表
			if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
				zsLikeListSelectTableAdapter = new ZsLikeListSelectTableAdapter(SceneData0901Activity.this,data_listview, lstDataZsLike);
				data_listview.setAdapter(zsLikeListSelectTableAdapter);
			}
		}else{
			Toast.makeText(SceneData0901Activity.this, "原料条码不能为空",Toast.LENGTH_LONG).show();
		}
		
	}
	
	// 连接打印机
	public void btnConnectItem(View v) {
		// Both branches go through broadcasts or another screen; the label is updated later by
		// UpdateConnentPrintData or case 2001.
		try {
			// Any label other than 连接打印机, including 已连打印机, counts as connected and offers to
			// disconnect.
			if (!yong_title_item_button.getText().toString().equals("连接打印机")) {
				
				//提示
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("您确定要断开连接吗?");
				builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Confirming sends REQUEST_BT_ADDR_CLOSE; the label is not changed
								// here.
								Intent intent8 = new Intent("REQUEST_BT_ADDR_CLOSE");
								sendBroadcast(intent8);
							}
						});
				builder.setNegativeButton("取消", null);

				AlertDialog alert = builder.create();
				alert.show();
			} else {
				Intent intent = new Intent(SceneData0901Activity.this,BtConfigActivity.class);
				// Request code 1 is matched in onActivityResult, which passes the chosen address
				// on.
				startActivityForResult(intent, 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 隐藏输入法
	public void hideInputMethodManager(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The v argument is not used, so the keyboard for carnum_txt is hidden whichever button
		// called this.
		imm.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
	}
	
	//打印
	public void btnPrintItem(View v) {
		
		// The checks run in order and the first failing one shows its toast: machine code, print
		// count, collected rows, printer connected.
		if (!mwono1.equals("")) {
			if (!in_printnum_data.getText().toString().trim().equals("")) {
				if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
					
					if (yong_title_item_button.getText().toString().equals("已连打印机")) {
						// The label works as a busy flag: it reads 打印中. until a 3148, 4148, 4149
						// or 4150 reply resets it, so a second tap in between sends nothing.
						if (print_btn.getText().toString().trim().equals("打印")) {
							print_btn.setText("打印中.");
							
							String vin_string = "";
							
							for (int i = 0; i < lstDataZsLike.size(); i++) {
								
								DataZsLike model_DataZsLike = lstDataZsLike.get(i);

								if(model_DataZsLike.getIsselect()==1){

									// Joins the data of selected rows with a leading bar that the
									// next step strips; rows A and B give |A|B, then A|B.
									vin_string += "|"+model_DataZsLike.getDatadata();

								}
							}
							
							// With no row selected the string stays empty and is still sent.
							if(!vin_string.equals("")){
								vin_string = vin_string.substring(1);
							}
							
							//保存数据
							if (myAsynOrderChuangLiLoader == null) {
								myAsynOrderChuangLiLoader = new AsynOrderChuangLiLoader(handler);
							}
							
							// The fields are sent as name and value pairs, with the six trailing
							// empty strings filling slots that are not used.
							myAsynOrderChuangLiLoader.addCommon3SaveDataAction(murldata, m_appcode, 
									"in_wo_no", vin_string, 
									"in_pod_nbr", in_doc_from_nbr, 
									"in_mch_no", mwono1,
									"in_print_qty", in_printnum_data.getText().toString().trim(), 
									"", "", "", "", "", "");
							
						}
					} else {
						Toast.makeText(SceneData0901Activity.this, "打印机未连接",
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(SceneData0901Activity.this, "原料条码不能为空",
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(SceneData0901Activity.this, "打印张数不能为空",
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(SceneData0901Activity.this, "拌料机条码不能为空",
					Toast.LENGTH_LONG).show();
		}
		
		hideInputMethodManager(v);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Runs on the UI thread, so the check and set on mlookupCode cannot interleave with
			// another 2045.
			case 2045:
				try {
					if (!mlookupCode.equals("")) {
						mPendingCodes.add(msg.obj.toString());
						// This break leaves the switch, and the queue check at the end does
						// nothing because a lookup is still pending.
						break;
					}
					mlookupCode = msg.obj.toString();
					if (myAsynOrderChuangLiLoader == null) {
						myAsynOrderChuangLiLoader = new AsynOrderChuangLiLoader(handler);
					}
					// The lookup reply later comes back as 3048 or one of the 40xx cases.
					myAsynOrderChuangLiLoader.getLotinfoListMethod(murldata, "pro_app_getlotinfo16_c2", m_appcode, msg.obj.toString(), "");
					
					carnum_txt.setText("");
					carnum_txt.requestFocus();
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2000:

				// Success ends the screen after telling the pager to hide its next button.
				if(mp_success == null){
					mp_success =  MediaPlayer.create(SceneData0901Activity.this, R.raw.success);
				}
				mp_success.start();
				
				//隐藏下一页
				Intent intentHide = new Intent("hidePageNextBtn");
				sendBroadcast(intentHide);

				Toast.makeText(SceneData0901Activity.this, msg.obj.toString(),Toast.LENGTH_LONG).show();
				finish();
				break;
			case 2001:
				if(mp_fail == null){
					mp_fail =  MediaPlayer.create(SceneData0901Activity.this, R.raw.fail);
				}
				mp_fail.start();

				// A failure re-syncs the title label with the printer's real open state.
				yong_title_item_button.setText(IndexActivity.myIndexActivity.printer.isOpen ? "已连打印机" : "连接打印机");
				
				Toast.makeText(SceneData0901Activity.this, msg.obj.toString(),Toast.LENGTH_LONG).show();
				break;

			case 3148:// 取条码信息
				try {
					ArrayList<OpenMenu> lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;

					if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
						
						// A first row named msg, in any case, means the reply is a message;
						// setDataPrintList(null) then draws nothing and the screen stays open.
						if(lstOpenMenu.get(0).getCol().toLowerCase().equals("msg")){
							//打印
							setDataPrintList(null);
							
							print_btn.setText("打印");
							Toast.makeText(SceneData0901Activity.this, lstOpenMenu.get(0).getValue(),Toast.LENGTH_LONG).show();
						}else{
							//打印
							setDataPrintList(lstOpenMenu);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(SceneData0901Activity.this, "数据打印异常", Toast.LENGTH_LONG).show();
				}
				print_btn.setText("打印");
				break;
			case 3048:// 获取数据成功
				// mlookupCode is cleared before the try, so a bad reply still frees the queue for
				// the next code.
				mlastCode = mlookupCode;
				mlookupCode = "";
				try {

					ArrayList<OpenMenu> lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
					
					String strShowMeg="";
					
					// If several rows are named msg, the last one's value wins.
					for (int i = 0; i < lstOpenMenu.size(); i++) {
						OpenMenu openMenu = lstOpenMenu.get(i);
						if(openMenu.getCol().toLowerCase().equals("msg")){
							strShowMeg = openMenu.getValue();
						}
					}
					
					// A non-empty message rejects the code: mlastCode is cleared so btnAddItem
					// would refuse it.
					if(!strShowMeg.equals("")){
						mlastCode = "";	
					}else{
						show_bottom_data.setVisibility(View.VISIBLE);
					}
					carnum_txt.setText("");
					carnum_txt.requestFocus();
					
					if(strShowMeg.equals("")){
						
						if(mp_success == null){
							
							mp_success =  MediaPlayer.create(SceneData0901Activity.this, R.raw.success);
						}
						mp_success.start();
						
						// Each row is copied into mlastID and mlastData and then added, so a
						// three-row reply adds three list entries.
						for (int i = 0; i < lstOpenMenu.size(); i++) {
							OpenMenu openMenu = lstOpenMenu.get(i);
							mlastID = openMenu.getEs_chr01();
							mlastData = openMenu.getEs_chr01() + " "+ openMenu.getEs_chr02()+" "+ openMenu.getEs_chr03();
							btnAddItem(null);
						}
						
						carnum_txt.setText("");
						carnum_txt.requestFocus();
						
						//显示连接按钮
						yong_title_item_button.setVisibility(View.VISIBLE);
						Toast.makeText(SceneData0901Activity.this, "扫描成功",Toast.LENGTH_LONG).show();
					}else{
						
						if(mp_fail == null){
							mp_fail =  MediaPlayer.create(SceneData0901Activity.this, R.raw.fail);
						}
						mp_fail.start();
						
						Toast.makeText(SceneData0901Activity.this, strShowMeg,Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
			case 4048:
				
				if(mp_fail == null){
					mp_fail =  MediaPlayer.create(SceneData0901Activity.this, R.raw.fail);
				}
				mp_fail.start();
				
				// Resets the lookup state like 4049 and 4050, so the next queued code can start.
				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				
				Toast.makeText(SceneData0901Activity.this, msg.obj.toString(),Toast.LENGTH_LONG).show();
				break;
				
			case 4049:
				
				// Same reset as 4048 but with no sound.
				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				
				Toast.makeText(SceneData0901Activity.this, msg.obj.toString(),Toast.LENGTH_LONG).show();
				break;
				
			case 4050:
				
				if(mp_fail == null){
					mp_fail =  MediaPlayer.create(SceneData0901Activity.this, R.raw.fail);
				}
				mp_fail.start();
				
				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				
				Toast.makeText(SceneData0901Activity.this, msg.obj.toString(),Toast.LENGTH_LONG).show();
				break;	
				
			case 4149:
				// With null, setDataPrintList draws nothing; only the print button is reset.
				setDataPrintList(null);
				
				print_btn.setText("打印");
				Toast.makeText(SceneData0901Activity.this, msg.obj.toString(),Toast.LENGTH_LONG).show();
				break;
				
			case 4148:
				setDataPrintList(null);
				
				print_btn.setText("打印");
				Toast.makeText(SceneData0901Activity.this, msg.obj.toString(),Toast.LENGTH_LONG).show();
				break;
			case 4150:
				setDataPrintList(null);
				
				print_btn.setText("打印");
				Toast.makeText(SceneData0901Activity.this, msg.obj.toString(),Toast.LENGTH_LONG).show();
				break;
			default:
				// A lookup reply with no result code ends the lookup too.
				mlookupCode = "";
				break;
			}
			// After any message, if no lookup is running, the oldest queued code is posted as a
			// new 2045. For codes A, B, C scanned quickly, A runs, B and C wait, and A's 3048
			// releases B.
			if (mlookupCode.equals("") && mPendingCodes.size() > 0) {
				handler.sendMessage(handler.obtainMessage(2045, mPendingCodes.remove(0)));
			}
		}
	};
	
	//标签打印===================================================================================
	private void setDataPrintList(ArrayList<OpenMenu> lstOpenMenu){

		// Turns false after the first failed print, which skips the remaining labels and shows the
		// error toast.
		boolean pintboolean = true;

			// A null or empty list skips everything here, including finish, so the screen stays
			// open.
			if(lstOpenMenu!=null&& lstOpenMenu.size()>0){
				for (int i = 0; i < lstOpenMenu.size(); i++) {

					OpenMenu openMenu = lstOpenMenu.get(i);

					// Rows with an empty es_chr01 produce no label.
					if (!openMenu.getEs_chr01().equals("")) {
						
						if(pintboolean){

							JPL jpl = IndexActivity.myIndexActivity.printer.jpl;
							// The label page is 576 by 466 dots, and the later draw calls place
							// text in that space.
							jpl.page.start(0, 0, 576, 466, Page.PAGE_ROTATE.x0);

							jpl.text.drawOut(338, 0,openMenu.getEs_chr06(), 24, false, false, false, false, TEXT_ENLARGE.x1,TEXT_ENLARGE.x1, ROTATE.x0);
							jpl.text.drawOut(ALIGN.CENTER, 0, 540, 16, "拌料条码",40, false, false, false, false, TEXT_ENLARGE.x1,TEXT_ENLARGE.x1, ROTATE.x0);
					    	
							// The code128 barcode and its text below both carry es_chr01, centred
							// across the full width.
							jpl.barcode.code128(ALIGN.CENTER, 0, 576, 64, 64,BAR_UNIT.x2, BAR_ROTATE.ANGLE_0, openMenu.getEs_chr01());
							
							jpl.text.drawOut(ALIGN.CENTER, 0, 576, 136, openMenu.getEs_chr01(), 24, false, false, false, false, TEXT_ENLARGE.x1,TEXT_ENLARGE.x1, ROTATE.x0);
							
							int intTop = 168;
							
							//拌料机器
							jpl.text.drawOut(12, intTop, "拌料机器："+openMenu.getEs_chr02(), 24, false, false, false, false, 
						    		TEXT_ENLARGE.x1,TEXT_ENLARGE.x1, ROTATE.x0);
							
							// The first material line gets a 48-dot-high area at y 216, and later
							// lines use 24-dot rows at 240, 264, 288 and 312.
							jpl.textarea.setArea(12, 216, 552, 48);
							jpl.textarea.setSpace(0, 4);
							jpl.textarea.setFont(FONT_ID.ASCII_12x24, FONT_ID.GBK_24x24);
							
							
							int intIsDataPrint=0;
							
							// The 5-character prefix counts toward the line breaks, so es_chr03 of
							// 30 characters makes 35 in total.
							String strVData = "使用原料："+ openMenu.getEs_chr03();//拌料所用原料
							
							String strNData = "";
							
							for (int is = 0; is < strVData.length(); is++) {
								
								strNData+=strVData.substring(is, is+1);
								
								// A line is flushed at indexes 25, 50, 75 and 100, so the first
								// holds 26 characters and the next ones 25. Text after index 100
								// all ends up in the last row.
								if (is == 25) {
									//换行
									jpl.textarea.drawOut(strNData);
									
									strNData = "";
									intIsDataPrint=1;
								}else if(is == 50){
									jpl.textarea.setArea(12, 240, 552, 24);
									jpl.textarea.setSpace(0, 4);
									jpl.textarea.setFont(FONT_ID.ASCII_12x24, FONT_ID.GBK_24x24);
									
									//换行
									jpl.textarea.drawOut(strNData);
									
									strNData = "";
									intIsDataPrint=2;
								}	else if(is == 75){
									jpl.textarea.setArea(12, 264, 552, 24);
									jpl.textarea.setSpace(0, 4);
									jpl.textarea.setFont(FONT_ID.ASCII_12x24, FONT_ID.GBK_24x24);
									
									//换行
									jpl.textarea.drawOut(strNData);
									
									strNData = "";
									intIsDataPrint=3;
								}
								else if(is == 100){
									jpl.textarea.setArea(12, 288, 552, 24);
									jpl.textarea.setSpace(0, 4);
									jpl.textarea.setFont(FONT_ID.ASCII_12x24, FONT_ID.GBK_24x24);
									
									//换行
									jpl.textarea.drawOut(strNData);
									
									strNData = "";
									intIsDataPrint=4;
								}

							}

							// The leftover after the last flush goes one row below it; for 35
							// characters, indexes 0 to 25 print at y 216 and the other 9 at 240.
							// At exactly 26 characters the leftover is empty and nothing more is
							// drawn.
							if (!strNData.equals("")) {

								// intIsDataPrint counts the full lines already drawn, 0 to 4, and
								// picks the row for the leftover.
								if(intIsDataPrint==1){
									jpl.textarea.setArea(12, 240, 552, 24);									
								}else if(intIsDataPrint==2){									
									jpl.textarea.setArea(12, 264, 552, 24);
								}else if(intIsDataPrint==3){									
									jpl.textarea.setArea(12, 288, 552, 24);
								}else if(intIsDataPrint==4){									
									jpl.textarea.setArea(12, 312, 552, 24);
								}else{
									jpl.textarea.setArea(12, 216, 552, 24);									
								}

								jpl.textarea.setSpace(0, 4);
								jpl.textarea.setFont(FONT_ID.ASCII_12x24, FONT_ID.GBK_24x24);

								//换行
								jpl.textarea.drawOut(strNData);

							}
							
							jpl.page.end();
							// print returns the printer's result, which sets pintboolean for the
							// next row.
							pintboolean = jpl.page.print();
							
							// Moves the paper to the start of the next label so each row gets its
							// own label.
							jpl.feedNextLabelBegin();
						}	
					}
				}

				carnum_txt.setText("");
				carnum_txt.requestFocus();
				
				print_btn.setText("打印");

				//隐藏待打印数据的layout
				show_bottom_data.setVisibility(View.GONE);
				
				// The toast comes after all rows, so it shows once however many prints failed.
				if (!pintboolean) {
					Toast.makeText(this, "数据打印异常", Toast.LENGTH_LONG).show();
				}
				
				//隐藏下一页
				Intent intentHide = new Intent("hidePageNextBtn");
				// Printing always ends the screen, so the collected list does not outlive one
				// print.
				sendBroadcast(intentHide);
				
				//返回上一页
				finish();
			}
		
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);
			// Only answers request 1 from btnConnectItem that returned OK; a cancel leaves the
			// label unchanged.
			if (requestCode == 1 && resultCode == RESULT_OK) {
				String btDeviceString = data.getStringExtra("Bluetooth Device Adrress");
				// The chosen address is forwarded by broadcast; the label changes later when
				// UpdateConnentPrintData arrives.
				Intent intent8 = new Intent("REQUEST_BT_ADDR_OPEN");
				intent8.putExtra("data", btDeviceString);
				sendBroadcast(intent8);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
