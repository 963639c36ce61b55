/*
 * Hosts the main screen and acts as the app's hub for Bluetooth and account status. onCreate
 * records the screen size, opens the database and adds the home fragment. It also registers a
 * broadcast receiver, switches Bluetooth on and starts two background loaders whose results come
 * back through my_handler. The receiver opens or closes either the JQPrinter or a
 * BluetoothChatService from a MAC address in each request. After each change it broadcasts an
 * update action so other screens can refresh. Account-status broadcasts, or a user whose company
 * is not listed, show a dialog that removes saved credentials and starts NotInActivityGroup, while
 * data read by the chat service arrives on my_BtHandler and is rebroadcast as text.
 */
package com.lannelor.c5hand.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynDataLoader;
import com.lannelor.c5hand.asyn.AsynUserLoader;
import com.lannelor.c5hand.bean.ModuleList;
import com.lannelor.c5hand.bean.Version;
import com.lannelor.c5hand.db.DataHelper;
import com.lannelor.c5hand.util.BluetoothChatService;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.util.Data_syn;
import com.lannelor.c5hand.util.FileUriProvider;
import com.lannelor.c5hand.util.HttpDownloader;
import com.lannelor.c5hand.util.TimeUtil;
import com.lannelor.c5hand.view.fragment.HomeFragment;
import com.lannelor.c5hand.view.login.NotInActivityGroup;
import com.jq.printer.JQPrinter;
import com.jq.printer.Printer_define;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * @Description 此页面是用来存放各个模块的Activity，并添加一些登陆退出操作。
 */
@SuppressLint("HandlerLeak")
public class IndexActivity extends FinalActivity {

    /**
     * Set in onCreate to the newest instance; handlers, dialogs and the receiver use it as their
     * Context.
     */
    public static IndexActivity myIndexActivity = null;
    /**
     * Screen width and height in pixels from the default display, written in onCreate; both stay 0
     * until then.
     */
    public static int myScreenWidth = 0;
    public static int myScreenHeight = 0;
    /**
     * Opened in onCreate and closed only by the exit menu item.
     */
    public static DataHelper myDataSource = null;//数据库
    private HomeFragment homeFragment = null;
    @ViewInject(id = R.id.index_layout)
    private FrameLayout index_layout;
    /**
     * Time in ms of the previous back press; at 0 the first press always gets the hint, because
     * now minus 0 is far above TIME_DIFF.
     */
    private long mLastBackTime = 0;
    /**
     * Window in ms within which a second back press exits.
     */
    private long TIME_DIFF = 3000;
    /**
     * Set true by the receiver before it shows the account dialog and cleared by that dialog's OK
     * button, so repeated broadcasts open only one dialog.
     */
    public boolean isAppOverdueDialogShow = false;
    /**
     * Dismissed by my_handler and onPause; the download in showMyDialog uses its own local dialog
     * of the same name, not this field.
     */
    private ProgressDialog mProgressDialog = null;
    @ViewInject(id = R.id.loging_img)
    ImageView loging_img;
    //创建一个打印机实例，并指定是哪个型号的，创建成功之后才可以使用这台打印机所提供的方法，验证打印机MAC地址
    public BluetoothAdapter btAdapter = null;  //蓝牙设备
    /**
     * Printer of model JLP351; the receiver closes and reopens it for each requested address, and
     * exitData closes it and sets it to null.
     */
    public JQPrinter printer = new JQPrinter(Printer_define.PRINTER_MODEL.JLP351);
    /**
     * Address from the last open request on either the printer or the chat-service path; reset to
     * "" on close or disconnect.
     */
    public String m_bt_mac = "";    //保存蓝牙打印设备MAC
    // Member object for the chat services
    public BluetoothChatService mChatService = null;
    /**
     * Application object, filled in onCreate; it receives the adapter and, after a successful
     * wake-up, the opened printer.
     */
    public YongApplication mApplication = null;
    private AsynDataLoader myAsynDataLoader = null;
    private AsynUserLoader myAsynUserLoader = null;

