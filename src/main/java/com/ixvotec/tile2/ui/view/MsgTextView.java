/*
 * Text view that renders in a font loaded from the app's assets, ends overflowing text with an
 * ellipsis and parses String text as HTML. The typeface is created on the first getTypeface call,
 * made from init during construction, and then reused.
 */
package com.ixvotec.tile2.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixvotec.tile2.GameApp;

/**
 * 游戏中内嵌的文本框
 */
public class MsgTextView extends TextView{
	private String mAssetFontPath = "fonts/Futura condensed.ttf";  //android资源里面字体的路径
	private Typeface mTypeface;
    public MsgTextView(Context context)
    {
        super(context);
        init();
    }

    public MsgTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }


    public MsgTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }
    
    private void init(){
      setTypeface(getTypeface());
      setEllipsize(TextUtils.TruncateAt.END);
    }
    
    /**
     * 兼容html显示
     */
    public void setText(String text) {
    	// Only calls made with a String reference reach this overload. Text passed as a
    	// CharSequence or set from XML goes to TextView.setText unparsed.
    	super.setText(Html.fromHtml(text));
    }
    
    @Override
    public Typeface getTypeface() {
    	if (mTypeface == null) {
    		if (!TextUtils.isEmpty(mAssetFontPath)) {
    			//只加载一次，以免重复build的时候每次调用Typeface.createFromAsset
    			mTypeface = Typeface.createFromAsset(GameApp.mContext.getAssets(), mAssetFontPath);
    		}
    		if (mTypeface == null) {
    			mTypeface = Typeface.DEFAULT;
    		}
    	}
    	return mTypeface;
    }
}
