/*
 * Draws rectangles and textured quads with GLES20 in pixel coordinates, using programs, a shared
 * rectangle vertex buffer and a frame buffer taken from a GLContext. A current Transformation is
 * saved and restored through pushTransform and popTransform, which reuse spare instances from a
 * pool. On each draw it is combined with the rectangle's position and size and converted to a
 * clip-space 4x4 matrix. setCanvasSize must run before drawing because it sets the pixel-to-clip
 * scale, which starts at 1. Drawing methods issue GL calls, so the GL context must be current on
 * the calling thread.
 */
package com.taobao.gpuview.base.gl;

import android.graphics.Matrix;
import android.opengl.GLES20;
import android.view.animation.Transformation;

import com.taobao.gpuview.base.Size;
import com.taobao.gpuview.base.gl.descriptor.RectangleImageVerticesBufferDescriptor;
import com.taobao.gpuview.base.gl.descriptor.RectangleProgramDescriptor;
import com.taobao.gpuview.base.gl.descriptor.TransformOESTextureProgramDescriptor;
import com.taobao.gpuview.base.gl.descriptor.TransformTextureProgramDescriptor;
import com.taobao.gpuview.base.gl.program.GLProgram;
import com.taobao.gpuview.base.gl.texture.GL2DTextureSampler;
import com.taobao.gpuview.base.gl.texture.GLBlankTexture;
import com.taobao.gpuview.base.gl.texture.GLTexture;
import com.taobao.gpuview.base.gl.texture.GLTextureUnit;

import java.util.Stack;

@SuppressWarnings({"WeakerAccess", "FieldCanBeLocal"})
public class GLCanvas {
    private final Size<Integer> mSize = new Size<>(0, 0);
    private final Transformation mTransformation = new Transformation();
    private final Stack<Transformation> mFreeTransform = new Stack<>();
    private final Stack<Transformation> mTransformStack = new Stack<>();
    private final Matrix mTempMatrix = new Matrix();
    // Scratch output of getTransformMatrixValues; its entries 11 and 14 are never written and stay
    // 0.
    private final float[] mMatrixValues = new float[16];
    // begin: temp use
    private final float[] mTextureTransValues = new float[16];
    // end: temp use
    private final float[] mTextureTransformValues = new float[16];


    private final GLContext mContext;
    // Bound to one texture unit obtained at construction and reused by every texture draw.
    private final GL2DTextureSampler mTextureSampler;
    // Pixel-to-clip factors equal to 2 divided by the canvas size; they stay 1 until setCanvasSize
    // runs.
    private float mScaleX = 1, mScaleY = 1;
    private long mTime;

    public GLCanvas(GLContext context) {
        this.mContext = context;
        mTextureSampler = new GL2DTextureSampler(GLTextureUnit.obtain());

        // Rotating 180 degrees about X and then translating by half maps (s,t) to (s+0.5, 0.5-t).
        // The 2D draw path adds a -0.5 shift, which turns this into (s, 1-t), a vertical flip;
        // e.g. t=0 samples at t=1.
        android.opengl.Matrix.setIdentityM(mTextureTransformValues, 0);
        android.opengl.Matrix.translateM(mTextureTransformValues, 0, 0.5f, 0.5f, 0f);
        android.opengl.Matrix.rotateM(mTextureTransformValues, 0, 180f, 1, 0, 0);
    }

