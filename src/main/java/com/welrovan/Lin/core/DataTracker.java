/*
 * Process-wide tracker created by the first getInstance call. Its start method sends the app key
 * and package name to serverUrl plus "/start" through NetUtil on a new thread and logs the
 * returned status.
 */
package com.welrovan.Lin.core;

import android.content.Context;
import android.os.Bundle;

import com.ixvator.sdk.network.LogUtil;
import com.ixvator.sdk.network.NetUtil;

public class DataTracker {
	private static final String logTag = DataTracker.class.getSimpleName();

	/** 统计服务器地址。 */
	public static String serverUrl = "http://localhost:8092";

	private static DataTracker instance = null;

	private final Context context;
	private final String appKey;

	private DataTracker(Context context, String appKey) {
		this.context = context;
		this.appKey = appKey;
	}

	/**
	 * 获得唯一的统计实例。
	 */
	public static synchronized DataTracker getInstance(Context context, String appKey) {
		// Only the first call's context and appKey are kept; the arguments of later calls are
		// ignored.
		if (instance == null) {
			instance = new DataTracker(context, appKey);
		}
		return instance;
	}

	/**
	 * 在工作线程上报本次启动。
	 */
	public void start() {
		// Each start call spawns a separate thread, so repeated calls report repeatedly.
		new Thread() {
			@Override
			public void run() {
				Bundle params = new Bundle();
				params.putString("appkey", appKey);
				params.putString("package", context.getPackageName());
				String status = NetUtil.requestStatus(serverUrl + "/start", NetUtil.buildQuery(params));
				LogUtil.logEvent(logTag, "start: " + status);
			}
		}.start();
	}
}
