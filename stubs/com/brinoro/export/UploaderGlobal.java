// Stand-in for the outside library com.brinoro.export (not served by a registry): only the members the program calls, written from its callers.
package com.brinoro.export;

import android.app.Application;
import com.brinoro.portal.UploaderDependencyImpl;

public class UploaderGlobal {
    public static void putDependency(UploaderDependencyImpl arg0) {}
    public static void putElement(EnvironmentElement arg0) {}
    public static void putElement(int arg0, String arg1) {}
    public static void setContext(Application arg0) {}
}
