/*
 * Collects one stock record and saves it to a server, then prints a label for it on a Bluetooth
 * printer: model number, surface, location, count, length, and a weight read from a Bluetooth
 * scale. Selection screens and the Bluetooth services report back through broadcasts, which
 * `receiver` turns into id strings and display text. Saving sends a comma-joined record through
 * `AsynOrderA006Loader`, and `handler` gets the result and passes it to `setDataPrintList` to
 * print. Printer and scale state is read from the shared `IndexActivity.myIndexActivity`. The
 * button labels also work as state: a changed label marks a save or reprint that is in progress or
 * waiting for the printer to connect.
 */
package com.lannelor.c5hand.view.a006;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderA006Loader;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.util.StringUtils;
import com.lannelor.c5hand.view.IndexActivity;
import com.lannelor.c5hand.view.YongApplication;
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

public class A006Data01Activity extends FinalActivity {
    @ViewInject(id = R.id.yong_title_text_tv)
    TextView yong_title_text_tv;
    @ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
    ImageButton yong_title_back_button;
    @ViewInject(click = "btnConnectItem", id = R.id.yong_title_item_button)
    Button yong_title_item_button;
    @ViewInject(click = "btnSurfaceItem", id = R.id.in_surface_data)
    TextView in_surface_data;
    @ViewInject(click = "btnLocItem", id = R.id.in_loc_data)
    TextView in_loc_data;
    @ViewInject(click = "btnPtPartOldItem", id = R.id.in_ptpartold_data)
    TextView in_ptpartold_data;
    @ViewInject(click = "btnBigPhoto", id = R.id.in_ptpartold_img)
    ImageView in_ptpartold_img;
    @ViewInject(id = R.id.in_number_data)
    EditText in_number_data;
    @ViewInject(id = R.id.in_length_data)
    EditText in_length_data;
    @ViewInject(id = R.id.in_heavy_data)
    TextView in_heavy_data;
    @ViewInject(click = "btnSavePrintItem", id = R.id.saveprint_btn)
    Button saveprint_btn;
    @ViewInject(click = "btnUpperPrintItem", id = R.id.upperprint_btn)
    Button upperprint_btn;//补打上一张
    @ViewInject(click = "btnDeleteNextItem", id = R.id.deletenext_btn)
    Button deletenext_btn;

    /**
     * Created lazily by whichever path first needs it (location lookup or save) and then reused;
     * it posts its results to `handler`.
     */
    private AsynOrderA006Loader myAsynOrderA006Loader;

    /**
     * `m_appcode` and `murldata` are filled from the launch intent in `initDate` and are passed to
     * every server call and child list screen.
     */
    public String m_appcode = "";
    private String murldata = "";
    /**
     * Holds the last save result so that "补打上一张" can print it again; the failure codes 4048 to
     * 4050 set it back to null, after which a reprint reports that there is nothing to print.
     */
    public ArrayList<OpenMenu> lstOpenMenu2 = null;

    /**
     * Each `*_string` field holds the id taken from field 0 of a selection broadcast, while the
     * matching TextView shows the name; the save checks these ids, not the visible text.
     */
    private String in_surface_string = "";
    private String in_loc_string = "";
    private String in_ptpartold_string = "";
    private String in_ptpartold_img_string = "";
    /**
     * Comma-joined in this order: model, surface, length, location, weight, count.
     */
    private String in_UpperPrintString = "";//上次保存提交内容
    /**
     * The scale value with its leading zeros removed; while it is empty, saving is refused with
     * "实重不能为空".
     */
    private String m_in_weight = "";//重量
    /**
     * 1 only when the Bluetooth adapter is enabled and `printer.isOpen` is true; it is rechecked
     * in `onCreate` and on each "UpdateConnentPrintData" broadcast.
     */
    private int m_is_login_print = 0;//打印机是否已连接
    /**
     * Set to 1 once the user has picked a printer (request 2). This lets the connection broadcast
     * resume a save or reprint that was waiting for the printer.
     */
    private int m_is_login_print_loginng = 0;//打印机是否正在连接

