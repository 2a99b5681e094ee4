/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.music2.request.list): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.music2.request.list;

public class MusicInfo implements java.io.Serializable {
    public int duration;
    public String filePath;
    public String logo;
    public MusicAttr musicAttr;
    public String musicId;
    public String name;
    public int state;
    public String url;

    /**
     * The material id of the music.
     */
    public String getTid() {
        return musicId;
    }

    /**
     * The trimmed part of the music, in milliseconds: where it starts, where it ends and how far
     * its line was scrolled.
     */
    public static class MusicAttr implements java.io.Serializable {
        public int in;
        public int out;
        public int scroll;
    }
}
