/*
 * Collects scanned part codes, looks each one up through AsynOrderChuangLiLoader, and prints one
 * label per returned row on the Bluetooth printer held by IndexActivity. Codes come from ENTER in
 * carnum_txt, the manual button or the GetQrCodeData broadcast, and each path ends as message 2045
 * on the handler, which runs one lookup at a time and queues the rest in mPendingCodes. A
 * successful reply (3048) adds rows to lstDataZsLike and codes to selectCodeList, both at index 0,
 * so one index names the same entry in each. Printing joins the row ids with "|" and sends them
 * with the machine code from carnum_txt2 and the copy count; the 3148 reply drives
 * setDataPrintList, which prints the labels and resets the screen.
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
import com.lannelor.c5hand.view.IndexActivity;
import com.lannelor.c5hand.view.adapter.ZsLikeListDataTableAdapter;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;
import com.jq.printer.Printer_define;
import com.jq.printer.jpl.Barcode;
import com.jq.printer.jpl.JPL;
import com.jq.printer.jpl.Page;
import com.jq.printer.jpl.Text;
import com.jq.ui.BtConfigActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 单扫数据
 *
 */
public class SceneData15Activity extends FinalActivity {
	/**
	 * Tapping calls btnTitleBack, which asks before leaving while the list has rows.
	 */
	@ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
	ImageButton yong_title_back_button;
	/**
	 * Its text doubles as the printer state: btnConnectItem and btnPrintItem compare it with the
	 * exact strings "连接打印机" and "已连打印机".
	 */
	@ViewInject(click = "btnConnectItem", id = R.id.yong_title_item_button)
	Button yong_title_item_button;
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	@ViewInject(id = R.id.show_bottom_data)
	LinearLayout show_bottom_data;
	@ViewInject(id = R.id.yongmeum_layout_all)
	RelativeLayout yongmeum_layout_all;

	/**
	 * Copy count sent as in_print_qty; it starts at "1" and is emptied after each print run, so it
	 * must be filled again before the next print.
	 */
	@ViewInject(id = R.id.in_printnum_data)
	EditText in_printnum_data;
	/**
	 * Part code field, assigned by findViewById in initDate rather than injected, so it stays null
	 * until initDate has run.
	 */
	EditText carnum_txt;
	/**
	 * Machine code field; btnPrintItem reads its trimmed text into mlastCode2 before each print.
	 */
	EditText carnum_txt2;

	@ViewInject(id = R.id.data_listview)
	MyListView data_listview;
	/**
	 * Runs btnCodeItem, the same lookup path as pressing ENTER in the part field.
	 */
	@ViewInject(click = "btnCodeItem", id = R.id.manual_btn)
	Button manual_btn;
	@ViewInject(click = "btnPrintItem", id = R.id.print_btn)
	Button print_btn;

	/**
	 * Opens the scanner with category "back"; btnQrItem2 uses "back0" so the two buttons can be
	 * told apart.
	 */
	@ViewInject(click = "btnQrItem", id = R.id.qrcode_btn)
	Button qrcode_btn;

	@ViewInject(click = "btnQrItem2", id = R.id.qrcode_btn2)
	Button qrcode_btn2;

	/**
	 * Created on the first lookup or print and reused after that; it was given the handler, so its
	 * replies come back as handler messages.
	 */
	private AsynOrderChuangLiLoader myAsynOrderChuangLiLoader;
	/**
	 * Static, so onCreate replaces it on each start. Case 2045 drops any code already present, and
	 * entries are inserted and removed at the same indexes as lstDataZsLike.
	 */
	public static ArrayList<String> selectCodeList = null; // 已扫描的条码

	/**
	 * Null until the first row is added, because btnAddItem creates it only then.
	 */
	private ArrayList<DataZsLike> lstDataZsLike = null;
	private ZsLikeListDataTableAdapter zsLikeListDataTableAdapter = null;

