package com.ixvotec.util;

import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays back the user's recorded note track on the share screens. The track JSON is an array of
 * notes, each {"time": ms from the start, "sound": path of the note's sound file}. Playback runs
 * on the main thread; a resume after the track ended plays it again from its start.
 */
public class TrackPlayer {
    private static final TrackPlayer sInstance = new TrackPlayer();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<long[]> mNotes = new ArrayList<>();
    private SoundPool mSoundPool;
    private boolean mPlaying;

    public static TrackPlayer getInstance() {
        return sInstance;
    }

    private TrackPlayer() {
    }

    /** Loads a track; a null, empty or broken track leaves nothing to play. */
    public void initTrack(String json) {
        stopRecord();
        mNotes.clear();
        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONArray notes = new JSONArray(json);
            mSoundPool = new SoundPool.Builder().setMaxStreams(4).setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME).build()).build();
            for (int i = 0; i < notes.length(); i++) {
                JSONObject note = notes.getJSONObject(i);
                int soundId = mSoundPool.load(note.getString("sound"), 1);
                mNotes.add(new long[]{note.getLong("time"), soundId});
            }
        } catch (Exception e) {
            e.printStackTrace();
            mNotes.clear();
        }
    }

    /** Plays the loaded track from its start. */
    public void playRecord() {
        mHandler.removeCallbacksAndMessages(null);
        mPlaying = !mNotes.isEmpty();
        long end = 0;
        for (final long[] note : mNotes) {
            end = Math.max(end, note[0]);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSoundPool.play((int) note[1], 1f, 1f, 1, 0, 1f);
                }
            }, note[0]);
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPlaying = false;
            }
        }, end);
    }

    /** Back on the share screen: plays the track again unless it is already playing. */
    public void onResume() {
        if (!mPlaying) {
            playRecord();
        }
    }

    public void stopRecord() {
        mHandler.removeCallbacksAndMessages(null);
        mPlaying = false;
    }
}
