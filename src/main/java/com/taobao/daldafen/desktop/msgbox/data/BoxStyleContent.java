/*
 * Plain fastjson-bound holder for a styled message card: text, badge count, priority, view type, a
 * landing URL and a list of images.
 */
package com.taobao.daldafen.desktop.msgbox.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class BoxStyleContent {

    @JSONField(name = "content")
    public String content;

    @JSONField(name = "title")
    public String title;

    @JSONField(name = "styleName")
    public String styleName;

    @JSONField(name = "badgeNum")
    public int badgeNum;

    @JSONField(name = "priority")
    public int priority;

    //webp / gif
    @JSONField(name = "image")
    public List<ImageUrl> image;

    @JSONField(name = "cardViewType")
    public int cardViewType;

    @JSONField(name = "lpUrl")
    public String lpUrl;


    /**
     * Its webpImgUrl field binds the JSON key lpUrl, the same key the outer lpUrl field binds, not
     * a key named webpImgUrl.
     */
    public static class ImageUrl {

        //图文使用的缩略图
        @JSONField(name = "imgUrl")
        public String imgUrl;

        //webp图片
        @JSONField(name = "lpUrl")
        public String webpImgUrl;
    }
}
