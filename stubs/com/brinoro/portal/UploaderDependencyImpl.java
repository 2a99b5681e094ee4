// Stand-in for the outside library com.brinoro.portal (not served by a registry): only the members the program calls, written from its callers.
package com.brinoro.portal;

import android.content.Context;

public class UploaderDependencyImpl {
    public UploaderDependencyImpl(Context arg0, UploaderEnvironmentImpl2 arg1, UploaderLogImpl arg2, UploaderStatisticsImpl arg3) {}
    public UploaderDependencyImpl(Context arg0, UploaderEnvironmentImpl arg1) {}
}
