/*
 * Collects scanned lot codes into a list of inventory rows and submits them together in one
 * request. Codes come from the entry field's Enter key, the manual button or a GetQrCodeData
 * broadcast. Each code is posted to the handler as message 2045, which runs one lookup at a time
 * through AsynOrderZsLikeLoader and queues codes that arrive in the meantime. A lookup result
 * (3048) fills in location, quantity and employee, and adds the row through btnAddItem when the
 * result has no msg entry and at least one other field. Rows live in lstDataZsLike, with each code
 * at the same index in selectCodeList, and every add or delete updates both lists and the running
 * total. Submit joins the rows into comma-separated fields, and the handler closes the screen on
 * success (2000) or re-enables submit on failure (2001).
 */
package com.lannelor.c5hand.view.zslike;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.text.method.ScrollingMovementMethod;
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

/**
 * Built on FinalActivity's ViewInject, which binds each annotated field to the view with that id.
 * A click value names the public method below that handles the click, so those methods take a
 * View, and some are also called here with null.
 */
@SuppressLint("UseValueOf")
public class PackStorageActivty extends FinalActivity {
	// 返回
	@ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack")
	ImageButton yong_title_back_button;
	// 标题
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	// 主界面
	@ViewInject(id = R.id.yongmeum_layout_all)
	RelativeLayout yongmeum_layout_all;

	// 扫码操作按钮-开始
	@ViewInject(id = R.id.add_btn, click = "btnAddItem")
	Button add_btn;
	@ViewInject(id = R.id.qrcode_btn, click = "btnQrItem")
	Button qrcode_btn;
	/**
	 * 已添加的条码
	 */
	public static ArrayList<String> selectCodeList;

	@ViewInject(id = R.id.manual_btn, click = "btnCodeItem")
	Button manual_btn;
	/**
	 * 消息显示框
	 */
	@ViewInject(id = R.id.show_text)
	TextView show_text;
	/**
	 * 数量显示
	 */
	@ViewInject(id = R.id.show_count)
	TextView show_count;
	/**
	 * 消息列表
	 */
	@ViewInject(id = R.id.data_listview)
	MyListView data_listview;
	/**
	 * 显示结果
	 */
	@ViewInject(id = R.id.show_bottom_data)
	LinearLayout show_bottom_data;

	/**
	 * 库位、数量、员工
	 */
	@ViewInject(id = R.id.in_loc_data)
	TextView in_loc_data;
	@ViewInject(id = R.id.in_qty_data)
	TextView in_qty_data;
	@ViewInject(id = R.id.in_emp_no_data)
	TextView in_emp_no_data;

	// 多订单提交
	@ViewInject(id = R.id.yong_title_item_button, click = "btnTitleItem")
	Button yong_title_item_button;

	/**
	 * Rows waiting to be submitted, newest at index 0. The list stays null until the first add,
	 * and each row's code sits at the same index in selectCodeList.
	 */
	private ArrayList<DataZsLike> lstDataZsLike = null;
	private ZsLikeListDataTableAdapter zsLikeListDataTableAdapter = null;
	/**
	 * Delete/cancel overlay, inflated in initDate and placed over the main layout. A long press
	 * shows it, and either choice hides it again.
	 */
	private View mSelectDeleteView = null;
	/**
	 * Row index of the last long press, read by the delete choice.
	 */
	private int m_position = 0;
	/**
	 * Code that the next btnAddItem will store. It is set on entry, reset to the looked-up code
	 * when that result arrives, and cleared after an add or a failed lookup.
	 */
	private String mlastCode = "";
	private String mlookupCode = ""; // the code being looked up
	// Codes scanned while a lookup runs, looked up in order once it ends.
	private ArrayList<String> mPendingCodes = new ArrayList<String>();
	MediaPlayer mp_success = null;
	MediaPlayer mp_fail = null;
	MediaPlayer mp_exceed = null;
	private AsynOrderZsLikeLoader myAsynOrderZsLikeLoader;

	/**
	 * App code and request URL from the launching intent, passed with every loader call and to the
	 * picker screens.
	 */
	public String m_appcode = "";
	private String murldata = "";

	EditText carnum_txt;

	/**
	 * Ids of the chosen location and employee, which are sent on submit while the text views show
	 * only the names.
	 */
	private String m_in_loc_id = "";
	private String m_in_emp_no_id = "";

