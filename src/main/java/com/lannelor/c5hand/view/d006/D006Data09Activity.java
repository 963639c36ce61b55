/*
 * Runs a scan-and-save screen. Each code typed with Enter, entered through the manual button, or
 * delivered by the GetQrCodeData broadcast is posted to handler. Handler looks codes up through
 * AsynOrderD006Loader one at a time, queuing codes that arrive during a lookup and refusing codes
 * already in selectCodeList. Loaded rows are appended to lstOpenMenu, shown through a rebuilt
 * adapter and tagged with their code in mRowCode. Broadcasts and the edit overlay change a row's
 * loc, emp_no or qty fields, and the title button packs all rows into one string for the save
 * call. A save reply resets the list to a single placeholder row whose menuid is "xxxxx", and may
 * send a follow-up notice.
 */
package com.lannelor.c5hand.view.d006;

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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderD006Loader;
import com.lannelor.c5hand.bean.DataD006;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.ui.XListView;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.adapter.D006Data09ListUpdateTableAdapter;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;

import java.util.ArrayList;
import java.util.IdentityHashMap;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * onCreate wires the views and registers the receiver, and onDestroy unregisters it and releases
 * the players. List state is only changed on the main thread, through handler, the receiver and
 * the click listeners.
 */
public class D006Data09Activity extends FinalActivity {
	// 消息值(不能重复)
	private final int MSG_SELECTCODEINFO_CHECK = 2045; // 批次號檢測

	/**
	 * The loader is given handler, and each of these values is a case in handleMessage; any other
	 * value falls to the default case, which only ends the current lookup.
	 */
	private final int MSG_GETLISTINFO_DATA = 3048; // 获取公共数据信息-成功
	private final int MSG_GETSTATISTICS_FAIL = 4048; // 获取公共数据信息-失败

	private final int MSG_SAVECOMMONINFO_DATA = 2000; // 保存公共数据信息-成功
	private final int MSG_SAVECOMMONINFO_FAIL = 2001; // 保存公共数据信息-失败

	private final int MSG_STATISTICSCOL_INFO = 4049; // 没有显示栏位或者返回信息
	
	private final int MSG_UPDATE_COLINFO_FAIL= 4050; //修改栏位信息失败

	// 标题
	@ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack")
	ImageButton yong_title_back_button;
	@ViewInject(id = R.id.yong_title_item_button, click = "btnTitleItem")
	Button yong_title_item_button;
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;

	@ViewInject(id = R.id.data_listview)
	XListView data_listview;

	@ViewInject(id = R.id.show_text)
	TextView show_text;

	// 二维码和条码按钮事件
	@ViewInject(id = R.id.manual_btn, click = "btnCodeItem")
	Button manual_btn;

	@ViewInject(id = R.id.qrcode_btn, click = "btnQrItem")
	Button qrcode_btn;

	// 播放音乐类型
	MediaPlayer mp_success = null;
	MediaPlayer mp_fail = null;
	MediaPlayer mp_exceed = null;

	private D006Data09ListUpdateTableAdapter d006ListUpdateTableAdapter = null; // 适配器
	/**
	 * Static, so it is shared by every instance, and onCreate replaces it with an empty list. It
	 * holds looked-up codes, newest first, and a code found here is refused as already scanned.
	 */
	public static ArrayList<String> selectCodeList;
	/**
	 * Rows shown in the list. A lone row with menuid "xxxxx" is a placeholder that long-click,
	 * save and the 3048 reply treat as no data.
	 */
	public ArrayList<OpenMenu> lstOpenMenu;

