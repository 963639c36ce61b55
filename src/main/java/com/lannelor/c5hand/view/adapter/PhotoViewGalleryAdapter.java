/*
 * Pages through an array of image paths in a pager, creating one zoomable ScaleView per page.
 * Paths containing 'http:' or 'https:' are handed to AsynURLLocalImageLoader. Other paths are
 * decoded from local storage through FileUtils. The pager removes each page's view from the
 * container when it destroys that page.
 */
package com.lannelor.c5hand.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.lannelor.c5hand.asyn.AsynURLLocalImageLoader;
import com.lannelor.c5hand.util.FileUtils;
import com.example.scaleimageview.ScaleView;

public class PhotoViewGalleryAdapter extends PagerAdapter {
	// 显示的图片关联的路径
	private String[] myImageNames;
	private AsynURLLocalImageLoader asynUrlLocalImageLoader = null;

	/**
	 * Only the (String[], Handler) constructor sets the array and the loader, and getCount,
	 * instantiateItem and clearMemory rely on both being set.
	 */
	public PhotoViewGalleryAdapter(){};
	public PhotoViewGalleryAdapter(Context context) {
	}

	public PhotoViewGalleryAdapter(String[] imageRUL, Handler handler) {
		myImageNames = imageRUL;
		asynUrlLocalImageLoader = new AsynURLLocalImageLoader(handler);
	}

	/** 释放内存 */
	public void clearMemory() {
		asynUrlLocalImageLoader.clearMemory();
	}

	/**
	 * The new array replaces the old one rather than extending it, and the pager is told to
	 * recount.
	 */
	public void addDataAdapterNotify(String[] imageRUL) {
		myImageNames = imageRUL;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return myImageNames.length;
	}

	@Override
	public View instantiateItem(ViewGroup container, final int position) {// 每滑动一个图件 就会初始化一个图片
		final String imgUrl = myImageNames[position];
		ScaleView photoView = new ScaleView(container.getContext(), null);
		// loadLocalBitmap is given only the view, so this tag is where the path is attached to it.
		photoView.setTag(imgUrl);
		// A match anywhere in the path counts, so '/sd/http:/x.jpg' would also go to the async
		// loader.
		if (imgUrl.indexOf("http:") > -1 || imgUrl.indexOf("https:") > -1) {
			asynUrlLocalImageLoader.loadLocalBitmap(photoView);
		}else{
			Bitmap bmpPhoto = FileUtils.getNativeImageForAppointSize(imgUrl);
			photoView.setImageBitmap(bmpPhoto);
		}
		container.addView(photoView, ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
		return photoView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key object is the view itself, as returned by instantiateItem.
		return view == object;
	}
}
