/*
 * Base for the decode flows: each subclass turns a KakaLibImageWrapper into a result through
 * decode, and each override narrows the generic return type to its own result class. The base
 * keeps a name, the scan controller and the result processor, which the builder attaches after
 * construction. Subclasses reach these through the getters, as the logo flow does for the preview
 * size and an activity. getDefaultRectForPicture supplies the centred square that the camera-frame
 * flows decode from.
 */
package com.cyrarex.kakalib.business.decodeflow;

import android.graphics.Rect;
import android.text.TextUtils;

import com.cyrarex.kakalib.KakaLibScanController;
import com.cyrarex.kakalib.business.KakaLibImageWrapper;
import com.cyrarex.kakalib.business.resultprocesser.KakaLibAbsDecodeResultProcesser;
import com.taobao.codetrack.sdk.util.ReportUtil;

public abstract class KakaLibAbsDecodeFlow {
	protected static final String TAG = "KakaLibDecodeFlow";
	private String flowName;
	private KakaLibScanController scanController;
	private KakaLibAbsDecodeResultProcesser decodeResultProcesser;
	
	static {
		ReportUtil.by(-1062678765);
	}
	
	public KakaLibAbsDecodeFlow(){}
	public KakaLibAbsDecodeFlow(String flowName){
		this.flowName = flowName;
	}
	public KakaLibAbsDecodeFlow(String flowName, KakaLibScanController scanController){
		this.flowName = flowName;
		this.scanController = scanController;
	}
	
	public KakaLibAbsDecodeFlow(String flowName, KakaLibScanController scanController,KakaLibAbsDecodeResultProcesser decodeResultProcesser){
		this.flowName = flowName;
		this.scanController = scanController;
		this.decodeResultProcesser = decodeResultProcesser;
	}
	
	public KakaLibAbsDecodeResultProcesser getDecodeResultProcesser() {
		return decodeResultProcesser;
	}
	public void setDecodeResultProcesser(
			KakaLibAbsDecodeResultProcesser decodeProcesser) {
		this.decodeResultProcesser = decodeProcesser;
	}
	
	public KakaLibScanController getScanController() {
		return scanController;
	}
	public void setScanController(KakaLibScanController scanController) {
		this.scanController = scanController;
	}
	
	public String getFlowName(){
		// An unset or empty name reads as "flowNoName", so this never returns null or empty.
		return TextUtils.isEmpty(flowName) ? "flowNoName" : flowName;
	}
	
	public void setFlowName(String flowName){
		this.flowName = flowName; 
	}

	public abstract <T> T decode(KakaLibImageWrapper imageWrapper);
	
	/**
	 * Square with its side equal to the shorter edge rounded down to a multiple of 8, offset along
	 * the longer edge and at 0 on the shorter one. For example, 1280x720 gives offset 280, side 720
	 * and Rect(280, 0, 1000, 720).
	 */
	protected Rect getDefaultRectForPicture(int width,int height){
		// The absolute value lets the same offset serve portrait frames, and integer division
		// floors it, so 1281x720 also gives 280.
		int wrapWidth = Math.abs((width - height)/2);
		int usefulPartLength = (Math.min(width, height)/8) * 8;
		// Portrait frames put the offset on y instead: 720x1280 gives Rect(0, 280, 720, 1000).
		Rect targetRect = width >= height
				? new Rect(wrapWidth, 0, wrapWidth + usefulPartLength, 0 + usefulPartLength)
				: new Rect(0, wrapWidth, usefulPartLength, wrapWidth + usefulPartLength);
		return targetRect;
	}
}
