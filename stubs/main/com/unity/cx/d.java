// Stand-in for an ad SDK's start hook, called first in the launcher's onCreate: a no-op.
package com.unity.cx;

import android.app.Activity;

public class d {
    public static void r(Activity activity) {
    }
}
