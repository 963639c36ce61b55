/*
 * Collects packing records for scanned lot barcodes and submits them together in one batch. A code
 * that is typed, scanned or returned by the QR screen is posted to the handler as message 2045,
 * which starts a lookup through AsynOrderZsLikeLoader. Codes that arrive while a lookup is open
 * wait in mPendingCodes and are sent one at a time as each lookup ends. The lookup reply (3048)
 * fills the process, quantity and employee fields. The Add button turns those fields into a row in
 * lstDataZsLike and puts its code in the parallel selectCodeList. The title button joins every row
 * into comma lists for add_ldph_hist_1, and its reply (2000 or 2001) either finishes the screen or
 * re-arms submission. Pick lists and deletes come back through the broadcast receiver.
 */
package com.lannelor.c5hand.view.zslike;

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
import com.lannelor.c5hand.asyn.AsynOrderZsLikeLoader;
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

/**
 * FinalActivity binds the views from the ViewInject annotations, and each click attribute names
 * the public method below that handles that view. carnum_txt has no annotation, so initDate looks
 * it up itself.
 */
@SuppressLint("UseValueOf")
public class InPackScan2Activity extends FinalActivity {

	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	@ViewInject(id = R.id.yongmeum_layout_all)
	RelativeLayout yongmeum_layout_all;
	@ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
	ImageButton yong_title_back_button;
	@ViewInject(click = "btnTitleItem", id = R.id.yong_title_item_button)
	Button yong_title_item_button;
	EditText carnum_txt;

	@ViewInject(id = R.id.n_std_op_data)
	TextView n_std_op_data;
	@ViewInject(id = R.id.in_qty_data)
	EditText in_qty_data;
	@ViewInject(click = "btnEmpNoItem", id = R.id.in_emp_no_data)
	TextView in_emp_no_data;
	@ViewInject(click = "btnQrItem", id = R.id.qrcode_btn)
	Button qrcode_btn;
	@ViewInject(click = "btnCodeItem", id = R.id.manual_btn)
	Button manual_btn;
	@ViewInject(click = "btnAddItem", id = R.id.add_btn)
	Button add_btn;

	@ViewInject(id = R.id.data_listview)
	MyListView data_listview;
	@ViewInject(id = R.id.show_count)
	TextView show_count;
	@ViewInject(id = R.id.show_text)
	TextView show_text;
	@ViewInject(id = R.id.show_bottom_data)
	LinearLayout show_bottom_data;

	/**
	 * Rows shown in the list, newest first. It stays null until the first Add, so any code that
	 * reads it before then must allow for null.
	 */
	private ArrayList<DataZsLike> lstDataZsLike = null;
	private ZsLikeListDataTableAdapter zsLikeListDataTableAdapter = null;
	/**
	 * Codes of the rows in lstDataZsLike, kept in the same order so that one index removes a row
	 * from both lists. It is static and replaced with an empty list in each onCreate, and message
	 * 2045 uses it to skip codes already added.
	 */
	public static ArrayList<String> selectCodeList;
	private View mSelectDeleteView = null;
	/**
	 * Row chosen by the last long press, used when the delete choice of mSelectDeleteView is
	 * tapped.
	 */
	private int m_position = 0;
	/**
	 * Value of the "lastCode" extra, passed as the third argument of add_ldph_hist_1.
	 */
	private String mdataCode = "";
	/**
	 * Code whose lookup last supplied fields to add. btnAddItem requires it to be non-empty and
	 * clears it after adding; failed lookups, duplicates and empty replies also clear it.
	 */
	private String mlastCode = "";
	private String mlookupCode = ""; // the code being looked up
	// Codes scanned while a lookup runs, looked up in order once it ends.
	private ArrayList<String> mPendingCodes = new ArrayList<String>();
	MediaPlayer mp_success = null;
	MediaPlayer mp_fail = null;
	MediaPlayer mp_exceed = null;
	public String m_appcode = "";
	private String murldata = "";
	private String m_n_std_op_id = "";
	private String m_in_emp_no_id = "";
	/**
	 * Running total of row quantities for the summary line. Each Add adds its quantity and each
	 * delete subtracts the removed row's quantity.
	 */
	private float lot_qty_item_count = 0;
	/**
	 * Created on first use by either a lookup or a submit and then reused. It is always built with
	 * this handler, so every reply arrives in handleMessage.
	 */
	private AsynOrderZsLikeLoader myAsynOrderZsLikeLoader;

