/*
 * A scan screen that collects codes into a list, looks each one up, and sends the collected codes
 * in one save request. Codes come from the hardware Enter key on carnum_txt, from the manual
 * button, or from a "GetQrCodeData" broadcast. Each code is posted as message 2045 to the
 * main-thread handler. That handler allows only one lookup at a time, keeps later codes in
 * mPendingCodes, and adds a row for each successful reply (3048). lstDataZsLike and selectCodeList
 * are kept parallel and newest-first, so the top-delete, clear and save actions all work from
 * index 0 and stay in step. The save reply (2000 or 2001) resets the save button's label, and that
 * label is what lets the next save through.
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
import com.lannelor.c5hand.asyn.AsynOrderA001Loader;
import com.lannelor.c5hand.bean.DataZsLike;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.adapter.ZsLikeListDataTableAdapter;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class TrpackingUploadActivity extends FinalActivity {

    // 列表数据
    private ArrayList<DataZsLike> lstDataZsLike = null;
    /**
     * Replaced by a new adapter each time the list changes, rather than notified of the change.
     */
    private ZsLikeListDataTableAdapter zsLikeListDataTableAdapter = null;
    @ViewInject(id = R.id.data_listview)
    ListView data_listview;

    /**
     * Code the next row will belong to; set when a scan arrives, then overwritten in 3048 with the
     * code the reply is actually for, because later scans may have changed it meanwhile.
     */
    private String mlastCode = "";
    private String mlookupCode = ""; // the code being looked up, which its reply adds
    // Codes scanned while a lookup runs, looked up in order once it ends.
    private ArrayList<String> mPendingCodes = new ArrayList<String>();
    MediaPlayer mp_success = null;
    MediaPlayer mp_fail = null;
    MediaPlayer mp_exceed = null;
    /**
     * Created lazily with this activity's handler and shared by the lookup and the save call, so
     * both report back through the same handleMessage.
     */
    private AsynOrderA001Loader myAsynOrderA006Loader;

    EditText carnum_txt;

    @ViewInject(id = R.id.qrcode_btn, click = "btnQrItem")
    Button qrcode_btn;

    @ViewInject(id = R.id.show_text)
    TextView show_text;

    @ViewInject(id = R.id.manual_btn, click = "btnCodeItem")
    Button manual_btn;

    @ViewInject(id = R.id.deletenext_btn, click = "btnDeletePageItem")
    Button deletenext_btn;

    @ViewInject(id = R.id.upperdelete_btn, click = "btnUpperDeleteItem")
    Button upperdelete_btn;

    @ViewInject(id = R.id.saveprint_btn, click = "btnSavePrintItem")
    Button saveprint_btn;

    public String m_appcode = "";
    private String murldata = "";

    @ViewInject(id = R.id.yongmeum_layout_all)
    RelativeLayout yongmeum_layout_all;
    @ViewInject(id = R.id.yong_title_text_tv)
    TextView yong_title_text_tv;
    @ViewInject(id = R.id.yong_title_item_button)
    Button yong_title_item_button;
    @ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack")
    ImageButton yong_title_back_button;

    /**
     * Codes already in the list, newest first, index-aligned with lstDataZsLike; 2045 checks it to
     * skip a code that is already listed.
     */
    public static ArrayList<String> selectCodeList;

    /**
     * Fields from the last successful lookup reply; btnAddItem combines them with mlastCode to
     * build the row text and its stored data.
     */
    public String m_lotno = "";
    public String m_data01 = "";
    public String m_data02 = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen awake for continuous scanning.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_order_trpackingupload_scan);
        // Recreated on each onCreate; because the field is static, any reference held elsewhere
        // still points at the old list.
        selectCodeList = new ArrayList<String>();

        initDate();

        // Registered after initDate because onReceive writes to carnum_txt, which initDate looks
        // up.
        registeredBroadcast();
    }

    /**
     * 数据初始化
     */
    private void initDate() {
        yong_title_text_tv.setText("");
        yong_title_back_button.setVisibility(View.VISIBLE);
        yong_title_item_button.setVisibility(View.GONE);
        saveprint_btn.setVisibility(View.INVISIBLE);

        // Screen title, app code and request URL come from the launching intent; without extras
        // they stay empty strings.
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            m_appcode = intent.getExtras().getString("appcode");
            murldata = intent.getExtras().getString("urldata");
            yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
            intent.getExtras().clear();
        }
        carnum_txt = findViewById(R.id.carnum_txt);
        carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                try {
                    // Only real key events are handled; an editor action sent with a null event (a
                    // soft-keyboard action) falls through and returns false.
                    if (event != null) {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                            if (!carnum_txt.getText().toString().trim().equals("")) {
                                // While yong_title_item_button is visible, the code "1001" is only
                                // cleared and never looked up; initDate sets that button to GONE.
                                if (carnum_txt.getText().toString().trim().equals("1001") && yong_title_item_button.getVisibility() == View.VISIBLE) {
                                } else {
                                    mlastCode = carnum_txt.getText().toString().trim();

                                    // Copied into a final local so the thread posts this exact
                                    // value even if mlastCode changes before the thread runs.
                                    final String scanCode = mlastCode;
                                    // Posting from a new thread means the lookup logic always runs
                                    // later in handleMessage on the main thread, never inside this
                                    // listener.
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
                                // The field is cleared after the first Enter event, so any second
                                // event for the same key finds empty text and returns false
                                // without posting a duplicate.
                                carnum_txt.setText("");
                                carnum_txt.requestFocus();
                                return true;
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return false;
            }
        });
        if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
            zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(this, data_listview, lstDataZsLike);
            data_listview.setAdapter(zsLikeListDataTableAdapter);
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
        // Pairs with registeredBroadcast in onCreate; no broadcast reaches this activity after it
        // is destroyed.
        unregisterReceiver(receiver);
        mp_success = Common.releasePlayer(mp_success);
        mp_fail = Common.releasePlayer(mp_fail);
        super.onDestroy();
    }

    public void registeredBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("GetQrCodeData");
        filter.setPriority(1);
        // From Android 13 on, the receiver is registered as not exported, so it only gets
        // broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    public void btnTitleBack(View v) {
        // Asks for confirmation only when rows exist, since leaving drops the unsaved list.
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
     * Created on the main thread, so every message posted from the scan threads and the loader is
     * handled there, one at a time; the state fields below are therefore only changed on that
     * thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Save succeeded: clears both lists and hides the save button, and resets its
                // label so the next batch can be saved.
                case 2000:
                    if (mp_success == null) {
                        mp_success = MediaPlayer.create(TrpackingUploadActivity.this, R.raw.success);
                    }
                    mp_success.start();

                    selectCodeList = new ArrayList<String>();
                    saveprint_btn.setVisibility(View.INVISIBLE);
                    saveprint_btn.setText("调定分配");

                    lstDataZsLike = new ArrayList<DataZsLike>();
                    zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(TrpackingUploadActivity.this, data_listview, lstDataZsLike);
                    data_listview.setAdapter(zsLikeListDataTableAdapter);

                    Toast.makeText(TrpackingUploadActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                // Save failed: keeps the list and only restores the label, so pressing the button
                // again retries with the same rows.
                case 2001:
                    if (mp_fail == null) {
                        mp_fail = MediaPlayer.create(TrpackingUploadActivity.this, R.raw.fail);
                    }
                    mp_fail.start();

                    saveprint_btn.setText("调定分配");
                    Toast.makeText(TrpackingUploadActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                case 2045:
                    try {
                        // A non-empty mlookupCode means a lookup is still running, so the code is
                        // queued; a code already in selectCodeList is dropped silently.
                        if (!mlookupCode.equals("")) {
                            mPendingCodes.add(msg.obj.toString());
                        } else if (!selectCodeList.contains(msg.obj.toString())) {
                            // Marks the lookup as running; it is cleared only by a 3048, 4048,
                            // 4049 or 4050 reply.
                            mlookupCode = msg.obj.toString();
                            if (myAsynOrderA006Loader == null) {
                                myAsynOrderA006Loader = new AsynOrderA001Loader(handler);
                            }
                            // Reply arrives later as message 3048 on success, or as one of the
                            // 4048/4049/4050 error cases.
                            myAsynOrderA006Loader.getLotinfoListMethod(murldata, "pro_get_lotpartinfo", m_appcode, msg.obj.toString(), "");
                        }
                        carnum_txt.setText("");
                        carnum_txt.requestFocus();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                // Lookup reply: the code that was looked up becomes mlastCode and the running mark
                // is cleared before the reply is parsed, so even a parse exception does not block
                // the queue.
                case 3048:
                    mlastCode = mlookupCode;
                    mlookupCode = "";
                    try {
                        ArrayList<OpenMenu> lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;

                        String strShowText = "";
                        // Only the first entry is read; a non-empty value there is a message to
                        // show instead of data, and no row is added.
                        String strShowMeg= lstOpenMenu.get(0).getValue();
                        if (!strShowMeg.equals("")) {
                            strShowText = strShowMeg;
                            // Clearing mlastCode here means a failed lookup cannot be added later
                            // through btnAddItem.
                            mlastCode = "";
                        } else {
                            strShowText = strShowText + "物料编号：" + lstOpenMenu.get(0).getEs_chr01()+ "\n";
                            strShowText = strShowText + "订单编号：" + lstOpenMenu.get(0).getEs_chr02()+ "\n";
                            strShowText = strShowText + "订单数：" +  lstOpenMenu.get(0).getEs_chr03()+ "\n";
                            strShowText = strShowText + "条码库存数量：" +  lstOpenMenu.get(0).getEs_chr04()+ "\n";
                            strShowText = strShowText + "未分配库存：" +  lstOpenMenu.get(0).getEs_chr05()+ "\n";
                            strShowText = strShowText + "未出货数量：" +  lstOpenMenu.get(0).getEs_chr06()+ "\n";

                            // The six labelled lines shown in show_text are the first entry's
                            // es_chr01 to es_chr06 values.
                            saveprint_btn.setVisibility(View.VISIBLE);

                            // m_lotno, m_data01 and m_data02 must be set before btnAddItem, which
                            // reads them together with mlastCode, the code this reply is for.
                            m_lotno = lstOpenMenu.get(0).getEs_chr01();
                            m_data01 = lstOpenMenu.get(0).getEs_chr03();
                            m_data02 = lstOpenMenu.get(0).getEs_chr05();
                            btnAddItem(null);
                        }
                        show_text.setText(strShowText);

                        carnum_txt.setText("");
                        carnum_txt.requestFocus();

                        // The sound and the "扫描成功" toast follow the same empty-or-not test as
                        // above: an empty value means success.
                        if (strShowMeg.equals("")) {
                            if (mp_success == null) {
                                mp_success = MediaPlayer.create(TrpackingUploadActivity.this, R.raw.success);
                            }
                            mp_success.start();
                            Toast.makeText(TrpackingUploadActivity.this, "扫描成功", Toast.LENGTH_LONG).show();
                        } else {
                            if (mp_fail == null) {
                                mp_fail = MediaPlayer.create(TrpackingUploadActivity.this, R.raw.fail);
                            }
                            mp_fail.start();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                // Error reply with fail sound; clears lookup state so queued codes can proceed.
                case 4048:
                    if (mp_fail == null) {
                        mp_fail = MediaPlayer.create(TrpackingUploadActivity.this, R.raw.fail);
                    }
                    mp_fail.start();

                    mlastCode = "";
                    mlookupCode = "";
                    carnum_txt.setText("");
                    carnum_txt.requestFocus();
                    Toast.makeText(TrpackingUploadActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;

                // Same reset as 4048 but silent, only the toast is shown.
                case 4049:
                    mlastCode = "";
                    mlookupCode = "";
                    carnum_txt.setText("");
                    carnum_txt.requestFocus();
                    Toast.makeText(TrpackingUploadActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;

                // Behaves the same as 4048: fail sound, reset, toast.
                case 4050:
                    if (mp_fail == null) {
                        mp_fail = MediaPlayer.create(TrpackingUploadActivity.this, R.raw.fail);
                    }
                    mp_fail.start();

                    mlastCode = "";
                    mlookupCode = "";
                    carnum_txt.setText("");
                    carnum_txt.requestFocus();
                    Toast.makeText(TrpackingUploadActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
            // Runs after every message: once no lookup is running, the oldest queued code is
            // re-posted as 2045. For example, if B and C are scanned during A's lookup, A's reply
            // starts B's lookup, and B's reply starts C's. Each re-posted code is checked against
            // selectCodeList at that point, so a code queued twice is added only once.
            if (mlookupCode.equals("") && mPendingCodes.size() > 0) {
                handler.sendMessage(handler.obtainMessage(2045, mPendingCodes.remove(0)));
            }
        }
    };

    /**
     * The capture screen is expected to return its result as a "GetQrCodeData" broadcast, which
     * the receiver below handles.
     */
    public void btnQrItem(View v) {
        Intent intent = new Intent(this, CaptureActivity.class);
        intent.putExtra("category", "back");
        startActivity(intent);
    }

    /**
     * Empty input only shows a toast; otherwise the code goes through the same 2045 path as a
     * hardware Enter scan.
     */
    public void btnCodeItem(View v) {
        if (!carnum_txt.getText().toString().trim().equals("")) {
            mlastCode = carnum_txt.getText().toString().trim();

            final String scanCode = mlastCode;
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
            Toast.makeText(TrpackingUploadActivity.this, "不能为空", Toast.LENGTH_LONG).show();
        }
        // Uses carnum_txt's window token rather than v, so passing null for v, as the receiver
        // does, still works.
        hideInputMethodManager(v);
    }

    /**
     * Adds a row at index 0 of both lstDataZsLike and selectCodeList, keeping them aligned; the
     * datadata value is mlastCode, then data01, then data02, joined by "##".
     */
    public void btnAddItem(View v) {
        if (!mlastCode.toString().trim().equals("")) {
            if (lstDataZsLike == null || lstDataZsLike.size() <= 0) {
                lstDataZsLike = new ArrayList<DataZsLike>();
            }
            DataZsLike model_DataZsLike = new DataZsLike();
            model_DataZsLike.setDatadata(mlastCode+"##"+m_data01+"##"+m_data02);
            // The number is the count before inserting, plus one. With two rows present, the new
            // row reads "3. lot - data01 - data02" and is shown at the top. Numbers are not
            // renumbered after a delete.
            model_DataZsLike.setDatacontent((lstDataZsLike.size() + 1) + ". " + m_lotno + " - "+m_data01 + " - "+m_data02);
            model_DataZsLike.setDatacount(0);
            lstDataZsLike.add(0, model_DataZsLike);
            selectCodeList.add(0,mlastCode);

            if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
                zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(TrpackingUploadActivity.this, data_listview, lstDataZsLike);
                data_listview.setAdapter(zsLikeListDataTableAdapter);
            }

            saveprint_btn.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(TrpackingUploadActivity.this, "条码不能为空", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Removes the newest row from both lists at once, so lstDataZsLike and selectCodeList stay
     * index-aligned.
     */
    public void btnUpperDeleteItem(View v) {
        if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
            lstDataZsLike.remove(0);
            selectCodeList.remove(0);

            zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(TrpackingUploadActivity.this, data_listview, lstDataZsLike);
            data_listview.setAdapter(zsLikeListDataTableAdapter);
        }
        if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
            saveprint_btn.setVisibility(View.VISIBLE);
        } else {
            saveprint_btn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Clears both lists and hides the save button; the save label is left as it is.
     */
    public void btnDeletePageItem(View v) {
        lstDataZsLike = new ArrayList<DataZsLike>();
        zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(TrpackingUploadActivity.this, data_listview, lstDataZsLike);
        data_listview.setAdapter(zsLikeListDataTableAdapter);
        selectCodeList=new ArrayList<String>();

        saveprint_btn.setVisibility(View.INVISIBLE);
    }

    /**
     * Nothing is sent for an empty list; otherwise the scanned codes go out in one request.
     */
    public void btnSavePrintItem(View v) {
        if (lstDataZsLike != null && lstDataZsLike.size() > 0 ) {
            // The label doubles as a busy flag: it is set to "调定分配中." here, so further taps are
            // ignored until a 2000 or 2001 reply restores "调定分配".
            if(saveprint_btn.getText().toString().trim().equals("调定分配")) {
                saveprint_btn.setText("调定分配中.");
                String in_all_data = "";
                for (int i = 0; i < lstDataZsLike.size(); i++) {
                    DataZsLike model_DataZsLike = lstDataZsLike.get(i);
                    // Takes the code before the first "##" of each row, newest first. For example,
                    // rows for codes B (newest) and A build ",B,A".
                    in_all_data = in_all_data + "," + model_DataZsLike.getDatadata().split("##")[0];
                }
                if(!in_all_data.equals("")) {
                    // Drops the leading comma, so ",B,A" becomes "B,A".
                    in_all_data = in_all_data.substring(1);
                }

                if (myAsynOrderA006Loader == null) {
                    myAsynOrderA006Loader = new AsynOrderA001Loader(handler);
                }
                // Reply comes back as message 2000 for success or 2001 for failure.
                myAsynOrderA006Loader.addCommonSaveDataAction(murldata, m_appcode, in_all_data);
            }

        } else {
            Toast.makeText(TrpackingUploadActivity.this, "请先添加数据", Toast.LENGTH_LONG).show();
        }
    }

    public void hideInputMethodManager(View v) {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0); //强制隐藏键盘
    }


    /*
        广播接收
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Puts the received data into the input field and reuses the manual-entry path, so an
            // empty payload gets the same "不能为空" toast.
            if (intent.getAction().equals("GetQrCodeData")) {
                String strData = intent.getStringExtra("data");

                carnum_txt.setText(strData);
                btnCodeItem(null);
            }
        }
    };
}
