// Stand-in for the outside library com.alibaba.global.locale.interfaces (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.global.locale.interfaces;

public interface OnChangeLanListener {
    void onLanChanged(String arg0);
}
