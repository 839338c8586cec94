/*
 * A process-wide singleton facade that the game calls for login, payment, balance, Facebook
 * invite/share, GCM registration and install tracking. init must run first: it stores the
 * activity, keys, PrefsManager and ScoinApiClient, then starts an asynchronous config request.
 * Until a listener sets appConfig, that field is null and the login checks do nothing. The Volley
 * listeners in package unnamed receive this instance and reach its private state through the
 * static accessors at the end. Without an access token, payment and balance calls open
 * AuthenActivity instead. Facebook flows store a PendingRequest as the session callback, and the
 * host activity must forward onActivityResult to handleActivityResult.
 */
package com.valraren.gamesdk.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.appsflyer.AppsFlyerLib;
import com.facebook.AppEventsLogger;
import com.facebook.Session;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.valraren.gamesdk.AuthenActivity;
import com.valraren.gamesdk.PaymentActivity;
import com.valraren.gamesdk.R;
import com.valraren.gamesdk.UserInfoActivity;
import com.valraren.gamesdk.callback.OnGetGameRatingListener;
import com.valraren.gamesdk.callback.OnGetGameReminderListener;
import com.valraren.gamesdk.callback.OnGetUserBalanceListener;
import com.valraren.gamesdk.callback.OnInviteFBListener;
import com.valraren.gamesdk.callback.OnPublishFBFeedListener;
import com.valraren.gamesdk.callback.TransactionStatusCallback;
import com.valraren.gamesdk.models.QuestModel;
import com.valraren.gamesdk.models.ScoinSession;
import com.valraren.gamesdk.widgets.FloatButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.AssetReader;
import unnamed.AnalyticsLogger;
import unnamed.AppRegisterErrorListener;
import unnamed.CheckDeviceLoginListener;
import unnamed.CheckDeviceSuccessListener;
import unnamed.DialogHelper;
import unnamed.DownloadCallback;
import unnamed.FbErrorListener;
import unnamed.FbFeedDialogCallback;
import unnamed.FbSuccessListener;
import unnamed.GetConfigErrorListener;
import unnamed.GetConfigSuccessListener;
import unnamed.GetGameRatingErrorListener;
import unnamed.GetInvitedFbListErrorListener;
import unnamed.GetRatingSuccessListener;
import unnamed.GetReminderErrorListener;
import unnamed.GetReminderSuccessListener;
import unnamed.GetUserBalanceErrorListener;
import unnamed.GetUserBalanceSuccessListener;
import unnamed.InviteFbDialogListener;
import unnamed.LoginConfig;
import unnamed.LogoutErrorListener;
import unnamed.LogoutSuccessListener;
import unnamed.MessageQueue;
import unnamed.PendingRequest;
import unnamed.PrefsManager;
import unnamed.PublishFbFeedDialogListener;
import unnamed.RefreshErrorListener;
import unnamed.RegisterGcmTask;
import unnamed.RegisterSuccessListener;
import unnamed.RequestManager;
import unnamed.ScoinApiClient;
import unnamed.ScoinPaymentErrorListener;
import unnamed.ScoinPaymentSuccessListener;
import unnamed.StatsTracker;
import unnamed.StoreFbInviteErrorListener;
import unnamed.StoreFbInviteSuccessListener;
import unnamed.SuccessListener;
import unnamed.UpdateDialogListener;
import unnamed.UpdateInfo;
import unnamed.WelcomeMessagePopup;

/**
 * Implements DownloadCallback so that an update download reports back here, to install the APK or
 * show an error.
 */
public class ScoinGameSDK implements DownloadCallback {

    /**
     * Created lazily by getInstance; init fills it, and the static accessors expose its fields to
     * the listener classes.
     */
    private static ScoinGameSDK      instance;
    private final String             tag        = this.getClass().getSimpleName();

