/*
 * Stand-in for the Tixel document model (com.taobao.tixel.dom.v1): a node of the project document,
 * with the values its callers read and write.
 */
package com.taobao.tixel.dom.v1;

import com.taobao.tixel.dom.Document;

public abstract class TixelDocument extends Document {
    private int width;
    private int height;
    private int[] viewBox;
    
    public int getWidth() {
        return width;
    }
    
    public int getHeight() {
        return height;
    }
    
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
    
    /** {x, y, width, height}, or null when the whole document is in view. */
    public int[] getViewBox() {
        return viewBox;
    }
    
    public void setViewBox(int x, int y, int width, int height) {
        this.viewBox = new int[]{x, y, width, height};
    }
    
    @Override
    public abstract TrackGroup getDocumentElement();
}
