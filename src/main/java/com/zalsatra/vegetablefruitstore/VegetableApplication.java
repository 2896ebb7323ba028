/*
 * Sets up the global image loader with default settings once per process. It also hands out one
 * Volley request queue that every caller shares, created the first time it is asked for.
 */
package com.zalsatra.vegetablefruitstore;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用启动时初始化图片加载器；整个应用共用一个请求队列
 */
public class VegetableApplication extends Application {
	private RequestQueue requestQueue;

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	/** 应用唯一的请求队列，第一次用到时创建 */
	public static synchronized RequestQueue getRequestQueue(Context context) {
		// Any context works because the queue lives on the application object, reached through
		// getApplicationContext. The synchronized modifier keeps two first callers from creating
		// two queues.
		VegetableApplication app = (VegetableApplication) context.getApplicationContext();
		if (app.requestQueue == null) {
			app.requestQueue = Volley.newRequestQueue(app);
		}
		return app.requestQueue;
	}
}
