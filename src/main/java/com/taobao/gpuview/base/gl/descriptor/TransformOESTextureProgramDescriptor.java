/*
 * Keeps the matrix-based vertex shader and uniform names of TransformTextureProgramDescriptor but
 * samples an external OES texture, so it needs GL_OES_EGL_image_external to compile.
 */
package com.taobao.gpuview.base.gl.descriptor;

public class TransformOESTextureProgramDescriptor extends TransformTextureProgramDescriptor {

	public static final String NAME = TransformOESTextureProgramDescriptor.class.getName();

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public String getFragmentShaderCode() {
		// The sampler must stay named u_texture, the inherited UNIFORM_TEXTURE.
		return "#extension GL_OES_EGL_image_external : require                                    \n"
				+ "precision mediump float;                                                          \n"
				+ "uniform samplerExternalOES u_texture;                                             \n"
				+ "varying vec2 v_tcd;                                                               \n"
				+ "                                                                                  \n"
				+ "void main() {                                                                     \n"
				+ "    gl_FragColor = texture2D(u_texture, v_tcd);                                   \n"
				+ "}                                                                                 \n";
	}
}
