/*
 * Holds one image for the decode flows as raw bytes with width, height and format, as a Bitmap, or
 * as a file path, each form set by its own constructor. Camera-frame flows call
 * getYuvImageFromByteDatas, which builds a YuvImage from the raw bytes once and caches it, while
 * the album flow reads the path or Bitmap instead.
 */
package com.cyrarex.kakalib.business;

import android.graphics.Bitmap;
import android.graphics.YuvImage;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class KakaLibImageWrapper {
    /**原始数据**/
    private byte[] rawData;
    private int width;
    private int height;
    private int imageFormat;
    
    private YuvImage yuvImageData;
    /**
     * Cache for getYuvImageFromByteDatas, kept apart from yuvImageData, which only its setter
     * fills.
     */
    private YuvImage yuvImageDataFromRawBytes;
    
    private Bitmap bitmapData;
    private String imagePath;
    
    static {
        ReportUtil.by(-1869561540);
    }
    
    public byte[] getRawData() {
        return rawData;
    }
    public void setRawData(byte[] rawData) {
        this.rawData = rawData;
    }
    public int getWidth() {
        return width;
    }
    public void setWidth(int width) {
        this.width = width;
    }
    public int getHeight() {
        return height;
    }
    public void setHeight(int height) {
        this.height = height;
    }
    public int getImageFormat() {
        return imageFormat;
    }
    public void setImageFormat(int imageFormat) {
        this.imageFormat = imageFormat;
    }
    
    public KakaLibImageWrapper(byte[] rawData, int width, int height, int imageFormat) {
        this.rawData = rawData;
        this.width = width;
        this.height = height;
        this.imageFormat = imageFormat;
    }

    public KakaLibImageWrapper(Bitmap bitmapData){
        this.bitmapData = bitmapData;
    }
    
    public KakaLibImageWrapper(String imagePath){
        this.imagePath = imagePath;
    }
    
    /**
     * 此方法负责由byte数据生成YUV数据
     */
    public YuvImage getYuvImageFromByteDatas() {
        // Builds only when the bytes are present and format, width and height are all positive;
        // otherwise the cached value, null until a build, is returned, as for Bitmap or path
        // wrappers. Changing the fields through the setters later does not rebuild an image
        // already cached.
        if (yuvImageDataFromRawBytes == null && rawData != null && imageFormat > 0 && width > 0 && height > 0) {
            yuvImageDataFromRawBytes = new YuvImage(rawData, imageFormat, width, height, null);
        }
        
        return yuvImageDataFromRawBytes;
    }
    
    public void setYuvImageData(YuvImage yuvImageData){
        this.yuvImageData = yuvImageData;
    }
    
    public YuvImage getYuvImageData(){
        return this.yuvImageData;
    }
    
    public Bitmap getBitmapData() {
        return bitmapData;
    }
    public void setBitmapData(Bitmap bitmapData) {
        this.bitmapData = bitmapData;
    }
    
    public String getImagePath() {
        return imagePath;
    }
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
