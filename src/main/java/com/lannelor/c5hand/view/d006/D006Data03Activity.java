/*
 * Runs a code-scanning screen. Each code, whether entered with Enter, the manual button or a
 * GetQrCodeData broadcast, is posted as a 2045 message to one main-thread handler. That handler
 * starts a lookup through AsynOrderD006Loader, or queues the code while another lookup is still
 * open. The same handler treats 3048 as rows found and 4048, 4049 and 4050 as errors; every branch
 * clears the open lookup, and startNextPendingCode then sends the next queued code. Accepted rows
 * build up in lstOpenMenu and selectCodeList, can be deleted or have qty and loc edited through
 * overlays and broadcasts, and btnTitleItem flattens them into one string for
 * D006Data0301Activity.
 */
package com.lannelor.c5hand.view.d006;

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
import android.view.View.OnClickListener;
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
import com.lannelor.c5hand.asyn.AsynOrderD006Loader;
import com.lannelor.c5hand.bean.DataD006;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.ui.XListView;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.adapter.D006ListUpdateTableAdapter;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 扫码
 */
public class D006Data03Activity extends FinalActivity {

    /**
     * Holds the title passed in as apptitle; its text is copied onto every row and forwarded to
     * the next screen.
     */
    @ViewInject(id = R.id.yong_title_text_tv)
    TextView yong_title_text_tv;
    //返回按钮
    @ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
    ImageButton yong_title_back_button;
    /**
     * Shows lstOpenMenu through a D006ListUpdateTableAdapter that is rebuilt after each successful
     * lookup and after a hideListShowData broadcast.
     */
    @ViewInject(id = R.id.data_listview)
    XListView data_listview;
    //next按钮
    @ViewInject(click = "btnTitleItem", id = R.id.yong_title_item_button)
    Button yong_title_item_button;

    /**
     * Shown after a successful lookup and hidden when the list is reset; it and show_text mostly
     * swap visibility.
     */
    @ViewInject(id = R.id.show_bottom_data)
    LinearLayout show_bottom_data;
    /**
     * Carries the error text of a 4048, 4049 or 4050 reply, but only when lstOpenMenu is empty at
     * that moment.
     */
    @ViewInject(id = R.id.show_text)
    TextView show_text;

    //描述列表，用于显示
    public ArrayList<OpenMenu> lstOpenMenu;

    /**
     * Bound with findViewById in initDate rather than injected, and cleared after each code is
     * handed off or looked up.
     */
    EditText carnum_txt;


    /**
     * Clicking runs btnCodeItem, which sends the field's text down the same path as the Enter key.
     */
    @ViewInject(click = "btnCodeItem", id = R.id.manual_btn)
    Button manual_btn;

    //二维码扫描按钮
    @ViewInject(click = "btnQrItem", id = R.id.qrcode_btn)
    Button qrcode_btn;


    /**
     * Codes already accepted, newest first; static, and recreated in onCreate. The 2045 branch
     * skips any code already in it.
     */
    public static ArrayList<String> selectCodeList;
    /**
     * Created only in the 3048 and hideListShowData branches; the delete, qty-save and loc-update
     * paths call notifyDataSetChanged on it, so they rely on one of those having run first.
     */
    private D006ListUpdateTableAdapter d006ListUpdateTableAdapter = null;
    /**
     * The code currently being looked up. Every result path resets it to "".
     */
    private String mlastCode = "";
    /**
     * The code being looked up, "" when no lookup runs; the 3048 handler records it on success.
     */
    private String mlookupCode = "";
    // Codes entered while a lookup is running, looked up in order once it ends.
    private ArrayList<String> mPendingCodes = new ArrayList<String>();
    //异步接口数据加载
    private AsynOrderD006Loader myAsynOrderD006Loader;


    /**
     * Each sound player is created on first need and reused; onDestroy hands each to
     * Common.releasePlayer.
     */
    MediaPlayer mp_success = null;
    MediaPlayer mp_fail = null;
    MediaPlayer mp_exceed = null;

