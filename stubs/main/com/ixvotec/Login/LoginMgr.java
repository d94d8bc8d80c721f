// Stand-in for the sign-in library's login manager: no sign-in is ever in progress.
package com.ixvotec.Login;

public class LoginMgr {
    private static final LoginMgr sInstance = new LoginMgr();

    public static LoginMgr getInstance() {
        return sInstance;
    }

    /** Called as the game activity comes back; there is no pending sign-in to finish. */
    public void activityOnPause() {
    }
}
