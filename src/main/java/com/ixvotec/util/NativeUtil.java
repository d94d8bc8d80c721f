/*
 * Static bridge between the game's native code and the Android Java side. Methods declared
 * `native` have their bodies in native code, and Java calls them to pass values in or to read game
 * state. Most public non-native methods pass their arguments unchanged to the one NativeInterface
 * held in sDelegate and return its result. A smaller set does its own work without the delegate: a
 * GMT timestamp, preference reads (launch count, AppsFlyer UID, channel), a cloud-config lookup,
 * an x86 check, a cached screen-cutout probe over four vendor-specific checks, and GDPR helpers
 * that act on the current AppActivity. All state is static: sDelegate and the cached cutout flag.
 */
package com.ixvotec.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.ixvotec.util.CMLog;
import com.ixvotec.cloud.CloudConfigGetter;
import com.ixvotec.internalpush.SdkVersion;
import com.ixvotec.policy.gdpr.GDPRController;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.AppActivity;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * Has no instance fields, so every caller in the process shares the same static delegate and the
 * same cached cutout result.
 */
public class NativeUtil {

    /**
     * Ad status codes numbered 1 to 5 with no gaps and no zero. They are public compile-time
     * constants, so Java inlines their values into the classes that use them. Changing a value
     * therefore needs those classes rebuilt as well.
     */
    public static final int AD_SHOW      = 1;
    public static final int AD_COMPLETED = 2;
    public static final int AD_CANCEL    = 3;
    public static final int AD_CLOSE     = 4;
    public static final int AD_CANNOT_SHOW = 5;

    /**
     * Gold-source tags held as compile-time String constants. Their values, not the field names,
     * are what other code receives. Like the int codes above, they are inlined into the classes
     * that use them.
     */
    public static final String ADDGOLD_SOURCE_CARD_INSTALL = "gold_source_card_install";
    public static final String ADDGOLG_SOURCE_H5 = "gold_source_h5";
    public static final String ADDGOLD_SOURCE_GIFT_CONVERT = "gold_source_gift_convert";
    // 消息盒子提醒领取礼包计入金币
    public static final String ADDGOLD_SOURCE_MSGBOX_REMIND_GIFT = "gold_source_msgbox_add_remind_gift";

    private static final int ACTION_GET_PRICE = 0;
    private static final int ACTION_INIT_PAYMENT = 1;
    private static final int ACTION_QUERY_ORDERS = 2;

    private static final int ACTION_PURCHASE = 3;
    private static final int ACTION_CONSUME_ORDER = 4;


    private static final String KEY_USER_ENABLE_MIX = "user_enable_mix";
    private static final String KEY_DECODE_SIMPLE_TIME = "decode_simple_time";
    private static final String SOUND_MIXSHARE_PREF_NAME = "com.ixvotec.tiles2.soundmix";
    private static final String PHONE_CFG_ASSET_PATH = "res/phonecfg.json";
    private static final String PHONE_CFG_FILE_PATH = "phonecfg.json";

    private static final String WAVEMIX_TAG = "wavemix-info";

    /**
     * The single NativeInterface behind every forwarding wrapper in this class. It is created
     * during class initialization, so the first call to any method of NativeUtil constructs a
     * NativeInterfaceImpl. Nothing in this class reassigns it.
     */
    private static NativeInterface sDelegate = new NativeInterfaceImpl();

    /**
     * Private so the class is used only through its static members.
     */
    private NativeUtil() {}

    /**
     * A method declared native has no Java body and is bound to a function in a native library.
     * Calling one before that library is loaded throws UnsatisfiedLinkError. These two
     * adStatusCallback overloads differ in signature, so the native side must provide each one
     * separately.
     */
    public static native void adStatusCallback(int status);
    public static native void adStatusCallback(int status, int ad, int id);
    public static native void shareCallback(int result, int type);

    /**
     * Typical of the non-native public methods in this class: arguments go to sDelegate unchanged
     * and any result comes back as is. Changes in behaviour therefore belong in the
     * NativeInterface implementation, not here.
     */
    public static void preSalesShare() {
        sDelegate.preSalesShare();
    }

    public static native boolean gameInit();

    public static native void modifyGold(boolean isAdd, int count, String from);

    public static native void modifyDiamond(boolean isAdd, int count, String from, int scheme);

    public static native String getLanguageTextByKey(String key);

    /**
     * Resource-adding natives take only an amount, plus a type for addDiamonds. Unlike modifyGold
     * and modifyDiamond above, they carry no add/remove flag and no source string.
     */
    public static native void addGolds(int count);
    public static native void addIPMusic(int count);
    public static native void addComMusic(int count);
    public static native void addEnergys(int value);
    public static native void modifyEnergy(boolean add, int value);
    public static native void addDiamonds(int value, int type);
    public static native void addRelives(int value);
    public static native void addRemoveAds(int value);

    public static native void onExchangeFinish();

    public static native void ShareSuccessAddDiamondByChallengeMusic();

    public static void onCLanguage() {
        sDelegate.onCLanguage();
    }

    public native static void appInstallNotify(String packageName);

    public native static void doPostFeedbackInfo(String feedbackInfo);

    public static void notifyCurrentMsgIconInvalid() {
        sDelegate.notifyCurrentMsgIconInvalid();
    }

    public static native void onCdFragmentDataChanged();
    public static native int getCostPay(int level);
    public static native int getInstallTime();
    public static native void getPhoneCode(String mobile);


    public static native void notifySendRedPacketSuccess(boolean result);

    public static native void androidLoadedEnd();

    public static void reportData(String tableName, String content, boolean batch) {
        Log.d("Lcm", "java tableName:" + tableName + "   tableContent:" + content);
    }

    private static native void reportData1(String tableName, String content, boolean batch);

    /**
     * The refresh flag goes to native code as given. getCurHP and getDiamond take the same
     * boolean, and the cost methods next to them take only a count.
     */
    public native static int getCurCoin(boolean refresh);
    public static native void costCurCoin(int count);

    public native static int getCurHP(boolean refresh);
    public static native void costCurHP(int count);

    public native static void startVerificTransaction();

    public static int getPlatformType() {
        return sDelegate.getPlatformType();
    }


    /**
     * Reads the version through the delegate. getIxvoTecSdkVer further down is separate: it
     * converts SdkVersion.VERSION_CODE itself without using the delegate.
     */
    public static int getSdkVer() {
        return sDelegate.getSdkVer(); 
    }

    public native static int getDiamond(boolean refresh);
  
    
    public native static int getStartTimes();

    public static native void checkDiffAccount();

    public static native void payCallback(int result, int price);
    public static native void setBaiduThirdPay(boolean baiduThirdPay);
    public static native void getPriceCallback(String gemString);

    public static native void showTencentLoginNoticeDialog(int platform);

    public static native void setIsInGame(boolean isInGame);
    public static native void refreshTencentTokenCallback(boolean isSilentLogin, int platform);

    public static native void cloudUpdateNotify();

    public static native boolean canMusicUnlockedInMessegeBox(int flag, int popularMusic);

    /**
     * Bypasses sDelegate and queries the CloudConfigGetter singleton directly, under section
     * section_probability and key cloud_control_type. The leading 2 and trailing 0 are passed as
     * written. This differs from the typed config getters below, which go through the delegate.
     */
    public static int getCloudControlType() {
      return CloudConfigGetter.getInstance().getIntValue(2,
              "section_probability", "cloud_control_type",
              0);
    }

    public static native boolean pushGotoBattleNotify(int id);
    public static native void pushDialogNotify(int action);

    public static boolean isNotShowLoadingInPurchasing(){
     return  sDelegate.isNotShowLoadingInPurchasing();
    }
    
   
  
    public static boolean isNotVerifyStateInPurchasing() {
      return sDelegate.isNotVerifyStateInPurchasing();
    }

    public static boolean isMobileChannel() {
        return  sDelegate.isMobileChannel();
    }

    public static boolean isHasSimCard() {
        return  sDelegate.isHasSimCard();
    }

