/*
 * Connects the game's wrapper flow to the MiCommplatform SDK for login, real-name age checks,
 * purchases and exit. InitSDK hooks the SDK to the activity and starts a login. A successful login
 * stores the uid and session, then queues checkNameAuthen, so nameAuthenticationAction checks the
 * session over HTTP and sets the user type before the action chain moves on. purchaseAction builds
 * an order id and extra data, registers the order id, and passes a MiBuyInfo to miUniPay on the UI
 * thread. The shared _lister then reports the outcome, drops the order id, and either advances or
 * clears the pending action chain. exitGame ignores repeated taps and kills the process once the
 * SDK confirms the exit.
 */
package com.mellevex.east2westsdk;

import android.content.ContentValues;

import com.mellevex.statistics.WrapperStatistics;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.OnRealNameVerifyProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 小米支付，及登入
 * 
 */
public class ActivityXiaomi extends BaseWrapper {
	 /**
	  * Last comma-separated field of the purchase extra data built by getextraData.
	  */
	 private String SKU = "5001";
	 /**
	  * Session id from the latest successful login; nameAuthenticationAction sends it together
	  * with the uid.
	  */
	 private String sessionID="";
	 /**
	  * Lets the first validation reply whose adult value is not 406, 407 or 408 skip SDK real-name
	  * verification and set user type 0; later such replies open the verification flow.
	  */
	 private boolean isFirstLogin =true;
	/**
	 * Registers the activity with the SDK before any login call, then advances any queued action
	 * and starts a login.
	 */
	@Override
	protected void InitSDK() {
		super.InitSDK();
		MiCommplatform.getInstance().onMainActivityCreate(mActivity);
		excuteNextAction();
		login(Const.LoginType.LOGIN_HUAWEI_REQUIRED);
	}

	/**
	 * Releases the activity hook that InitSDK registered with the SDK.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	    MiCommplatform.getInstance().onMainActivityDestory();
	}
	
	 private String AppId = "YOUR_XIAOMI_APP_ID";
	 
	/**
	 * Calls miLogin; the listener's result code decides whether the action chain advances or is
	 * cleared.
	 */
	@Override
	public void loginAction(Const.LoginType loginType) {
		super.loginAction(loginType);
		 MiCommplatform.getInstance().miLogin(mActivity,new OnLoginProcessListener(){
			 @Override
		        public void finishLoginProcess(int code,MiAccountInfo accountInfo) {
				 Logger.LOGD("login re code-"+ code);
				 switch (code) {
		             case 0:
		            	 mUser = new Const.GameUser();
		            	 mUser.uid = String.valueOf( accountInfo.getUid()); 
		            	 mUser.uname = accountInfo.getNikename();
		            	 // The session id and uid must be stored before checkNameAuthen runs,
		            	 // because nameAuthenticationAction sends both to the server.
		            	 sessionID = accountInfo.getSessionId();
		            	 mLoginState = LoginState.eLogined;
		            	 mUUid =String.valueOf( accountInfo.getUid());
		            	 Logger.LOGD("appid-"+ AppId);
		            	 Logger.LOGD("uid-"+ mUUid);
		            	 mCallback.onLoginSuccessCallBack(mUser);
		            	 // The game's login success callback has already fired at this point; the
		            	 // queued age check then runs through excuteNextAction.
		            	 setAction(ActionState.checkNameAuthen, null);
		            	 excuteNextAction();
		                 break;
		             // Only logs, leaving the pending action chain as it is, unlike the other
		             // failure codes, which clear it.
		             case -18006:
		            	 Logger.LOGE("xm logining!", true);
		            	 break;
		             case -12:
		            	 mCallback.onLoginFailedCallBack();
		            	 clearNextAction();
		                 break;
		             case -102:
		            	 mCallback.onLoginFailedCallBack();
		            	 clearNextAction();
		                 break;
		             default:
		             {
		            	 mCallback.onLoginFailedCallBack();
		            	 clearNextAction();
		            	 Logger.LOGE("xm login some err!"+code,true);
		            	 break;
		             }
			 }
		 }
	 });
	}
	
