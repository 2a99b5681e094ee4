/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.music2.request.list): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.music2.request.list;

public class MusicInfo {
    public Object duration;
    public Object filePath;
    public Object logo;
    public boolean musicAttr;
    public Object musicId;
    public Object name;
    public Object state;
    public Object url;

    public String getTid() {
        return null;
    }

    public static class MusicAttr {
    }
}
