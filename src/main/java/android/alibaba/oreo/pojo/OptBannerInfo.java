/*
 * Holds one banner decision as mapped from the entity object of an OreoResponse reply. It records
 * whether to show the banner and whether the user may close it, along with scene and state
 * identifiers, a raw Oreo data string and a DegradeData block. The fields are public and filled by
 * JSON mapping; the getters only read them, and toString prints every field for logging.
 */
package android.alibaba.oreo.pojo;

import android.alibaba.support.base.service.pojo.ImageInfo;

import java.io.Serializable;

public class OptBannerInfo implements Serializable{
    public DegradeData degradeData;
    public String oreoIdStr;
    public String sceneNumberStr;
    public boolean showBanner;
    public boolean canClose;
    public String stateIdStr;
    /**
     * Carries a complete JSON document as plain text; nothing here parses it.
     */
    public String oreoDataStr;

    @Override
    public String toString() {
        return "OptBannerInfo{" +
                "degradeData=" + degradeData +
                ", oreoIdStr='" + oreoIdStr + '\'' +
                ", sceneNumberStr='" + sceneNumberStr + '\'' +
                ", showBanner=" + showBanner +
                ", canClose=" + canClose +
                ", stateIdStr='" + stateIdStr + '\'' +
                ", oreoDataStr='" + oreoDataStr + '\'' +
                '}';
    }

    public DegradeData getDegradeData() {
        return degradeData;
    }

    public String getSceneNumberStr() {
        return sceneNumberStr;
    }

    public boolean isShowBanner() {
        return showBanner;
    }

    public String getStateIdStr() {
        return stateIdStr;
    }

    public String getOreoDataStr() {
        return oreoDataStr;
    }

    public String getOreoIdStr() {
        return oreoIdStr;
    }

    public boolean isCanClose() {
        return canClose;
    }

    /**
     * Route, title and background image for the banner; in the embedded sample reply these repeat
     * values that also appear inside oreoDataStr.
     */
    public static class DegradeData implements Serializable{
        public String routeSchemeStr;
        public ImageInfo backgroundImage;
        public String titleStr;

        @Override
        public String toString() {
            // The image is rendered through ImageInfo.toJsonString rather than its own toString,
            // then wrapped in quotes.
            return "DegradeData{" +
                    "routeSchemeStr='" + routeSchemeStr + '\'' +
                    ", backgroundImage='" + ImageInfo.toJsonString(backgroundImage) + '\'' +
                    ", titleStr='" + titleStr + '\'' +
                    '}';
        }
    }
}
