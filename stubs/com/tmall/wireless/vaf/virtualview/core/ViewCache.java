// Stand-in for the outside library com.tmall.wireless.vaf.virtualview.core (not served by a registry): only the members the program calls, written from its callers.
package com.tmall.wireless.vaf.virtualview.core;

public class ViewCache {
}
