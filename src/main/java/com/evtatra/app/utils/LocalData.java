package com.evtatra.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own store: the wallet balance and the last watched video's time and count.
 */
public class LocalData {
    private static final String W_BALANCE = "wBalance";
    private static final String LAST_WATCH_TIME = "lastWatchTime";
    private static final String VIDEO_WATCH_COUNT = "videoWatchCount";
    private final SharedPreferences preferences;

    private LocalData(Context context) {
        preferences = context.getSharedPreferences("LocalData", Context.MODE_PRIVATE);
    }

    public static LocalData getInstance(Context context) {
        // SharedPreferences are cached by the context, so a new LocalData costs nothing.
        return new LocalData(context);
    }

    public int getWBalance() {
        return preferences.getInt(W_BALANCE, 0);
    }

    public void setWBalance(int wBalance) {
        preferences.edit().putInt(W_BALANCE, wBalance).apply();
    }

    public long getLastWatchTime() {
        return preferences.getLong(LAST_WATCH_TIME, 0);
    }

    public int getVideoWatchCount() {
        return preferences.getInt(VIDEO_WATCH_COUNT, 0);
    }

    public void setLastWatch(long time, int count) {
        preferences.edit().putLong(LAST_WATCH_TIME, time).putInt(VIDEO_WATCH_COUNT, count).apply();
    }
}
