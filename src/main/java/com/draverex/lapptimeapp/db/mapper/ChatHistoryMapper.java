package com.draverex.lapptimeapp.db.mapper;

import android.content.ContentValues;
import android.database.Cursor;

import com.draverex.lapptimeapp.model.MessageBodyContainer;
import com.draverex.lapptimeapp.model.MessageEntry;
import com.squareup.sqlbrite.BriteDatabase;

import rx.functions.Func1;

/**
 * Reads and writes chat messages in the "chat_history" table. The body is kept as the string that
 * went over XMPP and is parsed again when read.
 */
public class ChatHistoryMapper {

    /**
     * Turns the current row of a chat_history cursor into a message.
     */
    public static Func1<Cursor, MessageEntry> mapper = new Func1<Cursor, MessageEntry>() {
        @Override
        public MessageEntry call(Cursor cursor) {
            // Any is_self value other than 1 reads as false. A missing column throws
            // IllegalArgumentException.
            return new MessageEntry(
                    cursor.getString(cursor.getColumnIndexOrThrow("from_jid")),
                    cursor.getString(cursor.getColumnIndexOrThrow("to_jid")),
                    cursor.getString(cursor.getColumnIndexOrThrow("body")),
                    cursor.getLong(cursor.getColumnIndexOrThrow("timestamp")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("is_self")) == 1);
        }
    };

    public static void saveMessage(BriteDatabase db, MessageEntry entry) {
        ContentValues values = new ContentValues();
        values.put("from_jid", entry.from);
        values.put("to_jid", entry.to);
        values.put("body", MessageBodyContainer.toString(entry.messageBodyContainer));
        values.put("timestamp", entry.timestamp);
        values.put("is_self", entry.isSelf ? 1 : 0);
        // BriteDatabase's insert also notifies the queries that watch chat_history.
        db.insert("chat_history", values);
    }

    /**
     * Ties the history to the current chat partner: messages of earlier chats, with anyone else,
     * are deleted.
     */
    public static void bindHistory(BriteDatabase db, String partnerJid) {
        // A row is kept when either end is the partner, so sent and received messages both
        // survive. A row with a null jid compares as unknown in SQL, so it is kept too.
        db.delete("chat_history", "to_jid != ? AND from_jid != ?", partnerJid, partnerJid);
    }
}
