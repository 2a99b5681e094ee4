/*
 * Runtime annotation for a method or a whole interface type; its using class is required and has
 * no default.
 */
package android.nirvana.core.api.annotation.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 接口请求附带的默认参数，using 给出提供默认参数的类
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface _HTTP_URL_DEFAULT {
    Class<?> using();
}
