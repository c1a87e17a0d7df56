/*
 * Configures the Universal Image Loader singleton once, when the app process starts, so image
 * loads elsewhere find it ready.
 */
package com.mitalin.activity.app;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class PeerNetApplication extends Application {
    
    public static boolean isAppRunning = false;
    
	public void onCreate() {
		super.onCreate();
		initImageLoader(getApplicationContext());
	}
	
	public static void initImageLoader(Context context) {
		File cacheDir=StorageUtils.getOwnCacheDirectory(context, "PeerNetCache"); 
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
		// The memory cache holds up to 8 MB (8 * 1024 * 1024 bytes) and evicts the least recently
		// used images first.
		config.memoryCache(new LRULimitedMemoryCache(8 * 1024 * 1024)); 
	    config.threadPriority(Thread.NORM_PRIORITY - 2); 
		config.denyCacheImageMultipleSizesInMemory();
	    // Disk entries older than 3600 seconds count as expired and are fetched again; cached
	    // files are named by the MD5 of their URI.
	    config.diskCache(new LimitedAgeDiskCache(cacheDir,3600));
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		config.diskCacheSize(150 * 1024 * 1024);  // 150 M
		// LIFO loads the most recently queued image first.
		config.tasksProcessingOrder(QueueProcessingType.LIFO); 
		ImageLoader.getInstance().init(config.build());
	}

}
