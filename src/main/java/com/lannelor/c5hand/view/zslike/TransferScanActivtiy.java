/*
 * Runs a scanning screen that records stock moves: each lot code is looked up, the result fills
 * the out location, in location, quantity and employee fields, and Add turns those fields into a
 * row. Typed, manual and QR codes all become a message 2045 on the handler, which runs one lookup
 * at a time and queues codes that arrive while one is running. Each lookup reply comes back to the
 * same handler, fills the fields and sets mlastCode, which Add needs. Picker screens and the QR
 * screen report back through broadcasts to the receiver. Submit joins the rows' fields into comma
 * lists and sends them through the same loader; its reply either closes the screen or re-enables
 * submit.
 */
package com.lannelor.c5hand.view.zslike;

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
import com.lannelor.c5hand.asyn.AsynOrderZsLikeLoader;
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

@SuppressLint("UseValueOf")
public class TransferScanActivtiy extends FinalActivity  {

	/**
	 * Codes of the added rows, kept at the same index as their row in lstDataZsLike: both insert
	 * at 0 and every delete removes the same index from both. It is static but reset in onCreate,
	 * and a scan of a code already in it is skipped.
	 */
	public static ArrayList<String> selectCodeList;
	// title
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	@ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack")
	ImageButton yong_title_back_button;
	@ViewInject(id = R.id.yong_title_item_button, click = "btnTitleItem")
	Button yong_title_item_button;
	EditText carnum_txt;
	@ViewInject(id = R.id.in_loc_data, click = "btnLoc2Item")
	TextView in_loc_data;
	@ViewInject(id = R.id.qrcode_btn, click = "btnQrItem")
	Button qrcode_btn;
	@ViewInject(id = R.id.out_loc_data, click = "btnLoc1Item")
	TextView out_loc_data;
	@ViewInject(id = R.id.manual_btn, click = "btnCodeItem")
	Button manual_btn;
	@ViewInject(id = R.id.in_emp_no_data, click = "btnEmpNoItem")
	TextView in_emp_no_data;
	@ViewInject(id = R.id.add_btn, click = "btnAddItem")
	Button add_btn;
	@ViewInject(id = R.id.in_qty_data)
	EditText in_qty_data;
	@ViewInject(id = R.id.show_bottom_data)
	LinearLayout show_bottom_data;
	@ViewInject(id = R.id.show_count)
	TextView show_count;
	@ViewInject(id = R.id.show_text)
	TextView show_text;
	@ViewInject(id = R.id.data_listview)
	MyListView data_listview;
	@ViewInject(id = R.id.yongmeum_layout_all)
	RelativeLayout yongmeum_layout_all;
	/**
	 * Added rows, newest first; null until the first Add creates it.
	 */
	private ArrayList<DataZsLike> lstDataZsLike = null;
	private ZsLikeListDataTableAdapter zsLikeListDataTableAdapter = null;
	
	/**
	 * Delete/cancel overlay shown on a long press; it is inflated in initDate and added to the
	 * root layout.
	 */
	private View mSelectDeleteView = null;
	/**
	 * Index of the long-pressed row, used by the overlay's delete item.
	 */
	private int m_position = 0;
	
