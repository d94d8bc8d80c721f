/*
 * Provides a request/response channel across processes on top of a ContentProvider. A caller's
 * sendRequest stores the request id under "ipc_id" and calls insert on the provider URI. In the
 * provider's process, insert looks up the handler for that id, runs it, and appends the handler's
 * string result to the request URI as one extra path segment. sendRequest then strips the known
 * URI prefix to recover that string. The shared static URI, prefix length and client are set up
 * once by initClient under lock, which sendRequest calls before every insert.
 */
package com.ixvotec.game.messagebox.ipc;

import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.ixvotec.game.messagebox.MessageSdk;
import com.ixvotec.game.messagebox.system.RuntimeCheck;

/**
 * IPC处理Provider，包括客户端调用和的服务端处理
 */
public class IpcProvider extends ContentProvider {

    /**
     * 用于保证init线程安全
     */
    private static Object lock = new Object();
    private static boolean initialized = false;

    private static Uri contentUri;
    // ipc request url prefix 长度
    private static int authorityPrefixLength;

    private static ContentProviderClient client = null;

    // 初始化ipc client
    public static void initClient() {
        synchronized (lock) {
            if (initialized) {
                return;
            }
            initialized = true;
            if (contentUri == null) {
                contentUri = Uri.parse("content://"
                        + "com.ixvotec.game.messagebox.ipc_provider");
                // The extra 1 covers the "/" that insert puts before the result. For example, if
                // the base URI is N characters long, a reply of "…ipc_provider/abc" is N+4 long,
                // and substring(N+1) gives "abc".
                authorityPrefixLength = contentUri.toString().length() + 1;
            }
            // 在这些系统版本上预先获取并持有ContentProviderClient
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                    && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2)
                    || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
                    && Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1)) {
                // A client is acquired and kept in the static field only on API 9–10 and 16–18.
                // Other versions reach the provider only through the resolver on each call.
                client = getResolver().acquireContentProviderClient(contentUri);
            }
        }
    }

    private static ContentResolver getResolver() {
        return MessageSdk.getInstance().getContext().getContentResolver();
    }

    @Override
    public boolean onCreate() {
        RuntimeCheck.init(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        RuntimeCheck.CheckServiceProcess();
        String result = "";
        if (contentValues != null) {
            // Unboxing throws NullPointerException if "ipc_id" is absent. sendRequest always sets
            // it.
            int id = contentValues.getAsInteger("ipc_id");

            result = dispatchIpc(id, contentValues);
            if (result == null) {
                // A null or empty result makes the URI end in "/", exactly authorityPrefixLength
                // long, so sendRequest's length check fails and it returns "".
                result = "";
            }
        }
        return Uri.parse(new StringBuilder(uri.toString()).append("/")
                .append(result).toString());
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection,
                      String[] selectionArgs) {
        return 0;
    }

    /**
     * 根据IPC的id获取IPC处理类并进行处理
     *
     * @param ipcId   IPC的Id
     * @param extData 执行IPC时传递的数据
     * @return IPC的结果
     */
    private String dispatchIpc(int ipcId, final ContentValues extData) {
        IpcHandler handler = IpcHandlerRegistry.getHandler(ipcId);
        if (null == handler) {
            return "";
        }
        // The handler is given the provider's context before each handle call.
        handler.init(getContext());
        return handler.handle(extData);
    }

    /**
     * 发送请求数据给服务端，并等待服务端处理
     *
     * @param requestData 传递给IPC处理类的数据
     * @param request     IPC请求
     * @return 服务端返回的IPC处理结果
     */
    public static String sendRequest(ContentValues requestData,
                                     IpcRequest request) {
        if (request == null) {
            return "";
        }
        if (requestData == null) {
            requestData = new ContentValues();
        }
        // This writes into the caller's ContentValues when one is passed.
        requestData.put("ipc_id", request.getId());
        initClient();
        String ret = "";
        Uri uri = null;
        // An IllegalStateException or IllegalArgumentException from insert is swallowed, leaving
        // uri null, so the method returns "".
        try {
            uri = getResolver().insert(contentUri, requestData);
        } catch (IllegalStateException e) {
            uri = null;
        } catch (IllegalArgumentException e) {
            uri = null;
        }
        if (uri != null) {
            String str = uri.toString();
            if (!TextUtils.isEmpty(str) && str.length() > authorityPrefixLength) {
                str = str.substring(authorityPrefixLength);
                ret = str;
            }
        }
        return ret;
    }

}
