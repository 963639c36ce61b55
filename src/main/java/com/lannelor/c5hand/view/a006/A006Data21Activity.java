/*
 * Records one item against a server and prints its label on a Bluetooth printer. The user picks a
 * part, a surface and a location in child screens, which send their choices back through
 * broadcasts handled by `receiver`. The weight arrives as a scale broadcast. Saving joins the
 * fields into one comma-separated string and sends it through `AsynOrderA006Loader`. Replies come
 * back to `handler` as numbered messages, and a successful reply is printed by `setDataPrintList`
 * through the printer's JPL object held by `IndexActivity`. A save or reprint started while the
 * printer is offline opens `BtConfigActivity`, marks its button text with a trailing "连.", and
 * resumes when an `UpdateConnentPrintData` broadcast reports the printer open.
 */
package com.lannelor.c5hand.view.a006;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderA006Loader;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.util.StringUtils;
import com.lannelor.c5hand.view.IndexActivity;
import com.lannelor.c5hand.view.YongApplication;
import com.lannelor.c5hand.view.photo.BigPhotoActivity;
import com.jq.printer.Printer_define;
import com.jq.printer.jpl.Barcode;
import com.jq.printer.jpl.Image;
import com.jq.printer.jpl.JPL;
import com.jq.printer.jpl.Page;
import com.jq.printer.jpl.Text;
import com.jq.ui.BtConfigActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class A006Data21Activity extends FinalActivity {

	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	
    @ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
    ImageButton yong_title_back_button;
    
    @ViewInject(click = "btnConnectItem", id = R.id.yong_title_item_button)
    Button yong_title_item_button;
    
    /**
     * Both come from the launching intent in `initDate`. They are passed unchanged to the loader
     * and to the child list screens, so every request goes to the same server endpoint and app
     * code.
     */
    public String m_appcode="";
    private String murldata="";
    
    @ViewInject(click = "btnPtPartOldItem", id = R.id.in_ptpartold_data)
    TextView in_ptpartold_data;
    
    @ViewInject(click = "btnSurfaceItem", id = R.id.in_surface_data)
    TextView in_surface_data;
    
    @ViewInject(id = R.id.in_number_data)
    EditText in_number_data;
    
    @ViewInject(id = R.id.in_length_data)
    EditText in_length_data;    
    
    @ViewInject(click = "btnLocItem", id = R.id.in_loc_data)
    TextView in_loc_data;
    
    @ViewInject(id = R.id.in_heavy_data)
    TextView in_heavy_data;
    
    @ViewInject(id = R.id.in_reason_data)
    EditText in_reason_data;
    
    @ViewInject(click = "btnSavePrintItem", id = R.id.saveprint_btn)
    Button saveprint_btn;
    
    @ViewInject(click = "btnDeleteNextItem", id = R.id.deletenext_btn)
    Button deletenext_btn;
    
    @ViewInject(click = "btnUpperPrintItem", id = R.id.upperprint_btn)
    Button upperprint_btn;
    
    @ViewInject(click = "btnBigPhoto", id = R.id.in_ptpartold_img)
    ImageView in_ptpartold_img;
    
    /**
     * Holds the last list returned for a save. It is what "补打上一张" reprints, and the 4048–4050
     * replies set it to null so a reprint then reports that there is none.
     */
    public ArrayList<OpenMenu> lstOpenMenu2=null;
    private AsynOrderA006Loader myAsynOrderA006Loader;
    
    /**
     * The three `_string` fields hold the chosen ids, while the matching views show display names.
     * Save validates the ids, not the visible text.
     */
    private String in_surface_string="";
    private String in_loc_string="";
    private String in_ptpartold_string="";
    private String in_ptpartold_img_string="";
    /**
     * Keeps the exact payload and picture from the last save, so a reprint uses the picture
     * captured then, not the one shown now.
     */
    private String in_UpperPrintString="";
    private Bitmap in_UpperPrintBitmap=null;
    
    /**
     * Scale reading with leading zeros stripped. An empty value means no reading, and save refuses
     * it.
     */
    private String m_in_weight="";
    
    /**
     * 1 only when Bluetooth is enabled and the printer reports open. It is set in `onCreate` and
     * in the `UpdateConnentPrintData` branch.
     */
    private int m_is_login_print=0;
    /**
     * Set to 1 after the printer is chosen through request code 2. No shown code sets it back to
     * 0, so the pending-action check depends only on the "连." button marker.
     */
    private int m_is_login_print_loginng=0;
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen lit while the user waits for scale readings and prints.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_order_a006_21scan);
		
		initDate();
		
		// Registered before the Bluetooth checks, so status and weight broadcasts are received
		// from the moment the screen exists.
		registeredBroadcast();// 广播
		
		try
		{
			// m_is_login_print becomes 1 only when Bluetooth is on and the printer
			// is open. Save and reprint both check it before printing.
			if(IndexActivity.myIndexActivity.btAdapter.isDiscovering())
				IndexActivity.myIndexActivity.btAdapter.cancelDiscovery();
			//判断蓝牙中称
			if(IndexActivity.myIndexActivity.mChatService==null)
			{
				yong_title_item_button.setText("连接称重蓝牙");
				m_in_weight="";
			    in_heavy_data.setText("");
			}
			else
				yong_title_item_button.setText("已连称重蓝牙");
			yong_title_item_button.setVisibility(View.VISIBLE);
			//判断蓝牙打印
			if(!IndexActivity.myIndexActivity.btAdapter.isEnabled())
			{
				m_is_login_print=0;	
			}
			else if(IndexActivity.myIndexActivity.printer.isOpen == false)
			{
				m_is_login_print=0;	
			}
			else
			{//已经连接			
			   m_is_login_print=1;
			}
			
		}catch (Exception e){e.printStackTrace();}// End try
	}	

	private void initDate()
	{
		//设置标题
		yong_title_text_tv.setText("");
        yong_title_back_button.setVisibility(View.VISIBLE);
        
        // The part picture stays hidden until a chosen part carries an image URL.
        in_ptpartold_img.setVisibility(View.GONE);
        
        Intent intent=getIntent();
		if(intent!=null)
			if(intent.getExtras()!=null)
			{			 
				m_appcode = intent.getExtras().getString("appcode");
				murldata = intent.getExtras().getString("urldata");
				yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
				
				intent.getExtras().clear();
			}
	}
	
	@Override
    protected void onResume()
    {
    	super.onResume();
    }// End onResume()

    @Override
    protected void onPause()
    {
    	super.onPause();
    	System.gc();
    }// End onPause()
    
    @Override
    protected void onDestroy()
    {
    	// Pairs with the registration in `onCreate`; the receiver stays active for the whole life
    	// of the activity.
    	unregisterReceiver(receiver);
    	
    	super.onDestroy();
    }// End onDestroy()
    
    /**
	 * 广播
	 * **/
    public void registeredBroadcast()
    {
		IntentFilter filter = new IntentFilter();
		filter.addAction("SelectLikeSurfaceData");
		filter.addAction("SelectLikeLocData");
		filter.addAction("confirmSelectListData");
		
		filter.addAction("UpdateConnentBtWeighData");
		filter.addAction("READ_BT_DATA_MESSAGE");
		filter.addAction("UpdateConnentPrintData");
		
		// Priority matters only for ordered broadcasts.
		filter.setPriority(1);
		// From API 33 a runtime receiver must state whether it is exported. It is registered not
		// exported, so it only takes broadcasts sent from inside this app.
		if (Build.VERSION.SDK_INT >= 33)
			this.registerReceiver(this.receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			this.registerReceiver(this.receiver, filter);
    }
    
    /**
     * Dispatches on the action string. Each selection action carries comma-separated fields, and
     * the code indexes them without checking how many fields there are.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver()
	{
	    @Override public void onReceive(Context context, Intent intent)
	    {
	    	
	    	if (intent.getAction().equals("SelectLikeSurfaceData"))
	    	{
	    		String strData=intent.getStringExtra("data");
	    		// Data is "id,name", for example "S1,Matte": the id "S1" is kept for saving and
	    		// "Matte" is shown.
	    		in_surface_string=strData.split(",")[0];
	    		in_surface_data.setText(strData.split(",")[1]);
	    		
	    		// Asks the server for a suggested location once part and surface are known and no
	    		// location is chosen yet, sending "part,surface,length". The answer comes back as
	    		// message 3148.
	    		if(in_loc_string.equals("") && !in_ptpartold_string.equals("")
			    			&& !in_surface_string.equals(""))
	    		{
	    			if(myAsynOrderA006Loader == null)
						myAsynOrderA006Loader=new AsynOrderA006Loader(handler);
	    			
	    			myAsynOrderA006Loader.getLotinfo2ListMethod(murldata, "pro_get_locinfo",m_appcode,
		 					in_ptpartold_string+","+in_surface_string+","+in_length_data.getText().toString().trim(),"");
	    		}
	    		
	    	}
	    	else if (intent.getAction().equals("SelectLikeLocData"))
	    	{
	    		String strData=intent.getStringExtra("data");
	    		in_loc_string=strData.split(",")[0];
	    		in_loc_data.setText(strData.split(",")[1]);
	    	}
	    	else if (intent.getAction().equals("confirmSelectListData"))
	    	{
	    		// Expects at least five fields: 0 part id, 1 image URL (may be empty), 2 length, 3
	    		// count, 4 display name.
	    		String strData=intent.getStringExtra("data2");
	    		in_ptpartold_string=strData.split(",")[0];
	    		in_ptpartold_data.setText(strData.split(",")[4]);
	    		in_number_data.setText(strData.split(",")[3]);
	    		in_length_data.setText(strData.split(",")[2]);
	    		in_ptpartold_img_string=strData.split(",")[1];
	    		if(in_ptpartold_img_string.equals(""))
	    			in_ptpartold_img.setVisibility(View.GONE);
	    		else
	    		{
	    			in_ptpartold_img.setVisibility(View.VISIBLE);
	    		    // Loads the picture asynchronously with Universal Image Loader.
	    		    // `btnSavePrintItem` later reads whatever drawable the view holds.
	    		    ImageLoader.getInstance().displayImage(strData.split(",")[1], in_ptpartold_img, YongApplication.anim);
	    		}
	    		
	    		// Same location lookup as in the surface branch, so the lookup fires on whichever
	    		// of the two selections completes the pair.
	    		if(in_loc_string.equals("") && !in_ptpartold_string.equals("")
		    			&& !in_surface_string.equals(""))
			    {		    			
		    			if(myAsynOrderA006Loader == null)
							myAsynOrderA006Loader=new AsynOrderA006Loader(handler);
		    			
		    			myAsynOrderA006Loader.getLotinfo2ListMethod(murldata, "pro_get_locinfo",m_appcode,
			 					in_ptpartold_string+","+in_surface_string+","+in_length_data.getText().toString().trim(),"");
			    }
	    	}
	    	else if(intent.getAction().equals("UpdateConnentBtWeighData"))
			{
	    		try
	    		{
	    			//判断蓝牙中称
					if(IndexActivity.myIndexActivity.mChatService==null)
						yong_title_item_button.setText("连接称重蓝牙");
					else
						yong_title_item_button.setText("已连称重蓝牙");
			   		
			    }catch (Exception e){e.printStackTrace();}// End try
			}
	    	else if(intent.getAction().equals("READ_BT_DATA_MESSAGE"))
			{
	    		String v_in_weight=intent.getStringExtra("data");
	    		// Strips at most three leading zeros from the scale reading, so "000125" becomes
	    		// "125" and "0000125" becomes "0125". A reading with no leading zero is kept
	    		// as it is.
	    		if(v_in_weight.startsWith("000"))
	    			m_in_weight=v_in_weight.substring(3);
	    		else if(v_in_weight.startsWith("00"))
	    			m_in_weight=v_in_weight.substring(2);
	    		else if(v_in_weight.startsWith("0"))
	    			m_in_weight=v_in_weight.substring(1);
	    		else
	    			m_in_weight=v_in_weight;
	    			
	    		// A reading of "000" becomes "" after stripping, so the label keeps its previous
	    		// text and save will refuse the empty weight.
	    		if(m_in_weight!=null && !m_in_weight.equals(""))
	    		   in_heavy_data.setText(m_in_weight+"KG");
			}
	    	else if(intent.getAction().equals("UpdateConnentPrintData"))
			{
	    		try
	    		{
	    			//判断蓝牙打印
	    			if(IndexActivity.myIndexActivity.btAdapter.isDiscovering())
							IndexActivity.myIndexActivity.btAdapter.cancelDiscovery();
		    			
		    			if(!IndexActivity.myIndexActivity.btAdapter.isEnabled())
		    			{
		    				m_is_login_print=0;	
		    			}
		    			else if(IndexActivity.myIndexActivity.printer.isOpen == false)
		    			{
		    				m_is_login_print=0;	
		    			}
		    			else
		    			{//已经连接
		    			   m_is_login_print=1;
		    			   
		    			   // Resumes the action that asked for a connection: the button whose text
		    			   // ends in "连." has its normal text restored first, because both methods
		    			   // act only when they see that normal text.
		    			   if(m_is_login_print_loginng==1)
		    			   {
		    				   if(saveprint_btn.getText().toString().trim().equals("保存打印连."))
		    				   {
		    					   saveprint_btn.setText("保存打印");
		    					   btnSavePrintItem(null);//点击了保存，监听打印
		    				   }
		    				   else if(upperprint_btn.getText().toString().trim().equals("补打上一张连."))
		    				   {
		    					   upperprint_btn.setText("补打上一张");
		    					   btnUpperPrintItem(null);
		    				   }
		    				   
		    				   
		    			   }
		    			}
	    			
	    		}catch (Exception e){e.printStackTrace();}// End try
			}
	    }
	};
	
	/***********************前标题栏
	 * @param v 返回按键
	 * **/
	public void btnTitleBack(View v)
	{
        // Only the positive button finishes the activity; "继续" just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("您确定要返回吗?");
		builder.setPositiveButton("返回", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				A006Data21Activity.this.finish();
			}// End onClick()
		});//End builder.setPositiveButton( )
		
		builder.setNegativeButton("继续", null);//取消
		
		AlertDialog alert = builder.create();
		alert.show();
	}// 返回上个页面
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
    {	
		// The back key goes through the same confirmation dialog instead of the superclass
		// handler.
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			btnTitleBack(null);
			return false;
		}
		else 
			return super.onKeyDown(keyCode, event);
    }//点返回回上页面
	//事件按钮,点击生头名称项目
	public void btnPtPartOldItem(View v)
	{
		hideInputMethodManager(v);
		
		Intent intent=new Intent();
		intent=new Intent(A006Data21Activity.this,SelectDataListActivity.class);
		intent.putExtra("appcode", m_appcode);	
		
		// Builds the list URL from the server base of `murldata` plus a fixed action. The child
		// screen is started without a result request, so its choice reaches this screen only
		// through the `confirmSelectListData` branch of `receiver`.
		String murldata2=Common.serverBase(murldata, "usererpordera006hold");
		murldata2=murldata2+"usererpordera006hold!pro_get_pt_part_old.do";
		
		intent.putExtra("urldata", murldata2);	
		intent.putExtra("urlitem","");		
	    A006Data21Activity.this.startActivity(intent);
	}//
	//点击点击表面名称项目
	public void btnSurfaceItem(View v)
	{
		hideInputMethodManager(v);	
		
		Intent intent=new Intent();
		// The choice comes back through the `SelectLikeSurfaceData` broadcast.
		intent=new Intent(A006Data21Activity.this,SurfaceMstrListActivity.class);
		intent.putExtra("appcode", m_appcode);	
		intent.putExtra("urldata", murldata);
	    A006Data21Activity.this.startActivity(intent);
	}
	//点击库位项目
	public void btnLocItem(View v)
	{
		hideInputMethodManager(v);
				
		Intent intent=new Intent();
		// The choice comes back through the `SelectLikeLocData` broadcast.
		intent=new Intent(A006Data21Activity.this,LocMstrListActivity.class);
		intent.putExtra("appcode", m_appcode);
		intent.putExtra("urldata", murldata);
	    A006Data21Activity.this.startActivity(intent);
	}
	
	/***********************删除后一条
	 * @param v
	 * **/
	public void btnDeleteNextItem(View v)
	{
		// Clears the part, surface, location, count, length and weight for the next item. The
		// reason text and `lstOpenMenu2` are kept, so the previous label can still be reprinted.
		in_surface_string="";
		in_surface_data.setText("");
		
		in_loc_string="";
		in_loc_data.setText("");
		
		in_ptpartold_string="";
		in_ptpartold_data.setText("");
		in_ptpartold_img_string="";
		in_ptpartold_img.setVisibility(View.GONE);
		// Paints the hidden image view white so an old picture does not linger behind the next
		// one.
		in_ptpartold_img.setBackgroundColor(getResources().getColor(R.color.white));
		
		in_number_data.setText("");
		in_length_data.setText("");
		
		m_in_weight="";
		in_heavy_data.setText("");
	}// 删除后一条
	
	/***********************保存打印
	 * @param v
	 * **/
	public void btnSavePrintItem(View v)
	{
		// Checks fields in a fixed order (part, surface, count, length, location, weight, reason)
		// and shows a toast for the first empty one only.
		if(!in_ptpartold_string.equals(""))
		{
			if(!in_surface_string.equals(""))
			{
				if(!in_number_data.getText().toString().trim().equals(""))
				{
					if(!in_length_data.getText().toString().trim().equals(""))
					{
						if(!in_loc_string.equals(""))
						{
							if(!m_in_weight.equals("") )
							{
								if(!in_reason_data.getText().toString().trim().equals(""))
								{
										if(m_is_login_print==1)
										{
											// The button text works as a busy lock. While it reads
											// "保存打印中." further taps do nothing until `handler` or
											// `setDataPrintList` puts back "保存打印".
											if(saveprint_btn.getText().toString().trim().equals("保存打印"))
											{
												saveprint_btn.setText("保存打印中.");
									            if(myAsynOrderA006Loader == null)
													myAsynOrderA006Loader=new AsynOrderA006Loader(handler);
												//转服务器保存并打印
									            in_UpperPrintString=in_ptpartold_string+","+in_surface_string+","+in_length_data.getText().toString().trim()+","+
		 					                        		   in_loc_string+","+m_in_weight+","+in_number_data.getText().toString().trim()+","+in_reason_data.getText().toString().trim();
									            in_UpperPrintBitmap=null;
									            if(!in_ptpartold_img_string.equals(""))
									            {
									            	try
									            	{
									            		// Taken from the view at save time. If the drawable
									            		// is not a `BitmapDrawable`, the cast fails, the
									            		// exception is caught, and the bitmap stays null.
									            		in_UpperPrintBitmap=((BitmapDrawable) in_ptpartold_img.getDrawable()).getBitmap();
									            	}catch (Exception e){e.printStackTrace();}
									            }
									            // The reply arrives in `handler` as 3048 on success
									            // or as 4048, 4049 or 4050 with a message text.
									            myAsynOrderA006Loader.getLotinfoListMethod(murldata, "pro_into_rct_unplan",m_appcode,in_UpperPrintString,"");
												
											}
										}							
										else
										{
											// The "连." text marks this save as pending. Request
											// code 2 makes `onActivityResult` connect the printer
											// rather than the scale.
											saveprint_btn.setText("保存打印连.");
											//蓝牙转换
											Intent intent = new Intent(A006Data21Activity.this,BtConfigActivity.class);
											startActivityForResult(intent, 2);
										}	
								}
								else
									Toast.makeText(this, "原因不能为空", Toast.LENGTH_LONG).show();
							}
							else
								Toast.makeText(this, "实重不能为空", Toast.LENGTH_LONG).show();
						}
						else
							Toast.makeText(this, "库位不能为空", Toast.LENGTH_LONG).show();
					}
					else
						Toast.makeText(this, "长度不能为空", Toast.LENGTH_LONG).show();
				}
				else
					Toast.makeText(this, "支数不能为空", Toast.LENGTH_LONG).show();
			}
			else
				Toast.makeText(this, "表面名称不能为空", Toast.LENGTH_LONG).show();
		}
		else
			Toast.makeText(this, "型号编号不能为空", Toast.LENGTH_LONG).show();
		
		// Runs on every path, including the validation toasts, so the keyboard closes either way.
		hideInputMethodManager(v);
	}// 保存打印
	
	/***********************补打上一张
	 * @param v
	 * **/
	public void btnUpperPrintItem(View v)
	{
		// Needs a previous server list. Reprinting uses that list and the bitmap saved with it,
		// and sends nothing to the server.
		if(lstOpenMenu2!=null && lstOpenMenu2.size()>0)
		{
			if(m_is_login_print==1)
			{
				//打印
				if(upperprint_btn.getText().toString().trim().equals("补打上一张"))
				{
					// Same busy-text lock as save; `setDataPrintList` restores the text after
					// printing.
					upperprint_btn.setText("补打上一张中.");
				    setDataPrintList(lstOpenMenu2);//打印方法
				}
				
			}
			else
			{
				upperprint_btn.setText("补打上一张连.");
				//蓝牙转换
				Intent intent = new Intent(A006Data21Activity.this,BtConfigActivity.class);
				startActivityForResult(intent, 2);
			}
		}
		else
			Toast.makeText(this, "没有上一张", Toast.LENGTH_LONG).show();
	}// 补打上一张
	
	/***********************收缩键盘
	 * @param v
	 * **/
	public void hideInputMethodManager(View v)
	{
        // The view argument is not used, so callers may pass null. The keyboard is hidden using
        // the window tokens of the number and length fields.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(in_number_data.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(in_length_data.getWindowToken(), 0);
	}// 收缩键盘
	
	/**
	 * Runs on the main thread, so replies from the loader can update views directly.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		@Override public void handleMessage(Message msg)
	    {
	        super.handleMessage(msg);
	        switch (msg.what)
	        {
	            case 3048:  
					try 
					{
						lstOpenMenu2 = (ArrayList<OpenMenu>) msg.obj;		    			
						if (lstOpenMenu2 != null && lstOpenMenu2.size() > 0)
						{
							// A non-empty value in the first item is a server message rather than
							// label data. It is shown in a dialog and a toast, the buttons are
							// unlocked, and nothing is printed. An empty value means the list is
							// label data and is printed.
							if(!lstOpenMenu2.get(0).getValue().equals(""))
							{
								setDataPrintList(null);
								dialog_data(lstOpenMenu2.get(0).getValue());
								saveprint_btn.setText("保存打印");			    			   
						        upperprint_btn.setText("补打上一张");
								Toast.makeText(A006Data21Activity.this,lstOpenMenu2.get(0).getValue(), Toast.LENGTH_LONG).show();
								break;
							}
							else
							{
								setDataPrintList(lstOpenMenu2);//打印方法
							}					
						}				
					}catch (Exception e){e.printStackTrace();}
				    break;
	            case 3148:  
					try 
					{
						// Location suggestion: `es_chr07` is the location id and `es_chr08` its
						// display name. The reply is applied only when the id is non-empty and
						// replaces any location chosen meanwhile.
						ArrayList<OpenMenu> lstOpenMenu3 = (ArrayList<OpenMenu>) msg.obj;		    			
						if (lstOpenMenu3 != null && lstOpenMenu3.size() > 0)
						{
							if(!lstOpenMenu3.get(0).getEs_chr07().equals(""))
							{
								in_loc_string=lstOpenMenu3.get(0).getEs_chr07().trim();
								in_loc_data.setText(lstOpenMenu3.get(0).getEs_chr08().trim());
							}	
						}				
					}catch (Exception e){e.printStackTrace();}
				    break;
             // The 4048, 4049 and 4050 replies are handled the same way: the reprint list is
             // dropped, both buttons are unlocked and `msg.obj` is shown as text. Passing null to
             // `setDataPrintList` prints nothing.
             case 4048:
     			 lstOpenMenu2=null;
     			 setDataPrintList(null);
      			 saveprint_btn.setText("保存打印");			    			   
 				 upperprint_btn.setText("补打上一张");
				 Toast.makeText(A006Data21Activity.this,msg.obj.toString(), Toast.LENGTH_LONG).show();
                 break;
             case 4049:
      			 lstOpenMenu2=null;
      			 setDataPrintList(null);
      			 saveprint_btn.setText("保存打印");			    			   
  				 upperprint_btn.setText("补打上一张");
                 Toast.makeText(A006Data21Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                 break;
             case 4050:
      			 lstOpenMenu2=null;
      			 setDataPrintList(null);
       			 saveprint_btn.setText("保存打印");			    			   
   				 upperprint_btn.setText("补打上一张");
                 Toast.makeText(A006Data21Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                 break;
	        }
		}//处理异步加载后返回的消息
	};//新创建的内部类
	
	/**
	 * 弹出框
	 * 
	 * @param strData
	 *            要显示的数据
	 */
	public void dialog_data(String strData) {
		// Shows `strData` in a custom dialog whose text scrolls when long. The OK button only
		// dismisses it.
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_packstorage, null);
		final Dialog dia = new Dialog(this, R.style.dialogTheme);
		dia.setContentView(view);
		dia.show();
		TextView text = view.findViewById(R.id.dialog_message);
		text.setText(strData);
		text.setMovementMethod(ScrollingMovementMethod.getInstance());
		view.findViewById(R.id.dialog_btn_ok).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dia.dismiss();
					}
				});

	}
	
	/***********************连接重量蓝牙
	 * @param v
	 * **/
	public void btnConnectItem(View v)
	{
		try
		{
			// Any title text other than the "connect" label is taken to mean the scale is
			// connected, so the tap offers a disconnect instead.
			if(!yong_title_item_button.getText().toString().equals("连接称重蓝牙"))
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
		        builder.setTitle("您确定要断开连接吗?");  
		        
		        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	                  
					/** * This method will be invoked when a button in the dialog is clicked.
                      * 
                      * @param dialog
                      *            The dialog that received the click. 
                      *  @param which
                      *            The button that was clicked (e.g. 
                      *            {@link DialogInterface#BUTTON1}) or the position
                      *            of the item clicked */ 
					public void onClick(DialogInterface dialog, int which)
					{ 
						// Sends a broadcast asking for the scale connection to close; the title
						// text changes when `UpdateConnentBtWeighData` arrives.
						Intent intent8 = new Intent("COMMON_BT_ADDR_CLOSE");
							//辅助通知
						sendBroadcast(intent8);
					}
				});//End builder.setPositiveButton()
		        
		        builder.setNegativeButton("取消", null);//取消
		        AlertDialog alert = builder.create();
		        alert.show();

			}
			else
			{
				// 蓝牙转换
				Intent intent = new Intent(A006Data21Activity.this,BtConfigActivity.class);
				// Request code 1 marks a scale connection in `onActivityResult`.
				startActivityForResult(intent, 1);	
			}
		}catch (Exception e){e.printStackTrace();}
	}// 决定是否连接蓝牙
	
	/**
     * onActivityResult()后返回调用的方法(蓝牙秤和蓝牙打印)
     * 
     * @param requestCode 请求编码
     * @param resultCode  返回编码
     * @param data        返回Intent
     */     
    @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {  
    	try
    	{
	        super.onActivityResult(requestCode, resultCode, data);
	        
	        // Both codes read the device address chosen in `BtConfigActivity`. Code 1 broadcasts
	        // it for the scale and code 2 for the printer. A cancelled pick sends nothing, so a
	        // pending "连." button keeps that text.
	        if(requestCode == 1)
	        {// 蓝牙连接
		        
		        if (resultCode == Activity.RESULT_OK)
		        {// 判断是否返回成功
			        
		        	String btDeviceString = data.getStringExtra("Bluetooth Device Adrress");// 获取蓝牙(地址)
		        	
		        	Intent intent8 = new Intent("COMMON_BT_ADDR_OPEN");
		        	intent8.putExtra("data",btDeviceString);
		        	//辅助通知
					sendBroadcast(intent8);
		        }// End if 
	        }
	        else if(requestCode == 2)
	        {
	        	if (resultCode == Activity.RESULT_OK)
		        {// 判断是否返回成功 
		        	String btDeviceString = data.getStringExtra("Bluetooth Device Adrress");// 获取蓝牙(地址)		        	
		        	Intent intent8 = new Intent("REQUEST_BT_ADDR_OPEN");
		        	intent8.putExtra("data",btDeviceString);
		        	//辅助通知
					sendBroadcast(intent8);
					
					// Allows the `UpdateConnentPrintData` branch to resume the pending save or
					// reprint once the printer reports open.
					m_is_login_print_loginng=1;
		        }// End if 
	        }
    	}catch (Exception e){e.printStackTrace();}
    }// End onActivityResult() 
    
    /**
	 * 打印单据
	 * 
	 * @param lstOpenMenu
	 *            要打印的数据
	 * **/
    private void setDataPrintList(ArrayList<OpenMenu> lstOpenMenu)
	{
    	// Prints one label per item whose `es_chr08` is non-empty. After any `print()` returns
    	// false, the flag stays false and later items are skipped. With items A, B, C and a failed
    	// print for B, C is not printed.
    	if(lstOpenMenu != null && lstOpenMenu.size() > 0)
		{
			//打印数据迭代

    		boolean pintboolean=true;
			for (int i= 0; i < lstOpenMenu.size(); i++)
			{	
				OpenMenu openMenu=lstOpenMenu.get(i);
                
                if(!openMenu.getEs_chr08().equals("") && pintboolean )
                {
        			/*  1.获取打印对象的JPL */
        			JPL jpl = IndexActivity.myIndexActivity.printer.jpl;
        					
        			/*  2.开始打印页面 */
        			jpl.page.start(0, 0, 576, 466, Page.PAGE_ROTATE.x0);	 		
        					
        			jpl.text.drawOut(Printer_define.ALIGN.CENTER, 8,576,32, openMenu.getEs_chr14(), 40, false, false, false, false, //打印文字 
        					Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);//居中
        			
        			jpl.text.drawOut(12,88,"编号:"+openMenu.getEs_chr08(), 32, false, false, false,false, //打印文字
        					Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
        			jpl.text.drawOut(12,136,"名称:"+openMenu.getEs_chr09(), 32, false, false, false,false, //打印文字
        					Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
        			jpl.text.drawOut(12,184,"颜色:"+openMenu.getEs_chr03(), 32, false, false, false,false, //打印文字
        					Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
        			jpl.text.drawOut(12,232,"长度:"+openMenu.getEs_chr07(), 32, false, false, false,false, //打印文字
        					Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
        			jpl.text.drawOut(12,280,"支数:"+openMenu.getEs_chr06(), 32, false, false, false,false, //打印文字
        					Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
        			jpl.text.drawOut(12,328,"库位:"+openMenu.getEs_chr05(), 32, false, false, false,false, //打印文字
        					Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
        			
                    
        			// A Code 128 barcode of `es_chr10` is right-aligned between x 300 and 550 at y
        			// 288 and 72 dots tall. The same value is printed as text at y 350 beneath it.
        			jpl.barcode.code128(Printer_define.ALIGN.RIGHT, //条码
        			 300,
        			 550,
        			 288,
        			 72,
        			 Barcode.BAR_UNIT.x2,
        			 Barcode.BAR_ROTATE.ANGLE_0,
        	         openMenu.getEs_chr10());
        			

        			jpl.text.drawOut(Printer_define.ALIGN.CENTER, 350, 550,368,
        					openMenu.getEs_chr10(),32, 
        					false, false, 
        					false, false,
        					Text.TEXT_ENLARGE.x1,
        					Text.TEXT_ENLARGE.x1,                                                                    JPL.ROTATE.x0);                                           //文字旋转角度  0,90,180,270
        			
        			// Prints the bitmap the image view showed when the item was saved; it is not
        			// loaded again. If the view did not hold a BitmapDrawable then, the label
        			// prints without the picture.
        			if(in_UpperPrintBitmap!=null)
        			{
        					try
        					{
								    jpl.image.drawOut(300, 122, in_UpperPrintBitmap, Image.IMAGE_ROTATE.x0);
						       					 	
        					}catch (Exception e){e.printStackTrace();}
        			}
        			
        			// The QR code is drawn at the top right only when `es_chr19` has a value.
        			if(openMenu.getEs_chr19()!=null && !openMenu.getEs_chr19().equals(""))
    		        {
    		           jpl.barcode.QRCode(480,8,
    		        	       			0,//不限定宽度
    		        	       			Barcode.QRCODE_ECC.LEVEL_M,//纠错水平，越高条码密度越高
    		        	       			Barcode.BAR_UNIT.x3,//元素大小倍数  3
    		        	       			JPL.ROTATE.x0,//打印方向
    		        	       			openMenu.getEs_chr19());
    		        }

        			// The page must be ended before `print()` sends it. `feedNextLabelBegin` then
        			// advances to the start of the next label, so the next item begins at the top
        			// of a label.
        			jpl.page.end();
        			/* 3.发送指定打印信息给PRINTER进行打印 */
        			
        			pintboolean=jpl.page.print();
        			
        			/* 4.发送换页信息 2F划线法*/ 
        			jpl.feedNextLabelBegin();

                }
         }//End for
			// Unlocks both buttons after the loop, whatever each print returned. This is skipped
			// when the list is null or empty.
			saveprint_btn.setText("保存打印");			    			   
			upperprint_btn.setText("补打上一张");
		}
	}//打印方法
    
    public void btnBigPhoto(View v)
	{
    	// Opens the full-size view only when the chosen part has an image URL.
    	if(StringUtils.isNotEmpty(in_ptpartold_img_string))
    	{
        	Intent intent=new Intent(this, BigPhotoActivity.class);
        	intent.putExtra("photourl", in_ptpartold_img_string);
        	startActivity(intent);
    	}
	}
	
}// End class
