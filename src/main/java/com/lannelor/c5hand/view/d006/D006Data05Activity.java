/*
 * Runs a scan-and-submit screen. Codes can be typed and confirmed with Enter, entered with the
 * manual button, or arrive as a "GetQrCodeData" broadcast; in each case a short-lived thread posts
 * the code to the handler as message 2045. The handler looks up one code at a time with
 * AsynOrderD006Loader and queues the others. Replies to the same handler either append rows (3048)
 * or end the lookup with a message (4048 to 4050), and each reply lets the next queued code start.
 * Rows can be deleted, have their qty edited, or have fields set by broadcasts; the title button
 * packs every row into one string for addCommonSaveDataAction, and message 2000 then clears the
 * screen.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderD006Loader;
import com.lannelor.c5hand.bean.DataD006;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.ui.XListView;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.adapter.D006Data05ListUpdateTableAdapter;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class D006Data05Activity extends FinalActivity {
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	@ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
	ImageButton yong_title_back_button;
	@ViewInject(click = "btnTitleItem", id = R.id.yong_title_item_button)
	Button yong_title_item_button;

	@ViewInject(click = "btnQrItem", id = R.id.qrcode_btn)
	Button qrcode_btn;
	@ViewInject(click = "btnCodeItem", id = R.id.manual_btn)
	Button manual_btn;

	@ViewInject(id = R.id.count_text)
	TextView count_text;

	@ViewInject(id = R.id.show_text)
	TextView show_text;
	@ViewInject(id = R.id.show_bottom_data)
	LinearLayout show_bottom_data;
	@ViewInject(id = R.id.data_listview)
	XListView data_listview;
	@ViewInject(id = R.id.yongmeum_layout_all)
	RelativeLayout yongmeum_layout_all;

	EditText carnum_txt;

	/**
	 * Codes recorded by message 3048, newest first; a code found here is dropped silently when
	 * entered again. Being static it is shared by every instance of this activity, so onCreate and
	 * message 2000 reset it.
	 */
	public static ArrayList<String> selectCodeList;
	/**
	 * Rows shown in the list and sent on submit. Rows whose menuid is "xxxxx" are left out of the
	 * count and the submit string, and a long click cannot delete them.
	 */
	public ArrayList<OpenMenu> lstOpenMenu;

	private D006Data05ListUpdateTableAdapter d006ListUpdateTableAdapter = null;
	private AsynOrderD006Loader myAsynOrderD006Loader;
	/**
	 * This is the code currently being looked up. It is set when a lookup starts and cleared once
	 * a result or an error is handled.
	 */
	private String mlastCode = "";
	// Codes entered while a lookup is running, looked up in order once it ends.
	private ArrayList<String> mPendingCodes = new ArrayList<String>();
	/**
	 * Sound players, each created on first use by the handler and released in onDestroy.
	 */
	MediaPlayer mp_success = null;
	MediaPlayer mp_fail = null;
	MediaPlayer mp_exceed = null;
	/**
	 * m_appcode and murldata come from the launching intent's extras. They are passed to every
	 * loader call and stamped on each row by message 3048.
	 */
	public String m_appcode = "";
	private String murldata = "";

	/**
	 * Delete panel shown over the layout by a long click; m_position holds the lstOpenMenu index
	 * the panel acts on.
	 */
	private View mSelectDeleteView = null;
	private int m_position = 0;

	/**
	 * Qty edit panel opened by the updateListQty broadcast; m_edit_itemvalue is the menuid whose
	 * rows the save button changes.
	 */
	private View mSelectUpdateView = null;
	private EditText m_edit_in_content_data;
	private String m_edit_itemvalue = "";

	/**
	 * The handler is built with the activity on the main thread, so every case below runs on that
	 * thread. The worker threads in this class only post messages to it and never touch the lists.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2000:
				Toast.makeText(D006Data05Activity.this, "提交成功", Toast.LENGTH_LONG).show();
				// Submit finished: forget every recorded code and show an empty list, so any code
				// may be scanned again.
				selectCodeList = new ArrayList<String>();
				yong_title_item_button.setVisibility(View.GONE);
				show_text.setText("");
				show_bottom_data.setVisibility(View.GONE);
				show_text.setVisibility(View.GONE);
				lstOpenMenu = new ArrayList<OpenMenu>();
				// A new adapter is needed because lstOpenMenu is now a different list object.
				d006ListUpdateTableAdapter = new D006Data05ListUpdateTableAdapter(
						D006Data05Activity.this, data_listview, lstOpenMenu);
				data_listview.setAdapter(d006ListUpdateTableAdapter);
				data_listview.setPullLoadEnable(false);
				data_listview.setPullRefreshEnable(false);
				setPageCountTilte();
				break;
			case 2001:
				Toast.makeText(D006Data05Activity.this, msg.obj.toString(), Toast.LENGTH_LONG)
						.show();
				break;
			case 2045:// 单据录入
				try {
					// A lookup is still open, so this code waits in the queue. It is checked for
					// duplicates only when startNextPendingCode posts it again.
					if (!mlastCode.equals("")) {
						mPendingCodes.add(msg.obj.toString());
					} else if (!selectCodeList.contains(msg.obj.toString())) {
						// The loader is created on first use and reused; it is given this handler.
						if (myAsynOrderD006Loader == null)
							myAsynOrderD006Loader = new AsynOrderD006Loader(
									handler);
						myAsynOrderD006Loader.getLotinfoListMethod(murldata,
										"pro_getinfo_040610", m_appcode,
										msg.obj.toString(), "");
						// Set after the call, this marks the lookup as open until a reply case
						// clears it.
						mlastCode = msg.obj.toString();
					} else {
						// Already recorded code: ignored without a message, and the lookup slot
						// stays free so the next queued code can start at once.
						mlastCode = "";
					}
					carnum_txt.setText("");
					carnum_txt.requestFocus();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3048: // 扫描成功
				try {
					ArrayList<OpenMenu> vlstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
					// With rows already listed the new rows are appended; otherwise the received
					// list itself becomes lstOpenMenu, and later replies append to that same
					// object.
					if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
						lstOpenMenu.addAll(vlstOpenMenu);
					} else {
						lstOpenMenu = new ArrayList<OpenMenu>();
						lstOpenMenu = vlstOpenMenu;
					}
					if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
						// Every row, old and new, is stamped again with the current app code, URL
						// data and title.
						for (int i = 0; i < lstOpenMenu.size(); i++) {
							lstOpenMenu.get(i).setAppcode(m_appcode);
							lstOpenMenu.get(i).setUrldata(murldata);
							lstOpenMenu.get(i).setApptitle(
									yong_title_text_tv.getText().toString());
						}
						// Rebuilt rather than notified because lstOpenMenu may have just become a
						// different object.
						d006ListUpdateTableAdapter = new D006Data05ListUpdateTableAdapter(
								D006Data05Activity.this, data_listview,
								lstOpenMenu);
						data_listview.setAdapter(d006ListUpdateTableAdapter);

						data_listview.setPullLoadEnable(false);
						data_listview.setPullRefreshEnable(false);
						yong_title_item_button.setVisibility(View.VISIBLE);
						// Only this reply's rows get the code, so each row remembers which lookup
						// produced it.
						for (OpenMenu row : vlstOpenMenu) row.setLastcode(mlastCode);
						// Must run before mlastCode is cleared below, since the code is read from
						// it.
						selectCodeList.add(0, mlastCode);
					}
					show_bottom_data.setVisibility(View.VISIBLE);
					show_text.setVisibility(View.GONE);

					setPageCountTilte();
					// Ends the lookup, so startNextPendingCode after the switch may post the next
					// queued code.
					mlastCode = "";
					carnum_txt.setText("");
					carnum_txt.requestFocus();
					if (mp_success == null) {
						mp_success = MediaPlayer.create(D006Data05Activity.this,
								R.raw.success);
					}
					mp_success.start();
					Toast.makeText(D006Data05Activity.this, "扫描成功", Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Failed lookup: the fail sound plays. The message replaces the list area only when no
			// rows are listed; otherwise it shows only as a toast.
			case 4048: // 扫描失败
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(D006Data05Activity.this,
							R.raw.fail);
				}
				mp_fail.start();
				if (lstOpenMenu != null && lstOpenMenu.size() <= 0) {
					yong_title_item_button.setVisibility(View.GONE);
					show_text.setText(msg.obj.toString());
					show_bottom_data.setVisibility(View.GONE);
					show_text.setVisibility(View.VISIBLE);
				}
				mlastCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(D006Data05Activity.this, msg.obj.toString(), Toast.LENGTH_LONG)
						.show();
				break;
			// Same as 4048, but without the fail sound.
			case 4049:
				if (lstOpenMenu != null && lstOpenMenu.size() <= 0) {
					yong_title_item_button.setVisibility(View.GONE);
					show_text.setText(msg.obj.toString());
					show_bottom_data.setVisibility(View.GONE);
					show_text.setVisibility(View.VISIBLE);
				}
				mlastCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(D006Data05Activity.this, msg.obj.toString(), Toast.LENGTH_LONG)
						.show();
				break;
			// Same handling as 4048, sound included.
			case 4050:
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(D006Data05Activity.this,
							R.raw.fail);
				}
				mp_fail.start();
				if (lstOpenMenu != null && lstOpenMenu.size() <= 0) {
					yong_title_item_button.setVisibility(View.GONE);
					show_text.setText(msg.obj.toString());
					show_bottom_data.setVisibility(View.GONE);
					show_text.setVisibility(View.VISIBLE);
				}
				mlastCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(D006Data05Activity.this, msg.obj.toString(), Toast.LENGTH_LONG)
						.show();
				break;
			default:
				// A lookup reply with no result code (an empty list) ends the lookup too.
				mlastCode = "";
				break;
			}
			// Runs after every message, so the queue gives up at most one code each time a lookup
			// ends.
			startNextPendingCode();
		}
	};

	/**
	 * Posts the oldest queued code as a new 2045 message when no lookup is open, so it passes the
	 * same duplicate check as a fresh entry. Example: while A is being looked up, B and then A are
	 * entered, so the queue is [B, A]. A's reply records A and posts B. B's reply posts A, which
	 * 2045 finds in selectCodeList and drops, leaving the queue empty.
	 */
	private void startNextPendingCode() {
		if (mlastCode.equals("") && mPendingCodes.size() > 0) {
			handler.sendMessage(handler.obtainMessage(2045, mPendingCodes.remove(0)));
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 保持屏幕常亮
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// count_text and the other @ViewInject fields are used only after the layout is set.
		setContentView(R.layout.activity_order_d006_05scan);
		count_text.setText("");
		// Reset here because the static list may still hold codes from an earlier instance.
		selectCodeList = new ArrayList<String>();
		lstOpenMenu = new ArrayList<OpenMenu>();
		initDate();
		// Registered last, so the panels built in initDate already exist when a broadcast arrives.
		registeredBroadcast();// 注册广播
	}

	private void initDate() {
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		yong_title_item_button.setText("提交");
		yong_title_item_button.setVisibility(View.GONE);
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			m_appcode = intent.getExtras().getString("appcode");
			murldata = intent.getExtras().getString("urldata");
			yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
			intent.getExtras().clear();
		}

		// Not injected, so it is looked up by hand before any listener uses it.
		carnum_txt = findViewById(R.id.carnum_txt);
		carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean isHandled = false;
				// Only an Enter key event with non-blank text starts a lookup. A call without a
				// KeyEvent returns false and is left to default handling.
				if (event != null) {
					try {
						if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
							if (!carnum_txt.getText().toString().trim()
									.equals("")) {
								final String code = carnum_txt.getText().toString()
										.trim();
								// The thread only posts message 2045, and the lookup itself starts
								// from handleMessage on the main thread. The thread posts the
								// code captured here.
								Thread lacalTread = new Thread() {
									public void run() {
										Message msg = new Message();
										msg.what = 2045;
										msg.obj = code;
										handler.sendMessage(msg);
									}
								};
								lacalTread.start();
								// Cleared at once; the 2045 case clears and refocuses it again.
								carnum_txt.setText("");
								carnum_txt.requestFocus();
								isHandled = true;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return isHandled;
			}
		});

		data_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表首行为头部视图，数据下标需减一
				position = position - 1;
				// Rows whose menuid is "xxxxx" cannot be deleted, but the long click is still
				// consumed.
				if (lstOpenMenu.get(position).getMenuid().equals("xxxxx")) {
				} else {
					m_position = position;
					mSelectDeleteView.setVisibility(View.VISIBLE);
				}
				return true;
			}
		});

		// Inflated once and added hidden to the root layout; it is shown and hidden only by
		// changing visibility.
		mSelectDeleteView = LayoutInflater.from(this).inflate(
				R.layout.setting_dialog_selectdelete, null);
		RelativeLayout setting_selectdelete_item_0 = (RelativeLayout) mSelectDeleteView
				.findViewById(R.id.setting_selectdelete_item_0);
		RelativeLayout setting_selectdelete_item_1 = (RelativeLayout) mSelectDeleteView
				.findViewById(R.id.setting_selectdelete_item_1);
		setting_selectdelete_item_0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// m_position was set by the last long click and indexes lstOpenMenu directly. The
				// removed row's code can be entered again once no listed row came from it.
				Common.removeScannedRow(lstOpenMenu, m_position, selectCodeList);
				d006ListUpdateTableAdapter.notifyDataSetChanged();

				mSelectDeleteView.setVisibility(View.GONE);

				// Once the last row is gone the submit button and bottom area are hidden, as on a
				// fresh screen.
				if (lstOpenMenu != null && lstOpenMenu.size() <= 0) {
					yong_title_item_button.setVisibility(View.GONE);
					show_bottom_data.setVisibility(View.GONE);
					show_text.setVisibility(View.GONE);
				}

				setPageCountTilte();
			}
		});

		setting_selectdelete_item_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSelectDeleteView.setVisibility(View.GONE);
			}
		});
		mSelectDeleteView.setVisibility(View.GONE);
		yongmeum_layout_all.addView(mSelectDeleteView);

		mSelectUpdateView = LayoutInflater.from(this).inflate(
				R.layout.setting_dialog_selectedit2, null);

		m_edit_in_content_data = (EditText) mSelectUpdateView
				.findViewById(R.id.edit_in_qty_data);
		Button edit_save_btn = (Button) mSelectUpdateView
				.findViewById(R.id.edit_save_btn);
		Button edit_clear_btn = (Button) mSelectUpdateView
				.findViewById(R.id.edit_clear_btn);
		edit_save_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Writes the trimmed text into the first qty entry of every row whose menuid
				// matches m_edit_itemvalue. The text is not checked; a non-numeric qty simply adds
				// nothing to the count.
				if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
					for (int i = 0; i < lstOpenMenu.size(); i++) {
						if (lstOpenMenu.get(i).getMenuid()
								.equals(m_edit_itemvalue)) {
							ArrayList<DataD006> listDataD006 = lstOpenMenu
									.get(i).getLstdatad006();
							for (int j = 0; j < listDataD006.size(); j++) {
								DataD006 dataD006 = listDataD006.get(j);
								if (dataD006.getMean().toLowerCase().equals("qty")) {
									dataD006.setValue(m_edit_in_content_data.getText().toString().trim());
									d006ListUpdateTableAdapter.notifyDataSetChanged();
									break;
								}
							}
						}
					}
				}
				mSelectUpdateView.setVisibility(View.GONE);
				setPageCountTilte();
				InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
				manager.hideSoftInputFromWindow(
						m_edit_in_content_data.getWindowToken(), 0);
			}
		});
		edit_clear_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSelectUpdateView.setVisibility(View.GONE);
				InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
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

	/**
	 * 注册广播接受者
	 */
	public void registeredBroadcast() {
		// Registered from onCreate and unregistered in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("GetQrCodeData");
		filter.addAction("updateListQty");
		filter.addAction("SelectLikeFixmData");
		filter.addAction("SelectLikeOpmData");
		filter.addAction("SelectLikeDeptData");
		filter.addAction("SelectLikeCostObjData");
		filter.addAction("SelectLikePjTypeData");
		filter.addAction("SelectLikePbmNumData");
		filter.setPriority(1);
		// From Android 13, RECEIVER_NOT_EXPORTED stops other apps from delivering these actions;
		// older versions register without the flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	/**
	 * 广播接受者
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		// Runs on the main thread, like the handler. GetQrCodeData puts the code into the field
		// and goes through btnCodeItem like a manual entry. Each SelectLike action sets one field
		// on the rows whose menuid equals itemvalue.
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("GetQrCodeData")) {
				String strData = intent.getStringExtra("data");
				carnum_txt.setText(strData);
				btnCodeItem(null);
			} else if (intent.getAction().equals("SelectLikeOpmData")) {
				String strData = intent.getStringExtra("data");
				String strTypeData = intent.getStringExtra("typedata");
				String strItemValue = intent.getStringExtra("itemvalue");

				// Applies only when typedata is "listupdate", itemvalue is non-empty and data
				// contains a comma; on submit only the text before the first comma is sent.
				if (strTypeData.equals("listupdate")
						&& !strItemValue.equals("") && !strData.equals("")
						&& strData.indexOf(",") > -1) {
					if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
						for (int i = 0; i < lstOpenMenu.size(); i++) {
							if (lstOpenMenu.get(i).getMenuid()
									.equals(strItemValue)) {
								ArrayList<DataD006> listDataD006 = lstOpenMenu
										.get(i).getLstdatad006();
								for (int j = 0; j < listDataD006.size(); j++) {
									DataD006 dataD006 = listDataD006.get(j);
									if (dataD006.getMean().toLowerCase()
											.equals("opm")) {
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
			} else if (intent.getAction().equals("SelectLikeFixmData")) {
				String strData = intent.getStringExtra("data");
				String strTypeData = intent.getStringExtra("typedata");
				String strItemValue = intent.getStringExtra("itemvalue");
				if (strTypeData.equals("listupdate")
						&& !strItemValue.equals("") && !strData.equals("")
						&& strData.indexOf(",") > -1) {
					if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
						for (int i = 0; i < lstOpenMenu.size(); i++) {
							if (lstOpenMenu.get(i).getMenuid()
									.equals(strItemValue)) {
								ArrayList<DataD006> listDataD006 = lstOpenMenu
										.get(i).getLstdatad006();
								for (int j = 0; j < listDataD006.size(); j++) {
									DataD006 dataD006 = listDataD006.get(j);
									if (dataD006.getMean().toLowerCase()
											.equals("fixm")) {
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
			} else if (intent.getAction().equals("updateListQty")) {
				// Opens the qty panel prefilled with the row's current value and remembers which
				// menuid it edits.
				String strdatavalue = intent.getStringExtra("datavalue");
				m_edit_itemvalue = intent.getStringExtra("itemvalue");
				mSelectUpdateView.setVisibility(View.VISIBLE);
				m_edit_in_content_data.setText(strdatavalue);
			} else if (intent.getAction().equals("SelectLikeDeptData")) {
				String strData = intent.getStringExtra("data");
				String strTypeData = intent.getStringExtra("typedata");
				String strItemValue = intent.getStringExtra("itemvalue");
				if (strTypeData.equals("listupdate")
						&& !strItemValue.equals("") && !strData.equals("")
						&& strData.indexOf(",") > -1) {
					if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
						for (int i = 0; i < lstOpenMenu.size(); i++) {
							if (lstOpenMenu.get(i).getMenuid()
									.equals(strItemValue)) {
								ArrayList<DataD006> listDataD006 = lstOpenMenu
										.get(i).getLstdatad006();
								for (int j = 0; j < listDataD006.size(); j++) {
									DataD006 dataD006 = listDataD006.get(j);
									if (dataD006.getMean().toLowerCase()
											.equals("dept")) {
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
			} else if (intent.getAction().equals("SelectLikeCostObjData")) {
				String strData = intent.getStringExtra("data");
				String strTypeData = intent.getStringExtra("typedata");
				String strItemValue = intent.getStringExtra("itemvalue");
				if (strTypeData.equals("listupdate")
						&& !strItemValue.equals("") && !strData.equals("")
						&& strData.indexOf(",") > -1) {
					if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
						for (int i = 0; i < lstOpenMenu.size(); i++) {
							if (lstOpenMenu.get(i).getMenuid()
									.equals(strItemValue)) {
								ArrayList<DataD006> listDataD006 = lstOpenMenu
										.get(i).getLstdatad006();
								for (int j = 0; j < listDataD006.size(); j++) {
									DataD006 dataD006 = listDataD006.get(j);
									if (dataD006.getMean().toLowerCase()
											.equals("cost_obj")) {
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
			} else if (intent.getAction().equals("SelectLikePjTypeData")) {
				String strData = intent.getStringExtra("data");
				String strTypeData = intent.getStringExtra("typedata");
				String strItemValue = intent.getStringExtra("itemvalue");
				if (strTypeData.equals("listupdate")
						&& !strItemValue.equals("") && !strData.equals("")
						&& strData.indexOf(",") > -1) {
					if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
						for (int i = 0; i < lstOpenMenu.size(); i++) {
							if (lstOpenMenu.get(i).getMenuid()
									.equals(strItemValue)) {
								ArrayList<DataD006> listDataD006 = lstOpenMenu
										.get(i).getLstdatad006();
								for (int j = 0; j < listDataD006.size(); j++) {
									DataD006 dataD006 = listDataD006.get(j);
									if (dataD006.getMean().toLowerCase()
											.equals("pj_type")) {
										dataD006.setValue(strData);
										// Choosing a new pj_type clears the same row's pbm_nbr.
										for (int k = 0; k < listDataD006.size(); k++) {
											DataD006 dataD006Temp = listDataD006
													.get(k);
											if (dataD006Temp.getMean()
													.toLowerCase()
													.equals("pbm_nbr")) {
												dataD006Temp.setValue("");
												break;
											}
										}
										d006ListUpdateTableAdapter
												.notifyDataSetChanged();
										break;
									}
								}
							}
						}
					}
				}
			} else if (intent.getAction().equals("SelectLikePbmNumData")) {
				String strData = intent.getStringExtra("data");
				String strData2 = intent.getStringExtra("data2");
				String strTypeData = intent.getStringExtra("typedata");
				String strItemValue = intent.getStringExtra("itemvalue");

				if (strTypeData.equals("listupdate")
						&& !strItemValue.equals("") && !strData.equals("")
						&& strData.indexOf(",") > -1) {
					if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
						for (int i = 0; i < lstOpenMenu.size(); i++) {
							if (lstOpenMenu.get(i).getMenuid()
									.equals(strItemValue)) {
								ArrayList<DataD006> listDataD006 = lstOpenMenu
										.get(i).getLstdatad006();
								for (int j = 0; j < listDataD006.size(); j++) {
									DataD006 dataD006 = listDataD006.get(j);
									if (dataD006.getMean().toLowerCase()
											.equals("pbm_nbr")) {
										dataD006.setValue(strData);
										// Choosing a pbm_nbr also sets the same row's pj_type from
										// the data2 extra.
										for (int k = 0; k < listDataD006.size(); k++) {
											DataD006 dataD006Temp = listDataD006
													.get(k);
											if (dataD006Temp.getMean()
													.toLowerCase()
													.equals("pj_type")) {
												dataD006Temp.setValue(strData2);
												break;
											}
										}
										d006ListUpdateTableAdapter
												.notifyDataSetChanged();
										break;
									}
								}
							}
						}
					}
				}
			}
		}
	};

	// 返回
	public void btnTitleBack(View v) {
		// 有资料时
		if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
			// Asks for confirmation only when rows are listed; with none it closes at once.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("您确定要返回吗?");
			builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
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
	 * 二维码扫描界面跳转
	 *
	 * @param v
	 */
	public void btnQrItem(View v) {
		// Opens the scanner screen with category "back".
		Intent intent = new Intent(this, CaptureActivity.class);
		intent.putExtra("category", "back");
		startActivity(intent);
	}

	public void btnCodeItem(View v) {
		// Called with a null view from the receiver, which is fine because hideInputMethodManager
		// ignores its argument. Non-blank text is posted as 2045 from a thread, and that case
		// clears the field; blank text only shows a toast.
		if (!carnum_txt.getText().toString().trim().equals("")) {
			final String code = carnum_txt.getText().toString().trim();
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
			Toast.makeText(this, "不能为空", Toast.LENGTH_LONG).show();
		}
		hideInputMethodManager(v);
	}

	// 提交
	public void btnTitleItem(View v) {
		// Builds one string of rows joined by ";", each row holding
		// PART,LOT,QTY,OPM,FIXM,LOC,DEPT,COST_OBJ,PJ_TYPE,PBM_NBR in that order. A field the row
		// lacks stays empty, and if a meaning repeats, the last entry wins.
		if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
			String strData = "";
			for (int i = 0; i < lstOpenMenu.size(); i++) {
				if (!lstOpenMenu.get(i).getMenuid().equals("xxxxx")) {
					ArrayList<DataD006> listDataD006 = lstOpenMenu.get(i)
							.getLstdatad006();
					String vvPART = "";
					String vvLOT = "";
					String vvLOC = "";
					String vvQTY = "";
					String vvOPM = "";
					String vvFIXM = "";
					String vvDEPT = "";
					String vvCOST_OBJ = "";
					String vvPJ_TYPE = "";
					String vvPBM_NBR = "";
					for (int j = 0; j < listDataD006.size(); j++) {
						DataD006 dataD006 = listDataD006.get(j);
						if (dataD006.getMean().toLowerCase().equals("part")) {
							vvPART = dataD006.getValue();
						} else if (dataD006.getMean().toLowerCase()
								.equals("lot")) {
							vvLOT = dataD006.getValue();
						} else if (dataD006.getMean().toLowerCase()
								.equals("loc")) {
							if (dataD006.getValue() != null
									&& !dataD006.getValue().equals("")
									&& !dataD006.getValue().equals(",")) {
								// For the comma-carrying fields only the text before the first
								// comma is kept, so "A1,Store" becomes "A1". An empty value or a
								// lone "," gives "".
								vvLOC = dataD006.getValue().split(",", -1)[0];
							} else
								vvLOC = "";
						} else if (dataD006.getMean().toLowerCase().equals("qty")) {
							vvQTY = dataD006.getValue();
						} else if (dataD006.getMean().toLowerCase().equals("opm")) {
							if (dataD006.getValue() != null
									&& !dataD006.getValue().equals("")
									&& !dataD006.getValue().equals(",")) {
								vvOPM = dataD006.getValue().split(",", -1)[0];
							} else
								vvOPM = "";
						} else if (dataD006.getMean().toLowerCase()
								.equals("fixm")) {
							if (dataD006.getValue() != null
									&& !dataD006.getValue().equals("")
									&& !dataD006.getValue().equals(",")) {
								vvFIXM = dataD006.getValue().split(",", -1)[0];
							} else
								vvFIXM = "";
						} else if (dataD006.getMean().toLowerCase()
								.equals("dept")) {
							if (dataD006.getValue() != null
									&& !dataD006.getValue().equals("")
									&& !dataD006.getValue().equals(",")) {
								vvDEPT = dataD006.getValue().split(",", -1)[0];
							} else
								vvDEPT = "";
						} else if (dataD006.getMean().toLowerCase()
								.equals("cost_obj")) {
							if (dataD006.getValue() != null
									&& !dataD006.getValue().equals("")
									&& !dataD006.getValue().equals(",")) {
								vvCOST_OBJ = dataD006.getValue().split(",", -1)[0];
							} else
								vvCOST_OBJ = "";
						} else if (dataD006.getMean().toLowerCase()
								.equals("pj_type")) {
							if (dataD006.getValue() != null
									&& !dataD006.getValue().equals("")
									&& !dataD006.getValue().equals(",")) {
								vvPJ_TYPE = dataD006.getValue().split(",", -1)[0];
							} else
								vvPJ_TYPE = "";
						} else if (dataD006.getMean().toLowerCase()
								.equals("pbm_nbr")) {
							if (dataD006.getValue() != null
									&& !dataD006.getValue().equals("")
									&& !dataD006.getValue().equals(",")) {
								vvPBM_NBR = dataD006.getValue().split(",", -1)[0];
							} else
								vvPBM_NBR = "";
						}
					}
					// Example: two rows give "P1,L1,5,O1,F1,K1,D1,C1,T1,N1;P2,L2,3,,,,,,,".
					if (strData.equals("")) {
						strData = vvPART + "," + vvLOT + "," + vvQTY + ","
								+ vvOPM + "," + vvFIXM + "," + vvLOC + ","
								+ vvDEPT + "," + vvCOST_OBJ + "," + vvPJ_TYPE
								+ "," + vvPBM_NBR;
					} else {
						strData = strData + ";" + vvPART + "," + vvLOT + ","
								+ vvQTY + "," + vvOPM + "," + vvFIXM + ","
								+ vvLOC + "," + vvDEPT + "," + vvCOST_OBJ + ","
								+ vvPJ_TYPE + "," + vvPBM_NBR;
					}
				}
			}
			// The reply comes to the handler, where 2000 resets the screen and 2001 shows its
			// text.
			if (myAsynOrderD006Loader == null)
				myAsynOrderD006Loader = new AsynOrderD006Loader(handler);
			myAsynOrderD006Loader.addCommonSaveDataAction(murldata, m_appcode,
					strData);
		} else {
			Toast.makeText(D006Data05Activity.this, "没有资料", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 隐藏软键盘
	 *
	 * @param v
	 */
	public void hideInputMethodManager(View v) {
		InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
		manager.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
	}

	/**
	 * Shows the total quantity and row count, skipping "xxxxx" rows and taking the first qty entry
	 * of each row. An empty or non-numeric qty adds nothing.
	 */
	public void setPageCountTilte() {
		// Example: qty values "2", "3.5" and "abc" give a total of 5.5 and a row count of 3,
		// because a row counts even when its qty does not parse.
		int inti = 0;
		float lot_qty_item_count = 0;
		if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
			for (int i = 0; i < lstOpenMenu.size(); i++) {
				if (!lstOpenMenu.get(i).getMenuid().equals("xxxxx")) {
					ArrayList<DataD006> listDataD006 = lstOpenMenu.get(i)
							.getLstdatad006();
					inti++;
					String vvQTY = "";
					for (int j = 0; j < listDataD006.size(); j++) {
						DataD006 dataD006 = listDataD006.get(j);
						if (dataD006.getMean().toLowerCase().equals("qty")) {
							vvQTY = dataD006.getValue();
							break;
						}
					}
					if (!vvQTY.equals("")) {
						try {
							lot_qty_item_count = lot_qty_item_count
									+ Float.parseFloat(vvQTY);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		// Up to two decimals with trailing zeros dropped, so 5.5 shows as "5.5", 3.0 as "3" and
		// 1.256 as "1.26".
		DecimalFormat df = new DecimalFormat("#########.##");

		String s_lot_qty_item_count = df.format(lot_qty_item_count);

		count_text.setText("总数量：" + s_lot_qty_item_count + "   总笔数：" + inti);
	}
}
