/*
 * Shows a web page in a WebView and carries out commands the page sends through the yongandroid
 * script bridge. onCreate copies url, title, appcode, menuid and menutype from the intent into
 * static fields, adds appCode to the address, and initDate loads it. A page message can open the
 * QR scanner, a full-size image, or a follow-up list or HTML screen. The scan result returns as a
 * GetQrCodeData broadcast, which the receiver passes to capture_returnData with the m_objid saved
 * when the scan was requested.
 */
package com.lannelor.c5hand.view.open;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;
import com.lannelor.c5hand.view.photo.BigPhotoActivity;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

public class OpenDataActivity extends FinalActivity {
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	@ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
	ImageButton yong_title_back_button;
	@ViewInject(click = "btnTitleItem", id = R.id.yong_title_item_button)
	Button yong_title_item_button;

	private WebView myWebView;

	/**
	 * These static fields outlive the instance and are read again when a page message opens the
	 * next screen.
	 */
	public static String murl = "";
	public static String mtitle = "";
	public static String mappcode = "";
	public static String mmenuid = "";
	public static String mmenutype = "";
	private RelativeLayout progress_loading_layout;// 加载进度条

	private String errorHtml="";
	/**
	 * Object id taken from the capture message and sent back in the receiver together with the
	 * scan result.
	 */
	public String m_objid="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_data);
		errorHtml="<html><body><h4>   \u6570\u636e\u52a0\u8f7d\u5f02\u5e38</h4></body></html>";
		
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			murl = intent.getExtras().getString("url");
			mtitle = intent.getExtras().getString("title");
			mappcode = intent.getExtras().getString("appcode");
			mmenuid = intent.getExtras().getString("menuid");
			mmenutype = intent.getExtras().getString("menutype");
			
			yong_title_text_tv.setText("...");
			
