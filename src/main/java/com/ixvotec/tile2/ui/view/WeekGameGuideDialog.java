/*
 * Builds the weekly-race guide entirely in code, with no layout file: a titled dialog whose
 * vertical column holds the guide text above a single button, with every string taken from
 * resources.
 */
package com.ixvotec.tile2.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvotec.tiles2.R;

/**
 * Explains the weekly race; the button closes it.
 */
public class WeekGameGuideDialog extends Dialog {

    public WeekGameGuideDialog(Activity activity) {
        super(activity);
        setTitle(R.string.week_game_guide_title);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // Turns 16 dp into pixels for all four sides of the padding and drops the fraction. A
        // density of 2.0 gives 32 px, and 1.5 gives 24.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        TextView text = new TextView(activity);
        text.setText(R.string.week_game_guide_text);
        root.addView(text);

        Button ok = new Button(activity);
        ok.setText(R.string.week_game_guide_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(ok);
        setContentView(root);
    }
}
