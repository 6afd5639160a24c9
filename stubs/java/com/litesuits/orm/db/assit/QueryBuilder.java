// Stand-in for the LiteOrm library (com.litesuits.orm, not served by any registry): a SELECT on
// one entity class, its WHERE values kept apart as SQL parameters.
package com.litesuits.orm.db.assit;

public class QueryBuilder<T> {
	private final Class<T> queryClass;
	private String where;
	private Object[] whereArgs;
	private String orderBy;

	public QueryBuilder(Class<T> queryClass) {
		this.queryClass = queryClass;
	}

	/** The clause uses ? for each value; the values are bound as parameters. */
	public QueryBuilder<T> where(String where, Object... whereArgs) {
		this.where = where;
		this.whereArgs = whereArgs;
		return this;
	}

	/** Adds a descending sort on the column, after any sort already given. */
	public QueryBuilder<T> appendOrderDescBy(String column) {
		String term = column + " DESC";
		orderBy = orderBy == null ? term : orderBy + ", " + term;
		return this;
	}

	public Class<T> getQueryClass() {
		return queryClass;
	}

	public String getWhere() {
		return where;
	}

	public Object[] getWhereArgs() {
		return whereArgs;
	}

	public String getOrderBy() {
		return orderBy;
	}
}
