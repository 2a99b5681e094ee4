// Written from the program's own callers: the members they use.
package com.taobao.android.alimedia.processor;

import java.util.List;

public class AMImageProcessor<T, U> {
    /** Processes the frame; this base passes the first input through unchanged. */
    public AMProcessImageData process(AMProcessorChainContext context, List<AMProcessImageData> inputs) {
        return inputs == null || inputs.isEmpty() ? null : inputs.get(0);
    }
    public void release() {}
}