	/**
	 * The handler is created on the main thread, so handleMessage runs there even when a worker
	 * thread posts to it. After each message, if no lookup is open and codes are waiting, the
	 * oldest is re-posted as 2045, so queued codes are looked up one after another in scan order.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 2045 comes from this activity; the others come back from
			// AsynOrderZsLikeLoader: 3048 is a lookup reply, 4048 and 4049 are lookup errors, and
			// 2000 and 2001 are the save outcome.
			switch (msg.what) {
			case 2000:
				// 保存成功
				if (mp_success == null) {
					mp_success = MediaPlayer.create(InPackScan2Activity.this,
							R.raw.success);
				}
				mp_success.start();
				// 发送广播 隐藏底部下一页
				Intent intentHide = new Intent("hidePageNextBtn");
				InPackScan2Activity.this.sendBroadcast(intentHide);
				Toast.makeText(InPackScan2Activity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				// A successful save ends the screen, so the rows are not kept.
				finish();
				break;
			case 2001:
				// 保存失败
				if (mp_fail == null) {
					mp_fail = MediaPlayer
							.create(InPackScan2Activity.this, R.raw.fail);
				}
				mp_fail.start();
				// Restoring this exact text lets btnTitleItem submit again, because it only
				// proceeds when the button reads "提交".
				yong_title_item_button.setText("提交");
				Toast.makeText(InPackScan2Activity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			case 2045:
				try {
					// A non-empty mlookupCode means a reply is still due, so the code is queued
					// instead of starting a second lookup. For example, scanning A then B quickly
					// looks up A and queues B, and B is posted once A's reply arrives.
					if (!mlookupCode.equals("")) {
						mPendingCodes.add(msg.obj.toString());
					} else if (!selectCodeList.contains(msg.obj.toString())) {
						mlookupCode = msg.obj.toString();
						if (myAsynOrderZsLikeLoader == null) {
							myAsynOrderZsLikeLoader = new AsynOrderZsLikeLoader(
									handler);
						}
						myAsynOrderZsLikeLoader.getLotinfo2ListMethod(murldata,
								m_appcode, msg.obj.toString());
					} else {
						// A code already in the list starts no lookup, and clearing mlastCode
						// makes Add refuse until a new code has been looked up.
						mlastCode = "";
					}
					carnum_txt.setText("");
					carnum_txt.requestFocus();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3048:
				// Closing the lookup here lets the queue check at the end of handleMessage
				// dispatch the next waiting code.
				mlastCode = mlookupCode;
				mlookupCode = "";
				// 扫描成功。网络返回数据分析
				try {
					// Each OpenMenu carries a key in menuid, compared case-insensitively, and a
					// value in menuname. The "op" and "emp" values take the form "id,name": for
					// example, "7,Name" stores "7" as the id and shows "Name", while a value
					// without a comma changes nothing. Keys not matched here are listed as
					// "key：value" lines.
					ArrayList<OpenMenu> lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
					String strShowText = "";
					String strShowMeg = "";
					for (int i = 0; i < lstOpenMenu.size(); i++) {
						OpenMenu openMenu = lstOpenMenu.get(i);
						if (openMenu.getMenuid().toLowerCase()
								.equals("msg")) {
							strShowMeg = openMenu.getMenuname();
						} else if (openMenu.getMenuid().toLowerCase()
								.equals("op")) {
							if (!openMenu.getMenuname().equals("")
									&& !openMenu.getMenuname().equals(",")) {
								if (openMenu.getMenuname().indexOf(",") > -1) {
									m_n_std_op_id = openMenu.getMenuname()
											.split(",")[0];
									n_std_op_data.setText(openMenu
											.getMenuname().split(",")[1]);
								}
							}
						} else if (openMenu.getMenuid().toLowerCase()
								.equals("lot_qty")) {
							// 产品数量不显示
						} else if (openMenu.getMenuid().toLowerCase()
								.equals("qty")) {
							in_qty_data.setText(openMenu.getMenuname());
						} else if (openMenu.getMenuid().toLowerCase()
								.equals("emp")) {
							if (!openMenu.getMenuname().equals("")
									&& !openMenu.getMenuname().equals(",")) {
								if (openMenu.getMenuname().indexOf(",") > -1) {
									m_in_emp_no_id = openMenu.getMenuname()
											.split(",")[0];
									in_emp_no_data.setText(openMenu
											.getMenuname().split(",")[1]);
								}
							}
						} else {
							strShowText += openMenu.getMenuid() + "："
									+ openMenu.getMenuname() + "\n";
						}
					}
					// A reply with no listed lines counts as a miss: the "msg" text is shown
					// instead, and mlastCode is cleared so the code cannot be added.
					if (strShowText.equals("")) {
						strShowText = strShowMeg;
						mlastCode = "";
					} else {
						show_bottom_data.setVisibility(LinearLayout.VISIBLE);
					}

					show_text.setText(strShowText);
					carnum_txt.setText("");
					carnum_txt.requestFocus();
					// The success sound and toast need at least one listed line and no "msg" text.
					// Any "msg" text, even alongside listed lines, plays the fail sound.
					if (strShowMeg.equals("") && !strShowText.equals("")) {
						if (mp_success == null) {
							mp_success = MediaPlayer.create(
									InPackScan2Activity.this, R.raw.success);
						}
						mp_success.start();
					} else {
						if (mp_fail == null) {
							mp_fail = MediaPlayer.create(
									InPackScan2Activity.this, R.raw.fail);
						}
						mp_fail.start();
					}

					if (strShowMeg.equals("") && !strShowText.equals(""))
						Toast.makeText(InPackScan2Activity.this, "扫描成功",
								Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 4048:
				// 错误提示3
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(InPackScan2Activity.this,
							R.raw.fail);
				}
				mp_fail.start();
				// Both error replies also close the open lookup, so queued codes continue after a
				// failure.
				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(InPackScan2Activity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			case 4049:
				// 错误提示4
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(InPackScan2Activity.this,
							R.raw.fail);
				}
				mp_fail.start();
				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(InPackScan2Activity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			default:
				// 4050 and what 0 (a FRAME code, or a save with no code) end a lookup too.
				mlookupCode = "";
				break;
			}
			// This runs after every message, including the 2045 just handled. If that code was a
			// duplicate, no lookup was opened and the next queued code is posted at once.
			if (mlookupCode.equals("") && mPendingCodes.size() > 0) {
				handler.sendMessage(handler.obtainMessage(2045, mPendingCodes.remove(0)));
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 保持屏幕不锁定
		setContentView(R.layout.activity_order_like_inpackscan2);
		// Fresh list for this screen; otherwise the static field would keep codes from an earlier
		// instance.
		selectCodeList = new ArrayList<String>();
		initDate();
		registeredBroadcast();
	}

	private void initDate() {
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(RelativeLayout.VISIBLE);
		yong_title_item_button.setText("提交");
		show_count.setText("总数量：0   总笔数：0");

		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			// Each of these is null when its extra is missing.
			mdataCode = intent.getExtras().getString("lastCode");
			m_appcode = intent.getExtras().getString("appcode");
			murldata = intent.getExtras().getString("urldata");
			yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
			intent.getExtras().clear();
		}
		carnum_txt = findViewById(R.id.carnum_txt);
		carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only an Enter key event with non-empty text is handled and consumed. An editor
				// action without a KeyEvent returns false and leaves the default handling in
				// place.
				boolean isEnter = false;
				try {
					if ((event != null)
							&& (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
							&& (!carnum_txt.getText().toString().trim()
									.equals(""))) {
						isEnter = true;
						// 输入1001且提交按钮可见时直接提交
						if (carnum_txt
								.getText()
								.toString()
								.trim()
								.equals("1001")
								&& yong_title_item_button.getVisibility() == RelativeLayout.VISIBLE) {
							// When the submit button is not visible, 1001 falls to the else branch
							// and is looked up like any other code.
							btnTitleItem(null);
						} else {
							// The code is handed to a worker thread that only posts it as 2045, so
							// the lookup logic always runs inside handleMessage on the main
							// thread.
							mlastCode = carnum_txt.getText().toString().trim();
							final String strCode = mlastCode;
							Thread lacalTread = new Thread() {
								@Override
								public void run() {
									Message msg = new Message();
									msg.what = 2045;
									msg.obj = strCode;
									handler.sendMessage(msg);
								}
							};
							lacalTread.start();

						}
						carnum_txt.setText("");
						carnum_txt.requestFocus();
					}
				} catch (Exception e) {

					e.printStackTrace();
				}
				return isEnter;
			}
		});
		if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
			zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(this,
					data_listview, lstDataZsLike);
			data_listview.setAdapter(zsLikeListDataTableAdapter);
		}
		data_listview
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						m_position = position;
						// mSelectDeleteView is inflated later in this method, before any long
						// press can happen.
						mSelectDeleteView.setVisibility(View.VISIBLE);
						return true;
					}
				});
		mSelectDeleteView = LayoutInflater.from(this).inflate(
				R.layout.setting_dialog_selectdelete, null);
		RelativeLayout setting_selectdelete_item_0 = (RelativeLayout) mSelectDeleteView
				.findViewById(R.id.setting_selectdelete_item_0);
		RelativeLayout setting_selectdelete_item_1 = (RelativeLayout) mSelectDeleteView
				.findViewById(R.id.setting_selectdelete_item_1);
		setting_selectdelete_item_0
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Removes the same index from selectCodeList and lstDataZsLike. This only
						// stays correct because both lists receive every new row at index 0.
						selectCodeList.remove(m_position);
						DataZsLike model_DataZsLike = lstDataZsLike
								.get(m_position);
						lstDataZsLike.remove(m_position);

						lot_qty_item_count = lot_qty_item_count
								- model_DataZsLike.getDatacount();
						// The pattern prints at most two decimals and drops trailing zeros: a
						// total of 5.75 minus 2.25 shows "3.5", and 4.0 shows "4".
						DecimalFormat df = new DecimalFormat("#########.##");
						String s_lot_qty_item_count = df
								.format(lot_qty_item_count);
						show_count.setText("总数量："
								+ s_lot_qty_item_count + "   总笔数："
								+ lstDataZsLike.size());

						if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
							// The submit button is hidden once no rows remain.
							yong_title_item_button
									.setVisibility(RelativeLayout.VISIBLE);
						} else {
							yong_title_item_button
									.setVisibility(RelativeLayout.GONE);
						}
						zsLikeListDataTableAdapter.notifyDataSetChanged();

						mSelectDeleteView.setVisibility(View.GONE);
					}
				});
		setting_selectdelete_item_1
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mSelectDeleteView.setVisibility(View.GONE);
					}
				});
		// The panel stays in the layout but is hidden until a long press shows it.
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
		// Paired with registeredBroadcast in onCreate. The value returned by Common.releasePlayer
		// replaces each player field.
		unregisterReceiver(receiver);
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		super.onDestroy();
	}

	public void registeredBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("SelectLikeEmpData");
		filter.addAction("SelectLikeOpmData");
		filter.addAction("SelectLikeMchData");
		filter.addAction("SelectLikeLocData");

		filter.addAction("GetQrCodeData2");

		filter.addAction("deleteYesSaveData3");

		filter.setPriority(1);
		// From API level TIRAMISU, a receiver registered at runtime must state whether other apps
		// may reach it; RECEIVER_NOT_EXPORTED limits it to broadcasts from this app. Priority 1
		// only matters for ordered broadcasts.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The pick-list actions carry "data" as "id##name", which is split into the stored id
			// and the shown name. The Mch and Loc actions are registered, but nothing here matches
			// them.
			if (intent.getAction().equals("SelectLikeEmpData")) {
				// 员工ID并显示刷新
				String strData = intent.getStringExtra("data");
				m_in_emp_no_id = strData.split("##")[0];
				in_emp_no_data.setText(strData.split("##")[1]);
			} else if (intent.getAction().equals("SelectLikeOpmData")) {
				// 工序ID并显示刷新
				String strData = intent.getStringExtra("data");
				m_n_std_op_id = strData.split("##")[0];
				n_std_op_data.setText(strData.split("##")[1]);
			} else if (intent.getAction().equals("GetQrCodeData2")) {
				// 二维码扫描返回刷新
				String strData = intent.getStringExtra("data");
				carnum_txt.setText(strData);
				// Passing null works because btnCodeItem only hands its view to
				// hideInputMethodManager, which does not use it.
				btnCodeItem(null);
			} else if (intent.getAction().equals("deleteYesSaveData3")) {
				String strData = intent.getStringExtra("data");
				// Indices must be removed from the highest down, because each removal shifts later
				// rows up. Deleting rows 1 and 3 lowest-first would remove the wrong second row.
				// Each index comes off both parallel lists, and its quantity comes off the total.
				if (!strData.equals("")) {
					// 从最大的位置删起，条码和数量随行扣减
					for (int index : Common.rowsHighestFirst(strData, lstDataZsLike.size())) {
						selectCodeList.remove(index);
						lot_qty_item_count -= lstDataZsLike.remove(index).getDatacount();
					}
					DecimalFormat df = new DecimalFormat("#########.##");
					show_count.setText("总数量：" + df.format(lot_qty_item_count) + "   总笔数：" + lstDataZsLike.size());
					if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
						yong_title_item_button
								.setVisibility(RelativeLayout.VISIBLE);
					} else {
						yong_title_item_button
								.setVisibility(RelativeLayout.GONE);
					}
					zsLikeListDataTableAdapter.notifyDataSetChanged();
				}
			}
		}
	};

	/** 点击返回按钮 */
	public void btnTitleBack(View v) {
		// Confirmation is asked only when rows exist, since leaving discards them. "继续" simply
		// closes the dialog.
		if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
			// 询问框
			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
					this);
			builder.setTitle("您确定要返回吗?");
			builder.setPositiveButton("返回",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			builder.setNegativeButton("继续", null);
			android.app.AlertDialog alert = builder.create();
			alert.show();
		} else {
			finish();
		}
	}

	/**
	 * 
	 * @param v
	 * @Description 点击工序按钮
	 */
	public void btnStdopItem(View v) {
		hideInputMethodManager(v);
		Intent intent = new Intent();
		// This replaces the Intent created on the line above.
		intent = new Intent(this, OpmMstrListActivity.class);
		intent.putExtra("appcode", m_appcode);
		intent.putExtra("urldata", murldata);
		startActivity(intent);
	}

	/**
	 * 
	 * @param v
	 * @Description 点击员工编号按钮
	 */
	public void btnEmpNoItem(View v) {
		hideInputMethodManager(v);
		Intent intent = new Intent();
		intent = new Intent(this, EmpMstrList2Activity.class);
		// Passes the current process id, which is empty until a process is chosen. The employee
		// pick comes back as a SelectLikeEmpData broadcast.
		intent.putExtra("n_std_op", m_n_std_op_id);// 工序选择
		intent.putExtra("appcode", m_appcode);
		intent.putExtra("urldata", murldata);
		startActivity(intent);
	}

	/**
	 * @Description 点击二维码扫描
	 * @param v
	 */
	public void btnQrItem(View v) {
		Intent intent = new Intent(this, CaptureActivity.class);
		// The scanned text comes back through the GetQrCodeData2 broadcast.
		intent.putExtra("category", "back2");
		startActivity(intent);
	}

	/**
	 * @Description 点击提交输入条码
	 * @param v
	 */
	public void btnCodeItem(View v) {
		// Follows the same path as pressing Enter: the code is posted as 2045 from a worker
		// thread.
		if (!carnum_txt.getText().toString().trim().equals("")) {
			mlastCode = carnum_txt.getText().toString().trim();
			final String strCode = mlastCode;
			Thread lacalTread = new Thread() {
				@Override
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
			Toast.makeText(this, "不能为空", Toast.LENGTH_LONG).show();
		}
		hideInputMethodManager(v);
	}

	/**
	 * @Description 点击加到列表
	 * @param v
	 */
	public void btnAddItem(View v) {
		// Checks run in the order code, process, quantity, employee, and only the first missing
		// one is reported.
		if (!mlastCode.toString().trim().equals("")) {
			if (!n_std_op_data.getText().toString().trim().equals("")) {
				if (!in_qty_data.getText().toString().trim().equals("")) {
					if (!in_emp_no_data.getText().toString().trim().equals("")) {
						// An existing list that deletes have emptied is also replaced by a new one
						// here.
						if (lstDataZsLike == null || lstDataZsLike.size() <= 0) {
							lstDataZsLike = new ArrayList<DataZsLike>();
						}
						float lot_qty_item;
						try {
							lot_qty_item = Float.parseFloat(in_qty_data
									.getText().toString().trim());
						} catch (NumberFormatException e) {
							Toast.makeText(InPackScan2Activity.this, "数量格式不正确", Toast.LENGTH_LONG).show();
							return;
						}
						// 定义对象保存数据
						DataZsLike model_DataZsLike = new DataZsLike();
						// Stored as "code##opid##qty##empid". btnTitleItem splits this on "##" and
						// reads fields 0 to 3 in this order.
						model_DataZsLike.setDatadata(mlastCode + "##"
								+ m_n_std_op_id + "##"
								+ in_qty_data.getText().toString().trim()
								+ "##" + m_in_emp_no_id);
						// The label number is the row count before adding, plus one, so the third
						// row added reads "3. …". Because new rows go to the top, the numbers
						// descend down the list.
						model_DataZsLike.setDatacontent((lstDataZsLike.size() + 1)
								+ ". "
								+ mlastCode
								+ " "
								+ n_std_op_data.getText().toString().trim()
								+ " "
								+ in_qty_data.getText().toString().trim()
								+ " "
								+ in_emp_no_data.getText().toString().trim());
						model_DataZsLike.setDatacount(lot_qty_item);
						lstDataZsLike.add(0, model_DataZsLike);
						selectCodeList.add(0, mlastCode);
						if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
							// A new adapter is made on every Add, rather than notifying the old
							// one.
							zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(
									this, data_listview, lstDataZsLike);
							data_listview.setAdapter(zsLikeListDataTableAdapter);
						}
						lot_qty_item_count = lot_qty_item_count + lot_qty_item;
						DecimalFormat df = new DecimalFormat("#########.##");
						String s_lot_qty_item_count = df
								.format(lot_qty_item_count);
						show_count.setText("总数量："
								+ s_lot_qty_item_count + "   总笔数："
								+ lstDataZsLike.size());

						// The employee field is not cleared, so the same employee carries over to
						// the next row, while code, process and quantity must be set again.
						carnum_txt.setText("");
						carnum_txt.requestFocus();
						mlastCode = "";
						n_std_op_data.setText("");
						in_qty_data.setText("");
						yong_title_item_button.setVisibility(RelativeLayout.VISIBLE);
					} else {
						Toast.makeText(this, "员工不能为空", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(this, "数量不能为空", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, "工序不能为空", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, "条码不能为空", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 点击标题右边上传按钮
	 */
	public void btnTitleItem(View v) {

		// The label doubles as a lock. It stays "提交中." until 2001 resets it or 2000 closes the
		// screen, so repeated taps or repeated 1001 entries send only one request.
		if (yong_title_item_button.getText().toString().trim().equals("提交")) {
			yong_title_item_button.setText("提交中.");

			String in_lot_no = "";
			String n_std_op = "";
			String in_qty = "";
			String in_emp_no = "";

			// Builds one comma list per field in list order, newest first. For rows "B##2##5##e2"
			// and "A##1##3##e1", the lot list becomes ",B,A", then "B,A" once the leading comma is
			// cut.
			for (int i = 0; i < lstDataZsLike.size(); i++) {
				DataZsLike model_DataZsLike = lstDataZsLike.get(i);
				in_lot_no += "," + model_DataZsLike.getDatadata().split("##")[0];
				n_std_op += "," + model_DataZsLike.getDatadata().split("##")[1];
				in_qty += "," + model_DataZsLike.getDatadata().split("##")[2];
				in_emp_no += "," + model_DataZsLike.getDatadata().split("##")[3];
			}

			// Skipped when there are no rows, which leaves all four lists empty.
			if (!in_lot_no.equals("")) {
				in_lot_no = in_lot_no.substring(1);
				n_std_op = n_std_op.substring(1);
				in_qty = in_qty.substring(1);
				in_emp_no = in_emp_no.substring(1);
			}
			if (myAsynOrderZsLikeLoader == null) {
				myAsynOrderZsLikeLoader = new AsynOrderZsLikeLoader(handler);
			}
			myAsynOrderZsLikeLoader.add_ldph_hist_1(murldata, m_appcode,
					mdataCode, in_lot_no, n_std_op, in_qty, in_emp_no);
		}
	}

	/**
	 * 隐藏键盘
	 * 
	 * @param v
	 */
	public void hideInputMethodManager(View v) {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);
		// Hides the keyboard from both text fields using their window tokens, so the view argument
		// is unused and may be null.
		imm.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(in_qty_data.getWindowToken(), 0);
	}
}
