// Stand-in for the LiteOrm library (com.litesuits.orm, not served by any registry): who gives a
// primary key its value.
package com.litesuits.orm.db.enums;

public enum AssignType {
	/** The application sets the key before saving. */
	BY_MYSELF
}
