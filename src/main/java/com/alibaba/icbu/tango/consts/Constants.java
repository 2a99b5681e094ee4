/*
 * Shared string constants; STR_TRUE ("1") marks a true flag.
 */
package com.alibaba.icbu.tango.consts;

public class Constants {
    public static final String TRACE_MODULE = "tango";
    public static final String STR_TRUE = "1";
    public static final String TEL_PREFIX = "tel:";
}
