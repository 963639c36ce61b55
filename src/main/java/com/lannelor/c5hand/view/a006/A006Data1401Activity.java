/*
 * Runs a scan-and-issue screen: label codes arrive from the Enter key, the manual button or a
 * "GetQrCodeData2" broadcast, and each becomes message 2045 on the main-thread handler. The
 * handler looks up one code at a time through AsynOrderA006Loader, and queues codes that arrive
 * meanwhile in mPendingCodes. Each successful reply fills the detail text and adds a row at the
 * top of lstDataZsLike. selectCodeList and selectCodeList2 stay index-aligned with the rows and
 * are used to reject repeats. The save button sends nbrid plus every row's lot number, and a
 * success reply resets the lists and finishes the screen.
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

/**
 * @Description: 1401扫码发料
 */
public class A006Data1401Activity extends FinalActivity {

	/**
	 * Shows the scanned rows; every change builds a new adapter over lstDataZsLike rather than
	 * notifying the old one.
	 */
	@ViewInject(id = R.id.data_listview)
	ListView data_listview;

	@ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
	ImageButton yong_title_back_button;// 返回
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;// 标题
	@ViewInject(id = R.id.yong_title_item_button)
	Button yong_title_item_button;// 标题上栏

	@ViewInject(id = R.id.count_text)
	TextView count_text;
	@ViewInject(id = R.id.show_text)
	TextView show_text;

	@ViewInject(click = "btnQrItem", id = R.id.qrcode_btn)
	Button qrcode_btn;// 二维码
	/**
	 * Not injected; initDate looks it up before attaching the Enter-key listener.
	 */
	EditText carnum_txt;// 手动输入物料标签号
	@ViewInject(click = "btnCodeItem", id = R.id.manual_btn)
	Button manual_btn;
	@ViewInject(click = "btnUpperDeleteItem", id = R.id.upperdelete_btn)
	Button upperdelete_btn;
	@ViewInject(click = "btnDeletePageItem", id = R.id.deletenext_btn)
	Button deletenext_btn;// 清空

	@ViewInject(click = "btnSavePrintItem", id = R.id.saveprint_btn)
	Button saveprint_btn;

	@ViewInject(click = "btnBigPhoto", id = R.id.in_ptpartold_img)
	ImageView in_ptpartold_img;

	@ViewInject(id = R.id.yongmeum_layout_all)
	RelativeLayout yongmeum_layout_all;

	/**
	 * The newest row is at index 0, matching index 0 of selectCodeList and selectCodeList2, so
	 * removing the top row removes the same index from all three.
	 */
	private ArrayList<DataZsLike> lstDataZsLike = null;// 已扫明细列表
	private ZsLikeListDataTableAdapter zsLikeListDataTableAdapter = null;

	private AsynOrderA006Loader myAsynOrderA006Loader;

	/**
	 * Static, and replaced with new empty lists in onCreate, on clear and after a successful
	 * submit.
	 */
	public static ArrayList<String> selectCodeList = null;// 物料标签List(用来去重)
	public static ArrayList<String> selectCodeList2 = null;// 物料批次List
	/**
	 * Each player is created lazily the first time its sound is needed, and released in onDestroy,
	 * where the field takes the value returned by Common.releasePlayer.
	 */
	MediaPlayer mp_success = null;// 成功
	MediaPlayer mp_fail = null;// 失败
	MediaPlayer mp_exceed = null;// 超本

	/**
	 * Image URL from the last successful lookup; btnBigPhoto opens the large view only while this
	 * is non-empty.
	 */
	private String in_ptpartold_img_string = "";

	public String m_appcode = "";
	public String m_nbrid = "";
	private String murldata = "";