    /**
     * Runs on the main thread and dispatches loader results by `msg.what`.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 3048 is the result of a save. An empty `getValue()` on the first element means
                // success, so every row is printed; a non-empty value is a server message.
                case 3048:
                    try {
                        lstOpenMenu2 = (ArrayList<OpenMenu>) msg.obj;
                        if (lstOpenMenu2 != null && lstOpenMenu2.size() > 0) {
                            // `setDataPrintList(null)` prints nothing and does not restore the
                            // labels, so the labels are reset here by hand. Without that, the
                            // "保存打印中." lock would block the next save.
                            if (!lstOpenMenu2.get(0).getValue().equals("")) {
                                //显示服务器返回信息
                                setDataPrintList(null);
                                dialog_data(lstOpenMenu2.get(0).getValue());
                                saveprint_btn.setText("保存打印");
                                upperprint_btn.setText("补打上一张");
                                Toast.makeText(A006Data01Activity.this, lstOpenMenu2.get(0).getValue(), Toast.LENGTH_LONG).show();
                            } else {
                                setDataPrintList(lstOpenMenu2);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                // 3148 is the result of the location lookup. The location is filled only when
                // `es_chr07` (the id) is non-empty; otherwise it stays empty and the user has to
                // pick one.
                case 3148:
                    try {
                        ArrayList<OpenMenu> lstOpenMenu3 = (ArrayList<OpenMenu>) msg.obj;
                        if (lstOpenMenu3 != null && lstOpenMenu3.size() > 0) {
                            if (!lstOpenMenu3.get(0).getEs_chr07().equals("")) {
                                // The id is stored separately from the name shown in `es_chr08`.
                                in_loc_string = lstOpenMenu3.get(0).getEs_chr07().trim();//库位索引
                                in_loc_data.setText(lstOpenMenu3.get(0).getEs_chr08().trim());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                // 4048, 4049 and 4050 all handle failure the same way: drop the last result, reset
                // both labels so the buttons accept presses again, and toast the text in
                // `msg.obj`.
                case 4048:
                    lstOpenMenu2 = null;
                    setDataPrintList(null);
                    saveprint_btn.setText("保存打印");
                    upperprint_btn.setText("补打上一张");
                    Toast.makeText(A006Data01Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                case 4049:
                    lstOpenMenu2 = null;
                    setDataPrintList(null);
                    saveprint_btn.setText("保存打印");
                    upperprint_btn.setText("补打上一张");
                    Toast.makeText(A006Data01Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                case 4050:
                    lstOpenMenu2 = null;
                    setDataPrintList(null);
                    saveprint_btn.setText("保存打印");
                    upperprint_btn.setText("补打上一张");
                    Toast.makeText(A006Data01Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    /**
     * Registered in `onCreate` and unregistered in `onDestroy`, so it only updates the form while
     * this screen exists.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent.getAction().equals("SelectLikeSurfaceData"))//已选择表面名称
            {
                // The "data" extra has the form "id,name", for example "S2,Silver": field 0 is
                // stored as the id and field 1 is shown.
                String strData = intent.getStringExtra("data");
                in_surface_string = strData.split(",")[0];
                in_surface_data.setText(strData.split(",")[1]);
                //已选型号编号和表面名称 无库位时 请求服务器获取库位
                if (in_loc_string.equals("") && !in_ptpartold_string.equals("") && !in_surface_string.equals("")) {
                    if (myAsynOrderA006Loader == null) {
                        myAsynOrderA006Loader = new AsynOrderA006Loader(handler);
                    }
                    myAsynOrderA006Loader.getLotinfo2ListMethod(murldata, "pro_get_locinfo", m_appcode, in_ptpartold_string + "," + in_surface_string + "," + in_length_data.getText().toString().trim(), "");
                }
            } else if (intent.getAction().equals("SelectLikeLocData"))//已选择库位
            {
                String strData = intent.getStringExtra("data");
                in_loc_string = strData.split(",")[0];
                in_loc_data.setText(strData.split(",")[1]);
            } else if (intent.getAction().equals("confirmSelectListData"))//已选择型号编号
            {
                // The "data2" extra has the fields id, image URL, length, count and display name.
                // For example, "P1,,6000,20,ABC" stores P1, hides the image because field 1 is
                // empty, fills length 6000 and count 20, and shows ABC.
                String strData = intent.getStringExtra("data2");
                in_ptpartold_string = strData.split(",")[0];
                in_ptpartold_data.setText(strData.split(",")[4]);
                in_number_data.setText(strData.split(",")[3]);
                in_length_data.setText(strData.split(",")[2]);
                in_ptpartold_img_string = strData.split(",")[1];
                if (in_ptpartold_img_string.equals("")) {
                    in_ptpartold_img.setVisibility(View.GONE);
                } else {
                    in_ptpartold_img.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(strData.split(",")[1], in_ptpartold_img, YongApplication.anim);
                }

                //已选型号编号和表面名称 无库位时 请求服务器获取库位
                if (in_loc_string.equals("") && !in_ptpartold_string.equals("") && !in_surface_string.equals("")) {
                    if (myAsynOrderA006Loader == null) {
                        myAsynOrderA006Loader = new AsynOrderA006Loader(handler);
                    }
                    myAsynOrderA006Loader.getLotinfo2ListMethod(murldata, "pro_get_locinfo", m_appcode, in_ptpartold_string + "," + in_surface_string + "," + in_length_data.getText().toString().trim(), "");
                }
            } else if (intent.getAction().equals("UpdateConnentBtWeighData"))// 连接或断开电子称
            {
                try {
                    // Only whether the scale service object exists decides the label;
                    // `btnConnectItem` later uses this label to choose between connecting and
                    // disconnecting.
                    if (IndexActivity.myIndexActivity.mChatService == null) {
                        yong_title_item_button.setText("连接称重蓝牙");
                    } else {
                        yong_title_item_button.setText("已连称重蓝牙");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (intent.getAction().equals("READ_BT_DATA_MESSAGE"))// 电子称数据
            {
                String v_in_weight = intent.getStringExtra("data");
                // Up to three leading zeros are removed, checking the longest prefix first. For
                // example, "00012.5" matches "000" and becomes "12.5", and "012.5" matches "0" and
                // becomes "12.5".
                if (v_in_weight.startsWith("000")) {
                    m_in_weight = v_in_weight.substring(3);
                } else if (v_in_weight.startsWith("00")) {
                    m_in_weight = v_in_weight.substring(2);
                } else if (v_in_weight.startsWith("0")) {
                    m_in_weight = v_in_weight.substring(1);
                } else {
                    m_in_weight = v_in_weight;
                }

                // An empty reading leaves the last displayed weight unchanged.
                if (m_in_weight != null && !m_in_weight.equals("")) {
                    in_heavy_data.setText(m_in_weight + "KG");
                }
            } else if (intent.getAction().equals("UpdateConnentPrintData"))// 连接打印机
            {
                try {
                    if (IndexActivity.myIndexActivity.btAdapter != null) {
                        // Bluetooth discovery is cancelled before the printer state is read.
                        if (IndexActivity.myIndexActivity.btAdapter.isDiscovering()) {
                            IndexActivity.myIndexActivity.btAdapter.cancelDiscovery();
                        }
                    }
                    if (IndexActivity.myIndexActivity.printer != null) {
                        if (!IndexActivity.myIndexActivity.btAdapter.isEnabled()) {
                            m_is_login_print = 0;
                        } else {
                            if (!IndexActivity.myIndexActivity.printer.isOpen) {
                                m_is_login_print = 0;
                            } else {
                                m_is_login_print = 1;
                                // After a printer was chosen, a label that is not the idle text
                                // shows which action was waiting. The label is reset before the
                                // action is called again, because both methods only proceed when
                                // their label equals the idle text. The save takes priority over
                                // the reprint.
                                if (m_is_login_print_loginng == 1) {
                                    if (!saveprint_btn.getText().toString().trim().equals("保存打印")) {
                                        saveprint_btn.setText("保存打印");
                                        btnSavePrintItem(null);
                                    } else if (!upperprint_btn.getText().toString().trim().equals("补打上一张")) {
                                        upperprint_btn.setText("补打上一张");
                                        btnUpperPrintItem(null);
                                    }
                                }
                            }
                        }
                    } else {
                        m_is_login_print = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while the operator scans and weighs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_order_a006_01scan);
        // The launch extras must be read before the receiver can fire, because the lookups
        // triggered by broadcasts use `murldata` and `m_appcode`.
        initDate();
        registeredBroadcast();
        //读取称重蓝牙和打印机状态
        try {

            // Any exception while reading the shared Bluetooth state is printed and ignored.
            // `m_is_login_print` then stays 0, so the first save opens printer selection.
            if (IndexActivity.myIndexActivity.btAdapter.isDiscovering()) {
                IndexActivity.myIndexActivity.btAdapter.cancelDiscovery();
            }

            // With no scale service, any old weight is cleared so that a stale value cannot be
            // saved.
            if (IndexActivity.myIndexActivity.mChatService == null) {
                yong_title_item_button.setText("连接称重蓝牙");
                m_in_weight = "";
                in_heavy_data.setText("");
            } else {
                yong_title_item_button.setText("已连称重蓝牙");
            }
            yong_title_item_button.setVisibility(View.VISIBLE);

            if (!IndexActivity.myIndexActivity.btAdapter.isEnabled()) {
                m_is_login_print = 0;
            } else {
                if (!IndexActivity.myIndexActivity.printer.isOpen) {
                    m_is_login_print = 0;
                } else {
                    m_is_login_print = 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the title bar and hidden image, then copies appcode, urldata and apptitle from the
     * launch extras; with no extras the two strings stay empty.
     */
    private void initDate() {
        yong_title_text_tv.setText("");
        yong_title_back_button.setVisibility(View.VISIBLE);
        in_ptpartold_img.setVisibility(View.GONE);

        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getExtras() != null) {
                m_appcode = intent.getExtras().getString("appcode");
                murldata = intent.getExtras().getString("urldata");
                yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
                intent.getExtras().clear();
            }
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
        // Pairs with `registeredBroadcast` in `onCreate`.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    //注册广播
    public void registeredBroadcast() {

        IntentFilter filter = new IntentFilter();
        filter.addAction("SelectLikeSurfaceData");// 已选择表面名称
        filter.addAction("SelectLikeLocData");// 已选择库位
        filter.addAction("confirmSelectListData");// 已选择型号编号
        filter.addAction("UpdateConnentBtWeighData");// 连接或取消电子称
        filter.addAction("READ_BT_DATA_MESSAGE");// 电子称数据
        filter.addAction("UpdateConnentPrintData");// 连接打印机
        // The priority only matters for ordered broadcasts; it is kept as is.
        filter.setPriority(1);
        // From Android 13 on, a receiver registered at runtime must declare whether it is
        // exported; NOT_EXPORTED shuts out broadcasts from other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Leaving always asks for confirmation, so an unsaved form is not dropped by accident. Only
     * the "返回" button finishes the screen.
     */
    public void btnTitleBack(View v) {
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
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Back is consumed here and `false` is returned; `btnTitleBack` decides whether to finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            btnTitleBack(null);
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    //输入型号编号搜索
    public void btnPtPartOldItem(View v) {
        hideInputMethodManager(v);
        Intent intent = new Intent();
        intent = new Intent(this, SelectDataListActivity.class);
        intent.putExtra("appcode", m_appcode);
        // The list URL is the server base derived from `murldata` plus the action path; "urlitem"
        // is sent empty.
        String murldata2 = Common.serverBase(murldata, "usererpordera006hold");
        murldata2 += "usererpordera006hold!pro_get_pt_part_old.do";
        intent.putExtra("urldata", murldata2);
        intent.putExtra("urlitem", "");

        // The chosen item is handled by the receiver's "confirmSelectListData" branch.
        startActivity(intent);
    }

    //输入表面名称搜索
    public void btnSurfaceItem(View v) {
        hideInputMethodManager(v);
        Intent intent = new Intent();
        intent = new Intent(this, SurfaceMstrListActivity.class);
        intent.putExtra("appcode", m_appcode);
        // The surface and location lists get the raw `murldata`; their choices come back as
        // "SelectLikeSurfaceData" and "SelectLikeLocData".
        intent.putExtra("urldata", murldata);

        startActivity(intent);
    }

    //输入库位编号搜索
    public void btnLocItem(View v) {
        hideInputMethodManager(v);
        Intent intent = new Intent();
        intent = new Intent(this, LocMstrListActivity.class);
        intent.putExtra("appcode", m_appcode);
        intent.putExtra("urldata", murldata);

        startActivity(intent);
    }

    //清空下一张
    public void btnDeleteNextItem(View v) {
        in_surface_string = "";
        in_surface_data.setText("");
        in_loc_string = "";
        in_loc_data.setText("");
        in_ptpartold_string = "";
        in_ptpartold_data.setText("");
        in_ptpartold_img_string = "";
        in_ptpartold_img.setVisibility(View.GONE);
        in_ptpartold_img.setBackgroundColor(getResources().getColor(R.color.white));
        in_number_data.setText("");
        in_length_data.setText("");

        m_in_weight = "";
        in_heavy_data.setText("");
    }

    //保存打印
    public void btnSavePrintItem(View v) {
        if (!in_ptpartold_string.equals("")) {
            if (!in_surface_string.equals("")) {
                if (!in_number_data.getText().toString().trim().equals("")) {
                    if (!in_length_data.getText().toString().trim().equals("")) {
                        if (!in_loc_string.equals("")) {
                            if (!m_in_weight.equals("")) {
                                //需要连接打印机 链接成功再执行保存
                                if (m_is_login_print == 1) {
                                    // The label works as a lock: only the idle text "保存打印" sends a
                                    // request. "保存打印中." blocks repeated taps until `handler` or
                                    // `setDataPrintList` resets it.
                                    if (saveprint_btn.getText().toString().trim().equals("保存打印")) {
                                        saveprint_btn.setText("保存打印中.");
                                        if (myAsynOrderA006Loader == null) {
                                            myAsynOrderA006Loader = new AsynOrderA006Loader(handler);
                                        }
                                        in_UpperPrintString = in_ptpartold_string + "," + in_surface_string + "," + in_length_data.getText().toString().trim() + "," +
                                                in_loc_string + "," + m_in_weight + "," + in_number_data.getText().toString().trim();
                                        // The response arrives at `handler` as 3048, or as 4048 to
                                        // 4050 on failure.
                                        myAsynOrderA006Loader.getLotinfoListMethod(murldata, "pro_into_tr_rctini", m_appcode, in_UpperPrintString, "");
                                    }
                                } else {
                                    // "保存打印连." marks a save waiting for the printer; the receiver
                                    // resumes it once the printer reports open.
                                    saveprint_btn.setText("保存打印连.");
                                    //连接打印机
                                    Intent intent = new Intent(A006Data01Activity.this, BtConfigActivity.class);
                                    // Request code 2 is the printer; see `onActivityResult`.
                                    startActivityForResult(intent, 2);
                                }

                            } else {
                                Toast.makeText(A006Data01Activity.this, "实重不能为空", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(A006Data01Activity.this, "库位不能为空", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(A006Data01Activity.this, "长度不能为空", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(A006Data01Activity.this, "支数不能为空", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(A006Data01Activity.this, "表面名称不能为空", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(A006Data01Activity.this, "型号编号不能为空", Toast.LENGTH_LONG).show();
        }
        // Also called with `null` when the receiver resumes the save; `hideInputMethodManager`
        // ignores its argument.
        hideInputMethodManager(v);
    }

    //补打上一张
    public void btnUpperPrintItem(View v) {

        // Reprints the stored server result; nothing is sent to the server again.
        if (lstOpenMenu2 != null && lstOpenMenu2.size() > 0) {
            //需要连接打印机 链接成功再执行打印
            if (m_is_login_print == 1) {
                // Same lock pattern as the save. `setDataPrintList` resets the label when it
                // prints a non-empty list.
                if (upperprint_btn.getText().toString().trim().equals("补打上一张")) {
                    upperprint_btn.setText("补打上一张中.");
                    setDataPrintList(lstOpenMenu2);
                }
            } else {
                // "补打上一张连." marks a reprint waiting for the printer to connect.
                upperprint_btn.setText("补打上一张连.");
                //连接打印机
                Intent intent = new Intent(A006Data01Activity.this, BtConfigActivity.class);
                startActivityForResult(intent, 2);
            }
        } else {
            Toast.makeText(A006Data01Activity.this, "没有上一张", Toast.LENGTH_LONG).show();
        }
    }

    //隐藏键盘
    public void hideInputMethodManager(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(in_number_data.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(in_length_data.getWindowToken(), 0);
    }


    /**
     * Shows a server message in a scrollable dialog that only the OK button closes.
     */
    public void dialog_data(String strData) {

        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_packstorage, null);
        final Dialog dia = new Dialog(this, R.style.dialogTheme);
        dia.setContentView(view);
        dia.show();

        final TextView textView = view.findViewById(R.id.dialog_message);
        textView.setText(strData);
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        view.findViewById(R.id.dialog_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dia.dismiss();
            }
        });
    }

    //连接或取消电子称设置
    public void btnConnectItem(View v) {
        // Any label other than "连接称重蓝牙" counts as connected, so the press asks to disconnect and
        // broadcasts "COMMON_BT_ADDR_CLOSE". Otherwise a scale device is picked with request code
        // 1.
        try {

            if (!yong_title_item_button.getText().toString().equals("连接称重蓝牙")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("您确定要断开连接吗?");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent8 = new Intent("COMMON_BT_ADDR_CLOSE");
                        sendBroadcast(intent8);
                    }
                });
                builder.setNegativeButton("取消", null);
                AlertDialog alert = builder.create();
                alert.show();
            } else {
                Intent intent = new Intent(A006Data01Activity.this, BtConfigActivity.class);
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
            if (requestCode == 1) {
                if (resultCode == RESULT_OK) {
                    String btDeviceString = data.getStringExtra("Bluetooth Device Adrress");
                    Intent intent8 = new Intent("COMMON_BT_ADDR_OPEN");
                    intent8.putExtra("data", btDeviceString);
                    sendBroadcast(intent8);

                }
            } else if (requestCode == 2) {
                if (resultCode == RESULT_OK) {
                    String btDeviceString = data.getStringExtra("Bluetooth Device Adrress");
                    Intent intent8 = new Intent("REQUEST_BT_ADDR_OPEN");
                    intent8.putExtra("data", btDeviceString);
                    sendBroadcast(intent8);
                    // Only the printer path sets this flag, which arms the resume logic in the
                    // "UpdateConnentPrintData" branch.
                    m_is_login_print_loginng = 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    //打印数据
    private void setDataPrintList(ArrayList<OpenMenu> lstOpenMenu) {
        if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
            boolean pintboolean = true;
            for (int i = 0; i < lstOpenMenu.size(); i++) {
                OpenMenu openMenu = lstOpenMenu.get(i);
                if (!openMenu.getEs_chr03().equals("")) {
                    if (pintboolean) {
                        JPL jpl = IndexActivity.myIndexActivity.printer.jpl;
                        jpl.page.start(0, 0, 576, 466, Page.PAGE_ROTATE.x0);

                        // 标题
                        jpl.text.drawOut(Printer_define.ALIGN.CENTER, 8, 576, 32, openMenu.getEs_chr12(), 40, false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                        // 编号
                        jpl.text.drawOut(12, 88, "编号:" + openMenu.getEs_chr03(), 32, false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                        // 名称
                        jpl.text.drawOut(12, 136, "名称:" + openMenu.getEs_chr04(), 32, false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                        // 颜色
                        jpl.text.drawOut(12, 184, "颜色:" + openMenu.getEs_chr05(), 32, false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                        // 长度
                        jpl.text.drawOut(12, 232, "长度:" + openMenu.getEs_chr07(), 32, false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                        // 支数
                        jpl.text.drawOut(12, 280, "支数:" + openMenu.getEs_chr06(), 32, false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                        // 库位
                        jpl.text.drawOut(12, 328, "库位:" + openMenu.getEs_chr08(), 32, false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                        // 条形码
                        jpl.barcode.code128(Printer_define.ALIGN.RIGHT, 300, 550, 288, 72, Barcode.BAR_UNIT.x2, Barcode.BAR_ROTATE.ANGLE_0, openMenu.getEs_chr13());
                        // The human-readable copy of the barcode value is centred under the
                        // barcode, using the same `es_chr13` value.
                        jpl.text.drawOut(Printer_define.ALIGN.CENTER, 350, 550, 368, openMenu.getEs_chr13(), 32, false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);

                        //图片
                        if (!in_ptpartold_img_string.equals("")) {
                            try {
                                BitmapDrawable bd = (BitmapDrawable) in_ptpartold_img.getDrawable();
                                Bitmap bitmap = bd.getBitmap();
                                if (bitmap != null) {
                                    jpl.image.drawOut(300, 122, bitmap, Image.IMAGE_ROTATE.x0);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        // 二维码
                        if (openMenu.getEs_chr19() != null && !openMenu.getEs_chr19().equals("")) {
                            jpl.barcode.QRCode(480, 8, 0, Barcode.QRCODE_ECC.LEVEL_M, Barcode.BAR_UNIT.x3, JPL.ROTATE.x0, openMenu.getEs_chr19());
                        }

                        jpl.page.end();
                        pintboolean = jpl.page.print();
                        // Advances the paper to the start of the next label before any further row
                        // is printed.
                        jpl.feedNextLabelBegin();
                    }
                }
            }
            saveprint_btn.setText("保存打印");
            upperprint_btn.setText("补打上一张");
        }
    }

    //显示大图片
    public void btnBigPhoto(View v) {
        // Opens the full-size photo only when the selected model has an image URL.
        if (StringUtils.isNotEmpty(in_ptpartold_img_string)) {
            Intent intent = new Intent(A006Data01Activity.this, BigPhotoActivity.class);
            intent.putExtra("photourl", in_ptpartold_img_string);
            startActivity(intent);
        }
    }
}
