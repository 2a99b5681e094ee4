// Written from the program's own callers: the members they use.
package com.taobao.android.alimedia.processor;

public class AMProcessorChainContext {
    public AMProcessorChainContext(boolean arg0) {}
}
