/*
 * Tests of PermissonActivity's launch order: a consent dialog first, then a runtime request for
 * two permissions, then AppActivity while the launcher finishes. Accepting stores agreement
 * through GDPRController. Declining stores no agreement; with both permissions already granted the
 * screen goes straight to AppActivity without a request, and the next launch shows the dialog
 * again.
 */
package com.ixvotec.tile2.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.ixvotec.policy.gdpr.GDPRController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void consentThenPermissionsThenTheGameScreen() {
        PermissonActivity activity = Robolectric.buildActivity(PermissonActivity.class).setup().get();
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(consent.isShowing());
        // Nothing is started while the consent dialog waits for an answer.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The dialog's positive button is the acceptance path that leads to the permission
        // request.
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Exactly two permissions are asked for in a single request.
        assertEquals(2, request.requestedPermissions.length);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // new int[2] is all zeros, which is PERMISSION_GRANTED for both entries.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[2]);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        // The launcher must finish itself after handing over to the game screen.
        assertTrue(activity.isFinishing());
        assertTrue(GDPRController.checkIfGDPRAgreedPolicyUpdates(activity));
    }

    @Test
    public void declinedConsentIsStoredAndAskedAgainWhileGrantedPermissionsGoStraightOn() {
        // Granting both permissions before launch means no runtime request should follow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PermissonActivity activity = Robolectric.buildActivity(PermissonActivity.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(GDPRController.checkIfGDPRAgreedPolicyUpdates(activity));
        // No request is made because both permissions were already granted.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(AppActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Reset so the dialog checked next can only come from the second launch.
        ShadowAlertDialog.reset();
        PermissonActivity again = Robolectric.buildActivity(PermissonActivity.class).setup().get();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Without a stored agreement, the second launch stays open on the dialog.
        assertFalse(again.isFinishing());
    }
}
