/*
 * Reuses the parent's vertex shader, attribute and uniform names but samples an external OES
 * texture instead of a 2D one, so the program only compiles where GL_OES_EGL_image_external is
 * available.
 */
package com.taobao.gpuview.base.gl.descriptor;

public class OESTextureProgramDescriptor extends BaseTextureProgramDescriptor {

	public static final String NAME = OESTextureProgramDescriptor.class.getName();

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public String getFragmentShaderCode() {
		// Declares the sampler as u_texture literally, matching the inherited UNIFORM_TEXTURE name
		// that callers look up.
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
