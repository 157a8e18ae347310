// Stand-in for ActiveAndroid's entry point (ActiveAndroid is not available): opens the app's
// SQLite database and creates a model's table the first time that model is used.
package com.activeandroid;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ActiveAndroid {
    private static final String DATABASE_NAME = "Application.db";
    private static final int DATABASE_VERSION = 1;

    private static Context appContext;
    private static SQLiteOpenHelper helper;
    private static final Set<Class<?>> createdTables = new HashSet<>();

    private ActiveAndroid() {
    }

    /**
     * Opens the database for this application. Calling it again with the same application does
     * nothing; a different application (a new Robolectric test, say) replaces the handle.
     */
    public static synchronized void initialize(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (helper != null && appContext == app) {
            return;
        }
        if (helper != null) {
            try {
                helper.close();
            } catch (RuntimeException ignored) {
                // The old database may already be gone; the new handle does not depend on it.
            }
        }
        createdTables.clear();
        appContext = app;
        helper = new SQLiteOpenHelper(app, DATABASE_NAME, null, DATABASE_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Tables are created per model on first use, see database(Class).
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** The open database, with the table of the given model created if it did not exist. */
    static synchronized SQLiteDatabase database(Class<? extends Model> type) {
        if (helper == null) {
            throw new IllegalStateException("ActiveAndroid.initialize(Context) has not been called");
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        // Each table is created on the model's first use. ActiveAndroid instead creates the tables
        // of all models when the database is created.
        if (!createdTables.contains(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                    .append(Model.tableName(type))
                    .append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : Model.columnFields(type)) {
                sql.append(", ").append(Model.columnName(field)).append(' ').append(Model.sqlType(field));
            }
            db.execSQL(sql.append(')').toString());
            createdTables.add(type);
        }
        return db;
    }

    /**
     * Runs SELECT * on the model's table and returns one new instance per row. Backs
     * com.activeandroid.query.From; selection uses ? placeholders bound to selectionArgs.
     */
    public static <T extends Model> List<T> query(Class<T> type, String selection, String[] selectionArgs, String orderBy) {
        SQLiteDatabase db = database(type);
        List<T> items = new ArrayList<>();
        Cursor cursor = db.query(Model.tableName(type), null, selection, selectionArgs, null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                T item;
                try {
                    item = type.getConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(type.getName() + " needs a public no-arg constructor", e);
                }
                item.load(cursor);
                items.add(item);
            }
        } finally {
            cursor.close();
        }
        return items;
    }
}
