// Stand-in for the outside library com.alibaba.global.format.constants (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.global.format.constants;

public class FormatConstants {

    public static class PATTERN {
    }
}
