package com.ixvotec.pay;

import android.app.Activity;
import android.content.Intent;

/**
 * One payment channel. The holder forwards the game activity's lifecycle and the game's exit to
 * every agent; each call does nothing unless the channel overrides it.
 */
public abstract class PayAgent {

    public void onCreate(Activity act) {
    }

    public void onStart(Activity act) {
    }

    public void onResume(Activity act) {
    }

    public void onRestart(Activity act) {
    }

    public void onPause(Activity act) {
    }

    public void onStop(Activity act) {
    }

    public void onDestroy(Activity act) {
    }

    public void onNewIntent(Intent intent) {
    }

    /** Arguments of the order sync request, or null when the channel has none. */
    public String[] getSyncReqArgs() {
        return null;
    }

    public void onPlayState(boolean isPlaying) {
    }

    public void exitGame(Activity act) {
    }

    public void exitBaidu(Activity act) {
    }
}
