package com.dortarix.timberlogprovider;

import androidx.room.RoomDatabase;

import java.util.concurrent.atomic.AtomicBoolean;

public final class LogEntryDao_Impl implements LogEntryDao {
    public final RoomDatabase __db;
    public final DeleteHistoryStatement __preparedStmtOfDeleteHistory;

    /**
     * Holds the database and the one shared statement that LogProvider's weekly cleanup reuses.
     */
    public LogEntryDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        new AtomicBoolean(false);
        this.__preparedStmtOfDeleteHistory = new DeleteHistoryStatement(roomDatabase);
    }
}
