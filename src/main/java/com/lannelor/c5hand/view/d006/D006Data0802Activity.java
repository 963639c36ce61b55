/*
 * Screen that requests material label data for one document line and prints the labels on the
 * shared Bluetooth printer held by IndexActivity.myIndexActivity. Print requests go through
 * AsynOrderD006Loader, whose replies come back on the handler; a 3048 reply holding label rows is
 * passed to setDataPrintList, which draws and prints one page per row and may then send a pickup
 * notification. Button captions double as state: the title button's caption marks whether the
 * printer counts as connected, and the print buttons' captions act as busy flags until a reply
 * resets them. A broadcast receiver updates the connection caption, the chosen employee, and
 * starts reprints with a marked title.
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
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderD006Loader;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.view.IndexActivity;
import com.jq.printer.Printer_define;
import com.jq.printer.jpl.Barcode;
import com.jq.printer.jpl.JPL;
import com.jq.printer.jpl.Page;
import com.jq.printer.jpl.Text;
import com.jq.ui.BtConfigActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class D006Data0802Activity extends FinalActivity {
	
	/**
	 * Label quantity, prefilled from the dataqty extra and sent as the third field of the print
	 * request.
	 */
	@ViewInject(id=R.id.title1_txt)  
	EditText title1_txt; 
	@ViewInject(id=R.id.title2_txt)  
	EditText title2_txt; 
	/**
	 * Shows the chosen employee's name; tapping it opens the employee list, and its text is also
	 * used inside the notification message.
	 */
	@ViewInject(id=R.id.title3_txt,click="btnUserItem")  
	TextView title3_txt; 
	@ViewInject(id=R.id.print_btn,click="btnPrintItem")  
	Button print_btn; 
	@ViewInject(id=R.id.print2_btn,click="btnPrint2Item")  
	Button print2_btn; 
	/**
	 * Employee id used as the notification recipient; set from the dataempid extra and replaced by
	 * the SelectLikeEmpData broadcast.
	 */
	private String muserid="";
	/**
	 * Document number and line, joined into the print request and forwarded to the reprint screen.
	 */
	private String mnbrid ="";
	private String mline ="";
	/**
	 * When non-empty after a successful print, triggers the pickup notification that quotes this
	 * code.
	 */
	private String mlastcode ="";
	
	MediaPlayer mp_success = null;
	MediaPlayer mp_fail = null;
	MediaPlayer mp_exceed = null;
	public String m_appcode="";
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	
	@ViewInject(click = "btnTitleBack" ,id = R.id.yong_title_back_button)
	ImageButton yong_title_back_button;
	
	@ViewInject(click = "btnConnectItem" ,id = R.id.yong_title_item_button)
	Button yong_title_item_button;
	
	/**
	 * Created lazily on first use and shared by printing, reprinting and notification; replies go
	 * to handler.
	 */
	private AsynOrderD006Loader myAsynOrderD006Loader;
	private String murldata="";
	/**
	 * Suffix added to the printed label title: empty for a normal print, set to "(补)" by the
	 * GetPrintLotList broadcast.
	 */
	private String isaddtitle="";
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_order_d006_0802scan);
        
        // initDate writes to the injected view fields, so it follows setContentView.
        initDate();
        
        registeredBroadcast(); 
        
        //检测打印机连接状态
        try {  
			// IndexActivity.myIndexActivity is a static reference; if it or its adapter is
			// missing, the exception is caught and the caption set by initDate stays.
			if(IndexActivity.myIndexActivity .btAdapter.isDiscovering()){
			    IndexActivity.myIndexActivity .btAdapter.cancelDiscovery();
			}
			
			// The caption written here is what the print buttons check to decide whether the
			// printer is connected.
			if(IndexActivity.myIndexActivity.btAdapter.isEnabled()){
				if(!IndexActivity.myIndexActivity .printer.isOpen){
					this.yong_title_item_button.setText("连接打印机");
				}else{
					this.yong_title_item_button.setText("已连打印机");
				}
			}else{
				this.yong_title_item_button.setText("连接打印机"); 
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} 
    }
	
	/**
	 * Copies the launch extras into fields and views; any missing key yields null, and without
	 * extras the fields keep their empty defaults. The print count field always starts at 1.
	 */
	private void initDate(){ 
		
        this.yong_title_text_tv.setText("");
        this.yong_title_back_button.setVisibility(View.VISIBLE);
        this.yong_title_item_button.setText("连接打印机");
        this.yong_title_item_button.setVisibility(View.VISIBLE);
		
        // 接收参数
        Intent intent = getIntent();
        if (intent != null) {
        	
        	if(intent.getExtras()!=null){	
        		
        		this.m_appcode=intent.getExtras().getString("appcode");
        		murldata=intent.getExtras().getString("urldata");
        		this.mnbrid =intent.getExtras().getString("datanbr");
        		this.mline =intent.getExtras().getString("dataline");
        		
        		this.muserid=intent.getExtras().getString("dataempid");
        		this.title3_txt.setText(intent.getExtras().getString("dataempname"));
        		this.title1_txt.setText(intent.getExtras().getString("dataqty"));
        		this.title2_txt.setText("1");

    			
        		this.mlastcode =intent.getExtras().getString("lastcode");
        		this.yong_title_text_tv.setText( intent.getExtras().getString("apptitle"));
            	
        		intent.getExtras().clear();
        		
        	}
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
		// Pairs with the registration done in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	
	public void registeredBroadcast() {
		IntentFilter intentFilter = new IntentFilter();

		intentFilter.addAction("UpdateConnentPrintData");
		intentFilter.addAction("SelectLikeEmpData");
		intentFilter.addAction("GetPrintLotList");
		intentFilter.setPriority(1);
		// From API 33 a runtime receiver must state whether it is exported; NOT_EXPORTED limits it
		// to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, intentFilter);
		}
	}
	
	/**
	 * Passes the current employee id; the receiver's SelectLikeEmpData branch applies whatever
	 * selection arrives later.
	 */
	public void btnUserItem(View v) {
		Intent intent2 = new Intent(this, UserMstrListActivity.class);				 
		intent2.putExtra("appcode",this.m_appcode);
		intent2.putExtra("urldata",this.murldata); 	
		intent2.putExtra("userid",this.muserid);			
        startActivity(intent2);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2000:
				Toast.makeText(D006Data0802Activity.this, "发送消息成功", Toast.LENGTH_LONG).show();
				finish();
				break;
			case 2001:
				Toast.makeText(D006Data0802Activity.this,
						msg.obj.toString(), Toast.LENGTH_LONG)
						.show();
				finish();
				break;
			case 4048:
				setDataPrintList(null);
				// Restoring the captions re-enables both print buttons, which only act on these
				// exact texts.
				print_btn.setText("打印");
				print2_btn.setText("补打印");
				Toast.makeText(D006Data0802Activity.this,
						msg.obj.toString(), Toast.LENGTH_LONG)
						.show();
				
				break;
			case 4049:
				setDataPrintList(null);
				print_btn.setText("打印");
				print2_btn.setText("补打印");
				Toast.makeText(D006Data0802Activity.this,
						msg.obj.toString(), Toast.LENGTH_LONG)
						.show();
				break;
				
			case 4050:
				setDataPrintList(null);
				print_btn.setText("打印");
				print2_btn.setText("补打印");
				Toast.makeText(D006Data0802Activity.this,
						msg.obj.toString(), Toast.LENGTH_LONG)
						.show();
				break;
				
			case 3048:
				try {
					// Unchecked cast of the loader result; a null or empty list changes nothing,
					// so the captions keep their busy text.
					ArrayList<OpenMenu> lstOpenMenu2 = (ArrayList<OpenMenu>) msg.obj;
					
					if(lstOpenMenu2 != null && lstOpenMenu2.size()>0){
						// A first row whose column is "msg", compared case-insensitively, is a
						// server message shown as a toast instead of label data.
						if(lstOpenMenu2.get(0).getCol().toLowerCase().equals("msg")){
							setDataPrintList(null);
							print_btn.setText("打印");
							print2_btn.setText("补打印");
							Toast.makeText(D006Data0802Activity.this,
									lstOpenMenu2.get(0).getValue(), Toast.LENGTH_LONG)
									.show();
						}else{
							setDataPrintList(lstOpenMenu2);
						}
					}
				} catch (Exception e) {
					// Any failure while printing, such as a null field, lands here and frees the
					// buttons again.
					e.printStackTrace();
					print_btn.setText("打印");
					print2_btn.setText("补打印");
					Toast.makeText(D006Data0802Activity.this,"数据打印异常", Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	};
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if(intent.getAction().equals("UpdateConnentPrintData")){
				try {  
					// Discovery is cancelled before checking the printer so the caption reflects
					// the current state.
					if(IndexActivity.myIndexActivity .btAdapter!=null){
						if(IndexActivity.myIndexActivity .btAdapter.isDiscovering()){
							IndexActivity.myIndexActivity .btAdapter.cancelDiscovery();
						}
					}
					
					// The printer object is checked for null here, unlike in onCreate.
					if(IndexActivity.myIndexActivity .printer!=null && IndexActivity.myIndexActivity.btAdapter.isEnabled()){
						if(!IndexActivity.myIndexActivity .printer.isOpen){
							D006Data0802Activity.this.yong_title_item_button.setText("连接打印机");
						}else{
							D006Data0802Activity.this.yong_title_item_button.setText("已连打印机");
						}
					}else{
						D006Data0802Activity.this.yong_title_item_button.setText("连接打印机"); 
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				} 
				
			}else if(intent.getAction().equals("SelectLikeEmpData")){
				// data1 is taken as the employee id and data2 as the name shown.
				String strData1=intent.getStringExtra("data1");
				String strData2=intent.getStringExtra("data2");
				
				muserid=strData1;
				D006Data0802Activity.this.title3_txt.setText(strData2);
			}else if(intent.getAction().equals("GetPrintLotList")){
				String strData1=intent.getStringExtra("data");
				
				// The suffix must be set before the request so that the reply's labels print with
				// the reprint title.
				isaddtitle="(补)";
				if(myAsynOrderD006Loader==null){
					myAsynOrderD006Loader = new AsynOrderD006Loader(handler);
				}
				// Uses a different procedure name and sends the broadcast's data string unchanged
				// as the parameter.
				myAsynOrderD006Loader.getLotinfoListMethod(murldata,"pro_print_040804_1", m_appcode, strData1,"");
			}
			
		}

	};
	
	public void btnTitleBack(View v) {
		this.finish(); 
	}
	
	/**
	 * Checks run in order: quantity, page count, then connection caption; only the first failing
	 * one is reported.
	 */
	public void btnPrintItem(View v) {
		if(title1_txt.getText().toString().trim().equals("")){
			Toast.makeText(D006Data0802Activity.this, "标签数量不能为空", Toast.LENGTH_LONG).show();
		} else if (title2_txt.getText().toString().trim().equals("")) {
			Toast.makeText(D006Data0802Activity.this, "打印张数不能为空", Toast.LENGTH_LONG).show();
		} else {
			if(!this.yong_title_item_button.getText().toString().equals("已连打印机")){
				Toast.makeText(this, "打印机未连接",Toast.LENGTH_LONG).show();
			}else{
				// Acts only when the caption is idle, so a second tap while waiting sends no
				// duplicate request.
				if(print_btn.getText().toString().trim().equals("打印")){
					print_btn.setText("打印中.");
					isaddtitle="";
					
					if(myAsynOrderD006Loader==null){
						myAsynOrderD006Loader = new AsynOrderD006Loader(handler);
					}
					myAsynOrderD006Loader.getLotinfoListMethod(murldata,"pro_print_040804", m_appcode, this.mnbrid+"|"+this.mline+"|"+title1_txt.getText().toString().trim()+"|"+this.title2_txt.getText().toString().trim()+"|0","");					
					
				}
			}
		} 
		// Runs on every path, including failed validation.
		hideInputMethodManager(v);
	}
	
	/**
	 * Reprint opens D006Data0804Activity with the current values; the busy caption set here is
	 * reset only by a later handler reply or a finished print.
	 */
	public void btnPrint2Item(View v) {
		if(this.yong_title_item_button.getText().toString().equals("已连打印机")){
			if(print2_btn.getText().toString().trim().equals("补打印")){
				
				print2_btn.setText("补打印中.");
				Intent intentGo2 = new Intent(this, D006Data0804Activity.class);
				intentGo2.putExtra("appcode",this.m_appcode);
				intentGo2.putExtra("urldata",murldata); 
				intentGo2.putExtra("apptitle",this.yong_title_text_tv.getText().toString());
				intentGo2.putExtra("datanbr",this.mnbrid);
				intentGo2.putExtra("dataline",this.mline);
				intentGo2.putExtra("dataqty",title1_txt.getText().toString().trim());
				intentGo2.putExtra("datacount",this.title2_txt.getText().toString().trim());
				this.startActivity(intentGo2);											
			}
		}else{
			Toast.makeText(this, "打印机未连接",Toast.LENGTH_LONG).show();
		}	
		hideInputMethodManager(v);
	}

	/**
	 * 隐藏输入法
	 * @param v
	 */
	public void hideInputMethodManager(View v) {
		// Hides the keyboard for both input fields, whichever one has focus.
		InputMethodManager imm = (InputMethodManager) D006Data0802Activity.this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(title1_txt.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(title2_txt.getWindowToken(), 0);	
	}
	
	/**
	 * With the disconnected caption it opens device selection under request code 1; otherwise it
	 * confirms and broadcasts a close request. The caption itself changes only through the
	 * UpdateConnentPrintData branch of the receiver.
	 */
	public void btnConnectItem(View v) {
		try {
			if(this.yong_title_item_button.getText().toString().equals("连接打印机")){
				Intent intent = new Intent(this, BtConfigActivity.class);
				startActivityForResult(intent, 1);
			} else {
				  
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("您确定要断开连接吗?");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent("REQUEST_BT_ADDR_CLOSE");
								sendBroadcast(intent);
							}
						});
				builder.setNegativeButton("取消", null);
				
				AlertDialog alert = builder.create();
				alert.show();
			} 
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * 打印物料标签，打印成功后发送领取通知
	 * @param lstOpenMenu
	 */
	private void setDataPrintList(ArrayList<OpenMenu> lstOpenMenu) {
		// Prints one 576 by 466 dot page per row whose es_chr03 is non-empty; once a print call
		// returns false, remaining rows are skipped. A null list does nothing at all.
		if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
			boolean pintboolean=true;
			for (int i = 0; i < lstOpenMenu.size(); i++) {

				OpenMenu openMenu = lstOpenMenu.get(i); 
				if(!openMenu.getEs_chr03().equals("") && pintboolean){					
					JPL jpl = IndexActivity .myIndexActivity.printer.jpl;
				    // Coordinates below are in printer dots within this page; everything drawn
				    // before page.end belongs to the same label.
				    jpl .page.start(0, 0, 576, 466, Page.PAGE_ROTATE.x0);
				    
				    // Top border and the horizontal rules of the header and right-hand column.
				    jpl.graphic.line(8, 8, 568, 8, 2);
				    jpl.graphic.line(8, 48, 568, 48, 2);
				    jpl.graphic.line(188, 88, 568, 88, 2);
				    jpl.graphic.line(188, 128, 568, 128, 2);
				    
				    // Title centered across x 0 to 188 at y 16, followed by the reprint suffix
				    // when set.
				    jpl .text.drawOut(Printer_define.ALIGN.CENTER,0, 188, 16, "物料标签"+this.isaddtitle,24, false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
				    
				    // The QR code at 16,56 is drawn only when es_chr11 has text.
				    if(openMenu.getEs_chr11() != null && !openMenu.getEs_chr11().equals("")){
				    	jpl .barcode.QRCode(16, 56, 0, Barcode.QRCODE_ECC.LEVEL_H, Barcode.BAR_UNIT.x5, JPL.ROTATE.x0, openMenu.getEs_chr11());
				    }
				    
				    // Concatenating with "" turns a null field into the text "null" rather than
				    // throwing.
				    jpl .text.drawOut(192, 16, ""+openMenu.getEs_chr01(), 24, false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
				    jpl .text.drawOut(192, 56, ""+openMenu.getEs_chr02(), 24, false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
				    jpl .text.drawOut(192, 96, ""+openMenu.getEs_chr03(), 24, false, false, false, false, Text .TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
				    
				    jpl .textarea.setArea(192, 136, 372, 24);
				    jpl .textarea.setSpace(0, 4);
				    jpl .textarea.setFont(Printer_define.FONT_ID.ASCII_12x24, Printer_define.FONT_ID.GBK_24x24);
				    	// 前26个字符打印在第一行，其余打印在第二行
				    	int intIsDataPrint=0;
					    String strVData=openMenu.getEs_chr04();
					    String strNData="";
					    for(int is=0;is<strVData.length();is++){
					    	strNData=strNData+strVData.substring(is, is+1);
					    	if(is==25){
					    		jpl .textarea.drawOut(strNData);
					    		strNData="";
					    		intIsDataPrint=1;
					    	}
					    }
					    if(!strNData.equals("")){
					    	if( intIsDataPrint==1){
					    		jpl .textarea.setArea(192, 160, 372, 24);
					    	}else{
					    		jpl .textarea.setArea(192, 136, 372, 24);
					    	}
					    	jpl .textarea.setSpace(0, 4);
						    jpl .textarea.setFont(Printer_define.FONT_ID.ASCII_12x24, Printer_define.FONT_ID.GBK_24x24);
					    	jpl .textarea.drawOut(strNData);
					    }
				    
				    
				    
				    // Left and right borders, then the column divider beside the QR area and the
				    // shorter dividers in the lower rows.
				    jpl.graphic.line(8, 8, 8, 440, 2);
				    jpl.graphic.line(568, 8, 568, 440, 2);
				    
				    jpl.graphic.line(188, 8, 188, 240, 2);
				    jpl.graphic.line(336, 280, 336, 360, 2);
				    
				    jpl.graphic.line(446, 360, 446, 400, 2);
				    
				    // Lower grid rows at 40-dot spacing from y 240 to 440, matching the text
				    // baselines 8 dots below each rule.
				    jpl.graphic.line(8, 240, 568, 240, 2);
				    jpl.graphic.line(8, 280, 568, 280, 2);
				    jpl.graphic.line(8, 320, 568, 320, 2);
				    jpl.graphic.line(8, 360, 568, 360, 2);
				    jpl.graphic.line(8, 400, 568, 400, 2);
				    jpl.graphic.line(8, 440, 568, 440, 2);
				    
				    // Centered under the QR code in the left column.
				    jpl .text.drawOut(Printer_define.ALIGN.CENTER,0, 188, 208, ""+openMenu.getEs_chr12(),24, false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
					 
				    jpl .text.drawOut(12, 248, ""+openMenu.getEs_chr05(), 24, false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
				    jpl .text.drawOut(12, 288, ""+openMenu.getEs_chr07(), 24, false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
				    jpl .text.drawOut(340, 288, ""+openMenu.getEs_chr08(), 24, false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
				    jpl .text.drawOut(12, 328, ""+openMenu.getEs_chr09(), 24, false, false, false, false, Text .TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
				    jpl .text.drawOut(340, 328, ""+openMenu.getEs_chr06(), 24, false, false, false, false, Text .TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
				    jpl .text.drawOut(12, 368, ""+openMenu.getEs_chr10(), 24, false, false, false, false, Text .TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
				    jpl .text.drawOut(450, 368, ""+openMenu.getEs_chr13(), 24, false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
				    jpl .text.drawOut(12, 408, ""+openMenu.getEs_chr14(), 24, false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
				    
				    jpl .page.end();
				    
				    // The result decides whether later rows print and whether the notification is
				    // sent; feedNextLabelBegin then advances to the next label.
				    pintboolean = jpl .page.print();
				    jpl .feedNextLabelBegin();
				}
			}
			
			// Captions are restored whether or not printing succeeded.
			print_btn.setText("打印");
			print2_btn.setText("补打印");
			// The notification goes only when no page failed and a code was supplied; the message
			// combines the employee name and mlastcode, and the reply comes back through handler.
			if (pintboolean) {
				if (mlastcode != null && !mlastcode.equals("")) {
					
					if (myAsynOrderD006Loader == null) {
						myAsynOrderD006Loader = new AsynOrderD006Loader(handler);
					}
					myAsynOrderD006Loader.sendMessageDataAction(this.murldata,this.m_appcode, "touserid", this.muserid,
							"vparameter1", "type79", "vparameter2",
							"仓库领取通知", "vparameter3",
							title3_txt
									.getText().toString().trim()
									+ "，贵部申购的采购单号:"
									+ mlastcode
									+ "，仓库已收货，请尽快到仓库领取。谢谢！");
				}
			} else {
				Toast.makeText(D006Data0802Activity.this,"数据打印异常", Toast.LENGTH_LONG).show();
			}
			
			// Sent after any non-empty list, whether printing succeeded or not.
			Intent intentHide = new Intent("hideListPrintBtn");
		    sendBroadcast(intentHide);
		}	 
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);

			// Request code 1 comes from btnConnectItem and -1 is RESULT_OK; the chosen address is
			// forwarded as an open request, and a null data intent throws into the catch.
			if (requestCode == 1 && resultCode == -1) {
				String btDeviceString = data.getStringExtra("Bluetooth Device Adrress");
				Intent intent = new Intent("REQUEST_BT_ADDR_OPEN");
				intent.putExtra("data", btDeviceString);
				sendBroadcast(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		 
	}
}
