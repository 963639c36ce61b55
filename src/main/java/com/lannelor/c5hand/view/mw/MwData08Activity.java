/*
 * Scans codes one at a time, looks each one up through AsynOrderZsMwLoader, lists the returned
 * rows, and then submits the selected rows in one save call. A code comes from the Enter key in
 * carnum_txt, from the manual button or from a GetQrCodeData broadcast, and each of these posts
 * message 2045 to handler. Only one lookup runs at a time: mlookupCode holds the running code, and
 * codes that arrive meanwhile wait in mPendingCodes until a reply message clears it. Reply 3048
 * adds rows to lstDataZsLike, and replies 2000 or 2001 end a submit started from the title button.
 */
package com.lannelor.c5hand.view.mw;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderZsMwLoader;
import com.lannelor.c5hand.bean.DataZsLike;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.ui.MyListView;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.adapter.ZsLikeListSelectTableAdapter;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

@SuppressLint({"NewApi", "CutPasteId"}) public class MwData08Activity extends FinalActivity {
	
	// Looked up with findViewById in initDate rather than injected, so it stays null until
	// initDate runs.
	EditText carnum_txt;
	@ViewInject(id=R.id.yongmeum_layout_all) RelativeLayout yongmeum_layout_all;  
	@ViewInject(id=R.id.yong_title_text_tv) TextView yong_title_text_tv;
	@ViewInject(id=R.id.yong_title_item_button,click="btnTitleItem") Button yong_title_item_button;
	@ViewInject(id=R.id.yong_title_back_button,click="btnTitleBack") ImageButton yong_title_back_button;
	@ViewInject(id=R.id.data_listview) MyListView data_listview;
	@ViewInject(id=R.id.manual_btn,click="btnCodeItem") Button manual_btn;
	@ViewInject(id=R.id.qrcode_btn,click="btnQrItem") Button qrcode_btn;
	@ViewInject(id=R.id.show_bottom_data) LinearLayout show_bottom_data;
	// Created lazily by the first lookup or submit, then reused; it reports back by sending
	// messages to handler.
	private AsynOrderZsMwLoader myAsynOrderZsMwLoader;
	// Scanned rows, newest first; stays null until the first row is added, and the adapter is
	// rebuilt over it after each add.
	private ArrayList<DataZsLike> lstDataZsLike = null;
	private ZsLikeListSelectTableAdapter zsLikeListDataTableAdapter = null;
	// Must be non-empty when btnAddItem runs, so case 3048 copies mlookupCode into it before
	// adding rows.
	private String mlastCode = "";
	private String mlookupCode = ""; // the code being looked up
	// Codes scanned while a lookup runs, looked up in order once it ends.
	private ArrayList<String> mPendingCodes = new ArrayList<String>();
	//扫码声音播放器
	MediaPlayer mp_success = null;
	MediaPlayer mp_fail = null;
	MediaPlayer mp_exceed = null;
	// Both values come from the starting intent's extras and are passed unchanged to every lookup
	// and save call.
	public String m_appcode="";
	private String murldata="";
	@Override public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_order_mw_08scan);
		// initDate must run before registeredBroadcast because the receiver writes into
		// carnum_txt, which initDate looks up.
		initDate();
		registeredBroadcast();
	} 
	
	private void initDate(){
		yong_title_text_tv.setText(""); 
		yong_title_back_button.setVisibility(View.VISIBLE);
		yong_title_item_button.setText("提交");
		Intent intent = getIntent();
		if(intent!=null && intent.getExtras()!=null){
        	m_appcode = intent.getExtras().getString("appcode");
        	murldata = intent.getExtras().getString("urldata");
        	yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
        	intent.getExtras().clear();
        } 
		carnum_txt = this.findViewById(R.id.carnum_txt); 
		carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				try{
					// Only a real Enter key event counts; editor actions that carry no KeyEvent
					// fall through and return false.
					if(event != null &&event.getKeyCode()==KeyEvent.KEYCODE_ENTER){
						if(!carnum_txt.getText().toString().trim().equals("")){   
							// Typing 1001 acts as the submit shortcut, but only once the submit
							// button has been shown by a first added row.
							if(carnum_txt.getText().toString().trim().equals("1001") && yong_title_item_button.getVisibility()==View.VISIBLE){
								btnTitleItem(null);
							}else{
								mlastCode = carnum_txt.getText().toString().trim();
								final String scanCode = mlastCode;
								// The thread only posts message 2045 carrying the code, so the
								// lookup itself starts on the handler's thread.
								Thread lacalTread = new Thread() {
					        	    @Override
					        	    public void run() { 
					        	    	Message msg=new Message();
						        	    msg.what=2045;
						        	    msg.obj=scanCode;
						        	    handler.sendMessage(msg);
					        	  }};
					        	 lacalTread.start();//启动线程 
							} 
					        // Returning true consumes the Enter key, and the field is cleared and
					        // focused so it is ready for the next scan.
					        carnum_txt.setText("");
							carnum_txt.requestFocus();
					        return true;   
						}
					} 
				}catch(Exception  ex){
	        	    ex.printStackTrace();
	        	}
				return false;
			} 
		});   
		if(lstDataZsLike!=null && lstDataZsLike.size()>0){
			zsLikeListDataTableAdapter = new ZsLikeListSelectTableAdapter(MwData08Activity.this,data_listview, lstDataZsLike);
			data_listview.setAdapter(zsLikeListDataTableAdapter);
		}
		
	}   
	  
		@Override protected void onResume() { 
		super.onResume();  
	}
	
	@Override
 	protected void onPause() {
 		super.onPause(); System.gc();
 	}
 	
 	@Override
 	protected void onDestroy() { 
 		// The receiver was registered in onCreate, so it is unregistered here before the sound
 		// players are released.
 		unregisterReceiver(receiver);
 		mp_success = Common.releasePlayer(mp_success);
 		mp_fail = Common.releasePlayer(mp_fail);
 		mp_exceed = Common.releasePlayer(mp_exceed);
 		super.onDestroy();  
 	} 
	
	public void registeredBroadcast(){
		IntentFilter filter=new IntentFilter();     
        filter.addAction("GetQrCodeData"); 
        filter.setPriority(1);
        //注册广播       
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 the receiver must declare its export state; not exported means only
            // this app's broadcasts reach it.
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
	} 
	private BroadcastReceiver receiver=new BroadcastReceiver() { 
        @Override 
        public void onReceive(Context context, Intent intent) {            
            // A scanned QR result goes into the text field and then takes the same path as the
            // manual button.
            if (intent.getAction().equals("GetQrCodeData")) {
            	String strData = intent.getStringExtra("data");
            	carnum_txt.setText(strData);
            	btnCodeItem(null);
            }
        }  
    };
   
	public void btnTitleBack(View v) { 
		// Asks for confirmation only when scanned rows would be lost; with no rows the screen
		// closes at once.
		if(lstDataZsLike!=null && lstDataZsLike.size()>0){
			AlertDialog.Builder builder = new AlertDialog.Builder(this); //先得到构造器
			builder.setTitle("您确定要返回吗?"); //设置标题 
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
		 Intent intent = new Intent(this,CaptureActivity.class);  
         intent.putExtra("category", "back");
         startActivity(intent);  
	 } 
	 
	 public void btnCodeItem(View v) { 
		 // The code is trimmed, so a field holding only spaces counts as empty and shows the
		 // warning instead.
		 if(!carnum_txt.getText().toString().trim().equals("")){  
			 mlastCode = carnum_txt.getText().toString().trim();
				final String scanCode = mlastCode;
				Thread lacalTread = new Thread() {
	        	    @Override
	        	    public void run() { 
	        	    	Message msg=new Message();
		        	    msg.what=2045;
		        	    msg.obj=scanCode;
		        	    handler.sendMessage(msg);
	        	  }};
	        	 lacalTread.start();//启动线程 
		 }else{
			 carnum_txt.setText("");
			 carnum_txt.requestFocus();
			 Toast.makeText(this, "不能为空", Toast.LENGTH_LONG).show(); 
		 }
		 // Passing null is fine here because the keyboard is hidden through carnum_txt's window
		 // token, not through v.
		 hideInputMethodManager(v);
	 }
	 
	 // Adds one row and numbers it by the list size; the fifth argument becomes the row's data
	 // value and is what a submit sends.
	 public void btnAddItem(String chr01,String chr02,String chr03,String chr04,String chr05){ 
		 if(!mlastCode.toString().trim().equals("")){
		  
			 if(lstDataZsLike==null || lstDataZsLike.size()<=0){
				 lstDataZsLike = new ArrayList<DataZsLike>();
			 }
			 DataZsLike model_DataZsLike = new DataZsLike();
			 model_DataZsLike.setDatadata(chr05);
			 // The label number is the list size plus one, so with two rows present the new row
			 // reads "3. a b c d".
			 model_DataZsLike.setDatacontent((lstDataZsLike.size()+1)+". "+chr01+" "+chr02+" "+chr03+" "+chr04);
			 model_DataZsLike.setDatacount(Float.parseFloat("0"));
			 model_DataZsLike.setIsselect(1);
			 // Inserting at index 0 keeps the newest row at the top while its number stays the
			 // highest.
			 lstDataZsLike.add(0, model_DataZsLike);
			 
			if(lstDataZsLike!=null && lstDataZsLike.size()>0){
				zsLikeListDataTableAdapter = new ZsLikeListSelectTableAdapter(MwData08Activity.this,data_listview, lstDataZsLike);
				data_listview.setAdapter(zsLikeListDataTableAdapter);
			}
			// The first added row reveals the submit button, which also enables the 1001 shortcut.
			yong_title_item_button.setVisibility(View.VISIBLE);
			
		 }else{
			 Toast.makeText(this, "条码不能为空", Toast.LENGTH_LONG).show(); 
		 } 
	 } 
	 
	 public void btnTitleItem(View v) { 
		 // The label doubles as a busy flag: it changes to 提交中. here, so a second tap does nothing
		 // until reply 2001 restores it.
		 if(yong_title_item_button.getText().toString().trim().equals("提交")){
			 yong_title_item_button.setText("提交中.");
			 DataZsLike model_DataZsLike = null;
			 String in_all_data = "";
			  for(int i=0;i<lstDataZsLike.size();i++)
			  {
				  model_DataZsLike = lstDataZsLike.get(i);
				  if(model_DataZsLike.getIsselect()==1){
					  in_all_data=in_all_data+";"+model_DataZsLike.getDatadata();
				  }
			  }
			  if(!in_all_data.equals("")){
				  // The loop puts a ";" before every value, so the first one is cut off; selected
				  // rows "A" and "B" give ";A;B" and then "A;B".
				  in_all_data = in_all_data.substring(1);
			  }
			  if(!in_all_data.equals("")){
				  if (myAsynOrderZsMwLoader == null){
					  myAsynOrderZsMwLoader = new AsynOrderZsMwLoader(handler);
				  }
				  // The result comes back to handler as 2000 on success, which closes the screen,
				  // or 2001 on failure.
				  myAsynOrderZsMwLoader.addCommonSaveDataAction(murldata, m_appcode,in_all_data);
			  }else{
				   yong_title_item_button.setText("提交");
				   Toast.makeText(MwData08Activity.this, "请先选择你要保存的资料",Toast.LENGTH_LONG).show();   
			  } 
		 } 
	 }
	 
	 // Runs on the thread that created the activity, so every case may touch views; after each
	 // message it starts the next queued code if no lookup is running.
	 @SuppressLint("HandlerLeak") private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 3048: 
					// Restores the looked-up code so the btnAddItem calls below pass their
					// non-empty check, and ends the running lookup.
					mlastCode = mlookupCode;
					mlookupCode = "";
					try{
						@SuppressWarnings("unchecked")
						ArrayList<OpenMenu> lstOpenMenu=(ArrayList<OpenMenu>)msg.obj; 
						OpenMenu openMenu = null;
						String strShowText = "";
						String strShowMeg = "";
						for(int i=0;i<lstOpenMenu.size();i++){
							openMenu = lstOpenMenu.get(i);
							// A row whose column is msg carries the reply's message; every other
							// row adds a "column：value" line to the shown text.
							if(openMenu.getCol().toLowerCase().equals("msg")){
								strShowMeg = openMenu.getValue();
							}else{
								strShowText=strShowText+openMenu.getCol()+"："+openMenu.getValue()+"\n";
							}
						}
						
						// Rows are added only when at least one row is not a msg row; a reply that
						// holds only a message adds nothing.
						if(!strShowText.equals("")){
							 show_bottom_data.setVisibility(View.VISIBLE);
							 for(int i=0;i<lstOpenMenu.size();i++){
								openMenu = lstOpenMenu.get(i);
								btnAddItem(openMenu.getEs_chr01(), openMenu.getEs_chr02(), openMenu.getEs_chr03(),openMenu.getEs_chr04(), openMenu.getEs_chr05());
							 } 
							 mlastCode = "";
						}else{ 
							mlastCode = "";
							show_bottom_data.setVisibility(View.GONE);
						}
						
						 carnum_txt.setText("");
						 carnum_txt.requestFocus();
						 
						// Success needs shown text and no message; for example a reply with one
						// data row and one msg row plays the fail sound and shows the message.
						if(strShowMeg.equals("") && !strShowText.equals("")){
							if(mp_success==null){mp_success = MediaPlayer.create(MwData08Activity.this, R.raw.success);}
							mp_success.start();
						}else{
							if(mp_fail==null){mp_fail = MediaPlayer.create(MwData08Activity.this, R.raw.fail);}
							mp_fail.start(); 
						}
						 Toast.makeText(MwData08Activity.this, strShowMeg.equals("") && !strShowText.equals("") ? "扫描成功" : strShowMeg,Toast.LENGTH_LONG).show(); 
					}catch(Exception  ex){ex.printStackTrace();} 
					break;
                 
				// This reply, like 4049 and 4050 below, ends the lookup and shows the text it
				// carries; 4049 plays no sound.
				case 4048: 
					if(mp_fail==null){mp_fail = MediaPlayer.create(MwData08Activity.this, R.raw.fail);}
					mp_fail.start();
					mlastCode = "";
					mlookupCode = "";
					carnum_txt.setText("");
				 	carnum_txt.requestFocus();
					Toast.makeText(MwData08Activity.this, msg.obj.toString(),Toast.LENGTH_LONG).show();  
					break;
				case 4049: 
					mlastCode = "";
					mlookupCode = "";
	            	 carnum_txt.setText("");
	            	 carnum_txt.requestFocus();
					Toast.makeText(MwData08Activity.this, msg.obj.toString(),Toast.LENGTH_LONG).show();  
					break;
					
				case 4050: 
					if(mp_fail==null){mp_fail = MediaPlayer.create(MwData08Activity.this, R.raw.fail);}
					mp_fail.start();
					mlastCode = "";
					mlookupCode = "";
					carnum_txt.setText("");
				 	carnum_txt.requestFocus();
					Toast.makeText(MwData08Activity.this, msg.obj.toString(),Toast.LENGTH_LONG).show();  
					break;
					
				case 2045:
					try{
						// A lookup is still running, so the code is queued and sent again from the
						// check after the switch.
						if (!mlookupCode.equals("")) {
							mPendingCodes.add(msg.obj.toString());
						} else {
							mlookupCode = msg.obj.toString();
							if (myAsynOrderZsMwLoader == null) {
								myAsynOrderZsMwLoader = new AsynOrderZsMwLoader(handler);
							}   
							myAsynOrderZsMwLoader.getLotinfoListMethod(murldata, "pro_getinfo_040905", m_appcode, msg.obj.toString(),"");
						}
						carnum_txt.setText("");
						carnum_txt.requestFocus();
					}catch(Exception  ex){ex.printStackTrace();} 
					break;
					
				// The save succeeded, so the screen closes after the sound and the message.
				case 2000: 
					if(mp_success==null){mp_success = MediaPlayer.create(MwData08Activity.this, R.raw.success);}
					mp_success.start();
					Toast.makeText(MwData08Activity.this, msg.obj.toString(),Toast.LENGTH_LONG).show();
					finish();
					break; 
					
				// The save failed; the label goes back to 提交 so the user can submit again.
				case 2001:
					if(mp_fail==null){mp_fail = MediaPlayer.create(MwData08Activity.this, R.raw.fail);}
					mp_fail.start();
					yong_title_item_button.setText("提交");
					Toast.makeText(MwData08Activity.this, msg.obj.toString(),Toast.LENGTH_LONG).show();  
					break;
				case 0:
					// A lookup answer with no result code (a FRAME code) ends the lookup too; an
					// empty save code also comes as 0 and cannot be told apart.
					mlookupCode = "";
					break;
				} 
				// Only one queued code is sent per message, and it goes through the message queue,
				// so codes are looked up one after another in arrival order.
				if (mlookupCode.equals("") && mPendingCodes.size() > 0) {
					handler.sendMessage(handler.obtainMessage(2045, mPendingCodes.remove(0)));
				}
			}
		};
		
		// The keyboard is always hidden through carnum_txt's window, whatever view is passed.
		public void hideInputMethodManager(View v){
			InputMethodManager manager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
		}
   
}
