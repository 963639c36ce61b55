/*
 * Keeps a local list of codes for one location, stored under type "loclog", then sends the whole
 * list in one batch. Codes come from the edit field's Enter key or from the manual button, and
 * both paths check the optional limit before they save. The Enter path saves through the handler,
 * which runs on the main thread; the manual button saves directly. btnUploadData joins the stored
 * codes with "|" and passes them to AsynOrderLoader along with the handler. The handler treats
 * message 2000 as success and 2001 as failure, and both reset the upload flag. Sounds are created
 * the first time they play and are released in onDestroy.
 */
package com.lannelor.c5hand.view.loc;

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
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderLoader;
import com.lannelor.c5hand.bean.ScanningList;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.IndexActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class LocScanningStorageLocalActivity extends FinalActivity {
	public String m_appcode = "";
	private String mloccode = "";
	private String murldata = "";
	private String mapptitle = "";
	/**
	 * Limit on stored rows, read from the intent as decimal text. A null or empty value means no
	 * limit, and the check runs before every save.
	 */
	public String m_scancount = "";
	/**
	 * Cached row count for this location. It is read again from the data source after every
	 * insert, delete and upload result, so it never counts up by itself.
	 */
	public int intScanningCount = 0;
	
	/**
	 * Code that btnDeleteData removes. It is set on every save and is not cleared by a delete, so
	 * a second delete targets the same code.
	 */
	private String mlastCode = "";
	/**
	 * Rows sent by the upload in progress, kept so that success deletes exactly those rows. It is
	 * null when no upload has succeeded since the last send.
	 */
	private ArrayList<ScanningList> mUploadList = null;
	/**
	 * Set to 1 while an upload is running, so a second tap does nothing. It goes back to 0 on
	 * 2000, on 2001, or when there is nothing to send.
	 */
	private int m_isbtnLoad = 0;
	MediaPlayer mp_success = null;// 创建成功音乐
	MediaPlayer mp_fail = null;// 创建失败音乐
	MediaPlayer mp_exceed = null;// 创建超出音乐

	@ViewInject(id = R.id.yong_title_text_tv)TextView yong_title_text_tv;
	@ViewInject(click = "btnTitleItem", id = R.id.yong_title_item_button) Button yong_title_item_button;
	@ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button) ImageButton yong_title_back_button;
	@ViewInject(id = R.id.show_text0) TextView show_text0;
	@ViewInject(id = R.id.show_text1) TextView show_text1;
	@ViewInject(id = R.id.show_text2) TextView show_text2;
	@ViewInject(click = "btnManualData", id = R.id.manual_btn) Button manual_btn;
	@ViewInject(click = "btnDeleteData", id = R.id.delete_btn) Button delete_btn;
	@ViewInject(click = "btnUploadData", id = R.id.upload_btn) Button upload_btn;
	EditText editText;
	private ProgressDialog dialog;
	public AsynOrderLoader myAsynOrderLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loc_scanningstoragelocal);
		
		// Keeps the screen on while the user scans.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			m_appcode = intent.getExtras().getString("appcode");
			mloccode = intent.getExtras().getString("loccode");
			murldata = intent.getExtras().getString("urldata");
			m_scancount = intent.getExtras().getString("scancount");
			mapptitle = intent.getExtras().getString("apptitle");
			if (murldata == null)
				murldata = "";
			if (mapptitle == null)
				mapptitle = "";
		}

		// Runs after the extras are read so the count uses the passed location. Without extras,
		// mloccode stays at its initial value.
		intScanningCount = IndexActivity.myDataSource.getScanningListCount("loclog", mloccode);
		this.show_text2.setText("当前已扫描："+ intScanningCount);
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
		super.onDestroy();
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		mp_exceed = Common.releasePlayer(mp_exceed);
	}

	private void initDate() {
		this.show_text0.setText("仓库名称：" + mapptitle);
		yong_title_text_tv.setText(mapptitle);
		yong_title_back_button.setVisibility(View.VISIBLE);
		show_text1.setText("Code：");

		editText = findViewById(R.id.carnum_txt);
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Acts only on a real Enter key event with non-blank text. IME actions that arrive
				// with a null event fall through to return false, so default handling continues.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && (!editText.getText().toString().trim().equals(""))) {

					// Example: with scancount "50" and 50 rows stored, 50 <= 50 holds, so message
					// 2046 is sent and nothing is saved.
					if (m_scancount != null && !m_scancount.equals("") && Integer.parseInt(m_scancount) <= intScanningCount) {
						Thread lacalTread = new Thread() {
							@SuppressWarnings("deprecation")
							public void run() {
								Message msg = new Message();
					            msg.what = 2046;// 超出本地笔数上限
					            msg.obj="";
								handler.sendMessage(msg);
							}
						};
						lacalTread.start();

						editText.setText("");
						editText.requestFocus();
					} else if (editText.getText().toString().trim().length() <= 18) {
						mlastCode = editText.getText().toString().trim();
						// Copies the code into a final local so the thread posts the value
						// captured when Enter was pressed.
						final String scannedCode = mlastCode;
						Thread lacalTread = new Thread() {
							@SuppressWarnings("deprecation")
							public void run() {
								Message msg = new Message();
					            msg.what = 2045;// 保存扫描的条码
					            msg.obj=scannedCode;
								handler.sendMessage(msg);
							}
						};
						lacalTread.start();
						editText.setText("");
						editText.requestFocus();
						// Consumes the event only when a code was saved. The over-limit branch
						// still returns false.
						return true;
					}
				}
				return false;
			}
		});
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * handleMessage, and every store and view update in it, runs on the main thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {      
        public void handleMessage(Message msg) {   
            super.handleMessage(msg); 
            // Every message closes the progress dialog if one exists, whatever its code.
            if (dialog != null)dialog.dismiss();
            switch (msg.what) { 
            case 2000:// 上传成功
            	if (mp_success == null)mp_success = MediaPlayer.create(LocScanningStorageLocalActivity.this, R.raw.success);
            	mp_success.start();
            	show_text1.setText("Code：");
            	
            	// After a successful upload the uploaded rows for this location are removed; codes
            	// scanned while it ran stay for the next upload.
            	if (mUploadList != null) {
            		for (int i = 0; i < mUploadList.size(); i++) {
            			IndexActivity.myDataSource.deleteScanningListData("loclog", mloccode, mUploadList.get(i).getCode());
            		}
            		mUploadList = null;
            	}
            	// Recounts from the store after the deletions, so codes scanned during the upload
            	// are still counted.
            	intScanningCount = IndexActivity.myDataSource.getScanningListCount("loclog", mloccode);
        		show_text2.setText("当前已扫描："+ intScanningCount);
        		
				editText.setText("");
				editText.requestFocus();

				m_isbtnLoad = 0;
				upload_btn.setText("上传ERP");
				upload_btn.setBackgroundColor(getResources().getColor(R.color.default_btnColor));
				Toast.makeText(LocScanningStorageLocalActivity.this, "扫描成功", Toast.LENGTH_LONG).show();
                break;
            case 2001:// 返回失败的值
            	if (mp_fail == null)mp_fail = MediaPlayer.create(LocScanningStorageLocalActivity.this, R.raw.fail);
            	mp_fail.start();
            	// On failure the stored rows stay untouched and mUploadList is replaced by the
            	// next upload. Only the count and the button are refreshed.
            	intScanningCount = IndexActivity.myDataSource.getScanningListCount("loclog", mloccode);
        		show_text2.setText("当前已扫描："+ intScanningCount);
        		
				editText.setText("");
				editText.requestFocus();

				m_isbtnLoad = 0;
				upload_btn.setText("上传ERP");
				upload_btn.setBackgroundColor(getResources().getColor(R.color.default_btnColor));
				// Shows the failure text carried in msg.obj.
				Toast.makeText(LocScanningStorageLocalActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
            	break;
            case 2045:// 保存扫描的条码
                // The row is keyed by type "loclog" and carnum set to the location code. Count,
                // delete and upload all use that same pair.
                ScanningList scanningList = new ScanningList();
            	scanningList.setCode(msg.obj.toString());
                scanningList.setType("loclog");
                scanningList.setCarnum(mloccode);
                
                IndexActivity.myDataSource.insertScanningListData(scanningList);
				if (mp_success == null)mp_success = MediaPlayer.create(LocScanningStorageLocalActivity.this, R.raw.success);
				mp_success.start();
				show_text1.setText("Code："+msg.obj.toString());
				
				intScanningCount = IndexActivity.myDataSource.getScanningListCount("loclog", mloccode);
        		show_text2.setText("当前已扫描："+ intScanningCount);
				
				editText.setText("");
				editText.requestFocus();
                break;
            case 2046:// 超出本地笔数上限
				if (mp_exceed == null)mp_exceed = MediaPlayer.create(LocScanningStorageLocalActivity.this, R.raw.exceed);
				mp_exceed.start();
				editText.setText("");
				editText.requestFocus();
            	Toast.makeText(LocScanningStorageLocalActivity.this, "本地不能超过"+m_scancount+"笔", Toast.LENGTH_LONG).show();
                break;
            default: 
                break; 
            } 
        } 
    }; 

	/**
	 * Does the same limit check and save as the Enter path, but on the spot and without the
	 * 18-character length check. Blank input only shows a toast.
	 */
	public void btnManualData(View v) {
		if (!editText.getText().toString().trim().equals("")) {

			if (m_scancount != null && !m_scancount.equals("") && Integer.parseInt(m_scancount) <= intScanningCount) {
				if (mp_exceed == null)mp_exceed = MediaPlayer.create(LocScanningStorageLocalActivity.this, R.raw.exceed);
				mp_exceed.start();
				editText.setText("");
				editText.requestFocus();
            	Toast.makeText(LocScanningStorageLocalActivity.this, "本地不能超过"+m_scancount+"笔", Toast.LENGTH_LONG).show();
			} else {
				mlastCode = editText.getText().toString().trim();
            	ScanningList scanningList = new ScanningList();
                scanningList.setCode(editText.getText().toString().trim());
                scanningList.setType("loclog");
                scanningList.setCarnum(mloccode);
                
                IndexActivity.myDataSource.insertScanningListData(scanningList);
				if (mp_success == null)mp_success = MediaPlayer.create(LocScanningStorageLocalActivity.this, R.raw.success);
				mp_success.start();
				show_text1.setText("Code："+editText.getText().toString().trim());
				
				intScanningCount = IndexActivity.myDataSource.getScanningListCount("loclog", mloccode);
        		show_text2.setText("当前已扫描："+ intScanningCount);
				
				editText.setText("");
				editText.requestFocus();
			}
		} else {
			editText.setText("");
			editText.requestFocus();
			Toast.makeText(LocScanningStorageLocalActivity.this, "不能为空", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Removes the row matching the last saved code for this location, then recounts from the
	 * store. The success toast is shown whether or not a row matched.
	 */
	public void btnDeleteData(View v) {
		IndexActivity.myDataSource.deleteScanningListData("loclog", mloccode,mlastCode);
        
		intScanningCount = IndexActivity.myDataSource.getScanningListCount("loclog", mloccode);
		show_text2.setText("当前已扫描："+ intScanningCount);
		
    	show_text1.setText("Code：");
		editText.setText("");
		editText.requestFocus();
		Toast.makeText(LocScanningStorageLocalActivity.this, "删除上笔成功", Toast.LENGTH_LONG).show();
	}

	/**
	 * Example: stored codes A, B and C become "A|B|C" and are posted with the URL, app code and
	 * location.
	 */
	public void btnUploadData(View v) {
		if (m_isbtnLoad == 0) {
			m_isbtnLoad = 1;

			upload_btn.setText("上传中，请等待!");
			upload_btn.setBackgroundColor(getResources().getColor(R.color.load_btnColor));
			// Reads all rows for this location. These same rows become mUploadList.
			ArrayList<ScanningList> lstScanningList = IndexActivity.myDataSource.getScanningListData("loclog", mloccode,0);
			if (lstScanningList != null && lstScanningList.size() > 0) {
				String strScanningCodeList = "";
				for (int i = 0; i < lstScanningList.size(); i++) {
					ScanningList scanningList = lstScanningList.get(i);
					if (strScanningCodeList.equals("")) {
						strScanningCodeList = scanningList.getCode();
					} else {
						strScanningCodeList += "|" + scanningList.getCode();
					}
				}
				
				// The loader is created once with this handler and reused for later uploads.
				if (myAsynOrderLoader == null)myAsynOrderLoader = new AsynOrderLoader(handler);
				// The snapshot is stored before posting, so a 2000 deletes only the rows that were
				// sent and not codes added since.
				mUploadList = lstScanningList;
				myAsynOrderLoader.postLocData(murldata, m_appcode, strScanningCodeList, mloccode);
			} else {
				m_isbtnLoad = 0;
				upload_btn.setText("上传ERP");
				upload_btn.setBackgroundColor(getResources().getColor(R.color.default_btnColor));
			}
		}
	}
	
	public  void btnTitleBack(View v) {
		finish();
	}
}
