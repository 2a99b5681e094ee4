/*
 * Value object for one image the picker shows; every setter except setDateAdded returns the item
 * itself, so a row can be filled in one chained expression.
 */
package com.alibaba.mobileim.ui.multi.common;

/** An image that the picker shows: its media-store id, file, thumbnail, orientation and date added (seconds). */
public class ImageItem {
    /**
     * Readable without the getter; setDateAdded writes it together with mDateAdded, so the two
     * match as long as only that setter changes them.
     */
    public long dateAdded;
    private long mDateAdded;
    private long mImageId;
    private String mImagePath;
    private String mThumbnailPath;
    private int mOrientation;

    public long getDateAdded() { return mDateAdded; }
    public long getImageId() { return mImageId; }
    public String getImagePath() { return mImagePath; }
    public String getThumbnailPath() { return mThumbnailPath; }
    public int getOrientation() { return mOrientation; }
    public void setDateAdded(long dateAdded) { mDateAdded = dateAdded; this.dateAdded = dateAdded; }
    public ImageItem setImageId(long imageId) { mImageId = imageId; return this; }
    public ImageItem setImagePath(String imagePath) { mImagePath = imagePath; return this; }
    public ImageItem setOrientation(int orientation) { mOrientation = orientation; return this; }
    public ImageItem setThumbnailPath(String thumbnailPath) { mThumbnailPath = thumbnailPath; return this; }
}