	/**
	 * Quantity of the current lookup, parsed from its qty or lot_qty entry and added to
	 * lot_qty_item_count on add. The total drops by a row's count when that row is deleted.
	 */
	private float lot_qty_item = 0;
	private float lot_qty_item_count = 0;
	/**
	 * Messages are handled one at a time on the main thread, and mlookupCode and mPendingCodes are
	 * only touched here, so they need no locking.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// Submit succeeded: plays the success sound, shows the server text and closes the
			// screen.
			case 2000:
				if (mp_success == null) {
					mp_success = MediaPlayer.create(PackStorageActivty.this,
							R.raw.success);
				}
				mp_success.start();
				Toast.makeText(PackStorageActivty.this, msg.obj.toString(),Toast.LENGTH_LONG).show();
				finish();
				break;
			// Submit failed: restores the button label, because btnTitleItem only submits while
			// the label reads 提交.
			case 2001:
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(PackStorageActivty.this,
							R.raw.fail);
				}
				mp_fail.start();
				yong_title_item_button.setText("提交");
				Toast.makeText(PackStorageActivty.this, msg.obj.toString(),Toast.LENGTH_LONG).show();
				break;
			// A code to look up. While mlookupCode is set, a lookup is in flight, so the code is
			// queued. Otherwise a code already in the list is skipped with no message, and a new
			// code becomes mlookupCode and starts the request.
			case 2045:
				try {
					if (!mlookupCode.equals("")) {
						mPendingCodes.add(msg.obj.toString());
					} else if (!selectCodeList.contains(msg.obj.toString())) {
						mlookupCode = msg.obj.toString();
						if (myAsynOrderZsLikeLoader == null)
							myAsynOrderZsLikeLoader = new AsynOrderZsLikeLoader(
									handler);
						myAsynOrderZsLikeLoader.getLotinfo3ListMethod(murldata,
								m_appcode, msg.obj.toString());
					}
					// The field is cleared for the next scan whichever branch ran.
					carnum_txt.setText("");
					carnum_txt.requestFocus();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Lookup result: a list of id/name pairs matched on the lower-cased id. The ids msg,
			// qty, lot_qty, loc, emp and notice fill their own fields, and every other pair
			// becomes an "id：name" line of the result text.
			case 3048:
				// Puts back into mlastCode the code whose result this is, because entering a newer
				// code overwrites mlastCode while the lookup is still running.
				mlastCode = mlookupCode;
				mlookupCode = "";
				try {
					ArrayList<OpenMenu> lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
					String strShowText = "";
					String strShowMeg="";
					String strnotice = "";
					// Reset so that a result without qty or lot_qty does not carry over the
					// previous quantity.
					lot_qty_item = 0;
					for (int i = 0; i < lstOpenMenu.size(); i++) {
						OpenMenu openMenu = lstOpenMenu.get(i);
						if (openMenu.getMenuid().toLowerCase().equals("msg")) {
							strShowMeg = openMenu.getMenuname();
						}else if(openMenu.getMenuid().toLowerCase().equals("qty"))
						{
							in_qty_data.setText(openMenu.getMenuname());
							// A non-numeric quantity throws here, and the catch then skips the
							// rest of this result, so no row is added.
							lot_qty_item=Float.parseFloat(openMenu.getMenuname());
						}
						else if (openMenu.getMenuid().toLowerCase().equals("lot_qty")) {
							in_qty_data.setText(openMenu.getMenuname());	
							lot_qty_item=Float.parseFloat(openMenu.getMenuname());
						} else if (openMenu.getMenuid().toLowerCase().equals("loc")) {
							// Expects "id,name": for example, "L01,Shelf A" gives the id L01 and
							// the label Shelf A. A value with no comma, or just a comma, leaves
							// the current location as it was.
							if (!openMenu.getMenuname().equals("")&& !openMenu.getMenuname().equals(",")
									&& openMenu.getMenuname().indexOf(",") > -1) {
								m_in_loc_id = openMenu.getMenuname().split(",")[0];
								in_loc_data.setText(openMenu.getMenuname().split(",")[1]);
							}
						} else if (openMenu.getMenuid().toLowerCase().equals("emp")) {
							// Same id,name split as for loc, applied to the employee.
							if (!openMenu.getMenuname().equals("")
									&& !openMenu.getMenuname().equals(",")
									&& openMenu.getMenuname().indexOf(",") > -1) {
								m_in_emp_no_id = openMenu.getMenuname().split(",")[0];
								in_emp_no_data.setText(openMenu.getMenuname().split(",")[1]);
							}
						}else if (openMenu.getMenuid().toLowerCase().equals("notice")) {
							strnotice = openMenu.getMenuname();
						}else 
							strShowText += openMenu.getMenuid()+"："+openMenu.getMenuname()+ "\n";
					}
					// No extra pairs means there is nothing to add, so the msg text is shown
					// instead. mlastCode is cleared so that a manual add cannot use this code.
					if(strShowText.equals(""))
					{
						strShowText =strShowMeg;
						mlastCode ="";
					}
					else
						show_bottom_data.setVisibility(View.VISIBLE);
					
					show_text.setText(strShowText);
					carnum_txt.setText("");
					carnum_txt.requestFocus();
					// Auto-add happens only for a clean result: no msg and at least one extra
					// pair. btnAddItem still checks location, quantity and employee and shows a
					// toast if one is blank.
					if(strShowMeg.equals("") && !strShowText.equals("")){
						if (mp_success == null) {
							mp_success = MediaPlayer.create(PackStorageActivty.this,R.raw.success);}
						mp_success.start();
						btnAddItem(null);
						} else{
							if (mp_fail == null) {mp_fail = MediaPlayer.create(PackStorageActivty.this,R.raw.fail);
							}
							mp_fail.start();
							}
					// A notice opens a scrollable dialog whether or not the row was added.
					if(!strnotice.equals(""))
						dialog_data(strnotice);
					if (strShowMeg.equals("") && !strShowText.equals(""))
						Toast.makeText(PackStorageActivty.this, "扫描成功",Toast.LENGTH_LONG).show();
					} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Lookup errors clear both codes so the queue can move on and the field is ready
			// again. 4048 and 4050 play the fail sound; 4049 does not.
			case 4048:
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(PackStorageActivty.this,
							R.raw.fail);
				}
				mp_fail.start();
				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(PackStorageActivty.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			case 4049:
				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(PackStorageActivty.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			case 4050:
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(PackStorageActivty.this,
							R.raw.fail);
				}
				mp_fail.start();
				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(PackStorageActivty.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			default:
				// what 0 (a FRAME code, or a save with no code) ends a lookup too.
				mlookupCode = "";
				break;
			}
			// After any message, if no lookup is running, the oldest queued code is posted as a
			// new 2045 and handled on a later pass. If a queued code turns out to be a duplicate,
			// mlookupCode stays empty, so the next queued code is sent straight after it.
			if (mlookupCode.equals("") && mPendingCodes.size() > 0) {
				handler.sendMessage(handler.obtainMessage(2045, mPendingCodes.remove(0)));
			}
		}
	};
	/**
	 * Takes picks and scans from other screens. Location and employee arrive as "id##name", for
	 * example "L01##Shelf A"; a string without ## is ignored.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("SelectLikeLocData")) {
				String strData = intent.getStringExtra("data");
				if (strData != null) {
					String[] parts = strData.split("##");
					if (parts.length > 1) {
						m_in_loc_id = parts[0];
						in_loc_data.setText(parts[1]);
					}
				}
			} else if (intent.getAction().equals("SelectLikeEmpData")) {
				String strData = intent.getStringExtra("data");
				if (strData != null) {
					String[] parts = strData.split("##");
					if (parts.length > 1) {
						m_in_emp_no_id = parts[0];
						in_emp_no_data.setText(parts[1]);
					}
				}
			} else if (intent.getAction().equals("GetQrCodeData")) {
				// Scanner text goes through the same path as manual entry.
				String strData = intent.getStringExtra("data");
				carnum_txt.setText(strData);
				btnCodeItem(null);
			}else if (intent.getAction().equals("deleteYesSaveData5")) {
				// Bulk delete of the rows listed in data. Removing from the highest index down
				// keeps the lower indexes valid, because ArrayList.remove(int) shifts later items
				// down. The code list and the total lose the same rows.
				String strData = intent.getStringExtra("data");
				if (strData != null && !strData.equals("") && lstDataZsLike != null) {
					// 从最大的位置删起，条码和数量随行扣减
					for (int index : Common.rowsHighestFirst(strData, lstDataZsLike.size())) {
						selectCodeList.remove(index);
						lot_qty_item_count -= lstDataZsLike.remove(index).getDatacount();
					}
					// Shows at most two decimals with no trailing zeros: a total of 7.25 shows as
					// 7.25, and 8.0 shows as 8.
					DecimalFormat df = new DecimalFormat("#########.##");
					show_count.setText("总数量：" + df.format(lot_qty_item_count) + "   总笔数：" + lstDataZsLike.size());
					if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
						yong_title_item_button.setVisibility(View.VISIBLE);
					} else {
						yong_title_item_button.setVisibility(View.GONE);
					}
					if (zsLikeListDataTableAdapter != null) {
						zsLikeListDataTableAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 不锁屏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_order_like_packstorage);
		// selectCodeList is static, so a fresh list for each screen stops codes from an earlier
		// visit being treated as duplicates.
		selectCodeList = new ArrayList<String>();
		initDate();
		registeredBroadcast();
	}

	/**
	 * Sets the title and counters, reads appcode, urldata and apptitle from the intent, and wires
	 * up the entry field and the delete overlay.
	 */
	private void initDate() {
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		yong_title_item_button.setText("提交");
		show_count.setText("总数量：0   总笔数：0");
		add_btn.setVisibility(View.GONE);

		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			m_appcode = intent.getExtras().getString("appcode");
			// 提交的URL
			murldata = intent.getExtras().getString("urldata");
			yong_title_text_tv
					.setText(intent.getExtras().getString("apptitle"));
			intent.getExtras().clear();
		}

