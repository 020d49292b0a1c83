/*
 * Follows purchases from the wrapper to MiCommplatform and back to the listener. It covers an
 * unpaid answer, a paid one with its statistics line, the kit's pay limit for a 12-year-old,
 * unknown product indexes, and supplementPurchase answering pending orders from the server's
 * paid.<order> rows. The pending-order map in preferences is checked after each flow: finished
 * orders leave it, and an order the server does not know stays.
 */
package com.mellevex.east2westsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PurchaseTest extends AppTest {

	private static SharedPreferences pending() {
		// The preferences file that holds the pending-order JSON map under
		// UN_CHECK_PAY_REQUEST_IDS.
		return RuntimeEnvironment.getApplication().getSharedPreferences("pay_request_ids", 0);
	}

	@Test
	public void unpaidPurchaseFailsAndIsNoLongerPending() {
		launchAndLogin(2001);
		Wrapper.getInstance().purchase("1");
		// The prefix stops at the order id. The returned line holds the id after its last comma,
		// which must match MiCommplatform's "miUniPay <id> unpaid" line.
		String failed = await("MainActivity", "onPurchaseFailedCallBack 1,金币小包,6.0,");
		assertTrue(logs("MiCommplatform").contains("miUniPay " + failed.substring(failed.lastIndexOf(',') + 1) + " unpaid"));
		// "{}" is the JSON of an empty map: the failed order was removed from the pending map.
		assertEquals("{}", pending().getString("UN_CHECK_PAY_REQUEST_IDS", null));
	}

	@Test
	public void paidPurchaseSucceedsWithStatistics() {
		MiCommplatform.sPaid = true;
		launchAndLogin(2001);
		// The three-argument form's price and name replace the product table's: "18.0" and 礼包
		// instead of product 2's own.
		Wrapper.getInstance().purchase("2", "18", "礼包");
		await("MainActivity", "onPurchaseSuccessCallBack 2,礼包,18.0,");
		// Statistics print the price as given, "18", unlike the listener's "18.0".
		await("WrapperStatistics", "paysucess 2,礼包,18,");
		assertEquals("{}", pending().getString("UN_CHECK_PAY_REQUEST_IDS", null));
	}

	@Test
	public void minorsPurchaseGoesThroughTheKitsPayLimit() throws Exception {
		table.setProperty("age.2002", "12");
		startServer();
		launchAndLogin(2002);
		Wrapper.getInstance().purchase("2", "88", "礼包");
		await("MainActivity", "onPurchaseFailedCallBack 2,礼包,88.0,");
		// The kit refuses 88 for this minor before any miUniPay call is made.
		assertFalse(logs("MiCommplatform").stream().anyMatch(m -> m.startsWith("miUniPay")));

		Wrapper.getInstance().purchase("1");
		await("MainActivity", "onPurchaseFailedCallBack 1,金币小包,6.0,");
		// A price of 6 passes the limit and reaches miUniPay, which fails because sPaid is false.
		assertTrue(logs("MiCommplatform").stream().anyMatch(m -> m.startsWith("miUniPay")));
	}

	@Test
	public void unknownProductFailsWithItsIndex() {
		launchAndLogin(2001);
		Wrapper.getInstance().purchase("99");
		// An index missing from the product table fails at once with a null name, price 0.0 and a
		// null order id, in both forms.
		assertTrue(logs("MainActivity").contains("onPurchaseFailedCallBack 99,null,0.0,null"));
		Wrapper.getInstance().purchase("98", "1", "x");
		assertTrue(logs("MainActivity").contains("onPurchaseFailedCallBack 98,null,0.0,null"));
	}

	@Test
	public void supplementDeliversThePaidOrderAndReportsTheUnknownOne() throws Exception {
		// a purchase interrupted before its answer leaves its order pending
		pending().edit().putString("UN_CHECK_PAY_REQUEST_IDS", "{\"order-paid\":\"1\",\"order-lost\":\"2\"}").commit();
		// Only order-paid has a paid row on the server; order-lost has none.
		table.setProperty("paid.order-paid", "1");
		startServer();
		launchAndLogin(2001);

		Wrapper.getInstance().supplementPurchase();
		await("MainActivity", "onSupplementPurchaseSuccessCallBack 1,null,0.0,order-paid");
		await("MainActivity", "onSupplementPurchaseFailedCallBack 2,null,0.0,order-lost 1 order order-lost not found");
		// Only the delivered order leaves the pending map; the unknown one stays for a later
		// supplement.
		assertEquals("{\"order-lost\":\"2\"}", pending().getString("UN_CHECK_PAY_REQUEST_IDS", null));
	}
}
