/*
 * Response payload for banner resources, bound by fastjson into nested public-field classes.
 * Content holds a resource list, each resource carries ids and a list of banners, and each banner
 * holds a title, an image, an action string, extra info and trace data. Emptiness is judged only
 * at the resource-list level.
 */
package com.taobao.daldafen.desktop.msgbox.data;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.daldafen.desktop.mine.v4.repo.IMtopData;

import java.util.List;

public class EastBannerDTO extends IMtopData {

    @JSONField(name = "content")
    public ContentDTO content;

    /**
     * Returns false only when content exists, its resource list exists and that list has at least
     * one entry. The bannerList inside each resource is not checked, so a single resource with a
     * null bannerList still counts as non-empty.
     */
    @Override public boolean isDataEmpty() {
        if (content != null && content.resourceList != null && !content.resourceList.isEmpty()) {
            return false;
        }
        return true;
    }

    public static class ContentDTO {

        @JSONField(name = "resourceList")
        public List<ResourceListDTO> resourceList;

        public static class ResourceListDTO {

            /**
             * taskId : 20212030
             * id : 1041
             * sceneId : crm.message.east.left.banner
             */

            @JSONField(name = "taskId")
            public String taskId;
            @JSONField(name = "id")
            public Integer id;
            @JSONField(name = "sceneId")
            public String sceneId;
            @JSONField(name = "bannerList")
            public List<BannerListDTO> bannerList;


            public static class BannerListDTO {

                /**
                 * title : 哈哈哈哈哈
                 * extraInfo : {"testKey":"1111测试信息"}
                 * traceInfo : {"parmName":"params"}
                 */

                @JSONField(name = "title")
                public String title;
                @JSONField(name = "extraInfo")
                public ExtraInfoDTO extraInfo;
                @JSONField(name = "imgUrl")
                public String imgUrl;
                @JSONField(name = "action")
                public String action;
                /**
                 * Kept as a raw JSONObject, so whatever keys the server sends pass through
                 * untyped.
                 */
                @JSONField(name = "traceInfo")
                public JSONObject traceInfo;

                public static class ExtraInfoDTO {

                    /**
                     * testKey : 1111测试信息
                     */

                    @JSONField(name = "testKey")
                    public String testKey;
                }
            }
        }
    }
}
