package com.mellevex.east2westsdk;

import java.util.ArrayList;

public class Callback {
	
    public interface CallbackListener {

		public void onPurchaseSuccessCallBack(Const.GameItem gameItem);

		public void onPurchaseFailedCallBack(Const.GameItem gameItem);

		public void onPurchaseCancelCallBack(Const.GameItem gameItem);

		public void onSupplementPurchaseSuccessCallBack(Const.GameItem gameItem);

		public void onSupplementPurchaseFailedCallBack(Const.GameItem gameItem, String ex, String orderID);

		/* New User unified interface */
		public void onLoginSuccessCallBack(Const.GameUser gameUser);
		// Login callback that returns a token
		public void onLoginSuccessCallBack(String token);
		public void onLoginFailedCallBack();
		public void onLoginCancelCallBack();
		public void onLoginInvalidCallBack();

		/**
		 * License check result callbacks
		 */
		public void onLicenseSuccess();
		public void onLicenseFailed();

		public void onExchangeSuccessCallBack(String key, String num);

        public void onExchangeSuccessCallBack(String json);

		public void onExchangeFailedCallBack(String code, String msg);

		public void onExchangeCancelCallBack();

		/**
		 * Determine whether the switch ad is available altogether
		 * @param state
		 */
		public void onIsShowAds(boolean state);

		/**
		 * Purchase list status check result callback
		 * @param list
		 */
		public void onGameItemState(ArrayList<Const.GameItem> list);

		/**
		 * Purchase list package state callback
		 * @param list
		 */
		public void onGameItemPackage(ArrayList<Const.PackageGameItem> list);

		/**
		 * Channel account logout and switch callbacks
		 */
		public void onChannelAccountLogoutCallBack();
		public void onChannelAccountSwitchedCallBack(String token);
	}

	public interface VideoAdCallback {
		public void onVideoCompleted();
		public void onVideoFailed(int code);
	}

    public interface CloudSaveCallback{
        public void onLoginCallback (int state, String msg);

        public void onSaveSuccessful();

        public void onSaveFailed(int errCode);

        public void onLoadSuccessful(String data);

        public void onLoadFailed(int errCode);
    }
}
