/*
 * Prints material labels on a Bluetooth printer and then notifies a chosen user that goods can be
 * collected. The print button asks AsynOrderD006Loader for label rows from procedure
 * pro_into_040609, and results come back to the Handler by message code. Code 3048 carries the
 * rows, 4048–4050 carry error text, and 2000/2001 report the notice send and close the screen. A
 * broadcast receiver keeps the connect button in step with the printer held by
 * IndexActivity.myIndexActivity and takes a new notice recipient. The button texts double as
 * state: "已连打印机" means connected, and "打印" means no print request is pending.
 */
package com.lannelor.c5hand.view.d006;

import android.annotation.SuppressLint;
import android.app.Activity;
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

public class D006Data0101Activity extends FinalActivity {
	@ViewInject(id = R.id.title1_txt)
	EditText title1_txt;
	@ViewInject(id = R.id.title2_txt)
	EditText title2_txt;
	/**
	 * Tapping the recipient name opens the user list.
	 */
	@ViewInject(id = R.id.title3_txt,click="btnUserItem")
	TextView title3_txt;
	@ViewInject(click = "btnPrintItem", id = R.id.print_btn)
	Button print_btn;
	@ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
	ImageButton yong_title_back_button;
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	@ViewInject(click = "btnConnectItem", id = R.id.yong_title_item_button)
	Button yong_title_item_button;
	/**
	 * Recipient id for the pickup notice, taken from the data12 extra and replaced by a
	 * SelectLikeEmpData broadcast.
	 */
	private String muserid="";
	private String mdata03="";
	/**
	 * mdata03 and mdata07 go into the label request; mdata08 to mdata10 go into the notice text.
	 */
	private String mdata07="";
	private String mdata08="";
	private String mdata09="";
	private String mdata10="";
	MediaPlayer mp_success = null;

	MediaPlayer mp_fail = null;

	MediaPlayer mp_exceed = null;

