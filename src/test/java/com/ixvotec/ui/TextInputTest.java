/*
 * Tests of NativeUtil.showEditTextDialog on the game screen and of TipsGetGiftSuccedDialog. Input
 * type 1 shows a digits-only dialog whose OK button is enabled once text is entered and which
 * hands the text to the engine through onEditTextDone. Type 9 shows no dialog. The gift tip is not
 * started for a count of 0, is started for 5, and finishes itself between 2.9 and 3.1 s. setUp
 * clears recorded native calls, and the @After hook tears down any game screen a test built.
 */
package com.ixvotec.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.method.DigitsKeyListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tile2.ui.TipsGetGiftSuccedDialog;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.NativeUtil;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.ShadowNativeUtil;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TextInputTest {

    @Before
    public void setUp() {
        ShadowNativeUtil.reset();
    }

    @After
    public void closeGameScreen() {
        if (mGame != null) {
            mGame.pause().stop().destroy();
        }
    }

    private ActivityController<AppActivity> mGame;

    @Test
    public void typedTextReachesEngineOnGlThread() {
        mGame = Robolectric.buildActivity(AppActivity.class).setup();
        // Type 1 with the title "Name", which must appear in the dialog's title view.
        NativeUtil.showEditTextDialog(1, "Name");
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Name", ((TextView) dialog.findViewById(R.id.title_textview)).getText().toString());
        EditText field = dialog.findViewById(R.id.edt_convert_code);
        Button ok = dialog.findViewById(R.id.btn_ok);
        assertTrue(field.getKeyListener() instanceof DigitsKeyListener);
        // With an empty field the OK button starts out disabled.
        assertFalse(ok.isEnabled());
        // 24 digits are typed but the engine receives only the first 20, so the text is cut to 20
        // characters.
        field.setText("123456789012345678901234");
        assertTrue(ok.isEnabled());
        ok.performClick();
        // The engine call is posted, so it is recorded only after the looper drains.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals(Collections.singletonList(Collections.<Object>singletonList("12345678901234567890")),
                ShadowNativeUtil.calls("onEditTextDone"));
    }

    @Test
    public void unknownInputTypeShowsNothing() {
        mGame = Robolectric.buildActivity(AppActivity.class).setup();
        // 9 is a type the dialog code does not handle, so no dialog is shown.
        NativeUtil.showEditTextDialog(9, "Name");
        ShadowLooper.idleMainLooper();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void giftTipShowsCountAndClosesAfterThreeSeconds() {
        // A count of 0 starts no activity.
        TipsGetGiftSuccedDialog.showTipsGetSuccedDialog(RuntimeEnvironment.getApplication(), 0, 1);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        TipsGetGiftSuccedDialog.showTipsGetSuccedDialog(RuntimeEnvironment.getApplication(), 5, 1);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity tip = Robolectric.buildActivity(TipsGetGiftSuccedDialog.class, intent).setup().get();
        // The bottom text shows the count as " x 5".
        assertEquals(" x 5", ((TextView) tip.findViewById(R.id.tipsgetgift_dialog_tvbottom)).getText().toString());
        // At 2.9 s the tip is still open; 200 ms later, at 3.1 s, it has finished, so it closes
        // between the two checks.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertFalse(tip.isFinishing());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(tip.isFinishing());
    }
}
