/*
 * Builds an EGL attribute list that always asks for OpenGL ES 2 renderable configs, then queries
 * EGL in two passes (count first, then fetch) and hands every matching config to a subclass to
 * pick one. Any failed step returns null rather than a config.
 */
package com.taobao.gpuview.base.gl.configchooser;

import com.taobao.gpuview.Utils;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public abstract class BaseConfigChooser {

	protected int[] mConfigSpec;

	public BaseConfigChooser(final int[] configSpec) {
		mConfigSpec = filterConfigSpec(configSpec);
	}

	/**
	 * Expects configSpec to end with its EGL_NONE terminator and to have at least one element; an
	 * empty array makes arraycopy throw. Example: {R,8,G,8,NONE} of length 5 becomes
	 * {R,8,G,8,EGL_RENDERABLE_TYPE,4,EGL_NONE} of length 7.
	 */
	private int[] filterConfigSpec(int[] configSpec) {
		int len = configSpec.length;
		int[] newConfigSpec = new int[len + 2];
		System.arraycopy(configSpec, 0, newConfigSpec, 0, len - 1);
		newConfigSpec[len - 1] = EGL10.EGL_RENDERABLE_TYPE;
		newConfigSpec[len] = 4; /* EGL_OPENGL_ES2_BIT */
		newConfigSpec[len + 1] = EGL10.EGL_NONE;
		return newConfigSpec;
	}
	
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		// First call passes a null array only to learn how many configs match.
		int[] num_config = new int[1];
		if (!Utils.checkExpression(egl.eglChooseConfig(display, mConfigSpec, null, 0, num_config),
				"eglChooseConfig failed")) {
			return null;
		}
		
		int numConfigs = num_config[0];
		if (!Utils.checkExpression(numConfigs > 0, "No configs match configSpec")) {
			return null;
		}

		EGLConfig[] configs = new EGLConfig[numConfigs];
		if (!Utils.checkExpression(egl.eglChooseConfig(display, mConfigSpec, configs, numConfigs, num_config),
				"eglChooseConfig#2 failed")) {
			return null;
		}
		
		// The subclass may return null, which is reported and turned into a null result.
		EGLConfig config = chooseConfig(egl, display, configs);
		if (!Utils.checkExpression(config != null, "No config chosen")) {
			return null;
		}
		return config;
	}

	public abstract EGLConfig chooseConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs);
}
