/*
 * Checks redeem codes against the local GameServer's code.<CODE> rows. A code typed into the
 * wrapper's dialog yields key and value of its one reward. A code with two rewards, redeemed with
 * the true flag, answers with all rewards as one JSON array string, and using it again fails with
 * code 1.
 */
package com.mellevex.east2westsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class RedeemTest extends AppTest {

	@Test
	public void typedCodeInTheDialogGivesItsReward() throws Exception {
		table.setProperty("code.GIFT100", "{\"gold\":\"100\"}");
		startServer();
		launchAndLogin(2001);

		Wrapper.getInstance().redeem();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("GIFT100");
		assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await("MainActivity", "onExchangeSuccessCallBack gold 100");
	}

	@Test
	public void codeWithTwoRewardsAsStringThenUsedCodeFails() throws Exception {
		// Two reward objects in one row, separated by ';'.
		table.setProperty("code.PACK", "{\"gold\":\"100\"};{\"gem\":\"5\"}");
		startServer();
		launchAndLogin(2001);

		// No await between these calls: the log assertion needs both answers written before the
		// calls return, in this order.
		Wrapper.getInstance().RedeemCode("PACK", true);
		Wrapper.getInstance().RedeemCode("PACK");
		assertEquals(Arrays.asList("onLoginSuccessCallBack 2001,player2001",
				"onExchangeSuccessCallBack [\"{\\\"gold\\\":\\\"100\\\"}\",\"{\\\"gem\\\":\\\"5\\\"}\"]",
				"onExchangeFailedCallBack 1 code PACK unknown or used"), logs("MainActivity"));
	}
}
