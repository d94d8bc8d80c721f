/*
 * Hosts the Cocos2d-x game view and relays Android lifecycle, intent, key and activity-result
 * events to the login, share, pay, analytics and native layers. Most lifecycle callbacks do a base
 * step first. If mIsInitADS is set, they then do a "Delay" step that forwards the event to every
 * ad object in mAdsList. When GameApp.isQuickLoad is true, onCreate skips the deferred setup, and
 * a later initActive call replays the create, start and resume steps. Work meant for the game
 * engine is passed to the GL thread through Helper or Cocos2dxHelper. Other work runs on the main
 * handler or on a background HandlerThread.
 */
package com.ixvotec.tile2.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.ixvotec.Login.LoginMgr;
import com.ixvotec.Login.QQLogin;
import com.ixvotec.Login.TencentLogin;
import com.ixvotec.LoginedInfoCatcher;
import com.ixvotec.PublicMethodUtil;
import com.ixvotec.ad.AdsFactory;
import com.ixvotec.ad.IAds;
import com.ixvotec.game.update.UpdateManager;
import com.ixvotec.pay.PayAgentHolder;
import com.ixvotec.share.ShareContent;
import com.ixvotec.share.ShareHelper;
import com.ixvotec.util.CMLog;
import com.ixvotec.sharebase.ShareBaseHelper;
import com.ixvotec.sharebase.tencent.IActivity;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.view.LoginDialog;
import com.ixvotec.tile2.ui.view.WeekGameGuideDialog;
import com.ixvotec.util.CNodeHandler;
import com.ixvotec.util.Commons;
import com.ixvotec.util.ConnectionChangedReceiver;
import com.ixvotec.util.DesUtil;
import com.ixvotec.util.Helper;
import com.ixvotec.util.MemUtil;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.PictureSelector;
import com.ixvotec.util.SharePreferenceHelper;
import com.ixvotec.util.preferences.CocosSharedPreferenceHelper;
import com.ixvotec.util.report.ReporterConfigManager;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

