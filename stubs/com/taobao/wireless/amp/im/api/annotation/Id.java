// Stand-in for the AMP IM API: Id, written from what the program's callers use.
package com.taobao.wireless.amp.im.api.annotation;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface Id {
}
