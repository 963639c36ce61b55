/*
 * Lets the user enter or scan a code, looks it up through AsynOrderD006Loader, shows the returned
 * rows in a list, and submits the selected rows. A code can come from the Enter key in carnum_txt,
 * from the manual button, or from a "GetQrCodeData" broadcast. Each of these paths has a
 * short-lived thread post message 2045 to the handler. The handler runs on the UI thread and
 * starts the lookup. The same handler is given to the loader. It reacts to 3048 (rows), 2000
 * (submit done), 2001, 4048, 4049 and 4050 by updating the list, the title submit button, the
 * bottom area and sounds.
 */
package com.lannelor.c5hand.view.d006;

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
import com.lannelor.c5hand.asyn.AsynOrderD006Loader;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.ui.XListView;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.adapter.D006ListSelectTableAdapter;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class D006Data04Activity extends FinalActivity {
	@ViewInject(id = R.id.data_listview) XListView data_listview;

	/**
	 * Rebuilt on every 3048 and 2000 message around the current lstOpenMenu, never updated in
	 * place.
	 */
	private D006ListSelectTableAdapter d006ListSelectTableAdapter = null;

	@ViewInject(id = R.id.yongmeum_layout_all) RelativeLayout yongmeum_layout_all;
	@ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button) ImageButton yong_title_back_button;
	@ViewInject(id = R.id.yong_title_text_tv) TextView yong_title_text_tv;
	@ViewInject(click = "btnTitleItem", id = R.id.yong_title_item_button) Button yong_title_item_button;

	EditText carnum_txt;

	/**
	 * Holds the last trimmed code taken from carnum_txt. Each handler outcome resets it to "".
	 */
	private String mlastCode = "";

	@ViewInject(id = R.id.show_bottom_data) LinearLayout show_bottom_data;
	@ViewInject(id = R.id.show_text) TextView show_text;

	/**
	 * The players are created lazily on the first success or failure and then reused. onDestroy
	 * hands each one to Common.releasePlayer.
	 */
	MediaPlayer mp_success = null;
	MediaPlayer mp_fail = null;
	MediaPlayer mp_exceed = null;

	@ViewInject(click = "btnCodeItem", id = R.id.manual_btn) Button manual_btn;
	@ViewInject(click = "btnQrItem", id = R.id.qrcode_btn) Button qrcode_btn;

	/*---------利用参数带过来的数据------------*/
	public String m_appcode = "";
	/*-----------输入的数据---------------*/
	public ArrayList<OpenMenu> lstOpenMenu;
	/**
	 * Created lazily either in the 2045 lookup or in btnTitleItem, always with this activity's
	 * handler.
	 */
	private AsynOrderD006Loader myAsynOrderD006Loader;

	/**
	 * Static, so it is shared by every instance of the activity. onCreate replaces it with an
	 * empty list. The 2045 lookup is skipped for any code it contains.
	 */
	public static ArrayList<String> selectCodeList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps the screen on while the scanning page is open.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.setContentView(R.layout.activity_order_d006_04scan);

		selectCodeList = new ArrayList<String>();
		lstOpenMenu = new ArrayList<OpenMenu>();

		initDate();

		// 注册广播接收
		registeredBroadcast();

	}

	/**
	 * Fills the title from the "apptitle" extra and keeps the submit button hidden until a lookup
	 * returns rows. It also wires the Enter key of carnum_txt to the same lookup path as
	 * btnCodeItem.
	 */
	private void initDate() {
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);

		yong_title_item_button.setText("提交");
		yong_title_item_button.setVisibility(View.GONE);

		Intent mIntent = this.getIntent();
		if (mIntent != null && mIntent.getExtras() != null) {
			m_appcode = mIntent.getExtras().getString("appcode");
			// murldata's "" initializer runs when the activity is constructed, before onCreate, so
			// this value from the extras is the one later calls see.
			murldata = mIntent.getExtras().getString("urldata");

			yong_title_text_tv.setText(mIntent.getExtras().getString("apptitle"));
			mIntent.getExtras().clear();

		}
		// carnum_txt has no @ViewInject, so it must be looked up here before any listener or
		// broadcast touches it.
		carnum_txt=findViewById(R.id.carnum_txt);
		carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean vaule=false;
				try {
			         // IME actions with no key event (event == null) fall through and return
			         // false, so nothing is looked up.
			         if (event != null) {
			             if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) // 监听回车键
			             {
			                // Blank or whitespace-only input also returns false and leaves the
			                // text as it is.
			                if(!carnum_txt.getText().toString().trim().equals("")){
									mlastCode = carnum_txt.getText().toString().trim();
									// The thread only posts message 2045. The lookup itself runs
									// in the handler on the UI thread. The thread posts the code
									// read when it is created.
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
								// The field can be cleared at once because the code was already
								// copied into the final local that the thread posts.
								carnum_txt.setText("");
								carnum_txt.requestFocus();			
								vaule=true;
				              }
			             }
			          }
				}catch (Exception e) {
						e.printStackTrace();
				}				
				// Returning true consumes the Enter key, so the editor does not handle it again.
				return vaule;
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

		// 注销广播接收
		unregisterReceiver(receiver);

		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		mp_exceed = Common.releasePlayer(mp_exceed);

		super.onDestroy();
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context mContext, Intent mIntent) {

			// The filter only admits "GetQrCodeData", and this check repeats that rule. The
			// scanned text goes into carnum_txt, and btnCodeItem(null) then runs the normal
			// lookup.
			if (mIntent.getAction().equals("GetQrCodeData")) {
				String strData =  mIntent.getStringExtra("data");;
					carnum_txt.setText(strData);
					btnCodeItem(null);
			}			
		}
	};

	// 注册广播接收
	public void registeredBroadcast() {
		// 创建意图过滤器
		IntentFilter filter = new IntentFilter();
		// 用意图过滤器过滤的是扫描事件传过来的广播过滤标签
		filter.addAction("GetQrCodeData");
		// 设置广播的优先级
		filter.setPriority(1);
		// 注册广播接受和意图过滤器
		if (Build.VERSION.SDK_INT >= 33) {
			// From API 33 the RECEIVER_NOT_EXPORTED flag is passed, so only broadcasts from this
			// app reach the receiver. Older versions use the flagless overload.
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}

	}

	/**
	 * Asks for confirmation only when rows are loaded. With no rows it finishes at once.
	 */
	public void btnTitleBack(View mView) {
		if (lstOpenMenu!=null && lstOpenMenu.size()>0){		
			AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
			normalDialog.setTitle("您确定要返回吗?");
			normalDialog.setPositiveButton("返回", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					D006Data04Activity.this.finish();
				}
			});
			// A null listener means "继续" just dismisses the dialog and stays on the page.
			normalDialog.setNegativeButton("继续", null);
		
			AlertDialog alert = normalDialog.create();
			alert.show();
		}else{
			D006Data04Activity.this.finish();
		}
	}

	/**
	 * Opens CaptureActivity with category "back". Scan results are read from the "GetQrCodeData"
	 * broadcast and not from an activity result.
	 */
	public void btnQrItem(View mview) {
		Intent mIntent = new Intent(this, CaptureActivity.class);
		// 额外数据标识识别码从那里过来的，
		mIntent.putExtra("category", "back");
		startActivity(mIntent);
	}

	/**
	 * Does the same as the Enter-key path, but it does not clear the field itself. The 2045
	 * handler clears it and refocuses it. mview may be null when called from the receiver. That is
	 * fine, because hideInputMethodManager ignores its argument.
	 */
	public void btnCodeItem(View mview) {
		if (!carnum_txt.getText().toString().trim().equals("")) {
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
		} else {
			carnum_txt.setText("");
			carnum_txt.requestFocus();
			Toast.makeText(this, "不能为空", Toast.LENGTH_LONG).show();
		}
		hideInputMethodManager(mview);
	}

	/**
	 * Joins every row with isselect == 1 as "es_chr12,es_chr04", separated by ";". For example,
	 * two selected rows ("A1","5") and ("B2","3") give "A1,5;B2,3", and unselected rows are
	 * skipped. The joined string is sent with murldata and m_appcode.
	 */
	public void btnTitleItem(View mView) {
		
		if (lstOpenMenu!=null && lstOpenMenu.size()>0){
			String strData="";
			for (int i = 0; i < lstOpenMenu.size(); i++) {
				OpenMenu mOpenMenu = lstOpenMenu.get(i);
				if(mOpenMenu.getIsselect()==1){
					if(strData.equals("")){
						strData=mOpenMenu.getEs_chr12() + ","+ mOpenMenu.getEs_chr04() ;
					}else{
						strData=strData+";"+mOpenMenu.getEs_chr12() + ","+ mOpenMenu.getEs_chr04() ;
					}
				}
			}
			if(!strData.equals("")){
				if (myAsynOrderD006Loader == null) {
					myAsynOrderD006Loader = new AsynOrderD006Loader(handler);
				}
				myAsynOrderD006Loader.addCommonSaveDataAction(murldata,m_appcode,strData);	
			}else{
				Toast.makeText(this, "请先选择一笔资料", Toast.LENGTH_LONG).show();
			}			
		}else{
			Toast.makeText(this, "没有资料", Toast.LENGTH_LONG).show();
		}		
	}


	/*---------------------------------------数据后台处理----------------------------------------*/
	private String murldata = "";
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
                case 2045:// 查询单据
                    try {
                        // 查询单据 再处理
                        if (!selectCodeList.contains(msg.obj.toString())) {
                            if (myAsynOrderD006Loader == null) {
                                myAsynOrderD006Loader = new AsynOrderD006Loader(handler);
                            }
                            // Passes the code with the page's URL data and app code. The answer is
                            // expected back on this same handler.
                            myAsynOrderD006Loader.getLotinfoListMethod(murldata,"pro_getinfo_061301", m_appcode, msg.obj.toString(), "");
                        } else {
                            mlastCode = "";
                        }
                        carnum_txt.setText("");
                        carnum_txt.requestFocus();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3048:

                    try {
                        // The returned rows replace the whole list. Each row is then marked
                        // selected, so submitting right away sends all of them.
                        lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;

                        // A null or empty result skips the list and submit-button update, but it
                        // still reaches the success sound, the toast and the bottom area below.
                        if (lstOpenMenu != null && lstOpenMenu.size() > 0) {

                            for (int i = 0; i < lstOpenMenu.size(); i++) {
                                OpenMenu pldata = lstOpenMenu.get(i);
                                pldata.setIsselect(1);
                            }
                            d006ListSelectTableAdapter = new D006ListSelectTableAdapter(D006Data04Activity.this,
                                    data_listview, lstOpenMenu);
                            data_listview.setAdapter(d006ListSelectTableAdapter);

                            data_listview.setPullLoadEnable(false);
                            data_listview.setPullRefreshEnable(false);

                            yong_title_item_button.setVisibility(View.VISIBLE);
                        }

                        show_bottom_data.setVisibility(View.VISIBLE);
                        show_text.setVisibility(View.GONE);

                        mlastCode = "";
                        carnum_txt.setText("");
                        carnum_txt.requestFocus();

                        if (mp_success == null) {
                            mp_success = MediaPlayer.create(D006Data04Activity.this, R.raw.success);// raw为音频文件目录
                        }
                        mp_success.start();
                        Toast.makeText(D006Data04Activity.this, "扫描成功", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // After a submit, the list is reset to a new empty adapter and the submit button
                // is hidden, so the same rows cannot be sent twice.
                case 2000: // 提交成功
                    Toast.makeText(D006Data04Activity.this, "提交成功", Toast.LENGTH_LONG).show();

                    yong_title_item_button.setVisibility(View.GONE);
                    show_text.setText("");
                    show_bottom_data.setVisibility(View.GONE);
                    show_text.setVisibility(View.GONE);
                    lstOpenMenu = new ArrayList<OpenMenu>();
                    d006ListSelectTableAdapter = new D006ListSelectTableAdapter(D006Data04Activity.this,
                            data_listview, lstOpenMenu);
                    data_listview.setAdapter(d006ListSelectTableAdapter);

                    data_listview.setPullLoadEnable(false);
                    data_listview.setPullRefreshEnable(false);
                    break;
                // Only shows the message text and leaves the list and the input as they are.
                case 2001: // 错误
                    Toast.makeText(D006Data04Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();

                    break;
                // 4048 and 4050 behave the same way: they play the fail sound, hide the list area
                // and show msg.obj in show_text.
                case 4048: // 错误

                    if (mp_fail == null) {
                        mp_fail = MediaPlayer.create(D006Data04Activity.this, R.raw.fail);// raw为音频文件目录
                    }
                    mp_fail.start();

                    yong_title_item_button.setVisibility(View.GONE);
                    show_text.setText(msg.obj.toString());
                    show_bottom_data.setVisibility(View.GONE);
                    show_text.setVisibility(View.VISIBLE);

                    mlastCode = "";
                    carnum_txt.setText("");
                    carnum_txt.requestFocus();

                    Toast.makeText(D006Data04Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                // Same as the failure cases, but without the fail sound.
                case 4049: // 没有数据

                    yong_title_item_button.setVisibility(View.GONE);
                    show_text.setText(msg.obj.toString());
                    show_bottom_data.setVisibility(View.GONE);
                    show_text.setVisibility(View.VISIBLE);

                    mlastCode = "";
                    carnum_txt.setText("");
                    carnum_txt.requestFocus();

                    Toast.makeText(D006Data04Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                case 4050: // 错误
                    if (mp_fail == null) {
                        mp_fail = MediaPlayer.create(D006Data04Activity.this, R.raw.fail);// raw为音频文件目录
                    }
                    mp_fail.start();

                    yong_title_item_button.setVisibility(View.GONE);
                    show_text.setText(msg.obj.toString());
                    show_bottom_data.setVisibility(View.GONE);
                    show_text.setVisibility(View.VISIBLE);

                    mlastCode = "";
                    carnum_txt.setText("");
                    carnum_txt.requestFocus();

                    Toast.makeText(D006Data04Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
			}
		}
	};

	/**
	 * Always uses carnum_txt's window token rather than v, so a null v is accepted.
	 */
	public void hideInputMethodManager(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
	}

}
