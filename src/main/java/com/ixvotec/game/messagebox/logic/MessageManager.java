package com.ixvotec.game.messagebox.logic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.ixvotec.game.messagebox.MessageSdk;
import com.ixvotec.game.messagebox.cloud.ICloudConfigGetter;
import com.ixvotec.game.messagebox.model.Message;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The messages: kept in SQLite, filled from the message payloads of the cloud config (each one a
 * Message JSON object), and picked and ordered for showing.
 *
 * A payload message is added once; later payloads update its text but keep what happened to it
 * here (handle time, red dot). A message the payload no longer holds is dropped.
 */
public class MessageManager {
    private static final String DB_NAME = "message_box.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "messages";
    private static final String TABLE_H5 = "showed_h5";
    /** Columns that record what happened to a message here, kept when a payload updates it. */
    private static final String[] LOCAL_COLUMNS = {"rcv_time", "handle_time", "red_dot_type"};

    private static final MessageManager sInstance = new MessageManager();

    private final ArrayList<Message> mCachedMessages = new ArrayList<>();
    private DbHelper mDbHelper;
    private Context mDbContext;
    private List<String> mSyncedPayloads;

    public static MessageManager getInstance() {
        return sInstance;
    }

    /** The last list getMessages gave. */
    public List<Message> getCachedMessages() {
        return mCachedMessages;
    }

    /**
     * The messages to show in the list: live (not expired, conditions met), web messages left out,
     * unhandled before handled, then by order_id; of a msg_group only the first by priority.
     *
     * @param report whether unmet conditions are reported
     */
    public synchronized List<Message> getMessages(boolean report) {
        ArrayList<Message> result = new ArrayList<>();
        Set<Integer> groups = new HashSet<>();
        for (Message msg : liveMessages(report)) {
            if (msg.getStyle() == Message.STYLE_GOTO_H5) {
                continue;
            }
            if (msg.getGroupId() != 0 && !groups.add(msg.getGroupId())) {
                continue;
            }
            result.add(msg);
        }
        mCachedMessages.clear();
        mCachedMessages.addAll(result);
        return result;
    }

    /** The first live, unhandled web message not yet shown today, or null. */
    public synchronized Message getWebMessage() {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        for (Message msg : liveMessages(false)) {
            if (msg.getStyle() == Message.STYLE_GOTO_H5 && !msg.isHandled()) {
                String showed = getShowedH5Date(msg.getMsgId());
                if (showed == null || !showed.startsWith(today)) {
                    return msg;
                }
            }
        }
        return null;
    }

    /** The stored message with that id, or null. */
    public synchronized Message getMessage(long id) {
        sync();
        Cursor c = db().query(TABLE, null, "msg_id = ?", new String[]{String.valueOf(id)}, null, null, null);
        try {
            return c.moveToFirst() ? new Message(c) : null;
        } finally {
            c.close();
        }
    }

    /** Stores the message's handle time, or clears it when not handled. */
    public void setMessageHandled(Message msg, boolean handled) {
        ContentValues cv = new ContentValues();
        cv.put("handle_time", handled ? msg.getLastHandleTime() : -1);
        updateMessage(msg, cv);
    }

    public void updateMessage(Message msg, boolean handled) {
        setMessageHandled(msg, handled);
    }

    public synchronized void updateMessage(Message msg, ContentValues values) {
        db().update(TABLE, values, "msg_id = ?", new String[]{String.valueOf(msg.getId())});
    }

