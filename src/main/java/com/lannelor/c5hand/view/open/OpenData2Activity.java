/*
 * Shows the page named by the "url" extra in a WebView under a title bar and keeps every link
 * click inside that WebView. onCreate reads the address, and initDate configures the view and
 * loads it. The page title, cut to 8 characters, then replaces the placeholder text. This screen
 * has no script bridge and no broadcast receiver; it only sends addCreateOpenListData when the
 * back button closes it.
 */
package com.lannelor.c5hand.view.open;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannelor.c5hand.R;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class OpenData2Activity extends FinalActivity {
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	@ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
	ImageButton yong_title_back_button;
	@ViewInject(click = "btnTitleItem", id = R.id.yong_title_item_button)
	Button yong_title_item_button;

	private WebView myWebView;

	/**
	 * Static, so it is shared with later instances. When no extras arrive, the previous address,
	 * or the empty string, is loaded.
	 */
	public static String murl = "";
	private RelativeLayout progress_loading_layout;// 加载进度条

	private String errorHtml="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_data);
		errorHtml="<html><body><h4>   \u6570\u636e\u52a0\u8f7d\u5f02\u5e38</h4></body></html>";
		
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			murl = intent.getExtras().getString("url");
			yong_title_text_tv.setText("...");

		}
		initDate();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Reloads the page each time the screen is paused, before the framework pause runs.
		if (myWebView != null) {
			myWebView.reload();
		}
		super.onPause();
		System.gc();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initDate() {
		yong_title_back_button.setVisibility(View.VISIBLE);
		progress_loading_layout=findViewById(R.id.progress_loading_layout);
		myWebView = findViewById(R.id.dataWebView);
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.getSettings().setDefaultTextEncodingName("UTF-8");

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
				// On a load error, the failing page is replaced with errorHtml and the loading
				// layout is hidden.
				view.stopLoading();
				view.clearView();
				view.loadData(errorHtml, "text/html; charset=UTF-8", null);//这种写法可以正确解码
				
				progress_loading_layout.setVisibility(View.GONE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 在WebView打开连接，点击链接时必须这样设置否在跳转到外部浏览器打开连接
				view.loadUrl(url);
				return true;
			}
		});
		myWebView.setWebChromeClient(new WebChromeClient() {
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				progress_loading_layout.setVisibility(View.GONE);
				if (title!=null && !title.equals("")) {
					// Titles longer than 8 characters are cut: "Order Details List" (18
					// characters) shows "Order De".
					if (title.length() > 8) {
						yong_title_text_tv.setText(title.substring(0, 8));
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

		myWebView.loadUrl(murl);
		myWebView.requestFocus();
	}

	/**
	 * Reloads the page, broadcasts addCreateOpenListData, then closes.
	 */
	public void btnTitleBack(View v) {
		if (myWebView != null) {
			myWebView.reload();
		}
		Intent intent2 = new Intent("addCreateOpenListData");
		sendBroadcast(intent2);

		finish();
	}
}
