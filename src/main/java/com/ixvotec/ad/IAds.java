/*
 * Contract for an ad type: load, readiness check, display, back-press handling, activity lifecycle
 * forwarding and listener registration.
 */
package com.ixvotec.ad;

import android.app.Activity;

public  interface IAds {
	void prepare();
	  boolean canShow();
	  boolean show(Activity activity);
	  boolean onBackPressed();
	  void onCreate(Activity act);
	  void onResume(Activity act);
	  void onPaused(Activity act);
	  void onStop(Activity act);
	  void onStart(Activity act);
	  void onDestroy(Activity act);
	  void setListener(IAdListener listener);
}
