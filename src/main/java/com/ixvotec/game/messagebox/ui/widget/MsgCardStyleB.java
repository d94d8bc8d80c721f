/*
 * Binds a Message to a large-image card: the red dot follows TipUtil for the list page, and the
 * background URL is fetched through the shared Volley ImageLoader. When a usable bitmap arrives,
 * the image, background and mask views are resized to one height. That height keeps the bitmap's
 * aspect ratio across the screen width less a 40 dp margin. The view needs an Activity context,
 * which it keeps for density and screen metrics.
 */
package com.ixvotec.game.messagebox.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ixvotec.game.messagebox.R;
import com.ixvotec.game.messagebox.cache.imageloader.MyVolley;
import com.ixvotec.game.messagebox.model.Message;
import com.ixvotec.game.messagebox.ui.util.DimenUtils;
import com.ixvotec.game.messagebox.ui.util.MsgUiUtils;
import com.ixvotec.game.messagebox.ui.util.TipUtil;
import com.ixvotec.game.messagebox.util.ScreenMetricsUtil;

/**
 * 大图卡片
 */

public class MsgCardStyleB extends FrameLayout {
    ImageView mBgImg;
    ImageView mMaskImg;
    ImageView mImageView;
    private Message mMessageData;
    Activity mActivity;
    private ImageView mReddotImageView;

    public MsgCardStyleB(Context context) {
        super(context);
        init(context);
    }

    public MsgCardStyleB(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MsgCardStyleB(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 设置数据 显示
     * */
    public void setMessageData(Message data) {
        // A null message is ignored and the card keeps whatever it showed before.
        if (data == null) {
            return;
        }
        mMessageData = data;
        // 设置红点的显示和隐藏
        reddotShow(mMessageData, TipUtil.PAGE_LIST);
        // 处理背景图片
        if (TextUtils.isEmpty(mMessageData.getBackgoundUrl())) {
            // INVISIBLE keeps the image's space in the layout.
            mImageView.setVisibility(View.INVISIBLE);
        } else {

            MyVolley.getInstance().getImageLoader().get(mMessageData.getBackgoundUrl(), new ImageLoader.ImageListener() {

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    Bitmap bmp = response.getBitmap();
                    if (mImageView != null && MsgUiUtils.checkBitmap(bmp)) {

                        // The cast requires the image's parent in the layout to be a
                        // RelativeLayout.
                        RelativeLayout.LayoutParams layoutParams =
                                (RelativeLayout.LayoutParams) (mImageView.getLayoutParams());
                        layoutParams.height = getHeight(bmp.getWidth(), bmp.getHeight(), DimenUtils
                                .dp2px(mActivity, 40));
                        mImageView.setLayoutParams(layoutParams);
                        // All three views receive the same LayoutParams object, so they share one
                        // height.
                        mBgImg.setLayoutParams(layoutParams);
                        mMaskImg.setLayoutParams(layoutParams);
                        mImageView.setVisibility(View.VISIBLE);
                        mImageView.setImageBitmap(bmp);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (mImageView != null) {
                        // On failure the image is hidden but keeps its space.
                        mImageView.setVisibility(View.INVISIBLE);
                    }
                }

            });


        }

    }

    private void init(Context context) {
        // The cast throws ClassCastException unless the context is an Activity.
        mActivity = (Activity) context;
        LayoutInflater.from(getContext()).inflate(R.layout.message_tag_card_two, this);
        mImageView = findViewById(R.id.card_b_image);
        mBgImg = findViewById(R.id.img_bg);
        mMaskImg = findViewById(R.id.img_mask);
        mReddotImageView = findViewById(R.id.reddot);
    }



    /***
     * 按图片宽高比计算显示高度
     *
     * @param width 图片宽度
     * @param height 图片高度
     * @param padding 图片内边距
     * @return 高度
     */
    final int getHeight(int width, int height, int padding) {
        // Multiplies before dividing, so integer division drops only the final fraction; width
        // must be non-zero. With a 1080 px wide screen, 120 px padding and an 800 x 400 bitmap:
        // (1080 - 120) * 400 / 800 = 480.
        return (ScreenMetricsUtil.getDisplayMetrics(mActivity).widthPixels - padding) * height
                / width;
    }

    /**
     * 设置的红点的显示和隐藏
     *
     * @param data 消息
     * @param currentPage 所在的页面
     * */
    private void reddotShow(Message data, int currentPage) {
        if (TipUtil.isShowReddot(data, currentPage)) {
            mReddotImageView.setVisibility(View.VISIBLE);
        } else {
            mReddotImageView.setVisibility(View.GONE);
        }
    }
}
