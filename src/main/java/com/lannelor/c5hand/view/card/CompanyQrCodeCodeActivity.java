/*
 * Shows the company card: a title, the stored company name, the company image loaded into two
 * image views, and a QR code built from the stored company id. onCreate calls initData before
 * createImage since both rely on the context field initData sets. showUserImg runs inside initData
 * only after that assignment. A bottom overlay opened by the title's right button is tracked by
 * isShowDialog, which the Back key reads to either close the overlay or finish. The QR bitmap is
 * recycled in onDestroy.
 */
package com.lannelor.c5hand.view.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AvatarLoader;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.IndexActivity;
import com.lannelor.c5hand.view.card.qrcode.util.MikeQrCode;
import com.google.zxing.WriterException;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class CompanyQrCodeCodeActivity extends FinalActivity {
	//标题
	@ViewInject(click="btnTitleBack",id=R.id.yong_title_back_button) ImageButton  yong_title_back_button;
	@ViewInject(click="btnTitleRight",id=R.id.yong_title_item_button) Button yong_title_item_button;
	@ViewInject(id=R.id.yong_title_text_tv) TextView  yong_title_text_tv;
	
	//页面
	@ViewInject(id=R.id.card_erweima_content_img) ImageView card_erweima_content_img;
	@ViewInject(id=R.id.card_erweima_protrait_img) ImageView  card_erweima_protrait_img;
	
	@ViewInject(id=R.id.card_erweima_name_text) TextView  card_erweima_name_text;
	
	@ViewInject(id=R.id.card_erweima_in_protrait_img) ImageView  card_erweima_in_protrait_img;
	@ViewInject(id = R.id.setting_dialog_custom)
	RelativeLayout setting_dialog;
	@ViewInject(click = "dialogSavePic", id = R.id.setting_bottom)
	RelativeLayout setting_bottom;
	@ViewInject(click = "dialogShareWeixin", id = R.id.setting_middle)
	RelativeLayout setting_middle;

	@ViewInject(click = "dialogShareSinaWeibo", id = R.id.setting_top)
	RelativeLayout setting_top;
	@ViewInject(click = "dialogCancel", id = R.id.setting_cancel)
	RelativeLayout setting_cancel;// 取消按钮

	private Context context;
	private AvatarLoader mAvatarLoader = null;
	/**
	 * QR image from createImage; null when no company id is stored or encoding fails, in which
	 * case onDestroy skips recycling.
	 */
	private Bitmap bitmap = null;

	/**
	 * True only while setting_dialog is shown; set by btnTitleRight and cleared by Back and every
	 * overlay handler.
	 */
	private boolean isShowDialog = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_qrcode_code);
		initData();
		createImage();
	}


	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		System.gc();
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bitmap != null) {
			bitmap.recycle();
		}
	}

	private void initData() {
		context = this;
		yong_title_text_tv.setText("公司名片");
		yong_title_back_button.setVisibility(View.VISIBLE);
		// Must follow the context assignment above, since loadImage is passed context.
		showUserImg();
		card_erweima_name_text.setText(Common.get(context, "commonUsercompanyname"));
	}
	private void createImage() {
		String text = Common.get(context, "commonUsercompanyid");
		// A null or empty id returns early, so no QR bitmap is made and the content view keeps its
		// layout image.
		if (text == null || "".equals(text) || text.length() < 1) {
			return;
		}
		// For a stored company id of 7, the encoded text is app.userim?t=Company&companyId=7.
		text = "app.userim?t=Company&companyId=" + text;
		MikeQrCode mikeQrCode = new MikeQrCode();
		try {
			bitmap = mikeQrCode.CreateTwoDCode(text);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		// Also reached after a WriterException, with bitmap still null.
		card_erweima_content_img.setImageBitmap(bitmap);
	}

	public void showUserImg() {
		// The URL comes from the commonUsercompanyimg entry, read through
		// IndexActivity.myIndexActivity rather than this activity.
		String portraitUrl = Common.get(IndexActivity.myIndexActivity,"commonUsercompanyimg");
		if (mAvatarLoader == null) {
			mAvatarLoader = new AvatarLoader();
		}
		Bitmap cachedImage = mAvatarLoader .getBitmapFromCache(portraitUrl);
		// On a cache miss, both views are loaded by separate requests; on a hit, the one cached
		// bitmap is set on both.
		if (cachedImage == null) {
			mAvatarLoader.loadImage(context, portraitUrl,
					card_erweima_in_protrait_img, true);
			mAvatarLoader.loadImage(context, portraitUrl,
					card_erweima_protrait_img, true);
			} else {
				card_erweima_in_protrait_img.setImageBitmap(cachedImage);
				card_erweima_protrait_img.setImageBitmap(cachedImage);
			}
	}
	
	//标题左边按钮
	public void btnTitleBack(View v) {
		this.finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consume = false;

		// Back always returns true: it closes an open overlay, otherwise it finishes. Other keys
		// use the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(isShowDialog){
				setting_dialog.setVisibility(View.GONE);	
				isShowDialog = false;
			}else{
				finish();
			}
			return true;
		} else {
			consume = super.onKeyDown(keyCode, event);
		}
		return consume;
	}
	
	// 标题右边按钮
	public void btnTitleRight(View v) {
		setting_dialog.setVisibility(View.VISIBLE);
		isShowDialog = true;
	}

	// 取消
	public void dialogCancel(View v) {
		setting_dialog.setVisibility(View.GONE);
		isShowDialog = false;
	}

	// 保存图片
	public void dialogSavePic(View v) {
		// Closes the overlay and clears the flag, so a later Back press finishes the activity.
		setting_dialog.setVisibility(View.GONE);
		isShowDialog = false;
	}

	public void dialogShareWeixin(View v) {
		setting_dialog.setVisibility(View.GONE);
		isShowDialog = false;
	}

	public void dialogShareSinaWeibo(View v) {
		setting_dialog.setVisibility(View.GONE);
		isShowDialog = false;
	}

	
}
