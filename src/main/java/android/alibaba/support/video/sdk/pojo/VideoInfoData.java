/*
 * Data parsed from the video query response: the id, duration, cover URL and the list of
 * renditions.
 */
package android.alibaba.support.video.sdk.pojo;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public  class VideoInfoData {

    public String id;
    public long duration;
    public List<VideoDefinition> resources;
    public String coverUrl;

    /**
     * Binds the JSON key "resources" to this setter when fastjson parses the response.
     */
    @JSONField(name = "resources")
    public void setResources(List<VideoDefinition> resources) {
        this.resources = resources;
    }

    public List<VideoDefinition> getVideoDefinitionMap() {
        return resources;
    }

    public long getVideoDuration() {
        return duration;
    }

    public String getCoverUrl() {
        return coverUrl;
    }
}
