// Stand-in for the outside library com.tmall.oreo.network (not served by a registry): only the members the program calls, written from its callers.
package com.tmall.oreo.network;

import com.tmall.oreo.model.OreoModuleDO;

public class IFetchModuleState {
    public void onFetchModuleFailed(String arg0, String arg1, String arg2) {}
    public void onFetchModuleSuccess(OreoModuleDO arg0) {}
    public void onTaskBegin(String arg0, long arg1) {}
    public void onTaskEnd(String arg0, long arg1, boolean arg2) {}
}
