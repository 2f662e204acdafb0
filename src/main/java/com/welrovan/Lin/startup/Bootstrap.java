/*
 * Gets the shared tracker for the app's context and key, then starts it.
 */
package com.welrovan.Lin.startup;

import android.content.Context;

import com.welrovan.Lin.core.DataTracker;

public class Bootstrap {
	
	/**
	 * 使用应用密钥初始化并启动服务。
	 */
	public static void init(Context context) {
		// Passes the application context, not the caller's possibly short-lived one.
		DataTracker dt = DataTracker.getInstance(context
				.getApplicationContext(), "YOUR_APP_KEY");
		dt.start();
	}
	
}
