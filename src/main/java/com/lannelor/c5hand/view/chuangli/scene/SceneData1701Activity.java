/*
 * Runs a scan-and-print screen. Part codes that are typed, scanned into carnum_txt or delivered by
 * broadcast are looked up one at a time through AsynOrderChuangLiLoader. Each row of a successful
 * reply is added to the head of lstDataZsLike, and the scanned code goes to the head of
 * selectCodeList at the same index. Every code enters as message 2045 on handler; while
 * mlookupCode is non-empty, new codes wait in mPendingCodes and are replayed one by one after each
 * reply. btnPrintItem sends the list with the work order, machine number and counts to be saved,
 * and a 3148 reply drives setDataPrintList, which prints one label per returned row and then
 * closes the screen.
 */
package com.lannelor.c5hand.view.chuangli.scene;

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

public class SceneData1701Activity  extends FinalActivity {
	
	@ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
	ImageButton yong_title_back_button;
	/**
	 * The text of this button also serves as the printer state: btnConnectItem and btnPrintItem
	 * compare it with "连接打印机" and "已连打印机", and this screen sets it only in onCreate, initDate and
	 * on an UpdateConnentPrintData broadcast.
	 */
	@ViewInject(click = "btnConnectItem", id = R.id.yong_title_item_button)
	Button yong_title_item_button = null;
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	
	@ViewInject(click = "btnQrItem", id = R.id.qrcode_btn)
    Button qrcode_btn;
	@ViewInject(click = "btnCodeItem", id = R.id.manual_btn)
    Button manual_btn;
	/**
	 * Labels per code; sent as in_print_qty and required non-empty by btnPrintItem, which defaults
	 * it to "1" in initDate.
	 */
	@ViewInject(id = R.id.in_printnum_data)
	EditText in_printnum_data;
	@ViewInject(click = "btnPrintItem", id = R.id.print_btn)
    Button print_btn;
	
	@ViewInject(click = "btnQrItem2", id = R.id.qrcode_btn2)
    Button qrcode_btn2;
	
	@ViewInject(id = R.id.data_listview)
	MyListView data_listview;
	/**
	 * Rows shown in data_listview, newest first. Index i here always pairs with index i of
	 * selectCodeList, because btnAddItem inserts both at 0 and the delete item removes the same
	 * index from both.
	 */
	public ArrayList<DataZsLike> lstDataZsLike = null;
	private ZsLikeListDataTableAdapter zsLikeListDataTableAdapter = null;
	
	@ViewInject(id = R.id.in_num_data)
	EditText in_num_data;
	@ViewInject(id = R.id.in_qty_data)
	EditText in_qty_data;
	
	@ViewInject(id = R.id.show_bottom_data)
	LinearLayout show_bottom_data;
	
	@ViewInject(id = R.id.yongmeum_layout_all)
	RelativeLayout yongmeum_layout_all;
	/**
	 * Overlay with a delete item and a cancel item, added over yongmeum_layout_all and shown by a
	 * long click; m_position keeps the row that was long-clicked.
	 */
	private View mSelectDeleteView = null;
	private int m_position = 0;
	
	/**
	 * Code whose lookup reply is being applied; btnAddItem refuses to add a row while it is empty,
	 * and each added row stores it in selectCodeList.
	 */
	private String mlastCode = "";
	private String mlookupCode = ""; // the code being looked up
	// Codes scanned while a lookup runs, looked up in order once it ends.
	private ArrayList<String> mPendingCodes = new ArrayList<String>();
	/**
	 * Set for each reply row just before btnAddItem copies them into a new DataZsLike.
	 */
	private String mlastID = "";
	private String mlastData = "";
	/**
	 * Work order number from the "wono1" extra; btnPrintItem saves nothing while it is empty.
	 */
	private String mwono1 = "";
	
	/**
	 * Created on first use from raw sounds and released in onDestroy.
	 */
	MediaPlayer mp_success = null;
	MediaPlayer mp_fail = null;
	MediaPlayer mp_exceed = null;
	
	/**
	 * Codes already listed; reset in each onCreate, and a scanned code that is already here is not
	 * looked up again.
	 */
	public static ArrayList<String> selectCodeList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display on while this screen is shown, so a scanning session is not cut off by
		// the screen timeout.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_chuangli_scene_data1701);
		
		// Both lists must exist before initDate and the receiver run, since the handlers they set
		// up read them.
		selectCodeList = new ArrayList<String>();
		lstDataZsLike = new ArrayList<DataZsLike>();
		
		initDate();
		registeredBroadcast();
		
