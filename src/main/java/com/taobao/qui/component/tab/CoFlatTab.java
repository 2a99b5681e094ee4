// Written from the program's own callers: the members they use.
package com.taobao.qui.component.tab;

public class CoFlatTab {
    public static Object TabType;
    private int defaultSelectedTab;
    private int visibility;

    public void setDefaultSelectedTab(int arg0) { this.defaultSelectedTab = arg0; }
    public void setVisibility(int arg0) { this.visibility = arg0; }
}
