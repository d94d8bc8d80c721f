// Stand-in for the native game engine (libcocos2dcpp.so) behind NativeUtil's native methods, for runs under
// Robolectric. Each call is recorded (name and arguments) where a run or test can read it; each answers a plain
// default (a text lookup answers its key) unless a run has set an answer for that name.
package org.cocos2dx.lib;

import com.ixvotec.util.NativeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.RuntimeEnvironment;

@Implements(NativeUtil.class)
public class ShadowNativeUtil {
    /** Each engine call as "name" followed by its arguments. */
    public static final List<List<Object>> CALLS = new ArrayList<>();
    private static final Map<String, Object> ANSWERS = new HashMap<>();
    private static Object sApplication;

    /** Each test has an application of its own: what an earlier test recorded or set is dropped. */
    private static void forThisTest() {
        Object application = RuntimeEnvironment.getApplication();
        if (application != sApplication) {
            reset();
            sApplication = application;
        }
    }

    public static synchronized void setAnswer(String name, Object value) {
        forThisTest();
        ANSWERS.put(name, value);
    }

    /** The calls of one name, each as its argument list. */
    public static synchronized List<List<Object>> calls(String name) {
        forThisTest();
        List<List<Object>> found = new ArrayList<>();
        for (List<Object> call : CALLS) {
            if (call.get(0).equals(name)) {
                found.add(call.subList(1, call.size()));
            }
        }
        return found;
    }

    public static synchronized void reset() {
        CALLS.clear();
        ANSWERS.clear();
    }

    private static synchronized String record(String name, Object... args) {
        forThisTest();
        List<Object> call = new ArrayList<>();
        call.add(name);
        call.addAll(Arrays.asList(args));
        CALLS.add(call);
        System.out.println("engine <- " + call);
        return name;
    }

    private static synchronized Object answer(String name, Object plain) {
        forThisTest();
        // A value set with setAnswer is cast by each caller to that method's return type, so a
        // value of another type throws ClassCastException. A null set for a method returning int,
        // boolean or float throws NullPointerException when it is unboxed. The native methods this
        // stands in for, declared with a primitive return type, can only return a value of that
        // type.
        return ANSWERS.containsKey(name) ? ANSWERS.get(name) : plain;
    }

    @Implementation
    protected static void adStatusCallback(int status) {
        record("adStatusCallback", status);
    }

    @Implementation
    protected static void adStatusCallback(int status, int ad, int id) {
        record("adStatusCallback", status, ad, id);
    }

    @Implementation
    protected static void shareCallback(int result, int type) {
        record("shareCallback", result, type);
    }

    @Implementation
    protected static boolean gameInit() {
        return (Boolean) answer(record("gameInit"), false);
    }

    @Implementation
    protected static void modifyGold(boolean isAdd, int count, String from) {
        record("modifyGold", isAdd, count, from);
    }

    @Implementation
    protected static void modifyDiamond(boolean isAdd, int count, String from, int scheme) {
        record("modifyDiamond", isAdd, count, from, scheme);
    }

    @Implementation
    protected static String getLanguageTextByKey(String key) {
        return (String) answer(record("getLanguageTextByKey", key), key);
    }

    @Implementation
    protected static void addGolds(int count) {
        record("addGolds", count);
    }

    @Implementation
    protected static void addIPMusic(int count) {
        record("addIPMusic", count);
    }

    @Implementation
    protected static void addComMusic(int count) {
        record("addComMusic", count);
    }

    @Implementation
    protected static void addEnergys(int value) {
        record("addEnergys", value);
    }

    @Implementation
    protected static void modifyEnergy(boolean add, int value) {
        record("modifyEnergy", add, value);
    }

    @Implementation
    protected static void addDiamonds(int value, int type) {
        record("addDiamonds", value, type);
    }

    @Implementation
    protected static void addRelives(int value) {
        record("addRelives", value);
    }

    @Implementation
    protected static void addRemoveAds(int value) {
        record("addRemoveAds", value);
    }

    @Implementation
    protected static void onExchangeFinish() {
        record("onExchangeFinish");
    }

    @Implementation
    protected static void ShareSuccessAddDiamondByChallengeMusic() {
        record("ShareSuccessAddDiamondByChallengeMusic");
    }

