/*
 * Shows a web page in its own activity and ties it to game state and the accelerometer. The static
 * starter writes a localized loading text and the diamond, coin and life counts into
 * WebConfigManager. It then launches the activity with the URL, type and loading flag as intent
 * extras. onCreate reads those extras, sets the window flags, records itself in a static weak
 * reference and installs a WebViewLayout as content. Pause and resume forward to the WebView by
 * reflection and toggle accelerometer listening, whose last reading getAccelerometorSensorEvent
 * returns.
 */
package com.ixvotec.webview.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.NullProvider;
import com.ixvotec.util.Commons;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.SharePreferenceHelper;
import com.ixvotec.util.preferences.CocosSharedPreferenceHelper;
import com.ixvotec.webview.ipc.data.WebConfigManager;

import java.lang.ref.WeakReference;

import org.cocos2dx.lib.Cocos2dxHelper;

public class WebViewActivity extends Activity implements SensorEventListener{
    public static final String WEBVIEW_URL = "webview_url";
    public static final String WEBVIEW_TYPE = "webview_type";
    public static final String WEBVIEW_SHOW_LOADING = "webview_show_loading";
    /**
     * Points at the most recently created instance. It is weak, so a finished activity can still
     * be collected, and only that same instance clears it in onDestroy.
     */
    public static WeakReference<WebViewActivity> sWebViewActivity;

    private String mUrl;

    private int mType;

    private boolean mShowLoading;

    private WebViewLayout mLayout;

    /**
     * While true, onBackPressed ignores the back key entirely. It is set from outside through
     * setClickLogin.
     */
    private boolean mClickLogin = false;

    private SensorManager mSensorManager;

    private Sensor mAccelerometer;

    /**
     * Most recent accelerometer reading. It is null after each onPause until the first event
     * following onResume arrives.
     */
    private SensorEvent mLastSensorEvent;

    public static void StartWebViewActivity(Context context, String url, int type) {
        StartWebViewActivity(context, url, type, true);
    }

    /**
     * The shared values are written before the intent is built and the activity is started.
     */
    public static void StartWebViewActivity(Context context, String url, int type, boolean showLoading) {
        WebConfigManager.getInstanse(GameApp.mContext).setStringValue("sharepic_loading", NativeUtil.getLanguageTextByKey("sharepic_loading"));
    	WebConfigManager.getInstanse(GameApp.mContext).setIntValue("diamond_count", NativeUtil.getDiamond(false));
    	WebConfigManager.getInstanse(GameApp.mContext).setIntValue("coin_count", NativeUtil.getCurCoin(false));
    	WebConfigManager.getInstanse(GameApp.mContext).setIntValue("life_count", NativeUtil.getCurHP(false));
        CocosSharedPreferenceHelper.getLevel();
    	
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(WEBVIEW_URL, url);
        intent.putExtra(WEBVIEW_TYPE, type);
        intent.putExtra(WEBVIEW_SHOW_LOADING, showLoading);
        Commons.startActivity(context, intent);
    }
	
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
	    // requestWindowFeature must be called before setContentView, which runs further down.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    parseIntent(getIntent());		
        // type 3 keeps the status bar visible, all other types go fullscreen
        if(mType == 3)
        {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
        else
        {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        Cocos2dxHelper.initByService(this);
        sWebViewActivity = new WeakReference<WebViewActivity>(this);
        // Stays true for the activity's lifetime and is reset in onDestroy of the latest one.
        SharePreferenceHelper.setBoolean("key_h5_login", true);
        mLayout = new WebViewLayout(this, mUrl, mType, mShowLoading);
        setContentView(mLayout);
        NullProvider.acquire(this);

		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	}
	
	private void parseIntent(Intent intent) {
        mUrl = intent.getStringExtra(WEBVIEW_URL);
	    // A missing type yields -1, which takes the fullscreen branch below.
	    mType = intent.getIntExtra(WEBVIEW_TYPE, -1);
        // Defaults to true, the same value the three-argument overload passes.
        mShowLoading = intent.getBooleanExtra(WEBVIEW_SHOW_LOADING, true);
    }
	
	protected void onActivityResult(int requestCode,int resultCode, Intent data) {
       super.onActivityResult(requestCode, resultCode, data);
    }

	@Override
	protected void onPause() {
		super.onPause();
		
		try {
		    // Any failure of the reflective call is caught and ignored, including a null WebView
		    // receiver.
		    Class.forName("android.webkit.WebView") .getMethod("onPause").invoke(mLayout.getWebView(), (Object[])null);
        }
        catch(Exception e) {}

		// Paired with registration in onResume, so readings arrive only while the activity is in
		// the foreground.
		mSensorManager.unregisterListener(this);
		mLastSensorEvent = null;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		try {
		    Class.forName("android.webkit.WebView") .getMethod("onResume").invoke(mLayout.getWebView(), (Object[])null);
        }
        catch(Exception e) {}
		
		mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A newer web screen keeps its reference and login flag.
		boolean latest = sWebViewActivity != null && sWebViewActivity.get() == this;
		// Example: screen A opens, then screen B, so the reference points at B. When A is
		// destroyed, latest is false and both the reference and the flag stay as B set them.
		if (latest) {
			sWebViewActivity = null;
		}
	    NullProvider.release(this);
        if (latest) {
            SharePreferenceHelper.setBoolean("key_h5_login", false);
        }
        if (mLayout != null) {
            // Runs even when this is not the latest instance, because each activity owns its own
            // layout.
            mLayout.clearWebView();
        }
	}

	@Override
	public void onBackPressed() {
		if (mClickLogin) {
			return;
		}
		// The layout gets the first chance; true means it consumed the key, so the activity stays
		// open.
		if (mLayout != null && mLayout.onReturnKeyPressed()) {
			return;
		}
		super.onBackPressed();
	}
	
	public WebViewLayout getLayout() {
		return mLayout;
	}

	public void setClickLogin(boolean click) {
		mClickLogin = click;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		mLastSensorEvent = event;
	}
	
	/**
	 * Returns null while the activity is paused or before any reading has arrived.
	 */
	public SensorEvent getAccelerometorSensorEvent() {
		return mLastSensorEvent;
	}
}
