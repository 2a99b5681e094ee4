/*
 * Stand-in for the Taopai tracking beans (com.taobao.taopai.business.bean.tracker): plain records that
 * the session mission fills and sends as JSON.
 */
package com.taobao.taopai.business.bean.tracker;

public class SubRender {
    public long count;
    public long time;
    
    public SubRender(long count, long time) {
        this.count = count;
        this.time = time;
    }
}
