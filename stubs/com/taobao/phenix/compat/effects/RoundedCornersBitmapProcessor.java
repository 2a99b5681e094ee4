/*
 * Stand-in for the Phenix image loader (com.taobao.phenix.compat.effects): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.phenix.compat.effects;

public class RoundedCornersBitmapProcessor {
    public RoundedCornersBitmapProcessor(Object p0, Object p1, Object p2, int p3) {
    }
}
