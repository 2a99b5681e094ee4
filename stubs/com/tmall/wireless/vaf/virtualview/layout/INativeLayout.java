// Stand-in for the outside library com.tmall.wireless.vaf.virtualview.layout (not served by a registry): only the members the program calls, written from its callers.
package com.tmall.wireless.vaf.virtualview.layout;

public class INativeLayout {
}
