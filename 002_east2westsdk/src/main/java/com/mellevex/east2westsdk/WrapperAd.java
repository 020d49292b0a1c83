package com.mellevex.east2westsdk;

public class WrapperAd {
	private static BaseWrapperAd sInstance;

	// This channel has no ad network of its own: the base ads serve it
	public static synchronized BaseWrapperAd getInstance() {
		if (null == sInstance) {
			sInstance = new BaseWrapperAd();
		}
		return sInstance;
	}
}
