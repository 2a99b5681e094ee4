/*
 * Draws a bitmap as a texture on the rectangle from GLRect, letterboxing it with black bands so it
 * keeps its aspect ratio. setupShaderProgram must run first with a current GL context, because it
 * looks up the uniform and attribute handles and creates the texture. Bitmaps arrive through
 * setPendingBitmap and wait in an AtomicReference. enableDrawData takes the newest one at draw
 * time, uploads it, sets the size and valid-range uniforms, and recycles it.
 */
package com.taobao.android.diva.player.gl;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicReference;

public class GLImage extends GLRect {


    protected int mSTMatrixHandle;
    protected int mSampler2DHandle;
    protected int mTextureCoordHandle;
    protected int mImageWidthHandle;
    protected int mImageHeightHandle;
    protected int mValidXRangeHandle;
    protected int mValidYRangeHandle;

    /**
     * Positions are transformed by uMVPMatrix. Texture coordinates pass through uSTMatrix, which
     * this class keeps at identity.
     */
    private final String vertexShaderCode =
            "uniform mat4 uMVPMatrix;" +
                    "uniform mat4 uSTMatrix;" +
                    "attribute vec4 vPosition;" +
                    "attribute vec4 aTextureCoord;" +
                    "varying vec2 vTextureCoord;" +
                    "void main() {" +
                    "    gl_Position = uMVPMatrix * vPosition;\n" +
                    "    vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n" +
                    "}";

    /**
     * Coordinates inside uValidXRange by uValidYRange are remapped to 0..1 and sampled, and
     * anything outside is opaque black. Example: with both ranges 0.25..0.75, coordinate 0.5
     * samples 0.5 and 0.8 is black.
     */
    private final String fragmentShaderCode = "precision lowp float;" +
            "varying vec2 vTextureCoord;" +
            "uniform sampler2D uSamplerTexture;" +
            "uniform float uImageWidth;" +
            "uniform float uImageHeight;" +
            "uniform vec2 uValidXRange;" +
            "uniform vec2 uValidYRange;" +
            "vec2 transformTextureCoordinates (vec2 texCoord, vec2 wh){" +
            "   return (vec3 ((texCoord - vec2 (0.5, 0.5)) * wh, 1.0)).xy / wh + vec2 (0.5, 0.5);" +
            "}" +
            "void main()" +
            "{" +
            "   vec2 wh = vec2(uImageWidth, uImageHeight);" +
            "   vec2 sourceCoord = vTextureCoord;" +
            "   bool texCoordValid = vTextureCoord.x >= uValidXRange.x && vTextureCoord.x <= uValidXRange.y" +
            "   && vTextureCoord.y >= uValidYRange.x && vTextureCoord.y <= uValidYRange.y;" +
            "   if(texCoordValid) {" +
            "       sourceCoord.x = (sourceCoord.x - uValidXRange.x) / (uValidXRange.y - uValidXRange.x);" +
            "       sourceCoord.y = (sourceCoord.y - uValidYRange.x) / (uValidYRange.y - uValidYRange.x);" +
            "       gl_FragColor = texture2D(uSamplerTexture, sourceCoord);\n" +
            "   }" +
            "else {" +
            "       gl_FragColor = vec4(0, 0, 0, 1);" +
            "   }" +
            "}";

    //normal
    static float[] textureCoords = {
            0f, 0f, 0f, 1f,
            0f, 1f, 0f, 1f,
            1f, 1f, 0f, 1f,
            1f, 0f, 0f, 1f
    };

    private final int GL_CLAMP_TO_EDGE = 33069;
    private final int GL_TEXTURE_BORDER_COLOR = 0x1004;
    /**
     * Created once in setupShaderProgram. Each new bitmap replaces this texture's contents instead
     * of creating another texture.
     */
    private int mTextureID;

    private float[] mSTMatrix = new float[16];

    /**
     * Holds at most one bitmap waiting for upload. setPendingBitmap replaces it and enableDrawData
     * takes it.
     */
    private AtomicReference<Bitmap> mPendingBitmap = new AtomicReference<>();

    /**
     * glVertexAttribPointer needs a direct buffer in native byte order. It holds 4 vertices of 4
     * floats and is rewound before each use.
     */
    private FloatBuffer mTextureVertexBuffer;

    public GLImage() {
        // Four bytes per float, so the 16 coordinates take 64 bytes.
        ByteBuffer bb2 = ByteBuffer.allocateDirect(textureCoords.length * 4);
        bb2.order(ByteOrder.nativeOrder());
        mTextureVertexBuffer = bb2.asFloatBuffer();
        mTextureVertexBuffer.put(textureCoords);
        mTextureVertexBuffer.position(0);
    }

