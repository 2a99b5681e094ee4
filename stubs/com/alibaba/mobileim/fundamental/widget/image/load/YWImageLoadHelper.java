// Stand-in for the OpenIM (mobileim) SDK: YWImageLoadHelper, written from what the program's callers use.
package com.alibaba.mobileim.fundamental.widget.image.load;

public class YWImageLoadHelper {
    public YWImageLoadHelper() {}
    public YWImageLoadHelper(Object arg0, Object arg1) {}
    public YWImageLoadHelper(android.content.Context arg0, Object arg1) {}
    private String mImageUrl;

    public void onError(android.graphics.Bitmap arg0) {}
    public void onSuccess(String arg0, boolean arg1) {}
    public void setImageUrl(String arg0) { mImageUrl = arg0; }
    public void setImageUrl(String arg0, boolean arg1) {}
    public void setImageUrl(Object arg0) {}
}
