/*
 * Collects scanned codes into a local store under the type "orderout" and the current in_car_num,
 * then uploads them together. Scanner input arrives as an Enter key on the edit box, which posts
 * message 2045 (store) or 2046 (over limit) to the shared handler. The manual button stores a code
 * directly, and the delete button removes the last code. Upload joins all stored codes into one
 * request through AsynOrderLoader, which reports back to the same handler with 2000 or 2001.
 * m_isbtnLoad blocks a second upload until one of those replies resets it.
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
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderLoader;
import com.lannelor.c5hand.bean.ScanningList;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.IndexActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class ShipmentCollectionLocalActivity extends FinalActivity {

	@ViewInject(id = R.id.show_text0)
	TextView show_text0;
	@ViewInject(id = R.id.show_text1)
	TextView show_text1;
	@ViewInject(id = R.id.show_text2)
	TextView show_text2;

	/**
	 * 点击删除按钮
	 */
	@ViewInject(click = "btnDeleteData", id = R.id.delete_btn)
	Button delete_btn;

	/**
	 * 点击手动按钮
	 */
	@ViewInject(click = "btnManualData", id = R.id.manual_btn)
	Button manual_btn;

	/**
	 * 点击上传按钮
	 */
	@ViewInject(click = "btnUploadData", id = R.id.upload_btn)
	Button upload_btn;

	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	@ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
	ImageButton yong_title_back_button;
	@ViewInject(click = "btnTitleItem", id = R.id.yong_title_item_button)
	Button yong_title_item_button;

	/**
	 * Extras read in onCreate fill these fields; murldata and mapptitle fall back to "" when
	 * absent, while the other extras keep whatever the intent gives, including null.
	 */
	public String m_appcode = "";
	private String murldata = "";
	private String mapptitle = "";// view title
	private String in_car_num = "";// 识别码
	/**
	 * Kept as a string and parsed with Integer.parseInt at each check; null or "" means no limit
	 * is applied.
	 */
	public String m_scancount = "";// 最大扫描数量

	public int intScanningCount = 0;// 条码扫描数量
	/**
	 * Set on every stored scan and used by btnDeleteData; deleting does not clear it, so a second
	 * delete targets the same code again.
	 */
	private String mlastCode = "";// 最后扫描的一笔条码
	/**
	 * Holds exactly the rows sent in the current upload, so a success deletes only those and codes
	 * scanned while the request is pending stay stored.
	 */
	private ArrayList<ScanningList> mUploadList = null;
	private ProgressDialog dialog;
	/**
	 * 0 when idle, 1 while an upload is in flight; only handler cases 2000 and 2001 set it back to
	 * 0.
	 */
	private int m_isbtnLoad = 0;

	public AsynOrderLoader myAsynOrderLoader;

	MediaPlayer mp_success = null;
	MediaPlayer mp_fail = null;
	MediaPlayer mp_exceed = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_shipmentcollectionlocal);
		// 使屏幕保持常亮
		this.getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON, LayoutParams.FLAG_KEEP_SCREEN_ON);

		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			m_appcode = intent.getExtras().getString("appcode");
			murldata = intent.getExtras().getString("urldata");
			in_car_num = intent.getExtras().getString("in_car_num");
			m_scancount = intent.getExtras().getString("scancount");
			mapptitle = intent.getExtras().getString("apptitle");
			if (murldata == null) {
				murldata = "";
			}
			if (mapptitle == null) {
				mapptitle = "";
			}
		}

		// 显示当前已扫描数量
		intScanningCount = IndexActivity.myDataSource.getScanningListCount("orderout", in_car_num);
		show_text2.setText("当前已扫描：" + intScanningCount);

		// 初始化界面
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
		mp_exceed = Common.releasePlayer(mp_exceed);
		super.onDestroy();
	}

	// 初始化界面
	private void initDate() {
		// 初始化title
		yong_title_text_tv.setText(mapptitle);
		yong_title_back_button.setVisibility(View.VISIBLE);

		show_text0.setText("识别码:" + in_car_num);
		show_text1.setText("Code：");

		// 扫描控件
		editText = findViewById(R.id.carnum_txt);
		// Only acts on a non-null key event with KEYCODE_ENTER and non-blank text; other editor
		// actions fall through and return false.
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean flag = false; // 设置成true，会让输入法不隐藏；反之，则会隐藏.
				if (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					if (!editText.getText().toString().trim().equals("")) {
						// 如果实际已经扫描数超过最大扫描数，则不能再添加
						if ((m_scancount != null)
								&& (!m_scancount.equals("") && Integer.parseInt(m_scancount) <= intScanningCount)) {
							// The background thread only posts to handler, which was created on
							// the main thread, so the sound, toast and view updates in
							// handleMessage run on the UI thread.
							Thread lacalTread = new Thread() {
								public void run() {
									Message msg = new Message();
									msg.what = 2046;
									msg.obj = "";
									handler.sendMessage(msg);
								}
							};
							lacalTread.start();
							editText.setText("");
							editText.requestFocus();
						}
						// 如果小于最大扫描数，则加进去
						else {
							// Trimmed codes over 18 characters return false before the text is
							// cleared, so the box keeps the rejected value and nothing is stored.
							if (editText.getText().toString().trim().length() > 18) {
								return false;
							}
							flag = true;
							mlastCode = editText.getText().toString().trim();
							// A final copy is needed for the anonymous thread; the message carries
							// it so the handler stores this exact value even if mlastCode changes
							// first.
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
							editText.setText("");
							editText.requestFocus();
						}
					}
				}
				return flag;
			}
		});
	}

	EditText editText;

	/**
	 * Does the same limit check and insert as the scan path, but synchronously, without the
	 * 18-character limit and without going through the handler.
	 */
	public void btnManualData(View v) {
		if (!editText.getText().toString().trim().equals("")) {
			// 如果实际已经扫描数超过最大扫描数，则不能再添加
			if ((m_scancount != null) && (!m_scancount.equals("") && Integer.parseInt(m_scancount) <= intScanningCount)) {
				// Each player is created on first use and then reused; onDestroy releases all
				// three.
				if (mp_exceed == null) {
					mp_exceed = MediaPlayer.create(this, R.raw.exceed);
				}
				mp_exceed.start();

				editText.setText("");
				editText.requestFocus();
				Toast.makeText(ShipmentCollectionLocalActivity.this, "本地不能超过" + m_scancount + "笔", Toast.LENGTH_LONG).show();
			}
			// 如果小于最大扫描数，则加进去
			else {
				mlastCode = editText.getText().toString().trim();
				ScanningList scanningList = new ScanningList();
				scanningList.setCode(editText.getText().toString().trim());
				scanningList.setType("orderout");
				scanningList.setCarnum(in_car_num);
				IndexActivity.myDataSource.insertScanningListData(scanningList);
				if (mp_success == null) {
					mp_success = MediaPlayer.create(this, R.raw.success);
				}
				mp_success.start();

				show_text1.setText("Code：" + editText.getText().toString().trim());
				// The count is re-read from the store after the insert rather than incremented, so
				// it always matches the stored rows.
				intScanningCount = IndexActivity.myDataSource.getScanningListCount("orderout", in_car_num);
				show_text2.setText("当前已扫描：" + intScanningCount);

				editText.setText("");
				editText.requestFocus();
			}
		} else {
			editText.setText("");
			editText.requestFocus();
			Toast.makeText(ShipmentCollectionLocalActivity.this, "不能为空", Toast.LENGTH_LONG).show();
		}
	}

	public void btnDeleteData(View v) {
		// Deletes stored rows matching mlastCode for this type and in_car_num, then reloads the
		// count; the success toast is shown whatever the store actually removed.
		IndexActivity.myDataSource.deleteScanningListData("orderout", in_car_num, mlastCode);
		intScanningCount = IndexActivity.myDataSource.getScanningListCount("orderout", in_car_num);
		show_text2.setText("当前已扫描：" + intScanningCount);
		show_text1.setText("Code：");
		editText.setText("");
		editText.requestFocus();
		Toast.makeText(ShipmentCollectionLocalActivity.this, "删除上笔成功", Toast.LENGTH_LONG).show();
	}

	public void btnUploadData(View v) {
		// Ignores presses while an upload is pending, so the same rows cannot be sent twice at
		// once.
		if (m_isbtnLoad == 0) {
			m_isbtnLoad = 1;
			upload_btn.setText("上传中，请等待!");
			upload_btn.setBackgroundColor(getResources().getColor(R.color.load_btnColor));

			// 获取本地保存的条码列表
			ArrayList<ScanningList> lstScanningList = IndexActivity.myDataSource.getScanningListData("orderout",
					in_car_num, 0);
			if ((lstScanningList != null) && lstScanningList.size() > 0) {
				// 定义条码列表
				String strScanningCodeList = "";
				// Example: stored codes A, B, C become "A|B|C"; the first code starts the string,
				// so there is no leading separator.
				for (int i = 0; i < lstScanningList.size(); i++) {
					ScanningList scanningList = lstScanningList.get(i);
					if (strScanningCodeList.equals("")) {
						strScanningCodeList = scanningList.getCode();
					} else {
						strScanningCodeList += "|" + scanningList.getCode();
					}
				}

				// 上传条码列表到服务器
				if (myAsynOrderLoader == null) {
					// Created once and handed the activity handler, so its results come back as
					// messages 2000 or 2001.
					myAsynOrderLoader = new AsynOrderLoader(handler);
				}
				mUploadList = lstScanningList;
				myAsynOrderLoader.postIssSo(murldata, m_appcode, strScanningCodeList, in_car_num);
			} else {
				m_isbtnLoad = 0;
				upload_btn.setText("上传ERP");
				upload_btn.setBackgroundColor(getResources().getColor(R.color.default_btnColor));
			}
		}
	}

	public void btnTitleBack(View v) {
		finish();
	}

	// 接收结果
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Runs for every message, including scan messages 2045 and 2046.
			if (dialog != null) {
				dialog.dismiss();
			}

			switch (msg.what) {
			case 2000:
				if (mp_success == null) {
					mp_success = MediaPlayer.create(ShipmentCollectionLocalActivity.this, R.raw.success);
				}
				mp_success.start();
				show_text1.setText("Code：");
				// After a successful upload, the uploaded local "orderout" rows for this in_car_num
				// are removed and the count is reloaded.
				if (mUploadList != null) {
					for (int i = 0; i < mUploadList.size(); i++) {
						IndexActivity.myDataSource.deleteScanningListData("orderout", in_car_num, mUploadList.get(i).getCode());
					}
					mUploadList = null;
				}
				// Re-reading the count also picks up codes scanned while the upload was pending.
				intScanningCount = IndexActivity.myDataSource.getScanningListCount("orderout", in_car_num);
				show_text2.setText("当前已扫描：" + intScanningCount);
				editText.setText("");
				editText.requestFocus();

				m_isbtnLoad = 0;
				upload_btn.setText("上传ERP");
				upload_btn.setBackgroundColor(getResources().getColor(R.color.default_btnColor));
				Toast.makeText(ShipmentCollectionLocalActivity.this, "出货收集成功", Toast.LENGTH_LONG).show();
				break;
			case 2001:
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(ShipmentCollectionLocalActivity.this, R.raw.fail);
				}
				// On failure no stored rows are deleted, so the same codes can be uploaded again;
				// msg.obj is shown as the error text and must be non-null.
				mp_fail.start();
				intScanningCount = IndexActivity.myDataSource.getScanningListCount("orderout", in_car_num);
				show_text2.setText("当前已扫描：" + intScanningCount);
				editText.setText("");
				editText.requestFocus();

				m_isbtnLoad = 0;
				upload_btn.setText("上传ERP");
				upload_btn.setBackgroundColor(getResources().getColor(R.color.default_btnColor));
				Toast.makeText(ShipmentCollectionLocalActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			// Runs the insert for scanner input on the UI thread; the limit was already checked in
			// the editor listener before posting.
			case 2045:
				// 把扫描回来的条码存到数据库中
				ScanningList scanningList = new ScanningList();
				scanningList.setCode(msg.obj.toString());
				scanningList.setType("orderout");
				scanningList.setCarnum(in_car_num);
				IndexActivity.myDataSource.insertScanningListData(scanningList);
				if (mp_success == null) {
					mp_success = MediaPlayer.create(ShipmentCollectionLocalActivity.this, R.raw.success);
				}
				mp_success.start();
				show_text1.setText("Code：" + msg.obj.toString());

				// 显示当前已扫描数量
				intScanningCount = IndexActivity.myDataSource.getScanningListCount("orderout", in_car_num);
				show_text2.setText("当前已扫描：" + intScanningCount);
				editText.setText("");
				editText.requestFocus();
				break;
			// Only feedback is given here; msg.obj is unused and nothing is stored.
			case 2046:
				if (mp_exceed == null) {
					mp_exceed = MediaPlayer.create(ShipmentCollectionLocalActivity.this, R.raw.exceed);
				}
				mp_exceed.start();

				editText.setText("");
				editText.requestFocus();
				Toast.makeText(ShipmentCollectionLocalActivity.this, "本地不能超过" + m_scancount + "笔", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
}
