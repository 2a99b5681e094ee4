// Stand-in for the outside library com.taobao.android.testutils.annotation (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.testutils.annotation;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface Out {
}