    public static boolean isSupportMobilePay() {
        return  sDelegate.isSupportMobilePay();
    }

    public static boolean isAliBabaChannel(){
        return  sDelegate.isAliBabaChannel();
    }

    public static boolean isBaidu() {
        return sDelegate.isBaidu();
    }

    public static boolean isXiaoMi() {
        return sDelegate.isXiaoMi();
    }

    /**
     * Formats the current time in GMT, whatever the device's zone,
     * as "yyyy-MM-dd HH:mm:ss": 19 characters on a 24-hour clock. A new formatter is built on
     * every call because SimpleDateFormat is not thread-safe and cannot be shared safely.
     */
    public static String getCurTimeFormatGMT() {
        Date curDate = new Date(System.currentTimeMillis());
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Only the formatter's zone changes, not the instant held by curDate. For example, a
        // device set to UTC+8 showing 09:30:00 local time yields 01:30:00 of the same day.
        sf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sf.format(curDate);
    }

    /**
     * Reads the stored launch count with 0 passed as the fallback to the helper. It writes the
     * value to the infoc_log tag on every call, so frequent callers add one log line each time.
     */
    public static int getAppLaunchTime() {

        // Fully qualified because this is the com.ixvotec.internalpush.utils helper.
        // getAppsFlyerUID and getGpChannel name SharePreferenceHelper unqualified, and Java
        // resolves that within this package, so it is a distinct class from this one.
        int count = com.ixvotec.internalpush.utils.SharePreferenceHelper.getInt("app_launch_time",0);

        CMLog.d("infoc_log","getAppLaunchTime:" + count);
        return  count;
    }

 
    /**
     * Friend lists and user info reach native code as a single String each, and nothing in this
     * class parses them. The matching OnGLThread wrappers further down take the same parameter
     * shapes.
     */
    public static native void reqInvitableFriendsCallback(int type, String friendsList);
    public static native void reqMeFriendsCallback(int type, String friendsList);
    public static native void reqMeInfoCallback(int type, String userInfo, boolean isLogin);

    public static native void loginCallback(int type, int errCode, String token);
    


    public static boolean isWeChatInstalled() {
        return sDelegate.isWeChatInstalled();
    }

    public static boolean isWeiboInstalled() {
        return sDelegate.isWeiboInstalled();
    }

    public static boolean isMessengerInstalled() {
        return sDelegate.isMessengerInstalled();
    }

    /**
     * Checks an arbitrary package name through the delegate. The WeChat, Weibo, Messenger,
     * Facebook and Twitter checks are separate delegate methods and do not go through this one.
     */
    public static boolean isInstalled(String pkgName) {
        return sDelegate.isInstalled(pkgName);
    }

    public static int getVirtualButton(){
        return sDelegate.getVirtualButton();
    }
  
    public static boolean ShareMusicTrack(String path, int mode, int market) {
        return sDelegate.ShareMusicTrack(path,  mode, market);
    }

    public static void onClickUpdate() {
        sDelegate.onClickUpdate();
    }

    public static void sendNotifyUpdate() {

        sDelegate.sendNotifyUpdate();
    }

    public static void setNotifyUpdateFlag() {
        sDelegate.setNotifyUpdateFlag();
    }

    public static boolean hasUpgradeInfo() {
        return  sDelegate.hasUpgradeInfo();
    }

    /**
     * manual is passed on unchanged. sendCheckUpdate further down takes the same single boolean
     * but calls a different delegate method.
     */
    public static void checkUpdate(boolean manual) {
        sDelegate.checkUpdate(manual);
    }

    public static void downloadAPP(String url) {
        sDelegate.downloadAPP(url);
    }
  
  
    public static boolean isWiredHeadsetOn() {
        return sDelegate.isWiredHeadsetOn();
    }

    /**
     * Forwards to the delegate. It does not itself call the native notifyWiredHeadState declared
     * at the end of this class.
     */
    public static void notifyWiredHeadStateToNative(boolean isHeadsetOn) {
        sDelegate.notifyWiredHeadStateToNative(isHeadsetOn);
    }

    public static void throwDebugException(String name) {
        sDelegate.throwDebugException(name);
    }

    
    public static void showMobileLoginDialog(){
        sDelegate.showMobileLoginDialog();
    }

    public static native void onUploadDebugInfoRes(int result);
    public static native void sendOrderInfo(String orderId, String msg, int result);
    public static native void getSubscribeInfoCallback(String msg);

    /**
     * Has the same three-String shape as the native subscribePayCallback declared just below. This
     * method only forwards to the delegate and makes no native call itself.
     */
    public static void onSubscribePayCallback(String type, String msg, String payload) {
        sDelegate.onSubscribePayCallback(type, msg, payload);
    }

    public static native void subscribePayCallback(String id, String state, String payload);
    public static native void sendSubscribeState(int errcode, String msg);
    public static native void sendEmailCallback(int stateCode);
    public static native void showNotificationNative(int id, String title,String message,String moreView);

    /**
     * The device and app identity getters from here through getVersionCode each return the
     * delegate's String as is. This class adds no caching or null handling to them.
     */
    public static String getCodeName() {
        return sDelegate.getCodeName();
    }

    public static String getModel() {
        return sDelegate.getModel();
    }

    public static String getDevice() {
        return sDelegate.getDevice();
    }

    public static String getProduct() {
        return sDelegate.getProduct();
    }

    public static String getBoard() {
        return sDelegate.getBoard();
    }

    public static String getDisplay() {
        return sDelegate.getDisplay();
    }

    public static String getHardware() {
        return sDelegate.getHardware();
    }

    public static String getBrand() {
        return sDelegate.getBrand();
    }

    public static String getManufacturer() {
        return sDelegate.getManufacturer();
    }

    public static String getUUID() {
        return sDelegate.getUUID();
    }

    public static String getAndroidId() {
        return sDelegate.getAndroidId();
    }

    public static String getAppId() {
        return sDelegate.getAppId();
    }

    public static String getChannel() {
        return sDelegate.getChannel();
    }

    public static String getChildChannel() {
        return sDelegate.getChildChannel();
    }

    public static String getVersionName() {
        return sDelegate.getVersionName();
    }

    public static String getVersionCode() {
        return sDelegate.getVersionCode();
    }

    /**
     * Converts the SdkVersion constant with String.valueOf, so the result is its decimal text
     * rather than a value obtained through the delegate.
     */
    public static String getIxvoTecSdkVer() {
        return String.valueOf(SdkVersion.VERSION_CODE);
    }
  
    public static String getOSVersion() {
        return sDelegate.getOSVersion();
    }
    
    public static boolean isXiaomiActAvailable() {
        return sDelegate.isXiaomiActAvailable();
          
    }

    /**
     * Returns an int from the delegate rather than nothing. getDecodeSimpleTime below reads the
     * setting back through the same delegate.
     */
    public static int setDecodeSimpleTime(int decodeSimpleTime) {
        return sDelegate.setDecodeSimpleTime(decodeSimpleTime);
    }

    public static int getDecodeSimpleTime() {
        return sDelegate.getDecodeSimpleTime();
    }

    /**
     * startWebView has four overloads here: url alone; url with isPost; no arguments; and url with
     * an int type further down. Each forwards to the delegate overload with the same parameters,
     * so a new overload also has to be declared on NativeInterface.
     */
    public static void startWebView(String url) {
        sDelegate.startWebView(url);
    }

    public static void startWebView(String url, boolean isPost) {
        sDelegate.startWebView(url,isPost);
    }

    public static void startWebView() {
        sDelegate.startWebView();
    }

    public static void energyShare(int type) {
        sDelegate.energyShare(type);
    }

    /**
     * Forwards the value to the delegate. The native addOfferWallReward near the end of the class
     * takes the same int but is not called from here.
     */
    public static void onAddOfferWallReward(int value) {
        sDelegate.onAddOfferWallReward(value);
    }
    