    /**
     * Both this and murldata come from the launching intent's extras, are passed to every lookup,
     * are stamped onto each row and are forwarded to the next screen.
     */
    public String m_appcode = "";  //目前代号
    private String murldata = "";

    @ViewInject(id = R.id.yongmeum_layout_all)
    RelativeLayout yongmeum_layout_all;

    /**
     * Overlay added to yongmeum_layout_all in initDate and toggled by visibility rather than shown
     * as a dialog; a long click reveals it.
     */
    private View mSelectDeleteView = null;//选删除

    /**
     * Index into lstOpenMenu of the row picked by the last long click, already shifted down by one
     * from the list position.
     */
    private int m_position = 0;

    /**
     * Qty editing overlay, attached the same way as the delete overlay and opened by an
     * updateListQty broadcast.
     */
    private View mSelectUpdateView = null;//选编辑

    private EditText m_edit_in_content_data;
    /**
     * Menuid of the row whose qty the edit overlay will change, set by an updateListQty broadcast.
     */
    private String m_edit_itemvalue = "";


    /**
     * Built with the no-argument constructor while the activity is constructed, so it runs on the
     * main thread's looper; the worker threads that post 2045 thereby hand all list and field
     * changes back to the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 2045:  //扫码之后执行
                    try {

                        // A lookup is still open, so the code waits in the queue and only one
                        // mlookupCode is in play at a time.
                        if (!mlookupCode.equals("")) {
                            mPendingCodes.add(msg.obj.toString());
                        } else if (!selectCodeList.contains(msg.obj.toString())) {
                            // A new code with no lookup open becomes the open lookup until a reply
                            // branch clears it.
                            mlookupCode = msg.obj.toString();
                            if (myAsynOrderD006Loader == null) {
                                myAsynOrderD006Loader = new AsynOrderD006Loader(handler);
                            }
                            // Passes the url, the fixed name pro_getinfo_041001, the app code and
                            // the scanned code to the loader, with an empty last argument.
                            myAsynOrderD006Loader.getLotinfoListMethod(murldata, "pro_getinfo_041001", m_appcode, msg.obj.toString(), "");

                        } else {//已扫描过的标签
                            // A repeated code is dropped silently, with no sound or toast;
                            // mlookupCode stays empty, so startNextPendingCode can move on to the
                            // next queued code at once.
                            mlastCode = "";
                        }
                        // The field is cleared in every branch, including when the code was only
                        // queued.
                        carnum_txt.setText("");
                        carnum_txt.requestFocus();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3048:  //扫码成功
                    try {

                        // The reply replaces lstOpenMenu when the list is empty or holds only the
                        // "xxxxx" placeholder, and is appended otherwise; e.g. rows [A] plus reply
                        // [B, C] give [A, B, C].
                        ArrayList<OpenMenu> vlstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
                        //如果数据多,直接添加就可以
                        if (lstOpenMenu != null && lstOpenMenu.size() > 0 && !lstOpenMenu.get(0).getMenuid().equals("xxxxx")) {
                            lstOpenMenu.addAll(vlstOpenMenu);
                        } else {//否则直接赋值领值
                            // The new empty list is discarded at once; lstOpenMenu then refers to
                            // the reply's own list object.
                            lstOpenMenu = new ArrayList<>();
                            lstOpenMenu = vlstOpenMenu;

                        }


                        // Stamps app code, url and title on all rows, old and new, then swaps in a
                        // fresh adapter rather than notifying the old one.
                        if (lstOpenMenu != null && lstOpenMenu.size() > 0) {  //做一个总的数据适配器
                            for (int i = 0; i < lstOpenMenu.size(); i++) {
                                lstOpenMenu.get(i).setAppcode(m_appcode);
                                lstOpenMenu.get(i).setUrldata(murldata);
                                lstOpenMenu.get(i).setApptitle(yong_title_text_tv.getText().toString());
                            }
                            d006ListUpdateTableAdapter = new D006ListUpdateTableAdapter(D006Data03Activity.this, data_listview, lstOpenMenu);
                            data_listview.setAdapter(d006ListUpdateTableAdapter);
                            data_listview.setPullLoadEnable(false);//不允许上拉加载
                            data_listview.setPullRefreshEnable(false);

                            yong_title_item_button.setVisibility(View.VISIBLE);
                            // Records the code sent to the loader. Newest code goes first.
                            for (OpenMenu row : vlstOpenMenu) row.setLastcode(mlookupCode);
                            selectCodeList.add(0, mlookupCode);
                        }

                        // Runs whether or not the reply had rows.
                        show_bottom_data.setVisibility(View.VISIBLE);
                        show_text.setVisibility(View.GONE);

                        //开始识别
                        mlastCode = "";
                        // Clearing mlookupCode here is what lets startNextPendingCode, called
                        // after the switch, send the next queued code.
                        mlookupCode = "";
                        carnum_txt.setText("");
                        carnum_txt.requestFocus();

                        //没有的时候在进行加载
                        if (mp_success == null) {
                            // Created once, then restarted on each success.
                            mp_success = MediaPlayer.create(D006Data03Activity.this, R.raw.success);
                        }
                        mp_success.start();

                        Toast.makeText(D006Data03Activity.this, "扫描成功", Toast.LENGTH_LONG).show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 4048://扫码错误
                {
                    if (mp_fail == null) {
                        mp_fail = MediaPlayer.create(D006Data03Activity.this, R.raw.fail);
                    }
                    mp_fail.start();
                    // Error text replaces the list area only when lstOpenMenu is empty; with rows
                    // or the placeholder present, only the toast and sound report it.
                    if (lstOpenMenu != null && lstOpenMenu.size() <= 0) {

                        yong_title_item_button.setVisibility(View.GONE);
                        show_text.setText(msg.obj.toString());
                        show_bottom_data.setVisibility(View.GONE);
                        show_text.setVisibility(View.VISIBLE);
                    }
                    mlastCode = "";
                    mlookupCode = "";
                    carnum_txt.setText("");
                    carnum_txt.requestFocus();
                    Toast.makeText(D006Data03Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                }
                break;
                // Same as 4048 but without the fail sound.
                case 4049:
                {
                    if (lstOpenMenu != null && lstOpenMenu.size() <= 0) {
                        yong_title_item_button.setVisibility(View.GONE);
                        show_text.setText(msg.obj.toString());
                        show_bottom_data.setVisibility(View.GONE);
                        show_text.setVisibility(View.VISIBLE);
                    }
                    mlastCode = "";
                    mlookupCode = "";
                    carnum_txt.setText("");
                    carnum_txt.requestFocus();
                    Toast.makeText(D006Data03Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                }
                break;

                // Handled like 4048, fail sound included.
                case 4050:
                {
                    if (mp_fail == null) {
                        mp_fail = MediaPlayer.create(D006Data03Activity.this, R.raw.fail);
                    }
                    mp_fail.start();
                    if (lstOpenMenu != null && lstOpenMenu.size() <= 0) {

                        yong_title_item_button.setVisibility(View.GONE);
                        show_text.setText(msg.obj.toString());
                        show_bottom_data.setVisibility(View.GONE);
                        show_text.setVisibility(View.VISIBLE);
                    }
                    mlastCode = "";
                    mlookupCode = "";
                    carnum_txt.setText("");
                    carnum_txt.requestFocus();
                    Toast.makeText(D006Data03Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                }
                break;


                default:
                    // A lookup reply with no result code (an empty list) ends the lookup too.
                    mlookupCode = "";
                    break;
            }
            // Runs after every message, 2045 included; it posts rather than calls, so each queued
            // code starts in its own later handleMessage pass.
            startNextPendingCode();
        }

    };

    /**
     * Takes queued codes first in, first out, one at a time, and only when no lookup is open; e.g.
     * with queue [B, C] after A's reply, B is posted now and C waits for B's reply.
     */
    private void startNextPendingCode() {
        if (mlookupCode.equals("") && mPendingCodes.size() > 0) {
            handler.sendMessage(handler.obtainMessage(2045, mPendingCodes.remove(0)));
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 防止锁屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The layout must be set before the injected views are used, and both lists are created
        // before initDate and registeredBroadcast so the listeners and the receiver never see them
        // null; selectCodeList is static and is reset for each new instance.
        setContentView(R.layout.activity_order_d006_03scan);

        //扫码标签存储数组
        selectCodeList = new ArrayList<String>();
        //描述列表值数据
        lstOpenMenu = new ArrayList<>();
        //加载view控件
        initDate();
        //注册activity接收通知
        registeredBroadcast();

    }


    //加载view控件
    private void initDate() {
        // The title starts empty and the next button hidden until the extras and a first
        // successful lookup fill them.
        yong_title_text_tv.setText("");
        yong_title_back_button.setVisibility(View.VISIBLE);
        yong_title_item_button.setText("下一步");
        yong_title_item_button.setVisibility(View.GONE);

        Intent intent = getIntent();
        // Without extras, m_appcode and murldata keep their empty-string defaults.
        if (intent != null && intent.getExtras() != null) {

            m_appcode = intent.getExtras().getString("appcode");
            murldata = intent.getExtras().getString("urldata");
            yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
            intent.getExtras().clear();
        }

        //扫描框内容
        carnum_txt = findViewById(R.id.carnum_txt);
        carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                try {
                    // Soft-keyboard actions can arrive with a null event; those fall through to
                    // return false and are not handled here.
                    if (null != event) {
                        //判断是否为Enter键，然后执行coding
                        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                            // Blank or whitespace-only input is ignored.
                            if (!carnum_txt.getText().toString().trim().equals("")) {
                                mlastCode = carnum_txt.getText().toString().trim();
                                final String code = mlastCode;
                                // The thread only posts the code; the lookup itself starts in the
                                // handler on the main thread.
                                Thread lacalTread = new Thread() {
                                    public void run() {
                                        Message msg = new Message();
                                        msg.what = 2045;
                                        msg.obj = code;  //编号
                                        handler.sendMessage(msg);
                                    }
                                };
                                // 启动线程
                                lacalTread.start();
                                carnum_txt.setText("");
                                carnum_txt.requestFocus();//获取得焦点
                                // Returning true consumes the Enter action once a code has been
                                // sent.
                                return true;  //当Enter建生效后才返回true
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any other key, a null event or empty text leaves the action unhandled.
                return false;
            }
        });


        //长按删除事件
        data_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                           long id) {
                // The list position is one ahead of the index into lstOpenMenu, so position 1
                // selects row 0.
                position = position - 1;
                // The placeholder row cannot be picked for deletion.
                if (!lstOpenMenu.get(position).getMenuid().equals("xxxxx")) {
                    m_position = position;
                    mSelectDeleteView.setVisibility(View.VISIBLE);
                }
                return true;
            }
        });

        mSelectDeleteView = LayoutInflater.from(this)
                .inflate(R.layout.setting_dialog_selectdelete, null);
        RelativeLayout setting_selectdelete_item_0 = (RelativeLayout) mSelectDeleteView
                .findViewById(R.id.setting_selectdelete_item_0);
        RelativeLayout setting_selectdelete_item_1 = (RelativeLayout) mSelectDeleteView
                .findViewById(R.id.setting_selectdelete_item_1);
        setting_selectdelete_item_0.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Common.removeScannedRow is given the list, the chosen row index and
                // selectCodeList; the adapter is then told the data changed.
                Common.removeScannedRow(lstOpenMenu, m_position, selectCodeList);
                d006ListUpdateTableAdapter.notifyDataSetChanged();
                mSelectDeleteView.setVisibility(View.GONE);
                // An emptied list gets the placeholder row back, so lstOpenMenu never stays empty
                // after a delete.
                if (lstOpenMenu != null && lstOpenMenu.size() <= 0) {
                    OpenMenu openMenu_no = new OpenMenu();
                    openMenu_no.setMenuid("xxxxx");
                    openMenu_no.setLstdatad006(null);
                    lstOpenMenu.add(openMenu_no);
                }

                // With only the placeholder left, the next button and both bottom areas are
                // hidden.
                if (lstOpenMenu != null && lstOpenMenu.size() == 1 && lstOpenMenu.get(0).getMenuid().equals("xxxxx")) {
                    yong_title_item_button.setVisibility(View.GONE);
                    show_bottom_data.setVisibility(View.GONE);
                    show_text.setVisibility(View.GONE);
                }

            }
        });
        // Cancel only hides the overlay; m_position keeps its value until the next long click.
        setting_selectdelete_item_1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectDeleteView.setVisibility(View.GONE);
            }
        });
        // Starts hidden; it stays attached to the root layout and is shown by visibility alone.
        mSelectDeleteView.setVisibility(View.GONE);
        yongmeum_layout_all.addView(mSelectDeleteView);

        mSelectUpdateView = LayoutInflater.from(this)
                .inflate(R.layout.setting_dialog_selectedit2, null);
        m_edit_in_content_data = (EditText) mSelectUpdateView
                .findViewById(R.id.edit_in_qty_data);
        Button edit_save_btn = (Button) mSelectUpdateView
                .findViewById(R.id.edit_save_btn);
        Button edit_clear_btn = (Button) mSelectUpdateView
                .findViewById(R.id.edit_clear_btn);
        edit_save_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {


                // Every row whose menuid matches m_edit_itemvalue gets its first field with mean
                // qty, ignoring case, overwritten with the trimmed input text.
                if (lstOpenMenu != null && lstOpenMenu.size() > 0) {

                    for (int i = 0; i < lstOpenMenu.size(); i++) {
                        if (lstOpenMenu.get(i).getMenuid().equals(m_edit_itemvalue)) {

                            ArrayList<DataD006> listDataD006 = lstOpenMenu.get(i).getLstdatad006();
                            for (int j = 0; j < listDataD006.size(); j++) {
                                DataD006 dataD006 = listDataD006.get(j);
                                if (dataD006.getMean().toLowerCase().equals("qty")) {
                                    dataD006.setValue(m_edit_in_content_data.getText().toString().trim());
                                    d006ListUpdateTableAdapter.notifyDataSetChanged();
                                    // Stops at the first qty field of that row; the outer loop
                                    // still checks the remaining rows.
                                    break;
                                }
                            }
                        }
                    }
                }

                mSelectUpdateView.setVisibility(View.GONE);
                // The keyboard is dismissed using the edit field's window token.
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(m_edit_in_content_data.getWindowToken(), 0);
            }
        });
        // Closes the overlay without touching any row.
        edit_clear_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectUpdateView.setVisibility(View.GONE);
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(m_edit_in_content_data.getWindowToken(), 0);
            }
        });
        mSelectUpdateView.setVisibility(View.GONE);
        yongmeum_layout_all.addView(mSelectUpdateView);


    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a hint to the runtime to collect garbage.
        System.gc();
    }

    @Override
    protected void onDestroy() {
        // Pairs with registeredBroadcast in onCreate.
        unregisterReceiver(receiver);      //注销广播
        // Each player field is replaced by whatever Common.releasePlayer returns.
        mp_success = Common.releasePlayer(mp_success);
        mp_fail = Common.releasePlayer(mp_fail);
        mp_exceed = Common.releasePlayer(mp_exceed);
        super.onDestroy();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Puts the received code into the field and runs the manual-entry path; the null view
            // is fine because hideInputMethodManager uses carnum_txt's token.
            if (intent.getAction().equals("GetQrCodeData")) {
                String strData = intent.getStringExtra("data");

                carnum_txt.setText(strData);
                btnCodeItem(null);

            } else if (intent.getAction().equals("SelectLikeLocData")) {
                String strData = intent.getStringExtra("data");
                String strTypeData = intent.getStringExtra("typedata");
                String strItemValue = intent.getStringExtra("itemvalue");
                // Only typedata listupdate is handled, and the loc value applies only when item
                // value and data are both non-empty and the data contains a comma.
                if (strTypeData.equals("listupdate")) {//直接更新

                    if (!strItemValue.equals("") && !strData.equals("")) {

                        if (strData.indexOf(",") > -1) {

                            if (lstOpenMenu != null && lstOpenMenu.size() > 0) {

                                for (int i = 0; i < lstOpenMenu.size(); i++) {
                                    if (lstOpenMenu.get(i).getMenuid().equals(strItemValue)) {

                                        ArrayList<DataD006> listDataD006 = lstOpenMenu.get(i).getLstdatad006();
                                        for (int j = 0; j < listDataD006.size(); j++) {
                                            DataD006 dataD006 = listDataD006.get(j);
                                            // The first loc field of each matching row takes the
                                            // whole comma-separated string; btnTitleItem later
                                            // sends only the part before the first comma.
                                            if (dataD006.getMean().toLowerCase().equals("loc")) {
                                                dataD006.setValue(strData);
                                                d006ListUpdateTableAdapter.notifyDataSetChanged();
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            } else if (intent.getAction().equals("updateListQty")) {
                // Remembers which row to edit and opens the qty overlay prefilled with the current
                // value.
                String strdatavalue = intent.getStringExtra("datavalue");
                m_edit_itemvalue = intent.getStringExtra("itemvalue");
                mSelectUpdateView.setVisibility(View.VISIBLE);
                m_edit_in_content_data.setText(strdatavalue);
            } else if (intent.getAction().equals("hideListShowData")) {
                // Resets the list to the placeholder row alone with a fresh adapter;
                // selectCodeList is not changed here.
                lstOpenMenu.clear();
                OpenMenu openMenu_no = new OpenMenu();
                openMenu_no.setMenuid("xxxxx");
                openMenu_no.setLstdatad006(null);
                lstOpenMenu.add(openMenu_no);

                d006ListUpdateTableAdapter = new D006ListUpdateTableAdapter(D006Data03Activity.this, data_listview, lstOpenMenu);
                data_listview.setAdapter(d006ListUpdateTableAdapter);
                data_listview.setPullLoadEnable(false);//不允许上拉加载
                data_listview.setPullRefreshEnable(false);

                yong_title_item_button.setVisibility(View.GONE);
                show_bottom_data.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 注册Activity接收通知
     */
    public void registeredBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("GetQrCodeData");//二维码扫描
        filter.addAction("SelectLikeLocData");//描述loc参数选择返回
        filter.addAction("updateListQty");//编辑数量
        filter.addAction("hideListShowData");//隐藏所有
        // From API 33, RECEIVER_NOT_EXPORTED keeps other apps from delivering these actions; older
        // versions register without the flag.
        filter.setPriority(1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(receiver, filter);
        }
    }

    //返回，判断
    public void btnTitleBack(View v) {
        // Any row, the placeholder included, triggers the confirmation; 继续 just closes the dialog.
        if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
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

    //二维码扫描
    public void btnQrItem(View v) {
        // Opens CaptureActivity with category set to back; a GetQrCodeData broadcast feeds a code
        // into the same path as manual entry.
        Intent intent = new Intent(this, CaptureActivity.class);
        intent.putExtra("category", "back");
        startActivity(intent);
    }

    public void btnCodeItem(View v) {
        // Mirrors the Enter-key path, but empty input gets a toast, and the keyboard is hidden
        // either way.
        if (!carnum_txt.getText().toString().trim().equals("")) {
            mlastCode = carnum_txt.getText().toString().trim();
            final String code = mlastCode;
            Thread lacalTread = new Thread() {
                public void run() {
                    Message msg = new Message();
                    msg.what = 2045;
                    msg.obj = code;  //编号
                    handler.sendMessage(msg);
                }
            };
            // 启动线程
            lacalTread.start();
        } else {
            carnum_txt.setText("");
            carnum_txt.requestFocus();//获取得焦点
            Toast.makeText(D006Data03Activity.this, "不能为空", Toast.LENGTH_LONG).show();
        }
        hideInputMethodManager(v);

    }

    /**
     * 把扫描的资料传到下一步页面
     *
     * @param v
     */
    public void btnTitleItem(View v) {

        // Proceeds whenever lstOpenMenu is non-empty; with only the placeholder row, strData stays
        // "" and is still sent.
        if (lstOpenMenu != null && lstOpenMenu.size() > 0) {

            String strData = "";
            for (int i = 0; i < lstOpenMenu.size(); i++) {
                if (!lstOpenMenu.get(i).getMenuid().equals("xxxxx")) {

                    ArrayList<DataD006> listDataD006 = lstOpenMenu.get(i).getLstdatad006();

                    String vvVD = "";
                    String vvNBR = "";
                    String vvLINE = "";
                    String vvLOT = "";
                    String vvQTY = "";
                    String vvLOC = "";
                    // Fields are matched by mean, ignoring case; if a mean repeats, the last one
                    // wins, and a missing field stays "".
                    for (int j = 0; j < listDataD006.size(); j++) {
                        DataD006 dataD006 = listDataD006.get(j);
                        if (dataD006.getMean().toLowerCase().equals("vd")) {
                            vvVD = dataD006.getValue();
                        } else if (dataD006.getMean().toLowerCase().equals("nbr")) {
                            vvNBR = dataD006.getValue();
                        } else if (dataD006.getMean().toLowerCase().equals("line")) {
                            vvLINE = dataD006.getValue();
                        } else if (dataD006.getMean().toLowerCase().equals("lot")) {
                            vvLOT = dataD006.getValue();
                        } else if (dataD006.getMean().toLowerCase().equals("qty")) {
                            vvQTY = dataD006.getValue();
                        } else if (dataD006.getMean().toLowerCase().equals("loc")) {
                            // Only the part before the first comma of loc is sent, and null, empty
                            // or a lone comma give ""; e.g. "A01,B" sends A01 and ",B" sends an
                            // empty value.
                            if (dataD006.getValue() != null && !dataD006.getValue().equals("") && !dataD006.getValue().equals(",")) {
                                vvLOC = dataD006.getValue().split(",", -1)[0];
                            } else {
                                vvLOC = "";
                            }
                        }
                    }
                    if (strData.equals("")) {
                        strData = "{data1},{data2}," + vvVD + "," + vvNBR + "," + vvLINE + "," + vvLOT + "," + vvQTY + "," + vvLOC;
                    } else {
                        strData = strData + ";{data1},{data2}," + vvVD + "," + vvNBR + "," + vvLINE + "," + vvLOT + "," + vvQTY + "," + vvLOC;
                    }
                }
            }

            Intent vo = new Intent();
            // The next screen gets the same app code, url and title, plus the flattened rows as
            // datadata.
            Intent intent = new Intent(D006Data03Activity.this, D006Data0301Activity.class);
            intent.putExtra("appcode", m_appcode);
            intent.putExtra("urldata", murldata);
            intent.putExtra("apptitle", yong_title_text_tv.getText().toString());
            intent.putExtra("datadata", strData);
            startActivity(intent);
        } else {
            Toast.makeText(D006Data03Activity.this, "没有资料", Toast.LENGTH_LONG).show();
        }

    }


    public void hideInputMethodManager(View v) {
        //隐藏手机键盘
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden with carnum_txt's window token whatever view is passed, so
        // btnCodeItem(null) works too.
        manager.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
    }


}
