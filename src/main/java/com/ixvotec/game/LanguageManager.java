package com.ixvotec.game;

import android.content.Context;

/**
 * The language and country the player chose for the game (kept per process).
 */
public class LanguageManager {
    private static final LanguageManager sInstance = new LanguageManager();

    private String mLanguage;
    private String mCountry;

    public static LanguageManager getInstance() {
        return sInstance;
    }

    public synchronized void init(Context context, String language, String country) {
        mLanguage = language;
        mCountry = country;
    }
}
