/*
 * Runs a scan-and-print screen. Part codes typed or scanned into carnum_txt are looked up one at a
 * time through AsynOrderChuangLiLoader, and each accepted lookup adds rows to lstDataZsLike and
 * the matching code to selectCodeList. Results arrive as Messages on the UI-thread handler, which
 * plays a sound, updates the list and, after every message, starts the next queued code once no
 * lookup is running. Print sends all row ids with the work order, machine number and counts. Rows
 * arriving in message 3148 are printed as JPL labels on the printer held by
 * IndexActivity.myIndexActivity, and the printed lot numbers are then saved, with one automatic
 * resend when 2056 arrives.
 */
package com.lannelor.c5hand.view.chuangli.scene;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderChuangLiLoader;
import com.lannelor.c5hand.bean.DataZsLike;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.ui.MyListView;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.IndexActivity;
import com.lannelor.c5hand.view.adapter.ZsLikeListDataTableAdapter;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;
import com.jq.printer.Printer_define;
import com.jq.printer.jpl.Barcode;
import com.jq.printer.jpl.JPL;
import com.jq.printer.jpl.Page;
import com.jq.printer.jpl.Text;
import com.jq.ui.BtConfigActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class SceneData1601Activity extends FinalActivity {
	
	 /**
	  * Its label doubles as the printer state: btnConnectItem and btnPrintItem compare the text
	  * with the connect and connected strings, so the label texts and those checks must change
	  * together.
	  */
	 @ViewInject(id = R.id.yong_title_item_button, click = "btnConnectItem")
	 Button yong_title_item_button = null;
	
	 @ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack")
	 ImageButton yong_title_back_button = null;
	 
	 @ViewInject(id = R.id.yongmeum_layout_all)
	 RelativeLayout yongmeum_layout_all = null;
	 
	 @ViewInject(id = R.id.yong_title_text_tv)
	 TextView yong_title_text_tv = null;
	 
	 @ViewInject(id = R.id.qrcode_btn, click = "btnQrItem")
	 Button qrcode_btn = null; 
	 
	 @ViewInject(id = R.id.qrcode_btn2, click = "btnQrItem2")
	 Button qrcode_btn2 = null; 
	 

	 @ViewInject(id = R.id.manual_btn, click = "btnCodeItem")
	 Button manual_btn = null;
	 
	 @ViewInject(id = R.id.data_listview)
	 MyListView data_listview = null;
	 
	 
	 /**
	  * Prefilled from the woqty extra and sent as in_qty; the two count fields below default to 1
	  * and are sent as in_print_qty and in_num.
	  */
	 @ViewInject(id = R.id.in_qty_data)
	 EditText in_qty_data = null;
	 
	 
	 @ViewInject(id = R.id.in_printnum_data)
	 EditText in_printnum_data = null;
	 
	 
	 @ViewInject(id = R.id.in_num_data)
	 EditText in_num_data = null;
	 
	 
	 
	 /**
	  * Looked up in initDate rather than injected. carnum_txt takes part codes to look up;
	  * carnum_txt2 holds the machine number sent as in_mch_no and is never looked up.
	  */
	 EditText carnum_txt = null;
	 EditText carnum_txt2 = null;
	 
	 /**
	  * The label 打印 means idle; while it reads anything else btnPrintItem skips the submit.
	  */
	 @ViewInject(id = R.id.print_btn, click = "btnPrintItem")
	 Button print_btn = null;
	 
	 /**
	  * Shown after a successful lookup and hidden again by setDataPrintList.
	  */
	 @ViewInject(id = R.id.show_bottom_data)
	 LinearLayout show_bottom_data = null;
	 
	 
	 /**
	  * Rows shown in data_listview, newest first; index i here matches index i of selectCodeList,
	  * which the delete panel relies on.
	  */
	 public ArrayList<DataZsLike> lstDataZsLike = null;
	 private ZsLikeListDataTableAdapter zsLikeListDataTableAdapter = null;
	 
	 /**
	  * Static, so it is shared across instances and recreated in each onCreate. Holds the scanned
	  * code for each row; case 2045 drops a code already in it.
	  */
	 public static ArrayList<String> selectCodeList = null;
	 
	 /**
	  * Delete panel inflated in initDate, added to the root layout and shown by a long press.
	  */
	 private View mSelectDeleteView = null;
	 
	 /**
	  * Position of the last long-pressed row, removed from both lists by the delete item.
	  */
	 private int m_position = 0;
	 
	 /**
	  * Code of the last accepted lookup; btnAddItem refuses to add a row while it is empty, and
	  * the failure cases clear it.
	  */
	 private String mlastCode = "";
	 private String mlookupCode = ""; // the code being looked up
	 // Codes scanned while a lookup runs, looked up in order once it ends.
	 private ArrayList<String> mPendingCodes = new ArrayList<String>();
	 /**
	  * Row id and display text for the next btnAddItem call, set for each reply row in case 3048.
	  */
	 private String mlastID = "";
	 private String mlastData = "";
	 
	 /**
	  * Work order number from the wono1 extra; btnPrintItem stops while it is empty.
	  */
	 private String mwono1 = "";
	 
	 /**
	  * Created on first use in the handler and released in onDestroy.
	  */
	 MediaPlayer mp_success = null;
	 MediaPlayer mp_fail = null;
	 MediaPlayer mp_exceed = null;
	 
	 /**
	  * Created with this activity's handler wherever first needed, then reused for lookups, the
	  * print submit and saves.
	  */
	 private AsynOrderChuangLiLoader myAsynOrderChuangLiLoader;
	 
	 /**
	  * Passed to every loader call. murldata is passed too, and when it contains activitytype=code
	  * setDataPrintList prints the short barcode-only label.
	  */
	 public String m_appcode = ""; 
	 private String murldata = "";
	 
	 /**
	  * issavecount is 0 before the automatic resend and 1 after it; issavecode keeps the
	  * comma-joined lot list from the last print so case 2056 can resend it.
	  */
	 public int issavecount=0;
	 public String issavecode="";
		
	 @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Keeps the screen on so the display does not sleep between scans.
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.activity_chuangli_scene_data1601);
		
		// Both lists must exist before initDate attaches listeners that use them.
		selectCodeList=new ArrayList<String>();
		
		lstDataZsLike=new ArrayList<DataZsLike>();
		
		initDate();
		
		/********************* 检测打印机连接********************/
		this.registeredBroadcast();
		
		//一进入界面先检测打印机的连接情况
		try{
			// Sets the starting label from the shared adapter and printer; any exception is
			// printed and leaves the label from initDate, which reads as not connected.
			if(IndexActivity.myIndexActivity.btAdapter.isDiscovering()){
				IndexActivity.myIndexActivity.btAdapter.cancelDiscovery(); //取消蓝牙搜索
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
			
        }catch(Exception e){
			e.printStackTrace();
		}
		
	}
	 
	 
	/**
	 * Reads the launch extras, sets both counts to 1, attaches Enter handlers to both scan fields
	 * and the long-press delete panel, and ends with focus on carnum_txt2 so the machine number is
	 * entered first.
	 */
	private void initDate()
	 {
		yong_title_text_tv.setText(""); //标题
	 	yong_title_back_button.setVisibility(View.VISIBLE);
	 	
	 	yong_title_item_button.setText("连接打印机");
		yong_title_item_button.setVisibility(View.VISIBLE);
		
		Intent intent = this.getIntent();
		// Without extras the fields keep "", so btnPrintItem later stops at its work order check.
		if(intent!=null&&intent.getExtras()!=null){
		  m_appcode=intent.getExtras().getString("appcode");
		  murldata=intent.getExtras().getString("urldata");
		  mwono1=intent.getExtras().getString("wono1");  
		  
		  in_qty_data.setText(intent.getExtras().getString("woqty"));
		  
		  yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
		  intent.getExtras().clear();
		}
		
		in_printnum_data.setText("1");
		in_num_data.setText("1");
		
			
		
		carnum_txt = findViewById(R.id.carnum_txt);
		carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				try{
					//按下回车
					if(event!=null&&event.getKeyCode()==KeyEvent.KEYCODE_ENTER)
					{
						// Only a non-null Enter key event submits; an editor action with a null
						// event returns false and is left to the default handling.
						if(!carnum_txt.getText().toString().trim().equals(""))
						{
							mlastCode = carnum_txt.getText().toString().trim();
							// The thread only posts the code back to the UI-thread handler.
							// It sends the code captured here, not mlastCode as it is when it runs.
							final String code = mlastCode;
							Thread lacalTread = new Thread(){
								@Override
								public void run(){
									Message msg = new Message();
									msg.what = 2045;
									msg.obj = code;
									handler.sendMessage(msg);
								};
							};
							lacalTread.start();
							// The field is cleared at once so the next scan starts empty;
							// returning true consumes the Enter.
							carnum_txt.setText("");
							carnum_txt.requestFocus();
							return true;
						}
					}
					}
					catch(Exception e){
						e.printStackTrace();
					}
				return false;
			}
		});
		
		carnum_txt2 = findViewById(R.id.carnum_txt2);
		carnum_txt2.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				try{
					//按下回车
					if(event!=null&&event.getKeyCode()==KeyEvent.KEYCODE_ENTER)
					{
						// Enter here looks nothing up: it keeps the typed machine number and moves
						// focus to an emptied carnum_txt for part scans.
						if(!carnum_txt2.getText().toString().trim().equals(""))
						{
							carnum_txt.setText("");
							carnum_txt.requestFocus();
							return true;
						}
					}
					}
					catch(Exception e){
						e.printStackTrace();
					}
				return false;
			}
		});
		carnum_txt2.setText("");
		carnum_txt2.requestFocus();
		
		
		
		if(lstDataZsLike!=null&&lstDataZsLike.size()>0)
		{
			zsLikeListDataTableAdapter=new ZsLikeListDataTableAdapter(SceneData1601Activity.this, data_listview, lstDataZsLike);
			data_listview.setAdapter(zsLikeListDataTableAdapter);
		}
		
			
		
		// Stores the position and shows the panel; returning true keeps a normal click from also
		// firing.
		data_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> parent,View view,int position,long id){
				m_position=position;
				mSelectDeleteView.setVisibility(View.VISIBLE);
				return true;
			}
		});

		
		mSelectDeleteView = LayoutInflater.from(this).inflate(R.layout.setting_dialog_selectdelete, null);
		RelativeLayout setting_selectdelete_item_0 = mSelectDeleteView.findViewById(R.id.setting_selectdelete_item_0);
		RelativeLayout setting_selectdelete_item_1 = mSelectDeleteView.findViewById(R.id.setting_selectdelete_item_1);
 		setting_selectdelete_item_0.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				// Removes the same index from both lists so they stay aligned. Rows exist only
				// after btnAddItem has set the adapter, so it is set by the time a row can be
				// long-pressed.
				selectCodeList.remove(m_position);
				lstDataZsLike.remove(m_position);
				zsLikeListDataTableAdapter.notifyDataSetChanged();
				mSelectDeleteView.setVisibility(View.GONE);
			}
		});
		setting_selectdelete_item_1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				mSelectDeleteView.setVisibility(View.GONE);
			}
		});
		mSelectDeleteView.setVisibility(View.GONE);
		// Added hidden to the root layout so it overlays the screen when shown.
		yongmeum_layout_all.addView(mSelectDeleteView);
  }

	 
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	 
	@Override
	protected void onPause()
	{
		super.onPause();
		System.gc();
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate.
		unregisterReceiver(receiver);
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		mp_exceed = Common.releasePlayer(mp_exceed);
		super.onDestroy();
	}
	
	
	
   @SuppressLint("HandlerLeak")
  private   Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2045:  /* 条码输入回车提交事件*/
				try{
					
					// A lookup is running while mlookupCode is non-empty, so the code is queued. A
					// code already in selectCodeList is dropped without any message. Example:
					// scans A then B: A starts a lookup, B waits in mPendingCodes, and when A's
					// reply clears mlookupCode the check after the switch reposts B as 2045.
					if(!mlookupCode.equals("")){
						mPendingCodes.add(msg.obj.toString());
					}else if(!selectCodeList.contains(msg.obj.toString())){
					mlookupCode = msg.obj.toString();
					
					if(myAsynOrderChuangLiLoader==null)
					{
							myAsynOrderChuangLiLoader = new AsynOrderChuangLiLoader(handler);
					 }
					 myAsynOrderChuangLiLoader.getLotinfoListMethod(murldata, "pro_app_getlotinfo17_c2", m_appcode, msg.obj.toString(), "");
				    }
					carnum_txt.setText("");
				    carnum_txt.requestFocus();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				break;
				
			case 4048: /* 加入列表失败 */
				// 4048 and 4050 play the fail sound and 4049 does not; all three clear mlookupCode
				// so the next queued code can start.
				if(mp_fail == null){mp_fail = MediaPlayer.create(SceneData1601Activity.this, R.raw.fail);}
				mp_fail.start();
				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(SceneData1601Activity.this, msg.obj.toString(),Toast.LENGTH_LONG).show();
				break;
				
			case 4049: /* 加入列表失败 */
				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(SceneData1601Activity.this, msg.obj.toString(),Toast.LENGTH_LONG).show();
				break;
				
			case 4050: /* 扫描成功但不正确 */
				if(mp_fail == null){mp_fail = MediaPlayer.create(SceneData1601Activity.this, R.raw.fail);}
				mp_fail.start();
				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(SceneData1601Activity.this, msg.obj.toString(),Toast.LENGTH_LONG).show();
				break;
				
			case 3148: /* 提交List数据 */
				try{
					// Only the first row is checked for a msg column. If it has one, the whole
					// list is treated as an error and nothing prints; otherwise every row goes to
					// setDataPrintList.
					ArrayList<OpenMenu> lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
					if(lstOpenMenu!=null && lstOpenMenu.size()>0){
						
						OpenMenu openMenu = lstOpenMenu.get(0);
			        	if(openMenu.getCol().toLowerCase().equals("msg"))
			        	{
			        		setDataPrintList(null);
			        		print_btn.setText("打印");
			        		Toast.makeText(SceneData1601Activity.this, lstOpenMenu.get(0).getValue(), Toast.LENGTH_LONG).show();
			        	}else{
			        		setDataPrintList(lstOpenMenu);
			        	}
					}else{
						print_btn.setText("打印");
					}
				} catch (Exception e) {
					e.printStackTrace();
					print_btn.setText("打印");
				}
				break;
			case 2055: /*提交成功*/
				Toast.makeText(SceneData1601Activity.this, "打印后提交成功", Toast.LENGTH_LONG).show();
				// After the save succeeds, broadcasts hidePageNextBtn and closes the screen.
				Intent intentHide = new Intent("hidePageNextBtn");
				SceneData1601Activity.this.sendBroadcast(intentHide);
				SceneData1601Activity.this.finish();
				break;
			
			 case 4148: // 执行过账不成功
                 // 4148, 4149 and 4150 are handled the same way: each resets the print state
                 // through setDataPrintList(null) and shows the message.
                 setDataPrintList(null);
                 print_btn.setText("打印");
     	         Toast.makeText(SceneData1601Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                 break;
                 
             case 4149: // 返回定义的错误信息
                 setDataPrintList(null);
                 print_btn.setText("打印");
     	         Toast.makeText(SceneData1601Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                 break;
                 
             case 4150: // 返回未定义的错误信息
                 setDataPrintList(null);
                 print_btn.setText("打印");
     	         Toast.makeText(SceneData1601Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                 break;
                 
             case 3048: /* 提交单条数据 */
				// Moves the looked-up code into mlastCode, which btnAddItem stores with each row,
				// and ends the lookup so the queue can advance.
				mlastCode = mlookupCode;
				mlookupCode = "";
				try{
					ArrayList<OpenMenu> lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
					String strShowMeg = "";
					// Any row whose col is msg marks the reply as rejected; when several do, the
					// last one's value is shown.
					for(int i=0; i<lstOpenMenu.size(); i++)
		        	{
		        		OpenMenu openMenu = lstOpenMenu.get(i);
		        		if(openMenu.getCol().toLowerCase().equals("msg"))
		        		{
		        			strShowMeg = openMenu.getValue();
		        		}
			        	
		        	}
					if(!strShowMeg.equals(""))
					{
						mlastCode = "";
					}else{
						show_bottom_data.setVisibility(View.VISIBLE);
					}
					carnum_txt.setText("");
				    carnum_txt.requestFocus();
				    
		        	  if(strShowMeg.equals("")){
		        		  if(mp_success == null){mp_success = MediaPlayer.create(SceneData1601Activity.this, R.raw.success);}
						  mp_success.start();
						  // One lookup can return several rows. Each becomes its own list row at
						  // the top and each also pushes the same code into selectCodeList, so the
						  // two lists keep the same length.
						  for(int i=0; i<lstOpenMenu.size(); i++)
			        	   {
			        		  OpenMenu openMenu = lstOpenMenu.get(i);
			        		  mlastID = openMenu.getEs_chr01();
			        		  mlastData = openMenu.getEs_chr01() + " " + openMenu.getEs_chr02() + " " + openMenu.getEs_chr03();
			        		  btnAddItem(null);
			        	   }
						   carnum_txt.setText("");
					       carnum_txt.requestFocus();
						   yong_title_item_button.setVisibility(View.VISIBLE);
						   Toast.makeText(SceneData1601Activity.this, "扫描成功", Toast.LENGTH_LONG).show();
		        	   }
		        	   else
		        	   {
		        		  if(mp_fail == null){mp_fail = MediaPlayer.create(SceneData1601Activity.this, R.raw.fail);}
		        	      mp_fail.start();
					      Toast.makeText(SceneData1601Activity.this, strShowMeg, Toast.LENGTH_LONG).show();
		        	   }
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
				 case 2056:
                 	// The first 2056 after a print resends the stored lot list once and sets
                 	// issavecount to 1. A later 2056 shows msg.obj in a scrolling dialog instead,
                 	// and only its OK button resets issavecount to 0.
                 	if(issavecount == 0){
                 		 issavecount= 1;
                 		 if(myAsynOrderChuangLiLoader==null) myAsynOrderChuangLiLoader = new AsynOrderChuangLiLoader(handler);
         			     myAsynOrderChuangLiLoader.addCommon22SaveDataAction(murldata,"pro_add_tr_mstr3_c2",m_appcode,"in_wo_no",issavecode) ;	
                 	}  
                 	else{
                 		 final View view = LayoutInflater.from(SceneData1601Activity.this).inflate(R.layout.dialog_message, null);
                 		 final Dialog dia = new Dialog(SceneData1601Activity.this, R.style.dialogTheme);
                 		 dia.setContentView(view);
                 		 dia.show();

                 		 TextView textView = view.findViewById(R.id.dialog_message);
                 		 textView.setText(msg.obj.toString());
                 		 textView.setMovementMethod(ScrollingMovementMethod.getInstance());
                 		 
                 		 view.findViewById(R.id.dialog_btn_ok).setOnClickListener(new View.OnClickListener() {
                 			 @Override
                 			 public void onClick(View v) {
                 				 dia.dismiss();
                 				issavecount = 0;
                 			   }
                            });
                   
                	}
		    		break;
				
			default:
				// A lookup reply with no result code ends the lookup too.
				mlookupCode = "";
				break;
			}
			// Runs after every case, failures included, so one failed lookup does not stall the
			// queue; obtainMessage reposts the next code through case 2045.
			if(mlookupCode.equals("") && mPendingCodes.size()>0){
				handler.sendMessage(handler.obtainMessage(2045, mPendingCodes.remove(0)));
			}
		}

	};
  
	
	/**
	 * GetQrCodeData2 fills carnum_txt and submits it as the manual button does; GetQrCodeData1
	 * only fills the machine field; UpdateConnentPrintData repeats the label check from onCreate.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("GetQrCodeData2")) {// 扫描数据返回
				String strData = intent.getStringExtra("data");
				carnum_txt.setText(strData);
				btnCodeItem(null);
			}
			else  if(intent.getAction().equals("GetQrCodeData1")){//扫描数据返回
			    String strData = intent.getStringExtra("data");
				carnum_txt2.setText(strData);
			}
			else  if(intent.getAction().equals("UpdateConnentPrintData")){//更新连接蓝牙打印机按钮
				try{
						if(IndexActivity.myIndexActivity.btAdapter.isDiscovering()){
							IndexActivity.myIndexActivity.btAdapter.cancelDiscovery(); //取消蓝牙搜索
						}  
				        //检测打印机连接状态
					    if(!IndexActivity.myIndexActivity.btAdapter.isEnabled()){
					    	 yong_title_item_button.setText("连接打印机");
					    }else{
					        if(!IndexActivity.myIndexActivity.printer.isOpen){
					        	yong_title_item_button.setText("连接打印机");  
					        }else{
					        	yong_title_item_button.setText("已连打印机");  
					        }
					    }
		        }catch(Exception e){
					e.printStackTrace();
				}
		    }
		}
	};
	
	public void registeredBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("GetQrCodeData2");
		filter.addAction("GetQrCodeData1");
		filter.addAction("UpdateConnentPrintData");
		// Priority only affects ordered broadcasts. From TIRAMISU on, the receiver is registered
		// as not exported, so only broadcasts from within this app reach it.
		filter.setPriority(1);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}
	
	/**
	 * 返回
	 * @param view
	 */
	public void btnTitleBack(View view)
	{
		// Asks for confirmation only when rows exist, since leaving drops them.
		if(lstDataZsLike!=null&&lstDataZsLike.size()>0)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			   builder.setTitle("您确定要返回吗?");
			   builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
			         @Override
			         public void onClick(DialogInterface dialog, int    which) {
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
	
	
	/**
	 * qr
	 * @param view
	 */
	public void btnQrItem(View view)
	{
		// Differs from btnQrItem2 only in the category extra.
		Intent intent = new Intent(this,CaptureActivity.class);
		intent.putExtra("category", "back2");
		startActivity(intent);
	}
	
	/**
	 * qr
	 * @param view
	 */
	public void btnQrItem2(View view)
	{
		Intent intent = new Intent(this,CaptureActivity.class);
		intent.putExtra("category", "back1");
		startActivity(intent);
	}
	
	/**手动提交
	 * @param view
	 */
	public void btnCodeItem(View view)
	{
		// Takes the same path as the Enter key: a thread posts the trimmed code as 2045, and the
		// handler clears the field. The receiver calls this with a null view, which
		// hideInputMethodManager accepts because it ignores its argument.
		if(!carnum_txt.getText().toString().trim().equals(""))
		{
			mlastCode = carnum_txt.getText().toString().trim();
			final String code = mlastCode;
			Thread lacalTread = new Thread(){
				@Override
				public void run(){
					Message msg = new Message();
					msg.what = 2045;
					msg.obj = code;
					handler.sendMessage(msg);
				};
			};
			lacalTread.start();
		}
		else
		{
			carnum_txt.setText("");
			carnum_txt.requestFocus();
			Toast.makeText(this, "配件条码不能为空", Toast.LENGTH_LONG).show();
		}
		hideInputMethodManager(view);
	}
	
	
	/**
	 * 增加明细行
	 * @param view
	 */
	public void btnAddItem(View view)
	{
		// Adds a row only while mlastCode is set, inserting at index 0 in both lists; a new
		// adapter is built on each add.
		if(!mlastCode.toString().trim().equals(""))
		{
			DataZsLike model_DataZsLike=new DataZsLike();
			model_DataZsLike.setDataid(mlastID);
			model_DataZsLike.setDatadata(mlastID);
			model_DataZsLike.setDatacontent(mlastData);
			model_DataZsLike.setDatacount(0.0f);
	        model_DataZsLike.setIsselect(0);
			lstDataZsLike.add(0, model_DataZsLike);
			selectCodeList.add(0, mlastCode);
			if(lstDataZsLike!=null&&lstDataZsLike.size()>0)
			{
				zsLikeListDataTableAdapter=new ZsLikeListDataTableAdapter(SceneData1601Activity.this, data_listview, lstDataZsLike);
				data_listview.setAdapter(zsLikeListDataTableAdapter);
			}
		} else {
			Toast.makeText(this, "配件条码不能为空", Toast.LENGTH_LONG).show();
		}
	}
	
	
	
	/**
	 * 链接打印机
	 * 
	 * @param view
	 */
	public void btnConnectItem(View view) 
	{
		try{
			// Any label other than the connect string counts as connected, and confirming
			// broadcasts REQUEST_BT_ADDR_CLOSE. Otherwise BtConfigActivity opens with request code
			// 1, handled in onActivityResult.
			if(!yong_title_item_button.getText().toString().equals("连接打印机")){
			 AlertDialog.Builder builder = new AlertDialog.Builder(this);
			 builder.setTitle("您确定要断开连接吗?");
			 builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				 @Override
				 public void onClick(DialogInterface dialog, int    which) {
					// 通知服务断开打印机
					 Intent intent8 = new Intent("REQUEST_BT_ADDR_CLOSE");   
					 sendBroadcast(intent8); 
				 }
			 });
			 builder.setNegativeButton("取消", null);
			 AlertDialog alert = builder.create();
			 alert.show();
			}else{
			  Intent intent = new Intent(this,BtConfigActivity.class);
			  startActivityForResult(intent, 1);
			}
		 }catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 关闭键盘事件
	 * @param view
	 */
	public void hideInputMethodManager(View view)
	{
		// Hides the keyboard for the windows of both scan fields.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(carnum_txt.getWindowToken(),0);
		imm.hideSoftInputFromWindow(carnum_txt2.getWindowToken(),0);
	}
	
	/**
	 * 打印提交
	 * 
	 * @param view
	 */
	public void btnPrintItem(View view)
	{
		/***验证是否合法**/
		if(!this.mwono1.equals("")){
		
        }else{
        	Toast.makeText(this, "工单编号不能为空", Toast.LENGTH_LONG).show();
        	hideInputMethodManager(view);
        	return;
        }
		
		if(!this.in_qty_data.getText().toString().trim().equals("")){
		
        }else{
        	Toast.makeText(this, "数量不能为空", Toast.LENGTH_LONG).show();
        	hideInputMethodManager(view);
        	return;
        }
		if(!this.carnum_txt2.getText().toString().trim().equals("")){
			
        }else{
        	Toast.makeText(this, "当前机器不能为空", Toast.LENGTH_LONG).show();
        	hideInputMethodManager(view);
        	return;
        }
		if(!this.in_printnum_data.getText().toString().trim().equals("")){
			
        }else{
        	Toast.makeText(this, "打印张数不能为空", Toast.LENGTH_LONG).show();
        	hideInputMethodManager(view);
        	return;
        }
		if(!this.in_num_data.getText().toString().trim().equals("")){
			
        }else{
        	Toast.makeText(this, "每个条码打印张数不能为空", Toast.LENGTH_LONG).show();
        	hideInputMethodManager(view);
        	return;
        }
		/***验证是否合法**/
		if(this.lstDataZsLike!=null && this.lstDataZsLike.size()>0){
		
        }else {
        	Toast.makeText(this, "配件条码不能为空", Toast.LENGTH_LONG).show();
        	hideInputMethodManager(view);
        	return;
        }
		
		if(yong_title_item_button.getText().toString().equals("已连打印机")){
			
	    }else{
	     	Toast.makeText(this, "打印机未连接", Toast.LENGTH_LONG).show();
	     	hideInputMethodManager(view);
	     	return;
	    }
		
		 
		 // The label works as a busy flag: it switches to 打印中. before submitting and later
		 // handlers set it back to 打印, so a second tap meanwhile sends nothing.
		 if(print_btn.getText().toString().trim().equals("打印")){
			 print_btn.setText("打印中.");
		     String vin_string = "";
		     // Joins each row's data id with a bar, newest first because rows are inserted at
		     // index 0. Example: rows L2 and L1 give |L2|L1, and substring(1) turns that into
		     // L2|L1.
		     for(int i=0; i<this.lstDataZsLike.size(); i++)
		     {
		    	 DataZsLike model_DataZsLike = this.lstDataZsLike.get(i);
		         vin_string += ("|" + model_DataZsLike.getDatadata());
		     }
		     if(!vin_string.equals(""))
		     {
		         vin_string = vin_string.substring(1);
		     }
		     
             if(myAsynOrderChuangLiLoader==null)
		     {
		       myAsynOrderChuangLiLoader = new AsynOrderChuangLiLoader(handler);
		     }
             // Sends name/value pairs: the joined ids, work order, machine number, print count,
             // quantity and per-code count, followed by an empty pair.
             myAsynOrderChuangLiLoader.addCommon3SaveDataAction(murldata, m_appcode, "in_string", vin_string,"in_wo_nbr",mwono1 ,"in_mch_no",carnum_txt2.getText().toString().trim(),"in_print_qty",in_printnum_data.getText().toString().trim(),"in_qty",in_qty_data.getText().toString().trim(),"in_num",in_num_data.getText().toString().trim(),"","");
			 
		 }
		 hideInputMethodManager(view);
	}
   /**
    * Prints one label for each row with a non-empty es_chr01, then clears the scan view and saves
    * the printed lot numbers. A null or empty list prints nothing. Once page.print returns false,
    * pintboolean blocks every later row, and the save is replaced by an error toast.
    */
   private void setDataPrintList(ArrayList<OpenMenu> lstOpenMenu)
  {
	boolean pintboolean=true;
	if(lstOpenMenu!=null && lstOpenMenu.size()>0)
	{
	    String LotList="";
		for(int i=0; i<lstOpenMenu.size(); i++)
		{
		    OpenMenu openMenu = lstOpenMenu.get(i);
		    if(!openMenu.getEs_chr01().equals("")&& pintboolean){
				 JPL jpl = IndexActivity.myIndexActivity.printer.jpl;
				
				 // 非条码模式打印完整随箱单，条码模式只打印条码标签
				 if(murldata.indexOf("activitytype=code")<=-1){
					 jpl.page.start(0, 0, 576, 466,Page.PAGE_ROTATE.x0);
				 }else{
					 jpl.page.start(0, 0, 576, 233,Page.PAGE_ROTATE.x0);
				 }
				 
				 // Each printed lot is appended with a leading comma that is stripped later: A
				 // then B give ,A,B and then A,B.
				 LotList=LotList+","+openMenu.getEs_chr01();
				 jpl.text.drawOut(murldata.indexOf("activitytype=code")<=-1 ? 338 : 238, 0, openMenu.getEs_chr09(), 24, false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
				 
				 if(murldata.indexOf("activitytype=code")<=-1){
				   jpl.text.drawOut(Printer_define.ALIGN.CENTER, 0, 540, 16, "组装随箱单", 40, false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
				 }
				 jpl.barcode.code128(Printer_define.ALIGN.CENTER, 0, 576, 64, 64, Barcode.BAR_UNIT.x2, Barcode.BAR_ROTATE.ANGLE_0, openMenu.getEs_chr01());
				 jpl.text.drawOut(Printer_define.ALIGN.CENTER, 0, 576, 136, openMenu.getEs_chr01(), 24, false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
				
				 if(murldata.indexOf("activitytype=code")<=-1){
			         // Horizontal rules at 168, 208, 280, 320, 360 and 400 make five rows; the 208
			         // to 280 row is 72 high to fit two description lines. The middle rule at 288
			         // splits only the first, third and fifth rows into two cells.
			         int intTop = 168;  int intWidth = 2;
			         jpl.graphic.line(8, intTop, 568, intTop, intWidth);  //表格  格式
			         jpl.graphic.line(8, 208, 568, 208, intWidth);
			         jpl.graphic.line(8, 280, 568, 280, intWidth);
			         jpl.graphic.line(8, 320, 568, 320, intWidth);
			         jpl.graphic.line(8, 360, 568, 360, intWidth);
			         jpl.graphic.line(8, 400, 568, 400, intWidth);
			         //左右两条垂直线
			         jpl.graphic.line(8, intTop, 8, 400, intWidth);     //左
			         jpl.graphic.line(568, intTop, 568, 400, intWidth);   //右
			         //中间的竖线
			         jpl.graphic.line(288, intTop, 288, 208, intWidth);
			         jpl.graphic.line(288, 280, 288, 320, intWidth);
			         jpl.graphic.line(288, 360, 288, 400, intWidth);
				
			         jpl.text.drawOut(12, 176, "物料编号："+openMenu.getEs_chr04(), 24, false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
			         jpl.text.drawOut(292, 176, "物料名称："+openMenu.getEs_chr05(), 24, false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
			         
			         jpl.textarea.setArea(12,216,552,48);
			         jpl.textarea.setSpace(0,4);
			         jpl.textarea.setFont(Printer_define.FONT_ID.ASCII_12x24,Printer_define.FONT_ID.GBK_24x24);
			         String strVData = "物料描述：" + openMenu.getEs_chr06();
			         String strNData = "";
			         int intIsDataPrint = 0;
			         // Breaks the description after its 26th character, counting the 5-character
			         // prefix, so the first line holds 21 description characters in the 48-high
			         // area at 216. The rest is drawn at 240 if a first line was drawn, else at
			         // 216, and is not broken again.
			         for (int is = 0; is < strVData.length(); is++)
			         {
			             strNData = strNData + strVData.substring(is, is + 1);
			             if (is == 25)
			             {
			            	 jpl.textarea.drawOut(strNData);
			                 strNData = "";
			                 intIsDataPrint = 1;
			             }
			         }
			         if (!strNData.equals(""))
			         {
			             if (intIsDataPrint == 1)
			             {
			            	 jpl.textarea.setArea(12, 240, 552, 24);
			             }
			             else
			             {
			            	 jpl.textarea.setArea(12, 216, 552, 24);
			             }
				         jpl.textarea.setSpace(0,4);
				         jpl.textarea.setFont(Printer_define.FONT_ID.ASCII_12x24,Printer_define.FONT_ID.GBK_24x24);
			        	 jpl.textarea.drawOut(strNData);
			         }
			
			         jpl.text.drawOut(12, 288, "工单编号："+openMenu.getEs_chr07(), 24, false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
				     jpl.text.drawOut(292, 288, "订单编号 "+openMenu.getEs_chr03(), 24, false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
				     jpl.text.drawOut(12, 328, "机器编号："+openMenu.getEs_chr10(), 24, false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
				     jpl.text.drawOut(12, 368, "数量："+openMenu.getEs_chr08(), 24, false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
				     jpl.text.drawOut(292, 368, "品质状态：", 24, false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
	             }
				 
				 jpl.page.end();
				 // The print result decides whether later rows print and whether the save is sent.
				 pintboolean = jpl.page.print();
				 jpl.feedNextLabelBegin();
		   }
	    }
		   
		 carnum_txt.setText("");
		 carnum_txt.requestFocus();
		 print_btn.setText("打印");
		 show_bottom_data.setVisibility(View.GONE);
		 
		 if(!LotList.equals("")){
			 LotList=LotList.substring(1);
		 }
		 	
		 // Resets the resend counter and keeps the lot list so a 2056 reply can resend the same
		 // save.
		 issavecount = 0; 
		 issavecode=LotList; 
		 
		 if(pintboolean){	 
			 if(myAsynOrderChuangLiLoader==null) myAsynOrderChuangLiLoader = new AsynOrderChuangLiLoader(handler);
			 myAsynOrderChuangLiLoader.addCommon22SaveDataAction(murldata,"pro_add_tr_mstr3_c2",m_appcode,"in_wo_no",LotList) ;	
			
		 }else{
		    Toast.makeText(this, "数据打印异常", Toast.LENGTH_LONG).show();
         }		   
	}
  }
	 
 
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{   	
		try {
			super.onActivityResult(requestCode, resultCode, data);
			switch (requestCode) 
			{
				case 1:
					
					if(resultCode == RESULT_OK)
					{
						String btDeviceString = data.getStringExtra("Bluetooth Device Adrress");
						// 通知服务连接所选打印机
						Intent intent8 = new Intent("REQUEST_BT_ADDR_OPEN");   
						intent8.putExtra("data", btDeviceString);
						sendBroadcast(intent8); 
					    
					}
					break;
					
					
			}
		} catch (Exception e) {
			e.printStackTrace();
			
		}
	}
	
	 
}
