package com.ixvotec;

import android.app.Application;

import com.ixvotec.policy.gdpr.GDPRController;
import com.ixvotec.tile2.GameApp;

/**
 * Base of the game's Application. Holds the init that may run only after the user has answered
 * the consent dialog.
 */
public class BaseApplication extends Application {
    private static boolean sInitAfterGdprDone = false;

    /**
     * Runs the consent-dependent init once: records whether the user's country enforces GDPR,
     * which NativeUtil.checkIsGDPREnforcedCountry answers from then on.
     */
    public static void setInitAfterGdpr(Application app) {
        if (sInitAfterGdprDone) {
            return;
        }
        sInitAfterGdprDone = true;
        GameApp.isGDPREnforcedCountry = GDPRController.checkIsGDPREnforcedCountry(app);
    }
}
