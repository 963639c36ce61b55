/*
 * Runs a scan screen that looks up each scanned code, lists the matches and then submits them all
 * in one save request. Codes arrive from the Enter key in carnum_txt, the manual button or the
 * "GetQrCodeData2" broadcast, and each path posts message 2045 to the handler. The handler starts
 * one lookup at a time through AsynOrderA006Loader, queues codes that arrive while a lookup is
 * pending, and handles the loader's replies (3048, 4048 to 4050, 2000, 2001) on the UI thread. The
 * displayed entries, selectCodeList and selectCodeList2 are filled and emptied together, always at
 * index 0, so that a given position refers to the same scan in all three.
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class A006Data1901Activity extends FinalActivity{
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	@ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
	ImageButton yong_title_back_button;
	@ViewInject(id = R.id.yong_title_item_button)
	Button yong_title_item_button;
	@ViewInject(id = R.id.count_text)
	TextView count_text;
	@ViewInject(click = "btnSavePrintItem", id = R.id.saveprint_btn)
	Button saveprint_btn;
	@ViewInject(id = R.id.show_text)
	TextView show_text;
	@ViewInject(click = "btnBigPhoto", id = R.id.in_ptpartold_img)
	ImageView in_ptpartold_img;

	@ViewInject(id = R.id.data_listview)
	ListView data_listview;
	@ViewInject(id = R.id.yongmeum_layout_all)
	RelativeLayout yongmeum_layout_all;

	@ViewInject(click = "btnQrItem", id = R.id.qrcode_btn)
	Button qrcode_btn;
	@ViewInject(click = "btnCodeItem", id = R.id.manual_btn)
	Button manual_btn;
	@ViewInject(click = "btnDeletePageItem", id = R.id.deletenext_btn)
	Button deletenext_btn;
	@ViewInject(click = "btnUpperDeleteItem", id = R.id.upperdelete_btn)
	Button upperdelete_btn;

	/**
	 * Holds the scanned entries, newest first. It starts as null and is created on the first add,
	 * so every reader checks it for null before using it.
	 */
	private ArrayList<DataZsLike> lstDataZsLike = null;
	private ZsLikeListDataTableAdapter zsLikeListDataTableAdapter = null;

	/**
	 * Holds the code whose lookup last succeeded. btnAddItem stores it in selectCodeList, and an
	 * empty value makes btnAddItem refuse to add anything.
	 */
	private String mlastCode = "";
	private String mlookupCode = ""; // the code being looked up
	// Codes scanned while a lookup runs, looked up in order once it ends.
	private ArrayList<String> mPendingCodes = new ArrayList<String>();

	MediaPlayer mp_success = null;
	MediaPlayer mp_fail = null;
	MediaPlayer mp_exceed = null;
	EditText carnum_txt;

	private String in_ptpartold_img_string = "";

	public String m_appcode = "";
	public String m_nbrid = "";
	public String m_lineid = "";

	private String murldata = "";
	public String m_lotno = "";
    public String m_number="";
	
	/**
	 * These lists are static, so they are shared by every instance of this screen, and onCreate
	 * replaces them with empty lists. selectCodeList holds the raw scanned codes and
	 * selectCodeList2 holds the lot numbers. Both are used to reject a code that has already been
	 * added.
	 */
	public static ArrayList<String> selectCodeList;
	public static ArrayList<String> selectCodeList2;

	/**
	 * Created lazily on first use and reused afterwards. It reports all of its results to the
	 * handler.
	 */
	private AsynOrderA006Loader myAsynOrderA006Loader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on during a scanning session.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_order_a006_1901scan);

        selectCodeList = new ArrayList<String>();
        selectCodeList2 = new ArrayList<String>();

		initDate();
		registeredBroadcast();   //监听广播
	}

	private void initDate() {
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		yong_title_item_button.setVisibility(View.GONE);

		saveprint_btn.setVisibility(View.INVISIBLE);
		in_ptpartold_img.setVisibility(View.GONE);

		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
            m_appcode = intent.getExtras().getString("appcode");
            murldata = intent.getExtras().getString("urldata");
            m_nbrid = intent.getExtras().getString("nbrid");
            m_lineid = intent.getExtras().getString("lineid");
			yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));

			intent.getExtras().clear();
		}

		carnum_txt = findViewById(R.id.carnum_txt);
		carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean ishandle = false;

				try {
					// Acts only on a real Enter key event. An editor action that carries no
					// KeyEvent is ignored and is not consumed.
					if (event != null) {
						if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
						{
							if (!carnum_txt.getText().toString().trim().equals("")) {

                                if((carnum_txt.getText().toString().trim().equals("1001"))&&(yong_title_item_button.getVisibility()==View.VISIBLE)){
                                }else {
                                    mlastCode = carnum_txt.getText().toString().trim();
                                    final String strCode = mlastCode;
                                    // The worker thread only posts 2045 to the handler, and that
                                    // handler belongs to the UI thread. The lookup logic therefore
                                    // always runs on the UI thread, in the order the messages are
                                    // queued.
                                    Thread lacalTread = new Thread() {
                                        @Override
                                        public void run() {
                                            Message msg = new Message();// 创建消息
                                            msg.what = 2045;
                                            msg.obj = strCode;
                                            handler.sendMessage(msg);// 发送消息
                                        }
                                    };
                                    lacalTread.start();
                                }
								// The field is cleared and focused again for the next scan.
								// Returning true consumes the Enter key so it does not reach other
								// listeners.
								carnum_txt.setText("");
								carnum_txt.requestFocus();

								ishandle = true;
							}
						}
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}

				return ishandle;
			}
		});


		if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
			zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(A006Data1901Activity.this, data_listview, lstDataZsLike);
			data_listview.setAdapter(zsLikeListDataTableAdapter);
		}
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
		// Pairs with registeredBroadcast in onCreate, because a receiver that is not unregistered
		// would leak this activity. The players are released, and the returned value is stored
		// back into each field.
		unregisterReceiver(receiver);   //销毁广播监听
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		mp_exceed = Common.releasePlayer(mp_exceed);
		super.onDestroy();
	}

	// 广播接收器
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The scanner screen opened by btnQrItem uses this action to send its result back. The
			// result is routed through btnCodeItem, so it goes through the same checks as a code
			// typed by hand.
			if (intent.getAction().equals("GetQrCodeData2")) {
				String strData = intent.getStringExtra("data");
				carnum_txt.setText(strData);
				btnCodeItem(null);
			}
		}
	};

	// 注册广播
	public void registeredBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("GetQrCodeData2");
		// 设置优先级
		filter.setPriority(1);
		// From API 33 the call takes an export flag. RECEIVER_NOT_EXPORTED limits delivery to
		// broadcasts sent from within this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	public void btnTitleBack(View v) {
		// Asks for confirmation only when there are unsaved entries. With an empty list it closes
		// at once.
		if (lstDataZsLike != null &&lstDataZsLike.size() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(A006Data1901Activity.this);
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
        } else {
            finish();
        }
	}

	public void btnQrItem(View v) {
        Intent intent = new Intent(A006Data1901Activity.this, CaptureActivity.class);
        // "back2" tells CaptureActivity which screen started it.
        intent.putExtra("category", "back2");//back2为本界面的跳转标识
        startActivity(intent);
	}

	//模拟键盘敲击事件
	public void btnCodeItem(View v) {
        // Empty or blank input shows a toast and sends nothing. hideInputMethodManager uses
        // carnum_txt's window token, so it also works when v is null, as in the broadcast path.
        if (!carnum_txt.getText().toString().trim().equals("")) {
            mlastCode = carnum_txt.getText().toString().trim();
            final String strCode = mlastCode;
            Thread lacalTread = new Thread() {
                @Override
                public void run() {
                    Message msg = new Message();// 创建消息
                    msg.what = 2045;
                    msg.obj = strCode;
                    handler.sendMessage(msg);// 发送消息
                }
            };
            lacalTread.start();
        } else {
            carnum_txt.setText("");
            carnum_txt.requestFocus();
            Toast.makeText(A006Data1901Activity.this, "不能为空" , Toast.LENGTH_LONG).show();
        }
        hideInputMethodManager(v);
	}

	//添加数据处理
	public void btnAddItem(View v) {
        // Called from the 3048 handler after a successful lookup. It relies on m_lotno and
        // m_number having just been set by that handler.
        if (!mlastCode.toString().trim().equals("")) {
            if (lstDataZsLike == null || lstDataZsLike.size() <= 0) {
                lstDataZsLike = new ArrayList<DataZsLike>();
            }
            DataZsLike model_DataZsLike = new DataZsLike();

            // The lot and the number are joined by "##", and btnSavePrintItem splits on that
            // separator to get the lot back. The label is numbered by the new size: with two
            // existing entries, lot L and number 5 give "3. L - 5支".
            model_DataZsLike.setDatadata(m_lotno + "##" + m_number);
            model_DataZsLike.setDatacontent((lstDataZsLike.size() + 1) + ". " + m_lotno + " - " +m_number +"支");
            model_DataZsLike.setDatacount(0);
            // The new entry goes in at index 0. The two code lists below also insert at index 0,
            // which keeps all three aligned for btnUpperDeleteItem.
            lstDataZsLike.add(0, model_DataZsLike);

            selectCodeList.add(0, mlastCode);
            selectCodeList2.add(0, m_lotno);

            if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
                zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(A006Data1901Activity.this, data_listview, lstDataZsLike);
                data_listview.setAdapter(zsLikeListDataTableAdapter);
            }
            // The adapter is rebuilt on every change, not notified, so the list always reflects
            // the current contents of lstDataZsLike.
            count_text.setText("扫的包数:" + lstDataZsLike.size());
            saveprint_btn.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(A006Data1901Activity.this, "条码不能为空", Toast.LENGTH_LONG).show();
        }
	}

	//删除最新一条数据
	public void btnUpperDeleteItem(View v) {
		if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
			// Removes index 0 from all three lists together, so the newest scan is dropped
			// everywhere. The save button stays visible only while entries remain.
			lstDataZsLike.remove(0);
            selectCodeList.remove(0);
            selectCodeList2.remove(0);
			zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(A006Data1901Activity.this, data_listview, lstDataZsLike);
			data_listview.setAdapter(zsLikeListDataTableAdapter);
			count_text.setText("扫的包数:" + lstDataZsLike.size());
		}
		if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
			saveprint_btn.setVisibility(View.VISIBLE);
		} else {
			saveprint_btn.setVisibility(View.INVISIBLE);
		}
	}

	//清除所有数据
	public void btnDeletePageItem(View v) {
		// Resets the entries, both code lists, the shown details and the photo. After this,
		// previously scanned codes can be scanned and added again.
		lstDataZsLike = new ArrayList<DataZsLike>();
		zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(A006Data1901Activity.this, data_listview, lstDataZsLike);
		data_listview.setAdapter(zsLikeListDataTableAdapter);
		count_text.setText("");
		in_ptpartold_img.setVisibility(View.GONE);
		in_ptpartold_img_string = "";
		show_text.setText("");
        selectCodeList = new ArrayList<String>();
        selectCodeList2 = new ArrayList<String>();

		saveprint_btn.setVisibility(View.INVISIBLE);
	}


	public void btnSavePrintItem(View v) {
        if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
            // The button label acts as a guard against double submission. The request is sent only
            // while the label reads "确认发料", and it is switched to "确认发料中." until reply 2001
            // restores it or reply 2000 closes the screen.
            if (saveprint_btn.getText().toString().trim().equals("确认发料")) {
                saveprint_btn.setText("确认发料中.");
                String in_all_data = "";
                for (int i = 0; i < lstDataZsLike.size(); i++) {
                    DataZsLike model_DataZsLike = lstDataZsLike.get(i);
                    // Builds ",line-lot" for each entry, newest first. For example, with m_lineid
                    // "7" and lots A then B, the loop gives ",7-B,7-A", the substring call below
                    // gives "7-B,7-A", and the request carries m_nbrid followed by ",7-B,7-A".
                    in_all_data += "," + m_lineid + "-" + model_DataZsLike.getDatadata().split("##")[0];
                }
                if (!in_all_data.equals("")) {
                    in_all_data = in_all_data.substring(1);
                }

                if (myAsynOrderA006Loader == null) {
                    myAsynOrderA006Loader = new AsynOrderA006Loader(handler);
                }
                myAsynOrderA006Loader.addCommonSaveDataAction(murldata, m_appcode, m_nbrid + "," + in_all_data);
            }
        } else {
            Toast.makeText(A006Data1901Activity.this, "请先添加数据", Toast.LENGTH_LONG).show();
        }
	}

	public void hideInputMethodManager(View v) {
		InputMethodManager manager = ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE));
		manager.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
	}

	public void btnBigPhoto(View v) {
		// Opens the full-size view only when the last lookup returned an image address.
		if (StringUtils.isNotEmpty(in_ptpartold_img_string)) {
			Intent intent = new Intent(A006Data1901Activity.this, BigPhotoActivity.class);
			intent.putExtra("photourl", in_ptpartold_img_string);
			startActivity(intent);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {// 处理消息
			super.handleMessage(msg);
			switch (msg.what) {
			// 4050 is a lookup failure. It clears the current and last code so a queued scan can
			// start at the end of handleMessage. It plays the fail sound and shows the loader's
			// message.
			case 4050:
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(A006Data1901Activity.this, R.raw.fail);
				}
				mp_fail.start();

				in_ptpartold_img.setVisibility(View.GONE);
				in_ptpartold_img_string = "";

				mlastCode = "";
				mlookupCode = "";

				carnum_txt.setText("");
				carnum_txt.requestFocus();

				Toast.makeText(A006Data1901Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 3048:
				// The lookup has ended, so the pending code is promoted to mlastCode. A non-empty
				// getValue() on the first row is a message, not a match: it is shown, mlastCode is
				// cleared so nothing is added, and the fail sound plays.
				mlastCode = mlookupCode;
				mlookupCode = "";
				try {

					// An empty list makes get(0) throw. The catch below absorbs that, and because
					// mlookupCode was already cleared, queued codes still proceed.
					ArrayList<OpenMenu> lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;

					String strShowText = "";
					String strShowMeg = lstOpenMenu.get(0).getValue();
					if (!strShowMeg.equals("")) {
						strShowText = strShowMeg;
						mlastCode = "";
					} else {
						strShowText += "条形码：" + lstOpenMenu.get(0).getEs_chr10() + "\n";
						strShowText += "物料编号：" + lstOpenMenu.get(0).getEs_chr18() + "\n";
						strShowText += "型号编号：" + lstOpenMenu.get(0).getEs_chr08() + "\n";
						strShowText += "型号名称：" + lstOpenMenu.get(0).getEs_chr09() + "\n";
						strShowText += "表面编号：" + lstOpenMenu.get(0).getEs_chr12() + "\n";
						strShowText += "表面名称：" + lstOpenMenu.get(0).getEs_chr03() + "\n";
						strShowText += "库位：" + lstOpenMenu.get(0).getEs_chr05() + "\n";
						strShowText += "长度：" + lstOpenMenu.get(0).getEs_chr07() + "\n";

						saveprint_btn.setVisibility(View.VISIBLE);

						// These values feed btnAddItem, which is called next. They must be set
						// before that call.
						m_lotno = lstOpenMenu.get(0).getEs_chr10();
                        m_number = lstOpenMenu.get(0).getEs_chr06();

						// Es_chr11 is treated as an image address. Empty hides the preview,
						// otherwise the image is loaded into in_ptpartold_img and kept for
						// btnBigPhoto.
						if (lstOpenMenu.get(0).getEs_chr11().equals("")) {
							in_ptpartold_img.setVisibility(View.GONE);
							in_ptpartold_img_string = "";
						} else {
							in_ptpartold_img.setVisibility(View.VISIBLE);
							in_ptpartold_img_string = lstOpenMenu.get(0).getEs_chr11();

							ImageLoader.getInstance().displayImage(lstOpenMenu.get(0).getEs_chr11(), in_ptpartold_img,
									YongApplication.anim); // 网络图片加载
						}
						btnAddItem(null);
					}

					show_text.setText(strShowText);

					carnum_txt.setText("");
					carnum_txt.requestFocus();

					if (strShowMeg.equals("")) {
						if (mp_success == null) {
							mp_success = MediaPlayer.create(A006Data1901Activity.this, R.raw.success);
						}
						mp_success.start();
						Toast.makeText(A006Data1901Activity.this, "扫描成功", Toast.LENGTH_LONG).show();
					} else {
						if (mp_fail == null) {
							mp_fail = MediaPlayer.create(A006Data1901Activity.this, R.raw.fail);
						}
						mp_fail.start();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// 2000 is a successful save. It clears all state, broadcasts "HideNextBtnData" and
			// closes the screen. The toast is shown after finish() and uses the reply text.
			case 2000:
				if (mp_success == null) {
					mp_success = MediaPlayer.create(A006Data1901Activity.this, R.raw.success);
				}
				mp_success.start();
				count_text.setText("");
				
				saveprint_btn.setVisibility(View.INVISIBLE);
				saveprint_btn.setText("确认发料");

                selectCodeList = new ArrayList<String>();
                selectCodeList2 = new ArrayList<String>();

				lstDataZsLike = new ArrayList<DataZsLike>();
				zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(A006Data1901Activity.this, data_listview, lstDataZsLike);
				data_listview.setAdapter(zsLikeListDataTableAdapter);
				
				Intent intentHide = new Intent("HideNextBtnData");
				sendBroadcast(intentHide);

				finish();
				
				Toast.makeText(A006Data1901Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 2001:// 其他错误
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(A006Data1901Activity.this, R.raw.fail);
				}
				mp_fail.start();

				// Restores the label so the guard in btnSavePrintItem allows another save attempt.
				saveprint_btn.setText("确认发料");

				Toast.makeText(A006Data1901Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 4048:
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(A006Data1901Activity.this, R.raw.fail);
				}
				mp_fail.start();

				in_ptpartold_img.setVisibility(View.GONE);
				in_ptpartold_img_string = "";

				mlastCode = "";
				mlookupCode = "";

				carnum_txt.setText("");
				carnum_txt.requestFocus();

				Toast.makeText(A006Data1901Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			// Behaves like 4048 but plays no sound.
			case 4049:
				in_ptpartold_img.setVisibility(View.GONE);
				in_ptpartold_img_string = "";

				mlastCode = "";
				mlookupCode = "";

				carnum_txt.setText("");
				carnum_txt.requestFocus();

				Toast.makeText(A006Data1901Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 2045:
				try {
					// Strips the "A6@1028@<commonBlocId>@" prefix only for the duplicate check.
					// The raw code is what gets queued, looked up and later stored in
					// selectCodeList.
					String mlastCode_new = msg.obj.toString().replace("A6@1028@" + Common.get(IndexActivity.myIndexActivity, "commonBlocId") + "@", "");

                    // 已扫过的条码不再查询
                    if(!mlookupCode.equals(""))
                    {
                        // A lookup is already pending, so the raw code waits in the queue. The
                        // check after the switch sends it again as 2045 once mlookupCode is empty.
                        mPendingCodes.add(msg.obj.toString());
                    }
                    else if(!selectCodeList.contains(mlastCode_new)&&!selectCodeList2.contains(mlastCode_new))
                    {
                        // Setting mlookupCode marks a lookup as in flight. Every loader reply
                        // clears it, which is what releases the queue.
                        mlookupCode = msg.obj.toString();
                        if (myAsynOrderA006Loader == null) {
                            myAsynOrderA006Loader = new AsynOrderA006Loader(handler);
                        }
                        myAsynOrderA006Loader.getLotinfoListMethod(murldata,"pro_get_scan_01",m_appcode,msg.obj.toString(),"");
                    }
                    else
                    {
                        // The code is already listed and is skipped. mlookupCode stays empty, so
                        // the check after the switch moves straight on to the next queued code.
                        mlastCode = "";
                    }

					carnum_txt.setText("");
					carnum_txt.requestFocus();
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			default:
				// A reply with what 0 (an empty list or a session code) ends the lookup too.
				mlookupCode = "";
				break;
			}
			// Runs after every message, including 2045 itself. Queued codes are therefore handled
			// one at a time, in arrival order, each waiting for the reply to the one before it.
			if (mlookupCode.equals("") && mPendingCodes.size() > 0) {
				handler.sendMessage(handler.obtainMessage(2045, mPendingCodes.remove(0)));
			}
		}
	};

}
