/*
 * Page of message-box entries bound by fastjson, with the paging markers has_next, start_time and
 * endTime around message_list. Each entry carries ids, title, text lines, display and style
 * fields, read state and an open action whose biz data holds a URL, an app key and a page. Empty
 * means message_list is null or has no entries.
 */
package com.taobao.daldafen.desktop.msgbox.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.daldafen.desktop.mine.v4.repo.IMtopData;

import java.util.List;

public class MsgListDTO extends IMtopData {

    /**
     * has_next : true
     * start_time : 1659512749000
     */

    @JSONField(name = "endTime")
    public long endTime;
    @JSONField(name = "has_next")
    public boolean hasNext;
    @JSONField(name = "start_time")
    public long startTime;
    @JSONField(name = "message_list")
    public List<MsgBoxMeta> messageList;

    @Override public boolean isDataEmpty() {
        return messageList == null || messageList.isEmpty();
    }

    public static class MsgBoxMeta {

        /**
         * bottom : 查看详情
         * biz_id : 0
         * title : StandBy功能
         * cn_name : 产品资讯
         * color : #FF5C45
         * gmt_modified : 1662979200000
         * id : 17294
         * category : 1018
         * show_type : 7
         * content : ["支持在手机dock显示。启用后会，将智能独立同步到“我的Mac”，进行实时信息播放。"]
         * rich_text : false
         * status : READ
         * open_protocol_action : {"eventName":"custom","from":"","bizData":""}
         * has_read : false
         * tag : 创新活动
         */

        @JSONField(name = "bottom")
        public String bottom;
        @JSONField(name = "biz_id")
        public Long bizId;
        @JSONField(name = "title")
        public String title;
        @JSONField(name = "cn_name")
        public String cnName;
        /**
         * Kept as an unparsed string; nothing in this class turns it into a structured object.
         */
        @JSONField(name = "box_style_content")
        public String boxStyleContent;
        @JSONField(name = "color")
        public String color;
        /**
         * bizId, gmtModified and id are boxed Longs, so they stay null rather than 0 when their
         * key is missing.
         */
        @JSONField(name = "gmt_modified")
        public Long gmtModified;
        @JSONField(name = "id")
        public Long id;
        @JSONField(name = "category")
        public int category;
        /**
         * The field userId binds the JSON key user_d as written; renaming either side breaks the
         * binding.
         */
        @JSONField(name = "user_d")
        public int userId;
        @JSONField(name = "show_type")
        public int showType;
        @JSONField(name = "rich_text")
        public boolean richText;
        @JSONField(name = "status")
        public String status;
        @JSONField(name = "open_protocol_action")
        public OpenProtocolAction openProtocolAction;
        @JSONField(name = "has_read")
        public boolean hasRead;
        @JSONField(name = "tag")
        public String tag;
        /**
         * Content arrives as a list of strings rather than as a single text.
         */
        @JSONField(name = "content")
        public List<String> content;
        @JSONField(name = "topic")
        public String topic;
        @JSONField(name = "thumbnail")
        public String thumbnail;

        /**
         * bizData is a nested object holding url, appkey and page, and it stays null when biz_data
         * is absent.
         */
        public static class OpenProtocolAction {

            /**
             * eventName : custom
             * from :
             * bizData :
             */

            @JSONField(name = "event_name")
            public String eventName;
            @JSONField(name = "from")
            public String from;
            @JSONField(name = "biz_data")
            public BizData bizData;

            public static class BizData {

                @JSONField(name = "url")
                public String url;

                @JSONField(name = "appkey")
                public String appkey;
                @JSONField(name = "page")
                public String page;
            }
        }
    }
}
