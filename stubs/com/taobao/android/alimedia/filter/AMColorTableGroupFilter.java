// Stand-in for the outside library com.taobao.android.alimedia.filter (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.alimedia.filter;

import android.content.Context;

public class AMColorTableGroupFilter {
    private String lookupResPath;

    public AMColorTableGroupFilter(Context arg0) {}

    public void setLookupResPath(String arg0) { this.lookupResPath = arg0; }
}
