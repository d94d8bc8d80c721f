/*
 * Screen for sharing a song mix: it shows the title and description passed to start(), plays the
 * track held in ShareCommons.sTrackJson, and keeps the disc cover spinning. The camera and gallery
 * buttons create a PictureSelector on first use. The selector reports back through
 * onPictureChanged, which swaps the cover and sets the static sSelectCustomImage flag; onDestroy
 * clears that flag again. The share button requests an H5 share URL and, once it returns, hands
 * the current title and description to ShareHelper. shareEnabled blocks repeat taps while that
 * request is out. onActivityResult forwards every result to ShareHelper and to the selector.
 */
package com.ixvotec.tile2.ui;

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
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvotec.base.util.HandlerUtil;
import com.ixvotec.share.ShareCommons;
import com.ixvotec.share.ShareHelper;
import com.ixvotec.share.FBInfocClient;
import com.ixvotec.tile2.ui.view.CircularImageView;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.H5ShareHelper;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.PictureSelector;
import com.ixvotec.util.TrackPlayer;
import com.umeng.analytics.game.UMGameAgent;

public class SongMixShareActivity extends Activity implements PictureSelector.OnPictureChangedListener {

    private CircularImageView discCover;

    private TextView songNameView;
    private TextView descriptionView;
    private TextView shareButton;
    private ImageView cameraButton;
    private ImageView galleryButton;
    private ImageView closeButton;
    /**
     * Created on the first camera or gallery tap by initPictureSelector and null until then, which
     * onActivityResult checks before forwarding.
     */
    private PictureSelector pictureSelector = null;
    /**
     * Cleared when startShare sends its URL request and set again in onReqFinish, so share taps in
     * between do nothing.
     */
    private boolean shareEnabled = true;
    /**
     * Static, so it outlives this instance; true once a picture result has been put on the disc,
     * and reset in onDestroy.
     */
    public static boolean sSelectCustomImage = false;
    private String shareTitle = null;
    private String shareDesc = null;

    private long lastActionTime = 0;
    /** The disc's running spin; a new one replaces it, and onDestroy stops it. */
    private ObjectAnimator discSpin = null;