	/**
	 * Set from the first element of a successful lookup reply and read by btnAddItem when it
	 * builds the row.
	 */
	public String m_lotno = "";
	public String m_number = "";
	public String m_weight = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 屏幕长亮
		setContentView(R.layout.activity_order_a006_1401scan);
		// The lists must exist before any 2045 message reaches the handler, which calls contains
		// on both.
		selectCodeList = new ArrayList<String>();
		selectCodeList2 = new ArrayList<String>();
		// initDate runs before the receiver is registered, because the receiver writes into
		// carnum_txt, which initDate looks up.
		initDate();
		registeredBroadcast();
	}

	private void initDate() {
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		yong_title_item_button.setVisibility(View.GONE);

		// Stays hidden until at least one row has been added.
		saveprint_btn.setVisibility(View.INVISIBLE);

		in_ptpartold_img.setVisibility(View.GONE);

		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			m_appcode = intent.getExtras().getString("appcode");
			murldata = intent.getExtras().getString("urldata");
			m_nbrid = intent.getExtras().getString("nbrid");
			yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
			intent.getExtras().clear();
		}

		carnum_txt = findViewById(R.id.carnum_txt);
		carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean flag = false;
				try {
					// Only a non-null Enter key event is handled; other editor actions return
					// false and stay unconsumed.
					if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
						if (!carnum_txt.getText().toString().trim().equals("")) {
							// This specific entry does nothing while the title item button is
							// visible, but initDate hides that button, so the lookup branch
							// normally runs.
							if (carnum_txt.getText().toString().trim().equals("1001") && yong_title_item_button.getVisibility() == View.VISIBLE) {
							} else {
								// The background thread only posts message 2045, so the lookup and
								// all state changes still run on the handler's thread.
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
							}
							// Clears and refocuses the field for the next scan; flag true marks
							// the key as consumed.
							carnum_txt.setText("");
							carnum_txt.requestFocus();
							flag = true;
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				return flag;
			}
		});

		// On a fresh create lstDataZsLike is still null, so no adapter is attached here.
		if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
			zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(A006Data1401Activity.this, data_listview, lstDataZsLike);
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
		// Pairs with registeredBroadcast in onCreate.
		unregisterReceiver(receiver);
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		mp_exceed = Common.releasePlayer(mp_exceed);
		super.onDestroy();
	}

	/**
	 * 注册广播
	 */
	public void registeredBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("GetQrCodeData2");
		filter.setPriority(1);
		// From API 33 a dynamically registered receiver needs an export flag;
		// RECEIVER_NOT_EXPORTED keeps other apps from delivering GetQrCodeData2.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	/**
	 * btnAddItem adds a row only while this is non-empty; failures and rejected repeats clear it.
	 */
	private String mlastCode = "";
	/**
	 * Empty means no lookup is running; any non-empty value makes new codes wait in mPendingCodes.
	 */
	private String mlookupCode = ""; // the code being looked up
	// Codes scanned while a lookup runs, looked up in order once it ends.
	private ArrayList<String> mPendingCodes = new ArrayList<String>();
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 4048 and 4050 play the fail sound and 4049 is silent. All three clear mlookupCode,
			// so the queued codes continue after the toast.
			case 4048:// 查询明细数据失败
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(A006Data1401Activity.this, R.raw.fail);
				}
				mp_fail.start();
				in_ptpartold_img.setVisibility(View.GONE);
				in_ptpartold_img_string = "";
				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(A006Data1401Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 4049:// 查询明细数据失败
				in_ptpartold_img.setVisibility(View.GONE);
				in_ptpartold_img_string = "";
				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(A006Data1401Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 4050:// 查询明细数据失败
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(A006Data1401Activity.this, R.raw.fail);
				}
				mp_fail.start();
				in_ptpartold_img.setVisibility(View.GONE);
				in_ptpartold_img_string = "";
				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(A006Data1401Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 2045:// 扫描到标签号
				try {
					// Removes a fixed prefix built with the stored bloc id, and both repeat lists
					// are checked against the shortened form.
					String mlastCode_new = (msg.obj.toString().replace("A6@1028@" + Common.get(IndexActivity.myIndexActivity, "commonBlocId") + "@", ""));
					// While busy, the raw code is queued and is checked only when it comes back as
					// a new 2045 message.
					if (!mlookupCode.equals("")) {
						mPendingCodes.add(msg.obj.toString());
					} else if (!selectCodeList.contains(mlastCode_new) && !selectCodeList2.contains(mlastCode_new)) {// 标签号不在已扫列表中
						mlookupCode = msg.obj.toString();
						if (myAsynOrderA006Loader == null) {
							myAsynOrderA006Loader = new AsynOrderA006Loader(handler);
						}
						// The loader replies on this handler with 3048, 4048 to 4050, or another
						// code that the default branch handles.
						myAsynOrderA006Loader.getLotinfoListMethod(murldata, "pro_get_scan_01", m_appcode, msg.obj.toString(), "");
					} else {
						// A repeated code is dropped without a sound or a toast, and clearing
						// mlastCode keeps it from being added.
						mlastCode = "";
					}
					carnum_txt.setText("");
					carnum_txt.requestFocus();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			case 3048:// 根据标签号查询明细数据成功
				// Moves the looked-up code into mlastCode so btnAddItem records it in
				// selectCodeList.
				mlastCode = mlookupCode;
				mlookupCode = "";
				try {
					ArrayList<OpenMenu> lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
					String strShowText = "";
					// Only the first reply element is read; a non-empty value is an error message,
					// which is shown in place of the details.
					String strShowMeg = lstOpenMenu.get(0).getValue();// 标签错误
					if (!strShowMeg.equals("")) {
						strShowText = strShowMeg;
						mlastCode = "";
					} else {
						strShowText = strShowText + "条形码：" + lstOpenMenu.get(0).getEs_chr10() + "\n";
						strShowText = strShowText + "物料编号：" + lstOpenMenu.get(0).getEs_chr18() + "\n";
						strShowText = strShowText + "型号编号：" + lstOpenMenu.get(0).getEs_chr08() + "\n";
						strShowText = strShowText + "型号名称：" + lstOpenMenu.get(0).getEs_chr09() + "\n";
						strShowText = strShowText + "表面编号：" + lstOpenMenu.get(0).getEs_chr12() + "\n";
						strShowText = strShowText + "表面名称：" + lstOpenMenu.get(0).getEs_chr03() + "\n";
						strShowText = strShowText + "库位：" + lstOpenMenu.get(0).getEs_chr05() + "\n";
						strShowText = strShowText + "长度：" + lstOpenMenu.get(0).getEs_chr07() + "\n";

						saveprint_btn.setVisibility(View.VISIBLE);

						// btnAddItem reads these three values and is called below without a click,
						// so each successful lookup adds exactly one row.
						m_lotno = lstOpenMenu.get(0).getEs_chr10();
						m_number = lstOpenMenu.get(0).getEs_chr06();
						m_weight = lstOpenMenu.get(0).getEs_chr04();

						if (lstOpenMenu.get(0).getEs_chr11().equals("")) {
							in_ptpartold_img.setVisibility(View.GONE);
							in_ptpartold_img_string = "";
						} else {
							in_ptpartold_img.setVisibility(View.VISIBLE);
							in_ptpartold_img_string = lstOpenMenu.get(0).getEs_chr11();
							ImageLoader.getInstance().displayImage(lstOpenMenu.get(0).getEs_chr11(), in_ptpartold_img, YongApplication.anim);
						}

						// 直接加入列表
						btnAddItem(null);
					}
					show_text.setText(strShowText);
					carnum_txt.setText("");
					carnum_txt.requestFocus();

					// The sound and toast follow the same empty-message test as the display branch
					// above.
					if (strShowMeg.equals("")) {
						if (mp_success == null) {
							mp_success = MediaPlayer.create(A006Data1401Activity.this, R.raw.success);
						}
						mp_success.start();
						Toast.makeText(A006Data1401Activity.this, "扫描成功", Toast.LENGTH_LONG).show();
					} else {
						if (mp_fail == null) {
							mp_fail = MediaPlayer.create(A006Data1401Activity.this, R.raw.fail);
						}
						mp_fail.start();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			case 2001:// 确认发料失败
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(A006Data1401Activity.this, R.raw.fail);
				}
				mp_fail.start();
				// Restores the label that btnSavePrintItem requires, so the user can submit again.
				saveprint_btn.setText("确认发料");
				Toast.makeText(A006Data1401Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 2000:// 确认发料成功
				if (mp_success == null) {
					mp_success = MediaPlayer.create(A006Data1401Activity.this, R.raw.success);
				}
				mp_success.start();

				count_text.setText("");
				saveprint_btn.setVisibility(View.INVISIBLE);
				saveprint_btn.setText("确认发料");// 变回原来值

				// All three lists are replaced before finish, so the static code lists do not
				// carry these codes forward.
				selectCodeList = new ArrayList<String>();
				selectCodeList2 = new ArrayList<String>();
				lstDataZsLike = new ArrayList<DataZsLike>();
				zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(A006Data1401Activity.this, data_listview, lstDataZsLike);
				data_listview.setAdapter(zsLikeListDataTableAdapter);

				// 广播隐藏下一步按钮
				Intent intentHide = new Intent("HideNextBtnData");
				// Broadcasts HideNextBtnData after a successful submit.
				sendBroadcast(intentHide);

				finish();
				Toast.makeText(A006Data1401Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			default:
				// A reply with what 0 (an empty list or a session code) ends the lookup too.
				mlookupCode = "";
				break;
			}
			// Runs after every message. When no lookup is running, the oldest pending code is sent
			// again as 2045. For example, if A is scanned and then B and C arrive during its
			// lookup, the queue is [B, C]; A's reply sends B, and C waits for B's reply.
			if (mlookupCode.equals("") && mPendingCodes.size() > 0) {
				handler.sendMessage(handler.obtainMessage(2045, mPendingCodes.remove(0)));
			}
		};
	};

	/**
	 * 广播接收器
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The received code goes through the same path as manual entry.
			if (intent.getAction().equals("GetQrCodeData2")) {// 广播名
				String strData = intent.getStringExtra("data");// 获取返回的二维码
				carnum_txt.setText(strData);
				btnCodeItem(null);
			}
		}
	};

	/**
	 * 点击“返回”事件
	 * 
	 * @param view
	 */
	public void btnTitleBack(View view) {
		// Asks for confirmation only when rows exist, since leaving discards them.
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

	/**
	 * 点击“二维码”事件
	 * 
	 * @param view
	 */
	public void btnQrItem(View view) {
		// 跳转到二维码扫描页面
		Intent intent = new Intent(this, CaptureActivity.class);
		intent.putExtra("category", "back2");
		startActivity(intent);
	}

	/**
	 * 点击“手动输入”事件(根据标签号查询明细)
	 * 
	 * @param view
	 */
	public void btnCodeItem(View view) {
		// Blank input is rejected with a toast instead of being looked up.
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
			Toast.makeText(A006Data1401Activity.this, "不能为空", Toast.LENGTH_LONG).show();
		}
		// The view may be null when the receiver calls this; the keyboard is hidden using
		// carnum_txt's window token, not the view.
		hideInputMethodManager(view);// 收起键盘
	}

	/**
	 * 直接加入列表
	 */
	public void btnAddItem(View view) {
		// mlastCode is non-empty only after a successful lookup, and it is what selectCodeList
		// records.
		if (!mlastCode.toString().trim().equals("")) {
			if (lstDataZsLike == null || lstDataZsLike.size() <= 0) {
				lstDataZsLike = new ArrayList<DataZsLike>();
			}

			DataZsLike model_DataZsLike = new DataZsLike();
			// Fields are joined with "##", and btnSavePrintItem keeps only the first part. For
			// example, lot L1, 5 pieces and 20 kg give "L1##5##20" and "1. L1 - 5支 - 20KG".
			model_DataZsLike.setDatadata(m_lotno + "##" + m_number + "##" + m_weight);
			// The number comes from the size before insertion, so the newest row has the highest
			// number even though it is shown at the top.
			model_DataZsLike.setDatacontent((lstDataZsLike.size() + 1) + ". " + m_lotno + " - " + m_number + "支 - " + m_weight + "KG");
			model_DataZsLike.setDatacount(0.00f);

			// All three lists insert at index 0, which keeps them aligned.
			lstDataZsLike.add(0, model_DataZsLike);
			selectCodeList.add(0, mlastCode);
			selectCodeList2.add(0, m_lotno);

			if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
				zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(A006Data1401Activity.this, data_listview, lstDataZsLike);
				data_listview.setAdapter(zsLikeListDataTableAdapter);
			}

			count_text.setText("扫的包数:" + lstDataZsLike.size());
			saveprint_btn.setVisibility(View.VISIBLE);
		} else {
			Toast.makeText(A006Data1401Activity.this, "条码不能为空", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 点击“删除到上一条”事件
	 * 
	 * @param view
	 */
	public void btnUpperDeleteItem(View view) {
		// Removes only the newest row from all three lists; with no rows nothing is removed.
		if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
			lstDataZsLike.remove(0);
			selectCodeList.remove(0);
			selectCodeList2.remove(0);

			zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(A006Data1401Activity.this, data_listview, lstDataZsLike);
			data_listview.setAdapter(zsLikeListDataTableAdapter);

			count_text.setText("扫的包数:" + lstDataZsLike.size());
		}
		// Save stays visible only while rows remain.
		if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
			saveprint_btn.setVisibility(View.VISIBLE);
		} else {
			saveprint_btn.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 点击“清空”事件
	 * 
	 * @param view
	 */
	public void btnDeletePageItem(View view) {
		// Empties both repeat lists as well, so codes scanned earlier can be scanned and added
		// again.
		lstDataZsLike = new ArrayList<DataZsLike>();
		zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(A006Data1401Activity.this, data_listview, lstDataZsLike);
		data_listview.setAdapter(zsLikeListDataTableAdapter);

		count_text.setText("");
		in_ptpartold_img.setVisibility(View.GONE);
		in_ptpartold_img_string = "";
		show_text.setText("");
		selectCodeList = new ArrayList<String>();
		selectCodeList2 = new ArrayList<String>();
		saveprint_btn.setVisibility(View.INVISIBLE);
	}

	/**
	 * 点击“保存”事件
	 * 
	 * @param view
	 */
	public void btnSavePrintItem(View view) {
		if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
			// The label doubles as a busy flag: while it reads "确认发料中." further taps do nothing,
			// until reply 2000 or 2001 restores it.
			if (saveprint_btn.getText().toString().trim().equals("确认发料")) {
				saveprint_btn.setText("确认发料中.");

				String in_all_data = "";
				// Builds a list with a leading comma and then strips it, in newest-first order.
				// For example, rows for L2 and L1 give ",L2,L1", then "L2,L1", and the request
				// sends "nbrid,L2,L1".
				for (int i = 0; i < lstDataZsLike.size(); i++) {
					DataZsLike model_DataZsLike = lstDataZsLike.get(i);
					in_all_data = in_all_data + "," + model_DataZsLike.getDatadata().split("##")[0];
				}
				if (!in_all_data.equals("")) {
					in_all_data = in_all_data.substring(1);
				}

				if (myAsynOrderA006Loader == null) {
					myAsynOrderA006Loader = new AsynOrderA006Loader(handler);
				}
				// The result comes back to the handler as 2000 on success or 2001 on failure.
				myAsynOrderA006Loader.addCommonSaveDataAction(murldata, m_appcode, m_nbrid + "," + in_all_data);// 提交发料数据
			}
		} else {
			Toast.makeText(A006Data1401Activity.this, "请先添加数据", Toast.LENGTH_LONG).show();
		}
	}

	// 收起键盘
	public void hideInputMethodManager(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Uses the input field's token, so it works whichever view triggered the call.
		imm.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
	}

	/**
	 * 显示原始图片
	 * 
	 * @param view
	 */
	public void btnBigPhoto(View view) {
		// Opens only when the last lookup supplied an image URL.
		if (StringUtils.isNotEmpty(in_ptpartold_img_string)) {
			Intent intent = new Intent(A006Data1401Activity.this, BigPhotoActivity.class);
			intent.putExtra("photourl", in_ptpartold_img_string);
			startActivity(intent);
		}
	}

}
