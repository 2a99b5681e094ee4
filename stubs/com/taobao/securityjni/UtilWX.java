// Stand-in for the outside library com.taobao.securityjni (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.securityjni;

import android.content.Context;
import com.taobao.securityjni.tools.DataContext;

public class UtilWX {
    public UtilWX(Context arg0) {}

    public void Get(String arg0, DataContext arg1) {}
    public void Put(String arg0, DataContext arg1) {}
}
