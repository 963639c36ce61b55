/*
 * Runs a scan screen that looks up each scanned code on a server, lists the returned records and
 * submits them as one batch. Codes come from the Enter key in the text field, the manual button or
 * a GetQrCodeData broadcast. Each path posts message 2045 to the main-thread handler, which keeps
 * at most one lookup open in mlookupCode and queues later codes in mPendingCodes. A lookup answer
 * (3048) adds a row through btnAddItem and records the code in selectCodeList so it is not looked
 * up again. btnTitleItem sends every row to the loader; a 2000 reply closes the screen and a 2001
 * reply allows another try.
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

public class MwData05Activity extends FinalActivity {

	// 标题
	@ViewInject(id = R.id.yongmeum_layout_all)
	RelativeLayout yongmeum_layout_all;
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	@ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
	ImageButton yong_title_back_button;
	@ViewInject(click = "btnTitleItem", id = R.id.yong_title_item_button)
	Button yong_title_item_button;

	/**
	 * The add button is hidden in initDate; rows are added by the handler calling btnAddItem after
	 * a successful lookup.
	 */
	@ViewInject(click = "btnAddItem", id = R.id.add_btn)
	Button add_btn;

	@ViewInject(id = R.id.data_listview)
	MyListView data_listview;

	@ViewInject(id = R.id.show_bottom_data)
	LinearLayout show_bottom_data;

	@ViewInject(id = R.id.show_text)
	TextView show_text;
	@ViewInject(id = R.id.show_count)
	TextView show_count;

	@ViewInject(click = "btnCodeItem", id = R.id.manual_btn)
	Button manual_btn;
	@ViewInject(click = "btnQrItem", id = R.id.qrcode_btn)
	Button qrcode_btn;
	/**
	 * Not injected: initDate looks it up, so it is null until onCreate has run, and both the
	 * handler and the receiver depend on it.
	 */
	EditText carnum_txt;

	private ArrayList<DataZsLike> lstDataZsLike = null;
	private ZsLikeListDataTableAdapter zsLikeListDataTableAdapter = null;

	/**
	 * Last accepted code; btnAddItem refuses to add a row while it is empty, and the handler
	 * clears it when a code is a duplicate or a lookup fails.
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

	/**
	 * m_in_nbr, m_in_code, m_in_name and m_in_qty hold the nbr, pick, empno and qty fields of the
	 * latest lookup answer and are copied into the next row; only m_in_nbr is cleared on a failed
	 * answer, so the others keep values from earlier answers.
	 */
	private String m_in_nbr = "";
	/**
	 * Static and newest first; case 2045 skips any code already in it, so each code can be added
	 * once per screen.
	 */
	public static ArrayList<String> selectCodeList;// 存储已经添加过的条码
	/**
	 * Running sum of the qty of every added row, shown in show_count.
	 */
	private float m_all_qty = 0;
	private String m_in_code = "";
	private String m_in_name = "";
	private String m_in_qty = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_order_mw_05scan);

		// A fresh list on each creation, so codes added on an earlier visit to this screen do not
		// block new scans.
		selectCodeList = new ArrayList<String>();

		initDate();

		// Registered here and unregistered in onDestroy; the two calls must stay paired, because
		// unregisterReceiver throws for a receiver that is not registered.
		registeredBroadcast();
	}

	private void initDate() {
		// 初始化控件
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		yong_title_item_button.setText("提交");

		show_count.setText("总数量：0   总笔数：0");

		add_btn.setVisibility(View.GONE);

		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			m_appcode = intent.getExtras().getString("appcode");
			murldata = intent.getExtras().getString("urldata");
			yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
			intent.getExtras().clear();
		}

		carnum_txt = this.findViewById(R.id.carnum_txt);
		// Only a key event for Enter is handled, and returning true consumes it; any other action
		// returns false so the field handles it normally.
		carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {// 软键盘监听

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {

						try {
							if (null != event) {
								if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
									if (!carnum_txt.getText().toString().trim()
											.equals("")) {

										// Typing 1001 acts as a submit command while the submit
										// button is shown, instead of being looked up as a code.
										if (carnum_txt.getText().toString()
												.trim().equals("1001")
												&& yong_title_item_button
														.getVisibility() == View.VISIBLE) {
											btnTitleItem(null);
											carnum_txt.setText("");
											carnum_txt.requestFocus();
											return true;
										}

										mlastCode = carnum_txt.getText()
												.toString().trim();
										final String scanCode = mlastCode;
										// The lookup is not done here: the thread only posts 2045,
										// which the handler runs on the main thread. The thread
										// sends the code read when it was created.
										Thread lacalTread = new Thread() {
											public void run() {
												Message msg = new Message();
												msg.what = 2045;
												msg.obj = scanCode;
												handler.sendMessage(msg);
											}
										};
										lacalTread.start();

										carnum_txt.setText("");
										carnum_txt.requestFocus();

										return true;
									}
								}
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}

						return false;
					}
				});

		// The list is still null when onCreate calls this, so an adapter is attached only if rows
		// already exist.
		if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
			zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(this,
					data_listview, lstDataZsLike);
			data_listview.setAdapter(zsLikeListDataTableAdapter);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 请求垃圾回收
		System.gc();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver); // 注销Broadcast Receiver
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		super.onDestroy();
	}

	
	/**
	 * Puts the broadcast data into the text field and calls btnCodeItem, which reads it back, so
	 * broadcast codes take the same path as typed ones.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("GetQrCodeData")) { // 动态注册的Receiver
				String strData = intent.getStringExtra("data");
				carnum_txt.setText(strData);
				btnCodeItem(null);
			}
		}

	};

	// 注册广播接收器
	public void registeredBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("GetQrCodeData");
		filter.setPriority(1);
		// From API 33 a runtime receiver must state whether it is exported; RECEIVER_NOT_EXPORTED
		// keeps broadcasts from other apps out.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	// 标题返回
	public void btnTitleBack(View v) {

		// Asks for confirmation only when rows exist, since leaving drops the unsubmitted list.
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

	// 摄像头扫码
	public void btnQrItem(View v) {
		// Opens the camera scanner, passing category "back".
		Intent intent = new Intent(this, CaptureActivity.class);
		intent.putExtra("category", "back");
		startActivity(intent);
	}

	// 手动扫码
	public void btnCodeItem(View v) {
		// An empty or blank field only shows a toast; no lookup is posted.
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
			Toast.makeText(this, "不能为空", Toast.LENGTH_LONG).show();
		}
		// 隐藏键盘
		hideInputMethodManager(v);
	}

	// 添加扫码笔数
	public void btnAddItem(View v) {
		// mlastCode is restored by case 3048 before it calls this, so the row belongs to the code
		// that was looked up.
		if (!mlastCode.toString().trim().equals("")) {

			// 添加到列表
			if (lstDataZsLike == null || lstDataZsLike.size() <= 0) {
				lstDataZsLike = new ArrayList<DataZsLike>();
			}
			DataZsLike model_DataZsLike = new DataZsLike();
			// Stored as nbr##pick##qty, for example "N1##P1##2"; btnTitleItem submits only field
			// 0.
			model_DataZsLike.setDatadata(m_in_nbr + "##" + m_in_code + "##" + m_in_qty);
			// Numbered before insertion and inserted at index 0, so the newest row is on top with
			// the highest number: the third row reads "3. ...".
			model_DataZsLike.setDatacontent((lstDataZsLike.size() + 1) + ". " + m_in_nbr + " " + m_in_code + " "
					+ m_in_name + " " + m_in_qty);
			model_DataZsLike.setDatacount(0);
			lstDataZsLike.add(0, model_DataZsLike);
			selectCodeList.add(0, mlastCode);

			if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
				// The adapter is rebuilt on every add rather than refreshed.
				zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(this,
						data_listview, lstDataZsLike);
				data_listview.setAdapter(zsLikeListDataTableAdapter);
			}

			// Example: rows with qty 2 and 3.5 give 5.5, shown as "5.5"; a total of 4 shows as
			// "4", because the pattern drops zero decimals and keeps at most two.
			m_all_qty = m_all_qty + Float.parseFloat(m_in_qty);
			DecimalFormat df = new DecimalFormat("#########.##");
			String s_qty_item_count = df.format(m_all_qty);
			show_count.setText("总数量：" + s_qty_item_count + "   总笔数：" + lstDataZsLike.size());

			// The submit button appears once a row has been added.
			yong_title_item_button.setVisibility(View.VISIBLE);

		} else {
			Toast.makeText(this, "条码不能为空", Toast.LENGTH_LONG).show();
		}
	}

	// 标题提交数据
	public void btnTitleItem(View v) {

		// The label acts as a lock: "提交中." blocks a second submit until case 2001 restores "提交";
		// on 2000 the screen closes.
		if (yong_title_item_button.getText().toString().trim().equals("提交")) {
			yong_title_item_button.setText("提交中.");
			String in_all_data = "";
			// Joins field 0 of each row with ";" in list order. Rows N2 then N1 build ";N2;N1",
			// and substring(1) drops the leading separator, giving "N2;N1".
			for (int i = 0; i < this.lstDataZsLike.size(); i++) {
				DataZsLike model_DataZsLike = lstDataZsLike.get(i);
				in_all_data = in_all_data + ";"
						+ model_DataZsLike.getDatadata().split("##")[0];
			}
			if (!in_all_data.equals("")) {
				in_all_data = in_all_data.substring(1);
			}

			// Created lazily and shared with case 2045, so save replies and lookup replies come
			// back to the same handler.
			if (myAsynOrderZsMwLoader == null) {
				myAsynOrderZsMwLoader = new AsynOrderZsMwLoader(this.handler);
			}
			myAsynOrderZsMwLoader.addCommonSaveDataAction(murldata, m_appcode, in_all_data);

		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 3048:// 扫描条码回显数据
				// Later scans overwrite mlastCode while a lookup runs, so it is reset to the code
				// being answered; clearing mlookupCode lets the queue check at the end of
				// handleMessage send the next code.
				mlastCode = mlookupCode;
				mlookupCode = "";
				try {
					@SuppressWarnings("unchecked")
					ArrayList<OpenMenu> lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
					String strShowText = "", strShowMeg = "";
					OpenMenu openMenu = null;
					for (int i = 0; i < lstOpenMenu.size(); i++) {
						openMenu = lstOpenMenu.get(i);

						// Rows are matched on mean, except msg, which is matched on col. The first
						// test that matches wins, so a row whose mean is nbr counts as nbr even if
						// its col is msg.
						if (openMenu.getMean().toLowerCase().equals("nbr")) {
							m_in_nbr = openMenu.getValue();
							strShowText = strShowText + openMenu.getCol() + "："
									+ openMenu.getValue() + "\n";
						} else if (openMenu.getCol().toLowerCase().equals("msg")) {
							strShowMeg = openMenu.getValue();
						} else if (openMenu.getMean().toLowerCase().equals("pick")) {
							m_in_code = openMenu.getValue();
							strShowText = strShowText + openMenu.getCol() + "："
									+ openMenu.getValue() + "\n";
						} else if (openMenu.getMean().toLowerCase().equals("empno")) {
							m_in_name = openMenu.getValue();
							strShowText = strShowText + openMenu.getCol() + "："
									+ openMenu.getValue() + "\n";
						} else if (openMenu.getMean().toLowerCase().equals("qty")) {
							m_in_qty = openMenu.getValue();
							strShowText = strShowText + openMenu.getCol() + "："
									+ openMenu.getValue() + "\n";
						} else {
							strShowText = strShowText + openMenu.getCol() + "："
									+ openMenu.getValue() + "\n";
						}
					}

					// An answer with no rows, or only msg rows, counts as a failure: the message
					// is shown, the code is dropped and no row is added.
					if (strShowText.equals("")) {
						strShowText = strShowMeg;

						mlastCode = "";
						m_in_nbr = "";
						show_bottom_data.setVisibility(View.GONE);
					} else {
						show_bottom_data.setVisibility(View.VISIBLE);
						// A row is added even when a msg row is also present; only the sound
						// differs.
						btnAddItem(null);
					}
					show_text.setText(strShowText);
					carnum_txt.setText("");
					carnum_txt.requestFocus();
					// The success sound and toast need labelled fields and no msg column.
					if (strShowMeg.equals("") && !strShowText.equals("")) {
						// Each player is created once, reused for later sounds and released in
						// onDestroy.
						if (mp_success == null) {
							mp_success = MediaPlayer.create(MwData05Activity.this,
									R.raw.success);
						}
						mp_success.start();
						Toast.makeText(MwData05Activity.this, "扫描成功", Toast.LENGTH_LONG).show();
					} else {
						if (mp_fail == null) {
							mp_fail = MediaPlayer.create(MwData05Activity.this,
									R.raw.fail);
						}
						mp_fail.start();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				break;
			case 2000:// 提交成功
				if (mp_success == null) {
					mp_success = MediaPlayer.create(MwData05Activity.this,
							R.raw.success);
				}
				mp_success.start();
				Toast.makeText(MwData05Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();

				// The screen closes after a successful save, discarding the list.
				finish();
				break;
			case 2001:// 提交失败
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(MwData05Activity.this,
							R.raw.fail);
				}
				mp_fail.start();
				// Restoring the label lets btnTitleItem accept a retry.
				yong_title_item_button.setText("提交");
				Toast.makeText(MwData05Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;

			case 2045:// 查询条码信息

				try {
					// A code that arrives while a lookup is open is queued, not dropped.
					if (!mlookupCode.equals("")) {
						mPendingCodes.add(msg.obj.toString());
					} else if (!selectCodeList.contains(msg.obj.toString())) {
						mlookupCode = msg.obj.toString();
						if (myAsynOrderZsMwLoader == null) {
							myAsynOrderZsMwLoader = new AsynOrderZsMwLoader(
									handler);
						}
						myAsynOrderZsMwLoader.getLotinfoListMethod(murldata,
								"pro_getinfo_040606", m_appcode, msg.obj.toString(),
								"");
					} else {
						// The duplicate is ignored; mlookupCode stays empty, so the check at the
						// end of handleMessage sends the next queued code at once.
						mlastCode = "";
					}

					carnum_txt.setText("");
					carnum_txt.requestFocus();

				} catch (Exception ex) {
					ex.printStackTrace();
				}

				break;

			case 4048:// 提示异常信息
				// Cases 4048 and 4050 play the fail sound and reset state; 4049 does the same
				// without a sound. Clearing mlookupCode ends the failed lookup so the queue
				// resumes.
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(MwData05Activity.this,
							R.raw.fail);
				}
				mp_fail.start();
				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();

				Toast.makeText(MwData05Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 4049:// 提示异常信息
				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();

				Toast.makeText(MwData05Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 4050:// 提示异常信息
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(MwData05Activity.this,
							R.raw.fail);
				}
				mp_fail.start();
				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();

				Toast.makeText(MwData05Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 0:
				// A lookup answer with no result code (a FRAME code) ends the lookup too; an
				// empty save code also comes as 0 and cannot be told apart.
				mlookupCode = "";
				break;

			}
			// Sends one queued code per pass. Example: with A open and B, C queued, A's answer
			// clears mlookupCode and sends B. B's 2045 opens a lookup, so C waits for B's answer.
			if (mlookupCode.equals("") && mPendingCodes.size() > 0) {
				handler.sendMessage(handler.obtainMessage(2045, mPendingCodes.remove(0)));
			}
		}
	};

	/**
	 * Shared by the lookup and save paths; created on first use.
	 */
	private AsynOrderZsMwLoader myAsynOrderZsMwLoader;

	// 隐藏键盘
	public void hideInputMethodManager(View v) {
		// Uses the text field's window token, so v may be null, as it is when called from the
		// receiver.
		InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		m.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
	}

}
