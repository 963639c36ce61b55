/*
 * Lets the user enter or scan a work-order barcode, looks it up on a server, shows the returned
 * fields and, when data comes back, offers a next button that opens SceneData1701Activity. A code
 * can come from the Enter key in the text box, the manual button, or a "GetQrCodeData" broadcast;
 * each path posts message 2045 to the handler, which starts the lookup through
 * AsynOrderChuangLiLoader. The loader answers through the same handler with 3048 (result rows) or
 * 4048, 4049 or 4050 (errors). mlastCode, mlastNo and mQtyCode are shared state: input and results
 * set them, failures clear mlastCode, and btnTitleItem reads all three.
 */
package com.lannelor.c5hand.view.chuangli.scene;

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

public class SceneData17Activity extends FinalActivity {

	@ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
	ImageButton yong_title_back_button;
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	@ViewInject(click = "btnTitleItem", id = R.id.yong_title_item_button)
	Button yong_title_item_button;// 下一步按钮
	@ViewInject(id = R.id.show_text)
	TextView show_text;
	@ViewInject(click = "btnQrItem", id = R.id.qrcode_btn)
	Button qrcode_btn;// 二维码按钮
	@ViewInject(click = "btnCodeItem", id = R.id.manual_btn)
	Button manual_btn;// 手动条码按钮
	/**
	 * Not injected; initDate looks it up with findViewById.
	 */
	EditText carnum_txt;// 条码输入框
	private AsynOrderChuangLiLoader myAsynOrderChuangLiLoader;
	/**
	 * Last submitted code; btnTitleItem opens the next screen only while this is non-empty.
	 */
	private String mlastCode = "";
	/**
	 * Order number and quantity from the rows whose mean is "WO" and "QTY"; both are reset on
	 * every 3048 result.
	 */
	private String mlastNo = "";
	private String mQtyCode = "";
	/**
	 * Created on first use by the handler; success and fail are released in onDestroy.
	 */
	MediaPlayer mp_success = null;
	MediaPlayer mp_fail = null;
	MediaPlayer mp_exceed = null;

