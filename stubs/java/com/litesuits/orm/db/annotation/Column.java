// Stand-in for the com.litesuits.orm library: names a field's column. The stand-in LiteOrm keeps
// each object as one JSON text, so this only documents the field's stored name.
package com.litesuits.orm.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    String value();
}
