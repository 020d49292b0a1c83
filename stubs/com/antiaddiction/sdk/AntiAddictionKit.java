/* Stand-in for the anti-addiction kit, which is not available here: its small working rules, only what this app calls. */
package com.antiaddiction.sdk;

import android.app.Activity;
import android.util.Log;

public class AntiAddictionKit {
	private static final String TAG = "AntiAddictionKit";

	public interface AntiAddictionCallback {
		void onAntiAddictionResult(int resultCode, String msg);
	}

	// Dialog style: this stand-in shows no dialog
	public static class CommonConfig {
		public CommonConfig dialogBackground(String color) {
			return this;
		}

		public CommonConfig dialogTitleTextColor(String color) {
			return this;
		}

		public CommonConfig dialogContentTextColor(String color) {
			return this;
		}

		public CommonConfig dialogButtonBackground(String color) {
			return this;
		}

		public CommonConfig dialogButtonTextColor(String color) {
			return this;
		}
	}

	public static class FunctionConfig {
		private boolean useSdkRealName;
		private boolean useSdkPaymentLimit;

		public FunctionConfig useSdkRealName(boolean use) {
			useSdkRealName = use;
			return this;
		}

		/**
		 * This stub ignores the argument, so it never limits play time. In the kit, turning this
		 * limit on makes it count a minor's online time and end play at the limit.
		 */
		public FunctionConfig useSdkOnlineTimeLimit(boolean use) {
			return this;
		}

		public FunctionConfig useSdkPaymentLimit(boolean use) {
			useSdkPaymentLimit = use;
			return this;
		}

		public FunctionConfig showSwitchAccountButton(boolean show) {
			return this;
		}
	}

	private static final CommonConfig sCommonConfig = new CommonConfig();
	private static final FunctionConfig sFunctionConfig = new FunctionConfig();
	private static AntiAddictionCallback sCallback;
	private static String sUserId;
	private static int sUserType;

	public static CommonConfig getCommonConfig() {
		return sCommonConfig;
	}

	public static FunctionConfig getFunctionConfig() {
		return sFunctionConfig;
	}

	public static void init(Activity activity, AntiAddictionCallback callback) {
		sCallback = callback;
	}

	// userType: 0 unknown, 1 under 8, 2 from 8 to 15, 3 16 and 17, 4 adult
	public static void login(String userId, int userType) {
		sUserId = userId;
		sUserType = userType;
		Log.i(TAG, "login " + userId + " type " + userType);
		if (userType == 0 && !sFunctionConfig.useSdkRealName) {
			// the game checks the name itself
			sCallback.onAntiAddictionResult(1060, "open realName");
		}
	}

	public static void logout() {
		Log.i(TAG, "logout " + sUserId);
		sUserId = null;
		sUserType = 0;
	}

	// amount in fen
	public static void checkPayLimit(int amount) {
		int limit = 0;
		if (sUserType == 4) {
			limit = Integer.MAX_VALUE;
		} else if (sUserType == 2) {
			limit = 5000;
		} else if (sUserType == 3) {
			limit = 10000;
		}
		if (!sFunctionConfig.useSdkPaymentLimit || amount <= limit) {
			sCallback.onAntiAddictionResult(1020, "pay no limit");
		} else {
			sCallback.onAntiAddictionResult(1025, "pay limit");
		}
	}

	public static void onResume() {
	}

	public static void onStop() {
	}
}
