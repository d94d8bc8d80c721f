/*
 * Shows a message's popup title, description and button text, all taken from the Message parcelled
 * under the extra key. The caller starts it for a result with its own request code.
 */
package com.ixvotec.game.messagebox.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvotec.game.messagebox.R;
import com.ixvotec.game.messagebox.model.Message;

/**
 * A message's detail popup (extra "message_data"). Its button answers RESULT_OK, which closes the
 * box that opened it; leaving it otherwise keeps the box.
 */
public class MessageContentActivity extends Activity {
    private static final String EXTRA_MESSAGE = "message_data";

    public static void start(Activity activity, int requestCode, Bundle extras) {
        Intent intent = new Intent(activity, MessageContentActivity.class);
        // The caller's bundle must hold the Message under "message_data", or onCreate finishes at
        // once and the result stays the default cancel.
        intent.putExtras(extras);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the null check, so the views exist when the fields are filled
        // below.
        setContentView(R.layout.message_tag_content);
        Message msg = getIntent().getParcelableExtra(EXTRA_MESSAGE);
        if (msg == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.popup_title)).setText(msg.getPopupTitle());
        ((TextView) findViewById(R.id.popup_des)).setText(msg.getPopupDecription());
        TextView button = findViewById(R.id.popup_button);
        button.setText(msg.getPopupButtonText());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this click sets RESULT_OK; back or any other exit returns RESULT_CANCELED.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
