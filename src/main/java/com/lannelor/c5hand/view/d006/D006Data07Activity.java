/*
 * Activity for a scan screen. Codes come from the Enter key, the manual button or a QR broadcast,
 * and each one reaches the handler as message 2045 from a short background thread. The handler
 * runs one lookup at a time through AsynOrderD006Loader, queues codes that arrive meanwhile, skips
 * codes already added, and merges each returned OpenMenu list into lstOpenMenu for display. Row
 * fields are edited through two inflated overlays (qty, lot) and through broadcasts (loc, dept).
 * The title button then sends every row to the loader as one delimited string. Every handler
 * message ends by calling startNextPendingCode, which is how queued codes get processed.
 */
package com.lannelor.c5hand.view.d006;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderD006Loader;
import com.lannelor.c5hand.bean.DataD006;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.ui.XListView;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.adapter.D006ListUpdate5TableAdapter;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class D006Data07Activity extends FinalActivity{
	
	/**
	 * The click attribute names a public handler method in this class (btnTitleBack, btnTitleItem,
	 * btnQrItem, btnCodeItem), so renaming either side breaks the tap binding.
	 */
	@ViewInject(id = R.id.yong_title_text_tv)TextView yong_title_text_tv; 
	@ViewInject(id =R.id.yong_title_back_button, click = "btnTitleBack")ImageButton yong_title_back_button;
	@ViewInject(id =R.id.yong_title_item_button, click = "btnTitleItem")Button yong_title_item_button;

	@ViewInject(id =R.id.data_listview)XListView  data_listview;
	@ViewInject(id =R.id.show_text)TextView show_text;
	@ViewInject(id =R.id.qrcode_btn, click = "btnQrItem")Button qrcode_btn;
	@ViewInject(id =R.id.show_bottom_data)LinearLayout show_bottom_data;
	
	/**
	 * Looked up in initDate rather than injected; every entry path reads it and then clears it.
	 */
	EditText carnum_txt;
	/**
	 * Holds all rows shown, accumulated across lookups; it is replaced with an empty list in
	 * onCreate and in case 2000.
	 */
	public ArrayList<OpenMenu> lstOpenMenu;
	/**
	 * Codes whose lookup added rows, newest first (case 3048 inserts at index 0). Case 2045 checks
	 * it to ignore repeats, so it must be non-null before any code is handled.
	 */
	public static ArrayList<String> selectCodeList;
	/**
	 * Case 3048 builds a new adapter after every merge; the edit paths call notifyDataSetChanged
	 * on it after changing a row field.
	 */
	private D006ListUpdate5TableAdapter d006ListUpdateTableAdapter=null;
	/**
	 * The code currently being looked up. Every result path clears it.
	 */
	private String mlastCode="";
	private String mlookupCode=""; // the code being looked up, which 3048 records; "" when no lookup runs
	// Codes entered while a lookup is running, looked up in order once it ends.
	private ArrayList<String> mPendingCodes=new ArrayList<String>();
    /**
     * Each player is created on first use in the handler and released in onDestroy.
     */
    MediaPlayer mp_success=null;
    MediaPlayer mp_fail=null;
    MediaPlayer mp_exceed=null;
    
    /**
     * Both values come from the launching intent, go into every loader call, and are copied onto
     * each row in case 3048.
     */
    public String m_appcode="";
    private String murldata="";
    private AsynOrderD006Loader myAsynOrderD006Loader;
	/**
	 * Inflated once in initDate, added hidden to the root layout, and shown by the updateListQty /
	 * updateListLot broadcasts.
	 */
	private View mSelectUpdateQtyView=null;
	private EditText m_edit_in_qty_data;
	private View mSelectUpdateLotView=null;
	private EditText m_edit_in_lot_data;
	
	/**
	 * Menu id of the row being edited, set by the updateListQty and updateListLot broadcasts. Both
	 * overlays share it, so the latest broadcast decides which row a save changes.
	 */
	private String m_edit_itemvalue="";
	@ViewInject(id =R.id.manual_btn, click = "btnCodeItem")Button manual_btn;
	@ViewInject(id =R.id.yongmeum_layout_all)RelativeLayout yongmeum_layout_all;

	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			// Resets the screen to the state onCreate leaves: no rows, no recorded codes, submit
			// button hidden.
			case 2000:
				Toast.makeText(D006Data07Activity.this,"提交成功",Toast.LENGTH_LONG).show();
				selectCodeList=new ArrayList<String>();
	            yong_title_item_button.setVisibility(View.GONE);
	        	show_text.setText("");
				show_bottom_data.setVisibility(View.GONE);
				show_text.setVisibility(View.GONE);
				lstOpenMenu =new ArrayList<OpenMenu>();
				d006ListUpdateTableAdapter = new D006ListUpdate5TableAdapter(D006Data07Activity.this,data_listview,lstOpenMenu);
				data_listview.setAdapter(d006ListUpdateTableAdapter);
				data_listview.setPullLoadEnable(false);
				data_listview.setPullRefreshEnable(false);
				break;
			case 2001:
				Toast.makeText(D006Data07Activity.this,msg.obj.toString(),Toast.LENGTH_LONG).show();
				break;
			// Entry point for one code. A running lookup queues it, a code already in
			// selectCodeList is dropped, and otherwise its lookup starts.
			case 2045:
				try {
		            // Example: A starts a lookup, then B is scanned, so B waits in mPendingCodes.
		            // When A's result clears mlookupCode, startNextPendingCode posts B as 2045.
		            if (!mlookupCode.equals("")){
		            	mPendingCodes.add(msg.obj.toString());
		            }
		            else if (selectCodeList.contains(msg.obj.toString())){
		            	mlastCode="";
		            }
		            else {
		            	// Set before the request so any code arriving before the reply is queued
		            	// instead of starting a second lookup.
		            	mlookupCode=msg.obj.toString();
		            	//异步获取
		            	if (myAsynOrderD006Loader==null){
		            		myAsynOrderD006Loader = new AsynOrderD006Loader(handler); 
		                }
		            	myAsynOrderD006Loader.getLotinfoListMethod(murldata,"pro_getinfo_040612",m_appcode,msg.obj.toString(),"");
		            }	
		           
					carnum_txt.setText("");
					carnum_txt.requestFocus();
				} catch (Exception e) {
					e.printStackTrace();
				}	
	          
	            
				break;
			// Result of a successful lookup; msg.obj is cast to the row list.
			case 3048:
				try{
					
					ArrayList<OpenMenu> vlstOpenMenu = (ArrayList<OpenMenu>)msg.obj;
					// A non-empty list gets the new rows appended; an empty list is replaced by
					// the returned one. Earlier scans stay on screen this way.
					if (lstOpenMenu!=null &&lstOpenMenu.size()>0){
						lstOpenMenu.addAll(vlstOpenMenu);
					}
					else {
						lstOpenMenu=new ArrayList<OpenMenu>();
						lstOpenMenu = vlstOpenMenu;
					}
					if (lstOpenMenu!=null &&lstOpenMenu.size()>0){
						// Stamps all rows, older ones too, with the current app code, URL data and
						// title.
						for (int i=0;i<lstOpenMenu.size();i++){
							lstOpenMenu.get(i).setAppcode(m_appcode);
							lstOpenMenu.get(i).setUrldata(murldata);
							lstOpenMenu.get(i).setApptitle(yong_title_text_tv.getText().toString());
						}
						
						d006ListUpdateTableAdapter = new D006ListUpdate5TableAdapter(D006Data07Activity.this,data_listview,lstOpenMenu);
						data_listview.setAdapter(d006ListUpdateTableAdapter);
						data_listview.setPullLoadEnable(false);
						data_listview.setPullRefreshEnable(false);
				        yong_title_item_button.setVisibility(View.VISIBLE);
				        // Runs only when the merged list is non-empty, so the code is recorded
				        // even if this reply added nothing to existing rows.
				        selectCodeList.add(0, mlookupCode);
					}
					// The bottom bar is shown and the message text hidden even when no rows exist.
					show_bottom_data.setVisibility(View.VISIBLE);
					show_text.setVisibility(View.GONE);
					mlastCode="";
					mlookupCode="";
					carnum_txt.setText("");
					carnum_txt.requestFocus();
					if (mp_success==null){
						mp_success=MediaPlayer.create(D006Data07Activity.this,R.raw.success);
					}
					mp_success.start();
		            Toast.makeText(D006Data07Activity.this,"扫描成功",Toast.LENGTH_LONG).show();

				}
				catch(Exception e){
					e.printStackTrace();
				}
				break;
			// Failure with a sound. The error text replaces the list area only while the list is
			// empty, so rows already scanned stay visible and only the toast reports the error.
			case 4048:
				if (mp_fail==null){
					mp_fail=MediaPlayer.create(D006Data07Activity.this,R.raw.fail);
				}
				mp_fail.start();
				if (lstOpenMenu!=null &&lstOpenMenu.size()<=0){
					yong_title_item_button.setVisibility(View.GONE);
					show_text.setText(msg.obj.toString());
					show_bottom_data.setVisibility(View.GONE);
					show_text.setVisibility(View.VISIBLE);
				}
				
				mlastCode="";
				mlookupCode="";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(D006Data07Activity.this,msg.obj.toString(),Toast.LENGTH_LONG).show();
				
				break;	
			// Same handling as 4048 but with no sound.
			case 4049:
				if (lstOpenMenu!=null &&lstOpenMenu.size()<=0){
					yong_title_item_button.setVisibility(View.GONE);
					show_text.setText(msg.obj.toString());
					show_bottom_data.setVisibility(View.GONE);
					show_text.setVisibility(View.VISIBLE);
				}
				
				mlastCode="";
				mlookupCode="";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(D006Data07Activity.this,msg.obj.toString(),Toast.LENGTH_LONG).show();
				
				break;
			// Same as 4048, sound included.
			case 4050:
				if (mp_fail==null){
					mp_fail=MediaPlayer.create(D006Data07Activity.this,R.raw.fail);
				}
				mp_fail.start();
				if (lstOpenMenu!=null &&lstOpenMenu.size()<=0){
					yong_title_item_button.setVisibility(View.GONE);
					show_text.setText(msg.obj.toString());
					show_bottom_data.setVisibility(View.GONE);
					show_text.setVisibility(View.VISIBLE);
				}
				
				mlastCode="";
				mlookupCode="";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(D006Data07Activity.this,msg.obj.toString(),Toast.LENGTH_LONG).show();
				break;
			default:
				// A lookup reply with no result code (an empty list) ends the lookup too.
				mlookupCode="";
				break;
			}
			// Runs for every message, so a code dropped in 2045 or a finished lookup leads
			// straight to the next queued code. Messages that leave mlookupCode set (2001, or 2045
			// starting a lookup) send nothing.
			startNextPendingCode();
		};
	};

	/**
	 * Dequeues first-in first-out. sendMessage only enqueues, so the code is handled on a later
	 * pass through handleMessage, not by recursion.
	 */
	private void startNextPendingCode(){
		if (mlookupCode.equals("") && mPendingCodes.size()>0){
			handler.sendMessage(handler.obtainMessage(2045,mPendingCodes.remove(0)));
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //保持长亮
		setContentView(R.layout.activity_order_d006_07scan);
		
		// Must run before initDate and the receiver, because case 2045 calls contains on this list
		// and the edit paths read lstOpenMenu.
		selectCodeList  = new ArrayList<String>(); 
		lstOpenMenu =new ArrayList<OpenMenu>();
		initDate();
		// Registered last because the receiver uses carnum_txt and the overlays that initDate
		// creates.
		registeredBroadcast();
	}
	
	private void initDate(){

		yong_title_text_tv.setText("");

		yong_title_back_button.setVisibility(View.VISIBLE);
		yong_title_item_button.setText("提交");
		yong_title_item_button.setVisibility(View.GONE);
		// Extras give the app code, URL data and title. Without extras, the first two stay empty
		// and the title stays blank.
		Intent intent=this.getIntent();
		if (intent != null && intent.getExtras() != null)
		{
			m_appcode=intent.getExtras().getString("appcode");
			murldata=intent.getExtras().getString("urldata");
			yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
			intent.getExtras().clear();
		 }

		carnum_txt=this.findViewById(R.id.carnum_txt);
	    // Enter runs the same path as btnCodeItem: trimmed non-empty text is posted as 2045 from a
	    // new thread, and the box is cleared.
	    carnum_txt.setOnEditorActionListener(new EditText.OnEditorActionListener(){
	        @Override  
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
	        	try{
		            // A null event or any key other than Enter falls through to return false, so
		            // the default editor action runs.
		            if (event!=null){  
		                if (event.getKeyCode()==KeyEvent.KEYCODE_ENTER){
		                	if(!carnum_txt.getText().toString().trim().equals("")){
		    		            mlastCode=carnum_txt.getText().toString().trim();
		    		            // Captured in a final copy because the box is cleared right after
		    		            // the thread starts.
		    		            final String vCode=mlastCode;
		    		            
		    		            Thread lacalTread = new Thread(){  
		    		                public void run(){  
		    		            		Message msg = new Message();  
		    		    	            msg.what=2045;
		    		    	            msg.obj = vCode;     
		    		    	            handler.sendMessage(msg);   
		    		                }  
		    		            };  
		    		            lacalTread.start();          
		    		            carnum_txt.setText("");
		    					carnum_txt.requestFocus();
		    					// Returning true consumes the Enter key, so the default action
		    					// does not also run.
		    					return true; 
		                	} 
		                }    
		            }    
	        	}
	        	catch (Exception e) {
					e.printStackTrace();
				}
	            return false;
	        }  
	    });  
	    
	    
	    /**
	     * 更新数量界面
	     */
	    mSelectUpdateQtyView=LayoutInflater.from(this).inflate(R.layout.setting_dialog_selectedit2, null);
	    // The quantity overlay holds one input field; save writes it to the row named by
	    // m_edit_itemvalue, and clear only closes it.
	    m_edit_in_qty_data=mSelectUpdateQtyView.findViewById(R.id.edit_in_qty_data);
	    Button edit_save_btn_qty=mSelectUpdateQtyView.findViewById(R.id.edit_save_btn);
	    Button edit_clear_btn_qty=mSelectUpdateQtyView.findViewById(R.id.edit_clear_btn);
	    edit_save_btn_qty.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (lstOpenMenu!=null &&lstOpenMenu.size()>0){
						for (int i=0;i<lstOpenMenu.size();i++){
							// Each row with a matching menu id is updated. The inner break stops
							// at the first field whose mean is qty, ignoring case, but the outer
							// loop goes on.
							if (lstOpenMenu.get(i).getMenuid().equals(m_edit_itemvalue)){
								ArrayList<DataD006> listDataD006 = lstOpenMenu.get(i).getLstdatad006();
								for (int j=0;j<listDataD006.size();j++){
									DataD006 dataD006=listDataD006.get(j);
									if (dataD006.getMean().toLowerCase().equals("qty")){
										dataD006.setValue(m_edit_in_qty_data.getText().toString().trim());
										d006ListUpdateTableAdapter.notifyDataSetChanged();
										break;
									}
								}
							}
						}
					}
					
					// Closes the overlay and the soft keyboard whether or not a row matched.
					mSelectUpdateQtyView.setVisibility(View.GONE);
				    InputMethodManager manager = ((InputMethodManager)D006Data07Activity.this.getSystemService(Context.INPUT_METHOD_SERVICE));
					manager.hideSoftInputFromWindow(m_edit_in_qty_data.getWindowToken(),0);
				}
		});
	    // Closes without touching any row, so the typed value is discarded.
	    edit_clear_btn_qty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSelectUpdateQtyView.setVisibility(View.GONE);
			    InputMethodManager manager = ((InputMethodManager)D006Data07Activity.this.getSystemService(Context.INPUT_METHOD_SERVICE));
				manager.hideSoftInputFromWindow(m_edit_in_qty_data.getWindowToken(),0);
			}
		});
	    // Hidden until an updateListQty broadcast, then added over the existing layout.
	    mSelectUpdateQtyView.setVisibility(View.GONE);
	    yongmeum_layout_all.addView(mSelectUpdateQtyView);
	    
	    /**
	     * 批次填写界面
	     */
	    mSelectUpdateLotView=LayoutInflater.from(this).inflate(R.layout.setting_dialog_selecteditlot, null);
	    m_edit_in_lot_data=mSelectUpdateLotView.findViewById(R.id.edit_in_lot_data);
	    Button edit_save_btn_lot=mSelectUpdateLotView.findViewById(R.id.edit_save_btn);
	    Button edit_clear_btn_lot=mSelectUpdateLotView.findViewById(R.id.edit_clear_btn);
	    // Same as the quantity save, but it writes the first field whose mean is lot.
	    edit_save_btn_lot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (lstOpenMenu!=null &&lstOpenMenu.size()>0){
						for (int i=0;i<lstOpenMenu.size();i++){
							if (lstOpenMenu.get(i).getMenuid().equals(m_edit_itemvalue)){
								ArrayList<DataD006> listDataD006 = lstOpenMenu.get(i).getLstdatad006();
								for (int j=0;j<listDataD006.size();j++){
									DataD006 dataD006=listDataD006.get(j);
									if (dataD006.getMean().toLowerCase().equals("lot")){
										dataD006.setValue(m_edit_in_lot_data.getText().toString().trim());
										d006ListUpdateTableAdapter.notifyDataSetChanged();
										break;
									}
								}
							}
						}
					}
					mSelectUpdateLotView.setVisibility(View.GONE);
				    InputMethodManager manager = ((InputMethodManager)D006Data07Activity.this.getSystemService(Context.INPUT_METHOD_SERVICE));
					manager.hideSoftInputFromWindow(m_edit_in_lot_data.getWindowToken(),0);
					
				}
		});
	    // Discards the lot input and closes the overlay.
	    edit_clear_btn_lot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSelectUpdateLotView.setVisibility(View.GONE);
			    InputMethodManager manager = ((InputMethodManager)D006Data07Activity.this.getSystemService(Context.INPUT_METHOD_SERVICE));
				manager.hideSoftInputFromWindow(m_edit_in_lot_data.getWindowToken(),0);
			}
		});
	    mSelectUpdateLotView.setVisibility(View.GONE);
	    yongmeum_layout_all.addView(mSelectUpdateLotView);
	    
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
	    // Unregisters first so no broadcast can reach views after teardown, then stores whatever
	    // releasePlayer returns back into each field.
	    unregisterReceiver(receiver);
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		mp_exceed = Common.releasePlayer(mp_exceed);
		super.onDestroy();
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A scanned value goes through the same path as a manual entry; btnCodeItem ignores
			// its view argument, so null is passed.
			if (intent.getAction().equals("GetQrCodeData"))
			{
				String strData = intent.getStringExtra("data");
				carnum_txt.setText(strData);
				btnCodeItem(null);
			}
			
			if (intent.getAction().equals("SelectLikeLocData"))
			{
				String strData = intent.getStringExtra("data");
				String strTypeData = intent.getStringExtra("typedata");
				String strItemValue = intent.getStringExtra("itemvalue");
				
				// Applies only to picks meant for this list. Item id and data must be non-empty
				// and the data must contain a comma.
				if (!strTypeData.equals("listupdate")){
					return;
				}
				if (strItemValue.equals("") || strData.equals("")){
					return;
				}
				if (strData.indexOf(",")<=-1){
					return;
				}
				if (lstOpenMenu!=null &&lstOpenMenu.size()>0)
					for (int i=0;i<lstOpenMenu.size();i++){
						if (lstOpenMenu.get(i).getMenuid().equals(strItemValue)){
							ArrayList<DataD006> listDataD006 = lstOpenMenu.get(i).getLstdatad006();
							for (int j=0;j<listDataD006.size();j++){
                                 DataD006 dataD006=listDataD006.get(j);
                                 if (dataD006.getMean().toLowerCase().equals("loc")){
                                	 // The whole "code,label" value is stored, e.g. "L01,Row 1";
                                	 // btnTitleItem later sends only "L01".
                                	 dataD006.setValue(strData);
                                	 d006ListUpdateTableAdapter.notifyDataSetChanged();
                                	 break;
                                 }
							}
						}
					}			
			}
			else if (intent.getAction().equals("SelectLikeDeptData"))
			{
				// Same checks and storage as the loc case, for the dept field.
				String strData = intent.getStringExtra("data");
				String strTypeData = intent.getStringExtra("typedata");
				String strItemValue = intent.getStringExtra("itemvalue");
				
				if (!strTypeData.equals("listupdate")){
					return;
				}
				if (strItemValue.equals("") || strData.equals("")){
					return;
				}
				if (strData.indexOf(",")<=-1){
					return;
				}
				if (lstOpenMenu!=null &&lstOpenMenu.size()>0)
					for (int i=0;i<lstOpenMenu.size();i++){
						if (lstOpenMenu.get(i).getMenuid().equals(strItemValue)){
							ArrayList<DataD006> listDataD006 = lstOpenMenu.get(i).getLstdatad006();
							for (int j=0;j<listDataD006.size();j++){
                                 DataD006 dataD006=listDataD006.get(j);
                                 if (dataD006.getMean().toLowerCase().equals("dept")){
                                	 dataD006.setValue(strData);
                                	 d006ListUpdateTableAdapter.notifyDataSetChanged();
                                	 break;
                                 }
							}
						}
					}			
			}
			 else if (intent.getAction().equals("updateListQty"))
			   {	
				   String strdatavalue = intent.getStringExtra("datavalue");
				   // Remembers which row the quantity save will edit, then shows the overlay with
				   // the current value filled in.
				   m_edit_itemvalue = intent.getStringExtra("itemvalue");
				   
				   mSelectUpdateQtyView.setVisibility(View.VISIBLE);
				   m_edit_in_qty_data.setText(strdatavalue);
				   
			   }
			 else if (intent.getAction().equals("updateListLot"))
			   {	
				   // Same as updateListQty, for the lot overlay.
				   String strdatavalue = intent.getStringExtra("datavalue");
				   m_edit_itemvalue = intent.getStringExtra("itemvalue");
				   
				   mSelectUpdateLotView.setVisibility(View.VISIBLE);
				   m_edit_in_lot_data.setText(strdatavalue);
				   
			   }
		}
	};
	
    //注册广播
	public void registeredBroadcast(){
		// Covers the five actions onReceive handles.
		IntentFilter filter=new IntentFilter();  
		filter.addAction("GetQrCodeData");
		filter.addAction("updateListQty");
		filter.addAction("updateListLot");
		filter.addAction("SelectLikeLocData");
		filter.addAction("SelectLikeDeptData");
		filter.setPriority(1);
		// On API 33 and up, the flag keeps other apps from reaching this receiver; older versions
		// use the plain call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		else {
			registerReceiver(receiver, filter);
		}
	}
	
	/**
	 * 返回
	 */
	public void btnTitleBack(View v){
		// Asks for confirmation only when rows would be lost; "继续" has no listener, so it only
		// dismisses the dialog.
		if (lstOpenMenu!=null &&lstOpenMenu.size()>0){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
		     builder.setTitle("您确定要返回吗?");
		     builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
		     builder.setNegativeButton("继续", null);
		     AlertDialog alert = builder.create();
		     alert.show(); 
		}
		else{
			finish();
		}
	}
	
	/**
	 * 扫描
	 * @param v
	 */
	public void btnQrItem(View v){
		 // Opens the camera scanner with a category extra set to "back".
		 Intent intent = new Intent(D006Data07Activity.this,	CaptureActivity.class);
		 intent.putExtra("category","back");
	     startActivity(intent);
	}
	
	/**
	 * 手动
	 * @param v
	 */
	public void btnCodeItem(View v){
		// Non-empty text is posted as 2045 from a new thread, like the Enter path; empty text
		// clears the box and shows a toast.
		if (!carnum_txt.getText().toString().trim().equals("")) {
			mlastCode=carnum_txt.getText().toString().trim();
			final String vCode=mlastCode;
			Thread lacalTread = new Thread(){  
			        public void run(){  
		        		Message msg = new Message();  
			            msg.what=2045;
			            msg.obj = vCode;     
			            handler.sendMessage(msg);   
			        }  
			};  
			lacalTread.start();     
		}
		else {
			carnum_txt.setText("");
			carnum_txt.requestFocus();
			Toast.makeText(D006Data07Activity.this,"不能为空",Toast.LENGTH_LONG).show();
		}	
		// Hides the keyboard in both cases.
		hideInputMethodManager(v);
	}
	
	/**
	 * 提交
	 */
	public void btnTitleItem(View v){	
		// Builds one string: fields joined by "," in the order nbr, dept, lot, loc, qty, and rows
		// joined by ";". Example: "N1,D1,L1,A1,5;N2,,L2,,3".
		if (lstOpenMenu!=null &&lstOpenMenu.size()>0){
			String strData="";
			for (int i=0;i<lstOpenMenu.size();i++){
                // Rows whose menu id equals this literal are left out of the string.
                if (lstOpenMenu.get(i).getMenuid().equals("xxxxx")){
					continue;
				}
				ArrayList<DataD006> listDataD006 = lstOpenMenu.get(i).getLstdatad006();
				String vvNBR="";
				String vvDEPT="";
				String vvLOT="";
				String vvLOC="";
				String vvQTY="";
				for (int j=0;j<listDataD006.size();j++){
					DataD006 dataD006=listDataD006.get(j);
					if (dataD006.getMean().toLowerCase().equals("nbr")){
						vvNBR=dataD006.getValue();				
					}
					else if (dataD006.getMean().toLowerCase().equals("dept")){
						// An empty value or a lone comma gives an empty dept; otherwise only the
						// part before the first comma is kept, e.g. "D1,Sales" becomes "D1".
						if (dataD006.getValue()==null || dataD006.getValue().equals("") || dataD006.getValue().equals(",")){
							vvDEPT="";
						}
						else {
							vvDEPT=dataD006.getValue().split(",", -1)[0];
						}
					}
					else if (dataD006.getMean().toLowerCase().equals("lot")){
						vvLOT=dataD006.getValue();	
					}
					else if (dataD006.getMean().toLowerCase().equals("loc")){
						if (dataD006.getValue()==null || dataD006.getValue().equals("") || dataD006.getValue().equals(",")){
							vvLOC="";
						}
						else {
							vvLOC=dataD006.getValue().split(",", -1)[0];
						}
					}
					else if (dataD006.getMean().toLowerCase().equals("qty")){
						vvQTY=dataD006.getValue();	
					}
				}
				// The first row has no leading ";". If every row was skipped, an empty string is
				// still sent.
				if (strData.equals("")){
					strData=vvNBR+","+vvDEPT+","+vvLOT+","+vvLOC+","+vvQTY;
				}
				else{
					strData=strData+";"+vvNBR+","+vvDEPT+","+vvLOT+","+vvLOC+","+vvQTY; 
				}
			}
			// Shares the lookup loader, which is created on first use with this handler, so its
			// replies come back to handleMessage.
			if (myAsynOrderD006Loader==null){
				myAsynOrderD006Loader = new AsynOrderD006Loader(handler); 
            }
			myAsynOrderD006Loader.addCommonSaveDataAction(murldata,m_appcode,strData);
			
		}
		else {
			Toast.makeText(D006Data07Activity.this,"没有资料",Toast.LENGTH_LONG).show();
		}

}
	
	 /**
	 * 隐藏键盘
	 * */ 
	public void hideInputMethodManager(View v){
		// The argument is ignored; the keyboard is hidden using the code box's window token.
		InputMethodManager manager = ((InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE));
		manager.hideSoftInputFromWindow(carnum_txt.getWindowToken(),0);	
	
	}

}