    @Implementation
    protected static void appInstallNotify(String packageName) {
        record("appInstallNotify", packageName);
    }

    @Implementation
    protected static void doPostFeedbackInfo(String feedbackInfo) {
        record("doPostFeedbackInfo", feedbackInfo);
    }

    @Implementation
    protected static void onCdFragmentDataChanged() {
        record("onCdFragmentDataChanged");
    }

    @Implementation
    protected static int getCostPay(int level) {
        return (Integer) answer(record("getCostPay", level), 0);
    }

    @Implementation
    protected static int getInstallTime() {
        return (Integer) answer(record("getInstallTime"), 0);
    }

    @Implementation
    protected static void getPhoneCode(String mobile) {
        record("getPhoneCode", mobile);
    }

    @Implementation
    protected static void notifySendRedPacketSuccess(boolean result) {
        record("notifySendRedPacketSuccess", result);
    }

    @Implementation
    protected static void androidLoadedEnd() {
        record("androidLoadedEnd");
    }

    @Implementation
    protected static void reportData1(String tableName, String content, boolean batch) {
        record("reportData1", tableName, content, batch);
    }

    @Implementation
    protected static int getCurCoin(boolean refresh) {
        return (Integer) answer(record("getCurCoin", refresh), 0);
    }

    @Implementation
    protected static void costCurCoin(int count) {
        record("costCurCoin", count);
    }

    @Implementation
    protected static int getCurHP(boolean refresh) {
        return (Integer) answer(record("getCurHP", refresh), 0);
    }

    @Implementation
    protected static void costCurHP(int count) {
        record("costCurHP", count);
    }

    @Implementation
    protected static void startVerificTransaction() {
        record("startVerificTransaction");
    }

    @Implementation
    protected static int getDiamond(boolean refresh) {
        return (Integer) answer(record("getDiamond", refresh), 0);
    }

    @Implementation
    protected static int getStartTimes() {
        return (Integer) answer(record("getStartTimes"), 0);
    }

    @Implementation
    protected static void checkDiffAccount() {
        record("checkDiffAccount");
    }

    @Implementation
    protected static void payCallback(int result, int price) {
        record("payCallback", result, price);
    }

    @Implementation
    protected static void setBaiduThirdPay(boolean baiduThirdPay) {
        record("setBaiduThirdPay", baiduThirdPay);
    }

    @Implementation
    protected static void getPriceCallback(String gemString) {
        record("getPriceCallback", gemString);
    }

    @Implementation
    protected static void showTencentLoginNoticeDialog(int platform) {
        record("showTencentLoginNoticeDialog", platform);
    }

    @Implementation
    protected static void setIsInGame(boolean isInGame) {
        record("setIsInGame", isInGame);
    }

    @Implementation
    protected static void refreshTencentTokenCallback(boolean isSilentLogin, int platform) {
        record("refreshTencentTokenCallback", isSilentLogin, platform);
    }

    @Implementation
    protected static void cloudUpdateNotify() {
        record("cloudUpdateNotify");
    }

    @Implementation
    protected static boolean canMusicUnlockedInMessegeBox(int flag, int popularMusic) {
        return (Boolean) answer(record("canMusicUnlockedInMessegeBox", flag, popularMusic), false);
    }

    @Implementation
    protected static boolean pushGotoBattleNotify(int id) {
        return (Boolean) answer(record("pushGotoBattleNotify", id), false);
    }

    @Implementation
    protected static void pushDialogNotify(int action) {
        record("pushDialogNotify", action);
    }

    @Implementation
    protected static void reqInvitableFriendsCallback(int type, String friendsList) {
        record("reqInvitableFriendsCallback", type, friendsList);
    }

    @Implementation
    protected static void reqMeFriendsCallback(int type, String friendsList) {
        record("reqMeFriendsCallback", type, friendsList);
    }

    @Implementation
    protected static void reqMeInfoCallback(int type, String userInfo, boolean isLogin) {
        record("reqMeInfoCallback", type, userInfo, isLogin);
    }

    @Implementation
    protected static void loginCallback(int type, int errCode, String token) {
        record("loginCallback", type, errCode, token);
    }

