/*
 * Room database base type with one process-wide shared instance and an accessor for its log DAO.
 */
package com.dortarix.timberlogprovider;

import androidx.room.RoomDatabase;

public abstract class LogDatabase extends RoomDatabase {
    public static LogDatabase instance;

    public abstract LogEntryDao logDao();
}
