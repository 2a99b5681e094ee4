/*
 * Logs the matrix uniforms held in a PipelineBinding, using the pipeline's five-int uniform
 * descriptor rows to find each one's block and float index.
 */
package com.taobao.taopai.opengl;

import android.opengl.GLES20;

import com.taobao.tixel.logging.Log;

import java.nio.FloatBuffer;

public class PipelineDebug {

    private static final String TAG = "OpenGL-Debug";

    /**
     * Matrices are read as column-major, with the element at row r and column c at base + c*4 + r,
     * so each logged line is one row. For index 8, the second matrix starts at 24 and its third
     * row reads 26, 30, 34 and 38. Absolute gets leave the buffer position unchanged.
     */
    public static void doDebugMatrix(FloatBuffer uniformBufferF, int index, int count) {
        for (int mat = 0; mat < count; ++mat) {
            Log.fv(TAG, "mat4 %d of %d", mat, count);
            int base = index + mat * 16;

            for (int row = 0; row < 4; ++row) {
                int offset = base + row;
                float col0 = uniformBufferF.get(offset + 0 * 4);
                float col1 = uniformBufferF.get(offset + 1 * 4);
                float col2 = uniformBufferF.get(offset + 2 * 4);
                float col3 = uniformBufferF.get(offset + 3 * 4);
                Log.fv(TAG, "%.2f %.2f %.2f %.2f", col0, col1, col2, col3);
            }
        }
    }

    public static void doDebugUniformData(Pipeline pipeline, PipelineBinding binding, String prefix) {
        for (int i = 0; i < pipeline.uniformDescriptorList.length; i += 5) {
            int block = pipeline.uniformDescriptorList[i + 1];
            int count = pipeline.uniformDescriptorList[i + 3];
            int type = pipeline.uniformDescriptorList[i + 2];
            int offset = pipeline.uniformDescriptorList[i + 4];
            FloatBuffer uniformBufferF = binding.uniformBufferF[block];
            int bufferOffset = binding.uniformBufferOffset[block];
            // The block base and the uniform offset are byte offsets that are summed and then
            // divided by 4, so base 64 plus offset 16 gives float index 20.
            int index = (bufferOffset + offset) / 4;
            Log.fv(TAG, "%s: block=%d base=%d offset=%d index=%d count=%d", prefix, block, bufferOffset, offset, index, count);
            // Only GL_FLOAT_MAT4 uniforms print values; others log just the header line.
            switch (type) {
                case GLES20.GL_FLOAT_MAT4:
                    doDebugMatrix(uniformBufferF, index, count);
                    break;
                default:
                    break;
            }
        }
    }

}
