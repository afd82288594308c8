// Stand-in for the SQLite support library's FrameworkSQLiteOpenHelperFactory: a type only, in
// stubs/ (see README). LogDatabase_Impl makes its FrameworkSQLiteOpenHelper itself, so the
// factory is only carried in the configuration.
package androidx.sqlite.db.framework;

public final class FrameworkSQLiteOpenHelperFactory {
}
