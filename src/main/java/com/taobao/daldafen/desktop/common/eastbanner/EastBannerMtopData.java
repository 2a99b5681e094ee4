/*
 * Fastjson model of a banner response. Content holds a list of resources, each with scene and task
 * ids and a list of banners. Each banner has an image URL, an action, extra info and raw trace
 * JSON. isDataEmpty reports whether there is any resource at all.
 */
package com.taobao.daldafen.desktop.common.eastbanner;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.daldafen.desktop.mine.v4.repo.IMtopData;

import java.util.List;

public class EastBannerMtopData extends IMtopData {

    @JSONField(name = "content")
    public ContentDTO content;

    @Override
    public boolean isDataEmpty() {
        // Only the top-level list is checked: one resource with an empty bannerList still counts
        // as data, while a null content or zero resources counts as empty.
        return content == null || content.resourceList == null || content.resourceList.isEmpty();
    }

    public static class ContentDTO {
        @JSONField(name = "resourceList")
        public List<ResourceListDTO> resourceList;

        public static class ResourceListDTO {
            @JSONField(name = "id")
            public Integer id;
            @JSONField(name = "sceneId")
            public String sceneId;
            @JSONField(name = "taskId")
            public String taskId;
            @JSONField(name = "bannerList")
            public List<BannerListDTO> bannerList;

            public static class BannerListDTO {
                @JSONField(name = "imgUrl")
                public String imgUrl;
                @JSONField(name = "action")
                public String action;
                @JSONField(name = "extraInfo")
                public ExtraInfoDTO extraInfo;
                @JSONField(name = "traceInfo")
                public JSONObject traceInfo;

                public static class ExtraInfoDTO {
                    @JSONField(name = "testKey")
                    public String testKey;
                }
            }
        }
    }
}
