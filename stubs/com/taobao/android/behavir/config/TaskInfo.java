// Stand-in for the outside library com.taobao.android.behavir.config (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.behavir.config;

public class TaskInfo {
    public void getActionBySchemeId(String arg0, boolean arg1) {}
}