	/**
	 * Code of the current lookup result, which Add needs to be non-empty; every failure or
	 * duplicate clears it so Add is refused.
	 */
	private String mlastCode = "";
	/**
	 * Non-empty while a lookup is running; the handler queues new codes in mPendingCodes until a
	 * reply clears it.
	 */
	private String mlookupCode = ""; // the code being looked up
	// Codes scanned while a lookup runs, looked up in order once it ends.
	private ArrayList<String> mPendingCodes = new ArrayList<String>();
	MediaPlayer mp_success = null;
	MediaPlayer mp_fail = null;
	MediaPlayer mp_exceed = null;
	public String m_appcode = "";
	private String murldata = "";
	// "0" = picking the out location, "1" = picking the in location
	private String m_out_in = "0";
	private String m_out_loc_id = "";
	private String m_in_loc_id = "";
	private String m_in_emp_no_id = "";
	/**
	 * Quantity parsed from the last lookup's "qty" entry; it, not the quantity text, is what Add
	 * stores as the row count and adds to the total.
	 */
	private float lot_qty_item = 0;
	/**
	 * Running total of the row counts, kept in step on add and on every delete.
	 */
	private float lot_qty_item_count = 0;
	private AsynOrderZsLikeLoader myAsynOrderZsLikeLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_order_like_transferscan);
		
		// The static list is reset here so codes from an earlier visit don't block scans.
		selectCodeList = new ArrayList<String>();
		initDate();

		registeredBroadcast();
	}

	private void initDate() {
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		yong_title_item_button.setText("提交");

		show_count.setText("总数量：0   总笔数：0");
		
		//appcode
		Intent intent = getIntent();
		// Reads the loader settings and title passed by the caller; without extras, appcode and
		// urldata stay "".
		if (intent != null && intent.getExtras() != null) {
			m_appcode = intent.getExtras().getString("appcode");
			murldata = intent.getExtras().getString("urldata");
			yong_title_text_tv.setText(intent.getExtras().getString("apptitle")) ; 
			intent.getExtras().clear();
		}
		carnum_txt = findViewById(R.id.carnum_txt);
		carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean result = false;
				try {
					// Only an Enter key event counts; a null event from an editor action is
					// ignored and not consumed.
					if (event != null
							&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
						if (!carnum_txt.getText().toString().trim().equals("")) {
							// "1001" acts as a submit command when submitting is possible
							if (carnum_txt.getText().toString().trim()
									.equals("1001")
									&& yong_title_item_button.getVisibility() == View.VISIBLE) {
								btnTitleItem(null);
							} else {
								mlastCode = carnum_txt.getText().toString()
										.trim();

								// The code is sent as message 2045 from a short thread; the
								// handler was created with the activity, so the lookup logic
								// itself runs on the UI thread.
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
							}

							// The field is cleared after each Enter so the next scan starts empty.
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
		// List Data Show
		if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
			zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(this,
					data_listview, lstDataZsLike);
			data_listview.setAdapter(zsLikeListDataTableAdapter);
		}
		// Long Select Item
		data_listview
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// mSelectDeleteView is read when the press happens, by which time it has
						// been inflated further down in initDate.
						m_position = position;
						mSelectDeleteView.setVisibility(View.VISIBLE);
						return true;
					}
				});

		// Select Delete
		mSelectDeleteView = LayoutInflater.from(this).inflate(
				R.layout.setting_dialog_selectdelete, null);
		RelativeLayout setting_selectdelete_item_0 = (RelativeLayout) mSelectDeleteView
				.findViewById(R.id.setting_selectdelete_item_0);
		RelativeLayout setting_selectdelete_item_1 = (RelativeLayout) mSelectDeleteView
				.findViewById(R.id.setting_selectdelete_item_1);
		setting_selectdelete_item_0.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The code and the row are removed at the same index, and the row's count is taken
				// off the total before the row is dropped.
				selectCodeList.remove(m_position);
				DataZsLike model_DataZsLike = lstDataZsLike.get(m_position);
				lstDataZsLike.remove(m_position);

				lot_qty_item_count = lot_qty_item_count
						- model_DataZsLike.getDatacount();
				// The pattern prints at most two decimals and no trailing zeros: a total of 15.50
				// shows as "15.5", and 10.0 shows as "10".
				DecimalFormat df = new DecimalFormat("#########.##");
				String s_lot_qty_item_count = df.format(lot_qty_item_count);
				show_count.setText("总数量："
						+ s_lot_qty_item_count
						+ "   总笔数："
						+ lstDataZsLike.size());
				// List Data Show
				if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
					yong_title_item_button.setVisibility(View.VISIBLE);
				} else {
					yong_title_item_button.setVisibility(View.GONE);
				}
				zsLikeListDataTableAdapter.notifyDataSetChanged();

				mSelectDeleteView.setVisibility(View.GONE);
			}
		});
		setting_selectdelete_item_1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mSelectDeleteView.setVisibility(View.GONE);
			}
		});
		// The overlay starts hidden and sits over the whole layout until a long press shows it.
		mSelectDeleteView.setVisibility(View.GONE);
		yongmeum_layout_all.addView(mSelectDeleteView);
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
		// The receiver registered in onCreate is removed here, and the sound players are released.
		unregisterReceiver(receiver);
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		super.onDestroy();
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Picker results arrive as "id##name": the id goes into the matching *_id field and
			// the name into the visible text.
			if (intent.getAction().equals("SelectLikeLocData")) {

				String strData = intent
						.getStringExtra("data");
				// m_out_in was set by whichever location button opened the picker; "0" fills the
				// out location, anything else the in location.
				if (m_out_in.equals("0")) {
					m_out_loc_id = strData.split("##")[0];
					out_loc_data
							.setText(strData.split("##")[1]);
				} else {
					m_in_loc_id = strData.split("##")[0];
					in_loc_data.setText(strData.split("##")[1]);
				}
			} else if (intent.getAction().equals(
					"SelectLikeEmpData")) {
				String strData = intent
						.getStringExtra("data");
				m_in_emp_no_id = strData.split("##")[0];
				in_emp_no_data.setText(strData.split("##")[1]);
			}
			else if (intent.getAction().equals("GetQrCodeData")) {
				String strData = intent
						.getStringExtra("data");
				// A QR result is handled like a manual entry: it goes into the code field and
				// through btnCodeItem, which handles a null view.
				carnum_txt.setText(strData);
				btnCodeItem(null);
			} else if (intent.getAction().equals(
					"deleteYesSaveData2")) {

				String strData = intent
						.getStringExtra("data");
				if (!strData.equals("")) {
					// comma-separated 1-based positions to remove, from the highest down, with
					// the codes and the total kept in step
					for (int removeIndex : Common.rowsHighestFirst(strData, lstDataZsLike == null ? 0 : lstDataZsLike.size())) {
						// Going from the highest index down keeps the lower indices valid;
						// removing a lower row first would shift the rows above it.
						selectCodeList.remove(removeIndex);
						lot_qty_item_count -= lstDataZsLike.remove(removeIndex).getDatacount();
					}
					DecimalFormat df = new DecimalFormat("#########.##");
					show_count.setText("总数量：" + df.format(lot_qty_item_count) + "   总笔数："
							+ (lstDataZsLike == null ? 0 : lstDataZsLike.size()));
					// List Data Show
					if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
						yong_title_item_button.setVisibility(View.VISIBLE);
					} else {
						yong_title_item_button.setVisibility(View.GONE);
					}
					zsLikeListDataTableAdapter.notifyDataSetChanged();
				}
			}

		}
	};

	/**
	 * Listens for picker, QR and delete results; on API 33 and up it is registered as not
	 * exported, so other apps' broadcasts don't reach it.
	 */
	public void registeredBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("SelectLikeEmpData");
		filter.addAction("SelectLikeOpmData");
		filter.addAction("SelectLikeMchData");
		filter.addAction("SelectLikeLocData");
		filter.addAction("GetQrCodeData");
		filter.addAction("deleteYesSaveData2");
		filter.setPriority(1);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	//title button
	public void btnTitleBack(View v) {
		// Asks before leaving only when there are unsubmitted rows; otherwise it closes at once.
		if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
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

	// pick the out location
	public void btnLoc1Item(View v) {
		hideInputMethodManager(v);
		// Marks that the next SelectLikeLocData result belongs to the out location.
		m_out_in = "0";
		Intent intent = new Intent();
		intent = new Intent(TransferScanActivtiy.this, LocMstrListActivity.class);
		intent.putExtra("appcode", m_appcode);
		intent.putExtra("urldata", murldata);
		startActivity(intent);
	}

	// pick the in location
	public void btnLoc2Item(View v) {
		hideInputMethodManager(v);
		// Marks that the next SelectLikeLocData result belongs to the in location.
		m_out_in = "1";
		Intent intent = new Intent();
		intent = new Intent(TransferScanActivtiy.this, LocMstrListActivity.class);
		intent.putExtra("appcode", m_appcode);
		intent.putExtra("urldata", murldata);
		startActivity(intent);
	}

	// pick the employee
	public void btnEmpNoItem(View v) {
		hideInputMethodManager(v);
		Intent intent = new Intent();
		intent = new Intent(TransferScanActivtiy.this, EmpMstrList2Activity.class);
		// The employee picker gets an empty n_std_op along with the loader settings.
		intent.putExtra("n_std_op", "");
		intent.putExtra("appcode", m_appcode);
		intent.putExtra("urldata", murldata);
		startActivity(intent);
	}

	// scanning item
	public void btnQrItem(View v) {
		Intent intent = new Intent(TransferScanActivtiy.this, CaptureActivity.class);
		// The scan result comes back as a GetQrCodeData broadcast, not as an activity result.
		intent.putExtra("category", "back");
		startActivity(intent);
	}

	// Manual item
	public void btnCodeItem(View v) {
		// Uses the same 2045 path as the Enter key, without the "1001" submit shortcut.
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

		// Called with a null view from the QR path; that works because the view is ignored.
		hideInputMethodManager(v);
	}

	// Add item
	public void btnAddItem(View v) {
		// Checks, in order, code, out location, in location, quantity and employee, and reports
		// the first missing one.
		if (!mlastCode.toString().trim().equals("")) {
			if (!out_loc_data.getText().toString().trim().equals("")) {
				if (!in_loc_data.getText().toString().trim().equals("")) {
					if (!in_qty_data.getText().toString().trim().equals("")) {
						if (!in_emp_no_data.getText().toString().trim().equals("")) {
							// List Data
							if (lstDataZsLike == null
									|| lstDataZsLike.size() <= 0) {
								lstDataZsLike = new ArrayList<DataZsLike>();
							}
							DataZsLike model_DataZsLike = new DataZsLike();
							// Stored as "code##outId##inId##qty##empId"; btnTitleItem splits it
							// back on "##" at indexes 0 to 4, so the field order must not change.
							model_DataZsLike.setDatadata(mlastCode + "##"
									+ m_out_loc_id + "##" + m_in_loc_id + "##" + in_qty_data.getText().toString().trim() + "##" + m_in_emp_no_id);
							// The number is fixed when the row is added: the third row reads "3.
							// …". Rows are prepended, so the newest is on top, and numbers are not
							// renumbered after deletes.
							model_DataZsLike.setDatacontent((lstDataZsLike.size() + 1) + ". "+mlastCode + " "
									+ out_loc_data.getText().toString().trim()
									+ " " + in_loc_data.getText().toString().trim()
									+ " " + in_qty_data.getText().toString().trim()
									+ " " + in_emp_no_data.getText().toString().trim())
									;
							// The count comes from the lookup, so editing the quantity field
							// changes the stored text but not the total.
							model_DataZsLike.setDatacount(lot_qty_item);
							lstDataZsLike.add(0, model_DataZsLike);
							selectCodeList.add(0, mlastCode);

							// List Data Show
							if (lstDataZsLike != null
									&& lstDataZsLike.size() > 0) {
								// A new adapter is built on each Add instead of notifying the old
								// one.
								zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(
										this, data_listview, lstDataZsLike);
								data_listview
										.setAdapter(zsLikeListDataTableAdapter);
							}

							lot_qty_item_count = lot_qty_item_count
									+ lot_qty_item;
							DecimalFormat df = new DecimalFormat(
									"#########.##");
							String s_lot_qty_item_count = df
									.format(lot_qty_item_count);

							// lot_qty_item is reset so the same lookup's quantity can't be counted
							// twice.
							lot_qty_item = 0;
							show_count.setText("总数量："
									+  s_lot_qty_item_count
									+ "   总笔数："
									+ lstDataZsLike.size());

							carnum_txt.setText("");
							carnum_txt.requestFocus();

							mlastCode = "";

							// Only the out location and quantity are cleared; the in location and
							// employee stay filled for the next item.
							out_loc_data.setText("");
							in_qty_data.setText("");

							yong_title_item_button.setVisibility(View.VISIBLE);
						} else {
							Toast.makeText(this, "员工不能为空",Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(this, "数量不能为空",Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(this, "调入库位不能为空",Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, "调出库位不能为空", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, "条码不能为空", Toast.LENGTH_LONG).show();
		}
	}

	public void btnTitleItem(View v) {
		// The button text works as a guard: it changes to "提交中." so repeat taps do nothing until a
		// 2001 reply restores it.
		if (yong_title_item_button.getText().toString().trim().equals("提交")) {
			yong_title_item_button.setText("提交中.");
			// Commit Save

			String in_lot_no = "";
			String out_loc = "";
			String in_loc = "";
			String in_qty = "";
			String in_emp_no = "";
			// Builds one comma list per field, in list order (newest first). Rows "A##1##2##5##9"
			// and "B##3##4##6##8" give in_lot_no ",A,B" and in_qty ",5,6".
			for (int i = 0; i < lstDataZsLike.size(); i++) {
				DataZsLike model_DataZsLike = lstDataZsLike.get(i);
				in_lot_no += ","
						+ model_DataZsLike.getDatadata().split("##")[0];
				out_loc += ","
						+ model_DataZsLike.getDatadata().split("##")[1];
				in_loc += ","
						+ model_DataZsLike.getDatadata().split("##")[2];
				in_qty += ","
						+ model_DataZsLike.getDatadata().split("##")[3];
				in_emp_no += ","
						+ model_DataZsLike.getDatadata().split("##")[4];
			}
			// Drops the leading comma from each list, so ",A,B" becomes "A,B"; when there are no
			// rows the lists stay "".
			if (!in_lot_no.equals("")) {
				in_lot_no = in_lot_no.substring(1);
				out_loc = out_loc.substring(1);
				in_loc = in_loc.substring(1);
				in_qty = in_qty.substring(1);
				in_emp_no = in_emp_no.substring(1);
			}

			if (myAsynOrderZsLikeLoader == null) {
				myAsynOrderZsLikeLoader = new AsynOrderZsLikeLoader(handler);
			}
			// The loader replies through the handler: 2000 on success, 2001 on failure.
			myAsynOrderZsLikeLoader.add_loc_Trans(murldata,m_appcode, in_lot_no, out_loc
					, in_loc,in_qty,in_emp_no);

		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// Submit succeeded: it plays the success sound, shows the server text and closes the
			// screen.
			case 2000:
				if (mp_success == null) {
					mp_success = MediaPlayer.create(TransferScanActivtiy.this,
							R.raw.success);
				}
				mp_success.start();
				Toast.makeText(TransferScanActivtiy.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				finish();
				break;
			// Submit failed: it restores "提交" so the user can retry.
			case 2001:
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(TransferScanActivtiy.this,
							R.raw.fail);
				}
				mp_fail.start();
				yong_title_item_button.setText("提交");
				Toast.makeText(TransferScanActivtiy.this, msg.obj.toString(),Toast.LENGTH_LONG).show();
				break;
			case 3048:
				// A later scan may have overwritten mlastCode while this lookup ran, so it is set
				// back to the code that was actually looked up.
				mlastCode = mlookupCode;
				mlookupCode = "";
				try {
					ArrayList<OpenMenu> lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
					OpenMenu openMenu;
					String strShowText = "";
					String strShowMeg = "";
					lot_qty_item = 0;
					// Entries are keyed by menuid, case-insensitive: "msg" is a message, "loc1",
					// "loc2" and "emp" are "id,name" pairs, "qty" is the quantity, and any other
					// entry becomes a "menuid：menuname" line.
					for (int i = 0; i < lstOpenMenu.size(); i++) {
						openMenu = lstOpenMenu.get(i);
						if (openMenu.getMenuid().toLowerCase().equals("msg")) {
							strShowMeg = openMenu.getMenuname();
						} else if (openMenu.getMenuid().toLowerCase()
								.equals("loc1")) {
							if (!openMenu.getMenuname().equals("")
									&& !openMenu.getMenuname().equals(",")) {
								// Only values with a comma are applied: "12,A-01" sets the id "12"
								// and shows "A-01", while "" and "," are skipped.
								if (openMenu.getMenuname().indexOf(",") > -1) {
									
									m_out_loc_id = openMenu
											.getMenuname()
											.split(",")[0];
									out_loc_data.setText(openMenu
											.getMenuname()
											.split(",")[1]);
								}
							}
						} else if (openMenu.getMenuid().toLowerCase()
								.equals("loc2")) {
							if (!openMenu.getMenuname().equals("")
									&& !openMenu.getMenuname().equals(",")) {
								if (openMenu.getMenuname().indexOf(",") > -1) {
									
									m_in_loc_id = openMenu
											.getMenuname()
											.split(",")[0];
									in_loc_data.setText(openMenu
											.getMenuname()
											.split(",")[1]);
								}
							}

						} else if (openMenu.getMenuid().toLowerCase()
								.equals("qty")) {
							
							in_qty_data.setText(openMenu.getMenuname());

							// A non-numeric quantity throws here, and the catch skips the
							// remaining entries and the display update; mlookupCode is already
							// cleared, so the queue still moves on.
							lot_qty_item = Float.parseFloat(openMenu
									.getMenuname());

						} else if (openMenu.getMenuid().toLowerCase()
								.equals("emp")) {
							if (!openMenu.getMenuname().equals("")
									&& !openMenu.getMenuname().equals(",")) {
								if (openMenu.getMenuname().indexOf(",") > -1) {
									
									m_in_emp_no_id = openMenu
											.getMenuname()
											.split(",")[0];
									in_emp_no_data.setText(openMenu
											.getMenuname()
											.split(",")[1]);
								}
							}
						} else {
							// Any key not handled above is shown as a detail line, and at least
							// one such line means the lookup found data.
							strShowText += openMenu.getMenuid() + "："
									+ openMenu.getMenuname() + "\n";
						}

					}
					// if have data
					if (strShowText.equals("")) {
						// With no detail lines the message is shown instead, and the code is
						// cleared so Add refuses it.
						strShowText = strShowMeg;
						mlastCode = "";
					} else {
						show_bottom_data.setVisibility(View.VISIBLE);
					}
					show_text.setText(strShowText);

					carnum_txt.setText("");
					carnum_txt.requestFocus();
					// Success needs detail lines and no message; a message with data still plays
					// the failure sound.
					if (strShowMeg.equals("") && !strShowText.equals("")) {
						if (mp_success == null) {
							mp_success = MediaPlayer.create(
									TransferScanActivtiy.this, R.raw.success);
						}
						mp_success.start();
					} else {
						if (mp_fail == null) {
							mp_fail = MediaPlayer.create(
									TransferScanActivtiy.this, R.raw.fail);
						}
						mp_fail.start();
					}

					if (strShowMeg.equals("") && !strShowText.equals(""))
						Toast.makeText(TransferScanActivtiy.this, "扫描成功",
								Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2045:
				// look up a scanned code unless it was already added
				try {
					// A lookup is running, so the code waits in the queue.
					if (!mlookupCode.equals("")) {
						mPendingCodes.add(msg.obj.toString());
					} else if (!selectCodeList.contains(msg.obj.toString())) {
						// A new code starts a lookup, which replies with 3048 or one of the 4048
						// to 4050 failures.
						mlookupCode = msg.obj.toString();
						if (myAsynOrderZsLikeLoader == null) {
							myAsynOrderZsLikeLoader = new AsynOrderZsLikeLoader(handler);
						}
						myAsynOrderZsLikeLoader.getLotinfo4ListMethod(murldata,m_appcode,msg.obj.toString());
					} else {
						// The code is already in a row, so it is dropped and Add stays refused.
						mlastCode = "";
					}
					carnum_txt.setText("");
					carnum_txt.requestFocus();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Each of the failures 4048 to 4050 clears both codes, ending the lookup; 4049 shows
			// its text without a sound.
			case 4048:
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(TransferScanActivtiy.this,
							R.raw.fail);
				}
				mp_fail.start();
				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(TransferScanActivtiy.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			case 4049:
				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(TransferScanActivtiy.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			case 4050:
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(TransferScanActivtiy.this,
							R.raw.fail);
				}
				mp_fail.start();
				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(TransferScanActivtiy.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			default:
				// what 0 (a FRAME code, or a save with no code) ends a lookup too.
				mlookupCode = "";
				// Any other what, including 0, also ends the running lookup.
				break;
			}
			// After each message, if no lookup is running, the oldest queued code is sent again as
			// 2045. sendMessage queues it rather than running it now, so it is handled after this
			// message.
			if (mlookupCode.equals("") && mPendingCodes.size() > 0) {
				handler.sendMessage(handler.obtainMessage(2045, mPendingCodes.remove(0)));
			}
		}

	};

	// hide input method keyboard
	public void hideInputMethodManager(View v) {
		// The view argument is ignored; the keyboard is hidden using the windows of the code field
		// and the quantity field.
		InputMethodManager mInputKeyBoard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		mInputKeyBoard.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
		mInputKeyBoard.hideSoftInputFromWindow(in_qty_data.getWindowToken(), 0);

	}
}
