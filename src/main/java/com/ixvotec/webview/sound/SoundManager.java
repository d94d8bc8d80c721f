package com.ixvotec.webview.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

/**
 * The sound effects of the web pages' mini-games: files under assets/{@value #ASSET_DIR}/group/name,
 * loaded into one SoundPool and played by group and name.
 */
public class SoundManager {
    private static final String ASSET_DIR = "h5sound";
    private static final int MAX_STREAMS = 8;

    private static SoundManager sInstance;

    /** Full name to sample id, for the loaded sounds only. */
    private final Map<String, Integer> mLoaded = new HashMap<>();
    private SoundPool mPool;

    public interface SoundLoadCompleteListener {
        void onSoundLoadCompleted(int loaded);
    }

    public static synchronized SoundManager getInstance() {
        if (sInstance == null) {
            sInstance = new SoundManager();
        }
        return sInstance;
    }

    public static String buildFullSoundName(String group, String name) {
        return group + "/" + name;
    }

    /**
     * Loads the named sounds (full names); the listener hears the number loaded once every load has
     * ended, at once when there is nothing to load.
     */
    @SuppressWarnings("deprecation")
    public synchronized void initSounds(Context context, String[] fullNames, final SoundLoadCompleteListener listener) {
        if (mPool == null) {
            mPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
        }
        final Map<Integer, String> pending = new HashMap<>();
        if (fullNames != null) {
            for (String fullName : fullNames) {
                if (mLoaded.containsKey(fullName) || pending.containsValue(fullName)) {
                    continue;
                }
                try {
                    int id = mPool.load(context.getAssets().openFd(ASSET_DIR + "/" + fullName), 1);
                    if (id > 0) {
                        pending.put(id, fullName);
                    }
                } catch (Exception e) {
                    // a missing or unreadable file is left out
                }
            }
        }
        if (pending.isEmpty()) {
            notifyDone(listener);
            return;
        }
        mPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                synchronized (SoundManager.this) {
                    String fullName = pending.remove(sampleId);
                    if (fullName != null && status == 0) {
                        mLoaded.put(fullName, sampleId);
                    }
                    if (!pending.isEmpty()) {
                        return;
                    }
                }
                notifyDone(listener);
            }
        });
    }

    private void notifyDone(SoundLoadCompleteListener listener) {
        if (listener != null) {
            listener.onSoundLoadCompleted(mLoaded.size());
        }
    }

    public synchronized boolean isSoundLoaded(String group, String name) {
        return mLoaded.containsKey(buildFullSoundName(group, name));
    }

    /** Plays a loaded sound at the volume (0..1); mod 1 loops it. Whether it started. */
    public synchronized boolean playSound(String group, String name, float volume, int mod) {
        Integer id = mLoaded.get(buildFullSoundName(group, name));
        if (id == null || mPool == null) {
            return false;
        }
        return mPool.play(id, volume, volume, 1, mod == 1 ? -1 : 0, 1f) != 0;
    }
}
