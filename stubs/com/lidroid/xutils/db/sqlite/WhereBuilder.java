// Stand-in for xUtils 2 (com.lidroid.xutils, not served by any registry): a WHERE condition for DbUtils,
// with the value passed as an SQL parameter.
package com.lidroid.xutils.db.sqlite;

public class WhereBuilder {
	final String sql;
	final String[] args;

	private WhereBuilder(String sql, String[] args) {
		this.sql = sql;
		this.args = args;
	}

	/** column op ?, e.g. b("type", "=", "type_home"). */
	public static WhereBuilder b(String column, String op, Object value) {
		if (value == null) {
			return new WhereBuilder("\"" + column + "\" IS NULL", new String[0]);
		}
		if (value instanceof Boolean) {
			value = ((Boolean) value) ? 1 : 0;
		}
		return new WhereBuilder("\"" + column + "\" " + op + " ?", new String[] { String.valueOf(value) });
	}

	public String getSql() {
		return sql;
	}

	public String[] getArgs() {
		return args;
	}
}
