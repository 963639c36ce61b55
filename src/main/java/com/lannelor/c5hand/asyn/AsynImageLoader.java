/*
 * Shows remote images in ImageViews whose tag holds the URL, trying three sources in turn: an
 * in-memory soft-reference cache, a file on external storage, then a download on one shared worker
 * thread. loadBitmap checks memory, and loadBitmapThread reads the disk file on the calling
 * thread, or else shows the default resource and queues the view. LoaderChatThread takes queued
 * tasks oldest first, downloads through getBitMapFromUrl, which also saves the file, stores the
 * result in the cache and posts it to the view through the handler if the tag still matches.
 * Because views are touched directly, loadBitmap must run on the thread that owns them.
 */
package com.lannelor.c5hand.asyn;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 异步图片加载器
 *
 */
public class AsynImageLoader {
	
	/** 图片缓存器 */
	private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	
	/**
	 * Created on the first queued download and reused for every later one.
	 */
	private LoaderChatThread thread;
	private Handler handler;

	public AsynImageLoader(Handler handler) {
		this.handler = handler;
	}
	
	/**
	 * 加载图片
	 * @param imageView
	 * @param defaultBitmap
	 */
	public void loadBitmap(ImageView imageView, int defaultBitmap) {
		try {
			String url = (String) imageView.getTag();
			// The soft reference can be cleared by the garbage collector; a cleared entry is
			// dropped and reloaded.
			if (imageCache.containsKey(url)) {
				SoftReference<Bitmap> softReference = imageCache.get(url);
				Bitmap bitmap = softReference.get();
				if (bitmap != null) { 
					imageView.setImageBitmap(bitmap);
				} else {
					imageCache.remove(url);
					loadBitmapThread(imageView, url, defaultBitmap);
				}
			} else {
				loadBitmapThread(imageView, url, defaultBitmap);
			}
		} catch (Exception ex) {
			// Any failure, such as a tag that is not a String, is logged and the view is left as
			// it was.
			Log.e("HDD","AsynImageLoader.loadBitmap"+ex.toString());
		}		
	}
	
	/**
	 * 线程加载图片
	 * 
	 * @param imageView
	 * @param url
	 * @param defaultBitmap
	 */
	private void loadBitmapThread(ImageView imageView, String url,
			int defaultBitmap) {
		try{
				// The disk lookup runs synchronously on the calling thread.
				Bitmap bMap=getNetworkPictureBitmap(url);
				if(bMap==null){
					// The default image shows while the download is pending.
					imageView.setImageResource(defaultBitmap);
					if (thread == null) {
						thread = new LoaderChatThread(imageView, url);
						thread.start();
					} else {
						thread.load(imageView, url);
					}
				}else{
					imageView.setImageBitmap(bMap);
				}		
		}catch(Exception ex){
			Log.e("AsynImageLoader.loadBitmapThread", ex.toString());
		}
	}

	

	/**
	 * 从本地缓存得到网络图片
	 * @param strUrl
	 * @return
	 */
	public Bitmap getNetworkPictureBitmap(String strUrl) {
		Bitmap bMap=null;
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){		
			try{				
				String s=strUrl.replace("http://", "");
				s=s.replace("/", "##$$##");

				File file = new File(Environment
						.getExternalStorageDirectory()+File.separator+"yongFolder"+File.separator+"images"+File.separator+s);
				if(file.exists()){
					bMap=BitmapFactory.decodeFile(Environment
							.getExternalStorageDirectory()+File.separator+"yongFolder"+File.separator+"images"+File.separator+s);
				}
			}catch(Exception ex){
				Log.e("AsynImageLoader.getNetworkPictureBitmap.Exception", ex.toString());
			}				
		}
		
