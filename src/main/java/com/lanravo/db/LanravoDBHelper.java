package com.lanravo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database. No job reads or writes a table of it yet; signing in under another
 * account removes it.
 */
public class LanravoDBHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "lanravo.db";
    private final Context mContext;

    private LanravoDBHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
        mContext = context;
    }

    public static LanravoDBHelper getInstance(Context context) {
        return new LanravoDBHelper(context.getApplicationContext());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void clearDBOnExists() {
        if (mContext.getDatabasePath(DATABASE_NAME).exists()) {
            close();
            mContext.deleteDatabase(DATABASE_NAME);
        }
    }
}
