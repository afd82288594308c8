// Stand-in for Room's SQLiteCopyOpenHelper, which opens a database copied from a packaged file: a
// type only, in stubs/ (see README). Nothing here packages a database, so none is created.
package androidx.room;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

public abstract class SQLiteCopyOpenHelper implements SupportSQLiteOpenHelper {
    public DatabaseConfiguration mDatabaseConfiguration;
}
