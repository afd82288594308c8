// Stand-in for Room's RoomOpenHelper: a small replacement in stubs/ (see README). It has the
// delegate create the tables of a new database and check the schema each time one is opened.
package androidx.room;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public class RoomOpenHelper extends SupportSQLiteOpenHelper.Callback {
    private final Delegate delegate;

    public RoomOpenHelper(DatabaseConfiguration configuration, Delegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onCreate(SupportSQLiteDatabase database) {
        delegate.createAllTables(database);
    }

    @Override
    public void onOpen(SupportSQLiteDatabase database) {
        ValidationResult result = delegate.onValidateSchema(database);
        if (!result.isValid) {
            throw new IllegalStateException("The database does not have the expected schema: " + result.expectedFoundMsg);
        }
    }

    public abstract static class Delegate {
        public abstract void createAllTables(SupportSQLiteDatabase database);

        public abstract ValidationResult onValidateSchema(SupportSQLiteDatabase database);
    }

    public static class ValidationResult {
        public final boolean isValid;
        public final String expectedFoundMsg;

        public ValidationResult(boolean isValid, String expectedFoundMsg) {
            this.isValid = isValid;
            this.expectedFoundMsg = expectedFoundMsg;
        }
    }
}
