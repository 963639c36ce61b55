/*
 * Collects scanned or typed barcodes into a list of rows and submits them together. Each code is
 * posted as a 2045 message to the handler, which sends one lookup at a time through
 * AsynOrderZsMwLoader and queues any code that arrives while a lookup is running. A 3048 answer is
 * parsed into part, order number, location and quantity, added as a row, and counted in the
 * running totals. The title button joins all rows into one string for addCommonSaveDataAction; a
 * 2000 or 2001 answer then ends the screen or reopens submitting.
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
import com.lannelor.c5hand.view.adapter.ZsLikeListDataTableAdapter;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class MwData06Activity extends FinalActivity{
	
	/**
	 * Barcodes already added as rows, newest first; 2045 skips any code found here. It is static
	 * but is replaced with a new list in every onCreate.
	 */
	public static ArrayList<String> selectCodeList =null;//总的已经选中的条码
	
	@ViewInject(id = R.id.yongmeum_layout_all)
	RelativeLayout yongmeum_layout_all;

	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;

	@ViewInject(click = "btnTitleBack",id = R.id.yong_title_back_button)
	ImageButton yong_title_back_button;

	@ViewInject(click = "btnTitleItem",id = R.id.yong_title_item_button)
	Button yong_title_item_button;
	
	@ViewInject(id = R.id.data_listview)
	 MyListView data_listview;//显示数据的
	 
	EditText carnum_txt;//条码输入框
	
	@ViewInject(click="btnQrItem",id=R.id.qrcode_btn)
	Button qrcode_btn;//扫描
	
	@ViewInject(click="btnCodeItem",id=R.id.manual_btn)
	Button manual_btn;//手工录入
	
	@ViewInject(id=R.id.show_bottom_data)
	LinearLayout show_bottom_data;
	
	@ViewInject(id=R.id.show_text)
	TextView show_text;//显示当前选中内容
	
	@ViewInject(click="btnAddItem",id=R.id.add_btn)
	Button add_btn;
	
	@ViewInject(id=R.id.show_count)
	TextView show_count;//显示总数量，总笔数
	
	private ArrayList<DataZsLike> lstDataZsLike=null;//集合
	
	private ZsLikeListDataTableAdapter zsLikeListDataTableAdapter=null;//集合
		
	private AsynOrderZsMwLoader myAsynOrderZsMwLoader;//扫描加载
	
	/**
	 * Code of the row btnAddItem will add next; it must be non-empty for a row to be added, and it
	 * is cleared whenever a lookup fails.
	 */
	private String mlastCode ="";// 最后一个条码
	/**
	 * Non-empty exactly while a lookup is running; 3048, 4048, 4049, 4050 and 0 clear it, and new
	 * codes are queued meanwhile.
	 */
	private String mlookupCode = ""; // the code being looked up
	// Codes scanned while a lookup runs, looked up in order once it ends.
	private ArrayList<String> mPendingCodes = new ArrayList<String>();
	
	MediaPlayer mp_success =null;
	
	MediaPlayer mp_fail =null;
	
	MediaPlayer mp_exceed =null;
	
	public String m_appcode="";
	private String murldata="";
	
	private String m_in_nbr = "";
	
	/**
	 * Sum of every added row's quantity, shown through DecimalFormat in show_count.
	 */
	private float m_all_qty = 0;//总数量
	
	/**
	 * Fields from the latest 3048 answer, copied into the next row by btnAddItem.
	 */
	private String m_in_part="";
	private String m_in_loc="";
	private String m_in_qty="";
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		// Runs on the main thread, so the lookup state and queue are only touched here and in the
		// UI callbacks. After every message, if no lookup is running, the next queued code is
		// posted as a fresh 2045.
		public void handleMessage(Message msg){
		super.handleMessage(msg);
			switch (msg.what) {
				case 2000:
					//提交成功后
					if (mp_success == null){
						mp_success=MediaPlayer.create(MwData06Activity.this, R.raw.success);
					}
					mp_success.start();
					Toast.makeText(MwData06Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
					// A successful submit closes the screen, dropping the collected rows.
					finish();
					break;
				case 2001:
					//提交不成功
					if (mp_fail == null){
						mp_fail=MediaPlayer.create(MwData06Activity.this, R.raw.fail);
					}
					mp_fail.start();
					// Restores the label that btnTitleItem checks, so the user can submit again
					// after a failure.
					yong_title_item_button.setText("提交");
					Toast.makeText(MwData06Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
					break;	
				case 2045:
					//扫描后输入条码的加载
					try
					{// 未选过的条码才去查询
						// One lookup at a time: a code that arrives while another is pending waits
						// in the queue and is handled when that lookup ends.
						if(!mlookupCode.equals("")){
							mPendingCodes.add(msg.obj.toString());
						}else if(!selectCodeList.contains(msg.obj.toString())){
							mlookupCode = msg.obj.toString();
							
							if (myAsynOrderZsMwLoader == null){
								myAsynOrderZsMwLoader = new AsynOrderZsMwLoader(handler);
							}
							
							myAsynOrderZsMwLoader.getLotinfoListMethod(murldata,"pro_getinfo_040608",m_appcode,msg.obj.toString(),"");
						}
						else 
						{
							// A code already in the list starts no lookup, so mlookupCode stays
							// empty and the drain after the switch moves straight on to the next
							// queued code.
							mlastCode = ""; // 设置最后一个号码为空值
						}
						carnum_txt.setText(""); // 文本框设置为空
						carnum_txt.requestFocus();
					}
					catch (Exception e) 
					{
						e.printStackTrace();
					}
					break;
				case 3048://扫描成功
					// Uses the code that was actually looked up, not the last one typed, because
					// other codes may have been entered and queued since.
					mlastCode = mlookupCode;
					mlookupCode = "";
				   try
				   {
				    	ArrayList<OpenMenu> lstOpenMenu=(ArrayList<OpenMenu>)msg.obj;
				    	String strShowText="";
				    	String strShowMeg="";
				        for(int i =0;i<lstOpenMenu.size();i++){
				        	OpenMenu openMenu=lstOpenMenu.get(i);
				        	// The order of tests matters: an entry whose mean is sonbr is taken as
				        	// the order number before its col is checked for msg. An entry whose
				        	// col is msg is kept apart as the message, and every other entry adds
				        	// a "col：value" line to the display.
				        	if(openMenu.getMean().toLowerCase().equals("sonbr")){
				        		//单号
				        		m_in_nbr=openMenu.getValue();
				        	    strShowText=strShowText+openMenu.getCol()+"："+openMenu.getValue()+"\n" ;
				        	}else if(openMenu.getCol().toLowerCase().equals("msg")){
				        		strShowMeg=openMenu.getValue();
				        	}
				        	else if(openMenu.getMean().toLowerCase().equals("part")){
				        		//零件
				        		m_in_part=openMenu.getValue();
				        		strShowText=strShowText+openMenu.getCol()+"："+openMenu.getValue()+"\n" ;
				        	}else if(openMenu.getMean().toLowerCase().equals("loc")){
				        		//库位
				        		m_in_loc=openMenu.getValue();
				        		strShowText=strShowText+openMenu.getCol()+"："+openMenu.getValue()+"\n" ;
				        	}else if(openMenu.getMean().toLowerCase().equals("qty")){
				        		//数量
				        		m_in_qty=openMenu.getValue();
				        		strShowText=strShowText+openMenu.getCol()+"："+openMenu.getValue()+"\n" ;
				        	}else{
				        		strShowText=strShowText+openMenu.getCol()+"："+openMenu.getValue()+"\n";
				        	}
				        }
				        // No field lines means the answer held only a message, so the message is
				        // shown instead, the row fields are cleared and no row is added.
				        if(strShowText.equals("")){
				        	strShowText=strShowMeg;
				        	mlastCode = ""; // 设置最后一个号码为空值
				        	m_in_nbr = "";
				        	m_in_part="";
				        	show_bottom_data.setVisibility(View.GONE);//隐藏
				        }else{
				        	show_bottom_data.setVisibility(View.VISIBLE);//显示
				        	//把数据 加载到集合里去
				        	btnAddItem(null);//加入到集合中
				        }
				        show_text.setText(strShowText);//设置显示的内容
				        carnum_txt.setText(""); // 文本框设置为空
						carnum_txt.requestFocus();
					    
				        // Success sound only when there are field lines and no message; a message
				        // next to data still plays the fail sound.
				        if(strShowMeg.equals("") && !strShowText.equals("")){
				        	//播放成功的
				        	if (mp_success == null){
								mp_success=MediaPlayer.create(MwData06Activity.this, R.raw.success);
							}
							mp_success.start();
							Toast.makeText(MwData06Activity.this, "扫描成功", Toast.LENGTH_LONG).show();
				        }else{
				        	//播放错误的
				        	if (mp_fail == null){
								mp_fail=MediaPlayer.create(MwData06Activity.this, R.raw.fail);
							}
							mp_fail.start();
				        }
				    }
				    catch (Exception e) {
				    	e.printStackTrace();
				    }
					break;
				case 4048://扫描内容返回错误信息
					if (mp_fail == null){
						mp_fail=MediaPlayer.create(MwData06Activity.this, R.raw.fail);
					}
					mp_fail.start();
					mlastCode = "";//清空扫描条码
					mlookupCode = "";
					carnum_txt.setText("");//再次扫描
					carnum_txt.requestFocus();
					Toast.makeText(MwData06Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
					break;
				// Same as 4048 except that no sound is played.
				case 4049:
					//不播放声音的
					mlastCode = "";//清空扫描条码
					mlookupCode = "";
					carnum_txt.setText("");//再次扫描
					carnum_txt.requestFocus();
					Toast.makeText(MwData06Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
					break;
				case 4050:
					if (mp_fail == null){
						mp_fail=MediaPlayer.create(MwData06Activity.this, R.raw.fail);
					}
					mp_fail.start();
					mlastCode = "";//清空扫描条码
					mlookupCode = "";
					carnum_txt.setText("");//再次扫描
					carnum_txt.requestFocus();
					Toast.makeText(MwData06Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
					break;
				case 0:
					// A lookup answer with no result code (a FRAME code) ends the lookup too; an
					// empty save code also comes as 0 and cannot be told apart.
					mlookupCode = "";
					break;
			}
			// For example, with A running and B and C queued, ending A posts B. B then either
			// starts a lookup or, as a duplicate, ends at once and posts C from this same check.
			if (mlookupCode.equals("") && mPendingCodes.size() > 0) {
				handler.sendMessage(handler.obtainMessage(2045, mPendingCodes.remove(0)));
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on while the device is used for scanning.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_order_mw_06scan);
		// Resets the duplicate list for this screen, because the static field outlives earlier
		// instances.
		selectCodeList=new ArrayList<String>();
		initDate();
		registeredBroadcast();
	}
	
	/**
	 * Must run after setContentView, because the annotated views and carnum_txt come from that
	 * layout. Reads appcode, urldata and apptitle from the launching intent; all later lookups and
	 * the submit send murldata and m_appcode.
	 */
	private void initDate(){
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);//显示返回按钮
		yong_title_item_button.setText("提交");
		show_count.setText("总数量：0   总笔数：0");
		add_btn.setVisibility(View.GONE);//隐藏当前按钮
		Intent intent = getIntent();
		if (intent!=null&&intent.getExtras()!=null){
			m_appcode=intent.getExtras().getString("appcode");
			murldata=intent.getExtras().getString("urldata");
			yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
			intent.getExtras().clear();
		}	
		carnum_txt=findViewById(R.id.carnum_txt);
		carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean myreturn = false;
				try{
					// Only hardware Enter key events with text are handled and consumed; other
					// editor actions return false and pass through.
					if (event!= null){
						//回车事件，开始扫描
						if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
							if(carnum_txt.getText().toString().trim().equals("")){
							}else{
								// Typing 1001 submits only while the submit button is visible,
								// that is, after at least one row has been added. At any other
								// time 1001 is looked up like any other code.
								if (!carnum_txt.getText().toString().trim().equals("1001") || yong_title_item_button.getVisibility()!=View.VISIBLE)
								{
									mlastCode = carnum_txt.getText().toString().trim();
									 final String scanCode = mlastCode;
									 // The thread only posts the 2045 message, so the lookup logic
									 // itself runs back on the main thread in the handler.
									 Thread lacalTread = new Thread() 
									 {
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
								else
								{
									btnTitleItem(null);//点提交按钮
								}
								carnum_txt.setText(""); //文本框设置为空
								carnum_txt.requestFocus();
								myreturn = true;
							}
						}
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				return myreturn;
			}
			
		});
		
		if(lstDataZsLike!=null&&lstDataZsLike.size()>0){
			 zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(MwData06Activity.this,data_listview,lstDataZsLike);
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
		// Matches the registration made in onCreate.
		unregisterReceiver(receiver);
		// Each player field takes the value returned by Common.releasePlayer.
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		mp_exceed = Common.releasePlayer(mp_exceed);
		super.onDestroy();
	}
	
	//设置广播
	public void registeredBroadcast(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("GetQrCodeData");
		filter.setPriority(1);
		// From Android 13 the receiver must declare whether it is exported; here it is not
		// exported.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver,filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver,filter);
		}
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver(){
	   public void onReceive(Context context,Intent intent){
		   // A GetQrCodeData broadcast puts its data extra into the text box and looks it up as if
		   // it had been typed.
		   if (intent.getAction().equals("GetQrCodeData")) 
		   {
			   String strData = intent.getStringExtra("data");
			   carnum_txt.setText(strData);
			   btnCodeItem(null);//按扫描结果加载条码
		   }
	   }
	};
	
	
	//标题返回页面
	public void btnTitleBack(View v){
		// Asks for confirmation only when rows would be lost; with an empty list it closes at
		// once.
		if(lstDataZsLike!=null&&lstDataZsLike.size()>0){
			AlertDialog.Builder builder = new AlertDialog.Builder(MwData06Activity.this);  
			builder.setTitle("您确定要返回吗?");  
			builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {  
			    @Override
			    public void onClick(DialogInterface dialog, int which) {  
			    	MwData06Activity.this.finish();
			    }  
			});  
			builder.setNegativeButton("继续", null);  
			AlertDialog alert = builder.create();  
			alert.show(); 
		}else{
			 this.finish();
		}
	}
	
	//点【二维码或条形码】按钮，进扫描界面
	public void btnQrItem(View v){
		Intent intent = new Intent(this,CaptureActivity.class);
		intent.putExtra("category", "back");
		startActivity(intent);
	}
	
	//点击手动录入 或扫描后
	public void btnCodeItem(View v){
		// mlastCode is set here, but a 3048 answer overwrites it with the looked-up code before
		// any row is added.
		if (!carnum_txt.getText().toString().trim().equals("")){
			mlastCode = carnum_txt.getText().toString().trim();
	        final String scanCode = mlastCode;
	        Thread lacalTread = new Thread() 
	        {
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
		else 
		{						 
			carnum_txt.setText(""); // 文本框设置为空
			carnum_txt.requestFocus();
			Toast.makeText(this, "不能为空", Toast.LENGTH_LONG).show();
		}
		// Works with a null view, because the keyboard is hidden by using carnum_txt's window
		// token.
		hideInputMethodManager(v);
	}
	
	//点击【+】号加到集合里去
	public void btnAddItem(View v){
		if(!mlastCode.toString().trim().equals("")){
			if(lstDataZsLike==null||lstDataZsLike.size()<=0){
				lstDataZsLike=new ArrayList<DataZsLike>();
			}
			
			//上次的放到列表中去
			DataZsLike model_DataZsLike=new DataZsLike();
			// The four fields are joined with ## so that btnTitleItem can split them again,
			// indexes 0 to 3 in this order.
			model_DataZsLike.setDatadata(m_in_part+"##"+m_in_nbr+"##"+m_in_loc+"##"+m_in_qty);//设置数据值
			// The number is taken before the insert; with two rows already listed, the new row is
			// labelled "3." and shown at the top.
			model_DataZsLike.setDatacontent((lstDataZsLike.size()+1)+". "+m_in_part+" "+m_in_loc+" "+m_in_qty);//设置显示的内容
			model_DataZsLike.setDatacount(0);//数量为0的
			// New rows go to index 0, so both lists stay newest first and in step.
			lstDataZsLike.add(0, model_DataZsLike);
			selectCodeList.add(0,mlastCode);
			if(lstDataZsLike!=null&&lstDataZsLike.size()>0){
				 zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(MwData06Activity.this,data_listview,lstDataZsLike);
		 	     data_listview.setAdapter(zsLikeListDataTableAdapter);
			}
			
			m_all_qty = m_all_qty + Float.parseFloat(m_in_qty);
			
			 // The pattern shows at most two decimals and drops trailing zeros: totals of 3 and
			 // 2.25 show as 5.25, and 3 and 1 show as 4.
			 DecimalFormat df = new DecimalFormat("#########.##");
			  String s_qty_item_count  = df.format(m_all_qty);
			  
			show_count.setText("总数量："+s_qty_item_count+"   总笔数："+ lstDataZsLike.size());
			
			// The visible button also enables the 1001 shortcut in the Enter handler.
			yong_title_item_button.setVisibility(View.VISIBLE);//显示提交按钮
		}else{
			//条码不能为空
			Toast.makeText(this, "条码不能为空", Toast.LENGTH_LONG).show();
		}
	}
	
	//提交
	public void btnTitleItem(View v){
		// The label works as a guard: changing it to 提交中. stops a second submit until 2001 sets it
		// back.
		if(yong_title_item_button.getText().toString().trim().equals("提交")){
			yong_title_item_button.setText("提交中.");
			String in_all_data="";
			for(int i=0;i<lstDataZsLike.size();i++){
				DataZsLike model_DataZsLike=lstDataZsLike.get(i);
				// Builds ";part,nbr,loc,qty" for each row, newest first. For rows P2/N2/L2/5 and
				// P1/N1/L1/3 this gives ";P2,N2,L2,5;P1,N1,L1,3", and the leading semicolon is
				// removed below.
				in_all_data=in_all_data+";"+model_DataZsLike.getDatadata().split("##")[0]+","+model_DataZsLike.getDatadata().split("##")[1]+","+model_DataZsLike.getDatadata().split("##")[2]+","+model_DataZsLike.getDatadata().split("##")[3];
			}
			
			if(!in_all_data.equals("")){
				in_all_data=in_all_data.substring(1);
			}
			if (myAsynOrderZsMwLoader == null){
				myAsynOrderZsMwLoader = new AsynOrderZsMwLoader(handler);
			}
			
			// The answer comes back through the handler as 2000 or 2001.
			myAsynOrderZsMwLoader.addCommonSaveDataAction(murldata,m_appcode,in_all_data);
		}
	}
	
	public void hideInputMethodManager(View v){
		 InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	     manager.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
	}
	
}
