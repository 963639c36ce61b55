/*
 * Drives a two-phase scanning screen: the first code entered is looked up as an order, and its
 * returned rows become line items that each carry a remaining quantity. After that, each code is
 * looked up as a lot and subtracted from the line with the same part and surface treatment. Codes
 * arrive from the field's Enter key, the manual button or a "GetQrCodeData" broadcast, and every
 * path posts a 2045 message, so all lookups and replies run through one Handler on the main
 * thread. The handler runs one lookup at a time and queues extra codes until a reply ends the
 * current one. Accepted lots build up in a "##"-joined string that the save button sends as a
 * single request, and a success reply resets the screen to the order phase.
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
import com.lannelor.c5hand.bean.DataZsLike;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.IndexActivity;
import com.lannelor.c5hand.view.adapter.ZsLikeListA00615TableAdapter;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Most state is read and written only on the main thread: in the handler, in view click callbacks
 * and in the broadcast receiver.
 */
public class A006Data15Activity extends FinalActivity {

    //返回
    @ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack")
    ImageButton yong_title_back_button;
    //标题
    @ViewInject(id = R.id.yong_title_text_tv)
    TextView yong_title_text_tv;
    //右侧按钮
    @ViewInject(id = R.id.yong_title_item_button)
    Button yong_title_item_button;

    //背景
    @ViewInject(id = R.id.yongmeum_layout_all)
    RelativeLayout yongmeum_layout_all;

    //扫描结果文字
    @ViewInject(id = R.id.show_text)
    TextView show_text;

    //显示Listview
    @ViewInject(id = R.id.data_listview)
    ListView data_listview;
    /**
     * Line items of the current order, built from the order reply. Each item's Datadata holds four
     * "##"-joined fields: index 0 is reported on save, index 1 is compared with a lot's part and
     * index 2 with its surface treatment. Dataint is the quantity not yet covered by scanned lots.
     */
    private ArrayList<DataZsLike> lstDataZsLike = null; // 数据列表
    /**
     * Recreated whenever lstDataZsLike is replaced; notifyDataSetChanged is used only after
     * quantities change in place.
     */
    private ZsLikeListA00615TableAdapter zsLikeListDataTableAdapter = null; // Listview数据适配器

    //二维码扫码及手工输入
    @ViewInject(id = R.id.qrcode_btn, click = "btnQrItem")
    Button qrcode_btn;
    @ViewInject(id = R.id.manual_btn, click = "btnCodeItem")
    Button manual_btn;
    /**
     * Bound with findViewById in initDate rather than by annotation; broadcast results and typed
     * codes both pass through this field.
     */
    EditText carnum_txt;
    /**
     * On a lot reply this is overwritten with the code that was looked up, and that raw code is
     * what goes into selectCodeList; failure replies clear it.
     */
    private String mlastCode = "";
    /**
     * A non-empty value means a lookup is in flight, and 2045 messages that arrive meanwhile go to
     * mPendingCodes instead.
     */
    private String mlookupCode = ""; // the code being looked up
    // Codes scanned while a lookup runs, looked up in order once it ends.
    private ArrayList<String> mPendingCodes = new ArrayList<String>();



    //已扫型号列表
    @ViewInject(id = R.id.yeslist_btn, click = "btnYesListItem")
    Button yeslist_btn;

    //识别码
    public String m_vi_nbr = "";

    //扫描阶段："1"为扫订单，"N"为扫货品
    public String m_vi_order = "1";

    //成功/失败提示声音
    MediaPlayer mp_success = null;
    /**
     * The handler creates each player the first time it is needed and reuses it after that;
     * onDestroy releases all three.
     */
    MediaPlayer mp_fail = null;
    MediaPlayer mp_exceed = null;

    /**
     * m_appcode and murldata come from the "appcode" and "urldata" extras and are passed to every
     * loader call; without extras they stay empty.
     */
    public String m_appcode = "";//应用标识
    private String murldata = ""; //接口地址

