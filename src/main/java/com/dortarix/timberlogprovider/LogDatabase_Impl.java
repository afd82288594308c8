package com.dortarix.timberlogprovider;

import android.content.Context;
import android.database.Cursor;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class LogDatabase_Impl extends LogDatabase {
    /**
     * Cached DAO; volatile so that the unlocked null check in logDao sees an instance fully
     * published by another thread.
     */
    public volatile LogEntryDao_Impl _logEntryDao;

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // The delegate's two callbacks share the schema: createAllTables makes the table, and
        // onValidateSchema describes the same columns when checking an existing file.
        RoomOpenHelper openHelper = new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate() {
            @Override
            public final void createAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // The one table, exactly as onValidateSchema expects it
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `LogEntry` (`id` INTEGER NOT NULL, `priority` INTEGER NOT NULL, `tag` TEXT, `message` TEXT, `created` INTEGER, PRIMARY KEY(`id`))");
            }

            @Override
            public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Expected shape: id is the only primary key column (position 1), priority is NOT
                // NULL, and tag, message and created may hold null.
                HashMap<String, TableInfo.Column> expectedColumns = new HashMap<>(5);
                expectedColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                expectedColumns.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, null, 1));
                expectedColumns.put("tag", new TableInfo.Column("tag", "TEXT", false, 0, null, 1));
                expectedColumns.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, 1));
                expectedColumns.put("created", new TableInfo.Column("created", "INTEGER", false, 0, null, 1));
                // Both sets are empty: the table is expected to have no foreign keys and no
                // indices.
                HashSet<TableInfo.ForeignKey> expectedForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> expectedIndices = new HashSet<>(0);
                TableInfo tableInfo = new TableInfo(expectedColumns, expectedForeignKeys, expectedIndices);

                // The cast relies on the framework SQLite implementation, the same kind of helper
                // this method builds at its end.
                FrameworkSQLiteDatabase db = (FrameworkSQLiteDatabase) supportSQLiteDatabase;

                // Columns as found in the existing table
                HashMap<String, TableInfo.Column> foundColumns = new HashMap<>();
                // table_info returns one row per column; pk is the column's 1-based position in
                // the primary key, or 0 for a column outside it.
                Cursor columnCursor = db.query("PRAGMA table_info(`LogEntry`)");
                try {
                    // Guards against a result without columns, in which case foundColumns stays
                    // empty.
                    if (columnCursor.getColumnCount() > 0) {
                        int nameIndex = columnCursor.getColumnIndex("name");
                        int typeIndex = columnCursor.getColumnIndex("type");
                        int notNullIndex = columnCursor.getColumnIndex("notnull");
                        int pkIndex = columnCursor.getColumnIndex("pk");
                        int defaultValueIndex = columnCursor.getColumnIndex("dflt_value");
                        while (columnCursor.moveToNext()) {
                            String name = columnCursor.getString(nameIndex);
                            String type = columnCursor.getString(typeIndex);
                            // SQLite reports notnull as 0 or 1.
                            boolean notNull = columnCursor.getInt(notNullIndex) != 0;
                            int primaryKeyPosition = columnCursor.getInt(pkIndex);
                            String defaultValue = columnCursor.getString(defaultValueIndex);
                            foundColumns.put(name, new TableInfo.Column(name, type, notNull, primaryKeyPosition, defaultValue, 2));
                        }
                    }
                } finally {
                    columnCursor.close();
                }

                // Foreign keys as found in the existing table
                HashSet<TableInfo.ForeignKey> foundForeignKeys = new HashSet<>();
                // foreign_key_list returns one row per column pair, so a key over several columns
                // spans rows that share an id and have seq 0, 1 and so on.
                Cursor foreignKeyCursor = db.query("PRAGMA foreign_key_list(`LogEntry`)");
                try {
                    int idIndex = foreignKeyCursor.getColumnIndex("id");
                    int seqIndex = foreignKeyCursor.getColumnIndex("seq");
                    int tableIndex = foreignKeyCursor.getColumnIndex("table");
                    int onDeleteIndex = foreignKeyCursor.getColumnIndex("on_delete");
                    int onUpdateIndex = foreignKeyCursor.getColumnIndex("on_update");
                    // Mappings for every row are read up front so that each key's from and to
                    // column lists can be gathered in the loop below.
                    List<TableInfo.ForeignKeyWithSequence> mappings = TableInfo.readForeignKeyFieldMappings(foreignKeyCursor);
                    int count = foreignKeyCursor.getCount();
                    for (int i = 0; i < count; i++) {
                        foreignKeyCursor.moveToPosition(i);
                        // Only the seq 0 row of each key creates a ForeignKey, so a two-column key
                        // (rows seq 0 and 1, both with id 3) becomes one entry whose lists hold
                        // both mappings with id 3.
                        if (foreignKeyCursor.getInt(seqIndex) == 0) {
                            int id = foreignKeyCursor.getInt(idIndex);
                            ArrayList<String> fromColumns = new ArrayList<>();
                            ArrayList<String> toColumns = new ArrayList<>();
                            for (TableInfo.ForeignKeyWithSequence mapping : mappings) {
                                if (mapping.mId == id) {
                                    fromColumns.add(mapping.mFrom);
                                    toColumns.add(mapping.mTo);
                                }
                            }
                            foundForeignKeys.add(new TableInfo.ForeignKey(foreignKeyCursor.getString(tableIndex),
                                    foreignKeyCursor.getString(onDeleteIndex), foreignKeyCursor.getString(onUpdateIndex),
                                    fromColumns, toColumns));
                        }
                    }
                } finally {
                    foreignKeyCursor.close();
                }

                // Indices as found in the existing table; null when they cannot be read
                HashSet<TableInfo.Index> foundIndices = null;
                Cursor indexCursor = db.query("PRAGMA index_list(`LogEntry`)");
                try {
                    int nameIndex = indexCursor.getColumnIndex("name");
                    int originIndex = indexCursor.getColumnIndex("origin");
                    int uniqueIndex = indexCursor.getColumnIndex("unique");
                    if (nameIndex != -1 && originIndex != -1 && uniqueIndex != -1) {
                        foundIndices = new HashSet<>();
                        while (indexCursor.moveToNext()) {
                            // Only indices with origin c, made by CREATE INDEX, are read; those
                            // SQLite makes for UNIQUE or PRIMARY KEY constraints (origin u or pk)
                            // are skipped.
                            if (!"c".equals(indexCursor.getString(originIndex))) {
                                continue;
                            }
                            TableInfo.Index index = TableInfo.readIndex(db,
                                    indexCursor.getString(nameIndex), indexCursor.getInt(uniqueIndex) == 1);
                            // If any index cannot be read, the whole set becomes null rather than
                            // staying partial.
                            if (index == null) {
                                foundIndices = null;
                                break;
                            }
                            foundIndices.add(index);
                        }
                    }
                } finally {
                    indexCursor.close();
                }

                TableInfo read = new TableInfo(foundColumns, foundForeignKeys, foundIndices);
                // The failure message prints both descriptions so the differing column, key or
                // index can be read straight from it.
                if (!tableInfo.equals(read)) {
                    return new RoomOpenHelper.ValidationResult(false,
                            "LogEntry(com.dortarix.timberlogprovider.LogEntry).\n Expected:\n" + tableInfo
                            + "\n Found:\n" + read);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        });
        // A context is required before the framework helper can be built; the name is passed
        // through as given.
        Context context = databaseConfiguration.context;
        String name = databaseConfiguration.name;
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        return new FrameworkSQLiteOpenHelper(context, name, openHelper);
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // There are no shadow tables or views, so only LogEntry is watched for changes.
        HashMap<String, String> shadowTables = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, shadowTables, viewTables, "LogEntry");
    }

    @Override
    public final LogEntryDao logDao() {
        LogEntryDao_Impl logEntryDao_Impl;
        // Fast path without a lock once the DAO is cached; the synchronized block checks again, so
        // concurrent first calls still create only one DAO.
        if (this._logEntryDao != null) {
            return this._logEntryDao;
        }
        synchronized (this) {
            if (this._logEntryDao == null) {
                this._logEntryDao = new LogEntryDao_Impl(this);
            }
            logEntryDao_Impl = this._logEntryDao;
        }
        return logEntryDao_Impl;
    }
}