	public String m_appcode = "";
	// 接口地址
	private String murldata = ""; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 保持屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_chuangli_scene_data17);
		// initDate uses the views, so it must run after setContentView has inflated the layout.
		initDate();
		registeredBroadcast();
	}

	private void initDate() {
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		yong_title_item_button.setText("下一步");
		yong_title_item_button.setVisibility(View.GONE);

		Intent intent = this.getIntent();
		// Without extras, appcode, urldata and the title keep their empty defaults, and lookups go
		// out with them.
		if (intent != null && intent.getExtras() != null) {
			m_appcode = intent.getExtras().getString("appcode");
			murldata = intent.getExtras().getString("urldata");
			yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
			intent.getExtras().clear();
		}

		carnum_txt = this.findViewById(R.id.carnum_txt);
		carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean result = false;
				// Only key events are handled; an editor action with a null event returns false,
				// so the default action runs.
				if (event != null)
					try {
						if ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
							if (!carnum_txt.getText().toString().trim().equals("")) {
								mlastCode = carnum_txt.getText().toString().trim();
								final String code = mlastCode;
								// The thread only posts message 2045; the lookup itself starts
								// from the handler on the UI thread.
								Thread lacalTread = new Thread() {
									public void run() {
										Message msg = new Message();
										msg.what = 2045;
										msg.obj = code;
										handler.sendMessage(msg);
									};
								};
								lacalTread.start();
								carnum_txt.setText("");
								carnum_txt.requestFocus();
								result = true;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				return result;
			}
		});

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3048: // 查询该条码信息成功
				try {
					// If obj is not a list of OpenMenu, the exception is caught and printed and
					// the screen is left unchanged.
					ArrayList<OpenMenu> lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
					mlastNo = "";
					mQtyCode="";
					String strShowText = "";
					String strShowMeg = "";
					
					for (int i = 0; i < lstOpenMenu.size(); i++) {
						OpenMenu openMenu = lstOpenMenu.get(i);
						// A row whose col is "msg" in any case holds the server message; every
						// other row adds a "col：value" line. Example: a row with col "Order",
						// value "A1" and mean "WO" adds "Order：A1" and sets mlastNo to "A1".
						if (openMenu.getCol().toLowerCase().equals("msg")) {
							strShowMeg = openMenu.getValue();
						} else {
							strShowText += openMenu.getCol() + "：" + openMenu.getValue() + "\n";
						}
						if (openMenu.getMean().equals("WO")) {
							mlastNo = openMenu.getValue();
						}
						if (openMenu.getMean().equals("QTY")) {
							mQtyCode = openMenu.getValue();
						}
					}

					// No display rows means the lookup found nothing: show the message instead,
					// clear mlastCode so next is refused, and hide the button.
					if (strShowText.equals("")) {
						strShowText = strShowMeg;
						mlastCode = "";
						yong_title_item_button.setVisibility(View.GONE);
					} else {
						yong_title_item_button.setVisibility(View.VISIBLE);
					}
					show_text.setText(strShowText);
					carnum_txt.setText("");
					// Any message row plays the fail sound and shows the message.
					if (strShowMeg.equals("") && !strShowText.equals("")) {
						// Reached only when the message is empty and there is display text; a
						// non-empty message takes the fail branch even when data rows are shown
						// and the next button stays visible.
						if (mp_success == null) {
							mp_success = MediaPlayer.create(SceneData17Activity.this, R.raw.success);
						}
						mp_success.start();
						Toast.makeText(SceneData17Activity.this, "扫描成功", Toast.LENGTH_LONG).show();

					} else {
						if (mp_fail == null) {
							mp_fail = MediaPlayer.create(SceneData17Activity.this, R.raw.fail);
						}
						mp_fail.start();
						Toast.makeText(SceneData17Activity.this, strShowMeg, Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case 2045: // 查询条码信息
				try {
					// Built once and given this handler, so its results come back as the 3048 and
					// 40xx cases below.
					if (myAsynOrderChuangLiLoader == null) {
						myAsynOrderChuangLiLoader = new AsynOrderChuangLiLoader(handler);
					}
					// Passes the server address, a procedure name, the app code and the scanned
					// code; the last argument is empty.
					myAsynOrderChuangLiLoader.getLotinfoListMethod(murldata, "pro_app_getlotinfo7_c2", m_appcode,
							msg.obj.toString(), "");
					carnum_txt.setText("");
					carnum_txt.requestFocus();
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			// 4048 and 4050 do the same thing: fail sound, clear the stored code, hide next, and
			// show the text from obj.
			case 4048:
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(SceneData17Activity.this, R.raw.fail);
				}
				mp_fail.start();
				mlastCode = "";
				yong_title_item_button.setVisibility(View.GONE);
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(SceneData17Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			// Like 4048 but with no sound.
			case 4049:
				mlastCode = "";
				yong_title_item_button.setVisibility(View.GONE);
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(SceneData17Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 4050:
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(SceneData17Activity.this, R.raw.fail);
				}
				mp_fail.start();
				mlastCode = "";
				yong_title_item_button.setVisibility(View.GONE);
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(SceneData17Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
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
		// Balances the registration made in onCreate.
		unregisterReceiver(receiver);
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		super.onDestroy();
	}

	public void registeredBroadcast() {
		IntentFilter filter = null;
		filter = new IntentFilter();
		filter.addAction("GetQrCodeData");//二维码扫描的下发广播
		filter.addAction("hidePageNextBtn");
		// Priority only affects ordered broadcasts.
		filter.setPriority(1);
		// On Android 13 and later the receiver is registered as not exported, so broadcasts from
		// other apps do not reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	// 广播接收器
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("GetQrCodeData")) {
				String strData = intent.getStringExtra("data");
				carnum_txt.setText(strData);
				// A null view is allowed because hideInputMethodManager uses the text box's window
				// token, not its argument.
				btnCodeItem(null);
			}else if (intent.getAction().equals("hidePageNextBtn")) {
				// Hides next and clears the box, but mlastCode, mlastNo and mQtyCode keep their
				// values.
				yong_title_item_button.setVisibility(View.GONE);
				carnum_txt.setText("");
				carnum_txt.requestFocus();
			}
		}
	};

	public void btnTitleBack(View v) {
		finish();
	}

	// ===================================二维码=============================
	public void btnQrItem(View v) {
		Intent intent = new Intent(SceneData17Activity.this, CaptureActivity.class);
		// Opens the capture screen; the code reaches this activity later through the
		// "GetQrCodeData" receiver, not through an activity result.
		intent.putExtra("category", "back");
		startActivity(intent);
	}

	public void btnCodeItem(View v) {
		// Same steps as the Enter key handler; an empty or blank box shows a toast instead.
		if (!carnum_txt.getText().toString().trim().equals("")) {
			mlastCode = carnum_txt.getText().toString().trim();
			final String code = mlastCode;
			Thread lacalTread = new Thread() {
				public void run() {
					Message msg = new Message();
					msg.what = 2045;
					msg.obj = code;
					handler.sendMessage(msg);
				};
			};
			lacalTread.start();
		} else {
			carnum_txt.setText("");
			carnum_txt.requestFocus();
			Toast.makeText(SceneData17Activity.this, "工单条码不能为空", Toast.LENGTH_LONG).show();
		}
		hideInputMethodManager(v);
	}

	public void btnTitleItem(View v) {
		// The check is on mlastCode only; mlastNo and mQtyCode may still be empty if no row had
		// mean "WO" or "QTY".
		if (!mlastCode.equals("")) {
			Intent intent = new Intent(SceneData17Activity.this,
					SceneData1701Activity.class);
			intent.putExtra("appcode", m_appcode);
			intent.putExtra("urldata", murldata);
			intent.putExtra("apptitle", yong_title_text_tv.getText().toString());
			intent.putExtra("wono1", mlastNo);
			intent.putExtra("woqty", mQtyCode);
			startActivity(intent);
		} else {
			Toast.makeText(SceneData17Activity.this, "工单条码不能为空", Toast.LENGTH_LONG).show();
		}
		hideInputMethodManager(v);
	}

	/**隐藏输入法**/
	public void hideInputMethodManager(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses carnum_txt's window token, so it works whatever view, or null, is passed.
		imm.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
	}

}