			// An address containing appCode or appcode is left alone. Otherwise "p" becomes
			// "p?appCode=A" and "p?x=1" becomes "p?x=1&appCode=A", with A from the appcode extra.
			if (murl.indexOf("appCode")>-1 || murl.indexOf("appcode")>-1) {
				
			}else{
				if (murl.indexOf("?")>-1) {
					murl=murl+("&appCode=")+mappcode;	
				}else{
					murl=murl+("?appCode=")+mappcode;
				}
			}
			
		}
		initDate();
		registeredBroadcast();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forwards the activity lifecycle to the WebView so that page work is paused while the
		// screen is hidden.
		if (myWebView != null) {
			myWebView.onResume();
		}
	}

	@Override
	protected void onPause() {
		if (myWebView != null) {
			myWebView.onPause();
		}
		super.onPause();
		System.gc();
	}

	@Override
	protected void onDestroy() {
		// Unregisters before the framework teardown, matching the registration made in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

    // 注册
  	public void registeredBroadcast(){
  		// 注册动作
  		IntentFilter intentFilter = new IntentFilter();
  		
  		intentFilter.addAction("GetQrCodeData");
  		// 设置广播接收者的优先级
  		intentFilter.setPriority(1);
  		// 注册广播接收者
  		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
  			registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
  		} else {
  			registerReceiver(receiver, intentFilter);
  		}
  	}

	private void initDate() {
		yong_title_back_button.setVisibility(View.VISIBLE);
		progress_loading_layout=findViewById(R.id.progress_loading_layout);
		myWebView = findViewById(R.id.dataWebView);
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.getSettings().setDefaultTextEncodingName("UTF-8");

		// Page script reaches runJavaScript as yongandroid.runOnAndroidJavaScript.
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
				view.stopLoading();
				view.clearView();
				view.loadData(errorHtml, "text/html; charset=UTF-8", null);//这种写法可以正确解码
				
				progress_loading_layout.setVisibility(View.GONE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 在WebView打开连接，点击链接时必须这样设置否在跳转到外部浏览器打开连接
				if (Common.openForeignLink(OpenDataActivity.this, url, murl)) {
					return true;
				}
				view.loadUrl(url);
				return true;
			}
		});
		myWebView.setWebChromeClient(new WebChromeClient() {
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				progress_loading_layout.setVisibility(View.GONE);
				
				if (title!=null && !title.equals("")) {
					// Only the first non-empty title replaces the "..." placeholder, and later
					// pages keep it. Titles over 8 characters are cut to 8.
					if (yong_title_text_tv.getText().toString().equals("...")) {
						if (title.length() > 8) {
							yong_title_text_tv.setText(title.substring(0, 8));
						}else {
							yong_title_text_tv.setText(title);
						}
					}
				}
			}

			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					progress_loading_layout.setVisibility(View.GONE);
				}
			}
		});

		myWebView.loadUrl(murl);
		myWebView.requestFocus();
	}

	public void btnTitleBack(View v) {
		// Reloads the page, then closes without sending any broadcast.
		if (myWebView != null) {
			myWebView.reload();
		}

		finish();
	}

	
	// 创建广播接收者对象
			private BroadcastReceiver receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// 在广播接收者接收广播的方法里,判断接收到的指定的广播,再执行相应的操作
					if (intent.getAction().equals("GetQrCodeData")) {
						// 在接收方法里获取发送的数据
						String strData = intent.getStringExtra("data");
						
						// Both values are quoted as JavaScript string literals; a null m_objid or
						// missing data is sent as the text "null".
						myWebView.loadUrl("javascript:capture_returnData("+JSONObject.quote(String.valueOf(m_objid))+","+JSONObject.quote(String.valueOf(strData))+")");

					} 
				}
			};
	
	// js通信接口
	final class runJavaScript {
		/**
		 * Acts only on messages containing # or %23, after single quotes are removed. The # form
		 * is tested first, so a message with both is parsed by #.
		 */
		@JavascriptInterface
		public void runOnAndroidJavaScript(final String str) {
			if (str !=null && (str.indexOf("#")>-1 || str.indexOf("%23")>-1)) {
				final String strNew=str.replace("'", "");
				
				new Handler().post(new Runnable () {
					public void run() {
						
						if (strNew.indexOf("#")>-1) {
							// A message like "#capture,42" opens the scanner and stores "42" in
							// m_objid for the GetQrCodeData reply.
							if (strNew.indexOf("#capture")>-1) {
								Intent intent=new Intent(OpenDataActivity.this,CaptureActivity.class);
								intent.putExtra("category", "back");
								OpenDataActivity.this.startActivity(intent);
								m_objid = strNew.replace("#capture,","");
							}else if (strNew != null && (strNew.indexOf("bigshowimg")>-1 || strNew.indexOf("bigshowimg%23")>-1)) {
								// Markers are removed and %23 is turned back into #; an empty
								// result opens nothing.
								String vimageurl = strNew.replace("'", "").replace("bigshowimg#", "").replace("bigshowimg%23", "").replace("%23", "#");
								
								if (vimageurl !=null && !vimageurl.equals("")) {
									Intent intent = new Intent(OpenDataActivity.this,BigPhotoActivity.class);
									intent.putExtra("photourl", vimageurl);
									OpenDataActivity.this.startActivity(intent);
								}
							}else{
								// Other messages read as status#address#text. "1#list?id=3#Saved"
								// shows "Saved" and opens the next screen with "list?id=3". Any
								// other first field shows the second field as a toast, so
								// "0#Failed" shows "Failed".
								String[] mStrArray=strNew.split("#");
								
								if (mStrArray[0].equals("1")) {
									
									Toast.makeText(OpenDataActivity.this, mStrArray[2], Toast.LENGTH_LONG).show();
									
									Intent intent=new Intent();
									
									String urlData ="";
									
									// For menutype html, the address goes to OpenDataHtmlActivity
									// with "&appCode=" and mappcode appended; otherwise
									// OpenListJsonActivity gets it unchanged. Both screens receive
									// appcode, menuid and title from the static fields.
									if (mmenutype!=null && mmenutype.equals("html")) {
										intent=new Intent(OpenDataActivity.this,OpenDataHtmlActivity.class);
										urlData=mStrArray[1]+"&appCode="+mappcode;
										intent.putExtra("urldata", urlData);
									}else{
										intent=new Intent(OpenDataActivity.this,OpenListJsonActivity.class);
										urlData=mStrArray[1];
										intent.putExtra("urldata", urlData);
									}

									intent.putExtra("appcode", mappcode);
									intent.putExtra("menuid", mmenuid);
									intent.putExtra("title", mtitle);
									
									OpenDataActivity.this.startActivity(intent);
									
								}else{
									Toast.makeText(OpenDataActivity.this, mStrArray[1], Toast.LENGTH_LONG).show();
								}
								
							}
						}else{
							// Handles messages that use %23 in place of #; for example,
							// "%23capture,42" stores "42" in m_objid.
							if (strNew.indexOf("%23capture")>-1) {
								Intent intent=new Intent(OpenDataActivity.this,CaptureActivity.class);
								intent.putExtra("category", "back");
								OpenDataActivity.this.startActivity(intent);
								m_objid = strNew.replace("%23capture,","");
							}else{
								// String.split takes %23 as a regular expression, and since it has
								// no special characters it matches the three characters literally.
								String[] mStrArray=strNew.split("%23");
								
								if (mStrArray[0].equals("1")) {
									
									Toast.makeText(OpenDataActivity.this, mStrArray[2], Toast.LENGTH_LONG).show();
									
									Intent intent=new Intent();
									
									String urlData ="";
									
									if (mmenutype!=null && mmenutype.equals("html")) {
										intent=new Intent(OpenDataActivity.this,OpenDataHtmlActivity.class);
										urlData=mStrArray[1]+"&appCode="+mappcode;
										intent.putExtra("urldata", urlData);
									}else{
										intent=new Intent(OpenDataActivity.this,OpenListJsonActivity.class);
										urlData=mStrArray[1];
										intent.putExtra("urldata", urlData);
									}

									intent.putExtra("appcode", mappcode);
									intent.putExtra("menuid", mmenuid);
									intent.putExtra("title", mtitle);
									
									OpenDataActivity.this.startActivity(intent);
									
								}else{
									Toast.makeText(OpenDataActivity.this, mStrArray[1], Toast.LENGTH_LONG).show();
								}	
							}
							
						}
						
					}
				});
			}
			
			
		}
	}
}