    /**
     * Static, so it is shared across instances of this screen. It holds the raw codes of accepted
     * lots, newest first, so repeat scans can be rejected. It is reset in onCreate, on delete and
     * after a successful save.
     */
    public static ArrayList<String> selectCodeList;
    /**
     * Each accepted lot appends "##" plus four comma-separated values: line field 0, lot code,
     * surface and lot quantity. Example: "##L1,Q9,S2,5##L2,Q8,T1,3".
     */
    public String m_All_Yes_List = "";

    //删除和保存
    @ViewInject(id = R.id.deletenext_btn, click = "btnDeletePageItem")
    Button deletenext_btn;
    @ViewInject(id = R.id.saveprint_btn, click = "btnSavePrintItem")
    Button saveprint_btn;

    //异步加载数据类
    private AsynOrderA006Loader myAsynOrderA006Loader;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_order_a006_15scan);

        // Reset here because the static list may still hold codes from an earlier instance.
        selectCodeList = new ArrayList<String>();

        //初始控件,数据赋值
        initDate();
        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        registeredBroadcast();
    }

    /**
     * 初始控件,数据赋值
     */
    private void initDate() {
        yong_title_text_tv.setText("");//设置标题
        yong_title_back_button.setVisibility(View.VISIBLE);
        yong_title_item_button.setVisibility(View.GONE);//隐藏右侧按钮

        // Hidden until the first lot is accepted; it is hidden again on delete and after a
        // successful save.
        saveprint_btn.setVisibility(View.INVISIBLE);

        Intent intent = getIntent();
        // Extras are read once here; the title comes from "apptitle".
        if (intent != null && intent.getExtras() != null) {
            m_appcode = intent.getExtras().getString("appcode");
            murldata = intent.getExtras().getString("urldata");

            yong_title_text_tv.setText(intent.getExtras().getString("apptitle")); // 标题

            intent.getExtras().clear();
        }

        carnum_txt = findViewById(R.id.carnum_txt);
        // Only a non-null key event with KEYCODE_ENTER and non-blank text is handled. Editor
        // actions with a null event return false and get the default handling.
        carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                try {
                    if (event != null) {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                            if (!carnum_txt.getText().toString().trim().equals("")) {
                                // When the text is "1001" and the title item button is visible, no
                                // lookup is posted, but the field is still cleared.
                                if (carnum_txt.getText().toString().trim().equals("1001") && yong_title_item_button.getVisibility() == View.VISIBLE) {
                                } else {
                                    mlastCode = carnum_txt.getText().toString().trim();
                                    final String strCode = mlastCode;
                                    // The thread only posts a 2045 message; the actual handling
                                    // happens later on the handler, after events already queued.
                                    Thread lacalTread = new Thread() {
                                        public void run() {
                                            Message msg = new Message();
                                            msg.what = 2045;
                                            msg.obj = strCode;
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
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                // Returning true consumes the Enter event, so the field keeps focus instead of
                // moving on.
                return flag;
            }
        });

        // On first creation the list is still null, so the adapter is first attached when the
        // order reply arrives.
        if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
            zsLikeListDataTableAdapter = new ZsLikeListA00615TableAdapter(A006Data15Activity.this,data_listview, lstDataZsLike); //实例化数据适配器
            data_listview.setAdapter(zsLikeListDataTableAdapter);//应用Adapter数据到Listview中
        }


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
        // Unregisters the receiver that onCreate registered; each player field is then replaced by
        // the value Common.releasePlayer returns.
        this.unregisterReceiver(receiver); //注销广播
        mp_success = Common.releasePlayer(mp_success);
        mp_fail = Common.releasePlayer(mp_fail);
        mp_exceed = Common.releasePlayer(mp_exceed);
        super.onDestroy();
    }

    //注册本界面监听
    public void registeredBroadcast() {
        // Two actions are registered, but the receiver acts only on "GetQrCodeData".
        IntentFilter filter = new IntentFilter();//创建IntentFilter对象
        filter.addAction("GetQrCodeData");
        filter.addAction("SelectLikeLocData");
        filter.setPriority(1);
        // On API 33 and later the receiver is registered as not exported, so only broadcasts from
        // this app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(receiver, filter);
        }
    }
    //定义广播接收者，用于接收扫码结果
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        // A scan result takes the same path as a manual entry. Passing a null view is fine because
        // hideInputMethodManager uses the field's window token instead.
        @Override
        public void onReceive(Context context, Intent intent) {
            //判断是哪一个广播
            if (intent.getAction().equals("GetQrCodeData")) {
                String strData = intent.getStringExtra("data");
                carnum_txt.setText(strData);//获取广播中的数据
                btnCodeItem(null);

            }
        }
    };

    /**
     * 返回
     */
    public void btnTitleBack(View v) {
        // Asks for confirmation only when line items are loaded; an empty screen closes at once.
        if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(A006Data15Activity.this);
            builder.setTitle("您确定要返回吗?");
            builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    A006Data15Activity.this.finish();
                }
            });
            builder.setNegativeButton("继续", null);
            AlertDialog alert = builder.create();
            alert.show();
        } else
            finish();
    }

    //二维码扫码
    public void btnQrItem(View v) {
        // Started with startActivity, not for a result.
        Intent intent = new Intent(A006Data15Activity.this, CaptureActivity.class);
        intent.putExtra("category", "back");
        A006Data15Activity.this.startActivity(intent);
    }
    /**
     * Posts a 2045 message like the Enter key does. The field is not cleared here on success,
     * because handler case 2045 clears it. Blank input shows a toast and posts nothing.
     */
    public void btnCodeItem(View v) {
        if (!carnum_txt.getText().toString().trim().equals("")) {
            mlastCode = carnum_txt.getText().toString().trim();
            final String strCode = mlastCode;
            Thread lacalTread = new Thread() {
                public void run() {
                    Message msg = new Message();
                    msg.what = 2045;
                    msg.obj = strCode;
                    handler.sendMessage(msg);
                }
            };
            lacalTread.start();
        }
        else
        {
            carnum_txt.setText("");
            carnum_txt.requestFocus();
            Toast.makeText(A006Data15Activity.this, "不能为空", Toast.LENGTH_LONG).show();
        }
        // The keyboard is hidden on both branches.
        hideInputMethodManager(v);
    }

    /**
     * Opens the list of scanned lots, passing the accepted-lot string as "yeslist".
     */
    public void btnYesListItem(View v) {
        Intent intent = new Intent();
        intent = new Intent(A006Data15Activity.this, A006Data1502Activity.class);
        intent.putExtra("yeslist", m_All_Yes_List);  //已扫列表
        A006Data15Activity.this.startActivity(intent);
    }

    /**
     * Returns the screen to the order phase and clears all collected data. mlookupCode and
     * mPendingCodes are left as they are.
     */
    public void btnDeletePageItem(View v) {
        lstDataZsLike = new ArrayList<DataZsLike>();
        zsLikeListDataTableAdapter = new ZsLikeListA00615TableAdapter(A006Data15Activity.this,data_listview, lstDataZsLike); //实例化数据适配器
        data_listview.setAdapter(zsLikeListDataTableAdapter);//应用Adapter数据到Listview中

        m_vi_order = "1";
        m_All_Yes_List = "";

        show_text.setText("");
        selectCodeList = new ArrayList<String>();
        saveprint_btn.setVisibility(View.INVISIBLE);
    }

    /**
     * Saves only when line items exist. If any line still has a remaining quantity, the user must
     * confirm first. The button text doubles as the in-flight flag: "锁定库存" allows a save, and
     * replies 2000 and 2001 set it back.
     */
    public void btnSavePrintItem(View v) {
        if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
            String itemqqqq = "";
            // The loop overwrites itemqqqq on each unfinished row, so it ends as field 0 of the
            // last row whose Dataint is not 0. It stays empty when every line is covered.
            for (int i = 0; i < lstDataZsLike.size(); i ++) {
                DataZsLike model_DataZsLike = lstDataZsLike.get(i);
                if (model_DataZsLike.getDataint() != 0)
                {
                    itemqqqq = model_DataZsLike.getDatadata().split("##")[0];
                }
            }
            if (!itemqqqq.equals(""))
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(A006Data15Activity.this);
                builder.setTitle("还有" + itemqqqq + "项次未检完,您确定要锁定库存吗?");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        long newektoclicktime = System.currentTimeMillis();
                        //防止快速重复点击
                        if (Common.yongclicktime==0||newektoclicktime>Common.yongclicktime+1500)
                        {
                            Common.yongclicktime = newektoclicktime;
                        }
                        else
                        {
                            return;
                        }

                        if (saveprint_btn.getText().toString().trim().equals("锁定库存")) {
                            saveprint_btn.setText("锁定库存中.");

                            String in_all_data = "";
                            // Each non-empty "##" entry becomes "field0-code-qty". For
                            // "##L1,Q9,S2,5##L2,Q8,T1,3" the split gives "", "L1,Q9,S2,5" and
                            // "L2,Q8,T1,3". The first is skipped, giving ",L1-Q9-5,L2-Q8-3", which
                            // becomes "L1-Q9-5,L2-Q8-3" after the leading comma is dropped.
                            for (int i=0; i< m_All_Yes_List.split("##").length; i ++)
                            {
                                if (!m_All_Yes_List.split("##")[i].equals(""))
                                {
                                    in_all_data = in_all_data + "," + m_All_Yes_List.split("##")[i].split(",")[0] + "-" + m_All_Yes_List.split("##")[i].split(",")[1] + "-" + m_All_Yes_List.split("##")[i].split(",")[3];
                                }
                            }
                            if (!in_all_data.equals(""))
                            {
                                in_all_data = in_all_data.substring(1);
                            }

                            if (myAsynOrderA006Loader == null) {
                                myAsynOrderA006Loader = new AsynOrderA006Loader(handler);
                            }
                            // The request body is the order number, a comma and the lot list. With
                            // no lots it is the order number followed by a lone comma.
                            myAsynOrderA006Loader.addCommonSaveDataAction(murldata, m_appcode, m_vi_nbr+","+in_all_data);
                        }
                    }
                });
                builder.setNegativeButton("取消", null);
                AlertDialog alert = builder.create();
                alert.show();
            }
            else {
                // Same request as the confirmed path, but it runs without a dialog and without the
                // debounce.
                if (saveprint_btn.getText().toString().trim().equals("锁定库存")) {
                    saveprint_btn.setText("锁定库存中.");

                    String in_all_data = "";
                    for (int i=0; i< m_All_Yes_List.split("##").length; i ++)
                    {
                        if (!m_All_Yes_List.split("##")[i].equals(""))
                        {
                            in_all_data = in_all_data + "," + m_All_Yes_List.split("##")[i].split(",")[0] + "-" + m_All_Yes_List.split("##")[i].split(",")[1] + "-" + m_All_Yes_List.split("##")[i].split(",")[3];
                        }
                    }
                    if (!in_all_data.equals(""))
                    {
                        in_all_data = in_all_data.substring(1);
                    }
                    if (myAsynOrderA006Loader == null) {
                        myAsynOrderA006Loader = new AsynOrderA006Loader(handler);
                    }
                    myAsynOrderA006Loader.addCommonSaveDataAction(murldata, m_appcode, m_vi_nbr + "," + in_all_data);
                }
            }
        }
        else
        {
            Toast.makeText(A006Data15Activity.this, "请先添加数据", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * The Handler is built during field initialisation on the main thread, so every message is
     * handled there, in posting order.
     */
    @SuppressLint({ "HandlerLeak", "UseValueOf" })
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what)
            {
                // Save succeeded: the handler does the same reset as btnDeletePageItem, restores
                // the button text and shows the server's message from msg.obj.
                case 2000:
                {
                    if (mp_success== null)
                        mp_success= MediaPlayer.create(A006Data15Activity.this, R.raw.success);
                    mp_success.start();

                    saveprint_btn.setVisibility(View.INVISIBLE);
                    saveprint_btn.setText("锁定库存");

                    lstDataZsLike = new ArrayList<DataZsLike>();
                    zsLikeListDataTableAdapter = new ZsLikeListA00615TableAdapter(A006Data15Activity.this,data_listview, lstDataZsLike); //实例化数据适配器
                    data_listview.setAdapter(zsLikeListDataTableAdapter);//应用Adapter数据到Listview中

                    m_vi_order = "1";
                    m_All_Yes_List = "";

                    show_text.setText("");
                    selectCodeList = new ArrayList<String>();

                    Toast.makeText(A006Data15Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                }
                // Save failed: the collected data stays, and the button text is restored so the
                // save can be retried.
                case 2001:
                {
                    if (mp_fail== null)
                        mp_fail= MediaPlayer.create(A006Data15Activity.this, R.raw.fail);
                    mp_fail.start();

                    saveprint_btn.setText("锁定库存");

                    Toast.makeText(A006Data15Activity.this, msg.obj.toString() , Toast.LENGTH_LONG).show();
                    break;
                }
                case 2045:
                {
                    try
                    {
                        // A lookup is already running, so this code waits its turn; the drain step
                        // at the end of handleMessage replays it.
                        if (!mlookupCode.equals(""))
                        {
                            mPendingCodes.add(msg.obj.toString());
                        }
                        else if (m_vi_order.equals("1"))
                        {
                            // Order phase: any code is looked up with "pro_get_scan_04", with no
                            // duplicate check.
                            mlookupCode = msg.obj.toString();
                            //执行查询
                            if (myAsynOrderA006Loader == null) {
                                myAsynOrderA006Loader = new AsynOrderA006Loader(handler);
                            }
                            myAsynOrderA006Loader.getLotinfoListMethod(murldata, "pro_get_scan_04", m_appcode, msg.obj.toString(), "");
                        }
                        else
                        {
                            // Strips a fixed prefix built from the stored "commonBlocId" value
                            // before the duplicate check. For example, with a stored value B,
                            // "A6@1028@B@X" becomes "X".
                            String mlastCode_new = msg.obj.toString().replace("A6@1028@"+Common.get(IndexActivity.myIndexActivity, "commonBlocId")+"@", "");
                            //不重复扫码
                            if (!selectCodeList.contains(mlastCode_new) && !selectCodeList.contains(msg.obj.toString()))
                            {
                                mlookupCode = msg.obj.toString();
                                //执行查询
                                if (myAsynOrderA006Loader == null) {
                                    myAsynOrderA006Loader = new AsynOrderA006Loader(handler);
                                }
                                myAsynOrderA006Loader.getLotinfoListMethod(murldata, "pro_get_scan_01", m_appcode, msg.obj.toString(), "");
                            }
                            else
                                mlastCode = "";
                        }

                        // The field is cleared on every branch, including queued and duplicate
                        // codes.
                        carnum_txt.setText("");
                        carnum_txt.requestFocus();
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                }
                case 3048:
                {
                    // The lookup ends before the reply is parsed, so a parse exception cannot
                    // leave it stuck, and the queue can drain below.
                    mlastCode = mlookupCode;
                    mlookupCode = "";
                    try
                    {
                        ArrayList<OpenMenu> lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;

                        String strShowText = "";
                        // A non-empty value on the first row is treated as an error message. On
                        // success, the order header fields are read from the first row only.
                        String strShowMeg = lstOpenMenu.get(0).getValue();
                        if (m_vi_order.equals("1"))
                        {
                            if (strShowMeg.equals(""))
                            {
                                strShowText += "客户编号：" + lstOpenMenu.get(0).getEs_chr03() + "\n";
                                strShowText += "客户简称：" + lstOpenMenu.get(0).getEs_chr04() + "\n";
                                strShowText += "订单编号：" + lstOpenMenu.get(0).getEs_chr05() + "\n";
                                strShowText += "订单日期：" + lstOpenMenu.get(0).getEs_chr06() + "\n";

                                m_vi_nbr = lstOpenMenu.get(0).getEs_chr05();

                                // A new list is created only when the current one is empty;
                                // otherwise rows are appended to it.
                                if (lstDataZsLike == null || lstDataZsLike.size() <= 0) {
                                    lstDataZsLike = new ArrayList<DataZsLike>();
                                }

                                for (int i =0; i < lstOpenMenu.size(); i ++)
                                {
                                    DataZsLike model_DataZsLike = new DataZsLike();
                                    model_DataZsLike.setAppcode(m_appcode);
                                    model_DataZsLike.setUrldata(murldata);
                                    model_DataZsLike.setApptitle(yong_title_text_tv.getText().toString());
                                    model_DataZsLike.setNbrid(m_vi_nbr);
                                    model_DataZsLike.setDatadata(lstOpenMenu.get(i).getEs_chr07() + "##" + lstOpenMenu.get(i).getEs_chr08() + "##" + lstOpenMenu.get(i).getEs_chr13() + "##" + lstOpenMenu.get(i).getEs_chr11());
                                    // A non-numeric quantity throws here and is caught below. Rows
                                    // added before that stay in the list, but the adapter is not
                                    // reset and the phase stays "1", while m_vi_nbr is already
                                    // set.
                                    model_DataZsLike.setDataint(new Integer(lstOpenMenu.get(i).getEs_chr11()));
                                    model_DataZsLike.setDatacontent(lstOpenMenu.get(i).getEs_chr07() + " - " + lstOpenMenu.get(i).getEs_chr13() + " - " + lstOpenMenu.get(i).getEs_chr11() + " - " + "");
                                    model_DataZsLike.setDatacount(0);

                                    lstDataZsLike.add(model_DataZsLike);
                                }

                                if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
                                    zsLikeListDataTableAdapter = new ZsLikeListA00615TableAdapter(A006Data15Activity.this,data_listview, lstDataZsLike); //实例化数据适配器
                                    data_listview.setAdapter(zsLikeListDataTableAdapter);//应用Adapter数据到Listview中
                                }

                                // Later codes are now treated as lots.
                                m_vi_order = "N";
                            }
                            else
                            {
                                strShowText = strShowMeg;
                                mlastCode = "";
                            }

                            show_text.setText(strShowText);
                            carnum_txt.setText("");
                            carnum_txt.requestFocus();

                            if (strShowMeg.equals(""))
                            {
                                if (mp_success== null)
                                    mp_success= MediaPlayer.create(A006Data15Activity.this, R.raw.success);
                                mp_success.start();
                            }
                            else
                            {
                                if (mp_fail== null)
                                    mp_fail= MediaPlayer.create(A006Data15Activity.this, R.raw.fail);
                                mp_fail.start();
                            }
                            if (strShowMeg.equals(""))
                                Toast.makeText(A006Data15Activity.this, "扫描成功", Toast.LENGTH_LONG).show();
                        }
                        else
                        {
                            if (!strShowMeg.equals(""))
                            {
                                if (mp_fail== null)
                                    mp_fail= MediaPlayer.create(A006Data15Activity.this, R.raw.fail);
                                mp_fail.start();
                                Toast.makeText(A006Data15Activity.this, strShowMeg, Toast.LENGTH_LONG).show();
                            }
                            else
                            {
                                // Reads the lot's code, part, quantity and surface treatment from
                                // the first row of the reply.
                                String strqrcode = lstOpenMenu.get(0).getEs_chr10();
                                String strsod_part = lstOpenMenu.get(0).getEs_chr18();
                                String strlot_qty = lstOpenMenu.get(0).getEs_chr06();
                                String strsurf_desc = lstOpenMenu.get(0).getEs_chr03();

                                boolean isyesdata = false;
                                // The list is non-null here because the order reply created it
                                // before the phase became "N".
                                for (int i = 0;  i < lstDataZsLike.size(); i ++) {
                                    DataZsLike model_DataZsLike = lstDataZsLike.get(i);
                                    // Finds the first line with the same part and surface
                                    // treatment. The loop stops at that line even when its
                                    // remaining quantity is 0; in that case the lot is reported as
                                    // not part of this order.
                                    if (model_DataZsLike.getDatadata().split("##")[1].equals(strsod_part))//型号
                                    {
                                        if (model_DataZsLike.getDatadata().split("##")[2].equals(strsurf_desc))//表面处理
                                        {
                                            if (model_DataZsLike.getDataint() != 0)//还有剩余
                                            {
                                                isyesdata = true;
                                                //大于或等于
                                                if (model_DataZsLike.getDataint() >= new Integer(strlot_qty))
                                                {
                                                    model_DataZsLike.setDataint(model_DataZsLike.getDataint() - new Integer(strlot_qty));
                                                    m_All_Yes_List += "##" + model_DataZsLike.getDatadata().split("##")[0] + "," + strqrcode + "," + strsurf_desc + "," + strlot_qty;
                                                }
                                                //小于
                                                else
                                                {
                                                    model_DataZsLike.setDataint(0);
                                                    m_All_Yes_List += "##" + model_DataZsLike.getDatadata().split("##")[0] + "," + strqrcode + "," + strsurf_desc + "," + strlot_qty;
                                                }
                                                zsLikeListDataTableAdapter.notifyDataSetChanged();
                                            }
                                            break;
                                        }
                                    }
                                }
                                if (isyesdata == false)
                                {
                                    Toast.makeText(A006Data15Activity.this, "此次揽货，不包括此型号", Toast.LENGTH_LONG).show();
                                }
                                else
                                {
                                    // Added at the front, so the list stays newest first and
                                    // rescans of this code are rejected.
                                    selectCodeList.add(0, mlastCode);

                                    if (mp_success== null)
                                        mp_success= MediaPlayer.create(A006Data15Activity.this, R.raw.success);
                                    mp_success.start();

                                    // The save button appears once the first lot is accepted.
                                    saveprint_btn.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                }
                case 4048:
                {
                    // Replies 4048, 4049 and 4050 all end the lookup, clear the field and show the
                    // message. Only 4048 and 4050 also play the failure sound.
                    if (mp_fail== null)
                        mp_fail= MediaPlayer.create(A006Data15Activity.this, R.raw.fail);
                    mp_fail.start();
                    mlastCode = "";
                    mlookupCode = "";
                    carnum_txt.setText("");
                    carnum_txt.requestFocus();
                    Toast.makeText(A006Data15Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                }
                case 4049:
                {
                    mlastCode = "";
                    mlookupCode = "";
                    carnum_txt.setText("");
                    carnum_txt.requestFocus();
                    Toast.makeText(A006Data15Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                }
                case 4050:
                {
                    if (mp_fail== null)
                        mp_fail= MediaPlayer.create(A006Data15Activity.this, R.raw.fail);
                    mp_fail.start();
                    mlastCode = "";
                    mlookupCode = "";
                    carnum_txt.setText("");
                    carnum_txt.requestFocus();
                    Toast.makeText(A006Data15Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                }
                default:
                    // A reply with what 0 (an empty list or a session code) ends the lookup too.
                    mlookupCode = "";
                    break;
            }
            // Runs after every message. When no lookup is in flight, the oldest pending code is
            // posted as 2045 again. Duplicates leave mlookupCode empty, so the chain continues.
            // Queued codes are judged by the phase at the time they are replayed: a lot scanned
            // during the order lookup is looked up as a lot once the order reply has switched the
            // phase to "N".
            if (mlookupCode.equals("") && mPendingCodes.size() > 0) {
                handler.sendMessage(handler.obtainMessage(2045, mPendingCodes.remove(0)));
            }
        }
    };

    //关闭键盘
    public void hideInputMethodManager(View v)
    {
        // Uses the field's window token rather than v, so v may be null.
        InputMethodManager manager = ((InputMethodManager) A006Data15Activity.this.getSystemService(Context.INPUT_METHOD_SERVICE));
        manager.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
    }
}
