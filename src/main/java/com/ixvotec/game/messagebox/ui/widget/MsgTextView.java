/*
 * A TextView that applies the SDK's configured typeface, ends overlong text with an ellipsis, and
 * parses strings passed to setText(String) as HTML.
 */
package com.ixvotec.game.messagebox.ui.widget;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixvotec.game.messagebox.MessageSdk;

/**
 * 默认的textview 只用于Text
 *
 */
public class MsgTextView extends TextView {

    public MsgTextView(Context context){
        super(context);
        init();
    }

    public MsgTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MsgTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // MessageSdk must have its font configuration ready before any of these views is built.
        this.setTypeface(MessageSdk.getInstance().getFontConfig().getTypeface());
        this.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * html方式设置text
     * @param likeHtml 类似html的内容
    * */
    public void setText(String likeHtml) {
        // Only calls whose argument is statically a String reach this overload; a CharSequence
        // argument goes straight to TextView and is not parsed.
        super.setText(Html.fromHtml(likeHtml));
    }
}
