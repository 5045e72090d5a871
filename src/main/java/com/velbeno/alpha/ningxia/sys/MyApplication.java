/*
 * Initialises the Fresco image pipeline and a connectivity receiver when the application is
 * created, and keeps itself in a static field for code that has no Context. It also writes
 * serialisable values to the disk cache with a fixed one-hour expiry.
 */
package com.velbeno.alpha.ningxia.sys;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilderSupplier;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.velbeno.alpha.ningxia.utils.CacheHelper;
import com.velbeno.alpha.ningxia.utils.TANetworkStateReceiver;

import java.io.Serializable;

public class MyApplication extends Application {

	/**
	 * Null until onCreate runs.
	 */
	public static MyApplication context;
	/** 首页数据磁盘缓存时间（秒） */
	private static final int CACHE_TIME = 60 * 60;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		// 图片加载(Fresco)，不加载其本地库
		ImagePipelineFactory.initialize(this);
		SimpleDraweeView.initialize(new PipelineDraweeControllerBuilderSupplier(this));
		// Registered on the application itself, so connectivity changes are heard for the whole
		// life of the process.
		registerReceiver(new TANetworkStateReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public void setCache(String key, Serializable value) {
		CacheHelper.getInstance(getCacheDir()).setCache(key, value, CACHE_TIME);
	}
}