	/**
	 * Delete confirmation overlay, inflated in initDate, added to yongmeum_layout_all and shown on
	 * a long-press.
	 */
	private View mSelectDeleteView = null;
	/**
	 * Index of the row last long-pressed; the overlay's confirm item removes this index from both
	 * lists.
	 */
	private int m_position = 0;
	/**
	 * Code for the rows being added; btnAddItem refuses to add while it is empty.
	 */
	private String mlastCode = "";
	/**
	 * Empty means no lookup is in flight: case 2045 queues new codes while it is set, and 3048,
	 * 4048 to 4050 and the default case clear it.
	 */
	private String mlookupCode = ""; // the code being looked up
	// Codes scanned while a lookup runs, looked up in order once it ends.
	private ArrayList<String> mPendingCodes = new ArrayList<String>();
	/**
	 * Machine code sent as in_mch_no with each print request.
	 */
	private String mlastCode2 = "";
	/**
	 * Set for each returned row in case 3048 just before btnAddItem reads them.
	 */
	private String mlastID = "";
	private String mlastData = "";

	/**
	 * Created on first use in the handler; onDestroy stores back whatever Common.releasePlayer
	 * returns.
	 */
	MediaPlayer mp_success = null;
	MediaPlayer mp_fail = null;
	MediaPlayer mp_exceed = null;

	/**
	 * Filled from the launch extras in initDate and passed on every loader call.
	 */
	public String m_appcode = "";
	private String murldata = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 屏幕常亮
		setContentView(R.layout.activity_chuangli_scene_data15);

		// A static list outlives the activity instance, so it is replaced here to avoid carrying
		// codes over from an earlier screen.
		selectCodeList = new ArrayList<String>();

		// initDate runs first so carnum_txt and carnum_txt2 are assigned before the receiver
		// registered next can write to them.
		initDate();
		// 注册
		registeredBroadcast();

