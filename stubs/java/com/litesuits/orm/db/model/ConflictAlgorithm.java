// Stand-in for the LiteOrm library (com.litesuits.orm, not served by any registry): what SQLite
// does when an update breaks a constraint; LiteOrm.update writes it as UPDATE OR <name>.
package com.litesuits.orm.db.model;

public enum ConflictAlgorithm {
	/** The statement stops with an error at the row that breaks the constraint. */
	Fail
}
