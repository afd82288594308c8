// Stand-in for Room's RoomSQLiteQuery: a small replacement in stubs/ (see README). A query with
// its arguments, bound when FrameworkSQLiteDatabase runs it.
package androidx.room;

import android.database.sqlite.SQLiteProgram;

import java.util.HashMap;
import java.util.TreeMap;

public final class RoomSQLiteQuery {
    /**
     * Queries free for reuse, by the number of arguments they have room for.
     */
    public static final TreeMap<Integer, RoomSQLiteQuery> sQueryPool = new TreeMap<>();

    public String mQuery;
    public int mArgCount;
    /** Argument values by 1-based index; a null value binds NULL. */
    private final HashMap<Integer, Long> mBindings = new HashMap<>();

    public void bindNull(int index) {
        mBindings.put(index, null);
    }

    public void bindLong(int index, long value) {
        mBindings.put(index, value);
    }

    public void bindTo(SQLiteProgram program) {
        for (int index = 1; index <= mArgCount; index++) {
            Long value = mBindings.get(index);
            if (value == null) {
                program.bindNull(index);
            } else {
                program.bindLong(index, value);
            }
        }
    }
}
