package com.alibaba.icbu.alisupplier.utils;

/**
 * Builds selection clauses whose values are bound as "?" parameters.
 */
public class SqlUtils {

    /**
     * "A = ? AND B = ? ..." for the columns given, one parameter each in order.
     */
    public static String buildAnd(String... columns) {
        StringBuilder sb = new StringBuilder();
        if (columns == null) {
            return sb.toString();
        }
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                sb.append(" AND ");
            }
            sb.append(columns[i]).append(" = ?");
        }
        return sb.toString();
    }

    /**
     * "COLUMN IN (?,?,...)" with count parameters.
     */
    public static String buildIn(String column, int count) {
        StringBuilder sb = new StringBuilder(column).append(" IN (");
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append('?');
        }
        return sb.append(')').toString();
    }
}
