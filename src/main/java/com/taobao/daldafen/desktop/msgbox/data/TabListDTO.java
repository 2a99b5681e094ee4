/*
 * List of message-box tab or category descriptors bound by fastjson, one TabData per entry under
 * the result key. Each entry carries display names, an icon, a description, a type, subscription
 * and visibility flags, and several integer codes. Empty means result is null or has no entries.
 */
package com.taobao.daldafen.desktop.msgbox.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.daldafen.desktop.mine.v4.repo.IMtopData;

import java.util.List;

public class TabListDTO extends IMtopData{

    @JSONField(name = "result")
    public List<TabData> result;

    @Override public boolean isDataEmpty() {
        return result == null || result.isEmpty();
    }

    /**
     * All keys are snake_case and mapped by explicit JSONField names; booleans default to false
     * and ints to 0 when a key is missing.
     */
    public static class TabData {

        /**
         * chinese_name : 产品资讯
         * allow_change : true
         * category_type : 0
         * type : PLATFORM_RECOMMEND
         * icon : Mind_Product_information
         * tag : 更新IDE ，强功能！全能版web端代码豆包火了。这次你发出来的内容图挺好看！来看看用户都在用什么查询渠道吧。
         * sub_hide : false
         * need_notice : false
         * sub_type_hide : false
         * subed : true
         * desc : 千牛官方信息推送
         * permit : true
         * category_num : 11
         * in_message_box : false
         * default_sub : false
         * select_type : 0
         * user_category_type : 0
         * notice_type : 0
         * recommend : 1
         * name : 产品资讯
         */

        @JSONField(name = "chinese_name")
        public String chineseName;
        @JSONField(name = "allow_change")
        public boolean allowChange;
        /**
         * categoryType, selectType, userCategoryType and noticeType are raw integer codes; no
         * meaning is assigned to them in this class.
         */
        @JSONField(name = "category_type")
        public int categoryType;
        @JSONField(name = "type")
        public String type;
        @JSONField(name = "icon")
        public String icon;
        @JSONField(name = "tag")
        public String tag;
        @JSONField(name = "sub_hide")
        public boolean subHide;
        @JSONField(name = "need_notice")
        public boolean needNotice;
        @JSONField(name = "sub_type_hide")
        public boolean subTypeHide;
        /**
         * subed and defaultSub are separate flags read from separate keys; nothing here derives
         * one from the other.
         */
        @JSONField(name = "subed")
        public boolean subed;
        @JSONField(name = "desc")
        public String desc;
        @JSONField(name = "permit")
        public boolean permit;
        @JSONField(name = "category_num")
        public int categoryNum;
        @JSONField(name = "in_message_box")
        public boolean inMessageBox;
        @JSONField(name = "default_sub")
        public boolean defaultSub;
        @JSONField(name = "select_type")
        public int selectType;
        @JSONField(name = "user_category_type")
        public int userCategoryType;
        @JSONField(name = "notice_type")
        public int noticeType;
        /**
         * recommend is an int, not a boolean, so values other than 0 and 1 are kept exactly as
         * sent.
         */
        @JSONField(name = "recommend")
        public int recommend;
        @JSONField(name = "name")
        public String name;
    }

}
