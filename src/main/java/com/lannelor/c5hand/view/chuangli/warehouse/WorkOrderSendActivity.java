/*
 * Looks up a work order from a barcode and hands its work order number to a second page. A code
 * can come from the Enter key, from the entry button, or from a "GetQrCodeData" broadcast, and
 * each path posts it to the main-thread handler as message 2045. That handler passes the code to
 * the loader. The same handler treats message 3048 as result rows and 4048, 4049 and 4050 as
 * failures. A 3048 reply rebuilds the shown text and sets mlastWo, which the next-step button
 * forwards along with appcode, urldata and the title. The receiver is registered in onCreate and
 * unregistered in onDestroy, where the sound players are also released.
 */
package com.lannelor.c5hand.view.chuangli.warehouse;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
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
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderChuangLiLoader;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 工单发出
 *
 */
public class WorkOrderSendActivity extends FinalActivity {

	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	@ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
	ImageButton yong_title_back_button;
	@ViewInject(click = "btnTitleItem", id = R.id.yong_title_item_button)
	Button yong_title_item_button;
	EditText carnum_txt;

	@ViewInject(click = "btnQrItem", id = R.id.qrcode_btn)
	Button qrcode_btn;
	@ViewInject(click = "btnCodeItem", id = R.id.manual_btn)
	Button manual_btn;
	@ViewInject(click = "btnAddItem", id = R.id.add_btn)
	Button add_btn;
	@ViewInject(id = R.id.show_text)
	TextView show_text;

