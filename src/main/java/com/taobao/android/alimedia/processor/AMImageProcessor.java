// Written from the program's own callers: the members they use.
package com.taobao.android.alimedia.processor;

import java.util.List;

public class AMImageProcessor<T, U> {
    public AMProcessImageData process(AMProcessorChainContext arg0, List<AMProcessImageData> arg1) {
        return null;
    }
    public void release() {}
}
