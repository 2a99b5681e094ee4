/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.social.bean): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.social.bean;

public class TemplateSegment {
    public Object segments;
    public android.graphics.Bitmap thumbnail;
    public String videoMergePath;
}
