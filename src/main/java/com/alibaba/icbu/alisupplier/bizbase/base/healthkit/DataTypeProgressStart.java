/*
 * String constants naming one data type and two field keys.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.healthkit;

public class DataTypeProgressStart {

    public static final String NAME = "ProgressStart";

    public static final String FIELD_START_TIME = "start_time";
    public static final String FIELD_PROGRESS_NAME = "progress_name";
}