    // Converts a 3x3 graphics matrix into a 4x4 column-major GL matrix mapped to clip space.
    private static void getTransformMatrixValues(Matrix matrix, float[] values, float scaleX, float scaleY) {
        // For a quad corner at -1 or 1, this step together with the caller's preScale and
        // preTranslate maps -1 to x and 1 to x+width. The post steps then take pixels to clip
        // space: with width 1080 the scale is 2/1080, so pixel 0 goes to -1 and pixel 1080 to 1.
        // The matrix passed in is modified.
        matrix.preTranslate(1f, 1f);
        matrix.postScale(scaleX, scaleY);
        matrix.postTranslate(-1f, -1f);
        matrix.getValues(values);
        // Reorders the row-major 3x3 from getValues into a column-major 4x4: translation goes to
        // 12 and 13, perspective to 3, 7 and 15, and the z column becomes identity. Each source
        // entry is read before it is overwritten, so the assignment order must stay as it is.
        values[15] = values[8];
        values[13] = values[5];
        values[5] = values[4];
        values[4] = values[1];
        values[12] = values[2];
        values[1] = values[3];
        values[3] = values[6];
        values[9] = 0f;
        values[8] = 0f;
        values[6] = 0f;
        values[2] = 0f;
        values[10] = 1f;
    }

    public final void drawRectangle(int x, int y, int width, int height, int lineWidth, Color color) {
        drawRectangle(x, y, width, height, lineWidth, color, false);
    }

    public final void drawTexture(GLTexture texture) {
        drawTexture(texture, 0, 0, mSize.width, mSize.height);
    }

    public final void drawTexture(GLTexture texture, int x, int y, int width, int height) {
        drawTextureWithTransformMatrix(texture, x, y, width, height, mTextureTransformValues);
    }

    public final void drawTextureWithTransformMatrix(GLTexture texture, int x, int y, int width, int height, float[] transform) {
        if (texture.getTextureTarget() == GLES20.GL_TEXTURE_2D) {
            drawTransformTextureInternal(mContext.getProgram(TransformTextureProgramDescriptor.NAME), texture, x, y, width, height, transform, false);
        } else {
            drawTransformTextureInternal(mContext.getProgram(TransformOESTextureProgramDescriptor.NAME), texture, x, y, width, height, transform, true);
        }
    }

    private <T extends TransformTextureProgramDescriptor> void drawTransformTextureInternal(GLProgram<T> program, GLTexture texture, int x, int y, int width, int height, float[] transForm, boolean isOes) {
        final T descriptor = program.descriptor;

        program.use();

        int v_position = program.getAttribLocation(descriptor.getVerticesAttribName());
        int a_texture_coord = program.getAttribLocation(descriptor.getTextureCoordAttribName());
        GLES20.glEnableVertexAttribArray(v_position);
        GLES20.glEnableVertexAttribArray(a_texture_coord);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mContext.getBuffer(RectangleImageVerticesBufferDescriptor.NAME).getName());
        // Positions are 3 floats per vertex starting at byte 0. Texture coordinates start at byte
        // 48, just past 4 vertices of 3 four-byte floats, so the buffer must hold that layout.
        GLES20.glVertexAttribPointer(v_position, 3, GLES20.GL_FLOAT
                , false, 0, 0);
        GLES20.glVertexAttribPointer(a_texture_coord, 2, GLES20.GL_FLOAT
                , false, 0, 48);

        mTextureSampler.setup(texture, program.getUniformLocation(descriptor.getTextureUniformName())).bind();

        // update verticesTransformUniformName
        mTempMatrix.set(mTransformation.getMatrix());
        mTempMatrix.preTranslate(x, y);
        mTempMatrix.preScale(width / 2f, height / 2f);
        getTransformMatrixValues(mTempMatrix
                , mMatrixValues, mScaleX, mScaleY);
        // update textureTransformUniformName
        if (isOes) {
            // OES textures use the given transform unchanged.
            GLES20.glUniformMatrix4fv(program.getUniformLocation(descriptor.getTextureTransformUniformName())
                    , 1, false, transForm, 0);
        } else {
            // For 2D textures the transform is followed by a -0.5 shift so that it acts around the
            // texture center.
            android.opengl.Matrix.translateM(mTextureTransValues, 0, transForm, 0, -0.5f, -0.5f, 0f);
            GLES20.glUniformMatrix4fv(program.getUniformLocation(descriptor.getTextureTransformUniformName())
                    , 1, false, mTextureTransValues, 0);
        }

