/*
 * Shows one picking line handed over in the launching intent: part number, name, spec, location,
 * stock, ordered quantity, a preset picked quantity and an image URL. It takes a scanned lot code
 * either from Enter typed into the code field or from a "GetQrCodeData2" broadcast, then submits
 * part, lot, quantity and master order number through AsynOrderZ003Loader. Scan results and loader
 * results both arrive on the one handler. Message 2049 plays the success sound and clears the
 * field, 2000 plays it and closes the screen, and 2001 plays the fail sound and restores the
 * submit label. That label acts as a guard: only "提交" starts a submit, and it stays "提交中." until a
 * failure resets it.
 */
package com.lannelor.c5hand.view.z003;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderZ003Loader;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.YongApplication;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class Info01BActivity extends FinalActivity {
	
	@ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
	ImageButton yong_title_back_button;
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	@ViewInject(click = "btnTitleItem", id = R.id.yong_title_item_button)
	Button yong_title_item_button;
	
	@ViewInject(click = "btnQrItem", id = R.id.qrcode_btn)
	Button qrcode_btn;
	
	@ViewInject(id = R.id.show_text)
	TextView show_text;
	/**
	 * Bound with findViewById in initDate rather than through ViewInject, because the editor
	 * listener is attached there.
	 */
	EditText carnum_txt;
	@ViewInject(id = R.id.in_qty_data)
	EditText in_qty_data;
	
	//内容
	@ViewInject(id = R.id.show_bottom_data)
	LinearLayout show_bottom_data;
	@ViewInject(id = R.id.photo_img)
	ImageView photo_img;
	
	MediaPlayer mp_success = null;
	MediaPlayer mp_fail = null;
	MediaPlayer mp_exceed= null;
	/**
	 * Last scanned code other than the 1001 command; it is sent as in_lot_no, and while it is
	 * empty, submitting is refused.
	 */
	private String mlastCode="";

	public String m_appcode = "";
	//asyn
	private AsynOrderZ003Loader myAsynOrderZ003Loader;//提交数据加载
	private ProgressDialog dialog = null;
	private String murldata="";
	
	private String m_lastno="";//主单
	private String m_eschr03 = "";//物料编号
	private String m_eschr04 = "";//物料名称
	private String m_eschr05 = "";//规格描述
	private String m_eschr06 = "";//摆放位置
	private String m_eschr07 = "";//库存数量
	private String m_eschr08 = "";//订单数量
	private String m_eschr09 = "";//拣货数量
	private String m_eschr10 = "";//图片
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
        // Keeps the screen awake while the operator scans.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);   
        setContentView(R.layout.activity_z003_info01_2);   
        // Runs after setContentView because initDate looks up views in that layout.
        initDate();
        //注册广播
        registeredBroadcast();
	}
	
	/**
	 * 初始化data
	 */
	private void initDate(){
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		yong_title_item_button.setText("提交");
		yong_title_item_button.setVisibility(View.VISIBLE);

		
		Intent intent =getIntent();
		// Without extras, the fields keep their empty defaults and no item details are shown.
		if(intent!=null&&intent.getExtras()!=null){
			//主单
			m_lastno = intent.getExtras().getString("lastno");
			m_appcode = intent.getExtras().getString("appcode");
			murldata = intent.getExtras().getString("urldata");
			
			//显示内容
			yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
			m_eschr03 = intent.getExtras().getString("eschr03");
			m_eschr04 = intent.getExtras().getString("eschr04");
			m_eschr05 = intent.getExtras().getString("eschr05");
			m_eschr06 = intent.getExtras().getString("eschr06");
			m_eschr07 = intent.getExtras().getString("eschr07");
			m_eschr08 = intent.getExtras().getString("eschr08");
			m_eschr09 = intent.getExtras().getString("eschr09");
			m_eschr10 =intent.getExtras().getString("eschr10");
			
			String strShowData  ="物料编号:"+m_eschr03;
			strShowData=strShowData+"\n物料名称:"+m_eschr04;
			strShowData=strShowData+"\n规格描述:"+m_eschr05;
			strShowData=strShowData+"\n摆放位置:"+m_eschr06;
			strShowData=strShowData+"\n库存数量:"+m_eschr07;
			strShowData=strShowData+"\n订单数量:"+m_eschr08;
			show_text.setText(strShowData);
			
			// The picked quantity is prefilled from eschr09 and may be edited before submitting.
			in_qty_data.setText(m_eschr09);
			
			//图片
			if (null != m_eschr10 && !m_eschr10.equals("")) {
				ImageLoader.getInstance().displayImage(m_eschr10, photo_img,
						YongApplication.anim);
			}

			intent.getExtras().clear();
		}
		
		carnum_txt=findViewById(R.id.carnum_txt);
		//扫描添加
		carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				try {
					// Only an Enter key event counts; editor actions with a null event fall
					// through and return false.
					if(event != null&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER ){
						// Blank input is ignored and left in place.
						if(carnum_txt.getText().toString().trim().equals("")) return false;
						// The literal code 1001 acts as a submit command instead of a lot code,
						// because initDate always makes the submit button visible.
						if(carnum_txt.getText().toString().trim().equals("1001")
							&&yong_title_item_button.getVisibility()==View.VISIBLE){
							btnTitleItem(null);
						}else{
							mlastCode=carnum_txt.getText().toString().trim();
							final String scanCode = mlastCode;
							// The worker thread only posts message 2049, so the sound and field
							// reset run on the main thread in handleMessage.
							Thread lacalTread = new Thread(){
		            			public void run() { 
		            				Message msg = new Message();
		            				msg.what = 2049;
		            				msg.obj=scanCode;
		            				handler.sendMessage(msg);
		            			}
		            		};
		            		lacalTread.start();
						}
						
						// Clears and refocuses the field for the next scan; returning true
						// consumes the Enter key.
						carnum_txt.setText("");
						carnum_txt.requestFocus();
						  
				          return true;
				        } 
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
				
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
		// Pairs with registeredBroadcast in onCreate; the receiver must be registered exactly once
		// before this runs.
		unregisterReceiver(receiver);
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		super.onDestroy();
	}
	
//执行广播*******************************************************
	/**
	 * 注册广播
	 */
	public void registeredBroadcast(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("GetQrCodeData2");
		filter.setPriority(1);
		// From API 33 the receiver is registered as not exported, so other apps cannot deliver
		// this action to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}
	
	private BroadcastReceiver receiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("GetQrCodeData2")) {
				String strData=intent.getStringExtra("data");
				// Runs the same 1001 or record logic as the Enter path but skips the blank check,
				// so empty data sets mlastCode to "" and later blocks submit.
				carnum_txt.setText(strData);
				if(carnum_txt.getText().toString().trim().equals("1001")
						&&yong_title_item_button.getVisibility()==View.VISIBLE){
						btnTitleItem(null);
					}else{
						mlastCode=carnum_txt.getText().toString().trim();
						final String scanCode = mlastCode;
						Thread lacalTread = new Thread(){
	            			public void run() { 
	            				Message msg = new Message();
	            				msg.what = 2049;
	            				msg.obj=scanCode;
	            				handler.sendMessage(msg);
	            			}
	            		};
	            		lacalTread.start();
					}
			}
		}
	};
	
	public void btnTitleBack(View v){
		finish();
	}
	
	public void btnQrItem(View v){
		Intent intent = new Intent(Info01BActivity.this,CaptureActivity.class);
  		intent.putExtra("category", "back2");
  		Info01BActivity.this.startActivity(intent);
	}
	
	public void btnTitleItem(View v){
		// Checks run in order: lot code, then quantity, then label. For example, with no scan yet
		// the user sees "物料条码不能为空" even if a quantity is filled in.
		if(!mlastCode.equals("")){
			if(!in_qty_data.getText().toString().trim().equals("")){
				// While the label reads "提交中.", a second tap passes both checks but starts
				// nothing, so a submit cannot be sent twice.
				if(yong_title_item_button.getText().toString().trim().equals("提交")){
				
					yong_title_item_button.setText("提交中.");
					dialog = ProgressDialog.show(Info01BActivity.this, "", "正在进行提交中......");
					//初始化->加载数据
		            if(myAsynOrderZ003Loader==null){
		 				myAsynOrderZ003Loader=new AsynOrderZ003Loader(handler);
		            }
		            //提交数据固定格式
		            myAsynOrderZ003Loader.addCommonSaveDataAction(murldata,m_appcode , 
		            		"in_pt_part", m_eschr03,
		            		"in_lot_no", mlastCode,
		            		"in_qty", in_qty_data.getText().toString().trim(),
		            		"in_wo_no", m_lastno);
				}
			}else{
				Toast.makeText(Info01BActivity.this, "拣货数量不能为空", Toast.LENGTH_LONG).show();
			}
		}else{
			Toast.makeText(Info01BActivity.this, "物料条码不能为空", Toast.LENGTH_LONG).show();
		}
		//隐藏
		hideInputMethodManager(v);
	}
	
	@SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
             super.handleMessage(msg);
             // Every message dismisses the progress dialog, including 2049 scan messages sent
             // while no submit is running.
             if(dialog!=null){
            	 dialog.dismiss();
             }
             
                switch (msg.what) {
                case 2000:
                	//提交成功
					 if (mp_success == null) { 
						  mp_success = MediaPlayer.create(Info01BActivity.this,R.raw.success);
				       }
					 mp_success.start();
					 // msg.obj carries the text reported by the loader and is shown as is.
					 Toast.makeText(Info01BActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
					 // On success the screen closes, so the label is never reset.
					 finish();
					 break;
                case 2001:
                	//提交失败
					 if (mp_fail == null) { 
						  mp_fail = MediaPlayer.create(Info01BActivity.this,R.raw.fail);
				       }
					 mp_fail.start();
					 // Resetting the label lets a retry pass the "提交" check.
					 yong_title_item_button.setText("提交");
					 //显示
					 Toast.makeText(Info01BActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                	break;
                case 2049:
                	try {
                		if (mp_success == null) { 
     					  mp_success = MediaPlayer.create(Info01BActivity.this,R.raw.success);
     			       }
     				   mp_success.start();
     				   // Clears the field again on the main thread after a scan is acknowledged.
     				   carnum_txt.setText("");
     				   carnum_txt.requestFocus();
						
					} catch (Exception e) {
						e.printStackTrace();
					}
                	break;
                default:
                    break;
                }
       }
    };
    
    /**
	 * 关闭输入法
	 */
	public void hideInputMethodManager(View v) {
		// "input_method" is the value of Context.INPUT_METHOD_SERVICE.
		InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
		imm.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
	}
	
}
