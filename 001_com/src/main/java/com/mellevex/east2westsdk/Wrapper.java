package com.mellevex.east2westsdk;

public class Wrapper {
	private static BaseWrapper sInstance;

	// This app's one wrapper: the Xiaomi channel
	public static BaseWrapper getInstance() {
		if (null == sInstance) {
			sInstance = new ActivityXiaomi();
		}
		return sInstance;
	}
}
