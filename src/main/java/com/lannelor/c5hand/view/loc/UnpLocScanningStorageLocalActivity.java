/*
 * Records scanned codes for one location into a local table, each row tagged with type "issunp"
 * and the location code, then uploads them as one batch. Codes come from the Enter key on the text
 * field, through a 2045 handler message, or from the manual button, which stores them directly;
 * both paths refuse new codes once the stored count reaches the scancount limit. Upload joins the
 * stored codes with "|" and hands them to AsynOrderLoader, built with this activity's handler,
 * which treats what 2000 as success and 2001 as failure. intScanningCount is re-read from the data
 * source after every change, and m_isbtnLoad blocks a second upload until a reply arrives.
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
import android.widget.LinearLayout;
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

public class UnpLocScanningStorageLocalActivity extends FinalActivity{
	@ViewInject(id = R.id.yong_title_back_button , click = "btnTitleBack")
	ImageButton yong_title_back_button;
	@ViewInject(id = R.id.yong_title_item_button , click = "btnTitleItem")
	Button yong_title_item_button;
	@ViewInject(id = R.id.yong_title_text_tv )
	TextView yong_title_text_tv;
	@ViewInject(id = R.id.show_text1 )
	TextView show_text1;
	@ViewInject(id = R.id.show_text2 )
	TextView show_text2;
	@ViewInject(id = R.id.manual_btn ,click = "btnManualData" )
	Button manual_btn;
	@ViewInject(id = R.id.delete_btn ,click = "btnDeleteData" )
	Button delete_btn;
	@ViewInject(id = R.id.upload_btn ,click = "btnUploadData" )
	Button upload_btn;
	
	private ProgressDialog dialog;
	
	EditText editText;
	
	public String m_appcode = "";
	
	private String mloccode = "";
	
	private String murldata = "";
	
	private String mapptitle = "";
	
	/**
	 * Limit on stored rows as text, parsed on every check; a null or empty value disables the
	 * limit, otherwise it must be a decimal integer.
	 */
	public String m_scancount = "";
	
	/**
	 * Cached row count for type "issunp" and this location; re-read after every insert or delete
	 * and compared against the limit.
	 */
	public int intScanningCount = 0;

	/**
	 * Stays set after a delete, so pressing delete again targets the same code.
	 */
	private String mlastCode = "";

	/**
	 * Rows sent by the pending upload; set just before the post and consumed only on 2000.
	 */
	private ArrayList<ScanningList> mUploadList = null;
	
	/**
	 * 1 while an upload is pending; reset to 0 by 2000, 2001 or an empty table.
	 */
	private int m_isbtnLoad = 0;
	
	/**
	 * Created on first use in each path and released in onDestroy.
	 */
	MediaPlayer mp_success = null;
	MediaPlayer mp_fail = null;
	MediaPlayer mp_exceed = null;
	
	public AsynOrderLoader myAsynOrderLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unploc_scanningstoragelocal);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		Intent undIntent = getIntent();
        // urldata and apptitle fall back to "" when absent, but appcode, loccode and scancount may
        // remain null.
        if (undIntent != null && undIntent.getExtras() != null) {
        	m_appcode = undIntent.getExtras().getString("appcode");
        	mloccode = undIntent.getExtras().getString("loccode");
        	murldata = undIntent.getExtras().getString("urldata");
        	m_scancount = undIntent.getExtras().getString("scancount");
        	mapptitle = undIntent.getExtras().getString("apptitle");
        	if(murldata == null){
        		murldata = "";
        	}
        	if(mapptitle == null){
        		mapptitle = "";
        	}
        }
        intScanningCount = IndexActivity.myDataSource.getScanningListCount("issunp",mloccode);

        show_text2.setText("当前已扫描："+intScanningCount);
        
        // Assigns editText, which the handler and all buttons dereference, so it must run before
        // any input is handled.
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
	

	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (dialog != null) {
                        dialog.dismiss();
                }
                switch (msg.what) {
                // The row is inserted here, not in the key listener, and the count is then re-read
                // so the display matches the table; with 4 rows stored it becomes 5.
                case 2045: //扫码结果
                	ScanningList scanningList = new ScanningList();
                	scanningList.setCode(msg.obj.toString());
                	scanningList.setType("issunp");
                	scanningList.setCarnum(mloccode);
                	IndexActivity.myDataSource.insertScanningListData(scanningList);
                	
                	if(mp_success == null){
            	    	mp_success = MediaPlayer.create(UnpLocScanningStorageLocalActivity.this, R.raw.success);
            	    }
                	mp_success.start();
                	show_text1.setText("Code："+msg.obj.toString());
                	intScanningCount = IndexActivity.myDataSource.getScanningListCount("issunp",mloccode);
                	show_text2.setText("当前已扫描："+intScanningCount);
                	editText.setText("");
    				editText.requestFocus();
                    break;
                // No row is written; only the sound, the cleared field and the limit toast.
                case 2046: //超过设置扫码数
                	if(mp_exceed == null){
            	    	mp_exceed = MediaPlayer.create(UnpLocScanningStorageLocalActivity.this, R.raw.exceed);
            	    }
                	mp_exceed.start();
                	editText.setText("");
    				editText.requestFocus();
                	Toast.makeText(UnpLocScanningStorageLocalActivity.this, "本地不能超过"+m_scancount+"笔", Toast.LENGTH_LONG).show(); 
                	break;
                case 2000: //成功上传
                	if(mp_success == null){
            	    	mp_success = MediaPlayer.create(UnpLocScanningStorageLocalActivity.this, R.raw.success);
            	    }
                	mp_success.start();
                	show_text1.setText("Code：");
                	
                	// On success the uploaded codes for this location are deleted. On failure (2001) the
                	// rows are kept, so the next upload sends them again.
                	if(mUploadList != null){
                		for(int i=0;i<mUploadList.size();i++){
                			IndexActivity.myDataSource.deleteScanningListData("issunp",mloccode,mUploadList.get(i).getCode());
                		}
                		mUploadList = null;
                	}
                	// Rows scanned while the upload was pending were not in mUploadList, so they
                	// survive and are counted here.
                	intScanningCount = IndexActivity.myDataSource.getScanningListCount("issunp",mloccode);
                	show_text2.setText("当前已扫描："+intScanningCount);
                	editText.setText("");
    				editText.requestFocus();
    				m_isbtnLoad = 0;
    				upload_btn.setText("上传ERP");
    				upload_btn.setBackgroundColor(getResources().getColor(R.color.default_btnColor));
    				Toast.makeText(UnpLocScanningStorageLocalActivity.this, "扫描成功", Toast.LENGTH_LONG).show(); 
                    break;
                // msg.obj carries the text shown in the toast; mUploadList keeps the old rows
                // until the next upload replaces it.
                case 2001:	 //失败上传
                	if(mp_fail == null){
            	    	mp_fail = MediaPlayer.create(UnpLocScanningStorageLocalActivity.this, R.raw.fail);
            	    }
                	mp_fail.start();
                	intScanningCount = IndexActivity.myDataSource.getScanningListCount("issunp",mloccode);
                	show_text2.setText("当前已扫描："+intScanningCount);
                	editText.setText("");
    				editText.requestFocus();
    				m_isbtnLoad = 0;
    				upload_btn.setText("上传ERP");
    				upload_btn.setBackgroundColor(getResources().getColor(R.color.default_btnColor));
                	Toast.makeText(UnpLocScanningStorageLocalActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show(); 

                    break;
                }
        }
	};

	private void initDate() {
		yong_title_text_tv.setText(mapptitle);
		yong_title_back_button.setVisibility(LinearLayout.VISIBLE);

		show_text1.setText("Code：");
		editText = findViewById(R.id.carnum_txt);
		editText.setOnEditorActionListener(new OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
					// Only key events carrying Enter with non-blank text are handled; an editor
					// action with a null event falls through to return false.
					if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && !editText.getText().toString().trim().equals("")){

						// The limit applies to rows already stored: with scancount "50", the 50th
						// code is accepted at a count of 49 and rejected at 50.
						if(m_scancount != null && !m_scancount.equals("") && Integer.parseInt(m_scancount) <= intScanningCount){
							
							// The exceed case is also routed through the handler so its sound and
							// toast run there like the other results.
							Thread lacalTread = new Thread() {
								@Override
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
						}else{
							// 超过18位的扫码不处理
							if(editText.getText().toString().trim().length() <= 18){
								// btnDeleteData uses it to remove the last
								// scan.
								final String scanCode = editText.getText().toString().trim();
								mlastCode =  scanCode;

								// scanCode is captured as a final copy because the field is
								// cleared at once, before the thread posts the message.
								Thread lacalTread = new Thread() {
									@Override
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
								return true;
							}
							
						}
					}
					// Reached for blank text, codes over 18 characters, which stay in the field,
					// and the over-limit path after it clears the field.
					return false;

				}
			});
	}

	/**
	 * 手动获取数据
	 * @param view
	 */
	public void btnManualData(View view) {
		// Same limit check as the Enter path, but the insert runs directly on the main thread and
		// there is no 18-character cap.
		if(!editText.getText().toString().trim().equals("")){

			if(m_scancount != null && !m_scancount.equals("") && Integer.parseInt(m_scancount) <= intScanningCount){
				if(mp_exceed == null){
			    	mp_exceed = MediaPlayer.create(UnpLocScanningStorageLocalActivity.this, R.raw.exceed);
			    }
				mp_exceed.start();
				editText.setText("");
				editText.requestFocus();
            	Toast.makeText(UnpLocScanningStorageLocalActivity.this, "本地不能超过"+m_scancount+"笔", Toast.LENGTH_LONG).show(); 
			}else{
				mlastCode =  editText.getText().toString().trim();

				ScanningList scanningList = new ScanningList();
	        	scanningList.setCode(editText.getText().toString().trim());
	        	scanningList.setType("issunp");
	        	scanningList.setCarnum(mloccode);
	        	IndexActivity.myDataSource.insertScanningListData(scanningList);
	        	
	        	if(mp_success == null){
	    	    	mp_success = MediaPlayer.create(UnpLocScanningStorageLocalActivity.this, R.raw.success);
	    	    }
	        	mp_success.start();
	        	show_text1.setText("Code："+editText.getText().toString().trim());
	        	intScanningCount = IndexActivity.myDataSource.getScanningListCount("issunp",mloccode);
            	show_text2.setText("当前已扫描："+intScanningCount);
            	editText.setText("");
				editText.requestFocus();
				
			}
						
		}else{
			editText.setText("");
			editText.requestFocus();
			Toast.makeText(UnpLocScanningStorageLocalActivity.this, "不能为空", Toast.LENGTH_LONG).show(); 
		}
	}
	
	/**
	 * 删除上一笔数据
	 * @param view
	 */
	public void btnDeleteData(View view) {
		// Removes rows matching the last entered code for this location, then re-reads the count;
		// the toast is shown without checking how many rows matched.
		IndexActivity.myDataSource.deleteScanningListData("issunp",mloccode,mlastCode);
		
		intScanningCount = IndexActivity.myDataSource.getScanningListCount("issunp",mloccode);
    	show_text2.setText("当前已扫描："+intScanningCount);
		
		show_text1.setText("Code：");
		editText.setText("");
		editText.requestFocus();
		
		Toast.makeText(UnpLocScanningStorageLocalActivity.this, "删除上笔成功", Toast.LENGTH_LONG).show(); 
	}
	

	/**
	 * 上传数据
	 * @param view
	 */
	public void btnUploadData(View view) {
		// Ignores taps while a previous upload is still waiting for its 2000 or 2001 reply.
		if(m_isbtnLoad == 0){
			m_isbtnLoad = 1;
			upload_btn.setText("上传中，请等待!");
			upload_btn.setBackgroundColor(getResources().getColor(R.color.load_btnColor));
			ArrayList<ScanningList> lstScanningList = IndexActivity.myDataSource.getScanningListData("issunp",mloccode,0);
			if(lstScanningList != null && lstScanningList.size()>0){
				 String strScanningCodeList = "";
				 // Joins codes in list order with "|" and no trailing separator: rows A1, B2, C3
				 // give "A1|B2|C3".
				 for(int i=0;i<lstScanningList.size();i++){
					 ScanningList scanningList = lstScanningList.get(i);
					 if(strScanningCodeList.equals("")){
						 strScanningCodeList = scanningList.getCode();
					 }else{
						 strScanningCodeList += "|"+ scanningList.getCode();
					 }
				 }
				 // One loader is created lazily and reused for every later upload from this
				 // screen.
				 if(myAsynOrderLoader == null){
					 myAsynOrderLoader = new AsynOrderLoader(handler);
				 }
				 // Stored before posting so that a 2000 reply deletes exactly the rows that were
				 // sent.
				 mUploadList = lstScanningList;
				 myAsynOrderLoader.postUnpLocData(murldata,m_appcode,strScanningCodeList);
			}else{
				m_isbtnLoad = 0;
				upload_btn.setText("上传ERP");
				upload_btn.setBackgroundColor(getResources().getColor(R.color.default_btnColor));
			}
		}
	}
	
	/**
	 * 标题栏 返回按钮触发的事件
	 * 
	 * @param view
	 */
	public void btnTitleBack(View view) {
		finish();
	}


}
