/*
 * Serves as the game's launcher activity. onCreate hands the activity and itself, as callback
 * listener, to the wrapper that Wrapper.getInstance creates on its first call. Each lifecycle
 * event overridden here runs the framework's handling first and is then passed to that same
 * wrapper. The wrapper reports login, purchase, redeem, licence, ad and account results through
 * the listener methods below, and each of them only writes one line under the tag MainActivity.
 * The tests read those lines back and match them by prefix, so changing a message's wording or
 * field order breaks them.
 */
package air.com.east2west.loveBits;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.mellevex.east2westsdk.Callback;
import com.mellevex.east2westsdk.Const;
import com.mellevex.east2westsdk.Wrapper;

import java.util.ArrayList;

/**
 * The game's start: hands itself to the wrapper and logs each callback.
 */
public class MainActivity extends Activity implements Callback.CallbackListener {
	/**
	 * Tests call logs("MainActivity") and await("MainActivity", ...) with this tag, so renaming it
	 * silences every callback they check.
	 */
	private static final String TAG = "MainActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is the first getInstance call of a process, so it creates the wrapper; every
		// callback below comes back to this object.
		Wrapper.getInstance().Initialise(this, this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Wrapper.getInstance().onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Wrapper.getInstance().onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Wrapper.getInstance().onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Wrapper.getInstance().onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Wrapper.getInstance().onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Wrapper.getInstance().onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Wrapper.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Wrapper.getInstance().onConfigurationChanged(newConfig);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Wrapper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onBackPressed() {
		// super is not called, so the framework's default finish does not run here. ExitTest
		// expects the activity to be finishing once the wrapper has reported
		// onExchangeCancelCallBack.
		Wrapper.getInstance().exitGame();
	}

	/**
	 * Joins index, name, price and order id with commas. PurchaseTest expects "1,金币小包,6.0,<order
	 * id>" for a known product and "99,null,0.0,null" for an unknown index, so the price prints
	 * with a decimal part.
	 */
	private static String item(Const.GameItem gameItem) {
		return gameItem.index + "," + gameItem.name + "," + gameItem.price + "," + gameItem.cpOrderID;
	}

	public void onPurchaseSuccessCallBack(Const.GameItem gameItem) {
		Log.i(TAG, "onPurchaseSuccessCallBack " + item(gameItem));
	}

	public void onPurchaseFailedCallBack(Const.GameItem gameItem) {
		Log.i(TAG, "onPurchaseFailedCallBack " + item(gameItem));
	}

	public void onPurchaseCancelCallBack(Const.GameItem gameItem) {
		Log.i(TAG, "onPurchaseCancelCallBack " + item(gameItem));
	}

	public void onSupplementPurchaseSuccessCallBack(Const.GameItem gameItem) {
		Log.i(TAG, "onSupplementPurchaseSuccessCallBack " + item(gameItem));
	}

	/**
	 * The error and order id follow the item after single spaces. PurchaseTest awaits
	 * "2,null,0.0,order-lost 1 order order-lost not found" as the start of this line.
	 */
	public void onSupplementPurchaseFailedCallBack(Const.GameItem gameItem, String ex, String orderID) {
		Log.i(TAG, "onSupplementPurchaseFailedCallBack " + item(gameItem) + " " + ex + " " + orderID);
	}

	public void onLoginSuccessCallBack(Const.GameUser gameUser) {
		// Tests await "onLoginSuccessCallBack 2001,player2001", meaning uid then name. The token
		// overload below starts its line the same way, so an await on "onLoginSuccessCallBack
		// 2001" alone matches either form.
		Log.i(TAG, "onLoginSuccessCallBack " + gameUser.uid + "," + gameUser.uname);
	}

	public void onLoginSuccessCallBack(String token) {
		Log.i(TAG, "onLoginSuccessCallBack " + token);
	}

	public void onLoginFailedCallBack() {
		Log.i(TAG, "onLoginFailedCallBack");
	}

	public void onLoginCancelCallBack() {
		Log.i(TAG, "onLoginCancelCallBack");
	}

	public void onLoginInvalidCallBack() {
		Log.i(TAG, "onLoginInvalidCallBack");
	}

	public void onLicenseSuccess() {
		Log.i(TAG, "onLicenseSuccess");
	}

	public void onLicenseFailed() {
		Log.i(TAG, "onLicenseFailed");
	}

	/**
	 * RedeemTest expects this form, "gold 100", for a one-reward code entered in the dialog. The
	 * JSON overload below is used when RedeemCode is called with true, and it gets the rewards as
	 * one JSON array string.
	 */
	public void onExchangeSuccessCallBack(String key, String num) {
		Log.i(TAG, "onExchangeSuccessCallBack " + key + " " + num);
	}

	public void onExchangeSuccessCallBack(String json) {
		Log.i(TAG, "onExchangeSuccessCallBack " + json);
	}

	public void onExchangeFailedCallBack(String code, String msg) {
		Log.i(TAG, "onExchangeFailedCallBack " + code + " " + msg);
	}

	public void onExchangeCancelCallBack() {
		Log.i(TAG, "onExchangeCancelCallBack");
	}

	public void onIsShowAds(boolean state) {
		// Utils.getParamUrl passes true when the network parameter adv parses to a number above 0,
		// for example "30" gives true and "0" gives false.
		Log.i(TAG, "onIsShowAds " + state);
	}

	public void onGameItemState(ArrayList<Const.GameItem> list) {
		// Only the list's size is logged, not the items.
		Log.i(TAG, "onGameItemState " + list.size());
	}

	public void onGameItemPackage(ArrayList<Const.PackageGameItem> list) {
		Log.i(TAG, "onGameItemPackage " + list.size());
	}

	public void onChannelAccountLogoutCallBack() {
		Log.i(TAG, "onChannelAccountLogoutCallBack");
	}

	public void onChannelAccountSwitchedCallBack(String token) {
		Log.i(TAG, "onChannelAccountSwitchedCallBack " + token);
	}
}
