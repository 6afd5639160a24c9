// Stand-in for the LiteOrm library (com.litesuits.orm, not served by any registry): the columns
// an update sets, with their new values.
package com.litesuits.orm.db.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class ColumnsValue {
	private final Map<String, Object> values;

	public ColumnsValue(Map<String, Object> values) {
		this.values = new LinkedHashMap<String, Object>(values);
	}

	public Map<String, Object> getValues() {
		return values;
	}
}
