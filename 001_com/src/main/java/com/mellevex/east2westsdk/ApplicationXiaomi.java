/*
 * Initialises the MiCommplatform SDK once at application start, using the app id and key held in
 * fields, after the base Initialise has run.
 */
package com.mellevex.east2westsdk;

import android.app.Application;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.util.List;

public class ApplicationXiaomi extends BaseApplication {
	private String AppId = "YOUR_XIAOMI_APP_ID";
	private String Appkey = "YOUR_XIAOMI_APP_KEY";

	@Override
	public void Initialise(Application application) {
		super.Initialise(application);
		Log.e("jbp", "application begin init ");
		MiAppInfo appInfo = new MiAppInfo();
	    appInfo.setAppId(AppId);
	    appInfo.setAppKey(Appkey);
	    // Both listener callbacks are empty, so the init result and the end of the splash screen
	    // are ignored, and nothing waits for init to finish.
	    MiCommplatform.Init(application, appInfo, new OnInitProcessListener()
			{
				@Override
				public void finishInitProcess(List<String> arg0, int arg1) {
				}
				@Override
				public void onMiSplashEnd() {
				}
			});
		Log.e("jbp", "application end init");
	}

}
