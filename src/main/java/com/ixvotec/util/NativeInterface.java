/*
 * Lists, grouped by area, the Java-side operations behind the engine entries: sharing, settings,
 * messages, device facts, payment, store channels, other apps, updates, song unlocks, login and
 * friends, web pages, analytics, notifications, remote configuration, promotional cards, UI,
 * network, results passed back, and ads. None of the methods has a default body, so any class that
 * implements the interface must supply every one of them. Values cross only as primitives, Strings
 * and a few platform objects. Structured data travels as text, as the parameters named json, data
 * and userInfo show.
 */
package com.ixvotec.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;

/**
 * What NativeUtil hands on to: every non-native engine entry of NativeUtil forwards to one method here.
 */
public interface NativeInterface {

    // Share / WeChat official account
void preSalesShare();
    /**
     * Most share actions return void, so a caller learns nothing about the outcome from the call
     * itself. ShareMusicTrack is the exception and reports back with a boolean.
     */
    boolean ShareMusicTrack(String path, int mode, int market);
    void energyShare(int type);
    boolean isSupportWexinShare();
    boolean isSupportQQ();
    boolean isSupportWechatPublic();
    void collectionWallShare();
    /**
     * This method is overloaded by the no-argument resultPageClickShare further down. An
     * implementation must provide both, and a call picks one by its argument count.
     */
    void resultPageClickShare(int shareType, int clickType);
    void clickHalloweenShare(int type, int clickType);
    void subscriptionClickShare(int type);
    void showAttentionWeChatPublicDialog();
    void redpacketShare(String title, String description, String btn, String imagePath, int from, int redpacketType);
    boolean hadGetWechatPublicReward();
    void wechatPublicRewardCallback();
    void pictureShare(int type, String imageUrl, String musicId);
    void socialShare(String title, String message, String imageUri, int target);
    void launchShareActivity(int type);
    void launchLoveShareActivity(int type);
    void launchChristmasShareActivity();
    void launchSongMixShareActivity(String path, String name);
    void collectionWallClickShareBtn(int type, String title, String message, String imageUri);
    void selectImage();
    void resultPageClickShare();
    void rankingShare(int type, String imagePath);
    void subscriptionShare(int type, String imagePath);
    void halloweenShare(int type, String title, String imagePath);
    void launchSpringShareActivity(int type);
    boolean isSupportShare();
    /**
     * This setter has no matching getter here, so whatever it stores is read only inside the
     * implementation.
     */
    void setShareAddDiamond(boolean add);
    boolean isSupportShareScreenShot();

    // Preferences / language
    void onCLanguage();
    /**
     * Unlike the void setters beside them, setDecodeSimpleTime and setUserEnableMix return an int
     * and are each paired with a getter of the same type. What the returned int means is left to
     * the implementation.
     */
    int setDecodeSimpleTime(int decodeSimpleTime);
    int getDecodeSimpleTime();
    int getUserEnableMix();
    int setUserEnableMix(int isMix);
    /**
     * The typed setters cover only boolean, int and long, and this interface has no matching
     * getters for them.
     */
    void setSharedPreferenceBoolean(String key, boolean value);
    void setSharedPreferenceInt(String key, int value);
    void setSharedPreferenceLong(String key, long value);
    String getStringByTid(String resId);
    void setLanguage(String language, String country);

    // Message box / gifts
    void notifyCurrentMsgIconInvalid();
    /**
     * This group mixes queries returning a String, a boolean or an int with void actions.
     * startMessageBox and stGotoBattleNotifyMsg take int codes whose values the interface does not
     * fix.
     */
    void showGiftConvertDialog();
    void setMessAndRecommend();
    void stGotoBattleNotifyMsg(int mid, int position);
    String getCurrentMessageIcon();
    boolean showCountdownWidget();
    boolean isMessageSDKEnable();
    void startMessageBox(int type);
    int getMessageCountWithRedDot();

