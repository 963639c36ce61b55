/*
 * Runs a barcode entry screen. Each code that is typed, scanned or received by broadcast is posted
 * to the handler as a 2045 message and looked up through AsynOrderChuangLiLoader; on a successful
 * reply the code is added to the on-screen list with its quantity. Only one lookup runs at a time:
 * mlookupCode holds the code in flight, and later codes wait in mPendingCodes until a reply clears
 * it. lstDataZsLike and the static selectCodeList are kept in step at the same indices, so the
 * duplicate check and both delete paths depend on inserting and removing in both together.
 * Submitting joins every row into one string and sends it through the same loader; the 2000 reply
 * closes the screen and the 2001 reply re-enables submit.
 */
package com.lannelor.c5hand.view.chuangli.warehouse;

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
import com.lannelor.c5hand.asyn.AsynOrderChuangLiLoader;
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
 * 委外入库
 */
public class OutsourcingInActivity extends FinalActivity {
	/**
	 * 异步请求
	 */
	private AsynOrderChuangLiLoader myAsynOrderChuangLiLoader;

	/**
	 * Root layout; initDate adds the delete-choice overlay to it as a child, so the overlay can be
	 * shown over the list.
	 */
	@ViewInject(id = R.id.yongmeum_layout_all)
	RelativeLayout yongmeum_layout_all;

	@ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
	ImageButton yong_title_back_button;
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	@ViewInject(click = "btnTitleItem", id = R.id.yong_title_item_button)
	Button yong_title_item_button;

	@ViewInject(id = R.id.show_text)
	TextView show_text;
	@ViewInject(id = R.id.show_bottom_data)
	LinearLayout show_bottom_data;
	@ViewInject(id = R.id.data_listview)
	MyListView data_listview;
	@ViewInject(id = R.id.show_count)
	TextView show_count;

	@ViewInject(click = "btnAddItem", id = R.id.add_btn)
	Button add_btn;
	/**
	 * Not injected; initDate assigns it with findViewById before it sets the listeners that use
	 * it.
	 */
	EditText carnum_txt;
	@ViewInject(click = "btnCodeItem", id = R.id.manual_btn)
	Button manual_btn;
	@ViewInject(click = "btnQrItem", id = R.id.qrcode_btn)
	Button qrcode_btn;

	/**
	 * 条码记录列表数据
	 */
	private ArrayList<DataZsLike> lstDataZsLike = null;
	/**
	 * 条码记录列表适配器
	 */
	private ZsLikeListDataTableAdapter zsLikeListDataTableAdapter = null;

	/**
	 * 选择删除布局
	 */
	private View mSelectDeleteView = null;
	/**
	 * 已添加的条码列表（用于跳过重复条码）
	 */
	public static ArrayList<String> selectCodeList;
	/**
	 * 当前点击选项在列表中的位置
	 */
	private int m_position = 0;

	/**
	 * 上次的条码
	 */
	private String mlastCode = "";
	/**
	 * Non-empty exactly while a lookup is in flight. Each reply branch of the handler clears it,
	 * and the check at the end of handleMessage relies on that to start the next queued code.
	 */
	private String mlookupCode = ""; // the code being looked up
	// Codes scanned while a lookup runs, looked up in order once it ends.
	private ArrayList<String> mPendingCodes = new ArrayList<String>();
	/**
	 * 上次扫描拼接的补充数据
	 */
	private String mlastData = "";

	/**
	 * 声音
	 */
	MediaPlayer mp_success = null;
	MediaPlayer mp_fail = null;
	MediaPlayer mp_exceed = null;

	/**
	 * 动作代码
	 */
	public String m_appcode = "";

	/**
	 * 扫描调用地址
	 */
	private String murldata = "";

	/**
	 * 扫描单位产品数量
	 */
	private float lot_qty_item = 0;
	/**
	 * 总数量
	 */
	private float lot_qty_item_count = 0;

