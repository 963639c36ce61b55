/*
 * Shows the list of unapproved applications for the app code and URL passed in the launching
 * intent, and lets the user change a row's quantity, lot, location or department in place.
 * onCreate sets the layout, then initDate reads the extras, asks AsynOrderD006Loader for the list
 * and builds two hidden edit panels; the loader answers through the handler, whose message codes
 * either replace lstOpenMenu and bind a new adapter or show an error text. A broadcast receiver,
 * registered after initDate, opens the panels, writes picked values into the matching row and
 * reloads after a delete. Every edit changes the DataD006 objects inside lstOpenMenu directly and
 * then refreshes the adapter.
 */
package com.lannelor.c5hand.view.d006;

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
import android.view.LayoutInflater;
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
import com.lannelor.c5hand.asyn.AsynOrderD006Loader;
import com.lannelor.c5hand.bean.DataD006;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.ui.XListView;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.adapter.D006ListUpdate4TableAdapter;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 未审批申请
 */
public class D006Data0601Activity extends FinalActivity {

	/**
	 * Gets a new adapter each time a 3048 message carries a non-empty list, with pull-to-load and
	 * pull-to-refresh turned off.
	 */
	@ViewInject(id = R.id.data_listview)
	XListView data_listview;

	// 显示所有底部按钮
	@ViewInject(id = R.id.show_bottom_data)
	LinearLayout show_bottom_data;
	// 显示提示文字
	@ViewInject(id = R.id.show_text)
	TextView show_text;

	// 返回 按钮
	@ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack")
	ImageButton yong_title_back_button;
	// 标题文字显示
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	// 右侧按钮
	@ViewInject(id = R.id.yong_title_item_button, click = "btnTitleItem")
	Button yong_title_item_button;
	// 整个layout
	@ViewInject(id = R.id.yongmeum_layout_all)
	RelativeLayout yongmeum_layout_all;

	/**
	 * Rows of the current result, replaced by each handler message; the save buttons and the
	 * receiver look rows up here by menu id, and a non-empty list makes the back button ask for
	 * confirmation.
	 */
	public ArrayList<OpenMenu> lstOpenMenu;
	/**
	 * Stays null until the first 3048 message with a non-empty list.
	 */
	private D006ListUpdate4TableAdapter d006ListUpdateTableAdapter = null;

	/**
	 * The players are created on first use by the handler and released in onDestroy, which stores
	 * back what Common.releasePlayer returns.
	 */
	MediaPlayer mp_success = null;
	MediaPlayer mp_fail = null;
	MediaPlayer mp_exceed = null;

	// 传值参数
	public String m_appcode = "";

	// 自定义处理类
	private AsynOrderD006Loader myAsynOrderD006Loader;
	// 连接的地址
	private String murldata = "";

	/**
	 * initDate uses the injected view fields, so it runs after setContentView; the receiver is
	 * registered after initDate because it shows the panels built there.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_order_d006_0601scan);
		lstOpenMenu = new ArrayList<OpenMenu>();

		initDate();
		registeredBroadcast();
	}

	// 修改数量和批号对话框
	private View mSelectUpdateQtyView = null;
	/**
	 * Both panels are inflated once, added to the root layout and shown or hidden by visibility
	 * instead of being opened as dialogs.
	 */
	private View mSelectUpdateLotView = null;
	// 数据
	private EditText m_edit_in_qty_data;
	private EditText m_edit_in_lot_data;
	/**
	 * Menu id of the row being edited, set by the updateListQty or updateListLot broadcast and
	 * read by the matching save button.
	 */
	private String m_edit_itemvalue = "";

