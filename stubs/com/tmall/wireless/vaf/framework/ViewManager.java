// Stand-in for the outside library com.tmall.wireless.vaf.framework (not served by a registry): only the members the program calls, written from its callers.
package com.tmall.wireless.vaf.framework;

import android.content.Context;

public class ViewManager {
    public void init(Context arg0) {}
    public int loadBinBufferSync(byte[] arg0) {
        return 0;
    }
}
