/*
 * Looks up a scanned lot code, shows its details and, after a save, prints a split-pack label. A
 * code comes from the Enter key in carnum_txt, from the manual button, or from a "GetQrCodeData"
 * broadcast. Each of these posts message 2045 to the UI handler, which asks AsynOrderA006Loader
 * for lot info. The handler treats 3048 as a lookup result: it fills the summary, the photo, the
 * piece count and m_lot_no, then shows the save button. Saving sends the lot and count; a list
 * arriving as 2000 is printed through the printer held by IndexActivity.myIndexActivity. The title
 * button's text doubles as the printer-connected flag that other methods compare against.
 */
package com.lannelor.c5hand.view.a006;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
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
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;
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

public class A006Data03Activity extends FinalActivity
{
	@ViewInject(id = R.id.yong_title_back_button,click="btnTitleBack")
	ImageButton yong_title_back_button;
	/**
	 * The text of this button, either "连接打印机" or "已连打印机", is the only record of printer state
	 * here; btnConnectItem and btnSavePrintItem both decide by comparing it.
	 */
	@ViewInject(id = R.id.yong_title_item_button,click="btnConnectItem")
	Button yong_title_item_button;
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;

	/**
	 * Not injected; initDate looks it up with findViewById, so it is null until initDate has run.
	 */
	EditText carnum_txt;
	@ViewInject(id = R.id.qrcode_btn, click = "btnQrItem") Button qrcode_btn;
	@ViewInject(id = R.id.manual_btn, click = "btnCodeItem") Button manual_btn;

	@ViewInject(id = R.id.show_text) TextView show_text;

	/**
	 * Created lazily on first use and shared by the lookup and save calls; it reports back only
	 * through the handler passed to it.
	 */
	private AsynOrderA006Loader myAsynOrderA006Loader;

	/**
	 * Holds the last lookup result, or null when there is none or the lookup returned a message.
	 * The count watcher reads es_chr13 from its first entry.
	 */
	public ArrayList<OpenMenu> lstOpenMenu = null;
	// 接受上一次输入的编号
	private String mlastCode = "";
	/**
	 * Each player is created the first time its sound plays in the handler and is released in
	 * onDestroy.
	 */
	MediaPlayer mp_success = null;
	MediaPlayer mp_fail = null;
	MediaPlayer mp_exceed = null;
	/**
	 * m_appcode and murldata come from the launching intent's extras and go with every loader
	 * call; with no extras they stay "".
	 */
	public String m_appcode = "";
	private String murldata = "";
	/**
	 * Holds the barcode (es_chr10) of the last good lookup. A save sends it joined with the count,
	 * e.g. lot "L1" and count 12 give "L1,12".
	 */
	private String m_lot_no = "";
	@ViewInject(id = R.id.saveprint_btn, click = "btnSavePrintItem") Button saveprint_btn;
	@ViewInject(id = R.id.in_number_data) EditText in_number_data;
	@ViewInject(id = R.id.in_ptpartold_img, click = "btnBigPhoto") ImageView in_ptpartold_img;
	@ViewInject(id = R.id.in_heavy_data) TextView in_heavy_data;
	/**
	 * The photo URL of the current lot, or "" when there is none. btnBigPhoto and the label photo
	 * both check it before acting.
	 */
	private String in_ptpartold_img_string = "";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		//防止锁屏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Must come before initDate, because the injected views and the findViewById lookup need
		// the inflated layout.
		setContentView(R.layout.activity_order_a006_05scan);
		
		
		// 初始化参数
		initDate();
		// 注册广播接收器
		registeredBroadcast();