	private void initDate() {
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		yong_title_item_button.setVisibility(View.GONE);

		Intent intent = getIntent();
		// Without extras the app code and URL stay empty strings and the title stays blank, yet
		// the list request below is still sent.
		if (intent != null && intent.getExtras() != null) {
			m_appcode = intent.getExtras().getString("appcode");
			murldata = intent.getExtras().getString("urldata");
			yong_title_text_tv.setText("未审批申请");
			intent.getExtras().clear();
		}
		// The handler field is set when the activity is constructed, so it exists before this
		// first loader is made; the same loader is reused for later reloads.
		if (myAsynOrderD006Loader == null) {
			myAsynOrderD006Loader = new AsynOrderD006Loader(handler);
		}
		// The result comes back later as a handler message, 3048 for rows or an error code with
		// the text to show.
		myAsynOrderD006Loader.getLotinfoListMethod(murldata,
				"pro_getinfo_040611_2", m_appcode, "", "");

		// 修改数量对话框===========================
		mSelectUpdateQtyView = LayoutInflater.from(this).inflate(
				R.layout.setting_dialog_selectedit2, null);
		// 数量数据
		m_edit_in_qty_data = (EditText) mSelectUpdateQtyView
				.findViewById(R.id.edit_in_qty_data);

		// Button
		Button edit_save_btn_qty = (Button) mSelectUpdateQtyView
				.findViewById(R.id.edit_save_btn);
		Button edit_clear_btn_qty = (Button) mSelectUpdateQtyView
				.findViewById(R.id.edit_clear_btn);

		// Updates every row whose menu id equals m_edit_itemvalue, and in each only the first
		// field whose mean is "qty" in any case; e.g. a field with mean "Qty" and typed text " 8 "
		// gets value "8".
		edit_save_btn_qty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
					for (int i = 0; i < lstOpenMenu.size(); i++) {
						if (lstOpenMenu.get(i).getMenuid()
								.equals(m_edit_itemvalue)) {
							ArrayList<DataD006> listDataD006 = lstOpenMenu
									.get(i).getLstdatad006();
							for (int j = 0; j < listDataD006.size(); j++) {
								DataD006 dataD006 = listDataD006.get(j);
								if (dataD006.getMean().toLowerCase()
										.equals("qty")) {
									dataD006.setValue(m_edit_in_qty_data
											.getText().toString().trim());
									d006ListUpdateTableAdapter
											.notifyDataSetChanged();
									break;
								}
							}
						}
					}
				}

