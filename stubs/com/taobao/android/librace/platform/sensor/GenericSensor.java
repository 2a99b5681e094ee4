// Stand-in for the outside library com.taobao.android.librace.platform.sensor (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.librace.platform.sensor;

import android.content.Context;
import com.taobao.android.librace.platform.ISensorProxy;

public class GenericSensor extends ISensorProxy {
    public GenericSensor(Context arg0) {}
}
