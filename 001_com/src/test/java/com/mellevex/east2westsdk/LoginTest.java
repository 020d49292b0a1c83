/*
 * Follows login and real-name checks against the local GameServer's age.<uid> rows. The tests
 * expect kit user type 4 for age 30, type 3 for age 16, and type 4 when the back end is not
 * running. A uid with no row gives type 0, after which MiCommplatform's verification fails, the
 * kit logs the user out and the wrapper's action queue ends empty. A second Login while logged in
 * answers again without another miLogin.
 */
package com.mellevex.east2westsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Test;

public class LoginTest extends AppTest {

	@Test
	public void loginAnswersTheMiUserAndTheSameUserWhenLoggedIn() throws Exception {
		table.setProperty("age.2001", "30");
		startServer();
		launchAndLogin(2001);
		// Only one line so far: the login after granting reports uid 2001 and name player2001.
		assertEquals(Arrays.asList("onLoginSuccessCallBack 2001,player2001"), logs("MainActivity"));

		Wrapper.getInstance().Login();
		assertEquals(Arrays.asList("onLoginSuccessCallBack 2001,player2001", "onLoginSuccessCallBack 2001,player2001"), logs("MainActivity"));
		// Exactly one miLogin: the second Login answers from the user already logged in.
		assertEquals(1, logs("MiCommplatform").stream().filter(m -> m.startsWith("miLogin")).count());
	}

	@Test
	public void realNameOfAnAdultAndAMinorSetsTheKitsUserType() throws Exception {
		table.setProperty("age.2001", "30");
		table.setProperty("age.2002", "16");
		startServer();
		launchAndLogin(2001);
		assertEquals(Arrays.asList("login 2001 type 4"), logs("AntiAddictionKit"));

		// the next start of the app: the permissions stand
		newProcess();
		launch(2002);
		await("MainActivity", "onLoginSuccessCallBack 2002");
		assertEquals(Arrays.asList("login 2001 type 4", "login 2002 type 3"), logs("AntiAddictionKit"));
	}

	@Test
	public void unverifiedNameAsksTheKitThenMiVerificationFailsAndClearsTheQueue() throws Exception {
		// The server has no age row for 2003, so the kit gets type 0 and then logs that user out.
		startServer();
		launchAndLogin(2003);
		assertEquals(Arrays.asList("login 2003 type 0", "logout 2003"), logs("AntiAddictionKit"));
		assertTrue(logs("MiCommplatform").contains("realNameVerify: no verification here"));
		assertEquals(BaseWrapper.ActionState.empty, Wrapper.getInstance().getCurrentstate());
	}

	@Test
	public void backEndDownCountsAsAdultAndLicenceIsGiven() {
		// No server is started, so the age request fails; the kit still logs type 4.
		launchAndLogin(2004);
		assertEquals(Arrays.asList("login 2004 type 4"), logs("AntiAddictionKit"));

		// CheckLience reports success through the listener, and afterwards the action queue is
		// empty again.
		Wrapper.getInstance().CheckLience();
		assertTrue(logs("MainActivity").contains("onLicenseSuccess"));
		assertEquals(BaseWrapper.ActionState.empty, Wrapper.getInstance().getCurrentstate());
	}
}
