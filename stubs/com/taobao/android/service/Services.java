// Stand-in for the outside library com.taobao.android.service (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.service;

import android.content.Context;
import android.os.IInterface;

public class Services {
    public Class<IInterface> a(Context arg0, Class<?> arg1) {
        return null;
    }
}
