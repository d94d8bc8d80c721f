/*
 * Chooses promotion icon and interstitial URLs by a channel string, and decides whether and how to
 * show a floating gift icon. ShowGiftIcon sets isOpen and keeps a weak reference to the activity.
 * It then either posts CMPPromotion.showGifIcon to the UI thread with an image URL and a target
 * URL, or starts a MaterialRequestThread that fetches both URLs over HTTP. That thread shows the
 * icon only if isOpen is still set and the activity is still reachable, and hideGiftIcon clears
 * that flag. Switches come from CloudConfigGetter, and diagnostics go through showTag, which stays
 * silent while isShowtag is false.
 */
package com.ixvotec.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.ixvotec.cloud.CloudConfigGetter;
import com.ixvotec.internalpush.CMPPromotion;
import com.ixvotec.util.NativeUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class AdControlUtil {
    private static AdControlUtil sInstance;
    public AdControlUtil() {
    }
    /**
     * Lazy singleton with double-checked locking on the class. The constructor is public, so other
     * instances can exist, each with its own screenWidth, isOpen and request state.
     */
    public static AdControlUtil getInstance() {
        if (sInstance == null) {
            synchronized (AdControlUtil.class) {
                if (sInstance == null) {
                    sInstance = new AdControlUtil();
                }
            }
        }
        return sInstance;
    }
    /**
     * Base endpoint for the material request; MaterialRequestThread appends the adPositionId query
     * to it.
     */
    private final String BIANXIANMAO = "http://2b.tandehao.com/adMaterialApi/getAdMaterial";

    /**
     * Maps the channel literal to an icon image URL, and several channel labels share one slot.
     * The switch is on the fixed literal "taptap", so the taptap case runs and the result is
     * empty. An empty result also skips the deviceId suffix below.
     */
    private String getIconUrl() {
        String iconUrl = "";
        switch ("taptap".toLowerCase()) {
            case "xiaomi":
                iconUrl = "http://engine.tuicoco.com/index/image?appKey=YOUR_APP_KEY&adslotId=200235";
                break;
            case "oppo":
                iconUrl = "http://engine.tuicoco.com/index/image?appKey=YOUR_APP_KEY&adslotId=200236";
                break;
            case "vivo":
                iconUrl = "http://engine.tuicoco.com/index/image?appKey=YOUR_APP_KEY&adslotId=200237";
                break;
            case "huawei":
                iconUrl = "http://engine.tuicoco.com/index/image?appKey=YOUR_APP_KEY&adslotId=200238";
                break;
            case "yyb":
            case "qqb":
            case "txphone":
                iconUrl = "http://engine.tuicoco.com/index/image?appKey=YOUR_APP_KEY&adslotId=196280";
                break;
            case "taptap":
                iconUrl = "";
                break;
            case "google":
                iconUrl = "";
                break;
           case "baidu_zhushou":
           case "baidu_duoku":
           case "baidu_tieba":
           case "baidu_91":
                iconUrl = "http://engine.tuicoco.com/index/image?appKey=YOUR_APP_KEY&adslotId=201535";
                break;
          case "sisanjj":
                iconUrl = "http://engine.tuicoco.com/index/image?appKey=YOUR_APP_KEY&adslotId=201525";
                break;
            case "aliplay":
            case "wandoujia":
                iconUrl = "http://engine.tuicoco.com/index/image?appKey=YOUR_APP_KEY&adslotId=201526";
                break;
            default:
                break;
        }
        // The Android ID is added only to a non-empty URL, so an empty result stays empty and the
        // isEmpty checks in ShowGiftIcon still reject it.
        if (!TextUtils.isEmpty(iconUrl)) {
            iconUrl = iconUrl + "&deviceId=" + NativeUtil.getAndroidId();
        }
        showTag("getIconUrl = " + iconUrl);
        return iconUrl;
    }

    /**
     * Click-target counterpart of getIconUrl: each channel uses the same adslot as its image URL
     * but the activity path, so image and target form a pair. No deviceId is appended here. With
     * "taptap" the result is empty.
     */
    private String getIconToUrl() {
        String iconToUrl = "";
        switch ("taptap".toLowerCase()) {
            case "xiaomi":
                iconToUrl = "http://engine.tuicoco.com/index/activity?appKey=YOUR_APP_KEY&adslotId=200235";
                break;
            case "oppo":
                iconToUrl = "http://engine.tuicoco.com/index/activity?appKey=YOUR_APP_KEY&adslotId=200236";
                break;
            case "vivo":
                iconToUrl = "http://engine.tuicoco.com/index/activity?appKey=YOUR_APP_KEY&adslotId=200237";
                break;
            case "huawei":
                iconToUrl = "http://engine.tuicoco.com/index/activity?appKey=YOUR_APP_KEY&adslotId=200238";
                break;
            case "yyb":
            case "qqb":
            case "txphone":
                iconToUrl = "http://engine.tuicoco.com/index/activity?appKey=YOUR_APP_KEY&adslotId=196280";
                break;
            case "taptap":
                iconToUrl = "";
                break;
            case "google":
                iconToUrl = "";
                break;
           case "baidu_zhushou":
           case "baidu_duoku":
           case "baidu_tieba":
           case "baidu_91":
                iconToUrl = "http://engine.tuicoco.com/index/activity?appKey=YOUR_APP_KEY&adslotId=201535";
                break;
            case "sisanjj":
                iconToUrl = "http://engine.tuicoco.com/index/activity?appKey=YOUR_APP_KEY&adslotId=201525";
                break;
            case "aliplay":
            case "wandoujia":
                iconToUrl = "http://engine.tuicoco.com/index/activity?appKey=YOUR_APP_KEY&adslotId=201526";
                break;
            default:
                break;
        }
        showTag("getIconToUrl = " + iconToUrl);
        return iconToUrl;
    }
    /**
     * Returns an empty id, so the material branch in ShowGiftIcon, which needs a non-empty id, is
     * not entered.
     */
    private String getAdPositionId() {
        String adPositionId = "";
        showTag("getIconToUrl = " + adPositionId);
        return adPositionId;
    }
    /**
     * Several channels break without assigning a value, so they get an empty URL, as "taptap"
     * does.
     */
    public String getInterstitialUrl() {
        String interstitialUrl = "";
        switch ("taptap".toLowerCase()) {
            case "xiaomi":
                interstitialUrl = "http://engine.tuicoco.com/index/activity?appKey=YOUR_APP_KEY&adslotId=200239";
                break;
            case "oppo":
            case "vivo":
            case "huawei":
                break;
            case "yyb":
            case "qqb":
            case "txphone":
                interstitialUrl = "http://engine.tuicoco.com/index/activity?appKey=YOUR_APP_KEY&adslotId=196261";
                break;
            case "taptap":
            case "google":
                break;
            case "baidu_zhushou":
            case "baidu_duoku":
            case "baidu_tieba":
            case "baidu_91":
                break;
            case "sisanjj":
                interstitialUrl = "http://engine.tuicoco.com/index/activity?appKey=YOUR_APP_KEY&adslotId=201536";
                break;
            case "aliplay":
            case "wandoujia":
                interstitialUrl = "http://engine.tuicoco.com/index/activity?appKey=YOUR_APP_KEY&adslotId=201552";
                break;
            default:
                break;
        }
        showTag("getIntersitialUrl = " + interstitialUrl);
        return interstitialUrl;
    }

    /**
     * -1 means not yet measured. The first ShowGiftIcon on this instance fills it in, and later
     * calls reuse the cached width.
     */
    int screenWidth = -1;
    public void ShowGiftIcon(final Activity act, final int left, final int top, final int right, final int bottom) {
        Log.e("getIconUrl", "ShowGiftIcon ");
        // Set before any work starts, so a MaterialRequestThread started below sees it set when
        // its fetch finishes, unless hideGiftIcon has cleared it in the meantime.
        isOpen = true;
        // Held weakly so the background fetch does not keep the activity alive; the worker checks
        // get() for null before posting.
        mAct = new WeakReference<Activity>(act);
        if (screenWidth == -1) {
            WindowManager windowManager = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            screenWidth = metrics.widthPixels;
        }
        // Scales a 150 px icon from a 1080 px-wide reference, e.g. 720 → 720/1080*150 = 100 px and
        // 1440 → 200 px. The float divisor keeps widths under 1080 from truncating to 0.
        final int iconSizePx = (int) (screenWidth / 1080f * 150f);
        // Tencent channels show nothing when the icon type is 2
        if (!("taptap".toLowerCase().equals("yyb")
                || "taptap".toLowerCase().equals("qqb")
                || "taptap".toLowerCase().equals("txphone")) || getIconType() != 2) {
            // Requires icon type 1, the interactive model (always true) and both URLs non-empty.
            // With "taptap" both URLs are empty, so nothing is shown. The runnable calls the URL
            // getters again on the UI thread.
            if (getIconType() == 1 && isInteractiveModel() && !TextUtils.isEmpty(getIconUrl()) && !TextUtils.isEmpty(getIconToUrl())) {
                showTag("showGifIcon");
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // x is screenWidth - iconSizePx/2, so half the icon lies past the right
                        // edge, e.g. 1080 wide with a 150 px icon gives x = 1005. Only top is
                        // taken from the caller's bounds on this path.
                        CMPPromotion.showGifIcon(act, screenWidth - iconSizePx / 2,
                                top, iconSizePx, iconSizePx, getIconUrl(), getIconToUrl());
                    }
                });
            } else if (getIconType() == 0 && isBianXianMaoModel() && !TextUtils.isEmpty(getAdPositionId())) {
                // Disconnects and drops any earlier fetch before starting a new one, so repeated
                // calls keep a reference only to the newest request.
                if (materialRequest != null) {
                    materialRequest.stopTask();
                    materialRequest = null;
                }
                if (materialRequest == null) {
                    // The caller's bounds are passed unchanged to showGifIcon once material
                    // arrives.
                    materialRequest = new MaterialRequestThread(left, top, right, bottom);
                    materialRequest.start();
                }
            }
        }
    }

     /**
      * Clears isOpen before hiding, so a fetch that finishes later skips its post. The hide itself
      * runs on the UI thread.
      */
     public void hideGiftIcon(final Activity act) {
        isOpen = false;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CMPPromotion.hideGifIcon(act);
            }
        });
    }

    /**
     * The newest material fetch; ShowGiftIcon replaces it on each material-path call.
     */
    private MaterialRequestThread materialRequest = null;
    /**
     * Gates showTag; while false, no showTag message is logged.
     */
    private boolean isShowtag = false;
    private boolean isInteractiveModel() {
        return true;
    }

    /**
     * Written on the caller's thread and read by MaterialRequestThread after its network round
     * trip.
     */
    private boolean isOpen = false;

    private WeakReference<Activity> mAct;

    /**
     * One-shot GET for ad material. It parses returnValue into imgUrl and redirectUrl and posts
     * the icon to the UI thread.
     */
    class MaterialRequestThread extends Thread {
        /**
         * Shared between run() and stopTask, which may run on different threads; each disconnects
         * and nulls it.
         */
        HttpURLConnection connection;
        private int left, top, right, bottom;
        public MaterialRequestThread(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        /**
         * Does nothing if run() has not opened the connection yet or has already released it.
         */
        public void stopTask() {
            if (connection != null) {
                connection.disconnect();
                connection = null;
                showTag("stopTask = " );
            }
        }

        @Override
        public void run() {
            super.run();
            URL url = null;
            try {
                // The id is URL-encoded as UTF-8; an empty id yields the query "?adPositionId=".
                url = new URL(BIANXIANMAO + "?adPositionId=" + URLEncoder.encode(getAdPositionId(), "UTF-8"));
                showTag("bxm, url = " + url.getPath());
                connection = (HttpURLConnection) url.openConnection();
                connection.setReadTimeout(20000);
                connection.setDoInput(true);
                connection.setRequestMethod("GET");
                connection.setUseCaches(true);
                // This later call replaces the 20000 ms value set above, so reads time out after
                // 5000 ms.
                connection.setReadTimeout(5000);
                connection.setConnectTimeout(5000);
                connection.connect();
                int code = connection.getResponseCode();
                // Any non-200 status ends the thread without showing anything.
                if (code == HttpURLConnection.HTTP_OK) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    String line = null;
                    StringBuilder sb = new StringBuilder();
                    // readLine strips line breaks and the lines are joined without them, which is
                    // fine for a JSON body.
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    JSONObject jsonObject = new JSONObject(sb.toString());
                    if (jsonObject.has("returnValue")) {
                        // getString returns the value's text, so returnValue may be a nested
                        // object or a JSON-encoded string.
                        JSONObject object = new JSONObject(jsonObject.getString("returnValue"));
                        // A missing imgUrl or redirectUrl throws JSONException, which is caught
                        // below, so nothing is shown.
                        String imgUrl = object.getString("imgUrl");
                        String redirectUrl = object.getString("redirectUrl");
                        showTag("bxm, imgUrl=" + imgUrl + " redirectUrl=" + redirectUrl);
                        // Rechecked after the network call, so a hideGiftIcon or a collected
                        // activity during the fetch suppresses display.
                        if (!TextUtils.isEmpty(imgUrl) && !TextUtils.isEmpty(redirectUrl)
                                && isOpen && mAct.get() != null) {
                            mAct.get().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    CMPPromotion.showGifIcon(mAct.get(), left, top, right, bottom, imgUrl, redirectUrl);

                                }
                            });
                        }
                    }
                }
            } catch (IOException e) {
                // Failures are only printed; nothing is shown and the request is not retried.
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Runs on every path. stopTask may already have nulled the field, hence the null
                // check.
                if (connection != null) {
                    connection.disconnect();
                    connection = null;
                }
            }
        }
    }


    /**
     * Always false, so ShowGiftIcon never enters the material branch.
     */
    private boolean isBianXianMaoModel() {
        boolean isBxm = false;
        showTag("isBianXianMaoModel = " + isBxm);
        return isBxm;
    }


    /**
     * 云控开关查询
     */
    public boolean isCloudOpen() {
        // The cloud integer defaults to 0, and only exactly 1 counts as open, e.g. 2 → false.
        int result = CloudConfigGetter.getInstance().getIntValue(2, "section_ad_priority", "switch_taptap_sdk", 0);
        showTag("isCloudOpen = " + (result == 1));
        return result == 1;
    }

    /**
     * 云控开关查询
     */
    public int getIconType() {
        // The cloud value is read and logged, but the method returns 1 whatever it holds, so
        // ShowGiftIcon only ever checks its interactive branch.
        int result =  CloudConfigGetter.getInstance().getIntValue(2, "section_ad_priority", "switch_interad_sdk", 0);
        showTag("getIconType = " + result);
        return 1;
    }
    private void showTag(String msg) {
        if (isShowtag) {
            Log.d("AdControlUtil", msg);
        }
    }
}