    // Device/system info & app state
    int getPlatformType();
    /**
     * Most device facts come back as Strings, even getVersionCode, while getSdkVer and getTimeZone
     * return ints. A caller that needs a number from a String must parse it.
     */
    int getSdkVer();
    boolean isHasSimCard();
    int getVirtualButton();
    void throwDebugException(String name);
    String getCodeName();
    String getModel();
    String getDevice();
    String getProduct();
    String getBoard();
    String getDisplay();
    String getHardware();
    String getBrand();
    String getManufacturer();
    String getUUID();
    String getAndroidId();
    String getAppId();
    String getVersionName();
    String getVersionCode();
    String getOSVersion();
    /**
     * These times are longs. If they hold milliseconds, an int would overflow after 2,147,483,647
     * ms, which is about 24.8 days.
     */
    long getAppStartTime();
    long getAppInitEndTime();
    long getActiveResumeEndTime();
    void restartApp();
    boolean hasAccelerometerSensor();
    int getScreenWidth();
    int getScreenHeight();
    int getTotalPssUsed();
    String getOpenFileList();
    String readFile(String path);
    String getID();
    String getFilesDir();
    int getTimeZone();
    String UrlEncode(String url);
    String UrlDecode(String url);
    int getAndroidIdLast();
    /**
     * This is the only method in the interface that takes a Context, and it returns a File rather
     * than a path String.
     */
    File getLogcat(Context context);
    void onGameExit();
    boolean isHaveVirtualButton();
    String getCountryCode();
    boolean isUIProcess();
    boolean isServiceProcess();
    int getSoundOutputSampleReate();
    String getpkName();
    String getMcc();
    String getCDbgPath();
    String getLanguageCode();
    String getMnc();
    /**
     * It hands back the AssetManager itself rather than any data, so the caller reads the assets
     * on its own.
     */
    AssetManager getAssetManager();
    String getPhoneModel();
    String getCpuName();
    boolean getIsQuickLoad();
    boolean isReportService();
    String getDeviceAdId();
    String getUniquePsuedoID();

    // Pay
    boolean isNotShowLoadingInPurchasing();
    boolean isNotVerifyStateInPurchasing();
    boolean isSupportMobilePay();
    /**
     * The pay group mixes boolean switches, void methods that take results as Strings and ints,
     * and getters. onDiamondModify and costDiamond pass amounts as int, so nothing above
     * 2,147,483,647 can cross in one call.
     */
    void onSubscribePayCallback(String type, String msg, String payload);
    void onAddOfferWallReward(int value);
    void CMBillingGameExit();
    boolean isCMBilling();
    boolean isCMBillingActivity();
    void onGetPriceCallback(String json);
    void onSendOrderInfo(String orderId, String orderInfo);
    void onSendSubscribeState(int subscribePayResult, String productID);
    void onGetSubscribeInfoCallback(String subscribeInfo);
    void onSendConsumeInfo(String orderId, String purchaseToken);
    boolean isSupportWechatPay();
    String getOrderId();
    void onDiamondModify(boolean add, int value);
    void onPayCallback(int type);
    int getPurchaseChannelType();
    void notifyPurchaseVerifyResult(int result);
    boolean isPayOpen();
    void costDiamond(int count);
    boolean isSupportThirdPartyPay();

    // Channel / store flavour
    boolean isMobileChannel();
    /**
     * Each channel test is a separate boolean method. Supporting another channel therefore means
     * adding a method here and to every implementation.
     */
    boolean isAliBabaChannel();
    boolean isBaidu();
    boolean isXiaoMi();
    String getChannel();
    String getChildChannel();
    boolean isXiaomiActAvailable();
    void openXiaoMiActivity();
    String getYYBInfo();
    void exitBaidu();
    boolean isHasGooglePlayServices();
    String getGoogleIds();
    boolean isGPAvailable();

    // Installed apps / outside launch / email
    boolean isWeChatInstalled();
    /**
     * isInstalled accepts any package name, alongside the fixed per-app checks. startGooglePlay
     * reports success as a boolean while gotoGooglePlay returns nothing, so only the first lets a
     * caller fall back when it fails.
     */
    boolean isWeiboInstalled();
    boolean isMessengerInstalled();
    boolean isInstalled(String pkgName);
    boolean startGooglePlay(String url);
    void gotoGooglePlay(String url);
    boolean isFacebookInstalled();
    boolean isTwitterInstalled();
    void gotoSpotify(String id);
    void doRateUs();
    void openBrowser(String url);
    void sendEmail(String to, String subject, String content);
    void openApp(String pkgName);
    boolean isInnerPushAppInstalled(String pkgName);

    // Update / download
    void onClickUpdate();
    /**
     * hasUpgradeInfo is the only query in this group; all the other methods are void.
     */
    void sendNotifyUpdate();
    void setNotifyUpdateFlag();
    boolean hasUpgradeInfo();
    void checkUpdate(boolean manual);
    void downloadAPP(String url);
    void sendCheckUpdate(boolean chose);

    // Music unlock / audio
    boolean isWiredHeadsetOn();
    /**
     * Song ids are ints, except in notifyUnLockSuccess, which takes a single String, and in
     * startUnLockSongs and startGetUnLockState, which take one String of songIds. The format of
     * that String is up to the implementation.
     */
    void notifyWiredHeadStateToNative(boolean isHeadsetOn);
    boolean isSongUnlocked(int songId);
    int getSongUnlockFlag(int songId);
    void notifyUnLockSuccess(String songid);
    void sendUnLockSuccess(int songId, int flag);
    void startUnLockSongs(String songIds);
    void startGetUnLockState(String songIds);

