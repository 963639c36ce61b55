/*
 * Shows the result of a scan passed in the Intent as the "RESULT" text, a "category" and a
 * "urldata" URL template. For category "barcode", placeholders in the template are filled from
 * values stored through Common, the scanned text is appended as dataId, and the page is loaded in
 * the WebView. Otherwise switchText chooses by content: a login QR starts a background login whose
 * status returns through m_Handler, a vCard is shown as text, a URL is opened, and any other text
 * is sent to a web search. WebView progress drives a loading overlay, and load errors replace the
 * page with a fixed error HTML. Back steps through WebView history before it closes the activity.
 */
package com.lannelor.c5hand.view.card.qrcode;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynUserLoader;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.IndexActivity;

import java.util.regex.Pattern;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 扫描二维码显示结果Activity
 */
@SuppressLint("HandlerLeak")
public class QrCodeResultActivity extends FinalActivity {

	// 控件######################################################################
	@ViewInject(id = R.id.card_qrcard_qrcode_btn, click = "btnQrCodeOpen")
	Button card_qrcard_qrcode_btn;

	/**
	 * FinalActivity binds the view id and routes clicks to the named method.
	 */
	@ViewInject(id = R.id.card_qrcard_mike_qrcode_btn, click = "btnQrCodeMike")
	Button card_qrcard_mike_qrcode_btn;

	@ViewInject(id = R.id.card_qrcard_tv_result)
	TextView card_qrcard_tv_result;

	@ViewInject(id = R.id.card_qrcard_mike_qrcode_img_iv)
	ImageView card_qrcard_mike_qrcode_img_iv;

	/** 返回操作 **/
	@ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack")
	ImageButton yong_title_back_button;

	/** 标题栏操作项 **/
	@ViewInject(id = R.id.yong_title_item_button, click = "btnTitleItem")
	Button yong_title_item_button;

	/** 标签名字 **/
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;

	/** WebView **/
	@ViewInject(id = R.id.activity_card_qrcode_result_webview)
	WebView activity_card_qrcode_result_webview;

	/** Loading层页面 **/
	@ViewInject(id = R.id.activity_card_qrcode_result_loading_layout)
	RelativeLayout activity_card_qrcode_result_loading_layout;

	/** webview进度 **/
	@ViewInject(id = R.id.activity_card_qrcode_result_loading_progressTextView)
	TextView activity_card_qrcode_result_loading_progressTextView;

	// 变量##################################################################
	/** 二维码扫描 **/
	private Intent intent = null;

	/** 登陆操作对象 **/
	private AsynUserLoader myAsynUserLoader = null;

	/** 错误页面HTML **/
	private String errorHtml = "";

	/**
	 * bmp is recycled in onDestroy when it has been set.
	 */
	private Bitmap bmp = null;

	/**
	 * The category extra picks between the barcode URL flow and content-based handling in
	 * switchText.
	 */
	private String mcategory = "";

	/**
	 * This URL template may contain {accesstoken}, {userid} and {blocid}, which are filled in
	 * before loading.
	 */
	private String murldata = "";

