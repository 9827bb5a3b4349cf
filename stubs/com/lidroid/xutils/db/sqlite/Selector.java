// Stand-in for xUtils 2's Selector: the class to read, an optional condition and an order.
package com.lidroid.xutils.db.sqlite;

/**
 * Keeps no limit or offset, which xUtils 2's Selector has.
 */
public class Selector {
    public final Class<?> entityType;
    public WhereBuilder where;
    public String orderBy;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String columnName, String op, Object value) {
        where = WhereBuilder.b(columnName, op, value);
        return this;
    }

    public Selector orderBy(String columnName, boolean desc) {
        orderBy = columnName + (desc ? " DESC" : " ASC");
        return this;
    }
}