    private Activity activity;
    private String                   appId;
    private String        secretKey;
    private ScoinApiClient           apiClient;
    private LoginConfig           appConfig;
    private PrefsManager             prefs;
    private ProgressDialog           progressDialog;
    private View                     progressView;
    private GoogleCloudMessaging     gcm;
    /**
     * Handed to listeners through getSenderId.
     */
    private String                   senderId   = "YOUR_GCM_SENDER_ID";
    private String                   regId;
    private WebDialog                webDialog;
    private OnInviteFBListener       inviteListener;
    private OnPublishFBFeedListener  publishListener;
    /**
     * Replaced on every InviteFacebook or publishFacebookFeed call and passed to the Facebook
     * session as its status callback, so only the latest request is tracked.
     */
    private PendingRequest            pendingRequest;
    /**
     * Static and overwritten by each publishFacebookFeed call; getQuest returns the last post's
     * name, description, picture and link.
     */
    private static QuestModel        quest;
    private boolean                  autoLogin  = true;
    private volatile boolean registering = false;
    /**
     * Set only on the native share-dialog path. handleActivityResult forwards results to it only
     * when it is non-null.
     */
    private static UiLifecycleHelper uiLifecycleHelper;
    private StatsTracker statsTracker;
    /**
     * Starts empty, not null, so getPendingPaymentInfo always returns a string until a setter
     * stores null.
     */
    private String                   pendingPaymentInfo = "";


    /**
     * Must be called before any other instance method, because prefs, apiClient and activity are
     * null until it runs. Returns this, so it chains after getInstance().
     */
    public ScoinGameSDK init(Activity activity, boolean enabled, String appId, String secretKey) {
        this.activity = activity;
        // Called only for its side effect of setting up the request manager with this activity;
        // the returned instance is discarded.
        RequestManager.getInstance(this.activity);

        this.appId = appId;
        this.secretKey = secretKey;

        // prefs must exist before autoLogin is read, and the stored flag overrides the field's
        // default of true.
        prefs = PrefsManager.getInstance().init(this.activity);
        autoLogin = prefs.isAutoLogin();
        progressDialog = new ProgressDialog(this.activity);
        progressDialog.setMessage(this.activity.getString(R.string.loading));
        progressDialog.setCancelable(false);
        // The background is made transparent before the custom layout replaces the dialog content
        // below.
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        apiClient = ScoinApiClient.getInstance().init(this.activity, appId, secretKey);

        try {
            // A dialog cannot be shown on a finishing activity, so the spinner is skipped in that
            // case while the config request still goes out. setContentView is applied after
            // show().
            if (!this.activity.isFinishing() && progressDialog != null) {
                progressDialog.show();
                LayoutInflater inflater = (LayoutInflater) ScoinGameSDK.this.activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                progressView = inflater.inflate(R.layout.progress_dialog_with_bg, null);
                TextView textView = (TextView) progressView.findViewById(R.id.progress_dialog_msg);
                textView.setText(this.activity.getString(R.string.loading));
                progressDialog.setContentView(progressView);
            }
            // The response arrives asynchronously, so init returns before appConfig is known. The
            // listeners get this instance and can reach progressDialog through getProgressDialog.
            ScoinGameSDK.this.apiClient.fetchAppConfig(new GetConfigSuccessListener(this), new GetConfigErrorListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These steps sit outside the try, so they run even if showing the dialog or starting the
        // request threw.
        prefs.setFloatButtonEnabled(enabled);
        statsTracker = new StatsTracker(activity);

        // These persist appId through setApiKey and secretKey through
        // setSbApiKey.
        storeApiKey(this.appId);
        storeSbApiKey(this.secretKey);
        AnalyticsLogger.init(this.activity.getApplicationContext());
        return this;
    }

    private void storeApiKey(String key) {
        prefs.setApiKey(key);
    }

    private void storeSbApiKey(String key) {
        prefs.setSbApiKey(key);
    }

    public FloatButton getFloatButton() {
        return null;
    }

    public void setNotificationsEnabled(boolean enabled) {
        prefs.setLogEnabled(enabled);
    }

    /**
     * Create GCM registration. Check for GCM service and API version before
     * start. If needed get current registered id from preferences.
     */
    public void registerGcm(String userName, String userId) {
        // Check device for Play Services APK.
        if (AssetReader.checkPlayServices(activity)) {
            // registerGcm does nothing without Play Services. The regId field is loaded even when
            // it ends up being treated as invalid.
            gcm = GoogleCloudMessaging.getInstance(activity);
            regId = prefs.getGmcId();
            String registrationId;
            if (TextUtils.isEmpty(regId)) {
                Log.i(tag, "Registration not found.");
                registrationId = "";
            } else {
                // Check if app was updated
                int currentVersion = AssetReader.getAppVersion(activity);
                int registeredVersion = prefs.getGmcAppVersion();
                // A stored id counts only for the app version it was saved with. If 12 was stored
                // and the current version is 13, registrationId becomes "" and a new registration
                // starts.
                if (registeredVersion != currentVersion) {
                    Log.i(tag, "App version changed.");
                    registrationId = "";
                } else {
                    registrationId = regId;
                }
            }
            // Fetch the registration ID if there is no valid one
            if (TextUtils.isEmpty(registrationId)) {
                // saveRegistrationId stores the new id together with the current app version,
                // which is the pair this method compares.
                RegisterGcmTask task = new RegisterGcmTask(this);
                task.execute(userName, userId);
            }
        } else {
            Log.i(tag, "No valid Google Play Services APK found.");
        }
    }

    /**
     * Public entry point for the same check the listeners trigger through retryLogin.
     */
    public void manualLogin() {
        reloginSilently();
    }

    public static QuestModel getQuest() {
        return quest;
    }

    /**
     * While appConfig is null, the try block does nothing. If checkLogin throws, a new loading
     * dialog replaces the progressDialog field and the request is sent once more. An exception on
     * that second attempt escapes to the caller.
     */
    private void reloginSilently() {
        try {
            if (appConfig != null) {
                this.apiClient.checkLogin(createRefreshListener(), createRefreshErrorListener());
            }
        } catch (Exception e) {
            if (!activity.isFinishing()) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage(activity.getString(R.string.loading));
                progressDialog.show();
            }
            apiClient.checkLogin(createRefreshListener(), createRefreshErrorListener());
        }
    }

    /**
     * Same structure as reloginSilently, but success goes to CheckDeviceLoginListener; both share
     * RefreshErrorListener on failure.
     */
    protected void checkDeviceLogin() {
        try {
            if (appConfig != null) {
                this.apiClient.checkLogin(createCheckDeviceListener(), createRefreshErrorListener());
            }
        } catch (Exception e) {
            if (!activity.isFinishing()) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage(activity.getString(R.string.loading));
                progressDialog.show();
            }
            apiClient.checkLogin(createCheckDeviceListener(), createRefreshErrorListener());
        }
    }