	/**
	 * Holds the last code sent for lookup; cleared on every failure message and when a 3048 reply
	 * has no data rows.
	 */
	private String mlastCode = "";
	/**
	 * Work order number taken from the latest 3048 reply; btnTitleItem opens the next page only
	 * while it is non-empty.
	 */
	private String mlastWo = "";
	/**
	 * Players are created the first time each sound is needed, then reused; onDestroy releases
	 * them through Common.releasePlayer and stores its return value back.
	 */
	MediaPlayer mp_success = null;
	MediaPlayer mp_fail = null;
	MediaPlayer mp_exceed = null;
	private AsynOrderChuangLiLoader myAsynOrderChuangLiLoader;
	public String m_appcode = "";
	private String murldata = "";

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				// The loader is built once, on the first lookup, with this handler, and reused
				// after that; the code in msg.obj goes in as the fourth argument together with a
				// fixed procedure name.
				case 2045:
					//按录入的条码查询工单信息
					try {
						if (myAsynOrderChuangLiLoader == null) {
							myAsynOrderChuangLiLoader = new AsynOrderChuangLiLoader(handler);
						}
						myAsynOrderChuangLiLoader.getLotinfoListMethod(murldata, "pro_app_getlotinfo3_c2", m_appcode, msg.obj.toString(), "");
						carnum_txt.setText("");
						carnum_txt.requestFocus();

					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 3048:
					//工单基本信息
					try {
						// Every row whose col is not "msg" (case-insensitive) becomes a
						// "col：value" line, and the msg row's value is kept apart. Example: rows
						// (WO, W1, mean WO) and (msg, "") give the text "WO：W1\n", set mlastWo to
						// W1, and take the success branch.
						ArrayList<OpenMenu> lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
						String strShowText = "";
						String strShowMeg = "";
						mlastWo = "";
						for (int i = 0; i < lstOpenMenu.size(); i++) {
							OpenMenu openMenu = lstOpenMenu.get(i);
							if (openMenu.getCol().toLowerCase().equals("msg")) {
								strShowMeg = openMenu.getValue();
							} else {
								strShowText += openMenu.getCol() + "：" + openMenu.getValue() + "\n";
							}
							// The mean is matched case-sensitively, unlike the col check above. If
							// several rows match, the last one wins. mlastWo is cleared for each
							// reply, so a reply without a WO row does not keep an earlier one.
							if (openMenu.getMean().equals("WO")) {
								mlastWo = openMenu.getValue();
							}
						}
						// With no data rows, the message text is shown in their place and the last
						// code is dropped.
						if (strShowText.equals("")) {
							strShowText = strShowMeg;
							mlastCode = "";
						}
						show_text.setText(strShowText);
						carnum_txt.setText("");
						carnum_txt.requestFocus();

						// Only data rows with an empty message play the success sound and show the
						// next-step button. Otherwise the button is hidden again and any message
						// text is shown.
						if (strShowMeg.equals("") && !strShowText.equals("")) {
							if (mp_success == null) {
								mp_success = MediaPlayer.create(WorkOrderSendActivity.this, R.raw.success);
							}
							mp_success.start();
							yong_title_item_button.setVisibility(View.VISIBLE);
							Toast.makeText(WorkOrderSendActivity.this, "扫描成功", Toast.LENGTH_LONG).show();
						} else {
							if (mp_fail == null) {
								mp_fail = MediaPlayer.create(WorkOrderSendActivity.this, R.raw.fail);
							}
							mp_fail.start();
							yong_title_item_button.setVisibility(View.GONE);
							Toast.makeText(WorkOrderSendActivity.this, strShowMeg, Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						e.printStackTrace();

					}
					break;
				// 4048 and 4050 are handled identically, and 4049 does the same without the fail
				// sound; all three hide the next-step button so a stale work order cannot be
				// forwarded from the screen.
				case 4048:
					//失败
					if (mp_fail == null) {
						mp_fail = MediaPlayer.create(WorkOrderSendActivity.this, R.raw.fail);
					}
					mp_fail.start();
					mlastCode = "";
					yong_title_item_button.setVisibility(View.GONE);
					carnum_txt.setText("");
					carnum_txt.requestFocus();
					Toast.makeText(WorkOrderSendActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
					break;
				case 4049:
					//失败
					mlastCode = "";
					yong_title_item_button.setVisibility(View.GONE);
					carnum_txt.setText("");
					carnum_txt.requestFocus();
					Toast.makeText(WorkOrderSendActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
					break;
				case 4050:
					if (mp_fail == null) {
						mp_fail = MediaPlayer.create(WorkOrderSendActivity.this, R.raw.fail);
					}
					mp_fail.start();
					mlastCode = "";
					yong_title_item_button.setVisibility(View.GONE);
					carnum_txt.setText("");
					carnum_txt.requestFocus();
					Toast.makeText(WorkOrderSendActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
					break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen awake while this page is open. The layout must be set before initDate
		// because initDate reads views. The receiver is registered after that because onReceive
		// writes to carnum_txt.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_chuangli_warehouse_workordersend1);
		initDate();
		registeredBroadcast();
	}

	private void initDate() {
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		yong_title_item_button.setText("下一步");
		yong_title_item_button.setVisibility(View.GONE);

		//获取传递过来的参数
		Intent intent = this.getIntent();
		if (intent != null && intent.getExtras() != null) {
			// getExtras() returns a copy of the bundle, so the clear() below does not remove the
			// extras from the intent.
			m_appcode = intent.getExtras().getString("appcode");
			murldata = intent.getExtras().getString("urldata");
			yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
			intent.getExtras().clear();
		}

		// This field has no ViewInject annotation, so it is bound here; the handler and the
		// receiver both dereference it.
		carnum_txt = findViewById(R.id.carnum_txt);
		carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				try {
					// Acts only on an Enter key event with non-empty trimmed text, so "  A1 " is
					// sent as "A1". IME actions that arrive with a null event fall through to
					// return false and get default handling.
					if (event != null) {
						if ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
							if (!carnum_txt.getText().toString().trim().equals("")) {
								mlastCode = carnum_txt.getText().toString().trim();
								final String code = mlastCode;
								// The thread only posts the code; the loader call itself is made
								// later from the handler on the main thread.
								Thread lacalTread = new Thread() {
									public void run() {
										Message msg = new Message();
										msg.what = 2045;
										msg.obj = code;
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
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 当前界面隐藏/退居后台/ 屏幕关闭 时执行
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// 垃圾回收
		System.gc();
	}

	@Override
	protected void onDestroy() {
		// Must pair with the registration in onCreate, and it runs before super.onDestroy.
		unregisterReceiver(receiver);
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		mp_exceed = Common.releasePlayer(mp_exceed);
		super.onDestroy();
	}

	/**
	 * 注册广播
	 */
	public void registeredBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("GetQrCodeData");
		filter.addAction("hidePageNextBtn");
		// The priority only affects ordered broadcasts. On API 33 and above, RECEIVER_NOT_EXPORTED
		// limits delivery to broadcasts from this app.
		filter.setPriority(1);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	/**
	 * 自定义广播接收器
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("GetQrCodeData")) {
				String strData = intent.getStringExtra("data");
				// The scanned text goes through the same path as manual entry; passing null is
				// fine because hideInputMethodManager uses carnum_txt's token, not the view.
				carnum_txt.setText(strData);
				btnCodeItem(null);

			} else if (intent.getAction().equals("hidePageNextBtn")) {
				// Lets another screen hide the next-step button on this page.
				yong_title_item_button.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * 返回
	 *
	 * @param v
	 */
	public void btnTitleBack(View v) {
		finish();
	}

	/**
	 * 下一步
	 *
	 * @param v
	 */
	public void btnTitleItem(View v) {
		if (!mlastWo.equals("")) {
			//下一页
			Intent intent = new Intent(WorkOrderSendActivity.this, WorkOrderSend2Activity.class);
			intent.putExtra("appcode", m_appcode);
			intent.putExtra("urldata", murldata);
			intent.putExtra("apptitle", yong_title_text_tv.getText().toString());
			intent.putExtra("wono", mlastWo);
			startActivity(intent);
		} else {
			Toast.makeText(WorkOrderSendActivity.this, "工单编号不能为空", Toast.LENGTH_LONG).show();
		}
		//隐藏输入法键盘
		hideInputMethodManager(v);
	}

	/**
	 * 扫一扫
	 *
	 * @param v
	 */
	public void btnQrItem(View v) {
		Intent intent = new Intent(this, CaptureActivity.class);
		// Opens the scanner screen. This page takes scanned text only through its "GetQrCodeData"
		// receiver.
		intent.putExtra("category", "back");
		startActivity(intent);

	}

	/**
	 * 录入
	 *
	 * @param v
	 */
	public void btnCodeItem(View v) {
		// Unlike the Enter listener, this does not clear the field here; the 2045 handler clears
		// it after sending the lookup. Empty or blank input is cleared and answered with a toast.
		if (!carnum_txt.getText().toString().trim().equals("")) {
			mlastCode = carnum_txt.getText().toString().trim();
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
			carnum_txt.setText("");
			carnum_txt.requestFocus();
			Toast.makeText(WorkOrderSendActivity.this, "不能为空", Toast.LENGTH_LONG).show();
		}
		//隐藏输入法键盘
		hideInputMethodManager(v);

	}

	/**
	 * 关闭输入法键盘
	 *
	 * @param v
	 */
	public void hideInputMethodManager(View v) {
		InputMethodManager manager = ((InputMethodManager) this.getSystemService(
				Context.INPUT_METHOD_SERVICE));
		// Takes the window token from carnum_txt instead of v, so callers may pass a null view.
		manager.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
	}

}
