/*
 * Shows a reward as text with an icon on its left, padded by the reward gap dimension.
 */
package com.ixvotec.game.messagebox.ui.widget;

import android.content.Context;
import android.widget.TextView;

import com.ixvotec.game.messagebox.R;
import com.ixvotec.game.messagebox.model.Attachment;

/**
 * One reward of a card: its kind's icon and "+count".
 */
public class RewardView extends TextView {

    public RewardView(Context context) {
        super(context);
        setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.message_tag_reward_gap));
    }

    public void setAttachment(Attachment attachment) {
        // Only the diamond type gets the diamond icon; gold, an empty type or any other type shows
        // the gold icon.
        int icon = Attachment.TYPE_DIAMOND.equals(attachment.getType())
                ? R.drawable.message_tag_diamond : R.drawable.message_tag_gold;
        setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        // A missing count shows as "+0".
        setText("+" + attachment.getCount());
    }
}
