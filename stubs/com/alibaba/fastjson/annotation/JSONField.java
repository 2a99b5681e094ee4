// Stand-in for fastjson's JSONField annotation: renames a field in JSON and keeps it out of writing
// or reading; GsonBinding honours it on fields, on their getters and setters, and on constructor
// parameters.
package com.alibaba.fastjson.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
public @interface JSONField {

    /** The name in JSON; empty keeps the field's own name. */
    String name() default "";

    boolean serialize() default true;

    boolean deserialize() default true;
}
