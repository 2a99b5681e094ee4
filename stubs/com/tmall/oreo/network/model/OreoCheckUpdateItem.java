// Stand-in for the outside library com.tmall.oreo.network.model (not served by a registry): only the members the program calls, written from its callers.
package com.tmall.oreo.network.model;

public class OreoCheckUpdateItem {
    public Object moduleName;
}
