/*
 * Runs a scan-and-weigh screen. A barcode entered with the Enter key, typed and submitted, or
 * delivered by a GetQrCodeData broadcast is posted to the handler as message 2045, and the handler
 * queries the server only once a scale weight has been received. Scale readings, QR results and
 * scale connection changes all arrive through one broadcast receiver. Query and save replies come
 * back to the same handler as other message codes. A successful lookup fills the detail text, the
 * piece count and an optional photo, records the current weight and shows the save button; saving
 * sends lot, recorded weight and count as one dash-joined string.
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
import com.jq.ui.BtConfigActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * The ViewInject annotations bind each view and name its click method; carnum_txt has no
 * annotation and is looked up by hand in initDate.
 */
public class A006Data32Activity extends FinalActivity {

	// 界面控件初始化
	@ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack")
	ImageButton yong_title_back_button;
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	@ViewInject(id = R.id.yong_title_item_button, click = "btnConnectItem")
	Button yong_title_item_button;

	@ViewInject(id = R.id.show_text)
	TextView show_text;
	@ViewInject(id = R.id.in_ptpartold_img, click = "btnBigPhoto")
	ImageView in_ptpartold_img;
	@ViewInject(id = R.id.in_heavy_data)
	TextView in_heavy_data;
	@ViewInject(id = R.id.in_number_data)
	EditText in_number_data;
	EditText carnum_txt;

	@ViewInject(id = R.id.qrcode_btn, click = "btnQrItem")
	Button qrcode_btn;
	@ViewInject(id = R.id.manual_btn, click = "btnCodeItem")
	Button manual_btn;
	@ViewInject(id = R.id.saveprint_btn, click = "btnSavePrintItem")
	Button saveprint_btn;

	/**
	 * Holds the last lookup result. When it is non-null and non-empty, back asks for confirmation
	 * and the photo can be enlarged; messages 4048, 4049 and 4050 reset it to null.
	 */
	public ArrayList<OpenMenu> lstOpenMenu = null;
	// 最后扫描的条码
	private String mlastCode = "";
	// 声音
	MediaPlayer mp_success = null;
	MediaPlayer mp_fail = null;
	MediaPlayer mp_exceed = null;

	public String m_appcode = "";
	private String murldata = ""; // 服务器地址

	private String m_lot_no = "";// 条形码
	/**
	 * Overwritten by every READ_BT_DATA_MESSAGE broadcast, so it always holds the newest scale
	 * reading.
	 */
	private String m_in_weight = ""; // 重量
	/**
	 * Copied from m_in_weight when a lookup succeeds, so the saved weight is the one shown with
	 * that result, not a later reading.
	 */
	private String m_in_weight2 = ""; // 扫描时的重量

