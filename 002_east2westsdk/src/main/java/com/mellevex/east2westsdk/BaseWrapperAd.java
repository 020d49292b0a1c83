package com.mellevex.east2westsdk;

import android.app.Activity;

import java.util.Random;

public class BaseWrapperAd {
	protected Activity mActivity = null;
	protected Callback.VideoAdCallback mCallback;
	
	protected volatile boolean	mResetTimeCount = false;
	protected volatile boolean 	mResetTime = false;
	protected volatile boolean	mbAdIsShowing = false;
	
	public BaseWrapperAd() {
		
	}
	
	public BaseWrapperAd(Activity activity, final Callback.VideoAdCallback videoAdCallback) {
		Initialise(activity, videoAdCallback);
	}
	
	public void Initialise(Activity activity, final Callback.VideoAdCallback videoAdCallback) {
        mActivity = activity;
		mCallback  = videoAdCallback;
		
		// Give up after 2 minutes if the interval ads could not be started
		final long timeout = 2;
		
		// Keep trying to start the interval ads until the adv attribute is available
		new Thread(new Runnable() {
			public void run() {
				
				long tm = System.currentTimeMillis();

				while( true ) {
					// once the adv attribute is available, its draw is made once
					boolean advAvailable = Const.netWorkParam.adv != null;
					if( showTimeIntervalAds(15) || advAvailable ) {
						return ;
					}
					long endTm = System.currentTimeMillis();
					
					if( ((endTm - tm) / 1000 / 60) >= timeout ) {
						return ;
					}
				}
				
			}
		}).start();
		
	}
	
	public String GetStoreName() {
		return this.getClass().getSimpleName();
	}
	
	/**
	 * show banner Ad
	 **/
	public void showBannerAd() {
		Logger.LOGE("showBannerAd");
	}
	
	/**
	 * show interstitial Ad
	 **/
	public void showInterstitialAd() {
		Logger.LOGE("showInterstitialAd");
	}

    /**
     * Show open screen Ad
     */
    public void showOpenScreenAd() {

        Logger.LOGE("showOpenScreenAd");
    }
	/**
	 * Show a pop-up according to the time interval to pop up ads
	 * @param nShowAdTimeInterval (seconds)
	 **/
	public boolean showTimeIntervalAds(final int nShowAdTimeInterval) {
		if( null == mCallback ) {
			return false;
		}
		
		if( Const.netWorkParam.adv == null ) {
			return false;
		}
		
		if( false == getRandomAd( Const.netWorkParam.adv )) {
			return false;
		}
		
		if( nShowAdTimeInterval <= 0 ) {
			return false;
		}
		new Thread(new Runnable() {
			public void run() {
				long startMili;
				long endMili;
				
				startMili = System.currentTimeMillis();
				
				while(true)
				{
					endMili = System.currentTimeMillis();
					
					if( mResetTime ) {
						mResetTime = false;
						startMili = System.currentTimeMillis();
					}
					
					if( false == mbAdIsShowing ) {
						if( (endMili - startMili)/1000 > nShowAdTimeInterval ) {
							mbAdIsShowing = true;
							startMili = System.currentTimeMillis();
							
							BaseWrapperAd wrapper = WrapperAd.getInstance();
							wrapper.mActivity = mActivity;
							wrapper.mCallback = mCallback;
							wrapper.showInterstitialAd();
						}
					} 
				}
			}
		}).start();
		
		return true;
	}
	
	/**
	 * Determine if win according to probability
	 * @param v Winning probability in percent
	 * @return If true, it is won
	 */
    public boolean getRandomAd(String v) {
    	return getRandomAd(Integer.parseInt(v));
    }
    
    /**
	 * Reset the ad interval timer
	 **/
	public void resetShowAdTimeInterval() {
		mResetTime = true;
		mbAdIsShowing = false;
		mResetTimeCount = true;
	}

	public boolean getRandomAd(int v)
	{
		Random r = new Random();  
		int n = r.nextInt(100);  
		
		if( n < v ) {
			return true;
		}
		
		return false;
	}
	
	public boolean IsVideoAdAvailable() {
		return false;
	}
	
	/**
	 * Show a video ad
	 **/
	public void ShowVideoAd() {
		Logger.LOGI("ShowVideoAd");
	}
	
	public void onRestart() {
		Logger.LOGI(GetStoreName()+"[onRestart]");
	}
	public void onPause() {
		Logger.LOGI(GetStoreName()+"[onPause]");
	}
	public void onResume() {
		Logger.LOGI(GetStoreName()+"[onResume]");
	}
	public void onStop() {
		Logger.LOGI(GetStoreName()+"[onStop]");
	}
	public void onDestroy() {
		Logger.LOGI(GetStoreName()+"[onDestroy]");
	}
}
