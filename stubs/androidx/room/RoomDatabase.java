// Stand-in for Room's RoomDatabase: a small replacement in stubs/ with only the members that
// com.dortarix.timberlogprovider uses, working on android.database.sqlite (see README).
package androidx.room;

import android.os.Looper;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;
import androidx.sqlite.db.framework.FrameworkSQLiteStatement;

import java.util.List;
import java.util.concurrent.Executor;

public abstract class RoomDatabase {
    public volatile SupportSQLiteOpenHelper mOpenHelper;
    public List<Object> mCallbacks;
    public Executor mQueryExecutor;
    public boolean mAllowMainThreadQueries;
    public boolean mWriteAheadLoggingEnabled;
    public final InvalidationTracker mInvalidationTracker;

    public RoomDatabase() {
        mInvalidationTracker = createInvalidationTracker();
    }

    public abstract SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration);

    public abstract InvalidationTracker createInvalidationTracker();

    public void assertNotMainThread() {
        if (!mAllowMainThreadQueries && Looper.getMainLooper().getThread() == Thread.currentThread()) {
            throw new IllegalStateException("Cannot access the database on the main thread");
        }
    }

    public void assertNotSuspendingTransaction() {
        // This replacement has no suspending (coroutine) transactions, so none can be running.
    }

    public FrameworkSQLiteStatement compileStatement(String sql) {
        assertNotMainThread();
        return database().compileStatement(sql);
    }

    public void endTransaction() {
        database().endTransaction();
    }

    private FrameworkSQLiteDatabase database() {
        return (FrameworkSQLiteDatabase) mOpenHelper.getWritableDatabase();
    }

    /**
     * Holds no migrations: the log database has a single version.
     */
    public static class MigrationContainer {
    }
}
