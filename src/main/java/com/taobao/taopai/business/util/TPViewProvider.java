/*
 * getProgressViewWrapper returns null, so callers receive no wrapper.
 */
package com.taobao.taopai.business.util;

public class TPViewProvider {
    public ViewWrapper getProgressViewWrapper() {
        return null;
    }
}
