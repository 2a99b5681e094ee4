/*
 * Keeps the list of scheduled transitions and, for each transition name, a compiled GL program
 * built from that transition's fragment shader. findCurrentTranstion picks the transition covering
 * a timestamp. render looks up its program and draws a full-screen quad that samples two textures,
 * with the elapsed time and the duration as uniforms. Programs and the shared quad vertex buffer
 * are created lazily on the render thread via postRenderRunnable. Until that posted task has run,
 * render finds no program and draws nothing. mPrograms is synchronized because it is filled on the
 * render thread and read by callers.
 */
package com.taobao.gpuview.support.trans;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.taobao.gpuview.base.gl.buffer.GLBuffer;
import com.taobao.gpuview.base.gl.descriptor.IGLProgramDescriptor;
import com.taobao.gpuview.base.gl.descriptor.RectangleImageVerticesBufferDescriptor;
import com.taobao.gpuview.base.gl.program.GLProgram;
import com.taobao.gpuview.base.gl.texture.GL2DTextureSampler;
import com.taobao.gpuview.base.gl.texture.GLTexture;
import com.taobao.gpuview.base.gl.texture.GLTextureUnit;
import com.taobao.gpuview.support.trans.transtion.UGCTransition;
import com.taobao.gpuview.view.GLRootViewRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * desc   : 转场渲染
 */
public class UGCTransRender {
    protected List<UGCTransition> mUGCTranstionList;
    private GLRootViewRenderer mRootViewRennder;
    /**
     * Vertex transform: identity rotated 180° about X in the constructor, which flips the quad
     * vertically.
     */
    private float[] mMVPMatrix = new float[16];
    private float[] mSTMatrix = new float[16];
    private GLBuffer mRectVerticesBuffer;
    /**
     * Each sampler claims its own texture unit at construction, so the two inputs never share a
     * unit.
     */
    private final GL2DTextureSampler mPreTextureSampler = new GL2DTextureSampler(GLTextureUnit.obtain());
    private final GL2DTextureSampler mAfterTextureSampler = new GL2DTextureSampler(GLTextureUnit.obtain());
    HashMap<String,GLProgram> mPrograms = new HashMap<>();
    /**
     * 获取转场类型
     * @param timestamp 时间戳
     * @return
     */
    public UGCTransition findCurrentTranstion(long timestamp){

        // Returns the first match in insertion order, with both ends inclusive. For example, start
        // 1000 and duration 500 match timestamps 1000 to 1500, so an overlapping later transition
        // is hidden where the two overlap.
        for (UGCTransition ugcTransition : mUGCTranstionList){
            if (timestamp >= ugcTransition.getStartTime() &&
                    timestamp <= ugcTransition.getStartTime() + ugcTransition.getDuration()){
                return ugcTransition;
            }
        }
        return null;
    }

    /**
     * 核心函数，渲染转场
     * @param mPreframe         之前的纹理
     * @param mAfterframe       之后的纹理
     * @param currentTimeStamp  当前时间戳
     */
    public void render(UGCTransition transition,GLTexture mPreframe, GLTexture mAfterframe, long currentTimeStamp){
        GLProgram program;
        synchronized (mPrograms) {
            program = mPrograms.get(transition.getName());
        }
        // The program is missing until the posted creation task runs on the render thread, or if
        // the transition's name was never registered.
        if (program == null){
            return;
        }
        // Converts absolute time to time since the transition started; for example, 1200 − 1000
        // gives 200.
        this.render(program,transition,mPreframe,mAfterframe,currentTimeStamp - transition.getStartTime());
    }

