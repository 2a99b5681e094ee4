/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.api.stage.compat): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.api.stage.compat;

public interface SkinBeautifierLayer extends Layer {
    void setBeautifierParameterSet(float[] parameterSet);
}
