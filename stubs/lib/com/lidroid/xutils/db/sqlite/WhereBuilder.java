// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: a WHERE clause of
// "column op ?" terms joined by AND; values stay parameters, columns and operators are checked.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class WhereBuilder {

	private static final Pattern NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");
	private static final List<String> OPS = Arrays.asList("=", "==", "!=", "<>", "<", ">", "<=", ">=", "LIKE");

	private final StringBuilder sql = new StringBuilder();
	private final List<String> args = new ArrayList<String>();

	public static WhereBuilder b(String column, String op, Object value) {
		return new WhereBuilder().and(column, op, value);
	}

	public WhereBuilder and(String column, String op, Object value) {
		String operator = op == null ? "" : op.trim().toUpperCase();
		if (!OPS.contains(operator)) {
			throw new IllegalArgumentException("operator " + op);
		}
		if (sql.length() > 0) {
			sql.append(" AND ");
		}
		sql.append(quote(column));
		if (value == null) {
			// "x = null" matches nothing in SQL; the caller means a missing value.
			boolean not = operator.equals("!=") || operator.equals("<>");
			sql.append(not ? " IS NOT NULL" : " IS NULL");
		} else {
			sql.append(' ').append(operator).append(" ?");
			args.add(toArg(value));
		}
		return this;
	}

	public String getSql() {
		return sql.toString();
	}

	public String[] getArgs() {
		return args.toArray(new String[0]);
	}

	/** Double-quotes a column or table name after checking that it is a plain name. */
	public static String quote(String name) {
		if (name == null || !NAME.matcher(name).matches()) {
			throw new IllegalArgumentException("name " + name);
		}
		return "\"" + name + "\"";
	}

	/** The text a value is bound as; booleans are stored as 1/0. */
	public static String toArg(Object value) {
		if (value instanceof Boolean) {
			return ((Boolean) value) ? "1" : "0";
		}
		return String.valueOf(value);
	}
}
