/*
 * Links a product id to a thumbnail image and a video URL.
 */
package android.alibaba.products.overview.sdk.pojo;

import java.io.Serializable;

public class Panorama implements Serializable{

    public long productId;
    public ImageInfo thumbnailImg;
    public String videoUrl;
}
