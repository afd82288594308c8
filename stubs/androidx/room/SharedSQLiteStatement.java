// Stand-in for Room's SharedSQLiteStatement: a small replacement in stubs/ (see README). One
// compiled statement that callers share while they hold mLock.
package androidx.room;

import androidx.sqlite.db.framework.FrameworkSQLiteStatement;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SharedSQLiteStatement {
    public final AtomicBoolean mLock = new AtomicBoolean(false);
    public final RoomDatabase mDatabase;
    public volatile FrameworkSQLiteStatement mStmt;

    public SharedSQLiteStatement(RoomDatabase database) {
        mDatabase = database;
    }
}
