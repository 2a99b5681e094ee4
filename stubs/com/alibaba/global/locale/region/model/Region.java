// Stand-in for the outside library com.alibaba.global.locale.region.model (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.global.locale.region.model;

public class Region {
    public String getCode() {
        return null;
    }
}
