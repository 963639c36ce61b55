/*
 * Collects purchase-order barcodes by lookup and submits them as a batch. A code typed with Enter,
 * tapped in, or broadcast under "GetQrCodeData" becomes a 2045 message on the handler. If no
 * lookup is running, the handler starts one through AsynOrderLoader; otherwise it queues the code
 * in mPendingCodes. The 3048 reply shows the returned fields and adds the code to lstDataZsLike
 * and selectCodeList when the supplier matches. The title button joins the collected codes and
 * saves them, and replies 2000/2001 close the screen or re-arm the button.
 */
package com.lannelor.c5hand.view.order;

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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderLoader;
import com.lannelor.c5hand.bean.DataZsLike;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.ui.MyListView;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.adapter.ZsLikeListDataTableAdapter;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class PurchaseOrderBacCodeActivity extends FinalActivity {

	@ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
	ImageButton yong_title_back_button;

	@ViewInject(click = "btnTitleItem", id = R.id.yong_title_item_button)
	Button yong_title_item_button;

	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	@ViewInject(id = R.id.yongmeum_layout_all)
	RelativeLayout yongmeum_layout_all;

	@ViewInject(click = "btnQrItem", id = R.id.qrcode_btn)
	Button qrcode_btn;

	@ViewInject(click = "btnCodeItem", id = R.id.manual_btn)
	Button manual_btn;

	EditText carnum_txt;

	@ViewInject(click = "btnAddItem", id = R.id.add_btn)
	Button add_btn;

	@ViewInject(id = R.id.data_listview)
	MyListView data_listview;

	@ViewInject(id = R.id.show_text)
	TextView show_text;

	@ViewInject(id = R.id.show_bottom_data)
	LinearLayout show_bottom_data;

	@ViewInject(id = R.id.show_bottom_text)
	TextView show_bottom_text;

	/**
	 * Static list of accepted codes, used by the handler to skip duplicates. onCreate resets it.
	 * It is kept index-aligned with lstDataZsLike because both are prepended together.
	 */
	public static ArrayList<String> selectCodeList;

	private AsynOrderLoader myAsynOrderLoader;

	private ArrayList<DataZsLike> lstDataZsLike = null;
	private ZsLikeListDataTableAdapter zsLikeListDataTableAdapter = null;

	private View mSelectDeleteView = null;
	private int m_position = 0;

	private String mlastCode = "";
	private String mlookupCode = ""; // the code being looked up
	// Codes scanned while a lookup runs, looked up in order once it ends.
	private ArrayList<String> mPendingCodes = new ArrayList<String>();

	MediaPlayer mp_success = null;
	MediaPlayer mp_fail = null;
	MediaPlayer mp_exceed = null;

	public String m_appcode = "";
	private String murldata = "";

	public String m_appclass = "";

	/**
	 * Text of reply entries whose menuimg is "1", with two spaces before each, rebuilt on every
	 * 3048 and appended to the list row by btnAddItem.
	 */
	private String mlistdata = "";
	/**
	 * Supplier of the first reply that carried one; every later reply must report the same
	 * supplier for its code to be added.
	 */
	private String m_supplier_name = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_order_purcaseorderbarcode);

		// Created before initDate so the delete overlay and the handler never see null.
		selectCodeList = new ArrayList<String>();

		initDate();
		registeredBroadcast();
	}

	/**
	 * 初始化
	 */
	private void initDate() {

		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		yong_title_item_button.setText("提交");
		add_btn.setVisibility(View.GONE);

		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			m_appcode = intent.getExtras().getString("appcode");
			m_appclass = intent.getExtras().getString("appclass");
			murldata = intent.getExtras().getString("urldata");

			yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));

			intent.getExtras().clear();
		}

		carnum_txt = this.findViewById(R.id.carnum_txt);
		// Fires only for a real Enter key event with non-blank text, so editor actions without a
		// KeyEvent return false and are left to the system.
		carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean flag = false;
				if (event!=null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
						&& !carnum_txt.getText().toString().trim().equals("")) {
					mlastCode = carnum_txt.getText().toString().trim();
					final String scanCode = mlastCode;
					// The code is handed to the handler as a 2045 message, so every input source
					// takes the same queued, de-duplicated path on the main thread.
					Thread lacalTread = new Thread() {
						public void run() {
							Message msg = new Message();
							msg.what = 2045;
							msg.obj = scanCode;
							handler.sendMessage(msg);
						}
					};
					lacalTread.start();
					carnum_txt.setText("");
					carnum_txt.requestFocus();
					flag = true;
				}
				return flag;
			}
		});

		// The list is still null on a fresh create, so no adapter is set here; btnAddItem attaches
		// one once the first code is accepted.
		if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
			zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(this, data_listview, lstDataZsLike);
			data_listview.setAdapter(zsLikeListDataTableAdapter);
		}

		data_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The overlay is read at click time, after it is inflated below, and m_position
				// tells the delete button which row to drop.
				m_position = position;
				mSelectDeleteView.setVisibility(View.VISIBLE);
				return true;
			}
		});

		mSelectDeleteView = LayoutInflater.from(this).inflate(R.layout.setting_dialog_selectdelete, null);
		RelativeLayout setting_selectdelete_item_0 = mSelectDeleteView.findViewById(R.id.setting_selectdelete_item_0);
		RelativeLayout setting_selectdelete_item_1 = mSelectDeleteView.findViewById(R.id.setting_selectdelete_item_1);
		setting_selectdelete_item_0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same index works for both lists only because btnAddItem inserts into each at
				// position 0.
				selectCodeList.remove(m_position);
				lstDataZsLike.remove(m_position);

				if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
					yong_title_item_button.setVisibility(View.VISIBLE);
				} else {
					yong_title_item_button.setVisibility(View.GONE);
				}
				zsLikeListDataTableAdapter.notifyDataSetChanged();
				mSelectDeleteView.setVisibility(View.GONE);

				// Only the count is refreshed; the row numbers set in btnAddItem keep their
				// original values.
				show_bottom_text.setText("已扫" + lstDataZsLike.size() + "张采购条码");
			}
		});
		setting_selectdelete_item_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSelectDeleteView.setVisibility(View.GONE);
			}
		});
		// The overlay starts hidden inside the root layout and is shown by a long-press on a row.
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
		// Pairs with registeredBroadcast in onCreate; the receiver stays live until the activity
		// is destroyed.
		unregisterReceiver(receiver);
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		super.onDestroy();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2045:
				// look up the scanned code unless it is already in the list
				if (!mlookupCode.equals("")) {
					mPendingCodes.add(msg.obj.toString());
				} else if (!selectCodeList.contains(msg.obj.toString())) {
					mlookupCode = msg.obj.toString();
					if (myAsynOrderLoader == null) {
						myAsynOrderLoader = new AsynOrderLoader(handler);
					}
					myAsynOrderLoader.getPurchaseOrderBarCodeListMethod(murldata, m_appcode, msg.obj.toString(), m_appclass);

				}
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				break;
			case 3048:
				// Restores the code this reply belongs to, because later input may have
				// overwritten mlastCode while the lookup ran.
				mlastCode = mlookupCode;
				mlookupCode = "";
				ArrayList<OpenMenu> lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
				String strShowText = "";
				String strShowMeg = "";
				String strsupplier_name = "";
				mlistdata = "";
				// Example: entries (supplier, "A", img "0") and (Qty, "5", img "1") give
				// strShowText "Qty：5\n", mlistdata "  5" and strsupplier_name "A". On the first
				// reply m_supplier_name also becomes "A".
				for (int i = 0; i < lstOpenMenu.size(); i++) {
					OpenMenu openMenu = lstOpenMenu.get(i);
					if (openMenu.getMenuid().toLowerCase().equals("msg")) {
						strShowMeg = openMenu.getMenuname();
					} else if (openMenu.getMenuid().toLowerCase().equals("supplier")) {
						strsupplier_name = openMenu.getMenuname();
						if (m_supplier_name.equals("")) {
							m_supplier_name = openMenu.getMenuname();
						}
					} else {
						strShowText = strShowText + openMenu.getMenuid() + "：" + openMenu.getMenuname() + "\n";
					}

					if (openMenu.getMenuimg().equals("1")) {
						mlistdata = mlistdata + "  " + openMenu.getMenuname();
					}
				}

				// With no display fields, the msg text is shown and mlastCode is cleared, so
				// btnAddItem would find nothing to add.
				if (strShowText.equals("")) {
					strShowText = strShowMeg;
					mlastCode = "";
				} else {
					show_bottom_data.setVisibility(View.VISIBLE);
				}
				show_text.setText(strShowText);

				carnum_txt.setText("");
				carnum_txt.requestFocus();

				// A code is added only when the supplier matches and no "msg" entry came back.
				// btnAddItem reads mlastCode, which holds the code this reply is for.
				if(strsupplier_name.equals(m_supplier_name)){
					if (strShowMeg.equals("") && !strShowText.equals("")) {
						if (mp_success == null) {
							mp_success = MediaPlayer.create(PurchaseOrderBacCodeActivity.this, R.raw.success);
						}
						mp_success.start();
						btnAddItem(null);
						Toast.makeText(PurchaseOrderBacCodeActivity.this, "扫描成功", Toast.LENGTH_LONG).show();
					} else {
						if (mp_fail == null) {
							mp_fail = MediaPlayer.create(PurchaseOrderBacCodeActivity.this, R.raw.fail);
						}
						mp_fail.start();
					}
				}
				else
				{
					if (mp_fail == null) {
						mp_fail = MediaPlayer.create(PurchaseOrderBacCodeActivity.this, R.raw.fail);
					}
					mp_fail.start();
					Toast.makeText(PurchaseOrderBacCodeActivity.this, "供应商不一致", Toast.LENGTH_LONG).show();
				}
				break;
			case 2000:
				if (mp_success == null) {
					mp_success = MediaPlayer.create(PurchaseOrderBacCodeActivity.this, R.raw.success);
				}
				mp_success.start();
				Toast.makeText(PurchaseOrderBacCodeActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				// A successful save closes the screen, so the list is never cleared in place.
				PurchaseOrderBacCodeActivity.this.finish();
				break;
			case 2001:
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(PurchaseOrderBacCodeActivity.this, R.raw.fail);
				}
				mp_fail.start();
				// Restores the exact label that btnTitleItem tests, so the user can submit again
				// after a failed save.
				yong_title_item_button.setText("提交");
				Toast.makeText(PurchaseOrderBacCodeActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			// Both error replies end the current lookup, so the queue drain below can continue
			// with the next code.
			case 4048:
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(PurchaseOrderBacCodeActivity.this, R.raw.fail);
				}
				mp_fail.start();
				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(PurchaseOrderBacCodeActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 4049:
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(PurchaseOrderBacCodeActivity.this, R.raw.fail);
				}
				mp_fail.start();
				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(PurchaseOrderBacCodeActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			default:
				// 4050 and what 0 (a FRAME code, or a save with no code) end a lookup too.
				mlookupCode = "";
				break;
			}
			// Runs after every message, so once the lookup ends, queued codes go through 2045 one
			// at a time in scan order.
			if (mlookupCode.equals("") && mPendingCodes.size() > 0) {
				handler.sendMessage(handler.obtainMessage(2045, mPendingCodes.remove(0)));
			}
		}
	};

	public void registeredBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("GetQrCodeData");
		filter.setPriority(1);
		// From API 33 a dynamically registered receiver must declare whether it is exported; here
		// it accepts only broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The scanned text goes through btnCodeItem, the same path as a tap on the manual
			// button.
			if (intent.getAction().equals("GetQrCodeData")) {
				String strData = intent.getStringExtra("data");
				carnum_txt.setText(strData);
				btnCodeItem(null);
			}
		}
	};

	/**
	 * 关闭
	 */
	public void btnTitleBack(View v) {
		// A confirmation dialog is shown only when codes have been collected; an empty screen
		// closes at once.
		if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("您确定要返回吗?");
			builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					PurchaseOrderBacCodeActivity.this.finish();
				}
			});
			builder.setNegativeButton("继续", null);
			AlertDialog alert = builder.create();
			alert.show();
		} else {
			PurchaseOrderBacCodeActivity.this.finish();
		}
	}

	/**
	 * 扫描二维码
	 */
	public void btnQrItem(View v) {
		Intent intent = new Intent(PurchaseOrderBacCodeActivity.this, CaptureActivity.class);
		// The scanner screen is told the category "back"; its result comes back through the
		// GetQrCodeData broadcast, not an activity result.
		intent.putExtra("category", "back");
		startActivity(intent);
	}

	/**
	 * 输入条码
	 */
	public void btnCodeItem(View v) {
		// Both this button and the broadcast land here; v may be null, which the keyboard hider
		// tolerates because it uses carnum_txt's window token.
		if (!carnum_txt.getText().toString().trim().equals("")) {
			mlastCode = carnum_txt.getText().toString().trim();
			final String scanCode = mlastCode;
			Thread lacalTread = new Thread() {
				public void run() {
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
		hideInputMethodManager(v);
	}

	/**
	 * 添加条码集合
	 */
	public void btnAddItem(View v) {
		// mlastCode is set by the 3048 reply just before the handler calls this method, and it is
		// cleared at the end so the same code cannot be added twice.
		if (!mlastCode.toString().trim().equals("")) {
			if (lstDataZsLike == null || lstDataZsLike.size() <= 0) {
				lstDataZsLike = new ArrayList<DataZsLike>();
			}
			DataZsLike model_DataZsLike = new DataZsLike();
			model_DataZsLike.setDatadata(mlastCode);
			// The number is counted before the insert, so with two rows present the new row reads
			// "3. code  fields" and goes to the top.
			model_DataZsLike.setDatacontent((lstDataZsLike.size() + 1) + ". " + mlastCode + " " + mlistdata);
			lstDataZsLike.add(0, model_DataZsLike);


			selectCodeList.add(0, mlastCode);

			if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
				// A fresh adapter is built on each add instead of notifying the existing one.
				zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(this, data_listview, lstDataZsLike);
				data_listview.setAdapter(zsLikeListDataTableAdapter);
			}
			show_bottom_text.setText("已扫" + lstDataZsLike.size() + "张采购单条码");
			carnum_txt.setText("");
			carnum_txt.requestFocus();
			mlastCode = "";

			// The submit button becomes visible once at least one code is held, and the delete
			// handler hides it again when the list empties.
			yong_title_item_button.setVisibility(View.VISIBLE);
		} else {
			Toast.makeText(this, "条码不能为空", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 提交
	 */
	public void btnTitleItem(View v) {
		String in_lot_no = "";
		if (lstDataZsLike != null) {
			// Codes are joined newest first. Rows B then A give ",B,A", and the substring below
			// drops the leading comma to give "B,A". An empty list sends an empty string.
			for (int i = 0; i < lstDataZsLike.size(); i++) {
				DataZsLike model_DataZsLike = lstDataZsLike.get(i);
				in_lot_no = in_lot_no + "," + model_DataZsLike.getDatadata();
			}
		}

		if (!in_lot_no.equals("")) {
			in_lot_no = in_lot_no.substring(1);
		}

		// The button label doubles as a submit guard. After the first tap it reads "提交中.", so
		// further taps send nothing until reply 2001 restores "提交".
		if (yong_title_item_button.getText().toString().trim().equals("提交")) {
			yong_title_item_button.setText("提交中.");
			if (myAsynOrderLoader == null) {
				myAsynOrderLoader = new AsynOrderLoader(handler);
			}
			myAsynOrderLoader.addWorkListBarCodeSave(murldata, m_appcode, in_lot_no);
		}
	}

	/**
	 * 隐藏软键盘
	 */
	public void hideInputMethodManager(View v) {
		InputMethodManager manager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
		// Works from the edit field's window token, so it is independent of which view, if any,
		// was passed in.
		manager.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
	}

}
