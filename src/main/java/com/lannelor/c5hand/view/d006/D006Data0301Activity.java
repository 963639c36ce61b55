/*
 * A screen that fills a data template with a selected employee id and a typed note, then submits
 * it. initDate reads the app code, URL and template from the launching intent. Tapping title2_txt
 * opens EmpMstrListActivity, and the receiver sets muserid and title2_txt from any
 * SelectLikeEmpData broadcast. btnSaveItem fills in the template and passes it to
 * AsynOrderD006Loader, which reports back through handler with code 2000 or 2001.
 */
package com.lannelor.c5hand.view.d006;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderD006Loader;
import com.lannelor.c5hand.util.Common;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class D006Data0301Activity extends FinalActivity {

	@ViewInject(click = "btnUserItem", id = R.id.title2_txt)
	TextView title2_txt;

	@ViewInject(id = R.id.title3_txt)
	EditText title3_txt;

	@ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
	ImageButton yong_title_back_button;

	@ViewInject(click = "btnConnectItem", id = R.id.yong_title_item_button)
	Button yong_title_item_button;

	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;

	@ViewInject(click = "btnSaveItem", id = R.id.save_btn)
	Button save_btn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_order_d006_0301scan);
		// initDate and the receiver write to the injected views, so they must run after
		// setContentView has inflated and bound them.
		initDate();
		registeredBroadcast();
	}

	private void initDate() {
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		yong_title_item_button.setVisibility(View.GONE);
		Intent intent = getIntent();
		if (intent != null) {
			if (intent.getExtras() != null) {
				// These three values stay unchanged for the life of the screen and are reused by
				// btnUserItem and btnSaveItem.
				m_appcode = intent.getExtras().getString("appcode");
				murldata = intent.getExtras().getString("urldata");
				mdatadata = intent.getExtras().getString("datadata");
				yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
				intent.getExtras().clear();
			}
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
		// Pairs with the registration in onCreate; each player is replaced by whatever
		// Common.releasePlayer returns.
		unregisterReceiver(receiver);
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		mp_exceed = Common.releasePlayer(mp_exceed);
		super.onDestroy();
	}

	MediaPlayer mp_success = null;
	MediaPlayer mp_fail = null;
	MediaPlayer mp_exceed = null;
	public String m_appcode = "";
	private String murldata = "";
	private String mdatadata = "";
	private String muserid = "";

	private AsynOrderD006Loader myAsynOrderD006Loader;
	/**
	 * Receives the loader's result on the main thread. Players are created on first use and then
	 * reused for later saves.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2000:// 保存成功
				if (mp_success == null) {
					mp_success = MediaPlayer.create(D006Data0301Activity.this, R.raw.success);
				}
				mp_success.start();
				Toast.makeText(D006Data0301Activity.this, "提交成功", Toast.LENGTH_LONG).show();
				// Tells any receiver of hideListShowData that the save succeeded, then closes this
				// screen.
				Intent intentHide = new Intent("hideListShowData");
				sendBroadcast(intentHide);
				finish();
				break;
			case 2001:// 保存失败
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(D006Data0301Activity.this, R.raw.fail);
				}
				mp_fail.start();
				// On failure the screen stays open so the user can retry, and msg.obj supplies the
				// text shown.
				Toast.makeText(D006Data0301Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			}
		}

	};

	public void registeredBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("SelectLikeEmpData");
		// Priority only matters for ordered broadcasts, where higher values receive first.
		filter.setPriority(1);
		// The RECEIVER_NOT_EXPORTED constant is only available from API 33, so older versions use
		// the two-argument overload.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("SelectLikeEmpData".equals(intent.getAction())) {
				String strData = intent.getStringExtra("data");
				if (strData == null) {
					return;
				}
				// For example, "E01,Smith" sets muserid to "E01" and shows "Smith". Extra fields
				// are ignored, so "E01,Smith,J" also shows "Smith", while data with no comma is
				// dropped.
				String[] parts = strData.split(",");
				if (parts.length < 2) {
					return;
				}
				muserid = parts[0];
				title2_txt.setText(parts[1]);
			}
		}
	};

	public void btnUserItem(View v) {
		Intent intent = new Intent(D006Data0301Activity.this, EmpMstrListActivity.class);
		intent.putExtra("appcode", m_appcode);
		intent.putExtra("urldata", murldata);
		startActivity(intent);
	}

	public void btnTitleBack(View v) {
		finish();
	}

	public void btnSaveItem(View v) {
		// Only the selected name is required; an empty note simply becomes "" in {data2}.
		if (!title2_txt.getText().toString().trim().equals("")) {
			// A single loader is created lazily and reused for every save.
			if (myAsynOrderD006Loader == null) {
				myAsynOrderD006Loader = new AsynOrderD006Loader(handler);
			}
			// For example, template "u={data1}&n={data2}" with muserid "E01" and note "ok" sends
			// "u=E01&n=ok".
			myAsynOrderD006Loader.addCommonSaveDataAction(murldata, m_appcode,
					mdatadata.replace("{data1}", muserid).replace("{data2}", title3_txt.getText().toString().trim()));
		}else{
			Toast.makeText(D006Data0301Activity.this,"退货人员不能为空",Toast.LENGTH_LONG).show();
		}
		// Runs on both branches, so the keyboard closes whether or not a save starts.
		hideInputMethodManager(v);
	}

	public void hideInputMethodManager(View v) {
		InputMethodManager imm = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);// 隐藏软键盘
		// Uses the note field's window token because it is the only editable field.
		imm.hideSoftInputFromWindow(title3_txt.getWindowToken(), 0);
	}

}
