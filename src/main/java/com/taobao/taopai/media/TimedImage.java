/*
 * Adds frame metadata to a reference-counted value: a presentation timestamp, an orientation and
 * an image description, all plain mutable fields set by whoever produces the frame. The
 * orientation is held apart from the description, so a frame can carry a rotation other than its
 * stream's.
 */
package com.taobao.taopai.media;

import com.taobao.taopai.ref.AtomicRefCounted;

/**
 * A reference-counted image with its presentation timestamp, orientation and description.
 */
public class TimedImage<T> extends AtomicRefCounted<T> {
    private long timestamp;
    private int orientation;
    private ImageDescription description;

    public TimedImage(T value, Recycler<T> recycler) {
        super(value, recycler);
    }

    public void configure(ImageDescription description, int orientation) {
        this.description = description;
        this.orientation = orientation;
    }

    /**
     * Takes the orientation from the description, or 0 when the description is null.
     */
    public void configure(ImageDescription description) {
        configure(description, null != description ? description.orientation : 0);
    }

    public ImageDescription getDescription() {
        return description;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
