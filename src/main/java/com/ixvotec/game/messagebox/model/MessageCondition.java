/*
 * Decides when a message may be shown, through three condition kinds that share one JSON format
 * and one Parcel format. fromJson picks a subclass from the "type" string, and each subclass's
 * toJson writes that same string back, so a condition can round-trip through JSON. For parceling,
 * every writeToParcel writes its TYPE_ID int first, and CREATOR reads that int to choose which
 * readFromParcel parses the rest. isSatisfied is then asked with a Context: the package conditions
 * query the PackageManager, while the daily condition compares the clock with a time window and
 * with the message's last handle time, which was captured at parse time.
 */
package com.ixvotec.game.messagebox.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息的显示时机。
 */
public abstract class MessageCondition implements Parcelable {

    /**
     * JSON key holding the condition kind; its value must be one of the three TYPE_ strings below,
     * or fromJson returns null.
     */
    private static final String KEY_TYPE = "type";

    /**
     * These strings are read by fromJson and written by each toJson, so changing one changes the
     * stored format in both directions.
     */
    private static final String TYPE_PKG_INSTALLED = "pkg_installed";
    private static final String TYPE_PKG_NOT_INSTALLED = "pkg_not_installed";
    private static final String TYPE_SHOW_DAILY = "show_daily";

    /**
     * 从json中创建MessageCondition。
     */
    public static MessageCondition fromJson(Message msg, JSONObject conditionJson) {
        // Stays null when "type" is missing, empty or unknown, so callers must handle a null
        // condition.
        MessageCondition condition = null;

        String cType = conditionJson.optString(KEY_TYPE);
        if (!TextUtils.isEmpty(cType)) {
            // msg is dereferenced only in the daily branch, which takes its last handle time; the
            // package branches ignore it.
            if (TextUtils.equals(cType, TYPE_PKG_INSTALLED)) {
                // 已安装的包名
                condition = MessageCondition.PackageInstalledCondition.parseJson(conditionJson);
            } else if (TextUtils.equals(cType, TYPE_PKG_NOT_INSTALLED)) {
                // 未安装的包名
                condition = MessageCondition.PackageNotInstalledCondition.parseJson(conditionJson);
            } else if (TextUtils.equals(cType, TYPE_SHOW_DAILY)) {
                // 每天显示的时间
                condition = MessageCondition.DailyShowCondition.parseDaily(msg.getLastHandleTime(), conditionJson);
            }
        }
        return condition;
    }

    /**
     * 是否满足显示消息的条件。
     *
     * @param context 上下文
     * @return true for satisfied condition.
     */
    public abstract boolean isSatisfied(Context context);

    /**
     * 转换为json对象。
     *
     * @return JSONObject
     */
    public abstract JSONObject toJson();

    /**
     * Reads the TYPE_ID int that each writeToParcel writes first, then hands the rest to the
     * matching readFromParcel; the three TYPE_IDs must stay distinct for the switch to compile and
     * dispatch.
     */
    public static final Parcelable.Creator<MessageCondition> CREATOR = new Parcelable
            .Creator<MessageCondition>() {
        @Override
        public MessageCondition createFromParcel(Parcel source) {
            int typeId = source.readInt();
            switch (typeId) {
                case PackageInstalledCondition.TYPE_ID:
                    return MessageCondition.PackageInstalledCondition.readFromParcel(source);
                case PackageNotInstalledCondition.TYPE_ID:
                    return MessageCondition.PackageNotInstalledCondition.readFromParcel(source);
                case DailyShowCondition.TYPE_ID:
                    return DailyShowCondition.readFromParcel(source);
            }
            // An unknown id yields null, and the remaining bytes of that condition are left
            // unread.
            return null;
        }

        @Override
        public MessageCondition[] newArray(int size) {
            return new MessageCondition[size];
        }
    };

    /**
     * 已安装包名的显示条件。
     */
    public static class PackageInstalledCondition extends MessageCondition {
        private static final String KEY_PACKAGES = "pkgs";

        public static final int TYPE_ID = 1;

        private List<String> packageNames;

        /**
         * The list is copied, so later changes to the caller's list do not affect the condition; a
         * null argument would throw from the ArrayList copy constructor.
         */
        public PackageInstalledCondition(List<String> pkgNames) {
            packageNames = new ArrayList<String>(pkgNames);
        }