	/**
	 * Validates the login session with a server over a GET request and branches on the errcode and
	 * adult fields of the JSON reply.
	 */
	@Override
	protected void nameAuthenticationAction() 
	{
		String nameURL = "http://cdkey.example/cdkey/index.php/ChannelLogin_dev/xiaomi_loginvalidate";
		ContentValues content = new ContentValues();
		content.put("appId", AppId);
		content.put("session", sessionID);
		content.put("uid", mUUid);
		Logger.LOGD("uid-"+mUUid);
		// Blocking request; a reply that is not a JSON object, or one missing errcode, adult or
		// age, throws, and the catch falls back to base handling.
		String strJson = Utils.httpGet(nameURL, content);
		try
		{
			JSONTokener jsonParser = new JSONTokener(strJson);
			JSONObject parameter = (JSONObject) jsonParser.nextValue();
			int recode=parameter.getInt("errcode");
			Logger.LOGD("recode-"+recode);
			if (recode==200)
			{
				int adultCode =parameter.getInt("adult");
				// An adult value of 406 goes to base handling; 407 or 408 use the reply's age as
				// the user type; any other value takes the first-login or verification branch.
				if (adultCode==406)
				{
					super.nameAuthenticationAction();
				}
				else if (adultCode!=407 && adultCode!=408)
				{
					if (isFirstLogin)
					{
						isFirstLogin=false;
						SetUserType(0);
						excuteNextAction();
					}
					else
					{
						// On success the whole validation runs again, so a new server reply
						// decides the outcome; on failure the action chain is cleared.
						MiCommplatform.getInstance().realNameVerify(mActivity, new OnRealNameVerifyProcessListener(){
							@Override
							public void onSuccess() {
								nameAuthenticationAction();
							}
							@Override
							public void closeProgress() {
								Logger.LOGD("closeProgress");
							}
							@Override
							public void onFailure() {
								Logger.LOGD("name fail");
								clearNextAction();
							}
						});
					}
				}
				else
				{
					SetUserType(parameter.getInt("age"));
					excuteNextAction();
				}
			}
			else if (recode==1520 || recode==4002)
			{
				// An errcode of 1520 or 4002 repeats the login with LOGIN_HUAWEI_OPTIONAL instead
				// of continuing the chain.
				loginAction(Const.LoginType.LOGIN_HUAWEI_OPTIONAL);
			}
			else
			{
				// Any other errcode is handed to the base class.
				super.nameAuthenticationAction();
			}
		}
		catch(Exception e)
		{
			Logger.LOGE("name author err-"+e);
			super.nameAuthenticationAction();
		}
	}	
	
	/**
	 * Builds the order id from the current time formatted to 17 characters plus a random code
	 * padded to five digits; for example, code 42 adds "00042", giving 22 characters in all.
	 */
	public String getCpOrederId()
    {
    	// CP_ORDERID = SimpleDateFormat(yyyyMMddhhmmssSSS)+ 5 位随机数
    	DateFormat dFormat =  new SimpleDateFormat("yyyyMMddhhmmssSSS");
    	// nextInt() % 100000 lies in -99999..99999, so negating a negative remainder keeps the
    	// code in 0..99999 without overflow.
    	int code = 	 new SecureRandom().nextInt() % 100000;
    	code =code<0?-code:code;
    	String requestId = dFormat.format(new Date());
    	requestId = String.format("%s%05d",requestId,code);
    	return requestId;
    }
	
