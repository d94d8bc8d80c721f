// Stand-in for the sign-in library's QQ login: never logged in, so no sign-in result to take.
package com.ixvotec.Login;

import android.content.Intent;

public class QQLogin {
    private static final QQLogin sInstance = new QQLogin();

    public static QQLogin getInstance() {
        return sInstance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
