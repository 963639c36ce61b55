/*
 * Shows one picture full screen. onCreate reads the "photourl" extra, trims it and hands it to the
 * shared ImageLoader with the application's display options. A tap on the image finishes the
 * screen, and onDestroy cancels any load still bound to the view.
 */
package com.lannelor.c5hand.view.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.view.YongApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 全屏显示一张图片，图片地址由"photourl"传入；点击图片关闭
 */
public class ShowPhotoActivity extends Activity {

	private ImageView show_photo_img;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_photo);
		show_photo_img = findViewById(R.id.show_photo_img);
		show_photo_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		String photoUrl = "";
		Intent intent = getIntent();
		// A missing intent or extra keeps the initial value, and the trim drops spaces around the
		// address.
		if (intent != null && intent.getStringExtra("photourl") != null) {
			photoUrl = intent.getStringExtra("photourl").trim();
		}
		// An empty url leaves the view empty.
		ImageLoader.getInstance().displayImage(photoUrl, show_photo_img, YongApplication.anim);
	}

	@Override
	protected void onDestroy() {
		// Runs before super.onDestroy so that a load still pending is no longer tied to this
		// screen's view.
		ImageLoader.getInstance().cancelDisplayTask(show_photo_img);
		super.onDestroy();
	}
}
