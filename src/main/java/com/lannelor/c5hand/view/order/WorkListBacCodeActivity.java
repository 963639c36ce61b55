/*
 * Collects work-order barcodes, looks each one up through AsynOrderLoader, lists the accepted
 * codes newest first and submits them as one comma-separated string. Codes come from the Enter key
 * in the text field, the manual button or a "GetQrCodeData" broadcast, and each path posts a 2045
 * message to the one main-thread handler. That handler runs one lookup at a time: mlookupCode
 * marks the lookup in flight, codes that arrive meanwhile wait in mPendingCodes, and after every
 * message the next waiting code is posted again. An accepted code is inserted at index 0 of both
 * lstDataZsLike and selectCodeList, which must stay index-aligned so a long-press delete removes
 * the same row from each. The save result either closes the screen or lets the user submit again.
 */
package com.lannelor.c5hand.view.order;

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
import com.lannelor.c5hand.asyn.AsynOrderLoader;
import com.lannelor.c5hand.bean.DataZsLike;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.ui.MyListView;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.adapter.ZsLikeListDataTableAdapter;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 工单退回
 *
 */
public class WorkListBacCodeActivity extends FinalActivity {

    @ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
    ImageButton yong_title_back_button;// 返回
    @ViewInject(id = R.id.yong_title_text_tv)
    TextView yong_title_text_tv;// 标题
    @ViewInject(click = "btnTitleItem", id = R.id.yong_title_item_button)
    Button yong_title_item_button;// 提交

    @ViewInject(id = R.id.show_bottom_data)
    LinearLayout show_bottom_data;// 显示最新一次工单信息
    @ViewInject(id = R.id.show_text)
    TextView show_text;// 显示最新一次工单信息
    @ViewInject(id = R.id.show_bottom_text)
    TextView show_bottom_text;// 显示扫码总数数
    @ViewInject(id = R.id.data_listview)
    MyListView data_listview;// 显示列表

    @ViewInject(click = "btnQrItem", id = R.id.qrcode_btn)
    Button qrcode_btn;// 扫码
    @ViewInject(click = "btnCodeItem", id = R.id.manual_btn)
    Button manual_btn;// 手动
    /**
     * Not injected; it is looked up with findViewById in initDate, so it is null until initDate
     * has run.
     */
    EditText carnum_txt;// 输入框
    @ViewInject(click = "btnAddItem", id = R.id.add_btn)
    Button add_btn;// 确认添加

    /**
     * Created on first use by a lookup or a submit and then reused; it reports its results by
     * posting messages to handler.
     */
    private AsynOrderLoader myAsynOrderLoader;

    /**
     * Stays null until the first accepted code, so each reader checks it for null before using it.
     */
    private ArrayList<DataZsLike> lstDataZsLike = null;// 数据对象列表
    private ZsLikeListDataTableAdapter zsLikeListDataTableAdapter = null;// 数据列表显示适配器

    /**
     * Inflated in initDate and added to the root layout hidden; a long-press shows it.
     */
    private View mSelectDeleteView = null;// 底部选择弹出菜单
    /**
     * Holds the same codes as lstDataZsLike in the same order and is the list checked for
     * duplicates; it is rebuilt empty in each onCreate.
     */
    public static ArrayList<String> selectCodeList;// 已扫条码
    /**
     * Row index taken from the last long-press, used for both lists when the delete item is
     * tapped.
     */
    private int m_position = 0;//当前行
    /**
     * Code that btnAddItem will add; any path that accepts input overwrites it, so a finished
     * lookup writes its own code back here before adding.
     */
    private String mlastCode = "";//最后扫码值-临时存储
    /**
     * Empty means no lookup is running; any other value is the code whose lookup result is still
     * awaited.
     */
    private String mlookupCode = ""; // the code being looked up
    // Codes scanned while a lookup runs, looked up in order once it ends.
    private ArrayList<String> mPendingCodes = new ArrayList<String>();

    MediaPlayer mp_success = null;// 成功声音
    MediaPlayer mp_fail = null;// 错误声音
    MediaPlayer mp_exceed = null;// 重复数据声音

    public String m_appcode = "";
    private String murldata = "";
    public String m_appclass = "";
    /**
     * Names from the last lookup entries flagged with menuimg "1"; btnAddItem adds them to the row
     * text.
     */
    private String mlistdata = "";// 最新一次工单的列表显示信息

    @ViewInject(id = R.id.yongmeum_layout_all)
    RelativeLayout yongmeum_layout_all;// 主布局

