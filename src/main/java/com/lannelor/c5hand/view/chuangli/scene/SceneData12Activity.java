/*
 * Takes codes that are typed or scanned, looks each one up through AsynOrderChuangLiLoader, and
 * lists the rows that come back. Enter in the input, the manual button and a GetQrCodeData
 * broadcast all post message 2045 to the main-thread handler. That handler starts one lookup at a
 * time and queues any code that arrives meanwhile in mPendingCodes. Loader replies reach the same
 * handler as 3048 (rows), 4048 to 4050 (errors) or another code; each clears mlookupCode, then the
 * next queued code is posted. A 3048 reply with no "msg" row rebuilds the list through btnAddItem
 * and plays the success sound; otherwise the fail sound plays and the message is shown.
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
import com.lannelor.c5hand.view.adapter.ZsLikeListGoToTableAdapter;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class SceneData12Activity extends FinalActivity {

	@ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack")
	ImageButton yong_title_back_button;// 标题返回按钮

	@ViewInject(id = R.id.yong_title_item_button, click = "btnTitleItem")
	Button yong_title_item_button;// 标题提交按钮

	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;// 标题文字Text

	@ViewInject(id = R.id.yongmeum_layout_all)
	RelativeLayout yongmeum_layout_all;// 页面全部布局

	@ViewInject(id = R.id.qrcode_btn, click = "btnQrItem")
	Button qrcode_btn;// 扫描按钮
	
	@ViewInject(id = R.id.manual_btn, click = "btnCodeItem")
	Button manual_btn;// 手动录入按钮

	@ViewInject(id = R.id.data_listview)
	MyListView data_listview;// 用料listview

	@ViewInject(id = R.id.show_bottom_data)
	LinearLayout show_bottom_data;// 显示下面数据的布局

	/**
	 * Rows shown in data_listview, newest first; null until the first successful lookup and
	 * replaced by a fresh list on each one, so only the latest lookup's rows remain.
	 */
	public ArrayList<DataZsLike> lstDataZsLike = null;
	private ZsLikeListGoToTableAdapter zsLikeListGoToTableAdapter = null;
	EditText carnum_txt;
	/**
	 * Code stamped as dataid on rows that btnAddItem adds; a 3048 reply sets it from the finished
	 * lookup, and errors empty it, so btnAddItem then refuses to add a row.
	 */
	private String mlastCode = "";
	/**
	 * Non-empty exactly while a lookup is in flight: 2045 queues instead of starting a second
	 * lookup, and every reply case empties it.
	 */
	private String mlookupCode = ""; // the code being looked up
	// Codes scanned while a lookup runs, looked up in order once it ends.
	private ArrayList<String> mPendingCodes = new ArrayList<String>();
	/**
	 * mlastID and mlastData hold the current reply row while btnAddItem copies them into a
	 * DataZsLike.
	 */
	private String mlastID = "";
	private String mlastData = "";
	
	MediaPlayer mp_success = null;
	MediaPlayer mp_fail = null;
	MediaPlayer mp_exceed = null;
	private AsynOrderChuangLiLoader myAsynOrderChuangLiLoader;// 获取用料单物料数据
	
	public String m_appcode = "";
	private String murldata = "";

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2045: {
				try {
					// A lookup is already running, so the code is queued; the inner break leaves
					// the switch, and the check after it does nothing because mlookupCode is still
					// set.
					if (!mlookupCode.equals("")) {
						mPendingCodes.add(msg.obj.toString());
						break;
					}
					mlookupCode = msg.obj.toString();
					// Created once and reused; its replies come back to this same handler.
					if (myAsynOrderChuangLiLoader == null)
						myAsynOrderChuangLiLoader = new AsynOrderChuangLiLoader(handler);
					myAsynOrderChuangLiLoader.getLotinfoListMethod(murldata,
							"pro_app_getlotinfo15_c2",
							m_appcode, msg.obj.toString(), "");
					carnum_txt.setText("");
					carnum_txt.requestFocus();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case 3048: {
				// Keep the finished lookup's code for btnAddItem before clearing the in-flight
				// marker.
				mlastCode = mlookupCode;
				mlookupCode = "";
				try {
					ArrayList<OpenMenu> lstOpenMenu = ((ArrayList<OpenMenu>) msg.obj);
					String strShowMeg = "";
					int i = 0;
					OpenMenu openMenu = null;
					// Any row whose col is "msg", in any letter case, marks a failure; if several
					// do, the last one's value wins. Example: rows [col=data, col=MSG value="x"]
					// give strShowMeg "x".
					for (i = 0; i < lstOpenMenu.size(); i++) {
						openMenu = lstOpenMenu.get(i);
						if (openMenu.getCol().toLowerCase().equals("msg"))
							strShowMeg = openMenu.getValue();
					}
					if (!strShowMeg.equals("")) {
						mlastCode = "";
					} else {
						show_bottom_data.setVisibility(View.VISIBLE);
					}

					carnum_txt.setText("");
					carnum_txt.requestFocus();

					if (strShowMeg.equals("")) {
						if (mp_success == null)
							mp_success = MediaPlayer.create(
									SceneData12Activity.this,
									R.raw.success);
						mp_success.start();
						// A new list replaces the old one and btnAddItem prepends each row, so
						// reply rows r1, r2 end up listed as [r2, r1].
						lstDataZsLike = new ArrayList<DataZsLike>();
						for (i = 0; i < lstOpenMenu.size(); i++) {
							openMenu = lstOpenMenu.get(i);
							mlastID = openMenu.getEs_chr01();
							// Example: es_chr01 to es_chr05 of "L1","P","10","kg","A" give "L1 P
							// 10 kg A", and mlastID becomes "L1".
							mlastData = openMenu.getEs_chr01() + " "
									+ openMenu.getEs_chr02() + " "
									+ openMenu.getEs_chr03() + " "
									+ openMenu.getEs_chr04() + " "
									+ openMenu.getEs_chr05();
 							btnAddItem(null);
 						}
						Toast.makeText(SceneData12Activity.this, "扫描成功", Toast.LENGTH_LONG)
								.show();
					} else {
						if (mp_fail == null)
							mp_fail = MediaPlayer
									.create(SceneData12Activity.this,
											R.raw.fail);
						mp_fail.start();
						Toast.makeText(SceneData12Activity.this, strShowMeg,
								Toast.LENGTH_LONG).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			// Error replies reset both codes so no row can be added from a stale code; 4048 and
			// 4050 play the fail sound, while 4049 only shows the text in msg.obj.
			case 4048: {
				if (mp_fail == null)
					mp_fail = MediaPlayer.create(SceneData12Activity.this, R.raw.fail);
				mp_fail.start();
				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(SceneData12Activity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			}
			case 4049: {
				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(SceneData12Activity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			}
			case 4050: {
				if (mp_fail == null)
					mp_fail = MediaPlayer.create(SceneData12Activity.this,
							R.raw.fail);
				mp_fail.start();
				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(SceneData12Activity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			}
			default: {
				// A lookup reply with no result code ends the lookup too.
				mlookupCode = "";
				break;
			}
			}
			// Runs after every case: once no lookup is in flight, the oldest queued code is
			// re-posted as 2045, so codes are looked up one at a time in arrival order.
			if (mlookupCode.equals("") && mPendingCodes.size() > 0) {
				handler.sendMessage(handler.obtainMessage(2045, mPendingCodes.remove(0)));
			}
		}
	};

	/**
	 * GetQrCodeData puts the "data" extra into the input and submits it the same way the manual
	 * button does; hidePageNextBtn hides the title submit button.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(final Context context, final Intent intent) {
			if (intent.getAction().equals("GetQrCodeData")) {
				String strData = intent.getStringExtra("data");
				carnum_txt.setText(strData);
				// Passing null is fine, because hideInputMethodManager uses carnum_txt's window
				// token and not its argument.
				btnCodeItem(null);
			} else if (intent.getAction().equals("hidePageNextBtn")) {
				yong_title_item_button.setVisibility(View.GONE);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 保持常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_chuangli_scene_data12);
		// initDate assigns carnum_txt before the receiver is registered, since the receiver writes
		// to carnum_txt.
		this.initDate();
		this.registeredBroadcast();
	}

	private void initDate() {
		yong_title_text_tv.setText("");
 		yong_title_back_button.setVisibility(View.VISIBLE);
		yong_title_item_button.setText("提交");
		yong_title_item_button.setVisibility(View.GONE);
		
		Intent intent = getIntent();
		// When extras exist, appcode and urldata become the values that every lookup sends.
		if (intent != null && intent.getExtras() != null) {
			m_appcode = intent.getExtras().getString("appcode");
			murldata = intent.getExtras().getString("urldata");
			yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
			intent.getExtras().clear();
		}

		// Not injected like the other views, so it must be looked up here before the listener is
		// attached.
		carnum_txt = findViewById(R.id.carnum_txt);
		carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// 以下方法防止此事件调用两次
				boolean isCallFunction = false;
				try {

					// Only an Enter key event with non-blank text submits; IME actions that carry
					// no KeyEvent return false and get the default handling.
					if (event != null) {
						if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
							if (!carnum_txt.getText().toString().trim()
									.equals("")) {
								mlastCode = carnum_txt.getText().toString()
										.trim();
								// The scan is posted to the main-thread handler, which runs case
								// 2045. The thread sends the code captured here, so a newer scan
								// cannot replace it.
								final String code = mlastCode;
								Thread lacalTread = new Thread() {
									public void run() {
										Message msg = new Message();
										msg.what = 2045;
										msg.obj = code;
										handler.sendMessage(msg);
									}
								};
								lacalTread.start();

								carnum_txt.setText("");
								carnum_txt.requestFocus();
								isCallFunction = true;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// true tells the TextView the action was consumed.
				return isCallFunction;
			}
		});
		// At creation lstDataZsLike is still null, so normally no adapter is attached here;
		// btnAddItem attaches one after the first successful lookup.
		if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
			zsLikeListGoToTableAdapter = new ZsLikeListGoToTableAdapter(this, data_listview, lstDataZsLike);
			data_listview.setAdapter(zsLikeListGoToTableAdapter);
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
		// Unregisters the receiver from onCreate, then passes each sound player to
		// Common.releasePlayer and keeps its return value.
		this.unregisterReceiver(receiver);
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		mp_exceed = Common.releasePlayer(mp_exceed);
		super.onDestroy();
	}

	public void registeredBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("GetQrCodeData");
		filter.addAction("hidePageNextBtn");
		filter.setPriority(1);
		// From API 33 the receiver is registered as not exported, so only this app's broadcasts
		// reach it; the priority only matters for ordered broadcasts.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	public void btnTitleBack(View v) {
		// Asks for confirmation only when rows are listed, otherwise finishes at once; "继续" just
		// dismisses the dialog.
		if(lstDataZsLike!=null&&lstDataZsLike.size()>0){
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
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
		}else{
			finish(); 
		}
	}

	public void btnQrItem(View v) {
		// Opens CaptureActivity with category "back"; nothing here waits for its result.
		Intent intent = new Intent(this, CaptureActivity.class);
		intent.putExtra("category", "back");
		startActivity(intent);
	}
	/**
	 * Uses the same submit path as Enter: the trimmed text goes to the handler as 2045 from a
	 * short thread, and blank input only shows a warning. The keyboard is hidden either way, and
	 * the text is cleared only when the handler starts the lookup.
	 */
	public void btnCodeItem(View v) {
		if (!carnum_txt.getText().toString().trim().equals("")) {
			mlastCode = carnum_txt.getText().toString()
					.trim();
			final String code = mlastCode;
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
			Toast.makeText(SceneData12Activity.this, "不能为空", Toast.LENGTH_LONG)
					.show();
		}
		hideInputMethodManager(v);
	}
	
	
	/**
	 * Prepends one row built from mlastCode, mlastID, mlastData and the app settings, with count
	 * and select at 0, then rebuilds the adapter so the list redraws. It needs lstDataZsLike to
	 * exist, which the 3048 case ensures before calling; a blank mlastCode only shows a toast.
	 */
	public void btnAddItem(View v) {
		
		if (!mlastCode.toString().trim().equals("")) { 
			DataZsLike model_DataZsLike = new DataZsLike();
			model_DataZsLike.setDataid(mlastCode);
			model_DataZsLike.setDatadata(mlastID);
			model_DataZsLike.setDatacontent(mlastData);
			model_DataZsLike.setDatacount(0);
			model_DataZsLike.setIsselect(0);
			model_DataZsLike.setAppcode(m_appcode);
			model_DataZsLike.setUrldata(murldata);
			model_DataZsLike.setApptitle(yong_title_text_tv.getText().toString());
			lstDataZsLike.add(0, model_DataZsLike);
			 
			if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
				zsLikeListGoToTableAdapter = new ZsLikeListGoToTableAdapter(this, data_listview, lstDataZsLike);
				data_listview.setAdapter(zsLikeListGoToTableAdapter);
			}

			carnum_txt.setText("");
			carnum_txt.requestFocus();
			yong_title_item_button.setVisibility(View.GONE);
		}else{
			Toast.makeText(SceneData12Activity.this, "采购订单条码不能为空", Toast.LENGTH_LONG).show();
		}
	}

	// 隐藏输入法
	public void hideInputMethodManager(View v) {
		InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
	}

}
