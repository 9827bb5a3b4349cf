// Stand-in for xUtils 2's WhereBuilder: one "column op ?" condition whose value is bound, not inlined.
package com.lidroid.xutils.db.sqlite;

public class WhereBuilder {
    public final String sql;
    public final String[] args;

    private WhereBuilder(String columnName, String op, Object value) {
        sql = columnName + " " + op + " ?";
        args = new String[]{String.valueOf(value)};
    }

    /**
     * Only one condition; xUtils 2 chains more with and/or.
     */
    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder(columnName, op, value);
    }
}
