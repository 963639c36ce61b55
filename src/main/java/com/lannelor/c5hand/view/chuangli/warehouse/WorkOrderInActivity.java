/*
 * Runs a warehouse inbound screen where scanned or typed lot codes are looked up one at a time,
 * listed with running totals, and submitted together against a chosen storage location. Each code,
 * whether it comes from the Enter key, the manual button or a "GetQrCodeData" broadcast, becomes a
 * 2045 message on the handler. The handler keeps one lookup in flight, marked by mlookupCode, and
 * queues later codes in mPendingCodes. Lookup replies fill staging fields that btnAddItem turns
 * into rows of lstDataZsLike, kept index-aligned with selectCodeList.
 */
package com.lannelor.c5hand.view.chuangli.warehouse;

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
import com.lannelor.c5hand.asyn.AsynOrderChuangLiLoader;
import com.lannelor.c5hand.bean.DataZsLike;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.ui.MyListView;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.IndexActivity;
import com.lannelor.c5hand.view.adapter.ZsLikeList2DataTableAdapter;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * @说明: 入库单
 */
public class WorkOrderInActivity extends FinalActivity {
    //====================标题的相关变量
    @ViewInject(id = R.id.yong_title_text_tv)
    TextView yong_title_text_tv;
    /**
     * Shows the total quantity and the row count, rebuilt as text after every add or removal.
     */
    @ViewInject(id = R.id.show_count)
    TextView show_count;
    @ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
    ImageButton yong_title_back_button;
    /**
     * The submit button's text also acts as a lock: only the text "提交" opens the location dialog,
     * and it reads "提交中." while a submit is pending.
     */
    @ViewInject(click = "btnTitleItem", id = R.id.yong_title_item_button)
    Button yong_title_item_button;
    @ViewInject(click = "btnAddItem", id = R.id.add_btn)
    Button add_btn;
    @ViewInject(click = "btnCodeItem", id = R.id.manual_btn)
    Button manual_btn;
    @ViewInject(click = "btnQrItem", id = R.id.qrcode_btn)
    Button qrcode_btn;

    @ViewInject(id = R.id.show_bottom_data)
    LinearLayout show_bottom_data;
    @ViewInject(id = R.id.data_listview)
    MyListView data_listview;

    /**
     * Found by hand in initDate rather than injected; scanner input arrives here and ends with an
     * Enter key event.
     */
    EditText carnum_txt;
    @ViewInject(id = R.id.yongmeum_layout_all)
    RelativeLayout yongmeum_layout_all;

    /**
     * Holds the location dialog so that its cancel entry can dismiss it.
     */
    private AlertDialog alert;

    /**
     * Holds the listed rows; it stays null until the first add, and each index lines up with the
     * same index of selectCodeList.
     */
    private ArrayList<DataZsLike> lstDataZsLike = null;
    private ZsLikeList2DataTableAdapter zsLikeList2DataTableAdapter = null;
    /**
     * Delete-confirm overlay, inflated in initDate and shown by a long press on a row.
     */
    private View mSelectDeleteView = null;  //删除
    /**
     * Index of the long-pressed row, read when the delete is confirmed.
     */
    private int m_position = 0;
    /**
     * Static, so it is recreated in onCreate. Holds the scanned code for each row at the row's
     * index; a lookup returning several rows stores its code once per row. Case 2045 skips codes
     * already in this list.
     */
    public static ArrayList<String> selectCodeList;

    /**
     * Set when a code is entered, then overwritten in case 3048 with the looked-up code;
     * btnAddItem refuses to add while it is empty.
     */
    private String mlastCode = "";   //上次扫描的条码
    /**
     * Empty means no lookup is in flight. Every reply case, including the default case, clears it
     * again.
     */
    private String mlookupCode = ""; // the code being looked up
    // Codes scanned while a lookup runs, looked up in order once it ends.
    private ArrayList<String> mPendingCodes = new ArrayList<String>();
    /**
     * Staging values written for each result row in case 3048 and copied into a new row by
     * btnAddItem.
     */
    private String mlastID = "";    //保存的ID
    private String mlastID2 = "";    //保存的ID
    private String mlastData = "";    //保存的Data

    /**
     * Sound players are created on first use, reused afterwards and released in onDestroy.
     */
    MediaPlayer mp_success = null;
    MediaPlayer mp_fail = null;
    MediaPlayer mp_exceed = null;