	/**
	 * This is cleared on every failed or rejected scan. Its value when a load succeeds is kept
	 * for each row of that load.
	 */
	private String mlastCode = ""; // 最后扫描的码数据
	private String mlookupCode = ""; // the code being looked up, which 3048 records; "" when no lookup runs
	// Codes entered while a lookup is running, looked up in order once it ends.
	private ArrayList<String> mPendingCodes = new ArrayList<String>();
	/**
	 * Maps each loaded row object to the code whose lookup returned it. It is keyed by identity,
	 * so rows with equal contents from different scans keep separate codes, and btnTitleItem reads
	 * it for the CODE field.
	 */
	private IdentityHashMap<OpenMenu, String> mRowCode = new IdentityHashMap<OpenMenu, String>();
	/**
	 * True from sending the post-save notice until the next 2000 or 2001 reply, so that reply is
	 * not treated as a second save.
	 */
	private boolean m_noticepending = false;

	public String m_appcode = ""; // appcode
	private String murldata = ""; // urldata

	// 长按删除布局
	private View mSelectDeleteView = null;
	/**
	 * Index into lstOpenMenu chosen by the last long click; the delete choice uses it.
	 */
	private int m_position = 0;

	// 长按编辑布局
	private View mSelectUpdateView = null;
	private EditText m_edit_in_content_data;
	/**
	 * menuid of the row whose qty the edit overlay changes, taken from the updateListQty
	 * broadcast.
	 */
	private String m_edit_itemvalue = "";

	// 保存成功后发送的消息(接收人、内容)
	private String m_sendmessage_touserid = "";
	/**
	 * Recipient and text of the notice, filled from the emp_no and message fields while
	 * btnTitleItem builds the save string. With several rows, the last row holding a value wins.
	 */
	private String m_sendmessage_data = "";

