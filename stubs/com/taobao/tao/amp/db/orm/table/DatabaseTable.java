// Stand-in for the AMP messaging SDK's ORM: DatabaseTable, the table a database model class maps to.
package com.taobao.tao.amp.db.orm.table;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DatabaseTable {
    String tableName() default "";
}
