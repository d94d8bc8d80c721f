package com.ixvotec.game;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the listeners that follow the game's scenes.
 */
public class GameSceneHolder {

    /** Told when the engine shows another scene. */
    public interface GameSceneListener {
        void onSceneChanged(int scene);
    }

    private static final GameSceneHolder sInstance = new GameSceneHolder();

    private final List<GameSceneListener> mListeners = new CopyOnWriteArrayList<>();

    public static GameSceneHolder getInstance() {
        return sInstance;
    }

    public void addGameSceneListener(GameSceneListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /** Tells each listener the scene the engine shows now. */
    public void notifySceneChanged(int scene) {
        for (GameSceneListener listener : mListeners) {
            listener.onSceneChanged(scene);
        }
    }
}
