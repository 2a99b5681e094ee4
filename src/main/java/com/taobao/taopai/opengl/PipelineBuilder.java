/*
 * Collects shader names and attribute, sampler and uniform specs through chained add calls; create
 * then turns them into a Pipeline whose GL program is built either at once or later on a command
 * queue. Specs are copied into arrays before any GL work, so the builder can be changed or reused
 * after create returns. The build goes through guardedCreate, which resolves shader sources, links
 * the program, looks up uniform locations and assigns sampler units; a failure is logged and
 * leaves the pipeline's id unset.
 */
package com.taobao.taopai.opengl;

import android.opengl.GLES20;

import com.taobao.tixel.logging.Log;

import java.util.ArrayList;

public class PipelineBuilder {

    private static final String TAG = "PipelineBuilder";

    private final ArrayList<String> vertexShaderList = new ArrayList<>();

    private final ArrayList<String> fragmentShaderList = new ArrayList<>();

    private final ArrayList<String> attribNameList = new ArrayList<>();

    private final ArrayList<int[]> attribSpecList = new ArrayList<>();

    private final ArrayList<String> samplerNameList = new ArrayList<>();

    private final ArrayList<int[]> samplerSpecList = new ArrayList<>();

    private final ArrayList<String> uniformNameList = new ArrayList<>();

    private final ArrayList<int[]> uniformSpecList = new ArrayList<>();

    /**
     * Concatenates fixed-size rows into one array, so two rows of stride 5 give 10 entries; each
     * row needs at least stride entries, and an empty list returns the shared Pipeline.EMPTY_INTV.
     */
    private static int[] flatten(ArrayList<int[]> list, int stride) {
        if (list.isEmpty()) {
            return Pipeline.EMPTY_INTV;
        }
        int[] result = new int[list.size() * stride];
        for (int i = 0; i < list.size(); ++i) {
            System.arraycopy(list.get(i), 0, result, i * stride, stride);
        }
        return result;
    }

    public PipelineBuilder addAttrib(String name, int loc, int size, int type, int stride, int offset) {
        attribNameList.add(name);
        attribSpecList.add(new int[]{loc, size, type, stride, offset});
        return this;
    }

    public PipelineBuilder addSampler(int loc, int target, String name) {
        samplerNameList.add(name);
        samplerSpecList.add(new int[]{loc, target});
        return this;
    }

    /**
     * Types other than vertex or fragment shader are silently ignored.
     */
    public PipelineBuilder addShader(int type, String source) {
        switch (type) {
            case GLES20.GL_VERTEX_SHADER:
                addVertexShader(source);
                break;
            case GLES20.GL_FRAGMENT_SHADER:
                addFragmentShader(source);
                break;
            default:
                break;
        }
        return this;
    }

    public PipelineBuilder addUniform(String name, int type, int count, int offset) {
        return addUniform(0, name, type, count, offset);
    }

    public PipelineBuilder addUniform(int block, String name, int type, int count, int offset) {
        uniformNameList.add(name);
        // Uniform rows are {-1, block, type, count, offset}, the five-entry layout PipelineDebug
        // also reads.
        uniformSpecList.add(new int[]{-1, block, type, count, offset});
        return this;
    }

    public PipelineBuilder addFragmentShader(String shader) {
        fragmentShaderList.add(shader);
        return this;
    }

    public PipelineBuilder addVertexShader(String shader) {
        vertexShaderList.add(shader);
        return this;
    }

    public Pipeline create(DefaultCommandQueue queue, ResourceResolver resolver) {
        int[] uniformDescriptorList = flatten(uniformSpecList, 5);
        int[][] attribDescriptorList = attribSpecList.toArray(new int[0][]);
        int[][] samplerDescriptorList = samplerSpecList.toArray(new int[0][]);

        Pipeline result = new Pipeline(queue, attribDescriptorList, samplerDescriptorList, uniformDescriptorList);

        String[] attribName = attribNameList.toArray(new String[0]);
        String[] uniformName = uniformNameList.toArray(new String[0]);
        String[] samplerName = samplerNameList.toArray(new String[0]);
        String[] vertexShader = vertexShaderList.toArray(new String[0]);
        String[] fragmentShader = fragmentShaderList.toArray(new String[0]);

        // With a queue, the GL work runs when the queue executes it, so the returned pipeline has
        // no program yet; without one, it runs now on the calling thread, which needs a current GL
        // context.
        if (null != queue) {
            queue.enqueue(() -> {
                doCreate(resolver, result, vertexShader, fragmentShader, attribName, samplerName, uniformName);
            });
        } else {
            doCreate(resolver, result, vertexShader, fragmentShader, attribName, samplerName, uniformName);
        }

        return result;
    }

    /**
     * Builds synchronously on the calling thread by passing no queue.
     */
    public Pipeline doCreate(ResourceResolver resolver) {
        return create(null, resolver);
    }

    public void guardedCreate(
            ResourceResolver resolver,
            Pipeline result,
            String[] vertexShader,
            String[] fragmentShader, String[] attribName,
            String[] samplerName,
            String[] uniformName) throws Throwable {
        int program;
        try {
            // Only the first vertex and fragment shader names are used, each turned into source by
            // the resolver; a shader or link failure returns early without setting result.id.
            String vertexShaderSource = resolver.getShaderSource(vertexShader[0]);
            String fragmentShaderSource = resolver.getShaderSource(fragmentShader[0]);
            program = GlUtil.buildProgram(vertexShaderSource, fragmentShaderSource, attribName, result.attribList);
        } catch (Exception e) {
            Log.e(TAG, "failed to load shader program", e);
            return;
        }
        // The program must be current because glUniform1i below writes to the program in use.
        GLES20.glUseProgram(program);
        for (int i = 0; i < uniformName.length; ++i) {
            int location = GLES20.glGetUniformLocation(program, uniformName[i]);
            result.setUniformLocation(i, location);
        }

        // Expects one sampler name per sampler row. Each row's first entry is first sent as the
        // uniform's value, so addSampler(1, target, name) sets that uniform to 1; the entry is
        // then replaced in place by GlUtil.toTextureUnit's result.
        for (int i = 0; i < result.samplerList.length; ++i) {
            int location = GLES20.glGetUniformLocation(program, samplerName[i]);
            int[] sampler = result.samplerList[i];
            GLES20.glUniform1i(location, sampler[0]);
            sampler[0] = GlUtil.toTextureUnit(sampler[0]);
        }

        // The id is assigned last, so a build that stopped early leaves it at its initial value.
        result.id = program;
    }

    public void doCreate(
            ResourceResolver resolver,
            Pipeline result,
            String[] vertexShader,
            String[] fragmentShader,
            String[] attribName,
            String[] samplerName,
            String[] uniformName) {
        // Catches every Throwable so a failure inside a queued task is only logged.
        try {
            guardedCreate(resolver, result, vertexShader, fragmentShader, attribName, samplerName, uniformName);
        } catch (Throwable t) {
            Log.e(TAG, "failed to create pipeline", t);
        }
    }

}
