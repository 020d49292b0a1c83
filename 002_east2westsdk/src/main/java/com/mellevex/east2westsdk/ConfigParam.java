/*
 * Loads the project settings from the bundled JSON asset "parameter" into one shared instance.
 * Either getInstance overload builds that instance on its first call, and every later call returns
 * it. The constructor reads the asset text through Utils.getAssets and passes it to
 * setExternalParam, which fills the public fields from the "Project" object.
 */
package com.mellevex.east2westsdk;

import android.app.Activity;
import android.app.Application;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ConfigParam {
	private static ConfigParam sInstance;
	public static ConfigParam getInstance(Activity activity)
	{
		// The first caller decides the source, so a later call with an Application gets the
		// instance built from an Activity, and the reverse.
		if( null == sInstance ) {
			sInstance = new ConfigParam(activity);
		}
		
		return sInstance;
	}

	public static ConfigParam getInstance(Application application)
	{
		if( null == sInstance ) {
			sInstance = new ConfigParam(application);
		}

		return sInstance;
	}
	
	public String SKU;
	public String NAME;
	public String ScreenOrient;
	public String E2WExchangeUrl;		// Exchange background address 
	public String E2WExchangeAppid;		// Exchange background appid
	public String E2WExchangeToken;		// Exchange background token
	public String E2WNetParamUrl;		// E2W network parameter address
	public String E2WSupplementUrl;		// Supplementary order data address
	public String E2WSupplementPirvateKey;		// Private key for the supplementary order data
	public String TalkingdataAppkey = "";
    public boolean     IsMustLogin  = false;
	
	protected ConfigParam(Activity activity)
	{
		String JSONText = Utils.getAssets(activity, "parameter");
		// When the asset is missing, every string field stays null, TalkingdataAppkey stays "" and
		// IsMustLogin stays false.
		if( null == JSONText)
		{
			Logger.LOGE("Please check the file [parameter]", true);
			return;
		}
		
		setExternalParam(JSONText);
	}
	
	protected ConfigParam(Application application)
	{
		String JSONText = Utils.getAssets(application, "parameter");
		if( null == JSONText)
		{
			Logger.LOGE("Please check the file [parameter]", true);
			return;
		}
		
		setExternalParam(JSONText);
	}
	
	protected void setExternalParam(String JSONText)
	{
		JSONTokener jsonTokener = new JSONTokener(JSONText);     
		// getString throws when any of the nine required keys is absent; fields set before that
		// key keep their values, and later ones, including the optional two, are left at their
		// defaults.
		try {
			JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
			JSONObject objProject = jsonObject.getJSONObject("Project");
			SKU					= objProject.getString("SKU");
			NAME				= objProject.getString("Name");
			ScreenOrient		= objProject.getString("ScreenOrient");
			E2WExchangeUrl		= objProject.getString("ExchangeUrl");
			E2WExchangeAppid	= objProject.getString("ExchangeAppid");
			E2WExchangeToken	= objProject.getString("ExchangeToken");
			E2WNetParamUrl		= objProject.getString("NetParamUrl");
			E2WSupplementUrl	= objProject.getString("SupplementUrl");
			E2WSupplementPirvateKey	= objProject.getString("SupplementPirvateKey");

			// talkingdataAppKey
			if (objProject.has("TalkingdataAppkey")){
                TalkingdataAppkey = objProject.getString("TalkingdataAppkey");
            }

            if( objProject.has("MustLogin") ) {
                // The comparison is exact and case-sensitive, so "TRUE" enables it while "true"
                // leaves it false.
                IsMustLogin = objProject.getString("MustLogin").equals("TRUE");
            }
		} catch (JSONException e) {
			Logger.LOGE("app param error["+e.toString()+"]\n" + JSONText, true);
			e.printStackTrace();
		} 
	}

}