    private static final int MAIN_SHOW = 1001;
    private static final int NOTIFY_STATE = 1002;
    private static final int NOTIFY_ACTION = 1003;
    private static final int UI_HOME = 0;
    private static final int UI_MUSIC = 1;
    private static final int UI_HALL = 2;
    private static final int UI_SETTING = 3;
    private static final int UI_GAMEING = 4;
    private static final int UI_RESULT = 5;
  
  

    public static void onWeekRaceStart(String refId, long time) {
        sDelegate.onWeekRaceStart(refId, time);
    }

    public static void onWeekRaceEnd(String refId) {
        sDelegate.onWeekRaceEnd(refId);
    }

    public static void onGetWeekRaceDiamond(String refId) {
        sDelegate.onGetWeekRaceDiamond(refId);
    }


    public static void scanPlayerPhoneInfo() {
        sDelegate.scanPlayerPhoneInfo();
    }

    public static void savePlayerPhoneInfo(String str) {
        sDelegate.savePlayerPhoneInfo(str);
    }

    public static long getAppStartTime() {
        return sDelegate.getAppStartTime();
    }

    public static long getAppInitEndTime() {
        return sDelegate.getAppInitEndTime();
    }

    public static long getActiveResumeEndTime() {
        return sDelegate.getActiveResumeEndTime();
    }

    public static int getUserEnableMix() {
        return sDelegate.getUserEnableMix();
    }

    /**
     * Like setDecodeSimpleTime, this setter returns an int from the delegate. Both mix accessors
     * go through sDelegate and not through any preference code in this class.
     */
    public static int setUserEnableMix(int isMix) {
        return sDelegate.setUserEnableMix(isMix);
    }

    public static void showGiftConvertDialog() {
        sDelegate.showGiftConvertDialog();
    }

    public static void restartApp() {
        sDelegate.restartApp();
    }

    /**
     * The three typed setters pass key and value to the delegate method for the same type:
     * boolean, int or long.
     */
    public static void setSharedPreferenceBoolean(String key, boolean value) {
        sDelegate.setSharedPreferenceBoolean(key,value);
    }

    public static void setSharedPreferenceInt(String key, int value) {
      sDelegate.setSharedPreferenceInt(key,value);
    }
    public static void setSharedPreferenceLong(String key, long value) {
        sDelegate.setSharedPreferenceLong(key,value);
    }

    /**
     * This six-argument form forwards to the delegate. It shares its name with the native
     * one-argument scheduleNotification(int) near the end of the class, and differs from the
     * native scheduleNotifications() below by one letter. The argument list decides which of the
     * three a call reaches.
     */
    public static void scheduleNotification(int id, String title, String txt, String msgId, String path, int time) {
        sDelegate.scheduleNotification(id,title,txt,msgId,path,time);
    }

    public static native void scheduleNotifications();

    public static void showNotification(int id, String title, String txt, String url) {
        sDelegate.showNotification(id,title,txt,url);
    }

    public static void scheduleClearNotification(int id, String msgId) {
        sDelegate.scheduleClearNotification(id,msgId);
    }

    public static void clearNotification(int id) {
        sDelegate.clearNotification(id);
    }

    public static void cancelNotificationSchedule(int id) {
        sDelegate.cancelNotificationSchedule(id);
    }

    /**
     * Game-state queries and report hooks implemented in native code. The String-returning ones
     * hand back whatever native code builds, and this class neither parses nor caches it.
     */
    public static native String getPlayerInfo();
    public static native String getMsgPicNameByUrl(String url);
    public static native void doNotificationAction(int type,String msgId);

    public static native void onNotificationRemoved(int id, long time, String msgId);
    public static native void onNotificationShow(int id,String msgId);
    public static native void reportMessagePush(String msgId, String result, int flag);
    public static native void reportTabshowOfShare(int sourceTile2, int action, int photoModel);
    public static native void reportTabshowForSorry(int action, int recommendNum);
    public static native void reportShareData(int  openshare,int  sharetype, int  action, int actiondetail, int recommendNum);
    public static native String getNetUUid();
    public static native String getInnerUUID();
    public static native void resetPublicData();
    public static native void sendConsumeInfo(String key, String optionl);

    /**
     * Challenge state is read from native code on every call, and nothing is cached on the Java
     * side.
     */
    public static native int getChallengeLevel();
    public static native int getChallengeStatus();
    public static native int getChallengePassScore();
    public static native int getChallengeCurrentScore();

    public static native String getHallLevel();

    public static boolean hasAccelerometerSensor() {
        return sDelegate.hasAccelerometerSensor();
    }

    public static void CMBillingGameExit() {
        sDelegate.CMBillingGameExit();
    }

    public static boolean isCMBilling() {
        return sDelegate.isCMBilling();
    }

    public static boolean isCMBillingActivity(){
        return sDelegate.isCMBillingActivity();
    }

    public static native void mobileLogin(String name, String pd);
    /**
     * Only forwards the code to the delegate. It makes no native call itself, unlike the native
     * mobileLogin declared just above.
     */
    public static void mobileLoginCallback(int code) {
        sDelegate.mobileLoginCallback(code);
    }

    public static void mobileLoginExit() {
        sDelegate.mobileLoginExit();
    }

    public static native void mobileLoginDialogClose();

    /**
     * index is passed on unchanged. Silent and non-silent tokens use separate delegate methods for
     * both the validity check and the refresh.
     */
    public static boolean getTencentSlientTokenVaild(int index) {
        return sDelegate.getTencentSlientTokenVaild(index);
    }

    public static boolean getTencentNotSlientTokenVaild(int index) {
        return sDelegate.getTencentNotSlientTokenVaild(index);
    }

    public static void refreshTencentSlientToken(int index){
        sDelegate.refreshTencentSlientToken(index);
    }

    public static void refreshTencentNotSlientToken(int index) {
        sDelegate.refreshTencentNotSlientToken(index);
    }

    public static void showFirstLoginRewardTips(int index) {
        sDelegate.showFirstLoginRewardTips(index);
    }

    public static int getScreenWidth() {
        return sDelegate.getScreenWidth();
    }

    public static int getScreenHeight() {
        return sDelegate.getScreenHeight();
    }

    public static boolean isSupportWexinShare() {
        return sDelegate.isSupportWexinShare();
    }

    public static boolean isSupportQQ() {
        return sDelegate.isSupportQQ();
    }

    public static int getTotalPssUsed() {
        return sDelegate.getTotalPssUsed();
    }

    /**
     * Returns the delegate's boolean. gotoGooglePlay further down also takes a url but returns
     * nothing.
     */
    public static boolean startGooglePlay(String url) {
        return sDelegate.startGooglePlay(url);
    }

    public static String getOpenFileList() {
        return sDelegate.getOpenFileList();
    }

    public static void openRanking(int source, String rankingID) {
        sDelegate.openRanking(source, rankingID);
    }

    /**
     * Ranking, score and share-text values come straight from native code. The float and int
     * getters return native values unchanged.
     */
    public static native String getSinglesRankingJson();
    public static native String getTopChartsJson();
    public native static String getScore();
    public native static int getScoreLevel();
    public native static int getRanking();
    public native static float getRankPercent();
    public native static String getAlbumPersonalText();
    public native static int getSongOrder();
    public native static String getSongName();
    public native static float getHighestAchievement();

    public static native int getTodaySpecialSongMid();

    public static native String getShareDescription();
    public native static String getShareUIBgImageInfo();

  
    public static void gotoGooglePlay(String url) {
        sDelegate.gotoGooglePlay(url);
    }

    /**
     * Returns a String array from the delegate. getData further down takes the same two arguments
     * but returns a single String.
     */
    public static String[] getDatas(int enumCFGData, String paramName){
        return sDelegate.getDatas(enumCFGData,paramName);
    }

    public static String[] test(){
        return new String[]{"111","222"};
    }

    public static void setCardClick(String url) {
        sDelegate.setCardClick(url);
    }

    public static int getSelectTencentAccountPlatform(){
        return sDelegate.getSelectTencentAccountPlatform();
    }

