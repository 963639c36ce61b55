/*
 * Shows a web page in a WebView under a title bar and passes data between the page and the rest of
 * the app in both directions. onCreate takes the address from the "url" extra, and initDate adds
 * an appCode parameter and loads it. Page script calls runJavaScript with string messages that
 * open other screens, copy text or send broadcasts. The confirmCustData2 and
 * confirmSelectListData2 broadcasts go the other way, handing data to page functions. The receiver
 * is registered in onCreate and stays registered until onDestroy.
 */
package com.lannelor.c5hand.view.open;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.IndexActivity;
import com.lannelor.c5hand.view.photo.BigPhotoActivity;

import java.net.URLEncoder;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

public class OpenData22Activity extends FinalActivity {
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	@ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
	ImageButton yong_title_back_button;
	@ViewInject(click = "btnTitleItem", id = R.id.yong_title_item_button)
	Button yong_title_item_button;

	private WebView myWebView;

	/**
	 * Static, so it keeps the address of the most recently created instance; initDate rewrites it
	 * with appCode before loading, and link handling passes it to Common.openForeignLink.
	 */
	public static String murl = "";
	private RelativeLayout progress_loading_layout;// 加载进度条

	/**
	 * Set in onCreate to a fixed page that onReceivedError shows in place of a failed load.
	 */
	private String errorHtml="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_data);
		errorHtml="<html><body><h4>   \u6570\u636e\u52a0\u8f7d\u5f02\u5e38</h4></body></html>";
		
