// Stand-in for the cocos2d-x engine's Cocos2dxHelper: the statics the project calls. There is no GL
// thread, so runOnGLThread runs the task on the main looper.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxHelper {
    private static final String PREFS_NAME = "Cocos2dxPrefsFile";
    private static SharedPreferences sSharedPreferences;
    private static ICloudConfigGetter sCloudConfigGetter;
    private static Context sContext;

    public static void init(Activity activity) {
        sContext = activity.getApplicationContext();
    }

    public static void initByService(Context context) {
        sContext = context.getApplicationContext();
    }



    public static void runOnGLThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static String getSharedPreferenceName() {
        return PREFS_NAME;
    }

    public static void setSharedPreferenceImpl(SharedPreferences sharedPreferences) {
        sSharedPreferences = sharedPreferences;
    }


    public static void setCloudConfigGetter(ICloudConfigGetter getter) {
        sCloudConfigGetter = getter;
    }


    /** The engine installs its native crash handler here; the stand-in has none. */
    public static void registerExceptionHandler() {
    }
}
