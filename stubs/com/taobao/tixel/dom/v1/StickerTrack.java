/*
 * Stand-in for the Tixel document model (com.taobao.tixel.dom.v1): a node of the project document,
 * with the values its callers read and write.
 */
package com.taobao.tixel.dom.v1;

public class StickerTrack extends Track {
    private String path;
    
    public String getPath() {
        return path;
    }
    
    public void setPath(java.io.File path) {
        setPath(path == null ? null : path.getAbsolutePath());
    }

    public void setPath(String path) {
        this.path = path;
    }
}
