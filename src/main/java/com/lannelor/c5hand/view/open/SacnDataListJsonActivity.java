/*
 * Runs a paged list search for a code that is typed, scanned or received by broadcast, and shows
 * the results in a pull-to-refresh XListView. A search stores the trimmed code in mlastCode and
 * posts message 2045 from a short thread. The handler then calls getDataList, which resets the
 * page to 0 and asks AsynOpenLoader, built with this handler, for that page. Messages 3048, 4048
 * and 4049 replace or extend the list, step the page back on error, or show the no-data layout.
 * Pull-to-refresh and the refresh button restart at page 0 with the last code, and pulling up
 * requests the next page.
 */
package com.lannelor.c5hand.view.open;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOpenLoader;
import com.lannelor.c5hand.bean.OpenListData;
import com.lannelor.c5hand.ui.XListView;
import com.lannelor.c5hand.view.adapter.OpenDataListJsonBaseAdapter;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 扫描查询结果
 */
public class SacnDataListJsonActivity extends FinalActivity implements XListView.IXListViewListener {

    @ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
    ImageButton yong_title_back_button;
    @ViewInject(id = R.id.yong_title_text_tv)
    TextView yong_title_text_tv;

    EditText carnum_txt;
    private String mlastCode;
    @ViewInject(click = "btnCodeItem", id = R.id.manual_btn)
    Button manual_btn;
    @ViewInject(click = "btnQrItem", id = R.id.qrcode_btn)
    Button qrcode_btn;
    @ViewInject(click = "clickRefreshBtn", id = R.id.refresh_btn)
    Button refresh_btn;             //刷新按钮

    @ViewInject(id = R.id.data_listview)
    XListView data_listview;  //ListView
    @ViewInject(id = R.id.nodata_layout)
    RelativeLayout nodata_layout; //无数据提示
    @ViewInject(id = R.id.progress_loading_layout)
    RelativeLayout progress_loading_layout;

    /**
     * Static, so the data URL and app code are shared by every instance and hold the last values
     * passed in.
     */
    public static String murldata = "";
    public static String mappcode = "";
    private AsynOpenLoader myAsynOpenLoader;
    /**
     * Zero-based index of the last requested page. getDataList resets it to 0, onLoadMore raises
     * it before asking, and an error message lowers it again.
     */
    private int datalistPager = 0;//分页标志
    /**
     * Backing list handed to the adapter. Later pages extend it in place, so the adapter shows the
     * new rows after notifyDataSetChanged.
     */
    private ArrayList<OpenListData> lstOpenListData = null;
    private OpenDataListJsonBaseAdapter openDataListJsonBaseAdapter = null;

