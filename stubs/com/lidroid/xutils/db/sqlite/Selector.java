// Stand-in for xUtils 2 (com.lidroid.xutils, not served by any registry): a query of one DbUtils table.
package com.lidroid.xutils.db.sqlite;

public class Selector {
	final Class<?> entityType;
	WhereBuilder where;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(String column, String op, Object value) {
		this.where = WhereBuilder.b(column, op, value);
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	public String getWhereSql() {
		return where == null ? null : where.sql;
	}

	public String[] getWhereArgs() {
		return where == null ? null : where.args;
	}
}