		// 设置标题显示连接打印机标志
		try {
			// Discovery is cancelled before the printer check. If Bluetooth is not on, or the
			// printer is not open, the title offers a connection.
			// Any exception leaves the text set in initDate.
			if (IndexActivity.myIndexActivity.btAdapter.isDiscovering()) {
				IndexActivity.myIndexActivity.btAdapter.cancelDiscovery();
			}
			if (!IndexActivity.myIndexActivity.btAdapter.isEnabled()) {
				yong_title_item_button.setText("连接打印机");
			} else {
				if (!IndexActivity.myIndexActivity.printer.isOpen) {
					yong_title_item_button.setText("连接打印机");
				} else {
					yong_title_item_button.setText("已连打印机");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the launch extras, wires both text fields and the row list, and attaches the hidden
	 * delete overlay.
	 */
	private void initDate() {
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		yong_title_item_button.setText("连接打印机");
		yong_title_item_button.setVisibility(View.VISIBLE);

		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			// With no extras at all, both keep their initial empty strings.
			m_appcode = intent.getExtras().getString("appcode");
			murldata = intent.getExtras().getString("urldata");

			yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
			intent.getExtras().clear();
		}
		// One copy is the default print count.
		in_printnum_data.setText("1");

		carnum_txt2 = findViewById(R.id.carnum_txt2);
		carnum_txt2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Only an ENTER key event counts; an editor action with a null event is ignored.
				// ENTER here stores the machine code and moves focus to the part field, and no
				// lookup is made.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					if (!carnum_txt2.getText().toString().trim().equals("")) {
						mlastCode2 = carnum_txt2.getText().toString().trim();
						// 由控件实现扫码功能
						handled = true;
						carnum_txt.setText("");
						carnum_txt.requestFocus();
					}
				}
				return handled;
			}
		});

		carnum_txt = findViewById(R.id.carnum_txt);
		carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				try {
					if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
						if (!carnum_txt.getText().toString().trim().equals("")) {
							// The code is copied to a final local for the thread, which only posts
							// message 2045, so the lookup itself starts in handleMessage on the
							// main thread.
							mlastCode = carnum_txt.getText().toString().trim();
							// 由控件实现扫码功能
							final String code = mlastCode;
							Thread lacalTread = new Thread() {
								public void run() {
									Message msg = new Message();
									msg.what = 2045;
									msg.obj = code;
									handler.sendMessage(msg);
								}
							};
							lacalTread.start();

							handled = true;

							// Clearing at once leaves the field empty for the next scan.
							carnum_txt.setText("");
							carnum_txt.requestFocus();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return handled;
			}
		});

		// On a fresh start the list is still null, so no adapter is set here; btnAddItem sets one
		// when the first row arrives.
		if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
			zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(this, data_listview, lstDataZsLike);
			data_listview.setAdapter(zsLikeListDataTableAdapter);
		}

		data_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Only records the index and shows the overlay; the removal waits for the
				// overlay's confirm item.
				m_position = position;

				mSelectDeleteView.setVisibility(View.VISIBLE);
				return true;
			}
		});

		// Inflated without a parent, hidden, and then added to the root layout at the end of this
		// method.
		mSelectDeleteView = LayoutInflater.from(this).inflate(R.layout.setting_dialog_selectdelete, null);
		RelativeLayout setting_selectdelete_item_0 = (RelativeLayout) mSelectDeleteView
				.findViewById(R.id.setting_selectdelete_item_0);
		RelativeLayout setting_selectdelete_item_1 = (RelativeLayout) mSelectDeleteView
				.findViewById(R.id.setting_selectdelete_item_1);
		setting_selectdelete_item_0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same index is removed from both lists to keep them aligned, and the title
				// button is shown only while rows remain.
				selectCodeList.remove(m_position);
				lstDataZsLike.remove(m_position);
				if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
					// 显示连接打印机按钮
					yong_title_item_button.setVisibility(View.VISIBLE);
				} else {
					// 隐藏连接打印机按钮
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

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ArrayList<OpenMenu> lstOpenMenu = null;
			OpenMenu openMenu = null;
			String strShowMeg = "";
			switch (msg.what) {

			case 2045:
				try {
					// The in-flight check comes before the duplicate check. Example: scanning A,
					// B, A quickly looks up A and queues B and A; once A succeeds, B is looked up,
					// and the second A is dropped when it is dequeued because A is now in
					// selectCodeList.
					if (!mlookupCode.equals("")) {
						mPendingCodes.add(msg.obj.toString());
					} else if (selectCodeList.contains(msg.obj.toString())) {

					} else {
						mlookupCode = msg.obj.toString();
						if (myAsynOrderChuangLiLoader == null) {
							myAsynOrderChuangLiLoader = new AsynOrderChuangLiLoader(handler);
						}
						// The procedure name and the scanned code go to the loader, and its reply
						// returns here as another message.
						myAsynOrderChuangLiLoader.getLotinfoListMethod(murldata, "pro_app_getlotinfo17_c2", m_appcode,
								msg.obj.toString(), "");
					}
					carnum_txt.setText("");
					carnum_txt.requestFocus();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// 获取条码 pro_app_getlotinfo17_c2
			case 3048:
				// mlastCode may have been overwritten by later ENTER scans while the lookup ran,
				// so it is reset to the code this reply belongs to.
				mlastCode = mlookupCode;
				mlookupCode = "";
				try {
					lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;

					// Any row whose col is "msg", in any letter case, marks a failure, and the
					// last such value is the one shown; no such row means success.
					for (int i = 0; i < lstOpenMenu.size(); i++) {
						openMenu = lstOpenMenu.get(i);
						if (openMenu.getCol().toLowerCase().equals("msg")) {
							strShowMeg = openMenu.getValue();
						}
					}

					if (strShowMeg.equals("")) {// 加载成功
						// 显示输入框
						show_bottom_data.setVisibility(View.VISIBLE);
					} else {// 加载失败
						mlastCode = "";
					}
					carnum_txt.setText("");
					carnum_txt.requestFocus();

					if (strShowMeg.equals("")) {
						if (mp_success == null) {
							mp_success = MediaPlayer.create(SceneData15Activity.this, R.raw.success);
						}
						mp_success.start();

						// On success each returned row becomes one list entry through btnAddItem.
						// That call reads the mlastID and mlastData set just above, and pushes
						// mlastCode onto selectCodeList once per row. mlastCode must still hold
						// the looked-up code here, because btnAddItem rejects an empty one; it is
						// cleared only after the loop.
						for (int i = 0; i < lstOpenMenu.size(); i++) {
							openMenu = lstOpenMenu.get(i);
							mlastID = openMenu.getEs_chr01();
							// Both the id and the saved data get es_chr01, and the display text
							// joins the two fields with one space, e.g. es_chr01 "P01" and
							// es_chr02 "L2" give "P01 L2".
							mlastData = openMenu.getEs_chr01() + " " + openMenu.getEs_chr02();

							btnAddItem(null);
						}

						carnum_txt.setText("");
						carnum_txt.requestFocus();
						mlastCode = "";
						// 显示连接打印机按钮
						yong_title_item_button.setVisibility(View.VISIBLE);

						Toast.makeText(SceneData15Activity.this, "扫描成功", Toast.LENGTH_LONG).show();
					} else {
						if (mp_fail == null) {
							mp_fail = MediaPlayer.create(SceneData15Activity.this, R.raw.fail);
						}
						mp_fail.start();

						Toast.makeText(SceneData15Activity.this, strShowMeg, Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// 获取打印
			case 3148:
				try {
					// The first row decides: a "msg" col refuses the print and shows its text, and
					// any other col sends all rows to setDataPrintList as labels. An empty list
					// only re-enables the button and keeps the rows for another try.
					lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
					if (lstOpenMenu != null) {
						if (lstOpenMenu.size() > 0) {
							openMenu = lstOpenMenu.get(0);
							if (openMenu.getCol().toLowerCase().equals("msg")) {
								// setDataPrintList does nothing for null, so the rows stay listed
								// and only the button is reset.
								setDataPrintList(null);
								print_btn.setText("打印");

								Toast.makeText(SceneData15Activity.this, openMenu.getValue(), Toast.LENGTH_LONG)
										.show();
							} else {
								setDataPrintList(lstOpenMenu);
							}
						} else {
							print_btn.setText("打印");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Restores the idle text, because btnPrintItem starts only when the button
					// reads exactly "打印".
					print_btn.setText("打印");
				}
				break;

			case 4048:
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(SceneData15Activity.this, R.raw.fail);
				}
				mp_fail.start();

				// 4048 and 4050 play the fail sound and 4049 does not; all three clear the lookup
				// so queued codes can move on.
				mlastCode = "";
				mlookupCode = "";
				// 清空输入框
				carnum_txt.setText("");
				carnum_txt.requestFocus();

				Toast.makeText(SceneData15Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 4049:
				// 清空输入框
				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();

				Toast.makeText(SceneData15Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 4050:
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(SceneData15Activity.this, R.raw.fail);
				}
				mp_fail.start();

				mlastCode = "";
				mlookupCode = "";
				// 清空输入框
				carnum_txt.setText("");
				carnum_txt.requestFocus();

				Toast.makeText(SceneData15Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;

			// 数据打印
			case 4148:
				// setDataPrintList(null) does nothing, so these cases only re-enable printing and
				// show the text.
				setDataPrintList(null);
				print_btn.setText("打印");

				Toast.makeText(SceneData15Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 4149:
				setDataPrintList(null);
				print_btn.setText("打印");

				Toast.makeText(SceneData15Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 4150:
				setDataPrintList(null);
				print_btn.setText("打印");

				Toast.makeText(SceneData15Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			default:
				// A lookup reply with no result code ends the lookup too.
				mlookupCode = "";
				break;
			}
			// After each message, the oldest queued code is reposted as 2045 if no lookup is
			// running. Since 2045 sets mlookupCode when it starts one, the queue drains one code
			// per reply; a dropped duplicate leaves it empty, so the next code follows at once.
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
		unregisterReceiver(receiver);
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		super.onDestroy();
	}

	// 注册的Receiver的广播
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A scanned part code goes through btnCodeItem with a null view, the same path as the
			// manual button.
			if (intent.getAction().equals("GetQrCodeData")) {
				String strData = intent.getStringExtra("data");
				carnum_txt.setText(strData);
				btnCodeItem(null);
			} else if (intent.getAction().equals("GetQrCodeData0")) {
				String strData = intent.getStringExtra("data");
				// A scanned machine code is only stored, and focus returns to the part field for
				// the next part.
				carnum_txt2.setText(strData);
				mlastCode2 = strData;
				carnum_txt.setText("");
				carnum_txt.requestFocus();
			} else if (intent.getAction().equals("deleteYesSaveData2")) {
				String strData = intent.getStringExtra("data");
				if (!strData.equals("")) {
					// Each returned index is removed from both lists so they stay aligned.
					for (int index : Common.rowsHighestFirst(strData, lstDataZsLike.size())) {
						lstDataZsLike.remove(index);
						selectCodeList.remove(index);
					}
					if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
						// 显示连接打印机按钮
						yong_title_item_button.setVisibility(View.VISIBLE);
					} else {
						// 隐藏连接打印机按钮
						yong_title_item_button.setVisibility(View.GONE);
					}
					zsLikeListDataTableAdapter.notifyDataSetChanged();
				}
			} else if (intent.getAction().equals("UpdateConnentPrintData")) {
				try {
					// Same printer check as onCreate, rerun so the title button follows connection
					// changes.
					if (IndexActivity.myIndexActivity.btAdapter.isDiscovering()) {
						IndexActivity.myIndexActivity.btAdapter.cancelDiscovery();
					}
					if (!IndexActivity.myIndexActivity.btAdapter.isEnabled()) {
						yong_title_item_button.setText("连接打印机");
					} else {
						if (!IndexActivity.myIndexActivity.printer.isOpen) {
							yong_title_item_button.setText("连接打印机");
						} else {
							yong_title_item_button.setText("已连打印机");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * 讲Activity中的是个广播事件注册上。
	 * 
	 * @return void
	 */
	public void registeredBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("GetQrCodeData");
		filter.addAction("GetQrCodeData0");

		filter.addAction("deleteYesSaveData2");

		filter.addAction("UpdateConnentPrintData");
		// Priority matters only for ordered broadcasts.
		filter.setPriority(1);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// From API 33 a receiver registered at runtime must say whether it is exported;
			// RECEIVER_NOT_EXPORTED limits delivery to this app's own broadcasts.
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	public void btnTitleBack(View v) {
		// Asks for confirmation only when rows exist, since leaving loses them.
		if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("您确定要返回吗?");
			builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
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
	 * Both scanner buttons start CaptureActivity and differ only in the category extra.
	 */
	public void btnQrItem(View v) {
		Intent intent = new Intent(SceneData15Activity.this, CaptureActivity.class);
		intent.putExtra("category", "back");
		startActivity(intent);
	}

	public void btnQrItem2(View v) {
		Intent intent = new Intent(SceneData15Activity.this, CaptureActivity.class);
		intent.putExtra("category", "back0");
		startActivity(intent);
	}

	/**
	 * manual_btn 查询
	 * 
	 * @param v
	 */
	public void btnCodeItem(View v) {
		// Same lookup path as ENTER in the part field; an empty field shows a warning instead.
		if (!carnum_txt.getText().toString().trim().equals("")) {
			// 查询
			mlastCode = carnum_txt.getText().toString().trim();

			// 由控件实现扫码功能
			final String code = mlastCode;
			Thread lacalTread = new Thread() {
				public void run() {
					Message msg = new Message();
					msg.what = 2045;
					msg.obj = code;
					handler.sendMessage(msg);
				}
			};
			lacalTread.start();
		} else {
			// 清空输入框
			carnum_txt.setText("");
			carnum_txt.requestFocus();

			Toast.makeText(this, "机台条码/零件条码不能为空", Toast.LENGTH_LONG).show();
		}
		// v may be null when this is called from the receiver, which is fine because
		// hideInputMethodManager does not use it.
		hideInputMethodManager(v); // 隐藏键盘
	}

	public void btnCodeItem2(View v) {
		if (!carnum_txt2.getText().toString().trim().equals("")) {
			mlastCode2 = carnum_txt2.getText().toString().trim();
		} else {
			// 清空输入框
			carnum_txt.setText("");
			carnum_txt.requestFocus();
			Toast.makeText(this, "当前机台条码不能为空", Toast.LENGTH_LONG).show();
		}
		hideInputMethodManager(v); // 隐藏键盘
	}

	public void btnAddItem(View v) {
		// Takes its data from mlastCode, mlastID and mlastData rather than from the view, so the
		// handler calls it with null.
		if (!(mlastCode.toString().trim().equals(""))) {
			if (lstDataZsLike != null && lstDataZsLike.size() > 0) {

			} else {
				lstDataZsLike = new ArrayList<DataZsLike>();
			}

			DataZsLike model_DataZsLike = new DataZsLike();
			model_DataZsLike.setDataid(mlastID);
			model_DataZsLike.setDatadata(mlastID);
			model_DataZsLike.setDatacontent(mlastData);
			model_DataZsLike.setDatacount(0);
			// Newest first: each row and its code are inserted at index 0 in both lists.
			lstDataZsLike.add(0, model_DataZsLike);

			selectCodeList.add(0, mlastCode);

			if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
				// The adapter is rebuilt on every add rather than notified.
				zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(this, data_listview, lstDataZsLike);
				data_listview.setAdapter(zsLikeListDataTableAdapter);
			}
		} else {
			Toast.makeText(this, "机台条码/零件条码不能为空", Toast.LENGTH_LONG).show();
		}
	}

	public void btnConnectItem(View v) {
		try {
			// Any title other than "连接打印机" counts as connected, so tapping asks whether to
			// disconnect and then broadcasts REQUEST_BT_ADDR_CLOSE.
			if (!yong_title_item_button.getText().toString().equals("连接打印机")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("您确定要断开连接吗?");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 断开连接
						Intent closeIntent = new Intent("REQUEST_BT_ADDR_CLOSE");
						sendBroadcast(closeIntent);
					}
				});
				builder.setNegativeButton("取消", null);
				AlertDialog alert = builder.create();
				alert.show();
			} else {
				Intent intent = new Intent(this, BtConfigActivity.class);
				// Request code 1 is the one onActivityResult checks for the chosen device.
				startActivityForResult(intent, 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void hideInputMethodManager(View v) {
		// 隐藏键盘
		InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		m.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
		m.hideSoftInputFromWindow(carnum_txt2.getWindowToken(), 0);
	}

	public void btnPrintItem(View v) {
		// Checks run in order: rows exist, machine code, copy count, printer title, and an idle
		// button; the first that fails shows its own message.
		if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
			// The machine code is taken from the second field, so the one shown is printed
			// whether or not ENTER was pressed.
			if (!carnum_txt2.getText().toString().trim().equals(mlastCode2)) {
				mlastCode2 = carnum_txt2.getText().toString().trim();
			}
			if (!mlastCode2.equals("")) {
				if (!in_printnum_data.getText().toString().trim().equals("")) {
					if (yong_title_item_button.getText().toString().equals("已连打印机")) {
						// The button text works as a busy flag: "打印中." stays until a reply resets
						// it, so further taps start nothing.
						if (print_btn.getText().toString().trim().equals("打印")) {
							print_btn.setText("打印中.");

							String vin_string = "";
							for (int i = 0; i < lstDataZsLike.size(); i++) {
								DataZsLike model_DataZsLike = lstDataZsLike.get(i);
								// Example: rows with Datadata "B" and "A" build "|B|A", and
								// substring(1) gives "B|A"; since rows are newest first, the
								// latest scan comes first.
								vin_string = vin_string + "|" + model_DataZsLike.getDatadata();
							}
							if (!vin_string.equals("")) {
								vin_string = vin_string.substring(1);
							}
							if (myAsynOrderChuangLiLoader == null) {
								myAsynOrderChuangLiLoader = new AsynOrderChuangLiLoader(handler);
							}
							// The names in_string, in_mch_no and in_print_qty are each followed by
							// their value; the empty strings fill the remaining slots.
							myAsynOrderChuangLiLoader.addCommon3SaveDataAction(murldata, m_appcode,
									"in_string", vin_string,
									"in_mch_no", mlastCode2,
									"", "",
									"in_print_qty",
									in_printnum_data.getText().toString().trim(),
									"", "", "", "",
									"", "");
						}
					} else {
						Toast.makeText(this, "打印机未连接", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(this, "打印张数不能为空", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, "当前机台条码不能为空", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, "机台条码/零件条码不能为空", Toast.LENGTH_LONG).show();
		}
		hideInputMethodManager(v); // 隐藏键盘
	}

	private void setDataPrintList(ArrayList<OpenMenu> lstOpenMenu) {
		// Stays true until a page fails to print; after that the rows left are skipped, but the
		// screen is still reset below.
		boolean pintboolean = true;
		if (lstOpenMenu != null) {
			if (lstOpenMenu.size() > 0) {
				OpenMenu openMenu;
				for (int i = 0; i < lstOpenMenu.size(); i++) {
					openMenu = lstOpenMenu.get(i);

					// Rows with an empty es_chr01 print no label.
					if (!openMenu.getEs_chr01().equals("") && pintboolean) {
						JPL jpl = IndexActivity.myIndexActivity.printer.jpl;
						// Page of 576 by 466 units: title at y 16, Code 128 barcode at y 64 and 64
						// high, its text at y 136.
						jpl.page.start(0, 0, 576, 466, Page.PAGE_ROTATE.x0);// 开始编辑新一页
						jpl.text.drawOut(Printer_define.ALIGN.CENTER, 0, 576, 16, "            工序随箱标签", 40, false,
								false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
						jpl.barcode.code128(Printer_define.ALIGN.CENTER, 0, 576, 64, 64, Barcode.BAR_UNIT.x2,
								Barcode.BAR_ROTATE.ANGLE_0, openMenu.getEs_chr01());
						jpl.text.drawOut(Printer_define.ALIGN.CENTER, 0, 576, 136, openMenu.getEs_chr01(), 24, false,
								false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0); // 条码内容

						// Box from x 8 to 568, split by lines at 208 and 248 into three 40-high
						// rows from 168 to 288; each text line sits 8 below its row's top line, at
						// 176, 216 and 256.
						int intTop = 168;
						jpl.graphic.line(8, intTop, 568, intTop, 2);
						jpl.graphic.line(8, 208, 568, 208, 2);
						jpl.graphic.line(8, 248, 568, 248, 2);
						jpl.graphic.line(8, 288, 568, 288, 2);
						jpl.graphic.line(8, intTop, 8, 288, 2);
						jpl.graphic.line(568, intTop, 568, 288, 2);

						jpl.text.drawOut(12, 176, "机器编号：" + openMenu.getEs_chr02(), 24, false, false, false, false,
								Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
						jpl.text.drawOut(12, 216, "打印人员：" + openMenu.getEs_chr03(), 24, false, false, false, false,
								Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
						jpl.text.drawOut(12, 256, "打印时间：" + openMenu.getEs_chr04(), 24, false, false, false, false,
								Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);

						jpl.page.end();// 把这一页打印出来
						// A false result stops the labels for the remaining rows.
						pintboolean = jpl.page.print();

						// 换到下一标签纸开始位置
						jpl.feedNextLabelBegin();
					}
				}

				// The reset runs for any non-empty reply whether or not printing succeeded, and
				// selectCodeList is replaced so the same codes can be scanned again.
				mlastCode = "";
				mlastCode2 = "";
				in_printnum_data.setText("");
				carnum_txt.setText("");
				carnum_txt2.setText("");
				carnum_txt2.requestFocus();

				print_btn.setText("打印");
				selectCodeList = new ArrayList<String>();
				lstDataZsLike = new ArrayList<DataZsLike>();
				zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(SceneData15Activity.this, data_listview,
						lstDataZsLike);
				data_listview.setAdapter(zsLikeListDataTableAdapter);

				// 隐藏输入框
				show_bottom_data.setVisibility(View.GONE);

				if (!pintboolean) {
					Toast.makeText(this, "数据打印异常", Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);
			if (requestCode == 1) {
				if (resultCode == RESULT_OK) {
					// The chosen address is sent as "data" in a REQUEST_BT_ADDR_OPEN broadcast;
					// the extra key must match this exact spelling.
					String btDeviceString = data.getStringExtra("Bluetooth Device Adrress");
					// 建立连接
					Intent openIntent = new Intent("REQUEST_BT_ADDR_OPEN");
					openIntent.putExtra("data", btDeviceString);
					sendBroadcast(openIntent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
