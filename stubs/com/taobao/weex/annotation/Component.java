/*
 * Stand-in for the Weex script engine: a plain replacement that lets the program's code run; written
 * from what its callers use.
 */
package com.taobao.weex.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Component {
    boolean lazyload() default true;
}
