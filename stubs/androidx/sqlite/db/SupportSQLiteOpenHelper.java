// Stand-in for the SQLite support library's SupportSQLiteOpenHelper: a small replacement in
// stubs/ (see README); FrameworkSQLiteOpenHelper implements it.
package androidx.sqlite.db;

public interface SupportSQLiteOpenHelper {
    SupportSQLiteDatabase getWritableDatabase();

    void setWriteAheadLoggingEnabled(boolean enabled);

    /**
     * Told when the database file is first created, and each time it is opened.
     */
    abstract class Callback {
        public abstract void onCreate(SupportSQLiteDatabase database);

        public abstract void onOpen(SupportSQLiteDatabase database);
    }
}
