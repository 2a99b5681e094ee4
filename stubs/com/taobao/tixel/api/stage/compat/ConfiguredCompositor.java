/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.api.stage.compat): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.api.stage.compat;

/** Renders a configured composition into a texture. */
public interface ConfiguredCompositor {
    ConfiguredComposition getComposition();

    void initialize(int width, int height);

    void release();

    void renderTo(int textureId, int textureTarget);
}
