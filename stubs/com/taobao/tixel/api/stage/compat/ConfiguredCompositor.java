/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.api.stage.compat): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.api.stage.compat;

public interface ConfiguredCompositor {
    Object getComposition();
    void initialize(int p0, int p1);
    void release();
    void renderTo(int p0, int p1);
}
