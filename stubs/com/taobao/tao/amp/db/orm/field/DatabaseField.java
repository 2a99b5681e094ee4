// Stand-in for the AMP messaging SDK's ORM: DatabaseField, the column mapping of a database model field.
package com.taobao.tao.amp.db.orm.field;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface DatabaseField {
    String columnName() default "";
    DataType dataType() default DataType.STRING;
    boolean canBeNull() default true;
    boolean uniqueCombo() default false;
    boolean index() default false;
    int width() default 0;
}
