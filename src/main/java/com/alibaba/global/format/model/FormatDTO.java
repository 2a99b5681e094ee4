// Written from the program's own callers: the members they use.
package com.alibaba.global.format.model;

public class FormatDTO {
    public String ABBREVIATED;
    public static final String L = "l";
    public static final String NARROW = "narrow";
    public static final String WIDE = "wide";
    public static final String YMD = "ymd";

    public FormatDTO(String arg0) {}
}
