/*
 * fastjson target for a channel tab list, with one TabData per tab. isDataEmpty is true when the
 * list is missing or empty.
 */
package com.taobao.daldafen.desktop.headline.data.dto;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.daldafen.desktop.mine.v4.repo.IMtopData;

import java.util.List;

public class ChannelTabListDTO extends IMtopData {

    @JSONField(name = "data")
    public List<TabData> data;

    @Override
    public boolean isDataEmpty() {
        return data == null || data.isEmpty();
    }

    public static class TabData {

        @JSONField(name = "name")
        public String name;
        @JSONField(name = "extraCardsTypes")
        public List<String> extraCardsTypes;
        @JSONField(name = "requestKey")
        public String requestKey;
        /**
         * Boxed, so it stays null when the key is absent rather than defaulting to false.
         */
        @JSONField(name = "playInList")
        public Boolean playInList;
    }
}
