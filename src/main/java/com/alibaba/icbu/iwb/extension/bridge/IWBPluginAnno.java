package com.alibaba.icbu.iwb.extension.bridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an api method of an ApiPlugin; ApiPluginManager reads it at run time to choose the thread
 * the method runs on.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface IWBPluginAnno {

    boolean runOnUIThread() default false;
}
