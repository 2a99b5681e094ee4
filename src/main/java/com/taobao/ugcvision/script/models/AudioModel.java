/*
 * Holds the data of one audio track used by a script: its IDs, source, type, resource location,
 * author, album, length and start offset.
 */
package com.taobao.ugcvision.script.models;

import java.io.Serializable;

public class AudioModel extends BaseModel implements Serializable {
    // 这个事整个音乐的ID
    public String id;
    public String src;
    public String type;
    public int context;

    public String resourceId;
    public String resourcePath;
    public String author;
    public String albumName;
    public long length;

    public int seekTime; // 开始播放时间


}
