/*
 * Scanned or typed barcodes are looked up through AsynOrderA006Loader, found lots are gathered
 * into a list, and the list is sent with a chosen location to be saved; one label is then printed
 * on a Bluetooth printer for each returned record. Codes arrive from the Enter key on carnum_txt,
 * the manual button, or a "GetQrCodeData" broadcast, and each path ends up as message 2045 on the
 * handler. That handler starts a lookup only when mlookupCode is empty and queues other codes in
 * mPendingCodes. Lookup replies come back to the same handler as other message codes, and those
 * cases clear mlookupCode so the next queued code can be posted again. Saving needs a non-empty
 * list, a location set by the "SelectLikeLocData" broadcast, and the title button reading "已连打印机".
 * Printer and Bluetooth state live on IndexActivity.myIndexActivity, and opening or closing the
 * connection is requested by broadcast.
 */
package com.lannelor.c5hand.view.a006;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
import com.jq.printer.Printer_define;
import com.jq.printer.jpl.Barcode;
import com.jq.printer.jpl.Image;
import com.jq.printer.jpl.JPL;
import com.jq.printer.jpl.Page;
import com.jq.printer.jpl.Text;
import com.jq.ui.BtConfigActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 扫码组包，保存并打印标签
 */
public class A006Data04Activity extends FinalActivity {

    /**
     * afinal's ViewInject binds the view by id and names its click handler by string, so renaming
     * btnTitleBack or the other handlers means changing the click value too.
     */
    @ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack")
    ImageButton yong_title_back_button;
    /**
     * Its text also stands for printer state: btnSavePrintItem saves only while it reads "已连打印机",
     * and btnConnectItem treats any text other than "连接打印机" as connected.
     */
    @ViewInject(id = R.id.yong_title_item_button, click = "btnConnectItem")
    Button yong_title_item_button;
    @ViewInject(id = R.id.yong_title_text_tv)
    TextView yong_title_text_tv;
    @ViewInject(id = R.id.yongmeum_layout_all)
    RelativeLayout yongmeum_layout_all;

    @ViewInject(id = R.id.qrcode_btn, click = "btnQrItem")
    Button qrcode_btn;
    //手动输入
    @ViewInject(id = R.id.manual_btn, click = "btnCodeItem")
    Button manual_btn;
    // 组包保存打印
    @ViewInject(id = R.id.saveprint_btn, click = "btnSavePrintItem")
    Button saveprint_btn;
    // 显示值
    @ViewInject(id = R.id.show_text)
    TextView show_text;
    //库位
    @ViewInject(id = R.id.in_loc_data, click = "btnLocItem")
    TextView in_loc_data;
    //物料图片
    @ViewInject(id = R.id.in_ptpartold_img,click = "btnBigPhoto")
    ImageView in_ptpartold_img;

    /**
     * Each change to the rows gives this list a new ZsLikeListDataTableAdapter instead of
     * refreshing the old one.
     */
    @ViewInject(id = R.id.data_listview)
    ListView data_listview;

    // 已选明细
    private ArrayList<DataZsLike> lstDataZsLike = null;
    /**
     * Rebuilt over lstDataZsLike each time a row is added and after a successful save resets the
     * list.
     */
    private ZsLikeListDataTableAdapter zsLikeListDataTableAdapter = null;

    // 手动输入条码
    EditText carnum_txt;
    /**
     * Code of the last accepted scan. btnAddItem adds a row only while this is non-empty, and
     * every error or duplicate path clears it so no row is added.
     */
    private String mlastCode = "";
    /**
     * While this is non-empty a request is in flight, and message 2045 queues new codes instead of
     * sending a second request.
     */
    private String mlookupCode = ""; // the code being looked up
    // Codes scanned while a lookup runs, looked up in order once it ends.
    private ArrayList<String> mPendingCodes = new ArrayList<String>();

