/*
 * Shows one or more images full screen in a swipeable pager. The image list arrives as one string
 * extra named photourl. initDate posts a runnable to the handler, which splits the string on '|',
 * cuts each entry at its first '!', and then sends message 2000 back to the same handler. That
 * message builds the gallery adapter and moves to currIndex. The page listener keeps currIndex up
 * to date, and onDestroy asks the adapter to clear its memory.
 */
package com.lannelor.c5hand.view.photo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.ui.HackyViewPager;
import com.lannelor.c5hand.util.StringUtils;
import com.lannelor.c5hand.view.adapter.PhotoViewGalleryAdapter;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 浏览图片
 */
public class BigPhotoActivity extends FinalActivity {
	@ViewInject(id = R.id.view_pager)
	HackyViewPager view_pager;
	
	private PhotoViewGalleryAdapter adapter = null;
	private Intent intent = null;
	private String strPhotosJson = null;
	private int currIndex = 0;
	/**
	 * Starts as an empty array so the 2000 case can test its length. It stays empty when the
	 * photourl extra is missing or empty, and then no adapter is set.
	 */
	private String[] imgURLS = new String[] {};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bigphoto);
		initDate();
	}

	@Override
	public void onResume() {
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
		if (adapter != null)
			adapter.clearMemory();
	}

	public void btnTitleBack(View view) {
		finish();
	}

	private void initDate() {
		intent = getIntent();
		strPhotosJson = intent.getStringExtra("photourl");
		view_pager.setOnPageChangeListener(new MyOnPageChangeListener());
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (StringUtils.isNotEmpty(strPhotosJson)) {
					if (strPhotosJson.contains("|")) {
						String[] imgPhotos = strPhotosJson.split("\\|");
						if (imgPhotos.length > 0) {
							imgURLS = new String[imgPhotos.length];
							for (int i = 0; i < imgPhotos.length; i++) {
								String image = imgPhotos[i];
								// An empty piece, such as the one between two adjacent '|', leaves
								// a null slot in imgURLS instead of being skipped. The array
								// length therefore always equals the number of split pieces.
								if (image != null && image.length() > 0) {
									if (image.contains("!"))
										image = image.substring(0, image.indexOf("!"));
									imgURLS[i] = image;
								}
							}
						}
					} else {
						imgURLS = new String[1];
						imgURLS[0] = strPhotosJson;
					}
					Message msg = new Message();
					msg.what = 2000;
					handler.sendMessage(msg);
				}
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2000:
				if (imgURLS.length > 0) {
					adapter = new PhotoViewGalleryAdapter(imgURLS, handler);
					view_pager.setAdapter(adapter);
					// currIndex is still 0 on first load, so the pager opens on the first image.
					if (strPhotosJson != null)
						view_pager.setCurrentItem(currIndex);
				}
				break;
			}
		}
	};

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int arg0) {
			currIndex = arg0;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	}

}
