/*
 * Scans or types a production work-order barcode, looks it up through AsynOrderA006Loader, shows
 * the returned details and, after a successful lookup, lets the user continue to
 * A006Data1401Activity with that work-order number. Codes come from the Enter key in carnum_txt,
 * from the submit button, or from a GetQrCodeData broadcast, and each path posts a 2045 message to
 * handler, which calls the loader. The same handler, passed to the loader, also handles codes
 * 3048, 4048, 4049 and 4050. Those branches update lstOpenMenu, m_lot_no, the next button and the
 * sounds. The receiver registered in onCreate is unregistered in onDestroy.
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
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderA006Loader;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

// 生产工单扫描界面
public class A006Data14Activity extends FinalActivity {

	/**
	 * 控件ID
	 */
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;

	@ViewInject(id = R.id.yong_title_item_button)
	Button yong_title_item_button;

	// 返回按钮
	@ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack")
	ImageButton yong_title_back_button;

	// 扫码按钮
	@ViewInject(id = R.id.qrcode_btn, click = "btnQrItem")
	Button qrcode_btn;

	// 提交按钮
	@ViewInject(id = R.id.manual_btn, click = "btnCodeItem")
	Button manual_btn;

	// 下一步按钮
	@ViewInject(id = R.id.nextdata_btn, click = "btnNextItem")
	Button nextdata_btn;

	// 文本挂件
	EditText carnum_txt;

	// 显示文本挂件
	@ViewInject(id = R.id.show_text)
	TextView show_text;

	/**
	 * 成员变量
	 */
	public ArrayList<OpenMenu> lstOpenMenu = null;

	/**
	 * Holds the trimmed code being submitted; the 3048 branch and every error branch clear it
	 * again.
	 */
	private String mlastCode = ""; // 最后的扫描码

	/**
	 * Players are created on first use and then reused; onDestroy releases the success and fail
	 * players.
	 */
	MediaPlayer mp_success = null;
	MediaPlayer mp_fail = null;
	MediaPlayer mp_exceed = null;

	public String m_appcode = "";

	// 接口URL
	private String murldata = "";

	// 生产工单条码
	private String m_lot_no = "";

	/** Called when the activity is first created. */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置屏幕高亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// 设置布局资源
		setContentView(R.layout.activity_order_a006_14scan);

		// 初始化数据
		initDate();

		// Registered after initDate because the receiver writes to carnum_txt, which initDate
		// looks up; onDestroy unregisters it, so both must run as a pair.
		registeredBroadcast();
	}

	/*** 初始化数据 ***/
	private void initDate() {

		// 标题
		yong_title_text_tv.setText("");

		yong_title_back_button.setVisibility(View.VISIBLE);

		// Stays hidden until a 3048 reply with an empty value supplies a work-order number, so the
		// user cannot go on without one.
		nextdata_btn.setVisibility(View.GONE);

		// 是否有上一个界面携带过来的object值
		Intent intent = this.getIntent();
		if (intent != null) {
			if (intent.getExtras() != null) {
				// 应用编码
				m_appcode = intent.getExtras().getString("appcode");
				// 接口URL
				murldata = intent.getExtras().getString("urldata");
				// 业务名称
				yong_title_text_tv
						.setText(intent.getExtras().getString("apptitle"));

				intent.getExtras().clear();
			}
		}

		// Looked up by hand instead of through @ViewInject; the key listener, the receiver and
		// every handler branch depend on it being set here.
		carnum_txt = findViewById(R.id.carnum_txt);

		// 回车事件
		carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean bResult = false;
				try {
					// Only a real Enter key event submits; editor actions that arrive with a null
					// event fall through and return false, so the system handles them.
					if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
						// Blank input is ignored and returns false; typing "1001" while
						// yong_title_item_button is visible only clears the field and consumes the
						// key without submitting.
						if (!carnum_txt.getText().toString().trim()
								.equals("")) {
							// 输入1001且标题按钮可见时不提交
							if (carnum_txt.getText().toString().trim()
									.equals("1001")
									&& yong_title_item_button.getVisibility() == View.VISIBLE) {

							} else {
								mlastCode = carnum_txt.getText().toString()
										.trim();

								// 开启提交 查询数据 线程
								final String strCode = mlastCode;
								// The thread only posts message 2045 carrying the code; handler
								// was created on the main thread, so the loader call and the
								// clearing of carnum_txt still run there.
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
							// Cleared at once so the next scanner input starts on an empty field.
							carnum_txt.setText("");
							carnum_txt.requestFocus();
							bResult = true;
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				return bResult;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// 请求垃圾回收
		System.gc();
	}

	@Override
	protected void onDestroy() {

		// Unregistering a receiver that was never registered throws, so this relies on
		// registeredBroadcast having run in onCreate.
		unregisterReceiver(receiver);
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		super.onDestroy();
	}

	// 注册广播接收者，接收器生效
	public void registeredBroadcast() {
		IntentFilter filter = new IntentFilter();
		// SelectLikeLocData is subscribed to, but onReceive has no branch for it, so such
		// broadcasts do nothing.
		filter.addAction("GetQrCodeData");
		filter.addAction("SelectLikeLocData");
		filter.addAction("HideNextBtnData");
		filter.setPriority(1);
		// From Android 13 a receiver registered in code must declare whether it is exported;
		// RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	/* 接收器 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// Scanned data is written into the field and submitted through the same path as the
			// submit button, with a null view.
			if (intent.getAction().equals("GetQrCodeData")) {
				// 传回扫一扫数据
				String strData = intent.getStringExtra("data");
				carnum_txt.setText(strData);
				// 提交查询
				btnCodeItem(null);
			} else if (intent.getAction().equals("HideNextBtnData")) {
				// INVISIBLE keeps the button's space in the layout, unlike the GONE used by the
				// handler branches.
				nextdata_btn.setVisibility(View.INVISIBLE);
			}
		}
	};

	/*** 返回 ***/
	public void btnTitleBack(View v) {
		// Asks for confirmation only while a reply list is held; the 4048, 4049 and 4050 branches
		// set lstOpenMenu to null, so after a failed scan back closes at once.
		if(lstOpenMenu != null && lstOpenMenu.size() > 0 ){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("您确定要返回吗?");
			builder.setPositiveButton("返回", new DialogInterface.OnClickListener()  
		    {  
		        public void onClick(DialogInterface dialog, int which)  
		        { 
		        	finish();
		        }  
		    });
			
			builder.setNegativeButton("继续",  null);  
		    AlertDialog alert = builder.create();  
		    // 显示对话框
		    alert.show();
		}else{
			finish();
		}
	}

	/*** 启动二维码扫描 ***/
	public void btnQrItem(View v) {
		Intent intent = new Intent(this, CaptureActivity.class);
		// startActivity is used, so no result comes back through onActivityResult; this screen
		// picks up scanned data only through the GetQrCodeData broadcast.
		intent.putExtra("category", "back");
		startActivity(intent);
	}
	
	
	
	/*** 查询数据 ***/
	public void btnCodeItem(View v) {
		
		// Same submit path as the Enter key but without the "1001" exception; empty input shows a
		// toast instead.
		if (!carnum_txt.getText().toString().trim().equals("")) {
			
			mlastCode = carnum_txt.getText().toString()
					.trim();

			// 开启提交 查询数据 线程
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
		//去掉软键盘
		hideInputMethodManager(v);
	}

	/**
	 * 跳转到下一步界面
	 * 
	 * @param v
	 */
	public void btnNextItem(View v) {
		// m_lot_no is set by a 3048 reply with an empty value and cleared by the error branches,
		// so an empty value here means no work order is held.
		if (!m_lot_no.equals("")) {
			// 指定跳转界面
			Intent intent = new Intent();
			// 导航到下一个界面
			intent.setClass(this, A006Data1401Activity.class);
			intent.putExtra("appcode", m_appcode);
			intent.putExtra("urldata", murldata);
			intent.putExtra("apptitle", yong_title_text_tv.getText().toString()
					.trim());
			// nbrid carries the es_chr04 value saved by the 3048 branch.
			intent.putExtra("nbrid", m_lot_no);
			startActivity(intent);
		} else {
			Toast.makeText(this, "请扫生产工单条码", Toast.LENGTH_LONG).show();
		}
	}
	public void hideInputMethodManager(View v) {
		InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses carnum_txt's window token, so a null view, as passed from the broadcast path, still
		// works.
		imm.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
	}
	// 加载条码消息
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2045:
				try {
					// The loader is built once, on first use, with this handler.
					if (myAsynOrderA006Loader == null)
						myAsynOrderA006Loader = new AsynOrderA006Loader(handler);

					// 提交查询数据
					myAsynOrderA006Loader.getLotinfoListMethod(murldata,
							"pro_get_scan_06", m_appcode, msg.obj.toString(),
							"");

					carnum_txt.setText("");
					carnum_txt.requestFocus();

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3048:

				try {
					// 获取网络返回的列表
					lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
					String strShowText = "";
					String strShowMeg = lstOpenMenu.get(0).getValue();

					// A non-empty value is shown alone as a message and hides the next button. An
					// empty value means detail data: for example, es_chr04 "W123" is shown as
					// 工单号码, becomes m_lot_no and enables the next button.
					if (!strShowMeg.equals("")) {
						strShowText += strShowMeg;
						mlastCode = "";
						nextdata_btn.setVisibility(View.GONE);
					} else {
						strShowText += "客户：" + lstOpenMenu.get(0).getEs_chr03()
								+ "\n";
						strShowText += "工单号码：" + lstOpenMenu.get(0).getEs_chr04()
								+ "\n";
						strShowText += "工单ID：" + lstOpenMenu.get(0).getEs_chr05()
								+ "\n";
						strShowText += "工单日期：" + lstOpenMenu.get(0).getEs_chr06()
								+ "\n";
						strShowText += "订单行：" + lstOpenMenu.get(0).getEs_chr07()
								+ "\n";
						strShowText += "订单号：" + lstOpenMenu.get(0).getEs_chr08()
								+ "\n";
						strShowText += "物料编号：" + lstOpenMenu.get(0).getEs_chr09()
								+ "\n";
						strShowText += "物料名称：" + lstOpenMenu.get(0).getEs_chr10()
								+ "\n";
						strShowText += "发料数：" + lstOpenMenu.get(0).getEs_chr11()
								+ "\n";
						m_lot_no = lstOpenMenu.get(0).getEs_chr04();
						nextdata_btn.setVisibility(View.VISIBLE);
					}
					show_text.setText(strShowText);

					mlastCode = "";
					carnum_txt.setText("");
					carnum_txt.requestFocus();

					// Uses the same empty-value test as above; a message plays the fail sound
					// without a toast.
					if (strShowMeg.equals("")) {
						if (mp_success == null)
							mp_success = MediaPlayer.create(
									A006Data14Activity.this, R.raw.success);
						mp_success.start();
						Toast.makeText(A006Data14Activity.this, "扫描成功",
								Toast.LENGTH_LONG).show();
					} else {
						if (mp_fail == null)
							mp_fail = MediaPlayer.create(
									A006Data14Activity.this, R.raw.fail);
						mp_fail.start();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case 4048:
				if (mp_fail == null)
					mp_fail = MediaPlayer
							.create(A006Data14Activity.this, R.raw.fail);
				mp_fail.start();

				// 4048 and 4050 do the same reset and play the fail sound; 4049 does the same
				// reset without a sound. Each shows msg.obj as a toast.
				nextdata_btn.setVisibility(View.GONE);

				lstOpenMenu = null;

				mlastCode = "";
				m_lot_no = "";

				carnum_txt.setText("");
				carnum_txt.requestFocus();

				Toast.makeText(A006Data14Activity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			case 4049:

				nextdata_btn.setVisibility(View.GONE);

				lstOpenMenu = null;

				mlastCode = "";
				m_lot_no = "";

				carnum_txt.setText("");

				carnum_txt.requestFocus();

				Toast.makeText(A006Data14Activity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			case 4050:
				if (mp_fail == null)
					mp_fail = MediaPlayer
							.create(A006Data14Activity.this, R.raw.fail);
				mp_fail.start();

				nextdata_btn.setVisibility(View.GONE);

				lstOpenMenu = null;

				mlastCode = "";
				m_lot_no = "";

				carnum_txt.setText("");
				carnum_txt.requestFocus();

				Toast.makeText(A006Data14Activity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	private AsynOrderA006Loader myAsynOrderA006Loader;
}