    /**
     * A context that is not an Activity, such as an application context, has no task to join, so
     * FLAG_ACTIVITY_NEW_TASK is added.
     */
    public static void start(Context context, String title, String desc) {
        Intent intent = new Intent(context, SongMixShareActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("extra_share_title", title);
        intent.putExtra("extra_share_desc", desc);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_mix_share);

        // Extras must be read before initViews, which copies shareTitle and shareDesc into the
        // text views.
        readIntentExtras();
        initViews();

        hideSystemUi();
        // The track has to be loaded from ShareCommons before playback starts.
        TrackPlayer.getInstance().initTrack(ShareCommons.sTrackJson);
        TrackPlayer.getInstance().playRecord();

        ShareCommons.sResultShareScene = 8;
        ShareHelper.getInstance().reportShareData(FBInfocClient.getTabByScene(18), 0, 0, 1);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            shareTitle = intent.getStringExtra("extra_share_title");
            shareDesc = intent.getStringExtra("extra_share_desc");
        }
    }

    private void initViews() {
        discCover = findViewById(R.id.img_CD);

        songNameView = findViewById(R.id.song_name);
        // A missing extra leaves shareTitle null, which the TextView shows as empty text; the same
        // holds for the description.
        songNameView.setText(shareTitle);
        descriptionView = findViewById(R.id.description);
        descriptionView.setText(shareDesc);
        shareButton = findViewById(R.id.btn_share);
        shareButton.setText(NativeUtil.getLanguageTextByKey("shareh5_cm_button_valentine"));
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while a share request started by startShare is still pending.
                if (shareEnabled) {
                    startShare();
                }
            }
        });

        closeButton = findViewById(R.id.img_btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FBInfocClient.getInst().logEvent("clk_quit_chg_cd_cover_pg");
                ShareHelper.getInstance().reportShareData(FBInfocClient.getTabByScene(18), 6355, 0, 2);
                NativeUtil.onShareH5ViewClosed();
                finish();
            }
        });

        cameraButton = findViewById(R.id.btn_camera);
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the selector only on first use, so both buttons share one instance and
                // one listener.
                initPictureSelector();
                pictureSelector.openCameraWithPermissionCheck();
            }
        });
        galleryButton = findViewById(R.id.btn_gallery);
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPictureSelector();
                pictureSelector.openGallery();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMGameAgent.onResume(this);
        TrackPlayer.getInstance().onResume();
        // Restarts the spin each time the screen returns; spinDisc cancels any animator already
        // running first.
        spinDisc(discCover);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMGameAgent.onPause(this);
        TrackPlayer.getInstance().stopRecord();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ShareHelper always gets the result, and the picture selector gets it too once it exists.
        ShareHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        if (pictureSelector != null) {
            pictureSelector.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initPictureSelector() {
        if (null == pictureSelector) {
            pictureSelector = new PictureSelector(this);
            pictureSelector.setOnPictureChangedListener(this);
        }
    }

    private void hideSystemUi() {
        // Runs only from API 19 on, the level where SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(8);
            // These flags hide the status and navigation bars while the layout keeps its full
            // size; sticky immersive lets a swipe show the bars briefly before they hide again.
            int uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    public void onPictureChanged(boolean isSuccess, String path) {
        // Only a successful result with a non-empty path replaces the cover; the spin restarts in
        // either case.
        if (isSuccess && !TextUtils.isEmpty(path)) {
            Bitmap bitmap = BitmapFactory.decodeFile(path, null);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
            discCover.setImageDrawable(bitmapDrawable);
            sSelectCustomImage = true;
        }
        spinDisc(discCover);
    }

    @TargetApi(value = Build.VERSION_CODES.HONEYCOMB)
    private void spinDisc(View disc) {
        // Property animators exist only from API 11 (HONEYCOMB), so older devices show a still
        // disc.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Cancelling the old animator keeps one spin per view; otherwise onResume and
            // onPictureChanged would stack animators on the same disc.
            if (discSpin != null) {
                discSpin.cancel();
            }
            // One turn from 0 to 360 degrees over 15000 ms, with linear timing and infinite
            // restarts, gives a steady 24 degrees per second.
            ObjectAnimator animator = ObjectAnimator.ofFloat(disc, "rotation", new float[]{0.0f, 360f});
            discSpin = animator;
            animator.setDuration(15000);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.start();
        }
    }

    private void startShare() {
        // Each share attempt gets a fresh UUID before the URL request goes out.
        ShareCommons.generateNewShareUUID();
        shareEnabled = false;
        H5ShareHelper.getH5ShareUrl("song_mix", new H5ShareHelper.ShareUrlCallback() {
            @Override
            public void onReqFinish() {
                // Taps are re-enabled as soon as the URL request finishes, before the share itself
                // starts.
                shareEnabled = true;
                boolean isComposePicture = true;
                // Without Facebook installed, the picture upload and the delay are skipped and
                // sharing starts at once.
                if (!NativeUtil.isFacebookInstalled()) { //fb not installed
                    isComposePicture = false;
                }

                if (isComposePicture) {
                    H5ShareHelper.uploadSongMixInfoForComposePicture(songNameView.getText().toString(), descriptionView.getText().toString());
                }

                if (isComposePicture) {
                    // The share starts 2000 ms after the upload call; the texts are read again at
                    // that moment.
                    HandlerUtil.postDelay(new Runnable() {
                        @Override
                        public void run() {
                            String songName = songNameView.getText().toString();
                            String desc = descriptionView.getText().toString();
                            ShareHelper.getInstance().songMixShare(SongMixShareActivity.this, songName, desc, null, 2);
                            FBInfocClient.getInst().logEvent("clk_share_btn_h5_pg");
                        }
                    }, 2000);
                } else {
                    String songName = songNameView.getText().toString();
                    String desc = descriptionView.getText().toString();
                    ShareHelper.getInstance().songMixShare(SongMixShareActivity.this, songName, desc, null, 2);
                    FBInfocClient.getInst().logEvent("clk_share_btn_h5_pg");
                }
            }        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reset so the static flag does not carry a custom image into the next launch.
        sSelectCustomImage = false;
        if (discSpin != null) {
            // Stops the infinite animator so it does not keep running on the destroyed view.
            discSpin.cancel();
        }
    }


}
