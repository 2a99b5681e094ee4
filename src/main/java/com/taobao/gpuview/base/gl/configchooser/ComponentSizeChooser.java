/*
 * The attribute list given to the base class is the filter EGL applies first, where every size is
 * a minimum. chooseConfig then narrows EGL's results itself and answers null when no config
 * matches.
 */
package com.taobao.gpuview.base.gl.configchooser;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Asks for at least the given depth and stencil sizes and picks the first config whose red, green,
 * blue and alpha sizes are exactly the ones given.
 */
public class ComponentSizeChooser extends BaseConfigChooser {

	/**
	 * A scratch out-parameter shared by every findConfigAttrib call, so one chooser must not run
	 * on two threads at once.
	 */
	private final int[] mValue = new int[1];
	protected int mRedSize;
	protected int mGreenSize;
	protected int mBlueSize;
	protected int mAlphaSize;
	protected int mDepthSize;
	protected int mStencilSize;

	public ComponentSizeChooser(int redSize, int greenSize, int blueSize, int alphaSize, int depthSize, int stencilSize) {
		super(new int[]{
				EGL10.EGL_RED_SIZE, redSize,
				EGL10.EGL_GREEN_SIZE, greenSize,
				EGL10.EGL_BLUE_SIZE, blueSize,
				EGL10.EGL_ALPHA_SIZE, alphaSize,
				EGL10.EGL_DEPTH_SIZE, depthSize,
				EGL10.EGL_STENCIL_SIZE, stencilSize,
				EGL10.EGL_NONE});
		mRedSize = redSize;
		mGreenSize = greenSize;
		mBlueSize = blueSize;
		mAlphaSize = alphaSize;
		mDepthSize = depthSize;
		mStencilSize = stencilSize;
	}

	@Override
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
		for (EGLConfig config : configs) {
			int d = findConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE);
			int s = findConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE);
			// Depth and stencil are read first, so the color sizes are queried only for configs
			// that pass.
			if (d >= mDepthSize && s >= mStencilSize) {
				int r = findConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE);
				int g = findConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE);
				int b = findConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE);
				int a = findConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE);
				// For example, a request for 8,8,8,0 skips an 8,8,8,8 config even though EGL
				// listed it as meeting the minimums, because alpha 8 is not 0.
				if (r == mRedSize && g == mGreenSize && b == mBlueSize && a == mAlphaSize) {
					return config;
				}
			}
		}
		return null;
	}

	private int findConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute) {
		if (egl.eglGetConfigAttrib(display, config, attribute, mValue)) {
			return mValue[0];
		}
		// A failed query reads as 0, which fails any nonzero minimum or exact size.
		return 0;
	}
}
