/*
 * Runs a scan screen that collects inner-package codes, looks each one up through
 * AsynOrderZsLikeLoader, and lists the accepted codes with their quantities before handing them to
 * InOutRelation2Activtiy. Codes arrive three ways: typed and ended with Enter, confirmed with
 * manual_btn, or delivered by a GetQrCodeData broadcast. Each one is posted from a short thread as
 * message 2045 to the main-thread handler. The handler runs one lookup at a time: mlookupCode
 * marks the code in flight, later codes wait in mPendingCodes, and codes already in selectCodeList
 * are dropped. A passing reply adds the code through btnAddItem, which keeps lstDataZsLike and
 * selectCodeList in the same order so that a long-press delete can remove the same index from
 * both.
 */
package com.lannelor.c5hand.view.zslike;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderZsLikeLoader;
import com.lannelor.c5hand.bean.DataZsLike;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.ui.MyListView;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.adapter.ZsLikeListDataTableAdapter;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class InOutRelation1Activtiy extends FinalActivity {
    // 返回按钮
    @ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack")
    ImageButton yong_title_back_button;
    // 标题
    @ViewInject(id = R.id.yong_title_text_tv)
    TextView yong_title_text_tv;
    // 下一步按钮
    @ViewInject(id = R.id.yong_title_item_button, click = "btnTitleItem")
    Button yong_title_item_button;
    // 商品明细列表
    @ViewInject(id = R.id.data_listview)
    MyListView data_listview;

    /**
     * Shows the detail lines of the last lookup reply, or its message text when the reply has no
     * detail lines.
     */
    @ViewInject(id = R.id.show_text)
    TextView show_text;
    /**
     * Shows the running count of listed items and the sum of their quantities.
     */
    @ViewInject(id = R.id.show_bottom_text)
    TextView show_bottom_text;
    // 条码内容
    EditText carnum_txt;
    @ViewInject(id = R.id.manual_btn, click = "btnCodeItem")
    Button manual_btn;

    @ViewInject(id = R.id.qrcode_btn, click = "btnQrItem")
    Button qrcode_btn;

    @ViewInject(id = R.id.add_btn, click = "btnAddItem")
    Button add_btn;

    /**
     * Made visible by a reply with detail lines; hidden again by the loadInOutRelation1Activtiy
     * broadcast.
     */
    @ViewInject(id = R.id.show_bottom_data)
    LinearLayout show_bottom_data;

    /**
     * Hosts the delete overlay that initDate inflates, so the overlay is shown and hidden in place
     * rather than as a dialog.
     */
    @ViewInject(id = R.id.yongmeum_layout_all)
    RelativeLayout yongmeum_layout_all;

    // 数据载体
    private ArrayList<DataZsLike> lstDataZsLike = null;
    /**
     * Replaced by a new adapter on each add and on reset, and only notified when an item is
     * deleted.
     */
    private ZsLikeListDataTableAdapter zsLikeListDataTableAdapter = null;
    /**
     * Delete overlay view; a long press on a row shows it.
     */
    private View mSelectDeleteView = null;
    /**
     * Row index from the last long press, used by the overlay's delete button.
     */
    private int m_position = 0;

    /**
     * Codes in the same order as lstDataZsLike, newest first; the handler uses it to skip codes
     * already listed. Being static, it is replaced in each onCreate.
     */
    public static ArrayList<String> selectCodeList;

    /**
     * Holds the code whose lookup reply adds it through btnAddItem. It is cleared after an add
     * and on every failure reply.
     */
    private String mlastCode = "";
    /**
     * Empty means no lookup is running; while it is set, new codes are queued instead of starting
     * a second lookup.
     */
    private String mlookupCode = ""; // the code being looked up
    // Codes scanned while a lookup runs, looked up in order once it ends.
    private ArrayList<String> mPendingCodes = new ArrayList<String>();

    /**
     * Players are created on first use in the handler; onDestroy releases mp_success and mp_fail.
     */
    MediaPlayer mp_success = null;
    MediaPlayer mp_fail = null;
    MediaPlayer mp_exceed = null;

    //异步队列
    private AsynOrderZsLikeLoader myAsynOrderZsLikeLoader;

    /**
     * Read from the launching intent, passed to each lookup and forwarded to the next screen.
     */
    public String m_appcode = "";
    private String murldata = "";

    /**
     * Quantity text from the last passing reply; btnAddItem stores it next to the code after "##".
     */
    private String lot_qty_item = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置常亮
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // initDate reads the injected views and carnum_txt, so the layout has to be set before it
        // runs.
        setContentView(R.layout.activity_order_like_inoutrelation1);
        selectCodeList = new ArrayList<String>();
        initDate();
        // Registered after initDate, so carnum_txt exists when a GetQrCodeData broadcast arrives.
        registeredBroadcast();
    }

    /**
     * 初始化参数
     */
    @SuppressWarnings({"deprecation", "unchecked"})
    private void initDate() {
        yong_title_text_tv.setText("");
        yong_title_back_button.setVisibility(View.VISIBLE);
        yong_title_item_button.setText(" 下一步 ");
        // With add_btn hidden, btnAddItem is reached through the handler after a passing reply.
        add_btn.setVisibility(View.GONE);
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            m_appcode = intent.getExtras().getString("appcode");
            murldata = intent.getExtras().getString("urldata");
            yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
            intent.getExtras().clear();
        }

        carnum_txt = findViewById(R.id.carnum_txt);
        carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                try {
                    // Only a real Enter key event is accepted; editor actions that carry no
                    // KeyEvent return false and are left alone.
                    if (event != null) {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                            if (!carnum_txt.getText().toString().trim().equals("")) {
                                mlastCode = carnum_txt.getText().toString().trim();
                                //异步处理数据
                                final String strCode = mlastCode;
                                // The thread only posts 2045 to the handler, so the lookup itself
                                // starts on the main thread in a later pass, after this callback
                                // returns.
                                Thread lacalTread = new Thread() {
                                    @Override
                                    public void run() {
                                        Message msg = new Message();
                                        msg.what = 2045;
                                        msg.obj = strCode;
                                        handler.sendMessage(msg);
                                    }
                                };
                                lacalTread.start();
                                carnum_txt.setText("");
                                carnum_txt.requestFocus();
                                // Returning true consumes the Enter press once the code has been
                                // taken.
                                flag = true;
                            }
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return flag;
            }
        });

        if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
            zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(this, data_listview, lstDataZsLike);
            data_listview.setAdapter(zsLikeListDataTableAdapter);
        }

        data_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Remembers the pressed row for the overlay buttons, and returns true so no normal
                // click follows.
                m_position = position;
                mSelectDeleteView.setVisibility(View.VISIBLE);
                return true;
            }
        });

        mSelectDeleteView = LayoutInflater.from(this).inflate(R.layout.setting_dialog_selectdelete, null);
        RelativeLayout setting_selectdelete_item_0 = mSelectDeleteView.findViewById(R.id.setting_selectdelete_item_0);
        RelativeLayout setting_selectdelete_item_1 = mSelectDeleteView.findViewById(R.id.setting_selectdelete_item_1);

        setting_selectdelete_item_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both lists are removed at the same index. That stays correct because btnAddItem
                // inserts into both at index 0 together.
                selectCodeList.remove(m_position);
                lstDataZsLike.remove(m_position);
                // The next button stays visible only while at least one item is listed.
                if (lstDataZsLike != null && lstDataZsLike.size() > 0)
                    yong_title_item_button.setVisibility(View.VISIBLE);
                else
                    yong_title_item_button.setVisibility(View.GONE);
                zsLikeListDataTableAdapter.notifyDataSetChanged();
                mSelectDeleteView.setVisibility(View.GONE);

                // Recomputes the total from each item's "code##qty" text, for example "A##3" and
                // "B##5" give 8.
                int lot_qty = 0;
                for (int i = 0; i < lstDataZsLike.size(); i++) {
                    DataZsLike model_DataZsLike_item = lstDataZsLike.get(i);
                    lot_qty += Integer.parseInt(model_DataZsLike_item.getDatadata().split("##")[1]);
                }
                show_bottom_text.setText("已扫" + lstDataZsLike.size() + "张内包装，数量合计:" + lot_qty);
            }
        });

        setting_selectdelete_item_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectDeleteView.setVisibility(View.GONE);
            }
        });
        // The overlay starts hidden and is added on top of the page layout.
        mSelectDeleteView.setVisibility(View.GONE);
        yongmeum_layout_all.addView(mSelectDeleteView);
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

    /**
     * 在关闭时注销广播
     */

    @Override
    protected void onDestroy() {
        // The receiver registered in onCreate is removed here, and Common.releasePlayer's return
        // value replaces each player field.
        unregisterReceiver(receiver);//注销广播
        mp_success = Common.releasePlayer(mp_success);
        mp_fail = Common.releasePlayer(mp_fail);
        super.onDestroy();
    }

    /**
     * 注册广播
     */
    public void registeredBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("SelectLikeEmpData");
        filter.addAction("SelectLikeOpmData");
        filter.addAction("SelectLikeLocData");
        filter.addAction("GetQrCodeData");
        filter.addAction("loadInOutRelation1Activtiy");
        filter.addAction("hidePageNextBtn");
        filter.setPriority(1);
        // From API 33 the receiver is registered as not exported, so only broadcasts from this app
        // reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * 广播接收
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Scanned text goes through the same path as manual entry. btnCodeItem is called with
            // a null view, which hideInputMethodManager tolerates.
            if (intent.getAction().equals("GetQrCodeData")) {// 二维码数据
                String strData = intent.getStringExtra("data");
                carnum_txt.setText(strData);
                btnCodeItem(null);
            } else if (intent.getAction().equals("loadInOutRelation1Activtiy")) {
                // Resets the screen for a new round: clears the detail text, the pending add, both
                // lists and the total, and binds a fresh empty adapter.
                show_bottom_data.setVisibility(View.GONE);
                show_text.setText("");
                mlastCode = "";
                yong_title_item_button.setVisibility(View.GONE);
                lstDataZsLike = new ArrayList<DataZsLike>();
                selectCodeList.clear();
                show_bottom_text.setText("");
                zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(InOutRelation1Activtiy.this, data_listview, lstDataZsLike);
                data_listview.setAdapter(zsLikeListDataTableAdapter);
            } else if (intent.getAction().equals("hidePageNextBtn")) {
                yong_title_item_button.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 返回按钮事件
     */
    public void btnTitleBack(View v) {
        // Asks for confirmation only when scanned items would be lost; an empty list closes at
        // once.
        if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("您确定要返回吗?");
            builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    InOutRelation1Activtiy.this.finish();
                }
            });
            builder.setNegativeButton("继续", null);
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            this.finish();
        }
    }

    //二维码扫描
    public void btnQrItem(View v) {
        Intent intent = new Intent(this, CaptureActivity.class);
        intent.putExtra("category", "back");
        startActivity(intent);
    }

    /**
     * Starts a lookup for the code in carnum_txt the same way the Enter key does. An empty field
     * only shows a warning.
     */
    public void btnCodeItem(View v) {
        if (!carnum_txt.getText().toString().trim().equals("")) {
            // Set before the lookup, but the 3048 reply overwrites it from mlookupCode, so the
            // code that is added always matches the reply.
            mlastCode = carnum_txt.getText().toString().trim();
            //异步处理数据
            final String strCode = mlastCode;
            Thread lacalTread = new Thread() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 2045;
                    msg.obj = strCode;
                    handler.sendMessage(msg);
                }
            };
            lacalTread.start();
        } else {
            carnum_txt.setText("");
            carnum_txt.requestFocus();
            Toast.makeText(this, "不能为空", Toast.LENGTH_LONG).show();
        }
        hideInputMethodManager(v);
    }

    /**
     * 手动添加按钮事件
     */
    public void btnAddItem(View v) {
        // Adds the code kept in mlastCode with the quantity in lot_qty_item, both set by the 3048
        // branch of the handler.
        if (!mlastCode.toString().trim().equals("")) {
            if (lstDataZsLike == null || lstDataZsLike.size() <= 0)
                lstDataZsLike = new ArrayList<DataZsLike>();

            DataZsLike model_DataZsLike = new DataZsLike();
            // Stored as code and quantity joined by "##", for example "A1##12"; the total and
            // next-step code split on "##" to read them back.
            model_DataZsLike.setDatadata(mlastCode + "##" + lot_qty_item);
            // The number is the list size before the insert plus one, so the newest item has the
            // highest number and sits at the top.
            model_DataZsLike.setDatacontent((lstDataZsLike.size() + 1) + ". " + mlastCode + "    " + lot_qty_item);
            // Inserted at index 0 in both lists so they stay aligned for delete-by-position.
            lstDataZsLike.add(0, model_DataZsLike);
            selectCodeList.add(0, mlastCode);

            if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
                // A new adapter is bound on each add instead of notifying the existing one.
                zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(this, data_listview, lstDataZsLike);
                data_listview.setAdapter(zsLikeListDataTableAdapter);
            }

            // Sums every item's quantity after the add. For example, items "A1##12" and "B2##0"
            // show 2 items with a total of 12.
            int lot_qty = 0;
            for (int i = 0; i < lstDataZsLike.size(); i++) {
                DataZsLike model_DataZsLike_item = lstDataZsLike.get(i);
                lot_qty += Integer.parseInt(model_DataZsLike_item.getDatadata().split("##")[1]);
            }
            show_bottom_text.setText("已扫" + lstDataZsLike.size() + "张内包装，数量合计:" + lot_qty);

            carnum_txt.setText("");
            carnum_txt.requestFocus();
            // Cleared so that a second call cannot add the same code again without a new passing
            // reply.
            mlastCode = "";
            yong_title_item_button.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(this, "条码不能为空", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 下一步按钮事件
     */
    public void btnTitleItem(View v) {
        // Joins all codes in list order (newest first) and sums their quantities. For example,
        // "B##5" then "A##3" give lastCode "B,A" and lot_qty "8".
        String in_lot_no = "";
        int lot_qty = 0;
        for (int i = 0; i < lstDataZsLike.size(); i++) {
            DataZsLike model_DataZsLike = lstDataZsLike.get(i);
            in_lot_no += "," + model_DataZsLike.getDatadata().split("##")[0];
            lot_qty += Integer.parseInt(model_DataZsLike.getDatadata().split("##")[1]);
        }
        // Drops the leading comma that the loop puts before the first code.
        if (!in_lot_no.equals(""))
            in_lot_no = in_lot_no.substring(1);

        Intent intent = new Intent();
        intent = new Intent(this, InOutRelation2Activtiy.class);
        intent.putExtra("lot_qty", lot_qty + "");
        intent.putExtra("lastCode", in_lot_no + "");
        intent.putExtra("appcode", m_appcode);
        intent.putExtra("urldata", murldata);
        intent.putExtra("apptitle", yong_title_text_tv.getText().toString());
        startActivity(intent);
    }

    /**
     * 关闭软键盘
     */
    public void hideInputMethodManager(View v) {
        // Uses carnum_txt's window token, so the passed view is not needed and may be null.
        InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        manager.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
    }

    /**
     * 消息处理
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 2045 starts or queues a lookup. 3048 carries the lookup reply as a list of
            // OpenMenu entries. 4048, 4049 and 4050 carry an error text in obj.
            switch (msg.what) {
                case 2045:
                    try {
                        // A lookup is already running, so this code waits its turn in
                        // mPendingCodes.
                        if (!mlookupCode.equals("")) {
                            mPendingCodes.add(msg.obj.toString());
                        } else if (!selectCodeList.contains(msg.obj.toString())) {
                            mlookupCode = msg.obj.toString();
                            if (myAsynOrderZsLikeLoader == null)
                                myAsynOrderZsLikeLoader = new AsynOrderZsLikeLoader(handler);
                            // The loader is built once with this handler and reused for every
                            // lookup.
                            myAsynOrderZsLikeLoader.getLotinfo8ListMethod(murldata, m_appcode, msg.obj.toString());
                        }
                        carnum_txt.setText("");
                        carnum_txt.requestFocus();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case 3048:
                    // The reply belongs to mlookupCode. Clearing it here lets the queue at the end
                    // of handleMessage start the next waiting code.
                    mlastCode = mlookupCode;
                    mlookupCode = "";
                    try {
                        @SuppressWarnings("unchecked")
                        ArrayList<OpenMenu> lstOpenMenu = (ArrayList<OpenMenu>) msg.obj; // 获取消息对象

                        // Defaults to "0" so that an added item without a qty entry still gives a
                        // number after "##".
                        lot_qty_item = "0";
                        String strShowText = "";
                        String strShowMeg = "";
                        // Entry ids are matched case-insensitively. "msg" gives the message text,
                        // "qty" gives the quantity, and every other entry becomes an "id：value"
                        // detail line.
                        for (int i = 0; i < lstOpenMenu.size(); i++) {
                            OpenMenu openMenu = lstOpenMenu.get(i);
                            if (openMenu.getMenuid().toLowerCase().equals("msg"))
                                strShowMeg = openMenu.getMenuname();
                            else {
                                if (openMenu.getMenuid().toLowerCase().equals("qty")) {
                                    lot_qty_item = openMenu.getMenuname();
                                } else
                                    strShowText += openMenu.getMenuid() + "：" + openMenu.getMenuname() + "\n";
                            }
                        }
                        // With no detail lines, the message text is shown instead and the pending
                        // add is cancelled.
                        if (strShowText.equals("")) {
                            strShowText = strShowMeg;
                            mlastCode = "";
                        } else
                            show_bottom_data.setVisibility(View.VISIBLE);
                        show_text.setText(strShowText);

                        carnum_txt.setText("");
                        carnum_txt.requestFocus();

                        // A reply counts as passed only when it has detail lines and no "msg"
                        // entry.
                        if (strShowMeg.equals("") && !strShowText.equals("")) {
                            // Created on first use and reused for later successes.
                            if (mp_success == null) {
                                mp_success = MediaPlayer.create(InOutRelation1Activtiy.this, R.raw.success);
                            }
                            mp_success.start();
                            // Adds the looked-up code and its quantity to the list.
                            btnAddItem(null);
                        } else {
                            if (mp_fail == null) {
                                mp_fail = MediaPlayer.create(InOutRelation1Activtiy.this, R.raw.fail);
                            }
                            mp_fail.start();
                        }
                        // The same pass test as above, repeated to show the success toast.
                        if (strShowMeg.equals("") && !strShowText.equals(""))
                            Toast.makeText(InOutRelation1Activtiy.this, "扫描成功", Toast.LENGTH_LONG).show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                // Failure reply: plays the fail sound, drops the code in flight and any pending
                // add, and shows the reply text.
                case 4048:
                    if (mp_fail == null) {
                        mp_fail = MediaPlayer.create(InOutRelation1Activtiy.this, R.raw.fail);
                    }
                    mp_fail.start();
                    mlastCode = "";
                    mlookupCode = "";
                    carnum_txt.setText("");
                    carnum_txt.requestFocus();
                    Toast.makeText(InOutRelation1Activtiy.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                // Handled the same as 4048.
                case 4049:
                    if (mp_fail == null) {
                        mp_fail = MediaPlayer.create(InOutRelation1Activtiy.this, R.raw.fail);
                    }
                    mp_fail.start();
                    mlastCode = "";
                    mlookupCode = "";
                    carnum_txt.setText("");
                    carnum_txt.requestFocus();
                    Toast.makeText(InOutRelation1Activtiy.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                // Handled the same as 4048.
                case 4050:
                    if (mp_fail == null) {
                        mp_fail = MediaPlayer.create(InOutRelation1Activtiy.this, R.raw.fail);
                    }
                    mp_fail.start();
                    mlastCode = "";
                    mlookupCode = "";
                    carnum_txt.setText("");
                    carnum_txt.requestFocus();
                    Toast.makeText(InOutRelation1Activtiy.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
            // Runs after every message. Once no lookup is in flight, the oldest queued code is
            // sent back in as 2045, so queued codes are looked up in scan order, one at a time.
            if (mlookupCode.equals("") && mPendingCodes.size() > 0) {
                handler.sendMessage(handler.obtainMessage(2045, mPendingCodes.remove(0)));
            }
        }
    };


}
