/*
 * Paged list of reminder messages bound by fastjson: total, page and pageSize describe the paging,
 * and items holds the current page. Each item carries read state, text, send and read times, an
 * optional action with text and URL, and image and trace fields.
 */
package com.taobao.daldafen.desktop.msgbox.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.daldafen.desktop.mine.v4.repo.IMtopData;

import java.util.List;

public class MsgBoxRemindDTO extends IMtopData {

    /**
     * total : 0
     * page : 1
     * pageSize : 10
     */


    @JSONField(name = "total")
    public int total;//数据总量
    @JSONField(name = "page")
    public int page;
    @JSONField(name = "pageSize")
    public int pageSize;
    @JSONField(name = "items")
    public List<Item> items;

    /**
     * Emptiness depends only on items: a reply with total 25 but a null or empty items list still
     * counts as empty.
     */
    @Override public boolean isDataEmpty() {
        return items == null || items.isEmpty();
    }

    public static class Item {

        /**
         * hasRead : false
         * msgId : 0-0-806efae4-5ed6-40d8-bab7-04a271a3ddb4-148034
         * title : 日代销第一阶段现场注册流程优化
         * content : 【日代销第一阶段现场注册流程优化】注册默认账户由契约归属人进行指定，为避免每次注册都需要契约归属人输入信息，现优化现场注册流程，增加入口对主子账号进行区分，子账号现场注册时身份信息由契约归属人通过RPA进行填充，注册完成，邮寄受理通知书。
         * sendTime : 1662010535701
         * tag : 产品资讯
         * msgFrom : 查询中
         * bizIdTask : 147988
         * traceInfo : {"traceId":"806efae4-5ed6-40d8-bab7-04a271a3ddb4"}
         * readTime : 2022-09-07T08:41:09.0
         * sendTimeTimeStamp : 1662010535702
         * readTimeStamp : 1662511269000
         */

        @JSONField(name = "hasRead")
        public boolean hasRead;
        @JSONField(name = "msgId")
        public String msgId;
        @JSONField(name = "title")
        public String title;
        @JSONField(name = "content")
        public String content;
        /**
         * sendTime and sendTimeTimeStamp are separate longs read from separate JSON keys; nothing
         * here keeps them in step.
         */
        @JSONField(name = "sendTime")
        public long sendTime;
        @JSONField(name = "action")
        public Action action;
        @JSONField(name = "tag")
        public String tag;
        @JSONField(name = "msgFrom")
        public String msgFrom;
        @JSONField(name = "bizIdTask")
        public String bizIdTask;
        @JSONField(name = "imgList")
        public List<String> imgList;
        /**
         * Bound as a plain String, unlike the JSONObject used for traceInfo in the banner payload.
         */
        @JSONField(name = "traceInfo")
        public String traceInfo;
        /**
         * readTime is kept as text while readTimeStamp holds a number; when a key is absent the
         * String stays null and the long stays 0.
         */
        @JSONField(name = "readTime")
        public String readTime;
        @JSONField(name = "sendTimeTimeStamp")
        public long sendTimeTimeStamp;
        @JSONField(name = "readTimeStamp")
        public long readTimeStamp;

        public static class Action {

            /**
             * text : 查看详情
             */

            @JSONField(name = "text")
            public String text;
            @JSONField(name = "url")
            public String url;
        }
    }
}
