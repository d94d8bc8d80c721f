/*
 * Shows a single loading indicator, held in static fields, whose spinning circle gives way to a
 * tips panel once its rotation ends. showMessageToast builds the view only when none is held and
 * can fill in its message. In the foreground it shows the view as a custom Toast; otherwise it
 * adds the view as a toast-type window and schedules its own removal after the duration.
 * removeMessageToast takes the window down and resets the shared state. mInfinite must be set
 * before the view is built, because the constructor starts the animation and reads the flag at
 * that moment.
 */
package com.ixvotec.game.messagebox.ui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvotec.game.messagebox.MessageSdk;
import com.ixvotec.game.messagebox.R;
import com.ixvotec.game.messagebox.system.AppStateUtil;

public class ADLoadingTipsView extends LinearLayout{
    private Context mContext;
    LinearLayout mLoadingLinearLayout;
    LinearLayout mTipsLayout;
    private ImageView mLoadingCircle;
    private TextView mLoadingTv;
    private TextView mMsgTv;
    
    /**
     * While this is non-null, showMessageToast creates nothing new. It is cleared by
     * removeMessageToast, by the delayed removal on the window path, or when the window is refused.
     */
    static ADLoadingTipsView mLoadingDialog = null;
    /**
     * When true the spinner repeats forever and never reveals the tips panel, and a window still
     * shown when its delay runs out reports failure; removal resets it to false.
     */
    static boolean mInfinite = false;
    
    public ADLoadingTipsView(Context context) {
        super(context);
        mContext = context;
        init();
    }
    
    public ADLoadingTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }
    
    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.message_tag_ad_loading_view, this);
        mLoadingLinearLayout = findViewById(R.id.loading_layout);
        mLoadingCircle = findViewById(R.id.loading_cicle);
        mLoadingTv = findViewById(R.id.loading_tv);
        mTipsLayout = findViewById(R.id.tips_layout);
        mMsgTv = findViewById(R.id.msg_toast_text);
        // The spin starts as soon as the view exists, so the repeat mode is fixed at construction.
        startAnim();
    }
    

    private void setMsgText(String text) {
        mMsgTv.setText(text);
    }
    
    
    private void startAnim() {
        // The pivot is the view centre. Going from 359 to 0
        // degrees turns once counter-clockwise.
        RotateAnimation animation = new RotateAnimation(359, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(500);
        // Each repeat starts again at 359 degrees.
        animation.setRepeatMode(Animation.RESTART);
        if (mInfinite) {
            animation.setRepeatCount(Animation.INFINITE);
        } else {
            // One repeat plays the 500 ms turn twice, so the tips panel appears after about 1000
            // ms.
            animation.setRepeatCount(1);
        }
        animation.setInterpolator(new LinearInterpolator());
        mLoadingCircle.clearAnimation();
        mLoadingCircle.startAnimation(animation);
        // startAnimation only schedules the animation for the next draw, so this listener,
        // attached afterwards on the same thread, still receives the end callback.
        animation.setAnimationListener(new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation anim) {
                
            }
            
            @Override
            public void onAnimationRepeat(Animation anim) {
                
            }
            
            @Override
            public void onAnimationEnd(Animation anim) {
                // Swaps the spinner for the tips panel; with infinite repeats this is not reached
                // while the view is shown.
                mLoadingLinearLayout.setVisibility(View.GONE);
                mTipsLayout.setVisibility(View.VISIBLE);
                
            }
        });
    }
    
    /**
     * True while a view is held, which is also when showMessageToast would show nothing new.
     */
    public static boolean hasLoadingTipsView() {
        if (mLoadingDialog != null) {
            return true;
        }
        return false;
    }
    
    public static void removeMessageToast() {
        // Without an SDK context nothing is removed and the static view stays held.
        Context context = MessageSdk.getInstance().getContext();
        if (context != null) {
            if (mLoadingDialog != null) {
                try {
                    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    // Errors from removeView are swallowed so the static fields below are reset
                    // regardless.
                    windowManager.removeView(mLoadingDialog);
                } catch (Exception e) {
                }
                mLoadingDialog = null;
                mInfinite = false;
            }
        }
    }
    
    public static void showMessageToast(int duration, boolean showText) {
        // Uses a finite spin.
        showMessageToast(duration, showText, false);
    }
    
    public static void showMessageToast(final int duration, boolean showText, boolean infinite) {
        final Context context = MessageSdk.getInstance().getContext();
        if (context != null) {
            
            // Assigned before the null check, so a call made while a view is already held still
            // changes whether that view's pending timeout reports failure.
            mInfinite = infinite;
            boolean isPortrait = true;
            Configuration config = context.getResources().getConfiguration();
            // A missing configuration counts as portrait; both branches below centre the toast
            // with zero offsets.
            if (config != null && config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                isPortrait = false;
            }
            
            // Later calls while a view is held return without showing anything.
            if (mLoadingDialog == null) {
                mLoadingDialog = new ADLoadingTipsView(context);
                if(showText)
                    mLoadingDialog.setMsgText(context.getResources().getText(R.string.message_tag_luck_skip_ad).toString());
                // On this path the view rides on a Toast, and the Toast going away does not clear
                // mLoadingDialog; within this class only removeMessageToast does.
                if (AppStateUtil.isAppInForeground(context)) {
                    Toast toast = new Toast(context);
                    toast.setDuration(duration);
                    if (isPortrait) {
                        toast.setGravity(Gravity.CENTER, 0, 0);
                    } else {
                        toast.setGravity(
                                Gravity.CENTER,
                                0,
                                0);
                    }
                    toast.setView(mLoadingDialog);
                    toast.show();
                } else {
                    // Only the window path gets this background drawable.
                    mLoadingDialog.setBackgroundResource(R.drawable.message_tag_tips_bg);
                    
                    WindowManager.LayoutParams p = getLayoutParams(context);
                    final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    try {
                        windowManager.addView(mLoadingDialog, p);
                    } catch (Exception e) {
                        // A refused window never attaches, so the delayed removal would never run.
                        mLoadingDialog = null;
                        return;
                    }
                    // If removeMessageToast runs first, or a newer view replaced this one, this
                    // does nothing. A timeout while still infinite counts as a failure.
                    final ADLoadingTipsView shown = mLoadingDialog;
                    mLoadingDialog.postDelayed(new Runnable() {
                        
                        @Override
                        public void run() {
                            // If removeView throws, the rest of this block is skipped and the view
                            // stays held.
                            try {
                                if (mLoadingDialog == shown) {
                                    windowManager.removeView(mLoadingDialog);
                                    if (mInfinite) {
                                        Toast.makeText(context, "Failed, please try again!", Toast.LENGTH_LONG).show();
                                        mInfinite = false;
                                    }
                                    mLoadingDialog = null;
                                }
                            } catch (Exception e) {}
                        }
                    }, duration);
                }
            }
        }
    }
    
    /**
     * Describes a centred, wrap-content, translucent toast-type window with no dimming;
     * FLAG_NOT_FOCUSABLE keeps key input with the window behind it.
     */
    public static WindowManager.LayoutParams getLayoutParams(Context context) {
        WindowManager.LayoutParams p = new WindowManager.LayoutParams();
        p.width = WindowManager.LayoutParams.WRAP_CONTENT;
        p.height = LayoutParams.WRAP_CONTENT;
        p.format = PixelFormat.RGBA_8888;
        p.dimAmount = 0.0f;
        p.type = WindowManager.LayoutParams.TYPE_TOAST;
        p.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        p.packageName = context.getPackageName();
        p.gravity = Gravity.CENTER;
        return p;
    }
}
