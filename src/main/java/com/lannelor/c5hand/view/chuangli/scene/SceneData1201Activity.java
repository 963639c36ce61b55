/*
 * Collects lot number, production date, material, quantity and print count, submits them with the
 * order numbers from the launching intent, and prints the returned rows as labels on the Bluetooth
 * printer held by IndexActivity.myIndexActivity. The title button's text doubles as the connection
 * state: onCreate and the "UpdateConnentPrintData" receiver set it from the shared adapter and
 * printer, and btnPrintItem prints only when it reads "已连打印机". A print runs btnPrintItem, then
 * AsynOrderChuangLiLoader, then handler, then setDataPrintList. The print button's text "打印" acts
 * as an idle flag that each handler branch restores. After a printed batch the activity broadcasts
 * "hidePageNextBtn" and finishes.
 */
package com.lannelor.c5hand.view.chuangli.scene;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderChuangLiLoader;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.view.IndexActivity;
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
import java.util.Calendar;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class SceneData1201Activity extends FinalActivity {
	@ViewInject(id = R.id.in_qty_data)
	EditText in_qty_data;

	@ViewInject(id = R.id.edata_txt1)
	EditText edata_txt1;
	@ViewInject(id = R.id.edata_txt2)
	TextView edata_txt2;
	@ViewInject(id = R.id.edata_txt3)
	EditText edata_txt3;
	@ViewInject(id = R.id.in_printnum_data)
	EditText in_printnum_data;
	

	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	@ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack")
	ImageButton yong_title_back_button;
	@ViewInject(id = R.id.yong_title_item_button, click = "btnConnectItem")
	Button yong_title_item_button;

	@ViewInject(click = "btnPrintItem", id = R.id.print_btn)
	Button print_btn;

	@ViewInject(id = R.id.show_text)
	TextView show_text;

	/**
	 * Created on the first print request and reused afterwards; its results come back through
	 * handler.
	 */
	private AsynOrderChuangLiLoader myAsynOrderChuangLiLoader;

	/**
	 * Shown as-is in show_text; not used anywhere else here.
	 */
	private String mdatadata = "";

	/**
	 * Sent to the loader as the values of "in_pod_nbr" and "in_pod_line".
	 */
	private String mwono1 = "";
	private String mwono2 = "";
	MediaPlayer mp_success = null;
	MediaPlayer mp_fail = null;
	MediaPlayer mp_exceed = null;

	public String m_appcode = "";
	/**
	 * Passed to the loader as its target, and also picks the label layout: containing
	 * "activitytype=code" gives the barcode-only label.
	 */
	private String murldata = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_chuangli_scene_data1201);

		// Runs before the connection check below, which overwrites the "连接打印机" label that initDate
		// sets.
		initDate();

		// The date field is a TextView, so it is filled only through this picker dialog.
		View.OnClickListener dateBtnListener1 = new BtnOnClickListener(
				DATE_S_DIALOG);
		edata_txt2.setOnClickListener(dateBtnListener1);

		// Registered once per instance; onDestroy unregisters the same receiver object.
		registeredBroadcast();

		try {
			// If myIndexActivity or its adapter is null, the resulting exception is caught and the
			// label stays as initDate left it.
			if (IndexActivity.myIndexActivity.btAdapter.isDiscovering())
				IndexActivity.myIndexActivity.btAdapter.cancelDiscovery();

			// The label becomes "已连打印机" only if Bluetooth is on, without waiting for it, and
			// the printer is open; any exception leaves it at "连接打印机".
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

	private void initDate() {
		yong_title_text_tv.setText("");

		yong_title_back_button.setVisibility(View.VISIBLE);

		yong_title_item_button.setText("连接打印机");
		yong_title_item_button.setVisibility(View.VISIBLE);

		Intent intent = getIntent();
		// With no extras every field keeps its "" default. A missing key makes Bundle.getString
		// return null.
		if (intent != null && intent.getExtras() != null) {
			m_appcode = intent.getExtras().getString("appcode");

			murldata = intent.getExtras().getString("urldata");
			mdatadata = intent.getExtras().getString("datadata");
			show_text.setText(mdatadata);
			mwono1 = intent.getExtras().getString("mwono1");
			mwono2 = intent.getExtras().getString("mwono2");

			yong_title_text_tv
					.setText(intent.getExtras().getString("apptitle"));

			intent.getExtras().clear();// 清除数据
		}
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
		// Pairs with registeredBroadcast in onCreate; unregistering a receiver that was never
		// registered would throw.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	public void registeredBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("UpdateConnentPrintData");
		filter.setPriority(1);
		// From API 33 a flag is required; RECEIVER_NOT_EXPORTED limits delivery to broadcasts from
		// this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	public void btnTitleBack(View v) {
		finish();
	}

	public void btnPrintItem(View v) {
		// Fields are checked in screen order, and only the first empty one is reported. The values
		// are trimmed, so whitespace-only input counts as empty.
		if (edata_txt1.getText().toString().trim().equals("")) {
			Toast.makeText(this, "批号不能为空", Toast.LENGTH_LONG).show();
		} else if (edata_txt2.getText().toString().trim().equals("")) {
			Toast.makeText(this, "生产日期不能为空", Toast.LENGTH_LONG).show();
		} else if (edata_txt3.getText().toString().trim().equals("")) {
			Toast.makeText(this, "物料材质不能为空", Toast.LENGTH_LONG).show();
		} else if (in_qty_data.getText().toString().trim().equals("")) {
			Toast.makeText(this, "数量不能为空", Toast.LENGTH_LONG).show();
		} else if (in_printnum_data.getText().toString().trim().equals("")) {
			Toast.makeText(this, "打印张数不能为空", Toast.LENGTH_LONG).show();
		} else {
			// Connection state is read from the title button's label, not from the printer object.
			if (!yong_title_item_button.getText().toString().equals("已连打印机")) {
				Toast.makeText(this, "打印机未连接", Toast.LENGTH_LONG).show();
			} else {
				// Any text other than "打印" means a request is in flight, so repeated taps send
				// nothing until handler resets the text.
				if (print_btn.getText().toString().trim().equals("打印")) {
					print_btn.setText("打印中.");
					if (myAsynOrderChuangLiLoader == null)
						myAsynOrderChuangLiLoader = new AsynOrderChuangLiLoader(
								handler);
					// Arguments after the URL and app code are request parameter name/value pairs,
					// each value trimmed.
					myAsynOrderChuangLiLoader.addCommon3SaveDataAction(
							murldata, m_appcode, "in_pod_nbr", mwono1,
							"in_pod_line", mwono2, "in_qty", in_qty_data
									.getText().toString().trim(), "in_lot_no",
							edata_txt1.getText().toString().trim(), "in_date",
							edata_txt2.getText().toString().trim(), "in_pt_cz",
							edata_txt3.getText().toString().trim(),
							"in_print_qty", in_printnum_data.getText()
									.toString().trim());

				}
			}
		}

		// Runs on every path, including failed validation.
		hideInputMethodManager(v);
	}

	// 隐藏键盘
	public void hideInputMethodManager(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// Every input shares this activity's window, so each call targets the same token;
		// repeating it for each field is harmless.
		imm.hideSoftInputFromWindow(edata_txt1.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(edata_txt2.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(edata_txt3.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(in_qty_data.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(in_printnum_data.getWindowToken(), 0);

	}

	public void btnConnectItem(View v) {
		try {
			// Any label other than "连接打印机" is treated as connected, so the tap offers to
			// disconnect instead.
			if (!yong_title_item_button.getText().toString()
					.equals("连接打印机")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("您确定要断开连接吗?");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent("REQUEST_BT_ADDR_CLOSE");
						sendBroadcast(intent);
					}
				});
				builder.setNegativeButton("取消", null);
				AlertDialog alert = builder.create();
				alert.show();

			} else {
				// Request code 1 is matched in onActivityResult, which forwards the chosen
				// address.
				Intent serverIntent = new Intent(this, BtConfigActivity.class);
				startActivityForResult(serverIntent, 1);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Prints one label per row that has both es_chr01 and es_chr07. When a print fails, later rows
	 * are skipped. Whenever the list is non-empty, it then resets the button, warns on failure,
	 * broadcasts "hidePageNextBtn" and finishes the activity. A null or empty list does nothing at
	 * all.
	 */
	private void setDataPrintList(ArrayList<OpenMenu> lstOpenMenu) {
		boolean pintboolean = true;
		if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
			for (int i = 0; i < lstOpenMenu.size(); i++) {
				OpenMenu openMenu = lstOpenMenu.get(i);
				// es_chr07 is encoded in the barcode and printed as the lot number. Rows lacking
				// it or es_chr01 are skipped without any message.
				if (!openMenu.getEs_chr01().equals("")
						&& !openMenu.getEs_chr07().equals("") && pintboolean) {
					JPL jpl = IndexActivity.myIndexActivity.printer.jpl;
					// The page is 576 dots wide and 296 + 5 * 34 = 466 dots tall.
					jpl.page.start(0, 0, 576, 296 + 5 * 34, PAGE_ROTATE.x0);

					if (murldata.indexOf("activitytype=code") <= -1) {
						jpl.text.drawOut(328, 0, "生产日期："
								+ openMenu.getEs_chr02(), 24, false, false,
								false, false, TEXT_ENLARGE.x1, TEXT_ENLARGE.x1,
								ROTATE.x0);
						jpl.text.drawOut(328, 28, openMenu.getEs_chr07(), 24,
								false, false, false, false, TEXT_ENLARGE.x1,
								TEXT_ENLARGE.x1, ROTATE.x0);
						jpl.text.drawOut(ALIGN.CENTER, 0, 500, 16, "原料标签",
								40, false, false, false, false,
								TEXT_ENLARGE.x1, TEXT_ENLARGE.x1, ROTATE.x0);
						jpl.barcode.code128(ALIGN.CENTER, 0, 576, 64, 56,
								BAR_UNIT.x2, BAR_ROTATE.ANGLE_0,
								openMenu.getEs_chr07());

						// Grid rows with iy = 128: 128–168, 168–208, 208–288 (double height for
						// the description), 288–328, 328–368, 368–408. The x = 288 divider splits
						// only the first row and the 288–368 rows into two columns.
						int iy = 128;
						jpl.graphic.line(8, iy + 0, 568, iy + 0, 2);
						jpl.graphic.line(8, iy + 40, 568, iy + 40, 2);
						jpl.graphic.line(8, iy + 80, 568, iy + 80, 2);
						jpl.graphic.line(8, iy + 160, 568, iy + 160, 2);
						jpl.graphic.line(8, iy + 200, 568, iy + 200, 2);
						jpl.graphic.line(8, iy + 240, 568, iy + 240, 2);
						jpl.graphic.line(8, iy + 280, 568, iy + 280, 2);
						jpl.graphic.line(8, iy + 0, 8, iy + 280, 2);
						jpl.graphic.line(568, iy + 0, 568, iy + 280, 2);
						jpl.graphic.line(288, iy + 0, 288, iy + 40, 2);
						jpl.graphic.line(288, iy + 160, 288, iy + 240, 2);

						// Each text y is its grid row top plus 8, for example 128 + 8 = 136, with
						// left columns at x 12 and right columns at x 292.
						jpl.text.drawOut(12, 136, "P/O：" + openMenu.getEs_chr01(),
								24, false, false, false, false,
								TEXT_ENLARGE.x1, TEXT_ENLARGE.x1, ROTATE.x0);
						jpl.text.drawOut(292, 136, "物料编号："
								+ openMenu.getEs_chr03(), 24, false, false,
								false, false, TEXT_ENLARGE.x1, TEXT_ENLARGE.x1,
								ROTATE.x0);
						jpl.text.drawOut(12, 176, "物料名称："
								+ openMenu.getEs_chr04(), 24, false, false,
								false, false, TEXT_ENLARGE.x1, TEXT_ENLARGE.x1,
								ROTATE.x0);

						// The text area covers the first description line at y 216 (iy + 88), 552
						// dots wide and one 24-dot line high.
						jpl.textarea.setArea(12, iy + 88, 552,
								24);
						jpl.textarea.setSpace(0, 4);
						jpl.textarea.setFont(FONT_ID.ASCII_12x24,
								FONT_ID.GBK_24x24);

						// Wraps "物料描述：" plus es_chr05 by character count. When index 25 is
						// reached, the first 26 characters are drawn at y 216; everything after
						// them goes to the second line. Example: a 30-character description makes
						// a 35-character string, so 26 characters land on line one and 9 on line
						// two at y 240. isL equals 25 only once, so a second line never wraps
						// again.
						int isL = 0;
						int nlgo = 25;
						int isDataPrint = 0;
						String strVData = "物料描述：" + openMenu.getEs_chr05();
						String strNData = "";
						// the first 26 characters go on the first line, the rest on the second
						for (int is = 0; is < strVData.length(); is++) {
							strNData += strVData.substring(is, is + 1);
							isL = is;

							if (isL == nlgo) {
								jpl.textarea.drawOut(strNData);
								strNData = "";
								isDataPrint = 1;
							}
						}
						// If the string was 26 characters or shorter, no first line was drawn, so
						// the remainder goes at y 216 instead of 240.
						if (!strNData.equals("")) {
							if (isDataPrint==1)
								jpl.textarea.setArea(12, iy + 112, 552, 24);
							else
								jpl.textarea.setArea(12, iy + 88, 552,
										24);
							jpl.textarea.setSpace(0, 4);
							jpl.textarea.setFont(FONT_ID.ASCII_12x24,
									FONT_ID.GBK_24x24);
							jpl.textarea.drawOut(strNData);

						}
						jpl.text.drawOut(12, 296, "批号："
								+ openMenu.getEs_chr07(), 24, false, false,
								false, false, TEXT_ENLARGE.x1, TEXT_ENLARGE.x1,
								ROTATE.x0);
						jpl.text.drawOut(292, 296, "数量 "
								+ openMenu.getEs_chr08(), 24, false, false,
								false, false, TEXT_ENLARGE.x1, TEXT_ENLARGE.x1,
								ROTATE.x0);

						jpl.text.drawOut(12, 336, "物料材质："
								+ openMenu.getEs_chr06(), 24, false, false,
								false, false, TEXT_ENLARGE.x1, TEXT_ENLARGE.x1,
								ROTATE.x0);
						jpl.text.drawOut(292, 336, "品质状态：合格", 24, false,
								false, false, false, TEXT_ENLARGE.x1,
								TEXT_ENLARGE.x1, ROTATE.x0);
						jpl.text.drawOut(12, 376, "供应商："
								+ openMenu.getEs_chr09(), 24, false, false,
								false, false, TEXT_ENLARGE.x1, TEXT_ENLARGE.x1,
								ROTATE.x0);
					} else {
						// Barcode-only layout: the code128 of es_chr07 with the same text centred
						// underneath at y 136.
						jpl.barcode.code128(ALIGN.CENTER, 0, 576, 64, 64,
								BAR_UNIT.x2, BAR_ROTATE.ANGLE_0,
								openMenu.getEs_chr07());
						jpl.text.drawOut(ALIGN.CENTER, 0, 576, 136,
								openMenu.getEs_chr07(), 24, false, false,
								false, false, TEXT_ENLARGE.x1, TEXT_ENLARGE.x1,
								ROTATE.x0);
					}

					jpl.page.end();

					// A false result stops every later row in this batch, because the loop
					// condition checks pintboolean.
					pintboolean = jpl.page.print();
					// Advances the media to the start of the next label after each printed page.
					jpl.feedNextLabelBegin();
				}
			}

			// The button is reset here, because handler leaves it as "打印中." when it passes a list
			// through.
			print_btn.setText("打印");
			if (!pintboolean) {
				Toast.makeText(this, "数据打印异常", Toast.LENGTH_LONG).show();
			}
			// The activity finishes after every non-empty list, even when printing failed.
			Intent intenthide = new Intent("hidePageNextBtn");
			sendBroadcast(intenthide);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);
			// With RESULT_OK and null data, getStringExtra throws; the catch below absorbs it.
			if (requestCode == 1 && resultCode == RESULT_OK) {
				String address = data.getStringExtra("Bluetooth Device Adrress");
				Intent intent = new Intent("REQUEST_BT_ADDR_OPEN");
				intent.putExtra("data", address);
				sendBroadcast(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Refreshes the title label with the same rules onCreate uses, whenever
	 * "UpdateConnentPrintData" arrives.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("UpdateConnentPrintData")) {
				try {
					if (IndexActivity.myIndexActivity.btAdapter.isDiscovering())
						IndexActivity.myIndexActivity.btAdapter
								.cancelDiscovery();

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
	 * Receives loader results on the main thread. Every branch except a successful list restores
	 * the print button to "打印" so a new request can be sent.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3148:
				try {
					ArrayList<OpenMenu> openmenulist = (ArrayList<OpenMenu>) msg.obj;
					if (openmenulist != null && openmenulist.size() > 0) {
						// A first element whose col is "msg" (case-insensitive) carries a message
						// in its value rather than label data. The setDataPrintList(null) call has
						// no effect.
						if (openmenulist.get(0).getCol().toLowerCase()
								.equals("msg")) {
							setDataPrintList(null);
							print_btn.setText("打印");
							Toast.makeText(SceneData1201Activity.this,
									openmenulist.get(0).getValue(),
									Toast.LENGTH_LONG).show();
						} else {
							setDataPrintList(openmenulist);
						}
					} else {
						print_btn.setText("打印");
					}
				} catch (Exception e) {
					e.printStackTrace();
					print_btn.setText("打印");
					Toast.makeText(SceneData1201Activity.this, "数据打印异常",
							Toast.LENGTH_LONG).show();
				}

				break;
			// Codes 4148, 4149 and 4150 are handled identically: reset the button and show msg.obj
			// as text.
			case 4148:
				setDataPrintList(null);
				print_btn.setText("打印");
				Toast.makeText(SceneData1201Activity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			case 4149:
				setDataPrintList(null);
				print_btn.setText("打印");
				Toast.makeText(SceneData1201Activity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			case 4150:
				setDataPrintList(null);
				print_btn.setText("打印");
				Toast.makeText(SceneData1201Activity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		};
	};

	private class BtnOnClickListener implements View.OnClickListener {

		private int dialogId = 0;

		public BtnOnClickListener(int dialogId) {
			this.dialogId = dialogId;
		}

		@Override
		public void onClick(View view) {
			showDialog(dialogId);
		}

	}

	/**
	 * Passed to showDialog by the date field's listener. Managed dialogs are created once by
	 * onCreateDialog and reused on later shows.
	 */
	private final int DATE_S_DIALOG = 1;

	@Override
	protected Dialog onCreateDialog(int id) {
		// The picker opens on today's date when first created; later shows reuse that same dialog.
		Calendar calendar = Calendar.getInstance();

		Dialog dialog = null;
		switch (id) {

		case DATE_S_DIALOG:
			DatePickerDialog.OnDateSetListener dateListener1 = new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker datePicker, int year,
						int month, int dayOfMonth) {
					// DatePicker months are 0-based, so month < 9 means display months 1–9, which
					// need a leading zero. For example, month 2 and day 5 give year + "-03-05".
					if (month < 9) {
						if (dayOfMonth <= 9)
							mtime_text_s = year + "-0" + (month + 1) + "-0"
									+ dayOfMonth;
						else
							mtime_text_s = year + "-0" + (month + 1) + "-"
									+ dayOfMonth;
					} else {
						if (dayOfMonth <= 9)
							mtime_text_s = year + "-" + (month + 1) + "-0"
									+ dayOfMonth;
						else
							mtime_text_s = year + "-" + (month + 1) + "-"
									+ dayOfMonth;
					}
					edata_txt2.setText(mtime_text_s);
				}
			};
			dialog = new DatePickerDialog(this, dateListener1,
					calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			break;
		default:
			break;
		}
		return dialog;
	}

	/**
	 * Holds the last picked date as year-MM-dd text, which is also copied into edata_txt2.
	 */
	private String mtime_text_s = "";

}
