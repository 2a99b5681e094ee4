/*
 * Holds the img string, a WebP variant and a cover video URL, each with a getter and setter.
 */
package android.alibaba.products.overview.sdk.pojo;

import java.io.Serializable;

public class MinisiteImage implements Serializable {

    /**
     * A fixed version id keeps serialized forms readable across compatible field changes.
     */
    private static final long serialVersionUID = 1;

    public String img;

    public String webp;

    /**
     * 封面视频
     */
    public String videoFileUrl;

    /**
     * A static accessor for the version constant, which returns 1.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getWebp() {
        return webp;
    }

    public void setWebp(String webp) {
        this.webp = webp;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getVideoFileUrl() {
        return videoFileUrl;
    }

    public void setVideoFileUrl(String videoFileUrl) {
        this.videoFileUrl = videoFileUrl;
    }
}