    /**
     * Bound to the main thread's looper, so list and view changes driven by loader results happen
     * on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2045:
                    try {
                        // The overlay is shown before the request and hidden again by onLoad or
                        // onError.
                        progress_loading_layout.setVisibility(View.VISIBLE);
                        getDataList();
                        carnum_txt.setText("");
                        carnum_txt.requestFocus();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case 3048: // 加载数据
                    ArrayList<OpenListData> newlstOpenListData = (ArrayList<OpenListData>) msg.obj;
                    // Rows are appended only when a non-empty list exists and a later page was
                    // requested. Otherwise the result counts as a first page: the list is emptied
                    // or created, refilled and given a new adapter. Example: page 2 with 10 rows
                    // adds them below the current ones, while page 0 replaces everything.
                    if (lstOpenListData != null && lstOpenListData.size() > 0 && datalistPager > 0) {
                        // An empty later page changes nothing but still ends the loading state
                        // through onLoad.
                        if (newlstOpenListData != null && newlstOpenListData.size() > 0) {//加载到数据
                            lstOpenListData.addAll(newlstOpenListData);
                            if (openDataListJsonBaseAdapter != null) {
                                openDataListJsonBaseAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        if (lstOpenListData != null && lstOpenListData.size() > 0) {
                            lstOpenListData.clear();
                        } else {
                            lstOpenListData = new ArrayList<OpenListData>();
                        }
                        if (newlstOpenListData != null && newlstOpenListData.size() > 0) {//加载到数据
                            lstOpenListData.addAll(newlstOpenListData);
                        }
                        openDataListJsonBaseAdapter = new OpenDataListJsonBaseAdapter(SacnDataListJsonActivity.this, data_listview, lstOpenListData);
                        data_listview.setAdapter(openDataListJsonBaseAdapter);
                        // Paging and pull-to-refresh are enabled only once a first page has been
                        // shown, since initDate turns paging off.
                        data_listview.setPullLoadEnable(true);
                        data_listview.setPullRefreshEnable(true);
                    }
                    onLoad();
                    break;
                case 4048: //加载出错
                    // Stepping back means the next onLoadMore asks for the same page again. For
                    // example, a failed page 3 returns the index to 2, and the next pull asks for
                    // 3 again. The toast shows the message object's text.
                    if (datalistPager > 0) {
                        datalistPager--;
                    }
                    onError();
                    Toast.makeText(SacnDataListJsonActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                case 4049: //无数据
                    // On a later page, no data just ends loading and keeps the current rows. On
                    // the first page, the no-data layout and a toast are shown.
                    if (datalistPager > 0) {
                        onLoad();
                    } else {
                        onError();
                        Toast.makeText(SacnDataListJsonActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 收到广播
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        // Fills the box with the scanned text and runs the same search as the manual button. A
        // null view is fine because the keyboard is hidden through the box's own window token.
        public void onReceive(Context context, Intent intent) {
            // 判断传过来的Action
            if (intent.getAction().equals("GetQrCodeData")) {
                // 获取二维码的扫描的字符串数据
                String strData = intent.getStringExtra("data");
                // 显示字符串数据
                carnum_txt.setText(strData);
                // 自动搜索一次
                btnCodeItem(null);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //常亮
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The annotated views are read right after this call, so it must come before them.
        setContentView(R.layout.activity_open_listjson_scan);
        yong_title_back_button.setVisibility(View.VISIBLE);
        progress_loading_layout.setVisibility(View.GONE);
        nodata_layout.setVisibility(View.GONE);
        Intent myIntent = this.getIntent();
        if (myIntent != null && myIntent.getExtras() != null) {
            // When there are no extras, the static URL and app code keep their previous values and
            // a default title is set.
            murldata = myIntent.getExtras().getString("urldata");
            mappcode = myIntent.getExtras().getString("appcode");
            yong_title_text_tv.setText(myIntent.getExtras().getString("title"));
            myIntent.getExtras().clear();
        } else {
            yong_title_text_tv.setText("查询结果");
        }

        carnum_txt = this.findViewById(R.id.carnum_txt);
        carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean res = false;
                try {
                    // IME action buttons send no key event, and returning false leaves them to
                    // default handling.
                    if (event == null) {
                        return false;
                    }
                    // 按回车键时触发        KeyEvent.KEYCODE_ENTER - 66
                    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        // Only a non-empty trimmed value is consumed; "1001" just clears the box,
                        // while any other value is stored and posted as message 2045.
                        if (!carnum_txt.getText().toString().trim().equals("")) {
                            if (carnum_txt.getText().toString().trim().equals("1001")) {
                                // 1001 不查询，只清空输入框
                            } else {
                                mlastCode = carnum_txt.getText().toString().trim();
                                //线程
                                Thread lacalTread = new Thread() {
                                    public void run() {
                                        Message msg = new Message();
                                        msg.what = 2045;
                                        msg.obj = mlastCode;
                                        handler.sendMessage(msg);
                                    }
                                };
                                lacalTread.start();
                            }
                            carnum_txt.setText("");
                            carnum_txt.requestFocus();
                            res = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return res;
            }
        });
        // initDate sets up the list before the receiver is registered; the receiver is
        // unregistered in onDestroy.
        initDate();
        registeredBroadcast();
    }

    /**
     * 重写的onResume方法
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 重写onPause方法
     */
    @Override
    protected void onPause() {
        super.onPause();
        System.gc();
    }

