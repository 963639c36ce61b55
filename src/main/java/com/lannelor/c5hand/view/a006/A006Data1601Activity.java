/*
 * Runs a picking screen for one order. It first loads the order's lots with their quantities
 * through AsynOrderA006Loader, whose results come back as messages to handler. Codes arrive from
 * the scanner's Enter key, the manual button or a "GetQrCodeData2" broadcast, and each one is
 * posted to handler as message 2045. Handler checks each code against the server and takes its
 * quantity off the matching lot. Only one lookup runs at a time: mlookupCode marks it, and codes
 * that arrive meanwhile wait in mPendingCodes. Undo, reset and save all act on the same shared
 * list, snapshot and undo fields.
 */
package com.lannelor.c5hand.view.a006;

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
import com.lannelor.c5hand.view.YongApplication;
import com.lannelor.c5hand.view.adapter.ZsLikeListA00616TableAdapter;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;
import com.lannelor.c5hand.view.photo.BigPhotoActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Suppresses the lint warning for the new Integer(...) calls used below to parse quantities.
 */
@SuppressLint("UseValueOf")
public class A006Data1601Activity extends FinalActivity {

	/**
	 * The click attribute names the method of this class that runs when the view is tapped.
	 */
	@ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack")
	ImageButton yong_title_back_button;
	// 返回
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	@ViewInject(id = R.id.yong_title_item_button)
	Button yong_title_item_button; // 解锁

	@ViewInject(id = R.id.yongmeum_layout_all)
	RelativeLayout yongmeum_layout_all;
	// 主体
	EditText carnum_txt;
	@ViewInject(id = R.id.data_listview)
	ListView data_listview; // 数据列表
	/**
	 * Shows the order header, the details of the last scanned item, or a message text returned by
	 * the server.
	 */
	@ViewInject(id = R.id.show_text)
	TextView show_text; // 表头显示
	@ViewInject(id = R.id.count_text)
	TextView count_text; // 数量

	/**
	 * Lots still to pick. Each entry's datadata is "lot##weight##quantity" and its dataint is the
	 * quantity still remaining; an entry is removed once a scan brings it exactly to zero.
	 */
	private ArrayList<DataZsLike> lstDataZsLike = null; // 数据列表
	/**
	 * Deep copy of the list as first loaded, kept so btnDeletePageItem can restore it.
	 */
	private ArrayList<DataZsLike> lstDataZsLike_temp = null; // 数据列表
	private ZsLikeListA00616TableAdapter zsLikeListDataTableAdapter = null; // 数据列表

	/**
	 * Codes accepted on this page, used to reject repeat scans. It is static, so onCreate and
	 * btnDeletePageItem replace it with a new list.
	 */
	public static ArrayList<String> selectCodeList = null; // 当前页面条码对象集合

	private AsynOrderA006Loader myAsynOrderA006Loader; // 异步加载处理过程类

	/**
	 * Code of the reply being processed; 3048 takes it from mlookupCode so a newer scan cannot
	 * replace it mid-reply.
	 */
	private String mlastCode = ""; // 临时条码
	/**
	 * Non-empty while a lookup is in flight, and case 2045 queues new codes instead of sending
	 * them; empty means idle.
	 */
	private String mlookupCode = ""; // the code being looked up
	// Codes scanned while a lookup runs, looked up in order once it ends.
	private ArrayList<String> mPendingCodes = new ArrayList<String>();
	MediaPlayer mp_success = null; // 扫描成功声音
	MediaPlayer mp_fail = null; // 扫描失败声音
	MediaPlayer mp_exceed = null; // 扫描超量声音
	/**
	 * Image URL of the last scanned part, opened full size by btnBigPhoto; empty hides the
	 * preview.
	 */
	private String in_ptpartold_img_string = "";

	@ViewInject(id = R.id.in_ptpartold_img, click = "btnBigPhoto")
	ImageView in_ptpartold_img; // 图片

	@ViewInject(id = R.id.qrcode_btn, click = "btnQrItem")
	Button qrcode_btn; // 扫描条码
	@ViewInject(id = R.id.manual_btn, click = "btnCodeItem")
	Button manual_btn; // 手输条码
	@ViewInject(id = R.id.upperdelete_btn, click = "btnUpperDeleteItem")
	Button upperdelete_btn; // 删除上一条
	@ViewInject(id = R.id.saveprint_btn, click = "btnSavePrintItem")
	Button saveprint_btn; // 过账
	@ViewInject(id = R.id.deletenext_btn, click = "btnDeletePageItem")
	Button deletenext_btn; // 删除条码列表中所有条码

