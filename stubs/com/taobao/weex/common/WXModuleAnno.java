/*
 * Stand-in for the Weex script engine (com.taobao.weex.common): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.weex.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface WXModuleAnno {
    boolean moduleMethod() default true;
    boolean runOnUIThread() default true;
}
