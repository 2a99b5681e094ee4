/*
 * Country flag image held as a plain URL and a WebP URL; it is Serializable so that it can be
 * nested inside serialized company records.
 */
package android.alibaba.products.overview.sdk.pojo;

import java.io.Serializable;

public class CountryFlagImg implements Serializable{
    private static final long serialVersionUID = 1L;
    public String imgUrl;
    public String webpImgUrl;

    /**
     * Explicit empty constructor; instances start with both URLs null and are filled later.
     */
    public CountryFlagImg() {

    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getWebpImgUrl() {
        return webpImgUrl;
    }

    public void setWebpImgUrl(String webpImgUrl) {
        this.webpImgUrl = webpImgUrl;
    }


}
