/*
 * Shows a web page in a WebView with a title bar and a loading overlay, and lets the page call
 * back into the app through a JavaScript bridge. onCreate reads the target address from the
 * "urldata" extra into the static murl. initDate then wires the WebView's clients and bridge, adds
 * an appCode query parameter when none is present, and loads the page. The page title replaces the
 * "..." placeholder, and load errors swap in an inline error page.
 */
package com.lannelor.c5hand.view.open;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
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

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class OpenDataHtmlActivity extends FinalActivity {

	private WebView myWebView;
	private RelativeLayout progress_loading_layout;
	/**
	 * Static, so it outlives the activity and is shared by every instance; when the intent has no
	 * extras, the previous value is loaded again.
	 */
	public static String murl = "";
	private String errorHtml = "";
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	@ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
	ImageButton yong_title_back_button;
	@ViewInject(click = "btnTitleItem", id = R.id.yong_title_item_button)
	Button yong_title_item_button;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_data);
		// Inline page that onReceivedError loads in place of a failed page.
		errorHtml = "<html><body><h4>"
				+ "   数据加载异常" + "</h4></body></html>";

		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			murl = intent.getExtras().getString("urldata");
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
		if (this.myWebView != null) {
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
		progress_loading_layout = (RelativeLayout) this
				.findViewById(R.id.progress_loading_layout);
		myWebView = findViewById(R.id.dataWebView);
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		// Exposes a runJavaScript instance to page scripts as the global object yongandroid, so a
		// page can call yongandroid.runOnAndroidJavaScript(text).
		myWebView.addJavascriptInterface(new runJavaScript(),"yongandroid");
		myWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					progress_loading_layout.setVisibility(View.VISIBLE);
				}
			}
		});
		myWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Stops the failing load and blanks the view before showing errorHtml, then hides
				// the overlay directly.
				view.stopLoading();
				view.clearView();
				view.loadData(errorHtml, "text/html; charset=UTF-8", null);
				progress_loading_layout.setVisibility(View.GONE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Common.openForeignLink sees each link first, with the current page address as
				// context; when it returns true the link counts as handled, otherwise it loads in
				// this same WebView. Returning true on both paths keeps the WebView from
				// navigating on its own.
				if (Common.openForeignLink(OpenDataHtmlActivity.this, url, murl)) {
					return true;
				}
				view.loadUrl(url);
				return true;
			}

		});
		myWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				progress_loading_layout.setVisibility(View.GONE);
				// A null or empty title keeps the "..." placeholder; longer titles are cut to 11
				// characters, so a 15-character title shows only its first 11.
				if (title != null && !title.equals("")) {
					if (title.length() > 11) {
						yong_title_text_tv.setText(title.substring(0, 11));
					} else {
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
		if (murl.indexOf("appCode=") > -1) {

		} else {
			if (murl.indexOf("?") > -1) {
				murl += "&appCode=" + Common.get(IndexActivity.myIndexActivity, "user_defaultProjectData2");
			} else {
				murl += "?appCode=" + Common.get(IndexActivity.myIndexActivity, "user_defaultProjectData2");
			}
		}
		myWebView.loadUrl(murl);
		myWebView.requestFocus();

	}
	public void btnTitleBack(View v) {
		if (this.myWebView != null) {
			myWebView.reload();
		}
		this.finish();
	}
	
	/**
	 * Bridge object whose single annotated method is the only entry point page scripts can call.
	 */
	@SuppressLint("JavascriptInterface") final class runJavaScript {
		@JavascriptInterface
		@SuppressLint("JavascriptInterface") public void runOnAndroidJavaScript(final String str) {
			// The copy command is checked first, so a string carrying both markers is copied.
			// Quotes and the marker are stripped and %23 is turned back into #, so
			// "'datacopy#ab%23c'" puts "ab#c" on the clipboard.
			if (str != null
					&& (str.indexOf("datacopy#") >-1 || str
							.indexOf("datacopy%23") >-1)) {
				String vcopydata = str.replace("'", "")
						.replace("datacopy#", "").replace("datacopy%23", "")
						.replace("%23", "#");
				ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setText(vcopydata);
				Toast.makeText(OpenDataHtmlActivity.this,  "复制成功", Toast.LENGTH_LONG)
						.show();
			} else if (str != null
					&& (str.indexOf("bigshowimg") >-1 || str
							.indexOf("bigshowimg%23") >-1)) {
				String vimageurl = str
						.replace("'", "")
						.replace("bigshowimg#", "")
						.replace("bigshowimg%23", "").replace("%23", "#");
				if (vimageurl != null && !vimageurl.equals("")) {
					Intent intent = new Intent(OpenDataHtmlActivity.this, BigPhotoActivity.class);
					intent.putExtra("photourl", vimageurl);
					OpenDataHtmlActivity.this.startActivity(intent);
				}
			}

		}
	}

}
