// Stand-in for the outside library com.taobao.qui.component.tab (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.qui.component.tab;

public class CoFlatTab {
    public static Object TabType;
    private int defaultSelectedTab;
    private int visibility;

    public void setDefaultSelectedTab(int arg0) { this.defaultSelectedTab = arg0; }
    public void setVisibility(int arg0) { this.visibility = arg0; }
}
