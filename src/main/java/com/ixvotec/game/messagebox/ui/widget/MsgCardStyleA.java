/*
 * Binds one Message to a text card. The title, description and button text each show only when
 * non-empty, and the attachments fill a row of RewardView children. The time is always hidden, and
 * the red dot follows TipUtil for the list page. setMessageData may run again on the same card, so
 * each branch sets visibility both ways, and the attachment row reuses its children when the count
 * is unchanged.
 */
package com.ixvotec.game.messagebox.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvotec.game.messagebox.R;
import com.ixvotec.game.messagebox.model.Message;
import com.ixvotec.game.messagebox.ui.util.TipUtil;

/**
 * 文字卡片
 */
public class MsgCardStyleA extends FrameLayout {

    /** 标题栏 */
    private MsgTextView mTitleText;
    /** 描述 文字 */
    private MsgTextView mDescriptionText;
    /** 图标 */
    private LinearLayout mRewardContent;
    /** 时间 */
    private TextView mTimeTextView;
    /** 红点 */
    private ImageView mReddotImageView;
    /** 按钮 */
    private TextView mClickButton;
    /** 内容的layout */
    private LinearLayout mContentLayout;
    /** 消息数据 */
    private Message mMessageData;

    public MsgCardStyleA(Context context) {
        super(context);
        init();
    }

    public MsgCardStyleA(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MsgCardStyleA(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates into this frame and caches the children; the title and description ids must be
     * MsgTextView views in the layout for these assignments to work.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.message_tag_card_one, this);
        mTitleText = findViewById(R.id.text_one_line);
        mDescriptionText = findViewById(R.id.text_two_line);
        mRewardContent = findViewById(R.id.props_content);
        mTimeTextView = findViewById(R.id.time_textview);
        mReddotImageView = findViewById(R.id.reddot);
        mClickButton = findViewById(R.id.click_button);
        mContentLayout = findViewById(R.id.content);
    }

    /**
     * 设置消息数据
     * 
     * @param data 消息数据
     */
    public void setMessageData(Message data) {
        // data must be non-null; it is dereferenced without a check.
        mMessageData = data;
        // 处理标题
        String itemTitle = mMessageData.getTitle();
        // A null or empty title hides the line so it takes no space.
        if (TextUtils.isEmpty(itemTitle)) {
            mTitleText.setVisibility(View.GONE);
        } else {
            mTitleText.setVisibility(View.VISIBLE);
            mTitleText.setText(itemTitle);
        }
        // 处理描述
        String itemSummary = mMessageData.getDescription();
        if (TextUtils.isEmpty(itemSummary)) {
            mDescriptionText.setVisibility(View.GONE);
        } else {
            mDescriptionText.setVisibility(View.VISIBLE);
            mDescriptionText.setText(itemSummary);
        }
        // 处理道具的图标
        if (mMessageData.getAttachments() != null) {
            int nums = mMessageData.getAttachments().length;
            // A recycled card may have hidden the row for an earlier message.
            mRewardContent.setVisibility(nums > 0 ? View.VISIBLE : View.GONE);
            // With an equal count the existing children are RewardViews from an earlier bind and
            // are rebound in place: 3 attachments and 3 children rebinds 3 views, while 3
            // attachments and 2 children goes to the rebuild below.
            if (mRewardContent.getChildCount() == nums) {
                for (int i = 0; i < nums; i++) {
                    RewardView rewardView = (RewardView) mRewardContent.getChildAt(i);
                    rewardView.setAttachment(mMessageData.getAttachments()[i]);
                }
            } else {
                mRewardContent.removeAllViews();
                if (nums > 0) {
                    for (int i = 0; i < nums; i++) {
                        RewardView rewardView = new RewardView(getContext());
                        rewardView.setAttachment(mMessageData.getAttachments()[i]);
                        mRewardContent.addView(rewardView);
                    }
                } else {
                    // Reached when the array is empty but old children exist, e.g. 0 attachments
                    // and 2 children: the row is emptied and hidden.
                    mRewardContent.setVisibility(View.GONE);
                }
            }
        } else {
            // A null array hides the row but leaves any old children inside it.
            mRewardContent.setVisibility(View.GONE);
        }

        // 处理底部按钮
        if (TextUtils.isEmpty(mMessageData.getButtonText())) {
            mClickButton.setVisibility(View.GONE);
        } else {
            mClickButton.setVisibility(View.VISIBLE);
            mClickButton.setText(mMessageData.getButtonText());
        }
        // 处理时间
        mTimeTextView.setVisibility(View.GONE);
        // 设置红点的显示和隐藏
        reddotShow(mMessageData, TipUtil.PAGE_LIST);
    }



    /**
     * 设置的红点的显示和隐藏
     *
     * @param data 消息
     * @param currentPage 所在的页面
     * */
    public void reddotShow(Message data, int currentPage) {
        // TipUtil alone decides; GONE rather than INVISIBLE so the dot takes no space when hidden.
        if (TipUtil.isShowReddot(data, currentPage)) {
            mReddotImageView.setVisibility(View.VISIBLE);
        } else {
            mReddotImageView.setVisibility(View.GONE);
        }
    }

}
