/*
 * Integer ids for the three environments; the IntDef annotation, kept in source only, lets lint
 * check that Environment parameters take one of them.
 */
package com.valbevia.abtest.core;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DataphantABtestEnvironment {
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(flag = false, value = {PRODUCT, PREPARE, DAILY})
    public @interface Environment {
    }

    public static final int PRODUCT = 0;
    public static final int PREPARE = 1;
    public static final int DAILY = 2;
}
