package com.ixvotec.game.update.report;

/**
 * Sink of the update reports, supplied by the app.
 */
public interface UpdateReporter {
    void reportData(String key, String data, boolean isCache);
}
