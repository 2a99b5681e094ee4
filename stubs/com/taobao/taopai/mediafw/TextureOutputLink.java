/*
 * Stand-in for the Taopai media framework (com.taobao.taopai.mediafw): receives each texture that
 * a compositor renders to an output.
 */
package com.taobao.taopai.mediafw;

import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.opengl.Texture;
import com.taobao.taopai.ref.AtomicRefCounted;

public interface TextureOutputLink {
    void write(DefaultCommandQueue queue, AtomicRefCounted<Texture> resource, long timestamp);
}
