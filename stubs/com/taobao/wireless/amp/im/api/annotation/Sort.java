// Stand-in for the AMP IM API: Sort, a numeric tag that the protocol codec reads from a class or field.
package com.taobao.wireless.amp.im.api.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface Sort {
    long value();
}
