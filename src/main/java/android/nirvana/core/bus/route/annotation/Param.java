/*
 * Kept at run time, so code that injects fields can read a field's accepted parameter names,
 * fallback value and converter class.
 */
package android.nirvana.core.bus.route.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 从路由地址的参数注入字段：name 为可接受的参数名（依次查找），value 为缺省值，
 * converter 为把参数转换成字段值的类
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Param {
    String[] name() default {};

    DefaultValue value() default @DefaultValue;

    /**
     * When no converter is named, this is Object.class.
     */
    Class<?> converter() default Object.class;
}
