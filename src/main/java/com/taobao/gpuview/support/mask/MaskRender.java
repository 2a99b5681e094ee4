/*
 * Draws the final masked image: one GL program samples the upstream texture and the mask texture
 * at the same coordinates and picks each output pixel from them. The program and the quad vertex
 * buffer are built later, in a task queued through postRenderRunnable, so render must not run
 * before that task has. render clears the current target, binds both textures to their own texture
 * units, loads the colour-range uniforms from an RGB rule and draws one full quad.
 * MaskGLProgramDesc supplies the shader sources and the uniform and attribute names that render
 * looks up.
 */
package com.taobao.gpuview.support.mask;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.taobao.gpuview.base.gl.buffer.GLBuffer;
import com.taobao.gpuview.base.gl.descriptor.IGLImageProgramDescriptor;
import com.taobao.gpuview.base.gl.descriptor.RectangleImageVerticesBufferDescriptor;
import com.taobao.gpuview.base.gl.program.GLProgram;
import com.taobao.gpuview.base.gl.texture.GL2DTextureSampler;
import com.taobao.gpuview.base.gl.texture.GLTexture;
import com.taobao.gpuview.base.gl.texture.GLTextureUnit;
import com.taobao.gpuview.view.GLRootViewRenderer;

import java.util.List;

public class MaskRender {

    private static final String TAG = "MaskRender";
    public GLRootViewRenderer mGLRootViewRenderer;
    private GLBuffer mRectVerticesBuffer;

    private GLProgram<MaskGLProgramDesc> mGLProgram;
    /**
     * Texture transform, left as identity so that texture coordinates pass through the vertex
     * shader unchanged.
     */
    private float[] mSTMatrix = new float[16];
    /**
     * Vertex transform: identity rotated 180 degrees about X, which maps (x, y, z) to (x, -y, -z)
     * and so flips the quad vertically.
     */
    private float[] mMVPMatrix = new float[16];
    /**
     * Each sampler takes its own texture unit from GLTextureUnit.obtain, so the origin and mask
     * textures can be bound at the same time.
     */
    private final GL2DTextureSampler mOriginTextureSampler = new GL2DTextureSampler(GLTextureUnit.obtain());
    private final GL2DTextureSampler mMaskTextureSampler = new GL2DTextureSampler(GLTextureUnit.obtain());
    private AMask mMask;

    public MaskRender(GLRootViewRenderer glRootViewRenderer) {
        mGLRootViewRenderer = glRootViewRenderer;
        // handle by MaskGLProgram
        Matrix.setIdentityM(mSTMatrix, 0);
        // handle by view port
        Matrix.setIdentityM(mMVPMatrix, 0);
        Matrix.rotateM(mMVPMatrix, 0, 180, 1, 0, 0);

        // Program and buffer creation is queued rather than done here, so mGLProgram stays null
        // until that task runs.
        glRootViewRenderer.postRenderRunnable(new Runnable() {
            @Override
            public void run() {
                initInner();
            };
        });
    }

    /**
     * Compiles the mask program and fills the rectangle vertex buffer, then attaches both to GL
     * together.
     */
    private void initInner() {
        mGLProgram = new GLProgram<MaskGLProgramDesc>(new MaskGLProgramDesc());

        mRectVerticesBuffer = new GLBuffer(new RectangleImageVerticesBufferDescriptor());
        mGLRootViewRenderer.getAttacher().attachToGL(mGLProgram, mRectVerticesBuffer);
    }

