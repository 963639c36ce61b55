/*
 * Runs a scan-and-submit screen on the main thread. Codes from the Enter key, the manual button or
 * a GetQrCodeData broadcast become handler message 2045. That message starts one
 * AsynOrderD006Loader lookup at a time, queues codes that arrive meanwhile in mPendingCodes, and
 * drops codes already in selectCodeList. A successful lookup (3048) merges OpenMenu rows into
 * lstOpenMenu and rebinds the adapter; rows can then be deleted by long press or edited through
 * overlay panels and broadcasts. Submit flattens every real row into one delimited string for the
 * loader, and message 2000 then clears all lists.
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
import com.lannelor.c5hand.view.adapter.D006ListUpdate3TableAdapter;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * All screen state lives in fields shared by the listeners, the receiver and the handler; all of
 * these run on the main thread, so none of the fields is locked.
 */
public class D006Data06Activity extends FinalActivity {

	@ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
	ImageButton yong_title_back_button;

	@ViewInject(click = "btnTitleItem", id = R.id.yong_title_item_button)
	Button yong_title_item_button;

	@ViewInject(click = "btnQrItem", id = R.id.qrcode_btn)
	Button qrcode_btn;

	@ViewInject(click = "btnCodeItem", id = R.id.manual_btn)
	Button manual_btn;

	@ViewInject(click = "btnNoCheckItem", id = R.id.nocheck_btn)
	Button nocheck_btn;
	
	@ViewInject(id = R.id.data_listview)
	XListView data_listview;

	/**
	 * Not injected; initDate fetches it with findViewById, so it is null until initDate runs.
	 */
	EditText carnum_txt;
	@ViewInject(id = R.id.show_bottom_data)
	LinearLayout show_bottom_data;
	
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;

	@ViewInject(id = R.id.show_text)
	TextView show_text;

	/**
	 * Rebuilt each time the handler rebinds the list in 3048 and 2000, so it always wraps the
	 * current lstOpenMenu object that the delete and edit handlers change in place.
	 */
	private D006ListUpdate3TableAdapter d006ListUpdateTableAdapter = null;

	/**
	 * Set from the entered text before each lookup request, and reset to empty when a lookup ends
	 * or a duplicate code is skipped.
	 */
	private String mlastCode = "";
	private String mlookupCode = ""; // the code being looked up, which 3048 records; "" when no lookup runs
	// Codes entered while a lookup is running, looked up in order once it ends.
	private ArrayList<String> mPendingCodes = new ArrayList<String>();

	/**
	 * Each player is created on the first success or failure and reused for later sounds;
	 * onDestroy passes them to Common.releasePlayer and stores what it returns.
	 */
	MediaPlayer mp_success = null;
	MediaPlayer mp_fail = null;
	MediaPlayer mp_exceed = null;

