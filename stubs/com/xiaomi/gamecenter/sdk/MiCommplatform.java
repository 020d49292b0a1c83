/* Stand-in for the Xiaomi game SDK (sign-in and billing), which is not available here: only what this app calls. */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.ArrayList;
import java.util.Random;
import java.util.UUID;

public class MiCommplatform {
	private static final String TAG = "MiCommplatform";
	// Billing answers unpaid (-18003); only tests switch it to paid (0)
	public static boolean sPaid = false;
	private static MiCommplatform sInstance;

	public static void Init(Context context, MiAppInfo appInfo, OnInitProcessListener listener) {
		Log.i(TAG, "Init");
		listener.finishInitProcess(new ArrayList<String>(), 0);
	}

	public static synchronized MiCommplatform getInstance() {
		if (null == sInstance) {
			sInstance = new MiCommplatform();
		}
		return sInstance;
	}

	public void onMainActivityCreate(Activity activity) {
	}

	public void onMainActivityDestory() {
	}

	// Signs in the device's local account, made on its first login
	public void miLogin(Activity activity, OnLoginProcessListener listener) {
		// This stub makes up a random uid, keeps it in local preferences and adds a random session
		// id, while the Xiaomi SDK signs in a Xiaomi account through its own login screen.
		SharedPreferences account = activity.getSharedPreferences("mi_account", Context.MODE_PRIVATE);
		long uid = account.getLong("uid", 0);
		if (uid == 0) {
			uid = 1 + new Random().nextInt(Integer.MAX_VALUE - 1);
			account.edit().putLong("uid", uid).commit();
		}
		Log.i(TAG, "miLogin " + uid);
		listener.finishLoginProcess(0, new MiAccountInfo(uid, "player" + uid, UUID.randomUUID().toString()));
	}

	public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
		Log.i(TAG, "miUniPay " + buyInfo.getCpOrderId() + (sPaid ? " paid" : " unpaid"));
		listener.finishPayProcess(sPaid ? 0 : -18003);
	}

	public void realNameVerify(Activity activity, OnRealNameVerifyProcessListener listener) {
		Log.i(TAG, "realNameVerify: no verification here");
		listener.onFailure();
	}

	public void miAppExit(Activity activity, OnExitListner listener) {
		listener.onExit(10001);
	}
}
