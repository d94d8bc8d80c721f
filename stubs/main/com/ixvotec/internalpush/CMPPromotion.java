// Stand-in for the internal promotion SDK's promotions (promo icon, splash, cards, banner, family games, small
// videos): there is nothing to promote, so nothing is ready, no data is given and nothing is shown.
package com.ixvotec.internalpush;

import android.app.Activity;
import android.content.Context;

public class CMPPromotion {
    /** The places a promotion can take. */
    public static final int PLACE_SPLASH = 1;
    public static final int PLACE_RESULT_CARD = 2;
    public static final int PLACE_SETTING_CARD = 3;
    public static final int PLACE_BANNER = 4;
    public static final int PLACE_FAMILY_GAMES = 5;
    public static final int PLACE_SETTING_VIDEO = 6;
    public static final int PLACE_RESULT_VIDEO = 7;

    public static void showGifIcon(Activity activity, int left, int top, int right, int bottom,
            String imgUrl, String clickUrl) {
    }

    public static void hideGifIcon(Activity activity) {
    }

    /** Whether a promotion is ready for that place. */
    public static boolean canShow(int place) {
        return false;
    }

    /** Whether that place has news the player has not seen. */
    public static boolean hasRedDot(int place) {
        return false;
    }

    /** The promotion of that place (or of a card type) as JSON for the game to draw; "" when none. */
    public static String getData(int place) {
        return "";
    }

    /** Puts the promotion of that place over the activity within the given bounds; false when there is none. */
    public static boolean show(Activity activity, int place, int left, int top, int right, int bottom) {
        return false;
    }

    public static void hide(Activity activity, int place) {
    }

    /** The player opened a promotion (its data or link). */
    public static void click(Context context, int place, String data) {
    }

    /** The game drew a card of that type. */
    public static void setShown(int type) {
    }

    /** The media of small video id. */
    public static void setVideo(int id, String videoUrl, String imageUrl, String gifUrl) {
    }
}
