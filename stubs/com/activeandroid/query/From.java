// Stand-in for ActiveAndroid's From query part (ActiveAndroid is not available): one optional
// WHERE clause with ? placeholders, an optional ORDER BY, and execute().
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.List;

public final class From<T extends Model> {
    private final Class<T> type;
    private String where;
    private String[] whereArgs;
    private String orderBy;

    From(Class<T> type) {
        this.type = type;
    }

    /**
     * Each argument is bound to one ? in the clause as a string (column affinity makes "1" match
     * an INTEGER column).
     */
    public From<T> where(String clause, Object... args) {
        String[] bound = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            bound[i] = args[i].toString();
        }
        where = clause;
        whereArgs = bound;
        return this;
    }

    /** A fixed ORDER BY such as "Id DESC" (column names only, no values). */
    public From<T> orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public List<T> execute() {
        return ActiveAndroid.query(type, where, whereArgs, orderBy);
    }
}