	/**
	 * Shared by both pay paths; every code except -18006 removes the order id that was registered
	 * before miUniPay.
	 */
	OnPayProcessListener _lister = new OnPayProcessListener(){
		@Override
		public void finishPayProcess(int code) {
			Logger.LOGE("xm purchase Process!"+code,true);
			switch (code){
			case 0: {
				mCallback.onPurchaseSuccessCallBack(mPurchaseItem);
				// The price is cast to int here, so 6.0 is reported as "6", while tryPay in
				// purchaseAction reports it as "6.0".
				WrapperStatistics.getInstance().paysucess(mPurchaseItem.index, mPurchaseItem.name, String.valueOf((int)mPurchaseItem.price), mPurchaseItem.cpOrderID);
				removeRequestId(mPurchaseItem.cpOrderID);
				excuteNextAction();
				break;
			}
			case -18004:
			case -18003:{
				mCallback.onPurchaseFailedCallBack(mPurchaseItem);
				removeRequestId(mPurchaseItem.cpOrderID);
				clearNextAction();
				break;
			}
			// Reported to the game as a success, but the action chain is cleared rather than
			// advanced.
			case -18005: {
				mCallback.onPurchaseSuccessCallBack(mPurchaseItem);
				removeRequestId(mPurchaseItem.cpOrderID);
				clearNextAction();
				break;
			}
			// Only logs; the order id stays registered and the action chain is left unchanged.
			case -18006:
				Logger.LOGE("xm purchase is runing", true);
				break;
			default:
				Logger.LOGE("xm purchase some err!"+code,true);
				mCallback.onPurchaseFailedCallBack(mPurchaseItem);
				removeRequestId(mPurchaseItem.cpOrderID);
				clearNextAction();
				break;
			}
		
	    }
	};
	
	/**
	 * Returns the caller's user id alone when it is non-empty. Otherwise it joins a fallback user
	 * id, the product index, the order id and SKU with commas, then shortens the result to at most
	 * 128 characters. mPurchaseItem must already hold the current order id.
	 */
	String getextraData(String userID,String productIndex) {
		String _userID = userID;
		String _index = productIndex;
		String str;
		if ( _userID != null && !_userID.isEmpty()) {
			str = _userID;
		} else {
			if (Wrapper.getInstance().mUUid!=null&&!Wrapper.getInstance().mUUid.isEmpty()) {
				_userID = Wrapper.getInstance().mUUid;
			} else {
				_userID = Utils.getDeviceId(mActivity);
			}
			str = String.format("%s,%s,%s,%s", _userID, _index, mPurchaseItem.cpOrderID,SKU);
			// shorten the product index, then the user id, until the extra data fits in 128 chars
			while (str.length()>128) {
				// First removes the leading dot-separated part of the index on each pass; for
				// example, "a.b.c" becomes "b.c", then "c".
				String[] _str = _index.split("\\.");
				if (_str.length>1) {
					_index = "";
					for (int i = 1; i < _str.length; i++) {
						if (i!=1) {
							_index += ".";
						}
						_index += _str[i];
					}
					str = String.format("%s,%s,%s,%s", _userID, _index, mPurchaseItem.cpOrderID,SKU);
				} else {
					// Once the index has no dot, this measures the text after the user id. At 64
					// characters or more, the index is emptied. Below that, each pass cuts 64
					// minus that length from the front of the user id; with an empty index the
					// tail is 29 characters, so 35 are cut.
					String exstr = String.format(",%s,%s,%s",  _index, mPurchaseItem.cpOrderID,SKU);
					if (exstr.length()>=64) {
						_index = "";
						str = String.format("%s,%s,%s,%s", _userID, _index, mPurchaseItem.cpOrderID,SKU);
					} else {
						_userID = _userID.substring(64-exstr.length());
						str = String.format("%s,%s,%s,%s", _userID, _index, mPurchaseItem.cpOrderID,SKU);
					}
				}
			}
		}
		return str;
	}
	
	/**
	 * Uses the same fallback order as getextraData but reads this instance's mUUid: the given id,
	 * else mUUid, else the device id.
	 */
	String getUserID(String userID) {
		String _userID = userID;
		if ( _userID == null || _userID.isEmpty()) {
			if (mUUid!=null&&!mUUid.isEmpty()) {
				_userID = mUUid;
			} else {
				_userID = Utils.getDeviceId(mActivity);
			}
		}
		return _userID;
	}
	
