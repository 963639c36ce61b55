/*
 * Scans box codes, looks each one up through AsynOrderChuangLiLoader, and lists the results; a
 * print action sends all listed rows with a pallet code and prints each returned row as a label on
 * a Bluetooth printer. Scans from the two text fields, the scanner activity or the receiver all
 * end up as message 2045 on the main-thread handler. That handler runs at most one lookup at a
 * time and queues later codes in mPendingCodes. Loader replies come back to the same handler,
 * which updates lstDataZsLike and selectCodeList together. Print replies are passed to
 * setDataPrintList, which draws the labels. The printer connection state lives in the title
 * button's text, and the print check reads that text.
 */
package com.lannelor.c5hand.view.chuangli.scene;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderChuangLiLoader;
import com.lannelor.c5hand.bean.DataZsLike;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.ui.MyListView;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.IndexActivity;
import com.lannelor.c5hand.view.adapter.ZsLikeListDataTableAdapter;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;
import com.jq.printer.Printer_define;
import com.jq.printer.jpl.Barcode;
import com.jq.printer.jpl.JPL;
import com.jq.printer.jpl.Page;
import com.jq.printer.jpl.Text;
import com.jq.ui.BtConfigActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

//蓝牙标签打印
public class SceneData11Activity extends FinalActivity {
    @ViewInject(id = R.id.yong_title_back_button,click = "btnTitleBack")
    ImageButton yong_title_back_button;
    @ViewInject(id = R.id.yong_title_text_tv)
    TextView yong_title_text_tv;
    @ViewInject(id = R.id.yong_title_item_button,click = "btnConnectItem")
    Button yong_title_item_button;
    @ViewInject(id = R.id.yongmeum_layout_all)
    RelativeLayout yongmeum_layout_all;

    @ViewInject(id = R.id.yongmeum_scrollview_all1)
    ScrollView yongmeum_scrollview_all1;

    @ViewInject(click = "btnQrItem",id = R.id.qrcode_btn)
    Button qrcode_btn;
    @ViewInject(click = "btnQrItem2",id = R.id.qrcode_btn2)
    Button qrcode_btn2;
    @ViewInject(click = "btnCodeItem",id = R.id.manual_btn)
    Button manual_btn;
    @ViewInject(click = "btnPrintItem",id = R.id.print_btn)
    Button print_btn;


    @ViewInject(id = R.id.data_listview)
    MyListView data_listview;
    @ViewInject(id = R.id.show_bottom_data)
    LinearLayout show_bottom_data;

