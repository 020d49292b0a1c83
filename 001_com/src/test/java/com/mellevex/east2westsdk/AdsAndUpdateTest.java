/*
 * Checks what follows from the network parameters fetched at start. The ad flag comes from adv,
 * and a forced update download from pkgUrl starts when the app's version is below miniVersion.
 * After a download is enqueued, only the matching completion broadcast opens the package
 * installer, and a failed or removed download closes its progress dialog. The last test covers
 * BaseWrapperAd's interval ads, which need adv above 0 and a nonzero interval. serveParameters
 * loads the rows the local GameServer answers with and starts it before launch, so the start-up
 * fetch finds them.
 */
package com.mellevex.east2westsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import java.io.File;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

public class AdsAndUpdateTest extends AppTest {

	/**
	 * Robolectric's shadow of the system DownloadManager records every enqueued request, so tests
	 * can count requests and read their URIs and ids.
	 */
	private static ShadowDownloadManager downloads() {
		return shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
	}

	private void serveParameters(String adv, String miniVersion) throws Exception {
		// The 5001 part is the SKU that ConfigParam reads from the assets (AppStartTest checks
		// it).
		table.setProperty("param.5001.adv", adv);
		table.setProperty("param.5001.curVersion", "1.2.0");
		table.setProperty("param.5001.miniVersion", miniVersion);
		table.setProperty("param.5001.pkgUrl", "http://127.0.0.1/loveBits-1.2.0.apk");
		table.setProperty("param.5001.announcementUrl", "http://127.0.0.1/announcement");
		startServer();
	}

	@Test
	public void networkParametersBelowMiniVersionStartTheUpdate() throws Exception {
		// For a download to start, the manifest versionName must be below 1.0.0; the next test,
		// with 0.9.0, expects none, so that versionName is not below 0.9.0.
		serveParameters("30", "1.0.0");
		launch(2001);
		await("MainActivity", "onIsShowAds true");
		assertEquals("30", Const.netWorkParam.adv);
		assertEquals("1.2.0", Const.netWorkParam.curVersion);
		assertEquals("http://127.0.0.1/announcement", Const.netWorkParam.announcementUrl);

		// The update is posted to a handler, so the test runs the looper until the request shows
		// up rather than checking it once.
		await("a download", () -> downloads().getRequestCount() == 1);
		assertEquals("http://127.0.0.1/loveBits-1.2.0.apk", shadowOf(downloads().getRequest(0)).getUri().toString());
	}

	@Test
	public void noAdsAndNoUpdateAtMiniVersion() throws Exception {
		serveParameters("0", "0.9.0");
		launch(2001);
		await("MainActivity", "onIsShowAds false");
		// Running the queued main-thread work first means an update posted late would still be
		// seen before the count is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, downloads().getRequestCount());
	}

	/**
	 * Starts the update directly, without network parameters. idle runs the posted UI work, and
	 * the dialog must be showing before the download ends.
	 */
	private ProgressDialog update() {
		ProgressDialog progress = new ProgressDialog(activity);
		UpdateService.updateVersion(activity, "http://127.0.0.1/loveBits-1.2.0.apk", "test", progress, "1.2.0");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(progress.isShowing());
		return progress;
	}

	private void downloadComplete(long id) {
		// The extra carries the id that the completion receiver compares with its own download;
		// idle then delivers the broadcast.
		activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void finishedDownloadStartsThePackageInstaller() {
		launch(2001);
		update();
		assertEquals(1, downloads().getRequestCount());
		long id = shadowOf(downloads().getRequest(0)).getId();

		// another download's end is not this one
		shadowOf(activity).clearNextStartedActivities();
		downloadComplete(id + 1);
		assertNull(shadowOf(activity).getNextStartedActivity());

		downloadComplete(id);
		Intent installer = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		// kept in the app's own folder
		File apk = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "air.com.east2west.loveBits_1.2.0.apk");
		assertEquals(apk.getPath(), installer.getData().getPath());
		// The completion receiver is gone after the matching broadcast, so a second completion
		// would not reach it.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).isEmpty());
	}

	@Test
	public void failedOrRemovedDownloadClosesTheProgress() {
		launch(2001);
		ProgressDialog failed = update();
		// Only the shadow's status changes here; no broadcast is sent. The test waits for the
		// dialog to close.
		shadowOf(downloads().getRequest(0)).setStatus(DownloadManager.STATUS_FAILED);
		await("the failed download's progress to close", () -> !failed.isShowing());

		ProgressDialog removed = update();
		((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).remove(shadowOf(downloads().getRequest(1)).getId());
		await("the removed download's progress to close", () -> !removed.isShowing());
	}

	/** Live threads that run the given class. */
	private static int threads(String runnable) {
		// A thread counts once even if several of its frames belong to the class, thanks to the
		// break below.
		int count = 0;
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().equals(runnable)) {
					count++;
					break;
				}
			}
		}
		return count;
	}

	@Test
	public void intervalAdsNeedAdvAndAnInterval() throws Exception {
		launch(2001);
		BaseWrapperAd ads = WrapperAd.getInstance();
		// With adv "0" set before Initialise, the start of interval ads ends on its own, as the
		// wait below checks.
		Const.netWorkParam.adv = "0";
		ads.Initialise(activity, new Callback.VideoAdCallback() {
			public void onVideoCompleted() {
			}

			public void onVideoFailed(int code) {
			}
		});
		// the draw is lost once and not made again
		await("the start of the interval ads to give up", () -> threads(BaseWrapperAd.class.getName() + "$1") == 0);
		// Three refusals: adv "0", adv null, and an interval of 0. Only adv "100" with interval 1
		// is accepted.
		assertFalse(ads.showTimeIntervalAds(1));
		Const.netWorkParam.adv = null;
		assertFalse(ads.showTimeIntervalAds(1));
		Const.netWorkParam.adv = "100";
		assertFalse(ads.showTimeIntervalAds(0));

		// Counting before the call lets the check at the end see exactly one new timer thread.
		int timers = threads(BaseWrapperAd.class.getName() + "$2");
		assertTrue(ads.showTimeIntervalAds(1));
		assertFalse(ads.mbAdIsShowing);
		// The ad is not shown at once; after 2.5 s of real time it must be.
		Thread.sleep(2500);
		assertTrue(ads.mbAdIsShowing);
		// showing the ad starts no further timer
		assertEquals(timers + 1, threads(BaseWrapperAd.class.getName() + "$2"));
	}
}
