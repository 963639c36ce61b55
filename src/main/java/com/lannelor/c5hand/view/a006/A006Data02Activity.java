/*
 * Lets a handheld user scan or type a lot barcode, look up its details, take a weight from a
 * Bluetooth scale, then save the record and print a label for it. Enter in the input field, a QR
 * result broadcast and the manual button all post message 2045 to the handler. The handler hands
 * the code to AsynOrderA006Loader, which replies to the same handler with 3048 or 4048, and those
 * replies fill lstOpenMenu and the form. Scale readings arrive by broadcast into m_in_weight, and
 * the saved weight m_in_weight2 is set by the lookup or by the weigh button. Saving needs a piece
 * count, a weight and an open printer; a 2000 reply prints the label from lstOpenMenu.
 */
package com.lannelor.c5hand.view.a006;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderA006Loader;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.util.StringUtils;
import com.lannelor.c5hand.view.IndexActivity;
import com.lannelor.c5hand.view.YongApplication;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;
import com.lannelor.c5hand.view.photo.BigPhotoActivity;
import com.jq.printer.Printer_define;
import com.jq.printer.jpl.Barcode;
import com.jq.printer.jpl.Image;
import com.jq.printer.jpl.JPL;
import com.jq.printer.jpl.Page;
import com.jq.printer.jpl.Text;
import com.jq.ui.BtConfigActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * c5 手持设备通用界面 02 扫条码 
 * 连接秤蓝牙
 * 标签打印
 */
public class A006Data02Activity extends FinalActivity {

	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;// 顶部标题

	@ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
	ImageButton yong_title_back_button;// 顶部返回按钮

	@ViewInject(click = "btnConnectItem", id = R.id.yong_title_item_button)
	Button yong_title_item_button;// 顶部连接秤蓝牙

	/**
	 * Not injected by annotation; initDate looks it up and attaches the Enter-key listener.
	 */
	EditText carnum_txt;// 条码输入
	@ViewInject(click = "btnQrItem", id = R.id.qrcode_btn)
	Button qrcode_btn;// 扫二维码

	@ViewInject(click = "btnCodeItem", id = R.id.manual_btn)
	Button manual_btn;// 手动查询

	/**
	 * Holds the loaded lookup result. btnTitleBack asks for confirmation only while it holds at
	 * least one row, and setDataPrintList prints from it after a successful save.
	 */
	public ArrayList<OpenMenu> lstOpenMenu = null;

	@ViewInject(id = R.id.show_text)
	TextView show_text;// 条形码信息

	@ViewInject(id = R.id.in_number_data)
	EditText in_number_data;// 支数

	@ViewInject(id = R.id.in_heavy_data)
	TextView in_heavy_data;// 实重

	@ViewInject(click = "btnHeavyData", id = R.id.btn_heavy_data)
	Button btn_heavy_data;// 获取实重

	@ViewInject(click = "btnDeleteNextItem", id = R.id.deletenext_btn)
	Button deletenext_btn;// 清除

	@ViewInject(click = "btnSavePrintItem", id = R.id.saveprint_btn)
	Button saveprint_btn;// 保存并打印

	private String mlastCode = "";// 扫描的条形码
	private AsynOrderA006Loader myAsynOrderA006Loader;

	/**
	 * Players are created lazily the first time each sound is needed and released in onDestroy.
	 */
	MediaPlayer mp_success = null;// 加载音效
	MediaPlayer mp_fail = null;
	MediaPlayer mp_exceed = null;

	public String m_appcode = "";// 模块编码，由Intent传入
	private String murldata = "";// 接口数据，由Intent传入
	private String m_lot_no = "";// 条码
	/**
	 * Latest scale reading with up to three leading zeros stripped; it only becomes the saved
	 * weight when btnHeavyData copies it.
	 */
	private String m_in_weight = "";// 重量 实时
	/**
	 * Weight sent in the save payload; it is filled from the lookup's es_chr04 when that is
	 * non-empty, or by btnHeavyData.
	 */
	private String m_in_weight2 = "";// 重量 获取过来的

