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

    /** Starts a sign-in on the platform; false: the library can't sign in. */
    public boolean login(int platform) {
        return false;
    }

    public boolean isLogin(int platform) {
        return false;
    }

    /** Tags the signed-in account with the game's user id; there is none. */
    public void setGameUserUUID(String uuid, String tags) {
    }

    /** The picture of a friend or the signed-in user; none without a sign-in. */
    public String getUserPicture(String userId) {
        return "";
    }

    /** Whether the signed-in account let the game see its friends: nobody is signed in. */
    public boolean hasFriendsPermission() {
        return false;
    }

    /** Signs in with another account; false: the library can't sign in. */
    public boolean switchUser(boolean isSwitch) {
        return false;
    }
}
