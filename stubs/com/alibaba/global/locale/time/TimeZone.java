// Stand-in for the outside library com.alibaba.global.locale.time (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.global.locale.time;

public class TimeZone {
    public String getCode() {
        return null;
    }
}
