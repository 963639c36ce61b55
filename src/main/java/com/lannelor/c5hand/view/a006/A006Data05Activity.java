/*
 * Scans or takes a typed code, looks it up, shows the returned record and can print it as a label
 * on a Bluetooth printer held by IndexActivity.myIndexActivity. A submitted code is posted as
 * message 2045 to the main-thread handler, which passes it to AsynOrderA006Loader along with that
 * same handler. The handler's other cases then consume what arrives: 3048 carries a list of
 * OpenMenu, and 4048, 4049 and 4050 carry failure text. lstOpenMenu holds the last good result,
 * and the print button is shown only while it does. The title button's text doubles as the
 * printer-connected flag; it is set in onCreate and updated by the broadcast receiver, which is
 * registered in onCreate and unregistered in onDestroy.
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
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderA006Loader;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.util.StringUtils;
import com.lannelor.c5hand.view.IndexActivity;
import com.lannelor.c5hand.view.YongApplication;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;
import com.lannelor.c5hand.view.photo.BigPhotoActivity;
import com.jq.printer.Printer_define;
import com.jq.printer.jpl.Barcode;
import com.jq.printer.jpl.Image;
import com.jq.printer.jpl.JPL;
import com.jq.printer.jpl.Page;
import com.jq.printer.jpl.Text;
import com.jq.ui.BtConfigActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class A006Data05Activity extends FinalActivity {

	@ViewInject(id = R.id.show_text)
	TextView show_text; // 展示数据
	/**
	 * Its text is compared to the literal strings "连接打印机" and "已连打印机" in btnConnectItem and
	 * btnSavePrintItem, so changing these labels changes printer behaviour.
	 */
	@ViewInject(click = "btnConnectItem", id = R.id.yong_title_item_button)
	Button yong_title_item_button; // 蓝牙按钮设置
	@ViewInject(click = "btnCodeItem", id = R.id.manual_btn)
	Button manual_btn; // 手动录入按钮
	@ViewInject(click = "btnQrItem", id = R.id.qrcode_btn)
	Button qrcode_btn; // 调用扫描按钮
	@ViewInject(click = "btnSavePrintItem", id = R.id.saveprint_btn)
	Button saveprint_btn; // 存储打印按钮
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	@ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
	ImageButton yong_title_back_button;

	/**
	 * Not injected; it is looked up in initDate, which must run before the receiver or handler
	 * touch it.
	 */
	EditText carnum_txt; // 扫描码输入

	/**
	 * Null after any failure; when non-empty it is the shown record, and it enables printing and
	 * the confirm-on-back dialog.
	 */
	public ArrayList<OpenMenu> lstOpenMenu = null;
	private AsynOrderA006Loader myAsynOrderA006Loader;
	/**
	 * Last submitted code; every failure path and an error result reset it to "".
	 */
	private String mlastCode = "";
	/**
	 * Each player is created lazily on first use in the handler and released in onDestroy;
	 * mp_exceed is only released here.
	 */
	MediaPlayer mp_success = null; // 声音
	MediaPlayer mp_fail = null; // 声音
	MediaPlayer mp_exceed = null; // 声音

	@ViewInject(click = "btnBigPhoto", id = R.id.in_ptpartold_img)
	ImageView in_ptpartold_img;

	// 界面传递区
	public String m_appcode = "";
	/**
	 * Taken from the "urldata" extra and passed as the first argument of every lookup.
	 */
	private String murldata = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 设置当前画面屏幕不可锁屏,一直在前端
		setContentView(R.layout.activity_order_a006_03scan);
		// Runs first so the default button label is set and carnum_txt exists before the receiver
		// is registered and before the printer check below changes the label.
		initDate();
		registeredBroadcast();
		// The label becomes "已连打印机" only when the adapter is enabled and the printer is open; any
		// exception, such as a null IndexActivity.myIndexActivity, leaves the default "连接打印机".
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
		} catch (Exception ex1) {
			ex1.printStackTrace();
		}
	}

	private void initDate() {
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		yong_title_item_button.setText("连接打印机");
		yong_title_item_button.setVisibility(View.VISIBLE);

		// Both stay hidden until a successful 3048 result shows them.
		saveprint_btn.setVisibility(View.GONE);
		in_ptpartold_img.setVisibility(View.GONE);

		// 传递值
		Intent intent = getIntent();
		// Missing extras leave m_appcode and murldata as "", which are still passed to the loader.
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
				boolean handled = false;

				try {
					if (event != null) {
						// 66为回车
						if (event.getKeyCode() == 66) {
							if (!A006Data05Activity.this.carnum_txt.getText().toString().trim().equals("")) {

								// Any non-blank code is submitted, except "1001", which is
								// submitted only while the title button is not visible; in both
								// cases the field is cleared and the key is consumed.
								if (!A006Data05Activity.this.carnum_txt.getText().toString().trim().equals("1001")
										|| A006Data05Activity.this.yong_title_item_button.getVisibility() != View.VISIBLE) {
									A006Data05Activity.this.mlastCode = A006Data05Activity.this.carnum_txt.getText().toString().trim();
									// The thread only posts message 2045, so the lookup itself
									// starts on the main thread; it reads mlastCode when it runs,
									// not when it was created.
									Thread lacalTread = new Thread() {
										public void run() {
											Message msg = new Message();
											msg.what = 2045;
											msg.obj = A006Data05Activity.this.mlastCode;
											A006Data05Activity.this.handler.sendMessage(msg);
										}
									};
									lacalTread.start();
								}

								A006Data05Activity.this.carnum_txt.setText("");
								A006Data05Activity.this.carnum_txt.requestFocus();
								handled = true;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Blank input or any other key returns false, so the system's default handling of
				// the key still happens.
				return handled;
			}
		});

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
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		mp_exceed = Common.releasePlayer(mp_exceed);
		super.onDestroy();
	}

	public void registeredBroadcast() {
		IntentFilter filter = new IntentFilter();
		// Priority matters only for ordered broadcasts; from API 33 the receiver is not exported,
		// so only broadcasts from this app reach it.
		filter.addAction("GetQrCodeData"); // 二维码扫描信息广播
		filter.addAction("UpdateConnentPrintData"); //连接打印机状态广播
		filter.setPriority(1);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	public void btnTitleBack(View v) {
		// A held result makes the back button ask for confirmation; with none, it closes at once.
		if (this.lstOpenMenu != null && this.lstOpenMenu.size() > 0) // 有扫描记录，返回前提示
		{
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

	// 广播接收者
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A scanned code is written into the field and submitted through btnCodeItem; passing
			// null is fine because hideInputMethodManager ignores its argument.
			if (intent.getAction().equals("GetQrCodeData")) {
				// 调用二维码返回值方式
				String strData = intent.getStringExtra("data");
				carnum_txt.setText(strData);
				btnCodeItem(null);

			} else if (intent.getAction().equals("UpdateConnentPrintData")) {
				try {
					// Same label rule as onCreate, but with null checks on the adapter and
					// printer, so a missing printer yields "连接打印机" instead of an exception.
					if (IndexActivity.myIndexActivity.btAdapter != null && IndexActivity.myIndexActivity.btAdapter.isDiscovering()) {
						IndexActivity.myIndexActivity.btAdapter.cancelDiscovery();
					}
					if (IndexActivity.myIndexActivity.printer != null
							&& IndexActivity.myIndexActivity.btAdapter.isEnabled()) {
						if (!IndexActivity.myIndexActivity.printer.isOpen) {
							yong_title_item_button.setText("连接打印机");
						} else {
							yong_title_item_button.setText("已连打印机");
						}
					} else {
						yong_title_item_button.setText("连接打印机");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	// 调用二维码扫描
	public void btnQrItem(View v) {
		// The receiver above handles the GetQrCodeData broadcast that carries a scanned code back
		// into this screen.
		Intent intent = new Intent(this, CaptureActivity.class);
		intent.putExtra("category", "back");
		startActivity(intent);
	}

	/**
	 * Trims the field, for example "  A12 " becomes "A12", and copies it into a final local so the
	 * thread posts that exact value; unlike the Enter key path, "1001" is not filtered here.
	 */
	public void btnCodeItem(View v) {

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
			// 提示
			carnum_txt.setText("");
			carnum_txt.requestFocus();

			Toast.makeText(this, "不能为空", Toast.LENGTH_LONG).show();
		}

		this.hideInputMethodManager(v);
	}

	public void btnConnectItem(View v) {

		try {
			// Any label other than "连接打印机" counts as connected, so the user is offered a
			// disconnect; otherwise the device picker opens with request code 1, matched in
			// onActivityResult.
			if (!this.yong_title_item_button.getText().toString().equals("连接打印机")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("您确定要断开连接吗?");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent("REQUEST_BT_ADDR_CLOSE"); // 断开蓝牙
						A006Data05Activity.this.sendBroadcast(intent);
					}
				});
				builder.setNegativeButton("取消", null);
				AlertDialog alert = builder.create();
				alert.show();
			} else {
				// 连接蓝牙
				Intent intent = new Intent(this, BtConfigActivity.class);
				startActivityForResult(intent, 1);
			}
		} catch (Exception ex1) {
			ex1.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		try {
			super.onActivityResult(requestCode, resultCode, data);
			// Only request 1 with RESULT_OK is acted on; the address extra key is read exactly as
			// spelled and forwarded in "data" of REQUEST_BT_ADDR_OPEN. The label is not changed
			// here.
			if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
				// Get the device MAC address
				String btDeviceString = data.getStringExtra("Bluetooth Device Adrress");

				Intent intent = new Intent("REQUEST_BT_ADDR_OPEN");
				intent.putExtra("data", btDeviceString);
				this.sendBroadcast(intent);
			}
		} catch (Exception ex1) {
			ex1.printStackTrace();
		}
	}

	/**
	 * Printing is allowed only when the label reads "已连打印机"; a null lstOpenMenu prints nothing.
	 */
	public void btnSavePrintItem(View v) {
		// 直接打印
		if (this.yong_title_item_button.getText().toString().equals("已连打印机")) {
			setDataPrintList(this.lstOpenMenu);
		} else {
			Toast.makeText(this, "打印机未连接", Toast.LENGTH_LONG).show();
		}

		this.hideInputMethodManager(null);
	}

	/**
	 * Created while the activity is constructed on the main thread, so the no-argument Handler
	 * delivers every message on the UI thread, where views may be touched.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The loader is built once and reused for later scans; each call passes the url data,
			// the procedure name "pro_get_scan_01", the app code, the scanned code and "".
			case 2045:
				try {
					if (A006Data05Activity.this.myAsynOrderA006Loader == null) {
						A006Data05Activity.this.myAsynOrderA006Loader = new AsynOrderA006Loader(handler);
					}
					myAsynOrderA006Loader.getLotinfoListMethod(A006Data05Activity.this.murldata, "pro_get_scan_01", A006Data05Activity.this.m_appcode,
							msg.obj.toString(), "");

					// 内容清空
					carnum_txt.setText("");
					carnum_txt.requestFocus();

				} catch (Exception exx1) {
					exx1.printStackTrace();
				}
				break;
			case 3048: // 显示数据

				try {
					// Unchecked cast of the posted list; an empty list makes get(0) throw, which
					// the catch swallows, leaving the screen unchanged and lstOpenMenu set to that
					// empty list.
					A006Data05Activity.this.lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
					// 分析数据

					String strShowTvalue = "";
					// 非空即为错误提示信息
					String strShowMeg = A006Data05Activity.this.lstOpenMenu.get(0).getValue();

					// A non-empty value in element 0 means an error. The message is shown, the
					// print button is hidden, mlastCode is reset and the held result is cleared.
					if (!strShowMeg.equals("")) {
						strShowTvalue = strShowMeg;
						A006Data05Activity.this.mlastCode = "";
						A006Data05Activity.this.saveprint_btn.setVisibility(View.GONE);
						A006Data05Activity.this.lstOpenMenu = null;
						A006Data05Activity.this.in_ptpartold_img.setVisibility(View.GONE);

					} else {
						// Only element 0 is shown, as ten "label：value" lines.
						strShowTvalue += "条形码：" + A006Data05Activity.this.lstOpenMenu.get(0).getEs_chr10() + "\n";
						strShowTvalue += "物料编号：" + A006Data05Activity.this.lstOpenMenu.get(0).getEs_chr18() + "\n";
						strShowTvalue += "型号编号：" + A006Data05Activity.this.lstOpenMenu.get(0).getEs_chr08() + "\n";
						strShowTvalue += "型号名称：" + A006Data05Activity.this.lstOpenMenu.get(0).getEs_chr09() + "\n";
						strShowTvalue += "表面编号：" + A006Data05Activity.this.lstOpenMenu.get(0).getEs_chr12() + "\n";
						strShowTvalue += "表面名称：" + A006Data05Activity.this.lstOpenMenu.get(0).getEs_chr03() + "\n";
						strShowTvalue += "库位：" + A006Data05Activity.this.lstOpenMenu.get(0).getEs_chr05() + "\n";
						strShowTvalue += "支数：" + A006Data05Activity.this.lstOpenMenu.get(0).getEs_chr06() + "\n";
						strShowTvalue += "长度：" + A006Data05Activity.this.lstOpenMenu.get(0).getEs_chr07() + "\n";
						strShowTvalue += "重量：" + A006Data05Activity.this.lstOpenMenu.get(0).getEs_chr04() + "\n";

						// 设置图片为空
						if (A006Data05Activity.this.lstOpenMenu.get(0).getEs_chr11().equals("")) {
							A006Data05Activity.this.in_ptpartold_img.setVisibility(View.GONE);
						} else {
							A006Data05Activity.this.in_ptpartold_img.setVisibility(View.VISIBLE);
							ImageLoader.getInstance().displayImage(A006Data05Activity.this.lstOpenMenu.get(0).getEs_chr11(),
									A006Data05Activity.this.in_ptpartold_img, YongApplication.anim);
						}

						A006Data05Activity.this.saveprint_btn.setVisibility(View.VISIBLE);
					}

					show_text.setText(strShowTvalue); // 显示内容
					// 内容清空
					carnum_txt.setText("");
					carnum_txt.requestFocus();

					// 提示内容
					if (strShowMeg.equals("")) {
						// 成功
						if (A006Data05Activity.this.mp_success == null)
							A006Data05Activity.this.mp_success = MediaPlayer.create(A006Data05Activity.this, R.raw.success);
						A006Data05Activity.this.mp_success.start();
					} else {
						// 失败
						if (A006Data05Activity.this.mp_fail == null)
							A006Data05Activity.this.mp_fail = MediaPlayer.create(A006Data05Activity.this, R.raw.fail);
						A006Data05Activity.this.mp_fail.start();
					}

					if (strShowMeg.equals(""))
						Toast.makeText(A006Data05Activity.this, "扫描成功", Toast.LENGTH_LONG).show();

				} catch (Exception exx1) {
					exx1.printStackTrace();
				}
				break;
			// Failure with sound: clears the held result and the print button, then toasts the
			// text carried in msg.obj.
			case 4048: // 失败数据
				if (A006Data05Activity.this.mp_fail == null)
					A006Data05Activity.this.mp_fail = MediaPlayer.create(A006Data05Activity.this, R.raw.fail);
				A006Data05Activity.this.mp_fail.start();

				A006Data05Activity.this.saveprint_btn.setVisibility(View.GONE);
				A006Data05Activity.this.lstOpenMenu = null;
				A006Data05Activity.this.mlastCode = "";

				// 内容清空
				carnum_txt.setText("");
				carnum_txt.requestFocus();

				Toast.makeText(A006Data05Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();

				break;
			// Same as 4048 but with no sound.
			case 4049:
				A006Data05Activity.this.saveprint_btn.setVisibility(View.GONE);
				A006Data05Activity.this.lstOpenMenu = null;
				A006Data05Activity.this.mlastCode = "";

				// 内容清空
				carnum_txt.setText("");
				carnum_txt.requestFocus();

				Toast.makeText(A006Data05Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			// Same handling as 4048.
			case 4050:
				if (A006Data05Activity.this.mp_fail == null)
					A006Data05Activity.this.mp_fail = MediaPlayer.create(A006Data05Activity.this, R.raw.fail);
				A006Data05Activity.this.mp_fail.start();

				A006Data05Activity.this.saveprint_btn.setVisibility(View.GONE);
				A006Data05Activity.this.lstOpenMenu = null;
				A006Data05Activity.this.mlastCode = "";

				// 内容清空
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(A006Data05Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			default:
				break;

			}

		}
	};

	/**
	 * The argument is unused; the keyboard is hidden by way of carnum_txt's window token, so null
	 * is an accepted argument.
	 */
	public void hideInputMethodManager(View v) {
		InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
		manager.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
	}

	/**
	 * Prints one label per element whose getEs_chr08 is non-empty; pintboolean takes the result of
	 * each print, so after the first failed print the remaining elements are skipped.
	 */
	private void setDataPrintList(ArrayList<OpenMenu> lstOpenMenu) {

		boolean pintboolean = true;
		if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
			for (int i = 0; i < lstOpenMenu.size(); i++) {
				OpenMenu openMenu = lstOpenMenu.get(i);
				if (!openMenu.getEs_chr08().equals("")) {
					if (pintboolean) {

						JPL jpl = IndexActivity.myIndexActivity.printer.jpl;

						// Page is 576 by 466 dots from the origin; the text rows below step down
						// by 48 dots, from 88 to 328.
						jpl.page.start(0, 0, 576, 466, Page.PAGE_ROTATE.x0);

						// 标题
						jpl.text.drawOut(Printer_define.ALIGN.CENTER, 8, 576, 32, openMenu.getEs_chr14(), 40, // 汉字大小
								false, // 反显
								false, // 下划线
								false, // 加粗
								false, // 选择字体，仅针对数字和字母，false，标准字体，true，特殊字体
								Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
						// 型号编号
						jpl.text.drawOut(12, 88, "编号:" + openMenu.getEs_chr08(), 32, // 汉字大小
								false, // 反显
								false, // 下划线
								false, // 加粗
								false, // 选择字体，仅针对数字和字母，false，标准字体，true，特殊字体
								Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);

						// 型号名称
						jpl.text.drawOut(12, 136, "名称:" + openMenu.getEs_chr09(), 32, // 汉字大小
								false, // 反显
								false, // 下划线
								false, // 加粗
								false, // 选择字体，仅针对数字和字母，false，标准字体，true，特殊字体
								Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
						// 颜色
						jpl.text.drawOut(12, 184, "颜色:" + openMenu.getEs_chr03(), 32, // 汉字大小
								false, // 反显
								false, // 下划线
								false, // 加粗
								false, // 选择字体，仅针对数字和字母，false，标准字体，true，特殊字体
								Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
						// 长度
						jpl.text.drawOut(12, 232, "长度:" + openMenu.getEs_chr07(), 32, // 汉字大小
								false, // 反显
								false, // 下划线
								false, // 加粗
								false, // 选择字体，仅针对数字和字母，false，标准字体，true，特殊字体
								Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
						// 数量
						jpl.text.drawOut(12, 280, "支数:" + openMenu.getEs_chr06(), 32, // 汉字大小
								false, // 反显
								false, // 下划线
								false, // 加粗
								false, // 选择字体，仅针对数字和字母，false，标准字体，true，特殊字体
								Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
						// 库位
						jpl.text.drawOut(12, 328, "库位:" + openMenu.getEs_chr05(), 32, // 汉字大小
								false, // 反显
								false, // 下划线
								false, // 加粗
								false, // 选择字体，仅针对数字和字母，false，标准字体，true，特殊字体
								Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);

						// 条形码
						jpl.barcode.code128(Printer_define.ALIGN.RIGHT, 300, 550, 288, 72, Barcode.BAR_UNIT.x2, Barcode.BAR_ROTATE.ANGLE_0, openMenu.getEs_chr10());
						// 条形码文字
						jpl.text.drawOut(Printer_define.ALIGN.CENTER, 350, 550, 368,
								openMenu.getEs_chr10(), 32, // 汉字大小
								false, // 反显
								false, // 下划线
								false, // 加粗
								false, // 选择字体，仅针对数字和字母，false，标准字体，true，特殊字体
								Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);

						// 判断有无新图，画图片
						if (!lstOpenMenu.get(0).getEs_chr11().equals("")) {
							try {
								Bitmap image = ((BitmapDrawable) in_ptpartold_img.getDrawable()).getBitmap();
								if (image != null) {
									jpl.image.drawOut(300, 122,
											image, Image.IMAGE_ROTATE.x0);
								}
							} catch (Exception ex9) {
								ex9.printStackTrace();
							}
						}

						// 二维码
						if (openMenu.getEs_chr19() != null && !openMenu.getEs_chr19().equals("")) {
							jpl.barcode.QRCode(480, 8, 0, Barcode.QRCODE_ECC.LEVEL_M, Barcode.BAR_UNIT.x3, JPL.ROTATE.x0,
									openMenu.getEs_chr19());

						}

						jpl.page.end();

						pintboolean = jpl.page.print();
						// Advances to the next label after each print, even when that print
						// failed.
						jpl.feedNextLabelBegin();
					}
				}
			}
		}

	}

	// 查看大图
	public void btnBigPhoto(View v) {
		// 提供预览
		if (this.lstOpenMenu != null && this.lstOpenMenu.size() > 0
				&& StringUtils.isNotEmpty(this.lstOpenMenu.get(0).getEs_chr11())) {
			// Opens only when a result with a non-empty getEs_chr11 is held, passing it as
			// "photourl".
			Intent intent = new Intent(this, BigPhotoActivity.class);
			intent.putExtra("photourl", this.lstOpenMenu.get(0).getEs_chr11());
			startActivity(intent);
		}
	}
}
