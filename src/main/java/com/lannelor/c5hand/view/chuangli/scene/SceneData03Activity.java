/*
 * Drives a scan-and-submit screen: a machine code goes into the upper field and part codes go into
 * the lower one. Each part code is looked up on the server, its result rows are added to a list,
 * and the list is submitted together with the machine code. Codes from the Enter key, the manual
 * button or a scanner broadcast all become message 2045 on the UI-thread handler, which runs one
 * lookup at a time and queues the rest in mPendingCodes. AsynOrderChuangLiLoader sends lookup and
 * submit replies back to that handler as what codes 2000, 2001, 3048 and 4048 to 4050.
 * lstDataZsLike and the static selectCodeList stay index-aligned, because every add, row delete
 * and reset changes both.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.lannelor.c5hand.view.adapter.ZsLikeListDataTableAdapter;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class SceneData03Activity extends FinalActivity {

    /**
     * Holds the scanned code behind each row of lstDataZsLike, at the same index, and case 2045
     * skips any code already in it; being static it outlives the activity, so onCreate replaces
     * it.
     */
    public static ArrayList<String> selectCodeList;

    @ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack")
    ImageButton yong_title_back_button;

    @ViewInject(id = R.id.yong_title_text_tv)
    TextView yong_title_text_tv;

    @ViewInject(id = R.id.yong_title_item_button, click = "btnTitleItem")
    Button yong_title_item_button;

    /**
     * Both entry fields are bound with findViewById in initDate, where their Enter-key listeners
     * are attached; carnum_txt2 holds the machine code and carnum_txt the part code.
     */
    EditText carnum_txt2;

    EditText carnum_txt;

    @ViewInject(id = R.id.qrcode_btn2, click = "btnQrItem2")
    Button qrcode_btn2;

    @ViewInject(id = R.id.qrcode_btn, click = "btnQrItem")
    Button qrcode_btn;

    @ViewInject(id = R.id.manual_btn, click = "btnCodeItem")
    Button manual_btn;

    @ViewInject(id = R.id.show_bottom_data)
    LinearLayout show_bottom_data;

    @ViewInject(id = R.id.data_listview)
    MyListView data_listview;

    @ViewInject(id = R.id.yongmeum_layout_all)
    RelativeLayout yongmeum_layout_all;


    private ArrayList<DataZsLike> lstDataZsLike = null;
    private ZsLikeListDataTableAdapter zsLikeListDataTableAdapter = null;
    /**
     * Delete-confirm overlay shown on a long press; m_position is the row it will remove from both
     * lists.
     */
    private View mSelectDeleteView = null;
    private int m_position = 0;

    /**
     * btnAddItem records this value in selectCodeList and refuses to add a row while it is empty.
     */
    private String mlastCode = "";//上次扫描的前缺码数据
    /**
     * Non-empty exactly while a lookup is in flight; case 2045 queues new codes instead of
     * starting a second lookup.
     */
    private String mlookupCode = ""; // the code being looked up
    // Codes scanned while a lookup runs, looked up in order once it ends.
    private ArrayList<String> mPendingCodes = new ArrayList<String>();
    private String mlastCode2 = "";//上次扫描的当前机台码
    private String mlastID = "";//上次扫描的牌号
    private String mlastData = "";//上次扫描的牌号，品名

    /**
     * Each player is created on first use in the handler and released in onDestroy.
     */
    MediaPlayer mp_success = null;
    MediaPlayer mp_fail = null;
    MediaPlayer mp_exceed = null;

    /**
     * Created on the first lookup or submit and reused; its replies arrive through handler.
     */
    private AsynOrderChuangLiLoader myAsynOrderChuangLiLoader;

    public String m_appcode = "";
    private String murldata = "";

    /**
     * Sent as the in_num parameter on submit; btnInNumData flips it between "0" and "1".
     */
    private String in_num_value="0";
    @ViewInject(id = R.id.img_in_num_bg, click = "btnInNumData")
    ImageView img_in_num_bg;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //不锁屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_chuangli_scene_data03);

        // Start each screen with no recorded codes, since the static list may still hold the
        // previous screen's codes.
        selectCodeList = new ArrayList<String>();

        // Begin with the switch off so the value and the switch image agree.
        in_num_value="0";
        img_in_num_bg.setBackgroundResource(R.drawable.setting_push_close);
        initDate();
        registeredBroadcast();
    }

    private void initDate() {
        yong_title_text_tv.setText("");
        yong_title_back_button.setVisibility(View.VISIBLE);
        yong_title_item_button.setText("提交");
        yong_title_item_button.setVisibility(View.GONE);

        // The extras supply the app code and URL data passed to every lookup and submit, plus the
        // title text.
        Intent intent = getIntent();// 获取intent对象
        if (intent != null && intent.getExtras() != null) {
            m_appcode = intent.getExtras().getString("appcode");
            murldata = intent.getExtras().getString("urldata");
            yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
            intent.getExtras().clear();
        }

        carnum_txt2 = this.findViewById(R.id.carnum_txt2);
        carnum_txt2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isEnterChuLi = false;
                // Only a real Enter key event is handled; a null event (IME action) or any other
                // key returns false, leaving default handling in place.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    if (!carnum_txt2.getText().toString().trim().equals("")) {
                        // Keeps the machine code and moves focus to the part field so the next
                        // scan lands there.
                        mlastCode2 = carnum_txt2.getText().toString().trim();
                        carnum_txt.setText("");
                        carnum_txt.requestFocus();
                        isEnterChuLi = true;
                    }
                }
                return isEnterChuLi;
            }
        });

        carnum_txt = this.findViewById(R.id.carnum_txt);
        carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isEnterChuLi = false;
                try {
                    if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        if (!carnum_txt.getText().toString().trim().equals("")) {

                            // Typing 1001 while the submit button is visible submits the list
                            // instead of looking up a code.
                            if (carnum_txt.getText().toString().trim().equals("1001") && yong_title_item_button.getVisibility() == View.VISIBLE) {
                                btnTitleItem(null);
                            } else {
                                mlastCode = carnum_txt.getText().toString().trim();
                                // The code is copied to a final local because mlastCode can change
                                // before the thread runs; the thread only posts message 2045, so
                                // the lookup, queueing and dedupe all happen in the handler.
                                final String scannedCode = mlastCode;
                                Thread lacalTread = new Thread() {
                                    @Override
                                    public void run() {
                                        Message msg = new Message();
                                        msg.what = 2045;
                                        msg.obj = scannedCode;//扫描的缺码
                                        handler.sendMessage(msg);
                                    }
                                };
                                lacalTread.start();
                            }
                            carnum_txt.setText("");
                            carnum_txt.requestFocus();
                            isEnterChuLi = true;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return isEnterChuLi;
            }
        });

        // On a fresh create lstDataZsLike is still null, so no adapter is set until btnAddItem
        // adds the first row.
        if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
            zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(SceneData03Activity.this, data_listview, lstDataZsLike);
            data_listview.setAdapter(zsLikeListDataTableAdapter);
        }

        data_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view,
                                           int position, long l) {
                // mSelectDeleteView is inflated below, before any long press can happen, so it is
                // set by the time this runs.
                m_position = position;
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
                // The same index is removed from both lists to keep them aligned; the submit
                // button hides once no rows remain.
                selectCodeList.remove(m_position);
                lstDataZsLike.remove(m_position);
                if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
                    yong_title_item_button.setVisibility(View.VISIBLE);
                } else {
                    yong_title_item_button.setVisibility(View.GONE);
                }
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
        // Added to the root layout so the overlay draws above the list when shown.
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

    protected void onDestroy() {
        // Matches the registration made in onCreate; each player field takes the return of
        // releasePlayer.
        unregisterReceiver(receiver);
        mp_success = Common.releasePlayer(mp_success);
        mp_fail = Common.releasePlayer(mp_fail);
        mp_exceed = Common.releasePlayer(mp_exceed);
        super.onDestroy();
    }

    /*注册广播 */
    public void registeredBroadcast() {
        // GetQrCodeData fills the part field, GetQrCodeData0 the machine field, and
        // deleteYesSaveData2 removes rows.
        IntentFilter filter = new IntentFilter();
        filter.addAction("GetQrCodeData");
        filter.addAction("GetQrCodeData0");
        filter.addAction("deleteYesSaveData2");
        filter.setPriority(1);
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps do
        // not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    public void btnTitleBack(View view) {

        // Asks for confirmation only when unsubmitted rows exist; with an empty list it leaves at
        // once.
        if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
            // 创建退出对话框
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            //设置对话框标题
            builder.setTitle("您确定要返回吗?");
            builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.setNegativeButton("继续", null);
            //参数都设置完成了，创建并显示出来
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            finish();
        }

    }

    public void btnQrItem(View view) {
        // Opens the scanner with category "back"; btnQrItem2 uses "back0". Scanned data returns to
        // this screen through the broadcast receiver.
        Intent intent = new Intent(this, CaptureActivity.class);
        intent.putExtra("category", "back");
        startActivity(intent);
    }

    public void btnQrItem2(View view) {
        Intent intent = new Intent(this, CaptureActivity.class);
        intent.putExtra("category", "back0");
        startActivity(intent);
    }

    public void btnCodeItem(View view) {
        // A non-empty part code goes to the handler as message 2045, which also clears the field;
        // an empty one only refocuses and warns.
        if (!carnum_txt.getText().toString().trim().equals("")) {
            mlastCode = carnum_txt.getText().toString().trim();
            final String scannedCode = mlastCode;
            Thread lacalTread = new Thread() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 2045;
                    msg.obj = scannedCode;//扫描的缺码
                    handler.sendMessage(msg);
                }
            };
            lacalTread.start();
        } else {
            carnum_txt.setText("");
            carnum_txt.requestFocus();
            Toast.makeText(SceneData03Activity.this, "机台条码/零件条码不能为空", Toast.LENGTH_LONG)
                    .show();
        }
        // Safe to reach with a null view from the receiver, because the window token comes from
        // carnum_txt.
        hideInputMethodManager(view);
    }

    public void btnCodeItem2(View view) {
        if (!carnum_txt2.getText().toString().trim().equals("")) {
            mlastCode2 = carnum_txt2.getText().toString().trim();
        } else {
            carnum_txt.setText("");
            carnum_txt.requestFocus();
            Toast.makeText(SceneData03Activity.this, "当前机台条码不能为空", Toast.LENGTH_LONG)
                    .show();
        }
        hideInputMethodManager(view);
    }

    public void btnAddItem(View view) {
        // Used by case 3048, which sets mlastCode to the looked-up code before calling this once
        // per result row.
        if (!mlastCode.toString().trim().equals("")) {

            // A null or empty list is replaced by a new one; a new adapter is built below in
            // either case.
            if (lstDataZsLike == null || lstDataZsLike.size() <= 0) {
                lstDataZsLike = new ArrayList<DataZsLike>();
            }
            DataZsLike model_DataZsLike = new DataZsLike();
            model_DataZsLike.setDataid(mlastID);
            model_DataZsLike.setDatadata(mlastID);
            model_DataZsLike.setDatacontent(mlastData);
            model_DataZsLike.setDatacount(0);
            // Newest rows go to the top, and the code is inserted at index 0 of selectCodeList
            // too, keeping the indices paired.
            lstDataZsLike.add(0, model_DataZsLike);
            selectCodeList.add(0, mlastCode);

            if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
                zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(SceneData03Activity.this, data_listview, lstDataZsLike);
                data_listview.setAdapter(zsLikeListDataTableAdapter);
            }


        } else {

            Toast.makeText(SceneData03Activity.this, "机台条码/零件条码不能为空", Toast.LENGTH_LONG)
                    .show();
        }
    }


    public void btnTitleItem(View view) {
        if (lstDataZsLike != null && lstDataZsLike.size() > 0) {

            // Picks up a machine code typed without pressing Enter, so the field text is what gets
            // submitted.
            if (!carnum_txt2.getText().toString().trim().equals(mlastCode2)) {
                mlastCode2 = carnum_txt2.getText().toString().trim();
            }

            if (!mlastCode2.equals("")) {//一定要扫进去 才能保存
                // The label doubles as a guard: it reads 提交中. until case 2000 or 2001 restores it,
                // so repeated taps while a submit is in flight do nothing.
                if (yong_title_item_button.getText().toString().trim().equals("提交")) {
                    yong_title_item_button.setText("提交中.");
                    String vin_string = "";
                    // Joins the rows' data values with a pipe: rows A then B give "|A|B", and
                    // dropping the first character leaves "A|B".
                    for (int i = 0; i < lstDataZsLike.size(); i++) {
                        DataZsLike model_DataZsLike = lstDataZsLike.get(i);
                        vin_string += "|" + model_DataZsLike.getDatadata();
                    }

                    if (!vin_string.equals("")) {
                        vin_string = vin_string.substring(1);
                    }

                    if (myAsynOrderChuangLiLoader == null) {
                        myAsynOrderChuangLiLoader = new AsynOrderChuangLiLoader(handler);
                    }
                    // Sends name and value pairs: in_qx_no with the machine code, in_wo_no with
                    // the joined row values and in_num with the switch value.
                    myAsynOrderChuangLiLoader.addCommon2SaveDataAction(murldata, m_appcode, "in_qx_no", mlastCode2, "in_wo_no", vin_string, "in_num", in_num_value, "", "");
                }
            } else {
                Toast.makeText(SceneData03Activity.this, "当前机台条码不能为空", Toast.LENGTH_LONG)
                        .show();
            }
        } else {
            Toast.makeText(SceneData03Activity.this, "机台条码/零件条码不能为空", Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * 关闭输入法软键盘
     */
    public void hideInputMethodManager(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses carnum_txt's window token whatever view is passed in.
        imm.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
    }


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // 重写消息处理函数
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // After a successful submit the screen returns to its start state: sound, message,
                // hidden button and panel, and both lists emptied with a fresh adapter.
                case 2000://提交成功后返回结果
                    if(mp_success==null){
                        mp_success = MediaPlayer.create(SceneData03Activity.this, R.raw.success);
                    }
                    mp_success.start();

                    Toast.makeText(SceneData03Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    mlastCode = "";//重置 上次扫描的缺码
                    yong_title_item_button.setText("提交");
                    yong_title_item_button.setVisibility(View.GONE);
                    carnum_txt.setText("");
                    carnum_txt.requestFocus();
                    show_bottom_data.setVisibility(View.GONE);

                    lstDataZsLike = new ArrayList<>();
                    selectCodeList.clear();
                    zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(SceneData03Activity.this, data_listview, lstDataZsLike);
                    data_listview.setAdapter(zsLikeListDataTableAdapter);
                    break;
                case 2001://提交失败后返回结果
                    if(mp_fail==null){
                        mp_fail = MediaPlayer.create(SceneData03Activity.this, R.raw.fail);
                    }
                    mp_fail.start();

                    // Only the label is restored, so the same rows can be submitted again.
                    yong_title_item_button.setText("提交");
                    Toast.makeText(SceneData03Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                case 2045://扫描条码后查询条码信息
                    try {
                        // With a lookup running, any code is queued without checks; otherwise a
                        // code already in selectCodeList is dropped silently. Example: scan A,
                        // then A and B during A's lookup; the queue is [A, B], the replayed A is
                        // skipped as a duplicate, and B is looked up next.
                        if (!mlookupCode.equals("")) {
                            mPendingCodes.add(msg.obj.toString());
                        } else if (!selectCodeList.contains(msg.obj.toString())) {
                            mlookupCode = msg.obj.toString();
                            if (myAsynOrderChuangLiLoader == null) {
                                myAsynOrderChuangLiLoader = new AsynOrderChuangLiLoader(handler);
                            }
                            myAsynOrderChuangLiLoader.getLotinfoListMethod(murldata, "pro_app_getlotinfo16_c2", m_appcode, msg.obj.toString(), "");

                        }
                        carnum_txt.setText("");
                        carnum_txt.requestFocus();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case 3048://查询条码信息后返回结果 扫描
                    // Restores the looked-up code into mlastCode, because new scans may have
                    // overwritten mlastCode while the lookup ran; clearing mlookupCode ends the
                    // lookup.
                    mlastCode = mlookupCode;
                    mlookupCode = "";
                    try {
                        ArrayList<OpenMenu> lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;

                        String strShowMeg = "";
                        // Any row whose column is msg in any letter case marks an error, and the
                        // last such row's value is shown; an empty value counts as success.
                        for (int i = 0; i < lstOpenMenu.size(); i++) {
                            OpenMenu model_OpenMenu = lstOpenMenu.get(i);
                            if (model_OpenMenu.getCol().toLowerCase().equals("msg")) {
                                strShowMeg = model_OpenMenu.getValue();
                            }
                        }
                        if (!strShowMeg.equals("")) {
                            mlastCode = "";//重置 上次扫描的缺码
                            yong_title_item_button.setVisibility(View.GONE);
                        } else {//成功才显示底部信息
                            show_bottom_data.setVisibility(View.VISIBLE);
                            yong_title_item_button.setVisibility(View.VISIBLE);
                        }
                        carnum_txt.setText("");
                        carnum_txt.requestFocus();

                        if (strShowMeg.equals("")) {
                            if(mp_success==null){
                                mp_success = MediaPlayer.create(SceneData03Activity.this, R.raw.success);
                            }
                            mp_success.start();

                            // Each result row becomes one list entry, so a reply with several rows
                            // records the same scanned code several times in selectCodeList.
                            for (int i = 0; i < lstOpenMenu.size(); i++) {
                                OpenMenu model_OpenMenu = lstOpenMenu.get(i);
                                mlastID = model_OpenMenu.getEs_chr01();
                                mlastData = model_OpenMenu.getEs_chr01() + " " + model_OpenMenu.getEs_chr02();
                                btnAddItem(null);

                            }
                            carnum_txt.setText("");
                            carnum_txt.requestFocus();
                            // Cleared again after the loop so a later btnAddItem cannot reuse this
                            // code.
                            mlastCode = "";//重置 上次扫描的缺码
                            yong_title_item_button.setVisibility(View.VISIBLE);
                            Toast.makeText(SceneData03Activity.this, "扫描成功", Toast.LENGTH_LONG).show();
                        } else {
                            if(mp_fail==null){
                                mp_fail = MediaPlayer.create(SceneData03Activity.this, R.raw.fail);
                            }
                            mp_fail.start();
                            Toast.makeText(SceneData03Activity.this, strShowMeg, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                // Lookup failures reset the scan state and end the lookup so queued codes can
                // proceed; 4049 does the same without a sound.
                case 4048://扫描包装袋流程失败后返回结果 扫描
                    if(mp_fail==null){
                        mp_fail = MediaPlayer.create(SceneData03Activity.this, R.raw.fail);
                    }
                    mp_fail.start();
                    mlastCode = "";//重置 上次扫描的缺码
                    mlookupCode = "";
                    yong_title_item_button.setVisibility(View.GONE);
                    carnum_txt.setText("");
                    carnum_txt.requestFocus();
                    Toast.makeText(SceneData03Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                case 4049://扫描包装袋流程失败后返回结果 扫描
                    mlastCode = "";//重置 上次扫描的缺码
                    mlookupCode = "";
                    yong_title_item_button.setVisibility(View.GONE);
                    carnum_txt.setText("");
                    carnum_txt.requestFocus();
                    Toast.makeText(SceneData03Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                case 4050://扫描包装袋流程失败后返回结果 扫描
                    if(mp_fail==null){
                        mp_fail = MediaPlayer.create(SceneData03Activity.this, R.raw.fail);
                    }
                    mp_fail.start();
                    mlastCode = "";//重置 上次扫描的缺码
                    mlookupCode = "";
                    yong_title_item_button.setVisibility(View.GONE);
                    carnum_txt.setText("");
                    carnum_txt.requestFocus();
                    Toast.makeText(SceneData03Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                default:
                    // A lookup reply with no result code ends the lookup too.
                    mlookupCode = "";
                    break;
            }
            // Runs after every message: once no lookup is active, the oldest queued code is posted
            // as 2045. A skipped duplicate also ends up here, which keeps the queue draining.
            if (mlookupCode.equals("") && mPendingCodes.size() > 0) {
                handler.sendMessage(handler.obtainMessage(2045, mPendingCodes.remove(0)));
            }
        }
    };

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("GetQrCodeData")) {
                String strData = intent.getStringExtra("data");
                // Runs the same path as the manual button, so scanned and typed codes share the
                // queue and dedupe.
                carnum_txt.setText(strData);
                btnCodeItem(null);
            } else if (intent.getAction().equals("GetQrCodeData0")) {
                String strData = intent.getStringExtra("data");
                carnum_txt2.setText(strData);
                // The machine code is taken directly, without an Enter press, and focus returns to
                // the part field.
                mlastCode2 = strData;
                carnum_txt.setText("");
                carnum_txt.requestFocus();
            } else if (intent.getAction().equals("deleteYesSaveData2")) {
                String strData = intent.getStringExtra("data");
                if (strData != null && !strData.equals("") && lstDataZsLike != null) {
                    // For each index the helper returns, the same index is removed from both
                    // lists, keeping them aligned; the adapter is only notified if one exists.
                    for (int index : Common.rowsHighestFirst(strData, lstDataZsLike.size())) {
                    	lstDataZsLike.remove(index);
                    	selectCodeList.remove(index);
                    }
                    if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
                        yong_title_item_button.setVisibility(View.VISIBLE);
                    } else {
                        yong_title_item_button.setVisibility(View.GONE);
                    }
                    if (zsLikeListDataTableAdapter != null) {
                        zsLikeListDataTableAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };


    public void btnInNumData(View view) {
        // Any value other than "1" counts as off, so the first tap always switches on.
        if(in_num_value.equals("1")){
            in_num_value="0";
            img_in_num_bg.setBackgroundResource(R.drawable.setting_push_close);
        }else{
            in_num_value="1";
            img_in_num_bg.setBackgroundResource(R.drawable.setting_push_open);
        }
    }
}
