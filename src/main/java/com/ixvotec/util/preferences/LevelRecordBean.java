package com.ixvotec.util.preferences;

/**
 * One played song's record in the engine's preferences: the song id and its best score.
 */
public class LevelRecordBean {
    public int mMid;
    public int score;

    public LevelRecordBean(int mid, int score) {
        this.mMid = mid;
        this.score = score;
    }
}
