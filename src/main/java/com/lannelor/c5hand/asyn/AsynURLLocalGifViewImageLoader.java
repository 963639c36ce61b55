package com.lannelor.c5hand.asyn;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.ant.liao.GifView;
import com.lannelor.c5hand.util.FileUtils;
import com.lannelor.c5hand.util.GifHelper;
import com.lannelor.c5hand.util.PlayGifTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 多线程异步加载gif图片，优先从本地缓存读取，按path缓存InputStream
 */
public class AsynURLLocalGifViewImageLoader {
	public static int SMALL_PIC_LOAD = 1;
	public static int BIG_PIC_LOAD = 2;

	/**
	 * The cache is keyed by the view's tag path. A soft reference may be cleared under memory
	 * pressure, and loadLocalGif then drops the entry and reloads. The caller's thread and
	 * LoaderThread both use this map, so it is synchronized.
	 */
	private Map<String, SoftReference<InputStream>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<InputStream>>());
	private Handler handler;
	private LoaderThread thread;

	/**
	 * Interrupts the worker thread, which ends once its queue is empty, so that the next load
	 * starts a new one.
	 */
	public void clearMemory() {
		if (thread != null) {
			thread.interrupt();
			thread = null;
		}
		imageCache.clear();
	}

	public AsynURLLocalGifViewImageLoader(Handler handler) {
		this.handler = handler;
	}

	/**
	 * 加载gif
	 * 
	 * @param imageView
	 */
	public void loadLocalGif(GifView imageView) {
		try {
			// The tag must be the gif path. It serves as the cache key and is also what
			// LoaderThread compares against to detect reused views.
			String path = (String) imageView.getTag();
			// 成像处理，加载显示
			if (imageCache.containsKey(path)) {
				SoftReference<InputStream> softReference = imageCache.get(path);
				InputStream bitmap = softReference.get();
				if (bitmap != null) {
					// The last display read the cached file stream to its end, so it is rewound.
					((FileInputStream) bitmap).getChannel().position(0);
					imageView.setGifImage(bitmap);
				} else {
					// 如果bitmap回收了，删掉cache，后重新开启线程
					imageCache.remove(path);
					loadBitmapThread(imageView, path);
				}

			} else {

				loadBitmapThread(imageView, path);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Gif动画
	 * 
	 * @param iv
	 * @param str
	 */
	private void LoadGif(final ImageView iv, GifHelper.GifFrame[] str) {
		Log.i("GifLoader", "GIF数组" + str.length);
		PlayGifTask mGifTask = new PlayGifTask(iv, str);
		mGifTask.startTask();
		Thread th = new Thread(mGifTask);
		th.start();
	}

	/**
	 * 多线程
	 * 
	 * @param imageView
	 * @param path
	 */
	public void loadBitmapThread(GifView imageView, String path) {
		try {
			// 如果Thread为空，启动线程
			if (thread == null) {
				thread = new LoaderThread(imageView, path);
				thread.start();
			} else
				// 线程已启动则加入队列，必要时唤醒
				thread.load(imageView, path);
		} catch (Exception e) {
		}

	}

	/**
	 * 内部类，线程
	 */
	private class LoaderThread extends Thread {
		private boolean mIsWait;

		/**
		 * Entries are keyed by path and kept in insertion order, so the oldest request is handled
		 * first. A repeated path keeps a single entry that points at the latest view.
		 */
		LinkedHashMap<String, GifView> mTaskMap = new LinkedHashMap<String, GifView>();

		public LoaderThread(GifView imageView, String path) {
			mTaskMap.put(path, imageView);
		}

		/**
		 * 重载load
		 * 
		 * @param imageView
		 * @param path
		 */
		public synchronized void load(GifView imageView, String path) {
			// 首先从任务队列中remove掉
			mTaskMap.remove(imageView);
			// 然后将其添加队列
			mTaskMap.put(path, imageView);
			// The thread is only notified while run is parked in wait. Otherwise the loop picks up
			// the new entry on its next pass.
			if (mIsWait) {
				synchronized (this) {
					notify();
				}
			}
		}

		public void run() {
			while (mTaskMap.size() > 0) {
				mIsWait = false;
				try {
					String path;
					final GifView imageView;
					// load() adds to the queue from the caller's thread under the same lock.
					synchronized (this) {
						path = mTaskMap.keySet().iterator().next();
						imageView = mTaskMap.remove(path);
					}
					// The entry is skipped if the view's tag has changed since queuing, meaning
					// the view now stands for another path.
					if (imageView.getTag().equals(path)) {
						final InputStream bitmap = loadImageFromUrl(path);
						if (bitmap != null) {
							imageCache.put(path, new SoftReference<InputStream>(
									bitmap));
							// The tag is checked again after the slow load because it may have
							// changed meanwhile. setGifImage is posted so it runs on the handler's
							// thread.
							if (path.equals(imageView.getTag())) {
								handler.post(new Runnable() {
									public void run() {
										if (bitmap != null) {
											imageView.setGifImage(bitmap);
										}
									}
								});
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The thread parks here until load() notifies it. The check and the wait hold the
				// lock load() takes, so a task added in between is not missed. If it is interrupted
				// with an empty queue, the while condition fails and the thread ends.
				synchronized (this) {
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

	}

	/**
	 * 获得当前任务队列中的任务数量
	 * 
	 * @return
	 */
	public int getThreadCount() {
		// The result stays 0 when no worker thread exists, because the failed access is swallowed.
		int intTaskMapsize = 0;
		try {
			intTaskMapsize = thread.mTaskMap.size();
		} catch (Exception e) {
		}
		return intTaskMapsize;
	}

	/**
	 * 获取网络图片的方法
	 * 
	 * @param url
	 * @return
	 */
	public Bitmap getBitMapFromUrl(String url) {
		// Any failure is printed and the method returns null.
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
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 主要方法实现图片的加载
	 * 
	 * @param imageUrl
	 * @return
	 */
	public InputStream loadImageFromUrl(String imageUrl) {
		InputStream bmp = null;
		if (imageUrl == null) {
			bmp = null;
		} else {
			String imageName = imageUrl.replace("http://", "")
					.replace("/", "_").replace("?", "_");
			File file = new File(FileUtils.FileCaCheImageFolder, imageName);
			// 如果本地存在，直接取
			if (file.exists() && !file.isDirectory()) {

				// A path that exists but is neither a directory nor a regular file returns null
				// without trying the network.
				if (file.isFile()) {
					Log.i("GifLoader", "本地已经出现");
				} else {
					return null;
				}

				try {
					bmp = new FileInputStream(file);
					try {
						Log.i("GifLoader", "成功读取" + bmp.available());
					} catch (IOException e) {
						e.printStackTrace();
					}

				} catch (FileNotFoundException e) {
					Log.e("GifLoader", "FileInputStream文件没有找到--");
					e.printStackTrace();
				}

			} else {
				// 从网络上取
				String imagePathName = FileUtils.FileCaCheImageFolder
						+ File.separator + imageName;

				// The download writes to the same file that is opened next. If nothing was
				// written, the open fails, the error is logged, and null is returned.
				FileUtils.saveUrlImageToSD(imagePathName, imageUrl);

				try {
					bmp = new FileInputStream(file);
					try {
						Log.i("GifLoader", "成功读取" + bmp.available());
					} catch (IOException e) {
						e.printStackTrace();
					}
				} catch (FileNotFoundException e) {
					Log.e("GifLoader", "FileInputStream文件没有找到--");
					e.printStackTrace();
				}
			}
		}

		// The result is either an open FileInputStream on the cache file or null.
		return bmp;
	}
	
	
}
