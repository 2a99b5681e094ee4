/*
 * Holds what one draw needs, set from any thread, and performs it on the command queue thread. The
 * draw makes the output's surface current when it is an EGL output, binds framebuffer, viewport
 * and program, feeds the vertex attributes from the array buffer, binds each texture with its
 * sampler's filters and wraps, uploads mat4 uniforms, draws four vertices as a strip and swaps. It
 * is skipped quietly until the program and the vertex buffer both have GL ids, so it can be issued
 * before their creation commands have run.
 */
package com.taobao.taopai.opengl;

import android.opengl.EGL14;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

/**
 * One draw of a pipeline: its vertex buffer, uniform buffer, samplers and textures. The do*
 * methods run on the command queue.
 */
public class DrawPass {
    private final DefaultCommandQueue queue;
    private final Pipeline pipeline;
    private final PipelineBinding binding;
    private ArrayBuffer arrayBuffer;
    private ByteBuffer uniformBuffer;

    public DrawPass(DefaultCommandQueue queue, Pipeline pipeline) {
        this.queue = queue;
        this.pipeline = pipeline;
        this.binding = new PipelineBinding(pipeline);
    }

    public void setArrayBuffer(ArrayBuffer buffer) {
        this.arrayBuffer = buffer;
    }

    public void setUniformBuffer(ByteBuffer buffer) {
        this.uniformBuffer = buffer;
        // Slot 0 is bound only when the pipeline declares a uniform block; the buffer is kept
        // either way for the mat4 upload in doDrawAndCommit.
        if (pipeline.uniformBlockCount > 0) {
            binding.setUniformBuffer(0, buffer);
        }
    }

    public void setSamplers(Sampler sampler) {
        binding.setSamplers(sampler);
    }

    public void doSetTexture(int index, Texture texture) {
        binding.setTexture(index, texture);
    }

    /** Draws the vertex buffer as a triangle strip into the output and presents it. */
    public void doDrawAndCommit(OutputSpec spec) {
        // Ids stay 0 until their queued creation runs, so an early draw does nothing instead of
        // failing.
        if (0 == pipeline.id || null == arrayBuffer || 0 == arrayBuffer.id) {
            return;
        }
        Driver driver = queue.getDevice().getDriver();
        // Only an EGL output on an EGL driver switches the current surface; other outputs draw
        // into whatever is already current.
        if (spec.output instanceof RenderOutputEGL && driver instanceof DriverEGL) {
            DriverEGL egl = (DriverEGL) driver;
            android.opengl.EGLSurface surface = ((RenderOutputEGL) spec.output).getSurface();
            EGL14.eglMakeCurrent(egl.display, surface, surface, egl.context);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, spec.framebuffer);
        GLES20.glViewport(spec.viewportX, spec.viewportY, spec.viewportWidth, spec.viewportHeight);
        GLES20.glUseProgram(pipeline.id);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, arrayBuffer.id);
        // Each attribute record is location, component count, type, stride and byte offset, e.g.
        // for the unit rect x, y would be 2 floats at stride 16 and offset 0, and u, v the same at
        // offset 8.
        for (int[] attrib : pipeline.attribList) {
            GLES20.glEnableVertexAttribArray(attrib[0]);
            GLES20.glVertexAttribPointer(attrib[0], attrib[1], attrib[2], false, attrib[3], attrib[4]);
        }

        // Sampler slots are visited in order; a slot with no texture is skipped and its unit is
        // left as it was. The first entry of each sampler record is the GL unit name passed to
        // glActiveTexture.
        for (int i = 0; i < pipeline.samplerList.length; i++) {
            Texture texture = binding.textureList[i];
            if (null == texture) {
                continue;
            }
            Sampler sampler = binding.samplerList[i];
            GLES20.glActiveTexture(pipeline.samplerList[i][0]);
            GLES20.glBindTexture(texture.target, texture.id);
            GLES20.glTexParameteri(texture.target, GLES20.GL_TEXTURE_MIN_FILTER, sampler.minFilter);
            GLES20.glTexParameteri(texture.target, GLES20.GL_TEXTURE_MAG_FILTER, sampler.magFilter);
            GLES20.glTexParameteri(texture.target, GLES20.GL_TEXTURE_WRAP_S, sampler.wrapS);
            GLES20.glTexParameteri(texture.target, GLES20.GL_TEXTURE_WRAP_T, sampler.wrapT);
        }

        if (null != uniformBuffer) {
            int[] u = pipeline.uniformDescriptorList;
            // Descriptors take five ints per uniform: the third is the GL type, the fourth the
            // array count, the fifth the byte offset into the uniform buffer. Only mat4 entries
            // are uploaded.
            for (int i = 0; i + 4 < u.length; i += 5) {
                int location = pipeline.getUniformLocation(i / 5);
                // A fresh float view for each uniform, so moving its position does not affect the
                // others; a byte offset of 64 becomes float position 16.
                FloatBuffer data = uniformBuffer.asFloatBuffer();
                data.position(u[i + 4] / 4);
                if (GLES20.GL_FLOAT_MAT4 == u[i + 2]) {
                    GLES20.glUniformMatrix4fv(location, u[i + 3], false, data);
                }
            }
        }

        // Fixed at four vertices, the size of the unit rect strip.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        Driver d = queue.getDevice().getDriver();
        // Swaps only for EGL outputs, which makes the frame appear on that window surface.
        if (spec.output instanceof RenderOutputEGL && d instanceof DriverEGL) {
            EGL14.eglSwapBuffers(((DriverEGL) d).display, ((RenderOutputEGL) spec.output).getSurface());
        }
    }
}
