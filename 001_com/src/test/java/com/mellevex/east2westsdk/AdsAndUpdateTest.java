package com.mellevex.east2westsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

public class AdsAndUpdateTest extends AppTest {

	private static ShadowDownloadManager downloads() {
		return shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
	}

	private void serveParameters(String adv, String miniVersion) throws Exception {
		table.setProperty("param.5001.adv", adv);
		table.setProperty("param.5001.curVersion", "1.2.0");
		table.setProperty("param.5001.miniVersion", miniVersion);
		table.setProperty("param.5001.pkgUrl", "http://127.0.0.1/loveBits-1.2.0.apk");
		table.setProperty("param.5001.announcementUrl", "http://127.0.0.1/announcement");
		startServer();
	}

	@Test
	public void networkParametersBelowMiniVersionStartTheUpdate() throws Exception {
		serveParameters("30", "1.0.0");
		launch(2001);
		await("MainActivity", "onIsShowAds true");
		assertEquals("30", Const.netWorkParam.adv);
		assertEquals("1.2.0", Const.netWorkParam.curVersion);
		assertEquals("http://127.0.0.1/announcement", Const.netWorkParam.announcementUrl);

		await("a download", () -> downloads().getRequestCount() == 1);
		assertEquals("http://127.0.0.1/loveBits-1.2.0.apk", shadowOf(downloads().getRequest(0)).getUri().toString());
	}

	@Test
	public void noAdsAndNoUpdateAtMiniVersion() throws Exception {
		serveParameters("0", "0.9.0");
		launch(2001);
		await("MainActivity", "onIsShowAds false");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, downloads().getRequestCount());
	}

	@Test
	public void finishedDownloadStartsThePackageInstaller() {
		launch(2001);
		UpdateService.updateVersion(activity, "http://127.0.0.1/loveBits-1.2.0.apk", "test", new android.app.ProgressDialog(activity), "1.2.0");
		assertEquals(1, downloads().getRequestCount());

		activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		shadowOf(Looper.getMainLooper()).idle();
		Intent installer = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertTrue(installer.getData().getPath().endsWith("air.com.east2west.loveBits_1.2.0apk"));
	}

	@Test
	public void intervalAdsNeedAdvAndAnInterval() throws Exception {
		launch(2001);
		BaseWrapperAd ads = WrapperAd.getInstance();
		ads.Initialise(activity, new Callback.VideoAdCallback() {
			public void onVideoCompleted() {
			}

			public void onVideoFailed(int code) {
			}
		});
		assertFalse(ads.showTimeIntervalAds(1));
		Const.netWorkParam.adv = "0";
		assertFalse(ads.showTimeIntervalAds(1));
		Const.netWorkParam.adv = "100";
		assertFalse(ads.showTimeIntervalAds(0));

		assertTrue(ads.showTimeIntervalAds(1));
		assertFalse(ads.mbAdIsShowing);
		Thread.sleep(2500);
		assertTrue(ads.mbAdIsShowing);
	}
}
