package com.ixvotec.sharebase.tencent;

import android.app.Activity;
import android.content.Intent;

/**
 * Lifecycle hook of the Tencent sign-in SDK on the game activity.
 */
public interface IActivity {
    /** True when another game activity is already registered, so this one must finish. */
    boolean IsDifferentActivity(Activity act);

    void onCreate(Activity act);

    void onResume();

    void onPause();

    void onStop();

    void onRestart();

    void onDestroy(Activity act);

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
