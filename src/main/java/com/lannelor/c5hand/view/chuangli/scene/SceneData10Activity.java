/*
 * Runs a scan-and-submit screen. Codes from the text field's Enter key, the manual button or a
 * "GetQrCodeData2" broadcast are each posted as message 2045 to a main-thread handler. That
 * handler runs one lookup at a time through AsynOrderChuangLiLoader and queues codes that arrive
 * meanwhile in mPendingCodes. A 3048 reply without a "msg" column rebuilds lstDataZsLike from its
 * rows and shows the submit button. Submitting joins the selected rows' data with "|" and sends it
 * through the same loader; a 2000 reply empties the list, and a 2001 reply re-enables the button.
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
import android.view.WindowManager;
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
import com.lannelor.c5hand.view.adapter.ZsLikeListSelectTableAdapter;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 界面：冲销扫描
 */
public class SceneData10Activity extends FinalActivity {

	@ViewInject(id = R.id.yongmeum_layout_all)
	RelativeLayout yongmeum_layout_all;// 页面布局

	/**
	 * 自定义标题栏*开始
	 */
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;// 标题

	@ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
	ImageButton yong_title_back_button;// 左上返回按键

	@ViewInject(click = "btnTitleItem", id = R.id.yong_title_item_button)
	Button yong_title_item_button;// 右上按键按键

	/**
	 * 自定义标题栏*结束
	 */

	// 底部按键*开始
	@ViewInject(click = "btnQrItem", id = R.id.qrcode_btn)
	Button qrcode_btn;// 扫码按键

	/**
	 * Bound by findViewById in initDate rather than by injection; the key listener, the buttons
	 * and the receiver all read it, and initDate runs before registeredBroadcast, so it is set
	 * before any broadcast can arrive.
	 */
	EditText carnum_txt;// 编号输入框

	@ViewInject(click = "btnCodeItem", id = R.id.manual_btn)
	Button manual_btn;// 手动录入按键

	// 底部按键*结束

	@ViewInject(id = R.id.data_listview)
	MyListView data_listview;

	@ViewInject(id = R.id.show_bottom_data)
	LinearLayout show_bottom_data;

	// xml文件数据源
	public ArrayList<DataZsLike> lstDataZsLike = null;

	// 表单数据类
	private ZsLikeListSelectTableAdapter zsLikeListSelectTableAdapter = null;

	// 异步任务类外部存储
	private AsynOrderChuangLiLoader myAsynOrderChuangLiLoader;

	/**
	 * Set when a code is sent for lookup, replaced by mlookupCode on a 3048 reply, and cleared on
	 * an error reply; btnAddItem and btnTitleItem refuse to act while it is blank.
	 */
	private String mlastCode = "";
	private String mlookupCode = ""; // the code being looked up
	// Codes scanned while a lookup runs, looked up in order once it ends.
	private ArrayList<String> mPendingCodes = new ArrayList<String>();
	/**
	 * Staging values: the 3048 branch fills them from one reply row and then calls btnAddItem,
	 * which reads them.
	 */
	private String mlastID = "";
	private String mlastData = "";

	/**
	 * Created on first use from R.raw.success or R.raw.fail and reused for later plays.
	 */
	MediaPlayer mp_success = null;
	MediaPlayer mp_fail = null;
	MediaPlayer mp_exceed = null;

	/**
	 * 保存外部参数开始
	 */
	public String m_appcode = "";// 提交到服务器后台数据字典

	/**
	 * Passed as the first argument to every loader call, both for lookup and for submit.
	 */
	private String murldata = "";

