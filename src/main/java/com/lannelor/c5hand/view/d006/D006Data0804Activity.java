/*
 * Shows the lots returned for one document line and lets the user pick which of them to print.
 * initDate reads the document number, line, quantity, count, app code and URL from the launching
 * intent. When the number and line are present, it asks AsynOrderD006Loader for the lot list. The
 * loader answers through handler, which fills lstOpenMenu and binds it to the list adapter. The
 * print button then reads the selection flags on lstOpenMenu, joins the chosen lots into one
 * string, broadcasts it and closes the screen.
 */
package com.lannelor.c5hand.view.d006;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderD006Loader;
import com.lannelor.c5hand.bean.DataD006;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.ui.XListView;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.adapter.D006ListUpdate0804TableAdapter;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/***
 * 
 * 单据打印
 */
public class D006Data0804Activity extends FinalActivity {
	
	@ViewInject(id = R.id.data_listview)
	XListView data_listview;
	
	@ViewInject(id = R.id.show_text) TextView show_text;
	
	private D006ListUpdate0804TableAdapter d006ListUpdateTableAdapter = null;
	
	/**
	 * Holds every lot row shown in the list. Each OpenMenu carries its own selection flag and its
	 * DataD006 fields, and both the back and print buttons decide what to do from the size of this
	 * list.
	 */
	public  ArrayList<OpenMenu> lstOpenMenu =null; 

	/**
	 * Each player is created in handler on the first reply that needs it and is reused for later
	 * replies; onDestroy releases all three.
	 */
	MediaPlayer mp_success = null;
	MediaPlayer mp_fail = null;
	MediaPlayer mp_exceed = null;

	private AsynOrderD006Loader myAsynOrderD006Loader;
	
	/**
	 * Copied from the intent extras in initDate; mdataqty and mdatacount are appended unchanged to
	 * every lot in the print string.
	 */
	private String mnbrid = "";
	private String mline = "";
	private String mdataqty = ""; 
	private String mdatacount = "";
	public String m_appcode = "";
	private String murldata = "";
	
