/*
 * Scans codes, looks each one up through AsynOrderA006Loader and builds a list of lots that is
 * then saved under a chosen location. A code typed with Enter, entered with the manual button or
 * received in a GetQrCodeData broadcast always reaches the handler as message 2045. There,
 * duplicates are dropped and only one lookup runs at a time, with later codes waiting in
 * mPendingCodes. Replies come back to the same handler, which the loader is given: 3048 adds the
 * lot through btnAddItem, 4048 to 4050 reset after a failure, and 2000 and 2001 answer a save.
 * lstDataZsLike, selectCodeList and selectCodeList2 stay index-aligned, newest first.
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

@SuppressWarnings("rawtypes")
public class A006Data09Activity extends FinalActivity {
	
	@ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack")
	ImageButton yong_title_back_button;
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	@ViewInject(id = R.id.yong_title_item_button, click = "btnConnectItem")
	Button yong_title_item_button;

	@ViewInject(id = R.id.yongmeum_layout_all)
	RelativeLayout yongmeum_layout_all;	
	
	@ViewInject(id = R.id.count_text)
	TextView count_text;
	@ViewInject(id = R.id.data_listview)
	ListView data_listview;
	
	@ViewInject(id = R.id.show_text)
	TextView show_text;
	
	@ViewInject(id = R.id.deletenext_btn, click = "btnDeletePageItem")
	Button deletenext_btn;
	@ViewInject(id = R.id.upperdelete_btn, click = "btnUpperDeleteItem")
	Button upperdelete_btn;
	@ViewInject(id = R.id.qrcode_btn, click = "btnQrItem")
	Button qrcode_btn;
	@ViewInject(id = R.id.manual_btn, click = "btnCodeItem")
	Button manual_btn;	
	@ViewInject(id = R.id.saveprint_btn, click = "btnSavePrintItem")
	Button saveprint_btn;
	
	@ViewInject(id = R.id.in_loc_data, click = "btnLocItem")
	TextView in_loc_data;
	@ViewInject(id = R.id.in_ptpartold_img, click = "btnBigPhoto")
	ImageView in_ptpartold_img;

	EditText carnum_txt;
	
	/**
	 * Rows shown in data_listview, newest at index 0; stays null until the first add.
	 */
	private ArrayList<DataZsLike> lstDataZsLike = null;
	private ZsLikeListDataTableAdapter zsLikeListDataTableAdapter = null;

	/**
	 * The code btnAddItem records. It is set from the typed text, overwritten with mlookupCode
	 * when a 3048 reply arrives, and cleared on any failure so that btnAddItem refuses to add a
	 * row.
	 */
	private String mlastCode = "";
	private String mlookupCode = ""; // the code being looked up
	// Codes scanned while a lookup runs, looked up in order once it ends.
	private ArrayList<String> mPendingCodes = new ArrayList<String>();
	
	MediaPlayer mp_success = null;
	MediaPlayer mp_fail = null;
	MediaPlayer mp_exceed = null;
	
	private String in_loc_string="";
	private String in_ptpartold_img_string="";
	
	/**
	 * Raw scanned codes and lot numbers, kept in the same order as lstDataZsLike and used by the
	 * 2045 duplicate check; both are static and are replaced in onCreate, so each new screen
	 * starts empty.
	 */
	public static  ArrayList<String> selectCodeList;
	public static  ArrayList<String> selectCodeList2;
	
	public String m_appcode = "";
	private String murldata="";
	
	/**
	 * Filled from the last successful 3048 reply and read by btnAddItem to build the row.
	 */
	public String m_lotno = "";
	public String m_number = "";
	public String m_length = "";


	/**
	 * Created with no Looper argument, so it binds to the thread that builds the activity; every
	 * lookup decision and every UI change below happens on that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {			

			case 3048:
				// The looked-up code becomes mlastCode so that btnAddItem records that code even
				// if other text was typed meanwhile; mlookupCode is cleared first, so the queue
				// still advances if the list handling below throws.
				mlastCode = mlookupCode;
				mlookupCode = "";
				try {
					String strShowText="";
					ArrayList<OpenMenu> lstOpenMenu = (ArrayList)  msg.obj;
					// An empty list makes get(0) throw, which the catch swallows, leaving nothing
					// shown or added.
					String strShowMeg=lstOpenMenu.get(0).getValue();
					// A non-empty value is shown in place of the details, and clearing mlastCode
					// keeps this code out of the lists.
					if (!strShowMeg.equals("")){					
						strShowText=strShowMeg;
						mlastCode = "";
					}else{	
						strShowText+="型号编号："+lstOpenMenu.get(0).getEs_chr08()+"\n";
						strShowText+="型号名称："+lstOpenMenu.get(0).getEs_chr09()+"\n";
						strShowText+="表面名称："+lstOpenMenu.get(0).getEs_chr03()+"\n";
						strShowText+="库位："+lstOpenMenu.get(0).getEs_chr05()+"\n";
						strShowText+="支数："+lstOpenMenu.get(0).getEs_chr06()+"\n";
						strShowText+="长度："+lstOpenMenu.get(0).getEs_chr07()+"\n";
						saveprint_btn.setVisibility(View.VISIBLE);
						
					    m_lotno = lstOpenMenu.get(0).getEs_chr10();				
						m_number = lstOpenMenu.get(0).getEs_chr06();		
						m_length = lstOpenMenu.get(0).getEs_chr07();	
						
						// The picture is shown only when es_chr11 is non-empty, and its URL is
						// kept for btnBigPhoto.
						if (lstOpenMenu.get(0).getEs_chr11().equals("")){
							in_ptpartold_img.setVisibility(View.GONE);
							in_ptpartold_img_string = "";
						}else{
							in_ptpartold_img.setVisibility(View.VISIBLE);
							in_ptpartold_img_string=lstOpenMenu.get(0).getEs_chr11();
							ImageLoader.getInstance().displayImage(lstOpenMenu.get(0).getEs_chr11(), in_ptpartold_img, YongApplication.anim);
						}
						
						// Must run after m_lotno, m_number, m_length and mlastCode are set above,
						// because btnAddItem builds the row from them.
						btnAddItem(null);
					}
					show_text.setText(strShowText);
					carnum_txt.setText("");
					carnum_txt.requestFocus();							  						
					
					// The sound follows the lookup outcome, and the toast is shown only on
					// success.
					if (strShowMeg.equals("")){
						if (mp_success == null) {
							mp_success = MediaPlayer.create(A006Data09Activity.this, R.raw.success);
						}
						mp_success.start(); // 播放声音
						Toast.makeText(A006Data09Activity.this, "扫描成功", Toast.LENGTH_LONG).show();
					}else{
						if (mp_fail == null) {
							mp_fail = MediaPlayer.create(A006Data09Activity.this, R.raw.fail);
						}
						mp_fail.start(); // 播放声音
	                }

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Failure reply: the lookup state is cleared so the next queued code is sent, and the
			// picture is hidden.
			case 4048:
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(A006Data09Activity.this, R.raw.fail);
				}
				mp_fail.start(); // 播放声音
				
				in_ptpartold_img.setVisibility(View.GONE);
				in_ptpartold_img_string = "";				
				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();	
				Toast.makeText(A006Data09Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			// Same reset as 4048, without the fail sound.
			case 4049:
				in_ptpartold_img.setVisibility(View.GONE);
				in_ptpartold_img_string = "";				
				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();	
				Toast.makeText(A006Data09Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;	
			case 4050:
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(A006Data09Activity.this, R.raw.fail);
				}
				mp_fail.start(); // 播放声音
				
				in_ptpartold_img.setVisibility(View.GONE);
				in_ptpartold_img_string = "";				
				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();	
				Toast.makeText(A006Data09Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;				
			// Save succeeded: location, both code lists and rows are reset, so the same codes can
			// be scanned again, and the button text is restored so the guard in btnSavePrintItem
			// allows another save.
			case 2000:
				if (mp_success == null) {
					mp_success = MediaPlayer.create(A006Data09Activity.this, R.raw.success);
				}
				mp_success.start(); // 播放声音
				
				in_loc_string = "";
				in_loc_data.setText("");
				count_text.setText("");

				selectCodeList = new ArrayList<String>();		
				selectCodeList2 = new ArrayList<String>();		

				saveprint_btn.setVisibility(View.INVISIBLE);
				saveprint_btn.setText("盘点保存");
				
				lstDataZsLike = new ArrayList<DataZsLike>();
				zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(A006Data09Activity.this,data_listview, lstDataZsLike);
				data_listview.setAdapter(zsLikeListDataTableAdapter);
				
				Toast.makeText(A006Data09Activity.this,  msg.obj.toString(), Toast.LENGTH_LONG).show();  
				break;	
			// Save failed: only the button text is restored, and the rows and location are kept
			// for a retry.
			case 2001:
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(A006Data09Activity.this, R.raw.fail);
				}
				mp_fail.start(); // 播放声音
				saveprint_btn.setText("盘点保存");
				Toast.makeText(A006Data09Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();  
				break;	
			case 2045:
				try {
					 
					// Strips the prefix, so with commonBlocId "B" the code "A6@1028@B@L1" becomes
					// "L1"; a code without the prefix stays unchanged, and both forms are checked
					// below.
					String mlastCode_new=msg.obj.toString().replace("A6@1028@"+Common.get(IndexActivity.myIndexActivity, "commonBlocId")+"@", ""); 
					// A code already taken, either as a raw scan in selectCodeList or as a lot
					// number in selectCodeList2, is dropped without a lookup, so no reply adds it.
					if (!mlookupCode.equals("")) {
						// Queued raw, so it passes through this same case again when it is
						// dequeued.
						mPendingCodes.add(msg.obj.toString());
					} else if (selectCodeList.contains(msg.obj.toString()) || selectCodeList.contains(mlastCode_new) || selectCodeList2.contains(mlastCode_new)){	
						mlastCode = "";
					}else{
						// Set before the call, so a 2045 arriving before the reply is queued
						// rather than starting a second lookup.
						mlookupCode = msg.obj.toString();
						if (myAsynOrderA006Loader == null) {
							myAsynOrderA006Loader = new AsynOrderA006Loader(handler);
					    }
						myAsynOrderA006Loader.getLotinfoListMethod(murldata,"pro_get_scan_01",m_appcode,msg.obj.toString(),"");
					}
					carnum_txt.setText("");
					carnum_txt.requestFocus();	
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;	
											
			default:
				// A reply with what 0 (an empty list or a session code) ends the lookup too.
				mlookupCode = "";
				break;
			}
			// Runs after every message. If A, B and C are scanned quickly, A starts a lookup and B
			// and C wait; A's reply re-sends B; C waits for B's reply. A dropped duplicate leaves
			// mlookupCode empty, so the next code is sent right away.
			if (mlookupCode.equals("") && mPendingCodes.size() > 0) {
				handler.sendMessage(handler.obtainMessage(2045, mPendingCodes.remove(0)));
			}
		}
	};

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A scanned code goes through btnCodeItem just like manual input.
			if (intent.getAction().equals("GetQrCodeData")) {
				String strData = intent.getStringExtra("data");
				carnum_txt.setText(strData);
				btnCodeItem(null);
			} else  if (intent.getAction().equals("SelectLikeLocData")) {
				String strData = intent.getStringExtra("data");
				// Data has the form "X,Y": X is kept as the location sent on save, and Y is only
				// displayed.
				in_loc_string = strData.split(",")[0];
				in_loc_data.setText(strData.split(",")[1]);
			} 
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 保持屏幕处于打开状态
		setContentView(R.layout.activity_order_a006_09scan);	
		
		// Reset before any scan can reach the duplicate check in message 2045.
		selectCodeList = new ArrayList<String>();
		selectCodeList2 = new ArrayList<String>();
		
		initDate();
		registeredBroadcast();
	}


	/**
	 * Reads appcode, urldata and the title from the extras, then wires the Enter key of carnum_txt
	 * to send the code as message 2045.
	 */
	private void initDate() {
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		yong_title_item_button.setVisibility(View.GONE);	
		saveprint_btn.setVisibility(View.INVISIBLE);
		in_ptpartold_img.setVisibility(View.GONE);
		
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			m_appcode = intent.getExtras().getString("appcode");
			murldata = intent.getExtras().getString("urldata");
			yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
			intent.getExtras().clear();
		}
	
		carnum_txt = this.findViewById(R.id.carnum_txt);
		carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean ret = false;
				try {
					// Only key events for Enter are handled; editor actions without a KeyEvent
					// return false and are left to the system.
					if (event != null) {
						if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
							if (!carnum_txt.getText().toString().trim().equals("")){
								if (carnum_txt.getText().toString().trim().equals("1001") && yong_title_item_button.getVisibility() == View.VISIBLE){
									// "1001" is not looked up while the title item button is shown
								}else{
									mlastCode = carnum_txt.getText().toString().trim();
									final String scanCode = mlastCode;
									// The code is handed to the handler as message 2045, so the
									// duplicate check and lookup run on the main thread. The code
									// is taken before the thread starts.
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
								}
							}	
							// The field is cleared whether or not a code was sent, and returning
							// true consumes Enter.
							carnum_txt.setText("");
							carnum_txt.requestFocus();	
							ret = true;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return ret;
			}
		});
		
		if (lstDataZsLike!=null && lstDataZsLike.size()>0){
			zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(A006Data09Activity.this,data_listview, lstDataZsLike);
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
		// Whatever releasePlayer returns is stored back, so a later start creates a new player.
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		mp_exceed = Common.releasePlayer(mp_exceed);
		super.onDestroy();		
	}
	
	public void registeredBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("GetQrCodeData");
		filter.addAction("SelectLikeLocData");
		// Priority matters only for ordered broadcasts.
		filter.setPriority(1);
		// From API 33 on, a receiver for non-system broadcasts must state whether it is exported;
		// RECEIVER_NOT_EXPORTED limits it to broadcasts from this app and the system.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}
	// ---------------------------------- 顶部操作 ----------------------------------
	public void btnTitleBack(View v) {	
		// Asks for confirmation only when rows would be lost.
		if (lstDataZsLike!=null && lstDataZsLike.size()>0){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("您确定要返回吗?");
			builder.setPositiveButton("返回",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					A006Data09Activity.this.finish();
				}
			});
			builder.setNegativeButton("继续", null);
			AlertDialog alert = builder.create();
			alert.show();
		}else{
			A006Data09Activity.this.finish();
		}
	}

	public void btnQrItem(View v) {
		Intent intent = new Intent(A006Data09Activity.this,CaptureActivity.class);
		intent.putExtra("category", "back");
		startActivity(intent);
	}
	
	/**
	 * Opens the location list; in_loc_string is filled only by the receiver's SelectLikeLocData
	 * branch.
	 */
	public void btnLocItem(View v) {
		hideInputMethodManager(v);
		@SuppressWarnings("unused")
		Intent intent_loc = new Intent();
		intent_loc = new Intent(A006Data09Activity.this, LocMstrListActivity.class);
		intent_loc.putExtra("appcode", m_appcode);
		intent_loc.putExtra("urldata", murldata); 
		startActivity(intent_loc);
	}

	/**
	 * Also called by the receiver with a null view, which is fine because hideInputMethodManager
	 * uses carnum_txt's window token.
	 */
	public void btnCodeItem(View v) {
		if (!carnum_txt.getText().toString().trim().equals("")){
			mlastCode = carnum_txt.getText().toString().trim();
			// The code is captured before the thread starts, so clearing the field later cannot
			// change what is sent.
			final String scanCode = mlastCode;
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
		}else{
			carnum_txt.setText("");
			carnum_txt.requestFocus();	
			Toast.makeText(this, "不能为空", Toast.LENGTH_LONG).show();
		}
		hideInputMethodManager(v);
	}

	/**
	 * Prepends one row for mlastCode using the lot fields from the last 3048 reply, and records
	 * the code in both duplicate lists at index 0.
	 */
	public void btnAddItem(View v) {	
		if (!mlastCode.toString().trim().equals("")){
			if (lstDataZsLike==null ||  lstDataZsLike.size()<=0){
				lstDataZsLike = new ArrayList<DataZsLike>(); 
			} 
			DataZsLike model_DataZsLike = new DataZsLike();	

			model_DataZsLike.setDatadata(m_lotno + "##" + m_number + "##" + m_length );
			// With two rows already present, lot L3 with 4 pieces of 6000 becomes "3. L3 - 4 -
			// 6000" at the top; numbers are not renumbered after deletions.
			model_DataZsLike.setDatacontent( (lstDataZsLike.size()+1) + ". " + m_lotno + " - " + m_number + " - " + m_length );
			model_DataZsLike.setDatacount(0);
			
			lstDataZsLike.add(0, model_DataZsLike);
			// Inserting at index 0 in all three lists keeps them aligned for btnUpperDeleteItem.
			selectCodeList.add(0, mlastCode);
			selectCodeList2.add(0, m_lotno);
			
			if (lstDataZsLike!=null && lstDataZsLike.size()>0){
				zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(A006Data09Activity.this,data_listview, lstDataZsLike);
				data_listview.setAdapter(zsLikeListDataTableAdapter);							
			}
			count_text.setText("扫的包数:"+lstDataZsLike.size()); 
			
			saveprint_btn.setVisibility(View.VISIBLE);
		} else{
			Toast.makeText(this, "条码不能为空", Toast.LENGTH_LONG).show();  
		}	
	}
	
	/**
	 * Removes the newest row and its two codes together, so the duplicate check again accepts that
	 * code.
	 */
	public void btnUpperDeleteItem(View v) {	
		if (lstDataZsLike!=null && lstDataZsLike.size()>0){		
			lstDataZsLike.remove(0);
			selectCodeList.remove(0);
			selectCodeList2.remove(0);
			zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(A006Data09Activity.this,data_listview, lstDataZsLike);
			data_listview.setAdapter(zsLikeListDataTableAdapter);	
			count_text.setText("扫的包数:"+lstDataZsLike.size());
		}
		if (lstDataZsLike!=null && lstDataZsLike.size()>0){		
			saveprint_btn.setVisibility(View.VISIBLE);
		}else{
			saveprint_btn.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Clears rows, both code lists, location, picture and details; mlastCode and mPendingCodes are
	 * left as they are.
	 */
	public void btnDeletePageItem(View v) {
		lstDataZsLike = new ArrayList<DataZsLike>();
		zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(A006Data09Activity.this,data_listview, lstDataZsLike);
		data_listview.setAdapter(zsLikeListDataTableAdapter);
		count_text.setText("");	
		in_ptpartold_img.setVisibility(View.GONE);
		in_ptpartold_img_string = "";
		show_text.setText("");	
		
		selectCodeList = new ArrayList<String>();		
		selectCodeList2 = new ArrayList<String>();		
		
		in_loc_string = "";
		in_loc_data.setText("");
		
		saveprint_btn.setVisibility(View.INVISIBLE);
	}
	

	/**
	 * Saves only when there are rows and a location has been chosen.
	 */
	public void btnSavePrintItem(View v) {
		if (lstDataZsLike!=null && lstDataZsLike.size()>0){		
			if (!in_loc_string.equals("")){					
				// The button text is the guard against a double save: it changes here and is
				// restored only by reply 2000 or 2001.
				if (saveprint_btn.getText().toString().trim().equals("盘点保存")){
					saveprint_btn.setText("盘点保存中.");
					
					String in_all_data ="";
					for (int i = 0; i < lstDataZsLike.size(); i++) {
						DataZsLike model_DataZsLike = lstDataZsLike.get(i);
						// Only the lot number before "##" is sent: rows "L2##4##5000" and
						// "L1##3##6000" give ",L2,L1", and then "L2,L1" once the leading comma is
						// cut.
						in_all_data += ","+model_DataZsLike.getDatadata().split("##")[0];
					}
					if (!in_all_data.equals("")){ in_all_data =in_all_data.substring(1); }
	               
					if (myAsynOrderA006Loader == null) {
						myAsynOrderA006Loader = new AsynOrderA006Loader(handler);
				    }
					// Sent as the location followed by the lots, newest first, for example
					// "X,L2,L1".
					myAsynOrderA006Loader.addCommonSaveDataAction(murldata, m_appcode,in_loc_string+","+in_all_data);		
				}			
			}else{
				Toast.makeText(this, "库位不能为空", Toast.LENGTH_LONG).show(); 
			}	
		}else{
			Toast.makeText(this, "请先添加数据", Toast.LENGTH_LONG).show(); 
		}		
	}
	
	private AsynOrderA006Loader myAsynOrderA006Loader;
	
	/**
	 * Always hides the keyboard of carnum_txt, whatever view is passed.
	 */
	public void hideInputMethodManager(View v) {
		InputMethodManager manager = ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE));
		manager.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
	}
	
	public void btnBigPhoto(View v) {
		// Opens the full-size picture only when the last reply supplied a URL.
		if (StringUtils.isNotEmpty(in_ptpartold_img_string)){
			Intent intent = new Intent(this,BigPhotoActivity.class);
			intent.putExtra("photourl",in_ptpartold_img_string);
			startActivity(intent);
		}
	}
	
}
