/*
 * Method annotation kept at runtime for an RPC call. Every flag defaults to off or empty except
 * autoAddDefaultParams, which is on unless turned off.
 */
package android.nirvana.core.api.annotation.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 描述一个 RPC 接口：命名空间、接口名、是否需要授权、是否走 quake 网关、是否附带默认参数
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RpcRequestAnno {
    String apiName() default "";

    String namespace() default "";

    boolean isQuake() default false;

    boolean needAuth() default false;

    boolean autoAddDefaultParams() default true;
}
