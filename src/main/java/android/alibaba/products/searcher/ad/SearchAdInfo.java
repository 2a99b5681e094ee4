package android.alibaba.products.searcher.ad;

import java.io.Serializable;

/**
 * One search advertisement: its picture (with the picture's own width and height, which set the
 * shown aspect ratio) and the link a tap opens.
 */
public class SearchAdInfo implements Serializable {

    private String imageUrl;
    private String linkUrl;
    private int width;
    private int height;

    public SearchAdInfo(String imageUrl, String linkUrl, int width, int height) {
        this.imageUrl = imageUrl;
        this.linkUrl = linkUrl;
        this.width = width;
        this.height = height;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
