/*
 * Scans a work-order code and a machine code, looks the order up, prints labels on a Bluetooth
 * printer through JPL and then submits the printed codes. An order code typed with Enter, entered
 * with the search button or received by broadcast becomes a 2045 message. The handler turns that
 * into a lookup call. The reply shows the order details and sets mlastNbr and the quantity. The
 * print button checks its inputs and sends a request, and a list handled under 3148 is printed by
 * setDataPrintList. setDataPrintList then saves the codes, and one failed save is retried through
 * 2056. Printer state lives in the static IndexActivity.myIndexActivity and is mirrored in the
 * title button's label, which other methods read back as state.
 */
package com.lannelor.c5hand.view.chuangli.scene;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderChuangLiLoader;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.IndexActivity;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;
import com.jq.printer.Printer_define.ALIGN;
import com.jq.printer.Printer_define.FONT_ID;
import com.jq.printer.jpl.Barcode.BAR_ROTATE;
import com.jq.printer.jpl.Barcode.BAR_UNIT;
import com.jq.printer.jpl.JPL;
import com.jq.printer.jpl.JPL.ROTATE;
import com.jq.printer.jpl.Page.PAGE_ROTATE;
import com.jq.printer.jpl.Text.TEXT_ENLARGE;
import com.jq.ui.BtConfigActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class SceneData06Activity extends FinalActivity {
	@ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack")
	ImageButton yong_title_back_button;
	@ViewInject(id = R.id.yong_title_item_button, click = "btnConnectItem")
	Button yong_title_item_button;
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;

	@ViewInject(id = R.id.show_bottom_data)
	LinearLayout show_bottom_data;
	@ViewInject(id = R.id.show_text)
	TextView show_text;
	@ViewInject(id = R.id.in_printnum_data)
	EditText in_printnum_data;
	@ViewInject(id = R.id.manual_btn, click = "btnCodeItem")
	Button manual_btn;
	@ViewInject(id = R.id.in_qty_data)
	EditText in_qty_data;
	@ViewInject(id = R.id.print_btn, click = "btnPrintItem")
	Button print_btn;

	@ViewInject(id = R.id.qrcode_btn, click = "btnQrItem")
	Button qrcode_btn;
	@ViewInject(id = R.id.qrcode_btn2, click = "btnQrItem2")
	Button qrcode_btn2;

	// 公共获取数据使用
	@ViewInject(id = R.id.yongmeum_scrollview_all1)
	ScrollView yongmeum_scrollview_all1;
	/**
	 * Work-order entry field; its Enter key and the search button both start the lookup.
	 */
	EditText carnum_txt;
	/**
	 * Machine-code entry field; unlike carnum_txt, pressing Enter here only records the value and
	 * starts no lookup.
	 */
	EditText carnum_txt2;
	/**
	 * Last order code sent for lookup; cleared by the 4048, 4049 and 4050 replies and when a
	 * lookup reply holds no data rows.
	 */
	private String mlastCode = "";
	/**
	 * Machine code sent with the print request; set by Enter, by the GetQrCodeData0 broadcast, or
	 * copied from the field's text in btnPrintItem.
	 */
	private String mlastCode2 = "";

	/**
	 * Value of the reply row whose mean is "WO"; reset only at the start of each 3048 reply, and
	 * btnPrintItem refuses to print while it is empty.
	 */
	private String mlastNbr = "";

	/**
	 * Created lazily in four places, each time with this activity's handler, so all its replies
	 * come back to handleMessage.
	 */
	private AsynOrderChuangLiLoader myAsynOrderChuangLiLoader;

	/**
	 * Each player is created on first use and released in onDestroy; Common.releasePlayer's return
	 * value is stored back into the field.
	 */
	MediaPlayer mp_success = null;
	MediaPlayer mp_fail = null;
	MediaPlayer mp_exceed = null;

	/**
	 * m_appcode and murldata come from the launching intent and go into every loader call;
	 * murldata also picks the label layout in setDataPrintList.
	 */
	public String m_appcode = "";
	private String murldata = "";
	/**
	 * Retry guard for saving: at 0, the next 2056 resends the save with issavecode and sets it to
	 * 1; the dialog's OK button or a new print batch sets it back to 0.
	 */
	public int issavecount = 0;
	public String issavecode = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_chuangli_scene_data06);
		initDate();
		// The receiver registered here is unregistered in onDestroy, so the two calls must stay
		// paired.
		registeredBroadcast();

		// The title button's label stands for the printer state; btnPrintItem and btnConnectItem
		// compare its exact text, so these strings must match theirs.
		try {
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
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void initDate() {
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);

		// 蓝牙 start
		yong_title_item_button.setText("连接打印机");
		yong_title_item_button.setVisibility(View.VISIBLE);
		// 蓝牙 end

		// 跳转 start
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {

			// Any of these extras may be missing, and then the fields become null, not empty.
			m_appcode = intent.getExtras().getString("appcode");
			murldata = intent.getExtras().getString("urldata");
			yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
			intent.getExtras().clear();
		}
		// 跳转 end

		carnum_txt = findViewById(R.id.carnum_txt);
		carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean result = false;
				try {
					// Key code 66 is KEYCODE_ENTER; editor actions sent with a null event, such as
					// a soft keyboard's done action, are ignored here.
					if (event != null && event.getKeyCode() == 66) {
						String strCar = carnum_txt.getText().toString().trim();
						if (!strCar.equals("")) {
							mlastCode = strCar;
							final String scannedCode = mlastCode;
							// The thread only posts message 2045, so the lookup itself runs in
							// handleMessage on the main thread; returning true consumes the Enter
							// key.
							Thread lacalTread = new Thread() {
								@Override
								public void run() {
									Message msg = new Message();
									msg.what = 2045;
									msg.obj = scannedCode;
									handler.sendMessage(msg);
								}
							};
							lacalTread.start();

							carnum_txt.setText("");
							carnum_txt.requestFocus();
							result = true;
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				return result;
			}
		});

		carnum_txt2 = findViewById(R.id.carnum_txt2);
		carnum_txt2.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean result = false;
				try {
					// Same Enter check as the order field, but this one only stores the machine
					// code.
					if (event != null && event.getKeyCode() == 66) {
						String strCar2 = carnum_txt2.getText().toString()
								.trim();
						if (!strCar2.equals("")) {
							mlastCode2 = strCar2;
							result = true;
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				return result;
			}
		});
	}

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
		mp_exceed = Common.releasePlayer(mp_exceed);
		super.onDestroy();
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// GetQrCodeData fills the order field and takes the same path as the search button,
			// while GetQrCodeData0 only sets the machine code.
			if (intent.getAction().equals("GetQrCodeData")) {
				String strData = intent.getStringExtra("data");
				carnum_txt.setText(strData);
				btnCodeItem(null);
			} else if (intent.getAction().equals("GetQrCodeData0")) {
				String strData = intent.getStringExtra("data");
				carnum_txt2.setText(strData);
				mlastCode2 = strData;
			} else if (intent.getAction()
					.equals("UpdateConnentPrintData")) {

				try {
					if (IndexActivity.myIndexActivity.btAdapter
							.isDiscovering()) {
						IndexActivity.myIndexActivity.btAdapter
								.cancelDiscovery();
					}

					if (!IndexActivity.myIndexActivity.btAdapter
							.isEnabled()) {
						yong_title_item_button.setText("连接打印机");
					} else {
						if (!IndexActivity.myIndexActivity.printer.isOpen) {
							yong_title_item_button.setText("连接打印机");
						} else {
							yong_title_item_button.setText("已连打印机");
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	};

	public void registeredBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("GetQrCodeData");
		filter.addAction("GetQrCodeData0");
		filter.addAction("UpdateConnentPrintData");
		filter.setPriority(1);
		// The receiver-export flag argument exists from Android 13 (TIRAMISU);
		// RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out of this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	public void btnTitleBack(View v) {
		finish();
	}

	/**
	 * The "back" category here and "back0" in btnQrItem2 go to the same scanner screen with
	 * different category extras.
	 */
	public void btnQrItem(View v) {
		Intent intent = new Intent(this, CaptureActivity.class);
		intent.putExtra("category", "back");
		startActivity(intent);
	}

	public void btnQrItem2(View v) {
		Intent intent = new Intent(this, CaptureActivity.class);
		intent.putExtra("category", "back0");
		startActivity(intent);
	}

	/**
	 * The handler is built on the main thread as an activity field, so every case below may touch
	 * views directly.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2045:// 扫描成功
				try {
					if (myAsynOrderChuangLiLoader == null) {
						myAsynOrderChuangLiLoader = new AsynOrderChuangLiLoader(
								handler);
					}
					// The scanned code from msg.obj goes to the loader with the procedure name
					// pro_app_getlotinfo7_c2; the loader's reply arrives back here under another
					// code.
					myAsynOrderChuangLiLoader.getLotinfoListMethod(murldata,
							"pro_app_getlotinfo7_c2", m_appcode,
							msg.obj.toString(), "");
					carnum_txt.setText("");
					carnum_txt.requestFocus();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3048:
				try {
					// Rows whose col is "msg" (any case) supply the message, and every other row
					// adds a "col：value" line. For example, rows (WO No, A1, mean WO) and (Qty, 5,
					// mean QTY) show "WO No：A1\nQty：5\n", set mlastNbr to A1 and the quantity to
					// 5, and play the success sound.
					ArrayList<OpenMenu> lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
					String strShowText = "";
					String strShowMeg = "";

					mlastNbr = "";
					for (int i = 0; i < lstOpenMenu.size(); i++) {
						OpenMenu openMenu = lstOpenMenu.get(i);
						if (openMenu.getCol().toLowerCase().equals("msg")) {
							strShowMeg = openMenu.getValue();
						} else {
							strShowText += openMenu.getCol() + "："
									+ openMenu.getValue() + "\n";
						}
					
						if(openMenu.getMean().equals("WO"))
						{
							mlastNbr=openMenu.getValue();
						}
						if (openMenu.getMean().equals("QTY")) {
							try {
								in_qty_data.setText(openMenu.getValue());
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					}

					// With no data rows the message takes the text's place, mlastCode is cleared
					// and the bottom panel keeps its current visibility.
					if (strShowText.equals("")) {
						strShowText = strShowMeg;
						mlastCode = "";
					} else {
						show_bottom_data.setVisibility(View.VISIBLE);
					}
					show_text.setText(strShowText);

					carnum_txt.setText("");
					// Focus moves to the machine field, because the machine code is the next input
					// after a found order.
					carnum_txt2.requestFocus();
					// The success sound plays only when the reply had data rows and no "msg" row.
					// Otherwise the fail sound plays.
					if (strShowMeg.equals("") && !strShowText.equals("")) {
						if (mp_success == null) {
							mp_success = MediaPlayer.create(
									SceneData06Activity.this, R.raw.success);
						}
						mp_success.start();
						Toast.makeText(SceneData06Activity.this, "扫描成功",
								Toast.LENGTH_LONG).show();
					} else {
						if (mp_fail == null) {
							mp_fail = MediaPlayer.create(
									SceneData06Activity.this, R.raw.fail);
						}
						mp_fail.start();
						Toast.makeText(SceneData06Activity.this, strShowMeg,
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			// 4048 and 4050 are handled alike: fail sound, order field cleared, error text shown;
			// 4049 does the same without the sound.
			case 4048:// 错误
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(SceneData06Activity.this,
							R.raw.fail);
				}
				mp_fail.start();
				mlastCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(SceneData06Activity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			case 4049:
				mlastCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(SceneData06Activity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			case 2055:// 成功
				Toast.makeText(SceneData06Activity.this, "打印后提交成功",
						Toast.LENGTH_LONG).show();
				break;
			case 2056:
				// First failure: resend the save with the codes of the last batch. Second failure:
				// show the dialog, whose OK resets the counter. Example: a save fails, count goes
				// 0 to 1 and the save is resent; that one fails too, so the dialog opens; OK sets
				// the count to 0, so the next 2056 resends once more.
				if (issavecount == 0) {
					issavecount = 1;
					if (myAsynOrderChuangLiLoader == null) {
						myAsynOrderChuangLiLoader = new AsynOrderChuangLiLoader(
								handler);
					}
					myAsynOrderChuangLiLoader.addCommon22SaveDataAction(
							murldata, "pro_add_tr_mstr3_c2", m_appcode,
							"in_wo_no", issavecode);

				} else {
					View view = LayoutInflater.from(SceneData06Activity.this)
							.inflate(R.layout.dialog_message, null);
					final Dialog dia = new Dialog(SceneData06Activity.this,
							R.style.dialogTheme);
					dia.setContentView(view);
					dia.show();
					TextView textView = (TextView) view
							.findViewById(R.id.dialog_message);
					textView.setText(msg.obj.toString());
					textView.setMovementMethod(ScrollingMovementMethod
							.getInstance());
					view.findViewById(R.id.dialog_btn_ok).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dia.dismiss();
									issavecount = 0;
								}
							});
				}
				break;

			case 3148:
				try {
					ArrayList<OpenMenu> lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
					// A first row named msg means the print request failed. setDataPrintList(null)
					// does nothing, because its body runs only for a non-empty list.
					if (lstOpenMenu != null && lstOpenMenu.size() > 0) {

						if (lstOpenMenu.get(0).getCol().toLowerCase()
								.equals("msg")) {
							setDataPrintList(null);
							print_btn.setText("打印");
							Toast.makeText(SceneData06Activity.this,
									lstOpenMenu.get(0).getValue(),
									Toast.LENGTH_LONG).show();
						} else {
							setDataPrintList(lstOpenMenu);
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// Restores the label on every path, exceptions included, because the label "打印" is
				// the only thing that lets btnPrintItem send again.
				print_btn.setText("打印");
				break;

			// Every error reply to the print request frees the print button again and shows the
			// reply text.
			case 4148:
			case 4149:
			case 4150:
				setDataPrintList(null);
				print_btn.setText("打印");
				Toast.makeText(SceneData06Activity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			case 4050:
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(SceneData06Activity.this,
							R.raw.fail);
				}
				mp_fail.start();
				mlastCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(SceneData06Activity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Also called by the receiver with a null view, which is allowed because
	 * hideInputMethodManager does not use its argument.
	 */
	public void btnCodeItem(View v) {
		String strCar = carnum_txt.getText().toString().trim();
		if (!strCar.equals("")) {
			mlastCode = strCar;
			final String scannedCode = mlastCode;
			Thread lacalTread = new Thread() {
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

			Toast.makeText(SceneData06Activity.this, "工单条码不能为空",
					Toast.LENGTH_LONG).show();
		}
		hideInputMethodManager(v);
	}

	public void btnPrintItem(View v) {

		// The checks run in order: order found, machine code, quantity, print count, printer
		// connected; only the first failing one is reported.
		if (mlastNbr.equals("")) {
			Toast.makeText(SceneData06Activity.this, "工单条码不能为空",
					Toast.LENGTH_LONG).show();
		} else {
			// The current text of carnum_txt2 is used, whether or not the machine code was
			// confirmed with Enter.
			if (!carnum_txt2.getText().toString().trim().equals(mlastCode2)) {
				mlastCode2 = carnum_txt2.getText().toString().trim();
			}

			if (mlastCode2.equals("")) {
				Toast.makeText(SceneData06Activity.this, "最后机台不能为空",
						Toast.LENGTH_LONG).show();
			} else {
				if (in_qty_data.getText().toString().trim().equals("")) {
					Toast.makeText(SceneData06Activity.this, "数量不能为空",
							Toast.LENGTH_LONG).show();
				} else {
					if (in_printnum_data.getText().toString().trim().equals("")) {
						Toast.makeText(SceneData06Activity.this, "打印张数不能为空",
								Toast.LENGTH_LONG).show();
					} else {
						if (yong_title_item_button.getText().toString()
								.equals("已连打印机")) {
							// The button label works as a busy flag: "打印中." is set while a request
							// is pending, so further taps do nothing until a 3148 or 4148–4150
							// reply restores "打印".
							if (print_btn.getText().toString().trim()
									.equals("打印")) {
								print_btn.setText("打印中.");
								if (myAsynOrderChuangLiLoader == null) {
									myAsynOrderChuangLiLoader = new AsynOrderChuangLiLoader(
											handler);
								}
								// The order number, quantity, print count and machine code are
								// passed beside the names in_wo_no, in_qty, in_print_qty and
								// in_mch_no; empty strings fill the remaining positions.
								myAsynOrderChuangLiLoader
										.addCommon3SaveDataAction(murldata,
												m_appcode, "in_wo_no",
												mlastNbr,
												"in_qty",
												in_qty_data.getText()
														.toString().trim(),
												"", "", "in_print_qty",
												in_printnum_data.getText()
														.toString().trim(),
												"in_mch_no", mlastCode2, "",
												"", "", "");
							}
						} else {
							Toast.makeText(SceneData06Activity.this, "打印机未连接",
									Toast.LENGTH_LONG).show();
						}
					}

				}
			}
		}
		hideInputMethodManager(v);
	}

	/**
	 * Hides the keyboard for the order, quantity and print-count fields; carnum_txt2 is not
	 * included.
	 */
	public void hideInputMethodManager(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(in_qty_data.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(in_printnum_data.getWindowToken(), 0);
	}

	public void btnConnectItem(View v) {
		try {
			// Any label other than "连接打印机" counts as connected: the user confirms, then
			// REQUEST_BT_ADDR_CLOSE is broadcast. Otherwise BtConfigActivity opens with request
			// code RESULT_FIRST_USER, and onActivityResult reads its result.
			if (!yong_title_item_button.getText().toString()
					.equals("连接打印机")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("您确定要断开连接吗?");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(
										"REQUEST_BT_ADDR_CLOSE");
								sendBroadcast(intent);
							}
						});

				builder.setNegativeButton("取消", null);
				AlertDialog alert = builder.create();
				alert.show();
			} else {
				Intent intent = new Intent(this, BtConfigActivity.class);
				startActivityForResult(intent, RESULT_FIRST_USER);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// 打印调用的
	private void setDataPrintList(ArrayList<OpenMenu> lstOpenMenu) {
		// pintboolean takes each print result, so after the first failed print the remaining rows
		// are skipped. Only rows with a non-empty es_chr01 are printed.
		boolean pintboolean = true;
		if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
			String strCodeList = "";
			for (int i = 0; i < lstOpenMenu.size(); i++) {
				OpenMenu openMenu = lstOpenMenu.get(i);
				if (!openMenu.getEs_chr01().equals("") && pintboolean) {
					JPL jpl = IndexActivity.myIndexActivity.printer.jpl;
					// A murldata containing "activitytype=code" selects the short 576×233 page
					// with title text, barcode and code. Any other value selects the 576×466 page
					// with a heading and a table.
					if (murldata.indexOf("activitytype=code") > -1) {
						jpl.page.start(0, 0, 576, 233, PAGE_ROTATE.x0);

						// Codes are joined with a leading comma, then trimmed below. Example:
						// es_chr01 values A, empty and B give ",A,B", which becomes "A,B".
						strCodeList += "," + openMenu.getEs_chr01();
						jpl.text.drawOut(238, 0, openMenu.getEs_chr09(), 24,
								false, false, false, false, TEXT_ENLARGE.x1,
								TEXT_ENLARGE.x1, ROTATE.x0);
						jpl.barcode.code128(ALIGN.CENTER, 0, 576, 64, 64,
								BAR_UNIT.x2, BAR_ROTATE.ANGLE_0,
								openMenu.getEs_chr01());
						jpl.text.drawOut(ALIGN.CENTER, 0, 576, 136,
								openMenu.getEs_chr01(), 24, false, false, false,
								false, TEXT_ENLARGE.x1, TEXT_ENLARGE.x1,
								ROTATE.x0);
					} else {

						jpl.page.start(0, 0, 576, 466, PAGE_ROTATE.x0);
						strCodeList += "," + openMenu.getEs_chr01();
						jpl.text.drawOut(338, 0, openMenu.getEs_chr09(), 24,
								false, false, false, false, TEXT_ENLARGE.x1,
								TEXT_ENLARGE.x1, ROTATE.x0);
						jpl.text.drawOut(ALIGN.CENTER, 0, 540, 16, "组装随箱单",
								40, false, false, false, false,
								TEXT_ENLARGE.x1, TEXT_ENLARGE.x1, ROTATE.x0);

						jpl.barcode.code128(ALIGN.CENTER, 0, 576, 64, 64,
								BAR_UNIT.x2, BAR_ROTATE.ANGLE_0,
								openMenu.getEs_chr01());
						jpl.text.drawOut(ALIGN.CENTER, 0, 576, 136,
								openMenu.getEs_chr01(), 24, false, false, false,
								false, TEXT_ENLARGE.x1, TEXT_ENLARGE.x1,
								ROTATE.x0);
						jpl.text.drawOut(ALIGN.CENTER, 0, 576, 160,
								openMenu.getEs_chr02(), 24, false, false, false,
								false, TEXT_ENLARGE.x1, TEXT_ENLARGE.x1,
								ROTATE.x0);
						// Table grid: rows are bounded at y 200, 240, 312, 352 and 392, with side
						// lines at x 8 and 568. The middle divider at x 288 appears only in the
						// first row and the last two, so the description row spans the full width.
						int intTop=200;
						jpl.graphic.line(8, intTop, 568, intTop, 2);
						jpl.graphic.line(8, 240, 568, 240, 2);
						jpl.graphic.line(8, 312, 568, 312, 2);
						jpl.graphic.line(8, 352, 568, 352, 2);
						jpl.graphic.line(8, 392, 568, 392, 2);
						

						jpl.graphic.line(8, intTop, 8, 392, 2);
						jpl.graphic.line(568, intTop, 568, 392, 2);

						jpl.graphic.line(288, intTop, 288, 240, 2);
						jpl.graphic.line(288, 312, 288, 392, 2);

	

						jpl.text.drawOut(12, 208,
								"物料编号：" + openMenu.getEs_chr04(), 24, false,
								false, false, false, TEXT_ENLARGE.x1,
								TEXT_ENLARGE.x1, ROTATE.x0);
						jpl.text.drawOut(292, 208,
								"物料名称：" + openMenu.getEs_chr05(), 24, false,
								false, false, false, TEXT_ENLARGE.x1,
								TEXT_ENLARGE.x1, ROTATE.x0);

						// The description uses a text area so that it can wrap; the first area is
						// 48 high, room for two 24-high lines.
						jpl.textarea.setArea(12, 248, 552, 48);
						jpl.textarea.setSpace(0, 4);
						jpl.textarea.setFont(FONT_ID.ASCII_12x24,
								FONT_ID.GBK_24x24);

						String strVData = "物料描述：" + openMenu.getEs_chr06();
						int intIsDataPrint = 0;
						String strNData = "";

						// 描述文字满26个字符时先打印第一行
						for (int is = 0; is < strVData.length(); is++) {
							strNData += strVData.substring(is, is + 1);
							if (is == 25) {
								jpl.textarea.drawOut(strNData);
								strNData = "";
								intIsDataPrint = 1;
							}
						}
						if (!strNData.equals("")) {
							if (intIsDataPrint == 1) {
								jpl.textarea.setArea(12, 272, 552, 24);
							} else {
								jpl.textarea.setArea(12, 248, 552, 24);
							}
							jpl.textarea.setSpace(0, 4);
							jpl.textarea.setFont(FONT_ID.ASCII_12x24,
									FONT_ID.GBK_24x24);
							jpl.textarea.drawOut(strNData);
						}

						jpl.text.drawOut(12, 320,
								"工单编号：" + openMenu.getEs_chr07(), 24, false,
								false, false, false, TEXT_ENLARGE.x1,
								TEXT_ENLARGE.x1, ROTATE.x0);
						jpl.text.drawOut(292, 320,
								"订单编号 " + openMenu.getEs_chr03(), 24, false,
								false, false, false, TEXT_ENLARGE.x1,
								TEXT_ENLARGE.x1, ROTATE.x0);

						jpl.text.drawOut(12, 360,
								"数量：" + openMenu.getEs_chr08(), 24, false,
								false, false, false, TEXT_ENLARGE.x1,
								TEXT_ENLARGE.x1, ROTATE.x0);
						jpl.text.drawOut(292, 360, "品质状态：", 24, false, false,
								false, false, TEXT_ENLARGE.x1, TEXT_ENLARGE.x1,
								ROTATE.x0);
					}

					// page.print's result decides whether later rows print and whether the batch
					// is saved; feedNextLabelBegin then advances to the start of the next label.
					jpl.page.end();
					pintboolean = jpl.page.print();
					jpl.feedNextLabelBegin();
				}
			}

			// The screen is reset after every non-empty batch, even when a print failed.
			carnum_txt.setText("");
			carnum_txt.requestFocus();
			print_btn.setText("打印");
			show_bottom_data.setVisibility(View.GONE);
			if (!strCodeList.equals("")) {
				strCodeList = strCodeList.substring(1);
			}
			// A new batch resets the retry guard and stores its codes, so a later 2056 resends
			// exactly these codes once.
			issavecount = 0;
			issavecode = strCodeList;

			// Codes are saved only when every attempted print succeeded; otherwise only the
			// print-error toast appears.
			if (pintboolean) {
				if (myAsynOrderChuangLiLoader == null) {
					myAsynOrderChuangLiLoader = new AsynOrderChuangLiLoader(
							handler);
				}

				myAsynOrderChuangLiLoader.addCommon22SaveDataAction(murldata,
						"pro_add_tr_mstr3_c2", m_appcode, "in_wo_no",
						strCodeList);

			} else {
				Toast.makeText(SceneData06Activity.this, "数据打印异常",
						Toast.LENGTH_LONG).show();
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);

			// Only the result of the printer picker started in btnConnectItem, with request code
			// RESULT_FIRST_USER, is handled. Its address is broadcast with REQUEST_BT_ADDR_OPEN,
			// and the title label changes later when UpdateConnentPrintData arrives.
			if (requestCode == RESULT_FIRST_USER && resultCode == RESULT_OK) {
				String btDeviceString = data.getStringExtra("Bluetooth Device Adrress");
				Intent intent = new Intent("REQUEST_BT_ADDR_OPEN");
				intent.putExtra("data", btDeviceString);
				sendBroadcast(intent);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