	// 消息机制异步更新UI##################################################################
	/* 定义Handler对象 */
	private Handler m_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// Each listed code shows msg.obj's text in the result view, and other codes are
			// ignored. obj must be non-null.
			case 2001:
				card_qrcard_tv_result.setText(msg.obj.toString());
				break;
			case 2041:
				card_qrcard_tv_result.setText(msg.obj.toString());
				break;
			case 2003:
				card_qrcard_tv_result.setText(msg.obj.toString());
				break;
			case 100000:
				card_qrcard_tv_result.setText(msg.obj.toString());
				break;
			case 100001:
				card_qrcard_tv_result.setText(msg.obj.toString());
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_card_qrcord_result);

		initDate();
	}

	private void initDate() {
		// 标签
		yong_title_text_tv.setText(R.string.tab_card_qrcode_result);
		yong_title_back_button.setVisibility(View.VISIBLE);

		// onReceivedError loads this page in place of any page that fails.
		errorHtml = "<html><body><h4>   数据读取通讯失败</h4></body></html>";

		// 显示查询结果
		intent = this.getIntent();
		String result = intent.getStringExtra("RESULT");

		// The launching Intent must carry extras, because getExtras() returns null when there are
		// none.
		mcategory = intent.getExtras().getString("category");
		murldata = intent.getExtras().getString("urldata");

		activity_card_qrcode_result_webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// JavaScript is turned on for loaded pages, and UTF-8 is the fallback encoding for pages
		// that declare none.
		activity_card_qrcode_result_webview.getSettings().setJavaScriptEnabled(true);
		activity_card_qrcode_result_webview.getSettings().setDefaultTextEncodingName("UTF-8");
		activity_card_qrcode_result_webview.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);// 使用当前WebView处理跳转
				return true;// true表示此事件在此处被处理，不需要再广播
			}
		});

		// The WebView does not download files itself. Each download URL is passed to the system
		// with ACTION_VIEW.
		activity_card_qrcode_result_webview.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent); // 下载链接交由系统打开
			}
		});

		// 加载进度
		activity_card_qrcode_result_webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);

				// The progress value becomes percent text, for example 57 gives "57%". The overlay
				// is hidden only when the progress reaches 100.
				activity_card_qrcode_result_loading_progressTextView.setText(newProgress + "%");
				activity_card_qrcode_result_loading_progressTextView.postInvalidate();

				if (newProgress == 100) {
					activity_card_qrcode_result_loading_layout.setVisibility(View.GONE);
				}
			}
		});

		// 网页加载错误时显示自定义页面
		activity_card_qrcode_result_webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				view.loadData(errorHtml, "text/html; charset=UTF-8", null);
			}
		});

		// A null category also falls through to switchText.
		if (mcategory != null && mcategory.equals("barcode")) {

			// Each Common value must be non-null, because String.replace rejects a null
			// replacement. For example, "...?t={accesstoken}&u={userid}" with token "abc" and id
			// "7" becomes "...?t=abc&u=7".
			murldata = murldata.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));
			murldata = murldata.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
			murldata = murldata.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"));

			// The template must already hold a query string for "&dataId=" to attach as a
			// parameter. Uri.encode escapes the scan, so "A B" becomes "A%20B".
			murldata = murldata + "&dataId=" + Uri.encode(result);

			activity_card_qrcode_result_loading_layout.setVisibility(View.VISIBLE);
			activity_card_qrcode_result_webview.setVisibility(View.VISIBLE);

			activity_card_qrcode_result_webview.loadUrl(murldata);
		}
		else {

			switchText(result);
		}
	}

	// 处理逻辑
	public void switchText(String strText) {

		// The code is the text after the first "qrcode=", cut at the first "&". For example,
		// "...loginQrCode.do?qrcode=XYZ&v=1" gives "XYZ".
		if (strText.contains("loginQrCode.do?qrcode=")) { // 后台登陆
			String[] loginStrArray = strText.split("qrcode=");
			String sqrcode = loginStrArray[1];

			if (sqrcode.indexOf("&") > -1) {
				sqrcode = sqrcode.split("&")[0];
			}

			if (myAsynUserLoader == null) {
				// The loader gets m_Handler so that its results come back as the messages handled
				// above. It is created once and then reused.
				myAsynUserLoader = new AsynUserLoader(m_Handler);
			}

			myAsynUserLoader.qrcodeLoginThread(sqrcode);

			// This placeholder stays until a handler message replaces it.
			card_qrcard_tv_result.setText("登录中..."); // 后台登录中，UI显示交互信息
			card_qrcard_tv_result.setVisibility(View.VISIBLE);
		}
		else if (strText.contains("BEGIN:VCARD")) { // 电子名片
			// vCard text is shown as it is, without parsing.
			card_qrcard_tv_result.setText(strText);
			card_qrcard_tv_result.setVisibility(View.VISIBLE);
		}
		else if (strText.contains("http://") || strText.contains("https://")) {

			activity_card_qrcode_result_loading_layout.setVisibility(View.VISIBLE);
			activity_card_qrcode_result_webview.setVisibility(View.VISIBLE);

			// 网址
			activity_card_qrcode_result_webview.loadUrl(strText);
		}
		else { // 默认检索所有

			activity_card_qrcode_result_loading_layout.setVisibility(View.VISIBLE);
			activity_card_qrcode_result_webview.setVisibility(View.VISIBLE);

			// Any other text is URL-encoded and sent as the query of a web search page.
			activity_card_qrcode_result_webview.loadUrl("http://m.baidu.com/s?word=" + Uri.encode(strText));
		}
	}

	// 判断是否为数字
	public static boolean isNumeric(String str) {

		// The pattern must match the whole string through matches(), so "123" gives true and "12a"
		// gives false. A null argument throws.
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// This only asks the VM to collect garbage. It does not guarantee that a collection runs.
		System.gc(); // 强制回收内存
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (bmp != null) {
			bmp.recycle();
		}
		System.gc();
	}

	/**
	 * 返回事件
	 * 
	 * @param v
	 *            : 当前View对象
	 */
	public void btnTitleBack(View v) {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back first steps back through the WebView's page history and finishes only when no
			// earlier page is left. The key is always consumed.
			if (activity_card_qrcode_result_webview.canGoBack()) {
				activity_card_qrcode_result_webview.goBack();
			}
			else {
				finish();
			}
			flag = true;
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
