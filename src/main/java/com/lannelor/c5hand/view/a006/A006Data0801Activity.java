/*
 * Shows a list of rows loaded for a scan task, lets the operator check them off by scanning or
 * typing codes, and reprints labels for them on a Bluetooth printer. initDate reads the launch
 * extras and asks AsynOrderA006Loader for the rows, handing it this screen's handler. Codes 3048,
 * 4048, 4049 and 4050 reach that handler from outside this class: 3048 binds the list, and the
 * others empty it and show a message. Each entered code goes from the Enter key, the scan button
 * or a GetQrCodeData2 broadcast through a short thread that posts message 2045; the handler then
 * removes the matching row and records the code in the static selectCodeList. Printer state is
 * read from IndexActivity.myIndexActivity, and connect or disconnect requests leave this screen
 * only as broadcasts.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderA006Loader;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.IndexActivity;
import com.lannelor.c5hand.view.adapter.ZsOpenMnumListDataTableAdapter;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;
import com.jq.printer.Printer_define;
import com.jq.printer.jpl.Barcode;
import com.jq.printer.jpl.Image;
import com.jq.printer.jpl.JPL;
import com.jq.printer.jpl.Page;
import com.jq.printer.jpl.Text;
import com.jq.ui.BtConfigActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class A006Data0801Activity extends FinalActivity {
    // 返回按钮
    @ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack")
    ImageButton yong_title_back_button;
    // 标题文本
    @ViewInject(id = R.id.yong_title_text_tv)
    TextView yong_title_text_tv;
    //标题 按钮 连接打印机
    @ViewInject(id = R.id.yong_title_item_button, click = "btnConnectItem")
    Button yong_title_item_button;
    //二维码扫描按钮
    @ViewInject(id = R.id.qrcode_btn, click = "btnQrItem")
    Button qrcode_btn;
    //扫描按钮
    @ViewInject(id = R.id.manual_btn, click = "btnCodeItem")
    Button manual_btn;
    //打印保存按钮
    @ViewInject(id = R.id.saveprint_btn, click = "btnSavePrintItem")
    Button saveprint_btn;
    // 数据 ListView
    @ViewInject(id = R.id.data_listview)
    ListView data_listview;
    //显示文本
    @ViewInject(id = R.id.show_text)
    TextView show_text;
    //主体背景
    @ViewInject(id = R.id.yongmeum_layout_all)
    RelativeLayout yongmeum_layout_all;
    //待扫描数据
    private ArrayList<OpenMenu> lstOpenMenu = null;
    /**
     * Rebuilt each time a new list arrives or the list is cleared, so it always wraps the current
     * lstOpenMenu.
     */
    private ZsOpenMnumListDataTableAdapter zsOpenMnumListDataTableAdapter = null;
    /**
     * Last code submitted from the input box. It is cleared on a duplicate scan and on every error
     * message, and otherwise only written.
     */
    private String mlastCode = "";
    /**
     * The three players are created lazily the first time each sound is needed, then reused and
     * released in onDestroy.
     */
    MediaPlayer mp_success = null;
    MediaPlayer mp_fail = null;
    MediaPlayer mp_exceed = null;
    //已扫码
    public static ArrayList<String> selectCodeList;
    /**
     * Passed to the loader as the business type and received from the launching intent's "appcode"
     * extra.
     */
    public String m_appcode = "";//业务上传传入类型号接收
    /**
     * Passed to the loader together with the query; it comes from the "urldata" extra.
     */
    private String murldata = "";
    private AsynOrderA006Loader myAsynOrderA006Loader;
    EditText carnum_txt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while the operator scans.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_order_a006_0801scan);
        // Reset before anything can post a 2045 message, so the duplicate check starts empty.
        selectCodeList = new ArrayList<String>();
        // Must run before registeredBroadcast, because the receiver writes to carnum_txt, which is
        // looked up inside initDate.
        initDate();
        //注册广播
        registeredBroadcast();
        //更改<连接打印机> 判断是否连接
        try {
            // If IndexActivity.myIndexActivity or its adapter is missing, the exception is caught
            // and the button keeps the "连接打印机" text set in initDate.
            if (IndexActivity.myIndexActivity.btAdapter.isDiscovering()) {
                IndexActivity.myIndexActivity.btAdapter.cancelDiscovery();
            }
            if (!IndexActivity.myIndexActivity.btAdapter.isEnabled()) {
                yong_title_item_button.setText("连接打印机");
            } else {
                // 蓝牙模块打开了，这个时候再检查一下是否已经打开串口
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

    private void initDate() {
        yong_title_text_tv.setText("");
        yong_title_back_button.setVisibility(View.VISIBLE);
        yong_title_item_button.setText("连接打印机");
        yong_title_item_button.setVisibility(View.VISIBLE);
        // Hidden until a 3048 message brings real rows, so there is nothing to print before data
        // arrives.
        saveprint_btn.setVisibility(View.GONE);
        String vptpartold = "", vsurfaceid = "", vlengthid = "", vlocid = "";
        //接收传过来的值
        Intent intent = this.getIntent();
        // Without extras, all four query parts stay empty and the title stays blank.
        if (intent != null && intent.getExtras() != null) {
            m_appcode = intent.getExtras().getString("appcode");
            murldata = intent.getExtras().getString("urldata");

            vptpartold = intent.getExtras().getString("ptpartold");
            vsurfaceid = intent.getExtras().getString("surfaceid");
            vlengthid = intent.getExtras().getString("lengthid");
            vlocid = intent.getExtras().getString("locid");

            yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
            intent.getExtras().clear();
        }
        carnum_txt = findViewById(R.id.carnum_txt);
        carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Returned to the framework, so true consumes the key. An editor action with a
                // null event, such as a soft-keyboard action, returns false and submits nothing.
                boolean blispost = false;//是否回车执行
                try {
                    if (event != null) {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                                && !carnum_txt.getText().toString().trim().equals(""))//如果为Enter键且有输入
                        {
                            // With "1001" entered and the connect button visible, nothing is
                            // posted, but the box is still cleared below.
                            if (carnum_txt.getText().toString().trim().equals("1001") && yong_title_item_button.getVisibility() == View.VISIBLE) {
                                // 输入1001且连接按钮可见时不提交
                            } else {
                                mlastCode = carnum_txt.getText().toString().trim();//获取输入的数据
                                // Copied into a final local so the thread sends the value seen
                                // now, even if mlastCode changes before it runs.
                                final String scanCode = mlastCode;
                                //加载线程
                                Thread lacalTread = new Thread() {
                                    @Override
                                    public void run() {
                                        Message msg = new Message();
                                        msg.what = 2045;
                                        msg.obj = scanCode;
                                        handler.sendMessage(msg);
                                    }
                                };
                                lacalTread.start();
                            }

                            // Clears and refocuses for the next scan. This also runs in the
                            // skipped "1001" case.
                            carnum_txt.setText("");
                            carnum_txt.requestFocus();
                            blispost = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
                return blispost;

            }
        });

        if (myAsynOrderA006Loader == null) {
            // Created once and given this handler, which is how the loader's replies reach
            // handleMessage.
            myAsynOrderA006Loader = new AsynOrderA006Loader(handler);
        }
        //获取数据
        myAsynOrderA006Loader.getLotinfoListMethod(murldata, "pro_get_scan_08", m_appcode, vptpartold + "," + vsurfaceid + "," + vlengthid + "," + vlocid, "");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Asks for a garbage collection each time the screen leaves the foreground.
        System.gc();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate. Every onCreate registers once, so every
        // onDestroy unregisters once.
        unregisterReceiver(receiver);//注销广播
        // Each player field takes whatever Common.releasePlayer returns.
        mp_success = Common.releasePlayer(mp_success);
        mp_fail = Common.releasePlayer(mp_fail);
        mp_exceed = Common.releasePlayer(mp_exceed);
        super.onDestroy();
    }

    //注册广播
    public void registeredBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("GetQrCodeData2");
        filter.addAction("SelectLikeLocData");
        filter.addAction("UpdateConnentPrintData");
        filter.setPriority(1); // 代表此接受者的级别

        // On API 33 and later, a flag is required; RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(receiver, filter);
        }
    }

    // 广播定义
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String strData = "";
            // Scanned text goes through the same path as a manual entry: it fills the box, then
            // btnCodeItem submits it. Passing null is allowed because hideInputMethodManager
            // ignores its argument.
            if (intent.getAction().equals("GetQrCodeData2")) //显示二维码内容
            {
                strData = intent.getStringExtra("data");
                carnum_txt.setText(strData); // 显示扫描结果。
                btnCodeItem(null);
            } else if (intent.getAction().equals("UpdateConnentPrintData")) //更新打印机连接状态
            {
                try {
                    // Both the adapter and the printer are checked for null here. A missing
                    // printer falls to the else branch and shows "连接打印机".
                    if (IndexActivity.myIndexActivity.btAdapter != null && IndexActivity.myIndexActivity.btAdapter.isDiscovering()) {
                        IndexActivity.myIndexActivity.btAdapter.cancelDiscovery();
                    }
                    if (IndexActivity.myIndexActivity.printer != null && IndexActivity.myIndexActivity.btAdapter.isEnabled()) {
                        // 蓝牙模块打开了，这个时候再检查一下是否已经打开串口
                        if (!IndexActivity.myIndexActivity.printer.isOpen) {
                            yong_title_item_button.setText("连接打印机");
                        } else {
                            yong_title_item_button.setText("已连打印机");
                        }
                    } else {
                        yong_title_item_button.setText("连接打印机");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    // 返回按钮单击事件
    public void btnTitleBack(View v) {
        // Asks for confirmation only while unscanned rows remain. Matched rows are removed in the
        // 2045 case, so once every row is scanned, back leaves directly.
        if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("您确定要返回吗?");
            //添加AlertDialog.Builder对象的setPositiveButton()方法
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

    // 二维码扫描按钮单击事件
    public void btnQrItem(View v) {
        // Scan results come back into this screen through the receiver's GetQrCodeData2 branch.
        Intent intent = new Intent(this, CaptureActivity.class);
        intent.putExtra("category", "back2");
        startActivity(intent);
    }

    //扫描按钮
    public void btnCodeItem(View v) {
        // A blank or all-space entry posts nothing and shows "不能为空". A non-blank one is trimmed
        // and posted as message 2045, the same way the Enter key does it.
        if (!carnum_txt.getText().toString().trim().equals("")) {
            mlastCode = carnum_txt.getText().toString().trim();
            final String scanCode = mlastCode;
            //加载线程
            Thread lacalTread = new Thread() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 2045;
                    msg.obj = scanCode;
                    handler.sendMessage(msg);
                }
            };
            lacalTread.start();
        } else {
            carnum_txt.setText("");
            carnum_txt.requestFocus();

            Toast.makeText(this, "不能为空", Toast.LENGTH_LONG).show();
        }
        // Runs in both branches, so the keyboard closes whether or not anything was submitted.
        hideInputMethodManager(v);
    }

    //打印保存
    public void btnSavePrintItem(View v) {
        if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
            // Printing starts only when the button reads "重打标签". The text changes while the labels
            // are sent, and setDataPrintList restores it at the end, so a press that arrives
            // during printing is ignored.
            if (saveprint_btn.getText().toString().trim().equals("重打标签")) {
                saveprint_btn.setText("重打标签中.");
                setDataPrintList(lstOpenMenu);
            }
        } else {
            Toast.makeText(this, "没有可打印数据", Toast.LENGTH_LONG).show();
        }
    }

    //点击蓝牙连接按钮调用事件
    public void btnConnectItem(View v) {
        try {
            // Decides by the button text, not by asking the printer. Any text other than "连接打印机"
            // is treated as connected and offers to disconnect.
            if (!yong_title_item_button.getText().toString().equals("连接打印机")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("您确定要断开连接吗?");
                //添加AlertDialog.Builder对象的setPositiveButton()方法
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //发送断开连接信号
                        Intent requestIntent = new Intent("REQUEST_BT_ADDR_CLOSE");
                        sendBroadcast(requestIntent);
                    }
                });
                builder.setNegativeButton("取消", null);
                AlertDialog alert = builder.create();
                alert.show();

            } else {
                Intent intent = new Intent(this, BtConfigActivity.class);
                // Request code 1 is matched in onActivityResult.
                startActivityForResult(intent, 1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Only results from the printer-picker started in btnConnectItem are handled. A
            // cancelled pick sends nothing.
            if (requestCode == 1) {
                if (resultCode == RESULT_OK) {
                    //通知连接蓝牙适配器
                    String btDeviceString = data.getStringExtra("Bluetooth Device Adrress");
                    // 发送打开请求给主程序
                    Intent requestIntent = new Intent("REQUEST_BT_ADDR_OPEN");
                    requestIntent.putExtra("data", btDeviceString);
                    sendBroadcast(requestIntent);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2045: try {  //内部扫描
                    // A code already in selectCodeList is rejected with "已扫过" before the list is
                    // searched.
                    if (!selectCodeList.contains(msg.obj.toString())) {
                        if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
                            for (int i = 0; i < lstOpenMenu.size(); i++) {
                                // A row matches when its Es_chr10 equals the scanned code exactly.
                                // This is the same value printed as the label's Code 128 barcode.
                                if (lstOpenMenu.get(i).getEs_chr10().equals(msg.obj.toString())) {
                                    selectCodeList.add(msg.obj.toString());
                                    lstOpenMenu.remove(i);
                                    // Only the first matching row is removed, and the count shows
                                    // what is left. For example, 12 rows with one match show
                                    // "合计包数:11".
                                    show_text.setText("合计包数:" + lstOpenMenu.size());
                                    //播放成功声音
                                    if (mp_success == null) {
                                        mp_success = MediaPlayer.create(A006Data0801Activity.this, R.raw.success);
                                    }
                                    mp_success.start();
                                    Toast.makeText(A006Data0801Activity.this, "扫描成功", Toast.LENGTH_LONG).show();

                                    // Leaves only the for loop, not the switch. The code then
                                    // falls through to clearing the input box below. A code with
                                    // no matching row is cleared without any toast or sound.
                                    break;
                                }
                            }
                        }
                    } else {
                        mlastCode = "";
                        Toast.makeText(A006Data0801Activity.this, "已扫过", Toast.LENGTH_LONG).show();
                    }

                    carnum_txt.setText("");
                    carnum_txt.requestFocus();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                    // Ends case 2045. It is reached after the try, whether or not a row matched.
                    break;
                case 3048: //执行成功接值
                    try {
                        lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
                        // The first row's value decides the mode: non-empty means the server sent
                        // a message to display, and the list is neither bound nor kept. Empty means
                        // real rows, which are shown and can be printed. An empty list throws here
                        // and is caught, leaving the screen as it was.
                        String strShowMeg = lstOpenMenu.get(0).getValue();
                        if (!strShowMeg.equals("")) {
                            String strShowText = strShowMeg;
                            show_text.setText(strShowText);
                            mlastCode = "";
                            lstOpenMenu = null;
                        } else {
                            // The print button becomes visible only on this path, where rows are
                            // bound to the list.
                            saveprint_btn.setVisibility(View.VISIBLE);
                            zsOpenMnumListDataTableAdapter = new ZsOpenMnumListDataTableAdapter(A006Data0801Activity.this, data_listview, lstOpenMenu);
                            data_listview.setAdapter(zsOpenMnumListDataTableAdapter);
                            show_text.setText("合计包数:" + lstOpenMenu.size());
                        }
                        carnum_txt.setText("");
                        carnum_txt.requestFocus();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Cases 4048 and 4050 behave the same: a fail sound, an emptied list, the message
                // shown and toasted, and the print button hidden.
                case 4048://结果提示消息
                    if (mp_fail == null) {
                        mp_fail = MediaPlayer.create(A006Data0801Activity.this, R.raw.fail);
                    }
                    mp_fail.start();
                    lstOpenMenu = new ArrayList<OpenMenu>();
                    zsOpenMnumListDataTableAdapter = new ZsOpenMnumListDataTableAdapter(A006Data0801Activity.this, data_listview, lstOpenMenu);
                    data_listview.setAdapter(zsOpenMnumListDataTableAdapter);
                    show_text.setText(msg.obj.toString());
                    mlastCode = "";
                    carnum_txt.setText("");
                    carnum_txt.requestFocus();
                    saveprint_btn.setVisibility(View.GONE);
                    Toast.makeText(A006Data0801Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                case 4049: //执行失败
                    // Same as 4048 but silent. The empty list also means back no longer asks for
                    // confirmation.
                    lstOpenMenu = new ArrayList<OpenMenu>();
                    zsOpenMnumListDataTableAdapter = new ZsOpenMnumListDataTableAdapter(A006Data0801Activity.this, data_listview, lstOpenMenu);
                    data_listview.setAdapter(zsOpenMnumListDataTableAdapter);
                    show_text.setText(msg.obj.toString());
                    mlastCode = "";
                    carnum_txt.setText("");
                    carnum_txt.requestFocus();
                    saveprint_btn.setVisibility(View.GONE);
                    Toast.makeText(A006Data0801Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                case 4050://结果提示消息
                    if (mp_fail == null) {
                        mp_fail = MediaPlayer.create(A006Data0801Activity.this, R.raw.fail);
                    }
                    mp_fail.start();
                    lstOpenMenu = new ArrayList<OpenMenu>();
                    zsOpenMnumListDataTableAdapter = new ZsOpenMnumListDataTableAdapter(A006Data0801Activity.this, data_listview, lstOpenMenu);
                    data_listview.setAdapter(zsOpenMnumListDataTableAdapter);
                    show_text.setText(msg.obj.toString());
                    mlastCode = "";
                    carnum_txt.setText("");
                    carnum_txt.requestFocus();
                    saveprint_btn.setVisibility(View.GONE);
                    Toast.makeText(A006Data0801Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * The parameter shadows the field. Callers pass the current field, so printing uses whatever
     * rows are still unscanned.
     */
    private void setDataPrintList(ArrayList<OpenMenu> lstOpenMenu) {
        // Set from each print() result. After the first false, the remaining rows are skipped, but
        // the loop still finishes and the button text is restored.
        boolean pintboolean = true;
        //执行打印
        if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
            for (int i = 0; i < lstOpenMenu.size(); i++) {
                OpenMenu openMenu = lstOpenMenu.get(i);
                // Rows with an empty Es_chr08 get no label.
                if (!openMenu.getEs_chr08().equals("") && pintboolean) {
                    {
                        JPL jpl = IndexActivity.myIndexActivity.printer.jpl;
                        // 指定一个标签纸的尺寸
                        jpl.page.start(0, 0, 432 + 144, 400 + 66, Page.PAGE_ROTATE.x0);
                        // 绘制一个文本
                        jpl.text.drawOut(Printer_define.ALIGN.CENTER, 0 + 8, 432 + 144, 32, openMenu.getEs_chr14(), 40,
                                false, false, false, false,
                                Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1,
                                JPL.ROTATE.x0);
                        // The six detail lines are 48 apart, starting at 48+40 = 88. Their y
                        // positions are 88, 136, 184, 232, 280 and 328, all starting at x 12.
                        jpl.text.drawOut(12, 48 + 40, "编号:" + openMenu.getEs_chr08(), 32,
                                false, false, false, false,
                                Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1,
                                JPL.ROTATE.x0);
                        jpl.text.drawOut(12, 48 * 2 + 40, "名称:" + openMenu.getEs_chr09(), 32,
                                false, false, false, false,
                                Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1,
                                JPL.ROTATE.x0);
                        jpl.text.drawOut(12, 48 * 3 + 40, "颜色:" + openMenu.getEs_chr03(), 32,
                                false, false, false, false,
                                Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1,
                                JPL.ROTATE.x0);

                        jpl.text.drawOut(12, 48 * 4 + 40, "长度:" + openMenu.getEs_chr07(), 32,
                                false, false, false, false,
                                Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1,
                                JPL.ROTATE.x0);
                        jpl.text.drawOut(12, 48 * 5 + 40, "支数:" + openMenu.getEs_chr06(), 32,
                                false, false, false, false,
                                Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1,
                                JPL.ROTATE.x0);
                        jpl.text.drawOut(12, 48 * 6 + 40, "库位:" + openMenu.getEs_chr05(), 32,
                                false, false, false, false,
                                Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1,
                                JPL.ROTATE.x0);

                        // 绘制一个128条码
                        jpl.barcode.code128(Printer_define.ALIGN.RIGHT, 300, 550, 48 * 6, 32 + 40,
                                Barcode.BAR_UNIT.x2, Barcode.BAR_ROTATE.ANGLE_0,
                                openMenu.getEs_chr10());
                        // 绘制一个文本
                        jpl.text.drawOut(Printer_define.ALIGN.CENTER, 350, 550, 368,
                                openMenu.getEs_chr10(), 32, false, false, false, false,
                                Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1,
                                JPL.ROTATE.x0);
                        try {
                            // The image is drawn only when Es_chr11 is non-empty and a bitmap is
                            // present. A failure here is caught so the rest of the label still
                            // prints.
                            if (!openMenu.getEs_chr11().equals("") && openMenu.getBm() != null) {
                                // 绘制一个编码过的图片图形
                                jpl.image.drawOut(192 + 108, 80 + 42, openMenu.getBm(), Image.IMAGE_ROTATE.x0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //二维码内容
                        if (openMenu.getEs_chr19() != null && !openMenu.getEs_chr19().equals("")) {
                            // The QR code sits near the right edge at x 432+48 = 480, y 8, and
                            // only when Es_chr19 has text.
                            jpl.barcode.QRCode(432 + 48, 8, 0, Barcode.QRCODE_ECC.LEVEL_M, Barcode.BAR_UNIT.x3, JPL.ROTATE.x0, openMenu.getEs_chr19());
                        }
                        // 结束页面
                        jpl.page.end();
                        // 打印当前的会话
                        pintboolean = jpl.page.print();
                        // Feeds to the start of the next label, so each row gets its own label.
                        jpl.feedNextLabelBegin();//走纸到下个标签纸
                    }
                }
            }
            // Restored after the loop even if a print failed, so the button can start printing
            // again.
            saveprint_btn.setText("重打标签");
        }
    }

    public void hideInputMethodManager(View v) {
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses carnum_txt's window token, not v, so calls with a null view still close the
        // keyboard.
        imm.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);

    }
}
