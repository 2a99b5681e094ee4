package com.taobao.gpuview.base.gl.descriptor;

/**
 * Describes a GL program: its name in the context, its shader sources, and the names of the
 * vertex attribute and the vertex transform uniform those shaders declare.
 */
public interface IGLProgramDescriptor {

    String getName();

    String getVertexShaderCode();

    String getFragmentShaderCode();

    String getVerticesAttribName();

    String getVerticesTransformUniformName();
}
