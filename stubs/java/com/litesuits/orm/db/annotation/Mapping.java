// Stand-in for the LiteOrm library (com.litesuits.orm, not served by any registry): a field that
// holds related entities; a cascade LiteOrm stores and reads them along with the owner.
package com.litesuits.orm.db.annotation;

import com.litesuits.orm.db.enums.Relation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Mapping {
	Relation value();
}
