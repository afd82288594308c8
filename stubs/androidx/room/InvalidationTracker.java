// Stand-in for Room's InvalidationTracker: a small replacement in stubs/ (see README). It takes
// no observers, so there are no change triggers to keep in step with the database.
package androidx.room;

import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.Map;
import java.util.Set;

public class InvalidationTracker {
    public InvalidationTracker(RoomDatabase database, Map<String, String> shadowTables,
            Map<String, Set<String>> viewTables, String... tableNames) {
    }

    public void syncTriggers(SupportSQLiteDatabase database) {
    }
}