    public static native void reportTask();
  
    /**
     * getABCTestCode, getABTestType and getShareABTestType are three separate test-group getters,
     * each backed by its own delegate method.
     */
    public static int getABCTestCode(){
        return sDelegate.getABCTestCode();
    }

    public static void onActiveDataReported(boolean reported) {
        sDelegate.onActiveDataReported(reported);
    }

  
    public static void startLevel(){
        sDelegate.startLevel();
    }

    public static void endLevel(){
        sDelegate.endLevel();
    }

    public static int getABTestType() {
        return sDelegate.getABTestType();
    }

    public static void setMessAndRecommend(){
        sDelegate.setMessAndRecommend();
    }

  
    public static int getShareABTestType(){
        return sDelegate.getShareABTestType();
    }

    /**
     * Forwards to the delegate. The native backKeyClicked declared below is a separate entry point
     * that this method does not call.
     */
    public static void onBackKeyClicked() {
        sDelegate.onBackKeyClicked();
    }
    public static void setExitGameShow(boolean isShow) {
        sDelegate.setExitGameShow(isShow);
    }

    public static native void backKeyClicked();
    public static native void pushTabNotify(int mid);
    public static native void pushRankNotify(int mid);
    /**
     * Two native overloads that differ only by the trailing openMessage flag. The native side must
     * provide both signatures.
     */
    public static native void pushUnlockMusicNotify(int miss, int cloudMsgType, int popMid);
    public static native void pushUnlockMusicNotify(int miss, int cloudMsgType, int popMid,boolean openMessage);

    /**
     * The purchase and subscription wrappers from here to onSendConsumeInfo only forward to the
     * delegate. Their names resemble the natives getPriceCallback, sendOrderInfo and
     * getSubscribeInfoCallback, but none of those is called here.
     */
    public static void onGetPriceCallback(String json) {
        sDelegate.onGetPriceCallback(json);
    }

    public static void onSendOrderInfo(String orderId, String orderInfo) {
        sDelegate.onSendOrderInfo(orderId,orderInfo);
    }
    public static void onSendSubscribeState(int subscribePayResult, String productID) {
        sDelegate.onSendSubscribeState(subscribePayResult,productID);
    }
    public static void onGetSubscribeInfoCallback(String subscribeInfo) {
        sDelegate.onGetSubscribeInfoCallback(subscribeInfo);
    }
    public static void onSendConsumeInfo(String orderId, String purchaseToken) {
        sDelegate.onSendConsumeInfo(orderId,purchaseToken);
    }

    public static native boolean isFBEverLoginBefore();

    public static void openXiaoMiActivity() {
        sDelegate.openXiaoMiActivity();
    }

    public static boolean isSupportWechatPay() {
        return sDelegate.isSupportWechatPay();
    }

    /**
     * getPhoneCfg and readPhoneCfgFromAsset call separate delegate methods. This class opens no
     * file or asset itself.
     */
    public static String getPhoneCfg(){
        return sDelegate.getPhoneCfg();
    }

    public static String readPhoneCfgFromAsset() {
        return sDelegate.readPhoneCfgFromAsset();
    }


    public static int getPhoneCfgVer(String category) {
        return sDelegate.getPhoneCfgVer(category);
    }

    public static String getCloudPhoneConfigVersion(){
        return sDelegate.getCloudPhoneConfigVersion();
    }

    public static String getYYBInfo(){
        return sDelegate.getYYBInfo();
    }

    /**
     * Typed config readers. The config enum value, the module and key tags, and the default all
     * pass straight through, so which store is read and when the default applies are decided by
     * the delegate.
     */
    public static long getLongValue(int enumCFGData, String moduleTag, String keyTag, long defaultContent){
        return sDelegate.getLongValue(enumCFGData,moduleTag,keyTag,defaultContent);
    }

    public static int getIntValue(int enumCFGData, String moduleTag, String keyTag, int defaultContent){
        return sDelegate.getIntValue(enumCFGData,moduleTag,keyTag,defaultContent);
    }

    public static String getStringValue(int enumCFGData, String moduleTag, String keyTag, String defaultContent){
        return sDelegate.getStringValue(enumCFGData,moduleTag,keyTag,defaultContent);
    }

    public static boolean getBooleanValue(int enumCFGData, String moduleTag, String keyTag,boolean defaultContent){
        return sDelegate.getBooleanValue(enumCFGData,moduleTag,keyTag,defaultContent);
    }

    public static double getDoubleValue(int enumCFGData, String moduleTag, String keyTag, double defaultContent){
        return  sDelegate.getDoubleValue(enumCFGData,moduleTag,keyTag,defaultContent);
    }

    /**
     * The numeric and flag settings go to the delegate unchanged. The GDPR dialog further down
     * toggles analytics collection separately, through FirebaseUtil.
     */
    public static void initializeFireBase(double poorInterrupt, boolean isFullScreenVideo) {
        sDelegate.initializeFireBase(poorInterrupt,isFullScreenVideo);
    }

    public static void doFirebaseCustomEvent(String key,String content){
        sDelegate.doFirebaseCustomEvent(key,content);
    }

    public static native void pushVipStoreNotify();

    public static boolean isSupportWechatPublic() {
      return sDelegate.isSupportWechatPublic();
    }

    public static native void H5Login();

    public static native void onShareH5ViewClosed();

    public static native void reqPlayGamesUserInfoCallBack(String data);

    public static native void onSettingsPushUpdate();
    public static native void onFamilyGamesPushUpdate();

    /**
     * One of two doAction overloads. This one takes three tags, and the other further down takes
     * one. Each forwards to the delegate overload with the same parameters.
     */
    public static String doAction(int enumActionType,String tag1, String tag2, String tag3) {
        return sDelegate.doAction(enumActionType,tag1,tag2,tag3);
    }

    /**
     * The path and the returned contents pass through unchanged, and this class adds no error
     * handling.
     */
    public static String readFile(String path){
        return sDelegate.readFile(path);
    }


    public static String getOrderId() {
        return sDelegate.getOrderId();
    }

    public static String getID() {
        return sDelegate.getID();
    }

    public static String getFilesDir() {
        return sDelegate.getFilesDir();
    }

    public static void playGamesOver(){
        sDelegate.playGamesOver();
    }

    public static void collectionWallShare() {
        sDelegate.collectionWallShare();
    }

    public static void resultPageClickShare(int shareType, int clickType) {
        sDelegate.resultPageClickShare(shareType, clickType);
    }

    public static void clickHalloweenShare(int type, int clickType) {
        sDelegate.clickHalloweenShare(type, clickType);
    }

    public static void subscriptionClickShare(int type) {
        sDelegate.subscriptionClickShare(type);
    }

    public static void setSmallVideoAttributes(int id, String videoUrl, String imageUrl, String gifUrl) {
        sDelegate.setSmallVideoAttributes(id, videoUrl, imageUrl, gifUrl);
    }
    /**
     * Forwards to the delegate method named setTencentUrlLoginPlatform, whose name differs from
     * this wrapper's. A rename on either side needs this call changed to match.
     */
    public static void setTencentUrlLoginPlaform(int platform) {
        sDelegate.setTencentUrlLoginPlatform(platform);
    }

    public static void setGameUserUUID(String uuid, String tags) {
        sDelegate.setGameUserUUID(uuid, tags);
    }

    public static int getTimeZone() {
        return sDelegate.getTimeZone();
    }

    public static String UrlEncode(String url) {
        return sDelegate.UrlEncode(url);
    }

    public static String getStringByTid(String resId) {
        return sDelegate.getStringByTid(resId);
    }

    public static String UrlDecode(String url) {
        return sDelegate.UrlDecode(url);
    }

    public static int getAndroidIdLast() {
        return sDelegate.getAndroidIdLast();
    }
  
    public static String getToken(int platform) {
        return sDelegate.getToken(platform);
    }

    public static boolean isFacebookInstalled() {
        return sDelegate.isFacebookInstalled();
    }

