package com.ixvotec.util;

/**
 * Song facts the engine keeps, for the web pages.
 */
public class MusicUnlockHelper {

    public static boolean hasSongBeenPlayed(int songId) {
        return NativeUtil.hasSongBeenPlayed(songId);
    }
}
