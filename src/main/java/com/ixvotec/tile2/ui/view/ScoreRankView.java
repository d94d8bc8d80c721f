/*
 * Draws one bitmap repeated in a horizontal row, with the bitmap and repeat count set through
 * setRankResource and the item size fixed in init from dp values. onMeasure sizes the view to fit
 * that row, and onDraw places each copy left to right along the top edge. With no bitmap or a zero
 * count, onDraw falls back to the plain View drawing.
 */
package com.ixvotec.tile2.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.ixvotec.util.CMLog;

public class ScoreRankView extends View {

    // must be dp
    private static final int DEFAULT_ITEM_WIDTH = 40;
    private static final int DEFAULT_ITEM_HEIGHT = 50;

    private int itemWidth;   // px
    private int itemHeight;  // px
    private int itemSpacing; // px

    private static final String TAG = "ScoreRankView";

    private Bitmap mBitmap = null;
    private int mCount = 0;

    public ScoreRankView(Context context) {
        super(context);

        init();
    }

    public ScoreRankView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public ScoreRankView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    private void init() {
        itemHeight = dp2px(DEFAULT_ITEM_HEIGHT);
        itemWidth = dp2px(DEFAULT_ITEM_WIDTH);
        itemSpacing = 0; // no spacing
    }

    /**
     * Rounds to the nearest pixel, e.g. 40 dp at density 1.5 gives 40 * 1.5 + 0.5 = 60.5, cast to
     * 60.
     */
    int dp2px(int dp) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null || mCount == 0) {
            super.onDraw(canvas);
        } else {
            for (int i = 0; i < mCount; ++i) {
                // Each copy starts after i items and i + 1 spacings, e.g. with 60 px items and
                // zero spacing the third copy (i = 2) starts at x = 120.
                canvas.drawBitmap(mBitmap, i * itemWidth + (i + 1) * itemSpacing, 0, null);
            }
        }
    }

    // Must be called before rendering
    public void setRankResource(final int resId, int count) {
        // The decoded image is stretched to exactly itemWidth by itemHeight, so its aspect ratio
        // is not kept.
        mBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), resId),
                itemWidth, itemHeight, true);
        mCount = count;
        CMLog.debug(TAG, "setRankResouce count =" + mCount);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Three 60 px items with zero spacing want 3 * 60 + 0 = 180 px; a zero count asks for no
        // width.
        int totalWidth = mCount > 0 ? (itemWidth + itemSpacing) * mCount + itemSpacing : 0;
        int width = measureDimension(totalWidth, widthMeasureSpec);
        // When the width resolves to zero the height is zero too, so an empty row takes no
        // vertical space.
        int height = width > 0 ? measureDimension(itemHeight, heightMeasureSpec) : 0;
        setMeasuredDimension(width, height);
    }

    /**
     * EXACTLY takes the parent's size, AT_MOST caps the desired size at it, and UNSPECIFIED keeps
     * the desired size.
     */
    private int measureDimension(int desiredSize, int measureSpec) {
        int result;
        int specMode = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);
        if (specMode == View.MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == View.MeasureSpec.AT_MOST) {
            result = Math.min(desiredSize, specSize);
        } else {
            result = desiredSize;
        }
        return result;
    }
}
