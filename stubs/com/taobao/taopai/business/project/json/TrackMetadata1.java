/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.project.json): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.project.json;

public class TrackMetadata1 {
    public float duration;
    public int index;
    public Object name;
    public Object tid;
}