	/**
	 * Static, so it outlives this instance; onCreate and message 2000 each replace it with a fresh
	 * list. It holds codes already looked up successfully, newest at index 0, and 2045 refuses any
	 * code already in it.
	 */
	public static ArrayList<String> selectCodeList = null;
	/**
	 * Rows shown in the list. A single row with menuid "xxxxx" is a placeholder for "no real
	 * rows"; long press and submit skip it, and the 3048 merge replaces it.
	 */
	public ArrayList<OpenMenu> lstOpenMenu = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// setContentView must come before initDate: FinalActivity fills the @ViewInject fields
		// when the layout is set, and initDate uses them at once.
		setContentView(R.layout.activity_order_d006_06scan);
		selectCodeList = new ArrayList<String>();
		lstOpenMenu = new ArrayList<OpenMenu>();
		initDate();
		// 注册广播
		registeredBroadcast();
	}

	/**
	 * Both are read from the launching intent's extras, then passed unchanged to every loader
	 * call, stamped on each row in 3048, and forwarded to D006Data0601Activity. They stay empty
	 * when the intent has no extras.
	 */
	public String m_appcode = "";
	private String murldata = "";

	// 初始化事件
	private void initDate() {

		// Cleared first so the title stays empty when no apptitle extra arrives.
		yong_title_text_tv.setText("");

		yong_title_back_button.setVisibility(View.VISIBLE);
		yong_title_item_button.setText("提交");
		// The submit button stays hidden until a lookup succeeds in 3048.
		yong_title_item_button.setVisibility(View.GONE);

		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			m_appcode = intent.getExtras().getString("appcode");
			murldata = intent.getExtras().getString("urldata");
			yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
			intent.getExtras().clear();
		}

		carnum_txt = findViewById(R.id.carnum_txt);

		// A lookup starts here only for a non-null KeyEvent with KEYCODE_ENTER and non-blank text.
		// Only then is the action consumed by returning true.
		carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean rr = false;
				try {
					if (event != null) {
						if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
							if (!carnum_txt.getText().toString().trim().equals("")) {
								mlastCode = carnum_txt.getText().toString().trim();
								final String code = mlastCode;
								// The worker thread only posts message 2045 with the trimmed code;
								// the lookup itself starts in the handler on the main thread,
								// where the in-flight check lives.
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
								// Cleared at once, so the next scan starts on an empty field even
								// before the handler runs.
								carnum_txt.setText("");
								carnum_txt.requestFocus();
								rr = true;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return rr;
			}
		});

		// Opens the delete panel for the long-pressed row. The list position is shifted down by
		// one before indexing lstOpenMenu, so position 1 maps to row 0; the placeholder row opens
		// nothing.
		data_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				int position2 = position - 1;
				if (!lstOpenMenu.get(position2).getMenuid().equals("xxxxx")) {
					m_position = position2;
					mSelectDeleteView.setVisibility(View.VISIBLE);
				}
				return true;
			}
		});

		// The delete, qty, lot and remarks panels are inflated once, hidden, and added to
		// yongmeum_layout_all; they act as in-page dialogs shown by making them VISIBLE.
		mSelectDeleteView = LayoutInflater.from(this).inflate(R.layout.setting_dialog_selectdelete, null);
		RelativeLayout setting_selectdelete_item_0 = mSelectDeleteView.findViewById(R.id.setting_selectdelete_item_0);
		RelativeLayout setting_selectdelete_item_1 = mSelectDeleteView.findViewById(R.id.setting_selectdelete_item_1);

		setting_selectdelete_item_0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the chosen row index and selectCodeList to Common.removeScannedRow, then
				// refreshes the adapter, which wraps the same lstOpenMenu object.
				Common.removeScannedRow(lstOpenMenu, m_position, selectCodeList);
				d006ListUpdateTableAdapter.notifyDataSetChanged();
				mSelectDeleteView.setVisibility(View.GONE);

				// When the last row is gone the placeholder is put back, and the following check
				// then hides the submit button, the bottom area and the message text.
				if (lstOpenMenu != null && lstOpenMenu.size() <= 0) {
					OpenMenu openMenu_no = new OpenMenu();
					openMenu_no.setMenuid("xxxxx");
					openMenu_no.setLstdatad006(null);
					lstOpenMenu.add(openMenu_no);
				}
				
				if (lstOpenMenu != null && lstOpenMenu.size() == 1 && "xxxxx".equals(lstOpenMenu.get(0).getMenuid())) {
					yong_title_item_button.setVisibility(View.GONE);
					show_bottom_data.setVisibility(View.GONE);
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
		mSelectDeleteView.setVisibility(View.GONE);
		yongmeum_layout_all.addView(mSelectDeleteView);

		mSelectUpdateQtyView = LayoutInflater.from(this).inflate(R.layout.setting_dialog_selectedit2, null);
		m_edit_in_qty_data = mSelectUpdateQtyView.findViewById(R.id.edit_in_qty_data);
		Button edit_save_btn_qty = mSelectUpdateQtyView.findViewById(R.id.edit_save_btn);
		Button edit_clear_btn_qty = mSelectUpdateQtyView.findViewById(R.id.edit_clear_btn);

		// Writes the panel's trimmed text into the first field whose mean is "qty"
		// (case-insensitive) of every row whose menuid equals m_edit_itemvalue; the updateListQty
		// broadcast set that value when it opened this panel.
		edit_save_btn_qty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
					for (int i = 0; i < lstOpenMenu.size(); i++) {
						if (lstOpenMenu.get(i).getMenuid().equals(m_edit_itemvalue)) {
							ArrayList<DataD006> listDataD006 = lstOpenMenu.get(i).getLstdatad006();
							for (int j = 0; j < listDataD006.size(); j++) {
								DataD006 dataD006 = listDataD006.get(j);
								if (dataD006.getMean().toLowerCase().equals("qty")) {
									dataD006.setValue(m_edit_in_qty_data.getText().toString().trim());
									d006ListUpdateTableAdapter.notifyDataSetChanged();
									break;
								}
							}
						}
					}
				}
				// The panel closes and the soft keyboard hides whether or not a row matched.
				mSelectUpdateQtyView.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(m_edit_in_qty_data.getWindowToken(), 0);
			}
		});
		edit_clear_btn_qty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSelectUpdateQtyView.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(m_edit_in_qty_data.getWindowToken(), 0);
			}
		});
		mSelectUpdateQtyView.setVisibility(View.GONE);
		yongmeum_layout_all.addView(mSelectUpdateQtyView);

		mSelectUpdateLotView = LayoutInflater.from(this).inflate(R.layout.setting_dialog_selecteditlot, null);
		m_edit_in_lot_data = mSelectUpdateLotView.findViewById(R.id.edit_in_lot_data);
		Button edit_save_btn_lot = mSelectUpdateLotView.findViewById(R.id.edit_save_btn);
		Button edit_clear_btn_lot = mSelectUpdateLotView.findViewById(R.id.edit_clear_btn);

		// Same as the qty save, but for the field whose mean is "lot".
		edit_save_btn_lot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
					for (int i = 0; i < lstOpenMenu.size(); i++) {
						if (lstOpenMenu.get(i).getMenuid().equals(m_edit_itemvalue)) {
							ArrayList<DataD006> listDataD006 = lstOpenMenu.get(i).getLstdatad006();
							for (int j = 0; j < listDataD006.size(); j++) {
								DataD006 dataD006 = listDataD006.get(j);
								if (dataD006.getMean().toLowerCase().equals("lot")) {
									dataD006.setValue(m_edit_in_lot_data.getText().toString().trim());
									d006ListUpdateTableAdapter.notifyDataSetChanged();
									break;
								}
							}
						}
					}
				}
				mSelectUpdateLotView.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(m_edit_in_lot_data.getWindowToken(), 0);

			}
		});
		edit_clear_btn_lot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSelectUpdateLotView.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(m_edit_in_lot_data.getWindowToken(), 0);
			}
		});
		mSelectUpdateLotView.setVisibility(View.GONE);
		yongmeum_layout_all.addView(mSelectUpdateLotView);

		mSelectUpdateRmksView = LayoutInflater.from(this).inflate(R.layout.setting_dialog_selectedit8, null);
		m_edit_in_content_data = mSelectUpdateRmksView.findViewById(R.id.edit_in_content_data);
		Button edit_save_btn_rmks = mSelectUpdateRmksView.findViewById(R.id.edit_save_btn);
		Button edit_clear_btn_rmks = mSelectUpdateRmksView.findViewById(R.id.edit_clear_btn);

		// Same pattern for the "rmks" field, read from the remarks text box.
		edit_save_btn_rmks.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
					for (int i = 0; i < lstOpenMenu.size(); i++) {
						if (lstOpenMenu.get(i).getMenuid().equals(m_edit_itemvalue)) {
							ArrayList<DataD006> listDataD006 = lstOpenMenu.get(i).getLstdatad006();
							for (int j = 0; j < listDataD006.size(); j++) {
								DataD006 dataD006 = listDataD006.get(j);
								if (dataD006.getMean().toLowerCase().equals("rmks")) {
									dataD006.setValue(m_edit_in_content_data.getText().toString().trim());
									d006ListUpdateTableAdapter.notifyDataSetChanged();
									break;
								}
							}
						}
					}
				}
				mSelectUpdateRmksView.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(m_edit_in_content_data.getWindowToken(), 0);
			}
		});
		edit_clear_btn_rmks.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSelectUpdateRmksView.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(m_edit_in_content_data.getWindowToken(), 0);
			}
		});
		mSelectUpdateRmksView.setVisibility(View.GONE);
		yongmeum_layout_all.addView(mSelectUpdateRmksView);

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
		// Undoes the registration made in onCreate, keeping register and unregister paired over
		// the activity's life.
		this.unregisterReceiver(receiver);
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		super.onDestroy();
	}

	// 广播初始化
	public void registeredBroadcast() {
		// Seven actions share one receiver; the priority only matters for ordered broadcasts.
		IntentFilter filter = new IntentFilter();
		filter.addAction("GetQrCodeData");
		filter.addAction("updateListQty");
		filter.addAction("updateListLot");
		filter.addAction("updateListRmks");
		filter.addAction("SelectLikeLocData");
		filter.addAction("SelectLikeDeptData");
		filter.addAction("SelectLikeEmpData");
		
		filter.setPriority(1);
		// From API 33 the flagged form is used, and RECEIVER_NOT_EXPORTED keeps broadcasts from
		// other apps from reaching this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(receiver, filter);
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// A scanned code is put into the text field and sent through btnCodeItem, the same
			// path the manual-entry button takes.
			if (intent.getAction().equals("GetQrCodeData")) {// 扫描返回的二维码
				String strData = intent.getStringExtra("data");
				carnum_txt.setText(strData);
				btnCodeItem(null);
			} else if (intent.getAction().equals("SelectLikeLocData")) {
				String strData = intent.getStringExtra("data");
				String strTypeData = intent.getStringExtra("typedata");
				String strItemValue = intent.getStringExtra("itemvalue");
				// Acts only when typedata is "listupdate", itemvalue is non-empty and data holds a
				// comma. The whole string, e.g. "A01,Shelf A", is stored in the row's "loc" field;
				// submit later keeps only "A01".
				if (strTypeData.equals("listupdate")) {
					if (!strItemValue.equals("")) {
						if (!strData.equals("") && strData.indexOf(",") > -1) {
							if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
								for (int i = 0; i < lstOpenMenu.size(); i++) {
									if (lstOpenMenu.get(i).getMenuid().equals(strItemValue)) {
										ArrayList<DataD006> listDataD006 = lstOpenMenu.get(i).getLstdatad006();
										for (int j = 0; j < listDataD006.size(); j++) {
											DataD006 dataD006 = listDataD006.get(j);
											if (dataD006.getMean().toLowerCase().equals("loc")) {
												dataD006.setValue(strData);
												d006ListUpdateTableAdapter.notifyDataSetChanged();
												break;
											}
										}
									}
								}

							}

						}
					}
				}

			} else if (intent.getAction().equals("SelectLikeDeptData")) {
				// Same checks as the location branch; the value goes into the "dept" field.
				String strData = intent.getStringExtra("data");
				String strTypeData = intent.getStringExtra("typedata");
				String strItemValue = intent.getStringExtra("itemvalue");
				if (strTypeData.equals("listupdate")) {
					if (!strItemValue.equals("")) {
						if (!strData.equals("") && strData.indexOf(",") > -1) {
							if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
								for (int i = 0; i < lstOpenMenu.size(); i++) {
									if (lstOpenMenu.get(i).getMenuid().equals(strItemValue)) {
										ArrayList<DataD006> listDataD006 = lstOpenMenu.get(i).getLstdatad006();
										for (int j = 0; j < listDataD006.size(); j++) {
											DataD006 dataD006 = listDataD006.get(j);
											if (dataD006.getMean().toLowerCase().equals("dept")) {
												dataD006.setValue(strData);
												d006ListUpdateTableAdapter.notifyDataSetChanged();
												break;
											}
										}
									}
								}

							}

						}
					}
				}

			} else if (intent.getAction().equals("SelectLikeEmpData")) {
				// Same checks again; the value goes into the field whose mean is "tel", which
				// submit sends as the user column.
				String strData = intent.getStringExtra("data");
				String strTypeData = intent.getStringExtra("typedata");
				String strItemValue = intent.getStringExtra("itemvalue");
				if (strTypeData.equals("listupdate")) {
					if (!strItemValue.equals("")) {
						if (!strData.equals("") && strData.indexOf(",") > -1) {
							if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
								for (int i = 0; i < lstOpenMenu.size(); i++) {
									if (lstOpenMenu.get(i).getMenuid().equals(strItemValue)) {
										ArrayList<DataD006> listDataD006 = lstOpenMenu.get(i).getLstdatad006();
										for (int j = 0; j < listDataD006.size(); j++) {
											DataD006 dataD006 = listDataD006.get(j);
											if (dataD006.getMean().toLowerCase().equals("tel")) {
												dataD006.setValue(strData);
												d006ListUpdateTableAdapter.notifyDataSetChanged();
												break;
											}
										}
									}
								}

							}

						}
					}
				}

			} else if (intent.getAction().equals("updateListQty")) {
				// Opens the qty panel prefilled with datavalue, and remembers itemvalue as the
				// menuid the save button will match.
				String strdatavalue = intent.getStringExtra("datavalue");
				m_edit_itemvalue = intent.getStringExtra("itemvalue");
				mSelectUpdateQtyView.setVisibility(View.VISIBLE);
				m_edit_in_qty_data.setText(strdatavalue);
			} else if (intent.getAction().equals("updateListLot")) {
				String strdatavalue = intent.getStringExtra("datavalue");
				m_edit_itemvalue = intent.getStringExtra("itemvalue");
				mSelectUpdateLotView.setVisibility(View.VISIBLE);
				m_edit_in_lot_data.setText(strdatavalue);
			} else if (intent.getAction().equals("updateListRmks")) {
				String strdatavalue = intent.getStringExtra("datavalue");
				m_edit_itemvalue = intent.getStringExtra("itemvalue");
				mSelectUpdateRmksView.setVisibility(View.VISIBLE);
				m_edit_in_content_data.setText(strdatavalue);
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean reValue = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back asks for confirmation whenever any row exists, the "xxxxx" row included, and
			// consumes the key. With no rows, back is passed on to super.
			if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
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
				reValue = true;
			} else {
				reValue = super.onKeyDown(keyCode, event);
			}
		} else {
			reValue = super.onKeyDown(keyCode, event);
		}
		return reValue;
	}

	// 返回按钮事件
	public void btnTitleBack(View v) {
		// Same rule as the back key: any row, the placeholder included, brings up the dialog,
		// while an empty list, as left by message 2000, finishes at once.
		if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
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

	// 扫描条形码按钮事件
	public void btnQrItem(View v) {
		// Opens CaptureActivity with category "back"; a code that later arrives as a GetQrCodeData
		// broadcast goes through the receiver into btnCodeItem.
		Intent intent = new Intent(D006Data06Activity.this, CaptureActivity.class);
		intent.putExtra("category", "back");
		startActivity(intent);
	}

	// 输入版码按钮事件
	public void btnCodeItem(View v) {
		// Unlike the Enter-key path, the field is not cleared here; the handler clears it when it
		// processes 2045. Blank input only clears the field and shows a toast.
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
			Toast.makeText(D006Data06Activity.this, "不能为空", Toast.LENGTH_LONG).show();
		}
		// Runs on every press, blank input included; v is null when the receiver calls in.
		hideInputMethodManager(v);
	}

	// 无条形码按钮事件
	public void btnNoCheckItem(View v) {
		// Passes on the same appcode and urldata this screen received.
		Intent intent = new Intent(D006Data06Activity.this, D006Data0601Activity.class);
		intent.putExtra("appcode", m_appcode);
		intent.putExtra("urldata", murldata);
		startActivity(intent);
	}

	/**
	 * Created on first use by either a lookup (2045) or a submit, and given this activity's
	 * handler.
	 */
	private AsynOrderD006Loader myAsynOrderD006Loader;

	/**
	 * menuid of the row an edit panel is open for; the updateList* broadcasts set it and the three
	 * save buttons read it.
	 */
	private String m_edit_itemvalue = "";

	// 完成按钮事件
	public void btnTitleItem(View v) {
		// Builds one record per real row, skipping the placeholder. Each record holds
		// PART,LOT,LOC,DEPT,QTY,RMKS,USER joined by commas, records are joined by semicolons, and
		// a field missing from a row stays empty.
		if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
			String strData = "";
			for (int i = 0; i < lstOpenMenu.size(); i++) {
				if (!lstOpenMenu.get(i).getMenuid().equals("xxxxx")) {
					ArrayList<DataD006> listDataD006 = lstOpenMenu.get(i).getLstdatad006();
					String vvPART = "";
					String vvLOT = "";
					String vvLOC = "";
					String vvDEPT = "";
					String vvQTY = "";
					String vvRMKS = "";
					String vvUSER = "";
					for (int j = 0; j < listDataD006.size(); j++) {
						DataD006 dataD006 = listDataD006.get(j);
						if (dataD006.getMean().toLowerCase().equals("part")) {
							vvPART = dataD006.getValue();
						} else if (dataD006.getMean().toLowerCase().equals("lot")) {
							vvLOT = dataD006.getValue();
						} else if (dataD006.getMean().toLowerCase().equals("loc")) {
							// For loc, dept, rmks and tel only the text before the first comma is
							// sent, and null, empty or a lone comma give an empty field. Example:
							// part "P1", lot "L9", loc "A01,Shelf", dept "D2,Store", qty "5", with
							// empty rmks and tel, gives "P1,L9,A01,D2,5,,".
							if (dataD006.getValue() == null || dataD006.getValue().equals("") || dataD006.getValue().equals(",")) {
								vvLOC = "";
							} else {
								vvLOC = dataD006.getValue().split(",", -1)[0];
							}
						} else if (dataD006.getMean().toLowerCase().equals("dept")) {
							if (dataD006.getValue() == null || dataD006.getValue().equals("") || dataD006.getValue().equals(",")) {
								vvDEPT = "";
							} else {
								vvDEPT = dataD006.getValue().split(",", -1)[0];
							}
						} else if (dataD006.getMean().toLowerCase().equals("qty")) {
							vvQTY = dataD006.getValue();
						} else if (dataD006.getMean().toLowerCase().equals("rmks")) {
							if (dataD006.getValue() == null || dataD006.getValue().equals("") || dataD006.getValue().equals(",")) {
								vvRMKS = "";
							} else {
								vvRMKS = dataD006.getValue().split(",", -1)[0];
							}
						}else if (dataD006.getMean().toLowerCase().equals("tel")) {
							if (dataD006.getValue() == null || dataD006.getValue().equals("") || dataD006.getValue().equals(",")) {
								vvUSER = "";
							} else {
								vvUSER = dataD006.getValue().split(",", -1)[0];
							}
						}
					}

					// The first record has no leading separator; each later one is prefixed with
					// ";".
					if (strData.equals("")) {
						strData = vvPART + "," + vvLOT + "," + vvLOC + "," + vvDEPT + "," + vvQTY + "," + vvRMKS + "," + vvUSER;
					} else {
						strData = strData + ";" + vvPART + "," + vvLOT + "," + vvLOC + "," + vvDEPT + "," + vvQTY + "," + vvRMKS + "," + vvUSER;
					}

				}

			}

			if (myAsynOrderD006Loader == null) {
				myAsynOrderD006Loader = new AsynOrderD006Loader(handler);
			}
			// Called whenever lstOpenMenu has any row; if the only row is the placeholder, strData
			// is still empty when sent.
			myAsynOrderD006Loader.addCommonSaveDataAction(murldata, m_appcode, strData);

		} else {
			Toast.makeText(D006Data06Activity.this, "没有资料", Toast.LENGTH_LONG).show();
		}
	}

	// 消息处理
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// The Handler is built with no Looper argument while the activity is constructed on the
		// main thread, so every message, including those posted by the entry threads, is handled
		// here one at a time. After each case startNextPendingCode may start the next queued
		// lookup.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2045:// 检查数据是否存在
				try {
					// A non-empty mlookupCode means a lookup is running, so the code waits in
					// mPendingCodes; otherwise a code already in selectCodeList is dropped.
					// Example: scanning A, B, A quickly starts A and queues B and A; after A
					// succeeds B is looked up, then the second A is dropped.
					if (!mlookupCode.equals("")) {
						mPendingCodes.add(msg.obj.toString());
					} else if (!selectCodeList.contains(msg.obj.toString())) {
						mlookupCode = msg.obj.toString();
						if (myAsynOrderD006Loader == null) {
							myAsynOrderD006Loader = new AsynOrderD006Loader(handler);
						}
						// mlookupCode is set before the call, so 3048 can credit the rows to this
						// code and later 2045 messages queue behind it.
						myAsynOrderD006Loader.getLotinfoListMethod(murldata, "pro_getinfo_040611_1", m_appcode, msg.obj.toString(),"");						
					} else {
						mlastCode = "";
					}
					// Runs for queued and duplicate codes too, so the field is always left empty
					// and focused.
					carnum_txt.setText("");
					carnum_txt.requestFocus();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2000:

				Toast.makeText(D006Data06Activity.this, "提交成功", Toast.LENGTH_LONG).show();

				// Every scanned code and row is dropped, and a new empty list and adapter are
				// bound. No placeholder row is added, so both back paths then leave without
				// asking.
				selectCodeList = new ArrayList<String>();
				yong_title_item_button.setVisibility(View.GONE);
				show_text.setText("");
				show_bottom_data.setVisibility(View.GONE);
				show_text.setVisibility(View.GONE);
				
				lstOpenMenu = new ArrayList<OpenMenu>();
				d006ListUpdateTableAdapter = new D006ListUpdate3TableAdapter(D006Data06Activity.this, data_listview, lstOpenMenu);
				data_listview.setAdapter(d006ListUpdateTableAdapter);
				data_listview.setPullLoadEnable(false);
				data_listview.setPullRefreshEnable(false);

				break;
			case 2001:
				// Shows the text carried in obj and changes no state.
				Toast.makeText(D006Data06Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 3048:// 增加数据
				try {
					ArrayList<OpenMenu> vlstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
					// Appends when the list already holds real rows. If it is empty or starts with
					// the placeholder, the received list replaces it, dropping the placeholder,
					// and lstOpenMenu becomes the very list object carried in msg.obj.
					if (lstOpenMenu != null && lstOpenMenu.size() > 0 && !lstOpenMenu.get(0).getMenuid().equals("xxxxx")) {
						lstOpenMenu.addAll(vlstOpenMenu);
					} else {
						lstOpenMenu = new ArrayList<OpenMenu>();
						lstOpenMenu = vlstOpenMenu;
					}
					// Every row, old and new, gets the current appcode, urldata and title, and a
					// new adapter is bound around the current list object.
					if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
						for (int i = 0; i < lstOpenMenu.size(); i++) {
							lstOpenMenu.get(i).setAppcode(m_appcode);
							lstOpenMenu.get(i).setUrldata(murldata);
							lstOpenMenu.get(i).setApptitle(yong_title_text_tv.getText().toString());
						}

						d006ListUpdateTableAdapter = new D006ListUpdate3TableAdapter(D006Data06Activity.this, data_listview, lstOpenMenu);
						data_listview.setAdapter(d006ListUpdateTableAdapter);
						data_listview.setPullLoadEnable(false);
						data_listview.setPullRefreshEnable(false);
						yong_title_item_button.setVisibility(View.VISIBLE);

						// The code is recorded as scanned only here, on a successful lookup. It is
						// the code that was sent to the loader. Newest codes go first.
						for (OpenMenu row : vlstOpenMenu) row.setLastcode(mlookupCode);
						selectCodeList.add(0, mlookupCode);
					}
					// Shown even when the merged list turned out empty.
					show_bottom_data.setVisibility(View.VISIBLE);
					show_text.setVisibility(View.GONE);

					// Clearing mlookupCode ends the lookup, so startNextPendingCode, run after the
					// switch, can send the next queued code.
					mlastCode = "";
					mlookupCode = "";
					carnum_txt.setText("");
					carnum_txt.requestFocus();
					if (mp_success == null) {
						mp_success = MediaPlayer.create(D006Data06Activity.this, R.raw.success);
					}
					mp_success.start();
					Toast.makeText(D006Data06Activity.this, "扫描成功", Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case 4048:// 扫描失败
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(D006Data06Activity.this, R.raw.fail);
				}
				mp_fail.start();

				// The failure text goes into show_text only when the list has no rows at all; with
				// rows or the placeholder present it is only toasted.
				if (lstOpenMenu != null && lstOpenMenu.size() <= 0) {
					yong_title_item_button.setVisibility(View.GONE);
					show_text.setText(msg.obj.toString());
					show_bottom_data.setVisibility(View.GONE);
					show_text.setVisibility(View.VISIBLE);
				}

				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(D006Data06Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			// Same as 4048, but no fail sound is played.
			case 4049:// 扫描失败
				if (lstOpenMenu != null && lstOpenMenu.size() <= 0) {
					yong_title_item_button.setVisibility(View.GONE);
					show_text.setText(msg.obj.toString());
					show_bottom_data.setVisibility(View.GONE);
					show_text.setVisibility(View.VISIBLE);
				}

				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(D006Data06Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			// Handled the same as 4048, fail sound included.
			case 4050:// 扫描失败
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(D006Data06Activity.this, R.raw.fail);
				}
				mp_fail.start();

				if (lstOpenMenu != null && lstOpenMenu.size() <= 0) {
					yong_title_item_button.setVisibility(View.GONE);
					show_text.setText(msg.obj.toString());
					show_bottom_data.setVisibility(View.GONE);
					show_text.setVisibility(View.VISIBLE);
				}

				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(D006Data06Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			default:
				// A lookup reply with no result code (an empty list) ends the lookup too.
				mlookupCode = "";
				break;
			}
			// Runs after every message, so a code queued during a lookup is sent as soon as any
			// case clears mlookupCode.
			startNextPendingCode();
		}
	};

	/**
	 * Sends at most one queued code, oldest first, and only when no lookup is running; sendMessage
	 * queues it behind the current message instead of handling it at once.
	 */
	private void startNextPendingCode() {
		if (mlookupCode.equals("") && mPendingCodes.size() > 0) {
			handler.sendMessage(handler.obtainMessage(2045, mPendingCodes.remove(0)));
		}
	}

	/**
	 * The window token comes from carnum_txt, so the argument is not used and a null v works.
	 */
	public void hideInputMethodManager(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
	}

	private View mSelectDeleteView = null;
	/**
	 * Row index chosen by the last long press; the delete panel's confirm button uses it.
	 */
	private int m_position = 0;
	@ViewInject(id = R.id.yongmeum_layout_all)
	RelativeLayout yongmeum_layout_all;
	/**
	 * Each edit panel is paired with its text box; the box's trimmed text is what that panel's
	 * save button writes into the matching row.
	 */
	private View mSelectUpdateQtyView = null;
	private EditText m_edit_in_qty_data;
	private View mSelectUpdateLotView = null;
	private EditText m_edit_in_lot_data;
	private View mSelectUpdateRmksView = null;
	private EditText m_edit_in_content_data;

}
