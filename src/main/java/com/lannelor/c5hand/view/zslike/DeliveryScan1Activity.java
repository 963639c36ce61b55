/*
 * Takes delivery codes, typed and confirmed, entered with the Enter key or delivered by the
 * GetQrCodeData broadcast, and looks each one up through AsynOrderZsLikeLoader. It then shows the
 * returned fields, plays a success or fail sound, and lets Next open DeliveryScan2Activity with
 * the last accepted code. Every entry path posts message 2045 to the handler, so the lookup state
 * is read and written only in handleMessage on the main thread. One lookup runs at a time:
 * mlookupCode holds the code in flight and later codes wait in mPendingCodes. Each reply (3048,
 * 4048, 4049, 4050 or any other code) frees that slot, so the next queued code is sent.
 */
package com.lannelor.c5hand.view.zslike;

import android.annotation.SuppressLint;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderZsLikeLoader;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 发货扫描界面
 */
public class DeliveryScan1Activity extends FinalActivity 
{
	@ViewInject(id=R.id.yong_title_text_tv)              TextView yong_title_text_tv;             // 标题文字
	@ViewInject(id=R.id.yong_title_back_button,click="btnTitleBack")         ImageButton yong_title_back_button;       // 标题后退按钮
    @ViewInject(id=R.id.yong_title_item_button,click="btnTitleItem")         Button yong_title_item_button;            // 标题选项按钮
    @ViewInject(id=R.id.show_text)            TextView  show_text;                     // 提示消息
    @ViewInject(id=R.id.manual_btn,click="btnCodeItem")          Button manual_btn;                        // 手动输入
    @ViewInject(id=R.id.qrcode_btn,click="btnQrItem")            Button qrcode_btn;                        // 二维码扫描
    
    /**
     * Found in initDate rather than injected, so it cannot be used before initDate has run.
     */
    EditText carnum_txt;                                                    // 二维码扫描框
    
    private AsynOrderZsLikeLoader myAsynOrderZsLikeLoader;                  // 异步查询数据类	
    /**
     * Set on each entry and replaced by the looked-up code when a 3048 reply arrives. It is
     * cleared when a lookup fails or returns only a message; Next passes it on as lastCode.
     */
    private String mlastCode = "";                                          // 最后扫描到的二维码
    /**
     * Empty means no lookup is in flight. Codes posted here are never empty because both entry
     * paths trim and reject blank text, so this test is reliable.
     */
    private String mlookupCode = "";                                        // the code being looked up
    // Codes scanned while a lookup runs, looked up in order once it ends.
    private ArrayList<String> mPendingCodes = new ArrayList<String>();
    
