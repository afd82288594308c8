/*
 * Content provider serving stored log entries. onCreate builds the shared log database once per
 * process by loading its implementation class reflectively and configuring it by hand, then
 * deletes entries created more than seven days ago. query returns entries newer than a time passed
 * as the first selection argument, with tag and message trimmed, and delete removes entries whose
 * ids are passed as selection arguments. getType, insert and update do nothing. The database field
 * is set only at the end of onCreate, so query and delete depend on onCreate having run first.
 */
package com.dortarix.timberlogprovider;

import android.app.ActivityManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.room.DatabaseConfiguration;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SQLiteCopyOpenHelper;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;
import androidx.sqlite.db.framework.FrameworkSQLiteStatement;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.Executor;

public class LogProvider extends ContentProvider {

    /**
     * Set at the end of onCreate; query and delete use it without a null check.
     */
    public LogDatabase database;

    @Override
    public final boolean onCreate() {
        Context context = getContext();
        // The database is built only while the static instance is unset; later provider instances
        // in the same process reuse it.
        if (LogDatabase.instance == null) {
            RoomDatabase.MigrationContainer migrationContainer = new RoomDatabase.MigrationContainer();
            if (context == null) {
                throw new IllegalArgumentException("Cannot provide null context for the database.");
            }
            // The same IO executor is passed twice in the configuration below.
            Executor executor = ArchTaskExecutor.getIOThreadExecutor();
            FrameworkSQLiteOpenHelperFactory factory = new FrameworkSQLiteOpenHelperFactory();
            // 3: write-ahead logging, 2: truncate (used on low RAM devices)
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // On a normal device this gives 3, which turns write-ahead logging on further down;
            // without an activity manager it falls back to 2.
            int journalMode = activityManager != null && !activityManager.isLowRamDevice() ? 3 : 2;
            // The database file is named log-provider-db, and the migration container is empty, so
            // no migrations are registered.
            DatabaseConfiguration configuration = new DatabaseConfiguration(context, "log-provider-db", factory,
                    migrationContainer, true, journalMode, executor, executor);

            // Locate the generated implementation class next to LogDatabase
            String packageName = LogDatabase.class.getPackage().getName();
            String canonicalName = LogDatabase.class.getCanonicalName();
            // With package com.dortarix.timberlogprovider, "LogDatabase" remains;
            // nested-class dots become underscores, giving "LogDatabase_Impl".
            String implName = (!packageName.isEmpty() ? canonicalName.substring(packageName.length() + 1) : canonicalName)
                    .replace('.', '_') + "_Impl";
            Object implInstance;
            try {
                // With a non-empty package the prefix is added back, loading
                // com.dortarix.timberlogprovider.LogDatabase_Impl through its no-argument
                // constructor.
                implInstance = Class.forName(packageName.isEmpty() ? implName : packageName + "." + implName).newInstance();
            } catch (ClassNotFoundException e) {
                // Each reflective failure is rethrown unchecked, so onCreate fails instead of
                // going on with the instance unset.
                throw new RuntimeException(new StringBuilder("cannot find implementation for ")
                        .append(LogDatabase.class.getCanonicalName()).append(". ").append(implName).append(" does not exist")
                        .toString());
            } catch (IllegalAccessException e) {
                throw new RuntimeException(new StringBuilder("Cannot access the constructor")
                        .append(LogDatabase.class.getCanonicalName()).toString());
            } catch (InstantiationException e) {
                throw new RuntimeException(new StringBuilder("Failed to create an instance of ")
                        .append(LogDatabase.class.getCanonicalName()).toString());
            }
            RoomDatabase roomDatabase = (RoomDatabase) implInstance;
            // This is LogDatabase_Impl's createOpenHelper, which creates or validates the LogEntry
            // table; the fields assigned below finish the setup before the instance is stored.
            SupportSQLiteOpenHelper openHelper = roomDatabase.createOpenHelper(configuration);
            roomDatabase.mOpenHelper = openHelper;
            if (openHelper instanceof SQLiteCopyOpenHelper) {
                ((SQLiteCopyOpenHelper) openHelper).mDatabaseConfiguration = configuration;
            }
            // The helper and the database agree on the journal mode: 3 enables write-ahead
            // logging, 2 leaves it off.
            boolean writeAheadLogging = journalMode == 3;
            openHelper.setWriteAheadLoggingEnabled(writeAheadLogging);
            roomDatabase.mCallbacks = null;
            roomDatabase.mQueryExecutor = executor;
            // With main-thread queries allowed, Room's assertNotMainThread checks in the pruning
            // below and in query and delete pass even on the main thread.
            roomDatabase.mAllowMainThreadQueries = true;
            roomDatabase.mWriteAheadLoggingEnabled = writeAheadLogging;
            LogDatabase.instance = (LogDatabase) roomDatabase;
        }

        // Remove entries older than one week
        LogDatabase logDatabase = LogDatabase.instance;
        Objects.requireNonNull(logDatabase);
        Calendar calendar = Calendar.getInstance();
        // The cutoff is now minus seven days at the same time of day; for example, day 20 of the
        // year gives day 13.
        calendar.add(Calendar.DAY_OF_YEAR, -7);
        LogEntryDao_Impl dao = (LogEntryDao_Impl) logDatabase.logDao();
        Date before = calendar.getTime();
        dao.__db.assertNotSuspendingTransaction();
        SharedSQLiteStatement sharedStatement = dao.__preparedStmtOfDeleteHistory;
        sharedStatement.mDatabase.assertNotMainThread();
        FrameworkSQLiteStatement statement;
        // If the shared statement is free it is locked and reused, compiled only once; if another
        // caller holds it, a one-off statement is compiled instead.
        if (sharedStatement.mLock.compareAndSet(false, true)) {
            if (sharedStatement.mStmt == null) {
                sharedStatement.mStmt = sharedStatement.mDatabase.compileStatement("DELETE FROM logentry WHERE created < ?");
            }
            statement = sharedStatement.mStmt;
        } else {
            statement = sharedStatement.mDatabase.compileStatement("DELETE FROM logentry WHERE created < ?");
        }
        Long beforeMillis = null;
        if (before != null) {
            beforeMillis = before.getTime();
        }
        if (beforeMillis == null) {
            statement.bindNull(1);
        } else {
            // Binds milliseconds since the epoch; rows whose created is null never satisfy created
            // < ? and are kept.
            statement.bindLong(1, beforeMillis);
        }
        RoomDatabase roomDatabase = dao.__db;
        roomDatabase.assertNotMainThread();
        SupportSQLiteDatabase writableDatabase = roomDatabase.mOpenHelper.getWritableDatabase();
        // Brings the invalidation tracker's triggers up to date before the write.
        roomDatabase.mInvalidationTracker.syncTriggers(writableDatabase);
        ((FrameworkSQLiteDatabase) writableDatabase).beginTransaction();
        int deleted;
        try {
            // setTransactionSuccessful runs only if the delete did not throw; endTransaction in
            // the finally block then commits or rolls back.
            deleted = statement.executeUpdateDelete();
            ((FrameworkSQLiteDatabase) dao.__db.mOpenHelper.getWritableDatabase()).setTransactionSuccessful();
        } finally {
            dao.__db.endTransaction();
            // The lock is released only when the shared statement was used; a one-off statement is
            // simply dropped.
            if (statement == dao.__preparedStmtOfDeleteHistory.mStmt) {
                dao.__preparedStmtOfDeleteHistory.mLock.set(false);
            }
        }
        Log.i("AppDatabase", "getInstance: cleared " + deleted + " entries");
        database = LogDatabase.instance;
        return true;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The default lower bound is the epoch, so without an argument every entry created after
        // time 0 is returned; rows with a null created never match.
        Date createdFrom = new Date(0L);
        if (selectionArgs != null && selectionArgs.length > 0) {
            // The projection, selection and sort order are ignored; a non-numeric first argument
            // throws NumberFormatException.
            createdFrom = new Date(Long.parseLong(selectionArgs[0]));
        }
        LogEntryDao_Impl dao = (LogEntryDao_Impl) database.logDao();
        Objects.requireNonNull(dao);
        // Tag is cut to 255 characters, and a longer message gets a suffix; for example, length
        // 2,080,500 gives the first 2,080,000 plus " [Discarded 500 bytes]". Rows created exactly
        // at the bound are excluded by the strict >.
        String sql = "SELECT id, created, priority, substr(tag, 1, 255) as tag, CASE WHEN LENGTH (message) > 2080000 THEN substr(message, 1, 2080000) || ' [Discarded ' || (LENGTH (message) - 2080000) || ' bytes]' ELSE message END message FROM logentry WHERE created > ? ORDER BY created ASC";

        // Reuse a pooled query object when one is available
        TreeMap<Integer, RoomSQLiteQuery> queryPool = RoomSQLiteQuery.sQueryPool;
        RoomSQLiteQuery roomQuery = null;
        synchronized (queryPool) {
            // ceilingEntry(1) takes the pooled query with the smallest key of at least 1, and
            // removing it keeps other callers from sharing it.
            Map.Entry<Integer, RoomSQLiteQuery> entry = queryPool.ceilingEntry(1);
            if (entry != null) {
                queryPool.remove(entry.getKey());
                roomQuery = entry.getValue();
                roomQuery.mQuery = sql;
                roomQuery.mArgCount = 1;
            }
        }
        if (roomQuery == null) {
            roomQuery = new RoomSQLiteQuery();
            roomQuery.mQuery = sql;
            roomQuery.mArgCount = 1;
        }
        Long createdFromMillis = createdFrom.getTime();
        if (createdFromMillis == null) {
            roomQuery.bindNull(1);
        } else {
            roomQuery.bindLong(1, createdFromMillis);
        }
        RoomDatabase roomDatabase = dao.__db;
        roomDatabase.assertNotMainThread();
        roomDatabase.assertNotSuspendingTransaction();
        // The query runs on the writable database, and the caller owns the returned open cursor
        // and must close it.
        return ((FrameworkSQLiteDatabase) roomDatabase.mOpenHelper.getWritableDatabase()).query(roomQuery);
    }

