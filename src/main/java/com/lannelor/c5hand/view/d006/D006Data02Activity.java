/*
 * Collects scanned codes into a list of looked-up rows and then hands the rows to the next screen
 * as one delimited string. Codes come from the text field's Enter key, the manual button or a
 * "GetQrCodeData" broadcast, and each one travels as message 2045 to the handler on the main
 * thread. The handler runs one lookup at a time through AsynOrderD006Loader, queues codes that
 * arrive meanwhile in mPendingCodes, and skips codes already listed in selectCodeList. Reply 3048
 * adds the returned rows to lstOpenMenu and rebuilds the list adapter, while replies 4048, 4049
 * and 4050 report an error. Broadcasts and two overlay panels let the user delete a row, edit a
 * row's qty or loc field, or reset the list to a single "xxxxx" placeholder row.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderD006Loader;
import com.lannelor.c5hand.bean.DataD006;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.ui.XListView;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.adapter.D006ListUpdateTableAdapter;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class D006Data02Activity extends FinalActivity {
	
	 @ViewInject(id = R.id.yong_title_text_tv)
	 TextView yong_title_text_tv ;
	 @ViewInject(id = R.id.yongmeum_layout_all)      
	 RelativeLayout yongmeum_layout_all ; 
	 @ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)      
	 ImageButton yong_title_back_button;	  
     @ViewInject(click = "btnTitleItem", id = R.id.yong_title_item_button)      
	 Button yong_title_item_button;  
	 
	 @ViewInject(click = "btnCodeItem", id = R.id.manual_btn)      
	 Button manual_btn;  	 
	 @ViewInject(click = "btnQrItem", id = R.id.qrcode_btn)      
	 Button qrcode_btn; 
	 
	 @ViewInject(id = R.id.show_text)      
	 TextView show_text; 
	 
	 @ViewInject(id = R.id.data_listview)      
	 XListView data_listview; 

	 /**
	  * Codes whose lookup returned rows, newest first; the handler checks it to reject repeats. It
	  * is static and is replaced with a new list in each onCreate.
	  */
	 public static ArrayList<String> selectCodeList;	 //字串集合 
	 private D006ListUpdateTableAdapter d006ListUpdateTableAdapter=null; 
	 /**
	  * Rows shown in the list. Whenever it would be left empty after a delete or a reset, a single
	  * row with menu id "xxxxx" stands in, and every loop over it skips or guards against that id.
	  */
	 public ArrayList<OpenMenu> lstOpenMenu ;
	 
	 private String mlastCode="";	 
	 private String mlookupCode=""; // the code being looked up, which 3048 records; "" when no lookup runs
	 // Codes entered while a lookup is running, looked up in order once it ends.
	 private ArrayList<String> mPendingCodes=new ArrayList<String>();
	 MediaPlayer mp_success = null;	 
	 MediaPlayer mp_fail = null;
	 MediaPlayer mp_exceed = null;
	 
	 public String m_appcode="";
	 private String murldata="";//调用服务路径  
	 /**
	  * Delete-confirmation panel added over the layout; m_position holds the row index that it
	  * acts on.
	  */
	 private View mSelectDeleteView=null;
	 private int m_position=0;
	 private View mSelectUpdateView=null;
	 private EditText m_edit_in_content_data;	
	 /**
	  * Menu id of the row being edited in the qty panel, set by the "updateListQty" broadcast and
	  * read by the save button.
	  */
	 private String m_edit_itemvalue="";
	 
	 private AsynOrderD006Loader myAsynOrderD006Loader;
	 
	 EditText carnum_txt;	
     @Override
     public void onCreate(Bundle savedInstanceState) { 
         super.onCreate(savedInstanceState);         
         this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
         setContentView(R.layout.activity_order_d006_02scan);
         // Both lists are created before initDate and before the receiver is registered, so the
         // listeners and the handler can read them without null checks from the first event on.
         selectCodeList=new ArrayList<String>(); 
         lstOpenMenu=new ArrayList<OpenMenu>();
         initDate(); 
         registeredBroadcast();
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
 		// Pairs with the registration in onCreate; the players are replaced by whatever
 		// Common.releasePlayer returns, and the next sound creates a new player if that value is
 		// null.
 		unregisterReceiver(receiver);
 		mp_success = Common.releasePlayer(mp_success);
 		mp_fail = Common.releasePlayer(mp_fail);
 		super.onDestroy();
 	}
     
     private void initDate(){  
    	 
    	 yong_title_text_tv.setText("");
    	 yong_title_back_button.setVisibility(View.VISIBLE);
		 yong_title_item_button.setText("下一步");
		 yong_title_item_button.setVisibility(View.GONE); 
	   	    
    	 Intent intent = getIntent();  
 		 if (intent != null && intent.getExtras() != null) {  
 			 // The service URL, app code and title come from the launching intent and are later
 			 // copied onto every returned row and forwarded to the next screen.
 			 m_appcode=intent.getExtras().getString("appcode");
 			 murldata=intent.getExtras().getString("urldata");  
 			 yong_title_text_tv.setText(intent.getExtras().getString("apptitle")); 
 			 intent.getExtras().clear();  
 		 }
    	 
    	 carnum_txt=findViewById(R.id.carnum_txt);	 
    	 // A hardware or scanner Enter key submits the field. The listener returns true only when
    	 // it submits, so other editor actions keep their default handling.
    	 carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() { 
				 @Override
				 public boolean onEditorAction(TextView v, int actionId,
						 KeyEvent event) {
					 boolean result = false;
					 try  
					 {
						 // IME action buttons call this with a null event, so only real key events
						 // reach the Enter check.
						 if (event != null ) {
							 if(event.getKeyCode() == KeyEvent.KEYCODE_ENTER && !carnum_txt.getText().toString().trim().equals("")) { 
								 mlastCode = carnum_txt.getText().toString().trim();
								 final String code = mlastCode;
								 // The code is posted from a short worker thread, so it joins the
								 // handler's queue behind any lookup replies already waiting
								 // instead of being handled inside the key callback.
								 Thread lacalTread = new Thread() {
									 public void run() {
										 Message msg = new Message();
										 msg.what=2045;
										 msg.obj=code;
										 handler.sendMessage(msg);									 
									 }
								 };
								 lacalTread.start(); 
								 carnum_txt.setText("");
								 carnum_txt.requestFocus();
								 result = true;
							 } 
						 }
					 }	 
					 catch (Exception e)
					 {
						 e.printStackTrace();
					 }						 
					 return result;
				 }
			 });
    	 
    	 data_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
        	 @Override
        	 public boolean onItemLongClick(AdapterView<?> parent, View view,
        	  	int position, long id) {
        		 // the list has a header row, so shift the position by one
        		 int vitem=position-1; 
        		 // Long-pressing the "xxxxx" placeholder row opens nothing, so only real rows can
        		 // be deleted.
        		 if(!lstOpenMenu.get(vitem).getMenuid().equals("xxxxx")){
        			 m_position=vitem;
        		   	 mSelectDeleteView.setVisibility(View.VISIBLE);
        		 }
        		 return true;
        	}
    	 });
         
    	 mSelectDeleteView = LayoutInflater.from(this).inflate(R.layout.setting_dialog_selectdelete, null); 
         RelativeLayout setting_selectdelete_item_0 = mSelectDeleteView.findViewById(R.id.setting_selectdelete_item_0);
         RelativeLayout setting_selectdelete_item_1 = mSelectDeleteView.findViewById(R.id.setting_selectdelete_item_1); 
         setting_selectdelete_item_0.setOnClickListener(new View.OnClickListener() {  
       	  @Override  
       	  public void onClick(View v) {
       		  // Both the row list and selectCodeList are passed, so the removal can reach the
       		  // recorded codes as well as the displayed rows.
       		  Common.removeScannedRow(lstOpenMenu, m_position, selectCodeList);
      	      d006ListUpdateTableAdapter.notifyDataSetChanged();
      	      mSelectDeleteView.setVisibility(View.GONE);
      	      
      	      // If the delete empties the list, the placeholder row is put back. The next check
      	      // then hides the Next button, because only the placeholder remains.
      	      if(lstOpenMenu!=null && lstOpenMenu.size()<=0){
      	     	 OpenMenu openMenu_no = new OpenMenu();  
                   openMenu_no.setMenuid("xxxxx");  
                   openMenu_no.setLstdatad006(null);
                   lstOpenMenu.add(openMenu_no); 
      	      } 
      	      
      	     if(lstOpenMenu!=null && lstOpenMenu.size()==1 && lstOpenMenu.get(0).getMenuid().equals("xxxxx")){
       		       	
       		    yong_title_item_button.setVisibility(View.GONE);
       		    show_text.setVisibility(View.GONE);
       		 }
       	  }               
         });
         setting_selectdelete_item_1.setOnClickListener(new View.OnClickListener() {  
       	  @Override  
       	  public void onClick(View v) { 
       		  mSelectDeleteView.setVisibility(View.GONE);
       	  }               
         });                                    
         mSelectDeleteView.setVisibility(View.GONE);  
         yongmeum_layout_all.addView(mSelectDeleteView);	 
         
    	 // Qty edit panel. It is shown by the "updateListQty" broadcast and hidden again by Save
    	 // or Clear, and both buttons also hide the soft keyboard.
    	 mSelectUpdateView = LayoutInflater.from(this).inflate(R.layout.setting_dialog_selectedit2, null); 
         m_edit_in_content_data = mSelectUpdateView.findViewById(R.id.edit_in_qty_data);
         Button edit_save_btn = mSelectUpdateView.findViewById(R.id.edit_save_btn);
         Button edit_clear_btn = mSelectUpdateView.findViewById(R.id.edit_clear_btn); 
         
         edit_save_btn.setOnClickListener(new View.OnClickListener() {  
       	  @Override  
       	  public void onClick(View v) {
       		  
       		  // Sets the first field whose meaning is "qty" (any case) in every row whose menu id
       		  // matches m_edit_itemvalue. The break leaves only the inner field loop, so duplicate
       		  // menu ids are all updated.
       		  if(lstOpenMenu!=null && lstOpenMenu.size()>0){
       			  for(int i=0;i<lstOpenMenu.size();i++){
      					if(lstOpenMenu.get(i).getMenuid().equals(m_edit_itemvalue)){
      					      ArrayList<DataD006> listDataD006 =lstOpenMenu.get(i).getLstdatad006();
      					      for(int j=0; j<listDataD006.size(); j++){
      					    	  DataD006 dataD006=listDataD006.get(j);
      					    	  if(dataD006.getMean().toLowerCase().equals("qty")){
      					    		  dataD006.setValue(m_edit_in_content_data.getText().toString().trim());
      					    		  d006ListUpdateTableAdapter.notifyDataSetChanged();
      					    		  break;
      					    	  }
      					      }
      					}
      				}
       		  }
       		  
       		  mSelectUpdateView.setVisibility(View.GONE);
       		  InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
       		  manager.hideSoftInputFromWindow(m_edit_in_content_data.getWindowToken(), 0);
       	  }               
         });
         
         edit_clear_btn.setOnClickListener(new View.OnClickListener() {  
        	  @Override  
        	  public void onClick(View v) { 
        		  mSelectUpdateView.setVisibility(View.GONE);
        		  InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
         		  manager.hideSoftInputFromWindow(m_edit_in_content_data.getWindowToken(), 0);
        	  }               
          });
         
         mSelectUpdateView.setVisibility(View.GONE);  
         yongmeum_layout_all.addView(mSelectUpdateView);	            
     }
     
     @SuppressLint("HandlerLeak")
     private Handler handler = new Handler() {
		 public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg); 
			switch (msg.what) {  
			
				case 2045:
					try
					{ 
					     // A lookup is running, so the code waits its turn. It is checked against
					     // selectCodeList only when it is dequeued. For example, scanning "A"
					     // twice quickly queues the second "A"; by the time it is dequeued, reply
					     // 3048 has added "A" to selectCodeList, and it is rejected as already
					     // scanned.
					     if(!mlookupCode.equals("")){
					    	 mPendingCodes.add(msg.obj.toString());
					     }else if(!selectCodeList.contains(msg.obj.toString())){
					         // The code is stored before the call so that reply 3048 knows which
					         // code produced its rows.
					         mlookupCode=msg.obj.toString();
					         if(myAsynOrderD006Loader==null){ 
					        	 myAsynOrderD006Loader=new AsynOrderD006Loader(handler);
							 }			    			 
					    	 // The reply comes back to this handler as 3048 with a row list, as
					    	 // 4048, 4049 or 4050 with a message, or as another value with no
					    	 // result code.
					    	 myAsynOrderD006Loader.getLotinfoListMethod(murldata,"pro_getinfo_040804",m_appcode,msg.obj.toString(),""); 
						 }else{
							 // The "already scanned" case starts no lookup, so mlookupCode stays
							 // empty and the next queued code, if any, is dispatched right away.
							 mlastCode = "";
							 Toast.makeText(D006Data02Activity.this, "已扫描过", Toast.LENGTH_LONG).show();				               
						 }
					     carnum_txt.setText("");
						 carnum_txt.requestFocus();
					}
					catch (NullPointerException e)
					{
						e.printStackTrace();
					}	 
					catch (Exception e)
					{
						e.printStackTrace();
					}					
					break;	
				case 3048:					
					try
					{ 
					     @SuppressWarnings("unchecked")
						 ArrayList<OpenMenu> vlstOpenMenu=(ArrayList<OpenMenu>) msg.obj;
					     // New rows are appended to real rows. If the list is empty or holds only
					     // the placeholder, the reply list replaces it instead, and that also
					     // drops the placeholder.
					     if(lstOpenMenu!=null && lstOpenMenu.size()>0 && !lstOpenMenu.get(0).getMenuid().equals("xxxxx")){
					    	 lstOpenMenu.addAll(vlstOpenMenu);
					     }else{
					    	 lstOpenMenu=new ArrayList<OpenMenu>();
					    	 lstOpenMenu=vlstOpenMenu;
					     }
					     if(lstOpenMenu!=null && lstOpenMenu.size()>0){
					    	 
					    	 // Every row, old and new, is stamped again with the app code, URL and
					    	 // current title, and the adapter is rebuilt rather than notified.
					    	 for(int i=0;i<lstOpenMenu.size();i++){
					    		 lstOpenMenu.get(i).setAppcode(m_appcode);
					    		 lstOpenMenu.get(i).setUrldata(murldata);
					    		 lstOpenMenu.get(i).setApptitle(yong_title_text_tv.getText().toString());
					    	 }
					         d006ListUpdateTableAdapter=new D006ListUpdateTableAdapter(D006Data02Activity.this,data_listview,lstOpenMenu);
							 data_listview.setAdapter(d006ListUpdateTableAdapter); 
							 data_listview.setPullLoadEnable(false);
							 data_listview.setPullRefreshEnable(false);
							 
							 yong_title_item_button.setVisibility(View.VISIBLE);
							 // Only the rows from this reply are tagged with the code that
							 // produced them.
							 for (OpenMenu row : vlstOpenMenu) row.setLastcode(mlookupCode);
							 // The code is recorded only when the list ends up non-empty, so a
							 // code whose lookup returned nothing can be scanned again.
							 selectCodeList.add(0,mlookupCode); 							
					     }
					     
					     show_text.setVisibility(View.GONE);
					     mlastCode = "";
					     mlookupCode = "";
					     carnum_txt.setText("");
						 carnum_txt.requestFocus();  
						 // The success sound and toast run even when the reply list was empty. The
						 // player is created on first use and reused afterwards.
						 if (mp_success == null)
						 {
							 mp_success = MediaPlayer.create(D006Data02Activity.this, R.raw.success);
						 }
						 mp_success.start();
		                 Toast.makeText(D006Data02Activity.this, "扫描成功",Toast.LENGTH_LONG).show();
					}
					catch (NullPointerException e)
					{
						e.printStackTrace();
					}	 
					catch (Exception e)
					{
						e.printStackTrace();
					}					
					break;
				// An error reply shows its text in show_text only while the list is completely
				// empty, meaning no placeholder is present either. Every error reply clears
				// mlookupCode so that queued codes can continue.
				case 4049:		
					if(lstOpenMenu!=null && lstOpenMenu.size()<=0){
					     yong_title_item_button.setVisibility(View.GONE); 	 
					     show_text.setText(msg.obj.toString());
					     show_text.setVisibility(View.VISIBLE);
					}
					mlastCode = "";
					mlookupCode = "";
					carnum_txt.setText("");
					carnum_txt.requestFocus();
		            Toast.makeText(D006Data02Activity.this, msg.obj.toString(),Toast.LENGTH_LONG).show();					
					break;	
				// Same handling as 4049, but the failure sound is played first.
				case 4048:									
		             if (mp_fail == null)
					 {
						 mp_fail = MediaPlayer.create(D006Data02Activity.this, R.raw.fail);
					} 
					mp_fail.start();
					if(lstOpenMenu!=null && lstOpenMenu.size()<=0){
					     yong_title_item_button.setVisibility(View.GONE); 	 
					     show_text.setText(msg.obj.toString());
					     show_text.setVisibility(View.VISIBLE);
					}					
					mlastCode = "";
					mlookupCode = "";
					carnum_txt.setText("");
					carnum_txt.requestFocus();  
					Toast.makeText(D006Data02Activity.this, msg.obj.toString(),Toast.LENGTH_LONG).show();				
					break;	
				// Handled the same way as 4048.
				case 4050:									
				 	 if (mp_fail == null)
					 {
						 mp_fail = MediaPlayer.create(D006Data02Activity.this, R.raw.fail);
					} 
					mp_fail.start();
					if(lstOpenMenu!=null && lstOpenMenu.size()<=0){
					     yong_title_item_button.setVisibility(View.GONE); 	 
					     show_text.setText(msg.obj.toString());
					     show_text.setVisibility(View.VISIBLE);
					}										
					mlastCode = "";
					mlookupCode = "";
					carnum_txt.setText("");
					carnum_txt.requestFocus();
					Toast.makeText(D006Data02Activity.this, msg.obj.toString(),Toast.LENGTH_LONG).show();
					break;								
				default:
					// A lookup reply with no result code (an empty list) ends the lookup too.
					mlookupCode = "";
					break;
			}
			// This runs after every message, including the 2045 that has just queued or started a
			// lookup. In those cases mlookupCode is non-empty and nothing is dispatched.
			startNextPendingCode();
		};
	 };	   

	 /**
	  * Dequeues codes in first-in, first-out order, one per call, and only when no lookup is
	  * running. The code goes back through case 2045, so the duplicate check still applies to it.
	  */
	 private void startNextPendingCode(){
		 if(mlookupCode.equals("") && mPendingCodes.size()>0){
			 handler.sendMessage(handler.obtainMessage(2045,mPendingCodes.remove(0)));
		 }
	 }
	
     /**
      * Receives results from other screens. These are scanned text, a chosen location, a qty-edit
      * request and a list reset.
      */
     private BroadcastReceiver receiver = new BroadcastReceiver()
 	 {
 		 @Override
 		 public void onReceive(Context context, Intent intent)
 		 {
 			 // The scanned text goes into the field and takes the same path as the manual button;
 			 // the null view only reaches hideInputMethodManager, which does not use it.
 			 if (intent.getAction().equals("GetQrCodeData"))
 			 {
 				  String strData = intent.getStringExtra("data");
 				  carnum_txt.setText(strData);
 				  btnCodeItem(null);
 			 }else if(intent.getAction().equals("SelectLikeLocData")) {
 				  String strData = intent.getStringExtra("data");
 				  String strTypeData = intent.getStringExtra("typedata");
 				  String strItemValue = intent.getStringExtra("itemvalue");
 				  // A location is applied only if the item id is non-empty and the data contains a
 				  // comma. It is then written into the first "loc" field of each row whose menu id
 				  // matches.
 				  if(strTypeData.equals("listupdate")){
 					 if(!strItemValue.equals("") && !strData.equals("") && strData.indexOf(",")>-1){
 						 if(lstOpenMenu!=null && lstOpenMenu.size()>0){ 							    
 	  					    for(int i=0;i<lstOpenMenu.size();i++){
 	  					    	if(lstOpenMenu.get(i).getMenuid().equals(strItemValue)){
 	  					    		  ArrayList<DataD006> listDataD006 =lstOpenMenu.get(i).getLstdatad006();
 	  					    		  for(int j=0; j<listDataD006.size(); j++){
	  					    			  DataD006 dataD006=listDataD006.get(j);
		  					    		  if(dataD006.getMean().toLowerCase().equals("loc")){
		  					    			  dataD006.setValue(strData);
		  					    			  d006ListUpdateTableAdapter.notifyDataSetChanged();
		  					    			  break;
		  					    		  }
	  					    		  }
 	  					    	}
 	  					    }
 	  					}
 					 }
 				  }
 				 
 			 }else if(intent.getAction().equals("updateListQty")){ 
 				  // Opens the qty panel filled with the row's current value and remembers which
 				  // row to save into.
 				  String strdatavalue = intent.getStringExtra("datavalue");
 				  m_edit_itemvalue = intent.getStringExtra("itemvalue");
			      mSelectUpdateView.setVisibility(View.VISIBLE);
			      m_edit_in_content_data.setText(strdatavalue);	
			      
 			 }else if(intent.getAction().equals("hideListShowData")){
 				 // Clears the rows down to the placeholder and rebuilds the adapter.
 				 // selectCodeList is left as it is, so codes scanned before the reset are still
 				 // rejected as repeats.
 				 lstOpenMenu.clear();
 				 OpenMenu openMenu_no = new OpenMenu();  
                 openMenu_no.setMenuid("xxxxx");  
                 openMenu_no.setLstdatad006(null);
                 lstOpenMenu.add(openMenu_no); 
 				 d006ListUpdateTableAdapter=new D006ListUpdateTableAdapter(D006Data02Activity.this,data_listview,lstOpenMenu);
			     data_listview.setAdapter(d006ListUpdateTableAdapter);
			     data_listview.setPullLoadEnable(false);
				 data_listview.setPullRefreshEnable(false);
				 yong_title_item_button.setVisibility(View.GONE); 				         
			} 
 		 }
 	 };
 	 
 	 /**
 	  * The four actions match the branches of the receiver. The priority only matters for ordered
 	  * broadcasts.
 	  */
 	 public void registeredBroadcast() // 注册广播
 	 {
 		 IntentFilter filter = new IntentFilter(); 
 		 filter.addAction("GetQrCodeData");  
 		 filter.addAction("SelectLikeLocData");
 		 filter.addAction("updateListQty");
 		 filter.addAction("hideListShowData");
 		 filter.setPriority(1);
 		 // From Android 13 the receiver is registered as not exported, so broadcasts from other
 		 // apps do not reach it.
 		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
 		 	registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
 		 } else {
 		 	registerReceiver(receiver, filter);
 		 }
 	 }
	 
     /*****************************************************************/	
     
     public void btnTitleBack(View v) { 
    	 
    	 // Asks for confirmation whenever the list holds any row, including the placeholder alone.
    	 // It leaves directly only before the first row or placeholder has been added.
    	 if(lstOpenMenu!=null && lstOpenMenu.size()>0){
  	  		AlertDialog.Builder builder = new AlertDialog.Builder(this);               
  	  		builder.setTitle("您确定要返回吗?");          
  	  		builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {                   
  	   	    @Override             
  	   	    public void onClick(DialogInterface dialog,int which) { 
  	   	        finish();
  	   	    }  
 	   		});  
 	  		builder.setNegativeButton("继续", null); 
 	  		AlertDialog alert = builder.create();
 	  		alert.show();
 		 }else {
 			 finish();
 		 }  
	 }
	 
     /**
      * Opens the scanner screen. The receiver's "GetQrCodeData" branch is what feeds scanned text
      * into the lookup path.
      */
     public void btnQrItem(View v) {
    	 
    	 Intent intent = new Intent(this,CaptureActivity.class);
		 intent.putExtra("category", "back");
		 startActivity(intent); 
	 }
     
     /**
      * Submits the trimmed field text through the same worker-thread post as the Enter key, or
      * shows a toast when the field is blank.
      */
     public void btnCodeItem(View v) {
          
		 if (!carnum_txt.getText().toString().trim().equals("")) {
				mlastCode = carnum_txt.getText().toString().trim();	
				final String code = mlastCode;
				Thread lacalTread = new Thread() {  
					 public void run() {					   
						Message msg = new Message();
						msg.what=2045;
						msg.obj=code;
						handler.sendMessage(msg);									   
					}
				};
				lacalTread.start(); 
			}else {
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(
						D006Data02Activity.this,
						"不能为空",
						Toast.LENGTH_LONG).show();
			}
		 // Hides the keyboard in both branches; the view argument may be null when this is called
		 // from the receiver.
		 hideInputMethodManager(v); 
     }
     
     /**
      * Builds one entry per real row in the form "{data1},{data2},{data3},VD,NBR,LINE,LOT,QTY,LOC"
      * and joins the entries with ";". The brace tokens are sent literally. A missing field leaves
      * an empty slot, and a list holding only the placeholder sends an empty string.
      */
     public void btnTitleItem(View v) {  
    	   if(lstOpenMenu!=null && lstOpenMenu.size()>0){
    		   String vvEmpNo=""; //导入时需要员工编号及名称
    		   String vvEmpName="";
    		   String strData=""; 
		       for(int i=0;i<lstOpenMenu.size(); i++){
		    	   if(!lstOpenMenu.get(i).getMenuid().equals("xxxxx")){
		    		   ArrayList<DataD006> listDataD006 =lstOpenMenu.get(i).getLstdatad006();
		    		  
		    		   String vvVD="";
		    		   String vvNBR="";
		    		   String vvLINE="";
		    		   String vvLOT="";
		    		   String vvQTY="";
		    		   String vvLOC="";
		    		   for(int j=0; j<listDataD006.size(); j++){
		    			   
		    			   DataD006 dataD006=listDataD006.get(j); 
		    			   if(dataD006.getMean().toLowerCase().equals("vd")){
		    				   vvVD=dataD006.getValue();
		    			   }
		    			   else if(dataD006.getMean().toLowerCase().equals("nbr")){
		    				   vvNBR=dataD006.getValue();
		    			   }
		    			   else if(dataD006.getMean().toLowerCase().equals("line")){
		    				   vvLINE=dataD006.getValue();
		    			   }
		    			   else if(dataD006.getMean().toLowerCase().equals("lot")){
		    				   vvLOT=dataD006.getValue();
		    			   }
		    			   else if(dataD006.getMean().toLowerCase().equals("qty")){
		    				   vvQTY=dataD006.getValue();
		    			   }
		    			   else if(dataD006.getMean().toLowerCase().equals("loc")){
		    				   // The location keeps only the text before the first comma, so
		    				   // "A1,Shelf" gives "A1", and a bare "," leaves the slot empty.
		    				   if(!dataD006.getValue().equals(",")){
		    					   vvLOC=dataD006.getValue().split(",", -1)[0];
		    				   }
		    			   }
		    			   else if(dataD006.getMean().toLowerCase().equals("emp")){
		    				   // The employee is taken from the first row that has one. "E01,X"
		    				   // gives number "E01" and name "X". split drops trailing empty
		    				   // strings, so "E01," yields a single element and an empty name.
		    				   if(!dataD006.getValue().equals(",") && vvEmpNo.equals("")){
		    					   String[] vvEmp=dataD006.getValue().split(",");
		    					   vvEmpNo=vvEmp[0];
		    					   vvEmpName=vvEmp.length>1?vvEmp[1]:"";
		    				   }
		    			   }		    			   
		    		   } 
		    		   
		    		   // For two rows the result looks like
		    		   // "{data1},{data2},{data3},V1,N1,L1,T1,5,A1;{data1},{data2},{data3},V2,N2,L2,T2,3,B2".
		    		   if(strData.equals("")){
		    		       strData="{data1},{data2},{data3},"+vvVD+","+vvNBR+","+vvLINE+","+vvLOT+","+vvQTY+","+vvLOC;
		    		   }else {
		    			   strData=strData+";"+"{data1},{data2},{data3},"+vvVD+","+vvNBR+","+vvLINE+","+vvLOT+","+vvQTY+","+vvLOC;
		    		   } 		    		   
		    	   }
		       }
		       
		       // The first Intent is replaced at once. The next screen receives the service
		       // settings, the title, the joined rows and the employee number and name.
		       Intent intent = new Intent();
		 	   intent =  new Intent(D006Data02Activity.this, D006Data0201Activity.class);
		 	   intent.putExtra("appcode", m_appcode);
		 	   intent.putExtra("urldata", murldata);
		 	   intent.putExtra("apptitle", yong_title_text_tv.getText().toString());
		 	   intent.putExtra("datadata", strData);
		 	   intent.putExtra("empno", vvEmpNo);
	    	   intent.putExtra("empname", vvEmpName);
		 	   startActivity(intent);		
         }else {
        	 Toast.makeText(D006Data02Activity.this, "没有资料", Toast.LENGTH_LONG).show();
         }
	 }

	 /**
	  * Hides the keyboard using the scan field's window token, whichever view was passed in.
	  */
	 public void hideInputMethodManager(View v) {
		 
		 InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		 manager.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0); 
	 }
}
