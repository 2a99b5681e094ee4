/*
 * Base for an image source backed by a GL texture. It holds the source's size, a 4x4 transform
 * array that subclasses fill, and a set of observers told when the media becomes available, is
 * updated or is destroyed. Subclasses supply validity, the texture and recycling, and call the
 * notify methods to push changes.
 */
package com.taobao.gpuview.base;

import com.taobao.gpuview.base.gl.texture.GLTexture;

import java.util.HashSet;

@SuppressWarnings({"SameParameterValue", "unused", "WeakerAccess", "BooleanMethodIsAlwaysInverted"})
public abstract class ImageMedia {
    private final Size<Integer> mSize = new Size<>(0, 0);
    // A HashSet, so adding the same observer twice has no effect and notification order is
    // unspecified. An observer that adds or removes observers inside a notify loop can trigger
    // ConcurrentModificationException.
    private final HashSet<IImageMediaObserver> mObservers = new HashSet<>();
    protected final float[] v_transform = new float[16];

    public final void addObserver(IImageMediaObserver observer) {
        mObservers.add(observer);
        // An observer added after the media is already valid is notified at once instead of
        // waiting for the next notifyAvailable.
        if (isValid()) {
            observer.onImageMediaAvailable(this);
        }
    }

    public final void notifyAvailable() {
        for (IImageMediaObserver observer : mObservers) {
            observer.onImageMediaAvailable(this);
        }
    }

    public final void notifyDestroyed() {
        for (IImageMediaObserver observer : mObservers) {
            observer.onImageMediaDestroyed(this);
        }
    }

    public final void notifyUpdate(boolean available) {
        for (IImageMediaObserver observer : mObservers) {
            observer.onImageMediaUpdated(this, available);
        }
    }

    public abstract boolean isValid();

    public void updateSize(int width, int height) {
        mSize.width = width;
        mSize.height = height;
    }

    public final Size<Integer> getSize() {
        return mSize;
    }

    public abstract void recycle();

    public abstract GLTexture getTexture();

    public final float[] getTransFromMatrix() {
        return v_transform;
    }


    public final void removeObserver(IImageMediaObserver observer) {
        mObservers.remove(observer);
    }

    public interface IImageMediaObserver {

        void onImageMediaAvailable(ImageMedia media);

        void onImageMediaDestroyed(ImageMedia media);

        void onImageMediaUpdated(ImageMedia media, boolean matrixChanged);
    }
}
