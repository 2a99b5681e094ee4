package android.alibaba.support.base.activity.toolbox.data.model;

import android.net.Uri;

/**
 * One album of the media store: its bucket, its cover image and how many items it holds. An item
 * without bucket stands for all photos.
 */
public class AlbumItem {

    private String bucketId;
    private String bucketName;
    /** File path of the cover image. */
    private String data;
    /** Content URI of the cover image; preferred over the path when set. */
    public Uri contentUri;
    private int count;

    public AlbumItem() {
    }

    public AlbumItem(String bucketId, String bucketName, String data, Uri contentUri, int count) {
        this.bucketId = bucketId;
        this.bucketName = bucketName;
        this.data = data;
        this.contentUri = contentUri;
        this.count = count;
    }

    public String getBucketId() {
        return bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getData() {
        return data;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
