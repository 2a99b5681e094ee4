// Stand-in for the outside library com.tmall.oreo (not served by a registry): only the members the program calls, written from its callers.
package com.tmall.oreo;

import com.tmall.oreo.network.ICheckUpdateTask;
import com.tmall.oreo.network.IFetchModuleTask;

public class OreoRegistry {
    public static Class<ICheckUpdateTask> registerCheckUpdateImpl(Class<?> arg0) {
        return null;
    }
    public static Class<IFetchModuleTask> registerFetchModuleImpl(Class<?> arg0) {
        return null;
    }
}
