package com.dortarix.sidekeymanager;

import static com.dortarix.sidekeymanager.Screens.key;
import static com.dortarix.sidekeymanager.Screens.onModel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemProperties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SidekeyProviderTest {
    private ContentResolver resolver;

    @Before
    public void startOnANautizX2() {
        onModel("Nautiz X2");
        SystemProperties.set("persist.sys.key.right", "Disabled");
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    private List<String> read(String path) {
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = resolver.query(Uri.parse("content://com.dortarix.devtools.sidekey/" + path), null, null, null, null)) {
            while (cursor.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (String column : cursor.getColumnNames()) {
                    row.append(row.length() == 0 ? "" : " ").append(column).append('=').append(cursor.getString(cursor.getColumnIndexOrThrow(column)));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }

    private int set(String id, int type, String value) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("type", type);
        values.put("value", value);
        return resolver.update(Uri.parse("content://com.dortarix.devtools.sidekey/current"), values, null, null);
    }

    @Test
    public void listsTheCurrentAndDefaultKeys() {
        assertEquals(List.of("name=Left key id=left value=-3 default=188 type=1", "name=Right key id=right value=0 default=131 type=0"), read("current"));
        assertEquals(List.of("name=Left key id=left value=188 default=188 type=1", "name=Right key id=right value=131 default=131 type=1"), read("default"));
    }

    @Test
    public void givesOneKeyAndNoneForAnUnknownId() {
        assertEquals(List.of("id=right name=Right key value=0 default=131 type=0"), read("current/right"));
        assertEquals(List.of("id=right name=Right key value=131 default=131 type=1"), read("default/right"));
        assertEquals(List.of(), read("current/nope"));
        assertEquals(List.of(), read("default/nope"));
    }

    @Test
    public void listsTheCapabilities() {
        assertEquals(List.of("capability=scanner", "capability=broadcast"), read("system/capabilities"));
    }

    @Test
    public void updateSetsAKeyOfEachType() {
        assertEquals(1, set("left", 1, "135"));
        assertEquals("135", key("left"));
        assertEquals(1, set("left", 1, "-3"));
        assertEquals("188", key("left"));
        assertEquals(1, set("left", 0, null));
        assertEquals("Disabled", key("left"));
        assertEquals(1, set("left", 2, "com.example.notes/com.example.notes.Main"));
        assertEquals("{com.example.notes/com.example.notes.Main}", key("left"));
        assertEquals(1, set("left", 2, "com.dortarix.sidekeymanager"));
        assertEquals("{com.dortarix.sidekeymanager/com.dortarix.sidekeymanager.activities.MainActivity}", key("left"));
        assertEquals(1, set("left", 3, "com.example.SCAN"));
        assertEquals("[com.example.SCAN]", key("left"));
        assertEquals(List.of("id=left name=Left key value=[com.example.SCAN] default=188 type=3"), read("current/left"));

        assertEquals(0, set("nope", 1, "135"));
    }

    @Test
    public void onUnsupportedHardwareQueriesGiveNoCursorAndUpdatesNothing() {
        onModel("Pocket Phone");
        assertNull(resolver.query(Uri.parse("content://com.dortarix.devtools.sidekey/current"), null, null, null, null));
        assertEquals(0, set("left", 1, "135"));
        assertEquals("", key("left"));
    }

    @Test
    public void refusesInsertDeleteAndUnknownPaths() {
        Uri current = Uri.parse("content://com.dortarix.devtools.sidekey/current");
        assertEquals("You can only read (query) or set (update) sidekeys",
                assertThrows(UnsupportedOperationException.class, () -> resolver.insert(current, new ContentValues())).getMessage());
        assertEquals("You can only read (query) or set (update) sidekeys",
                assertThrows(UnsupportedOperationException.class, () -> resolver.delete(current, null, null)).getMessage());
        assertEquals("Unsupported Uri content://com.dortarix.devtools.sidekey/other",
                assertThrows(UnsupportedOperationException.class, () -> read("other")).getMessage());
        assertEquals("vnd.android.cursor.dir/handheld_sidekeys", resolver.getType(current));
    }
}
