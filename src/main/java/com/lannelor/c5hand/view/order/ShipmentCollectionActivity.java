/*
 * Sends each entered lot number to AsynOrderLoader.getIssSo together with in_car_num, either on
 * Enter or through the confirm button, and shows the reply text carried by handler's messages in
 * show_text2. in_lot_no remembers the last submitted value so that the delete button can ask the
 * loader to remove it through deletebarcode. While that request runs, a progress dialog is shown,
 * and handler dismisses it on the next message it receives. m_isbtnLoad guards only the confirm
 * button and is reset by the 2000 and 2001 cases.
 */
package com.lannelor.c5hand.view.order;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderLoader;
import com.lannelor.c5hand.util.Common;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class ShipmentCollectionActivity extends FinalActivity {
	@ViewInject(id = R.id.show_text)
	TextView show_text;
	@ViewInject(id = R.id.show_text2)
	TextView show_text2;
	@ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
	ImageButton yong_title_back_button;
	@ViewInject(click = "btnTitleItem", id = R.id.yong_title_item_button)
	Button yong_title_item_button;
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	@ViewInject(click = "btnSaveData", id = R.id.carnum_btn)
	Button carnum_btn;
	@ViewInject(click = "btnDeleteData", id = R.id.delete_btn)
	Button delete_btn;
	EditText editText;
	private ProgressDialog dialog;
	public String m_appcode = "", m_scancount = "";
	/**
	 * in_car_num is sent with every request, in_car_name is only displayed, and in_lot_no holds
	 * the last submitted lot or "" when there is none.
	 */
	private String murldata = "", in_car_num = "", in_car_name = "", in_lot_no = "";
	/**
	 * 0 when idle, 1 while a request started by btnSaveData is pending.
	 */
	private int m_isbtnLoad = 0;
	public AsynOrderLoader myAsynOrderLoader;
	MediaPlayer mp_success = null, mp_fail = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_shipmentcollection);

		final Intent intent = getIntent();
		if (intent != null) {
			if (intent.getExtras() != null) {
				m_appcode = intent.getExtras().getString("appcode");
				murldata = intent.getExtras().getString("urldata");
				in_car_num = intent.getExtras().getString("in_car_num");
				in_car_name = intent.getExtras().getString("in_car_name");
				m_scancount = intent.getExtras().getString("scancount");
			} 
		}

		initDate();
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
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		super.onDestroy();
	}

	private void initDate() {
		yong_title_text_tv.setText("出货收集");
		yong_title_back_button.setVisibility(View.VISIBLE);
		show_text.setText("识别码:" + in_car_name); 
		editText = findViewById(R.id.carnum_txt);
		editText.setOnEditorActionListener(new OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean flag = false;
				if (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
						&& !(editText.getText().toString().trim().equals(""))) {
					// Recorded before the request so that btnDeleteData can target this lot.
					in_lot_no = editText.getText().toString().trim();

					// A single loader, bound to handler, is created on first use and shared with
					// btnSaveData and btnDeleteData.
					if (myAsynOrderLoader == null)
						myAsynOrderLoader = new AsynOrderLoader(handler);
					// This path does not check or set m_isbtnLoad, so it can send a request while
					// one started by the button is still pending.
					myAsynOrderLoader.getIssSo(murldata, m_appcode, editText
							.getText().toString().trim(), in_car_num);
					editText.setText("");
					// Focusability is set again before requestFocus so the field can take the next
					// scan.
					editText.setFocusable(true);
					editText.setFocusableInTouchMode(true);
					editText.requestFocus();
					flag = true;
				}
				return flag;
		}});		
	}

	// 更新本地显示
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismisses the dialog shown by btnDeleteData; this runs for every message code.
			if (dialog != null)
				dialog.dismiss();

			switch (msg.what) {
			// msg.obj carries the reply text shown below the field and must not be null.
			case 2000: {
				if (mp_success == null)
					mp_success = MediaPlayer.create(ShipmentCollectionActivity.this, R.raw.success);
				mp_success.start();
				editText.setText("");
				editText.setFocusable(true);
				editText.setFocusableInTouchMode(true);
				editText.requestFocus();
				show_text2.setText(msg.obj.toString());
				m_isbtnLoad = 0;
				carnum_btn.setText("确定");
				carnum_btn
						.setBackgroundColor(getResources().getColor(R.color.default_btnColor));
			}
				break;
			case 2001: {
				if (mp_fail == null)
					mp_fail = MediaPlayer.create(ShipmentCollectionActivity.this, R.raw.fail);
				mp_fail.start();
				editText.setText("");
				editText.setFocusable(true);
				editText.setFocusableInTouchMode(true);
				editText.requestFocus();
				show_text2.setText(msg.obj.toString());
				m_isbtnLoad = 0;
				carnum_btn.setText("确定");
				carnum_btn
						.setBackgroundColor(getResources().getColor(R.color.default_btnColor));
			}
				break;
			// Clearing in_lot_no makes the delete button do nothing until another lot is
			// submitted.
			case 2043: { // 删除上笔成功
				if (mp_success == null)
					mp_success = MediaPlayer.create(
							ShipmentCollectionActivity.this, R.raw.success);
				mp_success.start();
				in_lot_no = "";
				Toast.makeText(ShipmentCollectionActivity.this, "删除上笔成功",
						Toast.LENGTH_LONG).show();
			}
				break;
			// in_lot_no is kept, so the delete can be tried again.
			case 2044: { // 错误
				if (mp_fail == null)
					mp_fail = MediaPlayer.create(
							ShipmentCollectionActivity.this, R.raw.fail);
				mp_fail.start();
				Toast.makeText(ShipmentCollectionActivity.this, "错误",
						Toast.LENGTH_LONG).show();
			}
				break;
			default:
				break;
			}
		}
	};

	// 确定单据
	public void btnSaveData(View v) {
		// Ignores presses while a request from this button is pending.
		if (m_isbtnLoad == 0) {
			m_isbtnLoad = 1;
			carnum_btn.setText("上传中，请等待!");
			carnum_btn
					.setBackgroundColor(getResources().getColor(R.color.load_btnColor));

			// With an empty field no request is made, so the guard and the button are reset at
			// once.
			if (!editText.getText().toString().trim().equals("")) {
				in_lot_no = editText.getText().toString().trim();

				if (myAsynOrderLoader == null)
					myAsynOrderLoader = new AsynOrderLoader(handler);
				myAsynOrderLoader.getIssSo(murldata, m_appcode, editText
						.getText().toString().trim(), in_car_num);
			} else {
				editText.requestFocus();

				m_isbtnLoad = 0;
				carnum_btn.setText("确定");
				carnum_btn
						.setBackgroundColor(getResources().getColor(R.color.default_btnColor));
				Toast.makeText(this, "不能为空", Toast.LENGTH_LONG).show();
			}

		}
	}

	/*返回按钮*/
	public void btnTitleBack(View v) {
		finish();
	}

	// 删除上笔
	public void btnDeleteData(View v) {
		// With no lot recorded, the press does nothing and no dialog is shown.
		if (!in_lot_no.equals("")) {
			// The dialog stays up until handler receives any message.
			dialog = ProgressDialog
					.show(this, "", "正在删除上笔中......");
			if (myAsynOrderLoader == null)
				myAsynOrderLoader = new AsynOrderLoader(handler);
			myAsynOrderLoader.deletebarcode(murldata, m_appcode, in_lot_no,
					in_car_num, "1");
		}
	}

}
