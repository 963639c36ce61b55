/*
 * Looks up an order by a scanned or typed code and, once it is found, lets the user continue to
 * A006Data1601Activity with its order number. A code comes from the Enter key in carnum_txt, from
 * the manual button or from a "GetQrCodeData" broadcast. Each path posts message 2045 from a short
 * thread to handler, which runs on the main thread and passes the code to AsynOrderA006Loader.
 * Handler case 3048 takes a list of OpenMenu, and cases 4048 to 4050 take a message text; each
 * updates the display, may play a sound and resets the input. m_lot_no, set only on a successful
 * lookup, gates the next step.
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
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderA006Loader;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class A006Data16Activity extends FinalActivity {
	/** 标题 **/
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	/** 返回 **/
	@ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack")
	ImageButton yong_title_back_button;
	/** 请求 **/
	@ViewInject(id = R.id.yong_title_item_button)
	Button yong_title_item_button;
	/** 扫描 **/
	@ViewInject(id = R.id.qrcode_btn, click = "btnQrItem")
	Button qrcode_btn;
	/** 下一步 **/
	@ViewInject(id = R.id.nextdata_btn, click = "btnNextItem")
	Button nextdata_btn;
	/** 编码 **/
	@ViewInject(id = R.id.manual_btn, click = "btnCodeItem")
	Button manual_btn;
	@ViewInject(id = R.id.show_text)
	TextView show_text;
	/**
	 * Looked up by hand in initDate rather than injected, so it is null until initDate runs.
	 */
	EditText carnum_txt;
	/**
	 * Last lookup result; when it is non-null and non-empty, the back button asks for
	 * confirmation. Cases 4048 to 4050 clear it, but a failed 3048 reply keeps the list it
	 * carried.
	 */
	public ArrayList <OpenMenu>lstOpenMenu = null;
	//临时
	private String mlastCode="";
	/**
	 * Each sound player is created on first use and released in onDestroy.
	 */
	MediaPlayer mp_success=null; 
	MediaPlayer mp_fail=null; 
	MediaPlayer mp_exceed=null; 
	public String m_appcode = "";
	private String murldata="";
	private String m_lot_no="";
	/**
	 * Created on the first 2045 message and reused after that, always bound to handler.
	 */
	private AsynOrderA006Loader myAsynOrderA006Loader;
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//保持当前屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);		
		setContentView(R.layout.activity_order_a006_16scan);
		initDate();
		
		//广播接收者注册
		registeredBroadcast();
	}

	/**
	 * 初始化数据...
	 */
	private void initDate() {
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		nextdata_btn.setVisibility(View.GONE);
		
		
		Intent  intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			m_appcode=intent.getExtras().getString("appcode");
			murldata=intent.getExtras().getString("urldata");
			yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
			intent.getExtras().clear();
		}
		carnum_txt=findViewById(R.id.carnum_txt);
		carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						try {
							// Only a real Enter key event counts; an editor action sent with a
							// null event falls through and returns false, so the action is not
							// consumed.
							if(event!=null&&event.getKeyCode() == KeyEvent.KEYCODE_ENTER&&!carnum_txt.getText().toString().trim().equals("")){
								
								// 标题按钮可见时,输入"1001"不提交
								if(!carnum_txt.getText().toString().trim().equals("1001")||yong_title_item_button.getVisibility()!=View.VISIBLE){
									mlastCode=carnum_txt.getText().toString().trim();
									final String strCode = mlastCode;
									// The thread only posts the message; the lookup itself starts
									// on the main thread when handler processes 2045.
									Thread lacalTread = new Thread() {
										public void run() {
											Message msg = new Message();
											msg.what = 2045;
											msg.obj = strCode;
											handler.sendMessage(msg); 
										};
									};
									lacalTread.start();
								}
								// The field is cleared even when the 1001 code is skipped.
								carnum_txt.setText("");
								carnum_txt.requestFocus();//需要获得焦点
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
		// The value returned by releasePlayer replaces each player field.
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		mp_exceed = Common.releasePlayer(mp_exceed);
		//广播销毁
		unregisterReceiver(receiver); 
		super.onDestroy();
	}
	 
	
	/******************广播接收者开始*************************/
	private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter also accepts "SelectLikeLocData", which this receiver ignores.
            if (intent.getAction().equals("GetQrCodeData")) {
            	//扫描信息
            	String strData=intent.getStringExtra("data");
            	carnum_txt.setText(strData);
            	// hideInputMethodManager uses carnum_txt's window token and not its view argument,
            	// so passing null works.
            	btnCodeItem(null);
            	
            }else if (intent.getAction().equals("HideNextBtnData")) {
            	nextdata_btn.setVisibility(View.INVISIBLE);
            }
        }
    };
    
	/**
	 * 广播注册
	 */
	public void registeredBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("GetQrCodeData");
		filter.addAction("SelectLikeLocData");
		filter.addAction("HideNextBtnData");
		// 值越大,优先级别越高
		filter.setPriority(1);
		// From Android 13, a receiver registered at runtime must say whether it is exported; here
		// it is not, so outside apps cannot deliver these actions to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}
	/******************广播接收者结束*************************/
	
    @SuppressLint("HandlerLeak")
	private  Handler handler = new Handler() {
    	@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) { 
			super.handleMessage(msg);
			String strShowText="";
			switch (msg.what) {
			
			/**************** 单据号搜索结果 ****************/
			case 3048:
				try {					
					 lstOpenMenu =(ArrayList<OpenMenu>) msg.obj;
					String  strShowMeg="";
					 //检查接口返回信息,为""为成功,否则提示错误信息
					 strShowMeg=lstOpenMenu.get(0).getValue();
					 if(!strShowMeg.equals("")){
						 strShowText=strShowMeg;
						 mlastCode="";
						 nextdata_btn.setVisibility(View.GONE);
				     }
					 else{
						 strShowText+="客户编号："+lstOpenMenu.get(0).getEs_chr03()+"\n";
						 strShowText+="客户简称："+lstOpenMenu.get(0).getEs_chr04()+"\n";
						 strShowText+="订单编号："+lstOpenMenu.get(0).getEs_chr05()+"\n";
						 strShowText+="订单日期："+lstOpenMenu.get(0).getEs_chr06()+"\n";
						 // Field 05 is both shown as the order number and kept for the next step.
						 m_lot_no=lstOpenMenu.get(0).getEs_chr05();
						 nextdata_btn.setVisibility(View.VISIBLE);
					}
					 show_text.setText(strShowText);
					 // The input is reset on both success and failure.
					 mlastCode="";
					 carnum_txt.setText("");
					 carnum_txt.requestFocus();//需要获得焦点
					
					
					
					
					// The success sound and toast play only when the first entry's value is empty;
					// otherwise only the fail sound plays.
					if(strShowMeg.equals("")){
						if(mp_success==null){
						    mp_success = MediaPlayer.create(A006Data16Activity.this, R.raw.success);
						}
						mp_success.start();
						Toast.makeText(A006Data16Activity.this, "扫描成功", Toast.LENGTH_LONG).show();
					}
					else{
						if(mp_fail==null){
						    mp_fail = MediaPlayer.create(A006Data16Activity.this, R.raw.fail);
						}
						mp_fail.start();
					}
					 
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
				
				/**************** 单据号搜索 - 执行服务器请求 ****************/
			case 4048:
				// Cases 4048 and 4050 do the same thing: fail sound, reset state and show msg.obj
				// as a toast. Case 4049 does the same without the sound.
				if(mp_fail==null){
					mp_fail = MediaPlayer.create(A006Data16Activity.this, R.raw.fail);
				}
				mp_fail.start();
				nextdata_btn.setVisibility(View.GONE);
				lstOpenMenu =null;
				mlastCode="";
				m_lot_no="";
				carnum_txt.setText("");
				carnum_txt.requestFocus();//需要获得焦点
	    		Toast.makeText(A006Data16Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
				
				/**************** 单据号搜索 - 执行服务器请求 ****************/
			case 4049:
				nextdata_btn.setVisibility(View.GONE);
				lstOpenMenu =null;
				mlastCode="";
				m_lot_no="";
				carnum_txt.setText("");
				carnum_txt.requestFocus();//需要获得焦点
	    		Toast.makeText(A006Data16Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;

			/**************** 单据号搜索 - 执行服务器请求 ****************/
			case 4050:
				if(mp_fail==null){
					mp_fail = MediaPlayer.create(A006Data16Activity.this, R.raw.fail);
				}
				mp_fail.start();
				nextdata_btn.setVisibility(View.GONE);
				lstOpenMenu =null;
				mlastCode="";
				m_lot_no="";
				carnum_txt.setText("");
				carnum_txt.requestFocus();//需要获得焦点
	    		Toast.makeText(A006Data16Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
				
				
			/****************扫描获取单据号搜索 以及 提交信息 ****************/
			case 2045:
				try {					
					 if(myAsynOrderA006Loader==null){
						 myAsynOrderA006Loader = new AsynOrderA006Loader(handler);
					 }
					 // The scanned code is the fourth argument, next to the procedure name
					 // "pro_get_scan_04" and an empty last argument. The loader holds this
					 // handler, so any reply it posts goes to the cases above.
					 myAsynOrderA006Loader.getLotinfoListMethod(murldata,"pro_get_scan_04",m_appcode,msg.obj.toString(),"");
					 carnum_txt.setText("");
					 carnum_txt.requestFocus();//需要获得焦点
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
				
			 
			
			default:
				break;
			}
		}
	};
	
	/*******************************
	 * 返回
	 *******************************/
	public void btnTitleBack(View v) {
		// Confirmation is asked only after a lookup returned a list; the dialog's 继续 button just
		// closes the dialog.
		if(lstOpenMenu !=null &&  lstOpenMenu.size()>0){
			AlertDialog.Builder builder  = new AlertDialog.Builder(this);
			builder.setTitle("您确定要返回吗?");
			builder.setPositiveButton("返回",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {				 
				 finish();

			    }
			});
			builder.setNegativeButton("继续",null);
			AlertDialog alert = builder.create();
			alert.show();
		}else{
			finish();
		}
		
	}

	/*******************************
	 * 扫描
	 *******************************/
	public void btnQrItem(View v) {
		    // This activity reads scan results only from the "GetQrCodeData" broadcast, not from
		    // an activity result.
		    Intent  the02Intent = new Intent(this, CaptureActivity.class);
		    the02Intent.putExtra("category", "back");
		    startActivity(the02Intent); 
	}
	
	/*******************************
	 * 编码
	 *******************************/
	public void btnCodeItem(View v) {
		// Unlike the Enter key path, this path has no 1001 exclusion.
		if (carnum_txt.getText().toString().trim().equals("") == false) {
			// 查询订单
			mlastCode=carnum_txt.getText().toString().trim();
			final String strCode = mlastCode;
			Thread lacalTread = new Thread() {
				public void run() {
					Message msg = new Message();
					msg.what = 2045;
					msg.obj = strCode;
					handler.sendMessage(msg); 
				};
			};
			lacalTread.start();				
					
		}else{
			carnum_txt.setText("");
			carnum_txt.requestFocus();//需要获得焦点
			Toast.makeText(A006Data16Activity.this, "不能为空", Toast.LENGTH_LONG).show();
		}
		// The keyboard is hidden in both branches.
		hideInputMethodManager(v);
	}
	
	
	/*******************************
	 * 下一步
	 *******************************/
	public void btnNextItem(View v) {
		// A successful 3048 reply sets m_lot_no, and cases 4048 to 4050 clear it. A 3048 error
		// hides the next button but keeps any earlier value.
		if(!m_lot_no.equals("")){
			Intent mintent01 = new Intent();
			mintent01 = new Intent(A006Data16Activity.this, A006Data1601Activity.class);
			mintent01.putExtra("appcode", m_appcode);
			mintent01.putExtra("urldata",murldata);
			mintent01.putExtra("apptitle", yong_title_text_tv.getText().toString().trim());
			// The order number is passed under the key "nbrid".
			mintent01.putExtra("nbrid",m_lot_no);
			startActivity(mintent01);
		}else{
			Toast.makeText(A006Data16Activity.this, "请扫订单条码", Toast.LENGTH_LONG).show();
		}
	}
	
	/*******************************
	 * 隐藏键盘事件
	 *******************************/
	public void hideInputMethodManager(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Hides the keyboard by carnum_txt's window token, so the v argument is not used.
		imm.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
	}

}
