/*
 * A marker annotation with no members, kept at run time so that reflection can see it.
 */
package com.taobao.taopai.business.ut;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Runtime retention keeps the annotation readable through reflection.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ErrorCode {
}
