/* Stand-in for the Xiaomi game SDK (sign-in and billing), which is not available here: only what this app calls. */
package com.xiaomi.gamecenter.sdk;

import java.util.List;

public interface OnInitProcessListener {
	void finishInitProcess(List<String> loginMethod, int gameConfig);

	void onMiSplashEnd();
}
