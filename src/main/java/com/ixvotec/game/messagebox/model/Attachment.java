/*
 * Wraps one reward's JSON object, reads its type and count with defaults, and carries it across a
 * Parcel as its JSON text. A parcel whose text fails to parse yields an attachment over an empty
 * object, whose getType gives "" and getCount 0.
 */
package com.ixvotec.game.messagebox.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One reward of a message, such as {"type": "gold", "count": 100}. The whole JSON object is kept,
 * so toJson gives back what the payload held.
 */
public class Attachment implements Parcelable {
    public static final String TYPE_GOLD = "gold";
    public static final String TYPE_DIAMOND = "diamond";

    private final JSONObject mJson;

    public Attachment(JSONObject json) {
        mJson = json;
    }

    public String getType() {
        // optString gives "" when the key is missing, so a reward without a type matches neither
        // constant.
        return mJson.optString("type");
    }

    public int getCount() {
        return mJson.optInt("count");
    }

    public JSONObject toJson() {
        return mJson;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the JSON text is written; createFromParcel parses it back into a new object.
        dest.writeString(mJson.toString());
    }

    public static final Parcelable.Creator<Attachment> CREATOR = new Parcelable.Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel source) {
            try {
                return new Attachment(new JSONObject(source.readString()));
            } catch (JSONException e) {
                return new Attachment(new JSONObject());
            }
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };
}
