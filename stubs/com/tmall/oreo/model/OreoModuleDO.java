// Stand-in for the outside library com.tmall.oreo.model (not served by a registry): only the members the program calls, written from its callers.
package com.tmall.oreo.model;

public class OreoModuleDO {
    public Object disableUiCache;
    public Object env;
    public Object moduleData;
    public Object moduleName;
    public Object version;
}
