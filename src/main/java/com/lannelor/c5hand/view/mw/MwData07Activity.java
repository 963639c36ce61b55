/*
 * Records a defect report against a scanned lot. A barcode arrives from the hardware Enter key,
 * the manual button or a QR scan broadcast, and is posted as a 2045 message to the main-thread
 * handler. The handler asks AsynOrderZsMwLoader for lot details, and a 3048 message fills the
 * read-only text and the operation, defect type, quantity and employee fields. Picker screens
 * return choices as "id##label" broadcasts. Submit checks the lot code, the three ids, quantity
 * and description before calling addCommon4SaveDataAction with the photo path. A 2000 reply closes
 * the screen and a 2001 reply re-enables submit.
 */
package com.lannelor.c5hand.view.mw;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderZsMwLoader;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.util.FileUriProvider;
import com.lannelor.c5hand.util.FileUtils;
import com.lannelor.c5hand.util.TimeUtil;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/*工单*/
public class MwData07Activity extends FinalActivity {
 
	//标题栏相关控件初始化
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	/**
	 * The click value names the handler method by string, so it must match a public method of this
	 * class with a View parameter.
	 */
	@ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack")
	ImageButton yong_title_back_button;
	/**
	 * Acts as the submit button, and its text doubles as a busy flag: "提交" means ready and "提交中."
	 * means a save is in flight (set in btnTitleItem, reset only by a 2001 message). Loading a
	 * photo makes it visible, and the "1001" Enter shortcut only submits while it is visible.
	 */
	@ViewInject(id = R.id.yong_title_item_button, click = "btnTitleItem")
	Button yong_title_item_button;
	
	/**
	 * Sends whatever is typed in carnum_txt for lookup through btnCodeItem.
	 */
	@ViewInject(id = R.id.manual_btn, click = "btnCodeItem")
    Button manual_btn;
    /**
     * Opens CaptureActivity; the decoded text comes back as a GetQrCodeData broadcast.
     */
    @ViewInject(id = R.id.qrcode_btn, click = "btnQrItem")
    Button qrcode_btn;
    /**
     * Holds the "col：value" lines built while handling a 3048 message, or the server message when
     * no row was displayable.
     */
    @ViewInject(id = R.id.show_text)
    TextView show_text;
    /**
     * Visible only when the last lookup produced display text.
     */
    @ViewInject(id = R.id.show_bottom_data)
    LinearLayout show_bottom_data;
    
    //工序-----------------------------
    @ViewInject(id = R.id.in_opm_rel)
    RelativeLayout in_opm_rel;
    /**
     * Opens a picker whose selection returns as a SelectLikeOpmData broadcast; the label is shown
     * here and the id goes into m_in_opm_id.
     */
    @ViewInject(id = R.id.in_opm_data, click = "btnOpmItem")
    TextView in_opm_data;
    //不良类别-----------------------------
    @ViewInject(id = R.id.in_rjct_rel)
    RelativeLayout in_rjct_rel;
    /**
     * Same picker pattern as the operation field, returning through SelectLikeRjctData into
     * m_in_rjct_id.
     */
    @ViewInject(id = R.id.in_rjct_data, click = "btnRjctItem")
    TextView in_rjct_data;
    //数量-----------------------------
    @ViewInject(id = R.id.in_qty_rel)
    RelativeLayout in_qty_rel;
    /**
     * Editable only when the server row's edit flag is "1"; otherwise its row is hidden and the
     * value forced to "0".
     */
    @ViewInject(id = R.id.in_qty_data)
    EditText in_qty_data;
    //操作人-----------------------------
    @ViewInject(id = R.id.in_emp_no_rel)
    RelativeLayout in_emp_no_rel;
    /**
     * Same picker pattern, returning through SelectLikeEmpData into m_in_emp_no_id.
     */
    @ViewInject(id = R.id.in_emp_no_data, click = "btnEmpNoItem")
    TextView in_emp_no_data;
    //不良描述-----------------------------
    @ViewInject(id = R.id.in_baddec_rel)
    RelativeLayout in_baddec_rel;
    /**
     * Must be non-empty before submit; it is sent as in_rmks.
     */
    @ViewInject(id = R.id.in_baddec_data)
    EditText in_baddec_data;
 	//照片-----------------------------
    @ViewInject(id = R.id.photo_img, click = "clickPhotoData")
    ImageView photo_img;
    @ViewInject(id = R.id.photo_img2, click = "clickPhotoData")
    ImageView photo_img2;
    /**
     * Not injected; initDate looks it up, and every handler case and the QR broadcast write to it,
     * so it must be set before those run.
     */
    EditText carnum_txt;
    
