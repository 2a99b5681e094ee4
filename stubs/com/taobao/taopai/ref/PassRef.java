/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.ref): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.ref;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface PassRef {
}
