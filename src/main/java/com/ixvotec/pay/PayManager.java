/*
 * Routes payment requests by process. Inside the service process, pay calls PayServiceLogic
 * directly. In any other process, pay goes through the IPC invoker.
 */
package com.ixvotec.pay;

import com.ixvotec.pay.ipc.PayManagerIPCInvoker;
import com.ixvotec.pay.ipc.PayServiceLogic;
import com.ixvotec.game.messagebox.system.RuntimeCheck;

public class PayManager implements IPay {
    private IPay mIPCInvoker;

    /**
     * Created lazily by getInstance with a check, a lock on the class, then a second check.
     */
    private static PayManager sInstance;

    private PayManager() {
        mIPCInvoker = new PayManagerIPCInvoker();
    }

    public static PayManager getInstance() {
        if (sInstance == null) {
            synchronized (PayManager.class) {
                if (sInstance == null) {
                    sInstance = new PayManager();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void pay(String cd, String cm, String elementpoint, String item,
                    String productId, String icon, String imsi) {
        // In the service process the IPC path is skipped and the call is handled locally.
        if (RuntimeCheck.IsServiceProcess()) {
            PayServiceLogic.getInstance().pay(cd, cm, elementpoint, item, productId, icon, imsi);
            return;
        }
        mIPCInvoker.pay(cd, cm, elementpoint, item, productId, icon, imsi);
    }

    /**
     * True only when exactly seven values are passed, matching the seven arguments of pay. For
     * example, seven strings give true, while six strings or a null array give false.
     */
    public static boolean isVaildData(String... params) {
        if (params != null && params.length == 7) {
            return true;
        }
        return false;
    }

    public static boolean isYingyongbao() {
        return false;
    }
}
