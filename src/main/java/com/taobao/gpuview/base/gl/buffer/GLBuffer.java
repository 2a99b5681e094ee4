/*
 * Creates a GL buffer object when attached, uploads the descriptor's data once with GL_STATIC_DRAW
 * hint, and deletes the buffer when detached; the target type from the descriptor is used both to
 * bind and to upload.
 */
package com.taobao.gpuview.base.gl.buffer;

import android.opengl.GLES20;

import com.taobao.gpuview.base.gl.GLObject;
import com.taobao.gpuview.base.gl.descriptor.IGLBufferDescriptor;

public class GLBuffer extends GLObject {

	private final IGLBufferDescriptor mDescriptor;

	public GLBuffer(IGLBufferDescriptor descriptor) {
		mDescriptor = descriptor;
	}

	@Override
	public boolean onAttach() {
		GLES20.glGenBuffers(1, mName, 0);

		int bufferTarget = getBufferTarget();
		try {
			GLES20.glBindBuffer(bufferTarget, mName[0]);
			GLES20.glBufferData(mDescriptor.getTargetType(), mDescriptor.getSize(), mDescriptor.getData(),
					GLES20.GL_STATIC_DRAW);
		} finally {
			// Runs in finally so the target is left with no buffer bound even if the upload
			// throws.
			GLES20.glBindBuffer(bufferTarget, 0);
		}
		return true;
	}

	/**
	 * 返回绑定 buffer 时所用的类型
	 */
	public final int getBufferTarget() {
		return mDescriptor.getTargetType();
	}

	@Override
	public void onDetach() {
		GLES20.glDeleteBuffers(1, mName, 0);
	}
}
