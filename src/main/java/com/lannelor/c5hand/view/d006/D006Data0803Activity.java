/*
 * Collects codes typed into a field, entered through the manual button or received in a
 * "GetQrCodeData" broadcast, looks each one up through AsynOrderD006Loader, and shows the
 * collected result rows in a list. Every entry path posts the code to the handler as message 2045
 * from a short worker thread. The handler runs at most one lookup at a time: mlookupCode is
 * non-empty while one runs, and codes that arrive meanwhile wait in mPendingCodes. Replies 3048,
 * 4048, 4049 and 4050, and any other message value, clear mlookupCode. After each message,
 * startNextPendingCode sends the next waiting code. Codes whose results are listed go into
 * selectCodeList, so entering them again only shows a toast.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderD006Loader;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.ui.XListView;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.adapter.D006ListUpdate0803TableAdapter;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class D006Data0803Activity extends FinalActivity {

	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;

	@ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
	ImageButton yong_title_back_button;

	@ViewInject(id = R.id.yong_title_item_button)
	Button yong_title_item_button;

    @ViewInject(id = R.id.yongmeum_layout_all)
    RelativeLayout yongmeum_layout_all;

	@ViewInject(id = R.id.data_listview)
	XListView data_listview;
	private D006ListUpdate0803TableAdapter d006ListUpdateTableAdapter=null;

	@ViewInject(id = R.id.show_text)
	TextView show_text;

	/**
	 * Static, so it is shared by every instance of this activity. onCreate replaces it with a new
	 * list, and the newest code is stored at index 0.
	 */
	public static ArrayList<String> selectCodeList;
	/**
	 * A single placeholder row with menu id "xxxxx" marks the list as cleared, so the next 3048
	 * reply replaces the list instead of adding to it.
	 */
	public ArrayList<OpenMenu> lstOpenMenu;
	/**
	 * Holds the last trimmed code that was entered. Duplicate and failure replies reset it to "".
	 */
	private String mlastCode = "";
	private String mlookupCode = ""; // the code being looked up, which 3048 records; "" when no lookup runs
	// Codes entered while a lookup is running, looked up in order once it ends.
	private ArrayList<String> mPendingCodes = new ArrayList<String>();
	/**
	 * Looked up with findViewById in initDate rather than injected, so it is null until initDate
	 * runs.
	 */
	EditText carnum_txt;
	/**
	 * Each player is created on the first reply that plays its sound, reused after that, and
	 * released in onDestroy.
	 */
	MediaPlayer mp_success = null;
	MediaPlayer mp_fail = null;
	MediaPlayer mp_exceed = null;

	/**
	 * Filled from the starting intent's extras. At each 3048 reply, lastcode, m_appcode, murldata
	 * and the title are copied onto every result row.
	 */
	private String mnbrid = "";
	private String lastcode;
	public String m_appcode = "";
	private String murldata = "";

	/**
	 * Created on first use with the handler, so lookup replies come back as handler messages.
	 */
	private AsynOrderD006Loader myAsynOrderD006Loader;

	@ViewInject(click = "btnQrItem", id = R.id.qrcode_btn)
	Button qrcode_btn;

	@ViewInject(click = "btnCodeItem", id = R.id.manual_btn)
	Button manual_btn;

	@ViewInject(id = R.id.rel_qrcode)
	RelativeLayout rel_qrcode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps the display on during a scanning session.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_order_d006_0803scan);

		selectCodeList = new ArrayList<String>();
        lstOpenMenu = new ArrayList<OpenMenu>();

		// initDate must run before the receiver is registered, because the receiver writes to
		// carnum_txt, which initDate assigns.
		initDate();
		registeredBroadcast();// 注册广播
	}

	private void initDate() {

		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		yong_title_item_button.setVisibility(View.GONE);

        Intent intent = getIntent();

        if(intent != null && intent.getExtras() != null) {

            mnbrid = intent.getExtras().getString("datanbr");
            lastcode = intent.getExtras().getString("lastcode");
            m_appcode = intent.getExtras().getString("appcode");
            murldata = intent.getExtras().getString("urldata");

            //默认标题
            yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
            intent.getExtras().clear();

            // A non-empty "datanbr" extra is looked up right away and the QR panel is hidden.
            // mlookupCode is set first, so codes entered before the reply are queued.
            if (mnbrid != null && !mnbrid.equals("")) {

                rel_qrcode.setVisibility(View.GONE);

                if (myAsynOrderD006Loader == null) {
                    myAsynOrderD006Loader = new AsynOrderD006Loader(handler);
                }

                mlookupCode = mnbrid;
                myAsynOrderD006Loader.getLotinfoListMethod(murldata, "pro_getinfo_040804_2", m_appcode, mnbrid, "");
            } else {
                rel_qrcode.setVisibility(View.VISIBLE);
            }
        }

		carnum_txt = findViewById(R.id.carnum_txt);
		carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				// Editor actions with a null event fall through and return false. Only a key event
				// with Enter and non-blank text is handled.
				if (event != null) {
					try {
						if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
								&& !carnum_txt.getText().toString().trim()
										.equals("")) {

							mlastCode = carnum_txt.getText().toString().trim();
							final String code = mlastCode;

							// The thread only posts message 2045, so the lookup is started on the
							// main thread. It posts the code captured here.
							Thread lacalTread = new Thread() {

                                public void run() {
                                    Message msg = new Message();
                                    msg.what = 2045;
                                    msg.obj = code;
                                    handler.sendMessage(msg);
                                }
                            };
							lacalTread.start();

							// The field is cleared at once so the next scan can go in while the
							// lookup is queued.
							carnum_txt.setText("");
							carnum_txt.requestFocus();
							return true;
						}

						return false;
					} catch (Exception e) {
						e.printStackTrace();
					}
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
		// Pairs with the registration in onCreate, so the receiver does not outlive the activity.
		unregisterReceiver(receiver);
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		mp_exceed = Common.releasePlayer(mp_exceed);
		super.onDestroy();
	}

	public void registeredBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("GetQrCodeData");
		filter.addAction("hideListShowData");
		filter.setPriority(1);
		// From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts from
		// other apps do not reach it. Older versions take no flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	// 广播接收
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Puts the received string in the field and reuses the manual-entry path. The null
			// view is harmless because hiding the keyboard uses carnum_txt's window token.
			if (intent.getAction().equals("GetQrCodeData")) {

				String strData = intent.getStringExtra("data");

				carnum_txt.setText(strData);
				btnCodeItem(null);

			} else if (intent.getAction().equals("hideListShowData")) {

				// The list is reduced to one placeholder row. The list stays non-empty, so
				// 4048–4050 replies still only toast, and the back button still asks for
				// confirmation.
				lstOpenMenu.clear();

				OpenMenu openMenu_no = new OpenMenu();
				openMenu_no.setMenuid("xxxxx");
				openMenu_no.setLstdatad006(null);
				lstOpenMenu.add(openMenu_no);

				d006ListUpdateTableAdapter = new D006ListUpdate0803TableAdapter(
						D006Data0803Activity.this, data_listview,
						lstOpenMenu);
				data_listview.setAdapter(d006ListUpdateTableAdapter);
				data_listview.setPullLoadEnable(false);
				data_listview.setPullRefreshEnable(false);

				yong_title_item_button.setVisibility(View.GONE);

			}
		}
	};

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, the main
	 * thread. Worker-thread posts and loader replies are therefore handled one at a time there, so
	 * the lookup state needs no locking.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

				case 2045://处理客户端扫描的防伪码
					try {
						// While a lookup is running, the code is queued without a duplicate check.
						// The check happens when it is taken from the queue. Example: A is
						// scanned, then B arrives during A's lookup and is queued. A's 3048 reply
						// clears mlookupCode and records A, then B is sent as 2045. A later scan
						// of A only shows "已扫描过".
						if (!mlookupCode.equals("")) {
							mPendingCodes.add(msg.obj.toString());
						} else if (selectCodeList.contains(msg.obj.toString()) == false) {
							mlookupCode = msg.obj.toString();
							if (myAsynOrderD006Loader == null) {
								myAsynOrderD006Loader = new AsynOrderD006Loader(
										handler);
							}
							myAsynOrderD006Loader
									.getLotinfoListMethod(murldata,
											"pro_getinfo_040804_2", m_appcode,
											msg.obj.toString(), "");

						} else {
							// A duplicate only clears mlastCode.
							mlastCode = "";
                            Toast.makeText(D006Data0803Activity.this, "已扫描过", Toast.LENGTH_LONG).show();
						}
						carnum_txt.setText("");
						carnum_txt.requestFocus();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				case 3048:
					try {
						ArrayList<OpenMenu> vlstOpenMenu = (ArrayList<OpenMenu>)msg.obj;
						// Adds the new rows when real rows are already listed. When the list is
						// empty or holds only the placeholder, it is replaced by the reply's list.
						if (lstOpenMenu != null && lstOpenMenu.size() > 0 && !lstOpenMenu.get(0).getMenuid().equals("xxxxx")) {
							lstOpenMenu.addAll(vlstOpenMenu);
						} else {
							lstOpenMenu = new ArrayList<OpenMenu>();
							lstOpenMenu = vlstOpenMenu;
						}

                        if (lstOpenMenu != null && lstOpenMenu.size() > 0) {

                            for (int i = 0; i < lstOpenMenu.size(); i++) {
                                lstOpenMenu.get(i).setLastcode(lastcode);
                                lstOpenMenu.get(i).setAppcode(m_appcode);
                                lstOpenMenu.get(i).setUrldata(murldata);
                                lstOpenMenu.get(i).setApptitle(yong_title_text_tv.getText().toString());
                            }

                            d006ListUpdateTableAdapter = new D006ListUpdate0803TableAdapter(D006Data0803Activity.this, data_listview, lstOpenMenu);
                            data_listview.setAdapter(d006ListUpdateTableAdapter);
                            data_listview.setPullLoadEnable(false);
                            data_listview.setPullRefreshEnable(false);

                            // The code is recorded only when the list ends up non-empty after the
                            // reply, so a code with no rows can be scanned again.
                            selectCodeList.add(0, mlookupCode);

                        }

                        // Clearing mlookupCode here lets startNextPendingCode, which runs after
                        // the switch, send the next queued code.
                        show_text.setVisibility(View.GONE);
                        mlookupCode = "";
                        carnum_txt.setText("");
                        carnum_txt.requestFocus();

                        if (mp_success == null) {
                            mp_success = MediaPlayer.create(
                                    D006Data0803Activity.this,
                                    R.raw.success);
                        }
                        mp_success.start();
                        Toast.makeText(D006Data0803Activity.this, "扫描成功", Toast.LENGTH_LONG).show();

					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				case 4048:
					if (mp_fail == null) {
						mp_fail = MediaPlayer.create(D006Data0803Activity.this,
								R.raw.fail);
					}
					mp_fail.start();

					// The message goes into show_text only while no rows are listed. Otherwise it
					// only appears in the toast.
					if (lstOpenMenu != null && lstOpenMenu.size() <= 0) {
						yong_title_item_button.setVisibility(View.GONE);
						show_text.setText(msg.obj.toString());
						show_text.setVisibility(View.VISIBLE);
					}

					mlastCode = "";
					mlookupCode = "";
					carnum_txt.setText("");
					carnum_txt.requestFocus();
					Toast.makeText(D006Data0803Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
					break;

				// Handled the same way as 4048 and 4050, except that no fail sound is played.
				case 4049:
					if (lstOpenMenu != null && lstOpenMenu.size() <= 0) {
						yong_title_item_button.setVisibility(View.GONE);
						show_text.setText(msg.obj.toString());
						show_text.setVisibility(View.VISIBLE);
					}

					mlastCode = "";
					mlookupCode = "";
					carnum_txt.setText("");
					carnum_txt.requestFocus();
					Toast.makeText(D006Data0803Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
					break;

				case 4050:
					if (mp_fail == null) {
						mp_fail = MediaPlayer.create(D006Data0803Activity.this,
								R.raw.fail);
					}
					mp_fail.start();

					if (lstOpenMenu != null && lstOpenMenu.size() <= 0) {
						yong_title_item_button.setVisibility(View.GONE);
						show_text.setText(msg.obj.toString());
						show_text.setVisibility(View.VISIBLE);
					}

					mlastCode = "";
					mlookupCode = "";
					carnum_txt.setText("");
					carnum_txt.requestFocus();
					Toast.makeText(D006Data0803Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
					break;

				default:
					// A lookup reply with no result code (an empty list) ends the lookup too.
					mlookupCode = "";
					break;
			}
			// Runs after every message, including 2045 itself. So after a duplicate, or after a
			// code was queued behind an idle lookup, the next waiting code is still sent.
			startNextPendingCode();
		}
	};

	private void startNextPendingCode() {
		if (mlookupCode.equals("") && mPendingCodes.size() > 0) {
			// The next code is taken in arrival order with remove(0) and goes back through the
			// 2045 case, so it gets the same duplicate check and lookup start.
			handler.sendMessage(handler.obtainMessage(2045, mPendingCodes.remove(0)));
		}
	}


	public void btnTitleBack(View v) {
		// 判断是否已预测
		if (lstOpenMenu != null && lstOpenMenu.size() > 0) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("您确定要返回吗?");
			builder.setPositiveButton("返回",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							finish();
						}
					});
			// A null listener means "继续" only closes the dialog.
			builder.setNegativeButton("继续", null);
			AlertDialog alert = builder.create();
			alert.show();
		} else {
			finish();
		}
	}

    // 调用拍照功能
    public void btnQrItem(View v) {

        Intent intent = new Intent(D006Data0803Activity.this, CaptureActivity.class);
        intent.putExtra("category", "back");
        startActivity(intent);
    }

    public void btnCodeItem(View v) {

        // Unlike the editor path, the field is not cleared here. The 2045 handler clears it when
        // the message arrives.
        if (!carnum_txt.getText().toString().trim().equals("")) {

                mlastCode = carnum_txt.getText().toString().trim();
                final String code = mlastCode;
                Thread lacalTread = new Thread() {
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
            Toast.makeText(D006Data0803Activity.this, "不能为空", Toast.LENGTH_LONG).show();
        }

        // Runs for both blank and non-blank input.
        hideInputMethodManager(v);
    }

    public void hideInputMethodManager(View v) {
        // 隐藏键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses carnum_txt's window token rather than v's, so v may be null.
        imm.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
    }

}
