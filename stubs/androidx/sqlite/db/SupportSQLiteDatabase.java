// Stand-in for the SQLite support library's SupportSQLiteDatabase: a small replacement in stubs/
// (see README); FrameworkSQLiteDatabase implements it.
package androidx.sqlite.db;

public interface SupportSQLiteDatabase {
    void execSQL(String sql);
}