    private Response.Listener createCheckDeviceListener() {
        return new CheckDeviceLoginListener(this);
    }

    /**
     * reloginSilently and doLogin both use this, so a silent relogin and a device registration
     * reach the same success handler.
     */
    private Response.Listener createRefreshListener() {
        return new CheckDeviceSuccessListener(this);
    }

    private Response.ErrorListener createRefreshErrorListener() {
        return new RefreshErrorListener(this);
    }

    /**
     * These protected factories are reached from package unnamed through the matching static
     * create...(sdk) wrappers.
     */
    protected Response.Listener createStoreFbInviteListener() {
        return new StoreFbInviteSuccessListener(this);
    }

    protected Response.ErrorListener createStoreFbInviteErrorListener() {
        return new StoreFbInviteErrorListener(this);
    }

    protected Response.Listener createSendReferrerListener() {
        return new FbSuccessListener(this);
    }

    protected Response.ErrorListener createSendReferrerErrorListener() {
        return new FbErrorListener(this);
    }

    protected Response.Listener createRegisterListener() {
        return new RegisterSuccessListener(this);
    }

    protected Response.ErrorListener createRegisterErrorListener() {
        return new AppRegisterErrorListener(this);
    }

    public void end() {}

    /**
     * The field and the stored preference are updated together, so a later init reads back the
     * same value.
     */
    public void setAutoLogin(boolean isAutoLogin) {
        this.autoLogin = isAutoLogin;
        prefs.setAutoLogin(isAutoLogin);
    }

