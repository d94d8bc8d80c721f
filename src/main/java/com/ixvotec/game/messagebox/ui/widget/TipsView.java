/*
 * Builds a custom toast from the tips layout with the SDK's context and posts it to the main
 * looper, so callers need not be on the UI thread. It does nothing when the SDK has no context
 * yet.
 */
package com.ixvotec.game.messagebox.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvotec.game.messagebox.MessageSdk;
import com.ixvotec.game.messagebox.R;

/**
 * A short tip with an icon, shown as a toast; callable from any thread.
 */
public class TipsView {
    /** The position value that centres the tip on the screen. */
    public static final int POSITION_CENTER = 1;

    public static void showMessageToast(final String text, final int durationMs, final int iconRes,
                                        final int position) {
        final Context context = MessageSdk.getInstance().getContext();
        if (context == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Inflated with no parent, because the toast owns the view.
                View view = LayoutInflater.from(context).inflate(R.layout.message_tag_tips_view, null);
                ((ImageView) view.findViewById(R.id.tips_icon)).setImageResource(iconRes);
                ((TextView) view.findViewById(R.id.tips_text)).setText(text);
                Toast toast = new Toast(context);
                // Toasts offer only two lengths, so any duration above 2000 ms becomes long and
                // 2000 ms or less becomes short, e.g. 3000 gives LENGTH_LONG.
                toast.setDuration(durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                // Any position other than POSITION_CENTER keeps the toast's default placement.
                if (position == POSITION_CENTER) {
                    toast.setGravity(Gravity.CENTER, 0, 0);
                }
                toast.setView(view);
                toast.show();
            }
        });
    }
}