    /**
     * selectCodeList holds the raw scanned codes of added rows and selectCodeList2 holds their lot
     * numbers. Message 2045 drops a code found in either list, so the same lot cannot be added
     * twice. Both lists are replaced in onCreate and after a successful save.
     */
    public static ArrayList<String> selectCodeList;
    public static ArrayList<String> selectCodeList2;
    /**
     * The sound players are created on first use in the handler and released in onDestroy.
     */
    MediaPlayer mp_success = null;
    MediaPlayer mp_fail = null;
    MediaPlayer mp_exceed = null;
    /**
     * Created on first use and reused afterwards. It is built with the handler, so its replies
     * arrive as handler messages.
     */
    private AsynOrderA006Loader myAsynOrderA006Loader;
    /**
     * Location key, taken from the first comma field of the SelectLikeLocData data, while
     * in_loc_data shows the second field. A save is refused while this is empty.
     */
    private String in_loc_string = "";
    /**
     * Image URL from the last successful lookup. Empty hides the image, leaves it off the printed
     * label and makes btnBigPhoto do nothing.
     */
    private String in_ptpartold_img_string = "";
    /**
     * m_appcode and murldata come from the launch extras and are passed to every loader call.
     */
    public String m_appcode = "";
    private String murldata = "";
    /**
     * m_lotno, m_number and m_length are filled from Es_chr10, Es_chr06 and Es_chr07 of the last
     * successful lookup, and btnAddItem reads them.
     */
    public String m_lotno = "";
    public String m_number = "";
    public String m_length = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for the whole scanning session.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_order_a006_04scan);
        // The static code lists are made fresh before any scan can be handled.
        selectCodeList = new ArrayList<String>();
        selectCodeList2 = new ArrayList<String>();
        initDate();
        // The receiver must be registered here because onDestroy unregisters it without checking.
        registeredBroadcast();
        try{
            // If the index activity, its adapter or its printer is not there, the exception is
            // caught and the button keeps the "连接打印机" text set by initDate.
            if (IndexActivity.myIndexActivity.btAdapter.isDiscovering()) {
                IndexActivity.myIndexActivity.btAdapter.cancelDiscovery();
            }
            if (!IndexActivity.myIndexActivity.btAdapter.isEnabled()) {
                yong_title_item_button.setText("连接打印机");
            } else {
                // With Bluetooth on, the label follows printer.isOpen.
                if (!IndexActivity.myIndexActivity.printer.isOpen) {
                    yong_title_item_button.setText("连接打印机");
                } else {
                    yong_title_item_button.setText("已连打印机");
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * The handler is created during field setup on the UI thread, so every message, including
     * those posted from worker threads, runs on the main looper, and this method may touch views
     * directly.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Reply to a save. msg.obj holds the records to print. Success is played, labels
                // are printed, then the list, adapter and both code lists are reset and the save
                // button is hidden. The chosen location is kept.
                case 2000:
                    if (mp_success == null) {
                        mp_success = MediaPlayer.create(A006Data04Activity.this, R.raw.success);
                    }
                    mp_success.start();

                    ArrayList<OpenMenu> lstOpenMenu2 = (ArrayList<OpenMenu>) msg.obj;
                    if (lstOpenMenu2 != null && lstOpenMenu2.size() > 0) {
                        // 组包打印
                        setDataPrintList(lstOpenMenu2);
                    }
                    saveprint_btn.setVisibility(View.GONE);
                    saveprint_btn.setText("组包保存打印");
                    // New lists are created rather than cleared, since the lists are public static
                    // fields.
                    selectCodeList = new ArrayList<String>();
                    selectCodeList2 = new ArrayList<String>();
                    lstDataZsLike = new ArrayList<DataZsLike>();
                    zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(A006Data04Activity.this, data_listview, lstDataZsLike);
                    data_listview.setAdapter(zsLikeListDataTableAdapter);

                    break;
                // Failed save: putting the text back lets btnSavePrintItem accept another press,
                // because it proceeds only while the text equals "组包保存打印".
                case 2001:
                    if (mp_fail == null) {
                        mp_fail = MediaPlayer.create(A006Data04Activity.this, R.raw.fail);
                    }
                    mp_fail.start();
                    saveprint_btn.setText("组包保存打印");
                    Toast.makeText(A006Data04Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                //扫码记录
                case 2045:
                    try {
                        // Strips the prefix "A6@1028@", then the commonBlocId value, then "@" for
                        // the duplicate check. For example, with commonBlocId "B", "A6@1028@B@L7"
                        // becomes "L7" and is compared with the stored lot numbers. A code without
                        // that prefix is compared unchanged.
                        String mlastCode_new = msg.obj.toString().replace("A6@1028@" + Common.get(IndexActivity.myIndexActivity, "commonBlocId") + "@", "");
                        // A lookup is in flight, so the raw code waits in the queue. When it is
                        // later posted again it passes through the duplicate check, so rows added
                        // in the meantime are caught.
                        if (!mlookupCode.equals("")) {
                            mPendingCodes.add(msg.obj.toString());
                        } else if (selectCodeList.contains(mlastCode_new) || selectCodeList2.contains(mlastCode_new)) {
                            mlastCode = "";
                        } else {
                            // Set before the request so that reply 3048 can move it into
                            // mlastCode.
                            mlookupCode = msg.obj.toString();
                            if (myAsynOrderA006Loader == null) {
                                myAsynOrderA006Loader = new AsynOrderA006Loader(handler);
                            }
                            // The raw code, with any prefix, is sent to procedure
                            // "pro_get_scan_01".
                            myAsynOrderA006Loader.getLotinfoListMethod(murldata, "pro_get_scan_01", m_appcode, msg.obj.toString(), "");
                        }
                        // Each path clears the field and puts focus back so the next scan lands in
                        // it.
                        carnum_txt.setText("");
                        carnum_txt.requestFocus();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3048:
                    // The looked-up code becomes mlastCode before the reply is read, because
                    // btnAddItem, called further down, adds a row only for a non-empty mlastCode.
                    mlastCode = mlookupCode;
                    mlookupCode = "";
                    try {
                        ArrayList<OpenMenu> lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
                        String strShowText = "";
                        // A non-empty value on the first record is a message rather than data: it
                        // is shown as text, mlastCode is cleared and the fail sound plays. An
                        // empty value means the record fields are shown and a row is added.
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
                            // A successful lookup shows the save button, stores lot, count and
                            // length for the row, loads the image, and then calls btnAddItem.
                            saveprint_btn.setVisibility(View.VISIBLE);
                            m_lotno = lstOpenMenu.get(0).getEs_chr10();
                            m_number = lstOpenMenu.get(0).getEs_chr06();
                            m_length = lstOpenMenu.get(0).getEs_chr07();

                            //show photo
                            if (lstOpenMenu.get(0).getEs_chr11().equals("")) {
                                in_ptpartold_img.setVisibility(View.GONE);
                                in_ptpartold_img_string = "";
                            } else {
                                in_ptpartold_img.setVisibility(View.VISIBLE);
                                in_ptpartold_img_string = lstOpenMenu.get(0).getEs_chr11();
                                ImageLoader.getInstance().displayImage(lstOpenMenu.get(0).getEs_chr11(), in_ptpartold_img, YongApplication.anim);
                            }
                            //刷新界面
                            btnAddItem(null);
                        }
                        show_text.setText(strShowText);
                        carnum_txt.setText("");
                        carnum_txt.requestFocus();
                        // The sound follows the same test as the text above: success plus a toast
                        // for data, fail for a message.
                        if (strShowMeg.equals("")) {
                            if (mp_success == null) {
                                mp_success = MediaPlayer.create(A006Data04Activity.this, R.raw.success);
                            }
                            mp_success.start();
                            Toast.makeText(A006Data04Activity.this, "扫描成功", Toast.LENGTH_LONG).show();
                        } else {
                            if (mp_fail == null) {
                                mp_fail = MediaPlayer.create(A006Data04Activity.this, R.raw.fail);
                            }
                            mp_fail.start();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                //扫描错误
                case 4048:
                    if (mp_fail == null) {
                        mp_fail = MediaPlayer.create(A006Data04Activity.this, R.raw.fail);
                    }
                    mp_fail.start();
                    in_ptpartold_img.setVisibility(View.GONE);
                    in_ptpartold_img_string="";
                    mlastCode = "";
                    mlookupCode = "";
                    carnum_txt.setText("");
                    carnum_txt.requestFocus();
                    Toast.makeText(A006Data04Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                //扫码提示信息
                case 4049:
                    in_ptpartold_img.setVisibility(View.GONE);
                    in_ptpartold_img_string="";
                    mlastCode = "";
                    mlookupCode = "";
                    carnum_txt.setText("");
                    carnum_txt.requestFocus();
                    Toast.makeText(A006Data04Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                //数据提交提示
                case 4050:
                    if (mp_fail == null) {
                        mp_fail = MediaPlayer.create(A006Data04Activity.this, R.raw.fail);
                    }
                    mp_fail.start();
                    in_ptpartold_img.setVisibility(View.GONE);
                    in_ptpartold_img_string="";
                    mlastCode = "";
                    mlookupCode = "";
                    carnum_txt.setText("");
                    carnum_txt.requestFocus();
                    Toast.makeText(A006Data04Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                default:
                    // A reply with what 0 (an empty list or a session code) ends the lookup too.
                    mlookupCode = "";
                    break;
            }
            // Runs after every message. For example, scan A and then B and C during A's lookup:
            // the queue is [B, C]. A's 3048 clears mlookupCode and posts B. B's 2045 starts a
            // lookup, so C waits. If B had been a duplicate, mlookupCode would stay empty and C
            // would be posted at once.
            if (mlookupCode.equals("") && mPendingCodes.size() > 0) {
                handler.sendMessage(handler.obtainMessage(2045, mPendingCodes.remove(0)));
            }
        }

    };

    private void initDate() {
        yong_title_text_tv.setText("");
        yong_title_back_button.setVisibility(View.VISIBLE);
        String buttonname = "连接打印机";
        yong_title_item_button.setText(buttonname);
        yong_title_item_button.setVisibility(View.VISIBLE);

        // The save button stays hidden until the first successful lookup, and the image stays
        // hidden until one has a URL.
        saveprint_btn.setVisibility(View.GONE);
        in_ptpartold_img.setVisibility(View.GONE);

        // appcode, urldata and apptitle are read from the launch extras and used for every later
        // request.
        Intent intent = this.getIntent();
        if (null != intent && intent.getExtras() != null) {
            m_appcode = intent.getExtras().getString("appcode");
            murldata = intent.getExtras().getString("urldata");
            yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
            intent.getExtras().clear();
        }

        // ScanQrCode
        carnum_txt = findViewById(R.id.carnum_txt);
        // Hardware scanners that end a code with Enter are handled here as well as the soft
        // keyboard.
        carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                try {
                    // Only key events with KEYCODE_ENTER act. Editor actions that arrive without
                    // an event, or blank input, return false, so the key is not consumed.
                    if (event != null) {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                            if (carnum_txt.getText().toString().trim().equals("")) {
                            } else {
                                // Trimmed text "1001" while the title button is visible is not
                                // sent. The field is still cleared and the key consumed.
                                if (carnum_txt.getText().toString().trim().equals("1001")
                                        && yong_title_item_button.getVisibility() == View.VISIBLE) {

                                } else {
                                    mlastCode = carnum_txt.getText().toString().trim();
                                    final String scanCode = mlastCode;
                                    // The code is posted from a new thread. The handler runs it
                                    // later on the main looper, after this callback has returned
                                    // and cleared the field.
                                    Thread lacalTread = new Thread() {
                                        public void run() {
                                            Message msg = new Message();
                                            msg.what = 2045;
                                            msg.obj = scanCode;
                                            handler.sendMessage(msg);
                                        }
                                    };
                                    lacalTread.start();
                                }
                                carnum_txt.setText("");
                                carnum_txt.requestFocus();
                                flag = true;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return flag;
            }
        });

        if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
            zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(A006Data04Activity.this, data_listview, lstDataZsLike);
            data_listview.setAdapter(zsLikeListDataTableAdapter);
        }

    }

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
        // Matches the registration in onCreate. The fields are then reassigned from
        // Common.releasePlayer's result.
        unregisterReceiver(receiver);
        mp_success = Common.releasePlayer(mp_success);
        mp_fail = Common.releasePlayer(mp_fail);
        mp_exceed = Common.releasePlayer(mp_exceed);
        super.onDestroy();
    }

    // 注册广播接收
    public void registeredBroadcast() {
        // The receiver listens for three actions: a camera scan result, a location choice, and a
        // change in printer connection.
        IntentFilter filter = new IntentFilter();
        filter.addAction("GetQrCodeData");
        filter.addAction("SelectLikeLocData");
        filter.addAction("UpdateConnentPrintData");
        filter.setPriority(1);
        // From API 33 the receiver is registered as not exported, so only broadcasts from this app
        // reach it. Older versions use the plain registration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * 接收广播
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A camera result goes through the manual-entry path, so it is queued and checked for
            // duplicates like a typed code.
            if (intent.getAction().equals("GetQrCodeData")) {
                String strData = intent.getStringExtra("data");
                carnum_txt.setText(strData);
                btnCodeItem(null);
            } else if (intent.getAction().equals("SelectLikeLocData")) {
                // The data must be "key,label" with at least one comma: the key goes to
                // in_loc_string and the label is shown and later printed.
                String strData = intent.getStringExtra("data");
                in_loc_string = strData.split(",")[0];
                in_loc_data.setText(strData.split(",")[1]);
            } else if (intent.getAction().equals("UpdateConnentPrintData")) {
                try {
                    // Unlike onCreate, this checks the adapter and printer for null before
                    // refreshing the label.
                    if (IndexActivity.myIndexActivity.btAdapter != null && IndexActivity.myIndexActivity.btAdapter.isDiscovering()) {
                        IndexActivity.myIndexActivity.btAdapter.cancelDiscovery();
                    }
                    if (IndexActivity.myIndexActivity.printer != null && IndexActivity.myIndexActivity.btAdapter.isEnabled()) {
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

    public void btnTitleBack(View v) {
        // Asks for confirmation only when rows exist, since leaving discards them.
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

    /**
     * 激活相机，扫描二维码
     *
     * @param v
     */
    public void btnQrItem(View v) {
        // Opens the camera scanner with extra "category" set to "back".
        Intent intent = new Intent(this, CaptureActivity.class);
        intent.putExtra("category", "back");
        startActivity(intent);
    }

    /**
     * 选择库位
     *
     * @param v
     */
    public void btnLocItem(View v) {
        // Passes the same appcode and urldata so the location list queries the same service.
        hideInputMethodManager(v);
        Intent intent = new Intent();
        intent = new Intent(this, LocMstrListActivity.class);
        intent.putExtra("appcode", m_appcode);
        intent.putExtra("urldata", murldata);
        startActivity(intent);
    }

    /**
     * Same as the Enter path but shows "不能为空" for blank input. The receiver calls it with a null
     * view, which hideInputMethodManager ignores.
     */
    public void btnCodeItem(View v) {
        if (!carnum_txt.getText().toString().trim().equals("")) {
            mlastCode = carnum_txt.getText().toString().trim();
            final String scanCode = mlastCode;
            Thread lacalTread = new Thread() {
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
            Toast.makeText(A006Data04Activity.this, "不能为空", Toast.LENGTH_LONG).show();
        }
        hideInputMethodManager(v);
    }

    /**
     * 添加明细
     *
     * @param v
     */
    public void btnAddItem(View v) {
        // 添加到列表
        if (!mlastCode.toString().trim().equals("")) {
            // The list is created on first add, or again if it is empty.
            if (lstDataZsLike == null || lstDataZsLike.size() <= 0) {
                lstDataZsLike = new ArrayList<DataZsLike>();
            }
            DataZsLike model_DataZsLike = new DataZsLike();
            // Stored as "lot##count##length". btnSavePrintItem splits on "##" and takes index 0.
            // For example, lot "L1", count "5" and length "6000" give "L1##5##6000", shown as "1.
            // L1 - 5 - 6000".
            model_DataZsLike.setDatadata(m_lotno + "##" + m_number + "##" + m_length);
            // The number comes from the size before the insert, and the row goes to the top, so
            // the newest row has the highest number.
            model_DataZsLike.setDatacontent((lstDataZsLike.size() + 1) + ". " + m_lotno + " - " + m_number + " - " + m_length);
            model_DataZsLike.setDatacount(0);
            lstDataZsLike.add(0, model_DataZsLike);
            // Both code lists are updated so a later scan of either form is caught as a duplicate.
            selectCodeList.add(mlastCode);
            selectCodeList2.add(m_lotno);
            if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
                zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(A006Data04Activity.this, data_listview, lstDataZsLike);
                data_listview.setAdapter(zsLikeListDataTableAdapter);
            }
            saveprint_btn.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(A006Data04Activity.this, "条码不能为空", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 组包保存打印
     *
     * @param v
     */
    public void btnSavePrintItem(View v) {
        // Checks run in order: rows exist, a location is chosen, the printer is connected. Each
        // failure has its own toast.
        if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
            if (!in_loc_string.equals("")) {
                if (yong_title_item_button.getText().toString().equals("已连打印机")) {
                    // The button text acts as an in-flight flag: presses are ignored until reply
                    // 2000 or 2001 restores "组包保存打印".
                    if (saveprint_btn.getText().toString().trim().equals("组包保存打印")) {
                        saveprint_btn.setText("组包保存打印中.");
                        String in_all_data = "";
                        // Joins the lot numbers in list order, newest first. For example, rows L2
                        // and L1 build ",L2,L1", and dropping the leading comma gives "L2,L1".
                        // With location key K the payload is "K,L2,L1".
                        for (int i = 0; i < lstDataZsLike.size(); i++) {
                            DataZsLike model_DataZsLike = lstDataZsLike.get(i);
                            in_all_data += "," + model_DataZsLike.getDatadata().split("##")[0];
                        }
                        if (!in_all_data.equals("")) in_all_data = in_all_data.substring(1);
                        if (myAsynOrderA006Loader == null) {
                            myAsynOrderA006Loader = new AsynOrderA006Loader(handler);
                        }
                        myAsynOrderA006Loader.addCommon1SaveDataAction(murldata, m_appcode, in_loc_string + "," + in_all_data);
                    }
                } else {
                    Toast.makeText(A006Data04Activity.this, "打印机未连接", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(A006Data04Activity.this, "库位不能为空", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(A006Data04Activity.this, "请先添加数据", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 连接打印机
     *
     * @param v
     */
    public void btnConnectItem(View v) {
        try {
            // Any other text counts as connected: confirming sends REQUEST_BT_ADDR_CLOSE and
            // leaves the label as it is.
            if (!yong_title_item_button.getText().toString().equals("连接打印机")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("您确定要断开连接吗?");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent8 = new Intent("REQUEST_BT_ADDR_CLOSE");
                        sendBroadcast(intent8);

                    }
                });
                builder.setNegativeButton("取消", null);
                AlertDialog alert = builder.create();
                alert.show();
            } else {
                // Picks a device. Request code 1 is matched in onActivityResult.
                Intent intent = new Intent(this, BtConfigActivity.class);
                startActivityForResult(intent, /* REQUEST_BT_DEVICE */1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 蓝牙设备选择返回
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            switch (requestCode) {
                case /* REQUEST_BT_DEVICE */1:
                    if (resultCode == Activity.RESULT_OK) {
                        // Reads the address under this exact key and forwards it in a
                        // REQUEST_BT_ADDR_OPEN broadcast.
                        String btDeviceString = data.getStringExtra("Bluetooth Device Adrress");
                        Intent intent8 = new Intent("REQUEST_BT_ADDR_OPEN");
                        intent8.putExtra("data", btDeviceString);
                        sendBroadcast(intent8);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints one label for each record with a non-empty Es_chr08. Once a print returns false, no
     * further labels are printed. Then the save button text is restored.
     */
    private void setDataPrintList(ArrayList<OpenMenu> lstOpenMenu) {
        boolean pintboolean = true;
        if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
            JPL jpl = null;
            for (int i = 0; i < lstOpenMenu.size(); i++) {
                OpenMenu openMenu = lstOpenMenu.get(i);
                if (!openMenu.getEs_chr08().equals("") && pintboolean) {
                    jpl = IndexActivity.myIndexActivity.printer.jpl;
                    // Page 576 wide by 466 high. Layout: title Es_chr14 centred at top, field
                    // lines at x 12 stepping 48 in y from 88 to 328, Code128 of Es_chr10
                    // right-aligned with its text below, the image at (300, 122), and a QR code at
                    // (480, 8).
                    jpl.page.start(0, 0, 576, 466, Page.PAGE_ROTATE.x0);
                    jpl.text.drawOut(Printer_define.ALIGN.CENTER, 8, 576, 32, openMenu.getEs_chr14(),40,false,false,false,false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                    jpl.text.drawOut(12, 88, "编号:" + openMenu.getEs_chr08(),32,false,false,false,false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                    jpl.text.drawOut(12, 136, "名称:" + openMenu.getEs_chr09(),32,false,false,false,false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                    jpl.text.drawOut(12, 184, "颜色:" + openMenu.getEs_chr03(),32,false,false,false,false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                    jpl.text.drawOut(12, 232, "长度:" + openMenu.getEs_chr07(),32,false,false,false,false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                    jpl.text.drawOut(12, 280, "支数:" + openMenu.getEs_chr06(),32,false,false,false,false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                    // The location printed is the label shown on screen, not the key, and it is
                    // the same on every label.
                    jpl.text.drawOut(12, 328, "库位:" + in_loc_data.getText().toString().trim(),32,false,false,false,false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                    jpl.barcode.code128(Printer_define.ALIGN.RIGHT, 300, 550, 288, 72, Barcode.BAR_UNIT.x2, Barcode.BAR_ROTATE.ANGLE_0, openMenu.getEs_chr10());
                    jpl.text.drawOut(Printer_define.ALIGN.CENTER, 350, 550, 368, openMenu.getEs_chr10(),32,false,false,false,false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                    if(!in_ptpartold_img_string.equals("")){
                        try {
                            // Uses the bitmap already shown in the ImageView. If the drawable is
                            // not a BitmapDrawable, the cast throws, the exception is caught and
                            // the label prints without the image.
                            Bitmap image = ((BitmapDrawable) in_ptpartold_img.getDrawable()).getBitmap();
                            if (image != null) {
                                jpl.image.drawOut(300, 122, image, Image.IMAGE_ROTATE.x0);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    // The QR code is drawn only when Es_chr19 is non-null and non-empty.
                    if (openMenu.getEs_chr19() != null && !openMenu.getEs_chr19().equals("")) {
                        jpl.barcode.QRCode(480, 8, 0, Barcode.QRCODE_ECC.LEVEL_M, Barcode.BAR_UNIT.x3, JPL.ROTATE.x0, openMenu.getEs_chr19());
                    }
                    jpl.page.end();
                    // The print result decides whether the remaining labels are printed.
                    pintboolean = jpl.page.print();
                    // Advances to the start of the next label before the next page.
                    jpl.feedNextLabelBegin();
                }
            }
            saveprint_btn.setText("组包保存打印");
        }
    }

    public void hideInputMethodManager(View v) {
        InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        // Uses carnum_txt's window token and ignores v, so null is a valid argument.
        manager.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
    }

    /**
     * 放大图片
     *
     * @param v
     */
    public void btnBigPhoto(View v) {
        // Opens the enlarged view only when the last lookup gave an image URL.
        if (StringUtils.isNotEmpty(in_ptpartold_img_string)) {
            Intent intent = new Intent(this, BigPhotoActivity.class);
            intent.putExtra("photourl", in_ptpartold_img_string);
            startActivity(intent);
        }
    }

}
