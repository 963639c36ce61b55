/*
 * Runs a scan-and-collect screen. A code typed with Enter, entered with the manual button or
 * delivered by a GetQrCodeData broadcast reaches the handler as message 2045. The handler asks
 * AsynOrderZsMwLoader for lot details unless the code is already collected. The reply (3048) fills
 * the order, lot, operation, quantity and employee fields. btnAddItem turns the current scan into
 * a row at the head of lstDataZsLike, with selectCodeList kept index-aligned and
 * lot_qty_item_count kept as a running total. btnTitleItem joins every row into one string and
 * saves it. Replies 2000 and 2001 then close the screen or re-arm the submit button.
 */
package com.lannelor.c5hand.view.mw;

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
import com.lannelor.c5hand.asyn.AsynOrderZsMwLoader;
import com.lannelor.c5hand.bean.DataZsLike;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.ui.MyListView;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.adapter.ZsLikeListDataTableAdapter;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class MwData02Activity extends FinalActivity {

	@ViewInject(id = R.id.yongmeum_layout_all)
	RelativeLayout yongmeum_layout_all;
	@ViewInject(id = R.id.yongmeum_layout_all2)
	RelativeLayout yongmeum_layout_all2;
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	@ViewInject(click = "btnTitleItem", id = R.id.yong_title_item_button)
	Button yong_title_item_button;
	@ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
	ImageButton yong_title_back_button;
	@ViewInject(click = "btnQrItem", id = R.id.qrcode_btn)
	Button qrcode_btn;
	@ViewInject(click = "btnCodeItem", id = R.id.manual_btn)
	Button manual_btn;
	@ViewInject(click = "btnAddItem", id = R.id.add_btn)
	Button add_btn;
	@ViewInject(click = "btnOpmItem", id = R.id.in_opm_data)
	TextView in_opm_data;
	@ViewInject(id = R.id.in_opm_rel)
	RelativeLayout in_opm_rel;
	@ViewInject(id = R.id.in_qty_rel)
	RelativeLayout in_qty_rel;
	@ViewInject(id = R.id.in_emp_no_rel)
	RelativeLayout in_emp_no_rel;
	@ViewInject(id = R.id.in_qty_data)
	EditText in_qty_data;
	@ViewInject(click = "btnEmpNoItem", id = R.id.in_emp_no_data)
	TextView in_emp_no_data;
	@ViewInject(id = R.id.data_listview)
	MyListView data_listview;
	@ViewInject(id = R.id.show_count)
	TextView show_count;
	@ViewInject(id = R.id.show_text)
	TextView show_text;
	@ViewInject(id = R.id.show_bottom_data)
	LinearLayout show_bottom_data;
	/**
	 * Not injected by annotation; looked up in initDate, so it is null until initDate runs.
	 */
	EditText carnum_txt;
	EditText edit_in_qty_data;

	/**
	 * Stays null until the first btnAddItem. Newest rows sit at index 0, and index i matches index
	 * i of selectCodeList.
	 */
	private ArrayList<DataZsLike> lstDataZsLike = null;
	private ZsLikeListDataTableAdapter zsLikeListDataTableAdapter = null;

	/**
	 * Static, so onCreate replaces it with a fresh list. Holds the scanned code of each row, used
	 * by case 2045 to refuse a code that is already collected.
	 */
	public static ArrayList<String> selectCodeList;
	private View mSelectEditView = null;
	private View mSelectDeleteView = null;
	/**
	 * Row picked by the last long click; read by the delete and edit overlays.
	 */
	private int m_position = 0;
	/**
	 * Code of the scan waiting to be added; btnAddItem refuses while it is empty, so clearing it
	 * blocks adding the current scan.
	 */
	private String mlastCode = "";
	
	MediaPlayer mp_success = null;
	MediaPlayer mp_fail = null;
	MediaPlayer mp_exceed = null;
	public String m_appcode = "";
	private String murldata = "";
	private String m_in_nbr = "";
	private String m_in_lotno = "";
	private String m_in_opm_id = "";
	private String m_in_emp_no_id = "";
	/**
	 * Sum of the rows' quantities, adjusted on each add, edit and delete rather than recomputed.
	 * The "#########.##" format shows at most two decimals, e.g. 2.5 + 7.5 displays "10".
	 */
	private float lot_qty_item_count = 0;
	private AsynOrderZsMwLoader myAsynOrderZsMwLoader;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Save succeeded: play the success sound, show the server text and close the screen.
			case 2000:
				if(mp_success == null){
					mp_success = MediaPlayer.create(MwData02Activity.this, R.raw.success);
				}
				mp_success.start();
				
				Toast.makeText(MwData02Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				finish();
				break;
			// Save failed: putting the label back to 提交 lets btnTitleItem accept another press.
			case 2001:
				if(mp_fail == null){
					mp_fail = MediaPlayer.create(MwData02Activity.this, R.raw.fail);
				}
				mp_fail.start();
				yong_title_item_button.setText("提交");
				Toast.makeText(MwData02Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			// A duplicate code skips the lookup and clears mlastCode, so the same code cannot be
			// added twice. The loader is created lazily with this handler so its replies come back
			// here.
			case 2045:
				try {
					if (!selectCodeList.contains(msg.obj.toString())) {
						if(myAsynOrderZsMwLoader==null){
							myAsynOrderZsMwLoader = new AsynOrderZsMwLoader(handler);
						}
						myAsynOrderZsMwLoader.getLotinfoListMethod(murldata, "pro_getinfo_040901", m_appcode, msg.obj.toString(), "");
					} else {
						mlastCode = "";
					}
					carnum_txt.setText("");
					carnum_txt.requestFocus();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Each OpenMenu is routed by its mean (nbr, lotno, op, qty, empno), except the message
			// entry, which is matched by its col. Values of entries that are not editable, and of
			// unknown entries, are appended as "col：value" lines to the display text.
			case 3048:
				try {
					ArrayList<OpenMenu> lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
					String strShowText = "";
					String strShowMeg = "";
					for (int i = 0; i < lstOpenMenu.size(); i++) {
						OpenMenu openMenu = lstOpenMenu.get(i);
						if (openMenu.getMean().toLowerCase().equals("nbr")) {
							m_in_nbr = openMenu.getValue();
							strShowText += openMenu.getCol() + "：" + openMenu.getValue() + "\n";
						}else if (openMenu.getMean().toLowerCase().equals("lotno")) {
							m_in_lotno = openMenu.getValue();
							strShowText += openMenu.getCol() + "：" + openMenu.getValue() + "\n";
						}else if (openMenu.getCol().toLowerCase().equals("msg")) {
							strShowMeg = openMenu.getValue();
						} else if (openMenu.getMean().toLowerCase().equals("op")) {
							// Values shaped "id,name" are split, e.g. "12,Cutting" stores id 12
							// and shows "Cutting"; a value with no comma, or just ",", leaves the
							// id empty and shows the raw value.
							if(!openMenu.getValue().equals("")&&!openMenu.getValue().equals(",")&&openMenu.getValue().indexOf(",")>-1){
								m_in_opm_id = openMenu.getValue().split(",", -1)[0];
								in_opm_data.setText(openMenu.getValue().split(",", -1)[1]);
							}else{
								m_in_opm_id = "";
								in_opm_data.setText(openMenu.getValue());
							}
							
							// Edit flag "1" shows the editable row for the field; any other value
							// hides it and lists the value as text instead.
							if(openMenu.getEdit().equals("1")){
								in_opm_rel.setVisibility(View.VISIBLE);
							}else{
								strShowText += openMenu.getCol() + "：" + openMenu.getValue() + "\n";
								in_opm_rel.setVisibility(View.GONE);
							}
						} else if (openMenu.getMean().toLowerCase().equals("qty")) {
							in_qty_data.setText(openMenu.getValue());
							
							if(openMenu.getEdit().equals("1")){
								in_qty_rel.setVisibility(View.VISIBLE);
							}else{
								strShowText += openMenu.getCol() + "：" + openMenu.getValue() + "\n";
								in_qty_rel.setVisibility(View.GONE);
								// A non-editable quantity is set to "0", so btnAddItem's non-empty
								// check passes and the added row counts zero.
								in_qty_data.setText("0");
							}
						} else if (openMenu.getMean().toLowerCase().equals("empno")) {
							if(!openMenu.getValue().equals("")&&!openMenu.getValue().equals(",")&&openMenu.getValue().indexOf(",")>-1){
								m_in_emp_no_id = openMenu.getValue().split(",", -1)[0];
								in_emp_no_data.setText(openMenu.getValue().split(",", -1)[1]);
							}else{
								m_in_emp_no_id = "";
								in_emp_no_data.setText(openMenu.getValue());
							}
							
							if(openMenu.getEdit().equals("1")){
								in_emp_no_rel.setVisibility(View.VISIBLE);
							}else{
								strShowText += openMenu.getCol() + "：" + openMenu.getValue() + "\n";
								in_emp_no_rel.setVisibility(View.GONE);
							}
						} else {
							strShowText += openMenu.getCol() + "：" + openMenu.getValue() + "\n";
						}
					}
					// No displayable fields means the reply carried only a message. It is shown
					// instead, mlastCode is cleared and the entry panel is hidden, so nothing can
					// be added.
					if (strShowText.equals("")) {
						strShowText = strShowMeg;
						mlastCode = "";
						show_bottom_data.setVisibility(View.GONE);
					} else {
						show_bottom_data.setVisibility(View.VISIBLE);
					}
					show_text.setText(strShowText);
					carnum_txt.setText("");
					carnum_txt.requestFocus();
					// The success sound and toast need displayable fields and no message.
					if(strShowMeg.equals("") && !strShowText.equals("")){
						if(mp_success == null){
							mp_success = MediaPlayer.create(MwData02Activity.this, R.raw.success);
						}
						mp_success.start();
						Toast.makeText(MwData02Activity.this, "扫描成功", Toast.LENGTH_LONG).show();
					}else{
						if(mp_fail == null){
							mp_fail = MediaPlayer.create(MwData02Activity.this, R.raw.fail);
						}
						mp_fail.start();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// 4048 and 4050 behave the same, with the fail sound; 4049 below does the same without
			// a sound. All three clear the pending scan.
			case 4048:
				if(mp_fail == null){
					mp_fail = MediaPlayer.create(MwData02Activity.this, R.raw.fail);
				}
				mp_fail.start();
				
				mlastCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(MwData02Activity.this, msg.obj.toString(),Toast.LENGTH_LONG).show();
				break;
			case 4049:
				
				mlastCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(MwData02Activity.this, msg.obj.toString(),Toast.LENGTH_LONG).show();
				break;
			case 4050:
				if(mp_fail == null){
					mp_fail = MediaPlayer.create(MwData02Activity.this, R.raw.fail);
				}
				mp_fail.start();
				
				mlastCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(MwData02Activity.this, msg.obj.toString(),Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display on while this screen is in front.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_order_mw_02scan);
		// Reset on every creation because the static list would otherwise carry codes from an
		// earlier instance.
		selectCodeList = new ArrayList<String>();
		initDate();
		registeredBroadcast();
	}

	private void initDate() {
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		yong_title_item_button.setText("提交");
		show_count.setText("总数量：" + "0" + "   总笔数：" + "0");
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			m_appcode = intent.getExtras().getString("appcode");
			murldata = intent.getExtras().getString("urldata");
			yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
			intent.getExtras().clear();
		}

		carnum_txt = findViewById(R.id.carnum_txt);
		// Acts only on key events with KEYCODE_ENTER; IME actions that arrive with a null event
		// return false and do nothing here.
		carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean isSucess = false;
				try {

					if (event != null) {

						if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
							if (!carnum_txt.getText().toString().trim().equals("")) {
								// 输入 1001 且可提交时直接提交
								if (carnum_txt.getText().toString().trim()
										.equals("1001") && yong_title_item_button.getVisibility() == View.VISIBLE) {
									// Submits only while the submit button is visible, which the
									// add and delete code ties to the list being non-empty.
									btnTitleItem(null);
								} else {
									mlastCode = carnum_txt.getText().toString().trim();
									final String scanCode = mlastCode;
									// Posts the code to the handler as 2045, the same path
									// btnCodeItem uses, so lookup and the duplicate check stay in
									// one place.
									Thread lacalTread = new Thread() {
										public void run() {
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
								isSucess = true;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return isSucess;
			}
		});

		// On first creation the list field is still null here, so the adapter is first attached by
		// btnAddItem.
		if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
			zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(this,data_listview, lstDataZsLike);
			data_listview.setAdapter(zsLikeListDataTableAdapter);
		}
		// The delete/edit choices are an inflated view layered over the layout and toggled by
		// visibility; a long click records the row and shows it.
		data_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				m_position = position;
				mSelectDeleteView.setVisibility(View.VISIBLE);
				return true;
			}
		});

		mSelectDeleteView = LayoutInflater.from(this).inflate(R.layout.setting_dialog_selectdelupd, null);
		RelativeLayout setting_selectdelete_item_a = mSelectDeleteView.findViewById(R.id.setting_selectdelete_item_a);
		RelativeLayout setting_selectdelete_item_0 = mSelectDeleteView.findViewById(R.id.setting_selectdelete_item_0);
		RelativeLayout setting_selectdelete_item_1 = mSelectDeleteView.findViewById(R.id.setting_selectdelete_item_1);

		// Opens the edit overlay prefilled with the row's current quantity.
		setting_selectdelete_item_a.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSelectDeleteView.setVisibility(View.GONE);
				mSelectEditView.setVisibility(View.VISIBLE);
				DataZsLike model_DataZsLike = lstDataZsLike.get(m_position);
				edit_in_qty_data.setText(model_DataZsLike.getDatacount()+"");
			}
		});

		// 删除数据
		setting_selectdelete_item_0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectCodeList.remove(m_position);
				DataZsLike model_DataZsLike = lstDataZsLike.get(m_position);
				lstDataZsLike.remove(m_position);
				lot_qty_item_count = lot_qty_item_count -  model_DataZsLike.getDatacount();
				
				DecimalFormat df = new DecimalFormat("#########.##"); 
				String s_lot_qty_item_count = df.format(lot_qty_item_count);
				show_count.setText("总数量：" + s_lot_qty_item_count + "   总笔数：" + lstDataZsLike.size());
				
				if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
					yong_title_item_button.setVisibility(View.VISIBLE);
				}else{
					yong_title_item_button.setVisibility(View.GONE);
				}
				zsLikeListDataTableAdapter.notifyDataSetChanged();
				mSelectDeleteView.setVisibility(View.GONE);
			}
		});

		//取消
		setting_selectdelete_item_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSelectDeleteView.setVisibility(View.GONE);
			}
		});

		mSelectDeleteView.setVisibility(View.GONE);
		yongmeum_layout_all.addView(mSelectDeleteView);

		
		mSelectEditView = LayoutInflater.from(this).inflate(R.layout.setting_dialog_selectedit, null);
		edit_in_qty_data = mSelectEditView.findViewById(R.id.edit_in_qty_data);
		Button edit_save_btn = mSelectEditView.findViewById(R.id.edit_save_btn);
		
		// Empty or unparsable input leaves the row untouched. Otherwise the old quantity is
		// subtracted and the new one added, e.g. total 10 with old 3 and new 7 becomes 14. Both
		// row strings are rebuilt from their {qty} templates, e.g. "N1##5##{qty}##L1" with 7 gives
		// "N1##5##7##L1".
		edit_save_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!edit_in_qty_data.getText().toString().trim().equals("")){
					float f_qty;
					try {
						f_qty = Float.parseFloat(edit_in_qty_data.getText().toString());
					} catch (NumberFormatException e) {
						Toast.makeText(MwData02Activity.this, "数量格式不正确", Toast.LENGTH_LONG).show();
						hideInputMethodManager(v);
						return;
					}
					
					lot_qty_item_count = lot_qty_item_count -  lstDataZsLike.get(m_position).getDatacount();
					lstDataZsLike.get(m_position).setDatacount(f_qty);
					lstDataZsLike.get(m_position).setDatadata(lstDataZsLike.get(m_position).getDatadata2().replace("{qty}", edit_in_qty_data.getText().toString()));
					lstDataZsLike.get(m_position).setDatacontent(lstDataZsLike.get(m_position).getDatacontent2().replace("{qty}", edit_in_qty_data.getText().toString()));
					lot_qty_item_count = lot_qty_item_count + lstDataZsLike.get(m_position).getDatacount();
					
					DecimalFormat df = new DecimalFormat("#########.##"); 
					String s_lot_qty_item_count = df.format(lot_qty_item_count);
					show_count.setText("总数量：" + s_lot_qty_item_count + "   总笔数：" + lstDataZsLike.size());
					zsLikeListDataTableAdapter.notifyDataSetChanged();
					mSelectDeleteView.setVisibility(View.GONE);
					mSelectEditView.setVisibility(View.GONE);
				}else{
					Toast.makeText(MwData02Activity.this, "数量不能为空", Toast.LENGTH_LONG).show();
				}
				hideInputMethodManager(v);
			}
		});
		mSelectEditView.setVisibility(View.GONE);
		yongmeum_layout_all2.addView(mSelectEditView);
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
		// Matches the registration made in onCreate. Each player field takes the return value of
		// Common.releasePlayer.
		unregisterReceiver(receiver);
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		mp_exceed = Common.releasePlayer(mp_exceed);
		super.onDestroy();
	}

	/**
	 * 注册广播接收器
	 */
	public void registeredBroadcast() {
		IntentFilter filter = new IntentFilter();
		// Operation and employee picks, scan results and bulk deletes all arrive as these
		// broadcasts.
		filter.addAction("SelectLikeEmpData");// 注册广播接收器SelectLikeEmpData,可监听广播的事件类型（action）
		filter.addAction("SelectLikeOpmData");
		filter.addAction("GetQrCodeData");
		filter.addAction("deleteYesSaveData2");
		filter.setPriority(1);
		// From API 33 a dynamically registered receiver must declare its export state;
		// RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);// 动态注册广播接收器
		} else {
			registerReceiver(receiver, filter);// 动态注册广播接收器
		}
	}

	/**
	 * 广播接收器实现类
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction() == null) {
				return;
			}
			if (intent.getAction().equals("SelectLikeOpmData")) {
				String strData = intent.getStringExtra("data");
				// Picker data is "id##name"; anything with fewer than two parts is ignored.
				if (strData != null && strData.split("##").length > 1) {
					m_in_opm_id = strData.split("##")[0];
					in_opm_data.setText(strData.split("##")[1]);
				}
			} else if (intent.getAction().equals("SelectLikeEmpData")) {
				String strData = intent.getStringExtra("data");
				if (strData != null && strData.split("##").length > 1) {
					m_in_emp_no_id = strData.split("##")[0];
					in_emp_no_data.setText(strData.split("##")[1]);
				}
			} else if (intent.getAction().equals("GetQrCodeData")) {
				String strData = intent.getStringExtra("data");
				// Puts the scanned text into the input and runs it through the same lookup as a
				// manual entry.
				carnum_txt.setText(strData);
				btnCodeItem(null);
			} else if (intent.getAction().equals("deleteYesSaveData2")) {
				String strData = intent.getStringExtra("data");
				// Each index returned by Common.rowsHighestFirst is removed from the rows and,
				// when in range, from the code list, and its quantity is subtracted from the
				// total. The count, submit button and list are then refreshed.
				if(strData != null && !strData.equals("") && lstDataZsLike != null){
					for (int index : Common.rowsHighestFirst(strData, lstDataZsLike.size())) {
						DataZsLike model_DataZsLike = lstDataZsLike.remove(index);
						if (index < selectCodeList.size()) {
							selectCodeList.remove(index);
						}
						lot_qty_item_count = lot_qty_item_count - model_DataZsLike.getDatacount();
					}
					DecimalFormat df = new DecimalFormat("#########.##");
					show_count.setText("总数量：" + df.format(lot_qty_item_count) + "   总笔数：" + lstDataZsLike.size());

					if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
						yong_title_item_button.setVisibility(View.VISIBLE);
					} else {
						yong_title_item_button.setVisibility(View.GONE);
					}
					if (zsLikeListDataTableAdapter != null) {
						zsLikeListDataTableAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	};

	/**
	 * 返回键事件
	 * 
	 * @param v
	 */
	public void btnTitleBack(View v) {
		// 列表有数据时询问是否返回
		if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(MwData02Activity.this);
			builder.setTitle("您确定要返回吗?");

			builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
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

	/**
	 * Opens the operation picker with the app code and URL; the choice returns through the
	 * SelectLikeOpmData broadcast.
	 */
	public void btnOpmItem(View v) {
		hideInputMethodManager(v);
		new Intent();
		Intent intent = new Intent(this, OpmMstrListActivity.class);
		intent.putExtra("appcode", m_appcode);
		intent.putExtra("urldata", murldata);
		startActivity(intent);
	}

	/**
	 * Opens the employee picker; the choice returns through the SelectLikeEmpData broadcast.
	 */
	public void btnEmpNoItem(View v) {
		hideInputMethodManager(v);
		new Intent();
		Intent intent = new Intent(this, EmpMstrListActivity.class);
		intent.putExtra("appcode", m_appcode);
		intent.putExtra("urldata", murldata);
		startActivity(intent);
	}

	/**
	 * 打开扫描界面扫描条形码或二维码功能
	 * 
	 * @param v
	 */
	public void btnQrItem(View v) {
		// Starts the camera scanner, passing "back" as the category extra.
		Intent intent = new Intent(this, CaptureActivity.class);
		intent.putExtra("category", "back");
		startActivity(intent);
	}

	/**
	 * 查询手动输入的条码
	 * 
	 * @param v
	 */
	public void btnCodeItem(View v) {

		// Blank input only shows a toast. Otherwise the code becomes the pending scan and is
		// looked up through message 2045.
		if (!carnum_txt.getText().toString().trim().equals("")) {
			mlastCode = carnum_txt.getText().toString().trim();
			final String scanCode = mlastCode;
			Thread lacalTread = new Thread() {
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
			Toast.makeText(MwData02Activity.this, "不能为空", Toast.LENGTH_LONG).show();
		}
		hideInputMethodManager(v);
	}

	/**
	 * Checks the pending scan, operation, quantity and employee in that order and toasts the first
	 * one that is missing. A quantity that does not parse also stops the add.
	 */
	public void btnAddItem(View v){
		if (!mlastCode.toString().trim().equals("")) {
			if (!in_opm_data.getText().toString().trim().equals("")) {
				if (!in_qty_data.getText().toString().trim().equals("")) {
					if (!in_emp_no_data.getText().toString().trim().equals("")) {

						if (lstDataZsLike == null || lstDataZsLike.size() <= 0) {
							lstDataZsLike = new ArrayList<DataZsLike>();
						}
						
						float lot_qty_item;
						try {
							lot_qty_item = Float.parseFloat(in_qty_data.getText().toString());
						} catch (NumberFormatException e) {
							Toast.makeText(MwData02Activity.this, "数量格式不正确", Toast.LENGTH_LONG).show();
							return;
						}
						
						DataZsLike model_DataZsLike = new DataZsLike();
						// Stores "nbr##opid##qty##lotno" for submission and a numbered display
						// line. The second pair keeps {qty} as a template so editing can rebuild
						// both strings. The number is the list size plus one at insert time.
						model_DataZsLike.setDatadata(m_in_nbr + "##"+ m_in_opm_id + "##"+in_qty_data.getText().toString().trim() + "##" + m_in_lotno+"");
						model_DataZsLike.setDatacontent((lstDataZsLike.size() + 1) + ". " + m_in_nbr + " "+ in_opm_data.getText().toString().trim() + " "+ in_qty_data.getText().toString().trim() + " "+ in_emp_no_data.getText().toString().trim()
										+ "");
						model_DataZsLike.setDatadata2(m_in_nbr + "##"+ m_in_opm_id + "##{qty}##" + m_in_lotno+"");
						model_DataZsLike.setDatacontent2((lstDataZsLike.size() + 1) + ". " + m_in_nbr + " "+ in_opm_data.getText().toString().trim() + " {qty} "
										+ in_emp_no_data.getText().toString().trim() + "");
						model_DataZsLike.setDatacount(lot_qty_item);
						// Inserting at index 0 in both lists keeps each row aligned with its
						// scanned code.
						lstDataZsLike.add(0, model_DataZsLike);
						selectCodeList.add(0, mlastCode);

						if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
							// A new adapter is attached after every add, so the view always shows
							// the current list.
							zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(this,data_listview, lstDataZsLike);
							data_listview.setAdapter(zsLikeListDataTableAdapter);
						}

						lot_qty_item_count = lot_qty_item_count + lot_qty_item;
						
						DecimalFormat df = new DecimalFormat("#########.##"); 
						String s_lot_qty_item_count = df.format(lot_qty_item_count);
						show_count.setText("总数量：" + s_lot_qty_item_count + "   总笔数：" + lstDataZsLike.size());
						
						carnum_txt.setText("");
						carnum_txt.requestFocus();
						// Clearing the pending scan requires a fresh lookup before the next add.
						mlastCode = "";
						yong_title_item_button.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(MwData02Activity.this, "员工不能为空", Toast.LENGTH_LONG).show();
					}
				}else {
					Toast.makeText(MwData02Activity.this, "数量不能为空", Toast.LENGTH_LONG).show();
				}
			}else {
				Toast.makeText(MwData02Activity.this, "工序不能为空", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(MwData02Activity.this, "条码不能为空", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * The label acts as a lock: it changes to 提交中. so further presses do nothing until case 2001
	 * restores it. Rows join as "nbr,op,qty,lot" separated by ";", e.g. "N1,5,3,L1;N2,6,4,L2". The
	 * leading separator is stripped.
	 */
	public void btnTitleItem(View v) {
		if(yong_title_item_button.getText().toString().trim().equals("提交")){
			yong_title_item_button.setText("提交中.");
			String in_all_data = "";
			for (int i = 0; i < lstDataZsLike.size(); i++) {
				DataZsLike model_DataZsLike = lstDataZsLike.get(i);
				in_all_data += ";" + model_DataZsLike.getDatadata().split("##", -1)[0] + ","+ model_DataZsLike.getDatadata().split("##", -1)[1] + ","+model_DataZsLike.getDatadata().split("##", -1)[2]+","+model_DataZsLike.getDatadata().split("##", -1)[3];
			}
			if (!in_all_data.equals("")) {
				in_all_data = in_all_data.substring(1);
			}
			if(myAsynOrderZsMwLoader==null){
				myAsynOrderZsMwLoader = new AsynOrderZsMwLoader(handler);
			}
			myAsynOrderZsMwLoader.addCommonSaveDataAction(murldata,m_appcode, in_all_data);
		}
	}

	/**
	 * Hides the keyboard for both the scan input and the quantity input, whatever view is passed,
	 * so callers may pass null.
	 */
	public void hideInputMethodManager(View v) {
		InputMethodManager manager = (InputMethodManager) getSystemService (Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
		manager.hideSoftInputFromWindow(in_qty_data.getWindowToken(), 0);
	}
}