    @Implementation
    protected static void onUploadDebugInfoRes(int result) {
        record("onUploadDebugInfoRes", result);
    }

    @Implementation
    protected static void sendOrderInfo(String orderId, String msg, int result) {
        record("sendOrderInfo", orderId, msg, result);
    }

    @Implementation
    protected static void getSubscribeInfoCallback(String msg) {
        record("getSubscribeInfoCallback", msg);
    }

    @Implementation
    protected static void subscribePayCallback(String id, String state, String payload) {
        record("subscribePayCallback", id, state, payload);
    }

    @Implementation
    protected static void sendSubscribeState(int errcode, String msg) {
        record("sendSubscribeState", errcode, msg);
    }

    @Implementation
    protected static void sendEmailCallback(int stateCode) {
        record("sendEmailCallback", stateCode);
    }

    @Implementation
    protected static void showNotificationNative(int id, String title,String message,String moreView) {
        record("showNotificationNative", id, title, message, moreView);
    }

    @Implementation
    protected static void scheduleNotifications() {
        record("scheduleNotifications");
    }

    @Implementation
    protected static String getPlayerInfo() {
        return (String) answer(record("getPlayerInfo"), "");
    }

    @Implementation
    protected static String getMsgPicNameByUrl(String url) {
        return (String) answer(record("getMsgPicNameByUrl", url), "");
    }

    @Implementation
    protected static void doNotificationAction(int type,String msgId) {
        record("doNotificationAction", type, msgId);
    }

    @Implementation
    protected static void onNotificationRemoved(int id, long time, String msgId) {
        record("onNotificationRemoved", id, time, msgId);
    }

    @Implementation
    protected static void onNotificationShow(int id,String msgId) {
        record("onNotificationShow", id, msgId);
    }

    @Implementation
    protected static void reportMessagePush(String msgId, String result, int flag) {
        record("reportMessagePush", msgId, result, flag);
    }

    @Implementation
    protected static void reportTabshowOfShare(int sourceTile2, int action, int photoModel) {
        record("reportTabshowOfShare", sourceTile2, action, photoModel);
    }

    @Implementation
    protected static void reportTabshowForSorry(int action, int recommendNum) {
        record("reportTabshowForSorry", action, recommendNum);
    }

    @Implementation
    protected static void reportShareData(int  openshare,int  sharetype, int  action, int actiondetail, int recommendNum) {
        record("reportShareData", openshare, sharetype, action, actiondetail, recommendNum);
    }

    @Implementation
    protected static String getNetUUid() {
        return (String) answer(record("getNetUUid"), "");
    }

    @Implementation
    protected static String getInnerUUID() {
        return (String) answer(record("getInnerUUID"), "");
    }

    @Implementation
    protected static void resetPublicData() {
        record("resetPublicData");
    }

    @Implementation
    protected static void sendConsumeInfo(String key, String optionl) {
        record("sendConsumeInfo", key, optionl);
    }

    @Implementation
    protected static int getChallengeLevel() {
        return (Integer) answer(record("getChallengeLevel"), 0);
    }

    @Implementation
    protected static int getChallengeStatus() {
        return (Integer) answer(record("getChallengeStatus"), 0);
    }

    @Implementation
    protected static int getChallengePassScore() {
        return (Integer) answer(record("getChallengePassScore"), 0);
    }

    @Implementation
    protected static int getChallengeCurrentScore() {
        return (Integer) answer(record("getChallengeCurrentScore"), 0);
    }

    @Implementation
    protected static String getHallLevel() {
        return (String) answer(record("getHallLevel"), "");
    }

    @Implementation
    protected static void mobileLogin(String name, String pd) {
        record("mobileLogin", name, pd);
    }

    @Implementation
    protected static void mobileLoginDialogClose() {
        record("mobileLoginDialogClose");
    }

    @Implementation
    protected static String getSinglesRankingJson() {
        return (String) answer(record("getSinglesRankingJson"), "");
    }

    @Implementation
    protected static String getTopChartsJson() {
        return (String) answer(record("getTopChartsJson"), "");
    }

