/*
 * One special-selection entry: an id, a picture path, its size, a position id and a link, each
 * with a getter and setter that store and return the value unchanged.
 */
package android.alibaba.products.searcher.sdk.pojo;

public class SelectSpecial {
    public String id;
    public String picFilePath;
    /**
     * height and width are strings, so any numeric use needs the caller to parse them and to
     * handle null or non-numeric text.
     */
    public String height;
    public String positionId;
    public String width;
    public String lpUrl;
    
    public String getId() {
        return id;
    }
    
    public void setId(String id) {
        this.id = id;
    }
    
    public String getHeight() {
        return height;
    }
    
    public void setHeight(String height) {
        this.height = height;
    }
    
    public String getPositionId() {
        return positionId;
    }
    
    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }
    
    public String getWidth() {
        return width;
    }
    
    public void setWidth(String width) {
        this.width = width;
    }
    
    public String getLpUrl() {
        return lpUrl;
    }
    
    public void setLpUrl(String lpUrl) {
        this.lpUrl = lpUrl;
    }
    
    public String getPicFilePath() {
        return picFilePath;
    }
    
    public void setPicFilePath(String picFilePath) {
        this.picFilePath = picFilePath;
    }
    
}
