// Stand-in for the LitePal library: a query built from where/order/limit/offset.
package org.litepal;

import org.litepal.crud.LitePalStore;

import java.util.List;

/**
 * Unlike LitePal, where() and order() can't be chained onto one query here.
 */
public class FluentQuery {

    String[] conditions;

    String orderBy;

    private int limit = -1;

    private int offset = 0;

    FluentQuery() {
    }

    public FluentQuery limit(int value) {
        limit = value;
        return this;
    }

    public FluentQuery offset(int value) {
        offset = value;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return LitePalStore.query(modelClass, conditions, orderBy, limit, offset);
    }

    /**
     * The first matching row, or null.
     */
    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = LitePalStore.query(modelClass, conditions, orderBy, 1, offset);
        return list.isEmpty() ? null : list.get(0);
    }
}
