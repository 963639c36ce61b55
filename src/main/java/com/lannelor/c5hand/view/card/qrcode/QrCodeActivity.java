/*
 * Shows a cached QR image for the current user, makes a QR image from a fixed text on demand, and
 * starts a scanner whose decoded text is shown and copied to the clipboard. On creation the view
 * is filled in, and a posted task loads the cached image file if it exists. Generated and loaded
 * images share the bitMap field, which is recycled when the activity is destroyed. The handler
 * writes the text of message 100000 into the result view.
 */
package com.lannelor.c5hand.view.card.qrcode;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynUserLoader;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.util.FileUtils;
import com.lannelor.c5hand.view.IndexActivity;
import com.lannelor.c5hand.view.card.qrcode.util.MikeQrCode;
import com.google.zxing.WriterException;

import java.io.File;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 扫描二维码Activity
 *
 */
@SuppressLint("HandlerLeak")
public class QrCodeActivity extends FinalActivity{


	// 控件######################################################################
	@ViewInject(id = R.id.card_qrcard_qrcode_btn, click = "btnQrCodeOpen")
	Button card_qrcard_qrcode_btn;

	/**
	 * The click attribute names the method that FinalActivity binds as this button's click
	 * handler, so renaming btnQrCodeMike means changing it here too.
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
	
	// 变量##################################################################
	/** 登陆操作对象 **/
	private AsynUserLoader asynUserLoader = null;

	/** 上下文 **/
	private Context context = null;

	/** 二维码扫描 **/
	private Intent intent = null;
	
	/**
	 * Holds the bitmap last put in the image view, whether it was loaded from the cache file or
	 * generated, so that onDestroy can recycle it.
	 */
	private Bitmap bitMap = null;
	
	// 消息机制异步更新UI##################################################################
	/* 定义Handler对象 */
	private Handler m_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// Shows the string form of msg.obj, so a sender of this code must attach a non-null
			// obj. Any other code is ignored.
			case 100000: // 登录消息
				
				card_qrcard_tv_result.setText(msg.obj.toString());
				
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_card_qrcord);

		initDate();
	}

	private void initDate() {
		// 标签
		yong_title_text_tv.setText(R.string.tab_card_qrcode_result);
		yong_title_back_button.setVisibility(View.VISIBLE);

		context = this;
		
		// A Handler made on the main thread posts to the main looper, so the file check and decode
		// run after onCreate returns rather than inside it.
		new Handler() {
		}.post(new Runnable() {
			public void run() {
				// The path is the cache image folder, then "qrcode", then the value Common returns
				// for commonUserId, then ".png". For example, an id of 42 gives qrcode42.png in
				// that folder.
				File f = new File(FileUtils.FileCaCheImageFolder + File.separator + "qrcode" + Common.get(IndexActivity.myIndexActivity, "commonUserId") + ".png");
				// When no file exists, the image view stays empty until the generate button is
				// pressed.
				if (f.exists()) {
					bitMap = FileUtils.getSDCardImg(f.getPath());
					card_qrcard_mike_qrcode_img_iv.setImageBitmap(bitMap);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

		System.gc(); // 强制回收内存
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Frees the pixel memory of the last bitmap shown. Nothing may draw it after this.
		if(bitMap != null){
			bitMap.recycle();
		}
	}

	// 生成米客的二维码名片
	public void btnQrCodeMike(View v) {
		MikeQrCode qrMiKe = new MikeQrCode();
		try {
			// If encoding throws, bitMap keeps its earlier value, possibly the cached image, and
			// that image is set on the view again below.
			bitMap = qrMiKe.CreateTwoDCode("Acme Example Ltd");
		}
		catch (WriterException e) {
			e.printStackTrace();
		}

		if (bitMap != null) {
			card_qrcard_mike_qrcode_img_iv.setImageBitmap(bitMap);
		}
	}

	// 打开二维码扫描
	public void btnQrCodeOpen(View v) {

		// Request code 3000000 must match the case in onActivityResult, or the result is dropped.
		intent = new Intent(context, CaptureActivity.class);
		intent.putExtra("category", "all");
		startActivityForResult(intent, 3000000);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 3000000:
			if (resultCode == Activity.RESULT_OK) {
				// 来自其他二维码解码成功
				String str = data.getStringExtra("RESULT");
				card_qrcard_tv_result.setText(str);
				
				// Every successful scan is copied to the clipboard, and a toast reports this.
				ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(str);
				Toast.makeText(context, "文本已经放入剪贴板", Toast.LENGTH_SHORT).show();
				
				if (str.contains("loginQrCode.do?qrcode")) {
					// The loader is created at most once and reused on later login scans.
					if (asynUserLoader == null) {
						asynUserLoader = new AsynUserLoader();
					}
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				Toast.makeText(context, "扫描取消", Toast.LENGTH_SHORT).show();
			} else {
				// Any result code other than OK or CANCELED is reported as a scan error.
				Toast.makeText(context, "扫描异常", Toast.LENGTH_SHORT).show();
			}
			break;
		}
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
		// Back finishes the activity and consumes the key by returning true. All other keys go to
		// the superclass.
		case KeyEvent.KEYCODE_BACK:
			finish();
			flag = true;
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
