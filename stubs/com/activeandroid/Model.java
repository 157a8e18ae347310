// Stand-in for ActiveAndroid's Model (ActiveAndroid is not available): a row of the table named by
// @Table, with an "Id" primary key and one column per @Column field (int or String).
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public abstract class Model {
    /** Null until the row is first saved or when the instance was not read from the table. */
    private Long id;

    /** Inserts the row the first time, updates it by Id afterwards. Returns the row's Id. */
    public final Long save() {
        SQLiteDatabase db = ActiveAndroid.database(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : columnFields(getClass())) {
                String name = columnName(field);
                Object value = field.get(this);
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Integer) {
                    values.put(name, (Integer) value);
                } else {
                    values.put(name, (String) value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (id == null) {
            id = db.insertOrThrow(tableName(getClass()), null, values);
        } else {
            db.update(tableName(getClass()), values, "Id = ?", new String[]{String.valueOf(id)});
        }
        return id;
    }

    /** Fills Id and the @Column fields from the cursor's current row. */
    final void load(Cursor cursor) {
        id = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
        try {
            for (Field field : columnFields(getClass())) {
                int index = cursor.getColumnIndexOrThrow(columnName(field));
                Class<?> type = field.getType();
                if (type == int.class) {
                    field.setInt(this, cursor.getInt(index));
                } else {
                    field.set(this, cursor.isNull(index) ? null : cursor.getString(index));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static String tableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        if (table == null) {
            throw new IllegalArgumentException(type.getName() + " has no @Table");
        }
        return table.name();
    }

    static String columnName(Field field) {
        return field.getAnnotation(Column.class).name();
    }

    static String sqlType(Field field) {
        Class<?> type = field.getType();
        if (type == int.class) {
            return "INTEGER";
        }
        if (type == String.class) {
            return "TEXT";
        }
        // Only int and String columns are accepted here. ActiveAndroid also maps long, boolean and
        // other types.
        throw new IllegalArgumentException("Unsupported column type " + type.getName() + " for " + field.getName());
    }

    /** The @Column fields of the model and its superclasses below Model. */
    static List<Field> columnFields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class) && !Modifier.isStatic(field.getModifiers())) {
                    sqlType(field);
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}