	@Override
	public void purchaseAction(final ConfigProducts.Item item) {
	    // Overwrites the item's product code with a fixed value before the base class sees the
	    // item.
	    item.sProductXiaomiId = "love_1";
		super.purchaseAction(item);
		// getextraData and _lister both read this item, so it must be filled before the pay call
		// runs on the UI thread.
		mPurchaseItem = new Const.GameItem();
		mPurchaseItem.cpOrderID= getCpOrederId();
		mPurchaseItem.index = item.sProductIndex;
		mPurchaseItem.name = item.sProductName;
		// Throws on a null or non-numeric price before any statistics or pay call is made.
		mPurchaseItem.price = Float.parseFloat(item.sProductPrice);
		WrapperStatistics.getInstance().tryPay(mPurchaseItem.index, mPurchaseItem.name, String.valueOf(mPurchaseItem.price), mPurchaseItem.cpOrderID);
		// A non-empty product code buys by code with a count of 1; otherwise the price, truncated
		// to an int, is sent as the amount.
		if (item.sProductXiaomiId!=null && !item.sProductXiaomiId.isEmpty()) {
			Logger.LOGE("purchase use code:"+item.sProductXiaomiId,true);
			mActivity.runOnUiThread(new Runnable() { 
				@Override
				public void run() 
				{
					MiBuyInfo miBuyInfo = new MiBuyInfo();
					miBuyInfo.setCpOrderId(mPurchaseItem.cpOrderID);
					miBuyInfo.setProductCode(item.sProductXiaomiId);
					String extradata = getextraData(item.sUserId, item.sProductIndex);
					miBuyInfo.setCpUserInfo(extradata);
					miBuyInfo.setCount(1);
					try
					{
						// The order id is registered before miUniPay so the listener can remove it
						// later; if miUniPay throws, failure is reported and the chain advances
						// rather than being cleared.
						addRequestId(mPurchaseItem.cpOrderID,mPurchaseItem.index);
						MiCommplatform.getInstance().miUniPay(mActivity, miBuyInfo, _lister);
					}
					catch(Exception e)
					{
						e.printStackTrace();
						mCallback.onPurchaseFailedCallBack(mPurchaseItem);
						excuteNextAction();
					}
				}
			});
		} else {
			mActivity.runOnUiThread(new Runnable() { 
				@Override
				public void run() 
				{
					Logger.LOGE("purchase use uncode:",true);
					MiBuyInfo miBuyInfo = new MiBuyInfo();
				    miBuyInfo.setCpOrderId(mPurchaseItem.cpOrderID);
					String extradata = getextraData(item.sUserId, item.sProductIndex);
					miBuyInfo.setCpUserInfo(extradata);
					miBuyInfo.setAmount((int)Float.parseFloat(item.sProductPrice));
					try
					{
						addRequestId(mPurchaseItem.cpOrderID,mPurchaseItem.index);
						MiCommplatform.getInstance().miUniPay(mActivity, miBuyInfo, _lister);
					}
					catch(Exception e)
					{
						e.printStackTrace();
						mCallback.onPurchaseFailedCallBack(mPurchaseItem);
						excuteNextAction();
					}					
				}
			});
		}
    }
	
	/**
	 * Cleared on each accepted exit request and restored by a timer 800 ms later, so repeated
	 * calls within that window return at once.
	 */
	boolean isExitValid = true;	  				
    @Override
    public void exitGame() {
    	if (!isExitValid) {
			return;
		}
		isExitValid = false;
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
            @Override  
            public void run() {
            	isExitValid = true;
            	timer.cancel();
            }  
        }, 800);
    	Logger.LOGE("exit click!",true);
           // Posted to the decor view's handler so that miAppExit is called on the UI thread.
           mActivity.getWindow().getDecorView().getHandler().post(new Runnable(){    		
            @Override
            public void run()
            {    
		    MiCommplatform.getInstance().miAppExit(mActivity,new OnExitListner(){
		    	@Override
		    	public void onExit(int code) {
		    		// Only code 10001 finishes the activity, notifies the game and kills the
		    		// process; any other code just logs, and the game keeps running.
		    		if (code==10001) {
		    			Logger.LOGE("exit sucess!"+code,true);
		    			mActivity.finish();
		    			mCallback.onExchangeCancelCallBack();
		    			android.os.Process.killProcess(android.os.Process.myPid());
		    		} else {
		    			Logger.LOGE("exit cannel!"+code,true);
		    		}
		    	}
		    });
		    }});
    }
}
