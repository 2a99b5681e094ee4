/*
 * Image host that exposes one texture, set from outside, through a single ref-counted holder; set
 * updates the texture's target, id and transform in place.
 */
package com.taobao.taopai.stage;

import com.taobao.taopai.opengl.Texture;
import com.taobao.taopai.ref.AtomicRefCounted;
import com.taobao.tixel.logging.Log;

public class ExternalImageHost extends DeviceImageHost
{
    private static final String TAG = "ExternalImageHost";

    private final AtomicRefCounted<Texture> image;

    public ExternalImageHost()
    {
        this.image = new AtomicRefCounted<>(new Texture(), this::onRecycle);
        // The extra reference held here keeps balanced acquire and release calls from reaching the
        // recycle callback, which only logs.
        image.addRef();
        this.state = 1;
    }

    private void onRecycle(AtomicRefCounted<Texture> defaultImage, int refCount)
    {
        Log.w(TAG, "bogus recycle attempt");
    }

    public void set(int target, int id, float[] matrix)
    {
        final Texture texture = this.image.get();
        texture.id = id;
        texture.target = target;
        texture.sampler = null;
        // Copies this.matrix.length entries, so the given matrix must be at least that long.
        System.arraycopy(matrix, 0, this.matrix, 0, this.matrix.length);
    }

    @Override
    public void setImageSize(int width, int height)
    {
    }

    @Override
    public AtomicRefCounted<Texture> acquireImage()
    {
        return this.image.addRef();
    }
}
