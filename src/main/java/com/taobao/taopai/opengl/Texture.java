/*
 * Owns one GL texture name along with its target and sampler state; close deletes the name, and
 * RECYCLER closes the texture held by a reference-counted holder when it is recycled.
 */
package com.taobao.taopai.opengl;

import android.opengl.GLES20;

import com.taobao.taopai.ref.AtomicRefCounted;

import java.io.Closeable;

public class Texture
    implements Closeable
{
    public static final AtomicRefCounted.Recycler<Texture> RECYCLER =
            (ref, value) -> ref.get().close();

    /**
     * opaque resource identifier
     */
    public int id;

    /**
     * texture type
     */
    public int target;

    /**
     * sampler state
     */
    public Sampler sampler;

    public Texture() {
        this.sampler = Sampler.DEFAULT;
    }

    @Override
    public void close() {
        int[] idv = new int[1];
        idv[0] = this.id;
        // Needs a current GL context on the calling thread.
        GLES20.glDeleteTextures(1, idv, 0);
    }


}
