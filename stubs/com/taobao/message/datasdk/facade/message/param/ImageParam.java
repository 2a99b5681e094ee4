// Stand-in for the message kit SDK: ImageParam, written from what the program's callers use.
package com.taobao.message.datasdk.facade.message.param;

public class ImageParam {
    public ImageParam() {}
    public ImageParam(String arg0, int arg1, int arg2, String arg3, String arg4) {}
    public Object getHeight() { return null; }
    public Object getMimeType() { return null; }
    public String getPath() { return null; }
    public Object getThumnailPath() { return null; }
    public Object getWidth() { return null; }
}
