// Stand-in for the outside library com.alibaba.feedback.bean (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.feedback.bean;

public class UploadResult {
    public Object filename;
    public Object height;
    public String url;
    public Object width;
}
