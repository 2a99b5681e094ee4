/*
 * Runtime, inherited class annotation that marks a supply as VIDEO or IMAGE. CompositorContext
 * reads it when a supply is set, and a missing value defaults to VIDEO.
 */
package com.taobao.taopai.container.edit.comprovider;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ProviderCondition {
    Condition conditon() default Condition.VIDEO;

    public enum Condition {
        VIDEO, IMAGE
    }
}
