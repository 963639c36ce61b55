/*
 * Shows, in a WebView, the page for a code that is typed, scanned or received by broadcast.
 * onCreate builds the base URL from the launching intent and adds an appCode parameter when
 * neither spelling is already present. The Enter key, the manual button and the GetQrCodeData
 * broadcast each store the trimmed code in mlastCode and post message 2045 from a short thread.
 * The handler then loads the base URL plus an encoded dataId. The WebView clients keep navigation
 * inside the view, replace failed loads with an inline error page and hide the loading overlay
 * once a title arrives.
 */
package com.lannelor.c5hand.view.open;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 扫描后在网页中显示数据
 */
public class SacnDataActivity extends FinalActivity {
    /**
     * Static, so the URL, title and app code are shared by every instance and keep the last values
     * set; onCreate overwrites them only when the intent carries extras.
     */
    public static String murl = "";
    public static String mtitle = "";
    public static String mappcode = "";

    @ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
    ImageButton yong_title_back_button;
    @ViewInject(id = R.id.yong_title_text_tv)
    TextView yong_title_text_tv;

    EditText carnum_txt;
    /**
     * Latest trimmed code to query; it is written on the main thread before each request and read
     * by the handler when it builds the URL.
     */
    private String mlastCode;
    @ViewInject(click = "btnCodeItem", id = R.id.manual_btn)
    Button manual_btn;
    @ViewInject(click = "btnQrItem", id = R.id.qrcode_btn)
    Button qrcode_btn;

    private WebView myWebView;
    private String errorHtml = "";

    private RelativeLayout progress_loading_layout;

    public String m_objid = "";

    /**
     * Created as a field, so it is bound to the main thread's looper, and only message 2045 is
     * acted on. It reads the mlastCode field rather than msg.obj, so it loads whatever code the
     * field holds when the message is handled.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2045:
                    try {
                        progress_loading_layout.setVisibility(View.VISIBLE);
                        // Example: base "page.jsp?appCode=A1" with code "AB 12" loads
                        // "page.jsp?appCode=A1&dataId=AB%2012"; Uri.encode keeps spaces or
                        // ampersands in the code from breaking the query.
                        myWebView.loadUrl(murl + "&dataId=" + Uri.encode(mlastCode));
                        myWebView.requestFocus();
                        // The box is cleared and refocused so the next scan or typed code starts
                        // from an empty field.
                        carnum_txt.setText("");
                        carnum_txt.requestFocus();
                    } catch (Exception ex) {
                        ex.printStackTrace();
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
        // Puts the scanned text in the box and runs the same search as the manual button. Passing
        // null is fine because hideInputMethodManager uses the box's window token, not the view.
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
        setContentView(R.layout.activity_open_data_scan);

        errorHtml = "<html><body><h4>   数据加载异常</h4></body></html>";

        Intent myIntent = this.getIntent();
        if (myIntent != null && myIntent.getExtras() != null) {
            murl = myIntent.getExtras().getString("url");
            mtitle = myIntent.getExtras().getString("title");
            mappcode = myIntent.getExtras().getString("appcode");

            yong_title_text_tv.setText(mtitle);
            // The check is case-sensitive and covers only the two spellings shown. When neither
            // appears, appCode is added with '?' or '&' depending on whether a query string
            // already exists. Example: "page.jsp" with app code "A1" becomes
            // "page.jsp?appCode=A1".
            if (murl.indexOf("appCode") > -1 || murl.indexOf("appcode") > -1) {
                // 包含
            } else {
                if (murl.indexOf("?") > -1) {
                    murl += "&appCode=" + mappcode;
                } else {
                    murl += "?appCode=" + mappcode;
                }
            }
        }
        // initDate must run before registration so that carnum_txt exists when a broadcast
        // arrives; the receiver is unregistered in onDestroy.
        initDate();
        registeredBroadcast();
    }

    /**
     * 重写的onResume方法
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 重写onPause方法
     */
    @Override
    protected void onPause() {
        // Reloads the current page each time the activity leaves the foreground.
        if (myWebView != null) {
            myWebView.reload();
        }
        super.onPause();
        System.gc();
    }

    /**
     * 重写onDestroy方法
     */
    @Override
    protected void onDestroy() {
        // Pairs with the registration made in onCreate.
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
        yong_title_back_button.setVisibility(View.VISIBLE);
        carnum_txt = this.findViewById(R.id.carnum_txt);
        carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean res = false;
                try {
                    // A null event comes from IME action buttons that send no key event, and
                    // returning false leaves them to default handling.
                    if (event == null) {
                        return false;
                    }
                    // 按回车键时触发        KeyEvent.KEYCODE_ENTER - 66
                    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        // Only a non-empty trimmed value is consumed; an empty box falls through
                        // and returns false. The value "1001" clears the box without a query, and
                        // any other value is posted to the handler.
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

        // The loading overlay starts hidden and is shown by the handler before each load.
        progress_loading_layout = this.findViewById(R.id.progress_loading_layout);
        progress_loading_layout.setVisibility(View.GONE);

        myWebView = findViewById(R.id.dataWebView);
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        myWebView.setWebViewClient(new WebViewClient() {
            // On a load error the failed page is replaced by errorHtml, rendered from a string.
            // The overlay is hidden here because no title callback follows.
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // 用一个网页来显示一下错误信息
                view.stopLoading();      // 停止加载
                view.clearView();        //清除错误页面
                view.loadData(errorHtml, "text/html; charset=UTF-8", null);
                progress_loading_layout.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 在当前WebView中打开
                view.loadUrl(url);
                return true;
            }
        });
        myWebView.setWebChromeClient(new WebChromeClient() {
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Receiving a title is treated as the end of loading and hides the overlay.
                progress_loading_layout.setVisibility(View.GONE);
                if (title != null && !title.equals("")) {
                    // The header is replaced only while it reads exactly "..." and is cut to 8
                    // characters: a 10-character title "ABCDEFGHIJ" shows as "ABCDEFGH".
                    if (yong_title_text_tv.getText().toString().equals("...")) {
                        if (title.length() > 8) {
                            yong_title_text_tv.setText(title.substring(0, 8));
                        } else {
                            yong_title_text_tv.setText(title);
                        }
                    }
                }
            }
        });
    }

    /**
     * 右上角返回键
     *
     * @param v
     */
    public void btnTitleBack(View v) {
        // Reloads the page before closing the activity.
        if (myWebView != null) {
            myWebView.reload();
        }
        this.finish();
    }

    /**
     * 调用扫一扫功能
     *
     * @param v
     */
    public void btnQrItem(View v) {
        Intent intent = new Intent(this, CaptureActivity.class);
        // The scanner gets the "category" value "back"; the scanned text comes back through the
        // GetQrCodeData broadcast.
        intent.putExtra("category", "back");
        this.startActivity(intent);
    }

    /**
     * 检索条件
     *
     * @param v
     */
    public void btnCodeItem(View v) {
        // Same dispatch as the Enter key, but without the "1001" exception. An empty box shows a
        // toast instead, and the keyboard is hidden in both cases.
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

    public void hideInputMethodManager(View v) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the input box's window token, so the view argument may be null.
        imm.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
    }

}
