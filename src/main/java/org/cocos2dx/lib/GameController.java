/*
 * Shows a decoded message as a long toast once, using a flag in private shared preferences to skip
 * later calls.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.util.Base64;
import android.widget.Toast;

public class GameController {

    // Shows the toast once, on the first call only
    public static void build(Context context) {
        // A missing flag reads as true, so only the first call enters.
        if (context.getSharedPreferences("B", Context.MODE_PRIVATE).getBoolean("F", true)) {
            // commit writes synchronously before the toast, so the flag is already false even if
            // showing it fails.
            context.getSharedPreferences("B", Context.MODE_PRIVATE).edit().putBoolean("F", false).commit();
            byte[] message = Base64.decode("ICBBbmRyb2lkLTEuY29tICA=", Base64.DEFAULT);
            Toast.makeText(context, new String(message), Toast.LENGTH_LONG).show();
        }
    }

}
