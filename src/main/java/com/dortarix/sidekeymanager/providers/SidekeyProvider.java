/*
 * Exposes the device's side key assignments to other apps as a content provider that can be read
 * and updated but not inserted into or deleted from. onCreate builds the SideKeyManager once, and
 * if the hardware has no config it stays null, so query, update and getType each return early.
 * Queries are routed by uriMatcher to getList or get, which turn SideKeyConfig objects into
 * string-only MatrixCursor rows, or to a list of capabilities. update finds the key by its "id"
 * value, turns the requested type and value into the stored string form, and writes it through
 * SideKeyManager.saveSideKeyConfig.
 */
package com.dortarix.sidekeymanager.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dortarix.devtools.sidekey.SideKeyConfig;
import com.dortarix.sidekeymanager.sidekey.SideKeyManager;

import java.util.ArrayList;
import java.util.List;

public class SidekeyProvider extends ContentProvider {
    /**
     * Match codes returned by uriMatcher; query switches on them, so each must stay distinct.
     */
    private static final int QUERY_LIST_CURRENT    = 1;
    private static final int QUERY_KEY_CURRENT     = 2;
    private static final int QUERY_LIST_DEFAULT    = 3;
    private static final int QUERY_KEY_DEFAULT     = 4;
    private static final int QUERY_SYSTEM          = 5;
    private static final String AUTHORITY = "com.dortarix.devtools.sidekey";
    public static final UriMatcher uriMatcher;