public class AppActivity extends Cocos2dxActivity implements ShareHelper.IShareListener,
        PublicMethodUtil.ITencentExipre{
    public static final int FEEDBACK_SEND_EMAIL_REQUEST = 2000;
    public static final int BREAK_RECORD_SEND_EMAIL_REQUEST = 2001;

    /**
     * Minimum gap in milliseconds between the last recorded activity result or resume and a
     * back-key release. For example, a back release 500 ms after onResume gives 500, which is not
     * above 800, so the key goes to the superclass instead of the game.
     */
    private static final long VALID_INTERVAL_TIME = 800;
    private AudioManager audioManager;
    private Cocos2dxGLSurfaceView glSurfaceView;
    private Handler mBackgroundHandler;
    private HandlerThread mThread;
    private LoginDialog mLoginDialog;
    /**
     * Posted 30 s after each onStop and removed in onResume, so NativeUtil.reportTask runs on the
     * GL thread only if the app stays in the background that long.
     */
    private Runnable mReportTask = new Runnable() {

                @Override
                public void run() {
                    Helper.runOnGLThread(new Runnable() {

                        @Override
                        public void run() {
                            NativeUtil.reportTask();
                        }
                    });
                }
    };
    /**
     * Created when the activity is constructed, so it posts to the main thread's looper.
     */
    private Handler mHandler = new Handler();

    /**
     * Set at the very start of onDestroy so that getActivityRef returns null during teardown.
     */
    private boolean mIsDestorying = false;

    private boolean mReShowUpdateDialog = false;
    /**
     * True from the end of doOnResume until onPause; onKeyUp handles the back key only while it is
     * true.
     */
    public boolean mResume = false;

    private boolean mFirstStart = true;
    /**
     * Gates every ad lifecycle step; it stays false until the deferred setup has run, either in
     * onCreate or in initActive.
     */
    private boolean mIsInitADS = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the fullscreen flags right after the window exists; on API levels above P,
        // content is also allowed to extend into the display cutout on the short edges.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        //添加tencent相关
        PublicMethodUtil.getInst().setTencentExpireListener(this);

        // The pay agent receives onCreate before doOnCreate, and it receives it again in
        // onActivityResult when the splash flow returns.
        PayAgentHolder.createInstance().onCreate(this);
        doOnCreate();

        // Background looper for the language setup posted by doOnCreateDelay; it is always
        // created, even when doOnCreate finished early, so onDestroy can always quit it.
        mThread = new HandlerThread("um_thread");
        mThread.start();
        mBackgroundHandler = new Handler(mThread.getLooper());

        // Quick-load mode defers the analytics, language and ad setup until initActive is called.
        if (!GameApp.isQuickLoad) {
            doOnCreateDelay();
            mIsInitADS = true;
        }
    }

    /**
     * Parses the launch intent, then checks the share-base activity hook for a duplicate game
     * activity; a duplicate is finished and the remaining setup is skipped. Otherwise it registers
     * the login info providers, the network listener, the static activity reference, the audio
     * focus and the share intent handling.
     */
    private void doOnCreate() {
        parseIntent(getIntent());
        IActivity tencent = ShareBaseHelper.getInstance().getTencentActivity();
        if(tencent != null)
        {
            if(tencent.IsDifferentActivity(this)){
                CMLog.d("AppActivity", "Warning!Reduplicate game activity was detected.Activity will finish immediately.");
                finish();
                return;
            }
            tencent.onCreate(this);
        }
        LoginedInfoCatcher.getInstance().setWechatLoginedInfoProvider(TencentLogin.getInstance());
        LoginedInfoCatcher.getInstance().setQQLoginedInfoProvider(TencentLogin.getInstance());
        LoginedInfoCatcher.getInstance().setLoginedPlatformtypeProvider(new LoginedInfoCatcher.ILoginedPlatformTypeProvider() {
            @Override
            public int getPlatformType() {
                return NativeUtil.getLoginPlatform();
            }
        });

        // Set only after the duplicate check, so a duplicate never replaces the reference to the
        // running activity.
        mActRef = new WeakReference<AppActivity>(this);
        ConnectionChangedReceiver.registerNetworkListener(listener);

        saveScreenSize();

        Helper.initHandleAndGLSurfaceView(Cocos2dxGLSurfaceView.getInstance());
        ShareHelper.getInstance().setOnShareListener(this);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Takes audio focus with no listener; onDestroy releases it only if this assignment was
        // reached.
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);

        handShareIntent(getIntent());
    }

    /**
     * Sets the saved language off the main thread, initialises the analytics SDK and creates the
     * ads, then passes onCreate to each ad in list order. Each call appends new ad instances to
     * mAdsList.
     */
    private void doOnCreateDelay() {
        mBackgroundHandler.post(new Runnable() {
            @Override
            public void run() {
                // Falls back to "zh" and "CN" when no language or country has been chosen yet.
                String language = SharePreferenceHelper.getString("key_language_selected", "zh");
                String country  = SharePreferenceHelper.getString("key_country_selected", "CN");
                Commons.setLanguage(GameApp.mContext, language, country);
            }
        });
        UMConfigure.setLogEnabled(true);
        UMConfigure.setEncryptEnabled(true);
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        // Must come before the loop below, because the loop walks the list that initAds fills.
        initAds();

        for(IAds ads : mAdsList){
            if(ads != null){
                ads.onCreate(this);
            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

        doOnStart();

        if (mIsInitADS) {
            doOnStartDelay();
        }

        PayAgentHolder.createInstance().onStart(this);

    }

    private void doOnStart() {
        // Records the entry time; doOnStop records the matching exit time.
        CocosSharedPreferenceHelper.setLastEnterGameTime(System.currentTimeMillis());
    }

    /**
     * Forwards onStart to each non-null ad in list order; the other Delay methods follow the same
     * pattern.
     */
    private void doOnStartDelay() {
        for(IAds ads : mAdsList){
            if(ads != null){
                ads.onStart(this);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        doOnResume();

        if (mIsInitADS) {
            doOnResumeDelay();
        }

    }

    /**
     * Resumes the share hook, analytics, login and pay, and restamps the time that onKeyUp
     * measures against. It then cancels any pending report task, queues an SDK message refresh on
     * CNodeHandler and checks for a pending public-account follow.
     */
    private void doOnResume() {
        IActivity tencent = ShareBaseHelper.getInstance().getTencentActivity();
        if(tencent != null)
        {
            tencent.onResume();
        }
        UMGameAgent.onResume(this);

        LoginMgr.getInstance().activityOnPause();
        // Stamping here means a back key released within 800 ms of resuming is passed to the
        // superclass rather than handled by the game.
        ShareHelper.getInstance().setCallOnActivityResultTime(
                System.currentTimeMillis());

        PayAgentHolder.createInstance().onResume(this);

        mHandler.removeCallbacks(mReportTask);
        MemUtil.log("AppActivity onResume", this);
        ShareHelper.getInstance().setOnShareListener(this);
        hideSystemUI();
        CNodeHandler.addTask(new CNodeHandler.HandleTask() {
            @Override
            public void execute() {
                NativeUtil.refreshSDKMessage();
            }
        });
        mResume = true;

        // Posting CNodeHandler.execute, rather than calling it directly, makes it run after
        // onResume has returned.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                CNodeHandler.execute();
            }
        });

        checkAttentionWechatPublic();

    }

    private void doOnResumeDelay() {
        for(IAds ads : mAdsList){
            if(ads != null){
                ads.onResume(this);
            }
        }
    }

    @Override
    protected void onPause() {
        MemUtil.log("AppActivity onPause", this);
        super.onPause();
        doOnPause();
        if (mIsInitADS) {
            doOnPauseDelay();
        }

        // Cleared after the ads are paused, so onKeyUp stops handling the back key while the
        // activity is in the background.
        mResume = false;
    }

    private void doOnPause() {
        IActivity tencent = ShareBaseHelper.getInstance().getTencentActivity();
        if(tencent != null)
        {
            tencent.onPause();
        }
        PayAgentHolder.createInstance().onPause(this);
        UMGameAgent.onPause(this);
    }

    private void doOnPauseDelay() {
        for(IAds ads : mAdsList){
            if(ads != null){
                ads.onPaused(this);
            }
        }

        mResume = false;

    }

    @Override
    protected void onStop() {

        super.onStop();

        doOnStop();

        if (mIsInitADS) {
            doOnStopDelay();
        }

    }

    /**
     * Stops the share hook and pay agent, then schedules the report task. It stores the exit time
     * and asks ReportService to schedule all notifications.
     */
    private void doOnStop() {

        IActivity tencent = ShareBaseHelper.getInstance().getTencentActivity();
        if(tencent != null)
        {
            tencent.onStop();
        }

        PayAgentHolder.createInstance().onStop(this);
        // 30000 ms delay; resuming within 30 s cancels it in doOnResume.
        mHandler.postDelayed(mReportTask, 30000);
        MemUtil.log("AppActivity onStop", this);

        CocosSharedPreferenceHelper.setLastExitGameTime(System.currentTimeMillis());;

        scheduleNotifications();
    }

    private void doOnStopDelay() {
        for(IAds ads : mAdsList){
            if(ads != null){
                ads.onStop(this);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        IActivity tencent = ShareBaseHelper.getInstance().getTencentActivity();
        if(tencent != null)
        {
            tencent.onRestart();
        }
        PayAgentHolder.createInstance().onRestart(this);
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so that getActivityRef already returns null for any code
        // called during destruction.
        mIsDestorying = true;
        super.onDestroy();
        IActivity tencent = ShareBaseHelper.getInstance().getTencentActivity();
        if (tencent != null) {
            tencent.onDestroy(this);
        }

        PayAgentHolder.createInstance().onDestroy(this);

        ConnectionChangedReceiver.unregisterNetworkListener(listener);
        ShareHelper.getInstance().setOnShareListener(null);
        ShareHelper.getInstance().destory();

        mPictureSelector = null;
        // null when creation stopped early on a duplicate activity
        if (audioManager != null) {
            audioManager.abandonAudioFocus(null);
        }

        if (mIsInitADS) {
            doOnDestoryDelay();
        }

        CNodeHandler.clear();
        // Lets the background looper finish messages that are already due, such as a pending
        // language setup, before it stops.
        mThread.quitSafely();
    }


    private void doOnDestoryDelay() {
        for(IAds ads : mAdsList){
            if(ads != null){
                ads.onDestroy(this);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Runs the same intent handling as onCreate: notification extras first, then the share
        // hook and pay agent, then the custom-scheme invite link.
        parseIntent(intent);
        IActivity tencent = ShareBaseHelper.getInstance().getTencentActivity();
        if(tencent != null)
        {
            tencent.onNewIntent(intent);
        }
        PayAgentHolder.createInstance().onNewIntent(intent);
        handShareIntent(intent);
    }

    /**
     * Runs the steps that quick-load mode skipped, in lifecycle order: create, start, resume. It
     * then sets mIsInitADS so later lifecycle events reach the ads, and tells native code on the
     * GL thread that Android loading has ended. This should run only once, and only when onCreate
     * skipped the setup; otherwise the ads are created a second time.
     */
    public void initActive() {
        GameApp.getInstance().delayInit();
        doOnCreateDelay();
        doOnStartDelay();
        doOnResumeDelay();

        mIsInitADS = true;

        Helper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeUtil.androidLoadedEnd();
            }
        });

    }

    /**
     * Accepts only data URIs with the scheme "piano2". It reads the "uuid" query parameter,
     * URI-decodes it, passes it through DesUtil.desDecode and hands a non-empty result to native
     * code as the inviting user id. It stops silently at each missing or empty value.
     */
    private void handShareIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Uri data = intent.getData();
        if (data == null) {
            return;
        }

        String scheme = data.getScheme();
        if (!"piano2".equals(scheme)) {
            return;
        }
        Log.d("CMCM", "receive piano2 scheme!");
        String inviteUserId = data.getQueryParameter("uuid");
        inviteUserId = Uri.decode(inviteUserId);
        if (TextUtils.isEmpty(inviteUserId)) {
            return;
        }
        inviteUserId = DesUtil.desDecode(inviteUserId);
        if (TextUtils.isEmpty(inviteUserId)) {
            return;
        }
        NativeUtil.receiveFriendInviteUserIdOnGLThread(inviteUserId);
    }

    private List<IAds> mAdsList = new ArrayList<>();

    /**
     * Ad type 2 is added before type 1, so in onKeyUp the type 2 ad gets the first chance to
     * consume the back key. A factory result of null is not added.
     */
    private void initAds() {
        IAds fullVideoAd = AdsFactory.getAdInstance(this, 2, null);
        if (fullVideoAd != null) {
            mAdsList.add(fullVideoAd);
        }

        IAds videoAd = AdsFactory.getAdInstance(this, 1, null);
        System.out.println("videoAd==================" + (videoAd != null));
        if (videoAd != null) {
            mAdsList.add(videoAd);
        }

    }

    /**
     * Network type changes come in on the receiver's thread and are passed to native code on the
     * GL thread.
     */
    ConnectionChangedReceiver.NetworkListener listener = new ConnectionChangedReceiver.NetworkListener() {

        @Override
        public void NetworkChangeNotify(final int nNetType) {

            Helper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    NativeUtil.notifyNetWorkChange(nNetType);
                }
            });

        }
    };

    /**
     * Stores the screen size once as "widthxheight" (for example "1080x2340") and keeps the first
     * stored value on later starts.
     */
    private void saveScreenSize() {
        String screenSize = SharePreferenceHelper.getString(
                "key_screen_display_size", null);
        if (TextUtils.isEmpty(screenSize)) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            screenSize = String.valueOf(dm.widthPixels) + "x"
                    + String.valueOf(dm.heightPixels);
            SharePreferenceHelper.setString(
                    "key_screen_display_size", screenSize);
        }

    }
    /**
     * Runs on each resume while a follow request is pending. If more than 5000 ms have passed
     * since START_TIME (for example 8000 ms), native code is notified. In every pending case, the
     * flags and the stored preference are reset so the check does not repeat.
     */
    private void checkAttentionWechatPublic(){
        if(ShareHelper.WAITING_WECHAT_RESPONSE && ShareHelper.START_TIME > 0L){
            if(System.currentTimeMillis()-ShareHelper.START_TIME > 5000){
                NativeUtil.notifyAttentionWechatPulicOnGLThread();
            }
            ShareHelper.WAITING_WECHAT_RESPONSE = false;
            ShareHelper.START_TIME = -1L;
            SharePreferenceHelper.setBoolean("key_open_wechat_public", false);
        }
    }
    public static final int REQUEST_SPLASH = 101;//splash activity
    public static final int RESULT_SPLASH = 201;//splash result
    private PictureSelector mPictureSelector = null;
    /**
     * Static but weak, so the activity can still be garbage-collected; read through
     * getActivityRef.
     */
    private static WeakReference<AppActivity> mActRef;

    public boolean isDestorying() {
        return mIsDestorying;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Time since the last resume or activity result, both of which restamp this value.
        long during = System.currentTimeMillis()
                - ShareHelper.getInstance().getCallOnActivityResultTime();
        if (keyCode == KeyEvent.KEYCODE_BACK
                && during > VALID_INTERVAL_TIME
                && mResume && mIsInitADS) {

            // Offers the back key to each ad in list order and stops at the first one that
            // consumes it. If none does, the game's native back handler runs, and the key counts
            // as handled either way.
            for(int i = 0; i < mAdsList.size(); i++){
                IAds ads = mAdsList.get(i);
                if(ads != null && ads.onBackPressed()){
                    return true;
                }
            }

            NativeUtil.onBackKeyClicked();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from the splash activity only repeats the pay agent's onCreate and skips every
        // other handler.
        if(requestCode == REQUEST_SPLASH && resultCode == RESULT_SPLASH){
            PayAgentHolder.createInstance().onCreate(this);
            return;
        }
        IActivity tencent = ShareBaseHelper.getInstance().getTencentActivity();
        if(tencent != null)
        {
            tencent.onActivityResult(requestCode, resultCode, data);
        }

        // Restamped so that a back key released right after returning from another activity is
        // ignored by the game.
        ShareHelper.getInstance().setCallOnActivityResultTime(
                System.currentTimeMillis());
        ShareHelper.getInstance().onActivityResult(requestCode, resultCode,
                data);

        QQLogin.getInstance().onActivityResult(requestCode, resultCode, data);

        if(mPictureSelector != null){
            mPictureSelector.onActivityResult(requestCode, resultCode, data);
        }

        // The break-record email request gets a native callback whatever its result code is.
        if(BREAK_RECORD_SEND_EMAIL_REQUEST == requestCode){
            NativeUtil.sendEmailCallbackOnGLThread(1);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    @SuppressLint("NewApi")
    public Cocos2dxGLSurfaceView  onCreateView() {

        glSurfaceView = new Cocos2dxGLSurfaceView (this);

        hideSystemUI();

        // Asks for 5-6-5 RGB with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return glSurfaceView;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive mode can be cleared while another window has focus, so it is applied again
        // each time focus returns.
        if (hasFocus) {
            hideSystemUI();
        }
    }

    private void hideSystemUI() {
        // Applies only above API 18, where the immersive sticky flag is available.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            View decorView = getWindow().getDecorView();

            decorView.setSystemUiVisibility(8);

            decorView
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LOW_PROFILE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    public void onShare(ShareContent content) {
        ShareHelper.getInstance().sharePlatform(this,content);
    }

    /**
     * Returns null when the reference was never set, has been collected, or points at an activity
     * that is finishing or being destroyed; callers must check for null.
     */
    public static Activity getActivityRef() {
        if (null == mActRef || null == mActRef.get()
                || mActRef.get().isFinishing() || mActRef.get().isDestorying()) {
            return null;
        }

        return mActRef.get();
    }


    /**
     * 解析intent中的数据。
     * @param intent
     */
    private void parseIntent(Intent intent) {
        // For notification launches, the extra fields are merged into the notify_data JSON. If
        // notify_data is missing or is not valid JSON, the parse error is ignored and the raw
        // string is passed on. A native action is dispatched on the GL thread only when
        // notify_action is not 0. Other launches only check the update-notification flag.
        if (intent == null) {
            return;
        }

        boolean isNotify = intent.getBooleanExtra("notification", false);
        if (isNotify) {
            String version = intent.getStringExtra("notification_version");
            int cloudId = intent.getIntExtra("notify_cloud_id", 0);
            final int notifyAction = intent.getIntExtra("notify_action", 0);
            int notifyImgStyle = intent.getIntExtra("notify_img_style", 0);
            String notifyData = intent.getStringExtra("notify_data");
            int notifyTextId = intent.getIntExtra("notify_text_id", 0);
            try {
                JSONObject json = new JSONObject(notifyData);
                json.put("notification_version", version);
                json.put("notify_cloud_id", cloudId);
                json.put("notify_img_style", notifyImgStyle);
                json.put("notify_text_id", notifyTextId);
                notifyData = json.toString();
            } catch (Exception e) {
                //not any process
            }
            final String notificationExtraData = notifyData;
            // The default of 0 means that no action was supplied, so nothing is dispatched.
            if (notifyAction != 0) {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        NativeUtil.doNotificationAction(notifyAction, notificationExtraData);
                    }
                });
            }


        } else {
            boolean notificationUpdate = intent.getBooleanExtra("notification_update", false);
            if (notificationUpdate) {
                UpdateManager.updateReport(this, 2, 2, 51);
                NativeUtil.setNotifyUpdateFlag();
            }
        }
    }

    @Override
    public void ReportGL(GL10 gl) {
        // Records the GL version, vendor and renderer strings for reporting.
        ReporterConfigManager.getInstanse().setGpuGlVersion(gl.glGetString(GL10.GL_VERSION));
        ReporterConfigManager.getInstanse().setGpuGlVendor(gl.glGetString(GL10.GL_VENDOR));
        ReporterConfigManager.getInstanse().setGpuGlRenderer(gl.glGetString(GL10.GL_RENDERER));
    }
    public void showDialog() {
        // Each call creates a new dialog and replaces the stored one, so dismissDialog and
        // closeLoading reach only the most recent dialog.
        mLoginDialog = new LoginDialog(this);
        mLoginDialog.show();
    }

    public void showWeekGameGuideDialog() {
        new WeekGameGuideDialog(this).show();
    }


    public void dismissDialog() {
        if (mLoginDialog != null && mLoginDialog.isShowing()) {
            mLoginDialog.dismiss();
        }
    }

    public void closeLoading() {
        if (mLoginDialog != null) {
            mLoginDialog.closeLoading();
        }
    }

    @Override
    public void onTencentExipre() {
        // The expiry notice can arrive on any thread, so the native dialog call is moved to the GL
        // thread.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeUtil.sendShowExpireDialog();
            }
        });
    }

    private void scheduleNotifications() {
        // Asks ReportService to schedule all notifications; it is called from each onStop.
        Intent intent = new Intent(getApplicationContext(), ReportService.class);
        intent.putExtra("command_start_report", "command_schedule_all_notifications");
        Commons.startService(this, intent);
    }
}
