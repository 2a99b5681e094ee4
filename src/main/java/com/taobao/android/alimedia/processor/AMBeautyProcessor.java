/*
 * Runs an ordered list of capture filters over the first input image, passing each filter's output
 * texture to the next. The public enable flag gates the work. init, onSizeChange and release
 * forward to every filter in list order.
 */
package com.taobao.android.alimedia.processor;

import android.content.Context;

import com.taobao.android.alimedia.filter.ICaptureFilter;

import java.util.ArrayList;
import java.util.List;

public class AMBeautyProcessor extends AMImageProcessor<AMProcessImageData, AMProcessImageData> {

	/**
	 * Starts false, so process passes images through untouched until enable or enableBeauty sets
	 * it; both methods write this same field.
	 */
	public boolean enable = false;
	private final List<ICaptureFilter> mFilters = new ArrayList<>();


	public AMBeautyProcessor(Context context) {

	}

	public void init() {
		for (ICaptureFilter filter : mFilters) {
			filter.init();
		}
	}

	public void onSizeChange(int width, int height) {
		for (ICaptureFilter filter : mFilters) {
			filter.onSizeChange(width, height);
		}
	}



	@Override
	public AMProcessImageData process(AMProcessorChainContext context, List<AMProcessImageData> inputs) {
		// The list must hold at least one element; only the first input is used.
		AMProcessImageData input = inputs.get(0);
		// A frame with no filters, a non-positive preview size, a negative texture id or the flag
		// off is returned unchanged.
		if (mFilters.size() <= 0 || input.previewImgW <= 0 || input.previewImgH <= 0) {
			return input;
		}
		final int sourceTextureId = input.textureId;
		if (sourceTextureId < 0 || !enable) {
			return input;
		}
		// Each filter draws from the previous filter's output, so with filters A then B, B reads
		// A.getTextureId().
		int textureId = sourceTextureId;
		for (ICaptureFilter f : mFilters) {
			f.setTextureMatrix(input.cameraMatrix);
			f.updateKeyPoints(input.faces);
			f.onDraw(textureId, input.floatBuffer);
			textureId = f.getTextureId();
		}

		if (mFilters.size() > 0) {
			// The input object is changed in place, so callers holding it see the last filter's
			// texture id.
			input.textureId = mFilters.get(mFilters.size() - 1).getTextureId();
		}
		return input;
	}

	@Override
	public void release() {
		for (ICaptureFilter filter : mFilters) {
			filter.destroy();
		}
	}

	public void addFilter(ICaptureFilter filter) {
		if (filter == null) {
			return;
		}
		mFilters.add(filter);
	}

	public void removeFilter(ICaptureFilter filter) {
		if (filter == null) {
			return;
		}
		mFilters.remove(filter);
	}
	public void enableBeauty(boolean enable){
		this.enable=enable;
	}

	public void enable(boolean enable){
		this.enable=enable;
	}
}