    @Implementation
    protected static String getScore() {
        return (String) answer(record("getScore"), "");
    }

    @Implementation
    protected static int getScoreLevel() {
        return (Integer) answer(record("getScoreLevel"), 0);
    }

    @Implementation
    protected static int getRanking() {
        return (Integer) answer(record("getRanking"), 0);
    }

    @Implementation
    protected static float getRankPercent() {
        return (Float) answer(record("getRankPercent"), 0f);
    }

    @Implementation
    protected static String getAlbumPersonalText() {
        return (String) answer(record("getAlbumPersonalText"), "");
    }

    @Implementation
    protected static int getSongOrder() {
        return (Integer) answer(record("getSongOrder"), 0);
    }

    @Implementation
    protected static String getSongName() {
        return (String) answer(record("getSongName"), "");
    }

    @Implementation
    protected static float getHighestAchievement() {
        return (Float) answer(record("getHighestAchievement"), 0f);
    }

    @Implementation
    protected static int getTodaySpecialSongMid() {
        return (Integer) answer(record("getTodaySpecialSongMid"), 0);
    }

    @Implementation
    protected static String getShareDescription() {
        return (String) answer(record("getShareDescription"), "");
    }

    @Implementation
    protected static String getShareUIBgImageInfo() {
        return (String) answer(record("getShareUIBgImageInfo"), "");
    }

    @Implementation
    protected static void reportTask() {
        record("reportTask");
    }

    @Implementation
    protected static void backKeyClicked() {
        record("backKeyClicked");
    }

    @Implementation
    protected static void pushTabNotify(int mid) {
        record("pushTabNotify", mid);
    }

    @Implementation
    protected static void pushRankNotify(int mid) {
        record("pushRankNotify", mid);
    }

    @Implementation
    protected static void pushUnlockMusicNotify(int miss, int cloudMsgType, int popMid) {
        record("pushUnlockMusicNotify", miss, cloudMsgType, popMid);
    }

    @Implementation
    protected static void pushUnlockMusicNotify(int miss, int cloudMsgType, int popMid,boolean openMessage) {
        record("pushUnlockMusicNotify", miss, cloudMsgType, popMid, openMessage);
    }

    @Implementation
    protected static boolean isFBEverLoginBefore() {
        return (Boolean) answer(record("isFBEverLoginBefore"), false);
    }

    @Implementation
    protected static void pushVipStoreNotify() {
        record("pushVipStoreNotify");
    }

    @Implementation
    protected static void H5Login() {
        record("H5Login");
    }

    @Implementation
    protected static void onShareH5ViewClosed() {
        record("onShareH5ViewClosed");
    }

    @Implementation
    protected static void reqPlayGamesUserInfoCallBack(String data) {
        record("reqPlayGamesUserInfoCallBack", data);
    }

    @Implementation
    protected static void onSettingsPushUpdate() {
        record("onSettingsPushUpdate");
    }

    @Implementation
    protected static void onFamilyGamesPushUpdate() {
        record("onFamilyGamesPushUpdate");
    }

    @Implementation
    protected static boolean hasSongBeenPlayed(int mid) {
        return (Boolean) answer(record("hasSongBeenPlayed", mid), false);
    }

    @Implementation
    protected static boolean isUnlockMusicByMid(int mid) {
        return (Boolean) answer(record("isUnlockMusicByMid", mid), false);
    }

    @Implementation
    protected static int getRecommendSongMid() {
        return (Integer) answer(record("getRecommendSongMid"), 0);
    }

    @Implementation
    protected static void gameRequestCallback(int code, int type) {
        record("gameRequestCallback", code, type);
    }

    @Implementation
    protected static void checkTencentUrlLogin() {
        record("checkTencentUrlLogin");
    }

    @Implementation
    protected static void refreshSDKMessage() {
        record("refreshSDKMessage");
    }

    @Implementation
    protected static void notifySelectImageResult(boolean isSelectSucess, String imagePath) {
        record("notifySelectImageResult", isSelectSucess, imagePath);
    }

    @Implementation
    protected static void notifyAttentionWechatPublicSuccess() {
        record("notifyAttentionWechatPublicSuccess");
    }

