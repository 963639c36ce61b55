/*
 * An Android screen for building a batch of scanned barcode rows and submitting them together. A
 * scanned or typed code is posted to the handler as message 2045, which starts one lookup at a
 * time through AsynOrderZsLikeLoader and queues any codes scanned in the meantime. Lookup results
 * (3048) fill the operation, quantity, weight, machine, employee and parking-lot fields, and
 * picker screens can fill the same fields through the broadcast receiver. btnAddItem turns the
 * current fields into a row, and btnTitleItem joins every row's fields into comma lists and sends
 * them in one call. Rows live in lstDataZsLike with their codes in selectCodeList at the same
 * index, so every add and delete updates both lists.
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

@SuppressLint("UseValueOf")
public class OpmStorageActvity extends FinalActivity {

	/**
	 * FinalActivity's ViewInject binds each annotated field to the view with that id, and a click
	 * attribute routes that view's clicks to the named public method that takes a View.
	 */
	@ViewInject(id = R.id.yongmeum_layout_all)
	RelativeLayout yongmeum_layout_all;
	@ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
	ImageButton yong_title_back_button;
	@ViewInject(click = "btnTitleItem", id = R.id.yong_title_item_button)
	Button yong_title_item_button;
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;

	@ViewInject(click = "btnCodeItem", id = R.id.manual_btn)
	Button manual_btn;
	@ViewInject(click = "btnAddItem", id = R.id.add_btn)
	Button add_btn;
	@ViewInject(click = "btnQrItem", id = R.id.qrcode_btn)
	Button qrcode_btn;

	@ViewInject(click = "btnStdopItem", id = R.id.n_std_op_data)
	TextView n_std_op_data;
	@ViewInject(id = R.id.in_qty_data)
	EditText in_qty_data;
	@ViewInject(id = R.id.in_wt_net_data)
	EditText in_wt_net_data;
	@ViewInject(click = "btnMchNoItem", id = R.id.in_mch_no_data)
	TextView in_mch_no_data;
	@ViewInject(click = "btnEmpNoItem", id = R.id.in_emp_no_data)
	TextView in_emp_no_data;
	@ViewInject(click = "btnPartNoItem", id = R.id.in_part_no_data)
	TextView in_part_no_data;
	@ViewInject(click = "btnParkIngItem", id = R.id.parking_lot_data)
	TextView parking_lot_data;

	@ViewInject(id = R.id.show_text)
	TextView show_text;
	@ViewInject(id = R.id.show_count)
	TextView show_count;

	@ViewInject(id = R.id.show_bottom_data)
	LinearLayout show_bottom_data;

	@ViewInject(id = R.id.data_listview)
	MyListView data_listview;

	/**
	 * Bound by hand in initDate, not by ViewInject, because its editor listener is set there too.
	 */
	EditText carnum_txt;

	private AsynOrderZsLikeLoader myAsynOrderZsLikeLoader;

	/**
	 * Rows are kept newest first (added at index 0). The list shares its index order with
	 * selectCodeList.
	 */
	private ArrayList<DataZsLike> lstDataZsLike = null;
	private ZsLikeListDataTableAdapter zsLikeListDataTableAdapter = null;

	private View mSelectDeleteView = null;
	/**
	 * Row index from the last long click. The delete overlay's confirm action reads it.
	 */
	private int m_position = 0;
	/**
	 * Barcodes of the added rows, at the same indexes as lstDataZsLike. Message 2045 checks it to
	 * reject a code that is already in the batch. onCreate makes a new list, so a fresh screen
	 * starts empty.
	 */
	public static ArrayList<String> selectCodeList;
	/**
	 * The code the next added row will use. A lookup that returns no detail lines clears it, as do
	 * a duplicate scan and each add, and btnAddItem refuses to add while it is empty.
	 */
	private String mlastCode = "";
	private String mlookupCode = ""; // the code being looked up
	// Codes scanned while a lookup runs, looked up in order once it ends.
	private ArrayList<String> mPendingCodes = new ArrayList<String>();
	// 播放音频
	MediaPlayer mp_success = null;
	MediaPlayer mp_fail = null;
	MediaPlayer mp_exceed = null;

	/**
	 * Both values come from the launching intent and are passed to every loader call and picker
	 * screen.
	 */
	public String m_appcode = "";

	private String murldata = "";
	/******* app参数值 ********/
	private String m_n_std_op_id = "";
	/**
	 * Each id holds the first half of an "id,name" (or "id##name") pair. The matching TextView
	 * shows the name, and btnAddItem stores the ids.
	 */
	private String m_in_mch_no_data = "";
	private String m_in_emp_no_id = "";
	private String m_in_part_no_id = "";
	private String m_parking_lot = "";
	// 临时数据
	private float lot_qty_item_count = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The static code list is reset before initDate builds the views, and the receiver is
		// registered only after the views exist, because its branches write into them.
		super.onCreate(savedInstanceState);
		// 保持屏幕点亮
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_order_like_opmstorage);

		selectCodeList = new ArrayList<String>();

		initDate();

		registeredBroadcast();

	}

	/**
	 * Sets up the title, the empty totals and the scan field's listener. It also attaches the list
	 * adapter and builds the hidden delete overlay.
	 */
	private void initDate() {
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		yong_title_item_button.setText("提交");

		show_count.setText("总数量：0   总笔数：0");

		// Net weight stays locked until a part category is chosen; the SelectLikePartCategoryData
		// branch unlocks it and btnAddItem locks it again.
		in_wt_net_data.setFocusable(false);
		in_wt_net_data.setFocusableInTouchMode(false);
		in_wt_net_data.setText("");

		Intent t_intent = getIntent(); // 获取intent对象
		if (t_intent != null && t_intent.getExtras() != null) {
			// 获取参数值
			m_appcode = t_intent.getExtras().getString("appcode");
			murldata = t_intent.getExtras().getString("urldata");
			yong_title_text_tv.setText(t_intent.getExtras().getString("apptitle"));
			t_intent.getExtras().clear();
		}

		carnum_txt = findViewById(R.id.carnum_txt);
		// 监听事件
		carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only an Enter key event with a non-blank field is consumed. Other editor actions
				// return false, so the default handling still runs.
				boolean t_result = false;
				try {
					if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && !carnum_txt.getText().toString().trim().equals("")) {

						// Typing exactly "1001" while the submit button is showing submits the
						// batch instead of looking the text up.
						if (carnum_txt.getText().toString().trim().equals("1001") && yong_title_item_button.getVisibility() == View.VISIBLE) {
							// 提交
							btnTitleItem(null);
						} else {
							mlastCode = carnum_txt.getText().toString().trim();
							final String strCode = mlastCode;
							// The code travels as a 2045 message. The handler was created on the
							// main thread with the activity, so the lookup logic and view updates
							// run there.
							Thread lacalTread = new Thread() {
								public void run() {
									Message msg = new Message();
									msg.what = 2045;
									msg.obj = strCode;
									handler.sendMessage(msg);
								}
							};
							lacalTread.start();
						}

						// The field is cleared right away so the next scan starts empty, even
						// while the lookup is still running.
						carnum_txt.setText("");
						carnum_txt.requestFocus();

						t_result = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return t_result;
			}
		});

		// The adapter keeps a reference to this list, so later adds and deletes change what it
		// shows.
		if (lstDataZsLike == null || lstDataZsLike.size() <= 0) {
			lstDataZsLike = new ArrayList<DataZsLike>();
		}

		// 操作
		zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(this, data_listview, lstDataZsLike);
		data_listview.setAdapter(zsLikeListDataTableAdapter);
		data_listview.setVisibility(View.VISIBLE);

		// Returning true marks the long press as handled, so no item click fires after it. It only
		// records the row and shows the delete overlay.
		data_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// 提示信息
				m_position = position;
				mSelectDeleteView.setVisibility(View.VISIBLE);
				return true;// false的话会在长安后再触发OnItemClick
			}
		});

		// 操作(删除)
		LayoutInflater layoutInflater_delete = LayoutInflater.from(this);
		// The overlay is inflated once, added hidden to the root layout, and then shown or hidden
		// on top of the list.
		mSelectDeleteView = layoutInflater_delete.inflate(R.layout.setting_dialog_selectdelete, null);
		RelativeLayout setting_selectdelete_item_0 = mSelectDeleteView.findViewById(R.id.setting_selectdelete_item_0);
		RelativeLayout setting_selectdelete_item_1 = mSelectDeleteView.findViewById(R.id.setting_selectdelete_item_1);

		setting_selectdelete_item_0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The code, the row and the row's quantity are removed from selectCodeList,
				// lstDataZsLike and the total using the same index, which keeps the lists aligned.
				selectCodeList.remove(m_position);

				DataZsLike model_DataZsLike = lstDataZsLike.get(m_position);
				lstDataZsLike.remove(m_position);
				//扣减数量
				lot_qty_item_count -= model_DataZsLike.getDatacount();
				// The pattern prints at most two decimals and no trailing zeros: a total of 15.50
				// shows as "15.5" and 10.0 shows as "10".
				DecimalFormat df = new DecimalFormat("#########.##");
				String s_lot_qty_item_count = df.format(lot_qty_item_count);
				show_count.setText("总数量：" + s_lot_qty_item_count + "   总笔数：" + lstDataZsLike.size());

				if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
					yong_title_item_button.setVisibility(View.VISIBLE);
				} else {
					yong_title_item_button.setVisibility(View.GONE);
				}

				zsLikeListDataTableAdapter.notifyDataSetChanged();
				mSelectDeleteView.setVisibility(View.GONE);
			}
		});
		setting_selectdelete_item_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSelectDeleteView.setVisibility(View.GONE);
			}
		});

		mSelectDeleteView.setVisibility(View.GONE);
		// It is attached to the root layout so it can be shown over the list; until a long press
		// it stays GONE.
		yongmeum_layout_all.addView(mSelectDeleteView);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 释放内存
		System.gc();
	}

	@Override
	protected void onDestroy() {
		// The receiver is unregistered to match registeredBroadcast. Common.releasePlayer's return
		// value replaces each player field.
		unregisterReceiver(receiver);
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		super.onDestroy();
	}

	/**
	 * Registers for the picker, QR and delete actions the receiver handles. Each action carries
	 * its payload in the "data" extra.
	 */
	public void registeredBroadcast() {
		IntentFilter filter = new IntentFilter();

		filter.addAction("SelectLikeEmpData");
		filter.addAction("SelectLikeOpmData");
		filter.addAction("SelectLikeMchData");
		filter.addAction("SelectLikeLocData");
		filter.addAction("GetQrCodeData");
		filter.addAction("deleteYesSaveData1");
		filter.addAction("SelectLikePartCategoryData");
		filter.addAction("SelectLikeParkingLotData");
		filter.setPriority(1);

		// From Android 13 the receiver is registered as not exported, so broadcasts from other
		// apps do not reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// Submit succeeded: play the success sound, show the loader's text, and close the
			// screen.
			case 2000:
				if (mp_success == null) {
					mp_success = MediaPlayer.create(OpmStorageActvity.this, R.raw.success);
				}
				mp_success.start();
				Toast.makeText(OpmStorageActvity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				finish();
				break;
			// Submit failed: resetting the title to "提交" re-enables btnTitleItem, which ignores
			// clicks while it reads "提交中.".
			case 2001:

				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(OpmStorageActvity.this, R.raw.fail);
				}
				mp_fail.start();

				yong_title_item_button.setText("提交");

				Toast.makeText(OpmStorageActvity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();

				break;
			case 3048:
				// Queued scans may have overwritten mlastCode since this lookup started, so it is
				// set back to the code this result belongs to.
				mlastCode = mlookupCode;
				mlookupCode = "";
				try {
					ArrayList<OpenMenu> lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
					String strShowText = "";
					String strShowMeg = "";

					for (int i = 0; i < lstOpenMenu.size(); i++) {
						OpenMenu openMenu = lstOpenMenu.get(i);

						// Each OpenMenu is an id/value pair, and its id is matched
						// case-insensitively. "msg" carries an error or notice text, "good" is
						// dropped, and every unknown id becomes a display line.
						if (openMenu.getMenuid().toLowerCase().equals("msg")) {
							strShowMeg = openMenu.getMenuname();
						} else if (openMenu.getMenuid().toLowerCase().equals("op")) {
							// These values are "id,name": "7,Cutting" stores 7 as the id and shows
							// Cutting. An empty value, a lone comma or a value with no comma
							// leaves the field unchanged.
							if (!openMenu.getMenuname().equals("") && !openMenu.getMenuname().equals(",")) {
								if (openMenu.getMenuname().indexOf(",") > -1) {
									m_n_std_op_id = openMenu.getMenuname().split(",")[0];
									n_std_op_data.setText(openMenu.getMenuname().split(",")[1]);
								}
							}
						} else if (openMenu.getMenuid().toLowerCase().equals("good")) {
							// good 项不显示
						} else if (openMenu.getMenuid().toLowerCase().equals("qty")) {
							in_qty_data.setText(openMenu.getMenuname());
						} else if (openMenu.getMenuid().toLowerCase().equals("net_wt")) {
							in_wt_net_data.setText(openMenu.getMenuname());
						} else if (openMenu.getMenuid().toLowerCase().equals("mch")) {
							if (!openMenu.getMenuname().equals("") && !openMenu.getMenuname().equals(",")) {
								if (openMenu.getMenuname().indexOf(",") > -1) {
									m_in_mch_no_data = openMenu.getMenuname().split(",")[0];
									in_mch_no_data.setText(openMenu.getMenuname().split(",")[1]);
								}
							}
						} else if (openMenu.getMenuid().toLowerCase().equals("emp")) {
							if (!openMenu.getMenuname().equals("") && !openMenu.getMenuname().equals(",")) {
								if (openMenu.getMenuname().indexOf(",") > -1) {
									m_in_emp_no_id = openMenu.getMenuname().split(",")[0];
									in_emp_no_data.setText(openMenu.getMenuname().split(",")[1]);
								}
							}
						} else if (openMenu.getMenuid().toLowerCase().equals("loc2")) {
							if (!openMenu.getMenuname().equals("") && !openMenu.getMenuname().equals(",")) {
								if (openMenu.getMenuname().indexOf(",") > -1) {
									m_parking_lot = openMenu.getMenuname().split(",")[0];
									parking_lot_data.setText(openMenu.getMenuname().split(",")[1]);
								}
							}
						} else {
							// Example: menuid "Lot" with name "A12" adds the line "Lot：A12".
							strShowText += openMenu.getMenuid() + "：" + openMenu.getMenuname() + "\n";
						}

					}

					// No detail lines means the lookup found nothing to show. The message text is
					// shown instead, and mlastCode is cleared so btnAddItem refuses this code.
					if (strShowText.equals("")) {
						strShowText = strShowMeg;
						// 清空条码
						mlastCode = "";
					} else {
						show_bottom_data.setVisibility(View.VISIBLE);
					}

					show_text.setText(strShowText);

					carnum_txt.setText("");
					carnum_txt.requestFocus();

					// Success needs both an empty message and at least one detail line; any
					// message, even one that comes with detail lines, plays the fail sound.
					if (strShowMeg.equals("") && !strShowText.equals("")) {
						//播放音效
						if (mp_success == null) {
							mp_success = MediaPlayer.create(OpmStorageActvity.this, R.raw.success);
						}
						mp_success.start();
					} else {
						if (mp_fail == null) {
							mp_fail = MediaPlayer.create(OpmStorageActvity.this, R.raw.fail);
						}
						mp_fail.start();
					}

					if (strShowMeg.equals("") && !strShowText.equals(""))
						Toast.makeText(OpmStorageActvity.this, "扫描成功", Toast.LENGTH_LONG).show();

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Lookup ends in failure: play the fail sound, drop both the current and the looked-up
			// code, and show the loader's text. 4049 does the same without a sound.
			case 4048:
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(OpmStorageActvity.this, R.raw.fail);
				}
				mp_fail.start();

				// 清空条码
				mlastCode = "";
				mlookupCode = "";

				carnum_txt.setText("");
				carnum_txt.requestFocus();

				Toast.makeText(OpmStorageActvity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();

				break;
			case 4049:

				// 清空条码
				mlastCode = "";
				mlookupCode = "";

				carnum_txt.setText("");
				carnum_txt.requestFocus();

				Toast.makeText(OpmStorageActvity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();

				break;
			case 4050:
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(OpmStorageActvity.this, R.raw.fail);
				}
				mp_fail.start();

				// 清空条码
				mlastCode = "";
				mlookupCode = "";

				carnum_txt.setText("");
				carnum_txt.requestFocus();

				Toast.makeText(OpmStorageActvity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();

				break;
			// Three outcomes: if a lookup is running, the code waits in mPendingCodes; a new code
			// starts a lookup; a code already in the batch is dropped and mlastCode cleared.
			case 2045:
				try {
					// One lookup at a time: a code that arrives while mlookupCode is set waits in
					// mPendingCodes, in order.
					if (!mlookupCode.equals("")) {
						mPendingCodes.add(msg.obj.toString());
					} else if (!selectCodeList.contains(msg.obj.toString())) {
						mlookupCode = msg.obj.toString();
						// 获取信息
						if (myAsynOrderZsLikeLoader == null) {
							myAsynOrderZsLikeLoader = new AsynOrderZsLikeLoader(handler);
						}
						myAsynOrderZsLikeLoader.getLotinfo1ListMethod(murldata, m_appcode, msg.obj.toString());

					} else {
						// 清空条码
						mlastCode = "";
					}
					carnum_txt.setText("");
					carnum_txt.requestFocus();

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Every other what value also clears the lookup marker, so the queue is not left
			// waiting for a result.
			default:
				// what 0 (a FRAME code, or a save with no code) ends a lookup too.
				mlookupCode = "";
				break;
			}
			// Runs after every message. Once no lookup is in flight, the oldest queued code is
			// posted again as 2045. Each drain starts at most one lookup, because that 2045 sets
			// mlookupCode again.
			if (mlookupCode.equals("") && mPendingCodes.size() > 0) {
				handler.sendMessage(handler.obtainMessage(2045, mPendingCodes.remove(0)));
			}
		}
	};

	/**
	 * Picker actions send "id##name" and store the id in a field and the name in its TextView. The
	 * machine picker uses "$$" instead. A payload with fewer than two parts, or a missing one,
	 * changes nothing.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("SelectLikeOpmData")) {
				String[] parts = splitData(intent.getStringExtra("data"), "##");
				if (parts.length > 1) {
					m_n_std_op_id = parts[0];
					// 插入控件中
					n_std_op_data.setText(parts[1]);
				}
			} else if (intent.getAction().equals("SelectLikeMchData")) {
				// The separator is a regex, so the dollar signs are escaped: "M3$$Press" gives
				// ["M3", "Press"].
				String[] parts = splitData(intent.getStringExtra("data"), "\\$\\$");
				if (parts.length > 1) {
					m_in_mch_no_data = parts[0];
					// 插入控件中
					in_mch_no_data.setText(parts[1]);
				}
			} else if (intent.getAction().equals("SelectLikeEmpData")) {
				String[] parts = splitData(intent.getStringExtra("data"), "##");
				if (parts.length > 1) {
					m_in_emp_no_id = parts[0];

					// 插入控件中
					in_emp_no_data.setText(parts[1]);
				}

			} else if (intent.getAction().equals("GetQrCodeData")) {
				// The scanned text goes into the scan field and takes the same path as a manual
				// lookup.
				String strData = intent.getStringExtra("data");

				// 设置条码
				carnum_txt.setText(strData);

				// 查询条码
				btnCodeItem(null);
			} else if (intent.getAction().equals("deleteYesSaveData1")) {
				String strData = intent.getStringExtra("data");
				// A null or empty list of rows deletes nothing. Each index is removed from both
				// lists and its quantity taken off the total, which keeps the lists aligned. A
				// removal only shifts rows above it, so handling higher indices first keeps the
				// lower ones valid.
				if (strData != null && !strData.equals("")) {
					// 从最大的位置删起，条码和数量随行扣减
					for (int index : Common.rowsHighestFirst(strData, lstDataZsLike.size())) {
						selectCodeList.remove(index);
						lot_qty_item_count -= lstDataZsLike.remove(index).getDatacount();
					}
					DecimalFormat df = new DecimalFormat("#########.##");
					show_count.setText("总数量：" + df.format(lot_qty_item_count) + "   总笔数：" + lstDataZsLike.size());
					// 判断是否显示删除提交按钮
					if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
						yong_title_item_button.setVisibility(View.VISIBLE);
					} else {
						yong_title_item_button.setVisibility(View.GONE);
					}
					zsLikeListDataTableAdapter.notifyDataSetChanged();
				}
			} else if (intent.getAction().equals("SelectLikePartCategoryData")) {
				String[] parts = splitData(intent.getStringExtra("data"), "##");
				if (parts.length > 1) {
					m_in_part_no_id = parts[0];
					// 插入控件中
					in_part_no_data.setText(parts[1]);

					// 设置获取焦点
					in_wt_net_data.setFocusableInTouchMode(true);
					// Choosing a part category is what unlocks and focuses the net weight field.
					// It stays editable until the next add locks it again.
					in_wt_net_data.setFocusable(true);
					in_wt_net_data.requestFocus();
				}
			} else if (intent.getAction().equals("SelectLikeParkingLotData")) {
				String[] parts = splitData(intent.getStringExtra("data"), "##");
				if (parts.length > 1) {
					m_parking_lot = parts[0];
					// 插入控件中
					parking_lot_data.setText(parts[1]);
				}
			}

		}
	};

	/**
	 * A null payload becomes an empty array, which makes every caller's length check fail instead
	 * of throwing.
	 */
	private static String[] splitData(String data, String regex) {
		if (data == null) {
			return new String[0];
		}
		return data.split(regex);
	}

	/**
	 * When unsent rows exist, leaving needs confirmation in a dialog; with an empty batch the
	 * screen closes at once.
	 */
	public void btnTitleBack(View v) {
		if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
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
	 * Opens the operation picker. The receiver's SelectLikeOpmData branch is what stores an id and
	 * name into this field.
	 */
	public void btnStdopItem(View v) {
		hideInputMethodManager(v);
		Intent intent = new Intent();
		intent = new Intent(this, OpmMstrListActivity.class);
		intent.putExtra("appcode", m_appcode);
		intent.putExtra("urldata", murldata);
		startActivity(intent);
	}

	public void btnMchNoItem(View v) {
		hideInputMethodManager(v);
		Intent intent = new Intent();
		intent = new Intent(this, MchMstrList2Activity.class);
		intent.putExtra("appcode", m_appcode);
		intent.putExtra("urldata", murldata);
		startActivity(intent);
	}

	public void btnEmpNoItem(View v) {
		hideInputMethodManager(v);
		Intent intent = new Intent();
		intent = new Intent(this, EmpMstrList2Activity.class);
		// The employee picker also gets the currently chosen operation id, which is empty until an
		// operation is picked.
		intent.putExtra("n_std_op", m_n_std_op_id);
		intent.putExtra("appcode", m_appcode);
		intent.putExtra("urldata", murldata);
		startActivity(intent);
	}

	public void btnPartNoItem(View v) {
		hideInputMethodManager(v);
		Intent intent = new Intent();
		intent = new Intent(this, PartCategoryListActivity.class);
		intent.putExtra("appcode", m_appcode);
		intent.putExtra("urldata", murldata);
		startActivity(intent);
	}

	public void btnParkIngItem(View v) {
		hideInputMethodManager(v);
		Intent intent = new Intent();
		intent = new Intent(this, ParkingLotListActivity.class);
		intent.putExtra("appcode", m_appcode);
		intent.putExtra("urldata", murldata);
		startActivity(intent);
	}

	/**
	 * Opens the scanner screen. The receiver's GetQrCodeData branch feeds the scanned text back
	 * through btnCodeItem.
	 */
	public void btnQrItem(View v) {
		Intent intent = new Intent(this, CaptureActivity.class);
		intent.putExtra("category", "back");
		startActivity(intent);
	}

	/**
	 * Posts the trimmed field text as a 2045 message, as the Enter key does; blank text only shows
	 * a toast. The View argument is not used, so the receiver calls it with null.
	 */
	public void btnCodeItem(View v) {
		if (!carnum_txt.getText().toString().trim().equals("")) {
			mlastCode = carnum_txt.getText().toString().trim();
			final String strCode = mlastCode;
			Thread lacalTread = new Thread() {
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

			Toast.makeText(OpmStorageActvity.this, "不能为空", Toast.LENGTH_LONG).show();
		}

		hideInputMethodManager(v);
	}

	/**
	 * Requires a looked-up code plus non-blank operation, quantity, machine and employee text, and
	 * reports the first one missing. On success it adds a row at the top, adds its quantity to the
	 * total and clears the per-row fields. The employee and parking-lot text stay for the next
	 * row.
	 */
	public void btnAddItem(View v) {
		// 条码为空时不让添加
		if (!mlastCode.toString().trim().equals("")) {
			if (!n_std_op_data.getText().toString().trim().equals("")) {
				if (!in_qty_data.getText().toString().trim().equals("")) {
					if (!in_mch_no_data.getText().toString().trim().equals("")) {
						if (!in_emp_no_data.getText().toString().trim().equals("")) {

							// 存放数据
							if (lstDataZsLike == null || lstDataZsLike.size() <= 0) {
								lstDataZsLike = new ArrayList<DataZsLike>();
							}

							// The quantity must parse as a float. On a format error nothing is
							// added, and all fields keep their values.
							float lot_qty_item;
							try {
								lot_qty_item = Float.parseFloat(in_qty_data.getText().toString().trim());
							} catch (NumberFormatException e) {
								Toast.makeText(OpmStorageActvity.this, "数量格式不正确", Toast.LENGTH_LONG).show();
								return;
							}
							DataZsLike model_DataZsLike = new DataZsLike();
							// Fields are joined with "$$" in a fixed order: code, operation,
							// quantity, machine, employee, part, parking lot, net weight.
							// btnTitleItem reads them back by that position.
							model_DataZsLike.setDatadata(mlastCode + "$$" + m_n_std_op_id + "$$" + in_qty_data.getText().toString().trim() + "$$" + m_in_mch_no_data + "$$" + m_in_emp_no_id + "$$" + m_in_part_no_id + "$$" + m_parking_lot + "$$"
									+ in_wt_net_data.getText().toString().trim() + "$$");
							
							// The number is the row count after this add, fixed when the row is
							// made; deleting rows does not renumber the others.
							model_DataZsLike.setDatacontent((lstDataZsLike.size() + 1) + ". " + mlastCode + " " + n_std_op_data.getText().toString().trim() + " " + in_qty_data.getText().toString().trim() + " " + in_mch_no_data.getText().toString().trim() + " " + in_emp_no_data.getText().toString().trim());
							model_DataZsLike.setDatacount(lot_qty_item);
							// Code and row are both inserted at index 0, so their indexes stay
							// equal.
							lstDataZsLike.add(0, model_DataZsLike);

							selectCodeList.add(0, mlastCode);

							// 操作
							zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(this, data_listview, lstDataZsLike);
							data_listview.setAdapter(zsLikeListDataTableAdapter);
							
							//累加数量
							lot_qty_item_count += lot_qty_item;
							DecimalFormat df = new DecimalFormat("#########.##");
							String s_lot_qty_item_count = df.format(lot_qty_item_count);
							show_count.setText("总数量：" + s_lot_qty_item_count + "   总笔数：" + lstDataZsLike.size());
							
							carnum_txt.setText("");
							carnum_txt.requestFocus();
							
							// Clearing mlastCode means the same lookup cannot be added twice; a
							// new scan is needed before the next add.
							mlastCode = "";
							n_std_op_data.setText("");
							in_qty_data.setText("");
							in_mch_no_data.setText("");
							
							in_part_no_data.setText("");
							
							in_wt_net_data.setFocusable(false);
							in_wt_net_data.setFocusableInTouchMode(false);
							in_wt_net_data.setText("");

							// 设置删除提交按钮显示
							yong_title_item_button.setVisibility(View.VISIBLE);
						} else {
							Toast.makeText(OpmStorageActvity.this, "员工不能为空", Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(OpmStorageActvity.this, "机台不能为空", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(OpmStorageActvity.this, "数量不能为空", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(OpmStorageActvity.this, "工序不能为空", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(OpmStorageActvity.this, "条码不能为空", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Submits only while the title reads "提交". Changing it to "提交中." blocks repeat taps until a
	 * 2001 failure sets it back; on success (2000) the screen closes.
	 */
	public void btnTitleItem(View v) {

		if (yong_title_item_button.getText().toString().trim().equals("提交")) {
			yong_title_item_button.setText("提交中.");
			// define
			String in_lot_no = "";
			String n_std_op = "";
			String in_qty = "";
			String in_mch_no = "";
			String in_emp_no = "";
			String in_part_no = "";
			String parking_lot = "";
			String in_wt_net = "";

			// 拼接各字段
			for (int i = 0; i < lstDataZsLike.size(); i++) {
				// String.split drops trailing empty strings, so a row with no part, lot or weight
				// splits into only five parts. That is why the last three fields are guarded by
				// length checks and get an empty slot instead.
				DataZsLike model_DataZsLike = lstDataZsLike.get(i);
				
				// 条码
				in_lot_no += "," + model_DataZsLike.getDatadata().split("\\$\\$")[0];
				// 工序
				n_std_op += "," + model_DataZsLike.getDatadata().split("\\$\\$")[1];
				// 数量
				in_qty += "," + model_DataZsLike.getDatadata().split("\\$\\$")[2];
				// 机台
				in_mch_no += "," + model_DataZsLike.getDatadata().split("\\$\\$")[3];
				// 员工
				in_emp_no += "," + model_DataZsLike.getDatadata().split("\\$\\$")[4];
				if (model_DataZsLike.getDatadata().split("\\$\\$").length > 5) {
					// 料件编码
					in_part_no += "," + model_DataZsLike.getDatadata().split("\\$\\$")[5];
				} else {
					in_part_no += ",";
				}

				if (model_DataZsLike.getDatadata().split("\\$\\$").length > 6) {
					// 停车库位
					parking_lot += "," + model_DataZsLike.getDatadata().split("\\$\\$")[6];
				} else {
					parking_lot += ",";
				}

				if (model_DataZsLike.getDatadata().split("\\$\\$").length > 7) {
					// 净重
					in_wt_net += "," + model_DataZsLike.getDatadata().split("\\$\\$")[7];
				} else {
					in_wt_net += ",";
				}
				
			}

			// Each list was built as ",a,b", so dropping the first character gives "a,b". With two
			// rows the codes come out newest first, for example "B,A". With no rows everything
			// stays empty.
			if (!in_lot_no.equals("")) {
				in_lot_no = in_lot_no.substring(1);
				n_std_op = n_std_op.substring(1);
				in_qty = in_qty.substring(1);
				in_mch_no = in_mch_no.substring(1);
				in_emp_no = in_emp_no.substring(1);
				if (!in_part_no.equals("")) {
					in_part_no = in_part_no.substring(1);
				}

				if (!parking_lot.equals("")) {
					parking_lot = parking_lot.substring(1);
				}

				if (!in_wt_net.equals("")) {
					in_wt_net = in_wt_net.substring(1);
				}
			}

			if (myAsynOrderZsLikeLoader == null) {
				myAsynOrderZsLikeLoader = new AsynOrderZsLikeLoader(handler);
			}
			// All rows go in one call as parallel comma lists, one entry per row at the same
			// position in each list. The outcome comes back to the handler as 2000 or 2001.
			myAsynOrderZsLikeLoader.add_ldph_hist(murldata, m_appcode, in_lot_no, n_std_op, in_qty, in_mch_no, in_emp_no, in_part_no, parking_lot, in_wt_net);
		}
	}

	/**
	 * The View argument is not used. The keyboard is hidden through the window tokens of the scan
	 * and quantity fields.
	 */
	public void hideInputMethodManager(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(in_qty_data.getWindowToken(), 0);
	}
}
