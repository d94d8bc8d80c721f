/*
 * Shows one overlay at a time, tracked in the static mLoadingDialog. It first spins a loading
 * circle and then switches to a tips layout. showMessageToast builds the view and shows it either
 * through a Toast or by adding it to the WindowManager with the parameters from getLayoutParams.
 * In the window path, a delayed task removes it after the given time. removeMessageToast or that
 * task clears the static fields so a later call can show a new overlay. mInfinite must be set
 * before the view is built, because the constructor starts the animation and reads it.
 */
package com.ixvotec.tile2.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvotec.tile2.GameApp;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.PhoneModelUtils;

public class ADLoadingTipsView extends LinearLayout {

	private Context mContext;
	private LinearLayout mLoadingLinearLayout;
	private ImageView mLoadingCircle;
	private TextView mLoadingTv;
	private TextView mMsgTv;
	private LinearLayout mTipsLayout;
	/**
	 * The overlay currently shown. It is non-null from creation until it is removed, and while it
	 * is set, further show calls return early.
	 */
	private static ADLoadingTipsView mLoadingDialog;
	/**
	 * Set per show call. It makes the spin repeat until removal and makes a timed removal show the
	 * failure toast.
	 */
	private static boolean mInfinite;
	public ADLoadingTipsView(Context context){
		super(context);
		mContext = context;
		init();
	}
	
	public ADLoadingTipsView(Context context, AttributeSet attrs){
		super(context,attrs);
		mContext = context;
		init();
	}
	
	private void init(){
		LayoutInflater.from(mContext).inflate(R.layout.message_tag_ad_loading_view, this);
		mLoadingLinearLayout = findViewById(R.id.loading_layout);
		mLoadingCircle = findViewById(R.id.loading_cicle);
		mLoadingTv = findViewById(R.id.loading_tv);
		mTipsLayout = findViewById(R.id.tips_layout);
		mMsgTv = findViewById(R.id.msg_toast_text);
		startAnim();
	}
	
	private void setMsgText(String msg){
		mMsgTv.setText(msg);
	}
	
	private void startAnim(){
		// Rotating from 359 to 0 degrees about the view's center turns the circle
		// counterclockwise. With a repeat count of 1 it runs twice, so 2 × 500 ms = 1 s passes
		// before onAnimationEnd swaps in the tips. With INFINITE the animation never ends by
		// itself, so the spinner stays.
		RotateAnimation an = new RotateAnimation(359, 0,  Animation.RELATIVE_TO_SELF, 0.5f, 
		         Animation.RELATIVE_TO_SELF, 0.5f);
		an.setDuration(500);
		an.setRepeatMode(Animation.RESTART);
		if(mInfinite){
			an.setRepeatCount(Animation.INFINITE);
		}else {
			an.setRepeatCount(1);
		}
		an.setInterpolator(new LinearInterpolator());
		// Clearing first keeps an earlier animation on the circle from running alongside the new
		// one.
		mLoadingCircle.clearAnimation();
		mLoadingCircle.startAnimation(an);
		an.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Once the loading spin finishes, swap to the tips layout
				mLoadingLinearLayout.setVisibility(View.GONE);
				mTipsLayout.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * True while an overlay is tracked, including one shown through a Toast, which has no timer to
	 * clear it.
	 */
	public static boolean hasLoadingTipsView(){
		return mLoadingDialog != null;
	}
	
	/**
	 * Clearing mLoadingDialog makes the pending delayed removal return early, so no failure toast
	 * follows a manual removal, nor does it remove an overlay shown after this.
	 */
	public static void removeMessageToast() {
		Context context = GameApp.mContext;
		if (context == null)
			return;
		if (mLoadingDialog != null) {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			try {
				// removeView throws if the view is not attached, for example when it went through
				// the Toast path.
				wm.removeView(mLoadingDialog);
			}catch (Exception e){}
			// Cleared whether or not removeView succeeded, so the next show call is not blocked.
			mLoadingDialog = null;
			mInfinite = false;
		}
    }
	
	public static void showMessageToast(int duration, boolean needSetText) {
		showMessageToast(duration, needSetText, false);
    }
	
    public static void showMessageToast(int duration, boolean needSetText, boolean infinite) {
        final Context context = GameApp.mContext;
        if (context == null)
            return;
        // Assigned before construction because the new view's startAnim reads it while the
        // constructor runs.
        mInfinite = infinite;
        boolean isPortrait = true;
        Configuration config = context.getResources().getConfiguration();
        if (config != null) {
            // Any orientation other than landscape, including an undefined one, counts as
            // portrait.
            isPortrait = config.orientation != Configuration.ORIENTATION_LANDSCAPE;
        }

        if (mLoadingDialog != null) {
            return;
        }
        mLoadingDialog = new ADLoadingTipsView(context);
        if(needSetText)
        	mLoadingDialog.setMsgText(context.getResources().getText(R.string.message_tag_luck_skip_ad).toString());
        // When this device check is true, the overlay goes through a Toast. Here duration is
        // passed to Toast.setDuration, no removal task is posted, and mLoadingDialog stays set
        // until removeMessageToast.
        if (PhoneModelUtils.isWindowAlterCloseByMIUIV5(context)) {
            Toast toast = new Toast(context);
            toast.setDuration(duration);
            if (isPortrait) {
            	toast.setGravity(Gravity.CENTER, 0, 0);
            } else {
                toast.setGravity(Gravity.CENTER, 0, 0);
            }
            toast.setView(mLoadingDialog);
            toast.show();
        } else {
            // In this path duration is the delay in milliseconds before the removal task runs.
            mLoadingDialog.setBackgroundResource(R.drawable.message_tag_tips_bg);
            WindowManager.LayoutParams lp = getLayoutParams(context);
            final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            try {
				wm.addView(mLoadingDialog, lp);
			}catch (Exception e){
				// Not shown, so nothing is left to remove and a later call may show it.
				mLoadingDialog = null;
				return;
			}
            // Captured so the delayed task can tell whether the overlay it was posted for is still
            // the current one.
            final ADLoadingTipsView shown = mLoadingDialog;
            mLoadingDialog.postDelayed(new Runnable() {
                @Override
                public void run() {

                    try {
                        // Removed by hand, or replaced by a newer overlay that has its own timer.
                        if(mLoadingDialog != shown) {
                        	 return;
                        }
                        wm.removeView(mLoadingDialog);
                        // Only a timed removal of an infinite spinner shows the failure string,
                        // and it resets the flag so the next overlay starts finite.
                        if(mInfinite){
                        	Toast.makeText(context, R.string.message_tag_failed, Toast.LENGTH_LONG).show();
                        	mInfinite = false;
                        }
                        mLoadingDialog = null;
                    }catch (Exception e){
                    	
                    }

                }
            }, duration);
        }
    }

    /**
     * Builds a centered, wrap-content window of toast type with a translucent pixel format and no
     * dimming. FLAG_NOT_FOCUSABLE leaves key input to the windows beneath it.
     */
    public static WindowManager.LayoutParams getLayoutParams(Context ctx) {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.format = PixelFormat.RGBA_8888;
        lp.dimAmount = 0f;
        lp.type = WindowManager.LayoutParams.TYPE_TOAST;
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        lp.packageName = ctx.getPackageName();
        lp.gravity = Gravity.CENTER;
        return lp;
    }
}
