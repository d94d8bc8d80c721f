/*
 * Sends game-side results back to the open web view activity as package-scoped broadcasts. Values
 * travel through WebConfigManager, not through extras: the receiver reads the login status, share
 * status and song lock result from it and passes them to the page layout. updateShareState saves
 * the share state before it broadcasts. The login and song-lock senders only set a flag, so their
 * values must already be stored when the receiver runs. Broadcasts are ignored while no web view
 * activity or layout is reachable.
 */
package com.ixvotec.webview.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixvotec.tile2.GameApp;
import com.ixvotec.webview.ipc.data.WebConfigManager;
import com.ixvotec.webview.ui.WebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * 跟网页交互的广播
 * </pre>
 */
public class WebBroadcast extends BroadcastReceiver {
    public static final String ACTION = "com.ixvotec.webview.broadcast.webbroadcast";
    public static final String LOGIN_CALLBACK = "login_callback";
    public static final String SHARE_CALLBACK = "share_callback";
    public static final String SONG_LOCK_CALLBACK = "songlock_callback";

    public WebBroadcast() {
    }

    public static void updateLoginState(Context context) {
        Intent i = new Intent();
        i.setAction(ACTION);
        i.setPackage(context.getPackageName());
        i.putExtra(LOGIN_CALLBACK, true);
        context.sendBroadcast(i);
    }

    public static void updateSongLockCallback(Context context) {
        Intent i = new Intent();
        i.setAction(ACTION);
        i.setPackage(context.getPackageName());
        i.putExtra(SONG_LOCK_CALLBACK, true);
        context.sendBroadcast(i);
    }

    /**
     * Saves the state as JSON before broadcasting, so the receiver reads it back. For example,
     * state=1 is stored as {"state":1}.
     */
    public static void updateShareState(Context context, int state) {
        JSONObject object = new JSONObject();
        try {
            object.put("state", state);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        WebConfigManager.getInstanse(GameApp.mContext).setShareStatus(object.toString());
        Intent i = new Intent();
        i.setAction(ACTION);
        i.setPackage(context.getPackageName());
        i.putExtra(SHARE_CALLBACK, true);
        context.sendBroadcast(i);
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        Log.d("zzb", "onReceive------------");
        // Each check depends on the one before it, and the reference is read again for each call
        // below. A broadcast that arrives with no live activity or layout is lost.
        if (WebViewActivity.sWebViewActivity != null && WebViewActivity.sWebViewActivity.get() != null
                && WebViewActivity.sWebViewActivity.get().getLayout() != null) {
            // Only the first matching flag is handled, and each branch passes the value read from
            // WebConfigManager at this moment.
            if (intent.getBooleanExtra(LOGIN_CALLBACK, false)) {
                WebViewActivity.sWebViewActivity.get().getLayout()
                        .callbackLoginMethon(WebConfigManager.getInstanse(GameApp.mContext).getLoginStatus());
            } else if (intent.getBooleanExtra(SHARE_CALLBACK, false)) {
                WebViewActivity.sWebViewActivity.get().getLayout()
                        .callbackShareMethon(WebConfigManager.getInstanse(GameApp.mContext).getShareStatus());
            } else if (intent.getBooleanExtra(SONG_LOCK_CALLBACK, false)) {
                WebViewActivity.sWebViewActivity.get().getLayout()
                        .callbackGetUnLockStateMethon(WebConfigManager.getInstanse(GameApp.mContext).getSongLockCallback());
            }
        }

    }
}
