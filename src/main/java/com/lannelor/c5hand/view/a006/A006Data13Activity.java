/*
 * Runs a scan-and-weigh screen: each scanned code is looked up one at a time, weighed as the
 * difference between the current Bluetooth scale reading and the previous reading, and added as a
 * row to a list that is saved with a chosen location. Typed, button-entered and broadcast codes
 * all become message 2045 on the handler, which queues codes while a lookup is in flight and hands
 * them to AsynOrderA006Loader. Replies arrive as further handler cases that fill the detail text
 * and call btnAddItem. lstDataZsLike, selectCodeList and selectCodeList2 are kept parallel, with
 * the newest entry at index 0. Scale readings, chosen locations and connection changes arrive
 * through the broadcast receiver.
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

public class A006Data13Activity extends FinalActivity {
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	@ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack")
	ImageButton yong_title_back_button;
	@ViewInject(id = R.id.yong_title_item_button, click = "btnConnectItem")
	Button yong_title_item_button;

	@ViewInject(id = R.id.yongmeum_layout_all)
	RelativeLayout yongmeum_layout_all;// 页面menu

	@ViewInject(id = R.id.qrcode_btn, click = "btnQrItem")
	Button qrcode_btn;
	@ViewInject(id = R.id.manual_btn, click = "btnCodeItem")
	Button manual_btn;
	@ViewInject(id = R.id.deletenext_btn, click = "btnDeletePageItem")
	Button deletenext_btn;
	@ViewInject(id = R.id.upperdelete_btn, click = "btnUpperDeleteItem")
	Button upperdelete_btn;
	@ViewInject(id = R.id.saveprint_btn, click = "btnSavePrintItem")
	Button saveprint_btn;// 提交保存

	@ViewInject(id = R.id.data_listview)
	ListView data_listview;
	EditText carnum_txt;
	private ArrayList<DataZsLike> lstDataZsLike = null;
	private ZsLikeListDataTableAdapter zsLikeListDataTableAdapter = null;
	/**
	 * Static, so it is shared across instances of this screen; onCreate, a successful save and
	 * btnDeletePageItem each replace it with a new empty list.
	 */
	public static ArrayList<String> selectCodeList;// 已扫条码列表
	public static ArrayList<String> selectCodeList2;// 已扫批号列表

	private String mlastCode = "";
	/**
	 * Empty means no lookup is in flight. A non-empty value makes case 2045 queue new codes
	 * instead of starting a second request.
	 */
	private String mlookupCode = ""; // the code being looked up
	// Codes scanned while a lookup runs, looked up in order once it ends.
	private ArrayList<String> mPendingCodes = new ArrayList<String>();
	/**
	 * Each sound player is created lazily on first use, then reused and released in onDestroy.
	 */
	MediaPlayer mp_success = null;
	MediaPlayer mp_fail = null;
	MediaPlayer mp_exceed = null;

	@ViewInject(id = R.id.in_loc_data, click = "btnLocItem")
	TextView in_loc_data;
	@ViewInject(id = R.id.in_ptpartold_img, click = "btnBigPhoto")
	ImageView in_ptpartold_img;// 大图片
	private String in_loc_string = "";
	/**
	 * URL of the image for the last looked-up item; btnBigPhoto opens a large view only when this
	 * is non-empty.
	 */
	private String in_ptpartold_img_string = "";
	public String m_appcode = "";// 表单编号
	private String murldata = "";
	public String m_lotno = "";
	public String m_item_weight = "";// 实重
	@ViewInject(id = R.id.count_text)
	TextView count_text;
	@ViewInject(id = R.id.show_text)
	TextView show_text;
	@ViewInject(id = R.id.in_heavy_data)
	TextView in_heavy_data;
	@ViewInject(id = R.id.loadheavy_btn, click = "btnLoadHeavyItem")
	Button loadheavy_btn;

	private AsynOrderA006Loader myAsynOrderA006Loader;

	/**
	 * Latest scale reading with leading zeros stripped; an empty value means no reading has
	 * arrived yet, and scans are refused until one does.
	 */
	private String m_in_weight = "";
	/**
	 * Baseline reading that the next item's weight is measured from. After each accepted item it
	 * moves to that item's reading, so every item weighs only what was added since the last one.
	 */
	private String m_in_weight_temp = "0";
	/**
	 * Running total of the weights of all rows; btnAddItem adds to it and btnUpperDeleteItem
	 * subtracts from it.
	 */
	private float m_all_weight = 0;

	/**
	 * Created in a field initializer while the activity is built on the main thread, so its
	 * messages are handled there even when they are sent from the worker threads started for each
	 * scan.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			ArrayList<OpenMenu> lstOpenMenu_temp = null;
			switch (msg.what) {
			// A successful save clears the rows, totals, location and weight baseline in the same
			// way as btnDeletePageItem. It also resets the button text, which re-enables
			// btnSavePrintItem.
			case 2000:// 保存
				if (mp_success == null) {
					mp_success = MediaPlayer.create(
							A006Data13Activity.this,
							R.raw.success);
				}
				mp_success.start();
				saveprint_btn.setVisibility(View.INVISIBLE);
				saveprint_btn.setText("提交保存");
				count_text.setText("");
				m_all_weight = 0;
				in_loc_string = "";
				in_loc_data.setText("");
				m_in_weight_temp = "0";
				m_in_weight = "";
				in_heavy_data.setText("");
				selectCodeList = new ArrayList<String>();
				selectCodeList2 = new ArrayList<String>();
				lstDataZsLike = new ArrayList<DataZsLike>();
				zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(
						A006Data13Activity.this, data_listview, lstDataZsLike);
				data_listview.setAdapter(zsLikeListDataTableAdapter);
				Toast.makeText(A006Data13Activity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			// Resetting the button text lets the user try saving again, since btnSavePrintItem
			// only submits while the text reads exactly "提交保存".
			case 2001:// 保存错误
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(A006Data13Activity.this,
							R.raw.fail);
				}
				mp_fail.start();
				saveprint_btn.setText("提交保存");
				Toast.makeText(A006Data13Activity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			// Lookup reply: the looked-up code becomes mlastCode so that btnAddItem stores it, and
			// the lookup slot is freed before any parsing so that queued codes still proceed if
			// parsing throws.
			case 3048://获取一条物料信息
				mlastCode = mlookupCode;
				mlookupCode = "";
				try {
					int mpopYN = 1;
					lstOpenMenu_temp = (ArrayList<OpenMenu>) msg.obj;
					String strShowText = "";
					String strShowMeg = lstOpenMenu_temp.get(0).getValue();
					// An empty value on the first entry means the lookup found the item; any other
					// value is a message to show instead of the details.
					if (strShowMeg.equals("")) {
						strShowText += "条形码：" + lstOpenMenu_temp.get(0).getEs_chr10() + "\n";// 条形码
						strShowText += "物料编号：" + lstOpenMenu_temp.get(0).getEs_chr18() + "\n";// 物料编号
						strShowText += "型号编号：" + lstOpenMenu_temp.get(0).getEs_chr08() + "\n";// 型号编号
						strShowText += "型号名称：" + lstOpenMenu_temp.get(0).getEs_chr09() + "\n";// 型号名称
						strShowText += "表面编号：" + lstOpenMenu_temp.get(0).getEs_chr12() + "\n";// 表面编号
						strShowText += "表面名称：" + lstOpenMenu_temp.get(0).getEs_chr03() + "\n";// 表面名称
						strShowText += "库位：" + lstOpenMenu_temp.get(0).getEs_chr05() + "\n";// 库位
						strShowText += "支数：" + lstOpenMenu_temp.get(0).getEs_chr06() + "\n";// 支数
						strShowText += "长度：" + lstOpenMenu_temp.get(0).getEs_chr07() + "\n";// 长度

						// btnLoadHeavyItem can copy an empty reading into the baseline; this turns
						// that back into "0" before it is parsed.
						if (m_in_weight_temp.equals("")) {
							m_in_weight_temp = "0";
						}
						if (m_in_weight == null
								|| m_in_weight.equals("")) {
							mpopYN = 0;
							if (mp_fail == null) {
								mp_fail = MediaPlayer.create(
										A006Data13Activity.this, R.raw.fail);
							}
							mp_fail.start();
							Toast.makeText(A006Data13Activity.this,
									"要先放再扫", Toast.LENGTH_LONG).show();
						} else {
							// An unchanged reading means nothing new was placed on the scale since
							// the last item, so the scan is refused with a "place first, then
							// scan" message.
							if (m_in_weight.equals(m_in_weight_temp)) {
								mpopYN = 0;
								if (mp_fail == null) {
									mp_fail = MediaPlayer.create(
											A006Data13Activity.this, R.raw.fail);
								}
								mp_fail.start();
								Toast.makeText(A006Data13Activity.this,
										"要先放再扫", Toast.LENGTH_LONG).show();
							} else {
								// Example: baseline "12.5" and reading "20" give 7.5. The
								// two-decimal pattern drops trailing zeros, so m_item_weight
								// becomes "7.5" and 20 becomes the new baseline.
								float v_item_weight = Float
										.parseFloat(m_in_weight)
										- Float.parseFloat(m_in_weight_temp);
								DecimalFormat df = new DecimalFormat(
										"#########.##");
								m_item_weight = df.format(v_item_weight);
								strShowText += "实重：" + m_item_weight + "KG"
										+ "\n";// 实重
								m_in_weight_temp = m_in_weight;
								saveprint_btn.setVisibility(View.VISIBLE);

								// The item's barcode becomes the lot number stored in the row and
								// in selectCodeList2.
								m_lotno = lstOpenMenu_temp.get(0).getEs_chr10();// 条形码

								if (lstOpenMenu_temp.get(0).getEs_chr11()
										.equals("")) {
									in_ptpartold_img
											.setVisibility(View.GONE);
									in_ptpartold_img_string = "";
								} else {
									in_ptpartold_img
											.setVisibility(View.VISIBLE);
									in_ptpartold_img_string = lstOpenMenu_temp
											.get(0).getEs_chr11();
									ImageLoader.getInstance()
											.displayImage(
													lstOpenMenu_temp.get(0)
															.getEs_chr11(),
													in_ptpartold_img,
													YongApplication.anim);
								}
								// Adds the row using the count field from the reply. This runs
								// only on the path where a real weight was computed.
								btnAddItem(lstOpenMenu_temp.get(0).getEs_chr06());
							}

						}

					} else {
						// The server message replaces the details. Clearing mlastCode means
						// nothing from this reply can be added as a row, and the fail sound plays
						// below because mpopYN is still 1.
						strShowText = strShowMeg;
						mlastCode = "";
					}

					show_text.setText(strShowText);
					carnum_txt.setText("");
					carnum_txt.requestFocus();
					// mpopYN is 0 only when the scan was refused for weight reasons, and that path
					// has already played the fail sound and shown a toast.
					if (mpopYN == 1) {
						if (strShowMeg.equals("")) {
							if (mp_success == null) {
								mp_success = MediaPlayer.create(
										A006Data13Activity.this,
										R.raw.success);
							}
							mp_success.start();
							Toast.makeText(A006Data13Activity.this, "扫描成功",
									Toast.LENGTH_LONG).show();
						} else {
							if (mp_fail == null) {
								mp_fail = MediaPlayer
										.create(A006Data13Activity.this,
												R.raw.fail);
							}
							mp_fail.start();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// These error replies each free the lookup slot and clear the input; only 4049 does so
			// without a sound.
			case 4048:// 异常错误
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(A006Data13Activity.this,
							R.raw.fail);
				}
				mp_fail.start();
				in_ptpartold_img.setVisibility(View.GONE);
				in_ptpartold_img_string = "";
				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(A006Data13Activity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			case 4049:// 异常错误 无返回结果
				in_ptpartold_img.setVisibility(View.GONE);
				in_ptpartold_img_string = "";
				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(A006Data13Activity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			case 4050:
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(A006Data13Activity.this,
							R.raw.fail);
				}
				mp_fail.start();
				in_ptpartold_img.setVisibility(View.GONE);
				in_ptpartold_img_string = "";
				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(A006Data13Activity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			// Entry point for every scanned or typed code. It needs a scale reading, then either
			// queues the code behind a running lookup or starts one unless the code is already in
			// the list.
			case 2045:// 新增
				try {
					if (m_in_weight != null && !m_in_weight.equals("")) {
						// Removes a fixed prefix built from the stored "commonBlocId" setting, so
						// that a full scan string can be compared with the bare codes in the two
						// lists.
						String mlastCode_new = msg.obj.toString().replace("A6@1028@"+Common.get(IndexActivity.myIndexActivity, "commonBlocId")+"@", "");
						
						if (!mlookupCode.equals("")) {
							// The raw string is queued, so it passes through this same case again
							// when it is taken off the queue.
							mPendingCodes.add(msg.obj.toString());
						} else if (!selectCodeList.contains(mlastCode_new)&& !selectCodeList2.contains(mlastCode_new)) {
							mlookupCode = msg.obj.toString();
							if (myAsynOrderA006Loader == null) {
								myAsynOrderA006Loader = new AsynOrderA006Loader(
										handler);
							}
							// The raw string, not the stripped one, is sent for lookup and later
							// becomes mlastCode.
							myAsynOrderA006Loader.getLotinfoListMethod(
									murldata, "pro_get_scan_01", m_appcode,
									msg.obj.toString(), "");
						} else {
							// A code that is already listed is dropped without any message.
							mlastCode = "";
						}
					} else {
						// Without a scale reading the code is discarded, not queued, so it must be
						// scanned again once a reading arrives.
						Toast.makeText(A006Data13Activity.this, "重量异常",
								Toast.LENGTH_LONG).show();
					}
					carnum_txt.setText("");
					carnum_txt.requestFocus();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				// A reply with what 0 (an empty list or a session code) ends the lookup too.
				mlookupCode = "";
				break;
			}
			// Runs after every message. Once no lookup is in flight, the oldest queued code is
			// posted again as 2045, so queued codes are looked up one after another in scan order.
			if (mlookupCode.equals("") && mPendingCodes.size() > 0) {
				handler.sendMessage(handler.obtainMessage(2045, mPendingCodes.remove(0)));
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps the screen on during a scanning session.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_order_a006_13scan);

		// Resets the shared static lists, so rows from an earlier visit are never treated as
		// duplicates.
		selectCodeList = new ArrayList<String>();
		selectCodeList2 = new ArrayList<String>();
		initDate();
		registeredBroadcast();

		// Stops any Bluetooth discovery in progress and labels the scale button from the main
		// screen's connection state. Any exception here is caught, so the screen still opens with
		// default labels.
		try {
			if (IndexActivity.myIndexActivity.btAdapter.isDiscovering()) {
				IndexActivity.myIndexActivity.btAdapter.cancelDiscovery();
			}

			if (IndexActivity.myIndexActivity.mChatService == null) {
				yong_title_item_button.setText("连接称重蓝牙");
				m_in_weight = "";
				in_heavy_data.setText("");
			} else {
				yong_title_item_button.setText("已连称重蓝牙");
			}
			yong_title_item_button.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets up the title and initial visibility, reads appcode, urldata and title from the
	 * launching intent, and wires the scan field.
	 */
	private void initDate() {
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		yong_title_item_button.setVisibility(View.GONE);
		saveprint_btn.setVisibility(View.INVISIBLE);
		in_ptpartold_img.setVisibility(View.GONE);

		Intent intent = this.getIntent();
		if (intent != null && intent.getExtras() != null) {
			m_appcode = intent.getExtras().getString("appcode");
			murldata = intent.getExtras().getString("urldata");
			yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));// 标题
			intent.getExtras().clear();
		}

		// 自动回车
		carnum_txt = findViewById(R.id.carnum_txt);
		// A hardware or scanner Enter key with non-empty text submits the code. Returning true
		// consumes the key, and a null event (soft-keyboard action) is ignored.
		carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				try {
					if (event != null) {
						if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
								&& !carnum_txt.getText().toString().trim()
										.equals("")) {
							// The text "1001" is swallowed without a lookup while the scale button
							// is shown.
							if (carnum_txt.getText().toString().trim()
									.equals("1001")
									&& yong_title_item_button.getVisibility() == View.VISIBLE) {

							} else {
								mlastCode = carnum_txt.getText().toString()
										.trim();
								final String scanCode = mlastCode;
								// The code is posted from a short-lived thread, so it reaches the
								// handler as a separate message rather than being processed inside
								// the key callback.
								Thread lacalTread = new Thread() {
									@Override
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
							return true;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});

		// Rebuilds the adapter only if rows already exist; on a fresh create the list is still
		// null, so nothing is shown.
		if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
			zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(this,
					data_listview, lstDataZsLike);
			data_listview.setAdapter(zsLikeListDataTableAdapter);
		}
	};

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
		// Matches the registration made in onCreate through registeredBroadcast.
		unregisterReceiver(receiver);
		// Each player is replaced with the value that releasePlayer returns.
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		mp_exceed = Common.releasePlayer(mp_exceed);
		super.onDestroy();
	}

	/**
	 * 注册用于监听广播
	 */
	public void registeredBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("GetQrCodeData");
		filter.addAction("SelectLikeLocData");
		filter.addAction("UpdateConnentBtWeighData");// 更新连接称重蓝牙
		filter.addAction("READ_BT_DATA_MESSAGE");

		// On API 33 and later the receiver is registered as not exported, so other apps cannot
		// deliver these actions to it.
		filter.setPriority(1);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	/**
	 * Asks for confirmation only when unsaved rows exist; otherwise the screen closes at once.
	 */
	public void btnTitleBack(View v) {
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
		} else {
			finish();
		}
	}

	/**
	 * 扫描结果、库位及蓝牙数据接收广播
	 * */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A code from the camera scanner goes through btnCodeItem, which accepts a null view
			// because hideInputMethodManager uses the scan field's window token.
			if (intent.getAction().equals("GetQrCodeData")) {// 二维码扫描
				String strData = intent.getStringExtra("data");
				carnum_txt.setText(strData);
				btnCodeItem(null);
			} else if (intent.getAction().equals("SelectLikeLocData")) {// 设置默认库位
				String strData = intent.getStringExtra("data");

				// The data is expected as "id,name": the id is kept for saving and the name is
				// displayed. Data with no comma throws here.
				in_loc_string = strData.split(",")[0];// 库位
				in_loc_data.setText((strData.split(",")[1]));// 库位
			} else if (intent.getAction().equals("UpdateConnentBtWeighData")) {// 更新连接称重蓝牙
				try {
					if (IndexActivity.myIndexActivity.mChatService == null) {
						yong_title_item_button.setText("连接称重蓝牙");
					} else {
						yong_title_item_button.setText("已连称重蓝牙");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			else if (intent.getAction().equals("READ_BT_DATA_MESSAGE")) {// 连接的蓝牙数据
				// Each scale reading replaces m_in_weight. Example: "00012.5" loses three zeros
				// and becomes "12.5"; at most three leading zeros are removed.
				String v_in_weight = intent.getStringExtra("data");

				// 去掉重量数据的前导零
				if (v_in_weight.startsWith("000")) {
					m_in_weight = v_in_weight.substring(3);
				} else if (v_in_weight.startsWith("00")) {
					m_in_weight = v_in_weight.substring(2);
				} else if (v_in_weight.startsWith("0")) {
					m_in_weight = v_in_weight.substring(1);
				} else {
					m_in_weight = v_in_weight;
				}

				if (m_in_weight != null && !m_in_weight.equals("")) {
					in_heavy_data.setText(m_in_weight + "KG");
				}
			}
		}
	};

	public void btnQrItem(View v) {
		Intent intent = new Intent(this, CaptureActivity.class);
		// The scanned result is taken in by the receiver's GetQrCodeData branch.
		intent.putExtra("category", "back");
		startActivity(intent);
	}

	/**
	 * Opens location selection; a chosen location is taken in by the receiver's SelectLikeLocData
	 * branch.
	 */
	public void btnLocItem(View v) {
		hideInputMethodManager(v);
		@SuppressWarnings("unused")
		Intent intent_new = new Intent();
		Intent intent = new Intent(this, LocMstrListActivity.class);
		intent.putExtra("appcode", m_appcode);
		intent.putExtra("urldata", murldata);
		startActivity(intent);
	}

	/**
	 * Sends the trimmed field text as a 2045 message from a worker thread, the same way as the
	 * Enter key path. Empty text is rejected with a toast.
	 */
	public void btnCodeItem(View v) {
		if (!carnum_txt.getText().toString().trim().equals("")) {
			mlastCode = carnum_txt.getText().toString().trim();
			final String scanCode = mlastCode;
			Thread lacalTread = new Thread() {
				@Override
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
			Toast.makeText(A006Data13Activity.this, "不能为空", Toast.LENGTH_LONG)
					.show();
		}
		hideInputMethodManager(v);
	}

	/**
	 * 新增添加数据
	 * */
	public void btnAddItem(String vvlot_qty) {
		if (!mlastCode.toString().trim().equals("")) {

			if (lstDataZsLike == null || lstDataZsLike.size() <= 0) {
				lstDataZsLike = new ArrayList<DataZsLike>();
			}

			DataZsLike model_DataZsLike = new DataZsLike();
			// "##" separates lot, weight and count; btnUpperDeleteItem and btnSavePrintItem split
			// on it by position, so the order must stay lot, weight, count.
			model_DataZsLike.setDatadata(m_lotno + "##" + m_item_weight + "##"
					+ vvlot_qty);
			// Rows are numbered by the count before insertion, so the newest row at the top
			// carries the highest number.
			model_DataZsLike.setDatacontent((lstDataZsLike.size() + 1) + ". "
					+ m_lotno + " - " + vvlot_qty + " - " + m_item_weight
					+ "KG");
			model_DataZsLike.setDatacount(0);

			lstDataZsLike.add(0, model_DataZsLike);

			// Inserting at index 0 in all three lists keeps them aligned for btnUpperDeleteItem.
			selectCodeList.add(0, mlastCode);
			selectCodeList2.add(0, m_lotno);

			if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
				zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(
						this, data_listview, lstDataZsLike);
				data_listview.setAdapter(zsLikeListDataTableAdapter);
			}

			// Example: a total of 12.5 plus a new item of "7.5" gives 20, shown as "20" because
			// the pattern drops trailing zeros.
			m_all_weight += Float.parseFloat(m_item_weight);
			DecimalFormat df = new DecimalFormat("#########.##");
			String s_weight_count = df.format(m_all_weight);

			count_text.setText("合计包数:" + lstDataZsLike.size() + "," + "重量:"
					+ s_weight_count);
			saveprint_btn.setVisibility(View.VISIBLE);
		} else {
			Toast.makeText(this, "条码不能为空", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 撤销上一条数据
	 * */
	public void btnUpperDeleteItem(View v) {
		if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
			DataZsLike model_DataZsLike = lstDataZsLike.get(0);

			lstDataZsLike.remove(0);
			selectCodeList.remove(0);
			selectCodeList2.remove(0);

			zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(this,
					data_listview, lstDataZsLike);
			data_listview.setAdapter(zsLikeListDataTableAdapter);

			m_all_weight -= Float.parseFloat(model_DataZsLike.getDatadata()
					.split("##")[1]);

			DecimalFormat df = new DecimalFormat("#########.##");
			String s_weight_count = df.format(m_all_weight);
			count_text.setText("合计包数:" + lstDataZsLike.size() + "," + "重量:"
					+ s_weight_count);
		}

		if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
			saveprint_btn.setVisibility(View.VISIBLE);
		} else {
			saveprint_btn.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * 重新开始
	 * */
	public void btnDeletePageItem(View v) {
		lstDataZsLike = new ArrayList<DataZsLike>();
		zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(this,
				data_listview, lstDataZsLike);
		data_listview.setAdapter(zsLikeListDataTableAdapter);
		count_text.setText("");
		m_all_weight = 0;
		in_loc_string = "";
		in_loc_data.setText("");
		m_in_weight_temp = "0";
		m_in_weight = "";
		in_heavy_data.setText("");
		selectCodeList = new ArrayList<String>();
		selectCodeList2 = new ArrayList<String>();
		saveprint_btn.setVisibility(View.INVISIBLE);
	}

	/**
	 * Takes the current reading as the baseline, so the next item's weight is measured from it;
	 * for example, a reading of 3 with a pallet on the scale excludes those 3 KG.
	 */
	public void btnLoadHeavyItem(View v) {
		m_in_weight_temp = m_in_weight;
		Toast.makeText(this, "初始重量成功", Toast.LENGTH_LONG).show();
	}

	/**
	 * 提交保存
	 * */
	public void btnSavePrintItem(View v) {
		if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
			if (!in_loc_string.equals("")) {
				if (saveprint_btn.getText().toString().trim().equals("提交保存")) {
					saveprint_btn.setText("提交保存中.");

					String in_all_data = "";
					for (int i = 0; i < lstDataZsLike.size(); i++) {
						DataZsLike model_DataZsLike = lstDataZsLike.get(i);

						// Builds ",lot-weight-count" for each row, newest first; the leading comma
						// is cut off below. Example with two rows: "A-7.5-3,B-12.5-2".
						in_all_data += ","
								+ model_DataZsLike.getDatadata().split("##")[0]
								+ "-"
								+ model_DataZsLike.getDatadata().split("##")[1]
								+ "-"
								+ model_DataZsLike.getDatadata().split("##")[2];
					}
					if (!in_all_data.equals("")) {
						in_all_data = in_all_data.substring(1);
					}

					if (myAsynOrderA006Loader == null) {
						myAsynOrderA006Loader = new AsynOrderA006Loader(handler);
					}
					// Sends the location id followed by the joined rows, for example
					// "L1,A-7.5-3,B-12.5-2".
					myAsynOrderA006Loader.addCommonSaveDataAction(murldata,
							m_appcode, in_loc_string + "," + in_all_data);
				}
			} else {
				Toast.makeText(this, "库位不能为空", Toast.LENGTH_LONG).show();
			}

		} else {
			Toast.makeText(this, "请先添加数据", Toast.LENGTH_LONG).show();
		}
	}

	public void hideInputMethodManager(View v) {
		InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 隐藏
		manager.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
	}

	/**
	 * Chooses the action from the button's label: when it is not "连接称重蓝牙" the user confirms a
	 * disconnect broadcast; otherwise device selection opens with request code 1.
	 */
	public void btnConnectItem(View v) {
		try {

			if (!yong_title_item_button.getText().toString()
					.equals("连接称重蓝牙")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("您确定要断开连接吗?");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(
										"COMMON_BT_ADDR_CLOSE");
								sendBroadcast(intent);
							}
						});
				builder.setNegativeButton("取消", null);
				AlertDialog alert = builder.create();
				alert.show();
			} else {
				Intent intent = new Intent(this, BtConfigActivity.class);
				startActivityForResult(intent, 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获得蓝牙设备mac地址，连接过后的回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);
			if (requestCode == 1) {
				if (resultCode == Activity.RESULT_OK) {
					String btDeviceString = data
							.getStringExtra("Bluetooth Device Adrress");
					Intent intent = new Intent("COMMON_BT_ADDR_OPEN");
					intent.putExtra("data", btDeviceString);
					sendBroadcast(intent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示大图片
	 * */
	public void btnBigPhoto(View v) {
		// Opens the large image only when the last lookup returned an image URL.
		if (StringUtils.isNotEmpty(in_ptpartold_img_string)) {
			Intent intent = new Intent(this, BigPhotoActivity.class);
			intent.putExtra("photourl", in_ptpartold_img_string);
			startActivity(intent);
		}
	}

}