        @Override
        public boolean isSatisfied(Context context) {
            // Becomes true at the first listed package that is installed; getPackageInfo throws
            // NameNotFoundException for an absent one and the loop moves on. An empty list leaves
            // the result false.
            boolean isSatisfied = false;
            PackageManager pm = context.getPackageManager();
            if (packageNames != null && packageNames.size() > 0) {
                for (String pkgName : packageNames) {
                    try {
                        pm.getPackageInfo(pkgName, 0);
                        isSatisfied = true;
                        break;
                    } catch (PackageManager.NameNotFoundException ignored) {
                    }
                }
            }
            return isSatisfied;
        }

        public static PackageInstalledCondition parseJson(JSONObject json) {
            // A missing or non-array "pkgs" gives an empty list, which makes isSatisfied false;
            // each entry is taken in its string form via optString.
            JSONArray pkgs = json.optJSONArray(KEY_PACKAGES);
            List<String> pkgNames = new ArrayList<>();
            if (pkgs != null && pkgs.length() > 0) {
                int len = pkgs.length();
                for (int i = 0; i < len; i++) {
                    pkgNames.add(pkgs.optString(i));
                }
            }
            return new PackageInstalledCondition(pkgNames);
        }

        public static PackageInstalledCondition readFromParcel(Parcel source) {
            // The TYPE_ID has already been consumed by CREATOR, so only the string list written by
            // writeToParcel remains to read.
            List<String> pkgNames = new ArrayList<>();
            source.readStringList(pkgNames);
            return new PackageInstalledCondition(pkgNames);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(TYPE_ID);
            dest.writeStringList(packageNames);
        }

        @Override
        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put(KEY_TYPE, TYPE_PKG_INSTALLED);
                // An empty list omits "pkgs", which parseJson reads back as an empty list, so the
                // round trip keeps the same meaning.
                if (packageNames != null && packageNames.size() > 0) {
                    JSONArray pkgs = new JSONArray();
                    for (String name : packageNames) {
                        pkgs.put(name);
                    }
                    json.put(KEY_PACKAGES, pkgs);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }
    }

    /**
     * 未安装包名的显示条件。
     */
    public static class PackageNotInstalledCondition extends MessageCondition {
        public static final int TYPE_ID = 2;

        private static final String KEY_PACKAGES = "pkgs";

        private List<String> packageNames;

        public PackageNotInstalledCondition(List<String> pkgNames) {
            packageNames = new ArrayList<String>(pkgNames);
        }

        @Override
        public boolean isSatisfied(Context context) {
            // Starts true and turns false at the first listed package that is installed, so the
            // condition holds only when none of them is; an empty list is always satisfied.
            boolean isSatisfied = true;
            PackageManager pm = context.getPackageManager();
            if (packageNames != null && packageNames.size() > 0) {
                for (String pkgName : packageNames) {
                    try {
                        PackageInfo pi = pm.getPackageInfo(pkgName, 0);
                        if (pi != null) {
                            isSatisfied = false;
                            break;
                        }
                    } catch (PackageManager.NameNotFoundException ignored) {
                    }
                }
            }
            return isSatisfied;
        }

        public static PackageNotInstalledCondition parseJson(JSONObject json) {
            // Same parsing as the installed condition, but here an empty result makes isSatisfied
            // true rather than false.
            JSONArray pkgs = json.optJSONArray(KEY_PACKAGES);
            List<String> pkgNames = new ArrayList<>();
            if (pkgs != null && pkgs.length() > 0) {
                int len = pkgs.length();
                for (int i = 0; i < len; i++) {
                    pkgNames.add(pkgs.optString(i));
                }
            }
            return new PackageNotInstalledCondition(pkgNames);
        }

        public static PackageNotInstalledCondition readFromParcel(Parcel source) {
            List<String> pkgNames = new ArrayList<>();
            source.readStringList(pkgNames);
            return new PackageNotInstalledCondition(pkgNames);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Same layout as the installed condition; only the leading TYPE_ID tells the two apart
            // when read back.
            dest.writeInt(TYPE_ID);
            dest.writeStringList(packageNames);
        }

        @Override
        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put(KEY_TYPE, TYPE_PKG_NOT_INSTALLED);
                if (packageNames != null && packageNames.size() > 0) {
                    JSONArray pkgs = new JSONArray();
                    for (String name : packageNames) {
                        pkgs.put(name);
                    }
                    json.put(KEY_PACKAGES, pkgs);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }
    }

    /**
     * 每日消息展示的时间点。
     */
    public static class DailyShowCondition extends MessageCondition {

