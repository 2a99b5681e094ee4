/*
 * Default camera-frame flow and parent of the QR-only, barcode-only, express-only and album flows,
 * which reuse only its constructors and override decode. Its own decode returns null for a null
 * wrapper. Otherwise it decodes the default centred square of the wrapper's YuvImage, passing 639
 * as the last argument to KakaDecode.yuvcodeDecode.
 */
package com.cyrarex.kakalib.business.decodeflow;

import android.graphics.YuvImage;

import com.cyrarex.kaka.decode.DecodeResult;
import com.cyrarex.kaka.decode.KakaDecode;
import com.cyrarex.kakalib.KakaLibScanController;
import com.cyrarex.kakalib.business.KakaLibImageWrapper;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 可以分析二维码和条形码的Flow
 *
 */
public class KakaLibQRAndBarCodeDecodeFlow extends KakaLibAbsDecodeFlow{
	
	static {
		ReportUtil.by(1318904929);
	}
	
	public KakaLibQRAndBarCodeDecodeFlow(String flowName) {
	    super(flowName);
    }
	public KakaLibQRAndBarCodeDecodeFlow(){
	}
	public KakaLibQRAndBarCodeDecodeFlow(String flowName, KakaLibScanController scanController){
		super(flowName, scanController);
	}
	
	@Override
	public DecodeResult decode(KakaLibImageWrapper imageWrapper) {
		DecodeResult decodeResult = null;
		if(imageWrapper != null){
			YuvImage yuvImage = imageWrapper.getYuvImageFromByteDatas();
			decodeResult = KakaDecode.yuvcodeDecode(yuvImage,
					getDefaultRectForPicture(yuvImage.getWidth(), yuvImage.getHeight()),
					639);
		}
		
		return decodeResult;
	}
}
