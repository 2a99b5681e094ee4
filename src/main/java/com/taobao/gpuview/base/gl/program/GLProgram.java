/*
 * Turns a program descriptor into a linked GL program when attached: the fragment shader is
 * compiled first, then the vertex shader, both are attached and linked, and failures go to
 * Utils.illegal. Shader and program handles are kept so detaching deletes all three, and location
 * lookups and use() act on the program in mName[0].
 */
package com.taobao.gpuview.base.gl.program;

import android.opengl.GLES20;

import com.taobao.gpuview.Utils;
import com.taobao.gpuview.base.gl.GLObject;
import com.taobao.gpuview.base.gl.descriptor.IGLProgramDescriptor;

public class GLProgram<T extends IGLProgramDescriptor> extends GLObject {

	/**
	 * Public so renderers can read attribute and uniform names from the same descriptor that built
	 * the shaders.
	 */
	public final T descriptor;

	/**
	 * Shader handles kept only so onDetach can delete them.
	 */
	private int mFragmentShader;
	private int mVertexShader;

	public GLProgram(T descriptor) {
		this.descriptor = descriptor;
	}

	/**
	 * Returns 0 when glCreateShader fails; on a compile error it fetches the info log before
	 * deleting the shader, and the message says which stage failed.
	 */
	private static int loadShader(int type, String code) {
		int shader = GLES20.glCreateShader(type);
		if (shader != 0) {
			GLES20.glShaderSource(shader, code);
			GLES20.glCompileShader(shader);
			int[] compiled = new int[1];
			GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
			if (compiled[0] == 0) {
				String info = GLES20.glGetShaderInfoLog(shader);
				GLES20.glDeleteShader(shader);

				Utils.illegal((type == GLES20.GL_VERTEX_SHADER ? "Vertex" : "Fragment") + " program error:" + info);
			}
		}
		return shader;
	}

	@Override
	public final boolean onAttach() {
		mFragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, descriptor.getFragmentShaderCode());
		mVertexShader = loadShader(GLES20.GL_VERTEX_SHADER, descriptor.getVertexShaderCode());

		mName[0] = GLES20.glCreateProgram();
		if (mName[0] != 0) {
			GLES20.glAttachShader(mName[0], mVertexShader);
			GLES20.glAttachShader(mName[0], mFragmentShader);
			GLES20.glLinkProgram(mName[0]);
			int[] linkStatus = new int[1];
			GLES20.glGetProgramiv(mName[0], GLES20.GL_LINK_STATUS, linkStatus, 0);
			if (linkStatus[0] != GLES20.GL_TRUE) {
				String info = GLES20.glGetProgramInfoLog(mName[0]);
				// The link log is fetched first, while mName[0] still names the program.
				detach();
				Utils.illegal(info);
				return false;
			}
			return true;
		} else {
			Utils.illegal("Failed to create program." + descriptor.getFragmentShaderCode()+ "$"+ descriptor.getVertexShaderCode());
			return false;
		}
	}

	@Override
	public final void onDetach() {
		// Per GL rules, a shader still attached to a program is only flagged for deletion and
		// freed once the program itself is deleted.
		GLES20.glDeleteShader(mFragmentShader);
		GLES20.glDeleteShader(mVertexShader);
		GLES20.glDeleteProgram(mName[0]);
	}

	/**
	 * GL returns -1 when the name is not an active attribute of the linked program.
	 */
	public final int getAttribLocation(String name) {
		return GLES20.glGetAttribLocation(mName[0], name);
	}

	public final int getUniformLocation(String name) {
		return GLES20.glGetUniformLocation(mName[0], name);
	}

	public final void use() {
		GLES20.glUseProgram(mName[0]);
	}
}
