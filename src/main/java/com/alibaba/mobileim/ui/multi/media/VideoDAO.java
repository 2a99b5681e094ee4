package com.alibaba.mobileim.ui.multi.media;

public class VideoDAO {
    public java.util.List<com.alibaba.mobileim.ui.multi.common.VideoVO> queryList(String[] arg0, String arg1, String[] arg2, String arg3) { return null; }
    public java.util.List<com.alibaba.mobileim.ui.multi.common.VideoVO> queryList(String[] arg0, Object arg1, Object arg2) { return null; }
}