    public static boolean isTwitterInstalled() {
        return sDelegate.isTwitterInstalled();
    }

    public static void loginIn(int platform) {
        sDelegate.loginIn(platform);
    }

    public static void sendWebLoginstatus(String param) {
        sDelegate.sendWebLoginstatus(param);
    }

    public static boolean isLogin(int platform) {
        return sDelegate.isLogin(platform);
    }

  
    /**
     * Forwards to the delegate. It does not call the native modifyDiamond declared near the top of
     * the class.
     */
    public static void onDiamondModify(boolean add, int value) {
        sDelegate.onDiamondModify(add, value);
    }

    public static void onPayCallback(int type) {
        sDelegate.onPayCallback(type);
    }

    public static void exitBaidu() {
        sDelegate.exitBaidu();
    }

    public static void loginOut(int platform) {
        sDelegate.loginOut(platform);
    }

    /**
     * The only wrapper in this class that takes a Context. It returns the delegate's File
     * unchanged.
     */
    public static File getLogcat(Context context){
        return sDelegate.getLogcat(context);
    }

    public static void onGameExit() {
        sDelegate.onGameExit();
    }

    public static boolean isNetworkAvailable() {
        return sDelegate.isNetworkAvailable();
    }

    public static boolean isHaveVirtualButton() {
        return sDelegate.isHaveVirtualButton();
    }

    public static void notifyPublicDataChange() {
        sDelegate.notifyPublicDataChange();
    }
    
    public static int getPurchaseChannelType() {
        return sDelegate.getPurchaseChannelType();
    }
  
    public static String getCountryCode() {
        return sDelegate.getCountryCode();
    }

    public static void notifyPurchaseVerifyResult(int result){
        sDelegate.notifyPurchaseVerifyResult(result);
    }

    public static boolean isSongUnlocked(int songId){
        return sDelegate.isSongUnlocked(songId);
    }
    public static int getSongUnlockFlag(int songId){
        return sDelegate.getSongUnlockFlag(songId);
    }

    /**
     * Calls a static method of Cocos2dxGLSurfaceView directly instead of going through sDelegate.
     */
    public static void setMultipleTouchEnabled(boolean enable) {
        Cocos2dxGLSurfaceView.setMultipleTouchEnabled(enable);
    }

    public static void showAttentionWeChatPublicDialog() {
        sDelegate.showAttentionWeChatPublicDialog();
    }

    public static native boolean hasSongBeenPlayed(int mid);

    public static native boolean isUnlockMusicByMid(int mid);

    public static native int getRecommendSongMid();

    public static boolean isPayOpen() {
        return sDelegate.isPayOpen();
    }

    public static void openMainPage(String type) {
        sDelegate.openMainPage(type);
    }


    public static boolean isUIProcess() {
        return sDelegate.isUIProcess();
    }

    public static boolean isServiceProcess() {
        return sDelegate.isServiceProcess();
    }

    public static int getSoundOutputSampleReate() {
        return sDelegate.getSoundOutputSampleReate();
    }

    public static native void gameRequestCallback(int code, int type);

    public static boolean isLeaveH5() {
        return sDelegate.isLeaveH5();
    }

    public static native void checkTencentUrlLogin();

    public static native void refreshSDKMessage();

    public static int getTencentUrlLoginPlatform(){
        return sDelegate.getTencentUrlLoginPlatform();
    }

    public static native void notifySelectImageResult(boolean isSelectSucess, String imagePath);

    public static void redpacketShare(String title, String description, String btn, String imagePath, int from, int redpacketType) {
        sDelegate.redpacketShare(title, description, btn, imagePath, from, redpacketType);
    }

    public static void notifyAttentionWechatPulicOnGLThread() {
        sDelegate.notifyAttentionWechatPulicOnGLThread();
    }

    public static boolean hadGetWechatPublicReward() {
        return sDelegate.hadGetWechatPublicReward();
    }

    public static void wechatPublicRewardCallback() {
        sDelegate.wechatPublicRewardCallback();
    }

    public static native void notifyAttentionWechatPublicSuccess();

    /**
     * The final modifiers on these parameters do not affect callers. notifyTokenChangedOnGLThread
     * further down takes the same int and String.
     */
    public static native void notifyTokenChanged(final int type, final String token);

    public static void notifyUnLockSuccess(String songid){
        sDelegate.notifyUnLockSuccess(songid);
    }

    public static native void receiveFriendInviteUserId(String userId);

    public static void receiveFriendInviteUserIdOnGLThread(final String userId) {
        sDelegate.receiveFriendInviteUserIdOnGLThread(userId);
    }

    public static void stGotoBattleNotifyMsg(int mid, int position){
        sDelegate.stGotoBattleNotifyMsg(mid,position);
    }

    public static void gotoSpotify(String id){
        sDelegate.gotoSpotify(id);
    }

    public static boolean isHasGooglePlayServices() {
        return sDelegate.isHasGooglePlayServices();
    }

    public static String getCurrentMessageIcon() {
        return sDelegate.getCurrentMessageIcon();
    }

    /**
     * The OnGLThread wrappers have the same parameter shapes as natives such as shareCallback,
     * loginCallback and reqMeInfoCallback. Here they only forward to the delegate and call none of
     * those natives themselves.
     */
    public static void shareCallbackOnGLThread(int result, int type) {
        sDelegate.shareCallbackOnGLThread(result,type);
    }

    public static void notifyTokenChangedOnGLThread(final int type, final String token) {
        sDelegate.notifyTokenChangedOnGLThread(type, token);
    }

    public static void reqInvitableFriendsCallbackOnGLThread(final int result, final String json) {
        sDelegate.reqInvitableFriendsCallbackOnGLThread(result, json);
    }

    public static void pictureShare(int type, String imageUrl, String musicId) {
        sDelegate.pictureShare(type, imageUrl, musicId);
    }

    public static void gameRequestCallbackOnGLThread(int result, int type) {
        sDelegate.gameRequestCallbackOnGLThread(result, type);
    }

    public static void reportLevelChange(int levelToSec) {
        sDelegate.reportLevelChange(levelToSec);
    }

    public static void reportVipUserState(int state) {
        sDelegate.reportVipUserState(state);
    }

    public static void reqPlayGamesUserInfoCallBackOnGLThread(String userInfo) {
        sDelegate.reqPlayGamesUserInfoCallBackOnGLThread(userInfo);
    }

    public static void reqMeInfoCallbackOnGLThread(int result, String userInfo, boolean isLogin) {
        sDelegate.reqMeInfoCallbackOnGLThread(result, userInfo, isLogin);
    }

    public static void sendFBGameRequest(int cost, String to) {
        sDelegate.sendFBGameRequest(cost, to);
    }

    public static native void reportLoginBtnPV();

    public static native void reportHttpException(int errorType, String host, String data, int responseCode, int createTime, String msg);
    public static native void reportWhitetile2Class(int requestType, int errorRetCount, int elaspedTime, int status);
    public static native boolean canShowMsgById(String msgId);

    public static int getTadId() {
        return sDelegate.getTadId();
    }

    public static native void notifyStatusChanged();

    public static void notifyUIChange(int uiId) {
        sDelegate.notifyUIChange(uiId);
    }

    public static native boolean isHolidayEnable();
    public static native boolean isRemovedAds();
    public static native int getGameStartTimes();
    public static native int getTodayPlayTimes(int key);
    public static native boolean isFirstPurchase();


    public static native String getFaceBookId();
    public static native void openGetWeekRaceDiamondPage(String raceId);

    public native static boolean isHolidayEntryShow();

    public static native boolean getChallengeCopyAllFinishStatus();

    public static native void onOpenScreenClose();

    public static native void onEditTextDone(String result);

    public static native void onLevelingDataChanged();

    public static native void onCloudDataChanged();

    public static void showEnergyNotify(String msgId) {
        sDelegate.showEnergyNotify(msgId);
    }

    public static native void sendShowExpireDialog();

    public static void enterLuckyWheel(String code) {
        sDelegate.enterLuckyWheel(code);
    }


