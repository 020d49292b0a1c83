/*
 * Records payment attempts, payment successes and pause and resume only as Logcat lines under one
 * tag, through one shared instance. Instance(context) has to run first, because getInstance()
 * returns null until then.
 */
package com.mellevex.statistics;

import android.content.Context;
import android.util.Log;

public class WrapperStatistics {
	private static final String TAG = "WrapperStatistics";
	private static WrapperStatistics sInstance;

	/**
	 * The context is read only on the first call, to log its package name; later calls ignore it.
	 */
	public static WrapperStatistics Instance(Context context) {
		if (null == sInstance) {
			sInstance = new WrapperStatistics();
			Log.i(TAG, "start " + context.getPackageName());
		}
		return sInstance;
	}

	public static WrapperStatistics getInstance() {
		return sInstance;
	}

	public void tryPay(String index, String name, String price, String orderId) {
		Log.i(TAG, "tryPay " + index + "," + name + "," + price + "," + orderId);
	}

	public void paysucess(String index, String name, String price, String orderId) {
		Log.i(TAG, "paysucess " + index + "," + name + "," + price + "," + orderId);
	}

	public void onPause() {
		Log.i(TAG, "onPause");
	}

	public void onResume() {
		Log.i(TAG, "onResume");
	}
}
