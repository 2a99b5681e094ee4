// Stand-in for the outside library com.alibaba.global.locale.language.model (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.global.locale.language.model;

public class Language {
    public String getCode() {
        return null;
    }
    public String getName() {
        return null;
    }
}
