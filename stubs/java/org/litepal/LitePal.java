// Stand-in for the LitePal library: static entry points over the app's SQLite database.
package org.litepal;

import android.content.Context;

import org.litepal.crud.LitePalStore;
import org.litepal.crud.LitePalSupport;

import java.util.Collection;

/**
 * Reads assets/litepal.xml at initialize and keeps one table per entity class (column names =
 * field names, "id" the integer primary key). Conditions are SQL with "?" placeholders whose
 * values are always bound as parameters.
 */
public class LitePal {

    public static void initialize(Context context) {
        LitePalStore.initialize(context);
    }

    public static int count(Class<?> modelClass) {
        return LitePalStore.count(modelClass);
    }

    public static int delete(Class<?> modelClass, long id) {
        return LitePalStore.delete(modelClass, id);
    }

    /**
     * conditions[0] is the where clause, the rest its arguments; no conditions deletes every row.
     */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return LitePalStore.deleteAll(modelClass, conditions);
    }

    /**
     * Null when no row has this id.
     */
    public static <T> T find(Class<T> modelClass, long id) {
        FluentQuery query = new FluentQuery();
        query.conditions = new String[]{"id = ?", String.valueOf(id)};
        return query.findFirst(modelClass);
    }

    public static FluentQuery where(String... conditions) {
        FluentQuery query = new FluentQuery();
        query.conditions = conditions;
        return query;
    }

    public static FluentQuery order(String column) {
        FluentQuery query = new FluentQuery();
        query.orderBy = column;
        return query;
    }

    /**
     * Saves every item in one transaction; false (and nothing kept) if any save fails.
     */
    public static <T extends LitePalSupport> boolean saveAll(Collection<T> collection) {
        return LitePalStore.saveAll(collection);
    }
}