    @Override
    protected String getVertexShaderCode() {

        return vertexShaderCode;
    }

    @Override
    protected String getFragmentShaderCode() {

        return fragmentShaderCode;
    }


    @Override
    public GLShape setupShaderProgram() {
        // The super call sets up mProgram, and every lookup below reads it, so it has to come
        // first.
        super.setupShaderProgram();

        mSTMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uSTMatrix");
        mSampler2DHandle = GLES20.glGetUniformLocation(mProgram, "uSamplerTexture");
        mImageWidthHandle = GLES20.glGetUniformLocation(mProgram, "uImageWidth");
        mImageHeightHandle = GLES20.glGetUniformLocation(mProgram, "uImageHeight");
        mValidXRangeHandle = GLES20.glGetUniformLocation(mProgram, "uValidXRange");
        mValidYRangeHandle = GLES20.glGetUniformLocation(mProgram, "uValidYRange");
        mTextureCoordHandle = GLES20.glGetAttribLocation(mProgram, "aTextureCoord");

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

        int[] textIDArray = new int[1];
        GLES20.glGenTextures(1, textIDArray, 0);
        mTextureID = textIDArray[0];

        if (mTextureID == 0) {
            Log.e("DIVA_PLAYER", "glGenTextures failed.");
        }

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureID);
        // The minifying filter does not sample mipmaps, so bitmaps of any size are complete.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,
                GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,
                GLES20.GL_LINEAR);

        //超出采样边界显示黑色
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterfv(GLES20.GL_TEXTURE_2D, GL_TEXTURE_BORDER_COLOR, new float[]{0, 0, 0, 1}, 0);
        // An unpack alignment of 1 lets rows of any byte width upload without padding.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureID);
        GLES20.glUniform1i(mSampler2DHandle, 0);

        // With identity, texture coordinates reach the fragment shader unchanged. This matrix, not
        // the stMat argument of enableDrawData, is what gets uploaded.
        Matrix.setIdentityM(mSTMatrix, 0);

        return this;
    }


    @Override
    protected void enableDrawData(float[] mvpMat, float[] stMat) {
        super.enableDrawData(mvpMat, stMat);
        Bitmap bitmap = mPendingBitmap.get();

        while (!mPendingBitmap.compareAndSet(bitmap, null)) {
            bitmap = mPendingBitmap.get();
        }

        if (bitmap != null && !bitmap.isRecycled()) {
            //Update texture
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureID);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            GLES20.glUniform1f(mImageWidthHandle, width * 1.0f);
            GLES20.glUniform1f(mImageHeightHandle, height * 1.0f);

            //Dark border
            if (width > height) {
                GLES20.glUniform2f(mValidXRangeHandle, 0, 1.0f);
                GLES20.glUniform2f(mValidYRangeHandle,
                        (1 - height * 1.0f / width) / 2,
                        1 - (1 - height * 1.0f / width) / 2);
            } else {
                GLES20.glUniform2f(mValidXRangeHandle,
                        (1 - width * 1.0f / height) / 2,
                        1 - (1 - width * 1.0f / height) / 2);
                GLES20.glUniform2f(mValidYRangeHandle, 0, 1.0f);
            }

            // Recycled right after upload, so whoever passed in the bitmap can no longer use it.
            bitmap.recycle();
        }


        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureID);
        GLES20.glUniform1i(mSampler2DHandle, 0);

        GLES20.glUniformMatrix4fv(mSTMatrixHandle, 1, false, mSTMatrix, 0);
        GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mvpMat, 0);

        // Four floats per vertex with a 16-byte stride, matching the layout of textureCoords.
        GLES20.glEnableVertexAttribArray(mTextureCoordHandle);
        mTextureVertexBuffer.position(0);
        GLES20.glVertexAttribPointer(mTextureCoordHandle, 4,
                GLES20.GL_FLOAT, false, 4 * 4, mTextureVertexBuffer);
    }


    @Override
    protected void disableDrawData() {
        super.disableDrawData();

        GLES20.glDisableVertexAttribArray(mTextureCoordHandle);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }


    /**
     * Swaps in the new bitmap atomically. If the GL thread never took the bitmap it replaces, that
     * one is recycled, so only the newest frame is uploaded and skipped frames are freed. Passing
     * null clears any pending bitmap.
     */
    public void setPendingBitmap(Bitmap pendingBitmap) {
        Bitmap bitmap = mPendingBitmap.get();

        while (!mPendingBitmap.compareAndSet(bitmap, pendingBitmap)) {
            bitmap = mPendingBitmap.get();
        }

        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            Log.i("DIVA_PLAYER", "[GLImage setPendingBitmap]Destroy previous Bmp that hasn't been consumed.");
        }
    }
}
