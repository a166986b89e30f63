package com.draverex.lapptimeapp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database. It holds the chat history, whose columns ChatHistoryMapper writes and reads.
 */
public class DbOpenHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "lapptime.db";
    /**
     * Raising this runs onUpgrade, which drops and recreates chat_history, so every stored message
     * is lost.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * These column names must match the ones ChatHistoryMapper reads and writes. is_self holds 1
     * or 0.
     */
    private static final String CREATE_CHAT_HISTORY = "CREATE TABLE chat_history ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "from_jid TEXT, "
            + "to_jid TEXT, "
            + "body TEXT, "
            + "timestamp INTEGER, "
            + "is_self INTEGER)";

    public DbOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_CHAT_HISTORY);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The history is only a local copy of the chats, so a new version starts it anew.
        db.execSQL("DROP TABLE IF EXISTS chat_history");
        onCreate(db);
    }
}
