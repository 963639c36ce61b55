/*
 * Collects codes that are scanned or typed, looks each one up, lists the rows that come back, and
 * submits the list for the work order in one request. An entered code becomes message 2045 on the
 * main-thread handler. That message starts a lookup through AsynOrderChuangLiLoader, and codes
 * that arrive while a lookup is running wait in mPendingCodes. Reply 3048 stages each returned row
 * in the mlast fields and calls btnAddItem, which inserts the row into lstDataZsLike and its code
 * into selectCodeList at the same index and adds to the running total. Long-press delete, the edit
 * panel and the deleteYesSaveData2 broadcast change the two lists and the total together.
 * btnTitleItem joins the rows into one string and sends it; reply 2000 closes the screen and 2001
 * allows another submit.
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
import com.lannelor.c5hand.view.adapter.ZsLikeList2DataTableAdapter;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class WorkOrderSend2Activity extends FinalActivity {

    @ViewInject(id = R.id.yong_title_text_tv)
    TextView yong_title_text_tv;

    @ViewInject(id = R.id.yongmeum_layout_all)
    RelativeLayout yongmeum_layout_all;
    @ViewInject(id = R.id.yongmeum_layout_all2)
    RelativeLayout yongmeum_layout_all2;

    /**
     * Not injected. initDate takes it from the inflated edit panel, so it is null before initDate
     * runs.
     */
    EditText edit_in_qty_data;


    @ViewInject(id = R.id.show_count)
    TextView show_count;

    @ViewInject(id = R.id.data_listview)
    MyListView data_listview;

    /**
     * Not injected. initDate looks it up, and the Enter-key listener and every lookup reply use it
     * to clear the input and take focus back.
     */
    EditText carnum_txt;

    @ViewInject(id = R.id.show_bottom_data)
    LinearLayout show_bottom_data;

    @ViewInject(id = R.id.qrcode_btn, click = "btnQrItem")
    Button qrcode_btn;

    @ViewInject(id = R.id.add_btn, click = "btnAddItem")
    Button add_btn;

    @ViewInject(id = R.id.manual_btn, click = "btnCodeItem")
    Button manual_btn;

    @ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack")
    ImageButton yong_title_back_button;
    @ViewInject(id = R.id.yong_title_item_button, click = "btnTitleItem")
    Button yong_title_item_button;

    /**
     * Stays null until the first add. Row i here and entry i of selectCodeList always change
     * together, so a single index addresses both lists.
     */
    private ArrayList<DataZsLike> lstDataZsLike = null;
    /**
     * Holds the scanned code for each row, at the same index as the row. A code that returns
     * several rows appears once per row. Message 2045 checks this list to drop codes that are
     * already listed. The field is static and shared, so onCreate replaces it on every new screen.
     */
    public static ArrayList<String> selectCodeList;
    /**
     * btnAddItem builds a new adapter on each add. It is null until the first row exists, which
     * the delete and edit handlers rely on not happening.
     */
    private ZsLikeList2DataTableAdapter zsLikeList2DataTableAdapter = null;
    private View mSelectDeleteView = null;
    private View mSelectEditView = null;

    /**
     * The row picked by the last long-press. The edit, delete and save handlers all read it.
     */
    private int m_position = 0;

    /**
     * The code whose lookup result is being added. btnAddItem refuses to add while this is empty,
     * so clearing it after a failed or finished lookup stops stray adds.
     */
    private String mlastCode = "";
    private String mlookupCode = ""; // the code being looked up
    // Codes scanned while a lookup runs, looked up in order once it ends.
    private ArrayList<String> mPendingCodes = new ArrayList<String>();
    /**
     * mlastID, mlastID2 and mlastData stage one returned row (es_chr01, es_chr02, and
     * es_chr02/03/04 joined by spaces) for btnAddItem to copy into a DataZsLike.
     */
    private String mlastID = "";
    private String mlastID2 = "";
    private String mlastData = "";
    /**
     * Sent as the value for in_wo_nbr when the list is submitted.
     */
    private String mwono = "";

    MediaPlayer mp_success = null;
    MediaPlayer mp_fail = null;
    MediaPlayer mp_exceed = null;

    public String m_appcode = "";
    private String murldata = "";

    /**
     * lot_qty_item is the quantity of the row being added, reset to 0 after each add.
     * lot_qty_item_count is the sum of getDatacount over all listed rows, and every add, edit and
     * delete adjusts it.
     */
    private float lot_qty_item = 0;
    private float lot_qty_item_count = 0;

    /**
     * Created on first use with this handler, which the loader is given to report back on.
     */
    private AsynOrderChuangLiLoader myAsynOrderChuangLiLoader;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int i = 0;
            int j = 0;
            super.handleMessage(msg);
            switch (msg.what) {
                case 2045: {
                    try {
                        // A lookup is already running, so this code waits. The check at the end of
                        // handleMessage sends it again once mlookupCode is cleared.
                        if (!mlookupCode.equals("")) {
                            mPendingCodes.add(msg.obj.toString());
                        } else if (!selectCodeList.contains(msg.obj.toString())) {
                            mlookupCode = msg.obj.toString();
                            if (myAsynOrderChuangLiLoader == null) {
                                myAsynOrderChuangLiLoader = new AsynOrderChuangLiLoader(handler);
                            }
                            // mlookupCode now blocks further lookups until a reply case (3048,
                            // 4048 to 4050, or default) clears it.
                            myAsynOrderChuangLiLoader.getLotinfoListMethod(murldata, "pro_app_getlotinfo4_c2", m_appcode, msg.obj.toString(), "");
                        }
                        carnum_txt.setText("");
                        carnum_txt.requestFocus();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                }
                case 3048: {
                    // Moving the code into mlastCode is what lets btnAddItem pass its empty check
                    // for the rows added below.
                    mlastCode = mlookupCode;
                    mlookupCode = "";
                    try {
                        ArrayList<OpenMenu> lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
                        String strShowMeg = "";
                        lot_qty_item = 0;
                        for (i = 0; i < lstOpenMenu.size(); i++) {
                            OpenMenu openMenu = lstOpenMenu.get(i);
                            // Any returned row whose col is "msg" in any letter case carries an
                            // error text, and the last such row wins. A non-empty text means
                            // nothing is added.
                            if (openMenu.getCol().toLowerCase().equals("msg")) {
                                strShowMeg = openMenu.getValue();
                            }
                        }
                        if (!strShowMeg.equals("")) {
                            mlastCode = "";
                        }
                        else {
                            show_bottom_data.setVisibility(View.VISIBLE);
                        }

                        carnum_txt.setText("");
                        carnum_txt.requestFocus();

                        if (strShowMeg.equals("")) {
                            // The whole reply is rejected if any returned es_chr02 already matches
                            // a listed row's datadata, so a partly duplicated reply adds no rows
                            // at all.
                            int iseschr02 = 0;
                            for (i = 0; i < lstOpenMenu.size(); i++) {
                                OpenMenu openMenu = lstOpenMenu.get(i);

                                if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
                                    for (j = 0; j < lstDataZsLike.size(); j++) {
                                        DataZsLike model_DataZsLike = lstDataZsLike.get(j);
                                        if (model_DataZsLike.getDatadata().equals(openMenu.getEs_chr02())) {
                                            iseschr02 = 1;
                                            break;
                                        }
                                    }
                                }
                            }
                            if (iseschr02 == 0) {
                                if (mp_success == null) {
                                    mp_success = MediaPlayer.create(WorkOrderSend2Activity.this, R.raw.success);
                                }
                                mp_success.start();
                                // Each returned row becomes its own list entry, all under the same
                                // scanned code. For example es_chr02 "A", es_chr03 "B" and
                                // es_chr04 "5" give the content "A B 5" and a quantity of 5.0.
                                for (i = 0; i < lstOpenMenu.size(); i++) {
                                    OpenMenu openMenu = lstOpenMenu.get(i);
                                    mlastID = openMenu.getEs_chr01();
                                    mlastID2 =  openMenu.getEs_chr02();

                                    mlastData = openMenu.getEs_chr02() + " " + openMenu.getEs_chr03() + " " + openMenu.getEs_chr04();
                                    // If es_chr04 is not a number, parseFloat throws. The catch
                                    // below then stops the loop, rows already added stay, and no
                                    // success sound or toast follows.
                                    lot_qty_item = Float.parseFloat(openMenu.getEs_chr04());
                                    btnAddItem(null);
                                }
                                carnum_txt.setText("");
                                carnum_txt.requestFocus();
                                // Cleared after the adds so that a later btnAddItem call cannot
                                // add the same rows again.
                                mlastCode = "";
                                yong_title_item_button.setVisibility(View.VISIBLE);
                                Toast.makeText(WorkOrderSend2Activity.this, "扫描成功", Toast.LENGTH_LONG).show();
                            } else {
                                if (mp_fail == null) {
                                    mp_fail = MediaPlayer.create(WorkOrderSend2Activity.this, R.raw.fail);
                                }
                                mp_fail.start();
                                Toast.makeText(WorkOrderSend2Activity.this, "扫描成功，子条码重复", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            if (mp_fail == null) {
                                mp_fail = MediaPlayer.create(WorkOrderSend2Activity.this, R.raw.fail);
                            }
                            mp_fail.start();
                            Toast.makeText(WorkOrderSend2Activity.this, strShowMeg, Toast.LENGTH_LONG).show();
                        }
                    }
                    catch(Exception e){e.printStackTrace();}
                    break;
                }
                case 2000:{
                    if (mp_success == null) {
                        mp_success = MediaPlayer.create(WorkOrderSend2Activity.this, R.raw.success);
                    }
                    mp_success.start();
                    // Submit succeeded. The broadcast goes out before finish so that other screens
                    // can react before this one closes.
                    Intent intentHide = new Intent("hidePageNextBtn");
                    sendBroadcast(intentHide);

                    Toast.makeText(WorkOrderSend2Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();

                    finish();
                    break;
                }
                case 2001:{
                    if (mp_fail == null) {
                        mp_fail = MediaPlayer.create(WorkOrderSend2Activity.this, R.raw.fail);
                    }
                    mp_fail.start();
                    // Restoring the label is what lets btnTitleItem submit again, because it only
                    // acts when the text is exactly "提交".
                    yong_title_item_button.setText("提交");
                    Toast.makeText(WorkOrderSend2Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                }
                // 4048, 4049 and 4050 end a lookup the same way. 4049 is the only one that plays
                // no fail sound.
                case 4048:{
                    if (mp_fail == null) {
                        mp_fail = MediaPlayer.create(WorkOrderSend2Activity.this, R.raw.fail);
                    }
                    mp_fail.start();
                    mlastCode = "";
                    mlookupCode = "";
                    carnum_txt.setText("");
                    carnum_txt.requestFocus();
                    Toast.makeText(WorkOrderSend2Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                }
                case 4049:{
                    mlastCode = "";
                    mlookupCode = "";
                    carnum_txt.setText("");
                    carnum_txt.requestFocus();
                    Toast.makeText(WorkOrderSend2Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                }
                case 4050:{
                    if (mp_fail == null) {
                        mp_fail = MediaPlayer.create(WorkOrderSend2Activity.this, R.raw.fail);
                    }
                    mp_fail.start();
                    mlastCode = "";
                    mlookupCode = "";
                    carnum_txt.setText("");
                    carnum_txt.requestFocus();
                    Toast.makeText(WorkOrderSend2Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                }
                default:{
                    // A lookup reply with no result code ends the lookup too.
                    mlookupCode = "";
                    break;
                }
            }
            // This drains the queue one code per reply. If the queued code is already listed, 2045
            // drops it, leaves mlookupCode empty, and comes straight back here for the next code.
            if (mlookupCode.equals("") && mPendingCodes.size() > 0) {
                handler.sendMessage(handler.obtainMessage(2045, mPendingCodes.remove(0)));
            }
        }
    };

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A scanned value goes through btnCodeItem just like a typed one. That method also
            // hides the keyboard, which works here even though the view passed in is null.
            if (intent.getAction().equals("GetQrCodeData2")) {
                String strData = intent.getStringExtra("data");

                carnum_txt.setText(strData);

                btnCodeItem(null);
            } else if (intent.getAction().equals("deleteYesSaveData2")) {
                String strData = intent.getStringExtra("data");
                if (strData != null && !strData.equals("") && lstDataZsLike != null) {
                    // Each index is removed from both lists and its quantity taken off the total.
                    // Every removal shifts later rows down, so the order in which the helper
                    // yields indices decides which rows go.
                    for (int index : Common.rowsHighestFirst(strData, lstDataZsLike.size())) {
                    	DataZsLike removed = lstDataZsLike.remove(index);
                    	selectCodeList.remove(index);
                    	lot_qty_item_count = lot_qty_item_count - removed.getDatacount();
                    }
                    // The pattern shows at most two decimals and no trailing zeros, so 12.50 shows
                    // as "12.5" and 3.0 shows as "3".
                    DecimalFormat df = new DecimalFormat("#########.##");
                    show_count.setText("合计数量：" + df.format(lot_qty_item_count) + "   合计笔数：" + lstDataZsLike.size());

                    if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
                        yong_title_item_button.setVisibility(View.VISIBLE);
                    } else {
                        yong_title_item_button.setVisibility(View.GONE);
                    }

                    if (zsLikeList2DataTableAdapter != null) {
                        zsLikeList2DataTableAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the screen on while codes are being scanned.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_chuangli_warehouse_workordersend2);

        // Must run before initDate and any message, because 2045 and btnAddItem use the list
        // straight away.
        selectCodeList = new ArrayList<>();

        initDate();

        registeredBroadcast();
    }

    /**
     * Reads appcode, urldata, wono and apptitle from the launching intent, then builds the
     * Enter-key listener and the long-press delete and edit panels over the list.
     */
    private void initDate() {
        yong_title_text_tv.setText("");
        yong_title_back_button.setVisibility(View.VISIBLE);
        yong_title_item_button.setText("提交");

        show_count.setText("合计数量：0   合计笔数：0");

        add_btn.setVisibility(View.GONE);

        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getExtras() != null) {
                m_appcode = intent.getExtras().getString("appcode");
                murldata = intent.getExtras().getString("urldata");

                mwono = intent.getExtras().getString("wono");

                yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));

                intent.getExtras().clear();
            }
        }

        carnum_txt = findViewById(R.id.carnum_txt);   // 查询文本框
        carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean handled = false;
                try {
                    // Only a real Enter key event with text counts. Editor actions that arrive
                    // with a null event leave handled as false.
                    if (event != null
                            && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                            && !carnum_txt.getText().toString().trim().equals("")) {
                        // Typing 1001 submits the list, but only while the submit button is
                        // visible. Otherwise "1001" is looked up like any other code.
                        if (carnum_txt.getText().toString().trim().equals("1001") && yong_title_item_button.getVisibility() == View.VISIBLE) {
                            btnTitleItem(null);
                        } else {
                            mlastCode = carnum_txt.getText().toString().trim();

                            // The code is copied into a final local because mlastCode can change
                            // before the background thread posts its message.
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
                        }
                        carnum_txt.setText("");
                        carnum_txt.requestFocus();

                        handled = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return handled;
            }
        });

        if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
            zsLikeList2DataTableAdapter = new ZsLikeList2DataTableAdapter(this, data_listview, lstDataZsLike);
            data_listview.setAdapter(zsLikeList2DataTableAdapter);
        }
        // A long-press records the row and opens the menu. Its three choices are edit (item_a),
        // delete (item_0) and cancel (item_1).
        data_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                           long id) {
                m_position = position;
                mSelectDeleteView.setVisibility(View.VISIBLE);

                return true;
            }
        });

        mSelectDeleteView = LayoutInflater.from(this).inflate(R.layout.setting_dialog_selectdelupd, null);

        RelativeLayout setting_selectdelete_item_a = mSelectDeleteView.findViewById(R.id.setting_selectdelete_item_a);
        RelativeLayout setting_selectdelete_item_0 = mSelectDeleteView.findViewById(R.id.setting_selectdelete_item_0);
        RelativeLayout setting_selectdelete_item_1 = mSelectDeleteView.findViewById(R.id.setting_selectdelete_item_1);
        setting_selectdelete_item_a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectDeleteView.setVisibility(View.GONE);
                mSelectEditView.setVisibility(View.VISIBLE);

                // Fills the edit field with the row's current quantity.
                DataZsLike model_DataZsLike = lstDataZsLike.get(m_position);
                edit_in_qty_data.setText(model_DataZsLike.getDatacount()+"");
            }
        });
        setting_selectdelete_item_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is removed at the same index as the row to keep the two lists in step.
                selectCodeList.remove(m_position);
                DataZsLike model_DataZsLike = lstDataZsLike.get(m_position);
                lstDataZsLike.remove(m_position);

                // The total is reduced by the deleted row's quantity before it is shown again.
                lot_qty_item_count = lot_qty_item_count - model_DataZsLike.getDatacount();
                DecimalFormat df = new DecimalFormat("#########.##");
                String s_lot_qty_item_count = df.format(lot_qty_item_count);

                show_count.setText("合计数量：" + s_lot_qty_item_count + "   合计笔数：" + lstDataZsLike.size());

                if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
                    yong_title_item_button.setVisibility(View.VISIBLE);
                } else {
                    yong_title_item_button.setVisibility(View.GONE);
                }
                zsLikeList2DataTableAdapter.notifyDataSetChanged();

                mSelectDeleteView.setVisibility(View.GONE);
            }
        });
        setting_selectdelete_item_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectDeleteView.setVisibility(View.GONE);
            }
        });
        mSelectDeleteView.setVisibility(View.GONE);
        yongmeum_layout_all.addView(mSelectDeleteView);

        mSelectEditView = LayoutInflater.from(this).inflate(R.layout.setting_dialog_selectedit, null);
        edit_in_qty_data=mSelectEditView.findViewById(R.id.edit_in_qty_data);

        Button edit_save_btn=mSelectEditView.findViewById(R.id.edit_save_btn);
        edit_save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field shows a toast and leaves the edit panel open. Text that is not a
                // number shows a toast and returns before anything changes.
                if(!edit_in_qty_data.getText().toString().trim().equals("")){
                    float f_qty;
                    try {
                        f_qty = Float.parseFloat(edit_in_qty_data.getText().toString());
                    } catch (NumberFormatException e) {
                        Toast.makeText(WorkOrderSend2Activity.this,"数量格式不正确",Toast.LENGTH_LONG).show();
                        hideInputMethodManager(v);
                        return;
                    }
                    // The old quantity is taken off and the new one added. For example a total of
                    // 10 with a row of 4 edited to 6 gives 10 - 4 + 6 = 12.
                    lot_qty_item_count = lot_qty_item_count - lstDataZsLike.get(m_position).getDatacount();

                    lstDataZsLike.get(m_position).setDatacount(f_qty);
                    lot_qty_item_count = lot_qty_item_count + lstDataZsLike.get(m_position).getDatacount();
                    DecimalFormat df = new DecimalFormat("#########.##");
                    String s_lot_qty_item_count = df.format(lot_qty_item_count);

                    show_count.setText("合计数量："+s_lot_qty_item_count+"   合计笔数："+lstDataZsLike.size());

                    mSelectDeleteView.setVisibility(View.GONE);
                    mSelectEditView.setVisibility(View.GONE);

                    zsLikeList2DataTableAdapter.notifyDataSetChanged();
                }else{
                    Toast.makeText(WorkOrderSend2Activity.this,"数量不能为空",Toast.LENGTH_LONG).show();
                }
                // Runs on both the saved and the empty-field paths.
                hideInputMethodManager(v);
            }
        });
        mSelectEditView.setVisibility(View.GONE);
        yongmeum_layout_all2.addView(mSelectEditView);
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
     * The receiver is unregistered first so that no broadcast reaches a closing screen. Each
     * player field is then set to whatever releasePlayer returns.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);

        mp_success = Common.releasePlayer(mp_success);
        mp_fail = Common.releasePlayer(mp_fail);
        mp_exceed = Common.releasePlayer(mp_exceed);

        super.onDestroy();
    }

    /**
     * Listens for GetQrCodeData2 and deleteYesSaveData2. The priority only affects ordered
     * broadcasts.
     */
    public void registeredBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("GetQrCodeData2");
        filter.addAction("deleteYesSaveData2");
        filter.setPriority(1);

        // From API 33 the receiver is registered as not exported, so only broadcasts from this app
        // reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);  //动态注册
        }
    }

    // 返回
    public void btnTitleBack(View v) {
        // Asks for confirmation only when rows would be lost. An empty list closes at once.
        if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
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

    // 后置摄像头
    public void btnQrItem(View v) {
        // Opens the scanner screen with category "back2".
        Intent intent = new Intent(this, CaptureActivity.class);
        intent.putExtra("category", "back2");
        startActivity(intent);
    }

    // 查询
    public void btnCodeItem(View v) {
        // Starts the same 2045 path as the Enter key. The code is again copied into a final local
        // for the posting thread.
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
            Toast.makeText(this, "条码不能为空", Toast.LENGTH_LONG).show();
        }

        hideInputMethodManager(v);
    }

    // 添加
    public void btnAddItem(View v) {
        // mlastCode must be non-empty. The quantity and fields staged in lot_qty_item and the
        // mlast fields are used as they stand.
        if (!mlastCode.toString().trim().equals("")) {
            if (lstDataZsLike == null || lstDataZsLike.size() <= 0) {
                lstDataZsLike = new ArrayList<DataZsLike>();
            }

            DataZsLike model_DataZsLike = new DataZsLike();
            model_DataZsLike.setDataid(mlastID);
            model_DataZsLike.setDatadata(mlastID2);
            model_DataZsLike.setDatacontent(mlastData);
            model_DataZsLike.setDatacount(lot_qty_item);

            if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
                boolean isadddata = false;
                for (int j = 0; j < lstDataZsLike.size(); j++) {
                    DataZsLike model_DataZsLike1 = lstDataZsLike.get(j);
                    // The new row goes just before the first row with the same dataid, so rows
                    // that share an id stay together. Ids [X, Y] plus a new Y give [X, Ynew, Y]. A
                    // new id goes to the front.
                    if (model_DataZsLike1.getDataid().equals(mlastID)) {
                        lstDataZsLike.add(j,model_DataZsLike);
                        selectCodeList.add(j,mlastCode);
                        isadddata = true;
                        break;
                    }
                }

                if (!isadddata) {
                    lstDataZsLike.add(0, model_DataZsLike);
                    selectCodeList.add(0, mlastCode);
                }
            } else {
                lstDataZsLike.add(0, model_DataZsLike);
                selectCodeList.add(0, mlastCode);
            }

            if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
                // A fresh adapter is set on each add instead of notifying the old one.
                zsLikeList2DataTableAdapter = new ZsLikeList2DataTableAdapter(this, data_listview, lstDataZsLike);
                data_listview.setAdapter(zsLikeList2DataTableAdapter);
            }

            // The total is updated before lot_qty_item is reset to 0.
            lot_qty_item_count = lot_qty_item_count + lot_qty_item;
            DecimalFormat df = new DecimalFormat("#########.##");
            String s_lot_qty_item_count = df.format(lot_qty_item_count);
            lot_qty_item = 0;

            show_count.setText("合计数量：" + s_lot_qty_item_count + "   合计笔数：" + lstDataZsLike.size());
        } else {
            Toast.makeText(this, "条码不能为空", Toast.LENGTH_LONG).show();
        }
    }

    public void btnTitleItem(View v) {
        if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
            // The label works as a guard: "提交中." blocks repeat submits until 2001 restores it or
            // 2000 closes the screen.
            if (yong_title_item_button.getText().toString().trim().equals("提交")) {
                yong_title_item_button.setText("提交中.");
                String vin_string = "";
                for (int i = 0; i < lstDataZsLike.size(); i++) {
                    DataZsLike model_DataZsLike = lstDataZsLike.get(i);

                    // Rows are joined as "datadata,count" separated by "|", and the leading "|" is
                    // cut off. Rows (A, 2.0) and (B, 3.5) give "A,2.0|B,3.5".
                    vin_string = vin_string + "|" +model_DataZsLike.getDatadata()+","+ model_DataZsLike.getDatacount() ;
                }
                if (!vin_string.equals(""))vin_string = vin_string.substring(1);

                if (myAsynOrderChuangLiLoader == null) {
                    myAsynOrderChuangLiLoader = new AsynOrderChuangLiLoader(handler);
                }
                myAsynOrderChuangLiLoader.addCommon2SaveDataAction(murldata, m_appcode, "in_wo_nbr", mwono,
                        "in_wo_no", vin_string, "", "", "", "");
            }

        } else {
            Toast.makeText(this, "条码不能为空", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Hides the keyboard for both the code input and the quantity field. The view passed in is not
     * used, so a null view is fine.
     */
    public void hideInputMethodManager(View v) {
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
        manager.hideSoftInputFromWindow(edit_in_qty_data.getWindowToken(), 0);
    }
}
