// Stand-in for the outside library com.taobao.steelorm.dao.annotation (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.steelorm.dao.annotation;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface Column {
    boolean primaryKey() default false;
    boolean unique() default false;
    String value() default "";
}
