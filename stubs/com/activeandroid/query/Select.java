// Stand-in for ActiveAndroid's Select query builder (ActiveAndroid is not available): only
// SELECT * from one model's table.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {

    public <T extends Model> From<T> from(Class<T> type) {
        return new From<>(type);
    }
}
