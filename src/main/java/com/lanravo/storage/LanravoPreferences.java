/*
 * Wraps a private SharedPreferences file by name: instance opens the general file, and subclasses
 * pass in a name of their own.
 */
package com.lanravo.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class LanravoPreferences {
    protected final SharedPreferences mPrefs;

    protected LanravoPreferences(Context context, String name) {
        // MODE_PRIVATE keeps the file limited to this app.
        mPrefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static LanravoPreferences instance(Context context) {
        return new LanravoPreferences(context, "lanravo");
    }

    public void setShouldForceSaveAccount(boolean shouldForceSaveAccount) {
        putBoolean("should_force_save_account", shouldForceSaveAccount);
    }

    protected void putBoolean(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after this sees the new value.
        mPrefs.edit().putBoolean(key, value).apply();
    }
}
