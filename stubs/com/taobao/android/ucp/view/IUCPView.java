// Stand-in for the outside library com.taobao.android.ucp.view (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.ucp.view;

public class IUCPView {
    public Object getSchemeId() {
        return null;
    }
}