	/**
	 * Kept in a field so the item click listener can dismiss the dialog it belongs to.
	 */
	private AlertDialog alert;
	
	/**
	 * Code of the lot being worked on; non-empty is the first submit precondition. It is cleared
	 * when a lookup yields nothing to show and on 4048, 4049 and 4050 messages.
	 */
	private String mlastCode="";
	
    //异步加载类
	private AsynOrderZsMwLoader myAsynOrderZsMwLoader;
	
    /**
     * Created lazily on first use and reused for later sounds; released in onDestroy.
     */
    MediaPlayer mp_success = null;
    MediaPlayer mp_fail = null;
    MediaPlayer mp_exceed = null;
	
	/**
	 * Read from the launching intent; passed to every loader call and to each picker screen.
	 */
	public String m_appcode="";
	private String murldata="";

	/**
	 * Filled from 3048 rows whose mean is "nbr" or "lotno"; submitted as in_wo_no and in_lotno.
	 */
	private String m_in_nbr="";
	private String m_in_lotno="";
    /**
     * Ids behind the labels shown in the picker fields, filled either from "id,label" server
     * values or picker broadcasts. An empty id blocks submit.
     */
    private String m_in_opm_id="";
    private String m_in_rjct_id="";
    private String m_in_emp_no_id="";
    
    /**
     * Photo path passed to the save call. onCreate sets it, so a path exists even before any photo
     * is chosen.
     */
    private String filePath = null;
    private Bitmap bmPhoto = null;
    /**
     * Path in use before the latest album or camera request, restored when that request is
     * cancelled or its album path cannot be resolved.
     */
    private String mPrevFilePath = null;
    
