// Stand-in for the outside library com.tmall.oreo.network (not served by a registry): only the members the program calls, written from its callers.
package com.tmall.oreo.network;

import com.tmall.oreo.network.model.OreoCheckUpdateItem;
import java.util.List;

public interface ICheckUpdateTask {
    void execute(List<OreoCheckUpdateItem> arg0);
    void registerListener(ICheckUpdateState arg0);
    void unregisterListener(ICheckUpdateState arg0);
}
