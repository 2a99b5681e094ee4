/*
 * Names the attributes and uniforms of a textured-quad program whose texture coordinates go
 * through a full 4x4 matrix, and supplies its GLSL ES source. Positions are transformed by
 * u_ver_trans with clip-space y negated, and the fragment shader samples a 2D texture at the
 * transformed coordinates.
 */
package com.taobao.gpuview.base.gl.descriptor;

public class TransformTextureProgramDescriptor implements IGLImageProgramDescriptor {

	public static final String NAME = TransformTextureProgramDescriptor.class.getName();

	private static final String ATTR_VERTICES = "a_position";
	private static final String ATTR_TEXTURE_COORD = "a_texcoord";
	private static final String UNIFORM_TEXTURE = "u_texture";
	private static final String UNIFORM_TRANSFORM = "u_ver_trans";
	/**
	 * A mat4, unlike the vec4 scale-and-offset used by BaseTextureProgramDescriptor.
	 */
	private static final String UNIFROM_TEXTURE_TRANSFROM = "u_tex_trans";

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public String getVerticesAttribName() {
		return ATTR_VERTICES;
	}

	@Override
	public String getTextureCoordAttribName() {
		return ATTR_TEXTURE_COORD;
	}

	@Override
	public String getVerticesTransformUniformName() {
		return UNIFORM_TRANSFORM;
	}

	@Override
	public String getTextureUniformName() {
		return UNIFORM_TEXTURE;
	}
	
	/**
	 * Outside the interface here, so reached only through the concrete type.
	 */
	public String getTextureTransformUniformName() {
		return UNIFROM_TEXTURE_TRANSFROM;
	}

	@Override
	public String getVertexShaderCode() {
		// The coordinate is extended to (u, v, 1, 1), so both the third and fourth matrix columns
		// add into the result and only xy is kept. Example: a matrix that is identity except for a
		// fourth column of (0.25, 0.5, 0, 1) maps (u, v) to (u+0.25, v+0.5).
		return "uniform mat4 " + UNIFROM_TEXTURE_TRANSFROM + ";                                                         \n"
				+ "uniform mat4 " + UNIFORM_TRANSFORM + ";                                                         \n"
				+ "attribute vec4 " + ATTR_VERTICES + ";                                                        \n"
				+ "attribute vec2 " + ATTR_TEXTURE_COORD + ";                                                        \n"
				+ "varying vec2 v_tcd;                                                               \n"
				+ "void main() {                                                                     \n"
				+ "   v_tcd = (u_tex_trans * vec4(a_texcoord, 1.0, 1.0)).xy;                         \n"
				+ "   gl_Position = u_ver_trans * a_position;                                        \n"
				+ "   gl_Position.y = -gl_Position.y;                                                \n"
				+ "}";
	}

	@Override
	public String getFragmentShaderCode() {
		return "precision mediump float;                                                          \n"
				+ "uniform sampler2D " + UNIFORM_TEXTURE + ";                                                      \n"
				+ "varying vec2 v_tcd;                                                               \n"
				+ "                                                                                  \n"
				+ "void main() {                                                                     \n"
				+ "    gl_FragColor = texture2D(u_texture, v_tcd);                                   \n"
				+ "}                                                                                 \n";
	}

}