    /**
     * These three forward with no arguments. canShowOpenScreen and canShowInsertScreen further
     * down are separate boolean checks in the delegate.
     */
    public static void showOpenScreen(){
        sDelegate.showOpenScreen();
    }
    public static void closeOpenScreen(){
        sDelegate.closeOpenScreen();
    }
    public static void showInsertScreen(){
        sDelegate.showInsertScreen();
    }

    /**
     * Prefers the UID stored under appsflyer_uid and asks the AppsFlyer SDK only when that value
     * is empty. The result is never null. For example, with nothing stored and the SDK throwing,
     * the method returns an empty string.
     */
    public static String getAppsFlyerUID() {
        String strUid = SharePreferenceHelper.getString("appsflyer_uid", "");
        // TextUtils.isEmpty treats null and a zero-length string alike, so a missing preference
        // and a stored empty value both fall through to the SDK.
        if (TextUtils.isEmpty(strUid)) {
            try {
                // Needs GameApp.mContext. Any exception is swallowed, and strUid keeps its earlier
                // empty value. The SDK's answer is not written back to preferences here, so later
                // calls made while the preference is empty ask the SDK again.
                strUid = AppsFlyerLib.getInstance().getAppsFlyerUID(GameApp.mContext);
            } catch (Exception ex) {
                // ignore
            }
        }
        // Turns a null from either source into an empty string, so callers need no null check.
        if (TextUtils.isEmpty(strUid)) {
            return "";
        }
        return strUid;
    }

    /**
     * GP分包获取渠道号
     */
    public static String getGpChannel() {
        // Returns the value stored under key_channel_id, passing an empty string as the fallback
        // to the helper.
        return SharePreferenceHelper.getString("key_channel_id", "");
    }

    /**
     * Exposes the cached cutout result computed by allowDisplayToCutout.
     */
    public static boolean isHeteromorphism() {
        return allowDisplayToCutout();
    }

    // 缺口屏的选项汇总
    private static Boolean sAllowDisplayToCutout;
    /**
     * The Boolean field just above is a three-state cache: null means not yet probed. The first
     * call runs the vendor checks, and each later call returns the stored answer without probing
     * again, for the life of the process. A check that fails or throws on the first call therefore
     * fixes false until the process restarts.
     */
    private static boolean allowDisplayToCutout(){

        if (sAllowDisplayToCutout == null){

            // Each branch prints its own marker line to System.out, which Android routes to
            // logcat. This shows which branch decided the result.
            System.out.println("allowDisplayToCutout========11111111111111");

            Context context = GameApp.mContext;

            // The checks run in a fixed order: Huawei, OPPO, vivo, Xiaomi. The first true stops
            // the chain, and the assignment inside return both caches and returns the boxed value.
            if (hasCutout_Huawei(context)) {
                System.out.println("allowDisplayToCutout========33333333");
                return sAllowDisplayToCutout = true;
            }else if (hasCutout_OPPO(context)) {
                System.out.println("allowDisplayToCutout========444444444");
                return sAllowDisplayToCutout = true;
            }else if (hasCutout_VIVO(context)) {
                System.out.println("allowDisplayToCutout========66666666");
                return sAllowDisplayToCutout = true;
            }else if (hasCutout_XIAOMI(context)) {
                System.out.println("allowDisplayToCutout========555555555");
                return sAllowDisplayToCutout = true;
            }else{
                System.out.println("allowDisplayToCutout========00000000000");
                // A negative answer is cached as well, so a device that matched none of the checks
                // is never probed again in this process.
                return sAllowDisplayToCutout = false;
            }
        }else {
            System.out.println("allowDisplayToCutout========2222222222222222");
            return sAllowDisplayToCutout;
        }

    }

