/*
 * Runs a scan screen where each code entered or broadcast into the first field is looked up
 * through AsynOrderChuangLiLoader, and the rows that come back are collected into a list with a
 * running quantity total until the list is submitted together with the code from the second field.
 * Every scan becomes a 2045 message on the UI-thread handler, which allows one lookup at a time
 * and queues later codes in mPendingCodes. The loader's replies then end the step and release the
 * next queued code: 3048 carries rows, 4048, 4049 and 4050 are errors, and 2000 and 2001 answer
 * the submit. lstDataZsLike and selectCodeList are kept parallel, index for index: additions
 * prepend to both and deletions remove the same index from both.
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

import java.text.DecimalFormat;
import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class SceneData05Activity extends FinalActivity {

	@ViewInject(id = R.id.yongmeum_layout_all)
	RelativeLayout yongmeum_layout_all;

	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;

	@ViewInject(id = R.id.data_listview)
	MyListView data_listview;

	@ViewInject(id = R.id.show_bottom_data)
	LinearLayout show_bottom_data;

	@ViewInject(id = R.id.show_count)
	TextView show_count;

	@ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack")
	ImageButton yong_title_back_button;

	@ViewInject(id = R.id.yong_title_item_button, click = "btnTitleItem")
	Button yong_title_item_button;

	@ViewInject(id = R.id.qrcode_btn, click = "btnQrItem")
	Button qrcode_btn;

	@ViewInject(id = R.id.qrcode_btn2, click = "btnQrItem2")
	Button qrcode_btn2;

	@ViewInject(id = R.id.manual_btn, click = "btnCodeItem")
	Button manual_btn;

	/**
	 * carnum_txt takes the codes that are looked up; carnum_txt2 holds the value sent as in_mch_no
	 * on submit and is never looked up.
	 */
	EditText carnum_txt = null;
	EditText carnum_txt2 = null;

	private AsynOrderChuangLiLoader myAsynOrderChuangLiLoader;
	private ArrayList<DataZsLike> lstDataZsLike = null;
	private ZsLikeListDataTableAdapter zsLikeListDataTableAdapter = null;
	private View mSelectDeleteView = null;

	/**
	 * Index of the row last long-pressed, used by the delete overlay to remove that row from both
	 * parallel lists.
	 */
	private int m_position = 0;

	/**
	 * Holds the code whose rows are being added; btnAddItem refuses to add while it is empty, so
	 * 3048 sets it before adding rows and clears it afterwards.
	 */
	private String mlastCode = "";
	private String mlookupCode = ""; // the code being looked up
	// Codes scanned while a lookup runs, looked up in order once it ends.
	private ArrayList<String> mPendingCodes = new ArrayList<String>();
	/**
	 * Last value taken from the second field, by Enter, by broadcast or by sync at submit time;
	 * empty blocks submission.
	 */
	private String mlastCode2 = "";
	/**
	 * Staged by the 3048 reply for the row btnAddItem is about to create; mlastID fills both
	 * dataid and datadata.
	 */
	private String mlastID = "";
	private String mlastData = "";
	MediaPlayer mp_success = null;
	MediaPlayer mp_fail = null;
	MediaPlayer mp_exceed = null;
	/**
	 * Codes in the same order as lstDataZsLike, used to skip a code already in the list; static,
	 * so it is replaced on each onCreate and after a successful submit.
	 */
	public static ArrayList<String> selectCodeList;
	public String m_appcode = "";
	private String murldata = "";
	/**
	 * lot_qty_item is the quantity of the row being added, reset to 0 once added;
	 * lot_qty_item_count is the sum over all listed rows.
	 */
	private float lot_qty_item = 0;
	private float lot_qty_item_count = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_chuangli_scene_data05);
		selectCodeList = new ArrayList<String>();

		initDate();
		registeredBroadcast();
	}

	private void initDate() {
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		yong_title_item_button.setText("提交");
		yong_title_item_button.setVisibility(View.GONE);
		show_count.setText("合计数量：0   合计笔数：0");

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
				boolean mblcode = false;
				try {
					// Only a key event with Enter counts; an IME action that arrives with a null
					// event falls through and returns false, so the field is not cleared.
					if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
						Thread lacalTread = null;

						if (!carnum_txt.getText().toString().trim().equals("")) {
							// Typing 1001 while the submit button is visible acts as a submit
							// shortcut; when the button is hidden, 1001 is looked up like any
							// other code.
							if (carnum_txt.getText().toString().trim().equals("1001") && yong_title_item_button.getVisibility() == View.VISIBLE) {
								btnTitleItem(null);
							} else {
								mlastCode = carnum_txt.getText().toString().trim();
								
								// The code is copied into a final local so the message carries
								// this scan even if mlastCode changes before the thread runs.
								final String scannedCode = mlastCode;
								lacalTread = new Thread() {
									@Override
									public void run() {
										Message msg = new Message();
										msg.what = 2045;
										msg.obj = scannedCode;
										handler.sendMessage(msg);
									}
								};
								lacalTread.start();
							}

							// The field is cleared and the event is reported as consumed, so the
							// scanner can send the next code straight away.
							carnum_txt.setText("");
							carnum_txt.requestFocus();

							mblcode = true;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return mblcode;
			}
		});

		carnum_txt2 = findViewById(R.id.carnum_txt2);
		carnum_txt2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean mblcode = false;
				try {
					if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
						if (!carnum_txt2.getText().toString().trim().equals("")) {
							// The second field only records its value here; the lookup path is
							// never triggered from it.
							mlastCode2 = carnum_txt2.getText().toString().trim();
							mblcode = true;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return mblcode;
			}
		});

		// On first creation the list is still null, so the adapter is actually set the first time
		// btnAddItem adds a row.
		if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
			zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(SceneData05Activity.this, data_listview, lstDataZsLike);
			data_listview.setAdapter(zsLikeListDataTableAdapter);
		}

		data_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				m_position = position;
				// Shows the delete/cancel overlay instead of acting at once; the overlay is
				// inflated below and is already in place before any long press can happen.
				mSelectDeleteView.setVisibility(View.VISIBLE);
				return true;
			}
		});

		mSelectDeleteView = LayoutInflater.from(SceneData05Activity.this).inflate(R.layout.setting_dialog_selectdelete, null);
		RelativeLayout setting_selectdelete_item_0 = mSelectDeleteView.findViewById(R.id.setting_selectdelete_item_0);
		RelativeLayout setting_selectdelete_item_1 = mSelectDeleteView.findViewById(R.id.setting_selectdelete_item_1);
		setting_selectdelete_item_0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes the same index from both lists to keep them parallel; for example,
				// long-pressing row 2 of 5 leaves 4 rows in each list.
				selectCodeList.remove(m_position);
				DataZsLike model_DataZsLike = lstDataZsLike.get(m_position);
				lstDataZsLike.remove(m_position);

				// Subtracts the removed row's quantity, e.g. a total of 15.5 minus a row of 3
				// shows 12.5; the pattern prints up to two decimals and drops trailing zeros, so
				// 10.0 shows as 10.
				lot_qty_item_count = lot_qty_item_count - model_DataZsLike.getDatacount();
				DecimalFormat df = new DecimalFormat("#########.##");
				String s_lot_qty_item_count = df.format(lot_qty_item_count);
				show_count.setText("合计数量：" + s_lot_qty_item_count + "   合计笔数：" + lstDataZsLike.size());
				
				// The submit button is visible exactly when at least one row exists.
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
		// The overlay is added once to the root layout, hidden, and then toggled by visibility
		// rather than being inflated again.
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
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		super.onDestroy();
	}

	public void registeredBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("GetQrCodeData");
		filter.addAction("GetQrCodeData0");
		filter.addAction("deleteYesSaveData2");
		filter.setPriority(1);
		// On API 33 and up the receiver is registered as not exported, so only broadcasts from
		// inside this app reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("GetQrCodeData")) {
				String strData = intent.getStringExtra("data");
				carnum_txt.setText(strData);
				// A code scanned into the first field takes the same path as pressing Enter there.
				SceneData05Activity.this.btnCodeItem(null);
			} else if (intent.getAction().equals("GetQrCodeData0")) {
				String strData = intent.getStringExtra("data");
				carnum_txt2.setText(strData);
				mlastCode2 = strData;
			} else if (intent.getAction().equals("deleteYesSaveData2")) {
				String strData = intent.getStringExtra("data");
				if (strData != null && !strData.equals("") && lstDataZsLike != null) {
					// Each index is removed from both parallel lists and its quantity is
					// subtracted; when indices come highest first, each removal leaves the lower
					// indices still to be removed pointing at their original rows.
					for (int index : Common.rowsHighestFirst(strData, lstDataZsLike.size())) {
						selectCodeList.remove(index);
						DataZsLike model_DataZsLike = lstDataZsLike.remove(index);
						lot_qty_item_count = lot_qty_item_count - model_DataZsLike.getDatacount();
					}
					DecimalFormat df = new DecimalFormat("#########.##");
					String s_lot_qty_item_count = df.format(lot_qty_item_count);
					show_count.setText("合计数量：" + s_lot_qty_item_count + "   合计笔数：" + lstDataZsLike.size());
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
	 * Asks for confirmation only when rows exist, since leaving discards the unsubmitted list.
	 */
	public void btnTitleBack(View v) {
		if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(SceneData05Activity.this);
			builder.setTitle("您确定要返回吗?");
			builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					SceneData05Activity.this.finish();
				}
			});
			builder.setNegativeButton("继续", null);
			AlertDialog alert = builder.create();
			alert.show();
		} else {
			SceneData05Activity.this.finish();
		}
	}

	/**
	 * Both scan buttons open the capture screen and differ only in the category extra, back for
	 * the first field and back0 for the second.
	 */
	public void btnQrItem(View v) {
		Intent intent = new Intent(SceneData05Activity.this, CaptureActivity.class);
		intent.putExtra("category", "back");
		startActivity(intent);
	}

	public void btnQrItem2(View v) {
		Intent intent = new Intent(SceneData05Activity.this, CaptureActivity.class);
		intent.putExtra("category", "back0");
		startActivity(intent);
	}

	public void btnCodeItem(View v) {//（1）_lotinfo_btn命令操作
		Thread lacalTread = null;
		// A non-empty code is posted as a 2045 message; an empty one clears the field and shows a
		// toast instead.
		if (!carnum_txt.getText().toString().trim().equals("")) {
			mlastCode = carnum_txt.getText().toString().trim();
			final String scannedCode = mlastCode;
			lacalTread = new Thread() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = 2045;
					msg.obj = scannedCode;
					handler.sendMessage(msg);
				}
			};
			lacalTread.start();
		} else {
			carnum_txt.setText("");
			carnum_txt.requestFocus();
			Toast.makeText(SceneData05Activity.this, "随箱单条码不能为空", Toast.LENGTH_LONG).show();
		}
		// The View argument is ignored; the keyboard is hidden using the first field's window
		// token.
		hideInputMethodManager(v);
	}

	/**
	 * Adds one row from the values staged in mlastID, mlastData and lot_qty_item; it is called
	 * once per returned row while mlastCode still holds the scanned code.
	 */
	public void btnAddItem(View v) {
		if (!mlastCode.toString().trim().equals("")) {
			if (lstDataZsLike == null || lstDataZsLike.size() <= 0) {
				lstDataZsLike = new ArrayList<DataZsLike>();
			}
			DataZsLike model_DataZsLike = new DataZsLike();
			model_DataZsLike.setDataid(mlastID);
			model_DataZsLike.setDatadata(mlastID);
			model_DataZsLike.setDatacontent(mlastData);
			model_DataZsLike.setDatacount(lot_qty_item);
			// New rows go to the top, and the code goes to index 0 of selectCodeList too, so both
			// lists stay aligned; a lookup returning three rows adds the same code three times.
			lstDataZsLike.add(0, model_DataZsLike);
			selectCodeList.add(0, mlastCode);

			if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
				// The adapter is rebuilt on every add instead of being notified.
				zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(SceneData05Activity.this, data_listview, lstDataZsLike);
				data_listview.setAdapter(zsLikeListDataTableAdapter);
			}

			// Adds the row's quantity before lot_qty_item is reset, e.g. a total of 2 plus 0.5
			// shows 2.5.
			lot_qty_item_count = lot_qty_item_count + lot_qty_item;
			DecimalFormat df = new DecimalFormat("#########.##");
			String s_lot_qty_item_count = df.format(lot_qty_item_count);
			lot_qty_item = 0;
			show_count.setText("合计数量：" + s_lot_qty_item_count + "   合计笔数：" + lstDataZsLike.size());
		} else {
			Toast.makeText(SceneData05Activity.this, "随箱单条码不能为空", Toast.LENGTH_LONG).show();
		}
	}

	public void btnTitleItem(View v) {
		if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
			// Takes the second field's current text even if Enter was never pressed in it.
			if (!carnum_txt2.getText().toString().trim().equals(mlastCode2)) {
				mlastCode2 = carnum_txt2.getText().toString().trim();
			}
			if (!mlastCode2.equals("")) {
				// The button text acts as a busy flag: while it reads the in-progress text a
				// second tap sends nothing, and the 2000 and 2001 replies set it back.
				if (yong_title_item_button.getText().toString().trim().equals("提交")) {
					yong_title_item_button.setText("提交中.");
					
					String vin_string = "";
					for (int i = 0; i < lstDataZsLike.size(); i++) {
						DataZsLike model_DataZsLike = lstDataZsLike.get(i);
						// Joins each row's data with a leading separator and then strips the first
						// character, so rows A, B and C give "A|B|C".
						vin_string = vin_string + "|" + model_DataZsLike.getDatadata();
					}
					if (!vin_string.equals("")) {
						vin_string = vin_string.substring(1);
					}
					if (myAsynOrderChuangLiLoader == null) {
						myAsynOrderChuangLiLoader = new AsynOrderChuangLiLoader(handler);
					}
				
					myAsynOrderChuangLiLoader.addCommon2SaveDataAction(murldata, m_appcode, "", "", "in_wo_no", vin_string, "in_mch_no", mlastCode2, "", "");
				}
			} else {
				Toast.makeText(SceneData05Activity.this, "最后机台不能为空", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(SceneData05Activity.this, "随箱单条码不能为空", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Created on the main thread, so every message, including those sent from the worker threads,
	 * is handled on the UI thread and all state here changes in one order.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2000://success
				if (mp_success == null) {
					mp_success = MediaPlayer.create(SceneData05Activity.this, R.raw.success);
				}
				mp_success.start();
				Toast.makeText(SceneData05Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();

				mlastCode = "";
				// A successful submit resets the whole list state: rows, codes, totals, both
				// fields and the bottom panel.
				selectCodeList = new ArrayList<String>();

				yong_title_item_button.setVisibility(View.GONE);
				yong_title_item_button.setText("提交");
				show_count.setText("合计笔数：0");
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				carnum_txt2.setText("");
				mlastCode2 = "";

				lstDataZsLike = new ArrayList<DataZsLike>();
				lot_qty_item_count = 0;
				zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(SceneData05Activity.this, data_listview, lstDataZsLike);
				data_listview.setAdapter(zsLikeListDataTableAdapter);

				show_bottom_data.setVisibility(View.GONE);
				 
				break;
			case 2001://fail
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(SceneData05Activity.this, R.raw.fail);
				}
				mp_fail.start();
				
				yong_title_item_button.setText("提交");

				Toast.makeText(SceneData05Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 2045://(1）_lotinfo_btn命令操作
				try {
					// While a lookup is running, further codes wait in arrival order instead of
					// starting parallel lookups.
					if (!mlookupCode.equals("")) {
						mPendingCodes.add(msg.obj.toString());
					} else if (!selectCodeList.contains(msg.obj.toString())) {
						mlookupCode = msg.obj.toString();
						if (myAsynOrderChuangLiLoader == null) {
							myAsynOrderChuangLiLoader = new AsynOrderChuangLiLoader(handler);
						}
						myAsynOrderChuangLiLoader.getLotinfoListMethod(murldata, "pro_app_getlotinfo13_c2", m_appcode, msg.obj.toString(), "");
					} 
					carnum_txt.setText("");
					carnum_txt.requestFocus();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3048://(1）_lotinfo_btn命令操作
				// The looked-up code becomes mlastCode so btnAddItem accepts the rows, and the
				// lookup is marked finished.
				mlastCode = mlookupCode;
				mlookupCode = "";
				try {
					ArrayList<OpenMenu> lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
					OpenMenu openMenu = null;
					String strShowMeg = "";
					lot_qty_item = 0;
					for (int i = 0; i < lstOpenMenu.size(); i++) {
						openMenu = lstOpenMenu.get(i);
						// Any entry whose col is msg, in any case, carries an error text; the last
						// such entry wins, and a non-empty text means no rows are added.
						if (openMenu.getCol().toLowerCase().equals("msg")) {
							strShowMeg = openMenu.getValue();
						}
					}

					if (!strShowMeg.equals("")) {
						mlastCode = "";
					} else {
						show_bottom_data.setVisibility(View.VISIBLE);
					}
					carnum_txt.setText("");
					carnum_txt.requestFocus();

					if (strShowMeg.equals("")) {
						if (mp_success == null) {
							mp_success = MediaPlayer.create(SceneData05Activity.this, R.raw.success);
						}
						mp_success.start();
						// Each returned entry becomes one row, with its quantity parsed from
						// es_chr04, e.g. "12.5" gives 12.5.
						for (int i = 0; i < lstOpenMenu.size(); i++) {
							openMenu = lstOpenMenu.get(i);
							mlastID = openMenu.getEs_chr01();
							mlastData = openMenu.getEs_chr01() + " " + openMenu.getEs_chr02() + " " + openMenu.getEs_chr04();
							// A value that is not a number throws and lands in the catch below, so
							// rows added before it stay in the list.
							lot_qty_item = Float.parseFloat(openMenu.getEs_chr04());
							SceneData05Activity.this.btnAddItem(null);
						}
						carnum_txt.setText("");
						carnum_txt.requestFocus();
						// Cleared after adding, so a later btnAddItem call with nothing staged is
						// refused.
						mlastCode = "";
						yong_title_item_button.setVisibility(View.VISIBLE);
						Toast.makeText(SceneData05Activity.this, "扫描成功", Toast.LENGTH_LONG).show();
					} else {
						if (mp_fail == null) {
							mp_fail = MediaPlayer.create(SceneData05Activity.this, R.raw.fail);
						}
						mp_fail.start();
						Toast.makeText(SceneData05Activity.this, strShowMeg, Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// 4048, 4049 and 4050 all end the lookup and clear the field; 4049 plays no sound.
			case 4048://error
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(SceneData05Activity.this, R.raw.fail);
				}
				mp_fail.start();
				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(SceneData05Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 4049://error
				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(SceneData05Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 4050:
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(SceneData05Activity.this, R.raw.fail);
				}
				mp_fail.start();
				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(SceneData05Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			// Any other reply code also ends the lookup, so the queue cannot stall.
			default:
				// A lookup reply with no result code ends the lookup too.
				mlookupCode = "";
				break;
			}
			// Releases one queued code per handled message: the resent 2045 starts the next
			// lookup, and a duplicate code leaves the lookup free, so the next queued code follows
			// straight away.
			if (mlookupCode.equals("") && mPendingCodes.size() > 0) {
				handler.sendMessage(handler.obtainMessage(2045, mPendingCodes.remove(0)));
			}
		}
	};

	/**
	 * Hides the soft keyboard for the first field regardless of which view was passed in.
	 */
	public void hideInputMethodManager(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.carnum_txt.getWindowToken(), 0); //隐藏键盘
	}
}