    /**
     * The dialog stays referenced in webDialog until clearWebDialog drops it. Full-screen flags
     * are set before show() so they apply to the first layout. A failure is only logged, and the
     * listener is not called.
     */
    protected void showInviteDialog(Context context, String dialogType, Bundle parameters, final OnInviteFBListener listener) {
        try {
            webDialog = new WebDialog.Builder(context, Session.getActiveSession(), dialogType, parameters)
                    .setOnCompleteListener(new InviteFbDialogListener(this, listener))
                    .build();
            Window dialog_window = webDialog.getWindow();
            dialog_window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            webDialog.show();
        } catch (Exception e) {
            Log.e(tag, String.valueOf(e));
        }
    }

    /**
     * UpdateDialogListener receives updateInfo, which lets the user's choice act on that specific
     * update.
     */
    protected void showUpdateDialog(UpdateInfo updateInfo) {
        DialogHelper.showMessage(activity, "Thông báo", "Có cập nhật phiên bản mới",
                new UpdateDialogListener(this, updateInfo));
    }

    /**
     * inviteListener is kept in the field so the static showInviteDialog can reuse it after login
     * completes.
     */
    public void InviteFacebook(Context context, OnInviteFBListener listener) {
        this.inviteListener = listener;
        pendingRequest = new PendingRequest(this,context);
        pendingRequest.type = "INVITE";

        try {
            // Any opened session is closed, its token cleared and the active session unset before
            // the check, so an invite starts from a fresh login with user_friends requested.
            Session session = Session.getActiveSession();
            if (session != null && session.isOpened()) {
                session.closeAndClearTokenInformation();
            }
            Session.setActiveSession(null);
            session = Session.getActiveSession();
            if (session != null && session.isOpened()) {
                apiClient.getInvitedFbList(prefs.getUserId(), AssetReader.getAgencyId(context),
                        buildSuccessListener(context), buildErrorListener(context));
            } else {
                openFacebookSession(context, "INVITE");
            }
        } catch (Exception e) {
            Log.e(tag, String.valueOf(e));
        }
    }

