/*
 * Lets the user type or scan a code and opens a data page for it. A code comes from the edit
 * field's ENTER key, the manual button or a GetQrCodeData broadcast, and each path hands it to a
 * short background thread that posts message 2045 to the handler. The handler runs on the main
 * thread. It fills the token, user id and bloc id placeholders in the "urldata" template, appends
 * the code as an encoded dataId parameter and starts OpenDataActivity. initDate reads the
 * template, app code and title from the launching intent, and it must run before the receiver is
 * registered, because both the receiver and the handler use the edit field that initDate looks up.
 */
package com.lannelor.c5hand.view.zslike;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.IndexActivity;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;
import com.lannelor.c5hand.view.open.OpenDataActivity;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
************************************
* TransactionScanActivity
*
* @function: 交易扫描
 */
public class TransactionScanActivity extends FinalActivity {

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

	EditText carnum_txt;

	/**
	 * Holds the last trimmed code sent to the handler; each send overwrites it.
	 */
	private String mlastCode = "";

	MediaPlayer mp_success = null;//成功提示
	MediaPlayer mp_fail = null;//失败提示
	MediaPlayer mp_exceed = null;

	/**
	 * App code from the launching intent, forwarded as the "appcode" extra to OpenDataActivity.
	 */
	public String m_appcode = "";//应用编码

	/**
	 * URL template from the launching intent; the handler fills placeholders in a new string each
	 * time, so the template stays reusable for every scan.
	 */
	private String murldata ="";//传入URL数据

	private String mpagetitle = "";




	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display on while this screen is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_order_like_transactionscan);
		// initDate uses the title views and findViewById, so it must follow setContentView;
		// registering afterwards means a broadcast never finds carnum_txt unset.
		initDate();
		registeredBroadcast();
	}

	/**
	 * @function 初始化基本数据
	 */
	private void initDate() {
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		yong_title_item_button.setText("提交");
		yong_title_item_button.setVisibility(View.GONE);
		//获取参数
		Intent intent = getIntent();
		// Without extras the fields keep their empty defaults and the title stays blank.
		if (intent != null && intent.getExtras() != null) {
			m_appcode = intent.getExtras().getString("appcode");
			murldata = intent.getExtras().getString("urldata");
			mpagetitle = intent.getExtras().getString("apptitle");
			yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
			intent.getExtras().clear();
		}
		carnum_txt = findViewById(R.id.carnum_txt);
		carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only calls carrying an ENTER KeyEvent are handled; IME actions with a null event
				// return false so the default editor behaviour runs.
				if (event != null) {
		            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
		                //处理事件
		            	if (!carnum_txt.getText().toString().trim().equals("")) {
							mlastCode = carnum_txt.getText().toString().trim();
							final String strCode = mlastCode;
							// The thread only posts to the handler, so URL building and
							// startActivity still happen on the main thread.
							Thread lacalTread = new Thread() {
								@Override
								public void run() {
									Message msg = new Message();
									msg.what = 2045;
									msg.obj = strCode;
									handler.sendMessage(msg);
								}
							};
							lacalTread.start();
						}else {
							return false;
						}
		            	carnum_txt.setText("");
		            	carnum_txt.requestFocus();
		            	return true;
					}
				}
				return false;
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2045:
				// Example: template "...?t={accesstoken}" with code "A 1/2" becomes
				// "...?t=<token>&dataId=A%201%2F2"; the leading "&" expects the template to
				// already hold a query string.
				String newurldata = murldata.replace("{accesstoken}",Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));
				newurldata = newurldata.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
				newurldata = newurldata.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"));
				newurldata = newurldata + "&dataId=" + Uri.encode(msg.obj.toString());
				Intent intent = new Intent();
				intent.setClass(TransactionScanActivity.this, OpenDataActivity.class);
				intent.putExtra("appcode", m_appcode);
				// This screen always sends an empty menuid.
				intent.putExtra("menuid", "");
				intent.putExtra("title", mpagetitle);
				intent.putExtra("url", newurldata );
				startActivity(intent);
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.gc();
	}

	// 必须在onDestroy方法里清除,否则会有Activity资源泄漏的问题
	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	public void registeredBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("SelectLikeEmpData");
		filter.addAction("SelectLikeOpmData");
		filter.addAction("SelectLikeLocData");
		filter.addAction("GetQrCodeData");

		filter.setPriority(1);
		// From API 33 on, RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent by this app
		// itself.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Only GetQrCodeData acts; the other registered actions reach here and do nothing. The
			// payload goes into the field and through btnCodeItem, so an empty payload shows the
			// empty-input toast.
			if (intent.getAction().equals("GetQrCodeData")) {
				final String strData = intent.getStringExtra("data");
				carnum_txt.setText(strData);
				btnCodeItem(null);
			}
		}
	};

	public void btnTitleBack(View v) {
		finish();
	}

	public void btnQrItem(View v) {
		// Started without asking for a result; codes reach this screen only through the edit field
		// and the GetQrCodeData broadcast.
		Intent intent = new Intent(this, CaptureActivity.class);
		intent.putExtra("category", "back");
		startActivity(intent);
	}

	public void btnCodeItem(View v) {
		// Same send path as the ENTER key, but blank input clears the field and shows a toast
		// instead of returning silently.
		if(!carnum_txt.getText().toString().trim().equals("")){
			mlastCode = carnum_txt.getText().toString().trim();
			final String strCode = mlastCode;
			Thread lacalTread = new Thread() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = 2045;
					msg.obj = strCode;
					handler.sendMessage(msg);
				}
			};
			lacalTread.start();
		}else {
			carnum_txt.setText("");
			carnum_txt.requestFocus();
			Toast.makeText(this, "不能为空", Toast.LENGTH_LONG).show();
		}
	}
}
