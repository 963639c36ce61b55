/*
 * A screen for scanning codes into a delivery list, looking each one up, and submitting the list.
 * Codes come from the Enter key, the manual button or a QR broadcast. Each code is posted to the
 * handler as message 2045. The handler runs only one lookup at a time, queues codes that arrive
 * meanwhile, and ignores codes already in the list. A successful lookup adds the code with its
 * returned quantity to two lists kept in the same order, and updates the running total. Submitting
 * sends all codes and quantities as comma-joined strings; a success message closes the screen.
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
import android.view.inputmethod.InputMethodManager;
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
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class DeliveryScan2Activity extends FinalActivity {
	private LinearLayout imageCategoryLayout;
	
	/**
	 * Scanned rows, newest first. It stays null until the first add, and its index i always
	 * matches selectCodeList index i.
	 */
	private ArrayList<DataZsLike> lstDataZsLike = null;
	private View mSelectDeleteView = null;
	private View mSelectEditView = null;
	EditText edit_in_qty_data;

	/**
	 * Row picked by the last long click; the delete, edit and save handlers all act on this index.
	 */
	private int m_position = 0;

	private String mdataCode = "";
	/**
	 * Code that btnAddItem will add next; it is cleared after an add or a failed lookup.
	 */
	private String mlastCode = "";
	private String mlookupCode = ""; // the code being looked up
	// Codes scanned while a lookup runs, looked up in order once it ends.
	private ArrayList<String> mPendingCodes = new ArrayList<String>();

	MediaPlayer mp_success = null;
	MediaPlayer mp_fail = null;
	MediaPlayer mp_exceed = null;

	public String m_appcode = "";
	private String murldata = "";

	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	@ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
	ImageButton yong_title_back_button;
	@ViewInject(click = "btnTitleItem", id = R.id.yong_title_item_button)
	Button yong_title_item_button;
	@ViewInject(id = R.id.yongmeum_layout_all)
	RelativeLayout yongmeum_layout_all;
	@ViewInject(id = R.id.yongmeum_layout_all2)
	RelativeLayout yongmeum_layout_all2;

	@ViewInject(id = R.id.show_count)
	TextView show_count;
	@ViewInject(click = "btnAddItem", id = R.id.add_btn)
	Button add_btn;

	@ViewInject(id = R.id.show_text)
	TextView show_text;

	@ViewInject(id = R.id.show_bottom_data)
	LinearLayout show_bottom_data;

	EditText carnum_txt;
	@ViewInject(click = "btnCodeItem", id = R.id.manual_btn)
	Button manual_btn;
	@ViewInject(click = "btnQrItem", id = R.id.qrcode_btn)
	Button qrcode_btn;

	/**
	 * Codes already in the list, in the same order as lstDataZsLike; message 2045 checks it to
	 * skip duplicates.
	 */
	public static ArrayList<String> selectCodeList;

	/**
	 * Quantity from the latest lookup's "qty" entry; btnAddItem uses it and then resets it to 0.
	 */
	private float lot_qty_item = 0;
	/**
	 * Running total of every row's count; adds, deletes and edits adjust it instead of summing the
	 * list again.
	 */
	private float lot_qty_item_count = 0;

	private AsynOrderZsLikeLoader myAsynOrderZsLikeLoader;

	/**
	 * The loader is built with this handler and reports to it, and the input paths post 2045 to
	 * it, so all list and lookup state changes on this handler's thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressLint("UseValueOf")
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Submit succeeded: play the success sound, show the server text and close the screen.
			case 2000: {
				if (mp_success == null) {
					mp_success = MediaPlayer.create(DeliveryScan2Activity.this,
							R.raw.success);
				}
				mp_success.start();

				Intent intentHide = new Intent("hidePageNextBtn");
				sendBroadcast(intentHide);

				Toast.makeText(DeliveryScan2Activity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();

				finish();
				break;
			}
			case 2001: {
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(DeliveryScan2Activity.this,
							R.raw.fail);
				}
				mp_fail.start();

				// Restores the label that btnTitleItem checks, so the list can be submitted again.
				yong_title_item_button.setText("提交");

				Toast.makeText(DeliveryScan2Activity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			}
			case 3048: {
				// Takes the code from mlookupCode, not the input box, because a queued code may
				// have overwritten mlastCode since the lookup started. The lookup is cleared
				// before the try, so a parse error still lets the queue move on.
				mlastCode = mlookupCode;
				mlookupCode = "";
				try {
					@SuppressWarnings("unchecked")
					ArrayList<OpenMenu> lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;

					String strShowText = "";
					String strShowMeg = "";

					lot_qty_item = 0;
					for (int i = 0; i < lstOpenMenu.size(); i++) {
						OpenMenu openMenu = lstOpenMenu.get(i);

						// The "msg" entry is shown only when no other entry came back. The "qty"
						// entry sets the quantity, and each remaining entry becomes a "id：name"
						// line, e.g. "lot：A12\n".
						if (openMenu.getMenuid().toLowerCase().equals("msg")) {
							strShowMeg = openMenu.getMenuname();
						} else if (openMenu.getMenuid().toLowerCase()
								.equals("qty")) {
							lot_qty_item = Float.parseFloat(openMenu
									.getMenuname());
						} else {
							strShowText += openMenu.getMenuid() + "："
									+ openMenu.getMenuname() + "\n";
						}
					}

					// No detail lines means the lookup found nothing: show the message and clear
					// mlastCode so nothing can be added.
					if (strShowText.equals("")) {
						strShowText = strShowMeg;

						mlastCode = "";
					} else {
						show_bottom_data.setVisibility(View.VISIBLE);
					}

					show_text.setText(strShowText);

					carnum_txt.setText("");
					carnum_txt.requestFocus();

					// Add automatically only when detail lines came back and there is no message.
					// If both came back, only the fail sound plays and the row is not added.
					if (strShowMeg.equals("") && !strShowText.equals("")) {
						if (mp_success == null) {
							mp_success = MediaPlayer.create(
									DeliveryScan2Activity.this,
									R.raw.success);
						}
						mp_success.start();

						btnAddItem(null);
					} else {
						if (mp_fail == null) {
							mp_fail = MediaPlayer.create(
									DeliveryScan2Activity.this, R.raw.fail);
						}
						mp_fail.start();
					}

					if (strShowMeg.equals("") && !strShowText.equals(""))
						Toast.makeText(DeliveryScan2Activity.this, "扫描成功",
								Toast.LENGTH_LONG).show();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			}
			case 4048: {
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(DeliveryScan2Activity.this,
							R.raw.fail);
				}
				mp_fail.start();

				// Lookup failed: clear both codes so this code is neither added nor treated as
				// still in flight.
				mlastCode = "";
				mlookupCode = "";

				carnum_txt.setText("");
				carnum_txt.requestFocus();

				Toast.makeText(DeliveryScan2Activity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			}
			case 4049: {
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(DeliveryScan2Activity.this,
							R.raw.fail);
				}
				mp_fail.start();

				mlastCode = "";
				mlookupCode = "";

				carnum_txt.setText("");
				carnum_txt.requestFocus();

				Toast.makeText(DeliveryScan2Activity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			}
			case 2045: {
				try {
					// While a lookup runs, new codes wait in arrival order. A code already in
					// selectCodeList is dropped without a sound or toast.
					if (!mlookupCode.equals("")) {
						mPendingCodes.add(msg.obj.toString());
					} else if (!selectCodeList.contains(msg.obj.toString())) {
						mlookupCode = msg.obj.toString();
						if (myAsynOrderZsLikeLoader == null) {
							myAsynOrderZsLikeLoader = new AsynOrderZsLikeLoader(
									handler);
						}

						myAsynOrderZsLikeLoader.getLotinfo6ListMethod(
								murldata, m_appcode, mdataCode,
								msg.obj.toString());
					}

					carnum_txt.setText("");
					carnum_txt.requestFocus();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			}
			default:
				// 4050 and what 0 (a FRAME code, or a save with no code) end a lookup too.
				mlookupCode = "";
				break;
			}
			// Starts the next queued code after any message that leaves no lookup running. For
			// example, scanning A then B quickly queues B, and A's 3048 result sends B. A skipped
			// duplicate also leaves the lookup empty, so the queue keeps draining past it.
			if (mlookupCode.equals("") && mPendingCodes.size() > 0) {
				handler.sendMessage(handler.obtainMessage(2045, mPendingCodes.remove(0)));
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(
				android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_order_like_deliveryscan2);

		// Reset on every create, so codes from an earlier instance of this screen do not count as
		// duplicates.
		selectCodeList = new ArrayList<String>();

		initDate();

		registeredBroadcast();
	}

	private void initDate() {
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		yong_title_item_button.setText("提交");

		show_count.setText("总数量：0   总笔数：0");

		add_btn.setVisibility(View.GONE);

		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			mdataCode = intent.getExtras().getString("lastCode");
			m_appcode = intent.getExtras().getString("appcode");
			murldata = intent.getExtras().getString("urldata");

			
			yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));

			intent.getExtras().clear();
		}

		// The list container and input box are looked up by hand; the other views come from the
		// ViewInject annotations.
		imageCategoryLayout = findViewById(R.id.imageCategoryLayout);

		carnum_txt = findViewById(R.id.carnum_txt);

		carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean res = false;
				try {
					// Only a key event carrying Enter counts. Editor actions that arrive with no
					// KeyEvent return false and get default handling.
					if (event != null) {
						if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
							if (!carnum_txt.getText().toString().trim()
									.equals("")) {
								// entering "1001" submits the list instead of scanning it
								if (carnum_txt
										.getText()
										.toString()
										.trim()
										.equals("1001")
										&& yong_title_item_button
												.getVisibility() == View.VISIBLE) {
									btnTitleItem(null);
								} else {
									mlastCode = carnum_txt.getText().toString()
											.trim();

									final String strCode = mlastCode;
									// Posting from a new thread still runs the 2045 case on the
									// handler's thread, in the order the messages arrive.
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

								
								// Consumes the Enter so the box is not edited further by it.
								res = true;
							}
						}
					}

				} catch (Exception ex) {
					ex.printStackTrace();
				}
				return res;
			}
		});

		mSelectDeleteView = LayoutInflater.from(this).inflate(
				R.layout.setting_dialog_selectdelupd, null);

		RelativeLayout setting_selectdelete_item_a = (RelativeLayout) mSelectDeleteView
				.findViewById(R.id.setting_selectdelete_item_a);

		RelativeLayout setting_selectdelete_item_0 = (RelativeLayout) mSelectDeleteView
				.findViewById(R.id.setting_selectdelete_item_0);

		RelativeLayout setting_selectdelete_item_1 = (RelativeLayout) mSelectDeleteView
				.findViewById(R.id.setting_selectdelete_item_1);

		// Edit option: swaps the menu for the quantity editor, filled with the chosen row's count.
		setting_selectdelete_item_a.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSelectDeleteView.setVisibility(View.GONE);
				mSelectEditView.setVisibility(View.VISIBLE);

				DataZsLike model_DataZsLike = lstDataZsLike.get(m_position);

				edit_in_qty_data.setText(model_DataZsLike
						.getDatacount() + "");
			}
		});

		// Delete option: removes the same index from both lists so they stay aligned, and takes
		// its count off the total.
		setting_selectdelete_item_0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			
				selectCodeList.remove(m_position);
				
				DataZsLike model_DataZsLike = lstDataZsLike.get(m_position);
				
				lstDataZsLike.remove(m_position);
				
				lot_qty_item_count -= model_DataZsLike.getDatacount(); 
				
				// The format keeps at most two decimals and drops trailing zeros; for example
				// 12.50 shows as "12.5" and 3.0 as "3".
				DecimalFormat df = new DecimalFormat("#########.##");
				String s_lot_qty_item_count = df.format(lot_qty_item_count);
				show_count.setText("总数量：" + s_lot_qty_item_count + "   总笔数：" + lstDataZsLike.size());
				
				// The submit button is shown only while at least one row exists.
				if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
					yong_title_item_button.setVisibility(View.VISIBLE);
				} else {
					yong_title_item_button.setVisibility(View.GONE);
				}
				
				mSelectDeleteView.setVisibility(View.GONE);

				setListViewData();
			}
		});

		// Cancel option: only hides the menu.
		setting_selectdelete_item_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSelectDeleteView.setVisibility(View.GONE);
			}
		});

		mSelectDeleteView.setVisibility(View.GONE);

		yongmeum_layout_all.addView(mSelectDeleteView);

		mSelectEditView = LayoutInflater.from(this).inflate(
				R.layout.setting_dialog_selectedit, null);

		edit_in_qty_data = (EditText) mSelectEditView
				.findViewById(R.id.edit_in_qty_data);

		Button edit_save_btn = (Button) mSelectEditView
				.findViewById(R.id.edit_save_btn);
		// Save replaces the row's count and moves the total by the difference. For example, a
		// total of 10 with a row changed from 3 to 5 becomes 10 - 3 + 5 = 12. Empty or non-numeric
		// input leaves the row unchanged.
		edit_save_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!edit_in_qty_data.getText().toString().trim()
						.equals("")) {
					float f_qty;
					try {
						f_qty = Float.parseFloat(edit_in_qty_data.getText()
								.toString());
					} catch (NumberFormatException e) {
						Toast.makeText(DeliveryScan2Activity.this, "数量格式不正确",
								Toast.LENGTH_LONG).show();
						hideInputMethodManager(v);
						return;
					}
					
					lot_qty_item_count -= lstDataZsLike.get(m_position).getDatacount();
					
					lstDataZsLike.get(m_position).setDatacount(f_qty);
					
					lot_qty_item_count += lstDataZsLike.get(m_position).getDatacount();
					
					DecimalFormat df = new DecimalFormat("#########.##");
					String s_lot_qty_item_count = df.format(lot_qty_item_count);
					show_count.setText("总数量：" + s_lot_qty_item_count + "   总笔数：" + lstDataZsLike.size());
					
					mSelectDeleteView.setVisibility(View.GONE);
					mSelectEditView.setVisibility(View.GONE);

					setListViewData();
				} else {
					Toast.makeText(DeliveryScan2Activity.this, "数量不能为空",
							Toast.LENGTH_LONG).show();
				}

				hideInputMethodManager(v);
			}
		});

		mSelectEditView.setVisibility(View.GONE);

		yongmeum_layout_all2.addView(mSelectEditView);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Asks the JVM to collect garbage whenever the screen is paused.
		System.gc();
	}

	@Override
	protected void onDestroy() {
		// Undoes the registration made in onCreate. The player fields take whatever
		// Common.releasePlayer returns.
		unregisterReceiver(receiver);
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		super.onDestroy();
	}

	/**
	 * onReceive acts only on GetQrCodeData2 and deleteYesSaveData6; intents with the other actions
	 * match neither branch.
	 */
	public void registeredBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("SelectLikeEmpData");
		filter.addAction("SelectLikeOpmData");
		filter.addAction("SelectLikeMchData");
		filter.addAction("SelectLikeLocData");
		filter.addAction("GetQrCodeData2");

		filter.addAction("deleteYesSaveData6");

		filter.setPriority(1);

		// On Android 13 and later, the receiver is registered as not exported, so other apps'
		// broadcasts do not reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	/**
	 * Asks for confirmation only when rows would be lost; an empty list closes at once.
	 */
	public void btnTitleBack(View v) {
		if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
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

	public void btnQrItem(View v) {
		Intent intent = new Intent(this, CaptureActivity.class);
		intent.putExtra("category", "back2");
		startActivity(intent);
	}

	/**
	 * Also called by the receiver with a null view; hideInputMethodManager does not use its
	 * argument.
	 */
	public void btnCodeItem(View v) {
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

	/**
	 * Inserts at index 0 in both lists, so they share indices. The label number is the size before
	 * the add plus one: with two rows, the new one reads "3. CODE    ". Labels are not renumbered
	 * after deletes.
	 */
	public void btnAddItem(View v) {
		if (!mlastCode.trim().equals("")) {
			if (lstDataZsLike == null || lstDataZsLike.size() <= 0) {
				lstDataZsLike = new ArrayList<DataZsLike>();
			}

			DataZsLike model_DataZsLike = new DataZsLike();
			model_DataZsLike.setDatadata(mlastCode);
			model_DataZsLike.setDatacontent((lstDataZsLike.size() + 1) + ". "
					+ mlastCode + "    ");
			// Stores the quantity from the last lookup; for a code without a "qty" entry this is
			// 0.
			model_DataZsLike.setDatacount(lot_qty_item);
			lstDataZsLike.add(0, model_DataZsLike);

			selectCodeList.add(0, mlastCode);

			setListViewData();
			
			lot_qty_item_count += lot_qty_item;
			
			DecimalFormat df = new DecimalFormat("#########.##");
			String s_lot_qty_item_count = df.format(lot_qty_item_count);
			
			lot_qty_item = 0;
			
			show_count.setText("总数量：" + s_lot_qty_item_count + "   总笔数：" + lstDataZsLike.size());

			mlastCode = "";

			carnum_txt.setText("");
			carnum_txt.requestFocus();

			yong_title_item_button.setVisibility(View.VISIBLE);
		} else {
			Toast.makeText(this, "条码不能为空", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The button label works as a guard. Changing it from "提交" blocks repeat taps until a 2001
	 * result restores it; a 2000 result closes the screen.
	 */
	public void btnTitleItem(View v) {
		if (yong_title_item_button.getText().toString().trim().equals("提交")) {
			yong_title_item_button.setText("提交中.");

			String in_lot_no = "";
			// This local String hides the float field of the same name, so the pending lookup
			// quantity is left alone.
			String lot_qty_item = "";

			// Builds parallel comma lists from the newest row first. For example, rows B(1.5) and
			// A(2.0) give "B,A" and "1.5,2.0"; the leading comma is cut off below.
			for (int i = 0; i < lstDataZsLike.size(); i++) {
				DataZsLike model_DataZsLike = lstDataZsLike.get(i);
				in_lot_no += "," + model_DataZsLike.getDatadata();
				lot_qty_item += "," + model_DataZsLike.getDatacount();
			}

			if (!in_lot_no.equals("")) {
				in_lot_no = in_lot_no.substring(1);
			}

			if (!lot_qty_item.equals("")) {
				lot_qty_item = lot_qty_item.substring(1);
			}

			if (myAsynOrderZsLikeLoader == null) {
				myAsynOrderZsLikeLoader = new AsynOrderZsLikeLoader(handler);
			}

			myAsynOrderZsLikeLoader.add_iss_so(murldata, m_appcode,
					mdataCode, in_lot_no, lot_qty_item);
		}
	}

	/**
	 * Hides the soft keyboard for both the scan box and the quantity editor, whichever has it.
	 */
	public void hideInputMethodManager(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(edit_in_qty_data.getWindowToken(), 0);
	}

	// 广播接收者接收数据
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("GetQrCodeData2")) {
				String strData = intent.getStringExtra("data");

				carnum_txt.setText(strData);

				btnCodeItem(null);
			}
			// 删除
			else if (intent.getAction().equals("deleteYesSaveData6")) {
				// The data string names the rows to delete. If it is null or empty, nothing is
				// deleted.
				String strData = intent.getStringExtra("data");

				if (strData == null || strData.equals("")) {
					return;
				}

				// 从最大的位置删起，条码和数量随行扣减
				for (int index : Common.rowsHighestFirst(strData, lstDataZsLike == null ? 0 : lstDataZsLike.size())) {
					selectCodeList.remove(index);
					lot_qty_item_count -= lstDataZsLike.remove(index).getDatacount();
				}
				if (lstDataZsLike != null) {
					DecimalFormat df = new DecimalFormat("#########.##");
					show_count.setText("总数量：" + df.format(lot_qty_item_count) + "   总笔数：" + lstDataZsLike.size());
				}

				if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
					yong_title_item_button.setVisibility(View.VISIBLE);
				} else {
					yong_title_item_button.setVisibility(View.GONE);
				}

				setListViewData();
			}
		}
	};

	// 刷新数据
	private void setListViewData() {
		// Rebuilds every row so each long-click handler holds the row's current index after
		// inserts and deletes.
		imageCategoryLayout.removeAllViews();

		if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
			for (int i = 0; i < lstDataZsLike.size(); i++) {
				DataZsLike dataZsLike = lstDataZsLike.get(i);

				imageCategoryLayout.addView(getListData(dataZsLike, i), i);
			}
		}

		imageCategoryLayout.setVisibility(View.GONE);
		imageCategoryLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * A row shows its label followed by its count, e.g. "2. ABC    3.0". A long click records the
	 * row's index and opens the edit/delete menu.
	 */
	private View getListData(final DataZsLike dataZsLike, final int iposition) {
		View mHeaderView = LayoutInflater.from(this).inflate(
				R.layout.item_common_choose2, null);

		RelativeLayout item_choose_list_gv_layout = (RelativeLayout) mHeaderView
				.findViewById(R.id.item_choose_list_gv_layout);

		TextView item_choose_list_lv_text_name = (TextView) mHeaderView
				.findViewById(R.id.item_choose_list_lv_text_name);

		item_choose_list_lv_text_name
				.setText(dataZsLike.getDatacontent() + dataZsLike.getDatacount());

		item_choose_list_gv_layout
				.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						m_position = iposition;

						mSelectDeleteView.setVisibility(View.VISIBLE);

						return true;
					}
				});

		return mHeaderView;
	}
}
