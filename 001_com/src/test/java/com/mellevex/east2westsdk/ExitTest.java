/*
 * Checks the two ways out of the game: the back key goes through the wrapper's exit and leaves the
 * activity finishing, and exitGame with a list shows a dialog whose confirm button finishes every
 * activity in that list.
 */
package com.mellevex.east2westsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class ExitTest extends AppTest {

	@Test
	public void backKeyExitsThroughMi() {
		launchAndLogin(2001);
		// MainActivity passes the back key to the wrapper's exitGame; the activity only finishes
		// after the wrapper's callback.
		activity.onBackPressed();
		await("MainActivity", "onExchangeCancelCallBack");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void exitDialogConfirmFinishesAllActivities() {
		launchAndLogin(2001);
		// A second plain activity shows that the confirmation finishes every listed activity, not
		// only MainActivity.
		Activity other = Robolectric.buildActivity(Activity.class).setup().get();
		Wrapper.getInstance().exitGame(new ArrayList<Activity>(Arrays.asList(activity, other)));
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Both the cancel and the confirm button must be present and visible.
		assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		assertTrue(other.isFinishing());
	}
}
