/*
 * Takes typed or scanned lot codes, checks each one with a server lookup and keeps the accepted
 * ones in a list that is then submitted as one comma-separated string. Codes reach the handler as
 * message 2045 from the Enter key, the manual button or a "GetQrCodeData2" broadcast. The handler
 * runs one lookup at a time, queues later codes in mPendingCodes and drops codes already in
 * selectCodeList. A successful lookup result (3048) calls btnAddItem, which inserts the code at
 * the front of both lstDataZsLike and selectCodeList, so the two lists stay index-aligned. Rows
 * are removed through a long-press overlay or a "deleteYesSaveData1" broadcast, and the submit
 * result arrives as 2000 or 2001.
 */
package com.lannelor.c5hand.view.donepower;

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
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderDonePowerLoader;
import com.lannelor.c5hand.bean.DataZsLike;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class BackMaterialScanActivity extends FinalActivity {

	
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	
	@ViewInject(id=R.id.show_text)
	TextView show_text;

	@ViewInject(id=R.id.show_count)
	TextView show_count;
	
	@ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
	ImageButton yong_title_back_button;

	@ViewInject(click = "btnTitleItem", id = R.id.yong_title_item_button)
	Button yong_title_item_button;
	
	@ViewInject(click = "btnQrItem", id = R.id.qrcode_btn)
	Button qrcode_btn;
	
	@ViewInject(click = "btnCodeItem",id = R.id.manual_btn)
	Button manual_btn;
	
	@ViewInject(click = "btnAddItem", id = R.id.add_btn)
	Button add_btn;
	
	@ViewInject(id = R.id.show_bottom_data)
	LinearLayout show_bottom_data;
	
	
	/**
	 * Rows of the latest lookup result; btnAddItem reads it to build the row text, so a 3048
	 * message must have set it before any add.
	 */
	public  ArrayList<OpenMenu> lstOpenMenu=null;

	
	@ViewInject(id = R.id.yongmeum_layout_all)
	RelativeLayout yongmeum_layout_all;
	
	@ViewInject(id = R.id.yongmeum_layout_all2)
	RelativeLayout yongmeum_layout_all2;

	
	
	/**
	 * Container that setListViewData refills with one row view per entry of lstDataZsLike.
	 */
	private LinearLayout imageCategoryLayout;
	
	/**
	 * Input for typed or scanned codes; each path that hands a code on clears it and takes focus
	 * back.
	 */
	EditText carnum_txt;

	/**
	 * Accepted entries shown in the list, newest first; null until the first add.
	 */
	private ArrayList<DataZsLike> lstDataZsLike = null;
	

	/**
	 * Delete overlay shown on a row long-press; its first item deletes the row at m_position, its
	 * second only hides the overlay.
	 */
	private View mSelectDeleteView=null;

	/**
	 * Codes in the same order as lstDataZsLike, used to skip repeat scans; it is static, so
	 * onCreate resets it to drop codes left from an earlier instance.
	 */
	public static ArrayList<String> selectCodeList;
	/**
	 * Index of the row last long-pressed, read by the delete overlay.
	 */
	private int m_position=0;
	
	/**
	 * Code that btnAddItem will add; 3048 restores it from mlookupCode because later scans
	 * overwrite it while a lookup runs.
	 */
	private  String mlastCode="";
	private String mlookupCode = ""; // the code being looked up
	// Codes scanned while a lookup runs, looked up in order once it ends.
	private ArrayList<String> mPendingCodes = new ArrayList<String>();
	private AsynOrderDonePowerLoader myAsynOrderDonePowerLoader;
	
	MediaPlayer mp_success=null,mp_fail=null,mp_exceed=null;

	/**
	 * Sent with urldata on every loader call, both lookups and submit.
	 */
	public String m_appcode="";
	
	private String murldata="";
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_order_donepower_backmaterialscan);
	
		selectCodeList = new ArrayList<String>();
		
		// initDate runs before the receiver is registered because a broadcast writes to
		// carnum_txt, which initDate looks up.
		initDate();
		registeredBroadcast();// 注册广播
	}

	/** 初始化控件 */
	private void initDate() {
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		yong_title_item_button.setText("提交");

		show_count.setText("总笔数："+"0");
		add_btn.setVisibility(View.GONE);
		
		Intent intentData = this.getIntent();
		if(intentData != null && intentData.getExtras() != null) {
			m_appcode=intentData.getExtras().getString("appcode");
			murldata=intentData.getExtras().getString("urldata");
			yong_title_text_tv.setText(intentData.getExtras().getString("apptitle"));
			intentData.getExtras().clear(); 
		}
		
		imageCategoryLayout = findViewById(R.id.imageCategoryLayout);

		carnum_txt = findViewById(R.id.carnum_txt);

		carnum_txt.setOnEditorActionListener(new OnEditorActionListener() {  
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		    	boolean result=false;
		    	try{
		       // Only a real Enter key event counts; an editor action with a null event returns
		       // false and leaves the text in place.
		       if (event != null&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
		    	    if(!carnum_txt.getText().toString().trim().equals("")){  
		    	    	// Typing "1001" while the submit button is visible submits the list
		    	    	// instead of looking up a code.
		    	    	if(carnum_txt.getText().toString().trim().equals("1001") && yong_title_item_button.getVisibility()==View.VISIBLE)
		    	    	{
		    	    		btnTitleItem(null);
		    	    	}
		    	    	else
		    	    	{
		    	    	mlastCode=carnum_txt.getText().toString().trim();
		    	    	final String scanCode = mlastCode;
		    	    	// The thread only posts message 2045; the lookup logic runs later in
		    	    	// handler, on the thread that created it.
		    	    	Thread lacalTread = new Thread() {  
							@Override  
							public void run() {
								Message msg = new Message();
								msg.what = 2045;
								msg.obj=scanCode;
								handler.sendMessage(msg);
							}
						};
						lacalTread.start();
		    	    	}
						carnum_txt.setText("");
						carnum_txt.requestFocus();
						result=true;
					}
		        }
		    	}
		    	catch(Exception e)
				{
					e.printStackTrace();
				}
		       return result;
		    }

		});
		
		
		mSelectDeleteView = LayoutInflater.from(BackMaterialScanActivity.this).inflate(
				R.layout.setting_dialog_selectdelete, null);
		RelativeLayout setting_selectdelete_item_0 = (RelativeLayout) mSelectDeleteView
				.findViewById(R.id.setting_selectdelete_item_0);
		RelativeLayout setting_selectdelete_item_1 = (RelativeLayout) mSelectDeleteView
				.findViewById(R.id.setting_selectdelete_item_1);

		setting_selectdelete_item_0.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both lists are indexed alike, so the same position is removed from each; the
				// submit button is hidden once the list is empty.
				selectCodeList.remove(m_position);
				lstDataZsLike.remove(m_position);
				show_count.setText("总笔数："+lstDataZsLike.size());
				if(lstDataZsLike != null && lstDataZsLike.size() > 0) {
					yong_title_item_button.setVisibility(View.VISIBLE);
				}
				else
				{
					yong_title_item_button.setVisibility(View.GONE);
				}
				mSelectDeleteView.setVisibility(View.GONE);
				setListViewData();
			}
		});
		setting_selectdelete_item_1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mSelectDeleteView.setVisibility(View.GONE);
			}
		});

		mSelectDeleteView.setVisibility(View.GONE);
		yongmeum_layout_all.addView(mSelectDeleteView); // 增加布局
		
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
		// Unregisters the receiver registered in onCreate and stores back whatever
		// Common.releasePlayer returns for each player.
		unregisterReceiver(receiver);
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		mp_exceed = Common.releasePlayer(mp_exceed);
		super.onDestroy();
	}
	
	/**
	 * 注册广播
	 */
	public void registeredBroadcast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("GetQrCodeData2");
		intentFilter.addAction("deleteYesSaveData1");
		intentFilter.setPriority(1); // 设置优先级别
		// From API 33 the receiver is registered as not exported, so other apps cannot deliver
		// these actions to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, intentFilter);
		}
	}

	// //定义广播 ,监听扫码返回数据
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("GetQrCodeData2")) {
				String strData = intent.getStringExtra("data");
				// The scanned text goes into the input so btnCodeItem reads it like a typed code.
				carnum_txt.setText(strData); 
				btnCodeItem(null);
			}  
			else if (intent.getAction().equals("deleteYesSaveData1")) {
				String strData = intent.getStringExtra("data");
				if(strData != null && !strData.equals("") && lstDataZsLike != null)
				{ 
					// Each returned index is removed from both lists in the order returned;
					// removing a lower index first would shift every higher one down by one, so
					// that order matters. selectCodeList is touched only when the index is inside
					// its size.
					for(int removeIndex : Common.rowsHighestFirst(strData, lstDataZsLike.size()))
					{
						lstDataZsLike.remove(removeIndex);
						if(removeIndex<selectCodeList.size())
						{
							selectCodeList.remove(removeIndex);
						}
					}
					show_count.setText("总笔数："+lstDataZsLike.size());
					
					if(lstDataZsLike != null && lstDataZsLike.size() > 0) {
						yong_title_item_button.setVisibility(View.VISIBLE);
					}
					else
					{
						yong_title_item_button.setVisibility(View.GONE);
					}
					setListViewData();
				}
			} 

		}
	};

	public void btnTitleBack(View v) {
		// Asks for confirmation only when unsubmitted entries exist.
		if(lstDataZsLike != null && lstDataZsLike.size() > 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(BackMaterialScanActivity.this);
			builder.setTitle("您确定要返回吗?");
			builder.setPositiveButton("返回",
					new DialogInterface.OnClickListener() {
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

	public void btnQrItem(View v) {
		// 打开扫描二维码
		Intent intent = new Intent(BackMaterialScanActivity.this, CaptureActivity.class);
		intent.putExtra("category", "back2");
		startActivity(intent);
		 
	}
	
	/**
	 * Sends the typed code as message 2045 like the Enter key, but without the "1001" shortcut and
	 * without clearing the text here, since the 2045 case clears it; the keyboard is hidden either
	 * way.
	 */
	public void btnCodeItem(View v) {
		 
		if (!carnum_txt.getText().toString().trim().equals("")) {
			mlastCode=carnum_txt.getText().toString().trim();
	    	final String scanCode = mlastCode;
	    	Thread lacalTread = new Thread() {  
				@Override  
				public void run() {
					Message msg = new Message();
					msg.what = 2045;
					msg.obj=scanCode;
					handler.sendMessage(msg);
				}
			};
			lacalTread.start();
			
		} else { 
			carnum_txt.setText(""); 
			carnum_txt.requestFocus();
			Toast.makeText(BackMaterialScanActivity.this, "不能为空", Toast.LENGTH_LONG).show();
		}

		hideInputMethodManager(v);
	}
	
	/**
	 * Row text is the 1-based count after the add plus the names of non-"msg" result rows whose
	 * menuimg is "1". With two rows already and matching names "A" and "B" the text is "3. A B
	 * ". Rows go on top, so the top row has the highest number, and rows are not renumbered after
	 * a delete.
	 */
	public void btnAddItem(View v) {
		 
		if (!mlastCode.toString().trim().equals("")) {
			if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
			} else {
				lstDataZsLike = new ArrayList<DataZsLike>();
			}
			DataZsLike model_DataZsLike = new DataZsLike();
			model_DataZsLike.setDatadata(mlastCode);
			
			String strDatacontent=(lstDataZsLike.size()+1)+". ";
			for(int i=0;i<lstOpenMenu.size();i++)
			{
				OpenMenu model_OpenMenu=lstOpenMenu.get(i);
				if(!model_OpenMenu.getMenuid().toLowerCase().equals("msg") && model_OpenMenu.getMenuimg().toLowerCase().equals("1"))
				{
					strDatacontent+=model_OpenMenu.getMenuname()+" "; 
				}
			}
			strDatacontent+="  ";
		
			model_DataZsLike.setDatacontent(strDatacontent);
			model_DataZsLike.setDatacount(0.0f);
			
			lstDataZsLike.add(0,model_DataZsLike);
			selectCodeList.add(0,mlastCode);
					
			setListViewData();
			
			show_count.setText("总笔数："+lstDataZsLike.size());

			// Clearing mlastCode stops a second add of the same code.
			mlastCode="";
			carnum_txt.setText("");
			carnum_txt.requestFocus();
			
			yong_title_item_button.setVisibility(View.VISIBLE);
		} else {
			Toast.makeText(BackMaterialScanActivity.this, "条码不能为空", Toast.LENGTH_LONG).show();
		}

	}

	 
	/**
	 * Runs only while the button reads "提交"; the label "提交中." blocks repeat submits until a 2001
	 * failure restores it. Codes are joined as ",A,B" and the leading comma is cut to give "A,B";
	 * an empty list gives "".
	 */
	public void btnTitleItem(View v) {
		if (yong_title_item_button.getText().toString().trim().equals("提交")) {
			yong_title_item_button.setText("提交中.");
			String in_lot_no="";
			for(int i=0;i<lstDataZsLike.size();i++)
			{
				DataZsLike model_DataZsLike = lstDataZsLike.get(i);
				in_lot_no+=","+model_DataZsLike.getDatadata();
			}
			if(!in_lot_no.equals("")){
			in_lot_no=in_lot_no.substring(1);
			}
			// The loader is created once and shared by lookups and submit, with handler receiving
			// its replies.
			if (myAsynOrderDonePowerLoader == null) {
				myAsynOrderDonePowerLoader = new AsynOrderDonePowerLoader(handler);
			}
			myAsynOrderDonePowerLoader.add_upd_wo_pickt(murldata,m_appcode, in_lot_no);
		}

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressLint("UseValueOf")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3048:
				// 3048 ends the running lookup, so the looked-up code becomes the one to add.
				mlastCode = mlookupCode;
				mlookupCode = "";
				try
				{
					lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
					String strShowText="";
					String strShowMeg="";
					for(int i=0;i<lstOpenMenu.size();i++)
					{
						OpenMenu model_OpenMenu=lstOpenMenu.get(i);
						// Rows with menuid "msg" carry a server message, and only the last one is
						// kept; all others are shown as "id：name" lines.
						if(model_OpenMenu.getMenuid().toLowerCase().equals("msg"))
						{
							strShowMeg=model_OpenMenu.getMenuname();
						}
						else
						{
							strShowText+=model_OpenMenu.getMenuid()+"："+model_OpenMenu.getMenuname()+"\n";
						}
					}
					// No detail rows means the code was rejected: the message is shown and
					// mlastCode is cleared so the code cannot be added.
					if(strShowText.equals(""))
					{
						strShowText=strShowMeg;
						mlastCode="";
					}
					else
					{
					show_bottom_data.setVisibility(View.VISIBLE);
					}
					show_text.setText(strShowText);
					carnum_txt.setText("");
					carnum_txt.requestFocus();
					// The code is added only when there are detail rows and no message; a message
					// together with details shows the details, plays the fail sound and adds
					// nothing.
					if(strShowMeg.equals("") && !strShowText.equals(""))
					{	
						if(mp_success==null)
				        {
				        	mp_success=MediaPlayer.create(BackMaterialScanActivity.this, R.raw.success);
				        }
				        mp_success.start();
				        btnAddItem(null);
				        Toast.makeText(BackMaterialScanActivity.this, "扫描成功", Toast.LENGTH_LONG).show();
					}
					else
					{
						if(mp_fail==null)
				        {
				        	mp_fail=MediaPlayer.create(BackMaterialScanActivity.this, R.raw.fail);
				        }
				        mp_fail.start();
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				break;
			// 4048 and 4049 both end the lookup with an error text in msg.obj and clear the codes,
			// so nothing is added.
			case 4048:
				if(mp_fail==null)
		        {
		        	mp_fail=MediaPlayer.create(BackMaterialScanActivity.this, R.raw.fail);
		        }
		        mp_fail.start();
		        mlastCode="";
		        mlookupCode="";
				carnum_txt.setText("");
				carnum_txt.requestFocus(); 
				Toast.makeText(BackMaterialScanActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 4049:
				if(mp_fail==null)
		        {
		        	mp_fail=MediaPlayer.create(BackMaterialScanActivity.this, R.raw.fail);
		        }
		        mp_fail.start();
		        mlastCode="";
		        mlookupCode="";
				carnum_txt.setText("");
				carnum_txt.requestFocus(); 
				Toast.makeText(BackMaterialScanActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			//提交
			case 2000:
				if(mp_success==null)
		        {
					mp_success=MediaPlayer.create(BackMaterialScanActivity.this, R.raw.success);
		        }
		        mp_success.start();
				Toast.makeText(BackMaterialScanActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				
				finish();
				break;
			case 2001:
				if(mp_fail==null)
		        {
		        	mp_fail=MediaPlayer.create(BackMaterialScanActivity.this, R.raw.fail);
		        }
		        mp_fail.start();
		        Toast.makeText(BackMaterialScanActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();				
			
				// Restoring the label lets btnTitleItem submit again.
				yong_title_item_button.setText("提交");
				yong_title_item_button.setVisibility(View.VISIBLE); 
				break;
			//验证
			case 2045:
				try
				{		
					//如果存在就不进行重复加载了
				if(!mlookupCode.equals("")){
					mPendingCodes.add(msg.obj.toString());
				}else if(!selectCodeList.contains(msg.obj.toString())){	
					mlookupCode = msg.obj.toString();
				
					if(myAsynOrderDonePowerLoader == null) {
						myAsynOrderDonePowerLoader = new AsynOrderDonePowerLoader(handler);
					}
					myAsynOrderDonePowerLoader.getLotinfo1ListMethod(murldata,m_appcode, msg.obj.toString());
				}
				carnum_txt.setText("");
				carnum_txt.requestFocus(); 
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				break;
			default:
				// The lookup also ends with 4050 (network) or, for a FRAME code, what 0; an empty
				// save code also comes as 0 and cannot be told apart.
				mlookupCode = "";
				break;
			}
			// After any message that leaves no lookup running, one pending code is sent back as a
			// new 2045 message and handled after this one returns. The chain goes on until the
			// queue empties or a lookup starts. For scans A, B, A: A is looked up while B and A
			// wait; once A is accepted B is looked up, and the second A is dropped as a duplicate.
			if (mlookupCode.equals("") && mPendingCodes.size() > 0) {
				handler.sendMessage(handler.obtainMessage(2045, mPendingCodes.remove(0)));
			}
		
		}
	};
	
	 /**
	  * Ignores v, which callers may pass as null, and hides the keyboard using carnum_txt's
	  * window.
	  */
	 public void hideInputMethodManager(View v){
	        InputMethodManager imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
	        //强制隐藏
	        imm.hideSoftInputFromWindow(carnum_txt.getWindowToken(),0);
	  }

	private void setListViewData() {
		// Rebuilds every row so each row's captured position matches its current index after adds
		// and deletes.
		imageCategoryLayout.removeAllViews();
		if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
			for (int i = 0; i < lstDataZsLike.size(); i++) {
				DataZsLike dataZsLike = lstDataZsLike.get(i);
				imageCategoryLayout.addView(getListData(dataZsLike,i), i);
			}
		}

		// The layout ends visible even when the list is empty.
		imageCategoryLayout.setVisibility(View.GONE);
		imageCategoryLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Inflates one row; a long-press stores iposition in m_position and shows the delete overlay.
	 */
	private View getListData(DataZsLike dataZsLike,final int iposition) {
		View mHeaderView = LayoutInflater.from(BackMaterialScanActivity.this).inflate(
				R.layout.item_common_choose2, null);
		RelativeLayout item_choose_list_gv_layout = (RelativeLayout) mHeaderView
				.findViewById(R.id.item_choose_list_gv_layout);
		TextView item_choose_list_lv_text_name = (TextView) mHeaderView
				.findViewById(R.id.item_choose_list_lv_text_name);

		item_choose_list_lv_text_name.setText(dataZsLike.getDatacontent());
		 
		item_choose_list_gv_layout.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				m_position=iposition;
				mSelectDeleteView.setVisibility(View.VISIBLE);
				return true;
			}
		});

		return mHeaderView;

	}

}
