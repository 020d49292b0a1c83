/*
 * Follows a first start of the app. It checks that the config and product assets are read, pending
 * pay ids are loaded from preferences, one permission request asks for the necessary and
 * recommended sets, and statistics log the start. Granting the permissions then leads to login and
 * the anti-addiction kit's login. Other tests cover the splash image and its end, the re-ask
 * dialog after a denial, statistics seeing pause and resume, and GetVersionCode printing the
 * manifest versionName.
 */
package com.mellevex.east2westsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.com.east2west.loveBits.GetVersionCode;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class AppStartTest extends AppTest {

	@Test
	public void startReadsAssetsAsksPermissionsThenInitsAndLogsIn() {
		// Written before launch in the JSON-object form that SharedPreferencesUtil reads, so the
		// start loads order-1 with product "2" into BaseWrapper.CheckPayRequestIdmap.
		RuntimeEnvironment.getApplication().getSharedPreferences("pay_request_ids", 0).edit()
				.putString("UN_CHECK_PAY_REQUEST_IDS", "{\"order-1\":\"2\"}").commit();
		launch(2001);

		assertEquals("5001", ConfigParam.getInstance(activity).SKU);
		// Product "2" has the price "30" in the asset's product table, while the purchase tests
		// pass their own price.
		assertEquals("30", Wrapper.getInstance().getProduct().getItem("2").sProductPrice);
		assertEquals("2", BaseWrapper.CheckPayRequestIdmap.get("order-1"));
		List<String> asked = Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions);
		assertTrue(asked.containsAll(Arrays.asList(Const.NecessaryPermission)));
		assertTrue(asked.containsAll(Arrays.asList(Const.RecommendPermissions)));
		assertEquals(Arrays.asList("start air.com.east2west.loveBits"), logs("WrapperStatistics"));
		// The kit has logged nothing yet: it waits until the permissions are answered.
		assertTrue(logs("AntiAddictionKit").isEmpty());

		answerPermissions(true);
		await("MainActivity", "onLoginSuccessCallBack 2001,player2001");
		// the back end is down here: the kit takes the user as an adult
		await("AntiAddictionKit", "login 2001 type 4");
	}

	@Test
	public void splashShowsAssetImagesThenEnds() throws Exception {
		launch(2001);
		// idle adds the posted splash view; while the image is the content's last child, mIsSplash
		// is still false.
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof ImageView);
		assertFalse(Wrapper.getInstance().mIsSplash);

		// The splash ends after real time passes, not by looper time alone, so the test sleeps
		// before awaiting an empty content view and mIsSplash true.
		Thread.sleep(3000);
		await("the splash's end", () -> Wrapper.getInstance().mIsSplash && content.getChildCount() == 0);
	}

	@Test
	public void deniedPermissionsAreAskedAgainThenTheQueueGoesOn() {
		launch(2001);
		// Denying everything brings up the Reject branch of Utils.requestPermissions: a dialog is
		// shown and no new request is made until it is confirmed.
		ShadowActivity.PermissionsRequest first = answerPermissions(false);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(first, shadowOf(activity).getLastRequestedPermission());
		// Confirming makes a new request object that asks for the same permissions.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
		assertNotSame(first, again);
		assertEquals(Arrays.asList(first.requestedPermissions), Arrays.asList(again.requestedPermissions));
		assertTrue(logs("AntiAddictionKit").isEmpty());

		answerPermissions(true);
		// The prefix ends at the uid, so either login overload's line matches.
		await("MainActivity", "onLoginSuccessCallBack 2001");
	}

	@Test
	public void lifecycleTellsStatistics() {
		launchAndLogin(2001);
		controller.pause();
		assertTrue(logs("WrapperStatistics").contains("onPause"));
		controller.resume();
		assertTrue(logs("WrapperStatistics").contains("onResume"));
		controller.pause().stop().destroy();
		assertTrue(activity.isDestroyed());
	}

	@Test
	public void versionCodeIsTheManifestVersion() throws Exception {
		// GetVersionCode.main prints to System.out, so output is captured and restored in finally,
		// even when main throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			GetVersionCode.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String versionName = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionName;
		// trim drops the println line break.
		assertEquals(versionName, printed.toString().trim());
	}
}