    static {
        // NO_MATCH is the code for the root, so unregistered paths reach the default case in
        // query. A "*" segment matches one path segment of any text, which get receives as the key
        // id, e.g. "current/volume_up" gives id "volume_up".
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, "current", QUERY_LIST_CURRENT);
        uriMatcher.addURI(AUTHORITY, "current/*", QUERY_KEY_CURRENT);
        uriMatcher.addURI(AUTHORITY, "default", QUERY_LIST_DEFAULT);
        uriMatcher.addURI(AUTHORITY, "default/*", QUERY_KEY_DEFAULT);
        uriMatcher.addURI(AUTHORITY, "system/capabilities", QUERY_SYSTEM);
    }

    /**
     * Null when onCreate caught UnsupportedHardwareException; it is public and non-final, so any
     * code holding the provider can replace it.
     */
    public SideKeyManager sideKeyManager;

    public SidekeyProvider() {
    }

    /**
     * Builds a cursor with at most one row for the key whose id equals id; an unknown id gives an
     * empty cursor, not null. Both branches start from the key's default; with current set,
     * updateSideKeyConfig then overwrites value and type from the "persist.sys.key." system
     * property, so a stored "188" with a scan key of 188 is reported as value "-3".
     */
    public final @NonNull Cursor get(boolean current, String id) {
        final MatrixCursor cursor = new MatrixCursor(new String[] { "id", "name", "value", "default", "type" });
        SideKeyConfig sideKeyConfig;

        if (current) {
            sideKeyConfig = sideKeyManager.getDefaultSideKeyConfig(id);
            if (sideKeyConfig != null) {
                sideKeyManager.updateSideKeyConfig(sideKeyConfig);
            }
        } else {
            sideKeyConfig = sideKeyManager.getDefaultSideKeyConfig(id);
        }

        if (sideKeyConfig != null) {
            // Every column is a string; type is its number as text, 0 for disabled up to 3 for
            // broadcast.
            cursor.addRow(new String[]{
                    sideKeyConfig.id,
                    sideKeyConfig.name,
                    sideKeyConfig.value,
                    sideKeyConfig.defaultValue,
                    String.valueOf(sideKeyConfig.type) });
        }

        return cursor;
    }

    public final @NonNull Cursor getList(boolean current) {
        // Same five columns as get but with name before id, so index 0 holds the name here and the
        // id in get's cursor.
        final MatrixCursor cursor = new MatrixCursor(new String[] { "name", "id", "value", "default", "type" });

        List<SideKeyConfig> sideKeyConfigs;
        if (current) {
            // The current list reads one system property per key; the default list reads none.
            sideKeyConfigs = sideKeyManager.getCurrentSideKeyConfig();
        } else {
            sideKeyConfigs = sideKeyManager.getDefaultSideKeyConfig();
        }

        // Rows keep the key order of the device config file.
        for (SideKeyConfig sideKeyConfig: sideKeyConfigs) {
            cursor.addRow(new String[]{
                    sideKeyConfig.name,
                    sideKeyConfig.id,
                    sideKeyConfig.value,
                    sideKeyConfig.defaultValue,
                    String.valueOf(sideKeyConfig.type)});
        }

        return cursor;
    }

    @Override
    public final Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Gives null instead of a cursor when the device was unsupported at onCreate.
        if (sideKeyManager == null) {
            return null;
        }
        int match = uriMatcher.match(uri);

        switch(match) {
            case QUERY_LIST_CURRENT:
                return getList(true);
            case QUERY_KEY_CURRENT:
                // getLastPathSegment is the part matched by "*", used as the key id.
                return get(true, uri.getLastPathSegment());
            case QUERY_LIST_DEFAULT:
                return getList(false);
            case QUERY_KEY_DEFAULT:
                return get(false, uri.getLastPathSegment());
            case QUERY_SYSTEM:
                final MatrixCursor cursor = new MatrixCursor(new String[] { "capability" });
                // Capabilities come from the device JSON; an empty list gives a cursor with no
                // rows.
                ArrayList<String> capabilities = sideKeyManager.deviceConfig.capabilities;
                if (capabilities != null) {
                    for (String capability: capabilities) {
                        cursor.addRow(new String[]{ capability });
                    }
                }
                return cursor;
            default:
                throw new UnsupportedOperationException("Unsupported Uri " + uri);
        }
    }

    @Override
    public final int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (sideKeyManager == null) {
            return 0;
        }
        // The uri is not consulted: the key is chosen only by the "id" entry of values, so an
        // update on any uri behaves the same.
        String id = values.getAsString("id");
        String value = values.getAsString("value");
        int type = values.getAsInteger("type");
        SideKeyConfig sideKeyConfig = null;

        // Searches the current configs; an id with no match returns 0 and writes nothing.
        List<SideKeyConfig> sideKeyConfigs = sideKeyManager.getCurrentSideKeyConfig();
        for (SideKeyConfig candidate: sideKeyConfigs) {
            if (TextUtils.equals(id, candidate.id)) {
                sideKeyConfig = candidate;
                break;
            }
        }

        if (sideKeyConfig == null) {
            return 0;
        }

        // 0 = disabled, 1 = keycode, 2 = application, 3 = broadcast
        if (type == 0) {
            // disabledValue comes from the device config, and is "Disabled" when the file sets
            // none.
            sideKeyConfig.value = sideKeyManager.deviceConfig.disabledValue;
        } else if (type == 2) {
            // getAppValue turns a package name into its launch component "package/class"; a value
            // already containing "/" is kept as is.
            sideKeyConfig.value = "{" + sideKeyManager.getAppValue(value) + "}";
        } else if (type == 3) {
            sideKeyConfig.value = "[" + value + "]";
        } else if (type == 1) {
            // With the scanner capability, keycode "-3" is replaced by the scan key, e.g. 188, so
            // the property holds a real keycode; updateSideKeyConfig maps it back to "-3" on read.
            if (String.valueOf(-3).equals(value) && sideKeyManager.hasCapability("scanner")) {
                sideKeyConfig.value = String.valueOf(sideKeyManager.deviceConfig.scanKey);
            } else {
                sideKeyConfig.value = value;
            }
        }
        // The type is set on the object only; saveSideKeyConfig writes just the value, and the
        // type is rebuilt from the value's form on the next read.
        sideKeyConfig.type = type;
        sideKeyManager.saveSideKeyConfig(sideKeyConfig);

        // Reports one changed row whenever a key was found.
        return 1;
    }

    @Override
    public final int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("You can only read (query) or set (update) sidekeys");
    }

    @Override
    public final String getType(@NonNull Uri uri) {
        if (sideKeyManager == null) {
            return null;

        }
        // Same MIME type for every uri, even unmatched ones; only a missing manager gives null.
        return "vnd.android.cursor.dir/handheld_sidekeys";
    }

    @Override
    public final Uri insert(@NonNull Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("You can only read (query) or set (update) sidekeys");
    }

    @Override
    public final boolean onCreate() {
        try {
            sideKeyManager = new SideKeyManager(getContext());
        } catch (SideKeyManager.UnsupportedHardwareException e) {
            // sideKeyManager stays null on unsupported hardware: queries give no cursor and updates
            // change nothing
        }
        // Returning false tells the platform the provider failed to load.
        return sideKeyManager != null;
    }
}
