/*
 * Calls ConfigParam.getInstance with the application as soon as the process starts, before any
 * activity runs.
 */
package com.mellevex.east2westsdk;

import android.app.Application;

public class BaseApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		Initialise(this);
	}

	public void Initialise(Application application) {
		ConfigParam.getInstance(application);
	}
}
