/*
 * Holds one in-game inbox message and converts it between three forms: a server JSON object, a
 * database row (read from a Cursor and written with toContentValues under the same column names),
 * and an Android Parcel. Each constructor fills the fields from its source and then calls
 * setMsgGroupInfo, so the group id and priority always come from the msg_group text and are never
 * stored on their own. Display code reads the getters, while isHandled, isValidRedDot and
 * matchConditions decide whether the message is still shown. clearRedDot and saveShowedH5Date
 * write state back through MessageManager, keyed by getMsgId.
 */
package com.ixvotec.game.messagebox.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ixvotec.game.messagebox.logic.MessageManager;
import com.ixvotec.game.messagebox.report.MessageReporter;
import com.ixvotec.game.messagebox.util.DateUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Message implements Parcelable {
    private int mGroupId;    //组id
    private int mPriority;   //在组中的优先级priority

    /**
     * Rebuilds messages through the Parcel constructor. It is exposed as CREATOR, the static field
     * name the Android Parcel framework looks up when unparcelling.
     */
    static class MessageCreator implements Parcelable.Creator<Message> {
        public Message createFromParcel(Parcel source) {
            return new Message(source);
        }
        public Message[] newArray(int size) {
            return new Message[size];
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is a contract. The Parcel constructor reads the same values in exactly
        // this sequence, so adding, removing or reordering a write without mirroring it there
        // shifts every later read into the wrong field. The group id and priority are not written;
        // the reader derives them again from msg_group.
        dest.writeLong(mId);
        dest.writeLong(mRelatedMsgId);
        dest.writeInt(mMessageType);
        dest.writeLong(mReceivedTime);
        dest.writeLong(mExpiredTime);
        dest.writeString(mTitle);
        dest.writeString(mSubtitle);
        dest.writeString(mDescription);
        dest.writeString(mButtonText);
        dest.writeString(mBackgroundUrl);
        dest.writeString(mPopupBgUrl);
        dest.writeString(mPopupTitle);
        dest.writeString(mPopupDescription);
        dest.writeString(mPopupButtonText);
        dest.writeString(mRewardTips);
        dest.writeString(mRecommendPkg);
        dest.writeString(mRecommendUrl);
        dest.writeString(mDetailUrl);
        dest.writeInt(mStyle);
        dest.writeInt(mRedDotType);
        dest.writeInt(mAction);
		dest.writeInt(mPopupAction);
        dest.writeLong(mLastHandleTime);
        dest.writeString(mAttachmentCondition);
        // A null array is recorded as null and read back as null, which the Parcel constructor
        // keeps as a null field.
        dest.writeParcelableArray(mAttachments, flags);
        dest.writeParcelableArray(mConditions, flags);
        dest.writeInt(mAutoGift);
        dest.writeInt(mMusicMid);
        dest.writeInt(mWebStyle);
        dest.writeInt(mOrderId);
        dest.writeString(mMsgGroup);
        dest.writeString(mMessageExtend);
    }

    public static final Parcelable.Creator<Message> CREATOR = new MessageCreator();
    
    // the message action none
    public static final int ACTION_NONE = 0;
	
    // the message action to handle by client directly
    public static final int ACTION_HANDLE_DIRECTLY = 1;
    
    // the message action to start detail popup 
    public static final int ACTION_START_DETAIL_POPUP = 2;
    
    // the message action to start web page
    public static final int ACTION_START_WEBVIEW = 3;
    
    // the message action to start Google Play
    public static final int ACTION_START_GOOGLE_PLAY = 4;
    
    // the message action to handle by SDK user
    public static final int ACTION_HANDLE_BY_SDK_USER = 5;

    // the message action to jump home page
    public static final int ACTION_JUMP_HOME = 6;

    // the message action to jump music list page
    public static final int ACTION_JUMP_MUSIC_LIST = 7;

    //the message action to jump game lobby page
    public static final int ACTION_JUMP_HALL = 8;

    //the message action to jump setting page
    public static final int ACTION_JUMP_SETTING = 9;

    //the message action to jump rank list page
    public static final int ACTION_JUMP_RANK_LIST = 10;

    //the message action to open buy diamond dialog
    public static final int ACTION_OPEN_DIAMOND_DIALOG = 11;

    //the message action to open buy coin dialog
    public static final int ACTION_OPEN_COIN_DIALOG = 12;

    //the message action to open buy life dialog
    public static final int ACTION_OPEN_LIFE_DIALOG = 13;


    // the message action to open browser
    public static final int ACTION_OPEN_BROWSER = 14;

    //the message action to open fb client
    public static final int ACTION_OPEN_FB_CLIENT = 15;

    //the message action to open song page
    public static final int ACTION_OPEN_SONG_PAGE = 16;
	
	//the message action to open an app
	public static final int ACTION_OPEN_APP = 17;

	//the message not auto gift
	public static final int NOT_AUTO_GIFT = 1;


    public static final String NONE = "none";

    public static final String VIDEO_COMPLETED = "video_complted";
    
    // the message default style
    public static final int STYLE_DEFAULT = 1;
    
    // the message style having large picture
    public static final int STYLE_LARGE_PICTURE = 2;

    //the message style goto h5 page
    public static final int STYLE_GOTO_H5 = 3;

    //WEB view full screen
    public static final int WEB_STYLE_FULL_SCREEN = 1;

    //web view no full screen
    public static final int WEB_STYLE_NOT_FULL_SCREEN = 2;
    
    //have no red dot
    public static final int RED_DOT_NONE = 1;
    
    // red dot disappear after show
    public static final int RED_DOT_DISMISS_AFTER_SHOW = 2;
    
    // red dot disappear after click
    public static final int RED_DOT_DISMISS_AFTER_CLICK = 3;
    
    // red dot disappear after handle
    public static final int RED_DOT_DISMISS_AFTER_HANDLE = 4;

    //the normal message type
    public static final int MSG_TYPE_NORMAL = 1;

	//the message auto gift
    public static final int AUTO_GIFT = 0;

    //the daily message type
    public static final int MSG_TYPE_DAILY = 2;
    
    /**
     * Minute-precision pattern shared by expiry parsing, the saved H5 show date and toDateString.
     * It uses the device's default time zone and locale, and seconds are dropped.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd_HH:mm";

    private long mId;
    private long mRelatedMsgId;
    private int mMessageType = MSG_TYPE_NORMAL;
    private long mReceivedTime;
    /**
     * Set to Long.MAX_VALUE when the JSON's expired_time is missing, unparseable or before the
     * epoch.
     */
    private long mExpiredTime = Long.MAX_VALUE;
    
    private String mTitle;
    private String mSubtitle;
    private String mDescription;
    private String mButtonText;
    private String mBackgroundUrl;
    private String mPopupBgUrl;
    private String mPopupTitle;
    private String mPopupDescription;
    private String mPopupButtonText;
    private String mRewardTips;
    private String mRecommendPkg;
    private String mRecommendUrl;
    private String mDetailUrl;
    
    private int mStyle;
    private int mRedDotType = RED_DOT_NONE;
    private int mAction = ACTION_HANDLE_DIRECTLY;
    private int mPopupAction = ACTION_NONE;
    
    private String mAttachmentCondition = NONE;
    private MessageCondition[] mConditions;
    private Attachment[] mAttachments;
    
    /**
     * -1 marks a message never handled. The JSON constructor leaves it at -1, while the Cursor and
     * Parcel constructors restore the saved time.
     */
    private long mLastHandleTime = -1;
    
    /**
     * AUTO_GIFT (0) is the JSON default, and NOT_AUTO_GIFT is 1.
     */
    private int mAutoGift;
    private int mMusicMid = 0;

    private int mWebStyle;

    /**
     * Integer.MAX_VALUE when order_id is absent from the JSON.
     */
    private int mOrderId = Integer.MAX_VALUE;

    /**
     * Text of the form group-priority, for example "3-7", which setMsgGroupInfo splits into
     * mGroupId and mPriority.
     */
    private String mMsgGroup;

    private String mMessageExtend;
    
    /**
     * Reads one row. The cursor must already be positioned on it and carry every column named
     * here, which are the same names toContentValues writes. Unlike the JSON constructor, the
     * received time comes from the row, so reloading keeps the original arrival time.
     */
    public Message(Cursor cursor) {
        mId = cursor.getLong(cursor.getColumnIndex("msg_id"));
        mRelatedMsgId = cursor.getLong(cursor.getColumnIndex("related_msg_id"));
        mMessageType = cursor.getInt(cursor.getColumnIndex("msg_type"));
        mReceivedTime = cursor.getLong(cursor.getColumnIndex("rcv_time"));
        mExpiredTime = cursor.getLong(cursor.getColumnIndex("expired_time"));
        mTitle = cursor.getString(cursor.getColumnIndex("title"));
        mSubtitle = cursor.getString(cursor.getColumnIndex("subtitle"));
        mDescription = cursor.getString(cursor.getColumnIndex("description"));
        mButtonText = cursor.getString(cursor.getColumnIndex("button_txt"));
        mBackgroundUrl =  cursor.getString(cursor.getColumnIndex("bg_url"));
        mPopupBgUrl =  cursor.getString(cursor.getColumnIndex("popup_bg_url"));
        mPopupTitle = cursor.getString(cursor.getColumnIndex("popup_title"));
        mPopupDescription = cursor.getString(cursor.getColumnIndex("popup_des"));
        mPopupButtonText = cursor.getString(cursor.getColumnIndex("popup_button_txt"));
        mRewardTips = cursor.getString(cursor.getColumnIndex("reward_tips"));
        mRecommendPkg = cursor.getString(cursor.getColumnIndex("rmd_pkg"));
        mRecommendUrl = cursor.getString(cursor.getColumnIndex("rmd_url"));
        mDetailUrl = cursor.getString(cursor.getColumnIndex("detail_url"));
        mStyle = cursor.getInt(cursor.getColumnIndex("style"));
        mRedDotType = cursor.getInt(cursor.getColumnIndex("red_dot_type"));
        mAction = cursor.getInt(cursor.getColumnIndex("action_type"));
        mPopupAction = cursor.getInt(cursor.getColumnIndex("popup_action"));
        mLastHandleTime = cursor.getLong(cursor.getColumnIndex("handle_time"));
        mAttachmentCondition = cursor.getString(cursor.getColumnIndex("attachment_condition"));
        // Attachments and conditions are stored as JSON array text, and a null or empty column
        // yields a null array.
        mAttachments = buildAttachments(cursor.getString(cursor.getColumnIndex("attachments")));
        mConditions = buildConditions(cursor.getString(cursor.getColumnIndex("conditions")));

        mAutoGift = cursor.getInt(cursor.getColumnIndex("auto_gift"));
        mMusicMid = cursor.getInt(cursor.getColumnIndex("music_mid"));
        mWebStyle = cursor.getInt(cursor.getColumnIndex("web_style"));

        mOrderId = cursor.getInt(cursor.getColumnIndex("order_id"));
        mMsgGroup = cursor.getString(cursor.getColumnIndex("msg_group"));
        // Must run after mMsgGroup is set. A null or empty group leaves mGroupId and mPriority at
        // 0.
        setMsgGroupInfo(mMsgGroup);
        mMessageExtend = cursor.getString(cursor.getColumnIndex("message_extend"));
    }
    
    /**
     * Builds a freshly received message. Ids default to -1, the received time is the current time,
     * and mLastHandleTime keeps its initializer of -1, so the message starts unhandled. Missing
     * string keys become empty strings through optString.
     */
    public Message(JSONObject root) {
        mId = root.optLong("msg_id", -1);
        mRelatedMsgId = root.optLong("related_msg_id", -1);
        mMessageType = root.optInt("msg_type", MSG_TYPE_NORMAL);
        mReceivedTime = System.currentTimeMillis();
        // parseDate returns -1 for an empty or unparseable string, and any negative result is
        // replaced by Long.MAX_VALUE.
        mExpiredTime = parseDate(root.optString("expired_time"));
        if (mExpiredTime < 0) {
            mExpiredTime = Long.MAX_VALUE;
        }
        mTitle = root.optString("title");
        mSubtitle = root.optString("subtitle");
        mDescription = root.optString("description");
        mButtonText = root.optString("button_txt");
        mBackgroundUrl = root.optString("bg_url");
        mPopupBgUrl = root.optString("popup_bg_url");
        mPopupTitle = root.optString("popup_title");
        mPopupDescription = root.optString("popup_des");
        mPopupButtonText = root.optString("popup_button_txt");
        mRewardTips = root.optString("reward_tips");
        mRecommendPkg = root.optString("rmd_pkg");
        mRecommendUrl = root.optString("rmd_url");
        mDetailUrl = root.optString("detail_url");
        mStyle = root.optInt("style", STYLE_DEFAULT);
        mRedDotType = root.optInt("red_dot_type", RED_DOT_NONE);
        // A missing action_type gives ACTION_NONE, which replaces the field's
        // ACTION_HANDLE_DIRECTLY initializer.
        mAction = root.optInt("action_type", ACTION_NONE);
        mPopupAction = root.optInt("popup_action", ACTION_NONE);
        mAttachmentCondition = root.optString("attachment_condition");
        mAttachments = buildAttachments(root.optString("attachments"));
        // buildConditions hands this object to MessageCondition.fromJson before the fields below
        // are assigned. At that moment auto gift, music mid, web style, order id, group and extend
        // still hold their initializer values.
        mConditions = buildConditions(root.optString("conditions"));
        mAutoGift = root.optInt("auto_gift", AUTO_GIFT);
        mMusicMid = root.optInt("music_mid", 0);
        mWebStyle =  root.optInt("web_style", WEB_STYLE_FULL_SCREEN);
        mOrderId = root.optInt("order_id", Integer.MAX_VALUE);
        // optString on an explicit JSON null returns the text "null", which would then fail the
        // group split. isNull maps both a missing key and a null value to an empty group instead.
        mMsgGroup = root.isNull("msg_group") ? "" : root.optString("msg_group");
        setMsgGroupInfo(mMsgGroup);
        mMessageExtend = root.optString("message_extend");
    }

    /**
     * Splits on '-' and parses the first two parts, so "3-7" gives group 3 and priority 7. "3"
     * throws on the missing second part, and "3-x" fails after group 3 was already set; the catch
     * resets both to 0 in either case. Extra parts, as in "3-7-9", are ignored. An empty or null
     * string changes nothing, so the previous values stay.
     */
    public void setMsgGroupInfo(String msgGroup) {
        if (!TextUtils.isEmpty(msgGroup)) {
            try {
                String[] params = msgGroup.split("-");
                mGroupId = Integer.parseInt(params[0]);
                mPriority = Integer.parseInt(params[1]);
            } catch (Exception e) {
                mGroupId = 0;
                mPriority = 0;
            }

        }
    }

    /**
     * Reads in exactly the order writeToParcel writes, so both sides must change together.
     */
    public Message(Parcel in) {
        mId = in.readLong();
        mRelatedMsgId = in.readLong();
        mMessageType = in.readInt();
        mReceivedTime = in.readLong();
        mExpiredTime = in.readLong();
        mTitle = in.readString();
        mSubtitle = in.readString();
        mDescription = in.readString();
        mButtonText = in.readString();
        mBackgroundUrl = in.readString();
        mPopupBgUrl = in.readString();
        mPopupTitle = in.readString();
        mPopupDescription = in.readString();
        mPopupButtonText = in.readString();
        mRewardTips = in.readString();
        mRecommendPkg = in.readString();
        mRecommendUrl = in.readString();
        mDetailUrl = in.readString();
        mStyle = in.readInt();
        mRedDotType = in.readInt();
        mAction = in.readInt();
        mPopupAction = in.readInt();
        mLastHandleTime = in.readLong();
        mAttachmentCondition = in.readString();
        // readParcelableArray returns a plain Parcelable array, so each element is cast into a
        // typed array. A null array written by writeToParcel stays null here.
        Parcelable[] ps = in.readParcelableArray(Attachment.class.getClassLoader());
        if (ps != null) {
            mAttachments = new Attachment[ps.length];
            for (int i = 0; i < ps.length; i++) {
                mAttachments[i] = (Attachment)ps[i];
            }
        }
        ps = in.readParcelableArray(MessageCondition.class.getClassLoader());
        if (ps != null) {
            mConditions = new MessageCondition[ps.length];
            for (int i = 0; i < ps.length; i++) {
                mConditions[i] = (MessageCondition)ps[i];
            }
        }

        mAutoGift = in.readInt();
        mMusicMid = in.readInt();
        mWebStyle = in.readInt();
        mOrderId = in.readInt();
        mMsgGroup = in.readString();
        // Group id and priority were not parcelled and are computed again from the group text.
        setMsgGroupInfo(mMsgGroup);
        mMessageExtend = in.readString();
    }
    
    public String getTitle() {
        return mTitle;
    }
    
    public String getSubtitle() {
        return mSubtitle;
    }
    
    public String getDescription() {
        return mDescription;
    }
    
    public String getPopupDecription() {
        return mPopupDescription;
    }
    
    public String getButtonText() {
        return mButtonText;
    }
    
    public String getPopupButtonText() {
        return mPopupButtonText;
    }
    
    public String getBackgoundUrl() {
        return mBackgroundUrl;
    }
    
    public String getPopupBgUrl() {
        return mPopupBgUrl;
    }
    
    public String getRecommendPkg() {
        return mRecommendPkg;
    }
    
    public String getRecommendUrl() {
        return mRecommendUrl;
    }
    
    public String getDetailUrl() {
        return mDetailUrl;
    }
    
    public long getReceivedTime() {
        return mReceivedTime;
    }

    public void setReceivedTime(long receivedTime) {
        mReceivedTime = receivedTime;
    }

    public long getExpiredTime() {
        return mExpiredTime;
    }
    
    public long getId() {
        return mId;
    }
    
    public long getRelatedMsgId() {
        return mRelatedMsgId;
    }
    
    public int getRedDotType() {
        return mRedDotType;
    }
    
    public int getActionType() {
        return mAction;
    }

    public int getPopupAction() {
        return mPopupAction;
    }
    
    public int getStyle() {
        return mStyle;
    }

    public String getMsgGroup() {
        return mMsgGroup;
    }
    public int getGroupId() {
        return mGroupId;
    }

    public int getPriority() {
        return mPriority;
    }

    public int getAutoGift() {
        return mAutoGift;
    }

    public int getMusicMid() {
        return mMusicMid;
    }

    public int getWebStyle() {
        return mWebStyle;
    }

    public int getOrderId() {
        return mOrderId;
    }

    public int getMessageType() {
        return mMessageType;
    }

    public String getAttachmentCondition() {
        return mAttachmentCondition;
    }
    
    public Attachment[] getAttachments() {
        return mAttachments;
    }
    
    public MessageCondition[] getConditions() {
        return mConditions;
    }
    
    public long getLastHandleTime() {
        return mLastHandleTime;
    }

    /**
     * Parses the stored extend text on every call, and no result is kept on the message.
     */
    public MessageExtend getMessageExtend() {
        return MessageExtend.fromString(mMessageExtend);
    }
    
    /**
     * A normal message counts as handled once a positive handle time was saved, so the initial -1
     * means unhandled. A daily message returns DateUtil.isSameDay applied to its last handle time.
     * Any other type is never handled.
     */
    public boolean isHandled() {
        if(Message.MSG_TYPE_NORMAL == mMessageType) {
            return mLastHandleTime > 0;
        } else if (Message.MSG_TYPE_DAILY == mMessageType){
            return DateUtil.isSameDay(mLastHandleTime);
        }
        return false;
    }
    
    /**
     * Changes only this object; nothing is written to the database here.
     */
    public void setHandleTime(long time) {
        mLastHandleTime = time;
    }
    
    /**
     * Memory-only counterpart of clearRedDot.
     */
    public void setRedDotNone() {
        mRedDotType = RED_DOT_NONE;
    }
    
    /**
     * Writes only the red_dot_type column through MessageManager, so other in-memory changes are
     * not stored by this call.
     */
    public void clearRedDot() {
        mRedDotType = RED_DOT_NONE;
        ContentValues cv = new ContentValues();
        cv.put("red_dot_type", mRedDotType);
        MessageManager.getInstance().updateMessage(this, cv);
    }
    
    /**
     * Saves the current time, formatted with DATE_FORMAT, under getMsgId(). For a daily message
     * that key includes DateUtil's date suffix.
     */
    public void saveShowedH5Date() {
        DateFormat df = new SimpleDateFormat(DATE_FORMAT);
        MessageManager.getInstance().updateShowedH5Date(getMsgId(), df.format(new Date()));
    }
    
    /**
     * True only for types 2 to 4. RED_DOT_NONE (1) and any value outside that range, such as 0,
     * count as no red dot.
     */
    public boolean isValidRedDot() {
        return mRedDotType > RED_DOT_NONE && mRedDotType <= RED_DOT_DISMISS_AFTER_HANDLE;
    }
    
    public String getPopupTitle() {
        return mPopupTitle;
    }
    
    public String getRewardTips() {
        return mRewardTips;
    }
    
    /**
     * Checks conditions in array order and stops at the first unsatisfied one, so only that
     * condition can be reported. A message with no conditions, null or empty, matches. When
     * needReport is set, each of the three listed condition subclasses reports its own code; any
     * other failing condition returns false without a report.
     */
    public boolean matchConditions(Context context, boolean needReport) {
        if(mConditions != null && mConditions.length > 0) {
            for (MessageCondition condition : mConditions) {
                if(!condition.isSatisfied(context)) {
                    if (needReport) {
                    	if (condition instanceof MessageCondition.PackageInstalledCondition) {
                    		MessageReporter.report(this, 506);
                    	} else if (condition instanceof MessageCondition.PackageNotInstalledCondition) {
                    		MessageReporter.report(this, 507);
                    	} else if (condition instanceof MessageCondition.DailyShowCondition) {
                    		MessageReporter.report(this, 508);
                    	}
                    }
                    return false;
                }
            }
        }
        return true;
    }
    
    /**
     * Produces the row that the Cursor constructor reads back, using the same column names. Only
     * the group text is stored, not the group id and priority.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("msg_id", mId);
        values.put("related_msg_id",mRelatedMsgId );
        values.put("msg_type", mMessageType);
        values.put("rcv_time", mReceivedTime);
        values.put("expired_time", mExpiredTime);
        values.put("style", mStyle);
        values.put("title", mTitle);
        values.put("subtitle", mSubtitle);
        values.put("description", mDescription);
        values.put("button_txt", mButtonText);
        values.put("bg_url", mBackgroundUrl);
        values.put("popup_bg_url", mPopupBgUrl);
        values.put("popup_title", mPopupTitle);
        values.put("popup_des", mPopupDescription);
        values.put("popup_button_txt", mPopupButtonText);
        values.put("reward_tips", mRewardTips);
        values.put("rmd_pkg", mRecommendPkg);
        values.put("rmd_url", mRecommendUrl);
        values.put("detail_url", mDetailUrl);
        values.put("red_dot_type", mRedDotType);
        values.put("action_type", mAction);
        values.put("popup_action", mPopupAction);
        values.put("handle_time", mLastHandleTime);
        values.put("auto_gift",mAutoGift);
        values.put("music_mid", mMusicMid);
        values.put("web_style", mWebStyle);
        values.put("order_id", mOrderId);
        values.put("msg_group", mMsgGroup);
        values.put("message_extend", mMessageExtend);
        values.put("attachment_condition", mAttachmentCondition);
        // With no attachments or conditions the key is left out instead of being written as empty
        // text. Reading a null or empty column back yields a null array either way.
        if (mAttachments != null && mAttachments.length > 0) {
            JSONArray attachArray = new JSONArray();
            for (int i = 0; i < mAttachments.length; i++) {
                // Each element is serialized with its own toJson, giving the array text that the
                // Cursor constructor later passes to buildAttachments.
                attachArray.put(mAttachments[i].toJson());
            }
            values.put("attachments", attachArray.toString());
        }
        if (mConditions != null && mConditions.length > 0) {
            JSONArray conditionArray = new JSONArray();
            for (int i = 0; i < mConditions.length; i++) {
                conditionArray.put(mConditions[i].toJson());
            }
            values.put("conditions",conditionArray.toString());
        }
        return values;
    }
    
    /**
     * Returns null for null or empty text, and for text that is not a JSON array of objects.
     */
    private Attachment[] buildAttachments(String attachString) {
        Attachment[] attachments = null;
        if (!TextUtils.isEmpty(attachString)) {
            try {
                JSONArray array = new JSONArray(attachString);
                int len = array.length();
                // only assigned once every entry parsed, so a parse error yields null
                Attachment[] parsed = new Attachment[len];
                for (int i = 0; i < len; i++) {
                    parsed[i] = new Attachment(array.getJSONObject(i));
                }
                attachments = parsed;
            } catch (JSONException je) {
            }
        }
        return attachments;
    }
    
    /**
     * Returns null for null or empty text or unparseable JSON. Otherwise it returns an array,
     * which is empty when every entry was skipped.
     */
    private MessageCondition[] buildConditions(String conditionString) {
        MessageCondition[] conditions = null;
        if (!TextUtils.isEmpty(conditionString)) {
            try {
                JSONArray array = new JSONArray(conditionString);
                int len = array.length();
                // only assigned once every entry parsed, so a parse error yields null. An entry of a
                // missing or unknown type has no rule and is left out.
                List<MessageCondition> parsed = new ArrayList<>();
                for (int i = 0; i < len; i++) {
                    MessageCondition condition = MessageCondition.fromJson(this, array.getJSONObject(i));
                    if (condition != null) {
                        parsed.add(condition);
                    }
                }
                conditions = parsed.toArray(new MessageCondition[0]);
            } catch (JSONException je) {
            }
        }
        return conditions;
    }
    
    /**
     * Returns epoch milliseconds for text matching DATE_FORMAT in the default time zone, or -1 for
     * empty or unparseable text. On a parse failure the exception is printed and not rethrown.
     */
    private long parseDate(String dateString) {
        long result = -1;
        if(!TextUtils.isEmpty(dateString)) {
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
            try {
                result = sdf.parse(dateString).getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    
    /**
     * Formats with DATE_FORMAT, dropping seconds and milliseconds, so passing the result to
     * parseDate gives the start of that minute.
     */
    private String toDateString(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        return sdf.format(new Date(time));
    }

    /**
     * A daily message keys on its id followed by DateUtil.getDateSuffix(). Other types use the id
     * alone in decimal, so 42 becomes "42".
     */
    public String getMsgId() {
        String msgId;
        if (mMessageType == Message.MSG_TYPE_DAILY) {
            msgId = getId() + DateUtil.getDateSuffix();
        } else {
            msgId = "" + getId();
        }
        return msgId;
    }
    
}
