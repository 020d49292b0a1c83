/*
 * Provides static helpers for the SDK: reading assets and HTTP responses as UTF-8 text, device id
 * and channel lookup, RSA signing and MD5 hex, one step of the permission request queue, and the
 * start-up fetch of network parameters. getParamUrl blocks on its HTTP GET, writes the answer into
 * Const.netWorkParam, tells the listener whether ads show, and posts a forced update through the
 * handler it is given when the app's version is below miniVersion.
 */
package com.mellevex.east2westsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.provider.Settings;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

import org.json.JSONObject;

public class Utils {

	/**
	 * Any failure, a missing asset included, returns null, so callers must check for null.
	 */
	public static String getAssets(Context context, String name) {
		try {
			return read(context.getAssets().open(name));
		} catch (Exception e) {
			Logger.LOGE("asset err-" + name + " " + e);
			return null;
		}
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		// All bytes are gathered first and decoded as UTF-8 once at the end, so a multi-byte
		// character split across two buffers still decodes.
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}

	/**
	 * Builds key=value pairs joined by '&', both URL-encoded, in the ContentValues' key order. A
	 * null value becomes "key=", and {sku: 5001} becomes "sku=5001".
	 */
	private static String encode(ContentValues content) throws Exception {
		StringBuilder query = new StringBuilder();
		for (String key : content.keySet()) {
			Object value = content.get(key);
			if (query.length() > 0) {
				query.append('&');
			}
			query.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
		}
		return query.toString();
	}

	// a GET with the values as query, or a form POST; the response body, null on failure
	private static String request(String url, ContentValues content, boolean post) {
		try {
			String query = encode(content);
			if (!post && !query.isEmpty()) {
				url += (url.contains("?") ? "&" : "?") + query;
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// The 5 s limits apply to connecting and to each read separately.
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			if (post) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(query.getBytes("UTF-8"));
				out.close();
			}
			// An HTTP error status makes getInputStream throw, so it also ends in the null return
			// below.
			return read(connection.getInputStream());
		} catch (Exception e) {
			Logger.LOGE("http err-" + url + " " + e, true);
			return null;
		}
	}

	public static String httpGet(String url, ContentValues content) {
		return request(url, content, false);
	}

	public static String httpPost(String url, ContentValues content) {
		return request(url, content, true);
	}

	public static String getDeviceId(Activity activity) {
		return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getCurrentChannel(Activity activity) {
		try {
			// A manifest without meta-data throws and gives "", while meta-data without a
			// "channel" entry gives null.
			return activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("channel");
		} catch (Exception e) {
			Logger.LOGE("channel err-" + e, true);
			return "";
		}
	}

	// Base64 SHA256withRSA signature of data with the PKCS#8 Base64 private key
	public static String rsaSign(String data, String privateKey) {
		try {
			// DEFAULT decoding accepts a key with line breaks, and NO_WRAP below returns the
			// signature on one line.
			PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			Signature signature = Signature.getInstance("SHA256withRSA");
			signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(spec));
			signature.update(data.getBytes("UTF-8"));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			Logger.LOGE("sign err-" + e, true);
			return "";
		}
	}

	public static String encryptionMD5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				// Masking with 0xff keeps negative bytes positive, so each byte gives exactly two
				// hex digits and the digest 32 characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * There are three cases. An empty array calls back at once with empty results. Any state but
	 * Reject asks the system directly. Reject first shows a dialog whose only button asks again.
	 * AppStartTest expects the same permissions in the repeated request.
	 */
	public static void requestPermissions(final Activity activity, final String[] permissions, Const.PermissionRequestState state) {
		if (permissions.length == 0) {
			// nothing left to ask: the queue goes on
			activity.onRequestPermissionsResult(Const.CODE_PERMISSION, permissions, new int[0]);
			return;
		}
		if (state != Const.PermissionRequestState.Reject) {
			activity.requestPermissions(permissions, Const.CODE_PERMISSION);
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage("游戏需要这些权限才能正常运行，请允许。");
		// Not cancelable, so back cannot dismiss it; the only way on is the button that asks
		// again.
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.requestPermissions(permissions, Const.CODE_PERMISSION);
			}
		});
		builder.show();
	}

	// true when version is below the minimum version (dotted numbers)
	private static boolean isBelow(String version, String minimum) {
		String[] v = version.split("\\.");
		String[] m = minimum.split("\\.");
		// Missing parts count as 0, so "1.2" against "1.2.0" is not below. "0.9.5" against "1.0.0"
		// differs at the first part, 0 < 1, and is below. A part that is not a number throws
		// NumberFormatException.
		for (int i = 0; i < Math.max(v.length, m.length); i++) {
			int a = i < v.length ? Integer.parseInt(v[i]) : 0;
			int b = i < m.length ? Integer.parseInt(m[i]) : 0;
			if (a != b) {
				return a < b;
			}
		}
		return false;
	}

	public static void getParamUrl(final Activity activity, Handler handler, String sku, Callback.CallbackListener callback) {
		ContentValues content = new ContentValues();
		content.put("sku", sku);
		String strJson = httpGet(ConfigParam.getInstance(activity).E2WNetParamUrl, content);
		try {
			// getString throws when a field is missing. Fields read before the failure stay set in
			// Const.netWorkParam, and onIsShowAds and the update check are skipped.
			JSONObject json = new JSONObject(strJson);
			Const.netWorkParam.adv = json.getString("adv");
			Const.netWorkParam.curVersion = json.getString("curVersion");
			Const.netWorkParam.miniVersion = json.getString("miniVersion");
			Const.netWorkParam.pkgUrl = json.getString("pkgUrl");
			Const.netWorkParam.announcementUrl = json.getString("announcementUrl");
			// adv must parse as an integer: "30" gives true, "0" gives false, and text throws
			// before the version check.
			callback.onIsShowAds(Integer.parseInt(Const.netWorkParam.adv) > 0);

			String versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
			if (isBelow(versionName, Const.netWorkParam.miniVersion)) {
				// Read now, so the posted run uses the values from this answer.
				final String pkgUrl = Const.netWorkParam.pkgUrl;
				final String curVersion = Const.netWorkParam.curVersion;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Runs on the handler's thread with a new progress dialog.
						// AdsAndUpdateTest expects one download request for pkgUrl.
						UpdateService.updateVersion(activity, pkgUrl, "UpdateService", new ProgressDialog(activity), curVersion);
					}
				});
			}
		} catch (Exception e) {
			Logger.LOGE("net param err-" + e, true);
		}
	}
}