    /**
     * 重写onDestroy方法
     */
    @Override
    protected void onDestroy() {
        this.unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * 注册广播
     */
    public void registeredBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("GetQrCodeData");
        filter.setPriority(1);
        // From API 33 the receiver is registered as not exported, so only broadcasts from this app
        // reach it; older versions use the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(receiver, filter);
        }
    }

    private void initDate() {
        // The list is always new and empty here, so the adapter branch is skipped. The adapter is
        // first created when results arrive as message 3048.
        lstOpenListData = new ArrayList<OpenListData>();
        if (lstOpenListData != null && lstOpenListData.size() > 0) {
            openDataListJsonBaseAdapter = new OpenDataListJsonBaseAdapter(this, data_listview, lstOpenListData);
            data_listview.setAdapter(openDataListJsonBaseAdapter);
        }
        // Paging stays off until a first page has loaded.
        data_listview.setPullLoadEnable(false);
        data_listview.setXListViewListener(this);
    }

    /**
     * 加载数据列表JSON
     */
    private void getDataList() {
        // Each call restarts from page 0 with the last searched code. The loader is created once
        // and reused, so all requests report to the same handler. Without a code, both overlays
        // are hidden and a toast is shown.
        if (mlastCode != null && !mlastCode.equals("")) {
            datalistPager = 0;
            if (myAsynOpenLoader == null) {
                myAsynOpenLoader = new AsynOpenLoader(handler);
            }
            myAsynOpenLoader.getOpenListMethod(mappcode, mlastCode, murldata, datalistPager);
        } else {
            progress_loading_layout.setVisibility(View.GONE);
            nodata_layout.setVisibility(View.GONE);
            Toast.makeText(SacnDataListJsonActivity.this, "不能为空", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 右上角返回键
     *
     * @param v
     */
    public void btnTitleBack(View v) {
        this.finish();
    }

    /**
     * 调用扫一扫功能
     *
     * @param v
     */
    public void btnQrItem(View v) {
        Intent intent = new Intent(this, CaptureActivity.class);
        intent.putExtra("category", "back");
        this.startActivity(intent);
    }

    /**
     * 检索条件
     *
     * @param v
     */
    public void btnCodeItem(View v) {
        // Same dispatch as the Enter key, but without the "1001" case. An empty box gives a toast,
        // and the keyboard is hidden either way.
        if (!carnum_txt.getText().toString().trim().equals("")) {
            mlastCode = carnum_txt.getText().toString().trim();
            //线程
            Thread lacalTread = new Thread() {
                public void run() {
                    Message msg = new Message();
                    msg.what = 2045;
                    msg.obj = mlastCode;
                    handler.sendMessage(msg);
                }
            };
            lacalTread.start();
        } else {
            carnum_txt.setText("");
            carnum_txt.requestFocus();
            Toast.makeText(this, "不能为空", Toast.LENGTH_LONG).show();
        }

        // 关闭系统输入键
        hideInputMethodManager(v);
    }

    /**
     * 刷新
     *
     * @param v
     */
    public void clickRefreshBtn(View v) {
        // Repeats the last search from page 0 without touching the input box.
        getDataList();
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // 得到数据的方法
        getDataList();
    }

    /**
     * 分页
     */
    @Override
    public void onLoadMore() {
        // The page is raised before the request, so the first pull asks for page 1; a failure
        // lowers it again through message 4048.
        datalistPager++;
        if (myAsynOpenLoader == null) {
            myAsynOpenLoader = new AsynOpenLoader(handler);
        }
        myAsynOpenLoader.getOpenListMethod(mappcode, mlastCode, murldata, datalistPager);
    }

    /**
     * After a successful load, ends both pull gestures, stamps the refresh time and hides the
     * loading and no-data layouts.
     */
    private void onLoad() {
        data_listview.stopRefresh();
        data_listview.stopLoadMore();
        data_listview.setRefreshTime("刚刚");
        progress_loading_layout.setVisibility(View.GONE);
        nodata_layout.setVisibility(View.GONE);
    }

    /**
     * Like onLoad, but shows the no-data layout and leaves the refresh time unchanged.
     */
    private void onError() {
        data_listview.stopRefresh();
        data_listview.stopLoadMore();
        progress_loading_layout.setVisibility(View.GONE);
        nodata_layout.setVisibility(View.VISIBLE);
    }

    public void hideInputMethodManager(View v) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The token comes from the input box, so the view argument may be null.
        imm.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
    }

}
