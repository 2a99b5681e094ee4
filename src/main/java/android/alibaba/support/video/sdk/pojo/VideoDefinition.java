/*
 * Holds one playable rendition of a video: its URL, definition name, size, bitrate and dimensions,
 * plus a weight that callers can add to. Its getters expose the fields under other names. For
 * example, getVideoSize returns length.
 */
package android.alibaba.support.video.sdk.pojo;

import android.text.TextUtils;

import com.taobao.avplayer.DWVideoUrlInterceptor;
import com.taobao.avplayer.core.IDWObject;

public class VideoDefinition implements IDWObject {

    public String cacheKey;
    public String definition;
    public String metadataLength;
    public String video_url;
    public int length;
    public int bitrate;
    public int width;
    public int height;

    public int mWeight;


    /**
     * A non-empty URL is rewritten by DWVideoUrlInterceptor before it is stored. A null or empty
     * URL is stored unchanged.
     */
    public void setVideo_url(String video_url) {
        if (!TextUtils.isEmpty(video_url)) {
            video_url = DWVideoUrlInterceptor.interceptVideoUrl(video_url);
        }
        this.video_url = video_url;
    }

    public String getVideoUrl() {
        return video_url;
    }

    public String getDefinition() {
        return definition;
    }

    public int getVideoSize() {
        return length;
    }

    public int getVideoWidth() {
        return width;
    }

    public int getVideoHeight() {
        return height;
    }

    public int getVideoBitrate() {
        return bitrate;
    }

    public int getWeight() {
        return mWeight;
    }

    /**
     * Adds to the running weight, which starts at 0. For example, addWeight(3) then addWeight(-1)
     * leaves 2.
     */
    public void addWeight(int weight) {
        mWeight += weight;
    }
}
