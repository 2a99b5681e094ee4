// Written from the program's own callers: the members they use.
package com.taobao.android.alimedia.processor;

import android.content.Context;
import com.taobao.android.alimedia.filter.AMColorTableGroupFilter;

public class AMFilterProcessor {
    public AMFilterProcessor(Context arg0) {}

    public void addFilter(AMColorTableGroupFilter arg0) {}
    public void enableFilter(boolean arg0) {}
    public void init() {}
    public void onSizeChange(int arg0, int arg1) {}
}