    /**
     * Rows shown in data_listview, newest first; kept index-aligned with selectCodeList, so every
     * insert or removal must touch both lists at the same index.
     */
    private ArrayList<DataZsLike> lstDataZsLike = null;
    private ZsLikeListDataTableAdapter zsLikeListDataTableAdapter = null;
    EditText carnum_txt2;
    EditText carnum_txt;
    /**
     * Codes already added, used by the handler to drop repeat scans; static and public, and
     * replaced with a new empty list on every onCreate.
     */
    public static ArrayList<String> selectCodeList;
    /**
     * Inflated overlay with delete and cancel items, shown on a long press of a row; m_position
     * holds the index that the delete item removes.
     */
    private View mSelectDeleteView=null;
    private int m_position=0;
    /**
     * Code of the lookup whose reply is being handled; btnAddItem refuses to add rows while it is
     * empty, so the handler sets it before adding and clears it afterwards.
     */
    private String mlastCode="";
    private String mlookupCode=""; // the code being looked up
    // Codes scanned while a lookup runs, looked up in order once it ends.
    private ArrayList<String> mPendingCodes=new ArrayList<String>();
    /**
     * Pallet (total) code sent with the print request; set by Enter in carnum_txt2 or a
     * GetQrCodeData0 broadcast, and re-read from the field in btnPrintItem.
     */
    private String mlastCode2="";
    /**
     * Values copied into the next row by btnAddItem; the 3048 case sets them per returned row
     * before each call.
     */
    private String mlastID="";
    private String mlastData="";
    MediaPlayer mp_success = null;
    MediaPlayer mp_fail = null;
    MediaPlayer mp_exceed = null;
    /**
     * Created on first use and shared by lookups and print requests, so every reply lands on the
     * same handler.
     */
    private AsynOrderChuangLiLoader myAsynOrderChuangLiLoader;
    //------url
    public String m_appcode="";
    private String murldata="";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while codes are being scanned.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_chuangli_scene_data11);
        selectCodeList=new ArrayList<String>();
        initDate();
        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        registeredBroadcast();
        // Sets the title button text from the shared printer state; btnPrintItem later compares
        // against this text. If the shared objects throw, the error is printed and the text set by
        // initDate stays.
        try {
            if (IndexActivity.myIndexActivity.btAdapter.isDiscovering()) {
                IndexActivity.myIndexActivity.btAdapter.cancelDiscovery();
            }
            if (!IndexActivity.myIndexActivity.btAdapter.isEnabled()) {
                yong_title_item_button.setText("连接打印机");
            } else {
                if (!IndexActivity.myIndexActivity.printer.isOpen) {
                    yong_title_item_button.setText("连接打印机");
                } else {
                    yong_title_item_button.setText("已连打印机");
                }
            }
        } catch (Exception err) {
            err.printStackTrace();
        }

    }

    private void initDate(){
        yong_title_text_tv.setText("");
        yong_title_back_button.setVisibility(View.VISIBLE);
        yong_title_item_button.setText("连接打印机");
        yong_title_item_button.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        // Reads launch extras: murldata and m_appcode are passed to every loader call, and the
        // title comes from "apptitle".
        if (intent != null && intent.getExtras()!=null)
        {
            m_appcode=intent.getExtras().getString("appcode");
            murldata=intent.getExtras().getString("urldata");
            yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
            intent.getExtras().clear();
        }
        carnum_txt2 = findViewById(R.id.carnum_txt2);
        // Enter in the pallet field only records mlastCode2 and moves focus to the box-code field;
        // it starts no lookup.
        carnum_txt2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                try {
                    // An editor action with no key event (a soft keyboard action button) returns
                    // false and is left to default handling.
                    if (event != null) {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER  ) {
                            if (!carnum_txt2.getText().toString().trim().equals(""))
                            {
                                mlastCode2=carnum_txt2.getText().toString().trim();
                                carnum_txt.setText("");
                                carnum_txt.requestFocus();
                                return true;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        //------------------读取码值
        carnum_txt = findViewById(R.id.carnum_txt);
        // Enter in the box-code field starts the same lookup path as btnCodeItem.
        carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                try {
                    if (event != null) {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER ) {
                            if (!carnum_txt.getText().toString().trim().equals(""))
                            {
                                mlastCode=carnum_txt.getText().toString().trim();
                                // A final copy is needed because the thread body can only capture
                                // effectively final locals.
                                final String scannedCode = mlastCode;
                                // The thread only posts message 2045; the handler was created on
                                // the main thread, so the lookup itself starts on the main thread.
                                Thread lacalTread = new Thread() {
                                    @Override
                                    public void run() {
                                        Message msg = new Message();
                                        msg.what = 2045;
                                        msg.obj = scannedCode;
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
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });

        //============初始化显示
        if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
            zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(this, data_listview, lstDataZsLike);
            data_listview.setAdapter(zsLikeListDataTableAdapter);
        }
        // A long press stores the row index and shows the delete overlay; returning true stops a
        // normal click from also firing.
        data_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                m_position=i;
                mSelectDeleteView.setVisibility(View.VISIBLE);
                return true;
            }
        });
        mSelectDeleteView = LayoutInflater.from(this).inflate(R.layout.setting_dialog_selectdelete, null);
        RelativeLayout setting_selectdelete_item_0 = mSelectDeleteView.findViewById(R.id.setting_selectdelete_item_0);
        RelativeLayout setting_selectdelete_item_1 = mSelectDeleteView.findViewById(R.id.setting_selectdelete_item_1);
        setting_selectdelete_item_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the same index from both parallel lists, then refreshes the adapter so
                // the list matches.
                selectCodeList.remove(m_position);
                lstDataZsLike.remove(m_position);
                zsLikeListDataTableAdapter.notifyDataSetChanged();
                mSelectDeleteView.setVisibility(View.GONE);
            }
        });
        setting_selectdelete_item_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSelectDeleteView.setVisibility(View.GONE);
            }
        });
        mSelectDeleteView.setVisibility(View.GONE);
        // The overlay is added hidden on top of the main layout and is toggled only through its
        // visibility.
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
        // Releases the receiver from registeredBroadcast and frees the two players that may have
        // been created.
        unregisterReceiver(receiver);
        mp_success = Common.releasePlayer(mp_success);
        mp_fail = Common.releasePlayer(mp_fail);
        super.onDestroy();
    }
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2045:
                    try {
                        // When a lookup is already running, the new code waits in mPendingCodes
                        // instead of starting a second lookup.
                        if (!mlookupCode.equals(""))
                        {
                            mPendingCodes.add(msg.obj.toString());
                        }
                        else if (!selectCodeList.contains(msg.obj.toString()))
                        {
                            // Marks a lookup as running until a reply case or the default branch
                            // clears it.
                            mlookupCode=msg.obj.toString();
                            if (myAsynOrderChuangLiLoader == null) myAsynOrderChuangLiLoader = new AsynOrderChuangLiLoader(handler);
                            myAsynOrderChuangLiLoader.getLotinfoListMethod(murldata,"pro_app_getlotinf12_c2",m_appcode,msg.obj.toString(),"");
                        }
                        carnum_txt.setText("");
                        carnum_txt.requestFocus();
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                    break;
                case 3048:
                    // Moves the looked-up code into mlastCode so btnAddItem accepts it, and clears
                    // mlookupCode so queued codes can proceed.
                    mlastCode=mlookupCode;
                    mlookupCode="";
                    try {
                        ArrayList<OpenMenu> lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
                        String strShowMeg="";
                        for(int i = 0; i < lstOpenMenu.size(); i++) {
                            OpenMenu openMenu = lstOpenMenu.get(i);
                            // A row whose column is "msg" carries an error text; if several rows
                            // have it, the last one wins.
                            if(openMenu.getCol().toLowerCase().equals("msg")) {
                                strShowMeg=openMenu.getValue();
                            }
                        }
                        // An error hides the title (printer) button; success shows the bottom bar
                        // and the button.
                        if (!strShowMeg.equals(""))
                        {
                            mlastCode="";
                            yong_title_item_button.setVisibility(View.GONE);
                        }
                        else
                        {
                            show_bottom_data.setVisibility(View.VISIBLE);
                            yong_title_item_button.setVisibility(View.VISIBLE);
                        }
                        carnum_txt.setText("");
                        carnum_txt.requestFocus();
                        if (strShowMeg.equals(""))
                        {
                            if (mp_success == null) mp_success = MediaPlayer.create(SceneData11Activity.this, R.raw.success);
                            mp_success.start();
                            // Each returned row adds one pair to both lists, all with the same
                            // mlastCode; for example, two rows for code C add two rows and two
                            // entries of C.
                            for(int i = 0; i < lstOpenMenu.size(); i++) {
                                OpenMenu openMenu = lstOpenMenu.get(i);
                                mlastID=openMenu.getEs_chr01();
                                mlastData=openMenu.getEs_chr01();
                                btnAddItem(null);
                            }
                            carnum_txt.setText("");
                            carnum_txt.requestFocus();
                            // Cleared after adding so a later btnAddItem call without a new lookup
                            // is refused.
                            mlastCode="";
                            Toast.makeText(SceneData11Activity.this, "扫描成功", Toast.LENGTH_LONG).show();
                        }
                        else
                        {
                            if (mp_fail == null) mp_fail = MediaPlayer.create(SceneData11Activity.this, R.raw.fail);
                            mp_fail.start();
                            Toast.makeText(SceneData11Activity.this, strShowMeg, Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                    break;
                // Failure reply: plays the fail sound, ends the lookup and hides the title button;
                // 4050 below does the same, and 4049 does the same without a sound.
                case 4048:
                    if (mp_fail == null) mp_fail = MediaPlayer.create(SceneData11Activity.this, R.raw.fail);
                    mp_fail.start();
                    mlastCode="";
                    mlookupCode="";
                    yong_title_item_button.setVisibility(View.GONE);
                    carnum_txt.setText("");
                    carnum_txt.requestFocus();
                    Toast.makeText(SceneData11Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                // setDataPrintList(null) does nothing, so these print-failure cases reset the
                // print button themselves and show the message.
                case 4148:
                    setDataPrintList(null);
                    print_btn.setText("打印");
                    Toast.makeText(SceneData11Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                case 4150:
                    setDataPrintList(null);
                    print_btn.setText("打印");
                    Toast.makeText(SceneData11Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                case 4149:
                    setDataPrintList(null);
                    print_btn.setText("打印");
                    Toast.makeText(SceneData11Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                // Print reply: the first row is checked for a "msg" column; if it has one, it is
                // shown as an error, otherwise all rows go to setDataPrintList.
                case 3148:
                    try {
                        ArrayList<OpenMenu> lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
                        if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
                            if (lstOpenMenu.get(0).getCol().toLowerCase().equals("msg")) {
                                setDataPrintList(null);
                                print_btn.setText("打印");
                                Toast.makeText(SceneData11Activity.this, lstOpenMenu.get(0).getValue(), Toast.LENGTH_LONG).show();
                            } else {
                                setDataPrintList(lstOpenMenu);
                            }
                        }
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                    // Resets the print button even after an exception or an empty reply, so
                    // printing can be retried.
                    print_btn.setText("打印");
                    break;
                case 4050:
                {
                    if (mp_fail == null) mp_fail = MediaPlayer.create(SceneData11Activity.this, R.raw.fail);
                    mp_fail.start();
                    mlastCode="";
                    mlookupCode="";
                    yong_title_item_button.setVisibility(View.GONE);
                    carnum_txt.setText("");
                    carnum_txt.requestFocus();
                    Toast.makeText(SceneData11Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                }
                case 4049:
                {
                    mlastCode="";
                    mlookupCode="";
                    yong_title_item_button.setVisibility(View.GONE);
                    carnum_txt.setText("");
                    carnum_txt.requestFocus();
                    Toast.makeText(SceneData11Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                }
                // Any other message ends the running lookup, so the queue is not left waiting
                // forever.
                default:
                    // A lookup reply with no result code ends the lookup too.
                    mlookupCode="";
                    break;
            }
            // Starts the next queued code once no lookup is running. If that code is a duplicate,
            // 2045 drops it, mlookupCode stays empty, and this check passes the following code on.
            if (mlookupCode.equals("") && mPendingCodes.size() > 0)
            {
                handler.sendMessage(handler.obtainMessage(2045, mPendingCodes.remove(0)));
            }
        }
    };

    /**
     * Listens for scanned codes for either field, row deletions given as a string, and printer
     * connection changes.
     */
    public void registeredBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("GetQrCodeData");
        filter.addAction("GetQrCodeData0");
        filter.addAction("deleteYesSaveData2");
        filter.addAction("UpdateConnentPrintData");
        filter.setPriority(1);
        // From Android 13 the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts
        // from other apps do not reach it; older versions use the plain call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A scanned box code is put into carnum_txt and goes through btnCodeItem, the same
            // path as pressing the button.
            if (intent.getAction().equals("GetQrCodeData")) {
                String strData = intent.getStringExtra("data");
                carnum_txt.setText(strData);
                btnCodeItem(null);
            } else if (intent.getAction().equals("GetQrCodeData0")) {
                String strData = intent.getStringExtra("data");
                carnum_txt2.setText(strData);
                mlastCode2=strData;
                carnum_txt.setText("");
                carnum_txt.requestFocus();
            }
            else if (intent.getAction().equals("deleteYesSaveData2")) {
                String strData = intent.getStringExtra("data");
                if (strData != null && !strData.equals("") && lstDataZsLike != null)
                {
                    // Each index from Common.rowsHighestFirst is removed from both lists, so they
                    // stay aligned; the adapter is refreshed only if one has been created.
                    for (int index : Common.rowsHighestFirst(strData, lstDataZsLike.size()))
                    {
                    	selectCodeList.remove(index);
                    	lstDataZsLike.remove(index);
                    }
                    if (zsLikeListDataTableAdapter != null)
                    {
                        zsLikeListDataTableAdapter.notifyDataSetChanged();
                    }
                }
            }
            else if (intent.getAction().equals("UpdateConnentPrintData"))
            {
                try {

                    if (IndexActivity.myIndexActivity.btAdapter.isDiscovering()) {
                        IndexActivity.myIndexActivity.btAdapter.cancelDiscovery();
                    }
                    if (!IndexActivity.myIndexActivity.btAdapter.isEnabled()) {
                        yong_title_item_button.setText("连接打印机");
                    } else {
                        if (!IndexActivity.myIndexActivity.printer.isOpen) {
                            yong_title_item_button.setText("连接打印机");
                        } else {
                            yong_title_item_button.setText("已连打印机");
                        }
                    }
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }
        }
    };


    /**
     * Asks for confirmation only when rows are listed; with an empty list it closes at once.
     */
    public void btnTitleBack(View v) {
        if (lstDataZsLike!=null && lstDataZsLike.size()>0)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("您确定要返回吗?");
            builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            //设置反面按钮
            builder.setNegativeButton("继续", null);

            //显示메시지
            AlertDialog alert = builder.create();
            alert.show();
        }
        else
        {
            finish();
        }
    }

    //扫描二维码事件
    public void btnQrItem(View v) {
        // Both scanner buttons open CaptureActivity and differ only in the "category" extra,
        // "back" here and "back0" in btnQrItem2.
        Intent intent = new Intent(this, CaptureActivity.class);
        intent.putExtra("category", "back");
        startActivity(intent);
    }
    //扫描二维码事件
    public void btnQrItem2(View v) {
        Intent intent = new Intent(this, CaptureActivity.class);
        intent.putExtra("category", "back0");
        startActivity(intent);
    }
    /**
     * Starts a lookup for the box-code field's text. The field is cleared by the handler, not
     * here. An empty field shows a warning instead.
     */
    public void btnCodeItem(View v) {
        if (!carnum_txt.getText().toString().trim().equals(""))
        {
            mlastCode=carnum_txt.getText().toString().trim();
            final String scannedCode = mlastCode;
            Thread lacalTread = new Thread() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 2045;
                    msg.obj = scannedCode;
                    handler.sendMessage(msg);
                }
            };
            lacalTread.start();
        }
        else
        {
            carnum_txt.setText("");
            carnum_txt.requestFocus();
            Toast.makeText(this, "随箱单条码不能为空", Toast.LENGTH_LONG).show();
        }
        // Safe to call with a null view, as the receiver does, because the keyboard is hidden
        // using carnum_txt's window token.
        hideInputMethodManager(v);
    }
    /**
     * Adds one row built from mlastID and mlastData, plus mlastCode to selectCodeList, both at
     * index 0, so the newest scan shows first.
     */
    public void btnAddItem(View v) {
        if (!mlastCode.toString().trim().equals("")) {
            // The list is also replaced when it exists but is empty, and a new adapter is attached
            // after every add.
            if (lstDataZsLike == null || lstDataZsLike.size() <= 0) {
                lstDataZsLike = new ArrayList<DataZsLike>();
            }
            DataZsLike model_DataZsLike = new DataZsLike();
            model_DataZsLike.setDataid(mlastID);
            model_DataZsLike.setDatadata(mlastID);
            model_DataZsLike.setDatacontent(mlastData);
            model_DataZsLike.setDatacount(0);
            lstDataZsLike.add(0, model_DataZsLike);
            selectCodeList.add(0, mlastCode);
            if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
                zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(this, data_listview, lstDataZsLike);
                data_listview.setAdapter(zsLikeListDataTableAdapter);
            }

        } else {
            Toast.makeText(this, "随箱单条码不能为空", Toast.LENGTH_LONG).show();
        }
    }
    public void btnPrintItem(View v) {
        // Picks up any manual edit of the pallet field that was not confirmed with Enter.
        if (!carnum_txt2.getText().toString().trim().equals(mlastCode2))
        {
            mlastCode2=carnum_txt2.getText().toString().trim();
        }
        if (!mlastCode2.equals("")) {
            if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
                // The connection check reads the title button text, which onCreate and the
                // UpdateConnentPrintData broadcast maintain.
                if (yong_title_item_button.getText().toString().equals("已连打印机") ) {
                    // The button text acts as a busy flag: while it reads "打印中." further presses
                    // do nothing until a reply resets it.
                    if (print_btn.getText().toString().trim().equals("打印")) {
                        print_btn.setText("打印中.");
                        String vin_string="";
                        for (int i = 0; i < lstDataZsLike.size(); i++) {
                            DataZsLike model_DataZsLike=lstDataZsLike.get(i);
                            // Joins each row's data value with "|", newest first. Rows A then B
                            // give "|A|B", and substring(1) makes "A|B".
                            vin_string+="|"+model_DataZsLike.getDatadata();
                        }
                        if (!vin_string.equals(""))
                        {
                            vin_string=vin_string.substring(1);
                        }
                        if (myAsynOrderChuangLiLoader == null) myAsynOrderChuangLiLoader = new AsynOrderChuangLiLoader(handler);
                        // The reply comes back to the handler as 3148 (label rows) or as one of
                        // the 414x/4150 error cases.
                        myAsynOrderChuangLiLoader.addCommon3SaveDataAction(murldata,m_appcode,"in_lot_no",mlastCode2,"in_wo_no",vin_string,"", "", "", "", "", "", "", "", "", "");
                    }
                } else {
                    Toast.makeText(this, "打印机未连接", Toast.LENGTH_LONG).show();
                }
            }
            else
            {
                Toast.makeText(this, "随箱单条码不能为空", Toast.LENGTH_LONG).show();
            }
        }
        else
        {
            Toast.makeText(this, "总条码不能为空", Toast.LENGTH_LONG).show();
        }
    }

    public void hideInputMethodManager(View v) {
        InputMethodManager manager = ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE));
        manager.hideSoftInputFromWindow(carnum_txt.getWindowToken(),0);
    }

    /**
     * When the title button does not read "连接打印机", asks to disconnect and sends
     * REQUEST_BT_ADDR_CLOSE. Otherwise it opens BtConfigActivity with request code 1, which
     * onActivityResult handles.
     */
    public void btnConnectItem(View v) {
        try {
            if (!yong_title_item_button.getText().toString().equals("连接打印机")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("您确定要断开连接吗?");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent closeIntent = new Intent("REQUEST_BT_ADDR_CLOSE");
                        sendBroadcast(closeIntent);
                    }
                });
                //设置反面按钮
                builder.setNegativeButton("取消", null);
                //显示메시지
                AlertDialog alert = builder.create();
                alert.show();
            } else {
                Intent intent = new Intent(this, BtConfigActivity.class);
                startActivityForResult(intent, 1);
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * Prints one label per row whose es_chr01 is not empty, on the shared printer. After the first
     * failed print it skips the remaining rows. A null or empty list does nothing at all,
     * including no UI reset.
     */
    private void setDataPrintList(ArrayList<OpenMenu> lstOpenMenu) {
        boolean pintboolean = true;
        if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
            for (int i = 0; i < lstOpenMenu.size(); i++) {
                OpenMenu openMenu = lstOpenMenu.get(i);
                if (!openMenu.getEs_chr01().equals("")) {
                    // pintboolean holds the previous print result; once print() returns false, the
                    // remaining labels are skipped and the warning toast below is shown.
                    if (pintboolean) {
                        // Top of the table frame; the boxes below sit at fixed y values 208, 304,
                        // 344 and 384 on a page 576 wide and 466 high.
                        int intTop = 168;
                        //header
                        JPL jpl = IndexActivity.myIndexActivity.printer.jpl;
                        //设置页参数，以便打印标签
                        jpl.page.start(0, 0, 576, 466, Page.PAGE_ROTATE.x0);
                        jpl.text.drawOut(Printer_define.ALIGN.CENTER, 0, 576, 16, "            卡板总条码", 40, false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                        // The first column's value is printed as a Code 128 barcode and, below it,
                        // as text.
                        jpl.barcode.code128(Printer_define.ALIGN.CENTER, 0, 576, 64, 64, Barcode.BAR_UNIT.x2, Barcode.BAR_ROTATE.ANGLE_0, openMenu.getEs_chr01());
                        jpl.text.drawOut(Printer_define.ALIGN.CENTER, 0, 576, 136, openMenu.getEs_chr01(), 24, false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                        jpl.graphic.line(8, intTop, 568, intTop, 2);
                        jpl.graphic.line(8, 208, 568, 208, 2);
                        jpl.graphic.line(8, 304, 568, 304, 2);
                        jpl.graphic.line(8, 344, 568, 344, 2);
                        jpl.graphic.line(8, 384, 568, 384, 2);
                        jpl.graphic.line(8, intTop, 8, 384, 2);  //竖
                        jpl.graphic.line(568, intTop, 568, 384, 2);  //竖
                        jpl.graphic.line(288, intTop, 288, 208, 2);  //竖
                        jpl.graphic.line(288, 304, 288, 344, 2);  //竖
                        jpl.text.drawOut(12, 176, "物料编号：" + openMenu.getEs_chr02(), 24, false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                        jpl.text.drawOut(292, 176, "物料名称：" + openMenu.getEs_chr03(), 24, false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                        // First description area, 72 high, starting at y 216; later chunks switch
                        // to 24-high areas at y 240 and 264.
                        jpl.textarea.setArea(12, 216, 552, 72);
                        jpl.textarea.setSpace(0, 4);
                        jpl.textarea.setFont(Printer_define.FONT_ID.ASCII_12x24, Printer_define.FONT_ID.GBK_24x24);
                        String strVData = ("物料描述：" + openMenu.getEs_chr04());
                        String strNData = "";
                        int intIsDataPrint=0;
                        // Splits "物料描述：" plus the description into 26-character chunks, flushing
                        // at index 25 and 51. A 60-character string gives chunks of 26 and 26 at y
                        // 216 and 240, and the last 8 characters are drawn at y 264. A
                        // 20-character string is drawn whole at y 216.
                        for (int is = 0; is < strVData.length(); is++) {
                            strNData += strVData.substring(is, is + 1);
                            // 前26个字符单独输出一行
                            if (is == 25 || is == 51)
                            {
                                if (intIsDataPrint==1)
                                {
                                    jpl.textarea.setArea(12, 240, 552, 24);
                                }
                                jpl.textarea.drawOut(strNData);
                                strNData = "";
                                intIsDataPrint++;
                            }
                        }
                        // The remainder's row depends on how many chunks were already drawn: 1
                        // puts it at y 240, 2 at y 264, and 0 at y 216. Anything past the third
                        // row is still drawn at y 264.
                        if (!strNData.equals("")) {
                            if (intIsDataPrint==1)
                            {
                                jpl.textarea.setArea(12, 240, 552, 24);
                            }
                            else if (intIsDataPrint==2)
                            {
                                jpl.textarea.setArea(12, 264, 552, 24);
                            }
                            else
                            {
                                jpl.textarea.setArea(12, 216, 552, 24);
                            }
                            jpl.textarea.setSpace(0, 4);//设置字间距
                            jpl.textarea.setFont(Printer_define.FONT_ID.ASCII_12x24, Printer_define.FONT_ID.GBK_24x24);
                            jpl.textarea.drawOut(strNData);
                        }
                        jpl.text.drawOut(12, 312, "客户订单：" + openMenu.getEs_chr09(), 24, false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                        jpl.text.drawOut(292, 312, "模具号：" + openMenu.getEs_chr10(), 24, false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                        jpl.text.drawOut(12, 352, "总数量：" + openMenu.getEs_chr05(), 24, false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);


                        jpl.page.end();
                        // The page must be ended before print(); its result decides whether later
                        // rows still print.
                        pintboolean = jpl.page.print();

                        // Advances to the start of the next label so each row prints on its own
                        // label.
                        jpl.feedNextLabelBegin();
                    }
                }
            }
            // After the rows are handled, clears the scan field, restores the print button and
            // hides the bottom bar, and warns if any print failed.
            carnum_txt.setText("");
            carnum_txt.requestFocus();
            print_btn.setText("打印");
            show_bottom_data.setVisibility(View.GONE);
            if (!pintboolean) {
                Toast.makeText(SceneData11Activity.this, "数据打印异常", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Request code 1 is the BtConfigActivity result from btnConnectItem; on success, the chosen
     * address is broadcast as REQUEST_BT_ADDR_OPEN.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            switch (requestCode) {
                case 1:
                    if (resultCode == Activity.RESULT_OK) {
                        // The extra key is read exactly as spelled; it must match the key the
                        // config screen writes.
                        String btDeviceString = data.getStringExtra("Bluetooth Device Adrress");
                        Intent openIntent = new Intent("REQUEST_BT_ADDR_OPEN");
                        openIntent.putExtra("data", btDeviceString);
                        sendBroadcast(openIntent);
                    }
                    break;
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

}
