// Stand-in for the outside library com.alibaba.global.format.constants (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.global.format.constants;

public class FormatConstants {

    /** The date patterns a format config names; each picks the config's format string of that name. */
    public enum PATTERN {
        WIDE, NARROW, L, YMD, ABBREVIATED
    }
}
