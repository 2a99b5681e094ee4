/*
 * Holds a response that fastjson maps into groups of tools, each group carrying a title, a
 * titleKey, a description and its own list of tool entries. isDataEmpty reports whether any group
 * arrived at all.
 */
package com.taobao.daldafen.desktop.tools.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.daldafen.desktop.mine.v4.repo.IMtopData;

import java.util.List;

public class AllToolsInfoListDTO extends IMtopData {

    /**
     * Bound to the JSON key "tools", not "allTools", so a response without that key leaves the
     * field null.
     */
    @JSONField(name = "tools")
    public List<ToolsList> allTools;

    @Override
    public boolean isDataEmpty() {
        return null == allTools || allTools.isEmpty();
    }

    public static class ToolsList {

        @JSONField(name = "title")
        public String title;
        @JSONField(name = "titleKey")
        public String titleKey;
        @JSONField(name = "description")
        public String description;

        @JSONField(name = "mobileBusinessToolsList")
        public List<ToolsModel> mobileBusinessToolsList;

        public static class ToolsModel {
            /**
             * The JSON "id" lands in toolId, while every other field keeps its JSON name.
             */
            @JSONField(name = "id")
            public String toolId;

            @JSONField(name = "title")
            public String title;

            @JSONField(name = "titleKey")
            public String titleKey;

            @JSONField(name = "landingPageUrl")
            public String landingPageUrl;

            @JSONField(name = "iconUrl")
            public String iconUrl;

            @JSONField(name = "description")
            public String description;

        }
    }

}