		// Null when storage is not mounted, the file is absent or decoding fails.
		return bMap;
	}
 
	/**
	 * 当前待加载的任务数
	 * @return
	 */
	public int getThreadCount() {
		// Counts only waiting tasks; the one being downloaded has already left the map.
		return thread == null ? 0 : thread.mTaskMap.size();
	}
	
	/**
	 * 图片加载线程
	 * 
	 *
	 */
	private class LoaderChatThread extends Thread {
		/**
		 * Keyed by URL in insertion order, so the oldest task runs first; putting an existing URL
		 * again swaps in the new view but keeps its place, and only one view per URL is kept.
		 */
		LinkedHashMap<String, ImageView> mTaskMap = new LinkedHashMap<String, ImageView>();
		/**
		 * True only while the worker is blocked in wait, so load notifies only then.
		 */
		private boolean mIsWait;

		public LoaderChatThread(ImageView imageView, String url) {
			mTaskMap.put(url, imageView);
		}

		/**
		 * 添加图片到图片加载器
		 * 
		 * @param imageView
		 * @param url
		 */
		public synchronized void load(ImageView imageView, String url) {
			mTaskMap.remove(imageView);
			mTaskMap.put(url, imageView);
			// load already holds this monitor, so the inner block just re-enters it.
			if (mIsWait) {
				synchronized (this) {
					notify();
				}
			}
		}

		@Override
		public void run() {
			// Ends the thread if the map is empty when checked; after a wake-up the map normally
			// holds the new task.
			while (mTaskMap.size() > 0) {
				mIsWait = false;
				try {
					String url;
					ImageView imageView;
					synchronized (this) {
						// The oldest entry is taken and removed under the lock shared with load.
						url = mTaskMap.keySet().iterator().next();
						imageView = mTaskMap.remove(url);
					}
					
					// If the view's tag no longer equals this URL, the view now wants another
					// image and the download is skipped.
					if (url.equals(imageView.getTag())) {

						Bitmap bitmap = getBitMapFromUrl(url);
						if (bitmap != null) {
							imageCache.put(url, new SoftReference<Bitmap>(bitmap));
							// Checked again because the tag may change during the download.
							if (url.equals(imageView.getTag())) {
								// Posted through the handler so the view is updated on its own
								// thread.
								handler.post(new Runnable() {
									public void run() {
										imageView.setImageBitmap(bitmap);
									}
								});
							}
						}
					}
				} catch (Exception e) {
					// A failure in one task is printed and the loop goes on to the next.
					e.printStackTrace();
				}
				synchronized (this) {
					// Waits only when nothing is queued; load wakes it.
					if (mTaskMap.isEmpty()) {
						try {
							mIsWait = true;
							wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	};

	
	
	/**
	 * 根据url下载图片资源
	 * 
	 * @param url
	 * @return
	 */
	public Bitmap getBitMapFromUrl(String url) { 
		// Returns null on any download or decode failure; the stream is closed before the
		// connection is dropped.
		Bitmap bitmap = null;
		try {
			URL u = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) u.openConnection();
			try {
				InputStream in = conn.getInputStream();
				try {
					bitmap = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} finally {
				conn.disconnect();
			}
			// A decoded image is written to disk under the same naming as getNetworkPictureBitmap,
			// so later loads find it there.
			if(bitmap!=null){
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){		
					try{				
						String s=url.replace("http://", "");
						s=s.replace("/", "##$$##");

						File file = new File(Environment
								.getExternalStorageDirectory()+File.separator+"yongFolder"+File.separator+"images"+File.separator+s);
						if(!file.exists()){
							// The text after the last '.' picks the format: "png" in any case
							// gives PNG, anything else JPEG, both at quality 100.
							String strFormat=s.substring(s.lastIndexOf('.') + 1);
							FileOutputStream out = new FileOutputStream(file);						
							try {
							if (strFormat.toLowerCase().equals("png")) { 
								bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);				
							} else {
								bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);				
							}
							} finally {
								out.close();
							}
						}
					}catch(Exception ex){
					    // A save failure is logged but the downloaded bitmap is still returned.
					    Log.e("AsynImageLoader.save.Exception", ex.toString());
					    }				
				}
			}
		} catch (Exception e) {
			Log.e("AsynImageLoader.down.Exception", e.toString());
		}
		return bitmap;
	}
}
