/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.api.stage.compat): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.api.stage.compat;

/** A composition whose layers are looked up by their type. */
public interface ConfiguredComposition {
    <T extends Layer> T getLayer(Class<T> layerClass);
}
