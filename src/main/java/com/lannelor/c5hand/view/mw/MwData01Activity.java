/*
 * Runs a scan-and-collect screen. Codes arrive from the edit box's Enter key, the manual button or
 * a "GetQrCodeData" broadcast, and each one is posted as message 2045 to the main-thread handler.
 * The handler allows one server lookup at a time, queues later codes in mPendingCodes and drops
 * codes already in selectCodeList. A 3048 reply fills the info text and calls btnAddItem for each
 * complete code/name/qty group, so rows pile up newest first with a running quantity total.
 * btnTitleItem joins the rows into one string for the save call; a 2000 reply closes the screen
 * and a 2001 reply allows another submit.
 */
package com.lannelor.c5hand.view.mw;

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
import com.lannelor.c5hand.asyn.AsynOrderZsMwLoader;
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

// 第一步 扫描
public class MwData01Activity extends FinalActivity {
	// 顶部关闭自身 按钮
	@ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack")
	ImageButton yong_title_back_button;
	// 顶部最右边提交 按钮
	@ViewInject(id = R.id.yong_title_item_button, click = "btnTitleItem")
	Button yong_title_item_button;
	// 顶部文字 显示文本
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	// 最上面的布局
	@ViewInject(id = R.id.yongmeum_layout_all)
	RelativeLayout yongmeum_layout_all;
	// 手动录入 按钮
	@ViewInject(id = R.id.manual_btn, click = "btnCodeItem")
	Button manual_btn;
	// 扫描二维码 按钮
	@ViewInject(id = R.id.qrcode_btn, click = "btnQrItem")
	Button qrcode_btn;
	//添加
	@ViewInject(id = R.id.add_btn, click = "btnAddItem")
	Button add_btn;
	// 显示条码
	EditText carnum_txt;
	//显示说明
	@ViewInject(id = R.id.show_text)
	TextView show_text;
	//扫描后的数据内容显示
	@ViewInject(id = R.id.show_bottom_data)
	LinearLayout show_bottom_data;
	//显示总数量
	@ViewInject(id = R.id.show_count)
	TextView show_count;
	// 列表
	@ViewInject(id = R.id.data_listview)
	MyListView data_listview;
	// 异步数据加载
	private AsynOrderZsMwLoader myAsynOrderZsMwLoader;
	/**
	 * Codes already added as rows, newest first; 2045 drops any code found here. It is static, so
	 * every instance shares it, and each onCreate recreates it empty.
	 */
	static public ArrayList<String> selectCodeList;
	// 已添加的列表数据
	private ArrayList<DataZsLike> lstDataZsLike = null;
	// 数据适配器
	private ZsLikeListDataTableAdapter zsLikeListDataTableAdapter = null;
	// 当前操作
	private String mlastCode = "";
	/**
	 * Non-empty exactly while a lookup is outstanding: 2045 queues codes instead of starting
	 * another lookup, and replies 3048, 4048, 4049, 4050 and 0 clear it.
	 */
	private String mlookupCode = ""; // the code being looked up
	// Codes scanned while a lookup runs, looked up in order once it ends.
	private ArrayList<String> mPendingCodes = new ArrayList<String>();
	// 扫描到信息声音
	MediaPlayer mp_success = null;
	MediaPlayer mp_fail = null;
	MediaPlayer mp_exceed = null;
	// 单独的appcode
	public String m_appcode = "";
	// url
	private String murldata = "";
	/**
	 * Header values nbr and sonbr from the last 3048 reply that carried them; they are copied into
	 * every row added afterwards and are cleared only when a reply has no displayable entries.
	 */
	private String m_in_nbr = "";
	private String m_in_nbr2 = "";
	private float m_all_qty = 0.0f;
	/**
	 * Fields of the detail group being collected in 3048; they are cleared once a complete group
	 * is added, so the next values form the next row.
	 */
	private String m_in_code = "";
    private String m_in_name = "";
    private String m_in_qty = "";
	// UI主线程处理
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		// Runs on the looper of the thread that created the activity, the main thread, so the
		// edit-box threads that post 2045 never touch these fields directly.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3048:
				// Moves the looked-up code into mlastCode so that btnAddItem, called below, sees a
				// non-empty code and records it in selectCodeList; mlastCode is cleared again
				// after the loops.
				mlastCode = mlookupCode;
				mlookupCode = "";
				// 查询条码返回数据
				try {
					@SuppressWarnings("unchecked")
					ArrayList<OpenMenu> lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
					String strShowText = "";
					String strShowMeg = "";
					for (int i = 0; i < lstOpenMenu.size(); i++) {
						OpenMenu openMenu = lstOpenMenu.get(i);
						// First pass builds the shown text: nbr and sonbr are shown and kept, a
						// column named msg (matched on getCol, not getMean) is held back as the
						// server message, and every other entry is shown as "col：value".
						if (openMenu.getMean().toLowerCase().equals("nbr")) {
							strShowText += "" + openMenu.getCol() + "："
									+ openMenu.getValue() + "\n";
							m_in_nbr = openMenu.getValue();
						}else if (openMenu.getMean().toLowerCase().equals("sonbr")) {
							strShowText += "" + openMenu.getCol() + "："
									+ openMenu.getValue() + "\n";
							m_in_nbr2 = openMenu.getValue();
						}else if (openMenu.getCol().toLowerCase().equals("msg")) {
							strShowMeg = openMenu.getValue();
						}
						else{
							strShowText += "" + openMenu.getCol() + "："+ openMenu.getValue() + "\n";
						}
					}
					// No displayable entries means the reply carried only a message, which is
					// shown in place of the details; the header values are reset so they are not
					// reused for later rows.
					if (strShowText.equals("")) {
						strShowText = strShowMeg;
						mlastCode = "";
						m_in_nbr = "";
						m_in_nbr2 = "";
						show_bottom_data.setVisibility(LinearLayout.GONE);
					}else{
						show_bottom_data.setVisibility(LinearLayout.VISIBLE);
						m_in_code = "";
				        m_in_name = "";
				        m_in_qty = "";
						for (int i = 0; i < lstOpenMenu.size(); i++) {
							OpenMenu openMenu = lstOpenMenu.get(i);
							// Second pass over type "d" entries: a row is added the moment code,
							// name and qty are all non-empty. For example, code C1, name X, qty 2,
							// then code C2, name Y, qty 3 adds two rows, each with the current nbr
							// and sonbr.
							if (openMenu.getType().toLowerCase().equals("d")) {
								if (openMenu.getMean().toLowerCase().equals("code")) {
									m_in_code = openMenu.getValue();
							    }
								else if (openMenu.getMean().toLowerCase().equals("name")) {
										m_in_name = openMenu.getValue();
								}
								else if (openMenu.getMean().toLowerCase().equals("qty")) {
										m_in_qty = openMenu.getValue();
								}
								// 编码、名称、数量齐全时添加一行
								if(m_in_code.equals("")|| m_in_name.equals("")|| m_in_qty.equals("")){
									
								}else{
									btnAddItem(null);
									m_in_code = "";
							        m_in_name = "";
							        m_in_qty = "";
								}
							}
							
						}
					}
					// The box is cleared and focused so the next scan starts from an empty field.
					show_text.setText(strShowText);
					mlastCode = "";
					carnum_txt.setText("");
					carnum_txt.requestFocus();
					// The success sound and toast need displayable rows and no "msg" value.
					if (strShowMeg.equals("") && !strShowText.equals("")) {
						if (mp_success == null) {
							mp_success = MediaPlayer.create(MwData01Activity.this,
									R.raw.success);
						}
						mp_success.start();
						Toast.makeText(MwData01Activity.this, "扫描成功", Toast.LENGTH_LONG)
								.show();
					} else {
						if (mp_fail == null) {
							mp_fail = MediaPlayer.create(MwData01Activity.this,
									R.raw.fail);
						}
						mp_fail.start();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// A code to look up. While mlookupCode is set the code is queued; a code already added
			// as a row is dropped with no sound or toast; otherwise the code becomes the
			// outstanding lookup and is sent with procedure "pro_getinfo_040502".
			case 2045:
				try {
					if (!mlookupCode.equals("")) {
						mPendingCodes.add(msg.obj.toString());
					} else if (!selectCodeList.contains(msg.obj.toString())) {
						mlookupCode = msg.obj.toString();
						// The loader is created on first use, here or in btnTitleItem, and is
						// reused afterwards.
						if (myAsynOrderZsMwLoader == null) {
							myAsynOrderZsMwLoader = new AsynOrderZsMwLoader(handler);
						}
						myAsynOrderZsMwLoader.getLotinfoListMethod(murldata,"pro_getinfo_040502", m_appcode, msg.obj.toString(),"");
					} else {
						mlastCode = "";
					}
					carnum_txt.setText("");
					carnum_txt.requestFocus();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			
			// Save succeeded: the server text is shown as a toast and the activity finishes, so
			// the collected rows are not kept.
			case 2000:
				// 提交成功
				if (mp_success == null) {
					mp_success = MediaPlayer.create(MwData01Activity.this,
							R.raw.success);
				}
				mp_success.start();
				Toast.makeText(MwData01Activity.this, msg.obj.toString(),Toast.LENGTH_LONG).show();

				finish();
				break;
			// Lookup failure: the outstanding lookup is ended and the box is reset, so the next
			// code or a queued one can be looked up.
			case 4048:
				// 失败
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(MwData01Activity.this, R.raw.fail);
				}
				mp_fail.start();
				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				// 错误
				Toast.makeText(MwData01Activity.this, msg.obj.toString(),Toast.LENGTH_LONG).show();
				break;
			case 4050:
				// 失败
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(MwData01Activity.this, R.raw.fail);
				}
				mp_fail.start();
				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				// 错误
				Toast.makeText(MwData01Activity.this, msg.obj.toString(),Toast.LENGTH_LONG).show();
				break;
			// Same reset as 4048 and 4050, but without the failure sound.
			case 4049:
				// 失败
				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				// 错误
				Toast.makeText(MwData01Activity.this, msg.obj.toString(),Toast.LENGTH_LONG).show();
				break;
			// Save failed: restoring the label to "提交" reopens btnTitleItem's guard, so the same
			// rows can be submitted again.
			case 2001:
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(MwData01Activity.this, R.raw.fail);
				}
				mp_fail.start();
				// 提交失败
				yong_title_item_button.setText("提交");
				Toast.makeText(MwData01Activity.this, msg.obj.toString(),Toast.LENGTH_LONG).show();
				break;
			case 0:
				// A lookup answer with no result code (a FRAME code) ends the lookup too; an
				// empty save code also comes as 0 and cannot be told apart.
				mlookupCode = "";
				break;
			}
			// Runs after every case, so failure replies also drain the queue; each resent code
			// goes through the duplicate check in 2045 again.
			if (mlookupCode.equals("") && mPendingCodes.size() > 0) {
				handler.sendMessage(handler.obtainMessage(2045, mPendingCodes.remove(0)));
			}
		}
	};
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The "data" extra of this broadcast is placed in the box and looked up the same way
			// as a manual entry.
			if (intent.getAction().equals("GetQrCodeData")) {
				String strData = intent.getStringExtra("data");
				carnum_txt.setText(strData);
				btnCodeItem(null);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_order_mw_01scan);
		// Reset before any code can arrive, so duplicate checks start empty for this screen.
		selectCodeList = new ArrayList<String>();
		initDate();
		registeredBroadcast();
	}

	// 数据初始
	private void initDate() {
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(Button.VISIBLE);
		yong_title_item_button.setText("提交");
		show_count.setText("总数量："+0+"   总笔数："+0);
		add_btn.setVisibility(LinearLayout.GONE);
		// 需要上个界面传递过来
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			// 需要传递过来内容
			m_appcode = intent.getExtras().getString("appcode");
			murldata = intent.getExtras().getString("urldata");
			yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
			intent.getExtras().clear();
		}
		carnum_txt = findViewById(R.id.carnum_txt);
		carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				try {
					// Only Enter key events count, and editor actions delivered without a KeyEvent
					// return false. Typing "1001" while the submit button is visible submits
					// instead of looking up a code.
					if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
						if (!carnum_txt.getText().toString().trim().equals("")) {
							// 确定
							if(carnum_txt.getText().toString().trim().equals("1001") && yong_title_item_button.getVisibility() == Button.VISIBLE){
								btnTitleItem(null);
							} else {
								mlastCode = carnum_txt.getText().toString().trim();
								final String scanCode = mlastCode;
								// The thread only posts 2045; the handler does the work on the
								// main thread, so the same lookup rules apply to every source of
								// codes.
								Thread lacalTread = new Thread() {
									@Override
									public void run() {
										// 发消息
										Message msg = new Message();
										msg.what = 2045;
										msg.obj = scanCode;
										handler.sendMessage(msg);
									}
								};
								lacalTread.start();
							}
							carnum_txt.setText("");
							carnum_txt.requestFocus();
							handled = true;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return handled;
			}
		});
		// lstDataZsLike is still null on a fresh onCreate, so this attaches an adapter only if
		// rows already exist.
		if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
			zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(MwData01Activity.this,data_listview, lstDataZsLike);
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
		// Unregisters the receiver registered in onCreate and releases the lazily created players.
		unregisterReceiver(receiver);
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		super.onDestroy();
	}

	public void registeredBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("GetQrCodeData");
		filter.setPriority(1);
		// Context.RECEIVER_NOT_EXPORTED exists from API level 33 and keeps the receiver from
		// getting broadcasts sent by other apps.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	public void btnTitleBack(View v) {
		// Asks for confirmation only when rows have been added, because finishing discards them.
		if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("您确定要返回吗?");
			builder.setPositiveButton("返回",
					new DialogInterface.OnClickListener() {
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

	public void btnQrItem(View v) {
		// 扫一扫
		Intent intent = new Intent(MwData01Activity.this, CaptureActivity.class);
		// No result is requested from the scanner; this screen takes scanned codes from the
		// GetQrCodeData broadcast.
		intent.putExtra("category", "back");
		startActivity(intent);
	}

	public void btnCodeItem(View v) {
		// 查询条码
		if (!carnum_txt.getText().toString().trim().equals("")) {
			// 可以直接使用扫描的数据
			mlastCode = carnum_txt.getText().toString().trim();
			// Copied to a final local for the thread; the handler later decides whether this code
			// is looked up, queued or dropped.
			final String scanCode = mlastCode;
			Thread lacalTread = new Thread() {
				@Override
				public void run() {
					// 发消息
					Message msg = new Message();
					msg.what = 2045;
					msg.obj = scanCode;
					handler.sendMessage(msg);
				}
			};
			lacalTread.start();
		} else {
			carnum_txt.setText("");
			carnum_txt.requestFocus();
			Toast.makeText(this, "不能为空", Toast.LENGTH_LONG).show();
		}
		// 隐藏键盘
		hideInputMethodManager(v);
	}

	/**
	 * Called from 3048 with the current group; mlastCode must be non-empty, which 3048 ensures by
	 * setting it before the loops.
	 */
	public void btnAddItem(View v) {
		// 可以直接使用扫描的数据
		if (!mlastCode.toString().trim().equals("")) {
			if (lstDataZsLike == null || lstDataZsLike.size() <= 0) {
				lstDataZsLike = new ArrayList<DataZsLike>();
			}
			// 可以直接使用扫描的数据
			DataZsLike model_DataZsLike = new DataZsLike();
			// Stored as nbr##nbr2##code##qty for btnTitleItem to split. For example, nbr N1, empty
			// nbr2, code C1 and qty 2 give "N1####C1##2", which still splits into four parts
			// because only trailing empty parts are dropped.
			model_DataZsLike.setDatadata(m_in_nbr+"##"+m_in_nbr2+"##"+m_in_code+"##"+m_in_qty);
			model_DataZsLike.setDatacontent((lstDataZsLike.size() + 1) + ". "
					+ m_in_code + " " + m_in_name + " " + m_in_qty);
			model_DataZsLike.setDatacount(0);
			// The newest row goes to index 0 and is numbered with the count before insertion plus
			// one, so the list reads from the highest number down.
			lstDataZsLike.add(0, model_DataZsLike);
			selectCodeList.add(0, mlastCode);
			if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
				// A new adapter is built on every add instead of notifying the old one.
				zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(MwData01Activity.this,data_listview, lstDataZsLike);
				data_listview.setAdapter(zsLikeListDataTableAdapter);
			}
			// m_in_qty must parse as a float. The total is shown with up to two decimals and no
			// grouping: 2 plus 3.5 shows "5.5", and 4 plus 1 shows "5".
			m_all_qty += Float.parseFloat(m_in_qty);
			DecimalFormat df = new DecimalFormat("#########.##");
		    String s_qty_item_count = df.format(m_all_qty);
		    show_count.setText("总数量："+s_qty_item_count+"   总笔数："+lstDataZsLike.size());
			// The submit button becomes visible once the first row is added, which also enables
			// the "1001" shortcut.
			yong_title_item_button.setVisibility(Button.VISIBLE);
		}else{
			Toast.makeText(MwData01Activity.this, "条码不能为空", Toast.LENGTH_LONG).show();
		}
	}


	// 隐藏键盘
	public void hideInputMethodManager(View v) {
		// 隐藏软键盘
		InputMethodManager manager = ((InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE));
		// Uses the edit box's window token and ignores the view argument, so callers passing null
		// still hide the keyboard.
		manager.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
	}

	public void btnTitleItem(View v) {
		// 提交
		if (yong_title_item_button.getText().toString().trim().equals("提交")) {
			yong_title_item_button.setText("提交中.");

			String in_all_data = "";
			for (int i = 0; i < lstDataZsLike.size(); i++) {
				DataZsLike model_DataZsLike = lstDataZsLike.get(i);
				// Rows are joined newest first as nbr,nbr2,code,qty with ';' between them. For
				// example, C1 qty 2 added before C2 qty 3, both under nbr N1 with empty sonbr,
				// gives "N1,,C2,3;N1,,C1,2" once the leading ';' is cut.
				in_all_data = in_all_data + ";"
						+ model_DataZsLike.getDatadata().split("##")[0] + ","
						+ model_DataZsLike.getDatadata().split("##")[1] + ","
						+ model_DataZsLike.getDatadata().split("##")[2] + ","
						+ model_DataZsLike.getDatadata().split("##")[3];
			}
			// 删除开头的符号
			if (!in_all_data.equals("")) {
				in_all_data = in_all_data.substring(1);
			}
			if (myAsynOrderZsMwLoader == null) {
				myAsynOrderZsMwLoader = new AsynOrderZsMwLoader(handler);
			}
			myAsynOrderZsMwLoader.addCommonSaveDataAction(murldata,m_appcode, in_all_data);
		}
	}
}
