package com.ixvotec.game;

import android.content.Context;

import com.ixvotec.util.Commons;

/**
 * Applies the language and country the player chose for the game to this process's resources.
 */
public class LanguageManager {
    private static final LanguageManager sInstance = new LanguageManager();

    public static LanguageManager getInstance() {
        return sInstance;
    }

    public synchronized void init(Context context, String language, String country) {
        Commons.setLanguage(context, language, country);
    }
}