    @Implementation
    protected static void notifyTokenChanged(final int type, final String token) {
        record("notifyTokenChanged", type, token);
    }

    @Implementation
    protected static void receiveFriendInviteUserId(String userId) {
        record("receiveFriendInviteUserId", userId);
    }

    @Implementation
    protected static void reportLoginBtnPV() {
        record("reportLoginBtnPV");
    }

    @Implementation
    protected static void reportHttpException(int errorType, String host, String data, int responseCode, int createTime, String msg) {
        record("reportHttpException", errorType, host, data, responseCode, createTime, msg);
    }

    @Implementation
    protected static void reportWhitetile2Class(int requestType, int errorRetCount, int elaspedTime, int status) {
        record("reportWhitetile2Class", requestType, errorRetCount, elaspedTime, status);
    }

    @Implementation
    protected static boolean canShowMsgById(String msgId) {
        return (Boolean) answer(record("canShowMsgById", msgId), false);
    }

    @Implementation
    protected static void notifyStatusChanged() {
        record("notifyStatusChanged");
    }

    @Implementation
    protected static boolean isHolidayEnable() {
        return (Boolean) answer(record("isHolidayEnable"), false);
    }

    @Implementation
    protected static boolean isRemovedAds() {
        return (Boolean) answer(record("isRemovedAds"), false);
    }

    @Implementation
    protected static int getGameStartTimes() {
        return (Integer) answer(record("getGameStartTimes"), 0);
    }

    @Implementation
    protected static int getTodayPlayTimes(int key) {
        return (Integer) answer(record("getTodayPlayTimes", key), 0);
    }

    @Implementation
    protected static boolean isFirstPurchase() {
        return (Boolean) answer(record("isFirstPurchase"), false);
    }

    @Implementation
    protected static String getFaceBookId() {
        return (String) answer(record("getFaceBookId"), "");
    }

    @Implementation
    protected static void openGetWeekRaceDiamondPage(String raceId) {
        record("openGetWeekRaceDiamondPage", raceId);
    }

    @Implementation
    protected static boolean isHolidayEntryShow() {
        return (Boolean) answer(record("isHolidayEntryShow"), false);
    }

    @Implementation
    protected static boolean getChallengeCopyAllFinishStatus() {
        return (Boolean) answer(record("getChallengeCopyAllFinishStatus"), false);
    }

    @Implementation
    protected static void onOpenScreenClose() {
        record("onOpenScreenClose");
    }

    @Implementation
    protected static void onEditTextDone(String result) {
        record("onEditTextDone", result);
    }

    @Implementation
    protected static void onLevelingDataChanged() {
        record("onLevelingDataChanged");
    }

    @Implementation
    protected static void onCloudDataChanged() {
        record("onCloudDataChanged");
    }

    @Implementation
    protected static void sendShowExpireDialog() {
        record("sendShowExpireDialog");
    }

    @Implementation
    protected static void notifyCheckRecommendInstalled() {
        record("notifyCheckRecommendInstalled");
    }

    @Implementation
    protected static void scheduleNotification(int id) {
        record("scheduleNotification", id);
    }

    @Implementation
    protected static boolean touchGhost() {
        return (Boolean) answer(record("touchGhost"), false);
    }

    @Implementation
    protected static void DiamondToLogFile(String info) {
        record("DiamondToLogFile", info);
    }

    @Implementation
    protected static void addOfferWallReward(int value) {
        record("addOfferWallReward", value);
    }

    @Implementation
    protected static void halloweenCallback(int result, int type) {
        record("halloweenCallback", result, type);
    }

    @Implementation
    protected static boolean isLoginGameCenter() {
        return (Boolean) answer(record("isLoginGameCenter"), false);
    }

    @Implementation
    protected static void notifyNetWorkChange(int type) {
        record("notifyNetWorkChange", type);
    }

    @Implementation
    protected static void notifyWiredHeadState(boolean isHeadsetOn) {
        record("notifyWiredHeadState", isHeadsetOn);
    }

    @Implementation
    protected static void payCallback(int result) {
        record("payCallback", result);
    }

    @Implementation
    protected static void playSoundEffect(String name, String path) {
        record("playSoundEffect", name, path);
    }
}
