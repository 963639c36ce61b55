/*
 * Shows the web page named by the "url" extra in a WebView under a title bar with a back button.
 * onCreate reads the extra and then calls initDate, which configures the WebView, installs its
 * clients and starts the load. A loading overlay stays up until progress reaches 100, a page title
 * arrives or an error page replaces the content. The page title, cut to twelve characters,
 * replaces the "..." placeholder.
 */
package com.lannelor.c5hand.view.zxdata;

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

/**
************************************
* AdsDataActivity
*
* @function: 打开相关网页
 */
public class AdsDataActivity extends FinalActivity{

	private WebView myWebView;
	
	@ViewInject(id=R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	
	@ViewInject(click="btnTitleBack",id = R.id.yong_title_back_button)
	ImageButton yong_title_back_button;
	
	@ViewInject(click="btnTitleItem",id = R.id.yong_title_item_button)
	Button yong_title_item_button;
	
	private RelativeLayout progress_loading_layout;
	
	private String murl = "";
	private String errorHtml = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ads_data);
		// Fallback page loaded into the WebView when the main load fails.
		errorHtml = "<html><body><h4>" + "   数据加载异常" + "</h4></body></html>";
		//获取参数
		Intent intent = getIntent();
		// Without extras murl stays empty and the title keeps its layout text.
		if (intent != null && intent.getExtras() != null) {
			murl = intent.getExtras().getString("url");
			yong_title_text_tv.setText("...");
		}
		// Must follow setContentView and the read of murl, since initDate looks up views and loads
		// murl.
		initDate();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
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

	/**
	 * @function 初始化基本数据
	 */
	private void initDate(){
		yong_title_back_button.setVisibility(View.VISIBLE);
		progress_loading_layout = findViewById(R.id.progress_loading_layout);
		myWebView = findViewById(R.id.dataWebView);
		// Pages may run JavaScript; text without a declared charset is decoded as UTF-8.
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		myWebView.setWebChromeClient(new WebChromeClient() {
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
					if (newProgress == 100){
						progress_loading_layout.setVisibility(View.GONE);
					}
			}
		});
		myWebView.setWebViewClient(new WebViewClient(){
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
			    // when open url error ,load errorHtml
			    super.onReceivedError(view, errorCode, description, failingUrl);
			    
			    // Stops the failed load and swaps in errorHtml so the user sees a message instead
			    // of the WebView's own error page.
			    view.stopLoading();
			    view.clearView();
			    view.loadData(errorHtml, "text/html; charset=UTF-8", null);
			    progress_loading_layout.setVisibility(View.GONE);
			}
		    @Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		        // Loading every link here and returning true keeps navigation inside this WebView
		        // rather than handing it to another app.
		        view.loadUrl(url);
		       
		        return true;
		    }
		});
		
		// 网页加载完成之后,隐藏一些控件
		myWebView.setWebChromeClient(new WebChromeClient() {
				// Progress 100 means the page is fully loaded, so the overlay is hidden.
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					if (newProgress == 100){
						progress_loading_layout.setVisibility(View.GONE);
					}
				}
				@Override
				public void onReceivedTitle(WebView view, String title) {
					super.onReceivedTitle(view, title);
					progress_loading_layout.setVisibility(View.GONE);
					// Empty or null titles leave the current text; example: a 15-character title
					// shows only its first 12 characters.
					if (title != null && !title.equals("")) {
						if (title.length() > 12) {
							yong_title_text_tv.setText(title.substring(0, 12));
						}else {
							yong_title_text_tv.setText(title);
						}
					}
				}
			});
		
		myWebView.loadUrl(murl);
		myWebView.requestFocus();
	}


	public void btnTitleBack(View v) {
		if (myWebView != null) {
			myWebView.reload();
		}
		finish();
	}
}
