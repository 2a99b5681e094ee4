/*
 * Stand-in for the Tixel document model (com.taobao.tixel.dom.v1): a node of the project document,
 * with the values its callers read and write.
 */
package com.taobao.tixel.dom.v1;

public class ImageTrack extends Track {
    private String path;
    private String originalPath;
    
    public String getPath() {
        return path;
    }
    
    public void setPath(String path) {
        this.path = path;
    }
    
    public String getOriginalPath() {
        return originalPath;
    }
    
    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }
}
