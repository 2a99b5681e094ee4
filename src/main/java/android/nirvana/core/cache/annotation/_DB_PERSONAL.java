/*
 * Kept at run time on table interfaces. SQLiteOpenManager builds a table only in the manager whose
 * isSupportPersonal equals isPersonal.
 */
package android.nirvana.core.cache.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据表是否按登录用户分库
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface _DB_PERSONAL {
    /**
     * With the false default, a table goes to a manager that returns false from isSupportPersonal.
     */
    boolean isPersonal() default false;
}
