/*
 * Screen for scanning or typing a work-order code, looking it up on a server, showing the returned
 * fields, and then saving quantity, machine number and print count so the server's reply can be
 * printed as labels on a Bluetooth printer. A scan, whether from the Enter key, a scanner
 * broadcast or the submit button, goes through a short-lived thread that posts message 2045 to the
 * handler. The handler calls AsynOrderChuangLiLoader, and the loader reports back on that same
 * handler with the other message codes. Lookup results set mlastNbr, which btnPrintItem needs
 * before it will send a save. The save reply (3148) drives setDataPrintList, which draws and
 * prints through the printer held by IndexActivity.myIndexActivity. The receiver is registered in
 * onCreate and unregistered in onDestroy, so both must stay paired.
 */
package com.lannelor.c5hand.view.chuangli.scene;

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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderChuangLiLoader;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.IndexActivity;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;
import com.jq.printer.Printer_define.ALIGN;
import com.jq.printer.Printer_define.FONT_ID;
import com.jq.printer.jpl.Barcode;
import com.jq.printer.jpl.JPL;
import com.jq.printer.jpl.JPL.ROTATE;
import com.jq.printer.jpl.Page.PAGE_ROTATE;
import com.jq.printer.jpl.Text.TEXT_ENLARGE;
import com.jq.ui.BtConfigActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class SceneData04Activity extends FinalActivity {

    // 输入控件
    EditText carnum_txt;
    /**
     * carnum_txt and carnum_txt2 have no injection annotation; initDate assigns them with
     * findViewById, so the listeners, receiver and handler that use them depend on initDate having
     * run first.
     */
    EditText carnum_txt2;
    @ViewInject(id = R.id.in_qty_data)
    EditText in_qty_data;
    @ViewInject(id = R.id.in_printnum_data)
    EditText in_printnum_data;
    // 输入控件

    // 功能控件
    @ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack")
    ImageButton yong_title_back_button;
    @ViewInject(id = R.id.yong_title_item_button, click = "btnConnectItem")
    Button yong_title_item_button;
    @ViewInject(id = R.id.yong_title_text_tv)
    TextView yong_title_text_tv;

    @ViewInject(id = R.id.qrcode_btn, click = "btnQrItem")
    Button qrcode_btn;
    @ViewInject(id = R.id.qrcode_btn2, click = "btnQrItem2")
    Button qrcode_btn2;
    @ViewInject(id = R.id.manual_btn, click = "btnCodeItem")
    Button manual_btn;
    @ViewInject(id = R.id.print_btn, click = "btnPrintItem")
    Button print_btn;
    // 功能控件

    private String mlastCode = "";
    /**
     * mlastCode is the last work-order code submitted and mlastCode2 the machine number. mlastNbr
     * is the WO value from the last successful lookup; btnPrintItem refuses to save while it is
     * empty, and each 3048 reply resets it before reading the rows.
     */
    private String mlastCode2 = "";
    private String mlastNbr = "";

    @ViewInject(id = R.id.yongmeum_scrollview_all1)
    ScrollView yongmeum_scrollview_all1;

    @ViewInject(id = R.id.show_text)
    TextView show_text;
    @ViewInject(id = R.id.show_bottom_data)
    LinearLayout show_bottom_data;

    /**
     * Each player is created on first use inside the handler and kept for reuse; onDestroy stores
     * back whatever Common.releasePlayer returns.
     */
    MediaPlayer mp_success = null;
    MediaPlayer mp_fail = null;
    MediaPlayer mp_exceed = null;

    /**
     * Created lazily with this activity's handler, then reused for both lookups and saves; every
     * reply from it arrives as a handler message.
     */
    private AsynOrderChuangLiLoader myAsynOrderChuangLiLoader;

    /**
     * Both come from the launching intent's extras and stay empty if none were given; murldata is
     * passed to every loader call and also picks the label layout in setDataPrintList.
     */
    public String m_appcode = "";
    private String murldata = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while the screen is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_chuangli_scene_data04);
        // 初始化数据
        initDate();
        // 初始化数据
        // 注册接收器
        registeredBroadcast();
        // 注册接收器
        // 判断是否连接
        try {
            // Reads Bluetooth and printer state from the shared IndexActivity instance. If that is
            // unavailable, the exception is caught and the button keeps the "连接打印机" text set in
            // initDate. The button text itself serves as the connection flag, because btnPrintItem
            // and btnConnectItem compare against these exact strings.
            if (IndexActivity.myIndexActivity.btAdapter.isDiscovering()) {
                IndexActivity.myIndexActivity.btAdapter.cancelDiscovery();
            }
            if (IndexActivity.myIndexActivity.btAdapter.isEnabled() == false) {
                yong_title_item_button.setText("连接打印机");
            } else {
                if (IndexActivity.myIndexActivity.printer.isOpen == false) {
                    yong_title_item_button.setText("连接打印机");
                } else {
                    yong_title_item_button.setText("已连打印机");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // 判断是否连接
    }

    // 初始化数据
    private void initDate() {
        yong_title_text_tv.setText("");
        yong_title_back_button.setVisibility(View.VISIBLE);
        yong_title_item_button.setText("连接打印机");
        yong_title_item_button.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getExtras() != null) {
                // Any extra that is missing comes back as null, which then flows into the loader
                // calls and the title.
                m_appcode = intent.getExtras().getString("appcode");
                murldata = intent.getExtras().getString("urldata");
                yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
                intent.getExtras().clear();
            }
        }

        carnum_txt = findViewById(R.id.carnum_txt);
        // Only a real key event with KEYCODE_ENTER submits. IME actions that arrive with a null
        // event, and blank text, return false and leave the field as it is.
        carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean bret = false;
                if (event != null) {
                    try {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                            if (!carnum_txt.getText().toString().trim().equals("")) {
                                mlastCode = carnum_txt.getText().toString().trim();

                                // The thread only posts to handler, so the lookup itself runs on
                                // the main thread. The code is taken when the thread is created, not
                                // when it runs.
                                final String scannedCode = mlastCode;
                                Thread lacalTread = new Thread() {
                                    public void run() {
                                        Message msg = new Message();
                                        msg.what = 2045;
                                        msg.obj = scannedCode;
                                        handler.sendMessage(msg);
                                    }
                                };
                                lacalTread.start();
                                // The field is cleared straight away so the next scan starts
                                // empty; the 2045 handler clears it again once the request has
                                // been issued.
                                carnum_txt.setText("");
                                carnum_txt.requestFocus();
                                bret = true;
                            }
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
                return bret;
            }
        });
        carnum_txt2 = findViewById(R.id.carnum_txt2);
        // Enter on the machine field only records the trimmed value into mlastCode2; no server
        // call is made, and the value is used later by btnPrintItem.
        carnum_txt2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean bret = false;
                if (event != null) {
                    try {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                            if (!carnum_txt2.getText().toString().trim().equals("")) {
                                mlastCode2 = carnum_txt2.getText().toString().trim();
                                bret = true;
                            }
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
                return bret;
            }
        });
    }
    // 初始化数据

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
        // Must pair with registeredBroadcast in onCreate; unregistering a receiver that was never
        // registered throws.
        unregisterReceiver(receiver); // 取消注册的广播
        mp_success = Common.releasePlayer(mp_success);
        mp_fail = Common.releasePlayer(mp_fail);
        mp_exceed = Common.releasePlayer(mp_exceed);
        super.onDestroy();
    }

    // 注册接收器
    public void registeredBroadcast() {
        // Three actions: GetQrCodeData fills the work-order field and submits it, GetQrCodeData0
        // fills the machine field, and UpdateConnentPrintData refreshes the printer button label.
        // The priority only affects ordered broadcasts.
        IntentFilter filter = new IntentFilter();
        filter.addAction("GetQrCodeData");
        filter.addAction("GetQrCodeData0");
        filter.addAction("UpdateConnentPrintData");
        filter.setPriority(1);
        // From Android 13, runtime receivers must declare export status; RECEIVER_NOT_EXPORTED
        // limits delivery to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("GetQrCodeData")) {
                String strData = intent.getStringExtra("data");
                carnum_txt.setText(strData);
                // Passing null is fine here because btnCodeItem only hands v on to
                // hideInputMethodManager, which ignores it.
                btnCodeItem(null);
            } else if (intent.getAction().equals("GetQrCodeData0")) {
                String strData = intent.getStringExtra("data");
                carnum_txt2.setText(strData);
                // Sets mlastCode2 directly, since setting text does not fire the Enter listener
                // that would otherwise record it.
                mlastCode2 = strData;
            } else if (intent.getAction().equals("UpdateConnentPrintData")) {
                // Same connection check as onCreate, re-run so the button label follows connect
                // and disconnect events.
                try {
                    if (IndexActivity.myIndexActivity.btAdapter.isDiscovering()) {
                        IndexActivity.myIndexActivity.btAdapter.cancelDiscovery();
                    }
                    if (IndexActivity.myIndexActivity.btAdapter.isEnabled() == false) {
                        yong_title_item_button.setText("连接打印机");
                    } else {
                        if (IndexActivity.myIndexActivity.printer.isOpen == false) {
                            yong_title_item_button.setText("连接打印机");
                        } else {
                            yong_title_item_button.setText("已连打印机");
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    };
    // 注册接收器

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Created on the main thread, so every case runs on the UI thread and may touch views
        // directly. 2045 starts a lookup, 3048 shows the lookup rows, and 3148 prints save
        // results. 4048 and 4050 play the fail sound and reset the scan field, 4049 does the same
        // silently, and 4148 to 4150 end a print attempt with a message.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2045:// 请求参数
                    try {
                        if (myAsynOrderChuangLiLoader == null) {
                            myAsynOrderChuangLiLoader = new AsynOrderChuangLiLoader(handler);
                        }
                        // Arguments are the server URL data, the procedure name, the app code, the
                        // scanned code from msg.obj and an empty extra value.
                        myAsynOrderChuangLiLoader.getLotinfoListMethod(murldata, "pro_app_getlotinfo7_c2",
                                m_appcode, msg.obj.toString(), "");
                        carnum_txt.setText("");
                        carnum_txt.requestFocus();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case 3048:// 返回已查询的产品信息
                    try {
                        String strShowText = "";
                        String strShowMeg = "";
                        // Example: rows {col "工单", mean "WO", value "W1"} and {col "数量", mean
                        // "QTY", value "50"} give the text "工单：W1\n数量：50\n", set mlastNbr to "W1"
                        // and the qty field to "50", and play the success sound. A single row with
                        // col "msg" leaves the text empty, so that message is shown instead,
                        // mlastCode is cleared, and the fail sound plays.
                        ArrayList<OpenMenu> lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
                        mlastNbr = "";
                        for (int i = 0; i < lstOpenMenu.size(); i++) {
                            OpenMenu openMenu = lstOpenMenu.get(i);
                            // The msg test ignores case, but the WO and QTY tests on getMean are
                            // exact matches. A msg row is still checked for those means.
                            if (openMenu.getCol().toLowerCase().equals("msg")) {
                                strShowMeg = openMenu.getValue();
                            } else {
                                strShowText += (openMenu.getCol() + "：" + openMenu.getValue() + "\n");
                            }
                            if (openMenu.getMean().equals("WO")) {
                                mlastNbr = openMenu.getValue();
                            }
                            if (openMenu.getMean().equals("QTY")) {
                                try {
                                    in_qty_data.setText(openMenu.getValue());
                                } catch (Exception ex1) {
                                    ex1.printStackTrace();
                                }
                            }
                        }
                        // When no row produced display text, the message value is shown instead
                        // and the bottom panel's visibility is left unchanged.
                        if (strShowText.equals("")) {
                            strShowText = strShowMeg;
                            mlastCode = "";
                        } else {
                            show_bottom_data.setVisibility(View.VISIBLE);
                        }
                        show_text.setText(strShowText);
                        carnum_txt.setText("");
                        // 焦点移到机台
                        carnum_txt2.requestFocus();
                        // The success sound needs data rows and no msg column; otherwise the fail
                        // sound plays.
                        if (strShowMeg.equals("") && !strShowText.equals("")) {
                            if (mp_success == null) {
                                mp_success = MediaPlayer.create(SceneData04Activity.this, R.raw.success);
                            }
                            mp_success.start();
                            Toast.makeText(SceneData04Activity.this, "扫描成功", Toast.LENGTH_LONG).show();
                        } else {
                            if (mp_fail == null) {
                                mp_fail = MediaPlayer.create(SceneData04Activity.this, R.raw.fail);
                            }
                            mp_fail.start();
                            Toast.makeText(SceneData04Activity.this, strShowMeg, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ex1) {
                        ex1.printStackTrace();
                    }
                    break;
                case 3148:// 获取打印数据
                    try {
                        // msg.obj is the list built by the loader; a cast failure or a null column
                        // lands in the catch, and the button is still reset after it.
                        ArrayList<OpenMenu> lstOpenMenu2 = (ArrayList<OpenMenu>) msg.obj;
                        // A null or empty list prints nothing; print_btn is reset below.
                        if (lstOpenMenu2 != null) {
                            if (lstOpenMenu2.size() > 0) {
                                String column = lstOpenMenu2.get(0).getCol();
                                // A first row whose column is msg means no label data came back.
                                // setDataPrintList(null) does nothing, so the effect is the button
                                // reset and the toast. The return skips the shared reset after the
                                // try.
                                if (column.toLowerCase().equals("msg")) {
                                    setDataPrintList(null);
                                    print_btn.setText("打印");
                                    Toast.makeText(SceneData04Activity.this, lstOpenMenu2.get(0).getValue(), Toast.LENGTH_LONG)
                                            .show();
                                    return;
                                }
                                setDataPrintList(lstOpenMenu2);
                            }
                        }
                    } catch (Exception ex1) {
                        ex1.printStackTrace();
                    }
                    print_btn.setText("打印");
                    break;
                case 4048:// 消息提示
                {
                    // 4048 and 4050 share the same body: fail sound, clear mlastCode and the scan
                    // field, then toast the text carried in msg.obj.
                    if (mp_fail == null) {
                        mp_fail = MediaPlayer.create(SceneData04Activity.this, R.raw.fail);
                    }
                    mp_fail.start();

                    mlastCode = "";
                    carnum_txt.setText("");
                    carnum_txt.requestFocus();
                    Toast.makeText(SceneData04Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                }
                break;
                case 4049:// 信息提示
                {
                    // Same reset as 4048, without the sound.
                    mlastCode = "";
                    carnum_txt.setText("");
                    carnum_txt.requestFocus();
                    Toast.makeText(SceneData04Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                }
                break;
                case 4050:// 消息提示
                {
                    if (mp_fail == null) {
                        mp_fail = MediaPlayer.create(SceneData04Activity.this, R.raw.fail);
                    }
                    mp_fail.start();

                    mlastCode = "";
                    carnum_txt.setText("");
                    carnum_txt.requestFocus();
                    Toast.makeText(SceneData04Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                }
                break;
                case 4148:
                    // setDataPrintList(null) returns at once, so these three cases only put the
                    // button back to "打印", which reopens btnPrintItem's guard, and show the
                    // message.
                    setDataPrintList(null);
                    print_btn.setText("打印");
                    Toast.makeText(SceneData04Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                case 4149:
                    setDataPrintList(null);
                    print_btn.setText("打印");
                    Toast.makeText(SceneData04Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                case 4150:
                    setDataPrintList(null);
                    print_btn.setText("打印");
                    Toast.makeText(SceneData04Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    public void btnTitleBack(View v) {
        finish();
    }

    // 扫码
    public void btnQrItem(View v) {
        // The two scan buttons differ only in the category extra, "back" here and "back0" in
        // btnQrItem2.
        Intent intent = new Intent(SceneData04Activity.this, CaptureActivity.class);
        intent.putExtra("category", "back");
        startActivity(intent);
    }

    public void btnQrItem2(View v) {
        Intent intent = new Intent(SceneData04Activity.this, CaptureActivity.class);
        intent.putExtra("category", "back0");
        startActivity(intent);
    }
    // 扫码

    // 提交条码
    public void btnCodeItem(View v) {
        // Same path as the Enter listener, except the field is not cleared here; the 2045 handler
        // clears it once the request is issued. Blank input only shows the toast.
        if (!carnum_txt.getText().toString().trim().equals("")) {
            mlastCode = carnum_txt.getText().toString().trim();
            final String scannedCode = mlastCode;
            Thread lacalTread = new Thread() {
                public void run() {
                    Message msg = new Message();
                    msg.what = 2045;
                    msg.obj = scannedCode;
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

    // 提交条码

    // 提交打印
    public void btnPrintItem(View v) {
        // Checks run in this order: a looked-up work order, the machine number, the quantity, the
        // print count, a connected printer label, and finally the button reading exactly "打印".
        // Example: with mlastNbr "W1" and an empty quantity, only "数量不能为空" is shown and nothing is
        // sent.
        if (!mlastNbr.equals("")) {
            // The field is read here so the machine number saved and printed is the one shown,
            // whether or not Enter was pressed.
            if (!carnum_txt2.getText().toString().trim().equals(mlastCode2)) {
                mlastCode2 = carnum_txt2.getText().toString().trim();
            }
            if (!mlastCode2.equals("")) {
                if (!in_qty_data.getText().toString().trim().equals("")) {
                    if (!in_printnum_data.getText().toString().trim().equals("")) {
                        String strValue = yong_title_item_button.getText().toString();
                        if (strValue.equals("已连打印机")) {
                            // The button text acts as a busy flag: "打印中." blocks repeat taps until
                            // a 3148 or 4148-4150 reply, or setDataPrintList, sets it back to
                            // "打印".
                            if (print_btn.getText().toString().trim().equals("打印")) {
                                print_btn.setText("打印中.");
                                if (myAsynOrderChuangLiLoader == null) {
                                    myAsynOrderChuangLiLoader = new AsynOrderChuangLiLoader(handler);
                                }
                                // Nothing is printed here. The save request's reply arrives as
                                // 3148, and that message triggers printing. Parameter names and
                                // values alternate, and the unused trailing slots are passed as
                                // empty strings.
                                myAsynOrderChuangLiLoader.addCommon3SaveDataAction(murldata, m_appcode, "in_wo_no", mlastNbr,
                                        "in_qty", in_qty_data.getText().toString().trim(),
                                        "in_mch_no", mlastCode2,
                                        "in_print_qty", in_printnum_data.getText().toString().trim(),
                                        "", "", "", "", "", "");
                            }
                        } else {
                            Toast.makeText(this, "打印机未连接", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(this, "打印张数不能为空", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, "数量不能为空", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, "机台号不能为空", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "工单条码不能为空", Toast.LENGTH_LONG).show();
        }
        hideInputMethodManager(v);
    }

    public void hideInputMethodManager(View v) {
        // The v argument is ignored. The keyboard is hidden through the window tokens of the three
        // listed fields.
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
        manager.hideSoftInputFromWindow(in_qty_data.getWindowToken(), 0);
        manager.hideSoftInputFromWindow(in_printnum_data.getWindowToken(), 0);
    }

    // 提交打印

    // 连接打印机
    public void btnConnectItem(View v) {
        try {
            // The label decides the action. Any text other than "连接打印机" asks for confirmation and
            // then broadcasts REQUEST_BT_ADDR_CLOSE. Otherwise the device picker opens with
            // request code 0x001, whose result is handled in onActivityResult.
            String strValue = yong_title_item_button.getText().toString();
            if (!strValue.equals("连接打印机")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SceneData04Activity.this);
                builder.setTitle("您确定要断开连接吗?");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent closeIntent = new Intent("REQUEST_BT_ADDR_CLOSE");
                        sendBroadcast(closeIntent);
                    }
                });
                builder.setNegativeButton("取消", null);
                AlertDialog alert = builder.create();
                alert.show();
            } else {
                Intent intent = new Intent(this, BtConfigActivity.class);
                startActivityForResult(intent, 0x001);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setDataPrintList(ArrayList<OpenMenu> lstOpenMenu) {
        // Stays true until a print call returns false; after that, later rows are skipped and the
        // failure toast is shown.
        boolean pintboolean = true;
        // A null or empty list returns without touching any view, so callers reset print_btn
        // themselves.
        if (lstOpenMenu != null) {
            if (lstOpenMenu.size() > 0) {
                String strVData = "";
                for (int i = 0; i < lstOpenMenu.size(); i++) {
                    OpenMenu openMenu = lstOpenMenu.get(i);
                    // Each row with a non-empty es_chr01 becomes one label, and that value is the
                    // Code128 content. Rows with an empty es_chr01 are skipped.
                    if (!openMenu.getEs_chr01().equals("")) {
                        if (pintboolean == true) {
                            JPL jpl = IndexActivity.myIndexActivity.printer.jpl;
                            // indexOf returns -1 when the text is absent, so URLs without
                            // "activitytype=code" get the full 576x466 table label. The others get
                            // the short 576x233 label with only the top number and the barcode.
                            if (murldata.indexOf("activitytype=code") <= -1) {
                                jpl.page.start(0, 0, 576, 466, PAGE_ROTATE.x0);
                                // 片单号
                                jpl.text.drawOut(338, 0, openMenu.getEs_chr09(), 24, false,
                                        false, false, false, TEXT_ENLARGE.x1, TEXT_ENLARGE.x1, ROTATE.x0);
                                jpl.text.drawOut(ALIGN.CENTER, 0, 540, 16, "组装随箱单", 40,
                                        false, false, false, false, TEXT_ENLARGE.x1, TEXT_ENLARGE.x1, ROTATE.x0);
                                // 条码
                                jpl.barcode.code128(ALIGN.CENTER, 0, 576, 64, 64, Barcode.BAR_UNIT.x2, Barcode.BAR_ROTATE.ANGLE_0,
                                        openMenu.getEs_chr01());
                                // 条码文字
                                jpl.text.drawOut(ALIGN.CENTER, 0, 576, 136, openMenu.getEs_chr01(), 24,
                                        false, false, false, false, TEXT_ENLARGE.x1, TEXT_ENLARGE.x1, ROTATE.x0);
                                jpl.text.drawOut(ALIGN.CENTER, 0, 576, 160, openMenu.getEs_chr02(), 24,
                                        false, false, false, false, TEXT_ENLARGE.x1, TEXT_ENLARGE.x1, ROTATE.x0);
                                // 单据主表
                                jpl.graphic.line(8, 200, 568, 200, 2);
                                jpl.graphic.line(8, 240, 568, 240, 2);

                                jpl.graphic.line(8, 312, 568, 312, 2);
                                jpl.graphic.line(8, 352, 568, 352, 2);
                                jpl.graphic.line(8, 392, 568, 392, 2);

                                jpl.graphic.line(8, 200, 8, 392, 2);
                                jpl.graphic.line(568, 200, 568, 392, 2);

                                jpl.graphic.line(288, 200, 288, 240, 2);
                                jpl.graphic.line(288, 312, 288, 392, 2);
                                // 物料编号
                                jpl.text.drawOut(12, 208, "物料编号：" + openMenu.getEs_chr04(), 24, false,
                                        false, false, false, TEXT_ENLARGE.x1, TEXT_ENLARGE.x1, ROTATE.x0);
                                jpl.text.drawOut(292, 208, "物料名称：" + openMenu.getEs_chr05(), 24, false,
                                        false, false, false, TEXT_ENLARGE.x1, TEXT_ENLARGE.x1, ROTATE.x0);
                                // 物料描述
                                jpl.textarea.setArea(12, 248, 552, 48);
                                jpl.textarea.setSpace(0, 4);
                                jpl.textarea.setFont(FONT_ID.ASCII_12x24, FONT_ID.GBK_24x24);
                                // Characters are added one at a time. When index 25 is reached,
                                // the first 26 are drawn at y 248, and everything after that goes
                                // into the second-line area at y 272. Example: "物料描述：" (5 chars)
                                // plus a 30-char description is 35 chars, so 26 go on line one and
                                // 9 on line two. Text of 26 chars or fewer is drawn once at y 248.
                                int intIsDataPrint = 0;
                                strVData = "物料描述：" + openMenu.getEs_chr06();
                                String strNData = "";
                                for (int is = 0; is < strVData.length(); is++) {
                                    strNData += strVData.substring(is, is + 1);
                                    if (is == 25) {
                                        intIsDataPrint = 1;
                                        jpl.textarea.drawOut(strNData);
                                        strNData = "";
                                    }
                                }
                                if (!strNData.equals("")) {
                                    if (intIsDataPrint == 1) {
                                        // All leftover characters are drawn into this one
                                        // 24-dot-high area, however many there are.
                                        jpl.textarea.setArea(12, 272, 552, 24);
                                    } else {
                                        jpl.textarea.setArea(12, 248, 552, 24);
                                    }
                                    jpl.textarea.setSpace(0, 4);
                                    jpl.textarea.setFont(FONT_ID.ASCII_12x24, FONT_ID.GBK_24x24);
                                    jpl.textarea.drawOut(strNData);
                                }
                                // 工单编号
                                jpl.text.drawOut(12, 320, "工单编号：" + openMenu.getEs_chr07(), 24, false,
                                        false, false, false, TEXT_ENLARGE.x1, TEXT_ENLARGE.x1, ROTATE.x0);
                                jpl.text.drawOut(292, 320, "订单编号 " + openMenu.getEs_chr03(), 24, false,
                                        false, false, false, TEXT_ENLARGE.x1, TEXT_ENLARGE.x1, ROTATE.x0);
                                // 数量
                                jpl.text.drawOut(12, 360, "数量：" + openMenu.getEs_chr08(), 24, false, false, false,
                                        false, TEXT_ENLARGE.x1, TEXT_ENLARGE.x1, ROTATE.x0);
                                // 品质
                                jpl.text.drawOut(292, 360, "品质状态：", 24, false, false, false,
                                        false, TEXT_ENLARGE.x1, TEXT_ENLARGE.x1, ROTATE.x0);
                            } else {
                                jpl.page.start(0, 0, 576, 233, PAGE_ROTATE.x0);
                                // 片单号
                                jpl.text.drawOut(238, 0, openMenu.getEs_chr09(), 24, false,
                                        false, false, false, TEXT_ENLARGE.x1, TEXT_ENLARGE.x1, ROTATE.x0);
                                // 条码
                                jpl.barcode.code128(ALIGN.CENTER, 0, 576, 64, 64, Barcode.BAR_UNIT.x2, Barcode.BAR_ROTATE.ANGLE_0,
                                        openMenu.getEs_chr01());
                                // 条码文字
                                jpl.text.drawOut(ALIGN.CENTER, 0, 576, 136, openMenu.getEs_chr01(), 24,
                                        false, false, false, false, TEXT_ENLARGE.x1, TEXT_ENLARGE.x1, ROTATE.x0);
                            }

                            // The page must be ended before print. print's boolean result feeds
                            // pintboolean, and feedNextLabelBegin advances the paper to the start
                            // of the next label.
                            jpl.page.end();
                            pintboolean = jpl.page.print();
                            jpl.feedNextLabelBegin();
                        }
                    }
                }
                // Runs once after all rows, whatever the print result. mlastNbr is not cleared, so
                // the same work order can be printed again without a new scan.
                carnum_txt.setText("");
                carnum_txt.requestFocus();
                print_btn.setText("打印");
                show_bottom_data.setVisibility(View.GONE);
                if (pintboolean == false) {
                    Toast.makeText(this, "数据打印异常", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    // 选择蓝牙打印机后发起连接
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Only the printer picker's result (0x001) with RESULT_OK is handled. The address is
            // forwarded in a REQUEST_BT_ADDR_OPEN broadcast under the extra key "data", and a null
            // data intent ends in the catch.
            if (requestCode != 0x001)
                return;
            if (resultCode != RESULT_OK)
                return;
            String btDeviceString = data.getStringExtra("Bluetooth Device Adrress");
            Intent resultIntent = new Intent("REQUEST_BT_ADDR_OPEN");
            resultIntent.putExtra("data", btDeviceString);
            sendBroadcast(resultIntent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    // 连接打印机

}
