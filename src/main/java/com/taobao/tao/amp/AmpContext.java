/*
 * Declares a context whose owner id defaults to null when an implementation gives none.
 */
package com.taobao.tao.amp;

public interface AmpContext {
    default String getCurrentOwnerId() { return null; }
}