	public String m_appcode = "";
	private String murldata = "";
	private AsynOrderD006Loader myAsynOrderD006Loader;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3048:
				try {
					// The cast is unchecked; a wrong payload type lands in the catch below and
					// resets the print button.
					ArrayList<OpenMenu> lstOpenMenu2=(ArrayList<OpenMenu>)msg.obj;
			       if(lstOpenMenu2!=null&&lstOpenMenu2.size()>0){
			    	   // A first row whose col is "msg" carries a server message in its value
			    	   // instead of label data.
			    	   if(lstOpenMenu2.get(0).getCol().toLowerCase().equals("msg")){
			    		   // Passing null skips printing and the notice, because setDataPrintList
			    		   // only acts on a non-empty list; the button text is reset here so
			    		   // another request can start.
			    		   setDataPrintList(null);
			    		   print_btn.setText("打印");
			    		   Toast.makeText(D006Data0101Activity.this, lstOpenMenu2.get(0).getValue(), Toast.LENGTH_LONG).show();
			    	   }else{
			    		   setDataPrintList(lstOpenMenu2); 
			    	   }
			       }
				} catch (Exception e) {
					e.printStackTrace();
					print_btn.setText("打印");
					Toast.makeText(D006Data0101Activity.this, "数据打印异常", Toast.LENGTH_LONG).show();
				}
				break;
			// Both notice results end the screen; 2001 shows the text sent with the message.
			case 2000:
				Toast.makeText(D006Data0101Activity.this, "发送消息成功",
						Toast.LENGTH_LONG).show();
				finish();
				break;
			case 2001:
				Toast.makeText(D006Data0101Activity.this,  msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				finish();
				break;
			// Each of these codes shows its error text and re-enables printing.
			case 4048:
				setDataPrintList(null);
				print_btn.setText("打印");
				Toast.makeText(D006Data0101Activity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			case 4049:
				setDataPrintList(null);
				print_btn.setText("打印");
				Toast.makeText(D006Data0101Activity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			case 4050:
				setDataPrintList(null);
				print_btn.setText("打印");
				Toast.makeText(D006Data0101Activity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on while the screen is waiting for scans and prints.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_order_d006_0101scan);
		// Extras are read before the receiver is registered, so a SelectLikeEmpData broadcast can
		// overwrite the data12 recipient but not the other way round.
		initDate();
		registeredBroadcast();
		try {
			// Any exception here is caught, and the button keeps the "连接打印机" text that initDate
			// set.
			if (IndexActivity.myIndexActivity.btAdapter.isDiscovering()) {
				IndexActivity.myIndexActivity.btAdapter.cancelDiscovery();
			}
			if(!IndexActivity.myIndexActivity.btAdapter.isEnabled()){
				yong_title_item_button.setText("连接打印机");
			}else{
				if(!IndexActivity.myIndexActivity.printer.isOpen){
					yong_title_item_button.setText("连接打印机");
				}else{
					yong_title_item_button.setText("已连打印机");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initDate() {
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		yong_title_item_button.setText("连接打印机");
		yong_title_item_button.setVisibility(View.VISIBLE);
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			m_appcode = intent.getExtras().getString("appcode");
			murldata = intent.getExtras().getString("urldata");
			mdata03=intent.getExtras().getString("data03");
			mdata07=intent.getExtras().getString("data07");
			mdata08=intent.getExtras().getString("data08");
			mdata09=intent.getExtras().getString("data09");
			mdata10=intent.getExtras().getString("data10");
			muserid=intent.getExtras().getString("data12");
			// Example: "u01,N1" gives id u01 and name N1. "u01," splits to one part, so the name
			// is cleared. "u01|N1" uses the pipe form. A value with neither separator is kept
			// whole and the name text is left as laid out.
			if(muserid.indexOf(",")>-1&&muserid.split(",").length>1){
				title3_txt.setText(muserid.split(",")[1]);
				muserid=muserid.split(",")[0];
			}else if(muserid.indexOf(",")>-1&&muserid.split(",").length>0){
				title3_txt.setText("");
				muserid=muserid.split(",")[0];
			}else if(muserid.indexOf("|")>-1&&muserid.split("\\|").length>1){
				title3_txt.setText(muserid.split("\\|")[1]);
				muserid=muserid.split("\\|")[0];
			}
			yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
			intent.getExtras().clear();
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
		// Pairs with the registration made in onCreate.
		this.unregisterReceiver(receiver);
		super.onDestroy();
	}

	public void registeredBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("UpdateConnentPrintData");
		filter.addAction("SelectLikeEmpData");
		filter.setPriority(1);
		// From Android 13 the receiver is not exported, so only broadcasts from this app reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	public void btnUserItem(final View v) {
		Intent intent = new Intent(this, UserMstrListActivity.class);
		intent.putExtra("appcode", m_appcode);
		intent.putExtra("urldata", murldata);
		intent.putExtra("userid", muserid);
		startActivity(intent);
	}

	public void btnTitleBack(final View v) {
		finish();
	}

	/**
	 * Checks the label quantity, then the copy count, then the connection, then that no request is
	 * pending. Only the first failing check shows a toast, and the keyboard is hidden in every
	 * case.
	 */
	public void btnPrintItem(final View v) {
		if (!title1_txt.getText().toString().trim().equals("")) {
			if (!title2_txt.getText().toString().trim().equals("")) {
				if(yong_title_item_button.getText().toString().equals("已连打印机")){
					if(print_btn.getText().toString().trim().equals("打印")){
						// The "打印中." text blocks repeat taps until a handler case or
						// setDataPrintList sets "打印" again.
						print_btn.setText("打印中.");
						// Created once and reused by setDataPrintList for the notice.
						if (myAsynOrderD006Loader == null) {
							myAsynOrderD006Loader = new AsynOrderD006Loader(handler);
						}
						// Example: mdata03 "A", mdata07 "B", quantity 10 and copies 2 send
						// "A,B,10,2".
						myAsynOrderD006Loader.getLotinfoListMethod(murldata,
								"pro_into_040609", m_appcode, mdata03+","+mdata07+","+title1_txt.getText().toString().trim()+","+title2_txt.getText().toString().trim(), "");
					}
				}else{
					Toast.makeText(D006Data0101Activity.this, "打印机未连接",
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(D006Data0101Activity.this, "打印张数不能为空",
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(D006Data0101Activity.this, "标签数量不能为空",
					Toast.LENGTH_LONG).show();
		}
		hideInputMethodManager(v);
	}

	/**
	 * Hides the keyboard for both input fields whatever view was tapped.
	 */
	public void hideInputMethodManager(final View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(title1_txt.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(title2_txt.getWindowToken(), 0);
	}

	/**
	 * Any text other than "连接打印机" counts as connected, so the tap offers to disconnect. The button
	 * text only changes later, when an UpdateConnentPrintData broadcast arrives.
	 */
	public void btnConnectItem(final View v) {
		try {
			if (!yong_title_item_button.getText().toString()
					.equals("连接打印机")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("您确定要断开连接吗?");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent8 = new Intent(
										"REQUEST_BT_ADDR_CLOSE");
								sendBroadcast(intent8);
							}
						});
				builder.setNegativeButton("取消", null);
				AlertDialog alert = builder.create();
				alert.show();
			} else {
				Intent serverIntent8 = new Intent(
						D006Data0101Activity.this, BtConfigActivity.class);
				// Request code 1 is matched in onActivityResult.
				startActivityForResult(serverIntent8, 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);
			// The chosen device address is broadcast under the extra "data"; connection state
			// comes back through the receiver.
			if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
				String btDeviceString = data
						.getStringExtra("Bluetooth Device Adrress");
				Intent intent8 = new Intent("REQUEST_BT_ADDR_OPEN");
				intent8.putExtra("data", btDeviceString);
				sendBroadcast(intent8);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 /**
	  * Prints one label for each row whose es_chr03 is non-empty, and no further labels after a
	  * print returns false. The notice is sent only if no print failed, so rows that print nothing
	  * still lead to a notice. hideListPrintBtn is broadcast for any non-empty list.
	  */
	 private void setDataPrintList(ArrayList<OpenMenu> lstOpenMenu){
			int j=0;
			boolean pintboolean=true;
			if(lstOpenMenu!=null&&lstOpenMenu.size()>0){
				for(int i=0;i<lstOpenMenu.size();i++){
					OpenMenu openMenu=lstOpenMenu.get(i);
					// es_chr03 is used as the barcode, the text under it and the 批号 field.
					if(!openMenu.getEs_chr03().equals("")&&pintboolean){
			            JPL jpl = IndexActivity.myIndexActivity.printer.jpl;
			            // Each label is a page 576 dots wide and 466 tall.
			            jpl.page.start(0,0,576,466,Page.PAGE_ROTATE.x0);
			            jpl.text.drawOut(Printer_define.ALIGN.CENTER, 0,576,8, "物料标签", 40, false, false, false,false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
			            jpl.barcode.code128(Printer_define.ALIGN.CENTER, 0, 576,48, 64, Barcode.BAR_UNIT.x2, Barcode.BAR_ROTATE.ANGLE_0,openMenu.getEs_chr03());
			            jpl.text.drawOut(Printer_define.ALIGN.CENTER, 0,576,120, openMenu.getEs_chr03(), 24, false, false, false,false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
			            //先画网格框  
			            int intTop=152;
			            jpl.graphic.line(8, intTop, 568, intTop, 2);  
			            jpl.graphic.line(8, 192, 568, 192, 2);  
			            jpl.graphic.line(8, 232, 568, 232, 2);  
			            jpl.graphic.line(8, 272, 568, 272, 2);  
			            jpl.graphic.line(8, 352, 568, 352, 2);  
			            jpl.graphic.line(8, 392, 568, 392, 2);  
			            jpl.graphic.line(8, 432, 568, 432, 2);  
			            jpl.graphic.line(8, intTop, 8, 432, 2);  
			            jpl.graphic.line(568, intTop, 568, 432, 2);  
			            // The split at x 288 makes two columns only in the top two rows and in the
			            // 批号/数量 row.
			            jpl.graphic.line(288, intTop, 288, 232, 2);  
			            jpl.graphic.line(288, 352, 288, 392, 2); 
			      	  j=0;
			      	  //采购单号
			      	  j=j+12;
			       	jpl.text.drawOut(j, 160, "采购单号："+openMenu.getEs_chr04(), 24, false, false, false,false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
			      	  j=288;
			      	  //需求部门
			      	  j=j+4;
			       	jpl.text.drawOut(j, 160, "需求部门："+openMenu.getEs_chr11(), 24, false, false, false,false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
			      	  j=0;
			    	  //物料编号
			      	  j=j+12;
			      	  jpl.text.drawOut(j, 200, "物料编号："+openMenu.getEs_chr06(), 24, false, false, false,false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
			      	  //型号
			      	  j=288;
			      	  j=j+4;
			       	jpl.text.drawOut(j, 200, "型号："+openMenu.getEs_chr09(), 24, false, false, false,false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
			      	  //物料名称
			      	  j=0;
			      	  j=j+12;
			      	  jpl.text.drawOut(j, 240, "物料名称："+openMenu.getEs_chr07(), 24, false, false, false,false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
			      	  //物料描述
			      	  j=0;
			      	  j=j+12;
			      	  // The text area starts at x 12, y 280 and is 552 wide with 24-dot fonts.
			      	  jpl.textarea.setArea(j, 280,552, 24);
			          jpl.textarea.setSpace(0, 4);
			          jpl.textarea.setFont(Printer_define.FONT_ID.ASCII_12x24, Printer_define.FONT_ID.GBK_24x24);
			          String strVData="物料描述："+openMenu.getEs_chr08();
			          String strNData="";
			          boolean booln=false;
			          //前26个字符打印在第一行，其余打印在第二行
			          for(int is=0;is<strVData.length();is++){
			          	strNData=strNData+strVData.substring(is, (is+(1)));
			          	if(is==25){
			          		jpl.textarea.drawOut(strNData);
			          		strNData="";
			          		booln=true;
			          	}
			          }
			          // Without a break, the whole short string is drawn once on the first line at
			          // y 280.
			          if(!strNData.equals("")){
			          	if(booln){
			          		jpl.textarea.setArea(12, 304,552, 24);
				              j=0;
				          	  j=j+12;
			          	}else{
			          		  j=0;
			              	  j=j+12;
			          		jpl.textarea.setArea(j, 280,552, 24);
			          	}
			              jpl.textarea.setSpace(0, 4);
			              jpl.textarea.setFont(Printer_define.FONT_ID.ASCII_12x24, Printer_define.FONT_ID.GBK_24x24);
			  	          jpl.textarea.drawOut(strNData);
			          }
			          //批号
			      	  j=0;
			      	  j=j+12;
			      	  jpl.text.drawOut(j, 360, "批号："+openMenu.getEs_chr03(), 24, false, false, false,false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
			          //数量
			      	  j=288;
			      	  j=j+4;
			       	jpl.text.drawOut(j, 360, "数量："+openMenu.getEs_chr10(), 24, false, false, false,false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
			      	  //供应商
			      	  j=0;
			      	  j=j+12;
			      	  jpl.text.drawOut(j, 400, "供应商："+openMenu.getEs_chr05(), 24, false, false, false,false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
		              jpl.page.end();	               
		              // A false result stops later rows from printing and blocks the notice.
		              pintboolean=jpl.page.print(); 
		              // Advances the printer to the start of the next label before the next page.
		              jpl.feedNextLabelBegin();
					}
				}
				print_btn.setText("打印");
				if(pintboolean){
					if (myAsynOrderD006Loader == null) {
						myAsynOrderD006Loader = new AsynOrderD006Loader(handler);
					}
					// The notice text joins the recipient's displayed name with mdata08 to
					// mdata10.
					myAsynOrderD006Loader.sendMessageDataAction(murldata, m_appcode,
							"touserid", muserid, "vparameter1", "type79",
							"vparameter2", "仓库领取通知", "vparameter3",
							title3_txt.getText().toString().trim()+"，贵部申购的物料编号:"+mdata08+",物料名称:"+mdata09+",规格描述:"+mdata10+"，仓库已收货，请尽快到仓库领取。谢谢！");
				}else{
					Toast.makeText(D006Data0101Activity.this, "数据打印异常", Toast.LENGTH_LONG).show();
				}
				Intent intentHide = new Intent("hideListPrintBtn");
				sendBroadcast(intentHide); 
			}
	 }
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("UpdateConnentPrintData")) {
				try {
					// Cancelling discovery before checking the adapter state matches the steps in
					// onCreate.
					if (IndexActivity.myIndexActivity.btAdapter != null) {
						if(IndexActivity.myIndexActivity.btAdapter.isDiscovering()){
							IndexActivity.myIndexActivity.btAdapter.cancelDiscovery();
						}
					}
					if (IndexActivity.myIndexActivity.printer != null) {
						// The printer object alone does not prove a connection: the adapter must
						// be enabled and the printer open.
						if(!IndexActivity.myIndexActivity.btAdapter.isEnabled()){
							yong_title_item_button.setText("连接打印机");
						}else{
							if(!IndexActivity.myIndexActivity.printer.isOpen){
								yong_title_item_button.setText("连接打印机");
							}else{
								yong_title_item_button.setText("已连打印机");
							}
						}
					}else{
						yong_title_item_button.setText("连接打印机");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if(intent.getAction().equals("SelectLikeEmpData")) {
				// data1 becomes the notice recipient id and data2 the displayed name.
				String strData1=intent.getStringExtra("data1");
				String strData2=intent.getStringExtra("data2");
				muserid=strData1;
				title3_txt.setText(strData2);
			}
		}
	};
}
