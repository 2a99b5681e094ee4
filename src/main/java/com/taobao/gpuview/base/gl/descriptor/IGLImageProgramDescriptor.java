package com.taobao.gpuview.base.gl.descriptor;

/**
 * A program that samples a texture: adds the texture coordinate attribute and the sampler uniform.
 */
public interface IGLImageProgramDescriptor extends IGLProgramDescriptor {

    String getTextureCoordAttribName();

    String getTextureUniformName();
}
