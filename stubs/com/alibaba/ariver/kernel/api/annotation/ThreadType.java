/*
 * Stand-in for the Ariver mini-program engine (com.alibaba.ariver.kernel.api.annotation): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.ariver.kernel.api.annotation;

import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ThreadType {
    ExecutorType value() default ExecutorType.UI;
}
