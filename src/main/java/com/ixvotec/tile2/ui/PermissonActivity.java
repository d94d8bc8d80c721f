/*
 * Runs the launch flow before the game starts. It first shows the GDPR dialog, then checks the
 * runtime permissions once the dialog reports back, whether or not the user agreed. Missing
 * permissions are requested. The game starts on a grant, after the permission result arrives
 * (whatever the outcome), or at once if all permissions are already held. Starting the game marks
 * the application for post-GDPR initialisation, opens AppActivity and finishes this activity.
 */
package com.ixvotec.tile2.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.LinearLayout;

import com.ixvotec.BaseApplication;
import com.ixvotec.policy.gdpr.GDPRController;
import com.ixvotec.util.PermissionUtils;
import com.unity.cx.d;

public class PermissonActivity extends Activity implements
        ActivityCompat.OnRequestPermissionsResultCallback {
    private LinearLayout layout;
    public final static String TAG = "permisson_util";

    /**
     * Granting the permissions starts the game right away.
     */
    public PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            startGameActivity();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        d.r(this);
        super.onCreate(savedInstanceState);
        layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        setContentView(layout);
        GDPRController.showGDPRDialog(this, new GDPRController.IAgreeListener() {
            @Override
            public void onGDPRAgreed(boolean isAgreed) {
                checkPermissions();
            }
        });
    }

    private void checkPermissions() {
        if (!PermissionUtils.checkPermissions(this)) {
            Log.e(TAG, "into taptap permission---check,false");
            PermissionUtils.requestMultiPermissions(this, mPermissionGrant);
        } else {
            Log.e(TAG, "into taptap permission---check,true");
            startGameActivity();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        Log.d(TAG, "into onRequestPermissionsResult");
        startGameActivity();
    }

    private void startGameActivity() {
        // Must run before AppActivity is started so the application is marked for post-GDPR
        // initialisation first; finish keeps the back key from returning to this screen.
        BaseApplication.setInitAfterGdpr(getApplication());
        Intent intent = new Intent(this, AppActivity.class);
        startActivity(intent);
        finish();
    }
}
