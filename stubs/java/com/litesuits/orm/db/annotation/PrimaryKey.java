// Stand-in for the com.litesuits.orm library: marks the field whose value keys an object's row.
// Saving an object whose key is already stored replaces that row; queryById looks this value up.
package com.litesuits.orm.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