    /**
     * Programs are keyed by transition name, so transitions sharing a name share one program built
     * from the first one's shader.
     */
    private void createProgramIfNotExist(final UGCTransition ugcTransition){
        synchronized (mPrograms) {
            if (mPrograms.containsKey(ugcTransition.getName())){
                return;
            }
        }

        // GL objects must be created on the GL thread, so creation is posted. The check is
        // repeated inside the task because several tasks for the same name can be queued before
        // the first one runs.
        mRootViewRennder.postRenderRunnable(() -> {
            synchronized (mPrograms) {
                if (mPrograms.containsKey(ugcTransition.getName())){
                    return;
                }
            }
            final GLProgram<TransProgramDesc> program = new GLProgram<TransProgramDesc>(new TransProgramDesc(ugcTransition));
            mRootViewRennder.getAttacher().attachToGL((program));
            // The quad buffer is created before the program is published in mPrograms, so any
            // program found by render always has a vertex buffer ready.
            if (mRectVerticesBuffer == null){
                mRectVerticesBuffer = new GLBuffer(new RectangleImageVerticesBufferDescriptor());
                mRootViewRennder.getAttacher().attachToGL(mRectVerticesBuffer);
            }
            synchronized (mPrograms) {
                mPrograms.put(ugcTransition.getName(),program);
            }
        });
    }
    private final void render(GLProgram<TransProgramDesc> program,UGCTransition ugcTransition,GLTexture mPreframe, GLTexture mAfterframe, long currentTimeStamp){
        program.use();
        final int aVerticesAttrib = program.getAttribLocation(TransProgramDesc.S_VERTICES_ATTRIB_NAME);
        final int aTextureCoordAttrib = program.getAttribLocation(TransProgramDesc.S_TEXTURE_COORD_ATTRIB_NAME);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mRectVerticesBuffer.getName());
        GLES20.glEnableVertexAttribArray(aVerticesAttrib);
        GLES20.glEnableVertexAttribArray(aTextureCoordAttrib);
        // positions: 4 vertices x 3 floats, texture coordinates follow at byte offset 48
        GLES20.glVertexAttribPointer(aVerticesAttrib, 3, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glVertexAttribPointer(aTextureCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, 48);

        // The shaders show sAfterTexture first and end on sPreTexture, so the frozen earlier frame
        // goes to sAfterTexture and the live frame to sPreTexture.
        mPreTextureSampler.setup(mPreframe, program.getUniformLocation(TransProgramDesc.S_AFTERTEXTURE)).bind();
        mAfterTextureSampler.setup(mAfterframe, program.getUniformLocation(TransProgramDesc.S_PRETEXTURE)).bind();
        // The shader receives elapsed time and duration in the same units as the timestamps, as
        // floats, and derives its own progress from them.
        GLES20.glUniform1f(program.getUniformLocation(TransProgramDesc.S_TIMESTAMP), currentTimeStamp);
        GLES20.glUniform1f(program.getUniformLocation(TransProgramDesc.S_DURATION), ugcTransition.getDuration());
        GLES20.glUniformMatrix4fv(program.getUniformLocation(TransProgramDesc.S_VERTICES_TRANSFORM_UNIFORM_NAME), 1, false, mMVPMatrix, 0);
        GLES20.glUniformMatrix4fv(program.getUniformLocation(TransProgramDesc.S_TEXTURE_TRANSFORM_UNIFORM_NAME), 1, false, mSTMatrix, 0);
        // A fan over 4 vertices draws the two triangles of the full quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
    }
    /**
     * 添加program和name
     * @param name
     * @param program
     */
    private void addProgram(String name, GLProgram program){
        this.mPrograms.put(name, program);
    }

    /**
     * 获取program和name
     * @param name
     */
    private GLProgram getProgram(String name){
        return this.mPrograms.get(name);
    }


    public UGCTransRender(GLRootViewRenderer renderer) {
        mRootViewRennder = renderer;
        mUGCTranstionList = new ArrayList<UGCTransition>();
        Matrix.setIdentityM(mSTMatrix, 0);
        Matrix.setIdentityM(mMVPMatrix, 0);
        Matrix.rotateM(mMVPMatrix, 0,180,1,0,0);
    }


    public void release() {

    }



    /**
     * 添加转场
     * @param tran
     * @return
     */
    public boolean addTranstion(UGCTransition tran){
        // Creation is only posted here, so the transition is listed at once but cannot draw until
        // its program exists.
        createProgramIfNotExist(tran);
        return mUGCTranstionList.add(tran);
    }

    /**
     * 移除添加转场
     * @param tran
     * @return
     */
    public boolean removeTranstion(UGCTransition tran){
        // Only the list entry is removed; the cached program for the name stays in mPrograms.
        return mUGCTranstionList.remove(tran);
    }


    /**
     * Describes one transition's shader pair to GLProgram: the vertex shader below is shared by
     * every transition, and the fragment shader comes from the transition.
     */
    public class TransProgramDesc implements IGLProgramDescriptor {

        public static final String S_VERTICES_TRANSFORM_UNIFORM_NAME = "uMVPMatrix";
        public static final String S_TEXTURE_TRANSFORM_UNIFORM_NAME = "uSTMatrix";
        public static final String S_VERTICES_ATTRIB_NAME = "aPosition";
        public static final String S_TEXTURE_COORD_ATTRIB_NAME = "aTextureCoord";
        public static final String S_TIMESTAMP = "timestamp";
        public static final String S_DURATION = "duration";
        public static final String S_AFTERTEXTURE = "sAfterTexture";
        public static final String S_PRETEXTURE = "sPreTexture";
        private UGCTransition transition;

        public TransProgramDesc(UGCTransition transition) {
            this.transition = transition;
        }

        @Override
        public String getName() {
            return TransProgramDesc.class.getSimpleName();
        }


        @Override
        public String getVertexShaderCode() {
            // Positions go through uMVPMatrix and texture coordinates through uSTMatrix, and only
            // the xy of the transformed coordinate is passed on.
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

            return transition.fragmentShader();
        }

        @Override
        public String getVerticesTransformUniformName() {
            return S_VERTICES_TRANSFORM_UNIFORM_NAME;
        }

        @Override
        public String getVerticesAttribName() {
            return S_VERTICES_ATTRIB_NAME;
        }
    }
}
