/*
 * Describes a solid-color program with no texture: the vertex shader transforms a_position by
 * u_ver_trans, negates clip-space y and forwards u_color through v_color, and the fragment shader
 * writes that color unchanged, so every fragment of a draw gets the same color.
 */
package com.taobao.gpuview.base.gl.descriptor;

public class RectangleProgramDescriptor implements IGLProgramDescriptor {

	public static final String NAME = RectangleProgramDescriptor.class.getName();

	private static final String ATTR_VERTICES = "a_position";
	/**
	 * A mat4, applied to every vertex before the y flip.
	 */
	private static final String UNIFROM_TRANSFORM = "u_ver_trans";
	private static final String UNIFROM_COLOR = "u_color";

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public String getVerticesAttribName() {
		return ATTR_VERTICES;
	}

	@Override
	public String getVerticesTransformUniformName() {
		return UNIFROM_TRANSFORM;
	}

	/**
	 * Not declared by IGLProgramDescriptor here, so callers must hold the concrete type to set the
	 * color.
	 */
	public String getLineColorUniformName() {
		return UNIFROM_COLOR;
	}

	@Override
	public String getVertexShaderCode() {
		// Color comes from a uniform passed through a varying, so interpolation yields the same
		// value across the primitive.
		return "attribute vec4 " + ATTR_VERTICES + ";                                                        \n"
				+ "uniform mat4 " + UNIFROM_TRANSFORM + ";                                                         \n"
				+ "uniform vec4 " + UNIFROM_COLOR + ";                                                             \n"
				+ "varying vec4 v_color;                                                             \n"
				+ "void main() {                                                                     \n"
				+ "   gl_Position = " + UNIFROM_TRANSFORM + " * " + ATTR_VERTICES + ";                                        \n"
				+ "   v_color = " + UNIFROM_COLOR + ";                                                             \n"
				+ "   gl_Position.y = -gl_Position.y;                                                \n"
				+ "}                                                                                 \n";
	}

	@Override
	public String getFragmentShaderCode() {
		return "precision mediump float;                                                          \n"
				+ "varying vec4 v_color;                                                             \n"
				+ "                                                                                  \n"
				+ "void main() {                                                                     \n"
				+ "    gl_FragColor = v_color;                                                       \n"
				+ "}                                                                                 \n";
	}

}
