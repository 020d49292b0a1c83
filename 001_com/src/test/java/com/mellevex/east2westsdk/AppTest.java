package com.mellevex.east2westsdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import air.com.east2west.loveBits.MainActivity;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import backend.GameServer;
import com.mellevex.statistics.WrapperStatistics;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** Each test is a new start of the app as Android starts it, with the back end's stand-in when a test starts it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected final Properties table = new Properties();
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;
	private GameServer server;

	@Before
	public void newProcess() throws Exception {
		for (Class<?> singleton : new Class<?>[] {Wrapper.class, WrapperStatistics.class}) {
			Field instance = singleton.getDeclaredField("sInstance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		Const.netWorkParam = new Const.NetWorkParam();
		MiCommplatform.sPaid = false;
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	/** The back end on the port that the parameter asset names. */
	protected void startServer() throws Exception {
		int port = new URL(ConfigParam.getInstance(RuntimeEnvironment.getApplication()).E2WNetParamUrl).getPort();
		server = new GameServer(port, table);
	}

	/** Launches MainActivity with the device's Mi account uid. */
	protected MainActivity launch(long uid) {
		RuntimeEnvironment.getApplication().getSharedPreferences("mi_account", 0).edit().putLong("uid", uid).commit();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		return activity;
	}

	/** The user answers the permission request, all granted or all denied, and the system hands the result back. */
	protected ShadowActivity.PermissionsRequest answerPermissions(boolean grant) {
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		int[] results = new int[request.requestedPermissions.length];
		if (grant) {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
		} else {
			Arrays.fill(results, PackageManager.PERMISSION_DENIED);
		}
		Intent systemDialog = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(systemDialog, Activity.RESULT_OK, new Intent()
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
		return request;
	}

	/** Launch, grant, and the login that follows. */
	protected void launchAndLogin(long uid) {
		launch(uid);
		answerPermissions(true);
		await("MainActivity", "onLoginSuccessCallBack " + uid);
	}

	protected static List<String> logs(String tag) {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/** Runs the main looper, as time goes by, until done. */
	protected static void await(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (done.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		} while (System.currentTimeMillis() < end);
		fail("no " + what);
	}

	/** Awaits a message of tag that starts with prefix, and returns it. */
	protected static String await(String tag, String prefix) {
		String[] found = new String[1];
		await(tag + " " + prefix + " in " + logs(tag), () -> {
			for (String message : logs(tag)) {
				if (message.startsWith(prefix)) {
					found[0] = message;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}
}
