/* Stand-in for the Xiaomi game SDK (sign-in and billing), which is not available here: only what this app calls. */
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
	void finishPayProcess(int code);
}