        private static final String KEY_START_TIME = "start_time";
        private static final String KEY_END_TIME = "end_time";

        public static final int TYPE_ID = 3;

        private int startHour;
        private int startMinute;
        private int endHour;
        private int endMinute;
        /**
         * Taken from the message's last handle time when the condition is built; nothing in this
         * class updates it afterwards.
         */
        private long lastShowTime;

        public DailyShowCondition(long lastHandleTime, int startHour, int startMinute, int endHour,
                                  int endMinute) {
            this.lastShowTime = lastHandleTime;
            this.startHour = startHour;
            this.startMinute = startMinute;
            this.endHour = endHour;
            this.endMinute = endMinute;
        }

        public static DailyShowCondition parseDaily(long lastHandleTime, JSONObject json) {
            String startStr = json.optString(KEY_START_TIME);
            String endStr = json.optString(KEY_END_TIME);

            // Both arrays start as {0, 0}, so a missing or unparsable start_time or end_time means
            // 00:00.
            int[] start = new int[2];
            int[] end = new int[2];

            parseTime(startStr, start);
            parseTime(endStr, end);

            return new DailyShowCondition(lastHandleTime, start[0], start[1], end[0], end[1]);
        }

        private static void parseTime(String timeStr, int[] target) {
            if (!TextUtils.isEmpty(timeStr)) {
                try {
                    // Splits on ':' and fills target in order up to its length: "9:30" gives {9,
                    // 30}, "9" gives {9, 0}, "9:x" keeps the minute at 0, and "9:30:15" drops the
                    // seconds. Values are not range-checked.
                    String[] segs = timeStr.split(":");
                    if (segs != null && segs.length >= 1) {
                        int len = segs.length, targetLen = target.length;
                        for (int i = 0; i < len; i++) {
                            String str = segs[i];
                            if (i >= targetLen) {
                                break;
                            }
                            try {
                                target[i] = Integer.parseInt(str);
                            } catch (NumberFormatException ignored) {
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }

        @Override
        public boolean isSatisfied(Context context) {
            Calendar now = Calendar.getInstance();
            now.setTimeInMillis(System.currentTimeMillis());

            // The bounds are today's date with only hour and minute replaced; seconds and
            // milliseconds come from the clock reading. Because both bounds lie on today, a window
            // whose end precedes its start, such as 22:00 to 02:00, is never satisfied.
            Calendar start = Calendar.getInstance();
            start.setTimeInMillis(System.currentTimeMillis());
            start.set(Calendar.HOUR_OF_DAY, startHour);
            start.set(Calendar.MINUTE, startMinute);

            Calendar end = Calendar.getInstance();
            end.setTimeInMillis(System.currentTimeMillis());
            end.set(Calendar.HOUR_OF_DAY, endHour);
            end.set(Calendar.MINUTE, endMinute);

            // Example: with a 09:00 to 18:00 window and the clock at 12:00, the result is true
            // only if lastShowTime is before today's 09:00.
            long nt = now.getTimeInMillis();
            long startTime = start.getTimeInMillis();
            long endTime = end.getTimeInMillis();
            // Both ends are inclusive. The lastShowTime term requires that time to be earlier
            // than today's window start, so a message shows once per window; -1 or 0 always passes.
            return nt >= startTime && nt <= endTime
                    && lastShowTime < startTime;
        }

        @Override
        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put(KEY_TYPE, TYPE_SHOW_DAILY);
                // Minutes are written without padding, such as 9:5 for 09:05, which parseTime
                // still reads back as {9, 5}.
                json.put(KEY_START_TIME, "" + startHour + ":" + startMinute);
                json.put(KEY_END_TIME, "" + endHour + ":" + endMinute);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Field order here must match readFromParcel exactly, with lastShowTime last.
            dest.writeInt(TYPE_ID);
            dest.writeInt(startHour);
            dest.writeInt(startMinute);
            dest.writeInt(endHour);
            dest.writeInt(endMinute);
            dest.writeLong(lastShowTime);
        }

        public static DailyShowCondition readFromParcel(Parcel source) {
            int sh = source.readInt();
            int sm = source.readInt();
            int eh = source.readInt();
            int em = source.readInt();
            long lt = source.readLong();
            // lastShowTime is read last but passed first, matching the constructor's parameter
            // order.
            return new DailyShowCondition(lt, sh, sm, eh, em);
        }
    }
}
