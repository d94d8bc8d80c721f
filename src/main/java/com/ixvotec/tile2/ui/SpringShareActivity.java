/*
 * Shows a full-screen share screen where the player writes a blessing, can swap the spinning disc
 * picture from the gallery or camera, and shares the current score and song name. It is started
 * through invokeActivity with a "from" scene code, which drives the report tab, the share scene
 * and the red-packet handling. Taps on the gallery, camera or disc buttons go through a lazily
 * created PictureSelector, whose callback replaces the disc image. The share button hands score
 * and song name to ShareHelper, which calls back onShare to fill in description and icon before
 * sending. On a first share, a delayed tip and a pulse alternating between gallery and camera
 * buttons run before the disc starts to rotate, and onResume uses the time since sending to tell
 * the native game layer, on its GL thread, whether a red-packet send succeeded.
 */
package com.ixvotec.tile2.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvotec.share.EPlatform;
import com.ixvotec.share.FBInfocClient;
import com.ixvotec.share.ShareCommons;
import com.ixvotec.share.ShareContent;
import com.ixvotec.share.ShareHelper;
import com.ixvotec.tile2.ui.view.CircularImageView;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.CMLog;
import com.ixvotec.util.Commons;
import com.ixvotec.util.Helper;
import com.ixvotec.util.MemUtil;
import com.ixvotec.util.TrackPlayer;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.PackageUtil;
import com.ixvotec.util.PictureSelector;
import com.ixvotec.util.SharePreferenceHelper;
import com.umeng.analytics.game.UMGameAgent;

import java.io.File;
import java.util.Random;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * 春节分享 cd
 * 
 */