    @SuppressLint("HandlerLeak")
    public Handler my_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            switch (msg.what) {
                // Stores the current time string under commonUserNewVersionTime so onCreate skips
                // the check while that value matches, then shows a toast and the update dialog for
                // the Version in msg.obj.
                case 30000:
                    Common.setParam(myIndexActivity, "commonUserNewVersionTime", TimeUtil.getSystemDataTime());
                    Toast.makeText(myIndexActivity, IndexActivity.this.getResources().getString(R.string.tab_setting_about_new_load_has), Toast.LENGTH_LONG).show();
                    final Version vs = (Version) msg.obj;
                    IndexActivity.this.showMyDialog(IndexActivity.myIndexActivity, vs);
                    break;

                // msg.obj is read as a list of ModuleList; the stored commonUsercompanyid must
                // equal the module code of at least one entry.
                case 5404:
                    int isyescompany = 0;
                    ArrayList<ModuleList> lstModuleList = (ArrayList<ModuleList>) msg.obj;
                    // A null or empty list leaves the flag at 0 and leads to the no-company
                    // dialog; e.g. codes ["A","B"] with stored id "B" set the flag at index 1 and
                    // break, so no dialog.
                    if (lstModuleList != null && lstModuleList.size() > 0) {
                        for (int i = 0; i < lstModuleList.size(); i++) {
                            if ((lstModuleList.get(i)).getModulecode().equals(Common.get(myIndexActivity, "commonUsercompanyid"))) {
                                isyescompany = 1;
                                break;
                            }
                        }
                    }
                    if (isyescompany == 0) {
                        IndexActivity.this.showAppOverdueDialog(Common.com_lannelor_yong_frame_user_nocompany);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        // Must be assigned before the loaders and dialogs below, which use it as their Context.
        IndexActivity.myIndexActivity = this;
        //获取手机屏幕相关参数
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        IndexActivity.myScreenHeight = dm.heightPixels;
        IndexActivity.myScreenWidth = dm.widthPixels;
        // 数据库操作类
        myDataSource = new DataHelper(this);
        myDataSource.open();
        this.addView();
        this.registeredBroadcast();
        // "0" under COMMON_USER_IS_LOGIN_LOAD keeps the loging_img overlay on screen for one
        // second; any other value hides it at once.
        if (Common.getParam(this, "COMMON_USER_IS_LOGIN_LOAD").equals("0")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loging_img.setVisibility(View.GONE);
                }
            }, 1 * 1000);
        } else {
            loging_img.setVisibility(View.GONE);
        }
        // 得到BluetoothAdapter
        try {
            // Bluetooth setup sits in a try block so any exception is printed and onCreate still
            // goes on to start the loaders.
            mApplication = (YongApplication) getApplication();
            btAdapter = BluetoothAdapter.getDefaultAdapter();
            if (btAdapter == null) {
                Toast.makeText(this, "本机没有找到蓝牙硬件或驱动！", Toast.LENGTH_SHORT).show();
            }
            mApplication.btAdapter = btAdapter;
            if (!btAdapter.isEnabled()) //手机蓝牙开关是否开启
            {
                // enable() switches the adapter on directly, without asking the user.
                btAdapter.enable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The version check runs only when the stored value differs from the current
        // TimeUtil.getSystemDataTime() result; the handler stores that result once a new version
        // is reported.
        String strNewVersionTime = Common.get(this, "commonUserNewVersionTime");
        if (!strNewVersionTime.equals(TimeUtil.getSystemDataTime())) {
            if (myAsynDataLoader == null) {
                myAsynDataLoader = new AsynDataLoader(my_handler);
            }
            myAsynDataLoader.loadNewversion();
        }
        // The company list is requested on every onCreate; its result is handled by my_handler.
        if (myAsynUserLoader == null) {
            myAsynUserLoader = new AsynUserLoader(myIndexActivity, my_handler);
        }
        myAsynUserLoader.getUserSystemCompanyListMethod();//查看用户下面系统编号
    }

    /**
     * homeFragment is created just above, so isAdded() is false and the add branch, with tag
     * "fragment_schoolyard", is the one taken.
     */
    private void addView() {
        homeFragment = new HomeFragment();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        if (!homeFragment.isAdded()) {
            fragmentTransaction.add(R.id.index_layout, homeFragment, "fragment_schoolyard");
        } else {
            fragmentTransaction.hide(homeFragment).show(homeFragment);
        }
        fragmentTransaction.commit();
    }

    /**
     * 销毁应用
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press is consumed and shows a hint. A second press within TIME_DIFF
        // releases the printer and Bluetooth, then passes the key on so the default handling
        // closes the activity. E.g. presses at 10000 and 12500 ms differ by 2500 < 3000 and exit;
        // presses at 10000 and 13500 differ by 3500, so the hint shows again and 13500 becomes the
        // new reference.
        boolean bReturn = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                //两次退出提示语
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    long now = new Date().getTime();
                    if (now - mLastBackTime < TIME_DIFF) {
                        exitData();
                        bReturn = super.onKeyDown(keyCode, event);
                    } else {
                        mLastBackTime = now;
                        Toast.makeText(this, "再按一次退出手持", Toast.LENGTH_SHORT).show();
                        bReturn = true;
                    }
                }
                break;
            default:
                bReturn = super.onKeyDown(keyCode, event);
                break;
        }
        return bReturn;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is the one matched in onOptionsItemSelected.
        menu.add(0, 1, 1, "退出");
        return super.onCreateOptionsMenu(menu);
    }

    /*处理菜单*/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Id 1 closes the database, then exitData, then finish; the back-key exit path does not
        // close the database.
        switch (item.getItemId()) {
            case 1:
                // 关闭
                if (myDataSource != null) {
                    myDataSource.close();
                }
                exitData();
                this.finish();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    //注册广播监听器
    public void registeredBroadcast() {
        // 注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction(Common.com_lannelor_yong_frame_app_overdue);
        filter.addAction(Common.com_lannelor_yong_frame_user_overdue);
        filter.addAction(Common.com_lannelor_yong_frame_user_delete);
        filter.addAction("REQUEST_BT_ADDR_OPEN");
        filter.addAction("REQUEST_BT_ADDR_CLOSE");
        filter.addAction("COMMON_BT_ADDR_OPEN");
        filter.addAction("COMMON_BT_ADDR_CLOSE");
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);//注册蓝牙打印机设备广播
        // Priority only affects the order of ordered broadcasts among receivers.
        filter.setPriority(2);
        // Registered in onCreate and unregistered in onDestroy, so the receiver lives as long as
        // the activity.
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        System.gc();
        // A progress dialog still showing is closed whenever the activity leaves the foreground.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate.
        this.unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * strAction picks the message; an action matching none of the four leaves the layout's own
     * text. OK is the only button wired. It removes the stored user id and password, starts
     * NotInActivityGroup with CLEAR_TOP and finishes this activity.
     */
    public void showAppOverdueDialog(String strAction) {
        View view = LayoutInflater.from(myIndexActivity).inflate(R.layout.dialog_overdue, null);
        final Dialog dia = new Dialog(myIndexActivity, R.style.dialogTheme);
        dia.setContentView(view);
        dia.show();
        TextView textView = view.findViewById(R.id.dialog_message);
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        if (strAction.equals(Common.com_lannelor_yong_frame_app_overdue)) {
            textView.setText(R.string.app_root_app_overdue);
        } else if (strAction.equals(Common.com_lannelor_yong_frame_user_delete)) {
            textView.setText(R.string.app_root_user_delete);
        } else if (strAction.equals(Common.com_lannelor_yong_frame_user_overdue)) {
            textView.setText(R.string.app_root_user_overdue);
        } else if (strAction.equals(Common.com_lannelor_yong_frame_user_nocompany)) {
            textView.setText(R.string.app_root_user_nocompany);
        }
        view.findViewById(R.id.dialog_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dia != null) {
                    dia.dismiss();
                }
                // Cleared so a later account broadcast can show the dialog again.
                isAppOverdueDialogShow = false;
                Common.removePreference(myIndexActivity, "commonUserId");
                Common.removePreference(myIndexActivity, "commonUserPassword");
                Intent intent = new Intent(myIndexActivity, NotInActivityGroup.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                startActivity(intent);
                myIndexActivity.finish();
            }
        });
    }

    /**
     * Shows vs.getDep() with two buttons. No just closes the dialog. OK downloads vs.getUrl() on a
     * worker thread, with a horizontal progress dialog passed to HttpDownloader, and opens a
     * non-null file as a package-install intent.
     */
    public void showMyDialog(Context context, final Version vs) {
        //填充对话框的布局
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
        final Dialog dia = new Dialog(context, R.style.dialogTheme);
        dia.setContentView(view);
        dia.show();
        TextView textView = view.findViewById(R.id.dialog_message);
        textView.setText(vs.getDep());
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        view.findViewById(R.id.dialog_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dia.dismiss();
                // Local dialog shadowing the field, so my_handler and onPause never dismiss it;
                // the worker dismisses it after success, failure or an exception.
                final ProgressDialog mProgressDialog = new ProgressDialog(context);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setMessage("正在下载更新");
                mProgressDialog.show();
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            File file = HttpDownloader.getFileFromServer(vs.getUrl(), mProgressDialog);
                            Intent intent = new Intent();
                            // NEW_TASK lets startActivity run from a Context that may not be an
                            // Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (file != null) {
                                intent.setAction(android.content.Intent.ACTION_VIEW);
                                intent.setDataAndType(FileUriProvider.uriFor(file), "application/vnd.android.package-archive");
                                // Gives the installer read access to the URI from FileUriProvider.
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                context.startActivity(intent);
                            } else {
                                // Toasts must be shown on the main thread, so the failure message
                                // is posted there from the worker.
                                IndexActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(context, "下载更新失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mProgressDialog.dismiss();
                    }
                }.start();
            }
        });
        view.findViewById(R.id.dialog_btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dia.dismiss();
            }
        });
    }

    //关闭打印机并关闭蓝牙
    private void exitData() {
        try {
            if (printer != null) {
                printer.close();
                // Nulling the field makes a second call skip the close.
                printer = null;
            }
            if (btAdapter != null) {
                if (btAdapter.isEnabled()) {
                    //停止蓝牙设备
                    btAdapter.disable();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*启动和关闭蓝牙打印机广播*/
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The three account actions share one dialog; the flag lets only the first show until
            // OK is pressed.
            if (intent.getAction().equals(Common.com_lannelor_yong_frame_app_overdue) ||
                    intent.getAction().equals(Common.com_lannelor_yong_frame_user_delete) ||
                    intent.getAction().equals(Common.com_lannelor_yong_frame_user_overdue)
                    ) {
                if (!isAppOverdueDialogShow) {
                    isAppOverdueDialogShow = true;
                    IndexActivity.this.showAppOverdueDialog(intent.getAction());
                }
            } else if (intent.getAction().equals("REQUEST_BT_ADDR_OPEN")) {
                try {
                    // The "data" extra carries the device MAC; a null extra ignores the request.
                    String btDeviceString = intent.getStringExtra("data");
                    if (btDeviceString != null) {
                        m_bt_mac = btDeviceString;
                        // Discovery is cancelled before connecting, since an active scan slows
                        // Bluetooth connections.
                        if (btAdapter.isDiscovering()) //如果正在搜索设备，则取消设备搜索
                            btAdapter.cancelDiscovery();
                        // Open printer
                        if (printer != null) //如果已经打开一台设备，则先关闭
                            printer.close();
                        // A failed open shows a toast. A successful open is followed by wakeUp;
                        // only a true result stores the printer in the application and broadcasts
                        // UpdateConnentPrintData.
                        if (printer.open(btDeviceString) == false) {
                            Toast.makeText(myIndexActivity, "打印机Open失败", Toast.LENGTH_SHORT).show();
                        } else {
                            if (printer.wakeUp() == true) {
                                mApplication.printer = printer;//保存全局打印连接
                                Intent restoreIntent = new Intent("UpdateConnentPrintData");
                                IndexActivity.this.sendBroadcast(restoreIntent);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (intent.getAction().equals("REQUEST_BT_ADDR_CLOSE")) {
                try {
                    if (printer != null) {
                        // Only an open printer is closed; the object itself is kept for the next
                        // open request.
                        if (printer.isOpen) {
                            printer.close();
                        }
                    }
                    m_bt_mac = "";
                    Intent restoreIntent = new Intent("UpdateConnentPrintData");
                    IndexActivity.this.sendBroadcast(restoreIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (intent.getAction().equals("COMMON_BT_ADDR_OPEN")) {
                try {
                    String btDeviceString = intent.getStringExtra("data");
                    if (btDeviceString != null) {
                        m_bt_mac = btDeviceString;
                        //取消设备搜索
                        if (btAdapter.isDiscovering()) //如果正在搜索设备，则取消设备搜索
                            btAdapter.cancelDiscovery();
                        // 初始化 BluetoothChatService
                        if (mChatService != null) {
                            mChatService.stop();
                        }
                        mChatService = new BluetoothChatService(myIndexActivity, my_BtHandler);
                        //连接蓝牙设备
                        BluetoothDevice device = btAdapter.getRemoteDevice(btDeviceString);
                        mChatService.connect(device);
                        // Sent right after connect is called, so listeners can refresh the
                        // weighing connection state.
                        Intent restoreIntent = new Intent("UpdateConnentBtWeighData");
                        IndexActivity.this.sendBroadcast(restoreIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (intent.getAction().equals("COMMON_BT_ADDR_CLOSE")) {
                try {
                    if (mChatService != null) {
                        // Nulling the service lets the next open request start fresh.
                        mChatService.stop();
                        mChatService = null;
                    }
                    m_bt_mac = "";
                    Intent restoreIntent = new Intent("UpdateConnentBtWeighData");
                    IndexActivity.this.sendBroadcast(restoreIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(intent.getAction())) {//打印机蓝牙断开连接广播
                try {
                    if (printer != null) {
                        if (printer.isOpen) {
                            printer.close();
                        }
                    }
                    m_bt_mac = "";
                    Intent restoreIntent = new Intent("UpdateConnentPrintData");
                    IndexActivity.this.sendBroadcast(restoreIntent);
                    Toast.makeText(context, "蓝牙连接已断开", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * 以下为称重蓝牙设置
     */
    // Message types sent from the BluetoothChatService Handler
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;
    // Key names received from the BluetoothChatService Handler
    public static final String DEVICE_NAME = "device_name";
    public static final String TOAST = "toast";

    /**
     * Handles only MESSAGE_READ and MESSAGE_TOAST from the chat service; other codes fall through
     * the switch unhandled.
     */
    private final Handler my_BtHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_READ:
                    byte[] readBuf = (byte[]) msg.obj;
                    String readMessage = "";
                    boolean inhex = false;
                    if (inhex == true) {
                        readMessage = " " + Data_syn.bytesToHexString(readBuf, msg.arg1);
                    } else if (inhex == false) {
                        try {
                            // msg.arg1 is the number of valid bytes in readBuf; only those are
                            // decoded as GBK.
                            readMessage = new String(readBuf, 0, msg.arg1, "GBK");
                            // 取最后一个"="之后的内容并反转
                            if (readMessage.indexOf("=") > -1) {
                                // Keeps the last non-empty field after "=" and reverses it. E.g.
                                // "wn=0.150=0.160" splits into 3 parts, so index 2 gives "0.160",
                                // which reverses to "061.0"; for "=" alone the split has 0 parts
                                // and the result is "".
                                int intMessageLeng = readMessage.split("=").length;
                                // Java's split drops trailing empty strings, so the extra "="
                                // leaves the parts unchanged; "0.160=" still yields "0.160" at
                                // index 0.
                                String readMessage1 = readMessage + "=";
                                readMessage1 = intMessageLeng > 0 ? readMessage1.split("=")[intMessageLeng - 1] : "";
                                StringBuffer sbMessage = new StringBuffer(readMessage1);
                                readMessage = sbMessage.reverse().toString();
                            } else if (!readMessage.equals("")) {
                                StringBuffer sbMessage = new StringBuffer(readMessage);
                                readMessage = sbMessage.reverse().toString();
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    // Receivers of READ_BT_DATA_MESSAGE get the processed text in the "data"
                    // extra.
                    Intent broadcastIntent = new Intent("READ_BT_DATA_MESSAGE");
                    broadcastIntent.putExtra("data", readMessage);
                    IndexActivity.this.sendBroadcast(broadcastIntent);
                    break;
                // Shows the service's text under TOAST, then stops and drops the service and
                // broadcasts UpdateConnentBtWeighData so listeners see the connection gone.
                case MESSAGE_TOAST:
                    Toast.makeText(getApplicationContext(), msg.getData().getString(TOAST), Toast.LENGTH_SHORT).show();
                    try {
                        if (mChatService != null) {
                            mChatService.stop();
                            mChatService = null;
                        }
                        Intent restoreIntent = new Intent("UpdateConnentBtWeighData");
                        IndexActivity.this.sendBroadcast(restoreIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

}