    /** Records when a web message (by Message.getMsgId()) was last shown. */
    public synchronized void updateShowedH5Date(String msgId, String date) {
        ContentValues cv = new ContentValues();
        cv.put("msg_id", msgId);
        cv.put("date", date);
        db().insertWithOnConflict(TABLE_H5, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private String getShowedH5Date(String msgId) {
        Cursor c = db().query(TABLE_H5, new String[]{"date"}, "msg_id = ?", new String[]{msgId}, null, null, null);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /** The stored messages that are not expired and whose conditions are met, in showing order. */
    private List<Message> liveMessages(boolean report) {
        sync();
        Context context = MessageSdk.getInstance().getContext();
        long now = System.currentTimeMillis();
        List<Message> live = new ArrayList<>();
        Cursor c = db().query(TABLE, null, null, null, null, null, null);
        try {
            while (c.moveToNext()) {
                Message msg = new Message(c);
                if (msg.getExpiredTime() > now && msg.matchConditions(context, report)) {
                    live.add(msg);
                }
            }
        } finally {
            c.close();
        }
        Collections.sort(live, new Comparator<Message>() {
            @Override
            public int compare(Message a, Message b) {
                if (a.isHandled() != b.isHandled()) {
                    return a.isHandled() ? 1 : -1;
                }
                if (a.getOrderId() != b.getOrderId()) {
                    return a.getOrderId() < b.getOrderId() ? -1 : 1;
                }
                if (a.getPriority() != b.getPriority()) {
                    return a.getPriority() < b.getPriority() ? -1 : 1;
                }
                return a.getId() < b.getId() ? -1 : (a.getId() == b.getId() ? 0 : 1);
            }
        });
        return live;
    }

    /** Brings the store in line with the cloud payloads when they changed since the last sync. */
    private void sync() {
        ICloudConfigGetter getter = MessageSdk.getInstance().getConfig().getCloudConfigGetter();
        List<String> payloads = getter == null ? null : getter.getDatas();
        if (payloads == null || payloads.equals(mSyncedPayloads)) {
            return;
        }
        SQLiteDatabase db = db();
        List<String> ids = new ArrayList<>();
        db.beginTransaction();
        try {
            for (String payload : payloads) {
                Message msg;
                try {
                    msg = new Message(new JSONObject(payload));
                } catch (JSONException e) {
                    continue;
                }
                if (msg.getId() < 0) {
                    continue;
                }
                String id = String.valueOf(msg.getId());
                ids.add(id);
                ContentValues cv = msg.toContentValues();
                if (!cv.containsKey("attachments")) {
                    cv.putNull("attachments");
                }
                if (!cv.containsKey("conditions")) {
                    cv.putNull("conditions");
                }
                if (db.insertWithOnConflict(TABLE, null, cv, SQLiteDatabase.CONFLICT_IGNORE) == -1) {
                    for (String column : LOCAL_COLUMNS) {
                        cv.remove(column);
                    }
                    db.update(TABLE, cv, "msg_id = ?", new String[]{id});
                }
            }
            String placeholders = TextUtils.join(",", Collections.nCopies(ids.size(), "?"));
            db.delete(TABLE, ids.isEmpty() ? null : "msg_id NOT IN (" + placeholders + ")",
                    ids.toArray(new String[0]));
            db.setTransactionSuccessful();
            mSyncedPayloads = new ArrayList<>(payloads);
        } finally {
            db.endTransaction();
        }
    }

    private SQLiteDatabase db() {
        Context context = MessageSdk.getInstance().getContext();
        if (mDbHelper == null || mDbContext != context) {
            mDbHelper = new DbHelper(context);
            mDbContext = context;
            mSyncedPayloads = null;
        }
        return mDbHelper.getWritableDatabase();
    }

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (msg_id INTEGER PRIMARY KEY, related_msg_id INTEGER,"
                    + " msg_type INTEGER, rcv_time INTEGER, expired_time INTEGER, title TEXT, subtitle TEXT,"
                    + " description TEXT, button_txt TEXT, bg_url TEXT, popup_bg_url TEXT, popup_title TEXT,"
                    + " popup_des TEXT, popup_button_txt TEXT, reward_tips TEXT, rmd_pkg TEXT, rmd_url TEXT,"
                    + " detail_url TEXT, style INTEGER, red_dot_type INTEGER, action_type INTEGER,"
                    + " popup_action INTEGER, handle_time INTEGER, attachment_condition TEXT, attachments TEXT,"
                    + " conditions TEXT, auto_gift INTEGER, music_mid INTEGER, web_style INTEGER,"
                    + " order_id INTEGER, msg_group TEXT, message_extend TEXT)");
            db.execSQL("CREATE TABLE " + TABLE_H5 + " (msg_id TEXT PRIMARY KEY, date TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