    // Login / account / friends
    void showMobileLoginDialog();
    /**
     * Most account methods take an int platform or index. The interface fixes no values for it, so
     * callers and implementations must agree on them.
     */
    void mobileLoginCallback(int code);
    void mobileLoginExit();
    boolean getTencentSlientTokenVaild(int index);
    boolean getTencentNotSlientTokenVaild(int index);
    void refreshTencentSlientToken(int index);
    void refreshTencentNotSlientToken(int index);
    void showFirstLoginRewardTips(int index);
    int getSelectTencentAccountPlatform();
    void playGamesOver();
    void setTencentUrlLoginPlatform(int platform);
    void setGameUserUUID(String uuid, String tags);
    String getToken(int platform);
    void loginIn(int platform);
    boolean isLogin(int platform);
    void loginOut(int platform);
    int getTencentUrlLoginPlatform();
    void sendFBGameRequest(int cost, String to);
    String getUserPictureById(String userId);
    void loginInReqFriendPermission();
    void loginGameCenterSuccess(int platform, boolean success);
    void reqMeInfo(int platform);
    int getLoginPlatform();
    boolean isFBUserHaveFriendsPermission();
    void reqInviteAbleFriends(int platform);
    void reqPlayGamesUserInfo();
    void inviteFriends(int platform);
    void inviteTencentFriends(int platform);
    void reqMeFriends(int platform);
    boolean getLoginSelectAccount();
    void setLoginSelectAccount(boolean select);
    boolean switchUser(boolean isSwitch);

    // Web pages (H5)
    void startWebView(String url);
    /**
     * startWebView has four overloads: no arguments, a URL, a URL with a POST flag, and a URL with
     * a type. Each one is implemented separately, and a call is resolved at compile time by its
     * argument types. startWebView(url, true) binds to the boolean form, and startWebView(url, 1)
     * binds to the int form.
     */
    void startWebView(String url, boolean isPost);
    void startWebView();
    void openRanking(int source, String rankingID);
    void sendWebLoginstatus(String param);
    void openMainPage(String type);
    boolean isLeaveH5();
    void enterLuckyWheel(String code);
    void showFeedbackH5();
    void startWebView(String url, int type);

    // Analytics / game events
    void onWeekRaceStart(String refId, long time);
    /**
     * onWeekRaceStart receives a refId and a long time, while the end and diamond calls carry only
     * the refId. Any link between them therefore has to go through that id.
     */
    void onWeekRaceEnd(String refId);
    void onGetWeekRaceDiamond(String refId);
    void scanPlayerPhoneInfo();
    void savePlayerPhoneInfo(String str);
    void onActiveDataReported(boolean reported);
    void startLevel();
    void endLevel();
    void setExitGameShow(boolean isShow);
    void initializeFireBase(double poorInterrupt, boolean isFullScreenVideo);
    void doFirebaseCustomEvent(String key, String content);
    void notifyPublicDataChange();
    void reportLevelChange(int levelToSec);
    void reportVipUserState(int state);
    void notifyUIChange(int uiId);
    void appsflyerReportCustomerEvent(String eventName, String eventValue);

    // Local notifications
    void scheduleNotification(int id, String title, String txt, String msgId, String path, int time);
    /**
     * Notifications are addressed by an int id, which scheduleClearNotification, clearNotification
     * and cancelNotificationSchedule also take. The same id has to be passed again to clear or
     * cancel a notification.
     */
    void showNotification(int id, String title, String txt, String url);
    void scheduleClearNotification(int id, String msgId);
    void clearNotification(int id);
    void cancelNotificationSchedule(int id);
    void showEnergyNotify(String msgId);

    // Cloud config / A-B tests / phone cfg
    String[] getDatas(int enumCFGData, String paramName);
    int getABCTestCode();
    int getABTestType();
    int getShareABTestType();
    String getPhoneCfg();
    String readPhoneCfgFromAsset();
    int getPhoneCfgVer(String category);
    String getCloudPhoneConfigVersion();
    /**
     * The typed getters share one shape: a config code, module and key tags, and a default. They
     * differ only in the type of the default and the result. getDatas returns an array, whereas
     * getData returns a single String.
     */
    long getLongValue(int enumCFGData, String moduleTag, String keyTag, long defaultContent);
    int getIntValue(int enumCFGData, String moduleTag, String keyTag, int defaultContent);
    String getStringValue(int enumCFGData, String moduleTag, String keyTag, String defaultContent);
    boolean getBooleanValue(int enumCFGData, String moduleTag, String keyTag, boolean defaultContent);
    double getDoubleValue(int enumCFGData, String moduleTag, String keyTag, double defaultContent);
    int getTadId();
    String getData(int enumCFGData, String paramName);
    void loadCloudData();
    String getCloudConfigVersion();

