/*
 * Builds the sign-in form in code, with no layout file: a phone field, a password field, a login
 * button and a hidden spinner in a padded vertical column. login() posts the input to the engine
 * on its GL thread and leaves the form waiting. The owner calls closeLoading when the engine
 * answers. Cancelling the dialog reports the close to the engine the same way.
 */
package com.ixvotec.tile2.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.ixvotec.tiles2.R;
import com.ixvotec.util.NativeUtil;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Mobile sign-in: phone number and password go to the engine (native mobileLogin), which answers
 * through NativeUtil.mobileLoginCallback. Cancelling tells the engine the dialog closed.
 */
public class LoginDialog extends Dialog {
    private final EditText mName;
    private final EditText mPassword;
    private final Button mLogin;
    private final ProgressBar mLoading;

    public LoginDialog(Activity activity) {
        super(activity);
        setTitle(R.string.login_dialog_title);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels: at density 2.0 the padding is 32 px on each side.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        mName = new EditText(activity);
        mName.setHint(R.string.login_dialog_phone);
        mName.setInputType(InputType.TYPE_CLASS_PHONE);
        root.addView(mName);

        mPassword = new EditText(activity);
        mPassword.setHint(R.string.login_dialog_password);
        // The two flags together give a text field whose characters are masked.
        mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        root.addView(mPassword);

        mLogin = new Button(activity);
        mLogin.setText(R.string.login_dialog_login);
        mLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        root.addView(mLogin);

        mLoading = new ProgressBar(activity);
        // Hidden and taking no space until a login is sent.
        mLoading.setVisibility(View.GONE);
        root.addView(mLoading);
        setContentView(root);

        // Fires on cancel, for example the back key, but not on dismiss(), so closing the dialog
        // in code tells the engine nothing.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        NativeUtil.mobileLoginDialogClose();
                    }
                });
            }
        });
    }

    private void login() {
        // Only the phone number is trimmed; spaces in the password count.
        final String name = mName.getText().toString().trim();
        final String password = mPassword.getText().toString();
        // With either field empty, the button does nothing and shows no message.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
            return;
        }
        // The button stays disabled until closeLoading, so a second tap can't send another login
        // meanwhile.
        mLogin.setEnabled(false);
        mLoading.setVisibility(View.VISIBLE);
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeUtil.mobileLogin(name, password);
            }
        });
    }

    /** Ends the waiting state so the user can try again. */
    public void closeLoading() {
        // Touches views, so it must be called on the UI thread, not the GL thread.
        mLoading.setVisibility(View.GONE);
        mLogin.setEnabled(true);
    }
}
