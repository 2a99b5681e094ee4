/*
 * Wraps a ConfiguredCompositor and caches its composition plus the texture, face-shaper and
 * skin-beautifier layers once, at construction. Later calls are forwarded to those objects.
 * initGLWithPreview sizes the compositor and stores the preview size that the short setFaceData
 * overload reuses; before that call the stored size is zero. renderTexture configures the
 * background layer and then renders into the target. release frees the compositor and reports it
 * to Compositors.
 */
package com.taobao.android.alimedia.processor;

import android.content.Context;

import androidx.annotation.NonNull;

import com.taobao.android.alimedia.item.AMBeautyData;
import com.taobao.android.alimedia.item.AMShapeData;
import com.taobao.android.face3d.FaceDataLayout;
import com.taobao.tixel.api.stage.compat.Compositors;
import com.taobao.tixel.api.stage.compat.ConfiguredComposition;
import com.taobao.tixel.api.stage.compat.ConfiguredCompositor;
import com.taobao.tixel.api.stage.compat.FaceShaperLayer;
import com.taobao.tixel.api.stage.compat.SkinBeautifierLayer;
import com.taobao.tixel.api.stage.compat.TextureLayer;

/**
 * Provide interface for processing captured images
 */
@Deprecated
public final class AMProcessingEngine {
	private final ConfiguredCompositor compositor;
	private final ConfiguredComposition composition;


	private final TextureLayer backgroundLayer;
	private final FaceShaperLayer faceShaperLayer;
	private final SkinBeautifierLayer skinBeautifierLayer;

	private int previewWidth;
	private int previewHeight;

	public AMProcessingEngine(Context context) {
		// Delegates to the compositor constructor, so both paths share the same layer lookup.
		this(Compositors.createCompositor(context, 0));
	}

	public AMProcessingEngine(ConfiguredCompositor compositor) {
		this.compositor = compositor;

		this.composition = compositor.getComposition();

		// Layers are fetched once; if getLayer returns null for one, the failure shows up later as
		// a NullPointerException in the method that uses it.
		this.skinBeautifierLayer = composition.getLayer(SkinBeautifierLayer.class);
		this.faceShaperLayer = composition.getLayer(FaceShaperLayer.class);
		this.backgroundLayer = composition.getLayer(TextureLayer.class);
	}

	/**
	 * 初始化OpenGL环境
	 */
	public void initGLWithPreview(int previewWidth, int previewHeight) {
		this.previewWidth = previewWidth;
		this.previewHeight = previewHeight;
		compositor.initialize(previewWidth, previewHeight);
	}

	/**
	 * 释放相关资源
	 */
	public void release() {
		compositor.release();

		// The compositor is released first, then Compositors is told about it.
		Compositors.onCompositorReleased(compositor);
	}



	/**
	 * 输入待处理的纹理
	 */
	public void renderTexture(int textureId, int textureTarget, int targetTextureId, int targetTextureTarget, int targetWidth, int targetHeight, float[] textureMatrix) {
		// Size and texture are set on the layer before rendering because renderTo reads them from
		// the layer state.
		backgroundLayer.setSize(targetWidth, targetHeight);
		backgroundLayer.setTexture(textureId, textureTarget, textureMatrix);

		compositor.renderTo(targetTextureId, targetTextureTarget);
	}


	public void setFaceData(GeometryData<FaceDataLayout> faceData) {
		// Uses the size stored by initGLWithPreview, which is zero if that has not run.
		setFaceData(this.previewWidth, this.previewHeight, faceData);
	}

	public void setFaceData(int width, int height, GeometryData<FaceDataLayout> faceData) {
		// Width and height are passed through unchanged, so the face data is mapped to whatever
		// size the caller gives.
		faceShaperLayer.setFaceData(width, height, faceData);
	}



	public void enableBeauty(boolean enable) {
	}

	public void enableShapeBeauty(boolean enable) {
	}

	public void updateBeautyData(@NonNull AMBeautyData data) {
	}

	public void updateFaceShape(@NonNull AMShapeData data) {
	}

	public void updateCameraData(byte[] data, int width, int height, boolean front) {
		// When the compositor is a DefaultEngine, its texture layer ignores these bytes.
		backgroundLayer.setCameraData(data, width, height, front);
	}

	public ConfiguredComposition getComposition() {
		return this.composition;
	}

	public ConfiguredCompositor getCompositor() {
		return this.compositor;
	}
}
