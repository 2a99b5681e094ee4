// Stand-in for the outside library com.brinoro.portal (not served by a registry): only the members the program calls, written from its callers.
package com.brinoro.portal;

import android.content.Context;

public class UploaderEnvironmentImpl {
    public UploaderEnvironmentImpl(Context arg0) {}

    public String getAppKey() {
        return null;
    }
    public int getEnvironment() {
        return 0;
    }
    public String getUserId() {
        return null;
    }
}
