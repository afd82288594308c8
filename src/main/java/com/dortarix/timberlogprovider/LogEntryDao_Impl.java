/*
 * Holds its database and a shared delete-history statement made for that same database; the
 * provider reads both fields directly.
 */
package com.dortarix.timberlogprovider;

import androidx.room.RoomDatabase;

public final class LogEntryDao_Impl implements LogEntryDao {
    public final RoomDatabase __db;
    public final DeleteHistoryStatement __preparedStmtOfDeleteHistory;

    public LogEntryDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__preparedStmtOfDeleteHistory = new DeleteHistoryStatement(roomDatabase);
    }
}