		// Reads the shared Bluetooth adapter and printer held by IndexActivity.myIndexActivity;
		// any exception is only logged and leaves the "连接打印机" text that initDate set.
		try
  	    {
			if(IndexActivity.myIndexActivity.btAdapter.isDiscovering())
			{
				IndexActivity.myIndexActivity.btAdapter.cancelDiscovery();
		     }
			if(!IndexActivity.myIndexActivity.btAdapter.isEnabled())
			{
				yong_title_item_button.setText("连接打印机");
			}
			else
			{
				if(!IndexActivity.myIndexActivity.printer.isOpen)
				{
					yong_title_item_button.setText("连接打印机");
				}
				else
				{
					yong_title_item_button.setText("已连打印机");
				}
			}
  	   }
  	   catch(Exception e)
  	   {
  		   e.printStackTrace();
  	   }
	}
	/**
	 * Extras passed to every loader call; murldata also chooses the label layout in
	 * setDataPrintList.
	 */
	public String m_appcode = "";
	private String murldata = "";
	@SuppressLint("HandlerLeak")
	private void initDate()
	{
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		yong_title_item_button.setText("连接打印机");
		yong_title_item_button.setVisibility(View.VISIBLE);
		
		// All extras are optional; without them the title stays empty and mwono1 stays "", which
		// blocks printing.
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null)
		{
			m_appcode = intent.getExtras().getString("appcode");
			murldata = intent.getExtras().getString("urldata");
			mwono1 = intent.getExtras().getString("wono1");
			
			in_qty_data.setText(intent.getExtras().getString("woqty"));
			
			yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
			
			intent.getExtras().clear();
		}
		
		// Both counts start at 1 so a print can be sent without editing them.
		in_printnum_data.setText("1");
		in_num_data.setText("1");
		
		carnum_txt = this.findViewById(R.id.carnum_txt);
	    carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener()
	    {
	      public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	      {
	    	  boolean inneth = false;
	    	  try
	    	  {
		    	  // Key code 66 is Enter, as sent by scanners that end a code with it; editor
		    	  // actions that come without a KeyEvent are ignored here.
		    	  if ((event != null) && (event.getKeyCode() == 66) && (!SceneData1701Activity.this.carnum_txt.getText().toString().trim().equals("")))
		    	  {
		    		  mlastCode = SceneData1701Activity.this.carnum_txt.getText().toString().trim();
		    		  
		    		  // The thread only posts to handler. The handler was created on the main
		    		  // thread, so handleMessage runs there. It sends the code captured here,
		    		  // not mlastCode as it is when run() executes.
		    		  final String code = mlastCode;
		    		  Thread lacalTread = new Thread() {
		  	      		@Override
		  	      		public void run() {
		  	      			Message msg = new Message();
		  	      			msg.what = 2045;
		  	      			msg.obj = code;
		  	      			handler.sendMessage(msg);
		  	      		}
		  	      	};
		  	      	lacalTread.start();
		  	      	
		    		  // Clears the field right away so the next scan starts empty, even before the
		    		  // lookup has begun.
		    		  SceneData1701Activity.this.carnum_txt.setText("");
		    		  SceneData1701Activity.this.carnum_txt.requestFocus();
		    		  inneth = true;
		    	  }
	    	  }
	    	  catch(Exception e)
	    	  {
	    		  e.printStackTrace();
	    	  }
	    	  return inneth;
          }
	    });
	    
	    // Machine number field: Enter keeps its text and only moves focus to an emptied
	    // carnum_txt, so the next scan goes to the part code field.
	    carnum_txt2 = this.findViewById(R.id.carnum_txt2);
	    carnum_txt2.setOnEditorActionListener(new TextView.OnEditorActionListener()
	    {
	      public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	      {
	    	  boolean inneth = false;
	    	  try
	    	  {
		    	  if ((event != null) && (event.getKeyCode() == 66) && (!SceneData1701Activity.this.carnum_txt2.getText().toString().trim().equals("")))
		    	  {
		    		  SceneData1701Activity.this.carnum_txt.setText("");
		    		  SceneData1701Activity.this.carnum_txt.requestFocus();
		    		  inneth = true;
		    	  }
	    	  }
	    	  catch(Exception e)
	    	  {
	    		  e.printStackTrace();
	    	  }
	    	  return inneth;
         }
	    });
	    
	    // Starts with focus on the machine field, which btnPrintItem needs filled before saving.
	    carnum_txt2.setText("");
	    carnum_txt2.requestFocus();
	    
	    
	    // On the path from onCreate the list was just created empty, so the adapter is first built
	    // in btnAddItem.
	    if(lstDataZsLike != null && lstDataZsLike.size()>0)
  	    {
	    	zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(this,data_listview,lstDataZsLike);
	    	data_listview.setAdapter(zsLikeListDataTableAdapter);
  	    }
	    
	    // mSelectDeleteView is assigned further down; that is enough because this listener only
	    // runs after initDate has returned.
	    data_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
	    {
	      public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	      {
	        m_position = position;
	        mSelectDeleteView.setVisibility(View.VISIBLE);
	        return true;
	      }
	    });
	    mSelectDeleteView = LayoutInflater.from(this).inflate(R.layout.setting_dialog_selectdelete, null);
	    RelativeLayout setting_selectdelete_item_0 = mSelectDeleteView.findViewById(R.id.setting_selectdelete_item_0);
	    RelativeLayout setting_selectdelete_item_1 = mSelectDeleteView.findViewById(R.id.setting_selectdelete_item_1);
	    
	    // Removes the same index from both lists to keep them paired; the adapter exists by now,
	    // since a row can only be long-clicked after btnAddItem built it.
	    setting_selectdelete_item_0.setOnClickListener(new View.OnClickListener()
	    {
	      public void onClick(View v) {
	    	
	    	  selectCodeList.remove(m_position);
	    	  lstDataZsLike.remove(m_position);
	    	  zsLikeListDataTableAdapter.notifyDataSetChanged();
	        
	    	  mSelectDeleteView.setVisibility(View.GONE);
	      }
	    });
	    
	    setting_selectdelete_item_1.setOnClickListener(new View.OnClickListener()
	    {
	      public void onClick(View v) {
	        mSelectDeleteView.setVisibility(View.GONE);
	      }
	    });
	    
	    // Hidden at first and added last to the root layout, so when shown it sits over the other
	    // views.
	    mSelectDeleteView.setVisibility(View.GONE);
	    yongmeum_layout_all.addView(mSelectDeleteView);
	    
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Only requests a collection; nothing here depends on it happening.
		System.gc();
	}

	@Override
	protected void onDestroy()
	{
		// Unregisters the receiver registered in onCreate, then stores what Common.releasePlayer
		// returns for each player.
		unregisterReceiver(receiver);
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		mp_exceed = Common.releasePlayer(mp_exceed);
		super.onDestroy();
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
		    // A scanned code has three outcomes: it is queued if a lookup is running, dropped if
		    // already listed, or else it starts a new lookup.
		    case 2045:
		    	try
		    	{
		    		if(!mlookupCode.equals(""))
		    		{
		    			mPendingCodes.add(msg.obj.toString());
		    		}
		    		else if(!selectCodeList.contains(msg.obj.toString()))
		    		{
		    			// Set before the request is made, so any code arriving until the reply is
		    			// handled goes to mPendingCodes instead of starting a second lookup.
		    			mlookupCode = msg.obj.toString();
		    			if(myAsynOrderChuangLiLoader == null)
				    	{
				    		// Built lazily with this handler so replies come back as messages
				    		// here; the same loader is reused for saving.
				    		myAsynOrderChuangLiLoader = new AsynOrderChuangLiLoader(handler);
				    	}
		    			myAsynOrderChuangLiLoader.getLotinfoListMethod(murldata,"pro_app_getlotinfo17_c2",m_appcode,msg.obj.toString(),"");
		    		}
		    		
		    		carnum_txt.setText("");
		        	carnum_txt.requestFocus();
		    	}
		        catch(Exception e)
	         	{
	         		e.printStackTrace();
	         	}
		    	break;
		    // Lookup success: msg.obj is cast to a list of OpenMenu rows.
		    case 3048:
		    	// Restores mlastCode from the code actually looked up, because the Enter key and
		    	// btnCodeItem overwrite mlastCode even when their code was only queued.
		    	mlastCode = mlookupCode;
		    	mlookupCode = "";
		    	try
		    	{
					@SuppressWarnings({ "unchecked", "static-access" })
					ArrayList<OpenMenu> lstOpenMenu2 = (ArrayList<OpenMenu>)msg.obj;
					
					String strShowMeg2 = "";
					int j = 0;
					// Any row whose column is "msg", in any case, marks the reply as an error;
					// with several such rows the last value wins.
					for(j=0;j<lstOpenMenu2.size();j++)
					{
						OpenMenu openMenu = lstOpenMenu2.get(j); 
						if(openMenu.getCol().toLowerCase().equals("msg"))
						{
							strShowMeg2 = openMenu.getValue();
						}
					}
					
					if(!strShowMeg2.equals(""))
					{
						mlastCode = "";
					}
					else
					{
						show_bottom_data.setVisibility(View.VISIBLE);
					}
					
					carnum_txt.setText("");
			    	carnum_txt.requestFocus();
					
					if(strShowMeg2.equals(""))
					{
						if(mp_success == null)
						{
							mp_success = MediaPlayer.create(SceneData1701Activity.this, R.raw.success);
						}
						mp_success.start();
						
						// One list entry per reply row, each tied to the same mlastCode; a reply
						// of 2 rows for code C adds two rows and puts C twice into selectCodeList.
						for(j=0;j<lstOpenMenu2.size();j++)
						{
							OpenMenu openMenu = lstOpenMenu2.get(j); 
							mlastID = openMenu.getEs_chr01();
							mlastData = openMenu.getEs_chr01()+" "+openMenu.getEs_chr02()+" "+openMenu.getEs_chr03();
							
							btnAddItem(null);
						}
						
						carnum_txt.setText("");
				    	carnum_txt.requestFocus();
				    	yong_title_item_button.setVisibility(View.VISIBLE);
						Toast.makeText(SceneData1701Activity.this, "扫描成功",
								Toast.LENGTH_LONG).show();
					}
					else
					{
						if(mp_fail == null)
						{
							mp_fail = MediaPlayer.create(SceneData1701Activity.this, R.raw.fail);
						}
						mp_fail.start();
						
						Toast.makeText(SceneData1701Activity.this, strShowMeg2,
								Toast.LENGTH_LONG).show();
					}
		    	}
		    	catch(Exception e)
		         {
		             e.printStackTrace();
		         }
		         break;
		    // Lookup error cases 4048 and 4050 play the fail sound; 4049 does the same without
		    // sound. All three clear mlookupCode so the next queued code can start.
		    case 4048:
		    	if(mp_fail == null)
				{
					mp_fail = MediaPlayer.create(SceneData1701Activity.this, R.raw.fail);
				}
				mp_fail.start();
				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
		    	carnum_txt.requestFocus();
				
				Toast.makeText(SceneData1701Activity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
		    case 4049:
		    	mlastCode = "";
		    	mlookupCode = "";
				carnum_txt.setText("");
		    	carnum_txt.requestFocus();
				
				Toast.makeText(SceneData1701Activity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;		
		    case 4050:
		    	if(mp_fail == null)
				{
					mp_fail = MediaPlayer.create(SceneData1701Activity.this, R.raw.fail);
				}
				mp_fail.start();
				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
		    	carnum_txt.requestFocus();
				
				Toast.makeText(SceneData1701Activity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;	
		    // Save reply for printing: a first row whose column is "msg" means the save was
		    // refused and its value is shown; otherwise every row becomes a label.
		    case 3148:
		        try
		        {
		        	@SuppressWarnings({ "unchecked", "static-access" })
					ArrayList<OpenMenu> lstOpenMenu = (ArrayList<OpenMenu>)msg.obj;
		        	// An empty reply changes nothing except putting the button text back to "打印".
		        	if(lstOpenMenu != null && lstOpenMenu.size()>0)
		  	      	{
		        		if(lstOpenMenu.get(0).getCol().toLowerCase().equals("msg"))
		        		{
		        			// Passing null makes setDataPrintList return without printing,
		        			// resetting or closing.
		        			setDataPrintList(null);
		        			print_btn.setText("打印");
		        			Toast.makeText(SceneData1701Activity.this,  lstOpenMenu.get(0).getValue(),
		        					Toast.LENGTH_LONG).show();
		        		}
		        		else
		        		{
		        			setDataPrintList(lstOpenMenu);
		        		}
		  	      	}
		        	else
		        	{
		        		print_btn.setText("打印");
		        	}
		        }
		        catch(Exception e)
	         	{
	         		e.printStackTrace();
	         		print_btn.setText("打印");
	         	}
		    	break;
		    // Save errors 4148, 4149 and 4150 are handled alike: the print button is released for
		    // another try and the message is shown.
		    case 4148:
		    	setDataPrintList(null);
		    	print_btn.setText("打印");
		    	Toast.makeText(SceneData1701Activity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
		    case 4149:
		    	setDataPrintList(null);
		    	print_btn.setText("打印");
		    	Toast.makeText(SceneData1701Activity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
		    case 4150:
		    	setDataPrintList(null);
		    	print_btn.setText("打印");
		    	Toast.makeText(SceneData1701Activity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
		    default:
		    	// A lookup reply with no result code ends the lookup too.
		    	mlookupCode = "";
		    	break;
			}
			// Runs after every message: when no lookup is running it replays the oldest queued
			// code as a new 2045. With A running and B, C queued, A's reply sends B; if B is
			// already listed, its 2045 starts nothing and this check sends C at once.
			if(mlookupCode.equals("") && mPendingCodes.size()>0)
			{
				handler.sendMessage(handler.obtainMessage(2045, mPendingCodes.remove(0)));
			}
		 }
	};
	
	private BroadcastReceiver receiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// A code delivered by broadcast goes through the same path as a manual entry;
			// btnCodeItem accepts a null view because hideInputMethodManager ignores its argument.
			if (intent.getAction().equals("GetQrCodeData2"))
			{
				String strData = intent.getStringExtra("data");
				carnum_txt.setText(strData);
				
				btnCodeItem(null);
			}
			else if (intent.getAction().equals("GetQrCodeData1"))
			{
				// Fills only the machine field; no lookup starts.
				String strData = intent.getStringExtra("data");
				carnum_txt2.setText(strData);
			}
			else if (intent.getAction().equals("UpdateConnentPrintData"))
			{
				// Repeats the Bluetooth and printer check from onCreate so the title button
				// reflects a connect or disconnect made elsewhere.
				try
				{
					if(IndexActivity.myIndexActivity.btAdapter.isDiscovering())
					{
						IndexActivity.myIndexActivity.btAdapter.cancelDiscovery();
				    }
					if(!IndexActivity.myIndexActivity.btAdapter.isEnabled())
					{
						yong_title_item_button.setText("连接打印机");
					}
					else
					{
						if(!IndexActivity.myIndexActivity.printer.isOpen)
						{
							yong_title_item_button.setText("连接打印机");
						}
						else
						{
							yong_title_item_button.setText("已连打印机");
						}
					}
				}
				catch(Exception e)
	         	{
	         		e.printStackTrace();
	         	}
			}
		}
	};

	public void registeredBroadcast()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction("GetQrCodeData2");
		filter.addAction("GetQrCodeData1");
		filter.addAction("UpdateConnentPrintData");
		// Priority only affects the order of ordered broadcasts.
		filter.setPriority(1);
		// From Android 13 the receiver is registered as not exported, so broadcasts from other
		// apps do not reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(this.receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(this.receiver, filter);
		}
	}
	
	/**
	 * Shared by lookups and saves, created by whichever needs it first, always with handler as its
	 * reply target.
	 */
	private AsynOrderChuangLiLoader myAsynOrderChuangLiLoader;
	
	public void btnTitleBack(View v)
	{
		// Asks for confirmation only when scanned rows would be lost; an empty list closes at
		// once.
		if(lstDataZsLike != null && lstDataZsLike.size()>0)
	    {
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
		else
		{
			finish();
		}
	}
	
	public void btnQrItem(View v)
	{
		// Opens CaptureActivity with category "back2"; btnQrItem2 does the same with "back1".
		Intent intent = new Intent(this, CaptureActivity.class);
		intent.putExtra("category", "back2");
		startActivity(intent);
	}
	
	public void btnQrItem2(View v)
	{
		Intent intent = new Intent(this, CaptureActivity.class);
		intent.putExtra("category", "back1");
		startActivity(intent);
	}
	
	/**
	 * Same hand-off as the Enter key on carnum_txt: the code is captured into a final local and
	 * posted as 2045 from a new thread. The keyboard is hidden in both the empty and non-empty
	 * cases.
	 */
	public void btnCodeItem(View v)
	{
		if(!carnum_txt.getText().toString().trim().equals(""))
		{
			mlastCode = carnum_txt.getText().toString().trim();
      		final String code = mlastCode;
      		Thread lacalTread = new Thread() {
      			@Override
      			public void run() {
      				Message msg = new Message();
      				msg.what = 2045;
      				msg.obj = code;
      				handler.sendMessage(msg);
      			}
      		};
      		lacalTread.start();
		}
		else
		{
			carnum_txt.setText("");
	    	carnum_txt.requestFocus();
			Toast.makeText(SceneData1701Activity.this, "配件条码不能为空",
					Toast.LENGTH_LONG).show();
		}
		hideInputMethodManager(v);
	}
	
	public void btnAddItem(View v)
	{
		if(!mlastCode.toString().trim().equals(""))
		{
			DataZsLike model_DataZsLike = new DataZsLike();
			// The row id fills both fields; getDatadata is what btnPrintItem joins into in_string.
			model_DataZsLike.setDataid(mlastID);
			model_DataZsLike.setDatadata(mlastID);
			model_DataZsLike.setDatacontent(mlastData);
			model_DataZsLike.setDatacount(0f);
			model_DataZsLike.setIsselect(0);
			// New rows go to the top so the latest scan is shown first.
			lstDataZsLike.add(0, model_DataZsLike);
			
			selectCodeList.add(0, mlastCode);
			
			if(lstDataZsLike != null && lstDataZsLike.size()>0)
	  	    {
				// A new adapter is built on every add rather than notifying the existing one.
				zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(this,data_listview,lstDataZsLike);
		    	data_listview.setAdapter(zsLikeListDataTableAdapter);
	  	    }
		}
		else
		{
			Toast.makeText(SceneData1701Activity.this, "配件条码不能为空",
					Toast.LENGTH_LONG).show();
		}
	}
	
	public void btnConnectItem(View v)
	{	
		try
		{
			// Any text other than "连接打印机" counts as connected and offers a disconnect; the
			// disconnect only sends REQUEST_BT_ADDR_CLOSE and leaves the text unchanged.
			if(!yong_title_item_button.getText().toString().equals("连接打印机"))
		    {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("您确定要断开连接吗?");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						Intent intent8 = new Intent("REQUEST_BT_ADDR_CLOSE");
						sendBroadcast(intent8); 
					}
				});
				builder.setNegativeButton("取消", null);
				AlertDialog alert = builder.create();
				alert.show();
			}
			else
			{
				Intent intent = new Intent(this, BtConfigActivity.class);
				// Request code 1 is the one onActivityResult checks to forward the chosen device
				// address.
				this.startActivityForResult(intent, 1);
			}
		}
		catch(Exception e)
     	{
     		e.printStackTrace();
     	}
	}
	
	EditText carnum_txt;
	EditText carnum_txt2;
	
	/**
	 * Hides the soft keyboard for the windows of both input fields; the view argument is not used.
	 */
	public void hideInputMethodManager(View v)
	{
		InputMethodManager manager= (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
		
		manager.hideSoftInputFromWindow(carnum_txt2.getWindowToken(), 0);
	}
	
	public int issavecount = 0;
	public String issavecode = "";
	/**
	 * Checks run in a fixed order: work order, quantity, machine number, label count, per-code
	 * count, rows present, printer connected. Only the first missing item is reported, and the
	 * keyboard is hidden at the end in every case.
	 */
	public void btnPrintItem(View v)
	{
		if(!mwono1.equals(""))
		{
			if(!in_qty_data.getText().toString().trim().equals(""))
			{
				if(!carnum_txt2.getText().toString().trim().equals(""))
				{
					if(!in_printnum_data.getText().toString().trim().equals(""))
			        {
						if(!in_num_data.getText().toString().trim().equals(""))
				        {
							if(lstDataZsLike != null && lstDataZsLike.size()>0)
						    {
								if(yong_title_item_button.getText().toString().equals("已连打印机"))
								{
									// The button text works as a busy flag: "打印中." blocks a second
									// save until a 3148 or save-error reply sets it back to "打印".
									if(print_btn.getText().toString().trim().equals("打印"))
						    		{
							    		print_btn.setText("打印中.");
										
										// Joins the ids with "|" in list order, newest first: rows
										// "A" and "B" give "|A|B", and dropping the first
										// character leaves "A|B".
										String vin_string = "";
										for(int i=0;i<lstDataZsLike.size();i++)
										{
											DataZsLike model_DataZsLike = lstDataZsLike.get(i);
											vin_string = vin_string + "|" + model_DataZsLike.getDatadata();
										}
										if(!vin_string.equals(""))
										{
											vin_string = vin_string.substring(1);
										}
										
										if(myAsynOrderChuangLiLoader == null)
								    	{
											myAsynOrderChuangLiLoader = new AsynOrderChuangLiLoader(handler);
								    	}
										// Arguments go in name/value pairs; the trailing empty
										// pair is passed as two empty strings.
										myAsynOrderChuangLiLoader.addCommon3SaveDataAction(murldata,m_appcode,
										        			  "in_string",vin_string,"in_wo_nbr",mwono1,"in_mch_no",carnum_txt2.getText().toString().trim(),
										        			  "in_print_qty",in_printnum_data.getText().toString().trim(),
										        			  "in_qty",in_qty_data.getText().toString().trim(),
										        			  "in_num",in_num_data.getText().toString().trim(),
										        			  "","");
						    		}
								}
								else
								{
									Toast.makeText(SceneData1701Activity.this, "打印机未连接",
										Toast.LENGTH_LONG).show();
								}
						    }
				        	else
							{
								Toast.makeText(SceneData1701Activity.this, "配件条码不能为空",
									Toast.LENGTH_LONG).show();
							}
				        }
			        	else
			        	{
							Toast.makeText(SceneData1701Activity.this, "每个条码打印张数不能为空",
								Toast.LENGTH_LONG).show();
			        	}
			        }
		        	else
		        	{
						Toast.makeText(SceneData1701Activity.this, "打印张数不能为空",
								Toast.LENGTH_LONG).show();
		        	}
				}
				else
				{
					Toast.makeText(SceneData1701Activity.this, "当前机器不能为空",
							Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				Toast.makeText(SceneData1701Activity.this, "数量不能为空",
						Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			Toast.makeText(SceneData1701Activity.this, "工单编号不能为空",
					Toast.LENGTH_LONG).show();
		}
		hideInputMethodManager(v);
	}
	
	/**
	 * Prints one label per row with a non-empty es_chr01 on the shared JPL printer. After the
	 * first failed print() the remaining rows are skipped. A null or empty list returns at once,
	 * leaving the screen as it is.
	 */
	private void setDataPrintList(ArrayList<OpenMenu> lstOpenMenu)
	{
		boolean pintboolean = true;
		if(lstOpenMenu != null && lstOpenMenu.size()>0)
	    {	
			for(int i=0;i<lstOpenMenu.size();i++)
			{
				OpenMenu openMenu = lstOpenMenu.get(i); 
				if(!openMenu.getEs_chr01().equals("") && pintboolean == true)
				{
					JPL jpl = IndexActivity.myIndexActivity.printer.jpl;
					
					// A murldata containing "activitytype=code" selects a short code-only label;
					// any other value selects the full table label.
					if(murldata.indexOf("activitytype=code") > -1)
					{
						// Short label: a 576 by 233 page with es_chr09 near the top right, a Code
						// 128 barcode of es_chr01 and its text below it.
						jpl.page.start(0, 0, 576, 233, Page.PAGE_ROTATE.x0);
						jpl.text.drawOut(238, 0, openMenu.getEs_chr09(), 24, false, false, false, false, Text.TEXT_ENLARGE.x1, 
								                 Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
						
						jpl.barcode.code128(Printer_define.ALIGN.CENTER, 0, 576, 64, 64, Barcode.BAR_UNIT.x2 , Barcode.BAR_ROTATE.ANGLE_0, openMenu.getEs_chr01());
	    	            jpl.text.drawOut(Printer_define.ALIGN.CENTER, 0, 576, 136, openMenu.getEs_chr01(), 24, false,false, false, false, 
	    		                 Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
					}
					else
					{
						// Full label: a 576 by 466 page with the same barcode block under a
						// centred title, followed by a five-row table.
						jpl.page.start(0, 0, 576, 466, Page.PAGE_ROTATE.x0);
						jpl.text.drawOut(338, 0, openMenu.getEs_chr09(), 24 , false, false, false, false , Text.TEXT_ENLARGE.x1 , Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
						//写标题
					    jpl.text.drawOut(Printer_define.ALIGN.CENTER, 0, 540, 16, "组装随箱单", 40, false, false, false, false, 
					    		         Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
						//写条码
					    jpl.barcode.code128(Printer_define.ALIGN.CENTER, 0, 576, 64, 64, Barcode.BAR_UNIT.x2 , Barcode.BAR_ROTATE.ANGLE_0, openMenu.getEs_chr01());
					    jpl.text.drawOut(Printer_define.ALIGN.CENTER, 0, 576, 136, openMenu.getEs_chr01(), 24, false,false, false, false, 
				                 Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
					    //画表格
					    int intTop = 168;
					    jpl.graphic.line(8, intTop, 568, intTop, 2);//横线
					    jpl.graphic.line(8, intTop + 40, 568, intTop + 40, 2);
					    jpl.graphic.line(8, intTop + 112, 568, intTop + 112, 2);
					    jpl.graphic.line(8, intTop + 152, 568, intTop + 152, 2);
					    jpl.graphic.line(8, intTop + 192, 568, intTop + 192, 2);
					    jpl.graphic.line(8, intTop + 232, 568, intTop + 232, 2);
					    
					    jpl.graphic.line(8, intTop, 8, intTop + 232, 2);//竖线
					    jpl.graphic.line(568, intTop, 568, intTop + 232, 2);
					    // The split at x 288 divides rows one, three and five into two cells; rows
					    // two and four span the full width.
					    jpl.graphic.line(8 + 280, intTop, 8 + 280, intTop + 40, 2);
					    jpl.graphic.line(8 + 280, intTop + 112, 8 + 280, intTop + 152, 2);
					    jpl.graphic.line(8 + 280, intTop + 192, 8 + 280, intTop + 232, 2);
					    
					    //设置表格数据
					    jpl.text.drawOut(12, intTop + 8, "物料编号："+openMenu.getEs_chr04(), 24, false, false, false, false, 
						 		Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
					    
					    jpl.text.drawOut(292, intTop + 8, "物料名称："+openMenu.getEs_chr05(), 24, false, false, false, false, 
							Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
					    
					    // The first description area starts at y 216, 8 below the table row line.
					    jpl.textarea.setArea(12, intTop + 48, 552, 48);
						jpl.textarea.setSpace(0, 4);
		   	        	jpl.textarea.setFont(Printer_define.FONT_ID.ASCII_12x24, Printer_define.FONT_ID.GBK_24x24);
		   	        	int intIsDataPrint = 0;
			   	        String strVData = "物料描述："+openMenu.getEs_chr06();
			   	        String strNData = "";
			   	        // The text is cut after its 26th character, index 25: a 30-character text
			   	        // draws 26 characters at y 216 and the last 4 at y 240. A text of 26
			   	        // characters or fewer leaves nothing for a second draw, except when it is
			   	        // shorter, in which case it is all drawn once at y 216.
			   	        for(int is=0;is<strVData.length();is++)
			   	        {	
		   	             strNData = strNData + strVData.substring(is, is+1);
		   	             if(is == 25)
		   	             {
		   	            	jpl.textarea.drawOut(strNData);
		   	            	strNData = "";
		   	            	intIsDataPrint = 1;
		   	             }
			   	        }
			   	       if(!strNData.equals(""))
			   	       {
			   	    		// intIsDataPrint records that a first line was drawn, which moves the
			   	    		// rest one 24-dot line down.
			   	    		if(intIsDataPrint == 1)
			   	    		{
			   	    			jpl.textarea.setArea(12, intTop + 48 + 24, 552, 24);
			   	    		}
			   	    		else
			   	    		{
			   	    			jpl.textarea.setArea(12, intTop + 48, 552, 24);
			   	    		}
			   	        	jpl.textarea.setSpace(0, 4);
			   	        	jpl.textarea.setFont(Printer_define.FONT_ID.ASCII_12x24, Printer_define.FONT_ID.GBK_24x24);
			   	        	jpl.textarea.drawOut(strNData);
			   	       }
					    
					    jpl.text.drawOut(12, intTop + 120, "工单编号："+openMenu.getEs_chr07(), 24, false, false, false, false, 
				                Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
					    
					    jpl.text.drawOut(292, intTop + 120, "订单编号 "+openMenu.getEs_chr03(), 24, false, false, false, false 
								, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
					    
					    jpl.text.drawOut(12, intTop + 160, "机器编号："+openMenu.getEs_chr10(), 24, false, false, false, false 
								, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
					    
					    jpl.text.drawOut(12, intTop + 200, "数量："+openMenu.getEs_chr08(), 24, false, false, false, false 
								, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
					    
					    jpl.text.drawOut(292, intTop + 200, "品质状态：", 24, false, false, false, false 
								, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
					}
				    // page.print() reports success, which gates the remaining rows;
				    // feedNextLabelBegin moves the paper to the start of the next label.
				    jpl.page.end();
				    pintboolean = jpl.page.print();
				    jpl.feedNextLabelBegin();
				}
			}
			
			// Reached only for a non-empty list. The labels are saved by then, so the screen
			// resets, broadcasts "hidePageNextBtn" and closes even if print() failed, after saying
			// so. A null list, as sent by the error cases, does nothing here.
			if(!pintboolean)
			{
				// Shown once even if several rows were skipped after the failure.
				Toast.makeText(SceneData1701Activity.this, "数据打印异常",
						Toast.LENGTH_LONG).show();
			}
			carnum_txt.setText("");
        	carnum_txt.requestFocus();
        	
        	print_btn.setText("打印");
        	
        	show_bottom_data.setVisibility(View.GONE);
        	
        	Intent intentHide = new Intent("hidePageNextBtn");
			sendBroadcast(intentHide); 
        	
			finish();
			return;
	    }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
    	try
  	    {
    		// Only a result for request code 1 with RESULT_OK is used; cancelling the device
    		// picker leaves the connection as it was.
    		super.onActivityResult(requestCode, resultCode, data);
   	
    		if (requestCode == 1)
    		{
    			if (resultCode == RESULT_OK)
    			{
    				// The extra key is read exactly as spelled, and the address is forwarded in a
    				// REQUEST_BT_ADDR_OPEN broadcast under "data".
    				String btDeviceString = data.getStringExtra("Bluetooth Device Adrress");
    				
    				Intent intent8 = new Intent("REQUEST_BT_ADDR_OPEN");
    				intent8.putExtra("data", btDeviceString);
    				sendBroadcast(intent8);
    			}
    		}
  	    } 
    	catch(Exception e)
    	{
    	  e.printStackTrace();
    	}
	}

}
