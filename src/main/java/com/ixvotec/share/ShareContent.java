/*
 * Holds the data for one share action: title, description, icon bitmap, local image path, preview
 * image URL, target URL, content type, scene and share type. The main entry is
 * setShareTypeAndScene, which stores the type and scene, picks a preview image URL for that scene
 * from stored preferences, formatted string resources or fixed fallbacks, and fetches the target
 * URL from ShareCommons. The setters that follow can override any of these values afterwards.
 * GameApp.mContext must be set before construction, because the constructor and the image lookup
 * both read resources through it.
 */
package com.ixvotec.share;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ixvotec.tile2.GameApp;
import com.ixvotec.util.SharePreferenceHelper;
import com.qq.e.R;

public class ShareContent {
    public static final int SHARE_CONTENT_LINKS = 1;
    public static final int SHARE_CONTENT_PHOTO = 2;
    private String title ;
    private String desc ;
    private Bitmap btIcon;
    private String imgPath;
    private String imageUrl;
    private String targetUrl;
    /**
     * Starts as the link type and is changed only through setShareContentType; it is independent
     * of ShareCommons.sShareContentType, which steers image selection.
     */
    private int shareContentType=SHARE_CONTENT_LINKS;
    private int scene;
    private int shareType;

    public ShareContent() {
        // The title defaults to the app name string resource; reading it needs a non-null
        // GameApp.mContext.
        title = GameApp.mContext.getResources().getString(R.string.app_name);
    }

    /**
     * Any earlier setImageUrl or setTargetUrl value is overwritten here, so custom URLs must be
     * set after this call.
     */
    public void setShareTypeAndScene(int shareType,int scene){
        this.shareType=shareType;
        this.scene=scene;
        buildImageUrlBySence(scene);
        targetUrl=ShareCommons.getUrl(shareType,scene);
    }

    /**
     * For most scenes the lookup goes stored preference URL, then a resource string formatted with
     * the current share UUID, then a fixed URL for some branches. For example, scene 6 with an
     * empty "key_top_charts_url" gets the ranking resource string formatted with the UUID.
     */
    private void buildImageUrlBySence(int scene) {
        // For scenes 2 and 5, a ShareCommons.sShareContentType other than 0 or 1 leaves imageUrl
        // unchanged, which is null on a fresh object.
        if (2 == scene || 5 == scene) {
            // ShareCommons.sShareContentType: 1 shares a screenshot, 0 shares a link banner
            if (ShareCommons.sShareContentType == 1) {
                imageUrl = SharePreferenceHelper.getString("key_screenshot_url", "");
                if (TextUtils.isEmpty(imageUrl)) {
                    imageUrl = GameApp.mContext.getResources().getString(com.ixvotec.tiles2.R.string.result_page_screen_shoot_share_preview_img_url, ShareCommons.getCurrentShareUUID());
                }
                if (TextUtils.isEmpty(imageUrl)) {
                    imageUrl = "http://share.example/beta/tmp/005.jpg";
                }
            } else if (ShareCommons.sShareContentType == 0) {
                // When sHaveUpdateImg is false, only "key_share_preview_image_url" is read, with
                // no resource fallback, so an empty value drops to the fixed URL below.
                if (ShareCommons.sHaveUpdateImg) {
                    imageUrl = SharePreferenceHelper.getString("key_share_bannner_url", "");
                    if (TextUtils.isEmpty(imageUrl)) {
                        imageUrl = GameApp.mContext.getResources().getString(com.ixvotec.tiles2.R.string.result_page_share_preview_img_url, ShareCommons.getCurrentShareUUID());
                    }
                } else {
                    imageUrl = SharePreferenceHelper.getString("key_share_preview_image_url", "");
                }
                // The report call differs by branch: one code when the fixed fallback URL had to
                // be used and another when a stored or resource URL was found.
                int tab = FBInfocClient.getTabByScene(scene);
                if (TextUtils.isEmpty(imageUrl)) {
                    imageUrl = "http://share.example/beta/tmp/003-1.jpg";
                    ShareHelper.getInstance().reportShareData(tab, 6351, 0, 0);
                } else {
                    ShareHelper.getInstance().reportShareData(tab, 6352, 0, 0);
                }
            }
        } else if (6 == scene || 8 == scene) {
            imageUrl = SharePreferenceHelper.getString("key_top_charts_url", "");
            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = GameApp.mContext.getResources().getString(com.ixvotec.tiles2.R.string.ranking_screen_shoot_share_preview_img_url, ShareCommons.getCurrentShareUUID());
            }
        } else if (7 == scene || 9 == scene) {
            // Shares the ranking resource string with scenes 6 and 8 but reads a different
            // preference key first.
            imageUrl = SharePreferenceHelper.getString("key_singles_ranking_url", "");
            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = GameApp.mContext.getResources().getString(com.ixvotec.tiles2.R.string.ranking_screen_shoot_share_preview_img_url, ShareCommons.getCurrentShareUUID());
            }
        } else if (13 == scene || 14 == scene) {
            imageUrl = "http://share.example/beta/tmp/001-1.png";
        } else {
            imageUrl = "http://share.example/beta/tmp/001-1.png";
        }
    }

    /**
     * Null until setShareTypeAndScene or setTargetUrl has been called.
     */
    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Bitmap getBtIcon() {
        return btIcon;
    }

    public void setBtIcon(Bitmap btIcon) {
        this.btIcon = btIcon;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Only stores the value; unlike setShareTypeAndScene it does not recompute imageUrl or
     * targetUrl.
     */
    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    /**
     * Only stores the scene; imageUrl and targetUrl keep the values picked for the previous scene.
     */
    public void setScene(int scene) {
        this.scene = scene;
    }

    public int getShareType() {
        return shareType;
    }

    public int getScene() {
        return scene;
    }

    public int getShareContentType() {
        return shareContentType;
    }

    public void setShareContentType(int shareContentType) {
        this.shareContentType = shareContentType;
    }
}
