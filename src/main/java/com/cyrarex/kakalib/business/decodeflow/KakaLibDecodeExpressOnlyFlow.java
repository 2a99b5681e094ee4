/*
 * Decodes a camera frame by building its YuvImage from the wrapper's raw bytes and passing it to
 * KakaDecode.yuvcodeDecode with the default centred square and 48 as the last argument. The
 * QR-only and barcode-only flows differ from this one only in that value.
 */
package com.cyrarex.kakalib.business.decodeflow;

import android.graphics.YuvImage;

import com.cyrarex.kaka.decode.DecodeResult;
import com.cyrarex.kaka.decode.KakaDecode;
import com.cyrarex.kakalib.KakaLibScanController;
import com.cyrarex.kakalib.business.KakaLibImageWrapper;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class KakaLibDecodeExpressOnlyFlow extends KakaLibQRAndBarCodeDecodeFlow{
	
	static {
		ReportUtil.by(-665544063);
	}
	
	public KakaLibDecodeExpressOnlyFlow(){}
	public KakaLibDecodeExpressOnlyFlow(String flowName, KakaLibScanController scanController){
		super(flowName, scanController);
	}
	public KakaLibDecodeExpressOnlyFlow(String flowName){
		super(flowName);
	}
	
	@Override
	public DecodeResult decode(KakaLibImageWrapper imageWrapper) {
		// The wrapper must be non-null and carry raw bytes with positive size and format, because
		// the next call reads the width and height of the image built here.
		YuvImage yuvImage = imageWrapper.getYuvImageFromByteDatas();
		
		DecodeResult decodeResult = KakaDecode.yuvcodeDecode(yuvImage,
				getDefaultRectForPicture(yuvImage.getWidth(), yuvImage.getHeight()),
				48);
		
		return decodeResult;
	}

}
