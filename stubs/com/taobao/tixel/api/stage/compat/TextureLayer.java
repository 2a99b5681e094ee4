/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.api.stage.compat): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.api.stage.compat;

public interface TextureLayer extends Layer {
    void setSize(int width, int height);

    void setTexture(int textureName, int textureTarget, float[] transformMatrix);

    void setCameraData(byte[] imageData, int width, int height, boolean flip);
}