    /**
     * render
     * @param texture 流程上游，经过渲染后的原始纹理
     * @param mask 遮罩纹理
     * @param aMaskRule 遮罩规则，为 RGBMaskRule 时使用其第一个颜色范围
     */
    public void render(GLTexture texture, GLTexture mask, AMaskRule aMaskRule) {
        // Reads the program's descriptor for the attribute and uniform names that are looked up
        // below.
        GLProgram<MaskGLProgramDesc> gameGlProgram = mGLProgram;
        MaskGLProgramDesc maskGlprogramDesc = gameGlProgram.descriptor;
        gameGlProgram.use();

        // Clears the current target to opaque black; with 4 vertices covering the target, the quad
        // then overwrites this.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // Locations are looked up by name on every call instead of being cached.
        int verticesAttrib = gameGlProgram.getAttribLocation(maskGlprogramDesc.getVerticesAttribName());
        int textureCoordAttrib = gameGlProgram.getAttribLocation(maskGlprogramDesc.getTextureCoordAttribName());

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mRectVerticesBuffer.getName());
        GLES20.glEnableVertexAttribArray(verticesAttrib);
        GLES20.glEnableVertexAttribArray(textureCoordAttrib);
        // Positions are 3 floats per vertex, tightly packed from the start of the bound buffer.
        GLES20.glVertexAttribPointer(verticesAttrib, 3, GLES20.GL_FLOAT, false,
                0, 0);
        // texture coords follow the 4 * 3 vertex floats in the buffer
        GLES20.glVertexAttribPointer(textureCoordAttrib, 2, GLES20.GL_FLOAT, false,
                0, 48);
        // Each texture is set up with its sampler uniform and bound to that sampler's own unit, so
        // the shader reads the origin and the mask texture separately.
        mOriginTextureSampler.setup(texture, gameGlProgram.getUniformLocation(maskGlprogramDesc.getOriginTextureUniformName())).bind();
        mMaskTextureSampler.setup(mask, gameGlProgram.getUniformLocation(maskGlprogramDesc.getMaskTextureUniformName())).bind();
        // Only an RGBMaskRule loads the range uniforms, and only its first range is used; an empty
        // range list makes get(0) throw IndexOutOfBoundsException. For any other rule, or null,
        // the range uniforms keep whatever values the program last held.
        if (aMaskRule instanceof RGBMaskRule) {
            List<RGBMaskRule.ColorRange> colorRanges = ((RGBMaskRule)aMaskRule).getColorRangeList();
            RGBMaskRule.ColorRange colorRange = colorRanges.get(0);
            GLES20.glUniform2fv(gameGlProgram.getUniformLocation(MaskGLProgramDesc.S_MASK_COLOR_RANGE1_RED), 1, colorRange.redRange, 0);
            GLES20.glUniform2fv(gameGlProgram.getUniformLocation(MaskGLProgramDesc.S_MASK_COLOR_RANGE1_GREEN), 1, colorRange.greenRange, 0);
            GLES20.glUniform2fv(gameGlProgram.getUniformLocation(MaskGLProgramDesc.S_MASK_COLOR_RANGE1_BLUE), 1, colorRange.blueRange, 0);
        }
        // Loads the flipped vertex matrix and the identity texture matrix built in the
        // constructor.
        GLES20.glUniformMatrix4fv(gameGlProgram.getUniformLocation(maskGlprogramDesc.getVerticesTransformUniformName()), 1, false, mMVPMatrix, 0);
        GLES20.glUniformMatrix4fv(gameGlProgram.getUniformLocation(maskGlprogramDesc.getTextureTransformUniformName()), 1, false, mSTMatrix, 0);