        GLES20.glUniformMatrix4fv(program.getUniformLocation(descriptor.getVerticesTransformUniformName())
                , 1, false, mMatrixValues, 0);

        // Four vertices drawn as a fan cover the quad as two triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
    }

    public final void drawRectangle(int x, int y, int width, int height, int lineWidth, Color color, boolean fill) {
        final GLProgram program = mContext.getProgram(RectangleProgramDescriptor.NAME);
        final RectangleProgramDescriptor descriptor = (RectangleProgramDescriptor) program.descriptor;

        //noinspection unchecked
        program.use();

        int v_position = program.getAttribLocation(descriptor.getVerticesAttribName());
        GLES20.glEnableVertexAttribArray(v_position);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mContext.getBuffer(RectangleImageVerticesBufferDescriptor.NAME).getName());
        GLES20.glVertexAttribPointer(v_position, 3, GLES20.GL_FLOAT
                , false, 0, 0);

        // update verticesTransformUniformName
        mTempMatrix.set(mTransformation.getMatrix());
        mTempMatrix.preTranslate(x, y);
        mTempMatrix.preScale(width / 2f, height / 2f);

        getTransformMatrixValues(
                mTempMatrix
                , mMatrixValues, mScaleX, mScaleY
        );

        // v transform
        GLES20.glUniformMatrix4fv(program.getUniformLocation(descriptor.getVerticesTransformUniformName())
                , 1, false, mMatrixValues, 0);

        GLES20.glUniform4f(program.getUniformLocation(descriptor.getLineColorUniformName())
                , color.r, color.g, color.b, color.a);

        GLES20.glLineWidth(lineWidth);

        // A line loop outlines the four corners at lineWidth; fill uses a fan instead, and line
        // width does not affect it.
        GLES20.glDrawArrays(fill ? GLES20.GL_TRIANGLE_FAN : GLES20.GL_LINE_LOOP, 0, 4);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    // Hands out a pooled Transformation reset by clear, or a new one when the pool is empty.
    public Transformation obtainTransformation() {
        if (!mFreeTransform.isEmpty()) {
            final Transformation transformation = mFreeTransform.pop();
            transformation.clear();
            return transformation;
        }

        return new Transformation();
    }

    // The caller must stop using the instance after this call, because obtainTransformation may
    // hand it out again.
    public final void freeTransformation(Transformation transformation) {
        mFreeTransform.push(transformation);
    }

    public final Transformation getTransformation() {
        return mTransformation;
    }

    public void setCanvasSize(Size<Integer> size) {
        mSize.width = size.width;
        mSize.height = size.height;
        // Divides as floats, so 1080 gives about 0.00185 and a zero dimension gives Infinity.
        mScaleX = 2f / size.width;
        mScaleY = 2f / size.height;
    }

    public final Size<Integer> getSize() {
        return mSize;
    }

    // Saves a copy of the current state and returns the live current Transformation for the caller
    // to modify; every call needs a matching popTransform.
    public final Transformation pushTransform() {
        Transformation transformation = obtainTransformation();
        transformation.set(mTransformation);
        mTransformStack.push(transformation);
        return mTransformation;
    }

    public final void popTransform() {
        // Throws EmptyStackException when there is no matching push; the restored copy goes back
        // to the pool.
        Transformation transformation = mTransformStack.pop();
        mTransformation.set(transformation);
        freeTransformation(transformation);
    }

    public final GLTexture popRenderTargetTexture() {
        return mContext.getFrameBuffer().popRenderTargetTexture();
    }

    public final void pushRenderTargetTexture(GLBlankTexture texture) {
        mContext.getFrameBuffer().pushRenderTargetTexture(texture);
    }

    public long getTime() {
        return mTime;
    }

    public void setTime(long time) {
        this.mTime = time;
    }

    public final void getBaseTextureTransformValues(float[] valuesTarget) {
        // Copies 16 floats, so the target array must hold at least 16 entries.
        System.arraycopy(mTextureTransformValues, 0, valuesTarget, 0, 16);
    }
}
