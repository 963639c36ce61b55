/*
 * Queries a web page by a work order number and a lot number and shows the result in an embedded
 * WebView. Both fields can be typed in or filled from a QR scan: the GetQrCodeData broadcast fills
 * the first field and GetQrCodeData0 fills the second. The query button adds the app code to the
 * base URL once, appends both values URL-encoded and loads the result. Links inside the page
 * either go to Common.openForeignLink or load in the same view, and the page can open another
 * screen through the yongandroid JavaScript bridge.
 */
package com.lannelor.c5hand.view.mw;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;
import com.lannelor.c5hand.view.open.OpenDataHtmlActivity;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class MwData102Activity extends FinalActivity {
	
	EditText carnum_txt;
	EditText carnum2_txt;
	@ViewInject(id=R.id.yong_title_text_tv) TextView yong_title_text_tv;
	@ViewInject(id=R.id.yong_title_item_button,click="btnTitleItem") Button yong_title_item_button;
	@ViewInject(id=R.id.yong_title_back_button,click="btnTitleBack") ImageButton yong_title_back_button; 
	@ViewInject(id=R.id.qrcode_btn,click="btnQrItem") Button qrcode_btn;
	@ViewInject(id=R.id.qrcode2_btn,click="btnQrItem2") Button qrcode2_btn;
	@ViewInject(id=R.id.clear_btn,click="btnClearItem") Button clear_btn;
	@ViewInject(id=R.id.clear2_btn,click="btnClearItem2") Button clear2_btn;
	private WebView myWebView;
	/**
	 * Shown in place of any page that fails to load.
	 */
	private String errorHtml="";
	//扫码声音播放器
	MediaPlayer mp_success = null;
	MediaPlayer mp_fail = null;
	MediaPlayer mp_exceed = null;
	public String m_appcode="";
	private String murldata="";
	private RelativeLayout relWebView;	
	@Override public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_order_mw_102scan);
		errorHtml = "<html><body><h4>   数据加载异常</h4></body></html>";  
		Intent intent = getIntent();
		if(intent!=null && intent.getExtras()!=null){
        	m_appcode = intent.getExtras().getString("appcode");
        	murldata = intent.getExtras().getString("urldata");
        	yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
        	intent.getExtras().clear();
        } 
		// The intent extras are read before initDate, so murldata is already set when the WebView
		// callbacks use it.
		initDate();
		registeredBroadcast();
	}  
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	private void initDate(){  
		yong_title_back_button.setVisibility(View.VISIBLE);
		yong_title_item_button.setVisibility(View.VISIBLE);
		yong_title_item_button.setText("查询");
		carnum_txt = this.findViewById(R.id.carnum_txt); 
		carnum2_txt = this.findViewById(R.id.carnum2_txt); 
		relWebView = findViewById(R.id.relWebView); 
		myWebView = findViewById(R.id.dataWebView);
		myWebView.getSettings().setJavaScriptEnabled(true);  
		myWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		// Exposes runJavaScript to page scripts under the name yongandroid; this needs JavaScript
		// to be enabled on the line above.
		myWebView.addJavascriptInterface(new runJavaScript(), "yongandroid");
		myWebView.setWebViewClient(new WebViewClient() {
			 	@Override 
			    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {  
			        super.onReceivedError(view, errorCode, description, failingUrl); 
			        view.stopLoading();  // 停止加载
			        view.clearView(); 
			        // Loads the fixed error page into the same view after stopping the failed
			        // load.
			        view.loadData(errorHtml, "text/html; charset=UTF-8", null);
			    }
			    @Override
			    public boolean shouldOverrideUrlLoading(WebView view, String url) {
			        // When the helper returns true, the link is handled outside this view and
			        // nothing is loaded here.
			        if (Common.openForeignLink(MwData102Activity.this, url, murldata)) {
			        	return true;
			        }
			        view.loadUrl(url);// 当strWebUrlLink的浏览器有新链接时，自动用当前view显示。
			        return true;
			    } 
		});
		myWebView.setWebChromeClient(new WebChromeClient() {  
            public void onReceivedTitle(WebView view, String title) { 
                super.onReceivedTitle(view, title); 
            } 
        }); 
	}  
	
	  
	 
    @Override
    protected void onResume() {
        super.onResume();     
    }

    @Override
	protected void onPause() {
		super.onPause(); System.gc();
	} 
    
    @Override
	protected void onDestroy() { 
    	super.onDestroy(); 
    	// Matches the registration in onCreate.
    	unregisterReceiver(receiver);
	}
    
	public void registeredBroadcast(){
		IntentFilter filter=new IntentFilter();     
        filter.addAction("GetQrCodeData"); 
        filter.addAction("GetQrCodeData0");  
        filter.setPriority(1);
        //注册广播       
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
	} 
	private BroadcastReceiver receiver=new BroadcastReceiver() { 
        @Override 
        public void onReceive(Context context, Intent intent) {            
            // Each action fills its own field, and nothing is queried until the query button is
            // pressed.
            if (intent.getAction().equals("GetQrCodeData")) {
            	String strData = intent.getStringExtra("data");
            	carnum_txt.setText(strData);
            }else if(intent.getAction().equals("GetQrCodeData0")) {
            	String strData = intent.getStringExtra("data");
            	carnum2_txt.setText(strData);
            }
        }  
    };
    
	public void btnTitleBack(View v) { 
		if(myWebView != null){ myWebView.reload();}
		finish(); 
	} 
	
	public void btnTitleItem(View v) {
		hideInputMethodManager(null);
		relWebView.setVisibility(View.VISIBLE);
		// The app code is added only when the URL lacks it; because murldata keeps the change,
		// later queries do not add it a second time.
		if(murldata.indexOf("appCode=")<=-1){
			murldata = murldata+"&appCode="+m_appcode;
		}
		// With base "…?id=7", app code A1 and inputs "W 1" and L2, this loads
		// "…?id=7&appCode=A1&in_wo_no=W%201&in_lotno=L2".
		myWebView.loadUrl(murldata+"&in_wo_no="+Uri.encode(carnum_txt.getText().toString().trim())+"&in_lotno="+Uri.encode(carnum2_txt.getText().toString().trim())); 
		myWebView.requestFocus();	  
	}
	
	
	 public void btnQrItem(View v) { 
		 Intent intent = new Intent(this,CaptureActivity.class);  
         intent.putExtra("category", "back");
         startActivity(intent);  
	 } 
	 public void btnQrItem2(View v) { 
		 Intent intent = new Intent(this,CaptureActivity.class);  
         // The second scan button sends category back0, while the first sends back; each scan
         // result comes back through one of the two broadcast actions above.
         intent.putExtra("category", "back0");
         startActivity(intent);  
	 } 
	 
	 public void btnClearItem(View v) {
		 carnum_txt.setText("");
	 } 
	 public void btnClearItem2(View v) {
		 carnum2_txt.setText("");
	 }
	
	public void hideInputMethodManager(View v){
		InputMethodManager manager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
		manager.hideSoftInputFromWindow(carnum2_txt.getWindowToken(), 0);
	} 
	
	final class runJavaScript { 
		@JavascriptInterface
		public void runOnAndroidJavaScript(String data) {  
			// Only data that contains http opens a screen; single quotes are stripped before the
			// value is passed on as urldata.
			if(data != null && data.indexOf("http")>-1){
				final String strNew = data.replace("'", "");
				 // The start of OpenDataHtmlActivity is posted as a Runnable rather than done
				 // directly inside the bridge call.
				 new Handler().post(new Runnable() { @Override public void run() {
                	 Intent intent = new Intent(); intent.setClass(MwData102Activity.this,OpenDataHtmlActivity.class); 
 		        	 intent.putExtra("urldata", strNew);
 		        	 startActivity(intent);
				 }});
			}
		} 
	 
	}
	
}
