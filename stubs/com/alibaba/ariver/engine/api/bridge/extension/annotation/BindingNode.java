/*
 * Stand-in for the Ariver mini-program engine (com.alibaba.ariver.engine.api.bridge.extension.annotation): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.ariver.engine.api.bridge.extension.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface BindingNode {
    /** The kind of node (page, app, ...) the parameter is bound to. */
    Class<?> value();
}
