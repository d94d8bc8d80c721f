// Stand-in for the Crasheye crash reporter: reports nothing.
package com.xsj.crasheye;

import android.content.Context;

public class Crasheye {
    public static void initWithNativeHandle(Context context, String appKey) {
    }

    public static void enableLogging(boolean enabled) {
    }
}
