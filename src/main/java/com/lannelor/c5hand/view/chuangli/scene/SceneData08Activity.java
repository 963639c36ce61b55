/*
 * Drives a scan-and-print screen. A code entered or scanned into carnum_txt is posted to the
 * handler, which passes it to an AsynOrderChuangLiLoader built on that same handler, along with
 * the app code and URL from the launching intent. The handler's message cases turn OpenMenu lists
 * into the detail text, the work order in mlastNbr and the quantity field, or report failures with
 * a sound and a toast. Printing needs a work order, a machine number from carnum_txt2, a quantity,
 * a copy count and a printer whose connected state is tracked through the title button's label.
 * The print reply is drawn as one label per row on the shared IndexActivity printer, while
 * broadcasts feed scan results in and refresh that label.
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
import com.jq.printer.Printer_define;
import com.jq.printer.jpl.Barcode;
import com.jq.printer.jpl.JPL;
import com.jq.printer.jpl.Page;
import com.jq.printer.jpl.Text;
import com.jq.ui.BtConfigActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class SceneData08Activity extends FinalActivity {

    @ViewInject(id = R.id.yong_title_text_tv)
    TextView yong_title_text_tv;
    @ViewInject(id = R.id.yongmeum_scrollview_all1)
    ScrollView yongmeum_scrollview_all1;
    @ViewInject(id = R.id.show_bottom_data)
    LinearLayout show_bottom_data;
    @ViewInject(id = R.id.show_text)
    TextView show_text;

    @ViewInject(id = R.id.in_qty_data)
    EditText in_qty_data;
    @ViewInject(id = R.id.in_printnum_data)
    EditText in_printnum_data;
    @ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack")
    ImageButton yong_title_back_button;
    @ViewInject(id = R.id.yong_title_item_button, click = "btnConnectItem")
    Button yong_title_item_button;
    @ViewInject(id = R.id.qrcode_btn, click = "btnQrItem")
    Button qrcode_btn;
    @ViewInject(id = R.id.qrcode_btn2, click = "btnQrItem2")
    Button qrcode_btn2;
    @ViewInject(id = R.id.manual_btn, click = "btnCodeItem")
    Button manual_btn;

    @ViewInject(id = R.id.print_btn, click = "btnPrintItem")
    Button print_btn;

    /**
     * Looked up by hand in initDate. carnum_txt takes the work order code and carnum_txt2 the
     * machine number.
     */
    EditText carnum_txt;
    EditText carnum_txt2;
    /**
     * Last submitted work order code; cleared when a lookup reply has no detail rows or a failure
     * message arrives.
     */
    private String mlastCode = "";
    /**
     * Machine number sent as in_mch_no. It is set on Enter or by the GetQrCodeData0 broadcast, and
     * re-read from the field at print time.
     */
    private String mlastCode2 = "";
    /**
     * Value of the row whose mean is WO in the last lookup reply. It is reset at the start of each
     * 3048 reply and must be non-empty before btnPrintItem submits anything.
     */
    private String mlastNbr = "";

    /**
     * Each player is created on first use inside the handler and released in onDestroy.
     */
    MediaPlayer mp_success = null;
    MediaPlayer mp_fail = null;
    MediaPlayer mp_exceed = null;

    /**
     * Created lazily with this handler, either in case 2045 or in btnPrintItem, and reused
     * afterwards.
     */
    private AsynOrderChuangLiLoader myAsynOrderChuangLiLoader;
    /**
     * Both values are filled from the launching intent's extras and passed with every loader call;
     * they stay empty when the intent has no extras.
     */
    public String m_appcode = "";
    private String murldata = "";

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 2045:
                    try {
                        if(myAsynOrderChuangLiLoader==null){
                            myAsynOrderChuangLiLoader=new AsynOrderChuangLiLoader(handler);
                        }
                        // Sends the URL, a fixed procedure name, the app code and the scanned code
                        // from msg.obj. The field is then cleared so the next scan starts empty.
                        myAsynOrderChuangLiLoader.getLotinfoListMethod(murldata, "pro_app_getlotinfo7_c2", m_appcode,msg.obj.toString(), "");
                        carnum_txt.setText("");
                        carnum_txt.requestFocus();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3048:
                    try {
                        // Each OpenMenu row gives a column name, a value and a mean. A column
                        // named msg, in any case, becomes the message; every other row adds a
                        // "col：value" line to the detail text.
                        ArrayList<OpenMenu> lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
                        String strShowText="";
                        String strShowMeg="";
                        mlastNbr="";
                        for (int i = 0; i < lstOpenMenu.size(); i++) {
                            OpenMenu openMenu = lstOpenMenu.get(i);
                            if(openMenu.getCol().toLowerCase().equals("msg")) {
                                strShowMeg = openMenu.getValue();
                            }else{
                                strShowText+=openMenu.getCol()+"："+openMenu.getValue()+"\n";
                            }
                            // The WO row sets the work order used for printing and the QTY row
                            // pre-fills the quantity field; if several rows match, the last one
                            // wins.
                            if(openMenu.getMean().equals("WO"))
                                mlastNbr=openMenu.getValue();
                            if(openMenu.getMean().equals("QTY"))
                            {
                                try{
                                    in_qty_data.setText(openMenu.getValue());
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Example: a reply holding only msg="not found" leaves the detail text
                        // empty. The message is shown in its place, mlastCode is cleared and the
                        // bottom panel keeps its current visibility.
                        if(strShowText.equals("")) {
                            strShowText = strShowMeg;
                            mlastCode ="";
                        }
                        else
                            show_bottom_data.setVisibility(View.VISIBLE);
                        show_text.setText(strShowText);
                        carnum_txt.setText("");
                        // Focus moves to the machine number field, so it is the next one to be
                        // scanned.
                        carnum_txt2.requestFocus();
                        // Success needs detail rows and an empty message. A reply with both detail
                        // rows and a non-empty msg still plays the fail sound and toasts that
                        // message.
                        if(strShowMeg.equals("") && !strShowText.equals("")) {
                            if (mp_success == null)
                                mp_success = MediaPlayer.create(SceneData08Activity.this, R.raw.success);
                            mp_success.start();
                            Toast.makeText(SceneData08Activity.this, "扫描成功", Toast.LENGTH_LONG).show();
                        }else{
                            if (mp_fail == null)
                                mp_fail = MediaPlayer.create(SceneData08Activity.this, R.raw.fail);
                            mp_fail.start();
                            Toast.makeText(SceneData08Activity.this, strShowMeg, Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3148:
                    // Any print reply first unlocks the print button, since btnPrintItem only
                    // submits while the button text is exactly 打印.
                    print_btn.setText("打印");
                    try {
                        ArrayList<OpenMenu> lstOpenMenu2 = (ArrayList<OpenMenu>) msg.obj;
                        if(lstOpenMenu2!=null) {
                            if (lstOpenMenu2.size() > 0) {
                                // A first row named msg marks an error reply:
                                // setDataPrintList(null) prints nothing and the value is toasted.
                                // Otherwise the whole list is printed. A null or empty list only
                                // unlocks the button.
                                if(lstOpenMenu2.get(0).getCol().toLowerCase().equals("msg")) {
                                    setDataPrintList(null);
                                    print_btn.setText("打印");
                                    Toast.makeText(SceneData08Activity.this, lstOpenMenu2.get(0).getValue(), Toast.LENGTH_LONG).show();
                                }else{
                                    setDataPrintList(lstOpenMenu2);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // 4048 and 4050 play the fail sound and 4049 does not. All three clear the last
                // code, refocus the scan field and toast msg.obj.
                case 4048:
                    if (mp_fail == null)
                        mp_fail = MediaPlayer.create(SceneData08Activity.this, R.raw.fail);
                    mp_fail.start();
                    mlastCode = "";
                    carnum_txt.setText("");
                    carnum_txt.requestFocus();
                    Toast.makeText(SceneData08Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                case 4049:
                    mlastCode = "";
                    carnum_txt.setText("");
                    carnum_txt.requestFocus();
                    Toast.makeText(SceneData08Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                case 4050:
                    if (mp_fail == null)
                        mp_fail = MediaPlayer.create(SceneData08Activity.this, R.raw.fail);
                    mp_fail.start();
                    mlastCode = "";
                    carnum_txt.setText("");
                    carnum_txt.requestFocus();
                    Toast.makeText(SceneData08Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                // 4148 to 4150 each unlock the print button and toast the message in msg.obj.
                case 4148:
                    setDataPrintList(null);
                    print_btn.setText("打印");
                    Toast.makeText(SceneData08Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                case 4149:
                    setDataPrintList(null);
                    print_btn.setText("打印");
                    Toast.makeText(SceneData08Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                case 4150:
                    setDataPrintList(null);
                    print_btn.setText("打印");
                    Toast.makeText(SceneData08Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 保持屏幕不锁定
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_chuangli_scene_data08);
        // initDate wires the edit fields before registeredBroadcast runs, so a broadcast can only
        // arrive once carnum_txt and carnum_txt2 exist.
        initDate();
        registeredBroadcast();

        // Cancels any discovery on the shared IndexActivity Bluetooth adapter, then sets the
        // connect button label from the adapter and printer state. btnPrintItem and btnConnectItem
        // later test this label. If the check throws, the error is logged and the label keeps the
        // text initDate gave it.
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化数据
     */
    private void initDate() {
        // The title stays blank unless the intent carries an apptitle extra.
        yong_title_text_tv.setText("");
        yong_title_back_button.setVisibility(View.VISIBLE);

        yong_title_item_button.setText("连接打印机");
        yong_title_item_button.setVisibility(View.VISIBLE);
        Intent intent = getIntent(); // 获取代表调用者的Intent
        if (intent != null) {
            if (intent.getExtras() != null) {
                m_appcode = intent.getExtras().getString("appcode");
                murldata = intent.getExtras().getString("urldata");
                yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
                intent.getExtras().clear();
            }
        }
        carnum_txt = findViewById(R.id.carnum_txt);
        // Only callbacks that carry a key event with ENTER are handled, as from a hardware key or
        // a scanner's Enter. Callbacks with a null event fall through to false. The code is copied
        // into a final local for the thread to use.
        carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (null != event) {
                    try {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                            if (!carnum_txt.getText().toString().trim().equals("")) {
                                mlastCode = carnum_txt.getText().toString().trim();
                                final String scannedCode = mlastCode;
                                // The thread only posts message 2045, and the handler runs it on
                                // the UI thread. Clearing the field right after start is harmless
                                // because scannedCode already holds the value.
                                Thread lacalTread = new Thread() {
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
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });

        carnum_txt2 = findViewById(R.id.carnum_txt2);
        // Enter in this field only stores the machine number; nothing is sent until printing.
        carnum_txt2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (null != event) {
                    try {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                            if (!carnum_txt2.getText().toString().trim().equals("")) {
                                mlastCode2 = carnum_txt2.getText().toString().trim();
                                return true;
                            }
                        }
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
        // Unregisters the receiver registered in onCreate. Each player field takes whatever
        // Common.releasePlayer returns.
        unregisterReceiver(receiver);
        mp_success = Common.releasePlayer(mp_success);
        mp_fail = Common.releasePlayer(mp_fail);
        mp_exceed = Common.releasePlayer(mp_exceed);
        super.onDestroy();
    }

    public void registeredBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("GetQrCodeData");
        filter.addAction("GetQrCodeData0");
        filter.addAction("UpdateConnentPrintData");
        filter.setPriority(1);
        // From Android 13 the not-exported flag limits delivery to broadcasts sent by this app;
        // older versions use the plain registration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(receiver, filter);
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // GetQrCodeData fills the work order field and submits it at once through btnCodeItem.
            // Passing null works because hideInputMethodManager reads only this class's fields.
            if (intent.getAction().equals("GetQrCodeData")) {
                String strData = intent.getStringExtra("data");
                carnum_txt.setText(strData);
                btnCodeItem(null);
            } else if (intent.getAction().equals("GetQrCodeData0")) {
                String strData = intent.getStringExtra("data");
                carnum_txt2.setText(strData);
                mlastCode2=strData;
            } else if (intent.getAction().equals("UpdateConnentPrintData")) {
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
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 返回
     *
     * @param view
     */
    public void btnTitleBack(View view) {
        finish();
    }

    /**
     * 打开二维码
     */
    public void btnQrItem(View view) {

        Intent intent = new Intent(this, CaptureActivity.class);
        intent.putExtra("category", "back");
        startActivity(intent);
    }
    /**
     * 打开二维码2
     */
    public void btnQrItem2(View view) {

        // The category extra, back0 here and back in btnQrItem, is the only difference between the
        // two scan buttons.
        Intent intent = new Intent(this, CaptureActivity.class);
        intent.putExtra("category", "back0");
        startActivity(intent);
    }


    /**
     * 数据提交
     *
     * @param view
     */
    public void btnCodeItem(View view) {
        // Takes the same path as Enter in carnum_txt. Empty input is refused with a toast and the
        // field is refocused.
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
            Toast.makeText(SceneData08Activity.this, "不能为空", Toast.LENGTH_LONG).show();
        }
        hideInputMethodManager(view);
    }

    /**
     * 执行打印
     */
    public void btnPrintItem(View view) {
        // The checks run in order: work order, machine number, quantity, copy count, then printer
        // label, and the first failure toasts. The final test on print_btn means a second tap
        // while 打印中. is showing does nothing.
        if (!mlastNbr.equals("")) {
            // The field's current text is read, so the machine code shown is the one saved,
            // whether or not Enter was pressed.
            if (!carnum_txt2.getText().toString().trim().equals(mlastCode2))
                mlastCode2 = carnum_txt2.getText().toString().trim();
            if(!mlastCode2.equals("")) {
                if (!in_qty_data.getText().toString().trim().equals("")) {
                    if (!in_printnum_data.getText().toString().trim().equals("")) {
                        if (yong_title_item_button.getText().toString().equals("已连打印机")) {
                            if (print_btn.getText().toString().trim().equals("打印")) {
                                // Locks the button; the handler's 3148 and 4148 to 4150 cases set
                                // it back to 打印.
                                print_btn.setText("打印中.");
                                if(myAsynOrderChuangLiLoader==null){
                                    myAsynOrderChuangLiLoader=new AsynOrderChuangLiLoader(handler);
                                }
                                // Parameters go as name/value pairs: work order, quantity, machine
                                // number and copy count, followed by empty pairs.
                                myAsynOrderChuangLiLoader.addCommon3SaveDataAction(murldata, m_appcode,"in_wo_no", mlastNbr,
                                        "in_qty",in_qty_data.getText().toString().trim(),
                                        "in_mch_no",mlastCode2,
                                        "in_print_qty",in_printnum_data.getText().toString().trim(),
                                        "", "", "","","","");


                            }
                        } else {
                            Toast.makeText(SceneData08Activity.this, "打印机未连接", Toast.LENGTH_LONG).show();
                        }
                    }else {
                        Toast.makeText(SceneData08Activity.this, "打印张数不能为空", Toast.LENGTH_LONG).show();
                    }
                }else {
                    Toast.makeText(SceneData08Activity.this, "数量不能为空", Toast.LENGTH_LONG).show();
                }
            }else {
                Toast.makeText(SceneData08Activity.this, "机台号不能为空", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(SceneData08Activity.this, "工单条码不能为空", Toast.LENGTH_LONG).show();
        }
        hideInputMethodManager(view);
    }

    public void hideInputMethodManager(View view) {
        // Hides the keyboard for all three input fields through their window tokens. The view
        // argument plays no part, so callers may pass null.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(in_qty_data.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(in_printnum_data.getWindowToken(), 0);
    }

    /**
     * 连接打印机
     */
    public void btnConnectItem(View view) {
        try {
            // Any label other than 连接打印机 leads to a confirmation dialog before
            // REQUEST_BT_ADDR_CLOSE is broadcast; this method never changes the label itself.
            if (!yong_title_item_button.getText().toString().equals("连接打印机")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("您确定要断开连接吗?");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        Intent intent8 = new Intent("REQUEST_BT_ADDR_CLOSE");
                        sendBroadcast(intent8);
                    }
                });
                builder.setNegativeButton("取消", null);
                AlertDialog alert = builder.create();
                alert.show();
            } else {
                Intent intent = new Intent(this, BtConfigActivity.class);
                // Request code 1 is the one matched in onActivityResult.
                startActivityForResult(intent, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置打印数据
     */
    private void setDataPrintList(ArrayList<OpenMenu> lstOpenMenu) {
        // pintboolean starts true and then holds the result of each print. Once a print returns
        // false, the remaining rows draw nothing and the error toast follows the loop.
        boolean pintboolean = true;
        if (lstOpenMenu != null) {
            if (lstOpenMenu.size() > 0) {
                for (int i = 0; i < lstOpenMenu.size(); i++) {
                    OpenMenu openMenu = lstOpenMenu.get(i);
                    // Rows with an empty es_chr01 produce no label. es_chr01 is printed both as a
                    // Code 128 barcode and as text beneath it.
                    if (!openMenu.getEs_chr01().equals("")) {
                        if (pintboolean) {
                            JPL jpl = IndexActivity.myIndexActivity.printer.jpl;
                            // The page is 576 by 466 dots: title at y 16, a barcode 64 high at y
                            // 64, and the code text at y 136. A grid follows from y 168 to 392,
                            // and its first two rows are split into two columns at x 288.
                            jpl.page.start(0, 0, 576, 466, Page.PAGE_ROTATE.x0);
                            jpl.text.drawOut(Printer_define.ALIGN.CENTER, 0, 576, 16, "            工单产品标签", 40, false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                            jpl.barcode.code128(Printer_define.ALIGN.CENTER, 0, 576, 64, 64, Barcode.BAR_UNIT.x2, Barcode.BAR_ROTATE.ANGLE_0, openMenu.getEs_chr01());
                            jpl.text.drawOut(Printer_define.ALIGN.CENTER, 0, 576, 136, openMenu.getEs_chr01(), 24, false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);

                            jpl.graphic.line(8, 168, 568, 168, 2);
                            jpl.graphic.line(8, 208, 568, 208, 2);
                            jpl.graphic.line(8, 248, 568, 248, 2);
                            jpl.graphic.line(8, 320, 568, 320, 2);
                            jpl.graphic.line(8, 392, 568, 392, 2);
                            jpl.graphic.line(8, 168, 8, 392, 2);
                            jpl.graphic.line(568, 168, 568, 392, 2);
                            jpl.graphic.line(288, 168, 288, 248, 2);

                            // Four fields fill the two split rows. Each cell's text starts 4 dots
                            // right of and 8 dots below its grid lines, at x 12 or 292 and y 176
                            // or 216.
                            jpl.text.drawOut(12, 176, "生产日期：" + openMenu.getEs_chr02(), 24, false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                            jpl.text.drawOut(292, 176, "工单编号：" + openMenu.getEs_chr03(), 24, false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                            jpl.text.drawOut(12, 216, "物料编号：" + openMenu.getEs_chr04(), 24, false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                            jpl.text.drawOut(292, 216, "工单数量：" + openMenu.getEs_chr07(), 24, false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);

                            jpl.textarea.setArea(12, 256, 552, 48);
                            jpl.textarea.setSpace(0, 4);
                            jpl.textarea.setFont(Printer_define.FONT_ID.ASCII_12x24, Printer_define.FONT_ID.GBK_24x24);
                            // Wraps by hand: characters 0 to 25 form the first line and everything
                            // after goes into one line at y 280. Example: the 5-character label
                            // plus a 30-character name gives 35 characters, so 26 go first and 9
                            // second. A total of 25 or fewer fills a single 24-dot area at y 256.
                            String strVData = "物料名称：" + openMenu.getEs_chr05();
                            String strNData = "";
                            int is = 0;
                            boolean isNextData = false;
                            for (is = 0; is < strVData.length(); is++) {
                                strNData += strVData.substring(is, is + 1);
                                if (is == 25) {
                                    jpl.textarea.drawOut(strNData);
                                    strNData = "";
                                    isNextData = true;
                                }
                            }
                            if (!strNData.equals("")) {
                                if (isNextData)
                                    jpl.textarea.setArea(12, 280, 552, 24);
                                else
                                    jpl.textarea.setArea(12, 256, 552, 24);

                                jpl.textarea.setSpace(0, 4);
                                jpl.textarea.setFont(Printer_define.FONT_ID.ASCII_12x24, Printer_define.FONT_ID.GBK_24x24);
                                jpl.textarea.drawOut(strNData);
                            }

                            // The description uses the same split inside the row between y 320 and
                            // 392: the first 26 characters at y 328 and the rest at y 352.
                            jpl.textarea.setArea(12, 328, 552, 48);
                            jpl.textarea.setSpace(0, 4);
                            jpl.textarea.setFont(Printer_define.FONT_ID.ASCII_12x24, Printer_define.FONT_ID.GBK_24x24);
                            strVData = "物料描述：" + openMenu.getEs_chr06();
                            strNData = "";
                            isNextData = false;
                            for (is = 0; is < strVData.length(); is++) {
                                strNData += strVData.substring(is, is + 1);
                                if (is == 25) {
                                    jpl.textarea.drawOut(strNData);
                                    strNData = "";
                                    isNextData = true;
                                }
                            }
                            if (!strNData.equals("")) {
                                if (isNextData)
                                    jpl.textarea.setArea(12, 352, 552, 24);
                                else
                                    jpl.textarea.setArea(12, 328, 552, 24);
                                jpl.textarea.setSpace(0, 4);
                                jpl.textarea.setFont(Printer_define.FONT_ID.ASCII_12x24, Printer_define.FONT_ID.GBK_24x24);
                                jpl.textarea.drawOut(strNData);
                            }
                            jpl.page.end();
                            // The boolean from print is kept in pintboolean, and
                            // feedNextLabelBegin then advances the media before the next row.
                            pintboolean = jpl.page.print();
                            jpl.feedNextLabelBegin();
                        }
                    }
                }
                // After the list is handled the screen resets for the next work order: scan field
                // cleared, button unlocked, detail panel hidden. mlastNbr keeps its value until
                // the next lookup reply.
                carnum_txt.setText("");
                carnum_txt.requestFocus();
                print_btn.setText("打印");
                show_bottom_data.setVisibility(View.GONE);
                if (pintboolean == false) {
                    Toast.makeText(SceneData08Activity.this, "数据打印异常", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == 1) {
                if (resultCode == RESULT_OK) {
                    // The chosen device address is passed on in a REQUEST_BT_ADDR_OPEN broadcast.
                    // A cancelled picker sends nothing, and any exception here is only logged.
                    String btDeviceString = data.getStringExtra("Bluetooth Device Adrress");
                    Intent intent8 = new Intent("REQUEST_BT_ADDR_OPEN");
                    intent8.putExtra("data", btDeviceString);
                    sendBroadcast(intent8);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