    //线程
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Created on the thread that builds the activity, so every case below runs on the UI
		// thread and may touch views.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2045: { //扫描成功
				try {
						if(myAsynOrderZsMwLoader == null)
							myAsynOrderZsMwLoader = new AsynOrderZsMwLoader(handler);
						// msg.obj is the scanned code. The loader is built once with this handler,
						// and the lookup uses the fixed procedure name with an empty last
						// argument.
						myAsynOrderZsMwLoader.getLotinfoListMethod(murldata, "pro_getinfo_040904", m_appcode, msg.obj.toString(), "");
						carnum_txt.setText("");
						carnum_txt.requestFocus();
				} catch (Exception e) {
					e.printStackTrace();
				}
				}  break;
			case 3048: { //扫描数据成功
				try {
						// Each OpenMenu row carries a display label (col), a role (mean), a value
						// and an edit flag.
						ArrayList<OpenMenu> lstOpenMenu = (ArrayList<OpenMenu>)msg.obj;
						String strShowText = "";
						String strShowMeg = "";
						for (int i = 0; i < lstOpenMenu.size(); i++)
						{
							OpenMenu openMenu = lstOpenMenu.get(i);
							// Checks run in order, so rows whose mean is nbr or lotno are handled
							// before the col "msg" test; only the first match applies to a row.
							if(openMenu.getMean().toLowerCase().equals("nbr"))
							{
								m_in_nbr=openMenu.getValue();
								strShowText = strShowText+openMenu.getCol()+"："+openMenu.getValue()+"\n";
							}
							else if(openMenu.getMean().toLowerCase().equals("lotno"))
							{
								m_in_lotno=openMenu.getValue();
								strShowText = strShowText+openMenu.getCol()+"："+openMenu.getValue()+"\n";
							}
							else if(openMenu.getCol().toLowerCase().equals("msg"))
								strShowMeg=openMenu.getValue();
							else if(openMenu.getMean().toLowerCase().equals("op"))
							{
								// Splits "id,label": "OP10,Cut" gives id "OP10" and label "Cut".
								// "", "," or a value with no comma leaves the id empty and shows
								// the raw value. Limit -1 keeps empty parts, so ",Cut" yields an
								// empty id.
								if(!openMenu.getValue().equals("") && !openMenu.getValue().equals(",") && openMenu.getValue().indexOf(",")>-1)
								{
									m_in_opm_id = openMenu.getValue().split(",", -1)[0];
									in_opm_data.setText(openMenu.getValue().split(",", -1)[1]);
								}
								else
								{
									m_in_opm_id = "";
									in_opm_data.setText(openMenu.getValue());
								}
								// Edit flag "1" shows the row for the user to change; any other
								// flag hides it and lists the value in the read-only text instead.
								if(openMenu.getEdit().equals("1"))
									in_opm_rel.setVisibility(View.VISIBLE);
								else{
									strShowText = strShowText+openMenu.getCol()+"："+openMenu.getValue()+"\n";
									in_opm_rel.setVisibility(View.GONE);
								}
							}
							else if(openMenu.getMean().toLowerCase().equals("rjct"))
							{
								if(!openMenu.getValue().equals("") && !openMenu.getValue().equals(",") && openMenu.getValue().indexOf(",")>-1)
								{
									m_in_rjct_id = openMenu.getValue().split(",", -1)[0];
									in_rjct_data.setText(openMenu.getValue().split(",", -1)[1]);
								}
								else
								{
									m_in_rjct_id = "";
									in_rjct_data.setText(openMenu.getValue());
								}
								if(openMenu.getEdit().equals("1"))
									in_rjct_rel.setVisibility(View.VISIBLE);
								else{
									strShowText = strShowText+openMenu.getCol()+"："+openMenu.getValue()+"\n";
									in_rjct_rel.setVisibility(View.GONE);
								}
							}
							else if(openMenu.getMean().toLowerCase().equals("qty"))
							{
								in_qty_data.setText(openMenu.getValue());
								if(openMenu.getEdit().equals("1"))
									in_qty_rel.setVisibility(View.VISIBLE);
								else
								{
									strShowText = strShowText+openMenu.getCol()+"："+openMenu.getValue()+"\n";
									in_qty_rel.setVisibility(View.GONE);
									// A hidden quantity is submitted as "0", which still passes
									// the non-empty check.
									in_qty_data.setText("0");
								}
							}
							else if(openMenu.getMean().toLowerCase().equals("empno"))
							{
								if(!openMenu.getValue().equals("") && !openMenu.getValue().equals(",") && openMenu.getValue().indexOf(",")>-1)
								{
									m_in_emp_no_id = openMenu.getValue().split(",", -1)[0];
									in_emp_no_data.setText(openMenu.getValue().split(",", -1)[1]);
								}
								else
								{
									m_in_emp_no_id = "";
									in_emp_no_data.setText(openMenu.getValue());
								}
								if(openMenu.getEdit().equals("1"))
									in_emp_no_rel.setVisibility(View.VISIBLE);
								else{
									strShowText = strShowText+openMenu.getCol()+"："+openMenu.getValue()+"\n";
									in_emp_no_rel.setVisibility(View.GONE);
								}
							}
							else
								strShowText = strShowText+openMenu.getCol()+"："+openMenu.getValue()+"\n";
						}
						// No displayable rows means the lookup gave nothing usable: show the
						// server message, clear mlastCode so submit is refused, and hide the data
						// panel.
						if(strShowText.equals(""))
						{
							strShowText=strShowMeg;
							mlastCode="";
							show_bottom_data.setVisibility(View.GONE);
						}
						else
							show_bottom_data.setVisibility(View.VISIBLE);
						
						show_text.setText(strShowText);
						carnum_txt.setText("");
						carnum_txt.requestFocus();
						// Success only when there is no message row and some text. If both a
						// message and rows exist, the fail sound plays but the rows stay shown and
						// mlastCode is kept.
						if(strShowMeg.equals("") && !strShowText.equals(""))
						{
							if (mp_success == null) {
								mp_success = MediaPlayer.create(MwData07Activity.this, R.raw.success);   
							}
							mp_success.start();
							Toast.makeText(MwData07Activity.this, "扫描成功", Toast.LENGTH_LONG).show();
						}
						else
						{
							if (mp_fail == null) {
								mp_fail = MediaPlayer.create(MwData07Activity.this, R.raw.fail);   
							}
							mp_fail.start();
						}
				} catch (Exception e) {
					e.printStackTrace();
				}
				}  break;
			case 2000: { //保存数据成功
				if (mp_success == null) {
					mp_success = MediaPlayer.create(MwData07Activity.this, R.raw.success);   
				}
				mp_success.start();
				Toast.makeText(MwData07Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				// Closes the screen after a successful save, so the busy text on the submit button
				// is never reset in this case.
				MwData07Activity.this.finish();
				}  break;
			// Failure reply: plays the fail sound and clears the current code so submit is refused
			// until a new scan.
			case 4048: {
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(MwData07Activity.this, R.raw.fail);   
				}
				mp_fail.start();
				mlastCode="";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(MwData07Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				}  break;
			case 2001: { //保存数据失败
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(MwData07Activity.this, R.raw.fail);   
				}
				mp_fail.start();
				// Restoring "提交" is what lets btnTitleItem accept another submit after a failed
				// save.
				yong_title_item_button.setText("提交");
				Toast.makeText(MwData07Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				}  break;
			// Same as 4050 but without a sound.
			case 4049: {
				mlastCode="";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(MwData07Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				}  break;
			case 4050: {
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(MwData07Activity.this, R.raw.fail);   
				}
				mp_fail.start();
				mlastCode="";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(MwData07Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				}  break;
			default:
				break;
			}
		}
	};
	
	//广播接收方法
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		// Picker data arrives as "id##label": "12##Cut" sets the id to "12" and shows "Cut".
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("SelectLikeOpmData"))
			{
				String strData = intent.getStringExtra("data");
				m_in_opm_id=strData.split("##")[0];
				in_opm_data.setText(strData.split("##")[1]);
			}
			else if (intent.getAction().equals("SelectLikeRjctData"))
			{
				String strData = intent.getStringExtra("data");
				m_in_rjct_id=strData.split("##")[0];
				in_rjct_data.setText(strData.split("##")[1]);
			}
			else if (intent.getAction().equals("SelectLikeEmpData"))
			{
				String strData = intent.getStringExtra("data");
				m_in_emp_no_id=strData.split("##")[0];
				in_emp_no_data.setText(strData.split("##")[1]);
			}
			else if (intent.getAction().equals("GetQrCodeData"))
			{
				String strData = intent.getStringExtra("data");
				// Reuses the manual path; btnCodeItem ignores its View argument except when
				// passing it on to hideInputMethodManager, which also ignores it, so null is
				// accepted.
				carnum_txt.setText(strData);
				btnCodeItem(null);
			}
		}
		
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	// Keeps the screen on while scanning.
    	this.getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);//设置屏幕常量
		setContentView(R.layout.activity_order_mw_07scan);
		// Default photo path: cache image folder, "dataid", a time stamp and ".jpeg".
		filePath = FileUtils.FileCaCheImageFolder+File.separator+"dataid"+TimeUtil.getSystemDataTimeHHMMSS2()+".jpeg";
		// Views and carnum_txt must be ready before the receiver can deliver picker or QR data.
		initDate();
		registeredBroadcast();
	}
	
    //初始化
    private void initDate(){
    	yong_title_text_tv.setText("");
    	yong_title_back_button.setVisibility(View.VISIBLE);
    	yong_title_item_button.setText("提交");
    	
    	Intent intent = getIntent();
    	// If a key is missing, getString returns null and replaces the empty default.
    	if (intent != null && intent.getExtras() != null) {
    		m_appcode = intent.getExtras().getString("appcode");
    		murldata = intent.getExtras().getString("urldata");
			yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
			intent.getExtras().clear();
		}
    	carnum_txt = findViewById(R.id.carnum_txt);
        carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				try {
					// Handles only key events with Enter and non-blank text. Editor actions
					// arriving without a KeyEvent return false and fall through to default
					// handling.
					if(event!=null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && !carnum_txt.getText().toString().trim().equals(""))
					{
						// Typing exactly "1001" submits instead of looking up a code, but only
						// while the submit button is visible.
						if(carnum_txt.getText().toString().trim().equals("1001") && yong_title_item_button.getVisibility()==View.VISIBLE)
							btnTitleItem(null);
						else
						{
							mlastCode = carnum_txt.getText().toString().trim();
							final String scanCode = mlastCode;
							// The thread only posts a 2045 message; the lookup itself is started
							// from the handler on the UI thread.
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
						// The field is emptied at once; mlastCode keeps the value for submit.
						carnum_txt.setText("");
						carnum_txt.requestFocus();
						handled = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return handled;
			}
		});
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
		// Pairs with the registration in onCreate. releasePlayer's return is stored back into each
		// field.
		this.unregisterReceiver(receiver);
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		mp_exceed = Common.releasePlayer(mp_exceed);
		super.onDestroy();
	}
	
	/**
	 * 设置广播事件监听
	 */
	public void registeredBroadcast()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction("SelectLikeEmpData");
		filter.addAction("SelectLikeRjctData");
		filter.addAction("SelectLikeOpmData");
		filter.addAction("GetQrCodeData");
		filter.addAction("deleteYesSaveData2");
		// From Android 13 the receiver is registered as not exported, so broadcasts from other
		// apps are not delivered to it.
		filter.setPriority(1);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}
	//按钮事件
    public void btnTitleBack(View v){
    	this.finish();
    }
    public void btnRjctItem(View v)
    {
    	// Hides the keyboard before leaving for the picker so it does not stay over this screen.
    	this.hideInputMethodManager(v);
    	Intent intent =new Intent();
    	intent =new Intent(this,RjctMstrListActivity.class);
    	intent.putExtra("appcode", m_appcode);
    	intent.putExtra("urldata", murldata);
    	startActivity(intent);
    }
    public void btnOpmItem(View v)
    {
    	this.hideInputMethodManager(v);
    	Intent intent =new Intent();
    	intent =new Intent(this,OpmMstrListActivity.class);
    	intent.putExtra("appcode", m_appcode);
    	intent.putExtra("urldata", murldata);
    	startActivity(intent);
    }
    public void btnEmpNoItem(View v)
    {
    	this.hideInputMethodManager(v);
    	Intent intent =new Intent();
    	intent =new Intent(this,EmpMstrListActivity.class);
    	intent.putExtra("appcode", m_appcode);
    	intent.putExtra("urldata", murldata);
    	startActivity(intent);
    }
    //二维码扫描----------------------------------------------------------
    public void btnQrItem(View v) {
    	Intent intent = new Intent(this,CaptureActivity.class);
        // Tells CaptureActivity which return path to use; the result arrives through the
        // GetQrCodeData broadcast.
        intent.putExtra("category", "back");
        startActivity(intent);
    }
    //手动输入条码----------------------------------------------------------
    public void btnCodeItem(View v){
    	// A blank field is rejected with a toast instead of sending a lookup.
    	if(!carnum_txt.getText().toString().trim().equals(""))
		{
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
		else{
			carnum_txt.setText("");
			carnum_txt.requestFocus();
			Toast.makeText(MwData07Activity.this, "不能为空", Toast.LENGTH_LONG).show();
		}
    	this.hideInputMethodManager(v);
    }
    //提交按钮------------------------------------------------------------------
    public void btnTitleItem(View v){
    	// Checks run in order: code, operation, defect type, quantity, employee, description. The
    	// first empty one shows its toast and stops the submit.
    	if(!mlastCode.toString().trim().equals(""))
    	{
    		if(!m_in_opm_id.toString().trim().equals(""))
    		{
    	    	if(!m_in_rjct_id.toString().trim().equals(""))
    	    	{
    		    	if(!in_qty_data.getText().toString().trim().equals(""))
    		    	{
    		    		if(!m_in_emp_no_id.toString().trim().equals(""))
    			    	{
    		    	    	if(!in_baddec_data.getText().toString().trim().equals(""))
    		    	    	{
    		    	    		// Only a button reading "提交" starts a save, so taps made while
    		    	    		// "提交中." is showing do nothing.
    		    	    		if(yong_title_item_button.getText().toString().trim().equals("提交"))
        			    		{
    		    	    			yong_title_item_button.setText("提交中.");
    				    			if(myAsynOrderZsMwLoader == null)
    				    				myAsynOrderZsMwLoader = new AsynOrderZsMwLoader(handler);
    				    			// Parameters are given as name/value pairs, followed by the
    				    			// current photo path.
    				    			myAsynOrderZsMwLoader.addCommon4SaveDataAction(murldata, m_appcode, "in_wo_no", m_in_nbr,"in_std_op", m_in_opm_id
    				    					,"in_qty", in_qty_data.getText().toString().trim(),"in_lotno", m_in_lotno,"in_type", m_in_rjct_id,"in_rmks", in_baddec_data.getText().toString().trim(),filePath);
        			    		}
    		    	    	}
    		    	    	else
    		    	    		Toast.makeText(MwData07Activity.this, "不良描述不能为空", Toast.LENGTH_LONG).show();
    			    	}
    		    		else
    		    			Toast.makeText(MwData07Activity.this, "员工不能为空", Toast.LENGTH_LONG).show();
    		    	}
    		    	else
    		    		Toast.makeText(MwData07Activity.this, "数量不能为空", Toast.LENGTH_LONG).show();
    	    	}
    	    	else
    	    		Toast.makeText(MwData07Activity.this, "不良类别不能为空", Toast.LENGTH_LONG).show();
    		}
    		else
    			Toast.makeText(MwData07Activity.this, "工序不能为空", Toast.LENGTH_LONG).show();
    	}
    	else
    		Toast.makeText(MwData07Activity.this, "条码不能为空", Toast.LENGTH_LONG).show();
    }
    
    public void clickPhotoData(View v){
    	// Index 0 picks from the album, 1 opens the camera, and 2 (cancel) only dismisses.
    	final CharSequence[] items = { "从相册中选择", "自己拍一张" , getString(R.string.cancel) };		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择图片");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				switch (item) {
				case 0:
					// 获取图片
					getByAlbum();
					break;
				case 1:
					getByCamera();
					break;
				default:
					break;
				}
				alert.dismiss();
			}
		});
		alert = builder.create();
		alert.show();
    }
    
    /**
	 * 从相册获取
	 */
	public void getByAlbum() {
		// The old path is kept first so a cancelled pick can restore it.
		mPrevFilePath = filePath;
		filePath = FileUtils.FileCaCheImageFolder+File.separator+"dataid"+TimeUtil.getSystemDataTimeHHMMSS2()+".jpeg";
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
		startActivityForResult(intent, Common.IMAGE_RESULT_CODE_XIANGCe);
	}
	/**
	 * 从相机获取
	 */
	public void getByCamera() {
		mPrevFilePath = filePath;
		filePath = FileUtils.FileCaCheImageFolder+File.separator+"dataid"+TimeUtil.getSystemDataTimeHHMMSS2()+".jpeg";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes straight to filePath through the URI from FileUriProvider.
		intent.putExtra(MediaStore.EXTRA_OUTPUT,FileUriProvider.uriFor(new File(filePath)));
		startActivityForResult(intent, Common.IMAGE_RESULT_CODE_CAMERA);
	}
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case Common.IMAGE_RESULT_CODE_CAMERA:
				File file = new File(filePath);
				// If no file exists at the path, an empty one is created before loading; a
				// creation failure shows a toast and returns before super is called.
				if (!file.exists()) {
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(this, "载入出错，请重新选择图片", Toast.LENGTH_LONG).show();
						return;
					}
				}
				bmPhoto = FileUtils.getSDCardImg(filePath);
				photo_img.setImageBitmap(bmPhoto);
				photo_img2.setImageBitmap(bmPhoto);
				photo_img.setVisibility(View.GONE);
				photo_img2.setVisibility(View.VISIBLE);
				yong_title_item_button.setVisibility(View.VISIBLE);
				break;
			case Common.IMAGE_RESULT_CODE_XIANGCe:
				if (data != null) {
					// Resolves the picked image to a file path; null restores the previous path
					// and loads nothing.
					filePath = Common.handleSelectImgPath(this,data);
					if (filePath == null) {
						filePath = mPrevFilePath;
						Toast.makeText(this, "载入出错，请重新选择图片", Toast.LENGTH_LONG).show();
						break;
					}
					bmPhoto = FileUtils.getSDCardImg(filePath);
					photo_img.setImageBitmap(bmPhoto);
					photo_img2.setImageBitmap(bmPhoto);
					photo_img.setVisibility(View.GONE);
					photo_img2.setVisibility(View.VISIBLE);
					yong_title_item_button.setVisibility(View.VISIBLE);
				} else {
					Toast.makeText(this, "载入出错，请重新选择图片", Toast.LENGTH_LONG).show();
				}
				break;
			case Common.IMAGE_RESULT_CODE_PHOTOZOOM:
				if (data != null) {
					// Reloads whatever image is at filePath when this request returns data.
					bmPhoto = FileUtils.getSDCardImg(filePath);
					photo_img.setImageBitmap(bmPhoto);
					photo_img2.setImageBitmap(bmPhoto);
					photo_img.setVisibility(View.GONE);
					photo_img2.setVisibility(View.VISIBLE);
					yong_title_item_button.setVisibility(View.VISIBLE);
				} else {
					Toast.makeText(this, "请重新选择图片", Toast.LENGTH_LONG).show();
				}
				break;
			}
		} else {
			// Cancelled album or camera requests restore the earlier path so submit keeps
			// referring to the previous photo.
			if (requestCode == Common.IMAGE_RESULT_CODE_XIANGCe || requestCode == Common.IMAGE_RESULT_CODE_CAMERA) {
				filePath = mPrevFilePath;
			}
			Toast.makeText(this, "请重新选择图片", Toast.LENGTH_SHORT).show();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
    /**
     * Hides the keyboard for all three text inputs; v is not used, so null is accepted.
     */
    public void hideInputMethodManager(View v)
    {
		InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(in_qty_data.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(in_baddec_data.getWindowToken(), 0);
    }
}
