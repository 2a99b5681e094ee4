/*
 * Names the attributes and uniforms of a textured-quad program and supplies its GLSL ES source.
 * The vertex shader scales each texture coordinate by u_tcd_trans.xy, then offsets it by
 * u_tcd_trans.zw, transforms the position by u_matrix and negates clip-space y; the fragment
 * shader samples a 2D texture at the result.
 */
package com.taobao.gpuview.base.gl.descriptor;

public class BaseTextureProgramDescriptor implements IGLImageProgramDescriptor {

	/**
	 * getName returns this class name, and each subclass overrides it with its own, so every
	 * descriptor variant reports a distinct name.
	 */
	public static final String NAME = BaseTextureProgramDescriptor.class.getName();

	private static final String ATTR_VERTICES = "a_position";
	private static final String ATTR_TEXTURE_COORD = "a_texcoord";
	private static final String UNIFORM_TEXTURE = "u_texture";
	private static final String UNIFORM_TRANSFORM = "u_matrix";
	/**
	 * A vec4 packing scale in xy and offset in zw rather than a matrix.
	 */
	private static final String UNIFROM_TEXTURE_TRANSFROM = "u_tcd_trans";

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
	 * Not part of IGLImageProgramDescriptor here, so callers need the concrete type to reach it.
	 */
	public String getTextureTransformUniformName() {
		return UNIFROM_TEXTURE_TRANSFROM;
	}

	@Override
	public String getVertexShaderCode() {
		// The main body writes a_texcoord, u_tcd_trans, u_matrix and a_position literally, so
		// renaming a constant requires editing the body too. Example: u_tcd_trans = (0.5, 0.5,
		// 0.5, 0) maps texcoord (1, 1) to (1*0.5+0.5, 1*0.5+0) = (1.0, 0.5), selecting the right
		// half of the texture.
		return "uniform mat4 " + UNIFORM_TRANSFORM + ";                                                            \n"
				+ "uniform vec4 " + UNIFROM_TEXTURE_TRANSFROM + ";                                                         \n"
				+ "attribute vec4 " + ATTR_VERTICES + ";                                                        \n"
				+ "attribute vec2 " + ATTR_TEXTURE_COORD + ";                                                        \n"
				+ "varying vec2 v_tcd;                                                               \n"
				+ "void main() {                                                                     \n"
				+ "   v_tcd = a_texcoord * u_tcd_trans.xy;                                           \n"
				+ "   v_tcd = v_tcd + u_tcd_trans.zw;                                                \n"
				+ "   gl_Position = u_matrix * a_position;                                           \n"
				+ "   gl_Position.y = -gl_Position.y;                                                \n"
				+ "}";
	}

	@Override
	public String getFragmentShaderCode() {
		// The sampler is declared through UNIFORM_TEXTURE but read as u_texture literally; both
		// must stay equal.
		return "precision mediump float;                                                          \n"
				+ "uniform sampler2D " + UNIFORM_TEXTURE + ";                                                      \n"
				+ "varying vec2 v_tcd;                                                               \n"
				+ "                                                                                  \n"
				+ "void main() {                                                                     \n"
				+ "    gl_FragColor = texture2D(u_texture, v_tcd);                                   \n"
				+ "}                                                                                 \n";
	}

}
