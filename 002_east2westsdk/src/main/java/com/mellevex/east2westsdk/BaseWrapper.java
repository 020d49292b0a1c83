/*
 * Gives a game one entry point for start-up, permissions, login, purchases, redeem codes and exit;
 * the login, logout and purchase hooks here only log, so the store work is left to overriding
 * classes. Initialise loads the product table and the pending pay requests, starts a chain of
 * splash images through mHandler, and queues the permission check and SDK start-up. Purchase,
 * license check, logout and similar steps pass through setAction, which runs one at a time:
 * mAction holds the running step and mActionQueue holds later ones. A step ends only when some
 * code calls excuteNextAction to advance or clearNextAction to fail everything queued. Purchases
 * are gated by the anti-addiction kit's pay limit, and unconfirmed request ids are kept in
 * preferences so they can later be checked against the supplement server with signed posts.
 */
package com.mellevex.east2westsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.antiaddiction.sdk.AntiAddictionKit;
import com.mellevex.statistics.WrapperStatistics;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BaseWrapper {
    /**
     * Host activity stored by Initialise; most public methods test it together with mCallback to
     * detect a wrapper that has not been initialised.
     */
    protected Activity mActivity = null;
    /**
     * Product table built from the activity in Initialise; purchase(id) looks items up here, so a
     * purchase made before Initialise fails on null.
     */
    protected ConfigProducts mProduct = null;
    /**
     * Becomes true once the splash chain in mHandler finds no further image asset to show.
     */
    protected boolean mIsSplash = false;
    /**
     * Preference key under which the pending pay request map is stored.
     */
    protected static final String UNCHECKPAYREQUESTID = "UN_CHECK_PAY_REQUEST_IDS";
    /**
     * Shared by all instances: maps a pay request id to its goods id for purchases not yet
     * confirmed. It is loaded in Initialise and written to preferences in full on every add or
     * remove, so addRequestId and removeRequestId need Initialise to have run first.
     */
    protected static Map<String, String> CheckPayRequestIdmap = null;

    /**
     * Returns the listener passed to Initialise, or null before that.
     */
    public Callback.CallbackListener GetCallback() {
        return mCallback;
    }

    public BaseWrapper() {
        mIsSplash = false;
    }

    /**
     * Product id from the config; setSku also starts the parameter URL fetch.
     */
    protected String mSku;

    /**
     * Stores the id and posts H_GET_PARAM_URL, so mHandler starts the fetch on a background thread
     * instead of the caller's.
     */
    protected void setSku(String sku) {
        mSku = sku;
        Message msg = mHandler.obtainMessage();
        msg.what = Const.H_GET_PARAM_URL;
        msg.obj = sku;
        mHandler.sendMessage(msg);
    }

    /**
     * Hook with an empty body here; Initialise passes it the orientation read from the config.
     */
    protected void setScreentOrient(Const.ScreentOrient screentOrient) {

    }

    public ConfigProducts getProduct() {
        return mProduct;
    }

    /**
     * Returns false in this class.
     */
    public boolean IsTencentChannel() {
        return false;
    }

    /**
     * The order of steps matters. The callback and activity are stored before anything queued can
     * report. The pay request map is loaded before any purchase is recorded. CheckPermission is
     * queued before Init, so the SDK starts only after permissions are settled.
     */
    public void Initialise(Activity activity, Callback.CallbackListener callback) {
        mActivity = activity;
        mCallback = callback;

        Logger.LOGD("[basewrapper]init-");

        mProduct = new ConfigProducts(activity);

        // An arg1 of 0 selects the first splash image; mHandler then chains on through numbered
        // images.
        Message msg = mHandler.obtainMessage();
        msg.what = Const.H_SHOW_SPLASH;
        msg.obj = activity;
        msg.arg1 = 0;
        mHandler.sendMessage(msg);

        // Selects the pay_request_ids preference file for the static helper calls that follow.
        SharedPreferencesUtil.getInstance(activity, "pay_request_ids");
        CheckPayRequestIdmap = SharedPreferencesUtil.getHashMapData(UNCHECKPAYREQUESTID, String.class);

        setSku(ConfigParam.getInstance(activity).SKU);

        //默认横屏
        String strScreenOrient = ConfigParam.getInstance(activity).ScreenOrient;
        // compareTo is case-sensitive, so any value other than exactly VERTICAL, including
        // lower-case vertical, keeps the horizontal default.
        Const.ScreentOrient screenOrient = Const.ScreentOrient.HORIZONTA;
        if (strScreenOrient.compareTo("VERTICAL") == 0) {
            screenOrient = Const.ScreentOrient.VERTICAL;
        }

        setScreentOrient(screenOrient);

        mE2WSupplementUrl = ConfigParam.getInstance(mActivity).E2WSupplementUrl;
        // The queue is idle at this point, so this check runs at once with true as its start flag.
        // Init waits in the queue until the permission result advances it.
        setAction(ActionState.CheckPermission, true);
        setAction(ActionState.Init, null);
        //初始化统计
        WrapperStatistics.Instance(activity);
    }

    /**
     * Runs as the Init action. It styles and configures the anti-addiction kit from Const, then
     * registers a callback that feeds the kit's results back into the action queue. It does not
     * call excuteNextAction itself, so mAction stays Init until something else advances or clears
     * the queue.
     */
    protected void InitSDK() {

        Logger.LOGD(GetStoreName() + "[InitSDK]");

        AntiAddictionKit.getCommonConfig().dialogBackground(Const.AntiDialogBackgroud).dialogTitleTextColor(Const.AntiDialogTitleTextColor).dialogContentTextColor(Const.AntiDialogContentTextColor).dialogButtonBackground(Const.AntiDialogButtonBackgroud).dialogButtonTextColor(Const.AntiDialogButtonTextCol0r);

        AntiAddictionKit.getFunctionConfig().useSdkRealName(Const.AntiIsRealName).useSdkOnlineTimeLimit(Const.AntiIsOnlineTime).useSdkPaymentLimit(Const.AntiIsPaymentLimit).showSwitchAccountButton(Const.AntiIsAccountButton);

        // Codes that only log are ignored. The ones that act are 1000, which signs the user in
        // again with the current id and user type; 1020, which continues the held purchase; 1025,
        // which reports the purchase failed and drops every queued action; and 1060, which runs
        // name authentication.
        protectCallBack = new AntiAddictionKit.AntiAddictionCallback() {
            @Override
            public void onAntiAddictionResult(int resultCode, String msg) {
                switch (resultCode) {
                    case 1000:
                        Logger.LOGD("logout success", true);
                        AntiAddictionKit.login(mUUid, userType);
                        break;
                    case 1010:
                        Logger.LOGD("[no use]realName success", true);
                        break;
                    case 1015:
                        Logger.LOGD("[no use]realName fail", true);
                        break;
                    case 1020:
                        // tmpPurchaseItem was stored by excuteAction just before the pay limit
                        // check that produced this result.
                        purchaseAction(tmpPurchaseItem);
                        Logger.LOGD(" pay no limit", true);
                        break;
                    case 1025:
                        Logger.LOGD("pay limit", true);
                        // mPurchaseItem is the GameItem built for that same check and carries the
                        // generated order id.
                        mCallback.onPurchaseFailedCallBack(mPurchaseItem);
                        clearNextAction();
                        break;
                    case 1030:
                        Logger.LOGD("[no use]time limit --[current userType]" + userType, true);
                        break;
                    case 1060:
                        Logger.LOGD("[no use]open realName", true);
                        //实名验证操作
                        nameAuthenticationAction();
                        break;
                    case 1080:
                        Logger.LOGD("[no use]chat no limit", true);
                        break;
                    case 1090:
                        Logger.LOGD("[no use]chat limit", true);
                        break;
                    case 1500:
                        Logger.LOGD("[no uses]USER TYPE CHANGE", true);
                        break;
                    case 2000:
                        Logger.LOGD("[no use]config:AAK WINDOW SHOW", true);
                        break;
                    case 2500:
                        Logger.LOGD("[no use]config:AAK WINDOW DISMISS", true);
                        break;
                    default:
                        break;
                }
            }
        };
        AntiAddictionKit.init(mActivity, protectCallBack);
    }

    /**
     * Asks for each permission the manifest requests that is not yet granted. A true isStartCheck
     * marks the first request with the Enter state; false marks a repeat with the Reject state.
     * The queue is not advanced here; onRequestPermissionsResult does that once every permission
     * is granted.
     */
    private void CheckPermission(boolean isStartCheck) {

        Logger.LOGD(GetStoreName() + "[CheckPermission]" + isStartCheck);
        try {
            // requestedPermissions lists the uses-permission entries declared for this package.
            String[] permissions = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            List<String> permissionRequest = new LinkedList<String>();
            for (int i = 0; i < permissions.length; i++) {
                int checkSelfPermission = ContextCompat.checkSelfPermission(mActivity, permissions[i]);

                if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                    permissionRequest.add(permissions[i]);
                    Logger.LOGD("[basewrapper]CheckPermission-" + permissions[i]);
                }
            }
            Utils.requestPermissions(mActivity, permissionRequest.toArray(new String[permissionRequest.size()]), isStartCheck ? Const.PermissionRequestState.Enter : Const.PermissionRequestState.Reject);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks that Initialise has run and does nothing more in this class.
     */
    public void qxanRedeem() {
        if (mCallback == null || mActivity == null) {
            Logger.LOGE("init fail. please check if not Initialise.", true);
            return;
        }

    }

    public void onRestart() {
        Logger.LOGI(GetStoreName() + "[onRestart]");
    }

    protected boolean mIsSupplement = false;
    /**
     * True until the first onPause, so onResume skips its work on the resume that follows launch.
     */
    private boolean isFirstStart = true;

    public void onPause() {
        Logger.LOGI(GetStoreName() + "[onPause]");
        isFirstStart = false;
        WrapperStatistics.getInstance().onPause();
    }

    /**
     * Skipped on the first resume after launch. On later resumes, a pending permission check is
     * repeated, and a purchase still running 5000 ms after the return is checked against the
     * supplement server.
     */
    public void onResume() {
        Logger.LOGI(GetStoreName() + "[onResume]");
        if (isFirstStart) {
            return;
        }
        if (mAction == ActionState.CheckPermission) {
            CheckPermission(false);
        }
        if (mAction == ActionState.Purchase) {
            // One-shot Timer; run cancels it so the timer thread ends after its single task.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Checked again after the delay because the store result may have ended the
                    // purchase in the meantime.
                    if (mAction == ActionState.Purchase) {
                        // Uses mPurchaseItem, which excuteAction builds only on the pay-limit
                        // path; on the userType 4 path this class does not set it.
                        supplementPurchase(mPurchaseItem);
                    }
                    timer.cancel();
                }
            }, 5000);
        }
        WrapperStatistics.getInstance().onResume();
        AntiAddictionKit.onResume();
    }

    public void onStop() {
        Logger.LOGI(GetStoreName() + "[onStop]");
        AntiAddictionKit.onStop();
    }

    public void onDestroy() {
        Logger.LOGI(GetStoreName() + "[onDestroy]");

    }

    /**
     * Uses the runtime class, so logs show the name of the overriding class.
     */
    public String GetStoreName() {
        return this.getClass().getSimpleName();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        Logger.LOGI(GetStoreName() + "[onConfigurationChanged]");

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.LOGI(GetStoreName() + "[onActivityResult]");

    }

    public void onNewIntent(Intent intent) {
        Logger.LOGI(GetStoreName() + "[onNewIntent]");

    }

    /**
     * grantResults is read at the same index as permissions. Any refusal triggers another request
     * in the Reject state and leaves the queue waiting. When every result is granted, or the
     * arrays are empty, the queue moves on, which starts the Init queued behind the start-up
     * check.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.LOGI(GetStoreName() + "[onRequestPermissionsResult]");
        List<String> requestPermission = new LinkedList<String>();

        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                requestPermission.add(permissions[i]);
            }
        }

        if (requestPermission.size() > 0) {
            Utils.requestPermissions(mActivity, requestPermission.toArray(new String[requestPermission.size()]), Const.PermissionRequestState.Reject);
        } else {
            excuteNextAction();
        }
    }

    protected Const.GameUser mUser;
    /**
     * The action now running; empty means idle. Only excuteAction, excuteNextAction and
     * clearNextAction change it.
     */
    private ActionState mAction = ActionState.empty;
    /**
     * Actions waiting behind mAction; setAction holds at most one entry per state.
     */
    private Queue<ActionItem> mActionQueue = new LinkedList<ActionItem>();
    /**
     * User id sent with supplement requests and with the anti-addiction kit login.
     */
    protected String mUUid;

    protected Callback.CallbackListener mCallback;

    /**
     * Queues a license check; in this class the check reports success when a callback is set and
     * then advances the queue.
     */
    public final void CheckLience() {
        setAction(ActionState.CheckLience, null);
    }

    protected void checkLienceAction() {
        Logger.LOGD(GetStoreName() + "[CheckLience]");
        if (mCallback != null)
            mCallback.onLicenseSuccess();
        excuteNextAction();
    }

    /**
     * When already signed in, or in the eNotAccount state, reports mUser as a success without a
     * new login. Otherwise it calls loginAction directly, not through the action queue.
     */
    public final void Login() {
        if (mLoginState == LoginState.eLogined)
            mCallback.onLoginSuccessCallBack(mUser);
        else if (mLoginState == LoginState.eNotAccount)
            mCallback.onLoginSuccessCallBack(mUser);
        else
            login(Const.LoginType.LOGIN_HUAWEI_OPTIONAL);
    }

    public final void login(Const.LoginType loginType) {
        loginAction(loginType);
    }

    /**
     * Goes through the queue; logoutAction here only logs and does not advance it.
     */
    public final void logout() {
        setAction(ActionState.Logout, null);
    }

    protected void loginAction(Const.LoginType loginType) {

        Logger.LOGI(GetStoreName() + "[loginAction]" + loginType);

    }

    protected void logoutAction() {
        Logger.LOGI(GetStoreName() + "[logoutAction]");
    }

    /**
     * Set once name authentication has run.
     */
    protected boolean isNameAuthentication = false;

    //实名验证操作
    protected void nameAuthenticationAction() {
        // Marks the user as authenticated and sets userType to 4, which lets later purchases skip
        // the pay-limit check. excuteNextAction then logs the user into the anti-addiction kit if
        // the running action was checkNameAuthen.
        Logger.LOGE(GetStoreName() + "[nameAuthenticationAction] " + "if channel has name function,please not call ", true);
        isNameAuthentication = true;
        userType = 4;
        excuteNextAction();
    }

    /**
     * An unknown id is reported as a failed purchase at once, with only the index filled in, and
     * nothing is queued.
     */
    public final void purchase(String id) {
        ConfigProducts.Item item = mProduct.getItem(id);
        if (item == null) {
            Logger.LOGE("item error[item is null]" + id);
            Const.GameItem productItem = new Const.GameItem();
            productItem.index = id;
            mCallback.onPurchaseFailedCallBack(productItem);
            return;
        }

        purchase(item);
    }

    /**
     * Sets the given price and name on the item returned by getItem before queueing it. An unknown
     * id falls back to purchase(id), which reports the failure.
     */
    public final void purchase(String id, String price, String name) {
        ConfigProducts.Item item = mProduct.getItem(id);
        if (item == null) {
            purchase(id);
            return;
        }
        item.sProductPrice = price;
        item.sProductName = name;
        purchase(item);
    }

    public final void purchase(ConfigProducts.Item item) {
        Log.e("", "purchaseing");
        // While another Purchase is already waiting in the queue, this item is dropped without any
        // callback.
        setAction(ActionState.Purchase, item);
    }

    /**
     * Item held while the anti-addiction kit decides on the pay limit; result 1020 passes it on to
     * purchaseAction.
     */
    private ConfigProducts.Item tmpPurchaseItem;
    /**
     * Order description for the running purchase, with the generated order id; used for failure
     * reports and for the supplement check.
     */
    protected Const.GameItem mPurchaseItem;
    private AntiAddictionKit.AntiAddictionCallback protectCallBack;

    /**
     * Only logs here. The queue stays on Purchase until excuteNextAction or clearNextAction is
     * called.
     */
    protected void purchaseAction(ConfigProducts.Item item) {
        Logger.LOGI(GetStoreName() + "[purchaseAction:" + item.sProductIndex + "," + item.sProductPrice + "," + item.sProductName + "]");

    }

    /**
     * Records a pay request as pending and saves the whole map, so a later supplement check can
     * still find it after a restart.
     */
    protected void addRequestId(String id, String goodsid) {
        CheckPayRequestIdmap.put(id, goodsid);
        SharedPreferencesUtil.putHashMapData(UNCHECKPAYREQUESTID, CheckPayRequestIdmap);
    }

    /**
     * Drops a confirmed request and saves the whole map again.
     */
    protected void removeRequestId(String id) {
        CheckPayRequestIdmap.remove(id);
        SharedPreferencesUtil.putHashMapData(UNCHECKPAYREQUESTID, CheckPayRequestIdmap);
    }

    /**
     * Supplement server URL, read from the config in Initialise.
     */
    protected String mE2WSupplementUrl;

    /**
     * Checks every pending pay request with the supplement server. If Initialise has not run, it
     * queues Init and SupplementPurchase instead. The check runs on a new thread and reports each
     * request through the supplement callbacks on the UI thread. It does not call
     * excuteNextAction, so when it runs as a queued action the queue stays on SupplementPurchase.
     */
    public void supplementPurchase() {
        if (mCallback == null || mActivity == null) {
            Logger.LOGE("init fail. please check if not Initialise.", true);
            setAction(ActionState.Init, null);
            setAction(ActionState.SupplementPurchase, null);
            return;
        }
        // When mIsSupplement is set, no check runs and a long toast is shown instead.
        if (!mIsSupplement) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Logger.LOGE("start supplement!");

                    // Iterates over a copy because removeRequestId changes the shared map on the
                    // UI thread while this loop runs.
                    Map<String, String> checkpaymapCopy = new HashMap<String, String>();
                    checkpaymapCopy.putAll(CheckPayRequestIdmap);
                    Iterator<Map.Entry<String, String>> it = checkpaymapCopy.entrySet().iterator();
                    while (it.hasNext()) {

                        Map.Entry<String, String> entry = it.next();
                        final String reqId = entry.getKey();
                        Logger.LOGI("requid:" + reqId, true);
                        ContentValues content = new ContentValues();

                        final String channel = Utils.getCurrentChannel(mActivity);

                        Random random = new Random();
                        // The random value goes both into the posted fields and into the signed
                        // text, so each request carries a different signature.
                        String rand = "" + random.nextInt();
                        content.put("userID", mUUid);
                        content.put("requestId", reqId);
                        content.put("channel", channel);
                        content.put("rand", rand);

                        {
                            // The signed text pairs the request id with the random value: for
                            // request id R7 and rand 15 it is requestId=R7&15.
                            String data = "requestId=" + reqId + "&" + rand;
                            String url = mE2WSupplementUrl;

                            String strPrivatekey = ConfigParam.getInstance(mActivity).E2WSupplementPirvateKey;
                            //加密字符串
                            String strSign256 = Utils.rsaSign(data, strPrivatekey);
                            content.put("sign", strSign256);
                            content.put("appid", ConfigParam.getInstance(mActivity).SKU);
                            String req = Utils.httpPost(url, content);
                            final String goodsid = entry.getValue();
                            Logger.LOGI("req:" + req, true);
                            // With no response the request stays in the map and is tried again on
                            // a later check.
                            if (req == null || req.isEmpty()) {
                                continue;
                            }
                            JSONTokener jsonTokener = new JSONTokener(req);
                            try {
                                JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                                if (jsonObject != null) {
                                    // Code 0 confirms the payment, and the request is removed from
                                    // the stored map. Code 1 reports a failure and removes the
                                    // entry only from the local copy, so the stored entry remains.
                                    // Any other code also reports a failure.
                                    final int code = jsonObject.getInt("code");
                                    if (code == 0) {
                                        it.remove();
                                        mActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Const.GameItem item = new Const.GameItem();
                                                item.index = goodsid;
                                                item.cpOrderID = reqId;
                                                mCallback.onSupplementPurchaseSuccessCallBack(item);
                                                // Removal happens only after the success callback,
                                                // on the UI thread.
                                                removeRequestId(reqId);
                                            }
                                        });
                                    } else if (code == 1) {
                                        final String msg = jsonObject.getString("msg");
                                        Logger.LOGI(code + "[" + msg + "]");
                                        it.remove();
                                        mActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Const.GameItem item = new Const.GameItem();
                                                item.index = goodsid;
                                                item.cpOrderID = reqId;
                                                mCallback.onSupplementPurchaseFailedCallBack(item, code + "", msg);
                                            }
                                        });
                                    } else {
                                        final String msg = jsonObject.getString("msg");
                                        Logger.LOGD(code + "[" + msg + "]");
                                        mActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Const.GameItem item = new Const.GameItem();
                                                item.index = goodsid;
                                                item.cpOrderID = reqId;
                                                mCallback.onSupplementPurchaseFailedCallBack(item, code + "", msg);
                                            }
                                        });
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Logger.LOGE(e.toString(), true);
                            }
                        }
                    }
                }
            }).start();
        } else {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity, "", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Login state read by Login() and by the checkNameAuthen action; eNotLogin makes name
     * authentication fail the queue.
     */
    protected enum LoginState {
        eNotLogin,
        eLogined,
        eNotAccount,
    }

    protected LoginState mLoginState = LoginState.eNotLogin;

    /**
     * Checks one purchase with the supplement server on a new thread, using the same signed post
     * as the pending-request check. Code 0 reports success, removes the request id and advances
     * the queue. Any other code, or a reply that cannot be read, reports failure and clears the
     * queue. An empty reply returns with no callback, so the queue stays on Purchase.
     */
    protected void supplementPurchase(final Const.GameItem purchaseitem) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ContentValues content = new ContentValues();
                content.put("userID", mUUid);
                content.put("requestId", purchaseitem.cpOrderID);
                content.put("channel", Utils.getCurrentChannel(mActivity));
                String data;
                String url;
                Random random = new Random();
                String rand = String.valueOf(random.nextInt());
                content.put("rand", rand);
                // For cpOrderID X and rand -5 the signed text is requestId=X&-5.
                data = "requestId=" + purchaseitem.cpOrderID + "&" + rand;
                url = mE2WSupplementUrl;

                String strPrivatekey = ConfigParam.getInstance(mActivity).E2WSupplementPirvateKey;
                //加密字符串
                String strSign256 = Utils.rsaSign(data, strPrivatekey);
                content.put("sign", strSign256);
                content.put("appid", ConfigParam.getInstance(mActivity).SKU);

                String req = Utils.httpPost(url, content);

                if (req == null || req.isEmpty()) {
                    return;
                }

                JSONTokener jsonTokener = new JSONTokener(req);
                try {
                    // A reply that is a JSON array or a plain value fails this cast and lands in
                    // the catch below, which reports the failure.
                    JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                    if (jsonObject != null) {
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mCallback.onPurchaseSuccessCallBack(purchaseitem);
                                    removeRequestId(purchaseitem.cpOrderID);
                                    excuteNextAction();
                                }
                            });
                        } else {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mCallback.onPurchaseFailedCallBack(purchaseitem);
                                    clearNextAction();
                                }
                            });
                        }
                    }

                } catch (Exception e) {
                    Logger.LOGE("purchase supplement err-" + e.toString(), true);
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.onPurchaseFailedCallBack(purchaseitem);
                            clearNextAction();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Redeems without asking for the raw reward array.
     */
    public void RedeemCode(String redeemcode) {
        RedeemCode(redeemcode, false);
    }

    /**
     * Posts the code, an MD5 signature over the key prefix joined to the code, and an app id to
     * the exchange URL, on the calling thread. A null response produces no callback.
     */
    public void RedeemCode(String redeemcode, boolean callbackString) {
        final String strKey = "";
        String prKey = strKey + redeemcode;
        String sign = Utils.encryptionMD5(prKey);

        ContentValues content = new ContentValues();
        // 下面的链接。
        String appID = "YOUR_APP_ID";
        content.put("appid", appID);
        content.put("sign", sign);
        content.put("cdkey", redeemcode);

        String response = Utils.httpPost(ConfigParam.getInstance(mActivity).E2WExchangeUrl, content);

        if (response != null) {

            JSONArray jArray = null;
            int nNum = 0;
            JSONTokener jsonParser = new JSONTokener(response);

            try {
                JSONObject parameter = (JSONObject) jsonParser.nextValue();
                String errorcodeString = parameter.getString("code");
                if (errorcodeString.equalsIgnoreCase("0")) {
                    jArray = parameter.getJSONArray("msg");
                    nNum = jArray.length();
                    // With more than one reward and callbackString set, the caller gets the msg
                    // array as one string. Otherwise each element is parsed as an object, and each
                    // key and value is reported separately. For msg [{"gold":"100"},{"gem":"5"}]
                    // without callbackString, that gives gold,100 and then gem,5.
                    if (nNum > 1 && callbackString) {
                        mCallback.onExchangeSuccessCallBack(jArray.toString());
                    } else {
                        for (int i = 0; i < nNum; i++) {
                            String strkey = jArray.getString(i);
                            JSONObject jsonObject = new JSONObject(strkey);
                            Iterator<String> iterator = jsonObject.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                String num = jsonObject.getString(key);
                                // The result is not kept; a non-numeric value throws
                                // NumberFormatException, which the JSONException catch below does
                                // not handle.
                                Integer.parseInt(num);
                                mCallback.onExchangeSuccessCallBack(key, num);
                            }
                        }
                    }
                } else {
                    // A failure passes the server's code and message to the callback.
                    String errorMsg = parameter.getString("msg");
                    mCallback.onExchangeFailedCallBack(errorcodeString, errorMsg);
                    Logger.LOGI("exchange errcode-" + errorcodeString + errorMsg);
                }
            } catch (JSONException e) {
                Logger.LOGI("exchange err-" + e);
                // Unreadable JSON is reported with the fixed code -1001.
                mCallback.onExchangeFailedCallBack("-1001", "json err");

            }
        }
    }

    /**
     * redeem(), redeem(url) and exchange form a chain: the config fills in the URL, app id and
     * token, and exchange posts them to mHandler, which shows the input dialog.
     */
    public void redeem() {
        if (mCallback == null || mActivity == null) {
            Logger.LOGE("init fail. please check if not Initialise.", true);
            return;
        }

        String exchangeUrl = ConfigParam.getInstance(mActivity).E2WExchangeUrl;
        redeem(exchangeUrl);
    }

    public void redeem(String exchangeUrl) {
        if (mCallback == null || mActivity == null) {
            Logger.LOGE("init fail. please check if not Initialise.", true);
            return;
        }
        String appid = ConfigParam.getInstance(mActivity).E2WExchangeAppid;
        String accesstoken = ConfigParam.getInstance(mActivity).E2WExchangeToken;

        exchange(appid, accesstoken, exchangeUrl);
    }

    public void exchange(String appid, String accesstoken, String exchangeUrl) {

        if (mCallback == null || mActivity == null) {
            Logger.LOGE("init fail. please check if not Initialise.", true);
            return;
        }

        // The dialog is built when mHandler handles this message and is then shown on the UI
        // thread.
        Message msg = mHandler.obtainMessage();
        msg.what = Const.H_EXCHANGE;
        Const.ExchangeParam ep = new Const.ExchangeParam();
        ep.appid = appid;
        ep.accesstoken = accesstoken;
        ep.exchangeUrl = exchangeUrl;
        ep.callback = mCallback;
        msg.obj = ep;
        mHandler.sendMessage(msg);
    }

    /**
     * Shows a confirm dialog through the decor view. Confirming finishes the activity, calls
     * onExchangeCancelCallBack and kills the process; cancelling only closes the dialog.
     */
    public void exitGame() {
        if (mCallback == null || mActivity == null) {
            Logger.LOGE("init fail. please check if not Initialise.", true);
            return;
        }
        mActivity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setMessage("确定退出游戏？");
                builder.setTitle("");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mActivity.finish();
                        mCallback.onExchangeCancelCallBack();
                        // The process is killed straight after finish, so onDestroy and later
                        // lifecycle calls may not run.
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }

                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }

                });


                builder.create().show();

            }
        });
    }

    /**
     * Same dialog, but confirming finishes each listed activity before killing the process. A null
     * list shows nothing, and the dialog is anchored on mActivity, so Initialise must have run.
     */
    public void exitGame(final ArrayList<Activity> activities) {
        if (activities != null) {
            mActivity.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setMessage("确定退出游戏？");
                    builder.setTitle("");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            for (int i = 0; i < activities.size(); i++) {
                                activities.get(i).finish();
                            }
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }

                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                        }

                    });
                    builder.create().show();

                }
            });
        }
    }

    /**
     * Builds an order id from the formatted current time followed by a random number from 10000 to
     * 19999. nextInt(10000) gives 0 to 9999 and 10000 is added, so the suffix always has five
     * digits.
     */
    protected String getOutTradeNoIn() {
        SimpleDateFormat format = new SimpleDateFormat("", Locale.getDefault());

        Date date = new Date();

        String key = format.format(date);

        Random r = new Random();
        key = key + (r.nextInt(10000) + 10000);
        return key;
    }

    /**
     * Queue entry that pairs an action with its argument; the cast excuteAction applies to
     * mParamdata depends on the state.
     */
    private class ActionItem {
        public ActionState mState;
        public Object mParamdata;

        public ActionItem(ActionState state, Object paramData) {
            mState = state;
            mParamdata = paramData;
        }
    }

    protected enum ActionState {
        empty,
        CheckPermission,
        Init,
        CheckLience,
        Login,
        Logout,
        Purchase,
        Exchange,
        SupplementPurchase,
        checkNameAuthen,
    }

    /**
     * Anti-addiction user type passed to the kit; 4 skips the pay-limit check before a purchase.
     */
    private int userType = 0;

    /**
     * Maps an age to a user type: 0 stays 0, under 8 gives 1, 8 to 15 gives 2, 16 or 17 gives 3,
     * and 18 or more gives 4. Age 12 gives 2, and negative ages fall into the under-8 band.
     */
    protected void SetUserType(int userAge) {
        if (userAge == 0) {
            userType = 0;
        } else if (userAge < 8) {
            userType = 1;
        } else if (userAge >= 8 && userAge < 16) {
            userType = 2;
        } else if (userAge == 16 || userAge == 17) {
            userType = 3;
        } else {
            userType = 4;
        }
    }

    protected ActionState getCurrentstate() {
        return mAction;
    }

    /**
     * Ignores empty. When idle with an empty queue, the action runs at once. Otherwise it is
     * dropped if the same state is already queued, or appended and started straight away if
     * nothing is running.
     */
    protected void setAction(ActionState nextAction, Object paramData) {
        if (nextAction == ActionState.empty) {
            return;
        }

        // idle with nothing queued: run at once
        if (mAction == ActionState.empty && mActionQueue.size() == 0) {
            excuteAction(new ActionItem(nextAction, paramData));
            return;
        }

        // Duplicates are matched by state only, so a second Purchase with a different item is
        // dropped.
        for (ActionItem targetaction : mActionQueue) {
            if (targetaction.mState == nextAction) {
                return;
            }
        }
        mActionQueue.offer(new ActionItem(nextAction, paramData));

        if (mAction == ActionState.empty) {
            excuteNextAction();
        }
    }

    /**
     * Ends the running action and starts the next one. Leaving checkNameAuthen first logs the user
     * into the anti-addiction kit. mAction is reset to empty before the next item runs, so
     * excuteAction does not skip an item equal to the action just finished.
     */
    protected void excuteNextAction() {
        if (mAction == ActionState.checkNameAuthen) {
            AntiAddictionKit.login(mUUid, userType);
        }
        if (mActionQueue.size() > 0) {
            mAction = ActionState.empty;
            excuteAction(mActionQueue.poll());
        } else {
            mAction = ActionState.empty;
        }
    }

    /**
     * Ends the running action and fails every queued one. A queued purchase, license check or
     * login gets its failure callback, a queued supplement purchase is started right away, and
     * other states are dropped. Leaving checkNameAuthen first logs the user out of the kit.
     */
    protected void clearNextAction() {
        if (mAction == ActionState.checkNameAuthen) {
            AntiAddictionKit.logout();
        }
        mAction = ActionState.empty;
        for (ActionItem targetaction : mActionQueue) {
            switch (targetaction.mState) {
                case Purchase:
                    ConfigProducts.Item purchaseitem = (ConfigProducts.Item) targetaction.mParamdata;
                    Const.GameItem reitem = new Const.GameItem();
                    reitem.index = purchaseitem.sProductIndex;
                    mCallback.onPurchaseFailedCallBack(reitem);
                    break;
                case CheckLience:
                    mCallback.onLicenseFailed();
                    break;
                case SupplementPurchase:
                    supplementPurchase();
                    break;
                case Login:
                    mCallback.onLoginFailedCallBack();
                    break;
                default:
                    break;
            }
        }
        // The queue is replaced with a new empty list once every entry has been reported.
        mActionQueue = new LinkedList<ActionItem>();
    }

    /**
     * Runs one action and records it as mAction; an item equal to the running action is ignored.
     */
    private void excuteAction(ActionItem nextAction) {

        if (mAction == nextAction.mState)
            return;

        mAction = nextAction.mState;
        switch (mAction) {
            case empty:
                break;
            case CheckLience:
                checkLienceAction();
                break;
            case CheckPermission:
                CheckPermission((Boolean) nextAction.mParamdata);
                break;
            case Purchase:
                // userType 4 buys at once. Any other type first asks the kit for the pay limit,
                // and the kit's result 1020 or 1025 then continues or fails the purchase.
                if (userType == 4) {
                    purchaseAction((ConfigProducts.Item) nextAction.mParamdata);
                } else {
                    tmpPurchaseItem = (ConfigProducts.Item) nextAction.mParamdata;
                    mPurchaseItem = new Const.GameItem();
                    mPurchaseItem.cpOrderID = getOutTradeNoIn();
                    mPurchaseItem.index = tmpPurchaseItem.sProductIndex;
                    mPurchaseItem.name = tmpPurchaseItem.sProductName;
                    // sProductPrice must be a decimal number string, since parseFloat throws
                    // otherwise.
                    mPurchaseItem.price = Float.parseFloat(tmpPurchaseItem.sProductPrice);
                    // The price is sent in hundredths, rounded to the nearest integer: 6.00 gives
                    // 600 and 0.99 gives 99.
                    AntiAddictionKit.checkPayLimit(Math.round(mPurchaseItem.price * 100));
                }
                break;
            case Init:
                InitSDK();
                break;
            case Login:
                loginAction((Const.LoginType) nextAction.mParamdata);
                break;
            case Logout:
                logoutAction();
                break;
            case SupplementPurchase:
                supplementPurchase();
                break;
            case checkNameAuthen:
                // Without a login there is nothing to authenticate, so this action and everything
                // queued behind it fails.
                if (mLoginState == LoginState.eNotLogin) {
                    mAction = ActionState.empty;
                    clearNextAction();
                } else {
                    nameAuthenticationAction();
                }
                break;
            // Exchange has no case and arrives here, moving straight on to the next action.
            default:
                excuteNextAction();
                break;
        }
    }

    /**
     * Handler() with no Looper argument binds to the Looper of the thread that creates this
     * object, so the wrapper must be built on a thread that has one, normally the UI thread.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Const.H_GET_PARAM_URL: {
                    final String sku = (String) msg.obj;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on a new thread, with mHandler passed along to
                            // Utils.getParamUrl.
                            Utils.getParamUrl(mActivity, mHandler, sku, mCallback);
                        }
                    }).start();
                }
                break;
                case Const.H_SHOW_SPLASH: {
                    final Activity activity = (Activity) msg.obj;
                    final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    // arg1 picks the asset: 0 opens e2wsdk_splash.png, and n above 0 opens n.png,
                    // so the sequence is e2wsdk_splash.png, 1.png, 2.png and so on.
                    String name = "e2wsdk_splash.png";
                    final int count = msg.arg1;
                    if (count > 0) {
                        name = "" + count + ".png";
                    }

                    InputStream in = null;
                    try {
                        in = activity.getResources().getAssets().open(name);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A missing asset ends the chain and sets mIsSplash. With e2wsdk_splash.png
                    // and 1.png present, each shows for about three seconds, and then opening
                    // 2.png fails.
                    if (in != null) {
                        final Bitmap bitmap = BitmapFactory.decodeStream(in);
                        try {
                            in.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        activity.getWindow().getDecorView().post(new Runnable() {

                            @Override
                            public void run() {
                                final ImageView image = new ImageView(activity);
                                image.setImageBitmap(bitmap);
                                activity.addContentView(image, params);
                                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                // The wait runs on its own thread, so the UI thread is not blocked
                                // for the three seconds.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Thread.sleep(3000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        // Removal is delayed by 300 ms while the next image is
                                        // requested at once, so the next splash can appear before
                                        // this one is gone.
                                        activity.getWindow().getDecorView().postDelayed(new Runnable() {

                                            @Override
                                            public void run() {
                                                ViewGroup vg = (ViewGroup) (image.getParent());
                                                vg.removeView(image);
                                            }
                                        }, 300);
                                        activity.getWindow().getDecorView().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Message message = mHandler.obtainMessage();
                                                message.what = Const.H_SHOW_SPLASH;
                                                message.obj = activity;
                                                message.arg1 = count + 1;
                                                mHandler.sendMessage(message);
                                            }
                                        });
                                    }
                                }).start();
                            }
                        });
                    } else {
                        mIsSplash = true;
                    }
                }
                break;
                case Const.H_EXCHANGE: {
                    final Const.ExchangeParam ep = (Const.ExchangeParam) msg.obj;
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final EditText inputServer = new EditText(mActivity);
                            // Input is capped at 10 characters.
                            inputServer.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                            builder.setTitle("").setView(inputServer).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                        }
                                    }).start();
                                }
                            });
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // RedeemCode blocks on the network, so it runs on a new
                                    // thread; its callbacks then arrive on that thread, not on the
                                    // UI thread.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            RedeemCode(inputServer.getText().toString());
                                        }
                                    }).start();

                                }
                            });
                            // The dialog cannot be cancelled, so it closes only through one of its
                            // two buttons.
                            builder.setCancelable(false);
                            builder.show();

                        }
                    });
                }
                break;
            }
        }
    };
}
