// Stand-in for the outside library com.brinoro.portal (not served by a registry): only the members the program calls, written from its callers.
package com.brinoro.portal;

import android.content.Context;

public class UploaderEnvironmentImpl2 {
    private int environment;

    public UploaderEnvironmentImpl2(Context arg0) {}

    public void setEnvironment(int arg0) { this.environment = arg0; }
}
