package com.ixvotec.share;

import java.util.UUID;

/**
 * State of the current share and the URL of its landing page.
 */
public class ShareCommons {

    private static final String SHARE_PAGE_URL = "http://share.example/share.html";

    /** What a result-page share carries: 1 a screenshot, 0 a link banner. */
    public static int sShareContentType = 0;
    /** True when a new banner image was uploaded for the current share. */
    public static boolean sHaveUpdateImg = false;
    /** Recorded note track (JSON) of the share screens. */
    public static String sTrackJson;
    /** Index of the blessing line shown on the spring share screen. */
    public static int BLESS_SENTENCES_INDEX = 0;
    /** Scene of the share the current share screen makes. */
    public static int sResultShareScene = 0;

    private static String sShareUUID;

    /** Id of the current share, made on first use; it names the share's page and images. */
    public static synchronized String getCurrentShareUUID() {
        if (sShareUUID == null) {
            sShareUUID = UUID.randomUUID().toString().replace("-", "");
        }
        return sShareUUID;
    }

    /** Starts a new share: a new id for its page and images. */
    public static synchronized String generateNewShareUUID() {
        sShareUUID = null;
        return getCurrentShareUUID();
    }

    /** Landing page of the current share for a share type and scene. */
    public static String getUrl(int shareType, int scene) {
        return SHARE_PAGE_URL + "?uuid=" + getCurrentShareUUID() + "&type=" + shareType
                + "&scene=" + scene;
    }
}
