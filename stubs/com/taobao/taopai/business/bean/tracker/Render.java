/*
 * Stand-in for the Taopai tracking beans (com.taobao.taopai.business.bean.tracker): plain records that
 * the session mission fills and sends as JSON.
 */
package com.taobao.taopai.business.bean.tracker;

public class Render {
    public SubRender process;
    public SubRender beauty;
    public SubRender filter;
    public SubRender faceDetection;
}
