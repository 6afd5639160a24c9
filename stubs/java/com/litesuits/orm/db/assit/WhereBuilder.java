// Stand-in for the LiteOrm library (com.litesuits.orm, not served by any registry): the WHERE
// clause of an update, with its values kept apart as SQL parameters.
package com.litesuits.orm.db.assit;

public class WhereBuilder {
	private final Class<?> tableClass;
	private String where;
	private Object[] whereArgs;

	public WhereBuilder(Class<?> tableClass) {
		this.tableClass = tableClass;
	}

	/** The clause uses ? for each value; the values are bound as parameters. */
	public WhereBuilder where(String where, Object... whereArgs) {
		this.where = where;
		this.whereArgs = whereArgs;
		return this;
	}

	public Class<?> getTableClass() {
		return tableClass;
	}

	public String getWhere() {
		return where;
	}

	public Object[] getWhereArgs() {
		return whereArgs;
	}
}
