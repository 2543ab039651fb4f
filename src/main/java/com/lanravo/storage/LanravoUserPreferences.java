/*
 * Per-user settings in the "lanravo_user" preferences file. It stores the signed-in user as JSON,
 * the tutorial and first-launch flags, and two unclaimed-trophy values. Each instance call opens
 * the file again, and every write goes through apply.
 */
package com.lanravo.storage;

import android.content.Context;

import com.google.gson.Gson;
import com.lanravo.model.User;

public class LanravoUserPreferences extends LanravoPreferences {
    private static final String USER = "user";
    private static final String UNCLAIMED_TROPHIES_COUNT = "unclaimed_trophies_count";
    private static final String UNCLAIMED_TROPHIES = "unclaimed_trophies";

    private LanravoUserPreferences(Context context) {
        super(context, "lanravo_user");
    }

    public static LanravoUserPreferences instance(Context context) {
        return new LanravoUserPreferences(context);
    }

    public User getUser() {
        // With nothing stored, getString returns null and Gson turns a null string into null, so
        // this returns null until updateUser has run once.
        return new Gson().fromJson(mPrefs.getString(USER, null), User.class);
    }

    public void updateUser(User user) {
        // Serialises the whole User with Gson and replaces any earlier value.
        mPrefs.edit().putString(USER, new Gson().toJson(user)).apply();
    }

    public void setSeenMainTutorial(boolean seen) {
        putBoolean("seen_main_tutorial", seen);
    }

    public void setFirstLaunch(boolean firstLaunch) {
        putBoolean("first_launch", firstLaunch);
    }

    public void setHasSeenFTUE(boolean seen) {
        putBoolean("has_seen_ftue", seen);
    }

    public boolean hasSeenTrophies() {
        return mPrefs.getBoolean("has_seen_trophies", false);
    }

    public void setHasSeenTrophies(boolean seen) {
        putBoolean("has_seen_trophies", seen);
    }

    public void decrementUnclaimedTrophiesCount() {
        // Reads and then writes in two steps; a count that was never stored starts at 0, so the
        // first call stores -1.
        mPrefs.edit().putInt(UNCLAIMED_TROPHIES_COUNT, mPrefs.getInt(UNCLAIMED_TROPHIES_COUNT, 0) - 1).apply();
    }

    public float getUnclaimedTrophies() {
        // Stored as a float under its own key, apart from the integer count under
        // UNCLAIMED_TROPHIES_COUNT; returns 0 when unset.
        return mPrefs.getFloat(UNCLAIMED_TROPHIES, 0f);
    }

    public void setUnclaimedTrophies(float unclaimed) {
        mPrefs.edit().putFloat(UNCLAIMED_TROPHIES, unclaimed).apply();
    }
}