    MediaPlayer mp_success = null;			                                // 扫描成功声音
    MediaPlayer mp_fail = null;			                                    // 扫描失败声音
    MediaPlayer mp_exceed = null;			                                // 扫描超出异常声音
    public String m_appcode = "";                                        // 客户端功能编码
    private String murldata = "";                                        // 客户端路由网址	

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 保持屏幕常亮
		setContentView(R.layout.activity_order_like_deliveryscan1);
		// initDate must run before the receiver is registered, because the receiver writes to
		// carnum_txt, which initDate looks up.
		initDate();
		registeredBroadcast();
	}

	/**
	 * 初始化数据
	 */
	private void initDate()
	{
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		yong_title_item_button.setText(" 下一步 ");
		Intent intent = getIntent();
	    // Without extras, m_appcode and murldata keep their empty defaults and the title stays
	    // blank.
	    if(intent != null && intent.getExtras() != null)
	    {  
			m_appcode = intent.getExtras().getString("appcode");
			murldata = intent.getExtras().getString("urldata");
			yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
			intent.getExtras().clear();
	    }
		carnum_txt = findViewById(R.id.carnum_txt);
		carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
			{
				try
				{
					// Only a hardware Enter key event starts a lookup; a soft-keyboard action
					// arrives with a null event and falls through to return false.
					if(event != null)
				    {
					   if(event.getKeyCode() == KeyEvent.KEYCODE_ENTER)//回车
					   {
							if(!carnum_txt.getText().toString().trim().equals(""))
							{
								mlastCode =  carnum_txt.getText().toString().trim();
								// The code is copied to a final local so the thread posts the
								// value read now, not a later one.
								final String strCode = mlastCode;
								// The thread only posts message 2045; the lookup itself and every
								// change to the lookup state happen in the handler on the main
								// thread.
								Thread lacalTread = new Thread()
								{
									public void run() 
									{
										Message msg = new Message();
										msg.what = 2045;
										msg.obj = strCode;
										handler.sendMessage(msg);
									}
								};
								lacalTread.start();
								carnum_txt.setText("");
								carnum_txt.requestFocus();
								return true;
							}
					   }
				    }
				}catch (Exception e) {
					e.printStackTrace();
				}
				// Returning false for other keys or blank text leaves the default editor action in
				// place.
				return false;
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() 
	{
		public void handleMessage(android.os.Message msg) 
		{
			super.handleMessage(msg);
			switch (msg.what) 
			{
			    case 2045:
			    	try
					{
						// While a lookup is in flight the new code is queued, not dropped.
						// Example: scan A, then B before A's reply. A is sent, B waits in
						// mPendingCodes, and the check after the switch sends B once A's reply
						// clears mlookupCode.
						if (!mlookupCode.equals(""))
						{
							mPendingCodes.add(msg.obj.toString());
						}
						else
						{
							mlookupCode = msg.obj.toString();
							if (myAsynOrderZsLikeLoader == null) 
							{
								// Created on the first lookup and reused for every later one.
								myAsynOrderZsLikeLoader = new AsynOrderZsLikeLoader(handler);
							} 
				    		myAsynOrderZsLikeLoader.getOsoinfoListMethod(murldata,m_appcode,msg.obj.toString());
						}
						// The field is cleared on every 2045, queued ones included, so the next
						// scan starts on an empty field.
						carnum_txt.setText("");
						carnum_txt.requestFocus();
					}catch (Exception e) {
						e.printStackTrace();
					}
			    	break;
				// Cases 4048, 4049 and 4050 behave the same: fail sound, both codes cleared, Next
				// hidden and the text in msg.obj shown as a toast.
				case 4048:
					if (mp_fail == null) 
					{
						mp_fail = MediaPlayer.create(DeliveryScan1Activity.this, R.raw.fail);
					}
					mp_fail.start();
					mlastCode = "";
					mlookupCode = "";
					yong_title_item_button.setVisibility(View.GONE);
					carnum_txt.setText("");
					carnum_txt.requestFocus();
					Toast.makeText(DeliveryScan1Activity.this,msg.obj.toString(),Toast.LENGTH_LONG).show();
					break;
				case 4049:
					if (mp_fail == null) 
					{
						mp_fail = MediaPlayer.create(DeliveryScan1Activity.this, R.raw.fail);
					}
					mp_fail.start();
					mlastCode = "";
					mlookupCode = "";
					yong_title_item_button.setVisibility(View.GONE);
					carnum_txt.setText("");
					carnum_txt.requestFocus();
					Toast.makeText(DeliveryScan1Activity.this,msg.obj.toString(),Toast.LENGTH_LONG).show();
					break;
				case 4050:
					if (mp_fail == null) 
					{
						mp_fail = MediaPlayer.create(DeliveryScan1Activity.this, R.raw.fail);
					}
					mp_fail.start();
					mlastCode = "";
					mlookupCode = "";
					yong_title_item_button.setVisibility(View.GONE);
					carnum_txt.setText("");
					carnum_txt.requestFocus();
					Toast.makeText(DeliveryScan1Activity.this,msg.obj.toString(),Toast.LENGTH_LONG).show();
					break;
				case 3048:
					// The in-flight code becomes the last code first; it is cleared again below if
					// the reply holds no field rows.
					mlastCode = mlookupCode;
					mlookupCode = "";
					try
					{
						// Any exception while building the text is caught below, after mlookupCode
						// has already been cleared, so the queue still moves on.
						ArrayList<OpenMenu> lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
						OpenMenu openMenu;
						String strShowText = "";
						String strShowMeg = "";
						for (int i = 0; i < lstOpenMenu.size(); i++) 
						{
							openMenu = lstOpenMenu.get(i);
							// A row whose menuid is msg in any letter case counts as a message and
							// is not listed; if several such rows come, the last one wins. Other
							// rows add "id：name" lines, e.g. rows (no, A1) and (qty, 5) give
							// "no：A1\nqty：5\n".
							if(!openMenu.getMenuid().toLowerCase().equals("msg"))
							{
								strShowText += openMenu.getMenuid()+"："+openMenu.getMenuname()+"\n";
							}
							else
							{
								strShowMeg = openMenu.getMenuname();
							}
						}
						// With no field rows, the message itself is shown, mlastCode is cleared
						// and Next is hidden, so Next only carries a code whose reply listed
						// fields. Example: a single row (MSG, not found) shows "not found" and
						// plays the fail sound.
						if(strShowText.equals(""))
						{
							strShowText = strShowMeg;
							mlastCode = "";
							yong_title_item_button.setVisibility(View.GONE);
						}
						else
						{
							yong_title_item_button.setVisibility(View.VISIBLE);
						}
						show_text.setText(strShowText);
						carnum_txt.setText("");
						carnum_txt.requestFocus();
						// The success sound needs field rows and no message row. A result with
						// both fields and a message plays the fail sound but keeps Next visible,
						// and a rejected scan plays the fail sound. The success toast shows only
						// with the success sound.
						if(strShowMeg.equals("") && !strShowText.equals(""))
						{
							if (mp_success == null) 
							{
								mp_success = MediaPlayer.create(DeliveryScan1Activity.this, R.raw.success);
							}
							mp_success.start();
						}
						else
						{
							if (mp_fail == null) 
							{
								mp_fail = MediaPlayer.create(DeliveryScan1Activity.this, R.raw.fail);
							}
							mp_fail.start();
						}
						if(strShowMeg.equals("") && !strShowText.equals(""))
							Toast.makeText(DeliveryScan1Activity.this,"扫描成功",Toast.LENGTH_LONG).show();
					}catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					// what 0 (a FRAME code) ends a lookup too.
					mlookupCode = "";
					break;
			}
			// Runs after every message. It sends nothing while a lookup is in flight; after a
			// reply it sends one queued code, which starts its own lookup through case 2045.
			if (mlookupCode.equals("") && mPendingCodes.size() > 0)
			{
				handler.sendMessage(handler.obtainMessage(2045, mPendingCodes.remove(0)));
			}
		};
	};

	/**
	 * 注册广播
	 */
	public void registeredBroadcast() 
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction("SelectLikeEmpData"); // 员工数据选择回调
		filter.addAction("SelectLikeOpmData"); // 操作选择回调
		filter.addAction("SelectLikeLocData"); // 库位数据选择回调
		filter.addAction("GetQrCodeData");	   // 二维码回调
		filter.addAction("hidePageNextBtn");  //   隐藏下一步按钮
		filter.setPriority(1); // 广播优先级
		// From API 33 on, the receiver is registered as not exported, so only broadcasts from this
		// app reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		else
		{
			registerReceiver(receiver, filter);
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent) 
		{
			// Only GetQrCodeData and hidePageNextBtn are acted on; the three Select actions
			// registered above pass through with no effect.
			if (intent.getAction().equals("GetQrCodeData"))// 二维码回调
			{
				/****** 扫描返回值存放于此 *******/
				String strData = intent.getStringExtra("data");
				carnum_txt.setText(strData);
				// The scanned text is put in the field and confirmed as if the button were
				// pressed, so blank data gives the "不能为空" toast instead of a lookup.
				btnCodeItem(null);
			}
			else if (intent.getAction().equals("hidePageNextBtn"))//隐藏下一步按钮
			{
				yong_title_item_button.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * 注销广播
	 */
	@Override
	protected void onDestroy() 
	{
		// The receiver is unregistered before super.onDestroy so no broadcast reaches a destroyed
		// screen; the release results are stored back into the player fields.
		unregisterReceiver(receiver);
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		super.onDestroy();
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

	/**
	 * 返回按钮点击事件
	 */
	public void btnTitleBack(View v) 
	{
		finish();
	}


	/**
	 * 二维码扫描按钮点击事件
	 */
	public void btnQrItem(View v) 
	{
		// No result is read back here; scanned data reaches this screen only through the
		// GetQrCodeData broadcast.
		Intent intent = new Intent(this,CaptureActivity.class);
		intent.putExtra("category", "back");
        startActivity(intent);
	}

	/**
	 * 确定按钮点击事件
	 */
	public void btnCodeItem(View v) 
	{
		// The field is not cleared on this path; the handler clears it when message 2045 arrives.
		if(!carnum_txt.getText().toString().trim().equals(""))
		{
			mlastCode =  carnum_txt.getText().toString().trim();
			final String strCode = mlastCode;
			Thread lacalTread = new Thread()
			{
				public void run() 
				{
					Message msg = new Message();
					msg.what = 2045;
					msg.obj = strCode;
					handler.sendMessage(msg);
				}
			};
			lacalTread.start();
		}
		else
		{
			carnum_txt.setText("");
			carnum_txt.requestFocus();
			Toast.makeText(DeliveryScan1Activity.this,"不能为空",Toast.LENGTH_LONG).show();
		}
		
	}
	
	/**
	 * 下一步与录入页
	 */
	public void btnTitleItem(View v) 
	{
		Intent intent = new Intent();
		intent = new Intent(this,DeliveryScan2Activity.class);
		intent.putExtra("lastCode",mlastCode);
		intent.putExtra("appcode",m_appcode);
		intent.putExtra("urldata",murldata);
		intent.putExtra("apptitle",yong_title_text_tv.getText().toString()) ;		
		startActivity(intent);
	}
	
}