public class SpringShareActivity extends Activity implements View.OnClickListener, ShareHelper.IShareListener,
        PictureSelector.IPictureChanged {

    private static final String TAG = "SpringShareActivity";

    private CircularImageView mCircleImageView;
    private ImageView mImgOpenCamera;
    private ImageView mImgOpenGallery;
    private ImageView mImgClose;
    /**
     * Tip popup built by initPopWindow; onPause and the delayed cancel message dismiss it.
     */
    private PopupWindow mPop = null;
    /**
     * Created on the first gallery, camera or disc tap by checkPicSelectorInit, and set to null
     * again in onDestroy.
     */
    private PictureSelector mPictureSelector = null;
    /**
     * While true, CMAnimationListener keeps starting the pulse on the other button.
     * startAnimationAction sets it; taps and onDestroy clear it.
     */
    private boolean mSplashAnimationTag = false;
    /**
     * True only when the stored flag is still unset and ShareHelper reports the tip should show.
     * If it is still true in onDestroy, the stored flag is written false so later visits skip the
     * tip.
     */
    private boolean mIsFristShare = false;
    /**
     * Set once the tip message has run; it stops later onResume calls from posting the tip again
     * and lets onPictureChanged start the rotation.
     */
    private boolean mHasShowSplashAnimation = false;
    /** The CD's running turn; a new one replaces it, and onDestroy stops it. */
    private ObjectAnimator mRotation = null;
    /** 发送时间 */
    private long mSendTime = -1L;
    /** 场景 */
    private int mFrom = -1;
    /** 发红包*/
    private TextView mTxtSendBless;
    /** 祝福语-广告词*/
    private TextView mTxtBlessSentences;
    /**
     * Its text becomes the start of the share description in onShare.
     */
    private EditText mEdtSendBless;

    /**
     * Message 1 shows the tip and starts the pulse; message 3 dismisses the tip.
     */
    private static final int MSG_SHOW_WINDOW_FOR_GALLERY = 1;
    private static final int MSG_CANCEL_WINDOW_FOR_GALLERY = 3;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closes before the layout is inflated when the game activity reference is null, because
        // init passes that activity to Cocos2dxHelper.
        if (AppActivity.getActivityRef() == null){
            finish();
            return;
        }
        setContentView(R.layout.activity_spring_share);
        init();
        initViews();
    }

    /**
     * Reads the scene, registers as the share listener, starts track playback, works out the
     * first-share flag and reports the open step.
     */
    private void init() {
        Intent intent = getIntent();
        if(intent != null && intent.hasExtra("from")){
            // With no extra, mFrom stays -1, so reportShareData sends nothing.
            mFrom = intent.getIntExtra("from", -1);
        }
        ShareHelper.getInstance().setOnShareListener(this);
        Activity activity = AppActivity.getActivityRef();
        if (activity != null){
            Cocos2dxHelper.init(activity);
            TrackPlayer.getInstance().initTrack(ShareCommons.sTrackJson);
            TrackPlayer.getInstance().playRecord();
            mIsFristShare = SharePreferenceHelper.getBoolean("key_is_first_shared", true) && ShareHelper.getInstance().isHaveTipFirstShow();
            // Step 1 reports that the screen was opened.
            reportShareData(0, 0, 1);
        } else {
            finish();
        }
    }
    

    /**
     * Sends nothing unless a positive "from" was given, so screens opened without a scene are not
     * reported.
     */
    void reportShareData(int action, int area, int stepid) {
        if (mFrom > 0) {
            ShareHelper.getInstance().reportShareData(getTab(), action, area, stepid);
        }
    }

    /**
     * Maps from 1 to tab 901 and from 2 to tab 902; any other value gives 0.
     */
    int getTab() {
        int scene = 0;
        if (mFrom == 1) {
            scene = 901;
        } else if (mFrom == 2) {
            scene = 902;
        }
        return scene;
    }

    private void initViews() {
        mImgOpenCamera = findViewById(R.id.img_open_camera);
        mImgOpenGallery = findViewById(R.id.img_open_gallery);
        mCircleImageView = findViewById(R.id.img_CD);
        mImgClose = findViewById(R.id.img_btn_close);
        mTxtSendBless = findViewById(R.id.btn_share);
        mEdtSendBless = findViewById(R.id.edt_send_bless_to);
        mTxtBlessSentences = findViewById(R.id.txt_bless_sentences);
        
        String[] strBlessSentences = getResources().getStringArray(R.array.bless_sentences_array);
        // Keeps the index in a static field of ShareCommons instead of a local; with five
        // sentences it falls in 0..4.
        ShareCommons.BLESS_SENTENCES_INDEX = (new Random()).nextInt(strBlessSentences.length); // 随机
        mTxtBlessSentences.setText(strBlessSentences[ShareCommons.BLESS_SENTENCES_INDEX]);

        // Default disc image; loadCurrentCDBg in onResume replaces it when a saved picture exists.
        mCircleImageView.setImageDrawable(getResources().getDrawable(R.drawable.xmas_cd));
        mTxtSendBless.setOnClickListener(this);
        mCircleImageView.setOnClickListener(this);
        mImgOpenGallery.setOnClickListener(this);
        mImgOpenCamera.setOnClickListener(this);
        mImgClose.setOnClickListener(this);
    }

    /**
     * The "from" value becomes mFrom; only 1 and 2 map to a scene here.
     */
    public static void invokeActivity(Context context, int from) {
        CMLog.debug(TAG, "invokeActivity");
        Intent intent = new Intent(context, SpringShareActivity.class);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A positive time means onShare ran before this resume, so the share app has just
        // returned.
        if (mSendTime > 0) {
            if (mFrom == 1) {
                // More than 2000 ms away counts as success. For example, a share at t that resumes
                // at t+3000 reports true, and one that resumes at t+1500 reports false. This
                // applies only to from 1.
                if ((System.currentTimeMillis() - mSendTime) > 2000) {
                    CMLog.debug(TAG, "NativeUtil.notifySendRedPacketSuccess() success");
                    Helper.runOnGLThread(new Runnable() {
                        public void run() {
                            NativeUtil.notifySendRedPacketSuccess(true);
                        }
                    });
                } else {
                    Helper.runOnGLThread(new Runnable() {
                        public void run() {
                            NativeUtil.notifySendRedPacketSuccess(false);
                        }
                    });
                    CMLog.debug(TAG, "NativeUtil.notifySendRedPacketSuccess() fail");
                }
            }
            // Clears the red-packet flag set in onShare, whatever the outcome.
            SharePreferenceHelper.setBoolean("key_should_get_spring_red_packet", false);
            // Reset so the next resume does not report the same share again.
            mSendTime = -1;
            // Always forwards RESULT_OK to ShareHelper, whether or not the timing check passed.
            ShareHelper.getInstance().onActivityResult(ShareHelper.REQUEST_CODE_SHARE, Activity.RESULT_OK, null);
        }
        hideSystemUI();
        // Reloaded on every resume, so a picture saved while away shows up.
        loadCurrentCDBg();
        UMGameAgent.onResume(this);
        startAnimationAction();
        
        CMLog.debug(TAG, "onResume");
        MemUtil.log("SpringShareActivity onResume ", this);
        TrackPlayer.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideSystemUI();
        UMGameAgent.onPause(this);
        MemUtil.log("ShareActivity onPause", this);
        CMLog.debug(TAG, "onPause");
        // Drops pending tip messages so they cannot fire while paused. mHasShowSplashAnimation
        // stays false if the tip never ran, so the next resume posts it again.
        mHandler.removeCallbacksAndMessages(null);
        if (null != mPop && mPop.isShowing()) {
            mPop.dismiss();
        }
        TrackPlayer.getInstance().stopRecord();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CMLog.debug(TAG, "onActivityResult request code is " + requestCode);
        // Gallery and camera results reach the selector only after it has been created by a tap.
        if(mPictureSelector != null)
            mPictureSelector.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CMLog.debug(TAG, "onDestroy");
        // Unregisters from the shared ShareHelper instance before destroying it, so no callbacks
        // reach a dead activity.
        ShareHelper.getInstance().setOnShareListener(null);
        ShareHelper.getInstance().destory();
        // Marks the first share as done unless a disc tap already cleared mIsFristShare.
        if (mIsFristShare) {
            SharePreferenceHelper.setBoolean("key_is_first_shared", false);
        }
        mPictureSelector = null;
        // Stops the pulse from restarting when its current run ends.
        mSplashAnimationTag = false;
        if (mRotation != null) {
            mRotation.cancel();
        }
    }

    @Override
    public void onPictureChanged(boolean success, String filePath) {
        // A failed or empty result keeps the current disc image.
        if (success && !TextUtils.isEmpty(filePath)) {
            Bitmap drawBitmap = BitmapFactory.decodeFile(filePath, null);
            BitmapDrawable drawable = new BitmapDrawable(getResources(), drawBitmap);
            mCircleImageView.setImageDrawable(drawable);
        }
        // When the tip has been shown on a first share, the rotation that startAnimationAction
        // skipped in favour of the tip starts here.
        if(mIsFristShare && mHasShowSplashAnimation && Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1){
            startRotateAnimation(mCircleImageView);
        }
    }

    @Override
    public void onShare(ShareContent content) {
        // onResume compares against this time to judge the red-packet send.
        mSendTime = System.currentTimeMillis();
        String strBaseText = mEdtSendBless.getText().toString(); // 祝福语
        // Share scene is 10 for from 1 and 11 for from 2, otherwise 0.
        int scene = 0;
        if (mFrom == 1) {
            scene = 10;
        } else if (mFrom == 2) {
            scene = 11;
        }
        content.setShareTypeAndScene(content.getShareType(), scene);
        // A typed blessing gets a trailing space as separator and reports event 9001. When the
        // field is empty, the description starts with the song part.
        if(!TextUtils.isEmpty(strBaseText)){
            strBaseText += " ";
            int area1 = FBInfocClient.getArea1BySceneAndType(scene, content.getShareType());
            reportShareData(9001, area1, 2);
        }
        
        // 发红包
        if (mFrom == 1) {
            // Marks that a spring red packet is pending; onResume clears it.
            SharePreferenceHelper.setBoolean("key_should_get_spring_red_packet", true);
        }
                   
        String songName = NativeUtil.getSongName();
        String description = String.format(getString(R.string.share_des), strBaseText, songName);
        content.setDesc(description);
        // The WeChat icon is always the fixed bitmap, not the chosen disc picture.
        if (content.getShareType() == ShareHelper.SHARE_TYPE_WECHAT) {
            // 设置cd图片，全部使用固定图片
            content.setBtIcon(BitmapFactory.decodeResource(getResources(), R.drawable.spring_wechat_share));
        }
        ShareHelper.getInstance().sharePlatform(this, content);
    }

    /**
     * Every close path, including the close button and the onCreate bail-out, tells the native
     * layer on the GL thread before the activity finishes.
     */
    @Override
    public void finish() {
        Helper.runOnGLThread(new Runnable() {

            @Override
            public void run() {
                NativeUtil.onShareH5ViewClosed();
            }
        });
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_open_gallery:
                // Clearing the tag stops the alternating pulse once the current run ends.
                mSplashAnimationTag = false;
                checkPicSelectorInit();
                mPictureSelector.openGallery();
                break;
            case R.id.img_open_camera:
                mSplashAnimationTag = false;
                checkPicSelectorInit();
                mPictureSelector.openCamera();
                break;
            case R.id.img_CD:
                mSplashAnimationTag = false;
                checkPicSelectorInit();
                mPictureSelector.openGallery();
                // A disc tap also ends the first-share state, so onDestroy leaves the stored flag
                // alone and onPictureChanged does not start the rotation.
                mIsFristShare = false;
                break;
            case R.id.btn_share:
                boolean hasInstallWChat = PackageUtil.isHasPackage(this, EPlatform.WeChat.getPkgName());
                // WeChat is used only when ShareHelper supports it and the package is installed;
                // otherwise share type 5 is used.
                int shareType = ShareHelper.getInstance().isSupportWechat() && hasInstallWChat ? ShareHelper.SHARE_TYPE_WECHAT : 5;
                // Registers again so onShare is called on this activity.
                ShareHelper.getInstance().setOnShareListener(this);
                String score = NativeUtil.getScore();
                String songName = NativeUtil.getSongName();
                
                // 添加需要分享的数据
                ShareHelper.getInstance().socialShare(score, songName, null, shareType);
                break;
            case R.id.img_btn_close:
                // The close report uses area 6355 and step 2.
                reportShareData(FBInfocClient.getCloseAction(), 6355, 2);
                finish();
                break;
            default:
                break;
        }
    }
    
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Below Honeycomb, neither message does anything, so the tip never shows and
            // mHasShowSplashAnimation stays false.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                return;
            if (msg.what == MSG_SHOW_WINDOW_FOR_GALLERY) {
                View popLayout = LayoutInflater.from(SpringShareActivity.this).inflate(R.layout.pop_up_from_right, null);
                initPopWindow(popLayout, getString(R.string.tip_one));
                startSplashAnimation(mImgOpenGallery);
                int[] location = new int[2];
                mImgOpenCamera.getLocationOnScreen(location);
                // Places the tip above and left of the camera button. With the camera at (600,
                // 1000), a gallery width of 120, a camera height of 120 and a 3x density (15dp =
                // 45 px, 10dp = 30 px), x = 600 - 120 - 45 = 435 and y = 1000 - 30 - 120 = 850.
                int x = location[0] - mImgOpenGallery.getWidth() - Commons.dp2px(15);
                int y = location[1] - Commons.dp2px(10) - mImgOpenCamera.getHeight();
                mPop.showAtLocation(mImgOpenGallery, Gravity.TOP | Gravity.LEFT, x, y);

                // The tip dismisses itself after 5 seconds.
                mHandler.sendEmptyMessageDelayed(MSG_CANCEL_WINDOW_FOR_GALLERY, 5000);
                mHasShowSplashAnimation = true;
            } else if (msg.what == MSG_CANCEL_WINDOW_FOR_GALLERY) {
                if (null != mPop && mPop.isShowing()) {
                    mPop.dismiss();
                    // Set to null so initPopWindow builds a new window next time.
                    mPop = null;
                }
            }
        };
    };
    
    /**
     * On a first share with no tip yet, the tip is posted 1.5 s after resume instead of starting
     * the rotation; otherwise the disc rotates on API levels above 10.
     */
    private void startAnimationAction(){
        if(mIsFristShare && !mHasShowSplashAnimation){
            mSplashAnimationTag = true;
            mHandler.sendEmptyMessageDelayed(MSG_SHOW_WINDOW_FOR_GALLERY, 1500);
        }else if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1){
            startRotateAnimation(mCircleImageView);
        }
    }

    /**
     * Creates the selector once and reuses it, so its listener is set only once.
     */
    private void checkPicSelectorInit() {
        if(mPictureSelector == null){
            mPictureSelector = new PictureSelector(this);
            mPictureSelector.setOnPictureChangedListener(this);
        }
    }
    
    /**
     * Cancels any earlier rotation so only one animator drives the view; each turn takes 15 s at
     * constant speed, restarts from 0 and repeats forever.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void startRotateAnimation(View view) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            return;
        if (mRotation != null) {
            mRotation.cancel();
        }
        ObjectAnimator rotation = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f);
        mRotation = rotation;
        rotation.setDuration(15000);
        rotation.setRepeatMode(ValueAnimator.RESTART);
        rotation.setRepeatCount(ValueAnimator.INFINITE);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.start();
    }

    /**
     * Fades 1 to 0.6 to 1 and scales 1 to 1.1 to 1. The set's 1500 ms duration is applied to each
     * child, and each child repeats once, so a pulse lasts about 3 s before the listener hands it
     * to the other button.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void startSplashAnimation(View targetView) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            return;
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(targetView, "alpha", 1f, 0.6f, 1.0f);
        fadeAnimator.setRepeatCount(1);
        fadeAnimator.setRepeatMode(ValueAnimator.REVERSE);

        final float scale = 1.1f;
        ObjectAnimator enlargAnimatorX = ObjectAnimator.ofFloat(targetView, "scaleX", 1.0f, scale, 1.0f);
        enlargAnimatorX.setRepeatCount(1);
        enlargAnimatorX.setRepeatMode(ValueAnimator.RESTART);
        ObjectAnimator enlargAnimatorY = ObjectAnimator.ofFloat(targetView, "scaleY", 1.0f, scale, 1.0f);
        enlargAnimatorY.setRepeatCount(1);
        enlargAnimatorY.setRepeatMode(ValueAnimator.RESTART);

        animatorSet.setDuration(1500);

        animatorSet.playTogether(fadeAnimator, enlargAnimatorX, enlargAnimatorY);
        animatorSet.addListener(new CMAnimationListener(targetView));
        animatorSet.start();
    }

    /**
     * Reads the picture saved in the app's private files directory; when that file is absent, the
     * current image stays.
     */
    private void loadCurrentCDBg() {
        File currentCD = getFileStreamPath("share_CD_bg.jpg");
        if (currentCD.exists()) {
            Bitmap drawBitmap = BitmapFactory.decodeFile(currentCD.getAbsolutePath(), null);
            BitmapDrawable drawable = new BitmapDrawable(getResources(), drawBitmap);
            mCircleImageView.setImageDrawable(drawable);
        }
    }

    /**
     * Only onAnimationEnd does anything; it receives the view that just finished pulsing and picks
     * the next one.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    class CMAnimationListener implements Animator.AnimatorListener {

        private View view = null;

        public CMAnimationListener(View view) {
            super();
            this.view = view;
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Guards against a listener built without a view.
            if (view == null)
                return;
            // This ping-pongs the splash between the gallery and camera buttons until
            // mSplashAnimationTag goes false. Tapping the gallery, camera or CD button clears it,
            // and so does onDestroy.
            switch (view.getId()) {
                case R.id.img_open_gallery:
                    if (mSplashAnimationTag)
                        startSplashAnimation(mImgOpenCamera);
                    break;
                case R.id.img_open_camera:
                    if (mSplashAnimationTag)
                        startSplashAnimation(mImgOpenGallery);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

    }
    
    /**
     * Runs only above API 18 and reapplies full-screen immersive flags on every resume and pause.
     */
    private void hideSystemUI(){
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2){
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(8);
            
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                ;
                    
            decorView.setSystemUiVisibility(uiOptions);
            }
    }
    
    /**
     * 设置popupWindow
     * 
     * @param layout
     *            已经inflate出来的View
     * @param popString
     *            显示的文本
     */
    private void initPopWindow(View layout, String popString) {
        // Dismisses an existing popup before replacing it, so two tips never show at once.
        if (null != mPop) {
            if (mPop.isShowing()) {
                mPop.dismiss();
            }
            mPop = null;
        }
        mPop = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPop.setAnimationStyle(R.style.mypopwindow_anim_style);
        // The inflated layout must contain txt_popup_window_content, which receives the tip text.
        TextView textView = layout.findViewById(R.id.txt_popup_window_content);
        textView.setText(popString);
    }
    
}
