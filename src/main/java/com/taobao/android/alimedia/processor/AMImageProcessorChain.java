// Written from the program's own callers: the members they use.
package com.taobao.android.alimedia.processor;

public class AMImageProcessorChain<T, U> {
    public void head(AMBeautyProcessor arg0) {}
    public void head(AMOesProcessor arg0) {}
    public AMProcessImageData process(AMProcessorChainContext arg0, AMProcessImageData arg1) {
        return null;
    }
    public void release() {}

    public static class Builder {
        public void next(AMFilterProcessor arg0) {}
    }
}