    // ==============================================================================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_order_worklistbarcode);

        // Must exist before any scan, because the 2045 case and btnAddItem both use it.
        selectCodeList = new ArrayList<String>();

        initDate();
        registeredBroadcast();
    }

    private void initDate() {
        yong_title_text_tv.setText("");
        yong_title_back_button.setVisibility(View.VISIBLE);
        yong_title_item_button.setText("提交");
        add_btn.setVisibility(View.GONE);


        Intent intent = getIntent();
        // Extras are optional; without them the title stays empty and the URL, app code and class
        // strings stay "".
        if (intent != null && intent.getExtras() != null) {
            m_appcode = intent.getExtras().getString("appcode");
            m_appclass = intent.getExtras().getString("appclass");
            murldata = intent.getExtras().getString("urldata");
            yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
            intent.getExtras().clear();
        }

        carnum_txt = findViewById(R.id.carnum_txt);
        carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only a real Enter key event counts; an IME action with a null event falls
                // through and returns false.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    if (!carnum_txt.getText().toString().trim().equals("")) {
                        mlastCode = carnum_txt.getText().toString().trim();
                        final String scanCode = mlastCode;
                        // The worker thread only posts the message, so the 2045 case runs on the
                        // main thread after this callback returns.
                        Thread lacalTread = new Thread() {
                            public void run() {
                                Message msg = new Message();
                                msg.what = 2045;
                                msg.obj = scanCode;
                                handler.sendMessage(msg);
                            }
                        };
                        lacalTread.start();
                        // Cleared at once so the next scan starts with an empty field; the posted
                        // message already holds the code.
                        carnum_txt.setText("");
                        carnum_txt.requestFocus();
                        return true;
                    }
                }
                return false;
            }
        });
        // 数据列表
        if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
            zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(this, data_listview, lstDataZsLike);
            data_listview.setAdapter(zsLikeListDataTableAdapter);
        }
        data_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
                // The position matches both lists because rows and codes were inserted at the same
                // index.
                m_position = position;
                mSelectDeleteView.setVisibility(View.VISIBLE);
                return true;
            }
        });

        // 底部菜单
        mSelectDeleteView = LayoutInflater.from(this).inflate(R.layout.setting_dialog_selectdelete, null);
        // Row 0 of the inflated menu deletes the pressed row; row 1 only hides the menu.
        RelativeLayout setting_selectdelete_item_0 = mSelectDeleteView.findViewById(R.id.setting_selectdelete_item_0);
        RelativeLayout setting_selectdelete_item_1 = mSelectDeleteView.findViewById(R.id.setting_selectdelete_item_1);
        setting_selectdelete_item_0.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both lists are trimmed at the same index to keep them aligned; removing from
                // only one would make later deletes and the duplicate check drift.
                selectCodeList.remove(m_position);
                lstDataZsLike.remove(m_position);
                // The submit button is hidden once the list is empty, so an empty string cannot be
                // sent from here.
                if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
                    yong_title_item_button.setVisibility(View.VISIBLE);
                } else {
                    yong_title_item_button.setVisibility(View.GONE);
                }
                zsLikeListDataTableAdapter.notifyDataSetChanged();
                mSelectDeleteView.setVisibility(View.GONE);

                // Row numbers already shown are not renumbered; after a delete the count and the
                // numbers can differ.
                show_bottom_text.setText("已扫" + lstDataZsLike.size() + "张工单条码");
            }
        });
        setting_selectdelete_item_1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSelectDeleteView.setVisibility(View.GONE);
            }
        });
        mSelectDeleteView.setVisibility(View.GONE);
        // The menu lives in the main layout rather than a dialog, so it covers the screen until
        // one of its rows is tapped.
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
        // Paired with the register call in onCreate; the receiver stays registered for the whole
        // life of the activity.
        unregisterReceiver(receiver);

        // releasePlayer returns the value to store, so the fields are overwritten here.
        mp_success = Common.releasePlayer(mp_success);
        mp_fail = Common.releasePlayer(mp_fail);
        super.onDestroy();
    }

    // 广播接收者。 接收者用来接收广播
    public void registeredBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("GetQrCodeData");
        filter.setPriority(1);
        // From API 33 a receiver registered at run time must state its export flag; not exported,
        // it only gets broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    // 广播 通过隐式意图调用 ACTION 方法
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The scanned text goes through the same path as a typed code, so the dedupe and queue
            // rules apply to it too.
            if (intent.getAction().equals("GetQrCodeData")) {
                String strData = intent.getStringExtra("data");
                carnum_txt.setText(strData);

                btnCodeItem(null);
            }
        }
    };

    // ============================================================================================================

    // 返回键
    public void btnTitleBack(View v) {
        // Asks first only when codes are listed, because leaving drops them unsent.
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

    //扫码
    public void btnQrItem(View v) {
        // Results are expected to come back by the "GetQrCodeData" broadcast rather than through
        // onActivityResult.
        Intent intent = new Intent(this, CaptureActivity.class);
        intent.putExtra("category", "back");
        startActivity(intent);
    }

    //进入检查
    public void btnCodeItem(View v) {
        // An empty or blank field does not post a message; it shows a toast and puts the focus
        // back in the field.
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
            Toast.makeText(this, "不能为空", Toast.LENGTH_LONG).show();
        }
        // Also called with a null view from the receiver; it uses the field's window token, so the
        // argument is not read.
        hideInputMethodManager(v);
    }

    //添加到列表
    public void btnAddItem(View v) {

        // Called when a lookup succeeds; mlastCode is "" once the code was added or rejected,
        // which guards against adding twice.
        if (!mlastCode.toString().trim().equals("")) {

            // An empty list is replaced by a new one, which is harmless because it holds nothing.
            if (lstDataZsLike == null || lstDataZsLike.size() <= 0) {
                lstDataZsLike = new ArrayList<DataZsLike>();
            }
            DataZsLike model_DataZsLike = new DataZsLike();
            model_DataZsLike.setDatadata(mlastCode);
            // The number is the size before insertion plus one, so the first code reads "1. A …"
            // and the next "2. B …".
            model_DataZsLike.setDatacontent((lstDataZsLike.size() + 1) + ". " + mlastCode + " " + mlistdata);
            // Newest first: after A then B the list is [B, A].
            lstDataZsLike.add(0, model_DataZsLike);
            selectCodeList.add(0, mlastCode);

            // The adapter is rebuilt on every add instead of notified, because the first add may
            // have just created the list.
            if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
                zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(this, data_listview, lstDataZsLike);
                data_listview.setAdapter(zsLikeListDataTableAdapter);
            }

            show_bottom_text.setText("已扫" + lstDataZsLike.size() + "张工单条码");

            carnum_txt.setText("");
            carnum_txt.requestFocus();
            // Cleared so a later call without a new lookup shows the empty-code toast instead of
            // adding again.
            mlastCode = "";
            yong_title_item_button.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(this, "条码不能为空", Toast.LENGTH_LONG).show();
        }
    }


    // 提交
    public void btnTitleItem(View v) {

        String in_lot_no = "";
        if (lstDataZsLike != null) {
            // Joined in display order, newest first: rows [B, A] give ",B,A", and the leading
            // comma is then cut to "B,A".
            for (int i = 0; i < lstDataZsLike.size(); i++) {
                DataZsLike model_DataZsLike = lstDataZsLike.get(i);
                in_lot_no = in_lot_no + "," + model_DataZsLike.getDatadata();
            }
        }


        // An empty or null list leaves "" here, and that empty string is what gets sent.
        if (!in_lot_no.equals("")) {
            in_lot_no = in_lot_no.substring(1);
        }

        // The label works as a lock: "提交中." blocks repeat taps until a 2001 result sets "提交" again
        // or a 2000 result closes the screen.
        if (yong_title_item_button.getText().toString().trim().equals("提交")) {
            yong_title_item_button.setText("提交中.");
            if (myAsynOrderLoader == null) {
                myAsynOrderLoader = new AsynOrderLoader(handler);
            }
            myAsynOrderLoader.addWorkListBarCodeSave(murldata, m_appcode, in_lot_no);
        }


    }


    /**
     * 设置键盘为不显示
     *
     * @param view
     */
    public void hideInputMethodManager(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
    }

    // ==============================================================================================================

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Save succeeded: plays the success sound, shows the returned text and closes the
                // screen.
                case 2000:
                    if (mp_success == null) {
                        mp_success = MediaPlayer.create(WorkListBacCodeActivity.this, R.raw.success);
                    }
                    mp_success.start();
                    Toast.makeText(WorkListBacCodeActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    finish();
                    break;
                // Save failed: the label reset lets the user tap submit again with the same list.
                case 2001:
                    if (mp_fail == null) {
                        mp_fail = MediaPlayer.create(WorkListBacCodeActivity.this, R.raw.fail);
                    }
                    mp_fail.start();
                    yong_title_item_button.setText("提交");
                    Toast.makeText(WorkListBacCodeActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                case 2045:

                    // A lookup is still pending, so the code is queued in arrival order, not
                    // dropped; it is checked for duplicates only when it is taken from the queue.
                    if (!mlookupCode.equals("")) {
                        mPendingCodes.add(msg.obj.toString());
                    } else if (!selectCodeList.contains(msg.obj.toString())) {
                        mlookupCode = msg.obj.toString();
                        if (myAsynOrderLoader == null) {
                            myAsynOrderLoader = new AsynOrderLoader(handler);
                        }
                        myAsynOrderLoader.getWorkListBarCodeListMethod(murldata, m_appcode, msg.obj.toString(), m_appclass);
                    }

                    carnum_txt.setText("");
                    carnum_txt.requestFocus();


                    break;
                case 3048:// 条码查询 成功
                    // The result belongs to mlookupCode, not to whatever was typed since, so that
                    // code becomes the one btnAddItem adds.
                    mlastCode = mlookupCode;
                    mlookupCode = "";

                    ArrayList<OpenMenu> lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
                    String strShowText = "";
                    String strShowMeg = "";
                    mlistdata = "";
                    for (int i = 0; i < lstOpenMenu.size(); i++) {
                        OpenMenu openMenu = lstOpenMenu.get(i);
                        // An entry whose id is "msg" in any case is a message; every other entry
                        // becomes a "id：name" line.
                        if (openMenu.getMenuid().toLowerCase().equals("msg")) {
                            strShowMeg = openMenu.getMenuname();
                        } else {
                            strShowText += openMenu.getMenuid() + "：" + openMenu.getMenuname() + "\n";
                        }
                        if (openMenu.getMenuimg().equals("1")) {
                            mlistdata = mlistdata + "  " + openMenu.getMenuname();
                        }
                    }

                    // With only a message entry, the message is shown and the code is dropped,
                    // e.g. a lone ("MSG", text) entry shows that text and adds nothing.
                    if (strShowText.equals("")) {
                        strShowText = strShowMeg;
                        mlastCode = "";
                    } else {
                        show_bottom_data.setVisibility(View.VISIBLE);
                    }

                    show_text.setText(strShowText);
                    carnum_txt.setText("");
                    carnum_txt.requestFocus();

                    // Accepted only with data lines and no message. With ("Name","X","1") and
                    // ("State","Y","0") the text is two lines, mlistdata is "  X", and the row
                    // reads "1. CODE   X". Any message entry plays the fail sound and adds
                    // nothing.
                    if (strShowMeg.equals("") && !strShowText.equals("")) {
                        if (mp_success == null) {
                            mp_success = MediaPlayer.create(WorkListBacCodeActivity.this, R.raw.success);
                        }
                        mp_success.start();
                        btnAddItem(null);
                        Toast.makeText(WorkListBacCodeActivity.this, "扫描成功", Toast.LENGTH_LONG).show();
                    } else {
                        if (mp_fail == null) {
                            mp_fail = MediaPlayer.create(WorkListBacCodeActivity.this, R.raw.fail);
                        }
                        mp_fail.start();

                    }
                    break;
                // Both failure cases clear the code and the in-flight marker, so the next queued
                // code is sent.
                case 4048:// 条码查询 失败

                    if (mp_fail == null) {
                        mp_fail = MediaPlayer.create(WorkListBacCodeActivity.this, R.raw.fail);
                    }
                    mp_fail.start();
                    mlastCode = "";
                    mlookupCode = "";
                    carnum_txt.setText("");
                    carnum_txt.requestFocus();
                    Toast.makeText(WorkListBacCodeActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                case 4049:
                    if (mp_fail == null) {
                        mp_fail = MediaPlayer.create(WorkListBacCodeActivity.this, R.raw.fail);
                    }
                    mp_fail.start();
                    mlastCode = "";
                    mlookupCode = "";
                    carnum_txt.setText("");
                    carnum_txt.requestFocus();
                    Toast.makeText(WorkListBacCodeActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                default:
                    // 4050 and what 0 (a FRAME code, or a save with no code) end a lookup too.
                    mlookupCode = "";
                    break;
            }
            // Runs after every message, so one queued code is posted each time no lookup is
            // running, and the queue empties one code at a time.
            if (mlookupCode.equals("") && mPendingCodes.size() > 0) {
                handler.sendMessage(handler.obtainMessage(2045, mPendingCodes.remove(0)));
            }
        }
    };
}