				// The panel and keyboard are hidden whether or not a row matched.
				mSelectUpdateQtyView.setVisibility(View.GONE);
				// 隐藏软键盘
				InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
				manager.hideSoftInputFromWindow(
						m_edit_in_qty_data.getWindowToken(), 0);

			}
		});

		// Cancel only hides; the typed text is replaced the next time the panel opens, since the
		// receiver sets it again.
		edit_clear_btn_qty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				mSelectUpdateQtyView.setVisibility(View.GONE);

				// 隐藏软键盘
				InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
				manager.hideSoftInputFromWindow(
						m_edit_in_qty_data.getWindowToken(), 0);
			}
		});
		// ===========================

		mSelectUpdateQtyView.setVisibility(View.GONE);
		// Hidden until an updateListQty broadcast makes it visible.
		yongmeum_layout_all.addView(mSelectUpdateQtyView);

		// 修改批号对话框===========================
		mSelectUpdateLotView = LayoutInflater.from(this).inflate(
				R.layout.setting_dialog_selecteditlot, null);
		// 批号数据
		m_edit_in_lot_data = (EditText) mSelectUpdateLotView
				.findViewById(R.id.edit_in_lot_data);

		// Button
		Button edit_save_btn_lot = (Button) mSelectUpdateLotView
				.findViewById(R.id.edit_save_btn);
		Button edit_clear_btn_lot = (Button) mSelectUpdateLotView
				.findViewById(R.id.edit_clear_btn);

		// Same lookup as the quantity save, but writes the trimmed lot text into the first field
		// whose mean is "lot".
		edit_save_btn_lot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
					for (int i = 0; i < lstOpenMenu.size(); i++) {
						if (lstOpenMenu.get(i).getMenuid()
								.equals(m_edit_itemvalue)) {
							ArrayList<DataD006> listDataD006 = lstOpenMenu
									.get(i).getLstdatad006();
							for (int j = 0; j < listDataD006.size(); j++) {
								DataD006 dataD006 = listDataD006.get(j);
								if (dataD006.getMean().toLowerCase()
										.equals("lot")) {
									dataD006.setValue(m_edit_in_lot_data
											.getText().toString().trim());
									d006ListUpdateTableAdapter
											.notifyDataSetChanged();
									break;
								}
							}
						}
					}
				}

				mSelectUpdateLotView.setVisibility(View.GONE);
				// 隐藏软键盘
				InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
				manager.hideSoftInputFromWindow(
						m_edit_in_lot_data.getWindowToken(), 0);

			}
		});

		edit_clear_btn_lot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				mSelectUpdateLotView.setVisibility(View.GONE);

				// 隐藏软键盘
				InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
				manager.hideSoftInputFromWindow(
						m_edit_in_lot_data.getWindowToken(), 0);
			}
		});
		// ===========================
		mSelectUpdateLotView.setVisibility(View.GONE);
		yongmeum_layout_all.addView(mSelectUpdateLotView);

	}

	// 成功|失败|返回监听
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Success: msg.obj must be the row list; a wrong type is caught below and only
			// printed.
			case 3048: {
				// 成功扫码
				try {
					ArrayList<OpenMenu> vlstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
					lstOpenMenu = new ArrayList<OpenMenu>();
					lstOpenMenu = vlstOpenMenu;
					// Each row is stamped with the app code, URL and current title before binding;
					// an empty or null list skips binding but still shows the bottom bar and plays
					// the success sound.
					if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
						for (int i = 0; i < lstOpenMenu.size(); i++) {
							lstOpenMenu.get(i).setAppcode(m_appcode);
							lstOpenMenu.get(i).setUrldata(murldata);
							lstOpenMenu.get(i).setApptitle(
									D006Data0601Activity.this.yong_title_text_tv
											.getText().toString());
						}
						d006ListUpdateTableAdapter = new D006ListUpdate4TableAdapter(
								D006Data0601Activity.this, data_listview,
								lstOpenMenu);
						data_listview.setAdapter(d006ListUpdateTableAdapter);
						data_listview.setPullLoadEnable(false);
						data_listview.setPullRefreshEnable(false);
					}

					// 显示数据
					show_bottom_data.setVisibility(View.VISIBLE);
					show_text.setVisibility(View.GONE);

					if (mp_success == null) {
						mp_success = MediaPlayer.create(
								D006Data0601Activity.this, R.raw.success);
					}
					mp_success.start();
					Toast.makeText(D006Data0601Activity.this, "扫描成功",
							Toast.LENGTH_LONG).show();

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}

			// Failure: plays the fail sound, empties the rows and shows msg.obj's text in place of
			// the list and in a toast.
			case 4048: {

				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(D006Data0601Activity.this,
							R.raw.fail);
				}
				mp_fail.start();

				lstOpenMenu = new ArrayList<OpenMenu>();
				if (lstOpenMenu != null && lstOpenMenu.size() <= 0) {
					show_text.setText(msg.obj.toString());
					show_bottom_data.setVisibility(View.GONE);
					show_text.setVisibility(View.VISIBLE);
				}

				Toast.makeText(D006Data0601Activity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			}

			// Same as the failure case but silent.
			case 4049: {
				lstOpenMenu = new ArrayList<OpenMenu>();
				if (lstOpenMenu != null && lstOpenMenu.size() <= 0) {
					show_text.setText(msg.obj.toString());
					show_bottom_data.setVisibility(View.GONE);
					show_text.setVisibility(View.VISIBLE);
				}

				Toast.makeText(D006Data0601Activity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			}

			// Handled the same way as 4048, fail sound included.
			case 4050: {
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(D006Data0601Activity.this,
							R.raw.fail);
				}
				mp_fail.start();

				lstOpenMenu = new ArrayList<OpenMenu>();
				if (lstOpenMenu != null && lstOpenMenu.size() <= 0) {
					show_text.setText(msg.obj.toString());
					show_bottom_data.setVisibility(View.GONE);
					show_text.setVisibility(View.VISIBLE);
				}

				Toast.makeText(D006Data0601Activity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			}

			// Only shows the text carried in msg.obj.
			case 2001: {
				Toast.makeText(D006Data0601Activity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			}

			case 2044: {
				Toast.makeText(D006Data0601Activity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			}

			// Fixed text; msg.obj is not read.
			case 2000: {
				Toast.makeText(D006Data0601Activity.this, "提交成功",
						Toast.LENGTH_LONG).show();
				break;
			}

			// After a delete, repeats the request from initDate, so the list is replaced by the
			// 3048 or error reply.
			case 2043: {

				if (myAsynOrderD006Loader == null) {
					myAsynOrderD006Loader = new AsynOrderD006Loader(handler);
				}
				myAsynOrderD006Loader.getLotinfoListMethod(murldata,
						"pro_getinfo_040611_2", m_appcode, "", "");

				Toast.makeText(D006Data0601Activity.this, "删除成功",
						Toast.LENGTH_LONG).show();
				break;
			}

			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Only asks the runtime for a garbage collection; nothing is saved or released here.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// 释放数据，
		System.gc();
	}

	/**
	 * Unregisters the receiver from onCreate and releases the three players before the base class
	 * tears down.
	 */
	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		mp_exceed = Common.releasePlayer(mp_exceed);
		super.onDestroy();
	}

	/**
	 * 监听广播消息
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Applies only when typedata is "listupdate", itemvalue and data are not empty and
			// data contains a comma; the whole data string then goes into the row's "loc" field,
			// so "L01,Shelf" is stored as is and "L01" is ignored.
			if ("SelectLikeLocData".equals(intent.getAction())) {

				// 得到编号
				String strData = intent.getStringExtra("data");
				// 传过来的类型值 listupdate
				String strTypeData = intent.getStringExtra("typedata");
				// 传过来的 值 itemvalue 每行的值
				String strItemValue = intent.getStringExtra("itemvalue");

				if ("listupdate".equals(strTypeData)
						&& strItemValue != null && !strItemValue.equals("")
						&& strData != null && !strData.equals("")) {
					if (strData.indexOf(",") > -1) {
						if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
							for (int i = 0; i < lstOpenMenu.size(); i++) {
								if (lstOpenMenu.get(i).getMenuid()
										.equals(strItemValue)) {
									ArrayList<DataD006> listDataD006 = lstOpenMenu
											.get(i).getLstdatad006();
									for (int j = 0; j < listDataD006.size(); j++) {
										DataD006 dataD006 = listDataD006
												.get(j);
										if (dataD006.getMean().toLowerCase()
												.equals("loc")) {
											dataD006.setValue(strData);
											d006ListUpdateTableAdapter
													.notifyDataSetChanged();
											break;
										}
									}
								}
							}
						}
					}
				}
			} else if ("SelectLikeDeptData".equals(intent.getAction())) {

				// 得到编号
				String strData = intent.getStringExtra("data");
				// 传过来的类型值 listupdate
				String strTypeData = intent.getStringExtra("typedata");
				// 传过来的 值 itemvalue 每行的值
				String strItemValue = intent.getStringExtra("itemvalue");

				// Same rules as the location branch, writing into the field whose mean is "dept".
				if ("listupdate".equals(strTypeData)
						&& strItemValue != null && !strItemValue.equals("")
						&& strData != null && !strData.equals("")) {
					if (strData.indexOf(",") > -1) {
						if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
							for (int i = 0; i < lstOpenMenu.size(); i++) {
								if (lstOpenMenu.get(i).getMenuid()
										.equals(strItemValue)) {
									ArrayList<DataD006> listDataD006 = lstOpenMenu
											.get(i).getLstdatad006();
									for (int j = 0; j < listDataD006.size(); j++) {
										DataD006 dataD006 = listDataD006
												.get(j);
										if (dataD006.getMean().toLowerCase()
												.equals("dept")) {
											dataD006.setValue(strData);
											d006ListUpdateTableAdapter
													.notifyDataSetChanged();
											break;
										}
									}
								}
							}
						}
					}
				}
			} else if ("updateListQty".equals(intent.getAction())) {

				// 得到数值
				String strdatavalue = intent.getStringExtra("datavalue");
				// 传过来的 值 itemvalue 每行的值
				m_edit_itemvalue = intent.getStringExtra("itemvalue");

				// Remembers the row id for the save button and opens the quantity panel filled
				// with the current value.
				mSelectUpdateQtyView.setVisibility(View.VISIBLE);
				m_edit_in_qty_data.setText(strdatavalue);
			} else if ("updateListLot".equals(intent.getAction())) {

				// 得到数值
				String strdatavalue = intent.getStringExtra("datavalue");
				// 传过来的 值 itemvalue 每行的值
				m_edit_itemvalue = intent.getStringExtra("itemvalue");

				// Same as the quantity branch but for the lot panel.
				mSelectUpdateLotView.setVisibility(View.VISIBLE);
				m_edit_in_lot_data.setText(strdatavalue);
			} else if ("DeleteDataActionUpdateList".equals(intent.getAction())) {
				// 删除数据后刷新
				if (myAsynOrderD006Loader == null) {
					// Reloads the list after a delete done elsewhere, using the same arguments as
					// initDate.
					myAsynOrderD006Loader = new AsynOrderD006Loader(handler);
				}
				myAsynOrderD006Loader.getLotinfoListMethod(murldata,
						"pro_getinfo_040611_2", m_appcode, "", "");
			}
		}

	};

	/**
	 * 注册广播
	 */
	public void registeredBroadcast() {
		// Priority 1 only changes the order when a broadcast is sent as ordered.
		IntentFilter filter = new IntentFilter();
		filter.addAction("GetQrCodeData");
		filter.addAction("updateListQty");
		filter.addAction("updateListLot");
		filter.addAction("SelectLikeLocData");
		filter.addAction("SelectLikeDeptData");
		filter.addAction("DeleteDataActionUpdateList");
		filter.setPriority(1);
		// From API 33 the receiver is registered as not exported, so only broadcasts from this app
		// reach it; earlier versions register without that flag.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	// 返回 按钮
	public void btnTitleBack(View v) {
		// Wired through the click attribute of the injected back button; asks for confirmation
		// only when rows are loaded, otherwise closes at once.
		if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("您确定要返回吗?");
			builder.setPositiveButton("返回",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 退出本窗口
							D006Data0601Activity.this.finish();
						}
					});
			builder.setNegativeButton("继续", null);
			AlertDialog alert = builder.create();
			alert.show();
		} else {
			// 退出本窗口
			D006Data0601Activity.this.finish();
		}
	}

}
