package com.mellevex.east2westsdk;

import android.Manifest;

import java.util.List;

public class Const {

	public static class GameItem {
	    public String index      ;  // The game item number 
	    public String name       ; // The item name
	    public float   price     ; // Item price
	    public String orderID    ; // E2W platform order number
        public String cpOrderID  ; // Game client order number
	    public int	state = GAME_ITEM_STATE_NORMAL;		// Item state, see GAME_ITEM_STATE_*
	}

    public static class GameUser {
        public String uid       ;	// User unique identification
        public String uname     ;	// User name
        public String headImg   ;	// Head portrait
	}

    public static class PackageGameItem {
        public String index     ; // Package No
        public List<GameItem> itemList;
        public float price      ; // Price
        public int	  state = GAME_ITEM_STATE_NORMAL ; // Package state, see GAME_ITEM_STATE_*
    }

	public static class NetWorkParam {
		public String adv;
		public String curVersion;
		public String miniVersion;
		public String pkgUrl;
		public String announcementUrl;
	}

	public static class ExchangeParam {
		public String exchangeUrl;
		public String appid;
		public String accesstoken;
        public Callback.CallbackListener callback;
	}
	
	public static NetWorkParam netWorkParam = new NetWorkParam();
	
	public static boolean mIsDebug = false;

	// commodity status
	public static final int GAME_ITEM_STATE_NORMAL = 0;      // normal
	public static final int	GAME_ITEM_STATE_DISCOUNT = 1;	 // discount
	public static final int	GAME_ITEM_STATE_SOLDOUT = 2;     // sold-out
    
    // Display advertising parameters
	public static final int IntervalMs = 50 * 1000;
	public static int IntervalCount = 0;
	
	// Handler message codes
	public static final int H_GET_PARAM_URL = 1;	// Get network parameters
	public static final int H_SHOW_SPLASH 	= 2;	// Show splash screen
	public static final int H_EXCHANGE      = 3;

	// Permission request code
	public static final int CODE_PERMISSION   = 100;

	/**
	 * Screen orientation
	 */
    public enum ScreentOrient {
        VERTICAL,	// vertical srceen
        HORIZONTA	// horizontal screen
    };
    
    public enum PermissionRequestState {
    	FirstEnter,	// First time into the game
    	Enter,		// Not during the first time you enter the game
    	Reject,		// During reminding you were rejected
    }

    // Login sdk type
	public enum LoginType {
		LOGIN_TENCENT_QQ,			// QQ Login
		LOGIN_TENCENT_WECHAT,  		// WeChat Login
		LOGIN_HUAWEI_REQUIRED,		// Huawei Required
		LOGIN_HUAWEI_OPTIONAL       // Huawei Optional
	}

	// Required permissions
	public static String[] NecessaryPermission   = {
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE };
	
	// Recommend permission
	public static String[] RecommendPermissions = {
							Manifest.permission.READ_PHONE_STATE,
							Manifest.permission.ACCESS_COARSE_LOCATION };

	// Channel Anti Dialog Basic Style
    public static String AntiDialogBackgroud = "#ffffff";
    public static String AntiDialogTitleTextColor = "#5c5c5c";
    public static String AntiDialogContentTextColor = "#5c5c5c";
    public static String AntiDialogButtonBackgroud = "#25ace4";
    public static String AntiDialogButtonTextCol0r = "#ffffff";

    // Channel Anti Options
    public static boolean AntiIsRealName = false;
    public static boolean AntiIsOnlineTime = true;
    public static boolean AntiIsPaymentLimit = true;
    public static boolean AntiIsAccountButton = false;
}
