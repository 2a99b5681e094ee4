/*
 * Parameter annotation kept at runtime whose value, empty by default, gives the request parameter
 * name for the argument.
 */
package android.nirvana.core.api.annotation.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 接口方法参数对应的请求参数名；没有名字时使用参数本身
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface _HTTP_PARAM {
    String value() default "";
}
