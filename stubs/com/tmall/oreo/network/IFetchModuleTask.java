// Stand-in for the outside library com.tmall.oreo.network (not served by a registry): only the members the program calls, written from its callers.
package com.tmall.oreo.network;

public interface IFetchModuleTask {
    void execute(String arg0);
    void registerListener(IFetchModuleState arg0);
    void unregisterListener(IFetchModuleState arg0);
}
