/*
 * Holds a fallback string for Param. Its empty target list means it can only be used as a member
 * value inside another annotation.
 */
package android.nirvana.core.bus.route.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 路由参数缺省时使用的值
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface DefaultValue {
    String defaultString() default "";
}