	/**
	 * 保存外部参数结束
	 */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 保持屏幕常亮  
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_chuangli_scene_data10);
		// Must come before registeredBroadcast, because the receiver writes into carnum_txt, which
		// initDate binds.
		initDate();
		// 注册广播
		registeredBroadcast();
	}

	private void initDate() {

		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		yong_title_item_button.setText("提交");
		yong_title_item_button.setVisibility(View.GONE);

		// 读取外部参数
		Intent intent = this.getIntent();
		if (intent != null && intent.getExtras() != null) {
			m_appcode = intent.getExtras().getString("appcode");
			murldata = intent.getExtras().getString("urldata");

			// 设置标题
			yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));

			intent.getExtras().clear();
		}

		// 底部按键绑定*开始
		carnum_txt = findViewById(R.id.carnum_txt);

		carnum_txt.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				boolean isConsumed = false;

				try {
					// Only an Enter key event is handled; editor actions that arrive with a null
					// event return false, so the default editor handling still runs.
					if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

						if (!carnum_txt.getText().toString().trim().equals("")) {

							// Typing 1001 while the submit button is visible submits instead of
							// looking up; while the button is hidden, 1001 is looked up like any
							// other code.
							if (carnum_txt.getText().toString().trim()
									.equals("1001")
									&& yong_title_item_button.getVisibility() == View.VISIBLE) {
								btnTitleItem(null);
							} else {
								// 查询工单号
								mlastCode = carnum_txt.getText().toString()
										.trim();

								// The thread only posts message 2045 with the trimmed code; the
								// lookup itself starts when the handler processes that message on
								// the main thread.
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
							}

							// Cleared only after a non-blank entry; a blank Enter leaves the field
							// as is and returns false.
							carnum_txt.setText("");
							carnum_txt.requestFocus();

							isConsumed = true;
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				return isConsumed;
			}
		});

		// 根据xml文件数据源*开始
		if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
			zsLikeListSelectTableAdapter = new ZsLikeListSelectTableAdapter(
					this, data_listview, lstDataZsLike);
			data_listview.setAdapter(zsLikeListSelectTableAdapter);

		}
	}

	/**
	 * 跟随活动生命事件*开始
	 */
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

		// Pairs with the registration in onCreate; each player field is set to what
		// Common.releasePlayer returns.
		unregisterReceiver(receiver);

		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);

		super.onDestroy();

	}

	/**
	 * 跟随活动生命事件*结束
	 */

	/**
	 * 广播相关功能*开始
	 */

	public void registeredBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("GetQrCodeData2");
		filter.setPriority(1);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// From API 33 a runtime-registered receiver must state whether other apps may reach
			// it; RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
			this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(receiver, filter);
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("GetQrCodeData2")) {

				String strData = intent.getStringExtra("data");

				// The scanned text goes through the field so that btnCodeItem applies the same
				// trimming and blank check as for a typed code.
				carnum_txt.setText(strData);

				// 自动查询
				btnCodeItem(null);
			}
		}
	};

	/**
	 * 广播相关功能*结束
	 */

	/**
	 * 自定义标题栏按键*开始
	 */

	public void btnTitleBack(View v) {
		// Asks for confirmation only while looked-up rows are listed; with a null or empty list
		// the screen closes at once.
		if (lstDataZsLike != null && lstDataZsLike.size() > 0) {

			AlertDialog.Builder builder = new AlertDialog.Builder(
					SceneData10Activity.this);
			builder.setTitle("您确定要返回吗?");

			builder.setPositiveButton("返回",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							SceneData10Activity.this.finish();
						}
					});

			builder.setNegativeButton("继续", null);
			AlertDialog alert = builder.create();
			alert.show();

		} else {
			SceneData10Activity.this.finish();
		}
	}

	/**
	 * 底部按键相关事件*开始
	 */

	public void btnQrItem(View v) {

		Intent myintent = new Intent(SceneData10Activity.this,
				CaptureActivity.class);
		myintent.putExtra("category", "back2");
		startActivity(myintent);
	}

	/**
	 * Same path as the Enter key, but a blank field shows a toast instead of being ignored, and
	 * there is no 1001 shortcut; the receiver calls it with a null view.
	 */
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

			Toast.makeText(SceneData10Activity.this, "不能为空", Toast.LENGTH_LONG)
					.show();
		}

		hideInputMethodManager(v);
	}

	/**
	 * Prepends one row built from mlastID and mlastData, with the ID used as both dataid and
	 * datadata, a count of 0 and unselected; it relies on lstDataZsLike being non-null, which the
	 * 3048 branch ensures by creating the list first.
	 */
	public void btnAddItem(View v) {

		if (!mlastCode.toString().trim().equals("")) {
			DataZsLike model_DataZsLike = new DataZsLike();
			model_DataZsLike.setDataid(mlastID);
			model_DataZsLike.setDatadata(mlastID);
			model_DataZsLike.setDatacontent(mlastData);

			// 用量
			model_DataZsLike.setDatacount(0.0F);
			// 默认未选中
			model_DataZsLike.setIsselect(0);

			// Inserting at index 0 reverses reply order: rows A, B, C end up listed C, B, A, and
			// the adapter is rebuilt after each insert.
			lstDataZsLike.add(0, model_DataZsLike);

			// 根据xml文件数据源*开始
			if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
				zsLikeListSelectTableAdapter = new ZsLikeListSelectTableAdapter(
						this, data_listview, lstDataZsLike);
				data_listview.setAdapter(zsLikeListSelectTableAdapter);

			}

		} else {
			Toast.makeText(SceneData10Activity.this, "注塑工单条码或者工单条码不能为空",
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * The button label acts as a busy flag: while it reads "提交中." a second tap does nothing, and
	 * the 2000 and 2001 replies set it back to "提交".
	 */
	public void btnTitleItem(View v) {
		if (!mlastCode.toString().trim().equals("")) {
			// 提交
			if (yong_title_item_button.getText().toString().trim()
					.equals("提交")) {
				yong_title_item_button.setText("提交中.");

				String vin_string = "";
				// 对数据源进行处理***开始
				for (int i = 0; i < lstDataZsLike.size(); i++) {

					DataZsLike model_DataZsLike = lstDataZsLike.get(i);

					if (model_DataZsLike.getIsselect() == 1) {
						// Example: selected rows with data X and Y give "|X|Y", and substring(1)
						// below strips the leading separator to "X|Y".
						vin_string = vin_string
								+ "|"
								+ model_DataZsLike.getDatadata();
					}
				}
				// 对数据源进行处理***结束

				if (!vin_string.equals("")) {
					vin_string = vin_string.substring(1);

					// The loader is shared with the lookup path and created by whichever runs
					// first, in both cases bound to this handler.
					if (this.myAsynOrderChuangLiLoader == null) {
						this.myAsynOrderChuangLiLoader = new AsynOrderChuangLiLoader(
								this.handler);
					}

					// 提交
					this.myAsynOrderChuangLiLoader
							.addCommon2SaveDataAction(murldata, m_appcode,
									"in_wo_no", vin_string, "", "", "", "", "",
									"");
				} else {

					// Nothing was selected, so the label is restored and the next tap can submit.
					yong_title_item_button.setText("提交");
					Toast.makeText(SceneData10Activity.this, "请选择要冲销的资料",
							Toast.LENGTH_LONG).show();
				}

			}
		} else {
			Toast.makeText(SceneData10Activity.this, "注塑工单条码或者工单条码不能为空",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 自定义标题栏按键*结束
	 */

	/**
	 * 类内部消息处理机制Handler*开始
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// The Handler is created with the activity, so messages run one by one on the main thread
		// and the switch never overlaps with the queue check after it.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			// Submit failed: plays the fail sound and re-enables submit; the lookup state is left
			// untouched.
			case 2001:

				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(SceneData10Activity.this,
							R.raw.fail);
				}
				mp_fail.start();

				yong_title_item_button.setText("提交");
				Toast.makeText(SceneData10Activity.this,
						msg.obj.toString(), Toast.LENGTH_LONG).show();

				break;
			case 2045:
				try {

					// One lookup at a time: while mlookupCode holds a code, newer codes are
					// queued. The break leaves the switch, and the queue check below does nothing
					// because mlookupCode is still set.
					if (!mlookupCode.equals("")) {
						mPendingCodes.add(msg.obj.toString());
						break;
					}
					mlookupCode = msg.obj.toString();
					if (myAsynOrderChuangLiLoader == null) {
						myAsynOrderChuangLiLoader = new AsynOrderChuangLiLoader(
								this);
					}

					// 查询批次信息
					myAsynOrderChuangLiLoader.getLotinfoListMethod(
							murldata, "pro_app_getlotinf11_c2", m_appcode,
							msg.obj.toString(), "");

					carnum_txt.setText("");
					carnum_txt.requestFocus();

				} catch (Exception ex) {
					ex.printStackTrace();
				}

				break;
			case 3048:
				// The looked-up code becomes mlastCode, and clearing mlookupCode lets the check
				// after the switch start the next queued code.
				mlastCode = mlookupCode;
				mlookupCode = "";

				try {

					// XML对象读取
					ArrayList<OpenMenu> lstOpenMenu = ((ArrayList<OpenMenu>) msg.obj);

					// 返回的错误内容
					String strShowMeg = "";

					for (int i = 0; i < lstOpenMenu.size(); i++) {
						OpenMenu openMenu = lstOpenMenu.get(i);
						// Column names are compared in lower case, so "Msg" or "MSG" also count;
						// if several rows carry msg, the last one's value is shown.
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
							mp_success = MediaPlayer.create(
									SceneData10Activity.this, R.raw.success);
						}
						mp_success.start();

						// 保存数据初始化
						lstDataZsLike = new ArrayList<DataZsLike>();

						for (int i = 0; i < lstOpenMenu.size(); i++) {

							OpenMenu openMenu = lstOpenMenu.get(i);

							// Each row's display text is es_chr01 to es_chr04 joined with single
							// spaces, for example "A B C D".
							mlastID = openMenu.getEs_chr01();
							mlastData = openMenu.getEs_chr01() + " "
									+ openMenu.getEs_chr02() + " "
									+ openMenu.getEs_chr03() + " "
									+ openMenu.getEs_chr04();

							btnAddItem(null);
						}

						carnum_txt.setText("");
						carnum_txt.requestFocus();
						yong_title_item_button.setVisibility(View.VISIBLE);

						Toast.makeText(SceneData10Activity.this, "扫描成功",
								Toast.LENGTH_LONG).show();
					}

					else {

						if (mp_fail == null) {
							mp_fail = MediaPlayer.create(
									SceneData10Activity.this, R.raw.fail);
						}
						mp_fail.start();

						Toast.makeText(SceneData10Activity.this, strShowMeg,
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception ex) {

					ex.printStackTrace();
				}

				break;

			// Submit succeeded: the list is emptied, the bottom area and submit button are hidden,
			// and the label is reset for the next round.
			case 2000:
				// 提交资料成功
				if (mp_success == null) {
					mp_success = MediaPlayer.create(
							SceneData10Activity.this, R.raw.success);
				}
				mp_success.start();
				Toast.makeText(SceneData10Activity.this,
						msg.obj.toString(), Toast.LENGTH_LONG).show();

				carnum_txt.setText("");
				carnum_txt.requestFocus();

				// 根据xml文件数据源*开始
				lstDataZsLike = new ArrayList<DataZsLike>();
				zsLikeListSelectTableAdapter = new ZsLikeListSelectTableAdapter(
						SceneData10Activity.this, data_listview,
						lstDataZsLike);
				data_listview
						.setAdapter(SceneData10Activity.this.zsLikeListSelectTableAdapter);

				show_bottom_data.setVisibility(View.GONE);

				yong_title_item_button.setVisibility(View.GONE);
				yong_title_item_button.setText("提交");

				break;

			// 4048, 4049 and 4050 all end the lookup and clear mlastCode, so adding and submitting
			// are refused until another code succeeds; 4049 differs only in playing no sound.
			case 4048:

				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(SceneData10Activity.this,
							R.raw.fail);
				}
				mp_fail.start();

				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();

				Toast.makeText(SceneData10Activity.this,
						msg.obj.toString(), Toast.LENGTH_LONG).show();

				break;
			case 4049:

				mlastCode = "";
				mlookupCode = "";

				carnum_txt.setText("");
				carnum_txt.requestFocus();

				Toast.makeText(SceneData10Activity.this,
						msg.obj.toString(), Toast.LENGTH_LONG).show();

				break;

			case 4050:

				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(SceneData10Activity.this,
							R.raw.fail);
				}
				mp_fail.start();

				mlastCode = "";
				mlookupCode = "";

				carnum_txt.setText("");
				carnum_txt.requestFocus();

				Toast.makeText(SceneData10Activity.this,
						msg.obj.toString(), Toast.LENGTH_LONG).show();

				break;
			default:
				// A lookup reply with no result code ends the lookup too.
				mlookupCode = "";
				break;
			}
			// Example: A, B and C arrive quickly; A starts a lookup and B and C are queued; A's
			// reply clears mlookupCode and sends B, and B's reply sends C. The next code is
			// posted, not run inline, so it starts after this call returns.
			if (mlookupCode.equals("") && mPendingCodes.size() > 0) {
				handler.sendMessage(handler.obtainMessage(2045, mPendingCodes.remove(0)));
			}
		}
	};

	public void hideInputMethodManager(View v) {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);
		// Uses carnum_txt's window token and ignores v, so callers may pass null.
		imm.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
	}

}
