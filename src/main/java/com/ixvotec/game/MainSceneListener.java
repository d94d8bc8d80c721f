package com.ixvotec.game;

import android.util.Log;

/**
 * The UI process's scene listener: logs the scene the engine shows.
 */
public class MainSceneListener implements GameSceneHolder.GameSceneListener {

    @Override
    public void onSceneChanged(int scene) {
        Log.d("MainSceneListener", "scene " + scene);
    }
}
