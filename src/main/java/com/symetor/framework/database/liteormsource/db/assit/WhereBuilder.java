/*
 * Accumulates a SQL condition with ? placeholders and a parallel argument list for one table
 * class. where() starts over. and(), or() and equals() parenthesise both sides and append their
 * arguments, so placeholder order and argument order stay aligned. createWhereString returns the
 * text, and transToStringArray returns the arguments converted to strings.
 */
package com.symetor.framework.database.liteormsource.db.assit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * where条件与参数的拼接.
 */
public class WhereBuilder {
    private static final String AND = " AND ";
    private static final String OR = " OR ";

    protected Class tableClass;
    protected String where;
    protected List<Object> whereArgs = new ArrayList<Object>();

    public WhereBuilder(Class tableClass) {
        this.tableClass = tableClass;
    }

    public static WhereBuilder create(Class tableClass) {
        return new WhereBuilder(tableClass);
    }

    public Class getTableClass() {
        return tableClass;
    }

    /**
     * 以where开始一段新的条件，替换之前的条件
     */
    public WhereBuilder where(String where, Object... whereArgs) {
        this.where = where;
        this.whereArgs.clear();
        if (whereArgs != null) {
            Collections.addAll(this.whereArgs, whereArgs);
        }
        return this;
    }

    public WhereBuilder and(String where, Object... whereArgs) {
        return append(AND, where, whereArgs);
    }

    public WhereBuilder or(String where, Object... whereArgs) {
        return append(OR, where, whereArgs);
    }

    public WhereBuilder equals(String column, Object value) {
        return append(AND, column + "=?", value);
    }

    /**
     * With no current condition the new one is taken as is. Otherwise, e.g. "a=?" followed by or
     * "b=?" becomes "(a=?) OR (b=?)", so precedence stays explicit.
     */
    private WhereBuilder append(String connect, String where, Object... whereArgs) {
        if (this.where == null || this.where.length() == 0) {
            this.where = where;
        } else {
            this.where = "(" + this.where + ")" + connect + "(" + where + ")";
        }
        if (whereArgs != null) {
            Collections.addAll(this.whereArgs, whereArgs);
        }
        return this;
    }

    public String createWhereString() {
        // Empty text becomes null so that callers can skip the WHERE keyword.
        return where == null || where.length() == 0 ? null : where;
    }

    public String[] transToStringArray() {
        String[] args = new String[whereArgs.size()];
        for (int i = 0; i < args.length; i++) {
            // String.valueOf turns a null argument into the text "null", not into SQL NULL.
            args[i] = String.valueOf(whereArgs.get(i));
        }
        return args;
    }
}
