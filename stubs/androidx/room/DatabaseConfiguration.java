// Stand-in for Room's DatabaseConfiguration: a small replacement in stubs/ (see README). The open
// helper reads only the context and the database name.
package androidx.room;

import android.content.Context;

import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import java.util.concurrent.Executor;

public class DatabaseConfiguration {
    public final Context context;
    public final String name;

    public DatabaseConfiguration(Context context, String name, FrameworkSQLiteOpenHelperFactory factory,
            RoomDatabase.MigrationContainer migrationContainer, boolean allowMainThreadQueries, int journalMode,
            Executor queryExecutor, Executor transactionExecutor) {
        this.context = context;
        this.name = name;
    }
}
