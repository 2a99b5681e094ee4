package android.nirvana.core.api.annotation.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 描述一个 mtop 接口：接口名、版本、请求方式、是否附带默认参数、是否需要登录
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MtopRequestAnno {
    String apiName() default "";

    String apiVersion() default "1.0";

    String method() default "GET";

    boolean enableDefaultParams() default true;

    boolean appendDefaultParams() default true;

    boolean needLogin() default false;

    /**
     * Host the request goes to online instead of the default gateway; empty keeps the default.
     */
    String onlineDomain() default "";
}
