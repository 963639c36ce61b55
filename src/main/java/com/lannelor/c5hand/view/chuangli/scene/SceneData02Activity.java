/*
 * Scans a barcode, looks it up through the loader, shows the fields that come back, then prints
 * labels on the Bluetooth printer and posts a save of the printed codes. A scan from the Enter
 * key, the manual button or a "GetQrCodeData" broadcast reaches the handler as message 2045, which
 * starts the lot query. Its reply, 3048, sets mlastWo, the quantity field and the shown text.
 * btnPrintItem then sends a print request, and its 3148 reply feeds setDataPrintList, which draws
 * one label per row and saves the joined codes only if every label printed. The title button's
 * text is the printer connection flag, kept in step on create and by the "UpdateConnentPrintData"
 * broadcast.
 */
package com.lannelor.c5hand.view.chuangli.scene;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import com.jq.printer.Printer_define;
import com.jq.printer.jpl.Barcode;
import com.jq.printer.jpl.JPL;
import com.jq.printer.jpl.Page;
import com.jq.printer.jpl.Text;
import com.jq.ui.BtConfigActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Every server call goes through one lazily created loader that holds the handler, and the
 * handler's message codes drive every later step on the UI thread.
 */
public class SceneData02Activity extends FinalActivity {
    @ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack")
    ImageButton yong_title_back_button;
    @ViewInject(id = R.id.yong_title_item_button, click = "btnConnectItem")
    Button yong_title_item_button;
    @ViewInject(id = R.id.yong_title_text_tv)
    TextView yong_title_text_tv;

    /**
     * Not injected like the other views; initDate assigns it with findViewById, so nothing may use
     * it before initDate runs.
     */
    EditText carnum_txt;
    @ViewInject(id = R.id.qrcode_btn, click = "btnQrItem")
    Button qrcode_btn;
    @ViewInject(id = R.id.manual_btn, click = "btnCodeItem")
    Button manual_btn;

    @ViewInject(id = R.id.in_qty_data)
    EditText in_qty_data;
    @ViewInject(id = R.id.in_moldnum_data)
    EditText in_moldnum_data;
    @ViewInject(id = R.id.in_printnum_data)
    EditText in_printnum_data;
    @ViewInject(id = R.id.in_num_data)
    EditText in_num_data;

    @ViewInject(id = R.id.show_text)
    TextView show_text;
    @ViewInject(id = R.id.show_bottom_data)
    LinearLayout show_bottom_data;

    @ViewInject(id = R.id.yongmeum_scrollview_all1)
    ScrollView yongmeum_scrollview_all1;

    @ViewInject(id = R.id.print_btn, click = "btnPrintItem")
    Button print_btn;

    //载入信息源
    private AsynOrderChuangLiLoader myAsynOrderChuangLiLoader;

    /**
     * Holds the last code sent for lookup. It is sent as in_wo_nbr when printing and is cleared on
     * every lookup error or empty reply.
     */
    private String mlastCode = "";
    /**
     * Set by a row whose meaning is "WO" and cleared before each reply is read, so a reply without
     * one blocks printing until the next scan.
     */
    private String mlastWo = "";
    MediaPlayer mp_success = null;
    MediaPlayer mp_fail = null;
    MediaPlayer mp_exceed = null;

    //子菜单入口参数
    public String m_appcode = "";
    /**
     * Comes from the "urldata" extra. It is passed on every loader call, and setDataPrintList also
     * checks it for "activitytype=code" to pick the short label layout.
     */
    private String murldata = "";

    /**
     * Counts save retries for message 2056: 0 lets one automatic resend of issavecode happen, and
     * 1 shows the error dialog instead. setDataPrintList resets it to 0, and so does the dialog's
     * OK button.
     */
    public int issavecount = 0;
    public String issavecode = "";

