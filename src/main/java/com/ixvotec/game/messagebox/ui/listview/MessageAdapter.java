/*
 * Adapts a list of messages to a ListView. For each position it chooses between two card views by
 * the message's style, and it reuses a recycled view only when that view is already of the needed
 * card class. The list is held by reference; setData replaces it but does not call
 * notifyDataSetChanged itself.
 */
package com.ixvotec.game.messagebox.ui.listview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixvotec.game.messagebox.model.Message;
import com.ixvotec.game.messagebox.ui.widget.MsgCardStyleA;
import com.ixvotec.game.messagebox.ui.widget.MsgCardStyleB;

import java.util.ArrayList;

/**
 * The cards of the message list: a picture card for the large-picture style, else a text card.
 */
public class MessageAdapter extends BaseAdapter {
    private final Context mContext;
    private ArrayList<Message> mMessages;

    public MessageAdapter(Context context, ArrayList<Message> messages) {
        mContext = context;
        mMessages = messages;
    }

    public void setData(ArrayList<Message> messages) {
        mMessages = messages;
    }

    @Override
    public int getCount() {
        // A null list reads as zero items, so the ListView asks getItem for no position.
        return mMessages == null ? 0 : mMessages.size();
    }

    @Override
    public Message getItem(int position) {
        return mMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    @Override
    public int getViewTypeCount() {
        // There are two types, 0 for a text card and 1 for a picture card, so the ListView keeps a
        // separate recycle pool for each and the convertView it passes back has the matching type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getStyle() == Message.STYLE_LARGE_PICTURE ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Message msg = getItem(position);
        if (getItemViewType(position) == 1) {
            MsgCardStyleB card = convertView instanceof MsgCardStyleB ? (MsgCardStyleB) convertView
                    : new MsgCardStyleB(mContext);
            card.setMessageData(msg);
            return card;
        }
        MsgCardStyleA card = convertView instanceof MsgCardStyleA ? (MsgCardStyleA) convertView
                : new MsgCardStyleA(mContext);
        card.setMessageData(msg);
        return card;
    }
}
