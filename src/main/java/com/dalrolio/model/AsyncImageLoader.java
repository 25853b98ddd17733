/*
 * Loads images for list rows on one background looper thread and caches each as a file in a cache
 * directory, named by the MD5 hash of its URL. loadImage posts a task to that thread. The task
 * waits while lock() has paused loading, then skips rows outside the setLoadLimit range unless the
 * first load is still running. The result goes back through a Handler made on the constructing
 * thread: a file Uri on success, or a null Drawable for a blank URL or a failed download.
 */
package com.dalrolio.model;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalrolio.utils.Utils;
import com.dalrolio.utils.WebUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class AsyncImageLoader
{
	private ImageLoadThread mImageLoadThread;
	private HashMap<String, SoftReference<Drawable>> mImageCache;
	private Object mLock = new Object();
	/**
	 * Cleared by lock() and set again by unlock() or reStore(); queued tasks read it to decide
	 * whether to wait.
	 */
	private boolean mAllowLoad = true;
	/**
	 * While true, a task loads whatever its position is; lock() clears it, so later tasks load
	 * only rows inside the start and stop limits.
	 */
	private boolean mFirstLoad = true;
	private int mStartLoadLimit = 0;
	private int mStopLoadLimit = 0;
	/**
	 * Created on the thread that builds the loader, so every listener call is posted to that
	 * thread's looper.
	 */
	private Handler mHandler = new Handler();
	private File mCacheFile;
	
	public AsyncImageLoader()
	{
		mImageCache = new HashMap<String, SoftReference<Drawable>>();
		mImageLoadThread	= new ImageLoadThread();
		mImageLoadThread.start();
		mCacheFile = new File(WebUtils.dir.CACHE);
		if(!mCacheFile.exists())
		{
			mCacheFile.mkdirs();
		}
	}
	
	/**
	 * Both bounds are inclusive: with 3 and 8, a task for position 8 loads and one for 9 is
	 * dropped once the first load has ended.
	 */
	public void setLoadLimit(int startLoadLimit, int stopLoadLimit)
	{
		mStartLoadLimit = startLoadLimit;
		mStopLoadLimit = stopLoadLimit;
	}
	
	public void putDrawable(String imageUrl, Drawable drawable)
	{
		mImageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
	}
	
	public void reStore()
	{
		mAllowLoad	= true;
		mFirstLoad	= true;
	}
	
	public void lock()
	{
		mAllowLoad	= false;
		mFirstLoad	= false;
	}
	
	/**
	 * Wakes every task blocked in loadImage; each then checks the position range, since the
	 * first-load flag stays false until reStore.
	 */
	public void unlock()
	{
		mAllowLoad	= true;
		synchronized(mLock)
		{
			mLock.notifyAll();
		}
	}

	/**
	 * The loader cannot be used after this, because loadImage needs the thread.
	 */
	public void clear()
	{
		if(null != mImageLoadThread)
		{
			mImageLoadThread.quit();
			mImageLoadThread = null;
		}
		if(null != mImageCache)
		{
			mImageCache.clear();
			mImageCache = null;
		}
	}
	
	/**
	 * Queues the image on the loader thread; waits while loading is locked.
	 * @param imageUrl
	 * @param loadListener
	 * @param position
	 */
	public void loadImage(final String imageUrl, final OnImageLoadListener loadListener, final int position) 
	{
		mImageLoadThread.getHandler().post(new Runnable() {
			@Override
			public void run() 
			{
				if(!mAllowLoad)
				{
					synchronized (mLock) {
						try {							
							// Checks the flag again under the lock, so an unlock between the first
							// check and the wait is not missed; the wait has no timeout.
							if(!mAllowLoad) mLock.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				
				// During the first load an allowed task always loads; otherwise, with limits 0 to
				// 9, position 12 is skipped and its listener is never called.
				if(mAllowLoad && mFirstLoad)
				{
					loadImages(imageUrl, loadListener, position);
				}
				else if(mAllowLoad && position >= mStartLoadLimit && position <= mStopLoadLimit)
				{
					loadImages(imageUrl, loadListener, position);
				}
			}
		});
	}
	
	private void loadImages(final String imageUrl, final OnImageLoadListener callback, final int index) 
	{
		// Blank URLs and ones ending in '/' name no file, so the listener gets a null Drawable
		// straight away.
		if (imageUrl == null || imageUrl.isEmpty() || imageUrl.endsWith("/")) 
		{
			mHandler.post(new Runnable() {
				@Override
				public void run() 
				{
					callback.onImageLoad((Drawable) null, index);
				}
			});
		} 
		else
		{
				// cached file name: md5 of the url plus its extension
				// The extension is taken from the last path part only, and is empty when it has no ".".
				final int dot = imageUrl.lastIndexOf(".");
				// For /img/a.png the name is the hash plus '.png'; for /img.d/a the last dot comes
				// before the last slash, so the name is the hash alone.
				final String suffix = dot > imageUrl.lastIndexOf("/") ? imageUrl.substring(dot) : "";
				final String name = Utils.md5(imageUrl) + suffix;
				final File file = new File(mCacheFile, name);
				if (file.exists()) 
				{
						mHandler.post(new Runnable() {
							@Override
							public void run() 
							{
								callback.onImageLoad(Uri.fromFile(file), index);
							}
						});
							
						return;
				}
				else 
				{
					try 
					{
						URL url = new URL(imageUrl);
						InputStream is = (InputStream) url.getContent();
						
						// Opening the output creates or truncates the cache file before any bytes
						// arrive, which is why a failed copy deletes it.
						FileOutputStream fos = new FileOutputStream(file);
						byte[] buffer = new byte[1024];
						// Copies in 1 KB chunks until read returns -1; a failed read or write still
						// closes both streams.
						try
						{
							for(;;)
							{
								int len = is.read(buffer);
								if(len == -1)break;
								fos.write(buffer, 0, len);
							}
						}
						finally
						{
							is.close();
							fos.close();
						}
						
						mHandler.post(new Runnable() {
							@Override
							public void run() 
							{
								callback.onImageLoad(Uri.fromFile(file), index);
							}
						});
							
						return;
					} 
					catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
						// A download that stopped partway leaves no file to be taken for a cached
						// image later.
						file.delete();
					}
					// A failed download reports a null drawable, as a URL that cannot load does.
					mHandler.post(new Runnable() {
						@Override
						public void run() 
						{
							callback.onImageLoad((Drawable) null, index);
						}
					});
				}
		}
	}
	
	/**
	 * Wraps a thread that runs a Looper; other threads post work through the Handler it creates
	 * once started.
	 */
	private class ImageLoadThread
	{
		private LooperThread looperThread;
		
		public ImageLoadThread()
		{
			looperThread = new LooperThread();
		}
		
		private class LooperThread extends Thread
		{
			private Handler handler;
			@Override
			public void run() 
			{
				Looper.prepare();
				handler	= new Handler()
				{
					@Override
					public void handleMessage(Message msg) 
					{
						onReceiveMessage(msg.what);
					}
				};
				// Wakes callers blocked in getHandler, which wait on this same ImageLoadThread
				// monitor.
				synchronized(ImageLoadThread.this)
				{
					ImageLoadThread.this.notifyAll();
				}
				Looper.loop();
			}
			
			public Handler getHandler()
			{
				return handler;
			}
		}
		
		/**
		 * Waits until the looper thread has created its handler, so a task posted right after
		 * start() is not lost.
		 */
		public synchronized Handler getHandler()
		{
			while(looperThread.getHandler() == null)
			{
				try {
					wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return looperThread.getHandler();
		}
		
		public void start()
		{
			looperThread.start();
		}
		
		public void quit()
		{
			// getHandler blocks until the handler exists, so quit right after start still stops
			// the looper.
			getHandler().getLooper().quit();
		}
		
		public void onReceiveMessage(int what)
		{
		}
		
		public void sentMessage(int what)
		{
			getHandler().sendEmptyMessage(what);
		}
		
		public Thread getThread()
		{
			return looperThread;
		}
	}
	
	/**
	 * The Drawable form is called only with null, for a blank URL or a failure; the Uri form
	 * carries the cached file.
	 */
	public interface OnImageLoadListener 
	{
		public void onImageLoad(Drawable drawable, int listIndex);
		
		public void onImageLoad(Uri uri, int listIndex);
	}
}
