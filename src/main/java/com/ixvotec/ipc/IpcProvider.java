/*
 * Carries string requests between processes through this content provider. A caller runs invoke,
 * which tags the ContentValues with the invoker's id and inserts them through a
 * ContentProviderClient. In the provider's process, insert picks a handler by that id and appends
 * the handler's string reply to the returned Uri after a "/". invoke then cuts off the content-uri
 * prefix and separator to get the reply back. query, update, delete and getType do nothing, and a
 * failed client call makes invoke return an empty string.
 */
package com.ixvotec.ipc;

import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.DeadObjectException;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.ixvotec.game.messagebox.system.RuntimeCheck;
import com.ixvotec.tile2.GameApp;

/**
 * 采用ContentProvider做中介的ipc通道
 */
public class IpcProvider extends ContentProvider {
    /**
     * invoke passes this authority uri to insert, so the Uri that insert returns starts with it.
     */
    private static Uri sContentUri = Uri.parse("content://" + "com.ixvotec.tiles2.ipc_provider");
    // Length of the content uri plus the "/" separator that precedes the returned value
    private static int LENGTH_CONTENT_URI = sContentUri.toString().length() + 1;

    private static ContentResolver getCr() {
        return GameApp.mContext.getContentResolver();
    }

    private static Object s_LockFixedBug = new Object();
    private static boolean s_bFixedSysBug = false;
    /**
     * Holds the client from the latest acquisition and is overwritten on every call to
     * getContentProviderClient.
     */
    private static ContentProviderClient s_cpClientFixer = null;

    /**
     * Acquires an unstable client where the API exists (API 16+), otherwise a regular one.
     */
    private static ContentProviderClient getContentProviderClient() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // With an unstable client, the death of the provider process surfaces as a
            // DeadObjectException in invoke rather than also ending the calling process.
            s_cpClientFixer = getCr().acquireUnstableContentProviderClient(sContentUri);
        } else {
            s_cpClientFixer = getCr().acquireContentProviderClient(sContentUri);
        }

        return s_cpClientFixer;
    }

    @Override
    public boolean onCreate() {
        RuntimeCheck.init(this.getContext());
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        RuntimeCheck.CheckServiceProcess();
        // Starts empty so that a missing handler or a null reply still produces uri + "/".
        String returnVal = "";

        if (values != null) {
            String valReturn = ipcHandle(values.getAsInteger("ipc_id"), values);

            if (valReturn != null) {
                returnVal = valReturn;
            }
        }

        // For a reply of "abc", this returns the authority uri followed by "/abc".
        return Uri.parse(new StringBuilder(uri.toString()).append("/").append(returnVal).toString());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    private String ipcHandle(int ipdId, ContentValues values) {
        // An id with no handler gives an empty reply rather than an error.
        IIpcProviderHandler handler = IpcProviderHandlerFactory.createHandler(ipdId);
        if (handler == null) {
            return "";
        }
        handler.setContext(this.getContext());

        return handler.handleRequest(values);
    }

    public static String invoke(ContentValues values, IIpcProviderInvoker invoker) {
        if (invoker == null) {
            return "";
        }

        if (values == null) {
            values = new ContentValues();
        }

        // Overwrites any caller-supplied ipc_id, because insert reads this key to choose the
        // handler.
        values.put("ipc_id", invoker.getIPDId());

        Uri result = null;

        try {
            ContentProviderClient cpClient = getContentProviderClient();

            if (cpClient != null) {
                try {
                    result = cpClient.insert(sContentUri, values);
                } finally {
                    // Released in finally so the client is let go even when insert throws.
                    cpClient.release();
                }
            }
        } catch (IllegalStateException ise) {
            // ignored
        } catch (DeadObjectException doe) {
            Log.d("mys", "IpcProvider invoke exception = " + doe.toString());
        } catch (RemoteException re) {
            Log.d("mys", "IpcProvider invoke exception = " + re.toString());
        } catch (IllegalArgumentException iae) {
            // ignored
        }

        if (result != null) {
            String strResult = result.toString();

            if (!TextUtils.isEmpty(strResult)) {
                // The prefix is 41 characters, so LENGTH_CONTENT_URI is 42. For a reply of "abc",
                // the 45-character string gives substring(42) = "abc". An empty reply leaves
                // exactly 42 characters, which falls through to "".
                if (strResult.length() > LENGTH_CONTENT_URI) {
                    return strResult.substring(LENGTH_CONTENT_URI);
                }
            }
        }

        return "";
    }
}