    /**
     * context must be an Activity: both the share dialog and openFacebookSession cast it, and a
     * ClassCastException is caught and only logged.
     */
    public void publishFacebookFeed(String name, String description, String pictureUrl, String urlContent, Context context,
            OnPublishFBFeedListener listener) {
        this.publishListener = listener;
        pendingRequest = new PendingRequest(this,context);
        pendingRequest.type = "SHARE";
        pendingRequest.listener = publishListener;

        // The post data is stored statically before any dialog opens, so getQuest can return it
        // while the login round-trip is in progress.
        quest = new QuestModel();
        quest.name = name;
        quest.description = description;
        quest.thumb = pictureUrl;
        quest.urlContent = urlContent;

        try {
            Session session = Session.getActiveSession();

            if (session != null && session.isOpened()) {

                // The native share dialog is used when available. Its result comes back through
                // onActivityResult, which is why uiLifecycleHelper tracks the pending call.
                if (FacebookDialog.canPresentShareDialog(context.getApplicationContext(),
                        FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {

                    FacebookDialog.ShareDialogBuilder shareBuilder = new FacebookDialog.ShareDialogBuilder((Activity) context);
                    shareBuilder.setLink(urlContent).setCaption(name).setDescription(description).setName(name)
                            .setPicture(pictureUrl);
                    FacebookDialog shareDialog = shareBuilder.build();

                    uiLifecycleHelper = new UiLifecycleHelper((Activity) context, null);
                    uiLifecycleHelper.trackPendingDialogCall(shareDialog.present());

                } else {
                    // This flag reflects only whether the active session is open; no granted
                    // permission list is checked.
                    boolean hasPublishPermission = false;
                    Session activeSession = Session.getActiveSession();
                    if (activeSession != null && activeSession.isOpened()) {
                        hasPublishPermission = true;
                    }

                    if (hasPublishPermission) {
                        Bundle parameters = new Bundle();
                        parameters.putString("name", name);
                        parameters.putString("caption", "");
                        parameters.putString("description", description);
                        parameters.putString("link", urlContent);
                        parameters.putString("picture", pictureUrl);

                        // The feed dialog's completion goes to PublishFbFeedDialogListener with
                        // the caller's listener and context.
                        WebDialog.FeedDialogBuilder builder = new WebDialog.FeedDialogBuilder(context, Session.getActiveSession(), parameters);
                        builder.setOnCompleteListener(new PublishFbFeedDialogListener(this, listener, context)).build()
                                .show();
                    } else {
                        openFacebookSession(context,"SHARE");
                    }
                }
            }else{
                openFacebookSession(context,"SHARE");
            }
        } catch (Exception e) {
            Log.e(tag, String.valueOf(e));
        }
    }

    /**
     * The argument is not compared with the stored dialog; the field is cleared whatever is
     * passed.
     */
    protected void clearWebDialog(WebDialog dialog) {
        this.webDialog = null;
    }

    /**
     * Without an access token, the login screen opens and the listener is never called. Before
     * appConfig is loaded, it opens without login methods.
     */
    public void doScoinPayment(String amount, String partnerTransId,
            final TransactionStatusCallback listener) {
        // When there is no token, the method returns after starting AuthenActivity, and the
        // partner transaction is not queued.
        String accessToken = prefs.getAccessToken();

        if (TextUtils.isEmpty(accessToken)) {
            Intent intent = new Intent(activity, AuthenActivity.class);
            Bundle bundle = new Bundle();
            // The cast requires loginMethods to be an ArrayList instance. A null list is passed
            // through as null, because this path does not null-check it the way makePayment does.
            if (appConfig != null)
                bundle.putStringArrayList("com.valraren.gamesdk.login.methods", (ArrayList<String>) appConfig.loginMethods);
            if (appConfig != null && !TextUtils.isEmpty(appConfig.status)) {
                bundle.putString("com.valraren.gamesdk.app.status", appConfig.status);
            }
            intent.putExtras(bundle);
            activity.startActivity(intent);
            return;
        }
        // Both listeners wrap the caller's callback, so success and error are reported through the
        // same TransactionStatusCallback.
        apiClient.exchangeScoin(tag, accessToken, amount, partnerTransId,
                new ScoinPaymentSuccessListener(this, listener),
                new ScoinPaymentErrorListener(this, listener));
    }

    /**
     * Same login fallback as doScoinPayment.
     */
    public void getUserBalance(final OnGetUserBalanceListener listener) {
        String accessToken = prefs.getAccessToken();

        if (TextUtils.isEmpty(accessToken)) {
            Intent intent = new Intent(activity, AuthenActivity.class);
            Bundle bundle = new Bundle();
            if (appConfig != null)
                bundle.putStringArrayList("com.valraren.gamesdk.login.methods", (ArrayList<String>) appConfig.loginMethods);
            if (appConfig != null && !TextUtils.isEmpty(appConfig.status)) {
                bundle.putString("com.valraren.gamesdk.app.status", appConfig.status);
            }
            intent.putExtras(bundle);
            activity.startActivity(intent);
            return;
        }
        // The caller's listener is wrapped on both the success and error paths, as in
        // doScoinPayment.
        apiClient.getBalance(tag, accessToken, new GetUserBalanceSuccessListener(this, listener),
                new GetUserBalanceErrorListener(this, listener));

    }

    /**
     * There is no separate rating request; the app config is fetched again and the listener reads
     * the rating from that response.
     */
    public void getGameRating(final OnGetGameRatingListener listener) {
        apiClient.fetchAppConfig(new GetRatingSuccessListener(this, listener),
                new GetGameRatingErrorListener(this, listener));
    }

    /**
     * Returns "" rather than throwing when init has not run yet.
     */
    public String getAvatarLink() {
        if (prefs == null || apiClient == null) return "";
        return ScoinApiClient.getAvatarUrl(prefs.getUserId());
    }

    /**
     * Like getGameRating, this reuses the config request, and its listener reads the reminder from
     * that response.
     */
    public void getReminder(final OnGetGameReminderListener listener) {
        apiClient.fetchAppConfig(new GetReminderSuccessListener(this, listener),
                new GetReminderErrorListener(this, listener));
    }

    protected void setRegId(String regId) {
        this.regId = regId;
    }

    /**
     * The version is saved alongside the id so that registerGcm can detect an app update and
     * register again.
     */
    protected void saveRegistrationId(Context context, String regId) {
        int appVersion = AssetReader.getAppVersion(context);
        Log.i(tag, "Saving regId on app version " + appVersion);
        prefs.setGmcAppVersion(appVersion);
        prefs.setGmcId(regId);
    }

    /**
     * Lazy creation with a second null check inside the lock, so two threads that both see null
     * still create only one instance.
     */
    public static ScoinGameSDK getInstance() {
        if (null == instance) {
            synchronized (ScoinGameSDK.class) {
                if (null == instance) {
                    instance = new ScoinGameSDK();
                }
            }
        }

        return instance;
    }

    /**
     * A device registration ends in the same success and error listeners as a silent relogin.
     */
    protected void doLogin(String id, String name, String picture) {
        apiClient.registerDeviceContent(id, name, picture, createRefreshListener(),
                createRefreshErrorListener());
    }

    protected void setAppConfig(LoginConfig config) {
        this.appConfig = config;
    }

    /**
     * Used by InviteFacebook when a session is already open, to fetch the list of friends already
     * invited.
     */
    private Response.Listener buildSuccessListener(Context context) {
        return new SuccessListener( this, context );
    }

    private Response.ErrorListener buildErrorListener(Context context) {
        return new GetInvitedFbListErrorListener( this, context );
    }

    /**
     * A session is created when there is none or the old one is closed. Opening happens only from
     * the state that is neither opened nor closed. pendingRequest must already be set, because it
     * becomes the session callback.
     */
    private void openFacebookSession(Context context, String actionType) {
        Session session = Session.getActiveSession();
        if (session == null || session.isClosed()) {
            session = new Session(context);
            Session.setActiveSession(session);
        }
        if (session != null && !session.isOpened() && !session.isClosed()) {
            // INVITE adds user_friends to the read permissions; SHARE asks only for public_profile
            // and email.
            if (TextUtils.equals("INVITE", actionType)) {
                Session.OpenRequest openRequest = new Session.OpenRequest(
                        (Activity) context
                );
                List<String> permissions = new ArrayList<String>();
                permissions.add("public_profile");
                permissions.add("email");
                permissions.add("user_friends");
                openRequest.setPermissions(permissions);
                openRequest.setCallback(pendingRequest);
                session.openForRead(openRequest);
            } else if (TextUtils.equals("SHARE", actionType)) {
                Session.OpenRequest openRequest = new Session.OpenRequest(
                        (Activity) context
                );
                List<String> permissions = new ArrayList<String>();
                permissions.add("public_profile");
                permissions.add("email");
                openRequest.setPermissions(permissions);
                openRequest.setCallback(pendingRequest);
                session.openForRead(openRequest);
            } else {
                // Any other action type uses the Facebook SDK's openActiveSession with its login
                // UI allowed.
                Session.openActiveSession( (Activity) context, true, pendingRequest );
            }
        }
    }

    /**
     * Returns true at most once per stored day. The first true result sets the shown flag, so
     * later calls return false until that flag is reset. A parse failure leaves the result false,
     * and the never-show flag blocks the prompt entirely.
     */
    protected boolean shouldShowDailyPrompt() {
        boolean prompt = false;
        Date now = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        String today = sdf.format(now);
        String day = prefs.getDate(today);
        boolean shown = prefs.isShowUpdate();
        if (!prefs.isNeverShowUpdate()) {
            try {
                // The stored day parses to its midnight, so the comparison is ≥ 0 on that day and
                // on every later day.
                if (now.compareTo(sdf.parse(day)) >= 0) {
                    if (!shown) {
                        prompt = true;
                        prefs.setShowUpdate(true);
                        prefs.setDate(today);
                    }
                }
            } catch (Exception e) {
            }
        }
        return prompt;
    }

    protected void setPendingPaymentInfo(String pendingPaymentInfo){
        this.pendingPaymentInfo = pendingPaymentInfo;
    }

    protected String getPendingPaymentInfo(){
        return pendingPaymentInfo;
    }

    /**
     * Must be called from the host activity's onActivityResult, so that both session logins and
     * native share results complete. It assumes an active session exists.
     */
    public static void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data,
            OnPublishFBFeedListener listener) {
        Session session = Session.getActiveSession();
        session.onActivityResult(activity, requestCode, resultCode, data);

        if(uiLifecycleHelper != null){
            uiLifecycleHelper.onActivityResult(requestCode, resultCode, data, new FbFeedDialogCallback(listener));
        }

    }

    // downloadApk
    @Override
    public void onDownloadComplete(String apk_path) {
        // The host activity is finished right after the installer is launched.
        AssetReader.installApk(activity, apk_path);
        activity.finish();
    }

    @Override
    public void onDownloadError() {
        DialogHelper.showMessage(activity, "Lỗi tải bản cập nhật");
    }

    /**
     * Without a stored user id, no request is made. isShow is handed to LogoutSuccessListener
     * along with the activity.
     */
    public void logout(boolean isShow) {
        String userId = prefs.getUserId();

        if (TextUtils.isEmpty(userId)) return;

        apiClient.logout(userId, new LogoutSuccessListener(this,activity, isShow),
                new LogoutErrorListener(this));
    }

    /**
     * Opens the payment screen, or the login screen if there is no access token.
     * 
     * @param partnerInfo
     *            The partner arbitrary info passed to the payment screen.
     */
    public void makePayment(String partnerInfo) {
        String accessToken = prefs.getAccessToken();
        // partnerInfo is saved before the token check, so it is still stored when the login screen
        // opens instead.
        prefs.setPaymentInfo(partnerInfo);

        if (TextUtils.isEmpty(accessToken)) {

            Intent intent = new Intent(activity, AuthenActivity.class);
            Bundle bundle = new Bundle();
            if(appConfig != null && appConfig.loginMethods != null)
                bundle.putStringArrayList("com.valraren.gamesdk.login.methods", (ArrayList<String>) appConfig.loginMethods);
            if (appConfig != null && !TextUtils.isEmpty(appConfig.status)) {
                bundle.putString("com.valraren.gamesdk.app.status", appConfig.status);
            }
            intent.putExtras(bundle);
            activity.startActivity(intent);

        }else{
            Intent intent = new Intent(activity, PaymentActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("com.valraren.gamesdk.partner.info", partnerInfo);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }

    public void showUserInfo() {
        // When the config status is "InReview" and the activity is not finishing, only a toast is
        // shown. Otherwise, including when config has not loaded, UserInfoActivity opens.
        if (appConfig != null && TextUtils.equals("InReview", appConfig.status) && !activity.isFinishing()) {
            Toast.makeText(activity, "Account successfully verified !", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(activity, UserInfoActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * A null user shows nothing. Otherwise the popup is added to the shared MessageQueue and
     * showNext is called, so it may wait behind earlier popups.
     */
    public void showWelcomMessage(ScoinSession user, Activity activity) {
        if (user != null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.login_msg, null);
            TextView textView = (TextView) view.findViewById(R.id.message);
            String format = activity.getString(R.string.welcome_back_msg);
            // The welcome_back_msg resource is used as a format string with the user name as its
            // single argument.
            textView.setText(String.format(format,user.userName));
            WelcomeMessagePopup messagePopup = new WelcomeMessagePopup(activity, view);
            MessageQueue queue = MessageQueue.getInstance();
            queue.messages.add(messagePopup);
            queue.showNext();
        }
    }

    public void trackFBInstall(Context context){
        try {
            Bundle metaData = context.getPackageManager()
            .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;

            if (metaData != null) {
                // If the manifest lacks this key, fbAppId is null and is still passed to
                // activateApp.
                String fbAppId = metaData.getString("com.facebook.sdk.ApplicationId");
                Log.e("trackFBInstall","fb"+fbAppId);
                AppEventsLogger.activateApp(context, fbAppId);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(tag, "Cant load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            Log.e(tag, "Cant to load meta-data, NullPointer: " + e.getMessage());
        }
    }

    public void trackAppFlyerInstall(Context context){
        try{
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;

            if (metaData != null) {
                String afKey = metaData.getString("appflyer.key");

                // Tracking starts only when the manifest supplies a non-empty key.
                if (afKey != null && !TextUtils.isEmpty(afKey)) {
                    AppsFlyerLib.setAppsFlyerKey(afKey);
                    AppsFlyerLib.sendTracking(context.getApplicationContext());
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(tag, "Cant load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            Log.e(tag, "Cant to load meta-data, NullPointer: " + e.getMessage());
        }
    }

    // The SDK's own state as its listeners (package unnamed) reach it.

    public static Activity getActivity(ScoinGameSDK sdk) {
        return sdk.activity;
    }

    public static OnPublishFBFeedListener getPublishListener(ScoinGameSDK sdk) {
        return sdk.publishListener;
    }

    public static PrefsManager getPrefs(ScoinGameSDK sdk) {
        return sdk.prefs;
    }

    public static ProgressDialog getProgressDialog(ScoinGameSDK sdk) {
        return sdk.progressDialog;
    }

    public static StatsTracker getStatsTracker(ScoinGameSDK sdk) {
        return sdk.statsTracker;
    }

    public static String getTag(ScoinGameSDK sdk) {
        return sdk.tag;
    }

    public static LoginConfig getAppConfig(ScoinGameSDK sdk) {
        return sdk.appConfig;
    }

    public static void setAppConfig(ScoinGameSDK sdk, LoginConfig config) {
        sdk.setAppConfig(config);
    }

    public static ScoinApiClient getApiClient(ScoinGameSDK sdk) {
        return sdk.apiClient;
    }

    public static String getAppId(ScoinGameSDK sdk) {
        return sdk.appId;
    }

    public static String getSecretKey(ScoinGameSDK sdk) {
        return sdk.secretKey;
    }

    public static String getSenderId(ScoinGameSDK sdk) {
        return sdk.senderId;
    }

    public static boolean isAutoLogin(ScoinGameSDK sdk) {
        return sdk.autoLogin;
    }

    /**
     * Does nothing while appConfig is still null, because reloginSilently checks it first.
     */
    public static void retryLogin(ScoinGameSDK sdk) {
        sdk.reloginSilently();
    }

    public static void storeApiKeyFor(ScoinGameSDK sdk, String key) {
        sdk.storeApiKey(key);
    }

    public static void storeSbApiKeyFor(ScoinGameSDK sdk, String key) {
        sdk.storeSbApiKey(key);
    }

    public static void setPendingPaymentInfo(ScoinGameSDK sdk, String pendingPaymentInfo) {
        sdk.setPendingPaymentInfo(pendingPaymentInfo);
    }

    public static void registerGcm(ScoinGameSDK sdk, String userName, String userId) {
        sdk.registerGcm(userName, userId);
    }

    public static void saveRegistrationIdFor(ScoinGameSDK sdk, String regId) {
        // The field is updated before the id is persisted with the activity's current app version.
        sdk.setRegId(regId);
        sdk.saveRegistrationId(sdk.activity, regId);
    }

    public static void clearWebDialog(ScoinGameSDK sdk, WebDialog dialog) {
        sdk.clearWebDialog(dialog);
    }

    public static Response.Listener createStoreFbInviteSuccessListener(ScoinGameSDK sdk) {
        return sdk.createStoreFbInviteListener();
    }

    public static Response.ErrorListener createStoreFbInviteErrorListener(ScoinGameSDK sdk) {
        return sdk.createStoreFbInviteErrorListener();
    }

    public static Response.Listener createSendReferrerSuccessListener(ScoinGameSDK sdk) {
        return sdk.createSendReferrerListener();
    }

    public static Response.ErrorListener createSendReferrerErrorListener(ScoinGameSDK sdk) {
        return sdk.createSendReferrerErrorListener();
    }

    public static Response.Listener createRegisterSuccessListener(ScoinGameSDK sdk) {
        return sdk.createRegisterListener();
    }

    public static Response.ErrorListener createRegisterErrorListener(ScoinGameSDK sdk) {
        return sdk.createRegisterErrorListener();
    }

    public static void showInviteDialog(ScoinGameSDK sdk, Context context, String dialogType, Bundle parameters) {
        // Reuses the listener that the last InviteFacebook call stored; it is null if
        // InviteFacebook was never called.
        sdk.showInviteDialog(context, dialogType, parameters, sdk.inviteListener);
    }
}
// end of class
