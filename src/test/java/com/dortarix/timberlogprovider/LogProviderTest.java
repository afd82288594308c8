/*
 * Tests the log content provider against a real SQLite file. Rows are written straight into the
 * provider's database file and read back through the ContentResolver. The tests cover pruning of
 * old entries when the provider is created, a time filter given as the first selection argument,
 * deletion by id, refused writes, and a table of the wrong schema. LogDatabase.instance is a
 * static that keeps the opened database, so a test resets it whenever it needs a freshly opened
 * one.
 */
package com.dortarix.timberlogprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LogProviderTest {
    private static final String AUTHORITY = "com.dortarix.sidekeymanager.logprovider";
    private static final Uri LOG = Uri.parse("content://" + AUTHORITY);
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private Application application;
    private ContentResolver resolver;

    @Before
    public void startTheApp() {
        // An earlier test's application and its database are gone; this one opens its own.
        LogDatabase.instance = null;
        application = RuntimeEnvironment.getApplication();
        resolver = application.getContentResolver();
        // Robolectric creates a provider on first use; a device does at the start.
        resolver.acquireContentProviderClient(AUTHORITY).close();
    }

    /** Writes entries the way a logging app would, beside the provider. */
    private void insert(long id, String tag, String message, long created) {
        // The file name is the one the provider opens, so rows written here are what it reads.
        try (SQLiteDatabase db = application.openOrCreateDatabase("log-provider-db", Context.MODE_PRIVATE, null)) {
            db.execSQL("INSERT INTO LogEntry (id, priority, tag, message, created) VALUES (?, ?, ?, ?, ?)",
                    new Object[]{id, 4, tag, message, created});
        }
    }

    private List<String> read(String... selectionArgs) {
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = resolver.query(LOG, null, null, selectionArgs, null)) {
            while (cursor.moveToNext()) {
                String message = cursor.getString(cursor.getColumnIndexOrThrow("message"));
                // Each row becomes "id tagLength message". A message over 40 characters shows as
                // its length followed by its last 21 characters. For example, 2,080,010 characters
                // stored come back as "2080021 [Discarded 10 bytes]": 2,080,000 kept plus the
                // 21-character notice.
                rows.add(cursor.getLong(cursor.getColumnIndexOrThrow("id")) + " " + cursor.getString(cursor.getColumnIndexOrThrow("tag")).length()
                        + " " + (message.length() > 40 ? message.length() + message.substring(message.length() - 21) : message));
            }
        }
        return rows;
    }

    @Test
    public void creationDeletesEntriesOlderThanSevenDays() {
        long now = System.currentTimeMillis();
        insert(1, "t", "old", now - 8 * DAY);
        insert(2, "t", "recent", now - 6 * DAY);
        // The provider from startTheApp was created before these rows existed. Resetting the
        // instance makes the new provider open the database again and prune it at creation.
        LogDatabase.instance = null;
        Robolectric.setupContentProvider(LogProvider.class, AUTHORITY);
        // The 8-day-old entry is deleted and the 6-day-old one is kept.
        assertEquals(List.of("2 1 recent"), read());
    }

    @Test
    public void queryGivesEntriesAfterTheTimeInOrderWithLongTextsCut() {
        // A 300-character tag comes back with length 255.
        insert(1, "t".repeat(300), "third", 3000);
        insert(2, "t", "m".repeat(2_080_010), 2000);
        insert(3, "t", "first", 1000);
        // With "1000", only entries created after 1000 are returned, so id 3, created at exactly
        // 1000, is left out. The rest come in order of creation time: 2000, then 3000.
        assertEquals(List.of("2 1 2080021 [Discarded 10 bytes]", "1 255 third"), read("1000"));
        assertEquals(List.of("3 1 first", "2 1 2080021 [Discarded 10 bytes]", "1 255 third"), read());
    }

    @Test
    public void deleteRemovesTheGivenIdsAndCountsThem() {
        insert(1, "t", "one", 1000);
        insert(2, "t", "two", 2000);
        insert(3, "t", "three", 3000);
        // Three ids give 3, though no entry has id 99; with no arguments, nothing is deleted.
        assertEquals(3, resolver.delete(LOG, null, new String[]{"1", "3", "99"}));
        assertEquals(0, resolver.delete(LOG, null, null));
        // The provider takes no writes: insert gives null and update changes 0 rows.
        assertNull(resolver.insert(LOG, new ContentValues()));
        assertEquals(0, resolver.update(LOG, new ContentValues(), null, null));
        assertEquals(List.of("2 1 two"), read());
    }

    @Test
    public void aLogTableOfAnotherSchemaIsRefused() {
        LogDatabase.instance = null;
        // Deleting the file first keeps the table created by startTheApp's provider from being
        // reused.
        application.deleteDatabase("log-provider-db");
        try (SQLiteDatabase db = application.openOrCreateDatabase("log-provider-db", Context.MODE_PRIVATE, null)) {
            db.execSQL("CREATE TABLE LogEntry (id INTEGER PRIMARY KEY, message TEXT)");
        }
        // The table lacks the expected columns, so schema validation fails when the provider opens
        // the database.
        assertThrows(IllegalStateException.class, () -> Robolectric.setupContentProvider(LogProvider.class, AUTHORITY));
    }
}
