/*
 * Stores scanned codes in the shared local data source as "orderin" rows, enforces an optional cap
 * on how many may be held, and uploads the whole batch on request. Codes arrive through the Enter
 * key, which hands the code to handler through a short-lived thread, or through the manual button,
 * which inserts straight away. Upload joins every stored code with "|" and passes the string to
 * AsynOrderLoader, which is built with handler. m_isbtnLoad blocks a second upload until handler's
 * 2000 or 2001 case clears it, and mUploadList keeps the sent rows so that success deletes exactly
 * those.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderLoader;
import com.lannelor.c5hand.bean.ScanningList;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.IndexActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class ScanningStorageLocalActivity extends FinalActivity {
	@ViewInject(id = R.id.show_text1)
	TextView show_text1;
	@ViewInject(id = R.id.show_text2)
	TextView show_text2;
	@ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
	ImageButton yong_title_back_button;
	@ViewInject(click = "btnTitleItem", id = R.id.yong_title_item_button)
	Button yong_title_item_button;
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	@ViewInject(click = "btnUploadData", id = R.id.upload_btn)
	Button upload_btn;
	@ViewInject(click = "btnDeleteData", id = R.id.delete_btn)
	Button delete_btn;
	@ViewInject(click = "btnManualData", id = R.id.manual_btn)
	Button manual_btn;
	/**
	 * Not injected like the views above; it is bound in initDate, so it stays null until onCreate
	 * has run that method.
	 */
	EditText editText;
	private ProgressDialog dialog;
	/**
	 * m_scancount is the cap on locally held rows; a null or empty value means no cap, otherwise
	 * it is parsed with Integer.parseInt at every check.
	 */
	public String m_appcode = "", m_scancount = "";
	private String murldata = "";
	private String mapptitle = "";
	/**
	 * Cached row count for "orderin"; the cap is checked against it, so it is re-read from the
	 * data source after every insert or delete.
	 */
	public int intScanningCount = 0;
	/**
	 * Last accepted code, the one btnDeleteData removes.
	 */
	private String mlastCode = "";
	/**
	 * Rows sent in the pending upload, set just before postRctWo and cleared by the 2000 case.
	 */
	private ArrayList<ScanningList> mUploadList = null;
	/**
	 * 0 when idle, 1 while an upload is pending.
	 */
	private int m_isbtnLoad = 0;
	public AsynOrderLoader myAsynOrderLoader;
	/**
	 * Each player is created on first use and released in onDestroy.
	 */
	MediaPlayer mp_success = null, mp_fail = null, mp_exceed = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_scanningstoragelocal);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		final Intent intent = getIntent();
		if (intent != null) {
			if (intent.getExtras() != null) {
				m_appcode = intent.getExtras().getString("appcode");
				murldata = intent.getExtras().getString("urldata");
				m_scancount = intent.getExtras().getString("scancount");
				mapptitle = intent.getExtras().getString("apptitle");
				// Empty strings replace null because mapptitle goes into setText and murldata is
				// passed to the loader.
				if(murldata==null) murldata = "";
				if(mapptitle==null) mapptitle = "";
			} 
		} 
		// Reads the existing count first, so rows already stored count toward the cap before any
		// new scan.
		intScanningCount = IndexActivity.myDataSource
				.getScanningListCount("orderin","");
		show_text2.setText("当前已扫描："+intScanningCount);
		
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

	private void initDate() {
		yong_title_text_tv.setText(mapptitle);
		yong_title_back_button.setVisibility(View.VISIBLE);
		show_text1.setText("Code："); 
		editText = findViewById(R.id.carnum_txt);
		editText.setOnEditorActionListener(new OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean flag = false;
				// Only a key event carrying Enter with non-blank text is handled; editor actions
				// that arrive with a null event are ignored.
				if (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
						&& !(editText.getText().toString().trim().equals(""))) {
					// Example: scancount "50" with 50 rows stored gives 50 <= 50, so the scan is
					// rejected through message 2046 and at most 50 rows are ever held.
					if(m_scancount!=null &&!m_scancount.equals("")&& Integer.parseInt(m_scancount)<=intScanningCount){
						// The thread only posts a message; the handler then runs the feedback on
						// the main thread.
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
					} else {						
						// A code longer than 18 characters is not stored: the text stays in the
						// field and flag stays false, so the Enter is not consumed.
						if(editText.getText().toString().trim().length()<=18){
							mlastCode =  editText.getText().toString().trim();
							
							// The final copy gives the thread a fixed value even if mlastCode
							// changes before the thread runs.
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
							// Returning true consumes the Enter key.
							flag = true;
						
							editText.setText("");
							editText.requestFocus();
						}
					}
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
			if (dialog != null)
				dialog.dismiss();

			// 2000 and 2001 are upload results, 2045 is a scan to store, and 2046 means the cap
			// was reached.
			switch (msg.what) {
			// Upload succeeded: the uploaded local "orderin" rows are deleted. m_isbtnLoad is reset so
			// upload can be pressed again.
			case 2000: {
				if (mp_success == null)
					mp_success = MediaPlayer.create(ScanningStorageLocalActivity.this, R.raw.success);
				mp_success.start();
				show_text1.setText("Code："); 
				if (mUploadList != null) {
					// Only the codes that were sent are deleted, so codes scanned while the upload
					// was pending stay stored for the next upload.
					for (int i = 0; i < mUploadList.size(); i++)
						IndexActivity.myDataSource.deleteScanningListData("orderin","",mUploadList.get(i).getCode());
					mUploadList = null;
				}
				intScanningCount = IndexActivity.myDataSource
						.getScanningListCount("orderin","");
				show_text2.setText("当前已扫描："+intScanningCount);
				editText.setText("");
				editText.requestFocus();
				m_isbtnLoad = 0;
				upload_btn.setText("上传ERP");
				upload_btn
						.setBackgroundColor(getResources().getColor(R.color.default_btnColor));
				Toast.makeText(ScanningStorageLocalActivity.this, "扫描入库成功", Toast.LENGTH_LONG).show();
			}
				break;
			// On failure the rows are kept so the upload can be retried; msg.obj is shown as the
			// toast text and must not be null.
			case 2001: {
				if (mp_fail == null)
					mp_fail = MediaPlayer.create(ScanningStorageLocalActivity.this, R.raw.fail);
				mp_fail.start();
				intScanningCount = IndexActivity.myDataSource
						.getScanningListCount("orderin","");
				show_text2.setText("当前已扫描："+intScanningCount);
				editText.setText("");
				editText.requestFocus();
				m_isbtnLoad = 0;
				upload_btn.setText("上传ERP");
				upload_btn
						.setBackgroundColor(getResources().getColor(R.color.default_btnColor));
				Toast.makeText(ScanningStorageLocalActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
			}
				break;
			// Inserts the code that the Enter path posted, then re-counts so the next cap check
			// sees the new row.
			case 2045: {			
				ScanningList tabledata = new ScanningList();
				tabledata.setCode(msg.obj.toString());
				tabledata.setType("orderin");
				tabledata.setCarnum("");
				IndexActivity.myDataSource.insertScanningListData(tabledata);			
				if (mp_success == null)
					mp_success = MediaPlayer.create(ScanningStorageLocalActivity.this, R.raw.success);
				mp_success.start();
				show_text1.setText("Code："+msg.obj.toString());
				intScanningCount = IndexActivity.myDataSource
						.getScanningListCount("orderin","");
				show_text2.setText("当前已扫描："+intScanningCount);
				editText.setText("");
				editText.requestFocus(); 
			}
				break;
			// Cap reached: the entered text is discarded and nothing is stored.
			case 2046: {
				if (mp_exceed == null)
					mp_exceed = MediaPlayer.create(ScanningStorageLocalActivity.this, R.raw.exceed);
				mp_exceed.start();
				editText.setText("");
				editText.requestFocus();
				Toast.makeText(ScanningStorageLocalActivity.this, "本地不能超过"+m_scancount+"笔", Toast.LENGTH_LONG)
				.show();
			}
				break;
			default:
				break;
			}
		}
	};
	
	/*手工按下*/ 
	public void btnManualData(View v) {	
		// Does the same work as the Enter path but inserts on the spot, with no thread or handler
		// round trip and without the 18-character limit.
		if(!editText.getText().toString().trim().equals("")){
			if(m_scancount!=null&&!m_scancount.equals("")&&Integer.parseInt(m_scancount)<=intScanningCount){
				if (mp_exceed == null)
					mp_exceed = MediaPlayer.create(this, R.raw.exceed);
				mp_exceed.start();
				editText.setText("");
				editText.requestFocus();
				Toast.makeText(this, "本地不能超过"+m_scancount+"笔", Toast.LENGTH_LONG)
				.show();
			} else {
				mlastCode = editText.getText().toString().trim();
				ScanningList tabledata = new ScanningList();
				tabledata.setCode(editText.getText().toString().trim());
				tabledata.setType("orderin");
				tabledata.setCarnum("");
				IndexActivity.myDataSource.insertScanningListData(tabledata);			
				if (mp_success == null)
					mp_success = MediaPlayer.create(this, R.raw.success);
				mp_success.start();
				show_text1.setText("Code："+editText.getText().toString().trim());
				intScanningCount = IndexActivity.myDataSource
						.getScanningListCount("orderin","");
				show_text2.setText("当前已扫描："+intScanningCount);
				editText.setText("");
				editText.requestFocus();
			} 
		}else {
			editText.setText("");
			editText.requestFocus();
			Toast.makeText(this, "不能为空", Toast.LENGTH_LONG).show();
		}
	}
	
	/*撤销上笔*/ 
	public void btnDeleteData(View v) {
		// Removes the rows matching mlastCode and re-counts, so the cap check and the counter
		// reflect the removal.
		IndexActivity.myDataSource.deleteScanningListData("orderin","",mlastCode);
		intScanningCount = IndexActivity.myDataSource
				.getScanningListCount("orderin","");
		show_text2.setText("当前已扫描："+intScanningCount);
		show_text1.setText("Code："); 
		editText.setText("");
		editText.requestFocus();
		Toast.makeText(this, "删除上笔成功", Toast.LENGTH_LONG).show();
	}

	/*上传按下*/
	public void btnUploadData(View v) {
		// Ignores presses while an upload is pending.
		if (m_isbtnLoad == 0) {
			m_isbtnLoad = 1;
			upload_btn.setText("上传中，请等待!");
			upload_btn
					.setBackgroundColor(getResources().getColor(R.color.load_btnColor));

			// Fetches every stored "orderin" row for this upload.
			ArrayList<ScanningList> lstScanningList = IndexActivity.myDataSource
					.getScanningListData("orderin","",0);
			if (lstScanningList != null && lstScanningList.size() > 0) {
				String strScanningCodeList = "";
				// Example: rows with codes A, B and C produce "A|B|C"; the first code starts the
				// string so that it has no leading separator.
				for (int i = 0; i < lstScanningList.size(); i++) {
					ScanningList mtmp = lstScanningList.get(i);
					if (strScanningCodeList.equals(""))
						strScanningCodeList = mtmp.getCode();
					else
						strScanningCodeList = strScanningCodeList + "|"
								+ mtmp.getCode();
				}

				if (myAsynOrderLoader == null)
					myAsynOrderLoader = new AsynOrderLoader(handler);
				// Assigned before the request is posted so the 2000 case has the list to delete.
				mUploadList = lstScanningList;
				myAsynOrderLoader.postRctWo(murldata, m_appcode,
						strScanningCodeList);
			} else {
				// Nothing to send, so no result message will come; the button is restored here
				// instead.
				m_isbtnLoad = 0;
				upload_btn.setText("上传ERP");
				upload_btn.setBackgroundColor(getResources().getColor(
						R.color.default_btnColor));
			}

		}
	}

	public void btnTitleBack(View v) {
		finish();
	}
}