		carnum_txt = findViewById(R.id.carnum_txt);
		carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				try {
					// Only an Enter key event counts here. An editor action with a null event
					// falls through and returns false.
					if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
						if (!carnum_txt.getText().toString().trim().equals("")) {
							// 输入 1001 时直接提交
							if (carnum_txt.getText().toString().trim().equals("1001") && yong_title_item_button.getVisibility()==View.VISIBLE) {
								// Typing 1001 submits only while the submit button is shown, which
								// is only while rows exist. Otherwise 1001 is looked up like any
								// other code.
								btnTitleItem(null);
							} else {
								mlastCode = carnum_txt.getText().toString().trim();
								final String strCode = mlastCode;
										// The code is posted from a new thread as message 2045, so
										// the lookup logic always runs inside the handler.
										Thread lacalTread = new Thread() {
								public void run() {
									Message msg = new Message();
									msg.what = 2045;
									msg.obj = strCode;
									handler.sendMessage(msg);
								};
							};
							lacalTread.start();
							}
							carnum_txt.setText("");
							carnum_txt.requestFocus();
							// Consuming the key stops the field from also handling the Enter.
							return true;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});

		if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
			zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(this,
					data_listview, lstDataZsLike);
			data_listview.setAdapter(zsLikeListDataTableAdapter);
		}

		// A long press only records the row and shows the overlay. Nothing is deleted until the
		// first choice is tapped.
		data_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				m_position = position;
				mSelectDeleteView.setVisibility(View.VISIBLE);
				return true;
			}
		});

		mSelectDeleteView = LayoutInflater.from(this).inflate(
				R.layout.setting_dialog_selectdelete, null);
		RelativeLayout setting_selectdelete_item_0 = (RelativeLayout) mSelectDeleteView
				.findViewById(R.id.setting_selectdelete_item_0);
		RelativeLayout setting_selectdelete_item_1 = (RelativeLayout) mSelectDeleteView
				.findViewById(R.id.setting_selectdelete_item_1);

		setting_selectdelete_item_0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes the same index from both lists, keeping codes and rows aligned, and
				// takes that row's quantity off the total.
				selectCodeList.remove(m_position);
				DataZsLike model_DataZsLike = lstDataZsLike.get(m_position);
				lstDataZsLike.remove(m_position);

				lot_qty_item_count = lot_qty_item_count	- model_DataZsLike.getDatacount();
				DecimalFormat df = new DecimalFormat("#########.##");
				String s_lot_qty_item_count = df.format(lot_qty_item_count);
				show_count.setText("总数量：" + s_lot_qty_item_count + "   总笔数："+ lstDataZsLike.size());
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
			@Override
			public void onClick(View v) {
				mSelectDeleteView.setVisibility(View.GONE);
			}
		});

		// Hidden until a long press.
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
		// Pairs with registeredBroadcast in onCreate. Each player field is set to whatever
		// releasePlayer returns.
		unregisterReceiver(receiver);
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		super.onDestroy();
	}

	/**
	 * 注册单据广播
	 */
	public void registeredBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("SelectLikeEmpData");
		filter.addAction("SelectLikeOpmData");
		filter.addAction("SelectLikeLocData");
		filter.addAction("GetQrCodeData");
		filter.addAction("deleteYesSaveData5");
		filter.setPriority(1);
		// On Android 13 and later the receiver is registered as not exported, so broadcasts from
		// other apps are not delivered to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	/**
	 * Asks before leaving only when unsubmitted rows exist; 继续 just closes the dialog.
	 */
	public void btnTitleBack(View v) {
		if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("您确定要返回吗?");
			builder.setPositiveButton("返回",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
					finish();
					};
			});
			builder.setNegativeButton("继续", null);
			AlertDialog alert = builder.create();
			alert.show();
			}else
			finish();
	}

	// 库位
	public void btnLocItem(View v) {
		// Both pickers get the same appcode and urldata as this screen.
		hideInputMethodManager(v);

		Intent intent = new Intent();
		intent = new Intent(this, LocMstrListActivity.class);
		intent.putExtra("appcode", m_appcode);
		intent.putExtra("urldata", murldata);
		startActivity(intent);
	}

	// 员工
	public void btnEmpNoItem(View v) {
		hideInputMethodManager(v);

		Intent intent = new Intent();
		intent = new Intent(this, EmpMstrList2Activity.class);
		intent.putExtra("n_std_op", "");
		intent.putExtra("appcode", m_appcode);
		intent.putExtra("urldata", murldata);
		startActivity(intent);
	}

	public void btnQrItem(View v) {
		Intent intent = new Intent(this, CaptureActivity.class);
		intent.putExtra("category", "back");
		startActivity(intent);
	}

	public void btnCodeItem(View v) {
		// Blank input only shows a toast. Otherwise the trimmed text becomes mlastCode and is
		// posted as 2045, the same as the Enter path.
		if (!carnum_txt.getText().toString().trim().equals("")) {
			mlastCode = carnum_txt.getText().toString().trim();
			final String strCode = mlastCode;
			Thread lacalTread = new Thread() {
				public void run() {
					Message msg = new Message();
					msg.what = 2045;
					msg.obj = strCode;
					handler.sendMessage(msg);
				};
			};
			lacalTread.start();
		} else {
			carnum_txt.setText("");
			carnum_txt.requestFocus();
			Toast.makeText(PackStorageActivty.this, "不能为空",Toast.LENGTH_LONG).show();
		}
		hideInputMethodManager(v);
	}

	public void btnAddItem(View v) {
		// Adds the pending lookup as a row only when code, location, quantity and employee are all
		// set. It checks them in that order and shows a toast for the first blank one.
		if (!mlastCode.toString().trim().equals("")) {
			if (!in_loc_data.getText().toString().trim().equals("")) {
				if (!in_qty_data.getText().toString().trim().equals("")) {
					if (!in_emp_no_data.getText().toString().trim().equals("")) {
						if (!(lstDataZsLike != null && lstDataZsLike.size() > 0))
							lstDataZsLike = new ArrayList<DataZsLike>();
						DataZsLike model_DataZsLike = new DataZsLike();

						// Stored as code##locationId##qty##employeeId, for example
						// "A##L01##5##E1". btnTitleItem splits on ## using these positions.
						model_DataZsLike.setDatadata(mlastCode + "##"+ m_in_loc_id + "##"+ in_qty_data.getText().toString().trim() + "##"+ m_in_emp_no_id);
						// Rows are numbered by count, so with two rows already present the new one
						// reads "3. ...".
						model_DataZsLike.setDatacontent((lstDataZsLike.size() + 1) + ". " + mlastCode + " " 
								+ in_loc_data.getText().toString().trim() + " " + in_qty_data.getText().toString().trim() + " " 
								+ in_emp_no_data.getText().toString().trim());

						model_DataZsLike.setDatacount(lot_qty_item);
						// New rows go to index 0 of both lists.
						lstDataZsLike.add(0, model_DataZsLike);
						selectCodeList.add(0, mlastCode);
						if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
							zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(
									this, data_listview, lstDataZsLike);
							data_listview.setAdapter(zsLikeListDataTableAdapter);
						}
						// Example: a total of 5 plus a lookup quantity of 2.25 shows 总数量：7.25.
						// lot_qty_item is then set to zero so it cannot be counted twice.
						lot_qty_item_count = lot_qty_item_count+lot_qty_item;
						DecimalFormat df = new DecimalFormat("#########.##");
						String s_lot_qty_item_count = df.format(lot_qty_item_count);
						lot_qty_item = 0;
						show_count.setText("总数量：" + s_lot_qty_item_count+ "   总笔数："+ lstDataZsLike.size());

						carnum_txt.setText("");
						carnum_txt.requestFocus();
						mlastCode = "";
						// Clears the lookup fields, so the next add needs a fresh lookup.
						in_loc_data.setText("");
						in_qty_data.setText("");
						in_emp_no_data.setText("");
						yong_title_item_button.setVisibility(View.VISIBLE);
					} else
						Toast.makeText(PackStorageActivty.this,"员工不能为空" ,Toast.LENGTH_LONG).show();
				}else
					Toast.makeText(PackStorageActivty.this, "数量不能为空",Toast.LENGTH_LONG).show();
			}
			else
				Toast.makeText(PackStorageActivty.this, "库位不能为空",Toast.LENGTH_LONG).show();
		}
		else
			Toast.makeText(PackStorageActivty.this, "条码不能为空",Toast.LENGTH_LONG).show();
	}

	public void btnTitleItem(View v) {
		// The label acts as a guard. It changes to 提交中. here and only goes back on a 2001 failure,
		// so repeated presses send a single request.
		if (yong_title_item_button.getText().toString().trim().equals("提交")) {
			yong_title_item_button.setText("提交中.");

			String in_lot_no = "";
			String in_loc = "";
			String in_qty = "";
			String in_emp_no = "";

			// Joins each field across rows in list order, newest first. Rows "B##L02##3##E2" and
			// "A##L01##5##E1" give lot B,A, loc L02,L01, qty 3,5 and emp E2,E1.
			for (int i = 0; i < lstDataZsLike.size(); i++) {
				DataZsLike model_DataZsLike = lstDataZsLike.get(i);
				in_lot_no += "," + model_DataZsLike.getDatadata().split("##")[0];
				in_loc += "," + model_DataZsLike.getDatadata().split("##")[1];
				in_qty += "," + model_DataZsLike.getDatadata().split("##")[2];
				in_emp_no += "," + model_DataZsLike.getDatadata().split("##")[3];
			}
			// Strips the leading comma added by each loop step; with no rows, all four strings
			// stay empty.
			if (!in_lot_no.equals("")) {
				in_lot_no = in_lot_no.substring(1);
				in_loc = in_loc.substring(1);
				in_qty = in_qty.substring(1);
				in_emp_no = in_emp_no.substring(1);
			}
			// The loader is created on first use and shared by lookups and submit, and it reports
			// back through handler.
			if (myAsynOrderZsLikeLoader == null)
				myAsynOrderZsLikeLoader = new AsynOrderZsLikeLoader(handler);
			myAsynOrderZsLikeLoader.add_rct_wo(murldata, m_appcode, in_lot_no,in_qty, in_loc, in_emp_no);
		}
	}

	public void hideInputMethodManager(View v) {
		InputMethodManager m = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);
		// Hides the keyboard using the window tokens of the entry field and the quantity view. v
		// is not used, so null is accepted.
		m.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
		m.hideSoftInputFromWindow(in_qty_data.getWindowToken(), 0);
	}

	public void dialog_data(String strData)
	{
		// Shows the notice in a themed dialog with scrolling text, closed by its OK button.
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_packstorage, null);
		final Dialog dia = new Dialog(this, R.style.dialogTheme);
		dia.setContentView(view);
		dia.show();
		TextView textView =view.findViewById(R.id.dialog_message);
		textView.setText(strData);
		textView.setMovementMethod(ScrollingMovementMethod.getInstance());
		view.findViewById(R.id.dialog_btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dia.dismiss();
			}
		});
	}
}
