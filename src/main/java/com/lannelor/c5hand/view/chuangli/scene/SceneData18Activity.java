/*
 * Scans or types box codes, looks each one up through AsynOrderChuangLiLoader, lists the returned
 * records and submits them as one batch. Codes arrive from the text field's Enter key, the manual
 * button or a GetQrCodeData broadcast, and each becomes message 2045 on the main-thread handler.
 * The handler starts a lookup only when none is pending and queues later codes in mPendingCodes. A
 * 3048 reply adds one row per returned record to lstDataZsLike and the code to selectCodeList,
 * both at index 0, which keeps the two lists index-aligned for deletion. Submitting joins the
 * rows' data with "|", and a 2000 reply clears everything.
 */
package com.lannelor.c5hand.view.chuangli.scene;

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
import com.lannelor.c5hand.asyn.AsynOrderChuangLiLoader;
import com.lannelor.c5hand.bean.DataZsLike;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.ui.MyListView;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.adapter.ZsLikeListDataTableAdapter;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class SceneData18Activity extends FinalActivity {
	/**
	 * Codes already listed, kept index-aligned with lstDataZsLike so that entry i is the scanned
	 * code behind row i; replaced with a new list in onCreate and after a successful submit.
	 */
	public static ArrayList<String> selectCodeList = null;

	// 控件
	@ViewInject(id = R.id.show_bottom_data)
	LinearLayout show_bottom_data;// 底部界面
	@ViewInject(id = R.id.data_listview)
	MyListView data_listview;
	@ViewInject(click = "btnCodeItem", id = R.id.manual_btn)
	Button manual_btn;
	@ViewInject(click = "btnQrItem", id = R.id.qrcode_btn)
	Button qrcode_btn;
	@ViewInject(id = R.id.yongmeum_layout_all)
	RelativeLayout yongmeum_layout_all;
	@ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
	ImageButton yong_title_back_button;
	@ViewInject(click = "btnTitleItem", id = R.id.yong_title_item_button)
	Button yong_title_item_button;
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	@ViewInject(id = R.id.show_count)
	TextView show_count;

	/**
	 * Rows shown in data_listview, newest first; null until btnAddItem adds the first row.
	 */
	private ArrayList<DataZsLike> lstDataZsLike = null;
	private ZsLikeListDataTableAdapter zsLikeListDataTableAdapter = null;

	// 删除按钮
	private View mSelectDeleteView = null;
	/**
	 * Row index picked by a long press and read by the delete option of the overlay.
	 */
	private int m_position = 0;
	EditText carnum_txt;
	/**
	 * Code whose records btnAddItem adds; the 3048 reply sets it to the looked-up code and clears
	 * it once the rows are added, and btnAddItem refuses to add while it is empty.
	 */
	private String mlastCode = "";
	private String mlookupCode = ""; // the code being looked up
	// Codes scanned while a lookup runs, looked up in order once it ends.
	private ArrayList<String> mPendingCodes = new ArrayList<String>();
	/**
	 * Filled from each returned record just before btnAddItem is called for it.
	 */
	private String mlastID = "";
	private String mlastData = "";
	MediaPlayer mp_success = null;
	MediaPlayer mp_fail = null;
	MediaPlayer mp_exceed = null;
	public String m_appcode = "";
	/**
	 * Service address from the intent extras, passed to every loader call.
	 */
	private String murldata = "";

	/**
	 * Created on first use and reports back through handler, so lookup and submit replies both
	 * land in handleMessage.
	 */
	private AsynOrderChuangLiLoader myAsynOrderChuangLiLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 设置常亮
		setContentView(R.layout.activity_chuangli_scene_data18);

		selectCodeList = new ArrayList<String>();
		initDate();
		registeredBroadcast();
	}

	private void initDate() {
		// 控件初始化
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		yong_title_item_button.setText("提交");
		yong_title_item_button.setVisibility(View.GONE);
		show_count.setText("合计笔数：0");

		// 获取信息
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			m_appcode = intent.getExtras().getString("appcode");
			murldata = intent.getExtras().getString("urldata");
			yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
			intent.getExtras().clear();
		}

		carnum_txt = findViewById(R.id.carnum_txt);
		carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean flag = false;
				try {
					if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) { // 判断是否是回车键

						if (!carnum_txt.getText().toString().trim().equals("")) {
							// Typing or scanning 1001 while the submit button is visible acts as a
							// submit command and is never looked up.
							if (carnum_txt.getText().toString().trim().equals("1001") && yong_title_item_button.getVisibility() == View.VISIBLE) {
								btnTitleItem(null);
							} else {
								mlastCode = carnum_txt.getText().toString().trim();
								final String code = mlastCode;
								// The thread only posts message 2045, so the lookup decision
								// itself runs on the main thread inside handler.
								Thread lacalTread = new Thread() {
									@Override
									public void run() {
										Message msg = new Message();
										msg.what = 2045;
										msg.obj = code;
										handler.sendMessage(msg);
									}
								};
								lacalTread.start();
							}
							// The field is emptied at once so the next scan starts clean, and
							// returning true consumes the Enter key.
							carnum_txt.setText("");
							carnum_txt.requestFocus();
							flag = true;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return flag;
			}
		});

		// Called from onCreate, lstDataZsLike is still null here, so the first adapter is attached
		// by btnAddItem.
		if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
			zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(SceneData18Activity.this, data_listview, lstDataZsLike);
			data_listview.setAdapter(zsLikeListDataTableAdapter);
		}

		data_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// 删除提示框
				m_position = position;
				// The overlay is inflated further down in this method, before any long press can
				// be delivered.
				mSelectDeleteView.setVisibility(View.VISIBLE);
				return true;
			}
		});

		// Delete overlay added hidden to the root layout; a long press shows it and either option
		// hides it again.
		mSelectDeleteView = LayoutInflater.from(this).inflate(R.layout.setting_dialog_selectdelete, null);
		RelativeLayout setting_selectdelete_item_0 = mSelectDeleteView.findViewById(R.id.setting_selectdelete_item_0);
		RelativeLayout setting_selectdelete_item_1 = mSelectDeleteView.findViewById(R.id.setting_selectdelete_item_1);
		setting_selectdelete_item_0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 删除
				selectCodeList.remove(m_position);
				lstDataZsLike.remove(m_position);
				show_count.setText("合计笔数：" + lstDataZsLike.size());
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
		unregisterReceiver(receiver);
		// Each player goes through Common.releasePlayer and the returned value is stored back in
		// the field.
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		mp_exceed = Common.releasePlayer(mp_exceed);
		super.onDestroy();
	}

	/** 注册广播事件 */
	public void registeredBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("GetQrCodeData");
		filter.addAction("deleteYesSaveData2");
		filter.setPriority(1);
		// Android 13 and later take an export flag here; RECEIVER_NOT_EXPORTED stops other apps
		// from delivering these two actions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(receiver, filter); // 注册
		}
	}

	/** 广播事件 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("GetQrCodeData")) {
				String strData = intent.getStringExtra("data");
				// Scan data goes through the same path as a manual entry, including the empty
				// check and the keyboard hiding.
				carnum_txt.setText(strData);
				btnCodeItem(null);

			} else if (intent.getAction().equals("deleteYesSaveData2")) {
				String strData = intent.getStringExtra("data");
				if (!strData.equals("")) {
					// Indices come from Common.rowsHighestFirst given the current row count and
					// are removed from both lists in that order; if a lower index went first,
					// every higher index after it would point one row too far.
					for (int index : Common.rowsHighestFirst(strData, lstDataZsLike.size())) {
						selectCodeList.remove(index);
						lstDataZsLike.remove(index);
					}

					show_count.setText("合计笔数：" + lstDataZsLike.size());
					if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
						yong_title_item_button.setVisibility(View.VISIBLE);
					} else {
						yong_title_item_button.setVisibility(View.GONE);
					}
					zsLikeListDataTableAdapter.notifyDataSetChanged();
				}
			}
		}
	};

	public void btnTitleBack(View v) {
		// Confirmation is asked only when unsubmitted rows would be lost.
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

	public void btnQrItem(View v) {
		Intent intent = new Intent(this, CaptureActivity.class);
		intent.putExtra("category", "back");
		startActivity(intent);
	}

	// 扫码手工输入框
	public void btnCodeItem(View v) {
		if (!carnum_txt.getText().toString().trim().equals("")) {
			mlastCode = carnum_txt.getText().toString().trim();
			final String code = mlastCode;
			Thread lacalTread = new Thread() {
				@Override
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
			Toast.makeText(this, "随箱单条码不能为空", Toast.LENGTH_LONG).show();
		}

		// Keyboard hiding uses carnum_txt's window token, so it works even when called with a null
		// view.
		hideInputMethodManager(v);
	}

	// +添加
	public void btnAddItem(View v) {
		if (!mlastCode.toString().trim().equals("")) {

			if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
			} else {
				lstDataZsLike = new ArrayList<DataZsLike>();
			}
			DataZsLike model_DataZsLike = new DataZsLike();
			model_DataZsLike.setDataid(mlastID);
			// Id and data both hold the record's first column, and getDatadata is what the submit
			// sends.
			model_DataZsLike.setDatadata(mlastID);
			model_DataZsLike.setDatacontent(mlastData);
			model_DataZsLike.setDatacount((float) 0.00);
			// New rows go to the front, and the adapter is rebuilt on every add.
			lstDataZsLike.add(0, model_DataZsLike);
			selectCodeList.add(0, mlastCode);

			if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
				zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(SceneData18Activity.this, data_listview, lstDataZsLike);
				data_listview.setAdapter(zsLikeListDataTableAdapter);
			}
			show_count.setText("合计笔数：" + lstDataZsLike.size());
		} else {
			Toast.makeText(this, "随箱单条码不能为空", Toast.LENGTH_LONG).show();
		}

	}

	// 提交
	public void btnTitleItem(View v) {
		if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
			// The label doubles as a busy flag: while it reads 提交中. a second tap does nothing,
			// until a 2000 reply resets it or a 2001 reply restores it.
			if (yong_title_item_button.getText().toString().trim().equals("提交")) {
				yong_title_item_button.setText("提交中.");
				String vin_string = "";
				for (int i = 0; i < lstDataZsLike.size(); i++) {
					DataZsLike model_DataZsLike = lstDataZsLike.get(i);
					// For rows A, B, C this builds "|A|B|C", and the substring below drops the
					// leading bar to give "A|B|C".
					vin_string += "|" + model_DataZsLike.getDatadata();
				}
				if (!vin_string.equals("")) {
					vin_string = vin_string.substring(1);
				}
				if (myAsynOrderChuangLiLoader == null) {
					myAsynOrderChuangLiLoader = new AsynOrderChuangLiLoader(handler);
				}
				// The joined string is sent in the in_wo_no slot; the loader answers with 2000 on
				// success or 2001 on failure.
				myAsynOrderChuangLiLoader.addCommon2SaveDataAction(murldata, m_appcode, "", "", "in_wo_no", vin_string, "", "", "", "");
			}
		} else {
			Toast.makeText(this, "随箱单条码不能为空", Toast.LENGTH_LONG).show();
		}
	}

	// 隐藏键盘
	public void hideInputMethodManager(View v) {
		InputMethodManager manager = ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE));
		manager.hideSoftInputFromWindow(this.carnum_txt.getWindowToken(), 0);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Failure replies end the pending lookup, so the check after the switch can start the
			// next queued code.
			case 4048:
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(SceneData18Activity.this, R.raw.fail);
				}
				mp_fail.start();

				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();

				Toast.makeText(SceneData18Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 4049:
				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();

				Toast.makeText(SceneData18Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 4050:
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(SceneData18Activity.this, R.raw.fail);
				}
				mp_fail.start();

				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();

				Toast.makeText(SceneData18Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 3048:// 获取明细数据
				// The code whose lookup just ended becomes mlastCode, which btnAddItem needs to be
				// non-empty.
				mlastCode = mlookupCode;
				mlookupCode = "";
				try {

					ArrayList<OpenMenu> lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;

					String strShowMeg = "";
					for (int i = 0; i < lstOpenMenu.size(); i++) {
						OpenMenu openMenu = lstOpenMenu.get(i);
						// Column names are compared case-insensitively, and the last record named
						// msg sets the message; a non-empty message means the code was rejected.
						if (openMenu.getCol().toLowerCase().equals("msg")) {
							strShowMeg = openMenu.getValue();
						}
					}

					if (!strShowMeg.equals("")) {
						mlastCode = "";
					} else {

						show_bottom_data.setVisibility(View.VISIBLE);
					}

					carnum_txt.setText("");// 焦点在顶层扫码文本框
					carnum_txt.requestFocus();

					if (strShowMeg.equals("")) {
						if (mp_success == null) {
							mp_success = MediaPlayer.create(SceneData18Activity.this, R.raw.success);
						}
						mp_success.start();
						// Every record becomes its own row: a reply with two records adds two rows
						// and puts the same code twice into selectCodeList.
						for (int i = 0; i < lstOpenMenu.size(); i++) {
							OpenMenu openMenu = lstOpenMenu.get(i);

							mlastID = openMenu.getEs_chr01();
							mlastData = openMenu.getEs_chr01() + " " + openMenu.getEs_chr02() + " " + openMenu.getEs_chr03();

							btnAddItem(null);
						}
						carnum_txt.setText("");// 焦点在顶层扫码文本框
						carnum_txt.requestFocus();

						// Cleared after the adds so a later btnAddItem call cannot add rows for
						// this code again.
						mlastCode = "";

						yong_title_item_button.setVisibility(View.VISIBLE);
						Toast.makeText(SceneData18Activity.this, "扫描成功", Toast.LENGTH_LONG).show();
					} else {
						if (mp_fail == null) {
							mp_fail = MediaPlayer.create(SceneData18Activity.this, R.raw.fail);
						}
						mp_fail.start();

						Toast.makeText(SceneData18Activity.this, strShowMeg, Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2000:

				if (mp_success == null) {
					mp_success = MediaPlayer.create(SceneData18Activity.this, R.raw.success);
				}
				mp_success.start();

				Toast.makeText(SceneData18Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();

				mlastCode = "";
				// Submit succeeded: both lists are replaced with new empty ones and the adapter is
				// rebuilt on the empty row list.
				selectCodeList = new ArrayList<String>();
				yong_title_item_button.setVisibility(View.GONE);
				yong_title_item_button.setText("提交");
				show_count.setText("合计笔数：0");
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				// 重置
				lstDataZsLike = new ArrayList<DataZsLike>();
				zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(SceneData18Activity.this, data_listview, lstDataZsLike);
				data_listview.setAdapter(zsLikeListDataTableAdapter);

				show_bottom_data.setVisibility(View.GONE);

				break;
			case 2001:
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(SceneData18Activity.this, R.raw.fail);
				}
				mp_fail.start();

				// The label is restored so the user can retry, and the rows are kept.
				yong_title_item_button.setText("提交");
				Toast.makeText(SceneData18Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 2045:// 查询扫码信息
				try {

					// While a lookup is pending the code is queued, and its duplicate check
					// happens only when it is taken off the queue and posted as 2045 again.
					if (!mlookupCode.equals("")) {
						mPendingCodes.add(msg.obj.toString());
					} else if (!selectCodeList.contains(msg.obj.toString())) {
						mlookupCode = msg.obj.toString();
						if (myAsynOrderChuangLiLoader == null) {
							myAsynOrderChuangLiLoader = new AsynOrderChuangLiLoader(handler);
						}
						myAsynOrderChuangLiLoader.getLotinfoListMethod(murldata, "pro_app_getlotinfo17_c2", m_appcode, msg.obj.toString(), "");
					}

					carnum_txt.setText("");// 焦点在顶层扫码文本框
					carnum_txt.requestFocus();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				// A lookup reply with no result code ends the lookup too.
				mlookupCode = "";
				break;
			}
			// With A pending and B scanned, B waits in the queue; A's reply clears mlookupCode and
			// B is posted here as a new 2045 message.
			if (mlookupCode.equals("") && mPendingCodes.size() > 0) {
				handler.sendMessage(handler.obtainMessage(2045, mPendingCodes.remove(0)));
			}
		}
	};
}
