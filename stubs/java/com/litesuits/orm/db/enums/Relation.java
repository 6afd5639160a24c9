// Stand-in for the LiteOrm library (com.litesuits.orm, not served by any registry): the kind of
// relation a @Mapping field holds.
package com.litesuits.orm.db.enums;

public enum Relation {
	/** The field is a collection of entities that belong to the owner. */
	OneToMany
}