    @ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
    ImageButton yong_title_back_button;
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
    @ViewInject(click = "btnTitleItem", id = R.id.yong_title_item_button)
    Button yong_title_item_button;
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	   
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_order_d006_0804scan);
		// Created before initDate so the handler and the buttons see an empty list rather than
		// null until the first reply arrives.
		lstOpenMenu = new ArrayList<OpenMenu>();		
		initDate();
		
	}

	private void initDate() {	 
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		yong_title_item_button.setVisibility(View.VISIBLE);
		yong_title_item_button.setText("打印");
		
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {			
			mnbrid = intent.getExtras().getString("datanbr");
			mline = intent.getExtras().getString("dataline");
			mdataqty = intent.getExtras().getString("dataqty");
			mdatacount = intent.getExtras().getString("datacount");
			m_appcode = intent.getExtras().getString("appcode");  
			murldata= intent.getExtras().getString("urldata"); 
			yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
			intent.getExtras().clear();
		}
		
		// Both the document number and the line are needed to build the query key; without them no
		// request is sent and only the error text is shown.
		if(mnbrid != null && !mnbrid.equals("") && mline != null && !mline.equals("")){
			
			if(myAsynOrderD006Loader == null){
				myAsynOrderD006Loader = new AsynOrderD006Loader(handler);
			}	
			myAsynOrderD006Loader.getLotinfoListMethod(murldata, "pro_getinfo_040804_3", m_appcode, mnbrid+"|"+mline, "");	
			
		}else{
			show_text.setText("传入资料有错误");
			show_text.setVisibility(View.VISIBLE);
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
		// Each field is replaced by the value releasePlayer returns, before the superclass tears
		// the activity down.
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		mp_exceed = Common.releasePlayer(mp_exceed);
		super.onDestroy();
		
	}
	
	 /**
     * 
     * <p>
     * （后退）事件
     */
    public void btnTitleBack(View v){
    	// Asks for confirmation only when lots have been loaded, since leaving discards the user's
    	// selection; with nothing loaded it closes at once.
    	if(lstOpenMenu != null && lstOpenMenu.size()>0){
    		final AlertDialog.Builder builder = new AlertDialog.Builder(D006Data0804Activity.this);
    		builder.setTitle("您确定要返回吗?");
    		builder.setPositiveButton("返回",new DialogInterface.OnClickListener() { 
		    @Override 
		 	public void onClick(DialogInterface dialog, int which) { 
    		 	finish();
    		 	
		    } 
		    }); 	
 
		    builder.setNegativeButton("继续",null); 
		    final AlertDialog alert = builder.create();	
		    alert.show();
    	}else{
    		finish();
   		
    	}
    }
	
	/**
	 * For each selected row it takes the lot_no value and appends "lot|qty|count", with entries
	 * separated by semicolons. For example, selected lots A1 and B2 with qty 10 and count 2 give
	 * "A1|10|2;B2|10|2".
	 */
	public void btnTitleItem(View v){	 		
		
 
		if(lstOpenMenu != null && lstOpenMenu.size()>0){
			String strData = "";
			int intsizecount = 0;
			for (int i = 0; i < lstOpenMenu.size(); i++) {
				// Rows whose menu id is exactly "xxxxx" are never counted or printed, even if
				// flagged as selected.
				if(!lstOpenMenu.get(i).getMenuid().equals("xxxxx")){
					if(lstOpenMenu.get(i).getIsselect() == 1){
						intsizecount++;
						
						ArrayList<DataD006> listDataD006 = lstOpenMenu.get(i).getLstdatad006();							 
						String vvLot = "";
						for (int j = 0;j < listDataD006.size(); j++) {
							DataD006 dataD006 = listDataD006.get(j);
														
							// The field name is compared without regard to case. If several fields
							// match, the last one wins; if none matches, the lot part stays empty,
							// giving an entry like "|10|2".
							if(dataD006.getMean().toLowerCase().equals("lot_no")){ 								
								vvLot = dataD006.getValue() ;		 
							}		
							
						}	
						if(strData.equals("")){
							strData = vvLot +"|"+mdataqty+"|"+mdatacount;					 
						}else{
							strData = strData +";"+vvLot +"|"+mdataqty+"|"+mdatacount;	 							
						}	
						
					}
				}					
				
			}
			// Only a non-empty selection is sent, under the action GetPrintLotList with the string
			// in the "data" extra, and the screen closes right after sending.
			if(intsizecount>0){
				Intent intentReturn = new Intent("GetPrintLotList");
				intentReturn.putExtra("data", strData);							 
	    		sendBroadcast(intentReturn);	      
		        finish();			        
			}else{
				Toast.makeText(this, "您还没有选择资料", Toast.LENGTH_LONG).show();
			}
		}else{
			Toast.makeText(this, "没有资料", Toast.LENGTH_LONG).show();
		}
		
	}
	
	/**
	 * Created with the activity on the main thread, so every branch can update views directly.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			
			super.handleMessage(msg);
			
			switch (msg.what){
				 	// 3048 carries the lot list in msg.obj; a failed cast or a null list inside
				 	// the try is only printed.
				 	case 3048: //getLotinfoListMethod
				 		
				 		try {								 
							ArrayList<OpenMenu> vlstOpenMenu = (ArrayList<OpenMenu>)msg.obj;
							
							// A non-empty current list gets the new rows appended; an empty one is
							// replaced by the received list object itself.
							if(lstOpenMenu != null && lstOpenMenu.size() > 0){
								lstOpenMenu.addAll(vlstOpenMenu);
							}else{
								lstOpenMenu = new ArrayList<OpenMenu>();	
								lstOpenMenu = vlstOpenMenu;		
							}
							
				        	if(lstOpenMenu != null && lstOpenMenu.size() > 0){
				        		// Every row, old and new, is reset to unselected and stamped with
				        		// the app code, URL and current title, so any selection made
				        		// before a further reply is cleared.
				        		for (int i = 0; i < lstOpenMenu.size(); i++) {
				        			lstOpenMenu.get(i).setIsselect(0);
				        			lstOpenMenu.get(i).setAppcode(m_appcode);
				        			lstOpenMenu.get(i).setUrldata(murldata);
				        			lstOpenMenu.get(i).setApptitle(yong_title_text_tv.getText().toString());
				     			}
				        	
				        		d006ListUpdateTableAdapter = new D006ListUpdate0804TableAdapter(D006Data0804Activity.this, data_listview,lstOpenMenu);
				        		data_listview.setAdapter(d006ListUpdateTableAdapter);
				        		// Pull-to-load and pull-to-refresh are turned off, so the list
				        		// shows only what this request returned.
				        		data_listview.setPullLoadEnable(false);	
								data_listview.setPullRefreshEnable(false);	
				        	}	
				        	
				        	show_text.setText("");
				        	show_text.setVisibility(View.GONE);
				        	
				        	if (mp_success == null) {
								mp_success = MediaPlayer.create(D006Data0804Activity.this, R.raw.success);
							}
				        	mp_success.start();
							
							Toast.makeText(D006Data0804Activity.this, "扫描成功", Toast.LENGTH_LONG).show();							
	     				 
				        } catch( Exception e ){
				        	e.printStackTrace();
				        }	    		    

				 		break;
				 	// 4048 and 4050 play the fail sound, while 4049 does the same work silently.
				 	// All three toast msg.obj, and when no lot has been loaded they also hide the
				 	// print button and put the message in the placeholder text.
				 	case 4048: //getLotinfoListMethod
				 		
				 		if (mp_fail == null) {
							mp_fail = MediaPlayer.create(D006Data0804Activity.this, R.raw.fail);
						}
				        mp_fail.start();
				        
				 		// With rows already loaded, only the toast appears and printing stays
				 		// available.
				 		if(lstOpenMenu != null && lstOpenMenu.size()<=0){
				 			yong_title_item_button.setVisibility(View.GONE);	
						 
							show_text.setText(msg.obj.toString());
							show_text.setVisibility(View.VISIBLE);
				 		}
				 		
						Toast.makeText(D006Data0804Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				 		 
				 		 					    		    
				 		break;
				 	case 4049:
				 		 
				 		if(lstOpenMenu != null && lstOpenMenu.size()<=0){
				 			yong_title_item_button.setVisibility(View.GONE);	
						 
							show_text.setText(msg.obj.toString());
							show_text.setVisibility(View.VISIBLE);
				 		}	
						Toast.makeText(D006Data0804Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				 		 	     			
				 		
				 		break;
				 	case 4050:
				 		if (mp_fail == null) {
							mp_fail = MediaPlayer.create(D006Data0804Activity.this, R.raw.fail);
						}
				        mp_fail.start();
				        
				        if(lstOpenMenu != null && lstOpenMenu.size()<=0){
				 			yong_title_item_button.setVisibility(View.GONE);	
						 
							show_text.setText(msg.obj.toString());
							show_text.setVisibility(View.VISIBLE);
				 		}
				        
						Toast.makeText(D006Data0804Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				        						 
						break;
			}											
			
		}		
	
	};
}
