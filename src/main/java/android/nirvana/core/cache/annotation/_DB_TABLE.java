/*
 * Gives a table interface its table name and version. A changed version makes SQLiteOpenManager
 * drop and recreate the table, which loses its rows.
 */
package android.nirvana.core.cache.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据表声明：表名与表结构版本
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface _DB_TABLE {
    String name();

    int version() default 1;
}
