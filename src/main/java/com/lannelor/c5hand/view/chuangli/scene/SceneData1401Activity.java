/*
 * Collects scanned part barcodes for one work order, checks each one with the server, and prints
 * box labels for the accepted set on a Bluetooth label printer. A code typed or scanned into the
 * part field becomes message 2045 on the UI-thread handler. The handler runs one lookup at a time
 * through the async loader, queues codes that arrive meanwhile, and skips codes already listed. A
 * successful lookup (3048) adds one row per returned record. The print button sends the joined
 * record ids with the work order, machine number and quantities, and the reply (3148) drives label
 * drawing, after which the screen closes. Printer state is read through the index activity's
 * static instance and kept in the title button's text.
 */
package com.lannelor.c5hand.view.chuangli.scene;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
import com.lannelor.c5hand.view.adapter.ZsLikeListDataTableAdapter;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;
import com.jq.printer.Printer_define;
import com.jq.printer.jpl.Barcode;
import com.jq.printer.jpl.JPL;
import com.jq.printer.jpl.Page;
import com.jq.printer.jpl.Text;
import com.jq.ui.BtConfigActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class SceneData1401Activity extends FinalActivity {
	
	/**
	 * Scanned codes already accepted, kept index-for-index with lstDataZsLike because both insert
	 * at 0 together and remove the same position together; static, and replaced with a new list in
	 * each onCreate.
	 */
	public static ArrayList<String> selectCodeList = null;
	
	@ViewInject(id = R.id.yongmeum_layout_all)
	RelativeLayout yongmeum_layout_all;

	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;

	@ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
	ImageButton yong_title_back_button;

	@ViewInject(click = "btnConnectItem", id = R.id.yong_title_item_button)
	Button yong_title_item_button;

	@ViewInject(click = "btnQrItem2", id = R.id.qrcode_btn2)
	Button qrcode_btn2;
	
	@ViewInject(click = "btnQrItem", id = R.id.qrcode_btn)
	Button qrcode_btn;
	
	@ViewInject(click = "btnCodeItem", id = R.id.manual_btn)
	Button manual_btn;
	
	@ViewInject(id = R.id.data_listview)
	MyListView data_listview;

	/**
	 * Rows shown in data_listview, newest first; its getDatadata values are joined to form the
	 * print request.
	 */
	public ArrayList<DataZsLike> lstDataZsLike = null;// 数据-实体类

	private ZsLikeListDataTableAdapter zsLikeListDataTableAdapter = null; // 数据-数据适配器
	
	private View mSelectDeleteView = null;  //移除
	
	/**
	 * Row index captured on long-click and used later by the delete confirmation, so both lists
	 * must still hold that index when the confirmation is clicked.
	 */
	private int m_position = 0;//移除项
	
	/**
	 * Code the next added rows are paired with; btnAddItem refuses to add while it is empty.
	 */
	private String mlastCode = "";//扫描码
	/**
	 * Non-empty exactly while a server lookup is outstanding, so it also works as the lock that
	 * makes message 2045 queue instead of starting a second lookup.
	 */
	private String mlookupCode = ""; // the code being looked up
	// Codes scanned while a lookup runs, looked up in order once it ends.
	private ArrayList<String> mPendingCodes = new ArrayList<String>();
	
	/**
	 * mlastID and mlastData are set per returned record just before each btnAddItem call, which
	 * reads them.
	 */
	private String mlastID = "";//ID号

	private String mlastData = "";  //显示数据
	
	/**
	 * Work order number from the launching intent; printing is refused while it is empty.
	 */
	private String mwono1 = "";//工单编号
	
	/**
	 * Sound players are created lazily on first use in the handler and released in onDestroy.
	 */
	MediaPlayer mp_success = null;
	
	MediaPlayer mp_fail = null;
	
	MediaPlayer mp_exceed = null;
	
	public String m_appcode = "";
	
	EditText carnum_txt;
	
	EditText carnum_txt2;
	
	/**
	 * Created on first lookup or print and reused; its replies arrive as messages on handler.
	 */
	private AsynOrderChuangLiLoader myAsynOrderChuangLiLoader; 
	
	private String murldata = "";
	
	@ViewInject(id = R.id.in_printnum_data)
	EditText in_printnum_data;
	
	@ViewInject(id = R.id.in_qty_data)
	EditText in_qty_data;
	
	@ViewInject(click = "btnPrintItem", id = R.id.print_btn)
	Button print_btn;
	
	@ViewInject(id = R.id.show_bottom_data)
	LinearLayout show_bottom_data;

	/**
	 * Sets up views and the broadcast receiver, then derives the printer button text from the
	 * adapter and printer state; if that check throws, the exception is only printed and the text
	 * set by initDate stays.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on during scanning, tied to this window only.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.setContentView(R.layout.activity_chuangli_scene_data1401);

		selectCodeList = new ArrayList<String>();
		lstDataZsLike = new ArrayList<DataZsLike>();
		
		// initDate must run before the receiver is registered, because the receiver writes into
		// carnum_txt and carnum_txt2, which initDate looks up.
		this.initDate();
		this.registeredBroadcast();
		
		try {
			// Ongoing Bluetooth discovery is cancelled first, so it does not compete with the
			// printer connection.
			if(IndexActivity.myIndexActivity.btAdapter.isDiscovering()) {
				IndexActivity.myIndexActivity.btAdapter.cancelDiscovery();
			}
			if(!IndexActivity.myIndexActivity.btAdapter.isEnabled()) {
				yong_title_item_button.setText("连接打印机");
			}else {
				if(IndexActivity.myIndexActivity.printer.isOpen) {
					yong_title_item_button.setText("已连打印机");
				}else {
					yong_title_item_button.setText("连接打印机");
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@SuppressWarnings("deprecation")
	private void initDate() {
		
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		yong_title_item_button.setText("连接打印机");
		yong_title_item_button.setVisibility(View.VISIBLE);

		// Missing extras leave appcode, urldata and the work order at their empty defaults; a
		// missing quantity leaves the field as laid out.
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			m_appcode = intent.getExtras().getString("appcode");
			murldata = intent.getExtras().getString("urldata");
			mwono1 = intent.getExtras().getString("wono1");
			in_qty_data.setText(intent.getExtras().getString("woqty"));
			yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
			intent.getExtras().clear();
		}
		
		// Default of one printed copy per label set.
		in_printnum_data.setText("1");
		
		carnum_txt = findViewById(R.id.carnum_txt);
		carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean dealed = false;
				try {
					// Only a real Enter key event triggers; actions that arrive without a KeyEvent
					// return false and are left to the default handling.
					if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
						if (!carnum_txt.getText().toString().trim().equals("")) {
							mlastCode = carnum_txt.getText().toString().trim();
							final String code = mlastCode;
							// The worker thread only posts the code back to handler, so dedupe and
							// queuing always happen on the UI thread in case 2045.
							Thread lacalTread = new Thread()
							{
								@Override
								public void run()
								{
									Message msg = new Message();
									msg.what = 2045;
									msg.obj = code;
									handler.sendMessage(msg);
								}
							};
							lacalTread.start();
							// The field is cleared at once so the next scan can be entered while
							// the lookup runs; the code already travels in the message.
							carnum_txt.setText("");
							carnum_txt.requestFocus();
							dealed = true;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return dealed;
			}
		});
		
		carnum_txt2 = findViewById(R.id.carnum_txt2);
		carnum_txt2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean dealed = false;
				try {
					if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
						// Enter in the machine field keeps its text and moves focus back to the
						// part field for scanning.
						if (!carnum_txt2.getText().toString().trim().equals("")) {
							carnum_txt.setText("");
							carnum_txt.requestFocus();
							dealed = true;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return dealed;
			}
		});
		
		carnum_txt2.setText("");
		carnum_txt2.requestFocus();

		// 数据列表
		if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
			// On first open both lists are new and empty, so this branch is skipped and the
			// adapter is first built by btnAddItem.
			zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(this, data_listview, lstDataZsLike);
			data_listview.setAdapter(zsLikeListDataTableAdapter);
		}
		
		// A long press only records the row and shows the delete overlay; nothing is removed until
		// the overlay's confirm item is clicked.
		data_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				m_position = position;
				mSelectDeleteView.setVisibility(View.VISIBLE);
				return true;
			}
		});
		
		// The delete overlay is inflated once, added on top of the root layout, and toggled with
		// visibility instead of being shown as a dialog.
		mSelectDeleteView = LayoutInflater.from(this).inflate(R.layout.setting_dialog_selectdelete, null);
		RelativeLayout setting_selectdelete_item_0 = mSelectDeleteView.findViewById(R.id.setting_selectdelete_item_0);
		RelativeLayout setting_selectdelete_item_1 = mSelectDeleteView.findViewById(R.id.setting_selectdelete_item_1);
		
		setting_selectdelete_item_0.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {	
				// Both parallel lists drop the same index, so selectCodeList keeps matching the
				// rows and a deleted code can be scanned again.
				selectCodeList.remove(m_position);
				lstDataZsLike.remove(m_position);
				zsLikeListDataTableAdapter.notifyDataSetChanged();
				mSelectDeleteView.setVisibility(View.GONE);
			}
		});
		
		setting_selectdelete_item_1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {	
				mSelectDeleteView.setVisibility(View.GONE);
			}
		});
		
		mSelectDeleteView.setVisibility(View.GONE);
		yongmeum_layout_all.addView(mSelectDeleteView);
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
		// The receiver was registered in onCreate, so it is unregistered here before the players
		// are released.
		this.unregisterReceiver(receiver);
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		mp_exceed = Common.releasePlayer(mp_exceed);
		super.onDestroy();
	}

	/**
	 * 往意图里添加了几种活动的意图,并注册广播 onCreate中注册
	 * 
	 * @void
	 */
	public void registeredBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("GetQrCodeData2");
		filter.addAction("GetQrCodeData1");
		filter.addAction("UpdateConnentPrintData");
		// On API 33 and later the receiver is registered as not exported, so it gets only this
		// app's broadcasts.
		filter.setPriority(1);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(receiver, filter);
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// A QR result for the part field is handled like a manual search, going through
			// btnCodeItem and the same 2045 path.
			if (intent.getAction().equals("GetQrCodeData2")) {
				String strData = intent.getStringExtra("data");
				carnum_txt.setText(strData);
				btnCodeItem(null);
			}else if (intent.getAction().equals("GetQrCodeData1")) {
				// A QR result for the machine field only fills it and starts no lookup.
				String strData = intent.getStringExtra("data");
				carnum_txt2.setText(strData);
			}else if (intent.getAction().equals("UpdateConnentPrintData")) {
				// Same printer-state refresh as in onCreate, run again whenever a connection
				// change is broadcast.
				try {
					if (IndexActivity.myIndexActivity.btAdapter.isDiscovering()) {
						IndexActivity.myIndexActivity.btAdapter.cancelDiscovery();
					}
					if(!IndexActivity.myIndexActivity.btAdapter.isEnabled()) {
						yong_title_item_button.setText("连接打印机");
					}else {
						if(IndexActivity.myIndexActivity.printer.isOpen) {
							yong_title_item_button.setText("已连打印机");
						}else {
							yong_title_item_button.setText("连接打印机");
						}
					}
				} catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * 返回
	 * 
	 * @param v
	 */
	public void btnTitleBack(View v) {
		// Leaving with rows collected asks for confirmation, because the collected list is lost on
		// finish.
		if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("您确定要返回吗?");

			builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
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
	
	/**
	 * 打开二维码扫描
	 * 
	 * @param v
	 */
	public void btnQrItem(View v) {
		Intent intent = new Intent(this, CaptureActivity.class);
		intent.putExtra("category", "back2");
		startActivity(intent);
	}
	
	/**
	 * 打开二维码扫描(当前机器)
	 * 
	 * @param v
	 */
	public void btnQrItem2(View v) {
		Intent intent = new Intent(this, CaptureActivity.class);
		intent.putExtra("category", "back1");
		startActivity(intent);
	}
	
	/**
	 * 配件条码查询
	 * @param v
	 */
	public void btnCodeItem(View v) {
		// An empty field shows a toast and starts no lookup, so nothing reaches the handler.
		if (!carnum_txt.getText().toString().trim().equals("")) {
			mlastCode = carnum_txt.getText().toString().trim();
			final String code = mlastCode;
			Thread lacalTread = new Thread()
			{
				@Override
				public void run()
				{
					Message msg = new Message();
					msg.what = 2045;
					msg.obj = code;
					handler.sendMessage(msg);
				}
			};
			lacalTread.start();
		}else {
			carnum_txt.setText("");
			carnum_txt.requestFocus();
			Toast.makeText(this, "配件条码不能为空", Toast.LENGTH_LONG).show();
		}
		// v may be null when called from the receiver; the keyboard is hidden using the two edit
		// fields' window tokens.
		this.hideInputMethodManager(v);
	}

	/**
	 * 配件条码添加
	 * @param v
	 */
	public void btnAddItem(View v) {
		// Adds a row from mlastID and mlastData at the top and pairs it with mlastCode at the same
		// index of selectCodeList.
		if (!mlastCode.toString().trim().equals("")) {
			DataZsLike model_DataZsLike = new DataZsLike();
			model_DataZsLike.setDataid(mlastID);
			model_DataZsLike.setDatadata(mlastID);
			model_DataZsLike.setDatacontent(mlastData);
			model_DataZsLike.setDatacount(0.0F);
			model_DataZsLike.setIsselect(0);
			lstDataZsLike.add(0, model_DataZsLike);
			selectCodeList.add(0, mlastCode);
			// 数据列表
			if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
				// The adapter is rebuilt on every add rather than notified, since it does not
				// exist until the first row.
				zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(this, data_listview, lstDataZsLike);
				data_listview.setAdapter(zsLikeListDataTableAdapter);
			}
		}else {
			Toast.makeText(this, "配件条码不能为空", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * 连接打印机
	 * @param v
	 */
	@SuppressWarnings("deprecation")
	public void btnConnectItem(View v) {
		try {
			// The button text doubles as connection state: any text other than the not-connected
			// label offers to disconnect by broadcast.
			if(!yong_title_item_button.getText().toString().equals("连接打印机")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("您确定要断开连接吗?");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent closeIntent = new Intent("REQUEST_BT_ADDR_CLOSE");
		    			sendBroadcast(closeIntent);
					}
				});
				builder.setNegativeButton("取消", null);
				AlertDialog alert = builder.create();
				alert.show();
			}else {
				// Request code 1 is matched in onActivityResult, which broadcasts the chosen
				// device address to open the connection.
				Intent intent = new Intent(this, BtConfigActivity.class);
                startActivityForResult(intent, 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 隐藏输入法
	 * @param v
	 */
	public void hideInputMethodManager(View v) {
		InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
		manager.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
		manager.hideSoftInputFromWindow(carnum_txt2.getWindowToken(), 0);
	}
	
	/**
	 * 打印数据
	 * @param v
	 */
	@SuppressWarnings("deprecation")
	public void btnPrintItem(View v) {
		// The checks run in this order and stop at the first failure: work order, quantity,
		// machine number, copy count, at least one row, then printer connected.
		if (!mwono1.equals("")) {
			if (!in_qty_data.getText().toString().trim().equals("")) {
				if (!carnum_txt2.getText().toString().trim().equals("")) {
					if (!in_printnum_data.getText().toString().trim().equals("")) {
						if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
							if(yong_title_item_button.getText().toString().equals("已连打印机")) {
								// The button label guards against double submission: it reads the
								// idle label only while no print request is outstanding, and every
								// print reply path sets it back.
								if (print_btn.getText().toString().trim().equals("打印")) {
									print_btn.setText("打印中.");
									// Ids are joined with a leading bar that is then cut off; for
									// rows A and B the loop builds "|A|B" and the request sends
									// "A|B".
									String vin_string = "";
									for (int i = 0; i < lstDataZsLike.size(); i++) {
										DataZsLike model_DataZsLike = lstDataZsLike.get(i);
										vin_string = vin_string + "|" + model_DataZsLike.getDatadata();
									}
									if (!vin_string.equals("")) {
										vin_string = vin_string.substring(1);
									}
									if (myAsynOrderChuangLiLoader == null) {
										myAsynOrderChuangLiLoader = new AsynOrderChuangLiLoader(handler);
									}
									// The five named parameters go to the save call with four
									// empty pairs; the reply comes back as 3148 or 4148/4149/4150
									// on handler.
									myAsynOrderChuangLiLoader.addCommon3SaveDataAction(murldata, m_appcode,
											"in_string",vin_string,
											"in_wo_nbr",mwono1,
											"in_mch_no",carnum_txt2.getText().toString().trim(),
											"in_print_qty",in_printnum_data.getText().toString().trim(),
											"in_qty",in_qty_data.getText().toString().trim(),
											"","","",""
									);
								}
							}else {
								Toast.makeText(this, "打印机未连接", Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(this, "配件条码不能为空", Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(this, "打印张数不能为空", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(this, "当前机器不能为空", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, "数量不能为空", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, "工单编号不能为空", Toast.LENGTH_LONG).show();
		}
		this.hideInputMethodManager(v);
	}
	
	/*
	 * 打印随箱标签,完成后关闭页面
	 * 
	 * @param lstOpenMenu 标签数据
	 */
	private void setDataPrintList(ArrayList<OpenMenu> lstOpenMenu) {
		// Stays true until a page fails to print; after that, later records are skipped but the
		// screen is still reset and closed.
		boolean pintboolean = true;
		// A null or empty list does nothing at all here: no reset, no broadcast, no finish.
		if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
			for(int i = 0; i < lstOpenMenu.size(); i++) {
				OpenMenu openMenu = lstOpenMenu.get(i);
				// Records with an empty es_chr01 are skipped, as that value is both the barcode
				// and its printed caption.
				if(!openMenu.getEs_chr01().equals("")) {
					if(pintboolean) {
						JPL jpl = IndexActivity.myIndexActivity.printer.jpl;
						// Each record becomes one label page 576 by 466 dots, with es_chr10 at the
						// top right, the title, a Code 128 barcode of es_chr01 and its text below
						// it.
						jpl.page.start( 0, 0, 576, 466, Page.PAGE_ROTATE.x0);
						jpl.text.drawOut(  338, 0, openMenu.getEs_chr10(), 24, false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
						jpl.text.drawOut(Printer_define.ALIGN.CENTER, 0, 540, 16, "工序随箱标签", 40, false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
						jpl.barcode.code128(Printer_define.ALIGN.CENTER, 0, 576, 64, 64, Barcode.BAR_UNIT.x2, Barcode.BAR_ROTATE.ANGLE_0, openMenu.getEs_chr01());
						jpl.text.drawOut( Printer_define.ALIGN.CENTER, 0, 576, 136, openMenu.getEs_chr01(), 24, false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
						
						// The grid uses an 8-dot unit: with top 168, horizontal lines fall at 168,
						// 208, 248, 288, 328 and 400, and the outer sides at x 8 and 568.
						int intTop = 21 * 8;
						jpl.graphic.line(1 * 8, intTop, 71 * 8, intTop, 2);
						jpl.graphic.line(1 * 8, intTop + (5 * 8), 71 * 8, intTop + (5 * 8), 2);
						jpl.graphic.line(1 * 8, intTop + (10 * 8), 71 * 8, intTop + (10 * 8), 2);
						jpl.graphic.line(1 * 8, intTop + (15 * 8), 71 * 8, intTop + (15 * 8), 2);
						jpl.graphic.line(1 * 8, intTop + (20 * 8), 71 * 8, intTop + (20 * 8), 2);
						jpl.graphic.line(1 * 8, intTop + (29 * 8), 71 * 8, intTop + (29 * 8), 2);
						
						jpl.graphic.line(1 * 8, intTop, 1 * 8, intTop + (29 * 8), 2);
						jpl.graphic.line(71 * 8, intTop, 71 * 8, intTop + (29 * 8), 2);
						
						// The middle divider at x 288 spans only the first three rows, which hold
						// two fields each; the rows below are full width.
						jpl.graphic.line(36 * 8, intTop, 36 * 8, intTop + (15 * 8), 2);
						
						// Each field line sits 8 dots below its grid line (176, 216, 256, 296),
						// with the left column at x 12 and the right column at x 292.
						jpl.text.drawOut(  12, 176, "生产日期：" + openMenu.getEs_chr02(), 24, false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
						
						jpl.text.drawOut(  292, 176, "工单编号：" + openMenu.getEs_chr03(), 24, false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
						
						jpl.text.drawOut(  12, 216, "客户订单：" + openMenu.getEs_chr08(), 24, false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
						
						jpl.text.drawOut(  292, 216, "机器编号：" + openMenu.getEs_chr09(), 24, false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
						
						jpl.text.drawOut(  12, 256, "物料编号：" + openMenu.getEs_chr04(), 24, false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
						
						jpl.text.drawOut(  292, 256, "工单数量：" + openMenu.getEs_chr07(), 24, false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
						
						jpl.text.drawOut( 12, 296, "物料名称：" + openMenu.getEs_chr05(), 24, false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
						
						
						// The description area starts at y 336, 552 dots wide (46 columns of 12)
						// and two 24-dot lines high.
						jpl.textarea.setArea(12, 336, 46 * 12, 24 * 2);
						jpl.textarea.setSpace(0, 4);
						jpl.textarea.setFont(Printer_define.FONT_ID.ASCII_12x24, Printer_define.FONT_ID.GBK_24x24);
						String strVData2 = "物料描述：" + openMenu.getEs_chr06();
						int intIsDataPrint2 = 0;
						String strNData2 = "";
						// 前26个字符单独输出一行,剩余部分输出到下一行
						for (int is = 0; is < strVData2.length(); is++) {
							strNData2 = strNData2 + strVData2.substring(is, is + 1);
							// Only the 26th character triggers a flush. For a 5-character label
							// plus a 30-character text (35 total), the first 26 are drawn and the
							// other 9 stay for the second line.
							if (is == 25) {
								jpl.textarea.drawOut(strNData2);
								intIsDataPrint2 = 1;
								strNData2 = "";
							}
						}
						if (!strNData2.equals("")) {
							// The remainder goes to y 360 below a drawn first line, or to y 336
							// when the whole text was shorter than 26 characters. Exactly 26
							// characters leave nothing here.
							if (intIsDataPrint2 == 1) {
								jpl.textarea.setArea(12, 360, 46 * 12, 24 * 1);
							}else {
								jpl.textarea.setArea(12, 336, 46 * 12, 24 * 1);
							}
							jpl.textarea.setSpace(0, 4);
							jpl.textarea.setFont(Printer_define.FONT_ID.ASCII_12x24, Printer_define.FONT_ID.GBK_24x24);
							jpl.textarea.drawOut(strNData2);
						}
						
						jpl.page.end();
						// The print result decides whether later records in this reply are
						// printed.
						pintboolean = jpl.page.print();
						// The feed to the next label start runs after every printed page,
						// including a failed one.
						jpl.feedNextLabelBegin();
					}
				}
			}
			carnum_txt.setText("");
			carnum_txt.requestFocus();
			print_btn.setText("打印");
			show_bottom_data.setVisibility(View.GONE);
			if(!pintboolean) {
				Toast.makeText(this, "数据打印异常", Toast.LENGTH_LONG).show();
			}
			// Another screen is told to hide its next-page button before this screen closes.
			Intent intentHide = new Intent("hidePageNextBtn");
			sendBroadcast(intentHide);
			finish();
		}
	}

	/**
	 * The handler is created with the activity on the main thread, so every reply and scan message
	 * is handled on the UI thread; after each case, the tail check below starts the next queued
	 * code once no lookup is running.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Lookup failures 4048 and 4050 play the fail sound, 4049 does not. All three end the
			// current lookup, so queued codes can proceed.
			case 4048:
				if (mp_fail == null){
					mp_fail = MediaPlayer.create(SceneData1401Activity.this, R.raw.fail);
				}
				mp_fail.start();
				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(SceneData1401Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 4049:
				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(SceneData1401Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 4050:
				if (mp_fail == null){
					mp_fail = MediaPlayer.create(SceneData1401Activity.this, R.raw.fail);
				}
				mp_fail.start();
				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(SceneData1401Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 3048:
				// mlastCode may have been overwritten by later scans, so it is reset to the code
				// this reply answers, and the added rows pair with the right code.
				mlastCode = mlookupCode;
				mlookupCode = "";
				try {
				    @SuppressWarnings("unchecked")
					ArrayList<OpenMenu> lstOpenMenu = (ArrayList<OpenMenu>)msg.obj;
					int i = 0;
					String strShowMeg = "";
					// Any record whose col is msg marks the reply as a refusal, and the last such
					// value is the one shown.
					for(i = 0; i < lstOpenMenu.size(); i++) {
						OpenMenu openMenu = lstOpenMenu.get(i);
						if(openMenu.getCol().toLowerCase().equals("msg")) {
							strShowMeg = openMenu.getValue();
						}
					}
					if(!strShowMeg.equals("")) {
						mlastCode = "";
					}else {
						show_bottom_data.setVisibility(View.VISIBLE);
					}
					carnum_txt.setText("");
					carnum_txt.requestFocus();
					if(strShowMeg.equals("")) {
						if (mp_success == null){
							mp_success = MediaPlayer.create(SceneData1401Activity.this, R.raw.success);
				        }
				        mp_success.start();
				        
				        // Every returned record adds its own row, each paired with the same
				        // scanned code, and the newest ends up on top.
				        for(i = 0; i < lstOpenMenu.size(); i++) {
							OpenMenu openMenu = lstOpenMenu.get(i);
							mlastID = openMenu.getEs_chr01();
							mlastData = openMenu.getEs_chr01() + " " + openMenu.getEs_chr02() + " " + openMenu.getEs_chr03();
							SceneData1401Activity.this.btnAddItem(null);
						}
				        carnum_txt.setText("");
				        carnum_txt.requestFocus();
				        yong_title_item_button.setVisibility(View.VISIBLE);
	        			Toast.makeText(SceneData1401Activity.this, "扫描成功", Toast.LENGTH_LONG).show();
					}else {
						if (mp_fail == null){
			        		mp_fail = MediaPlayer.create(SceneData1401Activity.this, R.raw.fail);
			        	}
			    		mp_fail.start();
						Toast.makeText(SceneData1401Activity.this, strShowMeg, Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 4148:
				SceneData1401Activity.this.setDataPrintList(null);
				print_btn.setText("打印");
				Toast.makeText(SceneData1401Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 4149:
				SceneData1401Activity.this.setDataPrintList(null);
				print_btn.setText("打印");
				Toast.makeText(SceneData1401Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 4150:
				SceneData1401Activity.this.setDataPrintList(null);
				print_btn.setText("打印");
				Toast.makeText(SceneData1401Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			// A reply whose first record is msg is shown as an error and the button reset;
			// otherwise all records are printed and the screen closes.
			case 3148:
				try {
				    @SuppressWarnings("unchecked")
					ArrayList<OpenMenu> lstResult = (ArrayList<OpenMenu>)msg.obj;
					if(lstResult != null && lstResult.size() > 0) {
						if(lstResult.get(0).getCol().toLowerCase().equals("msg")) {
							SceneData1401Activity.this.setDataPrintList(null);
							print_btn.setText("打印");
							Toast.makeText(SceneData1401Activity.this, lstResult.get(0).getValue(), Toast.LENGTH_LONG).show();
						}else {
							SceneData1401Activity.this.setDataPrintList(lstResult);
						}
					}else {
						print_btn.setText("打印");
					}
				} catch (Exception e) {
					e.printStackTrace();
					print_btn.setText("打印");
				}
				break;
			case 2045:
				try {
				   	// While a lookup is running, the code is queued whatever its value; the
				   	// duplicate check happens when it is taken from the queue.
				   	if(!mlookupCode.equals("")){
				   		mPendingCodes.add(msg.obj.toString());
				   	}else if(!selectCodeList.contains(msg.obj.toString())){
				   		// Codes already in selectCodeList are dropped without a toast or sound;
				   		// only the field is cleared.
				   		mlookupCode = msg.obj.toString();
				   		if (myAsynOrderChuangLiLoader == null) {
				   			myAsynOrderChuangLiLoader = new AsynOrderChuangLiLoader(handler);
				   		}
		    			myAsynOrderChuangLiLoader.getLotinfoListMethod(murldata,"pro_app_getlotinfo17_c2",m_appcode,msg.obj.toString(),"");
				   	}
				   	carnum_txt.setText("");
				   	carnum_txt.requestFocus();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Any other message also ends the lookup, so the queue cannot stall on an unexpected
			// reply code.
			default:
				// A lookup reply with no result code ends the lookup too.
				mlookupCode = "";
				break;
			}
			// The next queued code is posted as a new 2045 message instead of handled inline.
			// Example: A is looking up while B and C wait; A's reply starts B and C keeps waiting.
			// If B is a duplicate, C is posted right after.
			if (mlookupCode.equals("") && mPendingCodes.size() > 0) {
				handler.sendMessage(handler.obtainMessage(2045, mPendingCodes.remove(0)));
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);
			// Only the printer picker launched with request code 1 reaches here; the address is
			// passed on by broadcast, and this screen does not connect itself.
			if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
				//连接蓝牙
				String btDeviceString = data.getStringExtra("Bluetooth Device Adrress");
				Intent openIntent = new Intent("REQUEST_BT_ADDR_OPEN");
    			openIntent.putExtra("data", btDeviceString);
    			sendBroadcast(openIntent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