    /**
     * Created on the main thread as a field initializer, so every case runs on the UI thread and
     * may touch views directly, even when a worker thread posts the message.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Posted by the scan paths with the code in msg.obj. It starts the lot query for
                // that code and clears the input so the next scan starts fresh.
                case 2045:
                    try {
                        if (myAsynOrderChuangLiLoader == null)
                            myAsynOrderChuangLiLoader = new AsynOrderChuangLiLoader(handler);
                        myAsynOrderChuangLiLoader.getLotinfoListMethod(murldata, "pro_app_getlotinfo8_c2", m_appcode, msg.obj.toString(), "");
                        carnum_txt.setText("");
                        carnum_txt.requestFocus();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Rows whose col is "msg" (case ignored) give the message. Each other row adds
                // "col：value" plus a line break to the shown text. For example, rows (Item, A1)
                // and (Qty, 5) show two lines and no message. If no data rows came back, the
                // message is shown instead and mlastCode is cleared.
                case 3048:
                    try {
                        ArrayList<OpenMenu> lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
                        String strShowText = "";
                        String strShowMeg = "";
                        mlastWo = "";
                        for (int i = 0; i < lstOpenMenu.size(); i++) {
                            OpenMenu openMenu = lstOpenMenu.get(i);
                            if (openMenu.getCol().toLowerCase().equals("msg"))
                                strShowMeg = openMenu.getValue();
                            else
                                strShowText += openMenu.getCol() + "：" + openMenu.getValue() + "\n";

                            // Only the meaning tags "WO" and "QTY" are read. A later row with the
                            // same tag overwrites an earlier one.
                            if (openMenu.getMean().equals("WO")) {
                                mlastWo = openMenu.getValue();
                            }
                            if (openMenu.getMean().equals("QTY")) {
                                in_qty_data.setText(openMenu.getValue());
                            }
                        }
                        if (strShowText.equals("")) {
                            strShowText = strShowMeg;
                            mlastCode = "";
                        } else {
                            // The bottom panel holds the print inputs. It stays hidden after an
                            // empty reply, and setDataPrintList hides it again after printing.
                            show_bottom_data.setVisibility(View.VISIBLE);
                        }
                        show_text.setText(strShowText);
                        carnum_txt.setText("");
                        carnum_txt.requestFocus();
                        // The success sound plays only when data rows and no message row were
                        // present.
                        if (strShowMeg.equals("") && !strShowText.equals("")) {
                            if (mp_success == null)
                                mp_success = MediaPlayer.create(SceneData02Activity.this, R.raw.success);
                            mp_success.start();
                            Toast.makeText(SceneData02Activity.this, "扫描成功", Toast.LENGTH_LONG).show();
                        } else {
                            if (mp_fail == null)
                                mp_fail = MediaPlayer.create(SceneData02Activity.this, R.raw.fail);
                            mp_fail.start();
                            Toast.makeText(SceneData02Activity.this, strShowMeg, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Reply to the print request. A first row whose col is "msg" is an error, so
                // nothing is printed. Any other non-empty list is printed as labels. An empty or
                // null list only resets the button text.
                case 3148:
                    try {
                        ArrayList<OpenMenu> lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
                        if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
                            if (lstOpenMenu.get(0).getCol().toLowerCase().equals("msg")) {
                                // Passing null makes setDataPrintList skip everything, so the call
                                // prints nothing and saves nothing.
                                setDataPrintList(null);
                                //关闭正在打印进度条
                                print_btn.setText("打印");
                                Toast.makeText(SceneData02Activity.this, lstOpenMenu.get(0).getValue(), Toast.LENGTH_LONG).show();
                            } else
                                setDataPrintList(lstOpenMenu);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    print_btn.setText("打印");
                    break;
                case 2055:
                    Toast.makeText(SceneData02Activity.this, "打印后提交成功", Toast.LENGTH_LONG).show();
                    break;
                // On the first 2056 after a print, the same code list is saved once more. A second
                // 2056 opens a scrolling dialog with msg.obj, and its OK button re-arms the single
                // resend.
                case 2056:
                    if (issavecount == 0) {
                        issavecount = 1;
                        if (myAsynOrderChuangLiLoader == null)
                            myAsynOrderChuangLiLoader = new AsynOrderChuangLiLoader(handler);
                        myAsynOrderChuangLiLoader.addCommon22SaveDataAction(murldata, "pro_add_tr_mstr1_c2", m_appcode, "in_wo_no", issavecode);
                    } else {
                        View view = LayoutInflater.from(SceneData02Activity.this).inflate(R.layout.dialog_message, null);
                        //创建dialog
                        final Dialog dia = new Dialog(SceneData02Activity.this, R.style.dialogTheme);
                        dia.setContentView(view);
                        dia.show();
                        TextView textView = view.findViewById(R.id.dialog_message);
                        textView.setText(msg.obj.toString());
                        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
                        view.findViewById(R.id.dialog_btn_ok).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dia.dismiss();
                                issavecount = 0;
                            }
                        });
                    }
                    break;
                // Lookup errors 4048 and 4050 play the fail sound, while 4049 only shows the text.
                // All three clear mlastCode and the input, so a new scan is needed.
                case 4048:
                    if (mp_fail == null)
                        mp_fail = MediaPlayer.create(SceneData02Activity.this, R.raw.fail);
                    mp_fail.start();
                    mlastCode = "";
                    carnum_txt.setText("");
                    carnum_txt.requestFocus();
                    Toast.makeText(SceneData02Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                case 4049:
                    mlastCode = "";
                    carnum_txt.setText("");
                    carnum_txt.requestFocus();
                    Toast.makeText(SceneData02Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                case 4050:
                    if (mp_fail == null)
                        mp_fail = MediaPlayer.create(SceneData02Activity.this, R.raw.fail);
                    mp_fail.start();
                    mlastCode = "";
                    carnum_txt.setText("");
                    carnum_txt.requestFocus();
                    Toast.makeText(SceneData02Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                // Print request errors. Each one resets the button text to "打印" so btnPrintItem
                // accepts a new print.
                case 4149:
                    //关闭正在打印进度条
                    setDataPrintList(null);
                    print_btn.setText("打印");
                    Toast.makeText(SceneData02Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                case 4148:
                    //关闭正在打印进度条
                    setDataPrintList(null);
                    print_btn.setText("打印");
                    Toast.makeText(SceneData02Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                case 4150:
                    //关闭正在打印进度条
                    setDataPrintList(null);
                    print_btn.setText("打印");
                    Toast.makeText(SceneData02Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles two actions: a scanned QR string, which is run through the same path as the manual
     * button, and a printer state change, which refreshes the title button text.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("GetQrCodeData")) {
                String strData = intent.getStringExtra("data");
                carnum_txt.setText(strData);
                // The view argument is null here; hideInputMethodManager ignores its argument, so
                // this is harmless.
                btnCodeItem(null);
            } else if (intent.getAction().equals("UpdateConnentPrintData")) {
                try {
                    if (IndexActivity.myIndexActivity.btAdapter.isDiscovering())
                        IndexActivity.myIndexActivity.btAdapter.cancelDiscovery();

                    // False means Bluetooth is off. The title button
                    // then offers to connect. That button's text is the connection flag read by
                    // btnPrintItem and btnConnectItem.
                    boolean rvb = IndexActivity.myIndexActivity.btAdapter.isEnabled();
                    if (!rvb)
                        yong_title_item_button.setText("连接打印机");
                    else {
                        if (!IndexActivity.myIndexActivity.printer.isOpen)
                            yong_title_item_button.setText("连接打印机");
                        else
                            yong_title_item_button.setText("已连打印机");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * The steps run in order. initDate must come before registeredBroadcast because the receiver
     * writes to carnum_txt, which initDate assigns. The printer check then sets the title flag the
     * same way the receiver does.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_chuangli_scene_data02);

        initDate();
        registeredBroadcast();

        // Any exception here, such as IndexActivity.myIndexActivity not being set, is caught and
        // printed, and the title keeps the "连接打印机" text that initDate set.
        try {
            if (IndexActivity.myIndexActivity.btAdapter.isDiscovering())
                IndexActivity.myIndexActivity.btAdapter.cancelDiscovery();
            boolean rvb = IndexActivity.myIndexActivity.btAdapter.isEnabled();
            if (!rvb)
                yong_title_item_button.setText("连接打印机");
            else {
                if (!IndexActivity.myIndexActivity.printer.isOpen)
                    yong_title_item_button.setText("连接打印机");
                else
                    yong_title_item_button.setText("已连打印机");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the title bar, reads the launch extras, defaults the per-code label count to 1 and
     * wires the scanner's Enter key to the lookup.
     */
    private void initDate() {
        //======================顶部代码
        yong_title_text_tv.setText("");
        yong_title_back_button.setVisibility(View.VISIBLE);
        yong_title_item_button.setText("连接打印机");
        yong_title_item_button.setVisibility(View.VISIBLE);

        Intent intent = this.getIntent();
        // Reads appcode, urldata and apptitle only when extras exist. Without them, m_appcode and
        // murldata stay empty strings.
        if (intent != null && intent.getExtras() != null) {
            m_appcode = intent.getExtras().getString("appcode");
            murldata = intent.getExtras().getString("urldata");
            yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
            intent.getExtras().clear();
        }

        in_num_data.setText("1");
        //条码扫码返回事件
        carnum_txt = findViewById(R.id.carnum_txt);
        carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                try {
                    // Only a real Enter key event with non-blank text is handled and consumed by
                    // returning true. A null event, as sent by soft keyboard actions, or a blank
                    // field returns false, so the default handling goes on.
                    if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        if (!carnum_txt.getText().toString().trim().equals("")) {
                            mlastCode = carnum_txt.getText().toString().trim();
                            final String scannedCode = mlastCode;
                            Thread lacalTread = new Thread() {
                                public void run() {
                                    Message msg = new Message();
                                    msg.what = 2045;
                                    // Sends the code as it was when the thread was created, not
                                    // a later one.
                                    msg.obj = scannedCode;
                                    handler.sendMessage(msg);
                                }
                            };
                            // The thread only posts message 2045, so the query itself starts on
                            // the UI thread from the handler.
                            lacalTread.start();
                            carnum_txt.setText("");
                            carnum_txt.requestFocus();
                            return true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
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
        // Asks the runtime for garbage collection when leaving the screen; it has no effect on the
        // saved fields.
        System.gc();
    }

    @Override
    protected void onDestroy() {
        // The receiver registered in onCreate is removed first, so no broadcast can touch views
        // during teardown. Each player field then takes whatever Common.releasePlayer returns.
        unregisterReceiver(receiver);
        mp_success = Common.releasePlayer(mp_success);
        mp_fail = Common.releasePlayer(mp_fail);
        mp_exceed = Common.releasePlayer(mp_exceed);
        super.onDestroy();
    }

    //广播接收器
    public void registeredBroadcast() {
        // Priority 1 only orders this receiver among ordered broadcasts; these plain
        // sendBroadcast-style actions are not filtered by it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("GetQrCodeData");
        filter.addAction("UpdateConnentPrintData");
        filter.setPriority(1);
        // From API 33 the receiver must declare its export state. NOT_EXPORTED limits it to
        // broadcasts from this app, which is where both actions come from.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(receiver, filter);
    }

    //页面点击事件===========================================================================================================================================
    public void btnTitleBack(View v) {
        finish();
    }

    /**
     * Opens the camera scanner with category "back". The scanned text comes back through the
     * "GetQrCodeData" broadcast, not through an activity result.
     */
    public void btnQrItem(View v) {
        Intent intent = new Intent(this, CaptureActivity.class);
        intent.putExtra("category", "back");
        startActivity(intent);
    }

    /**
     * Same lookup start as the Enter key path: the trimmed text becomes mlastCode and is posted as
     * 2045. A blank field shows an empty-code toast instead.
     */
    public void btnCodeItem(View v) {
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
            Toast.makeText(this, "注塑工单条码不能为空", Toast.LENGTH_LONG).show();
        }
        hideInputMethodManager(v);
    }

    /**
     * The checks run in a fixed order, and only the first failing one shows its toast: work order
     * from the last reply, quantity, mold number, print count, per-code count, printer flag. All
     * inputs are trimmed strings and none is parsed as a number here.
     */
    public void btnPrintItem(View v) {
        if (!mlastWo.equals("")) {
            if (!in_qty_data.getText().toString().trim().equals("")) {
                if (!in_moldnum_data.getText().toString().trim().equals("")) {
                    if (!in_printnum_data.getText().toString().trim().equals("")) {
                        if (!in_num_data.getText().toString().trim().equals("")) {
                            // The title button's text is the connection flag, so the print only
                            // goes ahead when the button shows "已连打印机".
                            if (yong_title_item_button.getText().toString().equals("已连打印机")) {
                                // The button text doubles as a busy flag. It reads "打印中." until a
                                // 3148 or 41xx reply resets it, so taps in between send nothing
                                // and show nothing.
                                if (print_btn.getText().toString().trim().equals("打印")) {
                                    print_btn.setText("打印中.");
                                    if (myAsynOrderChuangLiLoader == null)
                                        myAsynOrderChuangLiLoader = new AsynOrderChuangLiLoader(handler);
                                    // Sends six name and value pairs plus an empty pair. mlastCode
                                    // goes as in_wo_nbr, and mlastWo from the 3048 reply goes as
                                    // in_wo_no.
                                    myAsynOrderChuangLiLoader.addCommon3SaveDataAction(murldata, m_appcode,
                                            "in_wo_nbr", mlastCode,
                                            "in_wo_no", mlastWo,
                                            "in_qty", in_qty_data.getText().toString().trim(),
                                            "in_mj_no", in_moldnum_data.getText().toString().trim(),
                                            "in_print_qty", in_printnum_data.getText().toString().trim(),
                                            "in_num", in_num_data.getText().toString().trim(),
                                            "", "");

                                }
                            } else {
                                Toast.makeText(this, "打印机未连接", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this, "每个条码打印张数不能为空", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(this, "打印张数不能为空", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, "模具号不能为空", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, "数量不能为空", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "注塑工单编号不能为空", Toast.LENGTH_LONG).show();
        }
        hideInputMethodManager(v);
    }

    //隐藏输入法
    public void hideInputMethodManager(View v) {
        // Hides the keyboard from each input's window; all five fields share one window, so the
        // view argument is never needed.
        InputMethodManager manager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
        manager.hideSoftInputFromWindow(in_qty_data.getWindowToken(), 0);
        manager.hideSoftInputFromWindow(in_moldnum_data.getWindowToken(), 0);
        manager.hideSoftInputFromWindow(in_printnum_data.getWindowToken(), 0);
        manager.hideSoftInputFromWindow(in_num_data.getWindowToken(), 0);
    }

    /**
     * Branches on the title text. While it reads anything other than "连接打印机", the user is asked to
     * confirm a disconnect. Otherwise the Bluetooth setup screen opens with request code 1, which
     * onActivityResult reads.
     */
    public void btnConnectItem(View v) {
        try {
            if (!yong_title_item_button.getText().toString().equals("连接打印机")) {
                //关闭打印机
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("您确定要断开连接吗?");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //关闭蓝牙打印模块
                        final Intent closeIntent = new Intent("REQUEST_BT_ADDR_CLOSE");
                        // Only broadcasts the close request. The title text changes later, when an
                        // "UpdateConnentPrintData" broadcast arrives.
                        sendBroadcast(closeIntent);
                    }
                });
                builder.setNegativeButton("取消", null);
                AlertDialog alert = builder.create();
                alert.show();
            } else {
                //进入打印设置页面
                Intent intent = new Intent(this, BtConfigActivity.class);
                startActivityForResult(intent, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //打印数据
    private void setDataPrintList(ArrayList<OpenMenu> lstOpenMenu) {
        // Starts true and is ANDed with each page's print result, so it ends false if any label
        // failed.
        boolean pintboolean = true;
        if (lstOpenMenu != null && lstOpenMenu.size() > 0 && pintboolean) {
            String strCodeList = "";
            for (int i = 0; i < lstOpenMenu.size(); i++) {
                OpenMenu openMenu = lstOpenMenu.get(i);
                // Rows with an empty es_chr01 are skipped entirely: no label and no entry in the
                // saved code list.
                if (!openMenu.getEs_chr01().equals("")) {

                    JPL jpl = IndexActivity.myIndexActivity.printer.jpl;

                    // Short layout, a 576 by 233 page holding a title, a Code 128 barcode and its
                    // text. The other branch draws a 576 by 466 sheet with a table.
                    if (murldata.indexOf("activitytype=code") > -1) {
                        jpl.page.start(0, 0, 576, 233, Page.PAGE_ROTATE.x0);
                        //title
                        jpl.text.drawOut(Printer_define.ALIGN.CENTER, 0, 576, 16, openMenu.getEs_chr13(), 24, false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                        //code
                        jpl.barcode.code128(Printer_define.ALIGN.CENTER, 0, 576, 56, 64, Barcode.BAR_UNIT.x2, Barcode.BAR_ROTATE.ANGLE_0, openMenu.getEs_chr01());
                        jpl.text.drawOut(Printer_define.ALIGN.CENTER, 0, 576, 128, openMenu.getEs_chr01(), 24, false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);

                        strCodeList += "," + openMenu.getEs_chr01();
                    } else {
                        jpl.page.start(0, 0, 576, 466, Page.PAGE_ROTATE.x0);
                        // The es_chr13 value is drawn at x 338 in the top-right, beside the
                        // centered heading that spans x 0 to 540.
                        jpl.text.drawOut(338, 0, openMenu.getEs_chr13(), 24, false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                        jpl.text.drawOut(Printer_define.ALIGN.CENTER, 0, 540, 8, "注塑零件随箱单", 40, false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);

                        jpl.barcode.code128(Printer_define.ALIGN.CENTER, 0, 576, 56, 64, Barcode.BAR_UNIT.x2, Barcode.BAR_ROTATE.ANGLE_0, openMenu.getEs_chr01());
                        jpl.text.drawOut(Printer_define.ALIGN.CENTER, 0, 576, 128, openMenu.getEs_chr01(), 24, false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);

                        strCodeList += "," + openMenu.getEs_chr01();

                        //画边阔
                        //横
                        jpl.graphic.line(8, 160, 568, 160, 2);
                        jpl.graphic.line(8, 200, 568, 200, 2);
                        jpl.graphic.line(8, 272, 568, 272, 2);
                        jpl.graphic.line(8, 312, 568, 312, 2);
                        jpl.graphic.line(8, 352, 568, 352, 2);
                        jpl.graphic.line(8, 392, 568, 392, 2);
                        jpl.graphic.line(8, 432, 568, 432, 2);
                        //竖
                        jpl.graphic.line(8, 160, 8, 432, 2);
                        jpl.graphic.line(568, 160, 568, 432, 2);
                        jpl.graphic.line(288, 160, 288, 200, 2);
                        jpl.graphic.line(288, 312, 288, 432, 2);
                        // The lines form rows at y 160, 200, 272, 312, 352, 392 and 432 between x
                        // 8 and 568. The column split at x 288 appears in the first row and the
                        // last three rows, so the 200 to 272 and 272 to 312 rows span the full
                        // width.
                        jpl.text.drawOut(12, 168, "物料编号：" + openMenu.getEs_chr04(), 24, false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                        jpl.text.drawOut(292, 168, "物料名称：" + openMenu.getEs_chr05(), 24, false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                        jpl.textarea.setArea(12, 208, 552, 24);
                        jpl.textarea.setSpace(0, 4);
                        jpl.textarea.setFont(Printer_define.FONT_ID.ASCII_12x24, Printer_define.FONT_ID.GBK_24x24);
                        //描述超过26个字符时分两行打印
                        boolean isDataPrint = false;
                        String strVData = "物料描述：" + openMenu.getEs_chr06();
                        String strNData = "";
                        // The 26th character, index 25, flushes the first line at y 208, and the
                        // rest goes to y 232. For example, the 5-character prefix plus a
                        // 30-character description gives 35 characters: 26 on the first line and 9
                        // on the second. The loop never splits again, so text beyond 52 characters
                        // stays in that second area.
                        for (int is = 0; is < strVData.length(); is++) {
                            strNData += strVData.substring(is, is + 1);
                            if (is == 25) {
                                jpl.textarea.drawOut(strNData);
                                strNData = "";
                                isDataPrint = true;
                            }
                        }
                        // When the whole text is 26 characters or fewer, nothing was drawn in the
                        // loop, so it is drawn at the first line's y 208.
                        if (!strNData.equals("")) {
                            if (isDataPrint)
                                jpl.textarea.setArea(12, 232, 552, 24);
                            else
                                jpl.textarea.setArea(12, 208, 552, 24);
                            jpl.textarea.setSpace(0, 4);
                            jpl.textarea.setFont(Printer_define.FONT_ID.ASCII_12x24, Printer_define.FONT_ID.GBK_24x24);
                            jpl.textarea.drawOut(strNData);
                        }
                        jpl.text.drawOut(12, 280, "机台号：" + openMenu.getEs_chr02(), 24, false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                        jpl.text.drawOut(12, 320, "工单编号：" + openMenu.getEs_chr08(), 24, false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                        jpl.text.drawOut(292, 320, "数量：" + openMenu.getEs_chr11(), 24, false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                        jpl.text.drawOut(12, 360, "订单编号：" + openMenu.getEs_chr03(), 24, false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                        jpl.text.drawOut(292, 360, "生产日期：" + openMenu.getEs_chr07(), 24, false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                        jpl.text.drawOut(12, 400, "模具号：" + openMenu.getEs_chr12(), 24, false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                        jpl.text.drawOut(292, 400, "品质状态：", 24, false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                    }
                    jpl.page.end();

                    // Combined over every label, so any failed label stops the save below from
                    // being sent.
                    pintboolean = jpl.page.print() && pintboolean;
                    // Moves the paper to the next label's start, so each row comes out on its own
                    // label.
                    jpl.feedNextLabelBegin();
                }
            }
            // Runs even if no row had a code, so the input, the button text and the panel are
            // reset after any non-empty reply.
            carnum_txt.setText("");
            carnum_txt.requestFocus();

            print_btn.setText("打印");
            show_bottom_data.setVisibility(View.GONE);

            // Drops the leading comma that each append adds, so ",A,B" becomes "A,B". An empty
            // list stays empty.
            if (!strCodeList.equals(""))
                strCodeList = strCodeList.substring(1);
            // The list is kept in issavecode and the counter is reset, so a 2056 reply can resend
            // this save once.
            issavecount = 0;
            issavecode = strCodeList;
            // The save is sent only if every page printed, even when the code list is empty.
            // Otherwise the user sees a print error toast and nothing is saved.
            if (pintboolean) {
                if (myAsynOrderChuangLiLoader == null)
                    myAsynOrderChuangLiLoader = new AsynOrderChuangLiLoader(handler);
                myAsynOrderChuangLiLoader.addCommon22SaveDataAction(murldata, "pro_add_tr_mstr1_c2", m_appcode, "in_wo_no", strCodeList);
            } else {
                Toast.makeText(this, "数据打印异常", Toast.LENGTH_LONG).show();
            }
        }
    }

    // 蓝牙接收数据
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Only the setup screen's result, request code 1 with RESULT_OK, is handled. Its
            // device address is forwarded in a "REQUEST_BT_ADDR_OPEN" broadcast under the "data"
            // extra, and a missing data intent ends in the catch.
            if (requestCode == 1 && resultCode == RESULT_OK) {
                String btDeviceString = data.getStringExtra("Bluetooth Device Adrress");
                final Intent openIntent = new Intent("REQUEST_BT_ADDR_OPEN");
                openIntent.putExtra("data", btDeviceString);
                sendBroadcast(openIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
