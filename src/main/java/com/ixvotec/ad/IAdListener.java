package com.ixvotec.ad;

/**
 * Host callback of an ad: the user earned the reward of a video.
 */
public interface IAdListener {
    void onVideoCompleted();
}
