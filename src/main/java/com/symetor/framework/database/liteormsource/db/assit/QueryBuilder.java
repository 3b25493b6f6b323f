/*
 * Builds a SELECT statement for one entity class from three parts: a WhereBuilder, an accumulated
 * ORDER BY list and a LIMIT clause. createSql renders them in that order. Condition methods either
 * delegate to the held WhereBuilder or replace it. The ? placeholders in the rendered SQL
 * therefore match the arguments held by whatever builder getWhereBuilder returns.
 */
package com.symetor.framework.database.liteormsource.db.assit;

/**
 * 查询语句：条件、排序与分页.
 */
public class QueryBuilder<T> {
    private final Class<T> clazz;
    private WhereBuilder whereBuilder;
    private String orderBy;
    private String limit;

    public QueryBuilder(Class<T> clazz) {
        this.clazz = clazz;
        this.whereBuilder = new WhereBuilder(clazz);
    }

    public Class<T> getQueryClass() {
        return clazz;
    }

    public WhereBuilder getWhereBuilder() {
        return whereBuilder;
    }

    public QueryBuilder<T> where(String where, Object... whereArgs) {
        whereBuilder.where(where, whereArgs);
        return this;
    }

    /**
     * Replaces the builder outright, dropping any condition and arguments set earlier on this
     * query.
     */
    public QueryBuilder<T> where(WhereBuilder builder) {
        whereBuilder = builder;
        return this;
    }

    public QueryBuilder<T> whereEquals(String column, Object value) {
        whereBuilder.equals(column, value);
        return this;
    }

    public QueryBuilder<T> appendOrderAscBy(String column) {
        return appendOrder(column, " ASC");
    }

    public QueryBuilder<T> appendOrderDescBy(String column) {
        return appendOrder(column, " DESC");
    }

    /**
     * Null or empty columns are ignored. Each later call appends after a comma, e.g. asc "a" then
     * desc "b" gives "a ASC, b DESC".
     */
    private QueryBuilder<T> appendOrder(String column, String direction) {
        if (column != null && column.length() > 0) {
            orderBy = (orderBy == null ? "" : orderBy + ", ") + column + direction;
        }
        return this;
    }

    public QueryBuilder<T> limit(int start, int length) {
        // Uses SQLite's offset,count form: limit(20, 10) yields LIMIT 20,10, which skips 20 rows
        // and returns 10.
        limit = start + "," + length;
        return this;
    }

    /**
     * @param select 要查询的列，如"*"或"COUNT(*)"
     */
    public String createSql(String table, String select) {
        StringBuilder sql = new StringBuilder("SELECT ").append(select).append(" FROM ").append(table);
        String where = whereBuilder.createWhereString();
        if (where != null) {
            sql.append(" WHERE ").append(where);
        }
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (limit != null) {
            sql.append(" LIMIT ").append(limit);
        }
        return sql.toString();
    }
}