		Intent intent = getIntent();
		// Without extras murl keeps its earlier value: the empty string on first use, or the
		// previous instance's address. The title shows a placeholder until onReceivedTitle
		// replaces it.
		if (intent != null && intent.getExtras() != null) {
			murl = intent.getExtras().getString("url");
			yong_title_text_tv.setText("...");

		}
		// initDate sets myWebView, which the receiver writes to, so it runs before the receiver is
		// registered.
		initDate();
		registeredBroadcast();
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
		super.onDestroy();
		// Undoes the registration made by registeredBroadcast in onCreate.
		unregisterReceiver(receiver);
	}

    // 注册
  	public void registeredBroadcast(){
  		// 注册动作
  		IntentFilter intentFilter = new IntentFilter();
  		
  		// Only these two actions are handled in receiver; any other action reaching it is ignored.
  		intentFilter.addAction("confirmCustData2");
  		intentFilter.addAction("confirmSelectListData2");
  		// 设置广播接收者的优先级
  		intentFilter.setPriority(1);
  		// 注册广播接收者
  		registerReceiver(receiver, intentFilter);
  	}

	private void initDate() {
		yong_title_back_button.setVisibility(View.VISIBLE);
		progress_loading_layout=findViewById(R.id.progress_loading_layout);
		myWebView = findViewById(R.id.dataWebView);
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.getSettings().setDefaultTextEncodingName("UTF-8");

		// Page script reaches runJavaScript under the name yongandroid, as
		// yongandroid.runOnAndroidJavaScript(message).
		myWebView.addJavascriptInterface(new runJavaScript(), "yongandroid");

		myWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					// 网页加载完成
					progress_loading_layout.setVisibility(View.VISIBLE);
				} 
			}
		});

		myWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Stops the failed load, replaces the view content with errorHtml and hides the
				// loading layout.
				view.stopLoading();
				view.clearView();
				view.loadData(errorHtml, "text/html; charset=UTF-8", null);//这种写法可以正确解码
				
				progress_loading_layout.setVisibility(View.GONE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 在WebView打开连接，点击链接时必须这样设置否在跳转到外部浏览器打开连接
				if (Common.openForeignLink(OpenData22Activity.this, url, murl)) {
					return true;
				}
				view.loadUrl(url);
				return true;
			}
		});
		myWebView.setWebChromeClient(new WebChromeClient() {
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// A received title hides the loading layout. Titles over 15 characters are cut, so
				// a 20-character title shows only its first 15.
				progress_loading_layout.setVisibility(View.GONE);
				if (title!=null && !title.equals("")) {
					if (title.length() > 15) {
						yong_title_text_tv.setText(title.substring(0, 15));
					}else {
						yong_title_text_tv.setText(title);
					}
				}
			}

			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					progress_loading_layout.setVisibility(View.GONE);
				}
			}
		});

		// Adds the value that Common.get returns for "user_defaultProjectData2" only when the
		// address has no "appCode=". For example, "p" becomes "p?appCode=X" and "p?a=1" becomes
		// "p?a=1&appCode=X".
		if (murl.indexOf("appCode=")>-1) {
			
		}else if(murl.indexOf("?")>-1){
			murl=murl+("&appCode=")+Common.get(IndexActivity.myIndexActivity, "user_defaultProjectData2");
		}else{
			murl=murl+("?appCode=")+Common.get(IndexActivity.myIndexActivity, "user_defaultProjectData2");
		}
		
		
		myWebView.loadUrl(murl);
		myWebView.requestFocus();
	}

	/**
	 * Broadcasts addCreateOpenListData and then closes this screen.
	 */
	public void btnTitleBack(View v) {
		Intent intent2 = new Intent("addCreateOpenListData");
		sendBroadcast(intent2);
		finish();
	}
	
	// 创建广播接收者对象
		private BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// 在广播接收者接收广播的方法里,判断接收到的指定的广播,再执行相应的操作
				if (intent.getAction().equals("confirmCustData2")) {
					// 在接收方法里获取发送的数据
					String strData = intent.getStringExtra("data");
					
					// JSONObject.quote turns the value into a quoted, escaped JavaScript string
					// literal for cust_returnData. A missing extra becomes the text "null" through
					// String.valueOf.
					myWebView.loadUrl("javascript:cust_returnData("+JSONObject.quote(String.valueOf(strData))+")");

				}else if (intent.getAction().equals("confirmSelectListData2")) {
					// 在接收方法里获取发送的数据
					String strData1 = intent.getStringExtra("data1");
					String strData2 = intent.getStringExtra("data2");
					String strData3 = intent.getStringExtra("data3");
					String strData4 = intent.getStringExtra("data4");
					
					// Quotes the four extras the same way and passes them to
					// cust_returnSelectListData2 in the order data1 to data4.
					myWebView.loadUrl("javascript:cust_returnSelectListData2("+JSONObject.quote(String.valueOf(strData1))+","+JSONObject.quote(String.valueOf(strData2))+","+JSONObject.quote(String.valueOf(strData3))+","+JSONObject.quote(String.valueOf(strData4))+")");

				} 
			}
		};

	// js通信接口
	@SuppressLint("JavascriptInterface")
	final class runJavaScript {
		/**
		 * Checks the message for markers in this order: yonghtmlitem#, datacopy# or datacopy%23,
		 * bigshowimg, search#, updatepage,ok. Only the first match acts, and a null or unmatched
		 * message does nothing. The WebView calls this from page script on its own background
		 * thread.
		 */
		@SuppressLint("JavascriptInterface")
		@JavascriptInterface
		public void runOnAndroidJavaScript(final String str) {
			if (str !=null && str.indexOf("yonghtmlitem#")>-1) {
				// Example: "'yonghtmlitem#p?u={userid}'" becomes "p?u=" followed by the value
				// stored as commonUserId. The URL-encoded commonUserName is then added as userName
				// unless "userName=" is already present.
				String strurl = str.replace("'", "").replace("yonghtmlitem#", "");
				strurl=strurl.replace("{accesstoken}",Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
				.replace("{userid}",Common.get(IndexActivity.myIndexActivity,"commonUserId")).replace("{companyid}",
						Common.get(IndexActivity.myIndexActivity, "commonUsercompanyid"));
				
				if (strurl.indexOf("userName=")>-1) {
					
				}else if(strurl.indexOf("?")>-1){
					strurl=strurl+("&userName=")+URLEncoder.encode(Common.get(IndexActivity.myIndexActivity, "commonUserName"));	
				}else{
					strurl=strurl+("?userName=")+URLEncoder.encode(Common.get(IndexActivity.myIndexActivity, "commonUserName"));
				}
				
				// The built address opens in OpenDataJsonActivity through its "url" extra.
				Intent intent = new Intent(OpenData22Activity.this,OpenDataJsonActivity.class);
				intent.putExtra("url", strurl);
				OpenData22Activity.this.startActivity(intent);
			}
			else if (str !=null && (str.indexOf("datacopy#")>-1 || str.indexOf("datacopy%23")>-1)) {
				// Removes the marker and turns any remaining %23 back into #, so
				// "datacopy%23a%23b" copies "a#b".
				String vcopydata = str.replace("'", "").replace("datacopy#", "").replace("datacopy%23", "").replace("%23", "#");
				
				ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setText(vcopydata); 
				Toast.makeText(OpenData22Activity.this, "\u590d\u5236\u6210\u529f", Toast.LENGTH_LONG).show();
				
			}
			else if (str !=null && (str.indexOf("bigshowimg")>-1 || str.indexOf("bigshowimg%23")>-1)) {
				// Any message containing bigshowimg lands here. After the markers are stripped, an
				// empty address opens nothing.
				String vimageurl = str.replace("'", "").replace("bigshowimg#", "").replace("bigshowimg%23", "").replace("%23", "#");
				
				if (vimageurl !=null && !vimageurl.equals("")) {
					Intent intent = new Intent(OpenData22Activity.this,BigPhotoActivity.class);
					intent.putExtra("photourl", vimageurl);
					OpenData22Activity.this.startActivity(intent);
				}
			}
			else if (str !=null && str.indexOf("search#")>-1) {
				// The remaining text goes out in the "data" extra of the searchOpenListData2
				// broadcast, and this screen then closes.
				String strurl = str.replace("'", "").replace("search#", "").replace("search%23", "").replace("%23", "#");
				
				Intent intent = new Intent("searchOpenListData2");
				intent.putExtra("data", strurl);
				// 发送通知广播
				OpenData22Activity.this.sendBroadcast(intent);
				
				
				finish();
			}
			else if(str !=null && str.indexOf("updatepage,ok")>-1){
				// 定义要发出的广播
				Intent intent = new Intent("updatePagePageData");
				// 发送通知广播
				OpenData22Activity.this.sendBroadcast(intent);
			}
			
		}
	}
}
