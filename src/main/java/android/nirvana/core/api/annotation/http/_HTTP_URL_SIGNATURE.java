/*
 * Runtime annotation for a method or a type; using defaults to Object.class when no signing class
 * is named.
 */
package android.nirvana.core.api.annotation.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 接口请求地址的签名方式，using 给出签名类
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface _HTTP_URL_SIGNATURE {
    Class<?> using() default Object.class;
}
