/*
 * Content provider that stores and returns nothing and exists only to be held through a client.
 * acquire obtains a client for its fixed authority and sends one empty insert; release drops that
 * client again. The client is kept in a static field shared by both methods, so release acts on
 * the one most recently acquired. On Jelly Bean and later the client is acquired as unstable.
 */
package com.ixvotec.tile2;

import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

/**
 * 空实现的ContentProvider，通过acquire/release持有和释放对它的客户端引用。
 */
public class NullProvider extends ContentProvider {
    /**
     * acquire gets a client only if this authority matches the one the provider is registered
     * under.
     */
    private static Uri sContentUri = Uri.parse("content://com.ixvotec.tiles2.null_provider");

    private static ContentProviderClient sContentProviderClient = null;
    private static Object mLock = new Object();

    private static boolean sFixedSysBug = false;

    /**
     * Stores the new client in the shared static field before returning it, so a later release
     * acts on it.
     */
    private static ContentProviderClient getContentProviderClient(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            sContentProviderClient = context.getApplicationContext().getContentResolver().acquireUnstableContentProviderClient(sContentUri);
        }
        else {
            sContentProviderClient = context.getApplicationContext().getContentResolver().acquireContentProviderClient(sContentUri);
        }
        return sContentProviderClient;
    }
    /**
     * The empty insert reaches this provider's insert, which returns null. A null client is
     * skipped, and any exception is only logged.
     */
    public static void acquire(Context context) {
        try {
            ContentProviderClient client = getContentProviderClient(context);
            ContentValues contentValues = new ContentValues();
            if (client != null) {
                client.insert(sContentUri, contentValues);
            }
        } catch(Exception e) {
            Log.d("mys", "NullProvider exception = " + e.toString());
        }
    }
    /**
     * Guarded by mLock. The field is cleared after release, so a second call, or a call with no
     * client held, does nothing; exceptions are swallowed.
     */
    public static void release(Context context) {
        synchronized (mLock) {
            try {
                if (sContentProviderClient != null) {
                    sContentProviderClient.release();
                    sContentProviderClient = null;
                    sFixedSysBug = false;
                }
            }
            catch(Exception e) {

            }
        }
    }
    @Override
    public boolean onCreate() {
        return false;
    }
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
