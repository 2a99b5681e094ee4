// Written from the program's own callers: the members they use.
package com.taobao.android.alimedia.processor;

import android.content.Context;
import com.taobao.android.alimedia.filter.CaptureOESFilter;

public class AMOesProcessor {
    public AMOesProcessor(Context arg0) {}

    public void addFilter(CaptureOESFilter arg0) {}
    public void init() {}
    public void onSizeChange(int arg0, int arg1) {}
}