        // Four vertices drawn as a triangle fan make one quad (two triangles).
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);

    }

    public void setMask(AMask aMask) {
        mMask = aMask;
    }

    /**
     * Inner program descriptor. Its uniform and attribute names must match the identifiers in the
     * shader sources below, since render looks up locations with these strings.
     */
    public class MaskGLProgramDesc implements IGLImageProgramDescriptor {


        private static final String S_VERTICES_TRANSFORM_UNIFORM_NAME = "uMVPMatrix";
        private static final String S_TEXTURE_TRANSFORM_UNIFORM_NAME = "uSTMatrix";
        private static final String S_MASK_TEXTURE_UNIFORM_NAME = "uMaskTexture";
        private static final String S_ORIGIN_TEXTURE_UNIFORM_NAME = "uOriginTexture";

        private static final String S_VERTICES_ATTRIB_NAME = "aPosition";
        private static final String S_TEXTURE_COORD_ATTRIB_NAME = "aTextureCoord";

        /**
         * Public so that render can look up the first colour range's uniforms directly; each is a
         * vec2 holding min in x and max in y.
         */
        public static final String S_MASK_COLOR_RANGE1_RED = "color1RedRange";
        public static final String S_MASK_COLOR_RANGE1_GREEN = "color1GreenRange";
        public static final String S_MASK_COLOR_RANGE1_BLUE = "color1BlueRange";

        public MaskGLProgramDesc() {

        }

        @Override
        public String getName() {
            return MaskGLProgramDesc.class.getSimpleName();
        }

        @Override
        public String getVertexShaderCode() {
            // Moves each vertex by uMVPMatrix and passes the xy of the uSTMatrix-transformed
            // texture coordinate to the fragment shader.
            return "uniform mat4 uMVPMatrix;\n" +
                    "uniform mat4 uSTMatrix;\n" +
                    "attribute vec4 aPosition;\n" +
                    "attribute vec4 aTextureCoord;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "\n" +
                    "void main() {\n" +
                    "    gl_Position = uMVPMatrix * aPosition;\n" +
                    "    vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n" +
                    "}";
        }

        @Override
        public String getFragmentShaderCode() {
            // For each pixel, a mask colour with every channel inside its inclusive range shows
            // the origin colour unchanged. Otherwise strong blue with green below 0.40, or strong
            // red with green below 0.196, gives a 50/50 mix, and any other mask colour is drawn as
            // it is. For example, a mask pixel of (0.1, 0.2, 0.95) that falls outside the ranges
            // meets the blue test, so its output is the average of origin and mask.
            return
                    "#extension GL_OES_EGL_image_external : require\n" +
                            "\n" +
                            "precision mediump float;\n" +
                            "\n" +
                            "varying vec2 vTextureCoord;\n" +
                            "\n" +
                            "uniform sampler2D " + S_ORIGIN_TEXTURE_UNIFORM_NAME + ";\n" +
                            "\n" +
                            "uniform sampler2D " + S_MASK_TEXTURE_UNIFORM_NAME + ";\n" +
                            "\n" +
                            "//uniform samplerExternalOES sTexture2;\n" +
                            "\n" +
                            "//min ~ max\n" +
                            "uniform vec2 " + S_MASK_COLOR_RANGE1_RED + ";\n" +
                            "\n" +
                            "uniform vec2 " + S_MASK_COLOR_RANGE1_GREEN + ";\n" +
                            "\n" +
                            "uniform vec2 " + S_MASK_COLOR_RANGE1_BLUE + ";\n" +
                            "\n" +
                            "void main() {\n" +
                            "    vec4 originColor = texture2D(" + S_ORIGIN_TEXTURE_UNIFORM_NAME + ", vTextureCoord);\n" +
                            "    vec4 maskColor = texture2D(" + S_MASK_TEXTURE_UNIFORM_NAME + ", vTextureCoord);\n" +
                            "\n" +
                            "    if(maskColor.r >= " + S_MASK_COLOR_RANGE1_RED + ".x &&\n" +
                            "    maskColor.r <= " + S_MASK_COLOR_RANGE1_RED + ".y &&\n" +
                            "    maskColor.g >= " + S_MASK_COLOR_RANGE1_GREEN + ".x &&\n" +
                            "    maskColor.g <= " + S_MASK_COLOR_RANGE1_GREEN + ".y &&\n" +
                            "    maskColor.b >= " + S_MASK_COLOR_RANGE1_BLUE + ".x &&\n" +
                            "    maskColor.b <= " + S_MASK_COLOR_RANGE1_BLUE + ".y){\n" +
                            "        gl_FragColor = originColor;\n" +
                            "    } else if(maskColor.b >= 0.94 && maskColor.g < 0.40){\n" +
                            "        gl_FragColor = mix(originColor, maskColor, 0.5);\n" +
                            "    } else if(maskColor.r >= 0.83 && maskColor.g < 0.196){\n" +
                            "        gl_FragColor = mix(originColor, maskColor, 0.5);\n" +
                            "    } else {\n" +
                            "        gl_FragColor = maskColor;\n" +
                            "    }\n" +
                            "}";
        }

        @Override
        public String getTextureUniformName() {
            return "";
        }

        @Override
        public String getVerticesAttribName() {
            return S_VERTICES_ATTRIB_NAME;
        }

        @Override
        public String getTextureCoordAttribName() {
            return S_TEXTURE_COORD_ATTRIB_NAME;
        }

        @Override
        public String getVerticesTransformUniformName() {
            return S_VERTICES_TRANSFORM_UNIFORM_NAME;
        }

        /**
         * The next three getters are not part of the interface and are called only from render.
         */
        public String getTextureTransformUniformName() {
            return S_TEXTURE_TRANSFORM_UNIFORM_NAME;
        }

        public String getMaskTextureUniformName() {
            return S_MASK_TEXTURE_UNIFORM_NAME;
        }

        public String getOriginTextureUniformName() {
            return S_ORIGIN_TEXTURE_UNIFORM_NAME;
        }

    }
}
