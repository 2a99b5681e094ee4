/*
 * Holds the per-draw inputs for one Pipeline: a float view per uniform block, a per-block offset,
 * and one sampler and one texture per sampler slot. The arrays are sized from the pipeline in the
 * constructor and never resized. A uniform buffer must be attached with setUniformBuffer before
 * any put call writes to its block.
 */
package com.taobao.taopai.opengl;

import androidx.annotation.NonNull;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

public class PipelineBinding {

    /**
     * storage for uniform variables and block bindings
     */
    final FloatBuffer[] uniformBufferF;

    final int[] uniformBufferOffset;

    final Sampler[] samplerList;

    final Texture[] textureList;

    /**
     * Samplers start as Sampler.DEFAULT, while texture slots and uniform buffers start as null.
     */
    public PipelineBinding(Pipeline pipeline) {
        uniformBufferF = new FloatBuffer[pipeline.uniformBlockCount];
        uniformBufferOffset = new int[pipeline.uniformBlockCount];
        // initialize the sampler bindings
        samplerList = new Sampler[pipeline.samplerList.length];
        for (int i = 0; i < samplerList.length; ++i) {
            samplerList[i] = Sampler.DEFAULT;
        }
        textureList = new Texture[samplerList.length];
    }

    public void putUniform1f(int block, int index, float value0) {
        FloatBuffer buffer = uniformBufferF[block];
        // index is a byte offset, and dividing by 4 gives the float slot, so index 16 writes at
        // float position 4; the relative put then moves the position past the written value.
        int baseOffset = index / 4;
        ((Buffer) buffer).position(baseOffset);
        buffer.put(value0);
    }

    public void putUniform4f(int block, int index, float value0, float value1, float value2, float value3) {
        FloatBuffer buffer = uniformBufferF[block];
        int baseOffset = index / 4;
        ((Buffer) buffer).position(baseOffset);
        buffer.put(value0);
        buffer.put(value1);
        buffer.put(value2);
        buffer.put(value3);
    }

    public void putUniformData(int block, int index, float[] data) {
        FloatBuffer buffer = uniformBufferF[block];
        int baseOffset = index / 4;
        ((Buffer) buffer).position(baseOffset);
        buffer.put(data);
    }

    public void setSamplers(@NonNull Sampler sampler) {
        for (int i = 0; i < samplerList.length; ++i) {
            samplerList[i] = sampler;
        }
    }

    /**
     * Copies exactly this.textureList.length entries starting at offset, so the source array needs
     * at least offset plus that many entries.
     */
    public void setTextures(Texture[] textureList, int offset) {
        for (int i = 0; i < this.textureList.length; ++i) {
            this.textureList[i] = textureList[offset + i];
        }
    }

    public void setSampler(int i, @NonNull Sampler sampler) {
        samplerList[i] = sampler;
    }

    public void setTexture(int i, Texture texture) {
        textureList[i] = texture;
    }

    public void setUniformBuffer(int i, ByteBuffer buffer) {
        // asFloatBuffer makes a view that shares the byte buffer's content from its current
        // position and uses its byte order.
        uniformBufferF[i] = buffer.asFloatBuffer();
    }

    public void setUniformBufferOffset(int i, int offset) {
        uniformBufferOffset[i] = offset;
    }

}
