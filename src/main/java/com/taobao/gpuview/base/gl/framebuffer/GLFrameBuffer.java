package com.taobao.gpuview.base.gl.framebuffer;

import android.opengl.GLES20;

import com.taobao.gpuview.base.gl.GLObject;
import com.taobao.gpuview.base.gl.texture.GLTexture;

import java.util.LinkedList;

/**
 * Keeps a stack of render targets, and pushes and pops must pair. Popping rebinds the default
 * framebuffer 0 when no non-null entry remains; otherwise the topmost non-null texture is reattached.
 */
public class GLFrameBuffer extends GLObject {
	private final LinkedList<GLTexture> mTargetTextures = new LinkedList<GLTexture>();

	public final GLTexture popRenderTargetTexture() {
		GLTexture texture = mTargetTextures.removeLast();
		GLTexture top = null;
		for (int i = mTargetTextures.size() - 1; i >= 0 && null == top; i--) {
			top = mTargetTextures.get(i);
		}

		if (null == top) {
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		} else {
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mName[0]);
			GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, top
					.getName(), 0);
		}
		return texture;
	}

	public final void pushRenderTargetTexture(GLTexture texture) {
		mTargetTextures.addLast(texture);
		// A null entry is still pushed but changes no binding, so drawing continues into whatever
		// is bound.
		if (null != texture) {
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mName[0]);
			GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture.getName(), 0);
		}
	}

	@Override
	public boolean onAttach() {
		GLES20.glGenFramebuffers(1, mName, 0);
		return true;
	}

	@Override
	public void onDetach() {
		GLES20.glDeleteFramebuffers(1, mName, 0);
	}
}