	/**
	 * 上一个条码对应的VD字段值
	 */
	private String mlastVdValue = "";

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity. It
	 * receives the 2045 messages from the entry paths and the replies from the loader, which is
	 * constructed with it, so all list and field updates happen on that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Failure reply: plays the fail sound, drops the in-flight and last code so nothing is
			// added, and clears the entry field. 4050 below does the same, and 4049 does it
			// without a sound.
			case 4048:
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(OutsourcingInActivity.this, R.raw.fail);
				}
				mp_fail.start();
				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();

				Toast.makeText(OutsourcingInActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();

				break;

			case 4049:
				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(OutsourcingInActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;

			case 4050:
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(OutsourcingInActivity.this, R.raw.fail);
				}
				mp_fail.start();

				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(OutsourcingInActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();

				break;

			// Lookup result: a list of OpenMenu columns for mlookupCode. The looked-up code, not
			// whatever was typed since, becomes mlastCode, which btnAddItem later adds.
			case 3048:
				mlastCode = mlookupCode;
				mlookupCode = "";
				try {
					ArrayList<OpenMenu> lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;

					boolean isVdyes = false; // 判断是否供应商的编号变化

					// Supplier check: once a VD value has been recorded, a reply whose VD column
					// differs is rejected. Example: last VD S1 and reply VD S2 set isVdyes, so
					// only the toast runs and the lot is neither shown nor added.
					if (!mlastVdValue.equals("")) {
						for (int i = 0; i < lstOpenMenu.size(); i++) {
							OpenMenu model_OpenMenu = lstOpenMenu.get(i);
							if (model_OpenMenu.getMean().equals("VD")) {
								if (!mlastVdValue.equals(model_OpenMenu.getValue())) {
									isVdyes = true;
									break;
								}
							}
						}
					}

					if (!isVdyes) {
						// 返回值参数拼接显示用
						String strShowText = "";
						String strShowMeg = "";

						// 数量
						lot_qty_item = 0;
						// 补充数据
						mlastData = "";

						// Every column except msg is shown as name：value, while the msg value
						// marks a failure. QTY sets this lot's quantity, VD is recorded for the
						// next supplier check, and columns whose list is 1 are appended to the row
						// text.
						for (int i = 0; i < lstOpenMenu.size(); i++) {
							OpenMenu model_OpenMenu = lstOpenMenu.get(i);

							// 显示消息需要拼接消息
							if (!model_OpenMenu.getCol().toLowerCase().equals("msg")) {
								strShowText += model_OpenMenu.getCol() + "：" + model_OpenMenu.getValue() + "\n";
							} else {
								strShowMeg = model_OpenMenu.getValue();// 用于判断是否是成功消息
							}

							// 获取扫描数量
							if (model_OpenMenu.getMean().equals("QTY")) {
								// A non-numeric QTY value throws here, and the catch below then
								// skips the rest of this reply.
								lot_qty_item = Float.parseFloat(model_OpenMenu.getValue());
							}
							// 记录本次扫描的VD值
							if (model_OpenMenu.getMean().equals("VD")) {
								mlastVdValue = model_OpenMenu.getValue();
							}

							// 拼接列表显示的补充数据
							if (model_OpenMenu.getList().equals("1")) {
								mlastData = mlastData + " " + model_OpenMenu.getValue();
							}
						}

						// A reply made only of a msg column has nothing to show but its message;
						// clearing mlastCode keeps the code out of the list.
						if (strShowText.equals("")) {
							strShowText = strShowMeg;
							mlastCode = ""; // 不添加条码到商品列表
						} else {
							show_bottom_data.setVisibility(View.VISIBLE);
						}

						show_text.setText(strShowText);
						carnum_txt.setText("");
						carnum_txt.requestFocus();
						// 扫描成功
						if (strShowMeg.equals("") && !strShowText.equals("")) {
							if (mp_success == null) {
								mp_success = MediaPlayer.create(OutsourcingInActivity.this, R.raw.success);
							}
							mp_success.start();

							btnAddItem(null);
							Toast.makeText(OutsourcingInActivity.this, "扫描成功", Toast.LENGTH_LONG).show();
						} else { // 扫描失败
							if (mp_fail == null) {
								mp_fail = MediaPlayer.create(OutsourcingInActivity.this, R.raw.fail);
							}
							mp_fail.start();

							Toast.makeText(OutsourcingInActivity.this, strShowMeg, Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(OutsourcingInActivity.this, "供应商名称和上个条码不相同", Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			// Save reply: the submitted rows were accepted, so the screen closes.
			case 2000:
				if (mp_success == null) {
					mp_success = MediaPlayer.create(OutsourcingInActivity.this, R.raw.success);
				}
				mp_success.start();

				Toast.makeText(OutsourcingInActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();

				finish();

				break;
			// A code to look up. While another lookup is in flight it is queued; otherwise it is
			// skipped if it is already in the list, or sent as the new in-flight lookup. Example:
			// A and B are scanned quickly, A is looked up and B waits; when A's reply clears
			// mlookupCode, the check below reposts B.
			case 2045:
				try {
					if (!mlookupCode.equals("")) {
						mPendingCodes.add(msg.obj.toString());
					} else if (!selectCodeList.contains(msg.obj.toString())) {
						mlookupCode = msg.obj.toString();
						if (myAsynOrderChuangLiLoader == null) {
							myAsynOrderChuangLiLoader = new AsynOrderChuangLiLoader(handler);
						}
						myAsynOrderChuangLiLoader.getLotinfoListMethod(murldata, "pro_app_getlotinfo1_c2", m_appcode, msg.obj.toString(), "");
					}
					carnum_txt.setText("");
					carnum_txt.requestFocus();
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			// Save failure: restoring the button text re-arms btnTitleItem, whose guard only acts
			// on 提交.
			case 2001:
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(OutsourcingInActivity.this, R.raw.fail);
				}
				mp_fail.start();
				yong_title_item_button.setText("提交");

				Toast.makeText(OutsourcingInActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;

			default:
				// A lookup reply with no result code ends the lookup too.
				mlookupCode = "";
				break;
			}
			// Runs after every message. Once no lookup is in flight, the oldest queued code is
			// reposted as 2045, which either starts its lookup or drops it as a duplicate and lets
			// this check run again.
			if (mlookupCode.equals("") && mPendingCodes.size() > 0) {
				handler.sendMessage(handler.obtainMessage(2045, mPendingCodes.remove(0)));
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_chuangli_warehouse_outsourcingin);
		// Reset on each creation because the field is static and must match the new, empty row
		// list.
		selectCodeList = new ArrayList<String>();
		initDate();
		registeredBroadcast();
	}

	private void initDate() {
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		yong_title_item_button.setText("提交");
		show_count.setText("总数量：0   总笔数：0");

		add_btn.setVisibility(View.GONE);

		// 取上个画面传递值并显示表头信息
		Intent intent = getIntent();
		// appcode and urldata select the lookup and save calls; without extras both stay empty.
		if ((intent != null) && (intent.getExtras() != null)) {
			m_appcode = intent.getExtras().getString("appcode");
			murldata = intent.getExtras().getString("urldata");

			yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));

			intent.getExtras().clear();
		}

		carnum_txt = findViewById(R.id.carnum_txt);
		carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, final int actionId, KeyEvent event) {
				try {
					// Only a key event with Enter is handled, as sent by a hardware scanner or
					// keyboard; an editor action with no event returns false.
					if ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
						if (!carnum_txt.getText().toString().trim().equals("")) {
							// 1001特殊条码触发提交
							if (carnum_txt.getText().toString().trim().equals("1001") && yong_title_item_button.getVisibility() == View.VISIBLE) {
								btnTitleItem(null);
							} else {
								mlastCode = carnum_txt.getText().toString().trim();

								final String code = mlastCode;
								// The code is handed to the handler as a 2045 message instead of
								// being looked up here, so duplicate checking and queueing happen
								// in one place.
								Thread lacalTread = new Thread() { // 开启一个线程
									public void run() {
										Message msg = new Message();
										msg.what = 2045;
										msg.obj = code;
										handler.sendMessage(msg);
									}
								};

								lacalTread.start();
							}

							carnum_txt.setText("");
							carnum_txt.requestFocus();

							return true;
						}
					}

				} catch (Exception ex) {
					ex.printStackTrace();
				}

				return false;
			}
		});

		if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
			zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(this, data_listview, lstDataZsLike);
			data_listview.setAdapter(zsLikeListDataTableAdapter);
		}

		data_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The chosen index is kept for the delete overlay, which removes that same index
				// from both parallel lists.
				m_position = position;
				mSelectDeleteView.setVisibility(View.VISIBLE);
				return true;
			}

		});

		mSelectDeleteView = LayoutInflater.from(this).inflate(R.layout.setting_dialog_selectdelete, null);
		RelativeLayout setting_selectdelete_item_0 = mSelectDeleteView.findViewById(R.id.setting_selectdelete_item_0);
		RelativeLayout setting_selectdelete_item_1 = mSelectDeleteView.findViewById(R.id.setting_selectdelete_item_1);
		setting_selectdelete_item_0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removing by index from both lists together keeps them aligned, which the
				// duplicate check relies on.
				selectCodeList.remove(m_position);

				DataZsLike model_DataZsLike = lstDataZsLike.get(m_position);
				lstDataZsLike.remove(m_position);
				// The row's quantity leaves the total. The pattern prints at most two decimals
				// with no trailing zeros: 15.50 shows as 15.5 and 10.00 as 10.
				lot_qty_item_count = lot_qty_item_count - model_DataZsLike.getDatacount();
				DecimalFormat df = new DecimalFormat("#########.##");
				String s_lot_qty_item_count = df.format(lot_qty_item_count);
				show_count.setText("总数量：" + s_lot_qty_item_count + "   总笔数：" + lstDataZsLike.size());

				if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
					yong_title_item_button.setVisibility(View.VISIBLE);
				} else {
					// With no rows left, submit is hidden, which also turns off the 1001 shortcut.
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
		// Added once, hidden, to the root layout, so the long-click and the two choices only
		// toggle its visibility.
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

		// Pairs with the registration made in onCreate through registeredBroadcast.
		unregisterReceiver(receiver);

		// Each player field is replaced by what Common.releasePlayer returns.
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		mp_exceed = Common.releasePlayer(mp_exceed);

		super.onDestroy();
	}

	/**
	 * 注册广播
	 */
	public void registeredBroadcast() {
		// 创建意图筛选器对象
		IntentFilter it = new IntentFilter();
		it.addAction("GetQrCodeData");// 二维码
		it.addAction("deleteYesSaveData2");// 删除其中一条数据二级
		// Priority only orders delivery of ordered broadcasts among receivers.
		it.setPriority(1);
		// 注册广播接收器
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, it, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, it);
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("GetQrCodeData")) {
				String strData = intent.getStringExtra("data");

				// Scanned text goes through the manual path, so it is queued and deduplicated like
				// any other entry.
				carnum_txt.setText(strData);
				btnCodeItem(null);
			} else if (intent.getAction().equals("deleteYesSaveData2")) {
				String strData = intent.getStringExtra("data");
				if (strData != null && !strData.equals("") && lstDataZsLike != null) {
					// Each step removes the same index from both lists and subtracts that row's
					// quantity, so the indices the helper yields must stay valid as earlier ones
					// are removed.
					for (int index : Common.rowsHighestFirst(strData, lstDataZsLike.size())) {
						selectCodeList.remove(index);
						lot_qty_item_count = lot_qty_item_count - lstDataZsLike.get(index).getDatacount();
						lstDataZsLike.remove(index);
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

	// 返回事件
	public void btnTitleBack(View v) {
		// Asks for confirmation only when unsubmitted rows would be lost.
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

	// 二维码按钮事件
	public void btnQrItem(View v) {
		Intent intent = new Intent(OutsourcingInActivity.this, CaptureActivity.class);
		intent.putExtra("category", "back");
		startActivity(intent);
	}

	// 手工输入提交
	public void btnCodeItem(View v) {
		if (!carnum_txt.getText().toString().trim().equals("")) {
			mlastCode = carnum_txt.getText().toString().trim();

			final String code = mlastCode;
			Thread lacalTread = new Thread() { // 开启一个线程
				public void run() {
					Message msg = new Message();
					msg.what = 2045;
					msg.obj = code;
					handler.sendMessage(msg);
				}
			};

			lacalTread.start();
		} else {
			carnum_txt.setText("");
			carnum_txt.requestFocus();
			Toast.makeText(OutsourcingInActivity.this, "条码不能为空", Toast.LENGTH_LONG).show();
		}

		// Uses the entry field's window token rather than v, so a null view from the receiver
		// still hides the keyboard.
		hideInputMethodManager(v);
	}

	/**
	 * 点击添加一条数据
	 */
	public void btnAddItem(View v) {
		// mlastCode is set by the 3048 handling and cleared after a failure or a message-only
		// reply, so an empty code adds nothing.
		if (!mlastCode.toString().trim().equals("")) {
			if (lstDataZsLike == null || lstDataZsLike.size() <= 0) {
				lstDataZsLike = new ArrayList<DataZsLike>();
			}

			DataZsLike model_DataZsLike = new DataZsLike();
			model_DataZsLike.setDatadata(mlastCode);
			// Rows go to the front and are numbered with the new count, so the newest row shows
			// the highest number at the top. Example: with two rows, the next code C shows as 3.
			// followed by C and its list data.
			model_DataZsLike.setDatacontent((lstDataZsLike.size() + 1) + ". " + mlastCode + mlastData);
			model_DataZsLike.setDatacount(lot_qty_item);
			lstDataZsLike.add(0, model_DataZsLike);
			// 添加选择List
			selectCodeList.add(0, mlastCode);
			if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
				zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(this, data_listview, lstDataZsLike);
				data_listview.setAdapter(zsLikeListDataTableAdapter);
			}

			// The lot's quantity joins the running total and is then reset to 0, so it cannot be
			// counted twice.
			lot_qty_item_count = lot_qty_item_count + lot_qty_item;
			DecimalFormat df = new DecimalFormat("#########.##");
			String s_lot_qty_item_count = df.format(lot_qty_item_count);
			lot_qty_item = 0;
			show_count.setText("总数量：" + s_lot_qty_item_count + "   总笔数：" + lstDataZsLike.size());

			carnum_txt.setText("");
			carnum_txt.requestFocus();
			mlastCode = "";

			yong_title_item_button.setVisibility(View.VISIBLE);
		} else {
			Toast.makeText(OutsourcingInActivity.this, "条码不能为空", Toast.LENGTH_LONG).show();
		}
	}

	public void btnTitleItem(View v) {
		// The text doubles as a lock: after it changes to 提交中. further taps do nothing, until a
		// 2001 reply restores it or a 2000 reply closes the screen.
		if (yong_title_item_button.getText().toString().trim().equals("提交")) {
			yong_title_item_button.setText("提交中.");

			String vin_string = "";
			for (int i = 0; i < lstDataZsLike.size(); i++) {
				DataZsLike model_DataZsLike = lstDataZsLike.get(i);
				// Each row becomes |code,quantity, and the leading bar is cut off below. Example:
				// rows B with 2.0 and A with 1.5 give B,2.0|A,1.5, newest first.
				vin_string += "|" + model_DataZsLike.getDatadata() + "," + model_DataZsLike.getDatacount();
			}

			if (!vin_string.equals("")) {
				vin_string = vin_string.substring(1);
			}

			if (myAsynOrderChuangLiLoader == null) {
				myAsynOrderChuangLiLoader = new AsynOrderChuangLiLoader(handler);
			}
			myAsynOrderChuangLiLoader.addCommonSaveDataAction(murldata, m_appcode, vin_string);
		}
	}

	public void hideInputMethodManager(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
	}

}