	EditText carnum_txt;
	@ViewInject(id = R.id.yongmeum_layout_all)
	RelativeLayout yongmeum_layout_all;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_order_d006_09scan);

		// Reset here because selectCodeList is static and would otherwise keep codes from an
		// earlier instance of this screen.
		selectCodeList = new ArrayList<String>();
		lstOpenMenu = new ArrayList<OpenMenu>();

		// Views are wired before the receiver is registered, because a QR broadcast writes into
		// carnum_txt.
		initDate();
		registeredBroadcast(); // 扫描广播
	}

	/**
	 * 处理业务流程
	 */
	private void initDate() {

		// -------------------------------------------------------------------
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);

		yong_title_item_button.setText("保存");
		// The save button stays hidden until a lookup loads rows.
		yong_title_item_button.setVisibility(View.GONE);
		// -------------------------------------------------------------------
		// 获取上一个activity的appcode值
		Intent intent = getIntent();
		// appcode and urldata are passed to every loader call; with no extras they stay empty
		// strings.
		if ((intent != null) && (intent.getExtras() != null)) {
			m_appcode = intent.getExtras().getString("appcode");
			murldata = intent.getExtras().getString("urldata");
					
			yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));

			intent.getExtras().clear();
		}

		// EditText
		carnum_txt = findViewById(R.id.carnum_txt);
		carnum_txt
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						try {
							// Acts only on a key event carrying Enter with non-blank text. An
							// editor action with no key event, or with blank text, returns false
							// and is left to default handling.
							if (event != null) {
								if ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
										&& (!carnum_txt.getText().toString()
												.trim().equals(""))) {

									mlastCode = carnum_txt.getText().toString()
											.trim();
									// The thread only posts MSG_SELECTCODEINFO_CHECK with the
									// trimmed code, so the duplicate check and the lookup run on
									// the main thread inside handler.
									final String code = mlastCode;

									// 线程查询批号信息
									Thread lacalTread = new Thread() {
										public void run() {
											Message msg = new Message();
											msg.what = MSG_SELECTCODEINFO_CHECK;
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
						} catch (Exception e) {
							e.printStackTrace();
						}
						return false;
					}
				});

		data_listview
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {

						// The list view position is one ahead of the row index, so position 1
						// selects index 0. The placeholder row never opens the delete overlay.
						position = position - 1;

						if (!lstOpenMenu.get(position).getMenuid()
								.equals("xxxxx")) {
							m_position = position;
							mSelectDeleteView.setVisibility(View.VISIBLE);
						}
						return true;
					}
				});

		// 长按删除
		mSelectDeleteView = LayoutInflater.from(this).inflate(
				R.layout.setting_dialog_selectdelete, null);

		RelativeLayout setting_selectdelete_item_0 = (RelativeLayout) mSelectDeleteView
				.findViewById(R.id.setting_selectdelete_item_0);
		RelativeLayout setting_selectdelete_item_1 = (RelativeLayout) mSelectDeleteView
				.findViewById(R.id.setting_selectdelete_item_1);

		// The delete choice hands the rows, the long-clicked index and selectCodeList to
		// Common.removeScannedRow. If no rows are left, it puts back the placeholder row and hides
		// the save button and the message text.
		setting_selectdelete_item_0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Common.removeScannedRow(lstOpenMenu, m_position, selectCodeList);
				d006ListUpdateTableAdapter.notifyDataSetChanged();
				mSelectDeleteView.setVisibility(View.GONE);

				if (lstOpenMenu != null && lstOpenMenu.size() <= 0) {
					OpenMenu openMenu_no = new OpenMenu();
					openMenu_no.setMenuid("xxxxx");
					openMenu_no.setLstdatad006(null);
					lstOpenMenu.add(openMenu_no);
					d006ListUpdateTableAdapter.notifyDataSetChanged();
					yong_title_item_button.setVisibility(View.GONE);
					show_text.setVisibility(View.GONE);
				}

				if (lstOpenMenu != null && lstOpenMenu.size() <= 0) {
					yong_title_item_button.setVisibility(View.GONE);
					show_text.setVisibility(View.GONE);
				}

			}
		});

		setting_selectdelete_item_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSelectDeleteView.setVisibility(View.GONE);
			}
		});

		// Both overlays are added hidden to the root layout and are shown only by a long click or
		// an updateListQty broadcast.
		mSelectDeleteView.setVisibility(View.GONE);
		yongmeum_layout_all.addView(mSelectDeleteView);

		// 长按编辑
		mSelectUpdateView = LayoutInflater.from(this).inflate(
				R.layout.setting_dialog_selectedit2, null);

		m_edit_in_content_data = (EditText) mSelectUpdateView
				.findViewById(R.id.edit_in_qty_data);

		Button edit_save_btn = (Button) mSelectUpdateView
				.findViewById(R.id.edit_save_btn);

		Button edit_clear_btn = (Button) mSelectUpdateView
				.findViewById(R.id.edit_clear_btn);

		// Writes the trimmed text into the first field whose mean is qty (ignoring case) in each
		// row whose menuid equals m_edit_itemvalue. The value is not checked here, so an empty
		// entry is caught only by the save check.
		edit_save_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (lstOpenMenu != null && lstOpenMenu.size() > 0) {

					for (int i = 0; i < lstOpenMenu.size(); i++) {
						if (lstOpenMenu.get(i).getMenuid()
								.equals(m_edit_itemvalue)) {
							ArrayList<DataD006> listDataD006 = lstOpenMenu
									.get(i).getLstdatad006();

							for (int j = 0; j < listDataD006.size(); j++) {
								DataD006 dataD006 = listDataD006.get(j);

								if (dataD006.getMean().toLowerCase()
										.equals("qty")) {
									dataD006.setValue(m_edit_in_content_data
											.getText().toString().trim());
									d006ListUpdateTableAdapter
											.notifyDataSetChanged();
									break;
								}
							}
						}
					}
				}

				mSelectUpdateView.setVisibility(View.GONE);

				// 关闭软键盘
				InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
				manager.hideSoftInputFromWindow(
						m_edit_in_content_data.getWindowToken(), 0);
			}
		});

		edit_clear_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSelectUpdateView.setVisibility(View.GONE);

				// 关闭软键盘
				InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
				manager.hideSoftInputFromWindow(
						m_edit_in_content_data.getWindowToken(), 0);
			}
		});

		mSelectUpdateView.setVisibility(View.GONE);
		yongmeum_layout_all.addView(mSelectUpdateView);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Created with the activity on the main thread, so every case runs there and the scan, lookup
	 * and save state needs no locking.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			case MSG_SELECTCODEINFO_CHECK: // 批號檢定
				try {
					// Only one lookup runs at a time. Example: scanning A starts a lookup, and B
					// arriving before A's reply is queued; A's reply clears mlookupCode, then B is
					// posted again and checked. A second A scanned quickly is checked only after A
					// joins selectCodeList, so it is refused.
					if (!mlookupCode.equals("")) {
						mPendingCodes.add(msg.obj.toString());
					} else if (!selectCodeList.contains(msg.obj.toString())) {
						mlookupCode = msg.obj.toString();
						if (myAsynOrderD006Loader == null) {
							myAsynOrderD006Loader = new AsynOrderD006Loader(
									handler);
						}
						myAsynOrderD006Loader.getLotinfoListMethod(murldata,
								"pro_getinfo_040806", m_appcode, msg.obj.toString(), "");
					} else {
						mlastCode = "";
						Toast.makeText(D006Data09Activity.this, "已扫描过", Toast.LENGTH_LONG).show();
					}

					carnum_txt.setText("");
					carnum_txt.requestFocus();
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			case MSG_GETLISTINFO_DATA: // 第一筆開始

				try {
					// Every new row is mapped to mlookupCode before the lists are merged, because
					// mlookupCode is cleared at the end of this case.
					ArrayList<OpenMenu> vlstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
					if (vlstOpenMenu != null) {
						for (int k = 0; k < vlstOpenMenu.size(); k++) {
							mRowCode.put(vlstOpenMenu.get(k), mlookupCode);
						}
					}

					// A lone placeholder is dropped first, so the first real load replaces it
					// rather than following it. When the list is then empty, lstOpenMenu becomes
					// the received list object itself.
					if (lstOpenMenu != null && lstOpenMenu.size() == 1
							&& lstOpenMenu.get(0).getMenuid().equals("xxxxx")) {
						lstOpenMenu.clear();
					}

					if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
						lstOpenMenu.addAll(vlstOpenMenu);
					} else {
						lstOpenMenu = new ArrayList<OpenMenu>();
						lstOpenMenu = vlstOpenMenu;
					}

					// All rows, old and new, are stamped with the current appcode, urldata and
					// title, and a new adapter is built over lstOpenMenu on every load.
					if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
						for (int i = 0; i < lstOpenMenu.size(); i++) {
							lstOpenMenu.get(i).setAppcode(m_appcode);
							lstOpenMenu.get(i).setUrldata(murldata);
							lstOpenMenu
									.get(i)
									.setApptitle(
											yong_title_text_tv.getText()
													.toString());
						}

						d006ListUpdateTableAdapter = new D006Data09ListUpdateTableAdapter(
								D006Data09Activity.this, data_listview, lstOpenMenu);
						data_listview.setAdapter(d006ListUpdateTableAdapter);
						data_listview.setPullLoadEnable(false);
						data_listview.setPullRefreshEnable(false);

						yong_title_item_button.setVisibility(View.VISIBLE);

						// Only the newly loaded rows get this code as their last code. Adding the
						// code to the front of selectCodeList makes later scans of it be refused.
						for (OpenMenu row : vlstOpenMenu) row.setLastcode(mlookupCode);
						selectCodeList.add(0, mlookupCode);
					}

					show_text.setVisibility(View.GONE);
					mlookupCode = "";
					carnum_txt.setText("");
					carnum_txt.requestFocus();

					// Players are created on first use and reused; onDestroy releases them.
					if (mp_success == null) {
						mp_success = MediaPlayer.create(D006Data09Activity.this, R.raw.success);
					}

					mp_success.start();
					Toast.makeText(D006Data09Activity.this, "扫描成功", Toast.LENGTH_LONG).show();

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			case MSG_SAVECOMMONINFO_DATA: // 成功

				// When a notice was sent, this 2000 is its reply. It only reports success and
				// stops, so the list is not reset again and no new notice goes out.
				if (m_noticepending) {
					m_noticepending = false;
					Toast.makeText(D006Data09Activity.this, "发送消息成功", Toast.LENGTH_LONG).show();
					break;
				}

				if (mp_success == null) {
					mp_success = MediaPlayer.create(D006Data09Activity.this, R.raw.success);
				}

				mp_success.start();
				Toast.makeText(D006Data09Activity.this, "保存成功", Toast.LENGTH_LONG).show();

				// A notice goes out only when both a recipient and text were collected by the last
				// save.
				if (!m_sendmessage_touserid.equals("")
						&& !m_sendmessage_data.equals("")) {
					if (myAsynOrderD006Loader == null) {
						myAsynOrderD006Loader = new AsynOrderD006Loader(handler);
					}

					myAsynOrderD006Loader.sendMessageDataAction(murldata, m_appcode,
							"touserid", m_sendmessage_touserid, "vparameter1",
							"type79", "vparameter2", "仓库领取通知",
							"vparameter3", m_sendmessage_data);
					m_sendmessage_touserid = ""; // the notice's own reply also arrives as 2000
					m_noticepending = true;
				}

				mlastCode = ""; // 最后扫描的码数据

				// After a save, the rows are replaced by the single placeholder under a new
				// adapter, and the save button is hidden until the next load.
				lstOpenMenu.clear();
				OpenMenu openMenu_no = new OpenMenu();
				openMenu_no.setMenuid("xxxxx");
				openMenu_no.setLstdatad006(null);
				lstOpenMenu.add(openMenu_no);

				d006ListUpdateTableAdapter = new D006Data09ListUpdateTableAdapter(
						D006Data09Activity.this, data_listview, lstOpenMenu);
				data_listview.setAdapter(d006ListUpdateTableAdapter);
				data_listview.setPullLoadEnable(false);
				data_listview.setPullRefreshEnable(false);
				yong_title_item_button.setVisibility(View.GONE);

				break;
			case MSG_STATISTICSCOL_INFO: // 信息或者提示栏位

				// The message appears in show_text only when there are no rows at all. With the
				// placeholder present the list holds one row, so only the toast shows.
				if (lstOpenMenu != null && lstOpenMenu.size() <= 0) {
					yong_title_item_button.setVisibility(View.GONE);
					show_text.setText(msg.obj.toString());
					show_text.setVisibility(View.VISIBLE);
				}

				// Clearing mlookupCode ends the failed lookup, so startNextPendingCode can move on
				// to a queued code.
				mlastCode = ""; // 最后扫描的码数据
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(D006Data09Activity.this, msg.obj.toString(), Toast.LENGTH_LONG)
						.show();

				break;
			case MSG_UPDATE_COLINFO_FAIL: // 信息或者提示栏位
				
				// Handled the same way as 4049, with the fail sound played first.
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(D006Data09Activity.this, R.raw.fail);
				}

				mp_fail.start();
				
				if (lstOpenMenu != null && lstOpenMenu.size() <= 0) {
					yong_title_item_button.setVisibility(View.GONE);
					show_text.setText(msg.obj.toString());
					show_text.setVisibility(View.VISIBLE);
				}

				mlastCode = ""; // 最后扫描的码数据
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(D006Data09Activity.this, msg.obj.toString(), Toast.LENGTH_LONG)
						.show();

				break;

			case MSG_SAVECOMMONINFO_FAIL: // 失敗
				// A failed notice also arrives here, so the pending flag is dropped and the rows
				// are left in place for another save.
				m_noticepending = false;

				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(D006Data09Activity.this, R.raw.fail);
				}

				mp_fail.start();
				Toast.makeText(D006Data09Activity.this, msg.obj.toString(), Toast.LENGTH_LONG)
						.show();

				break;

			case MSG_GETSTATISTICS_FAIL: // 失敗

				// Lookup failure: the same reset as 4049, after the fail sound.
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(D006Data09Activity.this, R.raw.fail);
				}

				mp_fail.start();

				if (lstOpenMenu != null && lstOpenMenu.size() <= 0) {
					yong_title_item_button.setVisibility(View.GONE);
					show_text.setText(msg.obj.toString());
					show_text.setVisibility(View.VISIBLE);
				}

				mlastCode = ""; // 最后扫描的码数据
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(D006Data09Activity.this, msg.obj.toString(), Toast.LENGTH_LONG)
						.show();

				break;

			default:
				// A lookup reply with no result code (an empty list) ends the lookup too.
				mlookupCode = "";
				break;
			}
			// Runs after every case, including the queuing branch, where mlookupCode is still set
			// and nothing is posted.
			startNextPendingCode();
		}
	};

	/**
	 * Posts the oldest queued code back as MSG_SELECTCODEINFO_CHECK instead of handling it inline,
	 * so it runs after the current message returns and passes the same duplicate check. It does
	 * nothing while a lookup runs or when the queue is empty.
	 */
	private void startNextPendingCode() {
		if (mlookupCode.equals("") && mPendingCodes.size() > 0) {
			handler.sendMessage(handler.obtainMessage(MSG_SELECTCODEINFO_CHECK, mPendingCodes.remove(0)));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.gc();
	}

	@Override
	protected void onDestroy() { // 界面销毁时，取消注册广播
		// Pairs with registeredBroadcast in onCreate. Each player field takes whatever
		// Common.releasePlayer returns.
		unregisterReceiver(receiver); // 取消注册

		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		mp_exceed = Common.releasePlayer(mp_exceed);

		super.onDestroy();
	}

	// 广播值
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The scanned text goes into carnum_txt and then follows the manual button path,
			// including its blank check. btnCodeItem gets a null view, which
			// hideInputMethodManager does not use.
			if (intent.getAction().equals("GetQrCodeData")) { // Qr扫描返回值
				String strData = intent.getStringExtra("data");

				carnum_txt.setText(strData);
				btnCodeItem(null);

			} else if (intent.getAction().equals("SelectLikeLocData")) { // 库位

				String strData = intent.getStringExtra("data");
				String strTypeData = intent.getStringExtra("typedata");
				String strItemValue = intent.getStringExtra("itemvalue");

				// Accepts only typedata listupdate with a non-empty itemvalue and data containing
				// a comma. It then stores the whole data string in the loc field of each matching
				// row; the save keeps the part before the first comma, so "A01,Shelf" saves A01.
				if (strTypeData.equals("listupdate") && !strItemValue.equals("")
						&& !strData.equals("") && strData.indexOf(",") > -1) {

					if (lstOpenMenu != null && lstOpenMenu.size() > 0) {

						for (int i = 0; i < lstOpenMenu.size(); i++) {
							if (lstOpenMenu.get(i).getMenuid()
									.equals(strItemValue)) {
								ArrayList<DataD006> listDataD006 = lstOpenMenu
										.get(i).getLstdatad006();

								for (int j = 0; j < listDataD006.size(); j++) {
									DataD006 dataD006 = listDataD006.get(j);

									if (dataD006.getMean().toLowerCase()
											.equals("loc")) {
										dataD006.setValue(strData);

										d006ListUpdateTableAdapter
												.notifyDataSetChanged();
										break;
									}

								}
							}
						}
					}
				}
			} else if (intent.getAction().equals("SelectLikeEmpData")) { // 经办人

				String strData = intent.getStringExtra("data");
				String strTypeData = intent.getStringExtra("typedata");
				String strItemValue = intent.getStringExtra("itemvalue");

				// Same rule as the loc case, but it writes the emp_no field, whose part before the
				// first comma becomes the notice recipient at save time.
				if (strTypeData.equals("listupdate") && !strItemValue.equals("")
						&& !strData.equals("") && strData.indexOf(",") > -1) {

					if (lstOpenMenu != null && lstOpenMenu.size() > 0) {

						for (int i = 0; i < lstOpenMenu.size(); i++) {
							if (lstOpenMenu.get(i).getMenuid()
									.equals(strItemValue)) {
								ArrayList<DataD006> listDataD006 = lstOpenMenu
										.get(i).getLstdatad006();

								for (int j = 0; j < listDataD006.size(); j++) {
									DataD006 dataD006 = listDataD006.get(j);

									if (dataD006.getMean().toLowerCase()
											.equals("emp_no")) {
										dataD006.setValue(strData);

										d006ListUpdateTableAdapter
												.notifyDataSetChanged();
										break;
									}

								}
							}
						}
					}
				}
			} else if (intent.getAction().equals("updateListQty")) { // 数量修改

				// Opens the edit overlay prefilled with datavalue and remembers itemvalue as the
				// row to change; the overlay's save button applies the change.
				String strdatavalue = intent.getStringExtra("datavalue");
				m_edit_itemvalue = intent.getStringExtra("itemvalue");

				mSelectUpdateView.setVisibility(View.VISIBLE);
				m_edit_in_content_data.setText(strdatavalue);

			}
		}
	};

	/**
	 * 注册广播
	 */
	public void registeredBroadcast() {
		// Filters the four actions that receiver handles. On API 33 and later the receiver is
		// registered as not exported, so broadcasts from other apps do not reach it.
		IntentFilter filter = new IntentFilter();
		filter.addAction("GetQrCodeData");
		filter.addAction("SelectLikeLocData");
		filter.addAction("SelectLikeEmpData");
		filter.addAction("updateListQty");
		filter.setPriority(1);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	// 以下为调用事件-----------------------------------------------------

	/**
	 * 返回按钮
	 */
	public void btnTitleBack(View v) {

		// Asks for confirmation whenever lstOpenMenu has any row, including the lone placeholder
		// left after a save or delete. Only the initial empty list closes at once.
		if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("您确定要返回吗?");
			builder.setPositiveButton("返回",
					new DialogInterface.OnClickListener() {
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

	/**
	 * 二维码按钮
	 */
	public void btnQrItem(View v) {
		// Started without a result request; a scanned value enters this screen only through the
		// receiver's GetQrCodeData case.
		Intent intent = new Intent(this, CaptureActivity.class);
		intent.putExtra("category", "back");
		startActivity(intent);
	}

	/**
	 * 条码按钮
	 */
	public void btnCodeItem(View v) {
		// Blank text only refocuses the field and warns, and no lookup is posted.
		if (!carnum_txt.getText().toString().trim().equals("")) {
			mlastCode = carnum_txt.getText().toString().trim();
			final String code = mlastCode;

			// 线程查询批次號信息
			Thread lacalTread = new Thread() {
				public void run() {
					Message msg = new Message();
					msg.what = MSG_SELECTCODEINFO_CHECK;
					msg.obj = code;
					handler.sendMessage(msg);
				}
			};
			lacalTread.start();
		} else {
			carnum_txt.setText("");
			carnum_txt.requestFocus();
			Toast.makeText(this, "不能为空", Toast.LENGTH_LONG).show();
		}

		// Runs for both branches and hides the keyboard tied to carnum_txt.
		hideInputMethodManager(v);
	}

	/**
	 * 保存
	 */
	public void btnTitleItem(View v) {
		String strData = "";
		String strMsg = "";

		// Builds one save string from every non-placeholder row and collects problems in strMsg.
		// The save is sent only when strMsg stays empty; otherwise every problem is shown in one
		// toast.
		if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
			for (int i = 0; i < lstOpenMenu.size(); i++) {
				if (!lstOpenMenu.get(i).getMenuid().equals("xxxxx")) {
					ArrayList<DataD006> listDataD006 = lstOpenMenu.get(i)
							.getLstdatad006();

					String vvTRID = "";
					String vvNBR = "";
					String vvLINE = "";
					String vvPART = "";
					String vvLOT = "";
					String vvQTY = "";
					String vvLOC = "";
					String vvCODE = mRowCode.get(lstOpenMenu.get(i));

					for (int j = 0; j < listDataD006.size(); j++) {
						DataD006 dataD006 = listDataD006.get(j);

						if (dataD006.getMean().toLowerCase().equals("tr_id")) {
							vvTRID = dataD006.getValue();
						} else if (dataD006.getMean().toLowerCase()
								.equals("nbr")) {
							vvNBR = dataD006.getValue();
						} else if (dataD006.getMean().toLowerCase()
								.equals("line")) {
							vvLINE = dataD006.getValue();
						} else if (dataD006.getMean().toLowerCase()
								.equals("part")) {
							vvPART = dataD006.getValue();
						} else if (dataD006.getMean().toLowerCase().equals("lot")) {
							vvLOT = dataD006.getValue();
						} else if (dataD006.getMean().toLowerCase().equals("qty")) {
							vvQTY = dataD006.getValue();
						} else if (dataD006.getMean().toLowerCase()
								.equals("loc")) {

							// A loc of just "," is skipped, which leaves vvLOC empty so the row is
							// reported. Split with -1 keeps empty parts, so ",B" also gives an
							// empty LOC.
							if (dataD006.getValue().equals(","))
								continue;

							vvLOC = dataD006.getValue().split(",", -1)[0];
						} else if (dataD006.getMean().toLowerCase()
								.equals("emp_no")) {
							if (dataD006.getValue().equals(","))
								continue;

							m_sendmessage_touserid = dataD006.getValue().split(
									",")[0];
						} else if (dataD006.getMean().toLowerCase()
								.equals("message")) {
							m_sendmessage_data = dataD006.getValue();
						}
					}

					if (vvQTY.equals("")) {
						if (strMsg.equals("")) {
							strMsg = "行号:" + vvLINE + "的数量为空";
						} else {
							strMsg = strMsg + "|" + "行号:" + vvLINE
									+ "的数量为空";
						}
					}

					if (vvLOC.equals("")) {
						if (strMsg.equals("")) {
							strMsg = "行号:" + vvLINE + "库位的为空";
						} else {
							strMsg = strMsg + "|" + "行号:" + vvLINE
									+ "库位的为空";
						}
					}

					// Each real row becomes TRID|NBR|LINE|PART|CODE|LOT|QTY|LOC, and rows are
					// joined by ";". For example, two rows give
					// "1|N1|10|P1|C9|L1|5|A01;2|N1|20|P2|C9|L2|3|B02". Each row carries the code
					// that was scanned when it was loaded.
					if (strData.equals("")) {
						strData = vvTRID + "|" + vvNBR + "|" + vvLINE + "|"
								+ vvPART + "|" + vvCODE + "|" + vvLOT + "|"
								+ vvQTY + "|" + vvLOC;
					} else {
						strData = strData + ";" + vvTRID + "|" + vvNBR + "|"
								+ vvLINE + "|" + vvPART + "|" + vvCODE + "|"
								+ vvLOT + "|" + vvQTY + "|" + vvLOC;
					}
				}
			}

			// One lazily created loader is shared with handler, and the save reply is handled by
			// the 2000 and 2001 cases.
			if (strMsg.equals("")) {
				if (myAsynOrderD006Loader == null) {
					myAsynOrderD006Loader = new AsynOrderD006Loader(handler);
				}

				myAsynOrderD006Loader.addCommonSaveDataAction(murldata, m_appcode, strData);

			} else {
				Toast.makeText(this, strMsg, Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, "没有资料", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * 隐藏软键盘
	 */
	public void hideInputMethodManager(View v) {
		// 关闭软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses carnum_txt's window token, so the passed view is ignored and may be null.
		imm.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
	}

	// 加载线程
	private AsynOrderD006Loader myAsynOrderD006Loader;
}
