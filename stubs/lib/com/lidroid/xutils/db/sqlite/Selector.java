// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: a query on one entity class
// for DbUtils.findAll/findFirst: Selector.from(X.class).where(column, op, value).and(...).orderBy(...).
package com.lidroid.xutils.db.sqlite;

public class Selector {

	private final Class<?> entityType;
	private WhereBuilder where;
	private String orderBy;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(String column, String op, Object value) {
		where = WhereBuilder.b(column, op, value);
		return this;
	}

	public Selector and(String column, String op, Object value) {
		if (where == null) {
			return where(column, op, value);
		}
		where.and(column, op, value);
		return this;
	}

	public Selector orderBy(String column) {
		return orderBy(column, false);
	}

	public Selector orderBy(String column, boolean desc) {
		String term = WhereBuilder.quote(column) + (desc ? " DESC" : " ASC");
		orderBy = orderBy == null ? term : orderBy + ", " + term;
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	/** The SELECT statement, with a "?" for each of getArgs(). */
	public String toSql() {
		// Here the table is the class's simple name; xUtils 2 takes the @Table name, or else the
		// full class name with its dots turned into underscores.
		StringBuilder sql = new StringBuilder("SELECT * FROM ")
				.append(WhereBuilder.quote(entityType.getSimpleName()));
		if (where != null) {
			sql.append(" WHERE ").append(where.getSql());
		}
		if (orderBy != null) {
			sql.append(" ORDER BY ").append(orderBy);
		}
		return sql.toString();
	}

	public String[] getArgs() {
		return where == null ? new String[0] : where.getArgs();
	}
}