	// 异步调用网络接口
	private AsynOrderA006Loader myAsynOrderA006Loader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 保存屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_order_a006_32scan);

		// Must run before the receiver is registered, because the receiver writes to carnum_txt,
		// which initDate looks up.
		initDate();
		// 注册广播
		registeredBroadcast();
		// 停止蓝牙搜索并显示连接状态
		try {
			// IndexActivity.myIndexActivity is a static reference; any exception here skips the
			// remaining steps, including making the title button visible.
			if (IndexActivity.myIndexActivity.btAdapter.isDiscovering())
				IndexActivity.myIndexActivity.btAdapter.cancelDiscovery();
			// A null mChatService counts as no scale connection; clearing the stored weight makes
			// lookups refuse with the weight error until a new reading arrives.
			if (IndexActivity.myIndexActivity.mChatService == null) {
				yong_title_item_button.setText("连接称重蓝牙");
				m_in_weight = "";
				in_heavy_data.setText("");
			} else
				yong_title_item_button.setText("已连称重蓝牙");
			yong_title_item_button.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initDate() {
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		in_ptpartold_img.setVisibility(View.GONE);
		saveprint_btn.setVisibility(View.GONE);
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			m_appcode = intent.getExtras().getString("appcode");
			murldata = intent.getExtras().getString("urldata");
			yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
			intent.getExtras().clear();
		}

		// 扫描输入框，回车后查询
		carnum_txt = findViewById(R.id.carnum_txt);
		carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean ret = false;
				// Enter from a hardware key or scanner sends a KeyEvent; the soft keyboard's
				// action button passes null, so that path does nothing here and returns false.
				if (event != null)
					try {
						if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
							if (!carnum_txt.getText().toString().trim().equals("")) {
								// The code 1001 posts no lookup while the title button is visible,
								// but the field is still cleared and the key consumed.
								if (carnum_txt.getText().toString().trim().equals("1001")
										&& yong_title_item_button.getVisibility() == View.VISIBLE) {
								} else {
									mlastCode = carnum_txt.getText().toString().trim();
									final String strCode = mlastCode;
									// The worker thread only posts message 2045; the handler was
									// created on the main thread, so the lookup and all view
									// updates run there.
									Thread lacalTread = new Thread() {
										public void run() {
											Message msg = new Message();
											msg.what = 2045;
											msg.obj = strCode;
											handler.sendMessage(msg);
										}
									};
									lacalTread.start();
								}
								carnum_txt.setText("");
								carnum_txt.requestFocus();
								ret = true;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				return ret;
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
		// Pairs with the registration made in onCreate.
		unregisterReceiver(receiver);// 取消注册
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		super.onDestroy();
	}

	/**
	 * 注册广播
	 */
	public void registeredBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("GetQrCodeData");
		filter.addAction("UpdateConnentBtWeighData");
		filter.addAction("READ_BT_DATA_MESSAGE");
		filter.setPriority(1);
		// On API 33 and later the receiver is registered as not exported, so only broadcasts from
		// this app reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	/**
	 * 广播接收
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// 获取到数据以后要干什么
			if (intent.getAction().equals("GetQrCodeData")) {
				String strData = intent.getStringExtra("data");
				// btnCodeItem receives a null view, which works because hideInputMethodManager
				// uses carnum_txt's window token rather than its argument.
				carnum_txt.setText(strData);
				btnCodeItem(null);
			} else if (intent.getAction().equals("UpdateConnentBtWeighData")) {
				try {
					if (IndexActivity.myIndexActivity.mChatService == null) {
						yong_title_item_button.setText("连接称重蓝牙");
					} else {
						yong_title_item_button.setText("已连称重蓝牙");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (intent.getAction().equals("READ_BT_DATA_MESSAGE")) {
				String v_in_weight = intent.getStringExtra("data");
				// Strips at most three leading zeros, checking the longest prefix first: "0012.5"
				// becomes "12.5" and "00005" becomes "05". A reading of "0" becomes "", which
				// leaves the label unchanged but blocks lookups.
				if (v_in_weight.startsWith("000")) {
					m_in_weight = v_in_weight.substring(3);
				} else if (v_in_weight.startsWith("00")) {
					m_in_weight = v_in_weight.substring(2);
				} else if (v_in_weight.startsWith("0")) {
					m_in_weight = v_in_weight.substring(1);
				} else {
					m_in_weight = v_in_weight;
				}
				if (m_in_weight != null && !m_in_weight.equals("")) {
					in_heavy_data.setText(m_in_weight + "KG");
				}
			}

		}
	};

	// 消息处理
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Resets the result area, sounds success and restores the save label, which lets
			// btnSavePrintItem send again.
			case 2000:
				// 声音播放
				if (mp_success == null)
					mp_success = MediaPlayer.create(A006Data32Activity.this, R.raw.success);
				mp_success.start();
				// 重置
				show_text.setText("");
				in_ptpartold_img.setVisibility(View.GONE);
				saveprint_btn.setVisibility(View.GONE);
				saveprint_btn.setText("确认保存");
				Toast.makeText(A006Data32Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			// Only restores the save label, so the result stays on screen and saving can be
			// retried.
			case 2001:
				// 声音播放
				if (mp_fail == null)
					mp_fail = MediaPlayer.create(A006Data32Activity.this, R.raw.fail);
				mp_fail.start();
				// 重置
				saveprint_btn.setText("确认保存");
				Toast.makeText(A006Data32Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 2045:
				try {
					// An empty weight means no usable scale reading yet; the code is dropped with
					// a toast and the field is cleared either way.
					if (m_in_weight != null && !m_in_weight.equals("")) {
						if (myAsynOrderA006Loader == null)
							myAsynOrderA006Loader = new AsynOrderA006Loader(handler);
						myAsynOrderA006Loader.getLotinfoListMethod(murldata, "pro_get_scan_01",
								m_appcode, msg.obj.toString(), "");
					} else {
						Toast.makeText(A006Data32Activity.this, "重量异常", Toast.LENGTH_LONG).show();
					}
					carnum_txt.setText("");
					carnum_txt.requestFocus();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// An empty getValue() on the first item means success and the fields are shown. Any
			// other value is the text to display. An empty list or a wrong object type throws and
			// is caught, leaving the screen as it was.
			case 3048:
				try {
					lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
					String strShowText = "";
					String strShowMeg = lstOpenMenu.get(0).getValue();
					if (strShowMeg.equals("")) {
						strShowText += "条形码：" + lstOpenMenu.get(0).getEs_chr10() + "\n";
						strShowText += "物料编号：" + lstOpenMenu.get(0).getEs_chr18() + "\n";
						strShowText += "型号编号：" + lstOpenMenu.get(0).getEs_chr08() + "\n";
						strShowText += "型号名称：" + lstOpenMenu.get(0).getEs_chr09() + "\n";
						strShowText += "表面编号：" + lstOpenMenu.get(0).getEs_chr12() + "\n";
						strShowText += "表面名称：" + lstOpenMenu.get(0).getEs_chr03() + "\n";
						strShowText += "库位：" + lstOpenMenu.get(0).getEs_chr05() + "\n";
						strShowText += "支数：" + lstOpenMenu.get(0).getEs_chr06() + "\n";
						strShowText += "长度：" + lstOpenMenu.get(0).getEs_chr07() + "\n";
						strShowText += "重量：" + m_in_weight + "KG\n";

						// Pre-fills the piece count from the result; the user may edit it before
						// saving, and the save reads the edited value.
						in_number_data.setText(lstOpenMenu.get(0).getEs_chr06());
						m_in_weight2 = m_in_weight;
						// An empty image URL hides the thumbnail; otherwise the image is loaded
						// into it and btnBigPhoto can open it.
						if (lstOpenMenu.get(0).getEs_chr11().equals("")) {
							in_ptpartold_img.setVisibility(View.GONE);
						} else {
							in_ptpartold_img.setVisibility(View.VISIBLE);
							// 加载图片
							ImageLoader.getInstance().displayImage(lstOpenMenu.get(0).getEs_chr11(), in_ptpartold_img,
									YongApplication.anim);
						}

						// Stored so the save payload uses this lot even if the input field changes
						// later.
						m_lot_no = lstOpenMenu.get(0).getEs_chr10();
						saveprint_btn.setVisibility(View.VISIBLE);
					} else {
						strShowText = strShowMeg;
						mlastCode = "";
						saveprint_btn.setVisibility(View.GONE);
					}
					show_text.setText(strShowText);

					// Runs for both outcomes, readying the field for the next scan.
					mlastCode = "";
					carnum_txt.setText("");
					carnum_txt.requestFocus();
					if (strShowMeg.equals("")) {
						// 声音播放
						if (mp_success == null)
							mp_success = MediaPlayer.create(A006Data32Activity.this, R.raw.success);
						mp_success.start();
					} else {
						// 声音播放
						if (mp_fail == null)
							mp_fail = MediaPlayer.create(A006Data32Activity.this, R.raw.fail);
						mp_fail.start();
					}

					if (strShowMeg.equals(""))
						Toast.makeText(A006Data32Activity.this, "扫描成功", Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Plays the failure sound and hides the save button, so a stale result cannot be
			// saved.
			case 4048:
				if (mp_fail == null)
					mp_fail = MediaPlayer.create(A006Data32Activity.this, R.raw.fail);
				mp_fail.start();
				saveprint_btn.setVisibility(View.GONE);

				lstOpenMenu = null;
				mlastCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(A006Data32Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			// Does the same reset as 4048 and 4050 but plays no sound.
			case 4049:
				saveprint_btn.setVisibility(View.GONE);
				lstOpenMenu = null;
				mlastCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(A006Data32Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 4050:
				// 声音播放
				if (mp_fail == null)
					mp_fail = MediaPlayer.create(A006Data32Activity.this, R.raw.fail);
				mp_fail.start();
				saveprint_btn.setVisibility(View.GONE);
				lstOpenMenu = null;
				mlastCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(A006Data32Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			}

		}

	};

	// 返回
	public void btnTitleBack(View v) {
		// Asks before leaving only while a lookup result is held; otherwise the screen closes at
		// once.
		if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
			builder.setTitle("您确定要返回吗?");
			builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int arg1) {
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

	// 点击扫二维码
	public void btnQrItem(View v) {
		Intent intent = new Intent(A006Data32Activity.this, CaptureActivity.class);
		intent.putExtra("category", "back");
		startActivity(intent);
	}

	// 按输入的条码查询
	public void btnCodeItem(View v) {
		// Blank or whitespace-only input shows a toast instead of posting a lookup.
		if (!carnum_txt.getText().toString().trim().equals("")) {
			mlastCode = carnum_txt.getText().toString().trim();
			final String strCode = mlastCode;
			Thread lacalTread = new Thread() {
				public void run() {
					Message msg = new Message();
					msg.what = 2045;
					msg.obj = strCode;
					handler.sendMessage(msg);
				}
			};
			lacalTread.start();
		} else {
			carnum_txt.setText("");
			carnum_txt.requestFocus();
			Toast.makeText(this, "不能为空", Toast.LENGTH_LONG).show();
		}
		hideInputMethodManager(v);
	}

	// 保存
	public void btnSavePrintItem(View v) {

		// Treats the title button's label as the connection flag; that label changes in onCreate
		// and on UpdateConnentBtWeighData broadcasts.
		if (yong_title_item_button.getText().toString().equals("已连称重蓝牙")) {
			if (!in_number_data.getText().toString().trim().equals("")) {
				// 防止重复提交
				if (saveprint_btn.getText().toString().trim().equals("确认保存")) {
					saveprint_btn.setText("确认保存中.");
					if (myAsynOrderA006Loader == null)
						myAsynOrderA006Loader = new AsynOrderA006Loader(handler);
					// Joins lot, weight and count with dashes, for example lot A1, weight 12.5 and
					// count 30 give "A1-12.5-30".
					myAsynOrderA006Loader.addCommonSaveDataAction(murldata, m_appcode,
							m_lot_no + "-" + m_in_weight2 + "-" + in_number_data.getText().toString().trim());
				}
			} else {
				Toast.makeText(this, "支数不能为空", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, "请先连接称重蓝牙", Toast.LENGTH_LONG).show();
		}

	}

	// 连接称重蓝牙
	public void btnConnectItem(View v) {
		try {
			// Any label other than the not-connected text offers to disconnect. The close request
			// goes out as a broadcast, and this screen's label changes only when
			// UpdateConnentBtWeighData comes back.
			if (!yong_title_item_button.getText().toString().equals("连接称重蓝牙")) {
				android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
				builder.setTitle("您确定要断开连接吗?");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int arg1) {
						Intent intent8 = new Intent("COMMON_BT_ADDR_CLOSE");
						sendBroadcast(intent8);
					}
				});
				builder.setNegativeButton("取消", null);
				AlertDialog alert = builder.create();
				alert.show();
			} else {
				Intent intent = new Intent(A006Data32Activity.this, BtConfigActivity.class);
				// Request code 1 is the one onActivityResult checks for the chosen device.
				startActivityForResult(intent, 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 蓝牙设备选择返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);
			if (requestCode == 1) {
				// Only RESULT_OK is read, so a cancelled picker sends no open broadcast.
				if (resultCode == Activity.RESULT_OK) {
					String btDeviceString = data.getStringExtra("Bluetooth Device Adrress");
					Intent intent8 = new Intent("COMMON_BT_ADDR_OPEN");
					intent8.putExtra("data", btDeviceString);
					sendBroadcast(intent8);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 隐藏输入法
	public void hideInputMethodManager(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses carnum_txt's window token and ignores the view argument, so callers may pass null.
		imm.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
	}

	// 如果图片存在则查看大图
	public void btnBigPhoto(View v) {
		// Opens the large photo only when a result is held and its image URL is not empty,
		// matching when the thumbnail is shown.
		if (lstOpenMenu != null && lstOpenMenu.size() > 0
				&& StringUtils.isNotEmpty(lstOpenMenu.get(0).getEs_chr11())) {
			Intent intent = new Intent(A006Data32Activity.this, BigPhotoActivity.class);
			intent.putExtra("photourl", lstOpenMenu.get(0).getEs_chr11());
			startActivity(intent);
		}
	}

}
