/*
 * A screen where a barcode is looked up on a server and the result is then submitted against two
 * order values passed in by the launching intent. A barcode can come from the text field's Enter
 * key, the manual button, or a QR broadcast. Each input path posts a 2045 message to the handler,
 * which starts one lookup through AsynOrderChuangLiLoader at a time and queues codes that arrive
 * meanwhile. Replies come back to the same handler: 3048 fills the list, 4048 to 4050 reset the
 * input, and 2000 or 2001 end a submit. mlastCode, mlookupCode and mPendingCodes carry the state
 * between these steps.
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
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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

public class SceneData0101Activity extends FinalActivity {
	@ViewInject(id = R.id.yongmeum_layout_all)
	RelativeLayout yongmeum_layout_all;

	@ViewInject(id = R.id.show_bottom_data)
	LinearLayout show_bottom_data;

	@ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
	ImageButton yong_title_back_button; // 返回按钮

	@ViewInject(click = "btnTitleItem", id = R.id.yong_title_item_button)
	Button yong_title_item_button; // 提交按钮

	/**
	 * Not injected: initDate binds it with findViewById, so it is null until onCreate has called
	 * initDate.
	 */
	EditText carnum_txt;

	@ViewInject(click = "btnQrItem", id = R.id.qrcode_btn)
	Button qrcode_btn; // 二维码

	@ViewInject(click = "btnCodeItem", id = R.id.manual_btn)
	Button manual_btn; // 手动输入

	@ViewInject(id = R.id.data_listview)
	MyListView data_listview;

	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv; // 中间标题显示

	/**
	 * Stays null until the first successful lookup and is replaced on each one; btnTitleBack asks
	 * for confirmation only while it holds rows.
	 */
	public ArrayList<DataZsLike> lstDataZsLike = null;
	private ZsLikeListDataTableAdapter zsLikeListDataTableAdapter = null;

	private AsynOrderChuangLiLoader myAsynOrderChuangLiLoader; // 后台异步请求
	/**
	 * The code that btnTitleItem submits and that btnAddItem requires. It is set on each input,
	 * set to the looked-up code on a 3048 reply, and cleared when a reply fails or carries a
	 * server message.
	 */
	private String mlastCode = "";
	/**
	 * Non-empty exactly while a lookup is in flight; a 2045 arriving then is queued instead of
	 * starting a second request.
	 */
	private String mlookupCode = ""; // the code being looked up
	// Codes scanned while a lookup runs, looked up in order once it ends.
	private ArrayList<String> mPendingCodes = new ArrayList<String>();
	/**
	 * Row values handed from the 3048 loop to btnAddItem, overwritten for every row.
	 */
	private String mlastID = "";
	private String mlastData = "";
	/**
	 * Read from the intent extras and sent as in_wo_lot and in_jq_no on submit.
	 */
	private String mwono1 = "";
	private String mwono2 = "";
	MediaPlayer mp_success = null; // 操作成功
	MediaPlayer mp_fail = null; // 操作失败
	MediaPlayer mp_exceed = null; // 操作超量

	/**
	 * 后台返回结果处理
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2000: // 提交成功
			{
				if (mp_success == null) {
					mp_success = MediaPlayer.create(SceneData0101Activity.this,
							R.raw.success);
				}
				mp_success.start();
				// 发送广播
				Intent intentHide = new Intent("hidePageNextBtn");
				sendBroadcast(intentHide);
				Toast.makeText(SceneData0101Activity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				SceneData0101Activity.this.finish();
			}
				break;
			// Restores the button text, since btnTitleItem sends only while the text is exactly
			// 提交.
			case 2001:
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(SceneData0101Activity.this,
							R.raw.fail);
				}
				mp_fail.start();
				yong_title_item_button.setText("提交");
				Toast.makeText(SceneData0101Activity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			case 2045:
				try {
					// When a lookup is pending the code is queued, and break skips the request.
					// The queue check after the switch then sends nothing, because mlookupCode is
					// still non-empty.
					if (!mlookupCode.equals("")) {
						mPendingCodes.add(msg.obj.toString());
						break;
					}
					mlookupCode = msg.obj.toString();
					if (myAsynOrderChuangLiLoader == null) {
						myAsynOrderChuangLiLoader = new AsynOrderChuangLiLoader(
								handler);
					}
					// The reply for this lookup arrives later on this handler as 3048, 4048-4050
					// or another code, and any of these ends the lookup.
					myAsynOrderChuangLiLoader.getLotinfoListMethod(murldata,
							"pro_app_getlotinfo10_c2", m_appcode, msg.obj
									.toString(), "");
					carnum_txt.setText("");
					carnum_txt.requestFocus();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// 4048 and 4050 reset the same way with the fail sound; 4049 resets without a sound.
			case 4048:
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(SceneData0101Activity.this,
							R.raw.fail);
				}
				mp_fail.start();
				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(SceneData0101Activity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			case 4049:
				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(SceneData0101Activity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			case 4050:
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(SceneData0101Activity.this,
							R.raw.fail);
				}
				mp_fail.start();
				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(SceneData0101Activity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			case 3048:
				// The reply belongs to mlookupCode, so that code becomes the one to submit, even
				// if newer codes have been typed since.
				mlastCode = mlookupCode;
				mlookupCode = "";
				try {
					ArrayList<OpenMenu> lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
					String strShowMeg = "";
					OpenMenu openMenu = null;
					// A row whose col is msg in any letter case carries a server message; if
					// several do, the last one wins.
					for (int i = 0; i < lstOpenMenu.size(); i++) {
						openMenu = lstOpenMenu.get(i);
						if (openMenu.getCol().toLowerCase().equals("msg")) {
							strShowMeg = openMenu.getValue();
						}
					}

					// A server message means failure: clearing mlastCode makes both btnAddItem and
					// btnTitleItem refuse, and the bottom panel stays as it was.
					if (!strShowMeg.equals("")) {
						// 设置为空
						mlastCode = "";
					} else {
						show_bottom_data.setVisibility(View.VISIBLE);
					}

					carnum_txt.setText("");
					carnum_txt.requestFocus();

					if (strShowMeg.equals("")) {
						if (mp_success == null) {
							mp_success = MediaPlayer.create(
									SceneData0101Activity.this, R.raw.success);
						}
						mp_success.start();

						// Each successful lookup starts a new list, so rows from an earlier code
						// are dropped. btnAddItem only adds while mlastCode is non-empty, and here
						// it holds the code this reply is for.
						lstDataZsLike = new ArrayList<DataZsLike>();
						// Each row becomes one list entry. btnAddItem inserts at index 0, so reply
						// rows A, B, C show as C, B, A.
						for (int i = 0; i < lstOpenMenu.size(); i++) {
							openMenu = lstOpenMenu.get(i);
							mlastID = openMenu.getEs_chr01();
							mlastData = openMenu.getEs_chr01() + " "
									+ openMenu.getEs_chr02() + " "
									+ openMenu.getEs_chr03();
							btnAddItem(null);
						}

						carnum_txt.setText("");
						carnum_txt.requestFocus();
						// From here on, typing 1001 in the field submits instead of looking up.
						yong_title_item_button.setVisibility(View.VISIBLE);

						Toast.makeText(SceneData0101Activity.this, "扫描成功",
								Toast.LENGTH_LONG).show();
					} else {
						if (mp_fail == null) {
							mp_fail = MediaPlayer.create(
									SceneData0101Activity.this, R.raw.fail);
						}
						mp_fail.start();
						Toast.makeText(SceneData0101Activity.this, strShowMeg,
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				// A lookup reply with no result code ends the lookup too.
				mlookupCode = "";
				break;
			}
			// Runs after every message. Example: X, Y and Z are scanned quickly, so X is looked up
			// and Y and Z are queued. X's reply clears mlookupCode and Y is posted, and Z follows
			// after Y's reply.
			if (mlookupCode.equals("") && mPendingCodes.size() > 0) {
				handler.sendMessage(handler.obtainMessage(2045, mPendingCodes.remove(0)));
			}
		}
	};

	public String m_appcode = "";
	private String murldata = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps the display on while this screen is shown.
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_chuangli_scene_data0101);
		initDate();

		// 注册广播
		registeredBroadcast();
	}

	private void initDate() {
		yong_title_text_tv.setText(""); // 中间标题显示
		yong_title_back_button.setVisibility(View.VISIBLE); // 返回
		yong_title_item_button.setText("提交");
		// 读取启动参数
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			// With extras present but a key missing, Bundle.getString gives null for that field
			// rather than the empty default.
			m_appcode = intent.getExtras().getString("appcode");
			murldata = intent.getExtras().getString("urldata");
			mwono1 = intent.getExtras().getString("wono1");
			mwono2 = intent.getExtras().getString("wono2");
			yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
			intent.getExtras().clear();
		}

		carnum_txt = findViewById(R.id.carnum_txt);
		carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean flag = false;
				// 输入完成后按键盘回车键
				try {
					// Only an Enter key event with non-blank text is handled; otherwise false is
					// returned and the editor handles the action itself.
					if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
						if (!carnum_txt.getText().toString().trim().equals("")) {
							// The text 1001 triggers submit only once the submit button is
							// visible, which a successful lookup causes; before that, 1001 is
							// looked up like any other code.
							if(carnum_txt.getText().toString().trim().equals("1001") && yong_title_item_button.getVisibility() == View.VISIBLE) {
								btnTitleItem(null);
							}else {
								mlastCode = carnum_txt.getText()
										.toString().trim();
								// The thread sends the code captured when it is created, so a quick
								// second scan cannot replace it before it is sent.
								final String scannedCode = mlastCode;
								Thread lacalTread = new Thread() {
									public void run() {
										Message msg = new Message();
										msg.what = 2045;
										msg.obj = scannedCode; // 扫描的条码
										handler.sendMessage(msg);
									}
								};
								lacalTread.start();
							}
							carnum_txt.setText("");
							carnum_txt.requestFocus();
							// Returning true consumes the Enter, so the editor does not act on it
							// again.
							flag = true;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return flag;
			}
		});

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
		System.gc();
	}

	@Override
	protected void onDestroy() {
		// Common.releasePlayer's return value is stored back, so the fields hold whatever it
		// returns rather than the released players.
		unregisterReceiver(receiver); // 注销广播
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		mp_exceed = Common.releasePlayer(mp_exceed);
		super.onDestroy();
	}

	/**
	 * 注册广播,用于接收扫描二维码后发出的广播
	 */
	public void registeredBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("GetQrCodeData2");
		// From API 33 on, the receiver is registered as not exported, so only broadcasts from this
		// app reach it.
		filter.setPriority(1);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	/**
	 * 广播处理结果,接收扫描二维码后发出的广播
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The scanned text goes through btnCodeItem exactly like a manual entry; passing null
			// is fine because hiding the keyboard uses the text field's token.
			if (intent.getAction().equals("GetQrCodeData2")) {
				String strData = intent.getStringExtra("data");
				carnum_txt.setText(strData);
				btnCodeItem(null);
			}
		}
	};

	/**
	 * 标题返回按钮
	 * 
	 * @param v
	 */
	public void btnTitleBack(View v) {
		// 把Activity压出栈
		if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("您确定要返回吗?");
			builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					SceneData0101Activity.this.finish();
				}
			});
			builder.setNegativeButton("继续", null);
			AlertDialog alert = builder.create();
			alert.show();
		} else {
			SceneData0101Activity.this.finish();
		}
	}

	/**
	 * 二维码扫描按钮
	 * 
	 * @param v
	 */
	public void btnQrItem(View v) {
		Intent intent = new Intent(this, CaptureActivity.class);
		intent.putExtra("category", "back2");
		startActivity(intent);
	}

	/**
	 * 手动输入按钮，查询输入的条码
	 * 
	 * @param v
	 */
	public void btnCodeItem(View v) {
		// 扫描输入法录入的条码内容
		if (!carnum_txt.getText().toString().trim().equals("")) {
			mlastCode = carnum_txt.getText().toString().trim();
			final String scannedCode = mlastCode;
			Thread lacalTread = new Thread() {
				public void run() {
					Message msg = new Message();
					msg.what = 2045;
					msg.obj = scannedCode; // 扫描的条码
					handler.sendMessage(msg);
				}
			};
			lacalTread.start();
		} else {
			carnum_txt.setText("");
			carnum_txt.requestFocus();
			Toast.makeText(SceneData0101Activity.this, "不能为空",
					Toast.LENGTH_LONG).show();
		}
		hideInputMethodManager(v);
	}

	/**
	 * 扫描结果添加到列表
	 * 
	 * @param v
	 */
	public void btnAddItem(View v) {
		// lstDataZsLike must already exist; the 3048 branch creates it before calling this method
		// in its loop.
		if (!mlastCode.toString().trim().equals("")) {
			DataZsLike model_DataZsLike = new DataZsLike();
			model_DataZsLike.setDataid(mlastID);
			// Both the id and the data come from mlastID, and the count starts at zero.
			model_DataZsLike.setDatadata(mlastID);
			model_DataZsLike.setDatacontent(mlastData);
			model_DataZsLike.setDatacount(0.0f);
			model_DataZsLike.setIsselect(0);
			lstDataZsLike.add(0, model_DataZsLike);

			if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
				// A new adapter is built on each insert, so a reply with n rows rebuilds it n
				// times.
				zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(
						this, data_listview, lstDataZsLike);
				data_listview.setAdapter(zsLikeListDataTableAdapter);
			}
		} else {
			Toast.makeText(SceneData0101Activity.this, "发料单条码不能为空",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 提交按钮,提交当前扫描的条码
	 * 
	 * @param v
	 */
	public void btnTitleItem(View v) {
		if (!mlastCode.toString().trim().equals("")) {
			// The text changes to 提交中. and further presses send nothing until 2001 restores it; a
			// 2000 reply instead closes the screen.
			if (yong_title_item_button.getText().toString().trim().equals("提交")) {
				yong_title_item_button.setText("提交中.");

				if (myAsynOrderChuangLiLoader == null) {
					myAsynOrderChuangLiLoader = new AsynOrderChuangLiLoader(
							handler);
				}
				// Name and value pairs follow in order: in_wo_lot takes mwono1, in_jq_no takes
				// mwono2, and in_wi_lot takes mlastCode.
				myAsynOrderChuangLiLoader.addCommon2SaveDataAction(murldata,
						m_appcode, "in_wo_lot", mwono1, "in_jq_no", mwono2,"in_wi_lot", mlastCode, "", "");
			}
		} else {
			Toast.makeText(SceneData0101Activity.this, "拌料条码不能为空",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 隐藏输入法
	 * 
	 * @param v
	 */
	public void hideInputMethodManager(View v) {
		InputMethodManager manager = ((InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE));
		// Uses the text field's window token rather than v, so callers may pass null.
		manager.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
	}
}