    // Cross-promo cards / banner / small video / gift icon
    void setCardClick(String url);
    void setSmallVideoAttributes(int id, String videoUrl, String imageUrl, String gifUrl);
    int getPositionX();
    int getPositionY();
    /**
     * Areas are passed as left, top, right, bottom rather than x, y, width, height. A 200 by 100
     * box at (10, 20) is passed as 10, 20, 210, 120.
     */
    void showGifIcon(int left, int top, int right, int bottom, String nativeGifPath, String localGifPath);
    void hideGifIcon();
    void setCardShow(int type);
    String getCardShowData(int type);
    void showRecommendSuccessToast();
    /**
     * The canShow checks take an isShow flag beside the id. The matching show methods also return
     * a boolean, so a failed show reaches the caller.
     */
    boolean canShowSettingSmallVideo(int id, boolean isShow);
    boolean showSettingSmallVideo(int id, int left, int top, int right, int bottom);
    void hideSettingSmallVideo();
    boolean canShowResultSmallVideo(int id, boolean isShow);
    boolean showResultSmallVideo(int id, int left, int top, int right, int bottom);
    void hideResultSmallVideo();
    boolean canShowResultCard();
    String getResultCardData();
    void clickResultCard(String data);
    boolean canShowSettingCardRedDot();
    boolean canShowSettingCard();
    String getSettingCardData();
    void clickSettingCard(String data);
    boolean canShowBanner();
    String getBannerData();
    void clickBanner(String data);
    boolean canShowFamilyGamesRedDot();
    boolean canShowFamilyGamesCard();
    String getFamilyGamesData();
    void clickFamilyGameCard(String data);

    // UI helpers / feedback / generic actions
    void onBackKeyClicked();
    /**
     * doAction is overloaded with three tag Strings here and one tag at the second declaration.
     * Both forms return a String, and the argument count decides which one runs.
     */
    String doAction(int enumActionType, String tag1, String tag2, String tag3);
    void showWeekActivityGuide();
    void toastTip(String text);
    void toastTipAtCenter(String text, boolean isLong);
    void onDebugInfoUploadRes(int result);
    void showFeedback(boolean show);
    String doAction(int enumActionType, String tag);
    void uploadDebugInfo(String path, String name, String info);
    void postFeedbackInfo(String feedbackInfo);
    void showEditTextDialog(int type, String text);

    // Network
    boolean isNetworkAvailable();
    /**
     * getNetWork returns a String, unlike the int codes from NetUtil that
     * ConnectionChangedReceiver stores.
     */
    String getNetWork();
    String getWIFILocalIpAdress();

    // OnGLThread / notify forwarders to natives (run native on GL thread)
    void notifyAttentionWechatPulicOnGLThread();
    /**
     * Results arrive as an int result code next to a String payload, such as json or userInfo, so
     * structured data crosses as text.
     */
    void receiveFriendInviteUserIdOnGLThread(String userId);
    void shareCallbackOnGLThread(int result, int type);
    void notifyTokenChangedOnGLThread(int type, String token);
    void reqInvitableFriendsCallbackOnGLThread(int result, String json);
    void gameRequestCallbackOnGLThread(int result, int type);
    void reqPlayGamesUserInfoCallBackOnGLThread(String userInfo);
    void reqMeInfoCallbackOnGLThread(int result, String userInfo, boolean isLogin);
    /**
     * The data-changed notices take no arguments and, unlike their neighbours, have no OnGLThread
     * suffix.
     */
    void notifyCloudDataChanged();
    void sendEmailCallbackOnGLThread(int stateCode);
    void reqMeFriendsCallbackOnGLThread(int result, String json);
    void loginCallbackOnGLThread(int type, int errCode, String token);
    void notifyLevelingDataChanged();
    void notifyCdFragmentDataChanged();

    // Ads
    void showOpenScreen();
    /**
     * Most ad methods take the same (type, ad, id) triple. canAdShow and canBusinessAdShow add an
     * isShow flag and return a boolean, so they can be asked before showAd or showBusinessAd.
     */
    void closeOpenScreen();
    void showInsertScreen();
    void adPrepare(int type);
    void showAd(int type, int ad, int id);
    boolean canBusinessAdShow(int type, int ad, int id, boolean isShow);
    void showBusinessAd(int type, int ad, int id);
    boolean canAdShow(int type, int ad, int id, boolean isShow);
    void initAdsAndSoOn();
    void recordInterstitialAd(int type, int action);
    /**
     * Unlike showOpenScreen, which takes no arguments, this check receives an isFirst flag and a
     * type.
     */
    boolean canShowOpenScreen(boolean isFirst, int type);
    boolean canShowInsertScreen();
}
