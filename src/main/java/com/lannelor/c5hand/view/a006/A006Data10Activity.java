/*
 * Runs a weigh-and-scan screen: each barcode is looked up on a server, and the package's weight is
 * taken as the drop in a Bluetooth scale reading since the last baseline, then the package is
 * added as a row and all rows are later saved together with an optional location code. Barcodes
 * come from the text field, the manual button or a GetQrCodeData broadcast. Each one is posted to
 * the handler as message 2045, which starts a lookup through AsynOrderA006Loader. The loader
 * answers with 3048 (data), 4048/4049/4050 or another code (failure), and with 2000/2001 after a
 * save. Only one lookup runs at a time: mlookupCode marks it, later codes wait in mPendingCodes,
 * and the handler replays them one by one. Scale readings, location choices and connection changes
 * arrive through the broadcast receiver and update the shared weight and location fields.
 */
package com.lannelor.c5hand.view.a006;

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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderA006Loader;
import com.lannelor.c5hand.bean.DataZsLike;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.util.StringUtils;
import com.lannelor.c5hand.view.IndexActivity;
import com.lannelor.c5hand.view.YongApplication;
import com.lannelor.c5hand.view.adapter.ZsLikeListDataTableAdapter;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;
import com.lannelor.c5hand.view.photo.BigPhotoActivity;
import com.jq.ui.BtConfigActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class A006Data10Activity extends FinalActivity {

	/**
	 * ViewInject binds each field to the view with that id once the layout is set, and the click
	 * attribute names the public method of this class run on tap, so those methods must keep their
	 * names and their single View parameter.
	 */
	@ViewInject( id = R.id.yong_title_back_button, click = "btnTitleBack" ) ImageButton yong_title_back_button;
	@ViewInject( id = R.id.yong_title_item_button, click = "btnConnectItem" ) Button yong_title_item_button;
	@ViewInject( id = R.id.yong_title_text_tv ) TextView yong_title_text_tv;
	
	@ViewInject(id = R.id.yongmeum_layout_all)  RelativeLayout yongmeum_layout_all;
	
	@ViewInject(id = R.id.data_listview) ListView data_listview; /**表格数据view*/
	@ViewInject(id = R.id.show_text)  TextView show_text;
	@ViewInject(id = R.id.count_text)  TextView count_text;
	
	@ViewInject( id = R.id.in_loc_rel) RelativeLayout in_loc_rel; /**库位view*/
	@ViewInject( id = R.id.in_loc_data, click = "btnLocItem") TextView in_loc_data;
	@ViewInject( id = R.id.in_ptpartold_img, click = "btnBigPhoto" ) ImageView in_ptpartold_img;
	
	@ViewInject( id = R.id.in_heavy_data) TextView in_heavy_data; /**重量view*/
	
	@ViewInject(id = R.id.deletenext_btn,  click = "btnDeletePageItem") Button deletenext_btn; /**button view*/
    @ViewInject(id = R.id.upperdelete_btn, click = "btnUpperDeleteItem") Button upperdelete_btn; /**上取消*/
    @ViewInject(id = R.id.loadheavy_btn, click = "btnLoadHeavyItem") Button loadheavy_btn; /**加载初始重量*/
    @ViewInject(id = R.id.qrcode_btn, click = "btnQrItem") Button qrcode_btn; /**二维码扫描*/
    @ViewInject(id = R.id.saveprint_btn, click = "btnSavePrintItem")  Button  saveprint_btn; /**提交保存*/
    @ViewInject(id = R.id.manual_btn, click = "btnCodeItem") Button manual_btn; /**手工录入*/
    
    
    /**
     * Kept in step with lstDataZsLike: index 0 of all three lists is the newest row. Message 2045
     * checks both lists to reject a code already taken, and btnUpperDeleteItem removes index 0
     * from each.
     */
    public static ArrayList<String> selectCodeList = null;//已扫的条码
    public static ArrayList<String> selectCodeList2 = null;//已扫的lotno
    EditText  carnum_txt;
    
    /**
     * Rows newest first; each row's data is "lotno##weight", which the total, the undo and the
     * save payload all split on "##".
     */
    private ArrayList<DataZsLike> lstDataZsLike = null;
	private ZsLikeListDataTableAdapter zsLikeListDataTableAdapter = null; 
	
	/**
	 * Code that btnAddItem stores for the new row; message 3048 replaces it with the code actually
	 * looked up, and setting it to "" makes btnAddItem refuse the row.
	 */
	private String mlastCode = "";  
	private String mlookupCode = ""; // the code being looked up
	// Codes scanned while a lookup runs, looked up in order once it ends.
	private ArrayList<String> mPendingCodes = new ArrayList<String>();
	
	//音乐文件：
    MediaPlayer mp_success=null;
    /**
     * Sound players are created on first use and released in onDestroy.
     */
    MediaPlayer mp_fail=null;
    MediaPlayer mp_exceed=null;
    
    
    private String in_loc_string = ""; /**库位code*/
    
    private String in_ptpartold_img_string = "";
    
    public String m_appcode = "";/**页面识别码*/
    private String murldata = "";/**url地址*/
    private String m_islocshow = "";/**库位是否显示*/
    
    public String m_lotno = "";//扫码获得的lotno
    public String m_item_weight = "";//扫码获得的重量
    /**
     * m_in_weight is the latest scale reading with leading zeros stripped, and an empty value
     * blocks scanning. m_in_weight_temp is the baseline the next package's weight is measured
     * from, where "0" means no baseline is loaded yet.
     */
    private String m_in_weight = ""; //秤当前重量
    private String m_in_weight_temp = "0"; //初始重量
    /**
     * Running sum of all row weights, shown in count_text and kept in step by add, undo and reset.
     */
    private float m_all_weight = 0f;
    
    
  //业务对象
  	private AsynOrderA006Loader myAsynOrderA006Loader;

    /**
     * Created while the activity is built on the main thread, so its messages run there; worker
     * threads and the loader post into it, and every case runs on one thread, so the lookup fields
     * need no locking.
     */
    @SuppressLint("HandlerLeak") private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
            // A successful save clears every row, the scan lists, the location, both weights and
            // the totals, so the next batch starts from a new baseline.
            case 2000: /**数据保存更新 成功*/
                if (mp_success==null)
                mp_success=MediaPlayer.create(A006Data10Activity.this, R.raw.success);
                mp_success.start();
                saveprint_btn.setVisibility(View.INVISIBLE);
                // Putting the idle label back re-arms btnSavePrintItem, which submits only while
                // the button shows this exact text.
                saveprint_btn.setText("\u63d0\u4ea4\u4fdd\u5b58");
                
                
                count_text.setText("");
                m_all_weight = 0f;
            	selectCodeList = new ArrayList<String>();
            	selectCodeList2 = new ArrayList<String>();
            	in_loc_string = "";
            	in_loc_data.setText("");
            	m_in_weight_temp = "0";
        	    m_in_weight = "";
            	in_heavy_data.setText("");
            	show_text.setText("");
            	lstDataZsLike = new ArrayList<DataZsLike>();
    			zsLikeListDataTableAdapter  = new ZsLikeListDataTableAdapter(A006Data10Activity.this, data_listview, lstDataZsLike);
    			data_listview.setAdapter(zsLikeListDataTableAdapter);

                Toast.makeText(A006Data10Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show(); 
                break;
            case 2001: /**数据保存更新 失败*/
            	if (mp_fail==null)
				mp_fail=MediaPlayer.create(A006Data10Activity.this, R.raw.fail);
				mp_fail.start();
            	// The label is restored on failure too, so the user can submit again.
            	saveprint_btn.setText("\u63d0\u4ea4\u4fdd\u5b58");
                Toast.makeText(A006Data10Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show(); 
                break;
            case 2045: /**条形码扫描, 调用存储过程 pro_get_scan_02 或 pro_get_scan_10*/
            	try {
				// With no scale reading the code is dropped, not queued, and must be scanned again
				// once the scale reports.
				if(m_in_weight == null || m_in_weight.equals("")){
					Toast.makeText(A006Data10Activity.this, "\u91cd\u91cf\u5f02\u5e38", Toast.LENGTH_LONG).show(); 
				}else{
					//判断条码是否已扫
					String mlastCode_new = msg.obj.toString().replace("A6@1028@"+Common.get(IndexActivity.myIndexActivity, "commonBlocId")+"@", "");
                    // A lookup is still in flight, so the raw code is queued; the duplicate check
                    // runs when it is replayed.
                    if(!mlookupCode.equals("")){
                    	mPendingCodes.add(msg.obj.toString());
                    }else if(selectCodeList.contains(mlastCode_new) || selectCodeList2.contains(mlastCode_new)){
                    	mlastCode = "";
      	            }else{
      	            	// Set before the request starts so that later scans are queued and the
      	            	// reply in 3048 knows which code it belongs to.
      	            	mlookupCode = msg.obj.toString();
      	            	if(myAsynOrderA006Loader == null){
      	            		myAsynOrderA006Loader = new AsynOrderA006Loader(handler);
      	        		}
      	            	// URLs containing pro_into_cancel_orders use procedure pro_get_scan_10;
      	            	// all others use pro_get_scan_02.
      	            	if(murldata.indexOf("pro_into_cancel_orders") > -1){//url含 pro_into_cancel_orders 时调用 pro_get_scan_10
      	            		myAsynOrderA006Loader.getLotinfoListMethod(murldata, "pro_get_scan_10",  m_appcode, msg.obj.toString(), "");
      	            	}else{//其余调用 pro_get_scan_02
      	            		myAsynOrderA006Loader.getLotinfoListMethod(murldata, "pro_get_scan_02",  m_appcode, msg.obj.toString(), "");
      	            	}
      	            }
				} 
               carnum_txt.setText("");
               carnum_txt.requestFocus();
				} catch (Exception e) {
					e.printStackTrace();
				}
                break;
            case 3048: /**pro_get_scan 真正返回数据*/
            	// The looked-up code goes back into mlastCode because typing or scanning during
            	// the lookup may have overwritten it. mlookupCode is cleared before the try, so a
            	// reply that fails to parse still ends the lookup and lets the queue drain.
            	mlastCode = mlookupCode;
            	mlookupCode = "";
            	try {
            	ArrayList<OpenMenu> lstOpenMenu = (ArrayList<OpenMenu>)msg.obj;
            	
            	// A non-empty value is a message from the server; it is shown instead of the
            	// package details and no row is added.
            	String strShowMeg = lstOpenMenu.get(0).getValue();
            	String strShowText = "";
            	boolean is_sound = true;//是否有声音提示
            	if(!strShowMeg.equals("")){
            		mlastCode = "";
            	    strShowText = strShowMeg;
            	}else{
            		strShowText +=  "\u4f9b\u5e94\u5546\u7f16\u53f7\uff1a" + lstOpenMenu.get(0).getEs_chr22() + "\n";	
	            	strShowText +=  "\u4f9b\u5e94\u5546\u540d\u79f0\uff1a" + lstOpenMenu.get(0).getEs_chr23() + "\n";
	            	strShowText +=  "\u91c7\u8d2d\u5355\u7f16\u53f7\uff1a" + lstOpenMenu.get(0).getEs_chr20() + "\n";
	            	strShowText +=  "\u6765\u6e90\u5355\u636e\u884c\uff1a" + lstOpenMenu.get(0).getEs_chr21() + "\n";
            		
             	strShowText +=  "\u578b\u53f7\u7f16\u53f7\uff1a" + lstOpenMenu.get(0).getEs_chr08() + "\n";
            	strShowText +=  "\u578b\u53f7\u540d\u79f0\uff1a" + lstOpenMenu.get(0).getEs_chr09() + "\n";
            	strShowText +=  "\u8868\u9762\u540d\u79f0\uff1a" + lstOpenMenu.get(0).getEs_chr03() + "\n";
            	strShowText +=  "\u652f\u6570\uff1a" + lstOpenMenu.get(0).getEs_chr06() + "\n";
            	strShowText +=  "\u957f\u5ea6\uff1a" + lstOpenMenu.get(0).getEs_chr07() + "\n";
            	
            	if(m_in_weight_temp.equals("")){
            		m_in_weight_temp = "0";
            	}
            	// The weight checks run only after a good lookup. A missing reading or an unset
            	// baseline rejects the scan, and is_sound is cleared so the later sound and toast
            	// are skipped.
            	if(m_in_weight == null || m_in_weight.equals("") || m_in_weight_temp.equals("0")){
            		is_sound = false;//是否有声音提示
            		if (mp_fail==null)
            		mp_fail=MediaPlayer.create(A006Data10Activity.this, R.raw.fail);
            		mp_fail.start();
            		Toast.makeText(A006Data10Activity.this, "\u8bf7\u5148\u521d\u59cb\u5316\u91cd\u91cf", Toast.LENGTH_LONG).show(); 
            	}else if(m_in_weight_temp.equals(m_in_weight) || !(Float.parseFloat(m_in_weight_temp) > Float.parseFloat(m_in_weight))){
            		is_sound = false;//是否有声音提示
            		if (mp_fail==null)
            		mp_fail=MediaPlayer.create(A006Data10Activity.this, R.raw.fail);
            		mp_fail.start();
            		Toast.makeText(A006Data10Activity.this, "\u8bf7\u5148\u62ff\u4e0b\u8d27\u518d\u626b", Toast.LENGTH_LONG).show(); 
            	}else{
            		// Example: baseline "25.5" and reading "20.3" give 5.2 (float error such as
            		// 5.2000003 is cut to at most two decimals by the pattern). The baseline then
            		// moves to "20.3", so a next reading of 15.0 weighs the next package at 5.3.
            		float v_item_weight = Float.parseFloat(m_in_weight_temp) - Float.parseFloat(m_in_weight);
            		DecimalFormat df = new DecimalFormat("#########.##");
            		m_item_weight = df.format(v_item_weight);
            		strShowText +=  "\u5b9e\u91cd\uff1a" +  m_item_weight + "KG" + "\n";
            		
            		m_in_weight_temp = m_in_weight;
        			saveprint_btn.setVisibility(View.VISIBLE);
            		
        			// The lot number and weight set here are the values btnAddItem reads when it
        			// is called a few lines below. The image URL is also kept for btnBigPhoto.
        			m_lotno = lstOpenMenu.get(0).getEs_chr10();
        			if(lstOpenMenu.get(0).getEs_chr11().equals("")){
            			 in_ptpartold_img.setVisibility(View.GONE);
            			 in_ptpartold_img_string = "";
            		}else{// 显示图片
            			 in_ptpartold_img.setVisibility(View.VISIBLE);
            			 in_ptpartold_img_string = lstOpenMenu.get(0).getEs_chr11();
            			 ImageLoader.getInstance().displayImage(lstOpenMenu.get(0).getEs_chr11(), in_ptpartold_img,YongApplication.anim);
            		}
        			
	            	//加入表格数据
	            	btnAddItem(null);
            	}
            	
            	}
            	
            	show_text.setText(strShowText);
            	 
            	
                carnum_txt.setText("");
                carnum_txt.requestFocus();
                
               // A server message plays the fail sound, an empty message the success sound, and
               // the same toast follows in both cases.
               if(is_sound){
               if(strShowMeg.equals("")){ 
            	if (mp_success==null)
				mp_success=MediaPlayer.create(A006Data10Activity.this, R.raw.success);
				mp_success.start();
               }else{ 
				if (mp_fail==null)
				mp_fail=MediaPlayer.create(A006Data10Activity.this, R.raw.fail);
				mp_fail.start();
              } 
               Toast.makeText(A006Data10Activity.this, "\u626b\u63cf\u6210\u529f", Toast.LENGTH_LONG).show(); 
               }
            	} catch (Exception e) {
            		e.printStackTrace();
            	}
            break;
            // 4048 and 4050 play the fail sound while 4049 is silent; all three clear the image
            // and both codes so the queued scans can continue.
            case 4048: /**扫描未成功,更改界面相关资源*/
 			 	if (mp_fail==null)
 				mp_fail=MediaPlayer.create(A006Data10Activity.this, R.raw.fail);
 				mp_fail.start();
        	   
 				in_ptpartold_img.setVisibility(View.GONE);
	    		in_ptpartold_img_string = "";
	    		mlastCode = ""; 
	    		mlookupCode = "";
                carnum_txt.setText("");
                carnum_txt.requestFocus();
                Toast.makeText(A006Data10Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show(); 
                break;
            case 4049: /**扫描未成功,更改界面相关资源*/
	    		in_ptpartold_img.setVisibility(View.GONE);
	    		in_ptpartold_img_string = "";
           	    mlastCode = ""; 
           	    mlookupCode = "";
                carnum_txt.setText("");
                carnum_txt.requestFocus();
                Toast.makeText(A006Data10Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show(); 
                break;
            case 4050: /**扫描未成功,更改界面相关资源*/
            	if (mp_fail==null)
   				mp_fail=MediaPlayer.create(A006Data10Activity.this, R.raw.fail);
   				mp_fail.start();

				in_ptpartold_img.setVisibility(View.GONE);
	    		in_ptpartold_img_string = "";
           	    mlastCode = ""; 
           	    mlookupCode = "";
                carnum_txt.setText("");
                carnum_txt.requestFocus();
                Toast.makeText(A006Data10Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show(); 
                break;
            
            // Any other reply code also ends the current lookup, so the queue is never stuck
            // waiting.
            default:
                // A reply with what 0 (an empty list or a session code) ends the lookup too.
                mlookupCode = "";
                break;
			}
			// Runs after every message. Whenever no lookup is running, one queued code is sent
			// back as 2045. If that code is rejected, mlookupCode stays empty and the next one
			// follows after it is handled, so duplicates drain without a server call.
			if (mlookupCode.equals("") && mPendingCodes.size() > 0) {
				handler.sendMessage(handler.obtainMessage(2045, mPendingCodes.remove(0)));
			}
		}
    };
	
	/**
	 * BroadcastReceiver
	 */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A QR result is put into the field and submitted the same way as the manual button.
			if (intent.getAction().equals("GetQrCodeData")) {
				String strData = intent.getStringExtra("data");
				carnum_txt.setText(strData);
				
				btnCodeItem(null);
				
				
			} else if (intent.getAction().equals("SelectLikeLocData")) {
				String strData = intent.getStringExtra("data");
				// The data is "code,label": the code is kept for the save payload and the label is
				// shown.
				in_loc_string = strData.split(",")[0];
				in_loc_data.setText(strData.split(",")[1]);
			} else if (intent.getAction().equals("UpdateConnentBtWeighData")) {
				
				try {
				// The button text doubles as the connection state: btnConnectItem compares against
				// the unconnected label to choose between connecting and disconnecting.
				if(IndexActivity.myIndexActivity.mChatService == null){
					 
					yong_title_item_button.setText("\u8fde\u63a5\u79f0\u91cd\u84dd\u7259");  
					
				} else {
					yong_title_item_button.setText("\u5df2\u8fde\u79f0\u91cd\u84dd\u7259");
				}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			} else if (intent.getAction().equals("READ_BT_DATA_MESSAGE")) { //自定义的蓝牙相关数据读取广播
				String v_in_weight = intent.getStringExtra("data") ;
				// Strips up to three leading zeros from the scale reading. Example: "00012.5"
				// becomes "12.5", and "0000" becomes "0". A reading with no leading zero is taken
				// as it is.
				if(v_in_weight.startsWith("000")){
					m_in_weight  = v_in_weight.substring(3);
				}else if(v_in_weight.startsWith("00")){
					m_in_weight  = v_in_weight.substring(2);
				}else if(v_in_weight.startsWith("0")){
					m_in_weight  = v_in_weight.substring(1);
				}else{
					m_in_weight  = v_in_weight;
				}
				// A reading that strips to "" (for example "000") clears m_in_weight but leaves
				// the old text on screen, and scanning is blocked until a real value comes in.
				if(m_in_weight != null && !m_in_weight.equals("")){
				in_heavy_data.setText(m_in_weight+"KG");
				}
			}
		}
	};
    
	/**
	 * Resets the scan lists before any scan can arrive, registers the receiver, then sets the
	 * scale button from the shared connection. Errors from the shared index activity are caught
	 * and printed so the screen still opens.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_order_a006_10scan);
		selectCodeList = new ArrayList<String>();
		selectCodeList2 = new ArrayList<String>();
		initDate();
		
		registeredBroadcast();
		try{
		// Device discovery is stopped if one is running before the scale connection is used.
		if(IndexActivity.myIndexActivity.btAdapter.isDiscovering()){
            IndexActivity.myIndexActivity.btAdapter.cancelDiscovery();
          }
		
		if(IndexActivity.myIndexActivity.mChatService == null){
			 
			yong_title_item_button.setText("\u8fde\u63a5\u79f0\u91cd\u84dd\u7259");
			m_in_weight = "";
			in_heavy_data.setText("");
			
		} else {
			yong_title_item_button.setText("\u5df2\u8fde\u79f0\u91cd\u84dd\u7259");
		}
		// initDate hides this button; it is shown again here once its label matches the connection
		// state.
		yong_title_item_button.setVisibility(View.VISIBLE);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Reads appcode, urldata, islocshow and apptitle from the launching intent and wires the Enter
	 * key of the barcode field.
	 */
	private void initDate(){
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		yong_title_item_button.setVisibility(View.GONE);
		
		saveprint_btn.setVisibility(View.INVISIBLE);
		in_ptpartold_img.setVisibility(View.GONE); 
		
        Intent intent = getIntent();
		if(intent != null && intent.getExtras()!=null){
    		m_appcode = intent.getExtras().getString("appcode");
    		murldata = intent.getExtras().getString("urldata");
    		m_islocshow = intent.getExtras().getString("islocshow");
    		
    		yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
		    intent.getExtras().clear();//清理参数
		 }
		// Anything other than "1", including a missing extra, becomes "0", which hides the
		// location row and makes the save skip the location check.
		if(m_islocshow != null && m_islocshow.equals("1")){
			in_loc_rel.setVisibility(View.VISIBLE);
        }else{
        	m_islocshow = "0";
        	in_loc_rel.setVisibility(View.GONE);
        }
		
		carnum_txt = this.findViewById(R.id.carnum_txt);
		carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener()
	    {
		   @Override
		   public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
		   {
		    boolean rc = false;
		    try{
		    // Only a real Enter key event counts; a soft-keyboard action with a null event returns
		    // false and submits nothing. A non-empty field is cleared and the event consumed even
		    // when "1001" is skipped.
		    if ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
		    	 if(!carnum_txt.getText().toString().trim().equals("")){
		    		 //条码为1001且称重蓝牙按钮显示时不提交扫描
		    		 if(!carnum_txt.getText().toString().trim().equals("1001") || yong_title_item_button.getVisibility() != View.VISIBLE){
		    		       mlastCode = carnum_txt.getText().toString().trim();
		    		       final String scanCode = mlastCode;
			    		   // The code is captured in a final copy and posted to the handler as
			    		   // 2045, so the lookup starts on the main thread.
			    		   Thread lacalTread = new Thread() {
								@Override
								public void run() {
		
									Message msg = new Message();
									msg.what = 2045;
									msg.obj =  scanCode;
									handler.sendMessage(msg);
								} 
							};
							lacalTread.start();
			    	}
		    		carnum_txt.setText("");
	     	        carnum_txt.requestFocus();
	     	        rc = true;
		        }
		    }catch(Exception e){
		    	e.printStackTrace();
		    }
		    
		    return rc;
		   }
		});
	    
		//已有列表数据时重新绑定表格
		if(lstDataZsLike != null && lstDataZsLike.size() > 0){
			zsLikeListDataTableAdapter  = new ZsLikeListDataTableAdapter(this, data_listview, lstDataZsLike); 
	        data_listview.setAdapter(zsLikeListDataTableAdapter);
		}
		
		
	}
	/**页面恢复*/
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * 页面停止
	 */
	@Override
	protected void onPause() {
		super.onPause();	
		System.gc();
	}
	
	@Override
	protected void onDestroy() {
		// The receiver is unregistered before the players are released, so no late scale or scan
		// broadcast reaches this screen while it is being torn down.
		unregisterReceiver(receiver);
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		mp_exceed = Common.releasePlayer(mp_exceed);
		super.onDestroy();
	}

	public void registeredBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("GetQrCodeData");
		filter.addAction("SelectLikeLocData");
		filter.addAction("UpdateConnentBtWeighData");  
		filter.addAction("READ_BT_DATA_MESSAGE");  
		filter.setPriority(1);
		// From Android 13 the receiver is registered as not exported, so broadcasts from other
		// apps are not delivered to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}
 	
	/**
	 * Asks for confirmation only when unsaved rows exist; otherwise it closes at once.
	 */
	public void btnTitleBack(View v) {
		if(lstDataZsLike != null && lstDataZsLike.size() > 0){
			AlertDialog.Builder builder = new AlertDialog.Builder(A006Data10Activity.this ); 
	        builder.setTitle("\u60a8\u786e\u5b9a\u8981\u8fd4\u56de\u5417?");  
	        builder.setPositiveButton("\u8fd4\u56de", new DialogInterface.OnClickListener() { 

				@Override
				public void onClick(DialogInterface dialog, int which) { 
					finish();
				} 
			});
	        builder.setNegativeButton("\u7ee7\u7eed", null);  
	        AlertDialog alert = builder.create(); 
	        alert.show();
		}else{
			finish();
		}
	}
	
	public void btnQrItem(View v) {
    	// 打开二维码扫描控件
		Intent intent =  new Intent(A006Data10Activity.this, CaptureActivity.class);
		intent.putExtra("category", "back");
		startActivity(intent);
    }
	
	public void btnLocItem(View v) { 
    	//打开控件
		hideInputMethodManager(v);
		
    	Intent newIntent = new  Intent();
		 
		// The chosen location comes back through the SelectLikeLocData broadcast handled in the
		// receiver.
		newIntent =  new Intent(A006Data10Activity.this, LocMstrListActivity.class);
        newIntent.putExtra("appcode", m_appcode);
        newIntent.putExtra("urldata", murldata);
        startActivity(newIntent);
    }
	
	/**提交条码, 调用存储过程 pro_get_scan 获取图片地址、批号等
	 * */
	public void btnCodeItem(View v) { 
		// mlastCode is set at once, but the handler's 3048 case later replaces it with the code
		// that was actually looked up. hideInputMethodManager ignores its argument, so the
		// receiver can call this method with null.
		if(!carnum_txt.getText().toString().trim().equals("")){
			mlastCode = carnum_txt.getText().toString().trim();
			final String scanCode = mlastCode;
			   Thread lacalTread = new Thread() {
					@Override
					public void run() {

						Message msg = new Message();
						msg.what = 2045;
						msg.obj =  scanCode;
						handler.sendMessage(msg);
					} 
				};
				lacalTread.start();
		}else{
			carnum_txt.setText("");
			carnum_txt.requestFocus();
			Toast.makeText(A006Data10Activity.this, "\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_LONG).show(); 
		}
		hideInputMethodManager(v);
    }
	/**pro_get_scan 不为空添加表格*/
	public void btnAddItem(View v) { 
		
    	// Relies on mlastCode, m_lotno and m_item_weight set by the 3048 case. The new row goes to
    	// index 0 with the same number and position in both scan lists, so the three lists stay
    	// aligned.
    	if(!mlastCode.toString().trim().equals("")){
    		 
    		if( lstDataZsLike==null || lstDataZsLike.size() <= 0 )
	         	{
	         		lstDataZsLike=new ArrayList<DataZsLike>();
	         	} 
	            
    		DataZsLike model_DataZsLike  = new DataZsLike(); 
    		model_DataZsLike.setDatadata(m_lotno+"##"+m_item_weight);
            
    		// Numbers count up from 1 in adding order, so the top row carries the highest number.
    		model_DataZsLike.setDatacontent((lstDataZsLike.size()+1) + ". " + m_lotno + " - " + m_item_weight + "KG");
    		model_DataZsLike.setDatacount(0f);
	        lstDataZsLike.add(0, model_DataZsLike);
	        
	        //加入扫码list
	        selectCodeList.add(0,mlastCode);
	        selectCodeList2.add(0,m_lotno);
           
    		if(lstDataZsLike!=null && lstDataZsLike.size()> 0){
    			zsLikeListDataTableAdapter  = new ZsLikeListDataTableAdapter(this, data_listview, lstDataZsLike); 
		        data_listview.setAdapter(zsLikeListDataTableAdapter);
    		}
    		// Example: rows of 5.2 and 5.3 give a total of 10.5 with 2 packages.
    		m_all_weight = m_all_weight + Float.parseFloat(m_item_weight);
    		DecimalFormat df = new DecimalFormat("#########.##");
    		String s_weight_count = df.format(m_all_weight);
    		count_text.setText("\u5408\u8ba1\u5305\u6570:"+ lstDataZsLike.size() + ",\u91cd\u91cf:" + s_weight_count);
    		
    		saveprint_btn.setVisibility(View.VISIBLE);
    	}else{
    		Toast.makeText(A006Data10Activity.this, "\u6761\u7801\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_LONG).show(); 
    	}
    }
	/**上撤销*/
	public void btnUpperDeleteItem(View v) { 
    	//数据表格的时候能撤销，
		if(lstDataZsLike != null && lstDataZsLike.size() > 0){
			
			//获取最上面一笔
			
			DataZsLike model_DataZsLike = lstDataZsLike.get(0);
			// Removes the newest row and its code and lot number, then subtracts its weight from
			// the total. The scale baseline is left as it is.
			lstDataZsLike.remove(0);
			//删除扫码list
			selectCodeList.remove(0);
			selectCodeList2.remove(0);
			zsLikeListDataTableAdapter  = new ZsLikeListDataTableAdapter(this, data_listview, lstDataZsLike); 
	        data_listview.setAdapter(zsLikeListDataTableAdapter);
	        m_all_weight = m_all_weight - Float.parseFloat(model_DataZsLike.getDatadata().split("##")[1]);
	        DecimalFormat df = new DecimalFormat("#########.##");
	        String s_weight_count = df.format(m_all_weight);
			count_text.setText("\u5408\u8ba1\u5305\u6570:"+ lstDataZsLike.size() + ",\u91cd\u91cf:" + s_weight_count);
		}
		if(lstDataZsLike != null && lstDataZsLike.size() > 0){
			saveprint_btn.setVisibility(View.VISIBLE);
		}else{
			saveprint_btn.setVisibility(View.INVISIBLE);
		}
    }
	/**直接下撤销, 本页面恢复*/
	public void btnDeletePageItem(View v) { 
	    	
			// Resets the same state as a successful save, without the sound, the toast or the
			// button-label change.
			lstDataZsLike = new ArrayList<DataZsLike>(); //清空
			zsLikeListDataTableAdapter  = new ZsLikeListDataTableAdapter(this, data_listview, lstDataZsLike); 
	        data_listview.setAdapter(zsLikeListDataTableAdapter);
	        count_text.setText("");
	        m_all_weight = 0f;
	        selectCodeList = new ArrayList<String>();
	        selectCodeList2 = new ArrayList<String>();
	        in_loc_string = "";
	    	in_loc_data.setText("");
	    	m_in_weight_temp = "0";
    	    m_in_weight = "";
	    	in_heavy_data.setText("");
	    	show_text.setText("");
			saveprint_btn.setVisibility(View.INVISIBLE);
	    	
	}
	
	/**加载初始重量*/
	public void btnLoadHeavyItem(View v) { 
		
		// Takes the current reading as the baseline; this must happen before the first scan, since
		// 3048 rejects scans while the baseline is "0".
		m_in_weight_temp = m_in_weight;
		Toast.makeText(A006Data10Activity.this, "\u521d\u59cb\u91cd\u91cf\u6210\u529f", Toast.LENGTH_LONG).show(); 
		
	}
	
	
	/**提交保存*/
	public void btnSavePrintItem(View v) {
		
		if(lstDataZsLike != null && lstDataZsLike.size() > 0){
			
			// A location is required only when the location row is shown.
			if(in_loc_string.equals("") && !m_islocshow.equals("") && !m_islocshow.equals("0")){
				Toast.makeText(A006Data10Activity.this, "\u5e93\u4f4d\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_LONG).show(); 
    		}else{
    			// The button label works as a busy flag: it changes here and is restored by
    			// message 2000 or 2001, so repeated taps send nothing while a save is pending.
    			if(saveprint_btn.getText().toString().trim().equals("\u63d0\u4ea4\u4fdd\u5b58")){
    				saveprint_btn.setText("\u63d0\u4ea4\u4fdd\u5b58\u4e2d.");
    			String in_all_data  = "";  
    			DataZsLike model_DataZsLike = null;
            	
            	for(int i=0; i< lstDataZsLike.size(); i++){
            		model_DataZsLike = lstDataZsLike.get(i);
            		
            		 // Each row becomes "lotno-weight", joined newest first. Example: rows B (5.3)
            		 // and A (5.2) with location "L1" send "L1,B-5.3,A-5.2".
            		 in_all_data = in_all_data +  "," + model_DataZsLike.getDatadata().split("##")[0] + "-" + model_DataZsLike.getDatadata().split("##")[1];
            	}
            	
            	if(!in_all_data.equals("")){
        			in_all_data = in_all_data.substring(1);
            	}
			    //调用数据保存更新方法
            	if(myAsynOrderA006Loader == null){
            		myAsynOrderA006Loader = new AsynOrderA006Loader(handler);
        		}
            	
            	myAsynOrderA006Loader.addCommonSaveDataAction(murldata, m_appcode, in_loc_string + "," + in_all_data);
            	
    			}
	        }
		}else{
			Toast.makeText(A006Data10Activity.this, "\u8bf7\u5148\u6dfb\u52a0\u6570\u636e", Toast.LENGTH_LONG).show(); 
		}
    }
	
	/**隐藏键盘*/
	public void hideInputMethodManager(View v){
        //强制隐藏键盘  
		 InputMethodManager   manager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the barcode field's window token, so the argument is never read and may be null.
		manager.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
    }
	
	/**连接称重蓝牙*/
	  public void btnConnectItem(View v){
		  

		  try{
				// Any label other than the unconnected one is taken as connected, and tapping asks
				// to disconnect through a COMMON_BT_ADDR_CLOSE broadcast.
				if(!yong_title_item_button.getText().toString().equals("\u8fde\u63a5\u79f0\u91cd\u84dd\u7259")){
				  
				  AlertDialog.Builder builder = new AlertDialog.Builder(A006Data10Activity.this ); 
			      builder.setTitle("\u60a8\u786e\u5b9a\u8981\u65ad\u5f00\u8fde\u63a5\u5417?");  
			      builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() { 
	
						@Override
						public void onClick(DialogInterface dialog, int which) { 
							//广播通知关闭称重蓝牙连接
					          Intent intent8 = new Intent("COMMON_BT_ADDR_CLOSE");
							  sendBroadcast(intent8); 
							 
						} 
					});
			        builder.setNegativeButton("\u53d6\u6d88", null);  
			        AlertDialog alert = builder.create(); 
			        alert.show();
				}else{ 
		        	Intent intent = new Intent(A006Data10Activity.this, BtConfigActivity.class);
		            // Request code 1 is the one onActivityResult handles for the chosen device.
		            startActivityForResult(intent, 1); 
				}
		}catch(Exception e){
			e.printStackTrace();
		}
	  }
	  @Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	  try{
	  super.onActivityResult(requestCode, resultCode, data);
	  switch (requestCode) {
	      case 1: 
	      if (resultCode==RESULT_OK) {
	          // The picked address is broadcast as COMMON_BT_ADDR_OPEN; the button label is
	          // updated later by the UpdateConnentBtWeighData broadcast.
	          String btDeviceString = data.getStringExtra("Bluetooth Device Adrress");
	          Intent intent8 = new Intent("COMMON_BT_ADDR_OPEN");
			  intent8.putExtra("data", btDeviceString);
			  sendBroadcast(intent8); 
			  
	       }
	    }
	  }catch(Exception e){
	  			e.printStackTrace();
	  		}
	  }
	  
	  /**调用查看大图片*/ 
	  public void btnBigPhoto(View v) {
			 
			// The image URL is set only by a successful lookup with a picture and is cleared on
			// failures, so this does nothing otherwise.
			if(StringUtils.isNotEmpty(this.in_ptpartold_img_string) ){ 
			
			Intent intent =  new Intent(A006Data10Activity.this, BigPhotoActivity.class);
	        intent.putExtra("photourl", in_ptpartold_img_string);
	        startActivity(intent);
			} 
	  }

}
