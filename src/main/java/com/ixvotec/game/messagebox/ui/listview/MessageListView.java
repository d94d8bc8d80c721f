/*
 * A ListView whose setOnScrollListener overload wraps the given listener. The wrapper remembers
 * the last scroll state it reported and passes that state along with every scroll event through
 * onDirectionScroll.
 */
package com.ixvotec.game.messagebox.ui.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * The message list; its scroll listener also hears each scroll with the current scroll state.
 */
public class MessageListView extends ListView {

    public interface IOnScrollListener extends AbsListView.OnScrollListener {
        void onDirectionScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount,
                               int scrollState);
    }

    public MessageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(final IOnScrollListener listener) {
        super.setOnScrollListener(new OnScrollListener() {
            // Starts idle, so scroll events that arrive before any state change report
            // SCROLL_STATE_IDLE.
            private int mState = SCROLL_STATE_IDLE;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mState = scrollState;
                listener.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                listener.onScroll(view, first, visible, total);
                // Called after the plain onScroll on each event, with the state from the most
                // recent onScrollStateChanged, e.g. touch scroll while a finger drags.
                listener.onDirectionScroll(view, first, visible, total, mState);
            }
        });
    }
}
