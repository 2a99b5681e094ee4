// Stand-in for the outside library com.taobao.android.behavix.datacollector (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.behavix.datacollector;

public class NodeFilter {
}