	// 消息传递
	public String m_appcode = "";
	/**
	 * Order id passed in by the caller and used as the key of the first load.
	 */
	public String m_nbrid = "";
	private String murldata = "";

	/**
	 * This field and the three below are a one-step undo record: lot, quantity, code and, only
	 * when the scan emptied the lot, the removed entry.
	 */
	public String m_lotno = "";
	public String m_number = "";
	// 临时处理参数
	public String m_lastCode = "";
	public DataZsLike m_DataZsLike = null; // 对象

	/**
	 * "1" until the order list loads without a message, then "N"; it decides whether a 3048 reply
	 * is read as the order list or as a single scan.
	 */
	public String m_vi_order = "1";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 保持亮屏
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_order_a006_1601scan);

		// Reset before initDate because the static list would otherwise keep codes from an earlier
		// instance.
		selectCodeList = new ArrayList<String>();
		initDate();
		registeredBroadcast();
	}

	// 初始化数据
	private void initDate() {
		// Sets up the screen, reads the caller's extras, wires the Enter key and starts the order
		// list load.
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		yong_title_item_button.setVisibility(View.GONE);
		saveprint_btn.setVisibility(View.INVISIBLE);
		in_ptpartold_img.setVisibility(View.GONE);
		// 获取参数
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			m_appcode = intent.getExtras().getString("appcode");
			murldata = intent.getExtras().getString("urldata");
			m_nbrid = intent.getExtras().getString("nbrid");
			yong_title_text_tv.setText(intent.getExtras().getString("apptitle")); // 单据标题
			intent.getExtras().clear();
		}

		carnum_txt = this.findViewById(R.id.carnum_txt);
		carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean isdone = false;
				try {

					// Only Enter key events count; an editor action with a null event, such as one
					// from the soft keyboard, falls through and returns false.
					if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
						if (!carnum_txt.getText().toString().trim().equals("")) {
							// 解锁码
							if (carnum_txt.getText().toString().trim().equals("1001")
									&& yong_title_item_button.getVisibility() == View.VISIBLE) {
								// 解锁 - 未处理
								isdone = true;
							} else {
								mlastCode = carnum_txt.getText().toString().trim();
								// The message goes through the handler, so the scan is processed
								// on the main thread. The code is copied before the thread is
								// created, so later changes to mlastCode do not affect it.
								final String v_scanCode = mlastCode;
								// The thread only posts message 2045, so the lookup itself runs in
								// handler on the main thread.
								Thread lacalTread = new Thread() {
									public void run() {
										Message msg = new Message();
										msg.what = 2045;
										msg.obj = v_scanCode;
										handler.sendMessage(msg);
									};
								};
								lacalTread.start();
								isdone = true;
							}
							// The field is cleared and refocused in both branches, ready for the
							// next scan.
							carnum_txt.setText("");
							carnum_txt.requestFocus();
							isdone = true;
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				return isdone;
			}
		});

		// On a fresh instance the list is still null, so this is skipped and the list is bound
		// when the 3048 reply arrives.
		if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
			// 数据加载
			zsLikeListDataTableAdapter = new ZsLikeListA00616TableAdapter(A006Data1601Activity.this,
					data_listview, lstDataZsLike);
			data_listview.setAdapter(zsLikeListDataTableAdapter);
		}

		if (myAsynOrderA006Loader == null) {
			myAsynOrderA006Loader = new AsynOrderA006Loader(handler);
		}
		// Marking the load as in flight makes scans that arrive before the order list queue up
		// rather than be rejected. If nbrid was missing, String.valueOf gives "null", which still
		// counts as busy.
		mlookupCode = String.valueOf(m_nbrid);
		myAsynOrderA006Loader.getLotinfoListMethod(murldata, "pro_get_scan_05", m_appcode, m_nbrid, "");

	}

	@SuppressLint({ "HandlerLeak", "UseValueOf" })
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3048: // 加载批次对应的条码列表
				// The reply belongs to the code in mlookupCode; clearing it ends the in-flight
				// state so the queue check at the end can send the next code.
				mlastCode = mlookupCode;
				mlookupCode = "";
				try {
					ArrayList<OpenMenu> lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;

					// 第一个 -- 抬头
					String strShowText = "";
					// A non-empty value in the first row is a server message, not data. An empty
					// list throws here and the catch below swallows it.
					String strShowMeg = lstOpenMenu.get(0).getValue();
					if (m_vi_order.equals("1")) { // 日志信息

						if (strShowMeg.equals("")) {
							// The switch to "N" happens only on success; after a message the order
							// stays unloaded and later scans get the "not loaded" toast.
							m_vi_order = "N";
							strShowText += "订单编号：" + m_nbrid + "的条码列表" + "\n";

							if (lstDataZsLike == null || lstDataZsLike.size() <= 0) {
								lstDataZsLike = new ArrayList<DataZsLike>();
							}
							for (int i = 0; i < lstOpenMenu.size(); i++) {
								DataZsLike model_DataZsLike = new DataZsLike();
								// Example: es_chr03 "L01", es_chr04 "12.5", es_chr05 "3" give
								// datadata "L01##12.5##3", dataint 3 and content "L01 - 12.5KG -
								// ". A non-numeric es_chr05 throws, which leaves the list partly
								// filled.
								model_DataZsLike.setDatadata(lstOpenMenu.get(i).getEs_chr03() + "##"
										+ lstOpenMenu.get(i).getEs_chr04() + "##" + lstOpenMenu.get(i).getEs_chr05());
								model_DataZsLike.setDataint(new Integer(lstOpenMenu.get(i).getEs_chr05())); // 数量
								model_DataZsLike.setDatacontent(lstOpenMenu.get(i).getEs_chr03() + " - "
										+ lstOpenMenu.get(i).getEs_chr04() + "KG" + " - ");
								model_DataZsLike.setDatacount(0);
								lstDataZsLike.add(model_DataZsLike);
							}

							if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
								// 数据加载
								zsLikeListDataTableAdapter = new ZsLikeListA00616TableAdapter(A006Data1601Activity.this,
										data_listview, lstDataZsLike);
								data_listview.setAdapter(zsLikeListDataTableAdapter);
							}
							count_text.setText("合计包数:" + lstDataZsLike.size());
							// A deep copy, so later setDataint calls on the live entries leave the
							// snapshot unchanged.
							lstDataZsLike_temp = copyDataZsLikeList(lstDataZsLike);
						} else {
							strShowText = strShowMeg;
							mlastCode = "";
						}
						show_text.setText(strShowText);

					} else {

						// Set to false when a failure sound has already played, so the sound block
						// at the end does not play a second one.
						boolean isMediaPlayer = true;

						if (strShowMeg.equals("")) {
							// 第二个 -- 抬头
							strShowText += "条形码：" + lstOpenMenu.get(0).getEs_chr10() + "\n";
							strShowText += "物料编号：" + lstOpenMenu.get(0).getEs_chr18() + "\n";
							strShowText += "型号编号：" + lstOpenMenu.get(0).getEs_chr08() + "\n";
							strShowText += "型号名称：" + lstOpenMenu.get(0).getEs_chr09() + "\n";
							strShowText += "表面编号：" + lstOpenMenu.get(0).getEs_chr12() + "\n";
							strShowText += "表面名称：" + lstOpenMenu.get(0).getEs_chr03() + "\n";
							strShowText += "库位：" + lstOpenMenu.get(0).getEs_chr05() + "\n";
							strShowText += "长度：" + lstOpenMenu.get(0).getEs_chr07() + "\n";

							// The lot from es_chr10 is matched against the first "##" part of each
							// entry; es_chr06 is the quantity this code carries.
							String v_lotno = lstOpenMenu.get(0).getEs_chr10();
							String v_number = lstOpenMenu.get(0).getEs_chr06();

							saveprint_btn.setVisibility(View.VISIBLE);

							// 零件图片
							if (lstOpenMenu.get(0).getEs_chr11().equals("")) {
								in_ptpartold_img.setVisibility(View.GONE);
								in_ptpartold_img_string = "";
							} else {
								in_ptpartold_img.setVisibility(View.VISIBLE);
								in_ptpartold_img_string = lstOpenMenu.get(0).getEs_chr11();
								ImageLoader.getInstance().displayImage(lstOpenMenu.get(0).getEs_chr11(),
										in_ptpartold_img, YongApplication.anim);
							}

							boolean islotnoyes = false;
							// Example: with 5 remaining, a scan of 2 leaves 3 and the entry stays
							// (undo entry null). With 2 remaining, a scan of 2 removes it and
							// keeps it for undo. With 1 remaining, a scan of 2 is rejected. The
							// break stops at the first matching lot, which also makes remove(i)
							// inside the loop harmless.
							for (int i = 0; i < lstDataZsLike.size(); i++) {
								DataZsLike model_DataZsLike = lstDataZsLike.get(i);

								if (model_DataZsLike.getDatadata().split("##")[0].equals(v_lotno)) {
									islotnoyes = true; // 存在
									// 1.大 2.等 3.小
									if (model_DataZsLike.getDataint() > new Integer(v_number).intValue()) {
										model_DataZsLike.setDataint(model_DataZsLike.getDataint()
												- new Integer(v_number).intValue());
										m_lotno = v_lotno;
										m_number = v_number; // 数量
										m_lastCode = mlastCode;
										m_DataZsLike = null; // 对象

										zsLikeListDataTableAdapter.notifyDataSetChanged();
										// Recording the code makes case 2045 drop any later scan
										// of the same code.
										selectCodeList.add(mlastCode);
									} else if (model_DataZsLike.getDataint() == new Integer(v_number).intValue()) {
										m_lotno = v_lotno;
										m_number = v_number; // 数量
										m_lastCode = mlastCode;
										m_DataZsLike = model_DataZsLike; // 对象
										lstDataZsLike.remove(i);

										zsLikeListDataTableAdapter.notifyDataSetChanged();
										selectCodeList.add(mlastCode);

										count_text.setText("合计包数:" + lstDataZsLike.size());
									} else {
										// 3
										isMediaPlayer = false;
										if (mp_fail == null) {
											mp_fail = MediaPlayer.create(A006Data1601Activity.this, R.raw.fail);
										}
										mp_fail.start();
										Toast.makeText(A006Data1601Activity.this, "此条码支数已超过", Toast.LENGTH_LONG)
												.show();
									}
									break;
								}

							}
							// No entry has this lot: either it is not in the order or it was
							// already picked down to zero and removed.
							if (!islotnoyes) {
								// 不存在
								isMediaPlayer = false;
								if (mp_fail == null) {
									mp_fail = MediaPlayer.create(A006Data1601Activity.this, R.raw.fail);
								}
								mp_fail.start();
								Toast.makeText(A006Data1601Activity.this, "此条码不存在", Toast.LENGTH_LONG).show();
							}

						} else {
							strShowText = strShowMeg;
							mlastCode = "";
						}
						show_text.setText(strShowText);

						carnum_txt.setText("");
						carnum_txt.requestFocus();

						// The success sound plays only when data rows came back and nothing was
						// rejected; a server message gets the failure sound.
						if (isMediaPlayer) {
							if (strShowMeg.equals("")) {
								if (mp_success == null) {
									mp_success = MediaPlayer.create(A006Data1601Activity.this, R.raw.success);
								}
								mp_success.start();
								Toast.makeText(A006Data1601Activity.this, "扫描成功", Toast.LENGTH_LONG).show();
							} else {
								if (mp_fail == null) {
									mp_fail = MediaPlayer.create(A006Data1601Activity.this, R.raw.fail);
								}
								mp_fail.start();
							}
						}
					}

				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			// This case and the two below end the lookup in the same way, so the queue moves on;
			// 4049 differs only in playing no sound.
			case 4050: // 加载没有数据
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(A006Data1601Activity.this, R.raw.fail);
				}
				mp_fail.start();
				in_ptpartold_img.setVisibility(View.GONE);
				in_ptpartold_img_string = "";
				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(A006Data1601Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 4049: // 没有数据
				in_ptpartold_img.setVisibility(View.GONE);
				in_ptpartold_img_string = "";
				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(A006Data1601Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 4048:
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(A006Data1601Activity.this, R.raw.fail);
				}
				mp_fail.start();
				in_ptpartold_img.setVisibility(View.GONE);
				in_ptpartold_img_string = "";
				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(A006Data1601Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			// Busy means queue the code. A loaded list means send a lookup unless the code was
			// already accepted, in which case it is dropped without a toast. An unloaded list
			// means show a toast and discard the code.
			case 2045:
				try {
					if (!mlookupCode.equals("")) {
						mPendingCodes.add(msg.obj.toString());
					} else if (m_vi_order.equals("N")) {
						if (!selectCodeList.contains(msg.obj.toString())) {
							mlookupCode = msg.obj.toString();
							if (myAsynOrderA006Loader == null) {
								myAsynOrderA006Loader = new AsynOrderA006Loader(handler);
							}
							// "pro_get_scan_01" looks up one code, while "pro_get_scan_05" in
							// initDate loads the whole order.
							myAsynOrderA006Loader.getLotinfoListMethod(murldata, "pro_get_scan_01", m_appcode,
									msg.obj.toString(), "");
						} else {
							mlastCode = "";
						}
					} else {
						Toast.makeText(A006Data1601Activity.this, "订单下的条码列表未加载", Toast.LENGTH_LONG).show();
					}

					carnum_txt.setText("");
					carnum_txt.requestFocus();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			// Save succeeded: a "HideNextBtnData" broadcast goes out to other screens, then this
			// screen closes.
			case 2000:
				if (mp_success == null) {
					mp_success = MediaPlayer.create(A006Data1601Activity.this, R.raw.success);
				}
				mp_success.start();

				count_text.setText("");
				saveprint_btn.setVisibility(View.INVISIBLE);
				saveprint_btn.setText("捡货完成");

				Intent intentHide = new Intent("HideNextBtnData");
				// 发送Broadcast消息
				sendBroadcast(intentHide);

				finish();
				// 保存成功
				Toast.makeText(A006Data1601Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			// Restoring the label re-enables btnSavePrintItem, which sends only while the button
			// shows that exact text.
			case 2001:
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(A006Data1601Activity.this, R.raw.fail);
				}
				mp_fail.start();
				saveprint_btn.setText("捡货完成");
				Toast.makeText(A006Data1601Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			default:
				// A reply with what 0 (an empty list or a session code) ends the lookup too.
				mlookupCode = "";
				break;
			}
			// Runs after every message. Example: A and B arrive during the lookup of X; X's reply
			// sends A, A's lookup marks busy, and A's reply sends B. A dropped duplicate leaves
			// the state idle, so the next queued code goes out at once.
			if (mlookupCode.equals("") && mPendingCodes.size() > 0) {
				handler.sendMessage(handler.obtainMessage(2045, mPendingCodes.remove(0)));
			}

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
		// Pairs with the registration made in onCreate.
		unregisterReceiver(receiver); // 注销注册广播
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		mp_exceed = Common.releasePlayer(mp_exceed);
		super.onDestroy();

	}

	// 当注册时，就已经知道了action
	public void registeredBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("GetQrCodeData2"); // 对应发送的action
		filter.setPriority(1);
		// From API 33 a runtime receiver must be marked exported or not. Earlier versions use a
		// broadcast permission, so only senders holding it reach this receiver.
		if (Build.VERSION.SDK_INT >= 33) {
			this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(receiver, filter, getPackageName() + ".permission.INTERNAL_BROADCAST", null);
		}
	}

	// 广播接收
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("GetQrCodeData2")) {
				String strData = intent.getStringExtra("data");
				// A code from the camera scanner goes through the same path as manual entry;
				// passing a null view is fine because hideInputMethodManager uses carnum_txt's
				// window token.
				carnum_txt.setText(strData);
				btnCodeItem(null);
			}
		}
	};

	// 返回
	public void btnTitleBack(View v) {
		// Asks for confirmation only while lots remain unpicked.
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

	// 条码扫描
	public void btnQrItem(View v) {
		Intent intent = new Intent(this, CaptureActivity.class);
		intent.putExtra("category", "back2");
		startActivity(intent);

	}

	// 条码触发事件
	public void btnCodeItem(View v) {
		// The field is not cleared here; case 2045 clears it once the message is handled.
		if (!carnum_txt.getText().toString().trim().equals("")) {
			mlastCode = carnum_txt.getText().toString().trim();
			final String v_scanCode = mlastCode;
			Thread lacalTread = new Thread() {
				public void run() {
					Message msg = new Message();
					msg.what = 2045;
					msg.obj = v_scanCode;
					handler.sendMessage(msg);
				};
			};
			lacalTread.start();

		} else {
			carnum_txt.setText("");
			carnum_txt.requestFocus();
			Toast.makeText(A006Data1601Activity.this, "不能为空", Toast.LENGTH_LONG).show();
		}
		// 关闭键盘
		hideInputMethodManager(v);
	}

	// 撤销上一条
	public void btnUpperDeleteItem(View v) {
		// 判断是否为空
		if (!m_lotno.equals("") && !m_number.equals("")) {
			// Puts the last accepted quantity back on every entry with that lot, for example 3
			// remaining plus 2 gives 5. If the scan had removed the lot, the stored entry is
			// appended instead, still holding the quantity it had when removed.
			boolean islotnoyes = false;
			if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
				for (int i = 0; i < lstDataZsLike.size(); i++) {
					DataZsLike model_DataZsLike = lstDataZsLike.get(i);
					if (model_DataZsLike.getDatadata().split("##")[0].equals(m_lotno)) {
						// 数量原路返回
						model_DataZsLike.setDataint(model_DataZsLike.getDataint() + new Integer(m_number));
						islotnoyes = true;
					}
				}
			}
			if (!islotnoyes) {
				if (m_DataZsLike != null) {
					lstDataZsLike.add(m_DataZsLike);
				}
			}
			// Clearing the record limits undo to one step; a second tap only rebinds the list.
			m_lotno = "";
			m_number = "";
			m_DataZsLike = null;

			// Frees the code so it can be scanned again.
			selectCodeList.remove(m_lastCode);

		}
		if (lstDataZsLike != null) {
			// 数据加载
			zsLikeListDataTableAdapter = new ZsLikeListA00616TableAdapter(A006Data1601Activity.this, data_listview,
					lstDataZsLike);
			data_listview.setAdapter(zsLikeListDataTableAdapter);
			count_text.setText("合计包数:" + lstDataZsLike.size());
		}

	}

	// 重新录入
	public void btnDeletePageItem(View v) {

		// Restores the list to the snapshot as first loaded; the queue and any lookup in flight
		// are left untouched.
		lstDataZsLike = new ArrayList<DataZsLike>();
		lstDataZsLike = copyDataZsLikeList(lstDataZsLike_temp);

		zsLikeListDataTableAdapter = new ZsLikeListA00616TableAdapter(A006Data1601Activity.this, data_listview,
				lstDataZsLike);
		data_listview.setAdapter(zsLikeListDataTableAdapter);

		count_text.setText("");

		m_lotno = "";
		m_number = "";
		m_DataZsLike = null;

		in_ptpartold_img.setVisibility(View.GONE);
		in_ptpartold_img_string = "";

		show_text.setText("");
		// A new list lets every code be scanned again.
		selectCodeList = new ArrayList<String>();

		saveprint_btn.setVisibility(View.INVISIBLE);

	}

	// 复制数据列表
	private ArrayList<DataZsLike> copyDataZsLikeList(ArrayList<DataZsLike> source) {
		// Builds a new DataZsLike for each entry with its four fields copied, so changing a
		// quantity in one list never touches the other; null in gives null out.
		if (source == null) {
			return null;
		}
		ArrayList<DataZsLike> copy = new ArrayList<DataZsLike>();
		for (DataZsLike item : source) {
			DataZsLike model_DataZsLike = new DataZsLike();
			model_DataZsLike.setDatadata(item.getDatadata());
			model_DataZsLike.setDataint(item.getDataint());
			model_DataZsLike.setDatacontent(item.getDatacontent());
			model_DataZsLike.setDatacount(item.getDatacount());
			copy.add(model_DataZsLike);
		}
		return copy;
	}

	// 保存过账
	public void btnSavePrintItem(View v) {

		// Saving needs every lot picked down to zero, which leaves the list empty.
		if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
			Toast.makeText(A006Data1601Activity.this, "还有条码未检", Toast.LENGTH_LONG).show();

		} else {

			if (saveprint_btn.getText().toString().trim().equals("捡货完成")) {
				// The changed label blocks repeat taps while the save is pending; case 2001
				// restores it on failure.
				saveprint_btn.setText("捡货完成中.");
				if (myAsynOrderA006Loader == null) {
					myAsynOrderA006Loader = new AsynOrderA006Loader(handler);
				}
				myAsynOrderA006Loader.addCommonSaveDataAction(murldata, m_appcode, m_nbrid);
			}
		}

	}

	// 关闭扫描枪键盘
	public void hideInputMethodManager(View v) {
		// Uses carnum_txt's window token, so the view argument may be null.
		InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
		imm.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
	}

	// 放大图片
	public void btnBigPhoto(View v) {
		// Opens the full-size image only when the last scan supplied an image URL.
		if (StringUtils.isNotEmpty(in_ptpartold_img_string)) {
			Intent intent = new Intent(this, BigPhotoActivity.class);
			intent.putExtra("photourl", in_ptpartold_img_string);
			startActivity(intent);
		}
	}

}