    /**
     * Replaced by a new instance for each request.
     */
    private AsynOrderChuangLiLoader myAsynOrderChuangLiLoader;

    /**
     * Both come from the intent extras and are passed to every loader call; they stay "" when no
     * extras are present.
     */
    public String m_appcode = "";
    private String murldata = "";

    /**
     * Staging quantity parsed from Es_chr06; btnAddItem adds it to the total and resets it to 0.
     */
    private float lot_qty_item =0;  //批次的数量
    /**
     * Adds and removals adjust this total instead of recomputing it, so it must always equal the
     * sum of the rows' Datacount.
     */
    private float lot_qty_item_count =0;  //已扫描批次的合计数量

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen awake during continuous scanning.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_chuangli_warehouse_workorderin);

        // Starts a fresh list because the static field would otherwise carry codes over from an
        // earlier instance.
        selectCodeList = new ArrayList<String>();
        // Runs before the receiver is registered, so the views the receiver touches already exist
        // when broadcasts start to arrive.
        initDate();
        registeredBroadcast();

        // This loader gets a bare Handler, so none of its replies reach the switch in this
        // activity.
        myAsynOrderChuangLiLoader = new AsynOrderChuangLiLoader(new Handler());
        myAsynOrderChuangLiLoader.getLocMsgtrListMethod(murldata,m_appcode,"like_loc_chuangli", "");
    }

    /**
     * 初始化数据
     */
    private void initDate() {

        // Cleared first so the title stays blank when no apptitle extra is given.
        yong_title_text_tv.setText("");
        yong_title_back_button.setVisibility(View.VISIBLE);
        yong_title_item_button.setText("提交");
        show_count.setText("合计数量：0"+"   "+"合计笔数：0");
        // The add button stays hidden; rows are added only through lookup replies.
        add_btn.setVisibility(View.GONE);

        //=======初始化控件
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            m_appcode = intent.getExtras().getString("appcode");
            murldata = intent.getExtras().getString("urldata");
            yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
            intent.getExtras().clear();
        }
        carnum_txt = this.findViewById(R.id.carnum_txt);
        carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean ret = false;
                try {
                    // Only real Enter key events count. Editor actions with a null event return
                    // false and keep their default handling, and blank input is ignored.
                    if (event != null && event.getKeyCode() == event.KEYCODE_ENTER && !carnum_txt.getText().toString().trim().equals("")) {
                        // Typing 1001 works as a submit shortcut, but only while the submit button
                        // is visible; the value is never looked up.
                        if (carnum_txt.getText().toString().trim().equals("1001") && yong_title_item_button.getVisibility() == View.VISIBLE) {
                            btnTitleItem(null);
                        } else {
                            mlastCode = carnum_txt.getText().toString().trim();
                            final String code = mlastCode;
                            // The thread only posts a 2045 message; the handler processes it on
                            // the main thread after this listener returns.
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
                        }
                        // Clears the field at once so it is ready for the next scan.
                        carnum_txt.setText("");
                        carnum_txt.requestFocus();
                        // Returning true consumes the Enter, so no newline is added and focus
                        // stays in the field.
                        ret = true;
                    } else {
                        ret = false;
                    }
                } catch (Exception e) {
                    ret = false;
                    e.printStackTrace();
                }
                return ret;
            }
        });

        // During onCreate the list is still null, so this block does nothing there; btnAddItem
        // creates the adapter instead.
        if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
            zsLikeList2DataTableAdapter = new ZsLikeList2DataTableAdapter(this, data_listview, lstDataZsLike);
            data_listview.setAdapter(zsLikeList2DataTableAdapter);
        }

        // Records the pressed row and shows the overlay; mSelectDeleteView is assigned further
        // down, well before any press can happen.
        data_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                m_position = position;
                mSelectDeleteView.setVisibility(View.VISIBLE);
                return true;
            }
        });

        mSelectDeleteView = LayoutInflater.from(this).inflate(R.layout.setting_dialog_selectdelete, null);
        RelativeLayout setting_selectdelete_item_0 = mSelectDeleteView.findViewById(R.id.setting_selectdelete_item_0);
        RelativeLayout setting_selectdelete_item_1 = mSelectDeleteView.findViewById(R.id.setting_selectdelete_item_1);
        setting_selectdelete_item_0.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Removes the same index from both lists to keep them aligned, then subtracts the
                // row's quantity from the total.
                selectCodeList.remove(m_position);
                DataZsLike model_DataZsLike= lstDataZsLike.get(m_position);
                lstDataZsLike.remove(m_position);
                lot_qty_item_count= lot_qty_item_count- model_DataZsLike.getDatacount();
                // Prints up to two decimals with no trailing zeros: a total of 7.5 minus a row of
                // 2.5 gives 5.0, shown as "5".
                DecimalFormat df = new DecimalFormat("#########.##");
                String s_lot_qty_item_count=df.format(lot_qty_item_count);
                show_count.setText("合计数量："+s_lot_qty_item_count+"   "+"合计笔数："+lstDataZsLike.size());

                // Hides submit once the list is empty, so neither the button nor the 1001 shortcut
                // can submit nothing.
                if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
                    yong_title_item_button.setVisibility(View.VISIBLE);
                } else {
                    yong_title_item_button.setVisibility(View.GONE);
                }
                zsLikeList2DataTableAdapter.notifyDataSetChanged();
                mSelectDeleteView.setVisibility(View.GONE);
            }
        });
        // The second option only closes the overlay.
        setting_selectdelete_item_1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mSelectDeleteView.setVisibility(View.GONE);
            }
        });
        // The overlay starts hidden and sits inside the root layout, on top of the list.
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

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate. Each player is handed to Common.releasePlayer, and
        // its return value is stored back.
        unregisterReceiver(receiver);
        mp_success = Common.releasePlayer(mp_success);
        mp_fail = Common.releasePlayer(mp_fail);
        mp_exceed = Common.releasePlayer(mp_exceed);
        super.onDestroy();
    }

    public void registeredBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("GetQrCodeData");
        filter.addAction("deleteYesSaveData2");
        // Priority matters only for ordered broadcasts.
        filter.setPriority(1);
        // From API 33 the export flag can be passed; NOT_EXPORTED keeps broadcasts from other apps
        // out. Older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * 根据Action来分辨是那个广播对象
     **/
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("GetQrCodeData")) {
                String strData = intent.getStringExtra("data");
                // Puts the decoded code into the field and sends it down the same path as the
                // manual button.
                carnum_txt.setText(strData);
                btnCodeItem(null);
            } else if (intent.getAction().equals("deleteYesSaveData2")) {
                String strData = intent.getStringExtra("data");
                // strData describes the rows to delete and is read by Common.rowsHighestFirst
                // against the current row count.
                if (strData != null && !strData.equals("") && lstDataZsLike != null) {
                    // Removing by index shifts later rows down. The indices must therefore be
                    // visited from highest to lowest for each one to still name the intended row,
                    // and each removal also hits selectCodeList at the same index.
                    for (int index : Common.rowsHighestFirst(strData, lstDataZsLike.size())) {
                    	lot_qty_item_count = lot_qty_item_count - lstDataZsLike.get(index).getDatacount();
                    	lstDataZsLike.remove(index);
                    	selectCodeList.remove(index);
                    }
                    DecimalFormat df = new DecimalFormat("#########.##");
                    String s_lot_qty_item_count = df.format(lot_qty_item_count);
                    show_count.setText("合计数量："+s_lot_qty_item_count+"   "+"合计笔数："+lstDataZsLike.size());
                    if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
                        yong_title_item_button.setVisibility(View.VISIBLE);
                    } else {
                        yong_title_item_button.setVisibility(View.GONE);
                    }
                    // The adapter exists whenever the list is non-null, because btnAddItem creates
                    // both together.
                    zsLikeList2DataTableAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // On a save failure the button text is restored so the user can submit again.
                case 2001:  //保存数据失败
                    if (mp_fail == null) {
                        mp_fail = MediaPlayer.create(WorkOrderInActivity.this, R.raw.fail);
                    }
                    mp_fail.start();
                    yong_title_item_button.setText("提交");
                    Toast.makeText(WorkOrderInActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                // On a save success the screen closes and the listed rows are discarded.
                case 2000:
                    if (mp_success == null) {
                        mp_success = MediaPlayer.create(WorkOrderInActivity.this, R.raw.success);
                    }
                    mp_success.start();
                    Toast.makeText(WorkOrderInActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    finish();
                    break;
                case 2045: //发起请求
                    try {
                        // While a lookup is in flight, the code is queued. Otherwise codes already
                        // listed are dropped silently, and only new ones start a lookup. For
                        // example, if B is scanned before A's reply arrives, B waits in the queue.
                        if (!mlookupCode.equals("")) {
                            mPendingCodes.add(msg.obj.toString());
                        } else if (!selectCodeList.contains(msg.obj.toString())) {
                        mlookupCode = msg.obj.toString();
                        // A new loader, bound to this handler, is created for each lookup.
                        myAsynOrderChuangLiLoader = new AsynOrderChuangLiLoader(handler);
                        myAsynOrderChuangLiLoader.getLotinfoListMethod(murldata,"pro_app_getlotinfo2_c2",m_appcode ,msg.obj.toString(),"");
                        }
                        carnum_txt.setText("");
                        carnum_txt.requestFocus();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3048: //获取批次信息  并保存
                    // The lookup has ended, so its code becomes mlastCode and btnAddItem can store
                    // it.
                    mlastCode = mlookupCode;
                    mlookupCode = "";
                    try {
                        ArrayList<OpenMenu> lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
                        String strShowMeg = "";
                        lot_qty_item = 0;
                        for (int i = 0; i < lstOpenMenu.size(); i++) {
                            OpenMenu openMenu = lstOpenMenu.get(i);
                            // Any row whose col is "msg" carries an error text; if there are
                            // several, the last one wins.
                            if (openMenu.getCol().toLowerCase().equals("msg")) {
                                strShowMeg = openMenu.getValue();
                            }
                        }

                        // An error clears mlastCode, so nothing can be added from this reply.
                        if (!strShowMeg.equals("")) {
                            mlastCode = "";
                        } else {
                            show_bottom_data.setVisibility(View.VISIBLE);
                        }
                        carnum_txt.setText("");
                        carnum_txt.requestFocus();

                        // Marks the reply as a duplicate if any returned Es_chr02 already equals a
                        // listed row's Datadata. The break leaves only the inner loop.
                        if (strShowMeg.equals("")) {
                            int iseschr02 = 0;
                            for (int i = 0; i < lstOpenMenu.size(); i++) {
                                OpenMenu openMenu = lstOpenMenu.get(i);
                                if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
                                    for (int j = 0; j < lstDataZsLike.size(); j++) {
                                        if (lstDataZsLike.get(j).getDatadata().equals(openMenu.getEs_chr02())) {
                                            iseschr02 = 1;
                                            break;
                                        }
                                    }
                                }
                            }

                            if (iseschr02 == 0) {
                                if (mp_success == null) {
                                    mp_success = MediaPlayer.create(WorkOrderInActivity.this, R.raw.success);
                                }
                                mp_success.start();

                                // Each returned row becomes its own list row through the staging
                                // fields. For example, two rows with quantities "2" and "3.5" add
                                // 5.5 to the total, and selectCodeList gets the scanned code
                                // twice.
                                for (int i = 0; i < lstOpenMenu.size(); i++) {
                                    OpenMenu openMenu = lstOpenMenu.get(i);
                                    mlastID = openMenu.getEs_chr01();
                                    mlastID2 = openMenu.getEs_chr02();
                                    mlastData = openMenu.getEs_chr02() + " " + openMenu.getEs_chr03() + " " + openMenu.getEs_chr04() + " " + openMenu.getEs_chr05() + " " + openMenu.getEs_chr06();
                                    // Es_chr06 is parsed as the quantity; a value that is not a
                                    // number throws into the catch below.
                                    lot_qty_item= Float.parseFloat(openMenu.getEs_chr06());
                                    btnAddItem(null);
                                }
                                // Cleared so that a later btnAddItem call cannot add this lookup
                                // again.
                                mlastCode = "";
                                Toast.makeText(WorkOrderInActivity.this, "扫描成功", Toast.LENGTH_LONG).show();
                            } else {
                                if (mp_fail == null) {
                                    mp_fail = MediaPlayer.create(WorkOrderInActivity.this, R.raw.fail);
                                }
                                mp_fail.start();
                                Toast.makeText(WorkOrderInActivity.this, "扫描成功，子条码重复", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            if (mp_fail == null) {
                                mp_fail = MediaPlayer.create(WorkOrderInActivity.this, R.raw.fail);
                            }
                            mp_fail.start();
                            Toast.makeText(WorkOrderInActivity.this, strShowMeg, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Cases 4050 and 4048 play the fail sound and reset the lookup state; 4049 does
                // the same without a sound.
                case 4050: //保存数据
                    if (mp_fail == null) {
                        mp_fail = MediaPlayer.create(WorkOrderInActivity.this, R.raw.fail);
                    }
                    mp_fail.start();
                    mlastCode = "";
                    mlookupCode = "";
                    carnum_txt.setText("");
                    carnum_txt.requestFocus();
                    Toast.makeText(WorkOrderInActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;

                case 4048:  //扫描失败
                    if (mp_fail == null) {
                        mp_fail = MediaPlayer.create(WorkOrderInActivity.this, R.raw.fail);
                    }
                    mp_fail.start();
                    mlastCode = "";
                    mlookupCode = "";
                    carnum_txt.setText("");
                    carnum_txt.requestFocus();
                    Toast.makeText(WorkOrderInActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                case 4049:  //扫描失败
                    mlastCode = "";
                    mlookupCode = "";
                    carnum_txt.setText("");
                    carnum_txt.requestFocus();
                    Toast.makeText(WorkOrderInActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                // Any message code not matched above also ends a lookup, so the queue can never
                // stall behind it.
                default:
                    // A lookup reply with no result code ends the lookup too.
                    mlookupCode = "";
                    break;
            }
            // Runs after every message. Once no lookup is in flight, the oldest pending code is
            // sent again as 2045, which either starts a lookup or is dropped as already listed.
            // This tail then runs once more, so the queue drains even when codes are skipped.
            if (mlookupCode.equals("") && mPendingCodes.size() > 0) {
                handler.sendMessage(handler.obtainMessage(2045, mPendingCodes.remove(0)));
            }
        }
    };

    /**
     * 点击返回
     *
     * @param v
     */
    public void btnTitleBack(View v) {
        // Asks for confirmation only when leaving would lose listed rows.
        if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("您确定要返回吗?");
            builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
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

    /**
     * 扫描二维码
     *
     * @param v
     */
    public void btnQrItem(View v) {
        // Starts the scanner without expecting a result; this activity takes codes only from the
        // field, the manual button and the GetQrCodeData broadcast.
        Intent intent = new Intent(WorkOrderInActivity.this, CaptureActivity.class);
        intent.putExtra("category", "back");
        startActivity(intent);
    }

    /**
     * 任意代码
     *
     * @param v
     */
    public void btnCodeItem(View v) {
        // A blank field only shows a warning and starts no lookup.
        if (!carnum_txt.getText().toString().trim().equals("")) {

            mlastCode = carnum_txt.getText().toString().trim();
            final String code = mlastCode;
            // Uses the same deferred 2045 post as the Enter key.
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
            Toast.makeText(WorkOrderInActivity.this, "不能为空", Toast.LENGTH_LONG).show();
        }
        // Ignores v and uses the field's window token, so the receiver's call with null works.
        hideInputMethodManager(v);
    }

    /**
     * 添加扫描的批次
     *
     * @param v
     */
    public void btnAddItem(View v) {
        // Adds a row only when a code has been recorded, which case 3048 ensures before its calls.
        if (!mlastCode.toString().trim().equals("")) {

            // An empty list is replaced with a new one; the next check then takes the
            // insert-at-front branch.
            if (lstDataZsLike == null || lstDataZsLike.size() <= 0) {
                lstDataZsLike = new ArrayList<DataZsLike>();
            }

            DataZsLike model_DataZsLike = new DataZsLike();
            model_DataZsLike.setDataid(mlastID);
            model_DataZsLike.setDatadata(mlastID2);
            model_DataZsLike.setDatacontent(mlastData);
            model_DataZsLike.setDatacount(lot_qty_item);

           if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
                boolean isadd = false;
                // Inserts before the first row with the same Dataid, which keeps rows that share
                // an ID together; otherwise the row goes to the front. For example, [X1, Y1] plus
                // Y2 gives [X1, Y2, Y1], and plus Z gives [Z, X1, Y1]. selectCodeList receives its
                // code at the same index.
                for (int j = 0; j < lstDataZsLike.size(); j++) {
                    if (lstDataZsLike.get(j).getDataid().equals(mlastID)) {
                        lstDataZsLike.add(j, model_DataZsLike);
                        selectCodeList.add(j,mlastCode);
                        isadd = true;
                        break;
                    }
                }
                if (!isadd) {
                    lstDataZsLike.add(0, model_DataZsLike);
                    selectCodeList.add(0,mlastCode);
                }
            } else {
                lstDataZsLike.add(0, model_DataZsLike);
               selectCodeList.add(0,mlastCode);
            }

            if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
                // Builds a new adapter on each add rather than notifying the existing one.
                zsLikeList2DataTableAdapter = new ZsLikeList2DataTableAdapter(this, data_listview, lstDataZsLike);
                data_listview.setAdapter(zsLikeList2DataTableAdapter);
            }

            // For example, a total of 5 plus a row of 2.5 gives 7.5, shown as "7.5".
            lot_qty_item_count= lot_qty_item_count+ lot_qty_item;
            DecimalFormat df = new DecimalFormat("#########.##");
            String s_lot_qty_item_count=df.format(lot_qty_item_count);
            lot_qty_item=0;
            show_count.setText("合计数量："+s_lot_qty_item_count+"   "+"合计笔数："+lstDataZsLike.size());

            carnum_txt.setText("");
            carnum_txt.requestFocus();
            // Submit becomes visible once the list has at least one row.
            yong_title_item_button.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(WorkOrderInActivity.this, "条码不能为空", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 点击右上角的提交按钮
     *
     * @param v
     */
    public void btnTitleItem(View v) {
        // The text check blocks a second dialog while a submit is pending.
        if (yong_title_item_button.getText().toString().trim().equals("提交")) {
            yong_title_item_button.setText("提交中.");

            // Location choices are read from IndexActivity.myDataSource for this app code under
            // the same "like_loc_chuangli" key requested in onCreate.
            ArrayList<OpenMenu> listOpenMenuLoc = IndexActivity.myDataSource.getOpenMenuList(m_appcode, "like_loc_chuangli", "");
            // Slot 0 is the cancel entry, so every location shifts by one. For example, two
            // locations give arrays of 3, and picking item 2 selects the second location.
            CharSequence[] itemsId = new CharSequence[listOpenMenuLoc.size() + 1];
            CharSequence[] itemsName = new CharSequence[listOpenMenuLoc.size() + 1];
            itemsId[0] = "";
            itemsName[0] = "取消  ";
            for (int i = 0; i < listOpenMenuLoc.size(); i++) {
                OpenMenu model_OpenMenu = listOpenMenuLoc.get(i);
                itemsId[i + 1] = model_OpenMenu.getMenuid();
                itemsName[i + 1] = model_OpenMenu.getMenuname();
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("选择库位");
            builder.setItems(itemsName, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    switch (item) {
                        case 0:
                            // alert refers to the dialog created below, which is already assigned
                            // by the time an item is clicked.
                            alert.dismiss();
                            yong_title_item_button.setText("提交");
                            break;
                        default:
                            btnTitleApi(itemsId[item].toString());
                            break;
                    }
                }
            });
            // Back or an outside tap restores the text so the user can submit again.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    yong_title_item_button.setText("提交");
                }
            });
            alert = builder.create();
            alert.show();
        }
    }

    /**
     * 发送api
     *
     * @param vlocid
     */
    public void btnTitleApi(String vlocid) {
        // Joins each row's Datadata with "|": [A, B] gives "|A|B", and the leading bar is then cut
        // to give "A|B". An empty list stays "".
        String vin_string = "";
        for (int i = 0; i < lstDataZsLike.size(); i++) {
            DataZsLike model_DataZsLike = lstDataZsLike.get(i);
            vin_string += "|" + model_DataZsLike.getDatadata();
        }
        if (!vin_string.equals("")) {
            vin_string = vin_string.substring(1);
        }
        myAsynOrderChuangLiLoader = new AsynOrderChuangLiLoader(handler);
        // Sends the chosen location id as in_loc and the joined string as in_wo_no; the reply
        // arrives on this activity's handler.
        myAsynOrderChuangLiLoader.addCommon2SaveDataAction(murldata,m_appcode,"in_loc", vlocid, "in_wo_no", vin_string, "", "", "", "");
    }

    //==========================隐藏软键盘===================
    /**
     * @param v 隐藏键盘
     */
    public void hideInputMethodManager(View v) {
        //隐藏键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the field's window token, so a null view argument is fine.
        imm.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
    }
}
