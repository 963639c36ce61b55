/*
 * Runs a scan screen that looks up a scanned code, shows the details of the first record returned,
 * keeps an editable list of rows and submits those rows in one request. Codes arrive from the
 * Enter key on the scan field, from the manual button or from a GetQrCodeData2 broadcast. Each one
 * becomes message 2045 on the main-thread handler, which runs one AsynOrderDonePowerLoader lookup
 * at a time and queues any others. The loader is built with that same handler, whose cases 3048,
 * 2000, 2001, 4048, 4049 and default deal with lookup and submit outcomes, all sharing
 * lstOpenMenu, mlastCode and mlookupCode. Three overlay panels (delete, quantity edit and add) are
 * inflated once and then shown or hidden over the list, and each change to the list is redrawn
 * through setListViewData.
 */
package com.lannelor.c5hand.view.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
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
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderDonePowerLoader;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.IndexActivity;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class LdDetTagScanActivity extends FinalActivity {

	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	@ViewInject(id = R.id.show_text)
	TextView show_text;
	@ViewInject(id = R.id.show_bottom_data)
	LinearLayout show_bottom_data;
	@ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack")
	ImageButton yong_title_back_button;
	@ViewInject(id = R.id.yong_title_item_button, click = "btnTitleItem")
	Button yong_title_item_button;
	@ViewInject(id = R.id.qrcode_btn, click = "btnQrItem")
	Button qrcode_btn;
	@ViewInject(id = R.id.manual_btn, click = "btnCodeItem")
	Button manual_btn;
	@ViewInject(id = R.id.add_btn, click = "btnAddItem")
	Button add_btn;
	
	@ViewInject(id = R.id.yongmeum_layout_all)
	RelativeLayout yongmeum_layout_all;
	@ViewInject(id = R.id.yongmeum_layout_all2)
	RelativeLayout yongmeum_layout_all2;
	@ViewInject(id = R.id.yongmeum_layout_all3)
	RelativeLayout yongmeum_layout_all3;
	
	private LinearLayout imageCategoryLayout; // 动态显示下面的布局 相加整体布局
	/**
	 * Rows shown and submitted. Each lookup result replaces the whole list, a successful submit
	 * sets it to null, and the add panel creates it if it is null.
	 */
	public ArrayList<OpenMenu> lstOpenMenu = null; // 每一项刷新使用的局面
	
	EditText carnum_txt;

	/**
	 * Overlay offering edit, delete and cancel for the row at m_position; a long press on a row
	 * opens it.
	 */
	private View mSelectDeleteView = null; //是否要删除
	private View mSelectEditView = null; // 修改
	
	private View mSelectAddView = null;
	TextView edit_in_chr05_data;
	EditText edit_in_chr07_data;
	EditText edit_in_chr08_data;
	EditText edit_in_qty_data;
	EditText edit_in_chr09_data;
	
	/**
	 * Hidden location code for the add panel. It is filled from the first part of a
	 * SelectLikeLocData broadcast while the visible field gets the second part, and it is cleared
	 * after each successful add.
	 */
	private String str_in_chr05_data = "";
	
	/**
	 * Index into lstOpenMenu of the long-pressed row. It stays valid because every change to the
	 * list rebuilds the rows and the indices they capture.
	 */
	private int m_position = 0; // 从0 开始 选中项
	/**
	 * Set when a code is sent and replaced by the looked-up code when a result arrives. Failed or
	 * empty lookups clear it. Being non-empty gates the add panel, and it is sent with the submit.
	 */
	private String mlastCode = "";
	/**
	 * Non-empty means a lookup is in flight, so later scans are queued instead of starting their
	 * own lookup.
	 */
	private String mlookupCode = ""; // the code being looked up
	// Codes scanned while a lookup runs, looked up in order once it ends.
	private ArrayList<String> mPendingCodes = new ArrayList<String>();

	MediaPlayer mp_success = null;
	MediaPlayer mp_fail = null;
	MediaPlayer mp_exceed = null;
	
	
	private AsynOrderDonePowerLoader myAsynOrderDonePowerLoader;
	
	public String m_appcode = ""; //传过来的code
	private String murldata = "";
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置Window Flag(此设置优先于xml中attribute)下面是禁止自动锁屏的处理
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_order_lddettagscan);

		// initDate uses the injected views, so it runs after setContentView. The receiver is
		// registered after initDate because onReceive writes to carnum_txt and edit_in_chr05_data,
		// which initDate assigns.
		initDate();
		registeredBroadcast(); // 注册广播
	}

	private void initDate() {
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		yong_title_item_button.setText("提交");
		show_bottom_data.setVisibility(View.GONE);
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {// 获取传值
			m_appcode = intent.getExtras().getString("appcode");
			murldata = intent.getExtras().getString("urldata");
			yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
			intent.getExtras().clear();
		}

		imageCategoryLayout = findViewById(R.id.imageCategoryLayout);
		carnum_txt = findViewById(R.id.carnum_txt);
		
		carnum_txt.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean flag=false;
				// Only a key event carrying ENTER counts, so an editor action with a null event is
				// ignored. Returning true consumes the key, while an empty field returns false.
				if(event!=null&&event.getKeyCode()==KeyEvent.KEYCODE_ENTER){
					if(!carnum_txt.getText().toString().trim().equals("")){
						mlastCode = carnum_txt.getText().toString().trim();
						final String scanCode = mlastCode;
						// The thread only posts message 2045 with the code to the main-thread
						// handler, so the lookup starts on a later handler turn. The field is
						// cleared at once for the next scan.
						Thread lacalTread = new Thread(){
							public void run() {
								Message msg = new Message();
								msg.what = 2045;
								msg.obj = scanCode;
								handler.sendMessage(msg);
							};
						};
						lacalTread.start();
						
						carnum_txt.setText("");
						carnum_txt.requestFocus();
						flag=true;
					}
				}
				return flag;
			}
		});
		
		
		mSelectDeleteView = LayoutInflater.from(this).inflate(
				R.layout.setting_dialog_selectdelupd, null);
		RelativeLayout setting_selectdelete_item_a = mSelectDeleteView.findViewById(R.id.setting_selectdelete_item_a);
		RelativeLayout setting_selectdelete_item_0 = mSelectDeleteView.findViewById(R.id.setting_selectdelete_item_0);
		RelativeLayout setting_selectdelete_item_1 = mSelectDeleteView.findViewById(R.id.setting_selectdelete_item_1);
		setting_selectdelete_item_a.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Edit swaps the delete overlay for the edit panel, prefilled with the selected
				// row's es_chr09, which the rows display as quantity.
				mSelectDeleteView.setVisibility(View.GONE);
				mSelectEditView.setVisibility(View.VISIBLE);
				OpenMenu model_OpenMenu = lstOpenMenu.get(m_position);
				edit_in_qty_data.setText(model_OpenMenu.getEs_chr09()+"");
			}
		});
		setting_selectdelete_item_a.setVisibility(View.VISIBLE);
		setting_selectdelete_item_0.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				OpenMenu model_OpenMenu = lstOpenMenu.get(m_position);
				// Only rows whose es_chr01 is empty can be removed. The add panel always sets it
				// to "", so hand-added rows can be deleted, while rows with a non-empty es_chr01
				// are refused with a toast.
				if(model_OpenMenu.getEs_chr01().equals("")){
					lstOpenMenu.remove(m_position);
					// The submit button is hidden once the last row is gone, and setListViewData
					// then redraws the remaining rows with fresh indices.
					if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
						yong_title_item_button.setVisibility(View.VISIBLE);
					} else {
						yong_title_item_button.setVisibility(View.GONE);
					}
					mSelectDeleteView.setVisibility(View.GONE);
					setListViewData();
				}else{
					Toast.makeText(LdDetTagScanActivity.this, "初始的资料不能删除", Toast.LENGTH_LONG).show();
				}
			}
		});
		setting_selectdelete_item_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mSelectDeleteView.setVisibility(View.GONE);
			}
		});
		mSelectDeleteView.setVisibility(View.GONE);
		yongmeum_layout_all.addView(mSelectDeleteView); // 添加 dialog

		
		
		mSelectEditView = LayoutInflater.from(this).inflate( R.layout.setting_dialog_selectedit2, null);
		edit_in_qty_data = mSelectEditView.findViewById(R.id.edit_in_qty_data);
		Button edit_save_btn = mSelectEditView.findViewById(R.id.edit_save_btn);
		Button edit_clear_btn = mSelectEditView.findViewById(R.id.edit_clear_btn);
		
		edit_save_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blank input is refused. Non-blank text is stored as typed, without trimming, and
				// the keyboard is hidden whether or not the save went through.
				if(!edit_in_qty_data.getText().toString().trim().equals("")){
					lstOpenMenu.get(m_position).setEs_chr09(edit_in_qty_data.getText().toString());
					mSelectDeleteView.setVisibility(View.GONE);
					mSelectEditView.setVisibility(View.GONE);
					setListViewData();
				}else{
					Toast.makeText(LdDetTagScanActivity.this, "数量不能为空", Toast.LENGTH_LONG).show();
				}
				hideInputMethodManager(v);
			}
		});
		edit_clear_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mSelectEditView.setVisibility(View.GONE);
			}
		});
		mSelectEditView.setVisibility(View.GONE);
		yongmeum_layout_all2.addView(mSelectEditView); //编辑 dialog
		
		
		
		//新增
		mSelectAddView = LayoutInflater.from(this).inflate( R.layout.setting_dialog_selectadd, null);
		edit_in_chr05_data = mSelectAddView.findViewById(R.id.edit_in_chr05_data);
		edit_in_chr07_data = mSelectAddView.findViewById(R.id.edit_in_chr07_data);
		edit_in_chr08_data = mSelectAddView.findViewById(R.id.edit_in_chr08_data);
		edit_in_chr09_data = mSelectAddView.findViewById(R.id.edit_in_chr09_data);
		
		
		Button add_save_btn = mSelectAddView.findViewById(R.id.add_save_btn);
		Button add_clear_btn = mSelectAddView.findViewById(R.id.add_clear_btn);
		
		edit_in_chr05_data.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the location field starts LocMstrListActivity with this screen's appcode
				// and urldata.
				Intent intent = new Intent();
				intent = new Intent(LdDetTagScanActivity.this, LocMstrListActivity.class);
				intent.putExtra("appcode", m_appcode);
				intent.putExtra("urldata", murldata);
				startActivity(intent);
			}
		});
		add_save_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The required-location check looks at the visible name text, not at
				// str_in_chr05_data; quantity must also be non-blank.
				if(!edit_in_chr05_data.getText().toString().trim().equals("")){
					if(!edit_in_chr09_data.getText().toString().trim().equals("")){
						
						boolean issavedata = false;
						if (lstOpenMenu == null) {
							lstOpenMenu = new ArrayList<OpenMenu>();
						}
						
						// An existing row with the same hidden location code, batch and reference
						// (both trimmed) blocks the add, and quantity is not compared. For
						// example, with L01/B1/R1 already listed, adding L01/B1/R1 with any
						// quantity is refused.
						for (int i = 0; i < lstOpenMenu.size(); i++) {
							OpenMenu model_OpenMenu = lstOpenMenu.get(i);
							if(model_OpenMenu.getEs_chr05().equals(str_in_chr05_data)
									&&model_OpenMenu.getEs_chr07().equals(edit_in_chr07_data.getText().toString().trim())
									&&model_OpenMenu.getEs_chr08().equals(edit_in_chr08_data.getText().toString().trim())){
								issavedata = true;
							}
						}
						if(!issavedata){
							mSelectAddView.setVisibility(View.GONE);
							OpenMenu openMenu = new OpenMenu();
							// Blank es_chr01 to es_chr04 are what later let the delete overlay
							// remove this row. The block id is read through Common.get under the
							// key commonBlocId.
							openMenu.setEs_chr01("");
							openMenu.setEs_chr02("");
							openMenu.setEs_chr03("");
							openMenu.setEs_chr04("");
							openMenu.setEs_chr05(str_in_chr05_data);
							openMenu.setEs_chr06(edit_in_chr05_data.getText().toString().trim());
							openMenu.setEs_chr07(edit_in_chr07_data.getText().toString().trim());
							openMenu.setEs_chr08(edit_in_chr08_data.getText().toString().trim());
							openMenu.setEs_chr09(edit_in_chr09_data.getText().toString().trim());
							openMenu.setAppcode(m_appcode);
							openMenu.setBlocid(Common.get(IndexActivity.myIndexActivity, "commonBlocId"));
							lstOpenMenu.add(openMenu);
							
							// Clearing the hidden code and every field readies the panel for the
							// next entry; the panel itself was already hidden above.
							str_in_chr05_data = "";
							
							edit_in_chr05_data.setText("");
							edit_in_chr07_data.setText("");
							edit_in_chr08_data.setText("");
							edit_in_chr09_data.setText("");
							setListViewData();
						}else{
							Toast.makeText(LdDetTagScanActivity.this, "已存在库位,批次,参考号一样的数据", Toast.LENGTH_LONG).show();
						}
					}else{
						Toast.makeText(LdDetTagScanActivity.this, "数量不能为空", Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(LdDetTagScanActivity.this, "库位不能为空", Toast.LENGTH_LONG).show();
				}
				hideInputMethodManager(v);
			}
		});
		add_clear_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mSelectAddView.setVisibility(View.GONE);
			}
		});
		mSelectAddView.setVisibility(View.GONE);
		yongmeum_layout_all3.addView(mSelectAddView);
		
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
		unregisterReceiver(receiver); // 取消监听
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		super.onDestroy();
	}

	// 定义广播
	public void registeredBroadcast() {
		IntentFilter filter = new IntentFilter();
		// GetQrCodeData2 carries a scanned code and SelectLikeLocData a chosen location.
		filter.addAction("GetQrCodeData2");
		filter.addAction("SelectLikeLocData");
		filter.setPriority(1);
		// On Android 13 and later the receiver is registered as not exported, so broadcasts from
		// other apps do not reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("GetQrCodeData2")) {
				String strData = intent.getStringExtra("data");
				// The code goes down the same path as the manual button. The null view is only
				// passed on to hideInputMethodManager, which does not read it.
				carnum_txt.setText(strData);
				btnCodeItem(null);
			}else if(intent.getAction().equals("SelectLikeLocData")){
				String strData = intent.getStringExtra("data");
				if (strData != null) {
					// Data is split on "##", for example "L01##Shelf A" sets the hidden code to
					// L01 and shows Shelf A. A value without a second part is ignored.
					String[] locParts = strData.split("##");
					if (locParts.length > 1) {
						str_in_chr05_data = locParts[0];
						edit_in_chr05_data.setText(locParts[1]);
					}
				}
			}
		}
	};
	
	
	

	public void btnTitleBack(View v) {
		// Asks for confirmation only when rows exist that have not been cleared by a successful
		// submit.
		if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
			AlertDialog.Builder builder = new Builder(this);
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
		} else {
			finish();
		}
	}
	public void btnQrItem(View v) {
		Intent intent = new Intent(this, CaptureActivity.class);
		intent.putExtra("category", "back2");
		startActivity(intent);
	}

	

	/**
	 * 按输入的条码查询数据
	 */
	public void btnCodeItem(View v) {
		// Follows the same path as the Enter key. Here the field is cleared only when it is empty;
		// otherwise the handler clears it while processing 2045.
		if (!carnum_txt.getText().toString().trim().equals("")) {
			mlastCode = carnum_txt.getText().toString().trim();
			final String scanCode = mlastCode;
			Thread lacalTread = new Thread() {
				public void run() {
					Message msg = new Message();
					msg.what = 2045;
					msg.obj = scanCode;
					handler.sendMessage(msg);
				};
			};
			lacalTread.start();
		} else {
			carnum_txt.setText("");
			carnum_txt.requestFocus();
			Toast.makeText(this, "不能为空", Toast.LENGTH_LONG).show();
		}
		hideInputMethodManager(v);
	}
	
	public void btnAddItem(View v) {
		// Opens the add panel only after a code has been scanned and has not since been cleared by
		// a failed or empty lookup.
		if (!mlastCode.toString().trim().equals("")) {
			mSelectAddView.setVisibility(View.VISIBLE);	
		}else{
			Toast.makeText(this, "条码不能为空", Toast.LENGTH_LONG).show();
		}
	}
	
	
	
	/**
	 * 提交数据
	 */
	public void btnTitleItem(View v) {
		// The button label acts as a busy flag. It switches to the in-progress text, so further
		// taps do nothing until case 2000 or 2001 puts "提交" back.
		if (yong_title_item_button.getText().toString().trim().equals("提交")) {
			yong_title_item_button.setText("提交中.");
			
			String strdata = "";
			for (int i = 0; i < lstOpenMenu.size(); i++) {
				OpenMenu model_OpenMenu = lstOpenMenu.get(i);
				// Each row becomes es_chr05,es_chr07,es_chr08,es_chr09 with a leading pipe, which
				// is dropped below. Two rows L01,B1,R1,5 and L02,B2,R2,3 give
				// "L01,B1,R1,5|L02,B2,R2,3".
				strdata += 
						"|"+model_OpenMenu.getEs_chr05()
						+","+model_OpenMenu.getEs_chr07()
						+","+model_OpenMenu.getEs_chr08()
						+","+model_OpenMenu.getEs_chr09()
						;
			}
			
			if (!strdata.equals(""))
				strdata = strdata.substring(1);
			
			if (myAsynOrderDonePowerLoader == null) {
				myAsynOrderDonePowerLoader = new AsynOrderDonePowerLoader(handler);
			}
			// The submit sends mlastCode together with the joined rows, using the loader that was
			// created with handler.
			myAsynOrderDonePowerLoader.pro_add_ld_det_tag(murldata, m_appcode, mlastCode, strdata);

		}
	}

	public void hideInputMethodManager(View v) {
		InputMethodManager manager = ((InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE));
		// Hides the keyboard for the scan field and, once it exists, for the quantity edit field,
		// whatever view was passed in.
		manager.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
		if (edit_in_qty_data != null) {
			manager.hideSoftInputFromWindow(edit_in_qty_data.getWindowToken(), 0);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressLint("UseValueOf")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			
			// While a lookup is in flight the code is queued; otherwise it becomes the in-flight
			// code and its lookup starts. Either way the scan field is cleared and refocused for
			// the next code.
			case 2045: {
				if (!mlookupCode.equals("")) {
					mPendingCodes.add(msg.obj.toString());
				} else {
					mlookupCode = msg.obj.toString();
					if (myAsynOrderDonePowerLoader == null) {
						myAsynOrderDonePowerLoader = new AsynOrderDonePowerLoader(handler);
					}
					myAsynOrderDonePowerLoader.getLdDetTagListMethod(murldata, m_appcode, msg.obj.toString());
				}

				carnum_txt.setText("");
				carnum_txt.requestFocus();
			}
				break;
			case 3048: { // 成功
				// The looked-up code becomes mlastCode, and clearing mlookupCode lets the next
				// queued code start at the end of handleMessage.
				mlastCode = mlookupCode;
				mlookupCode = "";
				lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
				String strShowText = "";
				String strShowMeg = "";
				// Only the first record decides the outcome. If its es_chr02 is empty, its menuid
				// is shown as a message; otherwise its fields fill the detail text.
				if (lstOpenMenu.size() > 0) {
					OpenMenu openMenu = lstOpenMenu.get(0);
					if(openMenu.getEs_chr02().equals("")){
						strShowMeg = openMenu.getMenuid();
					}else{
						strShowText += "物料编号："+openMenu.getEs_chr01() + "\n";
						strShowText += "物料名称："+openMenu.getEs_chr02() + "\n";
						strShowText += "规格描述："+openMenu.getEs_chr03() + "\n";
						strShowText += "单位："+openMenu.getEs_chr04() + "\n";
						strShowText += "总库存："+openMenu.getEs_chr10() + "\n";
						strShowText += "总需求："+openMenu.getEs_chr11() + "\n";
						strShowText += "总在途："+openMenu.getEs_chr12() + "\n";
					}
				}
				show_bottom_data.setVisibility(View.GONE);
				// With no detail text (a message or an empty list), that message is shown,
				// mlastCode is cleared so adding is blocked, and the fail sound plays. With detail
				// text, the bottom panel shows and the success sound plays.
				if (strShowText.equals("")) {
					strShowText = strShowMeg;
					mlastCode = "";
				} else {
					show_bottom_data.setVisibility(View.VISIBLE); // 显示展开的
				}
				show_text.setText(strShowText);
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				
				if (strShowMeg.equals("") && !strShowText.equals("")) {
					if (mp_success == null) {
						mp_success = MediaPlayer.create(LdDetTagScanActivity.this, R.raw.success);
					}
					mp_success.start();
				}else{
					if (mp_fail == null) {
						mp_fail = MediaPlayer.create(LdDetTagScanActivity.this, R.raw.fail);
					}
					mp_fail.start();
				}
				// The list is redrawn unless a message came back, so an empty result still clears
				// the rows on screen.
				if (strShowMeg.equals(""))
					setListViewData();
				if (strShowMeg.equals("") && !strShowText.equals(""))
					Toast.makeText(LdDetTagScanActivity.this, "扫描成功", Toast.LENGTH_LONG).show();
			}
				break;
				
			// After a successful submit the list is dropped and redrawn empty, and the button
			// label is reset and hidden.
			case 2000: { // 成功
				if (mp_success == null) {
					mp_success = MediaPlayer.create(LdDetTagScanActivity.this, R.raw.success);
				}
				mp_success.start();
				show_bottom_data.setVisibility(View.GONE);
				yong_title_item_button.setText("提交");
				yong_title_item_button.setVisibility(View.GONE);
				show_text.setText("");
				lstOpenMenu = null;
				setListViewData();
				Toast.makeText(LdDetTagScanActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
			}
				break;
			// A failed submit keeps the rows and shows the button again so the user can retry.
			case 2001: { // 失败
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(LdDetTagScanActivity.this, R.raw.fail);
				}
				mp_fail.start();
				yong_title_item_button.setText("提交");
				yong_title_item_button.setVisibility(View.VISIBLE);
				Toast.makeText(LdDetTagScanActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
			}
				break;
				
			// Lookup failures clear both codes, which blocks adding and lets the next queued code
			// start.
			case 4048: {
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(LdDetTagScanActivity.this, R.raw.fail);
				}
				mp_fail.start();
				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(LdDetTagScanActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
			}
				break;
				
			// This case has no break and continues into default.
			case 4049: { // 失败
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(LdDetTagScanActivity.this, R.raw.fail);
				}
				mp_fail.start();
				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(LdDetTagScanActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
			}

			default:
				// 4050 and what 0 (a FRAME code, or a save with no code) end a lookup too.
				mlookupCode = "";
				break;
			}
			// Runs after every message. When nothing is in flight, the oldest queued code is
			// posted as a new 2045. For example, with scans A then B, A starts and B is queued;
			// A's 3048 clears mlookupCode and B is sent.
			if (mlookupCode.equals("") && mPendingCodes.size() > 0) {
				handler.sendMessage(handler.obtainMessage(2045, mPendingCodes.remove(0)));
			}
		}
	};
	

	// 显示每一项的数据
	private void setListViewData() {
		// Rebuilds every row view from lstOpenMenu, so each row's captured index matches its list
		// position. The submit button is shown when rows exist but is not hidden here when none
		// do.
		imageCategoryLayout.removeAllViews();
		if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
			for (int i = 0; i < lstOpenMenu.size(); i++) {
				OpenMenu openMenu = lstOpenMenu.get(i);
				imageCategoryLayout.addView(getListData(openMenu, i), i);
			}
			yong_title_item_button.setVisibility(View.VISIBLE);
		}
		imageCategoryLayout.setVisibility(View.GONE); 
		imageCategoryLayout.setVisibility(View.VISIBLE);
	}

	// 生成每一项的视图
	private View getListData(OpenMenu openMenu, final int iposition) {
		// Builds one row showing location code, name, batch, reference and quantity. A long press
		// stores iposition in m_position and opens the delete overlay.
		View mHeaderView = LayoutInflater.from(this).inflate( R.layout.item_common_choose2, null);
		RelativeLayout item_choose_list_gv_layout = mHeaderView.findViewById(R.id.item_choose_list_gv_layout);
		TextView item_choose_list_lv_text_name = mHeaderView.findViewById(R.id.item_choose_list_lv_text_name);
		item_choose_list_lv_text_name.setText(
				"库位代号:"+openMenu.getEs_chr05()
				+"\n库位名称:"+openMenu.getEs_chr06()
				+"\n批次:"+openMenu.getEs_chr07()
				+"\n参考号:"+openMenu.getEs_chr08()
				+"\n数量:"+openMenu.getEs_chr09()
				);
		// 设置背景长按事件
		item_choose_list_gv_layout.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				m_position = iposition;
				mSelectDeleteView.setVisibility(View.VISIBLE);
				return true;
			}
		});
		return mHeaderView;
	}

}
