/*
 * Reusable shared SQLite statement tied to one Room database, held by the log DAO for pruning old
 * rows.
 */
package com.dortarix.timberlogprovider;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteHistoryStatement extends SharedSQLiteStatement {
    public DeleteHistoryStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
