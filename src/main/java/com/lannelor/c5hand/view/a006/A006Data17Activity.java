/*
 * Runs a scan screen that looks up each scanned or typed code, lists the accepted items and
 * submits their lot numbers in one save. Codes come from the Enter key, the manual button or a
 * GetQrCodeData broadcast, and each is posted as message 2045 to the main-thread handler. That
 * handler allows one lookup at a time and queues the rest in mPendingCodes. A successful lookup
 * reply (3048) fills the detail text and adds a row through btnAddItem, keeping lstDataZsLike,
 * selectCodeList and selectCodeList2 aligned with the newest entry at index 0. The save replies
 * (2000 or 2001) either clear the lists or re-arm the save button.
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

public class A006Data17Activity extends FinalActivity {

	
	@ViewInject(id = R.id.yongmeum_layout_all)
	RelativeLayout yongmeum_layout_all;
	@ViewInject(id = R.id.data_listview)
	ListView data_listview;
	@ViewInject(id = R.id.yong_title_item_button)
	Button yong_title_item_button;
	/**
	 * Rows shown in the list, newest first. It stays null until the first row is added, and
	 * btnTitleBack, btnUpperDeleteItem and btnSavePrintItem all treat null like empty.
	 */
	private ArrayList<DataZsLike> lstDataZsLike =null;
	private ZsLikeListDataTableAdapter zsLikeListDataTableAdapter = null;
		

	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	@ViewInject(id = R.id.show_text)
	TextView show_text;
	
	@ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack")
	ImageButton yong_title_back_button;

	@ViewInject(id = R.id.qrcode_btn, click = "btnQrItem")
	Button qrcode_btn;
	@ViewInject(id = R.id.manual_btn, click = "btnCodeItem")
	Button manual_btn;

	EditText carnum_txt;

	@ViewInject(id = R.id.upperdelete_btn, click = "btnUpperDeleteItem")
	Button upperdelete_btn;
	@ViewInject(id = R.id.deletenext_btn, click = "btnDeletePageItem")
	Button deletenext_btn;
	@ViewInject(id = R.id.saveprint_btn, click = "btnSavePrintItem")
	Button saveprint_btn;
	
	@ViewInject(id = R.id.in_ptpartold_img, click = "btnBigPhoto")
	ImageView in_ptpartold_img;

	/**
	 * Created on the first lookup or save and then reused for both. It is given this handler.
	 */
	private AsynOrderA006Loader myAsynOrderA006Loader;

	/**
	 * Code of the last accepted lookup. btnAddItem refuses to add a row while it is blank, so the
	 * error replies and a non-empty reply value clear it.
	 */
	private String mlastCode = "";
	/**
	 * Non-empty only while a lookup waits for its reply. It acts as the busy flag that sends new
	 * codes to mPendingCodes.
	 */
	private String mlookupCode = ""; // the code being looked up
	// Codes scanned while a lookup runs, looked up in order once it ends.
	private ArrayList<String> mPendingCodes = new ArrayList<String>();


	MediaPlayer mp_success = null;
	MediaPlayer mp_fail = null;
	MediaPlayer mp_exceed = null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_order_a006_17scan);
		
		// The static duplicate lists are replaced on every creation, so codes from an earlier
		// instance of this screen do not block new scans.
		selectCodeList = new ArrayList<String>();
		selectCodeList2 = new ArrayList<String>();
		
		initDate();
		registeredBroadcast();
	}
	
	
	
	/**
	 * Photo URL of the last successful lookup, read by btnBigPhoto.
	 */
	private String in_ptpartold_img_string="";
	
	public String m_appcode = "";
	private String murldata = "";
	/**
	 * Details of the latest successful lookup, set in case 3048 and copied into the next row by
	 * btnAddItem.
	 */
	public String m_lotno = "";
	public String m_number = "";
	public String m_locid = "";

	

	
	/**
	 * Reads the launch extras and wires up the scan field. appcode and urldata are passed on to
	 * every loader call.
	 */
	private void initDate() {

		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		saveprint_btn.setVisibility(View.INVISIBLE);
		in_ptpartold_img.setVisibility(View.GONE);

		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			m_appcode = intent.getExtras().getString("appcode");
			murldata = intent.getExtras().getString("urldata");
			yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));

			intent.getExtras().clear();
		}

		carnum_txt = findViewById(R.id.carnum_txt);
		carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean res = false;
				try {
					// With a null event, res stays false and the editor action is not consumed.
					if (event != null) {
						if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
							if (!carnum_txt.getText().toString().trim().equals("")) {
								
								// The text 1001 is swallowed without a lookup while the title item
								// button is visible. The field is still cleared below.
								if(carnum_txt.getText().toString().trim().equals("1001")&&yong_title_item_button.getVisibility()==View.VISIBLE){
									res = true;
								}else{
									mlastCode = carnum_txt.getText().toString().trim();
									final String strCode = mlastCode;
									// The code is posted as message 2045 from a short-lived
									// thread. The handler runs on the main thread, so codes are
									// still handled one at a time there.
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
								carnum_txt.setText("");
								carnum_txt.requestFocus();
								res = true;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return res;
			}
		});
		
		// Attaches an adapter only when rows already exist. On first creation the list is still
		// null, so nothing is set.
		if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
			zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(A006Data17Activity.this, data_listview, lstDataZsLike);
			data_listview.setAdapter(zsLikeListDataTableAdapter);
		}
	}

	/**
	 * handleMessage runs on the main thread that created this handler, and only this code changes
	 * mlookupCode and mPendingCodes.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Save succeeded: the button is hidden and all three lists start empty, so the saved
			// lot numbers may be scanned again.
			case 2000: {				
				if (mp_success == null) {
					mp_success = MediaPlayer.create(A006Data17Activity.this, R.raw.success);
				}
				mp_success.start();
				
				saveprint_btn.setVisibility(View.INVISIBLE);
				saveprint_btn.setText("确认盘亏");
				
				selectCodeList = new ArrayList<String>();
				selectCodeList2 = new ArrayList<String>();
				lstDataZsLike = new ArrayList<DataZsLike>();
				zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(A006Data17Activity.this, data_listview, lstDataZsLike);
				data_listview.setAdapter(zsLikeListDataTableAdapter);
			}
				break;
			// Save failed: restoring the label re-arms btnSavePrintItem, which ignores taps while
			// the label reads 确认盘亏中. The rows stay for a retry.
			case 2001: {			
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(A006Data17Activity.this, R.raw.fail);
				}
				mp_fail.start();
				
				saveprint_btn.setText("确认盘亏");
				
				Toast.makeText(A006Data17Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
			}
				break;
			// Lookup errors 4048 and 4050 play the fail sound, while 4049 is silent. All three
			// clear both codes and the photo, which ends the lookup and lets the queue drain
			// below.
			case 4048: {
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(A006Data17Activity.this, R.raw.fail);
				}
				mp_fail.start();
				in_ptpartold_img.setVisibility(View.GONE);
				in_ptpartold_img_string="";
				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(A006Data17Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
			}
				break;
			case 4049: {
				in_ptpartold_img.setVisibility(View.GONE);
				in_ptpartold_img_string="";
				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(A006Data17Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
			}
				break;
			case 4050: {
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(A006Data17Activity.this, R.raw.fail);
				}
				mp_fail.start();
				in_ptpartold_img.setVisibility(View.GONE);
				in_ptpartold_img_string="";
				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(A006Data17Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
			}
				break;
			case 3048: { // 获取零件信息成功
				// mlastCode takes the looked-up code here, before btnAddItem reads it further
				// down.
				mlastCode = mlookupCode;
				mlookupCode = "";
				// mlookupCode is cleared before the try. So even if the reply is empty and get(0)
				// throws, the lookup counts as finished and the queue still advances.
				try {
					ArrayList<OpenMenu> lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
					String strShowMeg = lstOpenMenu.get(0).getValue();
					String strShowText="";

					// A non-empty value in the first entry is shown as the text and counts as a
					// failure: mlastCode is cleared, no row is added and the fail sound plays.
					if (!strShowMeg.equals("")) {
						strShowText = strShowMeg;
						mlastCode="";
					} else {

						strShowText +="条形码：" + lstOpenMenu.get(0).getEs_chr10() + "\n";
						strShowText +="物料编号：" + lstOpenMenu.get(0).getEs_chr18() + "\n";
						strShowText +="型号编号：" + lstOpenMenu.get(0).getEs_chr08() + "\n";
						strShowText +="型号名称：" + lstOpenMenu.get(0).getEs_chr09() + "\n";
						strShowText +="表面编号：" + lstOpenMenu.get(0).getEs_chr12() + "\n";
						strShowText +="表面名称：" + lstOpenMenu.get(0).getEs_chr03() + "\n";
						strShowText +="库位：" + lstOpenMenu.get(0).getEs_chr05() + "\n";
						strShowText +="长度：" + lstOpenMenu.get(0).getEs_chr07() + "\n";
						strShowText +="重量：" + lstOpenMenu.get(0).getEs_chr04() + "\n";

						saveprint_btn.setVisibility(View.VISIBLE);
						
						// These three fields feed btnAddItem, which is called just below with a
						// null view.
						m_lotno=lstOpenMenu.get(0).getEs_chr10();
						m_number=lstOpenMenu.get(0).getEs_chr06();
						m_locid=lstOpenMenu.get(0).getEs_chr05();


						// An empty es_chr11 hides the photo. Otherwise it is kept as the URL for
						// btnBigPhoto and loaded into the thumbnail.
						if(lstOpenMenu.get(0).getEs_chr11().equals("")){
							in_ptpartold_img.setVisibility(View.GONE);
							in_ptpartold_img_string="";
						}else{
							in_ptpartold_img.setVisibility(View.VISIBLE);
							in_ptpartold_img_string=lstOpenMenu.get(0).getEs_chr11();
							ImageLoader.getInstance().displayImage(lstOpenMenu.get(0).getEs_chr11(), in_ptpartold_img,YongApplication.anim);
						}
						btnAddItem(null);
					}
					show_text.setText(strShowText);
					carnum_txt.setText("");
					carnum_txt.requestFocus();
					
					if (strShowMeg.equals("")) {
						if (mp_success == null) {
							mp_success = MediaPlayer.create(A006Data17Activity.this, R.raw.success);
						}
						mp_success.start();
						Toast.makeText(A006Data17Activity.this, "扫描成功", Toast.LENGTH_LONG).show();
					} else {
						
						if (mp_fail == null) {
							mp_fail = MediaPlayer.create(A006Data17Activity.this, R.raw.fail);
						}
						mp_fail.start();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				break;
			case 2045: {				
				try {
										
					// Strips A6@1028@, the stored commonBlocId and a trailing @, but only for the
					// duplicate check; the lookup and the queue keep the code as received. For
					// example, with commonBlocId B7, A6@1028@B7@X55 is checked as X55.
					String mlastCode_new = msg.obj
							.toString().replace("A6@1028@" + Common.get(IndexActivity.myIndexActivity, "commonBlocId") + "@", "");
				

					// While a lookup runs, the code is queued rather than dropped. The duplicate
					// check happens later, when it is taken off the queue and arrives here again.
					if (!mlookupCode.equals("")) {
						mPendingCodes.add(msg.obj.toString());
					} else if (selectCodeList.contains(mlastCode_new)||selectCodeList2.contains(mlastCode_new)) {
						mlastCode = "";
					} else {
						mlookupCode = msg.obj.toString();

						if (myAsynOrderA006Loader == null) {
							myAsynOrderA006Loader = new AsynOrderA006Loader(handler);
						}
						myAsynOrderA006Loader.getLotinfoListMethod(murldata, "pro_get_scan_01", m_appcode, msg.obj
								.toString(), "");
					}
					carnum_txt.setText("");
					carnum_txt.requestFocus();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				break;
			default:
				// A reply with what 0 (an empty list or a session code) ends the lookup too.
				mlookupCode = "";
				break;
			}
			// After any message, once no lookup is pending, the oldest queued code is resent as
			// 2045. That message either starts a lookup or drops a duplicate, which drains the
			// queue one code per lookup.
			if (mlookupCode.equals("") && mPendingCodes.size() > 0) {
				handler.sendMessage(handler.obtainMessage(2045, mPendingCodes.remove(0)));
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

	/**
	 * Unregisters the receiver registered in onCreate and releases each player, storing what
	 * Common.releasePlayer returns.
	 */
	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		mp_exceed = Common.releasePlayer(mp_exceed);
		super.onDestroy();
	}

	/**
	 * A GetQrCodeData broadcast puts its data into the scan field and submits it like the manual
	 * button. A null view works because hideInputMethodManager uses the field's window token.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("GetQrCodeData")) {
				String strData = intent.getStringExtra("data");
				carnum_txt.setText(strData);
				btnCodeItem(null);
			}
		}
	};

	public void registeredBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("GetQrCodeData");
		filter.setPriority(1);
		// From Android 13 the not-exported flag keeps other apps from delivering GetQrCodeData to
		// this receiver. Older versions take no such flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}


		
	/**
	 * Asks for confirmation only when rows exist, since leaving discards the unsaved list.
	 */
	public void btnTitleBack(View v) {
		if(lstDataZsLike!=null && lstDataZsLike.size()>0){
			AlertDialog.Builder builder = new AlertDialog.Builder(A006Data17Activity.this);
			builder.setTitle("您确定要返回吗?");				
			builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			builder.setNegativeButton("继续", null);
			AlertDialog alert = builder.create();
			alert.show();
		}else{
			finish();
		}
	}

	
	public void btnQrItem(View v) {	
		Intent intent = new Intent(A006Data17Activity.this, CaptureActivity.class);
		intent.putExtra("category", "back");
		startActivity(intent);							
	}

	/**
	 * Takes the same path as the Enter key but without the 1001 check. A blank field shows a
	 * warning instead.
	 */
	public void btnCodeItem(View v) {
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
			Toast.makeText(A006Data17Activity.this, "不能为空", Toast.LENGTH_LONG).show();
		}
		hideInputMethodManager(v);
	}
	
	/**
	 * These lists are static, so they outlive this instance. selectCodeList holds the accepted
	 * codes and selectCodeList2 their lot numbers, each at the same index as its row.
	 */
	public static ArrayList<String> selectCodeList = null;
	public static ArrayList<String> selectCodeList2 = null;
	
	
	/**
	 * Adds a row from m_lotno, m_number and m_locid, and records mlastCode and m_lotno for the
	 * duplicate check. Rows go in at index 0 and are numbered from the size before adding, so with
	 * two rows the new top row reads 3. m_lotno - m_number - m_locid.
	 */
	public void btnAddItem(View v) {
		if(!mlastCode.toString().trim().equals("")){
			if(lstDataZsLike==null||lstDataZsLike.size()<=0){
				lstDataZsLike = new ArrayList<DataZsLike>();
			}
	
			DataZsLike model_DataZsLike = new DataZsLike();
			// datadata keeps the three values joined by ##, and btnSavePrintItem reads back the
			// first part.
			model_DataZsLike.setDatadata(m_lotno+"##"+m_number+"##"+m_locid);
			model_DataZsLike.setDatacontent((lstDataZsLike.size()+1)+". "+m_lotno + " - "+m_number+ " - "+m_locid);
			model_DataZsLike.setDatacount(0);
	
			lstDataZsLike.add(0,model_DataZsLike);
			selectCodeList.add(0,mlastCode);
			selectCodeList2.add(0,m_lotno);
			if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
				zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(A006Data17Activity.this, data_listview, lstDataZsLike);
				data_listview.setAdapter(zsLikeListDataTableAdapter);
			}
			saveprint_btn.setVisibility(View.VISIBLE);
		}else{
			Toast.makeText(A006Data17Activity.this, "条码不能为空", Toast.LENGTH_LONG).show();
		}
	}


	/**
	 * Removes the newest row and its two codes at index 0 together. This keeps the lists aligned
	 * and lets that code be scanned again.
	 */
	public void btnUpperDeleteItem(View v) {
		if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
			lstDataZsLike.remove(0);
			selectCodeList.remove(0);
			selectCodeList2.remove(0);
			zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(A006Data17Activity.this, data_listview, lstDataZsLike);
			data_listview.setAdapter(zsLikeListDataTableAdapter);
		}
		if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
			saveprint_btn.setVisibility(View.VISIBLE);
		}else{
			saveprint_btn.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Clears the rows and the duplicate lists without saving. mlastCode and the pending queue are
	 * left as they are.
	 */
	public void btnDeletePageItem(View v) {
		lstDataZsLike = new ArrayList<DataZsLike>();
		zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(A006Data17Activity.this, data_listview, lstDataZsLike);
		data_listview.setAdapter(zsLikeListDataTableAdapter);
		selectCodeList = new ArrayList<String>();
		selectCodeList2 = new ArrayList<String>();
		show_text.setText("");
		in_ptpartold_img.setVisibility(View.GONE);
		saveprint_btn.setVisibility(View.INVISIBLE);
	}


	/**
	 * Submits the lot number of every row as one comma-separated string. For example, rows with
	 * datadata L2##N2##P and L1##N1##Q build ,L2,L1 and send L2,L1, newest first.
	 */
	public void btnSavePrintItem(View v) {
		if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
			
			// The label doubles as a guard: once it changes to 确认盘亏中., further taps do nothing
			// until reply 2000 or 2001 sets it back.
			if(saveprint_btn.getText().toString().trim().equals("确认盘亏")){
				saveprint_btn.setText("确认盘亏中.");
				
				String in_all_data="";
				
				for (int i = 0; i<lstDataZsLike.size(); i++){
					DataZsLike model_DataZsLike=lstDataZsLike.get(i);
					
					in_all_data+=","+model_DataZsLike.getDatadata().split("##")[0];
				}
				
				if(!in_all_data.equals("")){
					in_all_data=in_all_data.substring(1);
				}	
				
				if (myAsynOrderA006Loader == null) {
					myAsynOrderA006Loader = new AsynOrderA006Loader(handler);
				}
				myAsynOrderA006Loader.addCommonSaveDataAction(murldata, m_appcode, in_all_data);
			}
		}else{
			Toast.makeText(A006Data17Activity.this, "请先添加数据", Toast.LENGTH_LONG).show();
		}
		
	}

	/**
	 * Uses the scan field's window token, so any view, or null, may be passed.
	 */
	public void hideInputMethodManager(View v) {
		InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
	}

	
	/**
	 * Opens the full-size photo only when the last successful lookup supplied a URL.
	 */
	public void btnBigPhoto(View v) {
		if(StringUtils.isNotEmpty(in_ptpartold_img_string)){
			Intent intent = new Intent(this, BigPhotoActivity.class);
			intent.putExtra("photourl", in_ptpartold_img_string);
			startActivity(intent);
		}
	}
}