    @Override
    public final String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        // Inserts are not supported; the database is not touched.
        return null;
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        // The selection string is ignored and each selection argument is one id; null arguments
        // delete nothing and return 0.
        if (selectionArgs != null) {
            Long[] ids = new Long[selectionArgs.length];
            for (int i = 0; i < selectionArgs.length; i++) {
                // A non-numeric id throws NumberFormatException before anything is deleted.
                ids[i] = Long.parseLong(selectionArgs[i]);
            }
            LogEntryDao_Impl dao = (LogEntryDao_Impl) database.logDao();
            dao.__db.assertNotSuspendingTransaction();
            StringBuilder builder = new StringBuilder();
            builder.append("DELETE FROM logentry WHERE id IN (");
            // One placeholder per id; for example, three ids give DELETE FROM logentry WHERE id IN
            // (?,?,?).
            for (int i = 0; i < ids.length; i++) {
                builder.append("?");
                if (i < ids.length - 1) {
                    builder.append(",");
                }
            }
            String sql = builder.append(")").toString();
            // A fresh statement is compiled on each call because the number of placeholders
            // varies.
            FrameworkSQLiteStatement statement = dao.__db.compileStatement(sql);
            int argIndex = 1;
            for (Long id : ids) {
                if (id == null) {
                    statement.bindNull(argIndex);
                } else {
                    statement.bindLong(argIndex, id);
                }
                argIndex++;
            }
            RoomDatabase roomDatabase = dao.__db;
            roomDatabase.assertNotMainThread();
            SupportSQLiteDatabase writableDatabase = roomDatabase.mOpenHelper.getWritableDatabase();
            roomDatabase.mInvalidationTracker.syncTriggers(writableDatabase);
            ((FrameworkSQLiteDatabase) writableDatabase).beginTransaction();
            try {
                statement.executeUpdateDelete();
                ((FrameworkSQLiteDatabase) dao.__db.mOpenHelper.getWritableDatabase()).setTransactionSuccessful();
            } finally {
                dao.__db.endTransaction();
            }
            // Returns the number of ids supplied, whether or not each one matched a row.
            return ids.length;
        }
        return 0;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates are not supported and always report 0 rows.
        return 0;
    }
}