		//检查打印机连接状态
		try
		{
			// Reads the adapter and printer shared through IndexActivity.myIndexActivity. If
			// either is missing, the exception is caught and the button keeps the "连接打印机" text set
			// by initDate.
			if (IndexActivity.myIndexActivity.btAdapter.isDiscovering())
			{
				IndexActivity.myIndexActivity.btAdapter.cancelDiscovery();
			}
			if (!IndexActivity.myIndexActivity.btAdapter.isEnabled())
			{
				yong_title_item_button.setText("连接打印机");
			} else
			{
				if (!IndexActivity.myIndexActivity.printer.isOpen)
				{
					yong_title_item_button.setText("连接打印机");
				} else
				{
					yong_title_item_button.setText("已连打印机");
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 初始化数据
	 */
	private void initDate()
	{
		// The save button and photo stay hidden until a lookup succeeds.
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		yong_title_item_button.setText("连接打印机");
		yong_title_item_button.setVisibility(View.VISIBLE);
		saveprint_btn.setVisibility(View.GONE);
		in_ptpartold_img.setVisibility(View.GONE);
		
		//接受传过来的参数
		Intent intent = this.getIntent();// 获得Intent对象
		if (intent != null && intent.getExtras() != null)
		{
			// 取得参数
			m_appcode = intent.getExtras().getString("appcode");
			murldata = intent.getExtras().getString("urldata");
			yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
			intent.getExtras().clear();// 销毁
		}

		// 输入框
		carnum_txt = this.findViewById(R.id.carnum_txt);
		carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Returns true, consuming the event, only for an Enter key event with non-blank
				// text. An IME action that arrives without a KeyEvent passes null here and is not
				// submitted.
				boolean isSubmit = false;
				try {
					// 判断是否是imeoptions设置的回车
					if (event != null
							&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
						if (!carnum_txt.getText().toString().trim()
								.equals("")) {
							// 打印机按钮可见时忽略1001
							if(!carnum_txt.getText().toString().trim().equals("1001") || yong_title_item_button.getVisibility()!=View.VISIBLE)
							{
								mlastCode = carnum_txt.getText().toString()
										.trim();
								final String scanCode = mlastCode;
								// The thread only posts message 2045. The lookup itself is started
								// from the handler on the UI thread. The code is taken before the
								// thread starts.
								Thread lacalTread = new Thread() {
									public void run() {
										Message msg = new Message();
										msg.what = 2045;
										msg.obj = scanCode;
										handler.sendMessage(msg);
									}
								};
								lacalTread.start();
							}
							//保持得到焦点，准备下次扫码
							carnum_txt.setText("");
							carnum_txt.requestFocus();
							isSubmit = true;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return isSubmit;
			}
		});

		// 输入框
		in_number_data.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count)
			{
				// Weight is the piece count times the per-piece value in the first lookup entry's
				// es_chr13, shown to two decimals, e.g. count "12" and "1.5" gives "18.00". The
				// count is parsed as an int; a count or value that is no number clears the weight.
				// With no lookup result held the weight text is left as it is.
				if(lstOpenMenu!=null && lstOpenMenu.size()>0)
				{
					if(!s.toString().equals("") && !lstOpenMenu.get(0).getEs_chr13().equals(""))
					{
						try {
							@SuppressWarnings("static-access")
							float fheavy = new Integer(s.toString()).intValue() * Float.parseFloat(lstOpenMenu.get(0).getEs_chr13());
							in_heavy_data.setText(String.format("%.2f", fheavy)+"");
						} catch (NumberFormatException e) {
							in_heavy_data.setText("");
						}
					}else
					{
						in_heavy_data.setText("");
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) 
			{}

			@Override
			public void afterTextChanged(Editable s)
			{}
		});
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
	protected void onDestroy()
	{
		// 注销广播接收器
		unregisterReceiver(receiver);
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		mp_exceed = Common.releasePlayer(mp_exceed);

		super.onDestroy();
	}

	public void registeredBroadcast()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction("GetQrCodeData");
		filter.addAction("UpdateConnentPrintData");
		// From Android 13 on, registration uses RECEIVER_NOT_EXPORTED, so only broadcasts from
		// this app reach the receiver; earlier versions register without the flag.
		filter.setPriority(1);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	/**
	 * Asks for confirmation only while a non-empty lookup result is held; otherwise the screen
	 * closes at once.
	 */
	public void btnTitleBack(View v)
	{
		if(lstOpenMenu != null)
		{
			if(lstOpenMenu.size() > 0)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(A006Data03Activity.this);
    			builder.setTitle("您确定要返回吗?");
    			builder.setPositiveButton("返回",new DialogInterface.OnClickListener()
    			{
    				public void onClick(DialogInterface dialog, int which)
    				{
    					A006Data03Activity.this.finish();
    				}}
    			);
    			builder.setNegativeButton("继续", null); 
    			AlertDialog alert = builder.create();
    			alert.show();//一定不要忘记，不然不会显示出来
			}else
			{
				A006Data03Activity.this.finish();
			}
		}else
		{
			A006Data03Activity.this.finish();
		}
	}

	/**
	 * 接受二维码扫描数据及打印机连接状态
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// A scanned code is put into the field and sent down the same path as the manual
			// button. The null view is harmless because hideInputMethodManager never reads its
			// argument.
			if (intent.getAction().equals("GetQrCodeData"))
			{
				String strData = intent.getStringExtra("data");
				carnum_txt.setText(strData);
				btnCodeItem(null);
			} else if (intent.getAction().equals("UpdateConnentPrintData"))
			{
				try
				{
					if (IndexActivity.myIndexActivity.btAdapter != null && IndexActivity.myIndexActivity.btAdapter.isDiscovering())
					{
						IndexActivity.myIndexActivity.btAdapter.cancelDiscovery();
					}
					if (IndexActivity.myIndexActivity.printer == null || !IndexActivity.myIndexActivity.btAdapter.isEnabled())
					{
						yong_title_item_button.setText("连接打印机");
					} else
					{
						if (!IndexActivity.myIndexActivity.printer.isOpen)
						{
							yong_title_item_button.setText("连接打印机");
						} else
						{
							yong_title_item_button.setText("已连打印机");
						}
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * 二维码扫描
	 * 
	 * @param v
	 */
	public void btnQrItem(View v)
	{
		// Started with startActivity, not for a result, so nothing comes back through
		// onActivityResult.
		Intent intent = new Intent(A006Data03Activity.this, CaptureActivity.class);
		intent.putExtra("category", "back");
		startActivity(intent);
	}

	/**
	 * 编号手工录入扫描
	 * 
	 * @param v
	 */
	public void btnCodeItem(View v)
	{
		// Same lookup path as the Enter key, but without the 1001 filter. Blank input only shows a
		// toast.
		if (!carnum_txt.getText().toString().trim().equals(""))
		{
			mlastCode = carnum_txt.getText().toString().trim();
			final String scanCode = mlastCode;
			Thread lacalTread = new Thread()
			{
				public void run()
				{
					Message msg = new Message();
					msg.what = 2045;
					msg.obj = scanCode;
					handler.sendMessage(msg);
				}
			};
			lacalTread.start();
		} else
		{
			carnum_txt.setText("");
			carnum_txt.requestFocus();
			Toast.makeText(A006Data03Activity.this, "不能为空", Toast.LENGTH_LONG).show();
		}

		// Hides the keyboard for both fields whether or not a lookup was started.
		hideInputMethodManager(v);
	}

	/**
	 * 连接打印机
	 * @param v
	 */
	public void btnConnectItem(View v)
	{
		try
		{
			// Any text other than "连接打印机" counts as connected, so the dialog offers to disconnect.
			// Confirming only broadcasts REQUEST_BT_ADDR_CLOSE; the button text changes only when
			// an UpdateConnentPrintData broadcast arrives.
			if (!yong_title_item_button.getText().toString().equals("连接打印机"))
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(A006Data03Activity.this);
				builder.setTitle("您确定要断开连接吗?");
				builder.setPositiveButton("确定",new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						Intent intent8 = new Intent("REQUEST_BT_ADDR_CLOSE");
						A006Data03Activity.this.sendBroadcast(intent8);
					}
				});
				builder.setNegativeButton("取消", null);
				AlertDialog alert = builder.create();
				alert.show();
			} else
			{
				Intent intent = new Intent(A006Data03Activity.this,BtConfigActivity.class);
				// Request code 1 is what onActivityResult matches to forward the chosen device.
				startActivityForResult(intent,1);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 重写onActivityResult方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		try
		{
			// 得到从子窗口的返回值
			super.onActivityResult(requestCode, resultCode, data);
			// The device address is passed on as a REQUEST_BT_ADDR_OPEN broadcast. The extra key
			// must match the one BtConfigActivity sets.
			if (requestCode == 1 && resultCode == RESULT_OK)
			{
				String btDeviceString = data.getStringExtra("Bluetooth Device Adrress");
				Intent intent8 = new Intent("REQUEST_BT_ADDR_OPEN");
				intent8.putExtra("data", btDeviceString);
				sendBroadcast(intent8);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 保存拆包数据
	 * @param v
	 */
	public void btnSavePrintItem(View v)
	{
		// Three gates apply: a non-blank count, a connected printer, and the button reading
		// "拆包保存打印". The button text acts as a busy flag: while it reads "拆包保存打印中.", taps are
		// ignored until 2001 or printing restores it.
		if(!in_number_data.getText().toString().trim().equals(""))
		{
			if (yong_title_item_button.getText().toString().equals("已连打印机"))
			{
				if(saveprint_btn.getText().toString().trim().equals("拆包保存打印"))
				{
					saveprint_btn.setText("拆包保存打印中.");
					if (myAsynOrderA006Loader == null)
					{
						myAsynOrderA006Loader = new AsynOrderA006Loader(this.handler);
					}
					myAsynOrderA006Loader.addCommon1SaveDataAction(murldata,m_appcode,m_lot_no+","+in_number_data.getText().toString().trim());
				}
			} else
			{
				Toast.makeText(A006Data03Activity.this, "打印机未连接", Toast.LENGTH_LONG).show();
			}
		}else
		{
			Toast.makeText(A006Data03Activity.this, "新包支数不能为空", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 隐藏键盘
	 * 
	 * @param v
	 */
	public void hideInputMethodManager(View v)
	{
		// 隐藏键盘
		InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard for both input fields' windows, so callers may pass any view or null.
		manager.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
		manager.hideSoftInputFromWindow(in_number_data.getWindowToken(), 0);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg)
		{
			// The handler was created on the main thread, so every case below runs there and may
			// touch views directly.
			super.handleMessage(msg);
			switch (msg.what)
			{
				// A non-empty list is printed, then the save button is hidden, so another lookup
				// is needed before the next save. lstOpenMenu itself is left as it was.
				case 2000:
					
					if (mp_success == null)
					{
						mp_success = MediaPlayer.create(A006Data03Activity.this, R.raw.success);
					}
					mp_success.start();
					//转换arrayIndexDetails的ArrayList为成员变量
					@SuppressWarnings("static-access")
					ArrayList<OpenMenu> lstOpenMenu2  = (ArrayList<OpenMenu>)msg.obj;
					
					if (lstOpenMenu2 != null && lstOpenMenu2.size() > 0)
					{
						setDataPrintList(lstOpenMenu2);
					}
					//清除
					carnum_txt.setText("");
					carnum_txt.requestFocus();
					saveprint_btn.setVisibility(View.GONE);
					saveprint_btn.setText("拆包保存打印");

					break;
				// Posted by the scan threads. The scanned code goes to the loader along with the
				// procedure name "pro_get_scan_01".
				case 2045:
					try
					{
						if (myAsynOrderA006Loader == null)
						{
							myAsynOrderA006Loader = new AsynOrderA006Loader(handler);
						}
						myAsynOrderA006Loader.getLotinfoListMethod(murldata,"pro_get_scan_01",m_appcode,msg.obj.toString(),"");
						//清除
						carnum_txt.setText("");
						carnum_txt.requestFocus();
					} catch (Exception e)
					{
						e.printStackTrace();
					}
					break;
				// Restores the save button text so the same save can be retried; the held lookup
				// result is kept.
				case 2001:
					if (mp_fail == null)
					{
						mp_fail = MediaPlayer.create(A006Data03Activity.this, R.raw.fail);
					}
					mp_fail.start();
					saveprint_btn.setText("拆包保存打印");
					Toast.makeText(A006Data03Activity.this, msg.obj.toString(),Toast.LENGTH_LONG).show();
					break;
				case 3048:
					try
					{						
						// Any exception from the cast or the reads below, including an empty list
						// at get(0), is caught below.
						lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
						String strShowText = "";
						String strShowMeg = lstOpenMenu.get(0).getValue();
						// A non-empty getValue on the first entry is shown as a message instead of
						// lot details. It plays the fail sound, keeps the save button hidden and
						// clears the held result. An empty list throws at get(0) and is caught,
						// leaving the rest of the screen unchanged.
						if (!strShowMeg.equals(""))
						{
							strShowText = strShowMeg;
							//清空上一次条形码
							mlastCode = "";
							saveprint_btn.setVisibility(View.GONE);
							lstOpenMenu = null;
							in_ptpartold_img.setVisibility(View.GONE);
						} else
						{
							strShowText += "条形码：" + lstOpenMenu.get(0).getEs_chr10() + "\n";
							strShowText += "物料编号：" + lstOpenMenu.get(0).getEs_chr18() + "\n";
							strShowText += "型号编号：" + lstOpenMenu.get(0).getEs_chr08() + "\n";
							strShowText += "型号名称：" + lstOpenMenu.get(0).getEs_chr09() + "\n";
							strShowText += "表面编号：" + lstOpenMenu.get(0).getEs_chr12() + "\n";
							strShowText += "表面名称：" + lstOpenMenu.get(0).getEs_chr03() + "\n";
							strShowText += "库位：" + lstOpenMenu.get(0).getEs_chr05() + "\n";
							strShowText += "长度：" + lstOpenMenu.get(0).getEs_chr07() + "\n";

							// An empty es_chr11 means no photo. Otherwise ImageLoader loads the
							// URL into the view using the YongApplication.anim options.
							if(lstOpenMenu.get(0).getEs_chr11().equals(""))
							{
								in_ptpartold_img.setVisibility(View.GONE);
								in_ptpartold_img_string = "";
							}else
							{
								in_ptpartold_img.setVisibility(View.VISIBLE);
								in_ptpartold_img_string = lstOpenMenu.get(0).getEs_chr11();
								ImageLoader.getInstance().displayImage(lstOpenMenu.get(0).getEs_chr11(), in_ptpartold_img, YongApplication.anim);
							}
							//支数/批号
							in_number_data.setText(lstOpenMenu.get(0).getEs_chr06());
							m_lot_no =lstOpenMenu.get(0).getEs_chr10();
							saveprint_btn.setVisibility(View.VISIBLE);
						}
						//显示结果
						show_text.setText(strShowText);
						//清除
						carnum_txt.setText("");
						carnum_txt.requestFocus();
						//播放声音
						if (strShowMeg.equals(""))
						{
							if (mp_success == null)
							{
								mp_success = MediaPlayer.create(A006Data03Activity.this, R.raw.success);
							}
							mp_success.start();
							Toast.makeText(A006Data03Activity.this, "扫描成功",Toast.LENGTH_LONG).show();
						} else
						{
							if (mp_fail == null)
							{
								mp_fail = MediaPlayer.create(A006Data03Activity.this, R.raw.fail);
							}
							mp_fail.start();
						}
					} catch (Exception e)
					{
						e.printStackTrace();
					}
					break;
				// 4048, 4049 and 4050 all drop the held result, photo and last code so the next
				// scan starts fresh. Only 4048 and 4050 play the fail sound.
				case 4048:
					//失败
					if (mp_fail == null)
					{
						mp_fail = MediaPlayer.create(A006Data03Activity.this, R.raw.fail);
					}
					mp_fail.start();
					
					//按钮重置
					saveprint_btn.setVisibility(View.GONE);
					//置空上一次数据，使得重新扫描
					lstOpenMenu = null;
					in_ptpartold_img.setVisibility(View.GONE);
					in_ptpartold_img_string = "";
					mlastCode="";
					//清除
					carnum_txt.setText("");
					carnum_txt.requestFocus();
					
					Toast.makeText(A006Data03Activity.this, msg.obj.toString(),Toast.LENGTH_LONG).show();
					break;
				case 4049:
					//重置
					//按钮重置
					saveprint_btn.setVisibility(View.GONE);
					//置空上一次数据，使得重新扫描
					lstOpenMenu = null;
					in_ptpartold_img.setVisibility(View.GONE);
					in_ptpartold_img_string = "";
					mlastCode="";
					//清除
					carnum_txt.setText("");
					carnum_txt.requestFocus();
					
					Toast.makeText(A006Data03Activity.this, msg.obj.toString(),Toast.LENGTH_LONG).show();
					break;
				case 4050:
					//失败
					if (mp_fail == null)
					{
						mp_fail = MediaPlayer.create(A006Data03Activity.this, R.raw.fail);
					}
					mp_fail.start();
					
					//按钮重置
					saveprint_btn.setVisibility(View.GONE);
					//置空上一次数据，使得重新扫描
					lstOpenMenu = null;
					in_ptpartold_img.setVisibility(View.GONE);
					in_ptpartold_img_string = "";
					mlastCode="";
					//清除
					carnum_txt.setText("");
					carnum_txt.requestFocus();
					
					Toast.makeText(A006Data03Activity.this, msg.obj.toString(),Toast.LENGTH_LONG).show();
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * 打印拆包标签
	 * @param lstOpenMenu
	 */
	private void setDataPrintList(ArrayList<OpenMenu> lstOpenMenu)
	{
		// Entries with an empty es_chr08 are skipped. Each other entry prints one label, but only
		// while the previous print returned true; after a failed print the rest are skipped. The
		// button text is reset at the end even when nothing printed.
		boolean pintboolean = true;
		if (lstOpenMenu != null && lstOpenMenu.size()>0)
		{
			for (int i = 0; i < lstOpenMenu.size(); i++)
			{
				OpenMenu openMenu = lstOpenMenu.get(i);
				if(openMenu.getEs_chr08().equals(""))
				{
					continue;
				}
				if(pintboolean)
				{
					JPL jpl = IndexActivity.myIndexActivity.printer.jpl;
					// The layout places the title across the full 576 width, text lines every 48
					// from y 88 to 328, the barcode on the right, and the QR code near the top
					// right at x 480.
					jpl.page.start(0, 0, 576, 466, Page.PAGE_ROTATE.x0);
					//标题
					jpl.text.drawOut(Printer_define.ALIGN.CENTER,8,576,32,openMenu.getEs_chr14(),40,false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
					//型号编号
					jpl.text.drawOut(12,88,"编号:"+openMenu.getEs_chr08(),32,false,false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
					//型号名称
					jpl.text.drawOut(12,136,"名称:"+openMenu.getEs_chr09(),32,false,false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
					//颜色
					jpl.text.drawOut(12,184,"颜色:"+openMenu.getEs_chr03(),32,false,false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
					//长度
					jpl.text.drawOut(12,232,"长度:"+openMenu.getEs_chr07(),32,false,false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
					//支数
					jpl.text.drawOut(12,280,"支数:"+in_number_data.getText().toString().trim(),32,false,false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
					//库位
					jpl.text.drawOut(12,328,"库位:"+openMenu.getEs_chr05(),32,false,false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
					//条形码
					jpl.barcode.code128(Printer_define.ALIGN.RIGHT,300, 550, 288, 72, Barcode.BAR_UNIT.x2, Barcode.BAR_ROTATE.ANGLE_0, openMenu.getEs_chr10());
					//条形码文字
					jpl.text.drawOut(Printer_define.ALIGN.CENTER,350, 550, 368,openMenu.getEs_chr10(), 32,false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);

					if (!in_ptpartold_img_string.equals(""))
					{
						try
						{
							// The photo is taken from whatever the ImageView currently shows. If
							// that drawable is not a BitmapDrawable, the cast throws, is caught,
							// and the label prints without the photo.
							Bitmap image = ((BitmapDrawable) in_ptpartold_img.getDrawable()).getBitmap();
							if (image != null)
							{
								jpl.image.drawOut(300, 122, image, Image.IMAGE_ROTATE.x0);
							}
						} catch (Exception e2)
						{
							e2.printStackTrace();
						}
					}
					//二维码
					if(openMenu.getEs_chr19()!=null && !openMenu.getEs_chr19().equals(""))
					{
						//QRCODE_ECC 纠错级别
						jpl.barcode.QRCode(480,8,0,Barcode.QRCODE_ECC.LEVEL_M,Barcode.BAR_UNIT.x3,JPL.ROTATE.x0,openMenu.getEs_chr19());
					}
					
					jpl.page.end();
					// This result decides whether any later entries in the list are printed.
					pintboolean = jpl.page.print();
					//走纸准备
					jpl.feedNextLabelBegin();
				}
			}
			
			saveprint_btn.setText("拆包保存打印");
		}
	}
	
	/**
	 * 大图片显示
	 * @param v
	 */
	public void btnBigPhoto(View v)
	{
		// Opens the full-size view only while a photo URL is held.
		if(StringUtils.isNotEmpty(in_ptpartold_img_string))
		{
			Intent intent = new Intent(this,BigPhotoActivity.class);// 创建Intent对象
			intent.putExtra("photourl",in_ptpartold_img_string);// 添加数据
			startActivity(intent);// 启动Activity
		}
	}
}
