/*
 * Writes SDK messages to logcat under one tag, E2WSDK, at debug, info or error level.
 * Const.mIsDebug is read again on every call, so changing it at run time takes effect on the next
 * message.
 */
package com.mellevex.east2westsdk;

import android.util.Log;

public class Logger {
	private static final String TAG = "E2WSDK";

	// The one-argument forms print only when Const.mIsDebug; force prints always
	public static void LOGD(String msg) {
		LOGD(msg, false);
	}

	public static void LOGD(String msg, boolean force) {
		// Without debug and without force nothing is written, so the forced error lines are the
		// only ones a release build keeps.
		if (Const.mIsDebug || force) {
			Log.d(TAG, msg);
		}
	}

	public static void LOGI(String msg) {
		LOGI(msg, false);
	}

	public static void LOGI(String msg, boolean force) {
		if (Const.mIsDebug || force) {
			Log.i(TAG, msg);
		}
	}

	public static void LOGE(String msg) {
		LOGE(msg, false);
	}

	public static void LOGE(String msg, boolean force) {
		if (Const.mIsDebug || force) {
			Log.e(TAG, msg);
		}
	}
}
