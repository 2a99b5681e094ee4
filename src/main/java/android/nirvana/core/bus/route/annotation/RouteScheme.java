/*
 * Kept at run time on page classes. It lists the hosts a page answers to and the check classes to
 * run before the page opens.
 */
package android.nirvana.core.bus.route.annotation;

import android.nirvana.core.bus.route.Before;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 把页面注册到路由：scheme_host 为页面响应的 host，before 为跳转前依次执行的校验
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RouteScheme {
    String[] scheme_host() default {};

    /**
     * BeforeInvokeHandler creates checks with newInstance, so a class run through it needs an
     * accessible no-argument constructor.
     */
    Class<? extends Before>[] before() default {};
}