	/**
	 * Set to 1 only when the adapter is enabled and the shared printer reports isOpen, both here
	 * in onCreate and in the print-state broadcast.
	 */
	private int m_is_login_print = 0;// 0 标签未连接
	/**
	 * Set to 1 after a printer is chosen for a pending save, so that the next open-printer
	 * broadcast resumes that save exactly once.
	 */
	private int m_is_login_print_loginng = 0;// 0 login按钮时，未连接
	
	@ViewInject(click = "btnBigPhoto", id = R.id.in_ptpartold_img)
	ImageView in_ptpartold_img;// 放大图片
	private String in_ptpartold_img_string = "";// 放大图片的 链接

	/**
	 * Every UI change driven by the loader or by the scan threads goes through here. 2045 starts a
	 * lookup, 3048 and 4048 are lookup replies, and 2000, 2001, 4049 and 4050 are save replies.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3048:// 条形码扫描获取数据 成功
			{
				try {
					lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
					String strShowText = "";
					// A non-empty value is a server message: it is shown as-is, and the form is
					// reset so nothing can be saved. An empty value means a real record follows in
					// the es_chr fields.
					String strShowMeg =lstOpenMenu.get(0).getValue();
					if (!strShowMeg.equals("")) {
						strShowText = strShowMeg;
						mlastCode = "";
						saveprint_btn.setVisibility(View.INVISIBLE);
						lstOpenMenu = null;
						in_ptpartold_img.setVisibility(View.GONE);
					}else{
						strShowText += "条形码：" + lstOpenMenu.get(0).getEs_chr10()+"\n";
						strShowText += "物料编号：" + lstOpenMenu.get(0).getEs_chr18()+"\n";
						strShowText += "型号编号：" + lstOpenMenu.get(0).getEs_chr08()+"\n";
						strShowText += "型号名称：" + lstOpenMenu.get(0).getEs_chr09()+"\n";
						strShowText += "表面编号：" + lstOpenMenu.get(0).getEs_chr12()+"\n";
						strShowText += "表面名称：" + lstOpenMenu.get(0).getEs_chr03()+"\n";
						strShowText += "库位：" + lstOpenMenu.get(0).getEs_chr05()+"\n";
						strShowText += "长度：" + lstOpenMenu.get(0).getEs_chr07()+"\n";
						// A weight supplied by the lookup becomes the saved weight directly, so
						// the user does not need to press the weigh button.
						m_in_weight2 = lstOpenMenu.get(0).getEs_chr04();
						if(m_in_weight2 != null && !m_in_weight2.equals("")){
							in_heavy_data.setText(m_in_weight2+"KG");
						}
						// es_chr11 is the image link. When it is empty the string is cleared, so
						// setDataPrintList and btnBigPhoto skip the picture.
						if(lstOpenMenu.get(0).getEs_chr11().equals("")){
							in_ptpartold_img.setVisibility(View.GONE);
							in_ptpartold_img_string = "";
						}else{// 图片
							in_ptpartold_img.setVisibility(View.VISIBLE);
							in_ptpartold_img_string = lstOpenMenu.get(0).getEs_chr11();
							ImageLoader.getInstance().displayImage(lstOpenMenu.get(0).getEs_chr11(),
									in_ptpartold_img, YongApplication.anim);
						}
						in_number_data.setText(lstOpenMenu.get(0).getEs_chr06());
						// The barcode kept here is the first field of the save payload.
						m_lot_no = lstOpenMenu.get(0).getEs_chr10();
						saveprint_btn.setVisibility(View.VISIBLE);
					}
					show_text.setText(strShowText);
					carnum_txt.setText("");
					carnum_txt.requestFocus();
					// Uses the same empty-message test as above: an empty message plays the
					// success sound and a server message plays the fail sound.
					if(strShowMeg.equals("")){// 成功
						if (mp_success == null) {
							mp_success = MediaPlayer.create(
									A006Data02Activity.this, R.raw.success);
						}
						mp_success.start();
						Toast.makeText(A006Data02Activity.this, "扫描成功", Toast.LENGTH_LONG).show();
					}else{// 警告
						if (mp_fail == null) {
							mp_fail = MediaPlayer.create(A006Data02Activity.this,
									R.raw.fail);
						}
						mp_fail.start();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				break;
			case 2045:// 扫条码、二维码，获取接口数据
			{
				try {
					if (myAsynOrderA006Loader == null) {
						// Created lazily and shared with btnSavePrintItem. It is given this
						// handler, so its replies come back as the cases below.
						myAsynOrderA006Loader = new AsynOrderA006Loader(handler);
					}
					// The scanned text from msg.obj is the lookup key, passed together with the
					// module code and the server URL from the Intent.
					myAsynOrderA006Loader.getLotinfoListMethod(murldata, "pro_get_scan_01", m_appcode, msg.obj.toString(),"");
					carnum_txt.setText("");
					carnum_txt.requestFocus();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				break;
			case 4048:// 条形码获取数据 没有数据
			{
				// No data: the loaded record is dropped and the field cleared. The server text in
				// msg.obj is shown in the toast.
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(A006Data02Activity.this,
							R.raw.fail);
				}
				mp_fail.start();
				saveprint_btn.setVisibility(View.INVISIBLE);
				lstOpenMenu = null;
				in_ptpartold_img.setVisibility(View.GONE);
				in_ptpartold_img_string = "";
				show_text.setText("");
				mlastCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(A006Data02Activity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
			}
				break;
			case 2000:// 标签并打印 成功
			{
				if (mp_success == null) {
					mp_success = MediaPlayer.create(A006Data02Activity.this, R.raw.success);
				}
				mp_success.start();
				// Printing happens before any reset, while lstOpenMenu and the displayed image
				// still hold the saved record. The record stays loaded afterwards, so the back
				// button still asks for confirmation.
				setDataPrintList(lstOpenMenu);
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				saveprint_btn.setVisibility(View.INVISIBLE);
				saveprint_btn.setText("保存打印");
				Toast.makeText(A006Data02Activity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
			}
				break;
			case 2001:// 标签并打印  失败
			{
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(A006Data02Activity.this,R.raw.fail);
				}
				mp_fail.start();
				// Restoring the label ends the in-progress lock in btnSavePrintItem, so the user
				// can retry without rescanning.
				saveprint_btn.setText("保存打印");
				Toast.makeText(A006Data02Activity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
			}
				break;
			case 4049:// 标签并打印  报错
			{
				// Same reset as 4050, but without a sound.
				saveprint_btn.setVisibility(View.INVISIBLE);
				lstOpenMenu = null;
				in_ptpartold_img.setVisibility(View.GONE);
				in_ptpartold_img_string = "";
				show_text.setText("");
				mlastCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(A006Data02Activity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
			}
				break;
			case 4050:// 标签并打印  失败并清空
			{
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(A006Data02Activity.this,R.raw.fail);
				}
				mp_fail.start();
				saveprint_btn.setVisibility(View.INVISIBLE);
				lstOpenMenu = null;
				in_ptpartold_img.setVisibility(View.GONE);
				in_ptpartold_img_string = "";
				show_text.setText("");
				mlastCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(A006Data02Activity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
			}
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on while this scanning screen is in front.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_order_a006_02scan);
		initDate();
		// 注册自定义动态广播消息
		registeredBroadcast();
		// Reads the Bluetooth adapter, scale service and printer shared through
		// IndexActivity.myIndexActivity. If any of them is missing, the exception is swallowed and
		// m_is_login_print stays 0.
		try {
			if(IndexActivity.myIndexActivity.btAdapter.isDiscovering()){
				IndexActivity.myIndexActivity.btAdapter.cancelDiscovery();
			}
			// The scale counts as connected whenever mChatService exists. btnConnectItem later
			// reads this button label to decide whether to connect or disconnect.
			if(IndexActivity.myIndexActivity.mChatService == null){//不连接	
				yong_title_item_button.setText("连接称重蓝牙");
				m_in_weight = "";
				in_heavy_data.setText("");
			}else{// 已连接	
				yong_title_item_button.setText("已连称重蓝牙");
			}
			yong_title_item_button.setVisibility(View.VISIBLE);
			if(!IndexActivity.myIndexActivity.btAdapter.isEnabled()){
				m_is_login_print = 0;
			}else{
				if(!IndexActivity.myIndexActivity.printer.isOpen){
					m_is_login_print = 0;
				}else{
					m_is_login_print = 1;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	private void initDate() {
		yong_title_text_tv.setText("");// 标题
		yong_title_back_button.setVisibility(View.VISIBLE);
		saveprint_btn.setVisibility(View.INVISIBLE);
		in_ptpartold_img.setVisibility(View.GONE);
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			m_appcode = intent.getExtras().getString("appcode");
			murldata = intent.getExtras().getString("urldata");
			yong_title_text_tv.setText(intent.getExtras()
					.getString("apptitle"));
			// Clearing the extras comes after they are read.
			intent.getExtras().clear();
		}
		carnum_txt = findViewById(R.id.carnum_txt);
		carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				boolean reBoolean = false;// 消耗掉 传递到其它监听的事件
				// Soft-keyboard IME actions can arrive with a null event. Only actions that carry
				// a key event reach the Enter check.
				if (event != null) {
					try {
						if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {// 回车键
							if (!carnum_txt.getText().toString().trim().equals("")) {
								// Input "1001" is dropped without a lookup while the scale button
								// is visible. The field is still cleared and the event consumed.
								if (carnum_txt.getText().toString().trim().equals("1001") &&
									yong_title_item_button.getVisibility() == View.VISIBLE) {//1001且这个按钮显示的时候不查询

								}else{
									mlastCode = carnum_txt.getText().toString().trim();
									final String scanCode = mlastCode;
									// 修改UI的线程
									Thread lacalTread = new Thread() {
										@Override
										public void run() {
											// 扫描出的条码 传送
											Message msg = new Message();
											msg.what = 2045;
											msg.obj = scanCode;
											handler.sendMessage(msg);
										}
									};
									lacalTread.start();
								}
								carnum_txt.setText("");
								carnum_txt.requestFocus();
								// Consuming Enter only when there was input keeps the newline out
								// of the field and keeps focus on it.
								reBoolean = true;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return reBoolean;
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
		System.gc(); // 立即回收内存
	}

	@Override
	protected void onDestroy() {
		// The receiver registered in onCreate must be unregistered here. releasePlayer's return
		// value is stored back so the fields are not reused.
		this.unregisterReceiver(receiver); // 取消注册
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		mp_exceed = Common.releasePlayer(mp_exceed);
		super.onDestroy();
	}

	/**
	 * 注册自定义动态广播消息
	 */
	public void registeredBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("GetQrCodeData"); // 获取二维码的数据
		filter.addAction("UpdateConnentBtWeighData"); // 更改秤蓝牙连接状态
		filter.addAction("READ_BT_DATA_MESSAGE"); // 获取称重数据
		filter.addAction("UpdateConnentPrintData");// 更改打印机连接状态
		filter.setPriority(1); // 设置优先级
		// From API 33 on, runtime receivers must declare export. NOT_EXPORTED limits delivery to
		// broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(receiver, filter); // 注册
		}
	}

	/**
	 * 动态广播接收器
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// QR capture returns its text by broadcast. It is put in the field and looked up
			// through the same path as the manual button.
			if (intent.getAction().equals("GetQrCodeData")) {// 获取二维码的数据
				String strData = intent.getStringExtra("data");
				carnum_txt.setText(strData);
				btnCodeItem(null);
			} else if (intent.getAction().equals("UpdateConnentBtWeighData")) {// 更改秤蓝牙连接状态
				try {
					if(IndexActivity.myIndexActivity.mChatService == null){//不连接
						yong_title_item_button.setText("连接称重蓝牙");
					}else{// 已连接
						yong_title_item_button.setText("已连称重蓝牙");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (intent.getAction().equals("READ_BT_DATA_MESSAGE")) {// 获取称重数据
				String v_in_weight = intent.getStringExtra("data");
				// 去掉最多三个前导零
				if (v_in_weight.startsWith("000")) {
					m_in_weight = v_in_weight.substring(3);
				} else if (v_in_weight.startsWith("00")) {
					m_in_weight = v_in_weight.substring(2);
				} else if (v_in_weight.startsWith("0")) {
					m_in_weight = v_in_weight.substring(1);
				} else {
					m_in_weight = v_in_weight;
				}
			}else if (intent.getAction().equals("UpdateConnentPrintData")) {// 更改打印机的连接状态
				try {
					if (IndexActivity.myIndexActivity.btAdapter != null
							&& IndexActivity.myIndexActivity.btAdapter.isDiscovering()) {
						IndexActivity.myIndexActivity.btAdapter.cancelDiscovery();
					}
					if(IndexActivity.myIndexActivity.printer != null && 
							IndexActivity.myIndexActivity.btAdapter.isEnabled()){
						if(!IndexActivity.myIndexActivity.printer.isOpen){
							m_is_login_print = 0;
						}else{
							m_is_login_print = 1;
							// The flag comes from onActivityResult request 2. It is cleared before
							// retrying so that a later open-state broadcast does not save a second
							// time.
							if(m_is_login_print_loginng == 1) {
								m_is_login_print_loginng = 0;
								btnSavePrintItem(null);// 保存 打印
							}
						}
					}else{
						m_is_login_print = 0;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * 返回
	 * 
	 * @param view
	 */
	public void btnTitleBack(View view) {
		// Confirmation is only asked for while a looked-up record is loaded; otherwise the screen
		// closes at once.
		if (lstOpenMenu != null && lstOpenMenu.size()>0) {// 有数据
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("您确定要返回吗?");
			builder.setPositiveButton("返回",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							A006Data02Activity.this.finish();
						}
					});
			builder.setNegativeButton("继续", null);
			AlertDialog alert = builder.create();
			alert.show();
		} else {
			A006Data02Activity.this.finish();
		}
	}

	/**
	 * 扫描二维码
	 * 
	 * @param view
	 */
	public void btnQrItem(View view) {
		Intent intent = new Intent(A006Data02Activity.this,CaptureActivity.class);
		intent.putExtra("category", "back"); // 从哪启动
		startActivity(intent);
	}

	/**
	 * 手工输入编号后点击，或二维码扫描后调用
	 */
	public void btnCodeItem(View view) {
		if (!carnum_txt.getText().toString().trim().equals("")) {
			mlastCode = carnum_txt.getText().toString().trim();
			final String scanCode = mlastCode;
			// 修改UI的线程
			Thread lacalTread = new Thread() {
				@Override
				public void run() {
					// 获取二维码扫描出的条码 传送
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
			Toast.makeText(A006Data02Activity.this, "不能为空", Toast.LENGTH_LONG)
					.show();
		}
		hideInputMethodManager(view);
	}

	/**
	 * 连接秤蓝牙
	 * 
	 * @param view
	 */
	public void btnConnectItem(View view) {
		try {
			// The connection state is taken from the button label: any text other than the connect
			// label counts as connected. Disconnecting is asked for by broadcasting
			// COMMON_BT_ADDR_CLOSE.
			if(!yong_title_item_button.getText().toString().equals("连接称重蓝牙")){// 已连接，询问断开
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("您确定要断开连接吗?");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent8 = new Intent("COMMON_BT_ADDR_CLOSE");
								A006Data02Activity.this.sendBroadcast(intent8);
							}
						});
				builder.setNegativeButton("取消", null);
				AlertDialog alert = builder.create();
				alert.show();
			}else{// 连接
				Intent intent = new Intent(A006Data02Activity.this,BtConfigActivity.class);
				// Request code 1 marks a scale choice; btnSavePrintItem uses 2 for a printer
				// choice, and onActivityResult tells them apart.
				startActivityForResult(intent, 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);
			if(requestCode == 1){//连接秤
				if (resultCode == Activity.RESULT_OK) {// 选好的蓝牙设备
					// The extra key must match exactly as spelled here for the chosen address to
					// be read.
					String btDeviceString = data.getStringExtra("Bluetooth Device Adrress");
					Intent intent8 = new Intent("COMMON_BT_ADDR_OPEN");
					intent8.putExtra("data", btDeviceString);
					A006Data02Activity.this.sendBroadcast(intent8);
				}
			}else if(requestCode == 2){//连接标签打印机
				if (resultCode == Activity.RESULT_OK) {// 选好的打印机
					String btDeviceString = data.getStringExtra("Bluetooth Device Adrress");
					Intent intent8 = new Intent("REQUEST_BT_ADDR_OPEN");
					intent8.putExtra("data", btDeviceString);
					A006Data02Activity.this.sendBroadcast(intent8);
					// Marks that a save is waiting, so the next UpdateConnentPrintData broadcast
					// that reports an open printer calls btnSavePrintItem again.
					m_is_login_print_loginng = 1;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除上一步 清数据
	 * 
	 * @param view
	 */
	public void btnDeleteNextItem(View view) {
		// Clears both weights as well as the record, so the next save needs a new lookup weight or
		// a new weighing.
		saveprint_btn.setVisibility(View.INVISIBLE);
		lstOpenMenu = null;
		show_text.setText("");
		mlastCode = "";
		carnum_txt.setText("");
		carnum_txt.requestFocus();
		in_ptpartold_img_string = "";
		in_ptpartold_img.setVisibility(View.GONE);
		in_ptpartold_img.setBackgroundColor(getResources().getColor(R.color.white));
		m_in_weight = "";
		m_in_weight2 = "";
		in_heavy_data.setText("");
	}

	/**
	 * 点击取称重数据
	 * 
	 * @param view
	 */
	public void btnHeavyData(View view) {
		// An empty reading leaves the previously captured weight and its display unchanged.
		if (m_in_weight != null && !m_in_weight.equals("")) {
			m_in_weight2 = m_in_weight;
			in_heavy_data.setText(m_in_weight+"KG");
		}
	}
	
	/**
	 * 保存并打印
	 * @param view
	 */
	public void btnSavePrintItem(View view){
		// Checks run in order: piece count, then weight, then printer; the first failure shows its
		// toast or opens printer selection.
		if(!in_number_data.getText().toString().trim().equals("")){
			if(!m_in_weight2.equals("")){
				if(m_is_login_print == 1){
					// The button text doubles as the in-progress lock. While it reads "保存打印中."
					// further taps do nothing, until a 2000 or 2001 reply or setDataPrintList
					// restores it.
					if(saveprint_btn.getText().toString().trim().equals("保存打印")){// 未在保存中
						saveprint_btn.setText("保存打印中.");
						if(myAsynOrderA006Loader == null){
							myAsynOrderA006Loader = new AsynOrderA006Loader(handler);
						}
						// The payload is comma-joined as barcode, weight, count. For example, lot
						// "L01", weight "12.5" and count "30" give "L01,12.5,30".
						myAsynOrderA006Loader.addCommonSaveDataAction(murldata, m_appcode, 
								m_lot_no + "," + m_in_weight2 + "," + in_number_data.getText().toString().trim());
					}
				}else{
					// With no open printer, the user first picks one, using request code 2.
					Intent intent = new Intent(A006Data02Activity.this,BtConfigActivity.class);
					startActivityForResult(intent, 2);
				}
			}else{
				Toast.makeText(A006Data02Activity.this, "实重不能为空", Toast.LENGTH_LONG).show();
			}
		}else{
			Toast.makeText(A006Data02Activity.this, "支数不能为空", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 隐藏软键盘
	 * 
	 * @param view
	 */
	public void hideInputMethodManager(View view) {
		// Hides the soft keyboard for both text fields. The view argument is not used, so
		// btnCodeItem can pass null.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);// 隐藏手机自带的软件盘
		imm.hideSoftInputFromWindow(in_number_data.getWindowToken(), 0);// 隐藏手机自带的软件盘
	}
	//===========================标签打印机======================================//

	private void setDataPrintList(ArrayList<OpenMenu> lstOpenMenu) {
		boolean pintboolean = true;
		// Rows with an empty es_chr08 are skipped. Once print() returns false, pintboolean stops
		// all remaining rows from printing.
		if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
			for (int i = 0; i < lstOpenMenu.size(); i++) {
				OpenMenu openMenu = lstOpenMenu.get(i);
				if(openMenu.getEs_chr08().equals(""))
					continue;
				if(pintboolean){
					JPL jpl = IndexActivity.myIndexActivity.printer.jpl;
					// Each label is laid out on a 576 by 466 page. Text rows sit 48 dots apart,
					// from y 88 to 328 at a font size of 32.
					jpl.page.start(0, 0, 576, 466, Page.PAGE_ROTATE.x0);
					jpl.text.drawOut(Printer_define.ALIGN.CENTER,8,576,32,openMenu.getEs_chr14(),40,false,false,false, false,Text.TEXT_ENLARGE.x1,Text.TEXT_ENLARGE.x1,JPL.ROTATE.x0);
					jpl.text.drawOut(12,88,"编号:" + openMenu.getEs_chr08(),32,false,false,false,false,Text.TEXT_ENLARGE.x1,Text.TEXT_ENLARGE.x1,JPL.ROTATE.x0);
					jpl.text.drawOut(12,136,"名称:" + openMenu.getEs_chr09() ,32,false,false,false,false,Text.TEXT_ENLARGE.x1,Text.TEXT_ENLARGE.x1,JPL.ROTATE.x0);
					jpl.text.drawOut(12,184,"颜色:" + openMenu.getEs_chr03() ,32,false,false,false,false,Text.TEXT_ENLARGE.x1,Text.TEXT_ENLARGE.x1,JPL.ROTATE.x0);
					jpl.text.drawOut(12,232,"长度:" + openMenu.getEs_chr07(),32,false,false,false,false,Text.TEXT_ENLARGE.x1,Text.TEXT_ENLARGE.x1,JPL.ROTATE.x0);
					// The piece count printed is the one currently in the form, not a value from
					// the record.
					jpl.text.drawOut(12,280,"支数:" + in_number_data.getText().toString().trim(),32,false,false,false,false,Text.TEXT_ENLARGE.x1,Text.TEXT_ENLARGE.x1,JPL.ROTATE.x0);
					jpl.text.drawOut(12,328,"库位:" + openMenu.getEs_chr05(),32,false,false,false,false,Text.TEXT_ENLARGE.x1,Text.TEXT_ENLARGE.x1,JPL.ROTATE.x0);
					// A right-aligned Code 128 of the barcode goes in the lower right area, and
					// the same text is printed centered below it.
					jpl.barcode.code128(Printer_define.ALIGN.RIGHT, 300, 550, 288,72, Barcode.BAR_UNIT.x2, Barcode.BAR_ROTATE.ANGLE_0, openMenu.getEs_chr10());
					jpl.text.drawOut(Printer_define.ALIGN.CENTER,350,550,368,openMenu.getEs_chr10(),32,false,false,false,false,Text.TEXT_ENLARGE.x1,Text.TEXT_ENLARGE.x1,JPL.ROTATE.x0);
					// 图片
					if(!in_ptpartold_img_string.equals("")){
						try {  
					        Bitmap image = ((BitmapDrawable) in_ptpartold_img.getDrawable()).getBitmap();  
					        if(image != null){
					        	jpl.image.drawOut(300,122,image, Image.IMAGE_ROTATE.x0);
					        }
					    } catch (Exception e) {  
					        e.printStackTrace();  
					    }
					}

					// 二维码内容：A6@1028@集团编码@条码
					String vqrcode = "A6@1028@" + Common.get(IndexActivity.myIndexActivity,"commonBlocId") + "@" + openMenu.getEs_chr10();
					if (vqrcode != null && !vqrcode.equals("")) {
						jpl.barcode.QRCode(480, 8, 0, Barcode.QRCODE_ECC.LEVEL_M,Barcode.BAR_UNIT.x3, JPL.ROTATE.x0, vqrcode);
					}
					jpl.page.end();
					pintboolean = jpl.page.print();
					// Advances the paper to the start of the next label after each printed page.
					jpl.feedNextLabelBegin();
				}			
			}
			// Restores the button label after printing, the same as a 2000 or 2001 reply does.
			saveprint_btn.setText("保存打印");
		}
	}
	/**
	 * 点击显示图片
	 * @param view
	 */
	public void btnBigPhoto(View view){
		// The enlarged view opens only when a lookup has supplied an image link.
		if(StringUtils.isNotEmpty(in_ptpartold_img_string)){
			Intent intent = new Intent(A006Data02Activity.this,BigPhotoActivity.class);
			intent.putExtra("photourl", in_ptpartold_img_string);
			startActivity(intent);
		}
	}
	
}
