// Stand-in for the SQLite support library's FrameworkSQLiteOpenHelper: a small replacement in
// stubs/ (see README) over android.database.sqlite.SQLiteOpenHelper, at database version 1.
package androidx.sqlite.db.framework;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class FrameworkSQLiteOpenHelper implements SupportSQLiteOpenHelper {
    private final SQLiteOpenHelper helper;

    public FrameworkSQLiteOpenHelper(Context context, String name, SupportSQLiteOpenHelper.Callback callback) {
        // The version is fixed at 1, where the library reads it from the callback. onUpgrade below
        // does nothing, where the library passes the upgrade to the callback.
        helper = new SQLiteOpenHelper(context, name, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase database) {
                callback.onCreate(new FrameworkSQLiteDatabase(database));
            }

            @Override
            public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
                // There is only version 1.
            }

            @Override
            public void onOpen(SQLiteDatabase database) {
                callback.onOpen(new FrameworkSQLiteDatabase(database));
            }
        };
    }

    @Override
    public SupportSQLiteDatabase getWritableDatabase() {
        return new FrameworkSQLiteDatabase(helper.getWritableDatabase());
    }

    @Override
    public void setWriteAheadLoggingEnabled(boolean enabled) {
        helper.setWriteAheadLoggingEnabled(enabled);
    }
}
