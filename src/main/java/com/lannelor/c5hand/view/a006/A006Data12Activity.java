/*
 * Collects scanned codes into a list on an Android screen and submits them together. Each code
 * comes from the Enter key, the manual button or a GetQrCodeData broadcast, and is posted as
 * message 2045 to the handler. The handler starts a lookup through AsynOrderA006Loader, or queues
 * the code if a lookup is still running. The loader replies to the same handler: 3048 carries a
 * result, 4048 to 4050 carry errors, and 2000 or 2001 report a save. A result with a weight adds a
 * row and records the code in both static lists so it cannot be scanned again. Saving sends the
 * location id and every lot number as one comma-joined string, and success resets the list.
 */
package com.lannelor.c5hand.view.a006;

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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderA006Loader;
import com.lannelor.c5hand.bean.DataZsLike;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.util.StringUtils;
import com.lannelor.c5hand.view.IndexActivity;
import com.lannelor.c5hand.view.YongApplication;
import com.lannelor.c5hand.view.adapter.ZsLikeListDataTableAdapter;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;
import com.lannelor.c5hand.view.photo.BigPhotoActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class A006Data12Activity extends FinalActivity {

	/**
	 * Static, so each new instance replaces both lists in onCreate, and a successful save replaces
	 * them too. The first list holds codes as entered and the second holds lot numbers returned by
	 * lookups; message 2045 checks the stripped code against both.
	 */
	public static ArrayList<String> selectCodeList = null;// 已扫过的数据
	public static ArrayList<String> selectCodeList2 = null;// 已扫过的数据
	/**
	 * Rows shown in the list, newest first. Stays null until btnAddItem creates it, so the null
	 * checks elsewhere are needed.
	 */
	private ArrayList<DataZsLike> lstDataZsLike = null;
	private ZsLikeListDataTableAdapter zsLikeListDataTableAdapter = null;
	/**
	 * btnAddItem adds a row only while this is non-empty. Message 3048 sets it from the finished
	 * lookup, and errors, duplicates and server messages clear it.
	 */
	private String mlastCode = ""; // 记住最近一次条形码
	/**
	 * A non-empty value means a lookup is in flight and acts as the busy flag. Every reply branch
	 * of the handler clears it.
	 */
	private String mlookupCode = ""; // the code being looked up
	// Codes scanned while a lookup runs, looked up in order once it ends.
	private ArrayList<String> mPendingCodes = new ArrayList<String>();
	/**
	 * The players are created on first use and released in onDestroy.
	 */
	MediaPlayer mp_success = null;
	MediaPlayer mp_fail = null;
	MediaPlayer mp_exceed = null;

	@ViewInject(id = R.id.yongmeum_layout_all)
	RelativeLayout yongmeum_layout_all;
	@ViewInject(id = R.id.in_loc_rel)
	RelativeLayout in_loc_rel; // 库位栏
	@ViewInject(id = R.id.in_ptpartold_img, click = "btnBigPhoto")
	ImageView in_ptpartold_img; // 查看大图
	/**
	 * Image URL from the last lookup, or empty; btnBigPhoto opens the viewer only when it is set.
	 */
	private String in_ptpartold_img_string = "";

	@ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack")
	ImageButton yong_title_back_button; // 返回按钮
	@ViewInject(id = R.id.show_text)
	TextView show_text; // 显示扫描的信息
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv; // 标题文字
	@ViewInject(id = R.id.yong_title_item_button)
	Button yong_title_item_button; // 生成条码按钮

	@ViewInject(id = R.id.manual_btn, click = "btnCodeItem")
	Button manual_btn; // 手动输入条码按钮
	@ViewInject(id = R.id.qrcode_btn, click = "btnQrItem")
	Button qrcode_btn; // 扫二维码按钮
	@ViewInject(id = R.id.saveprint_btn, click = "btnSavePrintItem")
	Button saveprint_btn; // 上架按钮
	@ViewInject(id = R.id.data_listview)
	ListView data_listview;
	@ViewInject(id = R.id.in_loc_data, click = "btnLocItem")
	TextView in_loc_data; // lot转换需要的库位

	/**
	 * m_appcode and murldata come from the intent extras and are passed to every loader call.
	 */
	public String m_appcode = "";     // 当前逻辑的流程编号
	private String murldata = "";  // 第一个接口
	/**
	 * initDate normalises this to "1" or "0".
	 */
	private String m_islocshow = "";  // 是否启用库位 1启用
	/**
	 * Set by the SelectLikeLocData broadcast and sent as the first field of the save payload.
	 */
	public String m_locid = ""; // 当前的库位编号
    
	/**
	 * Filled from the latest lookup result and read by btnAddItem when it builds a row.
	 */
	public String m_lotno = ""; // 返回的lot
	public String m_weight = ""; // 返回的重量
	
	EditText carnum_txt; // 条码输入框
	/**
	 * Created on first use, either in message 2045 or at save, and bound to this handler so its
	 * replies come back here.
	 */
	private AsynOrderA006Loader myAsynOrderA006Loader; // 数据来源对象

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2045: // 扫描结果，自动查询数据
				try {
					// Strips a prefix built from the literal text, the commonBlocId setting and
					// "@", so a prefixed code is checked in its bare form. The query still sends
					// the full text; for example, if the prefix is P, "P123" is checked as "123".
					String mlastCode_new = msg.obj.toString().replace("A6@1028@"+ Common.get(IndexActivity.myIndexActivity,"commonBlocId") +"@", "");
					// Queries only when the stripped code is in neither list. A repeat scan clears
					// mlastCode and gets no lookup, so no row can be added for it.
					if (!mlookupCode.equals("")) {
						// The full text is queued so that, when it is replayed through 2045, it is
						// stripped and checked again.
						mPendingCodes.add(msg.obj.toString());
					} else if (!selectCodeList.contains(mlastCode_new)&&!selectCodeList2.contains(mlastCode_new)) {
						// The reply for this lookup copies this value into mlastCode.
						mlookupCode = msg.obj.toString();
						if (myAsynOrderA006Loader == null) {
							myAsynOrderA006Loader = new AsynOrderA006Loader(handler);
						}
						myAsynOrderA006Loader.getLotinfoListMethod(murldata,"pro_get_scan_01", m_appcode, msg.obj.toString(),"");
					} else {
						mlastCode = "";
					}
					carnum_txt.setText("");
					carnum_txt.requestFocus();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2000: // 保存数据成功
				// After a successful save, the location, save button, both duplicate lists and all
				// rows are reset, so the same codes can be scanned again.
				if (mp_success == null) {
					mp_success = MediaPlayer.create(A006Data12Activity.this,R.raw.success);
				}
				mp_success.start();
				 
				m_locid = "";
				in_loc_data.setText("");
				saveprint_btn.setVisibility(View.GONE);
				saveprint_btn.setText("上架");
				selectCodeList = new ArrayList<String>();
				selectCodeList2 = new ArrayList<String>();
				lstDataZsLike = new ArrayList<DataZsLike>();
				zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(A006Data12Activity.this,data_listview,lstDataZsLike);
				data_listview.setAdapter(zsLikeListDataTableAdapter);
				Toast.makeText(A006Data12Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 2001: // 保存数据失败
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(A006Data12Activity.this,R.raw.fail);
				}
				mp_fail.start();
				// Restoring the label lets btnSavePrintItem accept another press, because the
				// label is what blocks a second submit.
				saveprint_btn.setText("上架");
				Toast.makeText(A006Data12Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 3048: // 扫描条码成功的回调
				// Takes the code from the finished lookup, not from the field, because later
				// typing overwrites mlastCode while a lookup runs.
				mlastCode = mlookupCode;
				mlookupCode = "";
				try {
					boolean isMediaPlayer = true;
					ArrayList<OpenMenu> lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
					String mshow = "";
					// 提示信息,不为空时在界面显示提示
					String strShowMeg = lstOpenMenu.get(0).getValue();
					if (!strShowMeg.equals("")) {
						mshow = strShowMeg;
						// With mlastCode cleared, a later btnAddItem call shows the empty-code
						// toast instead of adding a row.
						mlastCode = "";
					} else {
						mshow += "条形码：" + lstOpenMenu.get(0).getEs_chr10()+ "\n";
						mshow += "物料编号：" + lstOpenMenu.get(0).getEs_chr18()+ "\n";
						mshow += "型号编号：" + lstOpenMenu.get(0).getEs_chr08()+ "\n";
						mshow += "型号名称：" + lstOpenMenu.get(0).getEs_chr09()	+ "\n";
						mshow += "表面编号：" + lstOpenMenu.get(0).getEs_chr12()	+ "\n";
						mshow += "表面名称：" + lstOpenMenu.get(0).getEs_chr03()	+ "\n";
						mshow += "库位：" + lstOpenMenu.get(0).getEs_chr05()	+ "\n";
						mshow += "支数：" + lstOpenMenu.get(0).getEs_chr06()	+ "\n";
						mshow += "长度：" + lstOpenMenu.get(0).getEs_chr07()	+ "\n";
						saveprint_btn.setVisibility(View.VISIBLE);
						
						// The lot number is the same value shown as the barcode above, and the
						// weight comes from its own field.
						m_lotno = lstOpenMenu.get(0).getEs_chr10();
						m_weight = lstOpenMenu.get(0).getEs_chr04();
						if(!m_weight.equals("")){  // 重量为空,则不允许扫描
							
							if(lstOpenMenu.get(0).getEs_chr11().equals("")){
								in_ptpartold_img.setVisibility(View.GONE);
								in_ptpartold_img_string = "";
							}else{
								in_ptpartold_img.setVisibility(View.VISIBLE);
								in_ptpartold_img_string = lstOpenMenu.get(0).getEs_chr11();
								ImageLoader.getInstance().displayImage(lstOpenMenu.get(0).getEs_chr11(), in_ptpartold_img,YongApplication.anim);
							}
							// Adds the row and records the code in both lists. An empty weight
							// skips this call, so nothing is recorded and the code can be scanned
							// again.
							btnAddItem(null);
						}else{
							// Clearing the flag stops a second sound, since the fail sound has
							// already played here.
							isMediaPlayer = false;
							if (mp_fail == null) {
								mp_fail = MediaPlayer.create(A006Data12Activity.this,R.raw.fail);
							}
							mp_fail.start();
							Toast.makeText(A006Data12Activity.this, "重量不能为空", Toast.LENGTH_LONG).show();
						}
					}
					show_text.setText(mshow);
					carnum_txt.setText("");
					carnum_txt.requestFocus();
					if (isMediaPlayer) {
						// A non-empty server message plays the fail sound, and the "扫描成功" toast
						// below shows only when the message is empty.
						if (strShowMeg.equals("")) {
							if (mp_success == null) {
								mp_success = MediaPlayer.create(A006Data12Activity.this,R.raw.success);
							}
							mp_success.start();
							Toast.makeText(A006Data12Activity.this, "扫描成功",	Toast.LENGTH_LONG).show();
						} else {
							if (mp_fail == null) {
								mp_fail = MediaPlayer.create(A006Data12Activity.this,R.raw.fail);
							}
							mp_fail.start();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Messages 4048 and 4050 are handled the same way; 4049 does the same without a sound.
			// Each one clears the image, both code fields and the input, so the code can be
			// retried.
			case 4048: // 扫描条码失败
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(A006Data12Activity.this,R.raw.fail);
				}
				mp_fail.start();
				in_ptpartold_img.setVisibility(View.GONE);
				in_ptpartold_img_string = "";
				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(A006Data12Activity.this, msg.obj.toString(),Toast.LENGTH_LONG).show();
				break;
			case 4049: // 扫描条码失败,不播放提示音
				in_ptpartold_img.setVisibility(View.GONE);
				in_ptpartold_img_string = "";
				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(A006Data12Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 4050: // 扫描条码失败
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(A006Data12Activity.this,R.raw.fail);
				}
				mp_fail.start();
				in_ptpartold_img.setVisibility(View.GONE);
				in_ptpartold_img_string = "";
				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(A006Data12Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;

			default:
				// A reply with what 0 (an empty list or a session code) ends the lookup too.
				mlookupCode = "";
				break;
			}
			// Each message sends at most one queued code. For example, if A and B arrive during
			// lookup X, X's reply sends A; A starts its lookup and B waits for A's reply. If a
			// dequeued code is a duplicate, mlookupCode stays empty, so that message in turn sends
			// the next one.
			if (mlookupCode.equals("") && mPendingCodes.size() > 0) {
				handler.sendMessage(handler.obtainMessage(2045, mPendingCodes.remove(0)));
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on for the whole time the screen is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_order_a006_1201scan);
		// The static lists are rebuilt here because they may still hold values from an earlier
		// instance.
		selectCodeList = new ArrayList<String>();
		selectCodeList2 = new ArrayList<String>();
		// initDate runs first because the receiver uses carnum_txt, which is only assigned there.
		initDate();
		registeredBroadcast();
	}

	private void initDate() {
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		yong_title_item_button.setVisibility(View.GONE);
		saveprint_btn.setVisibility(View.GONE);
		in_ptpartold_img.setVisibility(View.GONE);
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			m_appcode = intent.getExtras().getString("appcode");
			murldata = intent.getExtras().getString("urldata");
			m_islocshow = intent.getExtras().getString("islocshow");
			yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
			intent.getExtras().clear();
		}
		// Only "1" shows the location row and makes a location required at save. Any other value,
		// including null, becomes "0".
		if(m_islocshow != null && m_islocshow.equals("1")){
			in_loc_rel.setVisibility(View.VISIBLE);
		}else{
			m_islocshow = "0"; // 不用判断非null 或 空
			in_loc_rel.setVisibility(View.GONE);
		}

		// Found by ID rather than injected, so it is null until this line runs.
		carnum_txt = findViewById(R.id.carnum_txt);
		carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,	KeyEvent event) {
				try {
					// Only key events are handled. Editor actions with a null event return false
					// and are left to the system.
					if (event != null) {
						if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && !carnum_txt.getText().toString().trim().equals("")) {
							
							// yong_title_item_button is set GONE in initDate and nothing here
							// makes it visible, so entering "1001" also goes to the else branch.
							if(carnum_txt.getText().toString().trim().equals("1001") && yong_title_item_button.getVisibility() == View.VISIBLE){  // 生码功能
								
							}else{
								final String code = carnum_txt.getText().toString().trim();
								// Set at once, then replaced by message 3048 when the lookup
								// returns.
								mlastCode = code;
								// The worker thread only posts message 2045, so the query starts
								// on the main thread through the handler. The code is captured
								// when the thread is created.
								Thread lacalTread = new Thread() {
									public void run() {
										Message msg = new Message();
										msg.what = 2045;
										msg.obj = code;
										handler.sendMessage(msg);
									}
								};
								lacalTread.start();
							}
							// Clears the field for the next scan; returning true consumes the
							// Enter key.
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
		
		// The field is null on a fresh instance, so this only rebinds rows that already exist on
		// this instance.
		if (lstDataZsLike != null && lstDataZsLike.size() > 0) { // 通过关闭窗口再跳回来的情况
			zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(this,data_listview, lstDataZsLike);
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
		// Undoes the registration made in onCreate. releasePlayer's return value is stored back
		// into each field.
		unregisterReceiver(receiver);
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		mp_exceed = Common.releasePlayer(mp_exceed);
		super.onDestroy();
	}

	public void registeredBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("GetQrCodeData");
		filter.addAction("SelectLikeLocData");
		filter.setPriority(1);
		// On Android 13 and later the flagged form is used, and RECEIVER_NOT_EXPORTED only accepts
		// broadcasts sent from within the app. Earlier versions use the two-argument call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() { // 接收广播
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("GetQrCodeData")) { // 二维码扫描结果
				String strData = intent.getStringExtra("data");
				// Submits through btnCodeItem with a null view, so empty data shows the
				// empty-field toast.
				carnum_txt.setText(strData); 
				btnCodeItem(null); // 开始查询了
			} else if (intent.getAction().equals("SelectLikeLocData")) { // 返回了库位数据
				String strData = intent.getStringExtra("data");
				// Expects the data as "id,name"; for example, "12,A-01" sets m_locid to 12 and
				// shows A-01. Data without a comma throws at index 1.
				m_locid = strData.split(",")[0];
				in_loc_data.setText(strData.split(",")[1]);
			}
		}

	};

	/************************************************
	 * 标题--返回按钮事件
	 ************************************************/
	public void btnTitleBack(View view) {
		// Asks for confirmation only when there are rows that have not been saved.
		if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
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

	/************************************************
	 * 点击事件--扫二维码
	 ************************************************/
	public void btnQrItem(View view) {
		Intent intent = new Intent(this, CaptureActivity.class);
		intent.putExtra("category", "back");
		startActivity(intent);
	}

	/************************************************
	 * 点击事件--打开库位弹窗
	 ************************************************/
	public void btnLocItem(View view) {
		hideInputMethodManager(view); // 关闭输入法
		new Intent();
		// Passes the same app code and URL this screen uses for its own queries.
		Intent intent = new Intent(A006Data12Activity.this,LocMstrListActivity.class);
		intent.putExtra("appcode", m_appcode);
		intent.putExtra("urldata", murldata);
		startActivity(intent);
	}

	/************************************************
	 * 点击事件--手动输入条码
	 ************************************************/
	public void btnCodeItem(View view) {
		// Follows the same path as the Enter key, but an empty field shows a toast instead of
		// doing nothing.
		if (!carnum_txt.getText().toString().trim().equals("")) { 
			final String code = carnum_txt.getText().toString().trim();
			mlastCode = code;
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
		// Works with a null view because hideInputMethodManager uses carnum_txt's window token.
		hideInputMethodManager(view); // 关闭输入法
	}

	/************************************************
	 * 点击事件--添加数据列
	 ************************************************/
	public void btnAddItem(View view) {
		// Message 3048 clears mlastCode for server messages, which blocks the add.
		if (!mlastCode.toString().trim().equals("")) {
			if (lstDataZsLike == null || lstDataZsLike.size() <= 0) { // 新增
				lstDataZsLike = new ArrayList<DataZsLike>();
			}
			// 重组成对象新增
			DataZsLike model_DataZsLike = new DataZsLike();
			// Stored as "lot##weight", and save keeps only the part before "##". For example, lot
			// L1 with weight 12.5 gives "L1##12.5", and with two rows already present the label is
			// "3. L1 - 12.5KG".
			model_DataZsLike.setDatadata(m_lotno+"##"+m_weight);
			model_DataZsLike.setDatacontent((lstDataZsLike.size()+1)+". "+m_lotno+" - "+m_weight+"KG");
			model_DataZsLike.setDatacount(0.0F);
			// Inserting at index 0 puts the newest row on top while the numbers keep counting up.
			lstDataZsLike.add(0, model_DataZsLike);

			// Recording both the entered code and the lot number blocks a repeat scan in either
			// form.
			selectCodeList.add(mlastCode);
			selectCodeList2.add(m_lotno);
			
			if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
				// A new adapter is bound on each add instead of refreshing the existing one.
				zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(
						this, data_listview, lstDataZsLike);
				data_listview.setAdapter(zsLikeListDataTableAdapter);
			}

			saveprint_btn.setVisibility(View.VISIBLE);

		} else {
			Toast.makeText(this, "条码不能为空", Toast.LENGTH_LONG).show();
		}
	}

	/************************************************
	 * 点击事件--上架
	 ************************************************/
	public void btnSavePrintItem(View view) {
		if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
			// A location is required only when m_islocshow is "1", because initDate makes every
			// other value "0".
			if(m_locid.equals("") && (!m_islocshow.equals("") && !m_islocshow.equals("0"))){
				Toast.makeText(this, "库位不能为空", Toast.LENGTH_LONG).show();
			}else{
				// The label guards against a second submit: it stays "上架中." until message 2000 or
				// 2001 sets it back.
				if (saveprint_btn.getText().toString().trim().equals("上架")) {
					saveprint_btn.setText("上架中.");
					String in_all_data = "";
					DataZsLike model_DataZsLike;
					// Joins the lot numbers newest first, each with a leading comma, then drops
					// the first comma. Rows L2 and L1 give "L2,L1", so the payload is "7,L2,L1"
					// with location 7, or ",L2,L1" with none.
					for (int i = 0; i < lstDataZsLike.size(); i++) {
						model_DataZsLike = lstDataZsLike.get(i);
						in_all_data += "," +model_DataZsLike.getDatadata().split("##")[0];
					}
					if (!in_all_data.equals("")) {
						in_all_data = in_all_data.substring(1);
					}
					
					if (myAsynOrderA006Loader == null) {
						myAsynOrderA006Loader = new AsynOrderA006Loader(handler);
					}
					myAsynOrderA006Loader.addCommonSaveDataAction(murldata, m_appcode, m_locid+","+in_all_data);
				}
			}
		} else {
			Toast.makeText(this, "请先添加数据", Toast.LENGTH_LONG).show();
		}
	}

	/************************************************
	 * 隐藏输入法
	 ************************************************/
	public void hideInputMethodManager(View view) {
		/* 关闭输入法 */
		InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Always uses the input field's token, whatever view is passed in.
		m.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
	}
	
	/************************************************
	 * 查看大图
	 ************************************************/
	public void btnBigPhoto(View view) {
		// Opens the viewer only when the last lookup returned an image URL.
		if (StringUtils.isNotEmpty(in_ptpartold_img_string)) {
			Intent intent = new Intent(this, BigPhotoActivity.class);
			intent.putExtra("photourl", in_ptpartold_img_string);
			startActivity(intent);
		}
	}
}