    // 华为缺口屏适配
    private static boolean hasCutout_Huawei(Context context) {
        // Has no manufacturer check. On other devices the reflective class lookup fails, and the
        // exception handler turns that into false.
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            if(HwNotchSizeUtil != null){
                Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
                // hasNotchInScreen is called as a static method. Method.invoke ignores the
                // receiver for static methods, so passing the Class object has no effect, and the
                // result is unboxed to boolean.
                return (boolean) get.invoke(HwNotchSizeUtil);
            }


        } catch (Exception e) {
        }
        return false;
    }

    // oppo 缺口屏适配
    private static boolean hasCutout_OPPO(Context context) {
        // The manufacturer check ignores case, so OPPO and oppo both match. The feature query runs
        // outside any try block.
        if (Build.MANUFACTURER.equalsIgnoreCase("oppo")){
            PackageManager packageManager = context.getPackageManager();

            return packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        }else{
            return false;
        }
    }
    // vivo 缺口屏适配
    private static boolean hasCutout_VIVO(Context context){
        // Only devices reporting the vivo manufacturer reach the reflective FtFeature lookup. Any
        // reflection failure returns false.
        if (Build.MANUFACTURER.equalsIgnoreCase("vivo")) {

            try {
                ClassLoader cl = context.getClassLoader();
                Class FtFeature = cl.loadClass("android.util.FtFeature");
                if (FtFeature != null) {

                    Method get = FtFeature.getMethod("isFeatureSupport", int.class);
                    // Invokes the static isFeatureSupport(int) with the flag 0x20 as written, and
                    // unboxes the returned Boolean.
                    return (boolean) get.invoke(FtFeature, 0x00000020);

                }
            } catch (Exception e) {
            }
        }

        return false;
    }
    // 小米缺口屏适配
    private static boolean hasCutout_XIAOMI(Context context){
        // Reads the ro.miui.notch system property through the SystemProperties class, loaded by
        // reflection, with 0 as its fallback. This path is only tried when the manufacturer is
        // xiaomi, compared without case.
        if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")){
            try {
                ClassLoader classLoader = context.getClassLoader();
                Class SystemProperties = classLoader.loadClass("android.os.SystemProperties");
                //参数类型
                Class[] paramTypes = new Class[2];
                paramTypes[0]= String.class;
                // Integer.TYPE is the primitive int class, so the lookup finds getInt(String,
                // int). Method.invoke unboxes the Integer argument to match it.
                paramTypes[1]= Integer.TYPE;
                Method getInt = SystemProperties.getMethod("getInt", paramTypes);
                //参数
                Object[] params = new Object[2];
                params[0] = new String("ro.miui.notch");
                params[1] = new Integer(0);
                Integer notch = (Integer) getInt.invoke(SystemProperties, params);
                // Only the exact value 1 counts as a cutout. For example, 0 (the fallback) or 2
                // both give false, and a null result would fail on unboxing and be caught as
                // false.
                return notch == 1;
            } catch (Exception e) {
            }
        }
        return false;
    }

    public static native void notifyCheckRecommendInstalled();

    public static native void scheduleNotification(int id);

    public static native boolean touchGhost();

    /**
     * Passes the current AppActivity reference to GDPRController without the null check the other
     * GDPR helpers below apply.
     */
    public static boolean checkIsChina(){
        return GDPRController.checkIsCN(AppActivity.getActivityRef());
    }

    /**
     * Does nothing when there is no current activity, so no dialog appears and the Firebase
     * setting stays as it was.
     */
    public static void showGDPRDialog(){
        final Activity activity = AppActivity.getActivityRef();
        if(activity != null){
            // Posts the dialog to the activity's UI thread because Android views must be created
            // there. The method itself returns before the user answers.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GDPRController.showGDPRDialog(activity, new GDPRController.IAgreeListener() {
                        @Override
                        public void onGDPRAgreed(boolean hasAgreed) {
                            // On refusal, analytics collection is switched off first and then
                            // System.exit(0) ends the whole process. The order matters: the
                            // Firebase call has to be made while the process is still running.
                            if(!hasAgreed){
                                FirebaseUtil.getInstance().setFireBaseAnalyticsCollectionEnabled(false);
                                System.exit(0);
                            }else{
                                FirebaseUtil.getInstance().setFireBaseAnalyticsCollectionEnabled(true);
                            }

                        }
                    });
                }
            });
        }
    }

    /**
     * Returns a static flag held on GameApp. This class does not compute or change it.
     */
    public static boolean checkIsGDPREnforcedCountry(){
        return GameApp.isGDPREnforcedCountry;
    }

    /**
     * With no current activity the choice is dropped silently and nothing is stored.
     */
    public static void setGDPRAgreedAdStayInformed(boolean hasAgreed){
        Activity activity = AppActivity.getActivityRef();
        if(activity != null){
            GDPRController.setGDPRAgreedAdStayInformed(activity, hasAgreed);
        }
    }

    public static boolean checkIfGDPRAgreedPolicyUpdates(){
        Activity activity = AppActivity.getActivityRef();
        if(activity != null){
            return GDPRController.checkIfGDPRAgreedPolicyUpdates(activity);
        }
        // Returns true when there is no current activity, so callers treat the policy-update
        // agreement as given in that case.
        return true;
    }

    public static void sendCheckUpdate(boolean chose) {
        sDelegate.sendCheckUpdate(chose);
    }

    public static void notifyCloudDataChanged() {
        sDelegate.notifyCloudDataChanged();
    }

    public static void showWeekActivityGuide() {
        sDelegate.showWeekActivityGuide();
    }

    public static int getPositionX() {
        return sDelegate.getPositionX();
    }

    public static int getPositionY() {
        return sDelegate.getPositionY();
    }

    public static void showGifIcon(int left, int top, int right, int bottom, String nativeGifPath, String localGifPath) {
        sDelegate.showGifIcon(left, top, right, bottom, nativeGifPath, localGifPath);
    }

    public static void hideGifIcon() {
        sDelegate.hideGifIcon();
    }

    public static boolean showCountdownWidget() {
        return sDelegate.showCountdownWidget();
    }

    public static boolean isMessageSDKEnable() {
        return sDelegate.isMessageSDKEnable();
    }

    public static String getUserPictureById(String userId) {
        return sDelegate.getUserPictureById(userId);
    }

    public static void startMessageBox(int type) {
        sDelegate.startMessageBox(type);
    }

    public static String getpkName() {
        return sDelegate.getpkName();
    }

    public static void loginInReqFriendPermission() {
        sDelegate.loginInReqFriendPermission();
    }

    public static void setLanguage(String language, String country) {
        sDelegate.setLanguage(language, country);
    }

    public static void loginGameCenterSuccess(int platform, boolean success) {
        sDelegate.loginGameCenterSuccess(platform, success);
    }

    public static void doRateUs() {
        sDelegate.doRateUs();
    }

    public static void adPrepare(int type) {
        sDelegate.adPrepare(type);
    }

    public static void sendEmailCallbackOnGLThread(int stateCode) {
        sDelegate.sendEmailCallbackOnGLThread(stateCode);
    }

    public static int getMessageCountWithRedDot() {
        return sDelegate.getMessageCountWithRedDot();
    }

    public static void toastTip(String text) {
        sDelegate.toastTip(text);
    }

    public static void toastTipAtCenter(String text, boolean isLong) {
        sDelegate.toastTipAtCenter(text, isLong);
    }

    public static String getMcc() {
        return sDelegate.getMcc();
    }

    public static void reqMeInfo(int platform) {
        sDelegate.reqMeInfo(platform);
    }

    public static String getData(int enumCFGData, String paramName) {
        return sDelegate.getData(enumCFGData, paramName);
    }

    public static void onDebugInfoUploadRes(int result) {
        sDelegate.onDebugInfoUploadRes(result);
    }

    public static void socialShare(String title, String message, String imageUri, int target) {
        sDelegate.socialShare(title, message, imageUri, target);
    }

    /**
     * Forwards type, ad and id to the delegate. The native adStatusCallback(int, int, int) shares
     * the same three-int shape, but its first value is named status.
     */
    public static void showAd(int type, int ad, int id) {
        sDelegate.showAd(type, ad, id);
    }

    public static String getCDbgPath() {
        return sDelegate.getCDbgPath();
    }

    public static String getNetWork() {
        return sDelegate.getNetWork();
    }

    public static String getWIFILocalIpAdress() {
        return sDelegate.getWIFILocalIpAdress();
    }

    public static void showFeedback(boolean show) {
        sDelegate.showFeedback(show);
    }

    public static void openBrowser(String url) {
        sDelegate.openBrowser(url);
    }

    public static void launchShareActivity(int type) {
        sDelegate.launchShareActivity(type);
    }

    public static void launchLoveShareActivity(int type) {
        sDelegate.launchLoveShareActivity(type);
    }

    public static void launchChristmasShareActivity() {
        sDelegate.launchChristmasShareActivity();
    }

    public static void launchSongMixShareActivity(String path, String name) {
        sDelegate.launchSongMixShareActivity(path, name);
    }

    public static void showFeedbackH5() {
        sDelegate.showFeedbackH5();
    }

    public static int getLoginPlatform() {
        return sDelegate.getLoginPlatform();
    }

    public static String getGoogleIds() {
        return sDelegate.getGoogleIds();
    }

    public static String doAction(int enumActionType, String tag) {
        return sDelegate.doAction(enumActionType, tag);
    }

    public static void uploadDebugInfo(String path, String name, String info) {
        sDelegate.uploadDebugInfo(path, name, info);
    }

    public static boolean isFBUserHaveFriendsPermission() {
        return sDelegate.isFBUserHaveFriendsPermission();
    }

    public static void reqInviteAbleFriends(int platform) {
        sDelegate.reqInviteAbleFriends(platform);
    }

    public static void reqPlayGamesUserInfo() {
        sDelegate.reqPlayGamesUserInfo();
    }

    /**
     * Diamonds are spent through the delegate, while the coin and HP counterparts, costCurCoin and
     * costCurHP, are native methods.
     */
    public static void costDiamond(int count) {
        sDelegate.costDiamond(count);
    }

    public static void collectionWallClickShareBtn(int type, String title, String message, String imageUri) {
        sDelegate.collectionWallClickShareBtn(type, title, message, imageUri);
    }

    public static String getLanguageCode() {
        return sDelegate.getLanguageCode();
    }

    public static String getMnc() {
        return sDelegate.getMnc();
    }

    public static void selectImage() {
        sDelegate.selectImage();
    }

    public static void reqMeFriendsCallbackOnGLThread(int result, String json) {
        sDelegate.reqMeFriendsCallbackOnGLThread(result, json);
    }

    public static void setCardShow(int type) {
        sDelegate.setCardShow(type);
    }

    public static void resultPageClickShare() {
        sDelegate.resultPageClickShare();
    }

    public static void rankingShare(int type, String imagePath) {
        sDelegate.rankingShare(type, imagePath);
    }

    public static void subscriptionShare(int type, String imagePath) {
        sDelegate.subscriptionShare(type, imagePath);
    }

    public static void halloweenShare(int type, String title, String imagePath) {
        sDelegate.halloweenShare(type, title, imagePath);
    }

    /**
     * Compares the primary ABI exactly against "x86". An x86 device returns "1". Every other
     * value, including "x86_64" and ARM ABIs such as "armeabi-v7a", returns "2".
     */
    public static String getX86() {
        if ("x86".equals(Build.CPU_ABI)) {
            return "1";
        }
        return "2";
    }

    public static void inviteFriends(int platform) {
        sDelegate.inviteFriends(platform);
    }

    public static void inviteTencentFriends(int platform) {
        sDelegate.inviteTencentFriends(platform);
    }

    public static void postFeedbackInfo(String feedbackInfo) {
        sDelegate.postFeedbackInfo(feedbackInfo);
    }

    public static void sendEmail(String to, String subject, String content) {
        sDelegate.sendEmail(to, subject, content);
    }

    /**
     * Same four-argument shape as canAdShow below, but the two forward to different delegate
     * methods, so business ads and regular ads are checked separately.
     */
    public static boolean canBusinessAdShow(int type, int ad, int id, boolean isShow) {
        return sDelegate.canBusinessAdShow(type, ad, id, isShow);
    }

    public static void showBusinessAd(int type, int ad, int id) {
        sDelegate.showBusinessAd(type, ad, id);
    }

    public static boolean canAdShow(int type, int ad, int id, boolean isShow) {
        return sDelegate.canAdShow(type, ad, id, isShow);
    }

    public static void openApp(String pkgName) {
        sDelegate.openApp(pkgName);
    }

    public static void loginCallbackOnGLThread(int type, int errCode, String token) {
        sDelegate.loginCallbackOnGLThread(type, errCode, token);
    }

    public static String getCardShowData(int type) {
        return sDelegate.getCardShowData(type);
    }

    public static void showRecommendSuccessToast() {
        sDelegate.showRecommendSuccessToast();
    }

    public static void reqMeFriends(int platform) {
        sDelegate.reqMeFriends(platform);
    }

    public static AssetManager getAssetManager() {
        return sDelegate.getAssetManager();
    }

    public static boolean getLoginSelectAccount() {
        return sDelegate.getLoginSelectAccount();
    }

    public static void setLoginSelectAccount(boolean select) {
        sDelegate.setLoginSelectAccount(select);
    }

    /**
     * Returns the delegate's boolean. The flag passed in goes through unchanged.
     */
    public static boolean switchUser(boolean isSwitch) {
        return sDelegate.switchUser(isSwitch);
    }

    public static void launchSpringShareActivity(int type) {
        sDelegate.launchSpringShareActivity(type);
    }

    public static String getPhoneModel() {
        return sDelegate.getPhoneModel();
    }

    public static String getCpuName() {
        return sDelegate.getCpuName();
    }

    public static boolean getIsQuickLoad() {
        return sDelegate.getIsQuickLoad();
    }

    public static void initAdsAndSoOn() {
        sDelegate.initAdsAndSoOn();
    }

    /**
     * Takes a numeric song id and a flag, while notifyUnLockSuccess above takes the id as a
     * String. Both only forward to the delegate.
     */
    public static void sendUnLockSuccess(int songId, int flag) {
        sDelegate.sendUnLockSuccess(songId, flag);
    }

    /**
     * Song ids arrive as one String, here and in startGetUnLockState. Splitting them into separate
     * ids is left to the delegate.
     */
    public static void startUnLockSongs(String songIds) {
        sDelegate.startUnLockSongs(songIds);
    }

    public static void startGetUnLockState(String songIds) {
        sDelegate.startGetUnLockState(songIds);
    }

    public static void recordInterstitialAd(int type, int action) {
        sDelegate.recordInterstitialAd(type, action);
    }

    public static boolean isReportService() {
        return sDelegate.isReportService();
    }

    public static void startWebView(String url, int type) {
        sDelegate.startWebView(url, type);
    }

    public static boolean isGPAvailable() {
        return sDelegate.isGPAvailable();
    }

    public static void loadCloudData() {
        sDelegate.loadCloudData();
    }

    public static boolean isSupportThirdPartyPay() {
        return sDelegate.isSupportThirdPartyPay();
    }

    public static boolean isSupportShare() {
        return sDelegate.isSupportShare();
    }

    public static void setShareAddDiamond(boolean add) {
        sDelegate.setShareAddDiamond(add);
    }

    /**
     * Forwards to the delegate method isSupportShareScreenShot, whose word order differs from this
     * wrapper's name.
     */
    public static boolean isSupportScreenShotShare() {
        return sDelegate.isSupportShareScreenShot();
    }

    public static void notifyLevelingDataChanged() {
        sDelegate.notifyLevelingDataChanged();
    }

    /**
     * Writes the same fixed message as canShowResultSmallVideo under the smallVideo tag. The log
     * line alone does not tell the two callers apart.
     */
    public static boolean canShowSettingSmallVideo(int id, boolean isShow) {
        CMLog.d("smallVideo", "SmallVideoParseCloudData  NativeUtil.canShowSmallVideo");
        return sDelegate.canShowSettingSmallVideo(id, isShow);
    }

    public static boolean showSettingSmallVideo(int id, int left, int top, int right, int bottom) {
        return sDelegate.showSettingSmallVideo(id, left, top, right, bottom);
    }

    public static void hideSettingSmallVideo() {
        sDelegate.hideSettingSmallVideo();
    }

    public static boolean canShowResultSmallVideo(int id, boolean isShow) {
        CMLog.d("smallVideo", "SmallVideoParseCloudData  NativeUtil.canShowSmallVideo");
        return sDelegate.canShowResultSmallVideo(id, isShow);
    }

    public static boolean showResultSmallVideo(int id, int left, int top, int right, int bottom) {
        return sDelegate.showResultSmallVideo(id, left, top, right, bottom);
    }

    public static void hideResultSmallVideo() {
        sDelegate.hideResultSmallVideo();
    }

    /**
     * Both arguments are passed on unchanged, and the delegate makes the whole decision.
     */
    public static boolean canShowOpenScreen(boolean isFirst, int type) {
        return sDelegate.canShowOpenScreen(isFirst, type);
    }

    public static boolean canShowInsertScreen() {
        return sDelegate.canShowInsertScreen();
    }

    public static boolean canShowResultCard() {
        return sDelegate.canShowResultCard();
    }

    public static String getResultCardData() {
        return sDelegate.getResultCardData();
    }

    public static void clickResultCard(String data) {
        sDelegate.clickResultCard(data);
    }

    public static boolean canShowSettingCardRedDot() {
        return sDelegate.canShowSettingCardRedDot();
    }

    public static boolean canShowSettingCard() {
        return sDelegate.canShowSettingCard();
    }

    public static String getSettingCardData() {
        return sDelegate.getSettingCardData();
    }

    public static void clickSettingCard(String data) {
        sDelegate.clickSettingCard(data);
    }

    public static boolean canShowBanner() {
        return sDelegate.canShowBanner();
    }

    public static String getBannerData() {
        return sDelegate.getBannerData();
    }

    public static void clickBanner(String data) {
        sDelegate.clickBanner(data);
    }

    public static boolean canShowFamilyGamesRedDot() {
        return sDelegate.canShowFamilyGamesRedDot();
    }

    public static boolean canShowFamilyGamesCard() {
        return sDelegate.canShowFamilyGamesCard();
    }

    public static String getFamilyGamesData() {
        return sDelegate.getFamilyGamesData();
    }

    public static void clickFamilyGameCard(String data) {
        sDelegate.clickFamilyGameCard(data);
    }

    public static boolean isInnerPushAppInstalled(String pkgName) {
        return sDelegate.isInnerPushAppInstalled(pkgName);
    }

    public static void notifyCdFragmentDataChanged() {
        sDelegate.notifyCdFragmentDataChanged();
    }

    public static void appsflyerReportCustomerEvent(String eventName, String eventValue) {
        sDelegate.appsflyerReportCustomerEvent(eventName, eventValue);
    }

    public static String getCloudConfigVersion() {
        return sDelegate.getCloudConfigVersion();
    }

    public static void showEditTextDialog(int type, String text) {
        sDelegate.showEditTextDialog(type, text);
    }

    public static String getDeviceAdId() {
        return sDelegate.getDeviceAdId();
    }

    public static String getUniquePsuedoID() {
        return sDelegate.getUniquePsuedoID();
    }

    public static native void DiamondToLogFile(String info);

    public static native void addOfferWallReward(int value);

    public static native void halloweenCallback(int result, int type);

    public static native boolean isLoginGameCenter();

    public static native void notifyNetWorkChange(int type);

    public static native void notifyWiredHeadState(boolean isHeadsetOn);

    /**
     * Single-argument overload of the payCallback(int, int) declared near the top of the class.
     * JNI needs a separate native function for each signature.
     */
    public static native void payCallback(int result);

    /**
     * Name and path go to native code as given, with no checks on the Java side.
     */
    public static native void playSoundEffect(String name, String path);
}
