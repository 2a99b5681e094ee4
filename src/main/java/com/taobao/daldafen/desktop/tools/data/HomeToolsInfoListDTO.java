/*
 * Maps the home tools response into the custom tool list, the recommended tool list, a single
 * "more" entry and a cap on custom tools, with trace data attached to each tool. isDataEmpty
 * judges emptiness from the two lists alone.
 */
package com.taobao.daldafen.desktop.tools.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.daldafen.desktop.mine.v4.repo.IMtopData;

import java.util.List;

public class HomeToolsInfoListDTO extends IMtopData {
    @JSONField(name = "customTools")
    public List<ToolsModel> customTools;

    @JSONField(name = "recommendTools")
    public List<ToolsModel> recommendTools;

    @JSONField(name = "more")
    public ToolsModel more;

    /**
     * Boxed, so it stays null when the response omits the key.
     */
    @JSONField(name = "maxCustomToolsCount")
    public Long maxCustomToolsCount;

    @Override
    public boolean isDataEmpty() {
        // Only a missing list counts as empty, so two empty lists still count as data, unlike the
        // tools-group response, which also treats an empty list as empty.
        return null == customTools
                || null == recommendTools;
    }

    public static class ToolsModel {
        @JSONField(name = "id")
        public String toolId;

        @JSONField(name = "iconUrl")
        public String iconUrl;

        @JSONField(name = "title")
        public String title;

        @JSONField(name = "action")
        public String action;

        @JSONField(name = "mcmKey")
        public String mcmKey;

        @JSONField(name = "traceInfo")
        public TraceInfo traceInfo;

        /**
         * Primitive, so an absent key reads as false.
         */
        @JSONField(name = "business")
        public boolean business;
        public static class TraceInfo {
            @JSONField(name = "param")
            public ParamInfo param;

            /**
             * The JSON "spm" value lands in the field named String.
             */
            @JSONField(name = "spm")
            public String String;

            @JSONField(name = "name")
            public String name;

            public static class ParamInfo {
                @JSONField(name = "toolKey")
                public String toolKey;

                @JSONField(name = "seqNum")
                public Integer seqNum;
            }
        }
    }
}
