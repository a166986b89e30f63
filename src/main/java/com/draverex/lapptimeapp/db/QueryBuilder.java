package com.draverex.lapptimeapp.db;

import android.database.sqlite.SQLiteQueryBuilder;

public class QueryBuilder {

    /**
     * A "SELECT * FROM table" query with the given clauses; a null clause is left out. The
     * selection may hold ? placeholders for the query's arguments.
     */
    public static String build(String table, String selection, String groupBy, String having, String orderBy, String limit) {
        // false means no DISTINCT, and null columns select every column, which gives SELECT *.
        return SQLiteQueryBuilder.buildQueryString(false, table, null, selection, groupBy, having, orderBy, limit);
    }
}
