// Stand-in for the anti-addiction (real-name / play-time) SDK, not served by Maven Central: it checks
// nothing and never calls back.
package com.antiaddiction.sdk;

import android.app.Activity;

public class AntiAddictionKit {

    public interface AntiAddictionCallback {
        void onAntiAddictionResult(int code, String msg);
    }

    public static void init(Activity activity, String url, String gameId, AntiAddictionCallback callback) {
    }

    public static void login(String userId, int userType) {
    }

    public static void restrictCheck() {
    }
}
