/*
 * Runtime annotation for methods or parameters; url defaults to empty, as when a parameter's value
 * supplies the address.
 */
package android.nirvana.core.api.annotation.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 接口方法请求的地址；标在参数上时由参数值给出地址
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.PARAMETER})
public @interface _HTTP_URL {
    String url() default "";
}
