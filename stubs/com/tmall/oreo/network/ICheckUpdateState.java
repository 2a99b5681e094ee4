// Stand-in for the outside library com.tmall.oreo.network (not served by a registry): only the members the program calls, written from its callers.
package com.tmall.oreo.network;

import com.tmall.oreo.model.OreoCheckUpdateDO;

public class ICheckUpdateState {
    public void onCheckUpdateFailed(String arg0, String arg1) {}
    public void onCheckUpdateSuccess(OreoCheckUpdateDO arg0) {}
    public void onTaskBegin(long arg0) {}
    public void onTaskEnd(long arg0, boolean arg1) {}
}
