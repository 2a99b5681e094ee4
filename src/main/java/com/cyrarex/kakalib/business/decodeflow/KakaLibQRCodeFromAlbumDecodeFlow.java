/*
 * Decodes a still picture rather than a camera frame by handing the wrapper's file path, or
 * failing that its Bitmap, to KakaDecode.codeDecodePictureWithQr and returning that result.
 */
package com.cyrarex.kakalib.business.decodeflow;

import android.text.TextUtils;

import com.cyrarex.kaka.decode.DecodeResult;
import com.cyrarex.kaka.decode.KakaDecode;
import com.cyrarex.kakalib.KakaLibScanController;
import com.cyrarex.kakalib.business.KakaLibImageWrapper;
import com.cyrarex.kakalib.util.KakaLibLog;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 用于从相册里面导入二维码图片的Flow
 *
 */
public class KakaLibQRCodeFromAlbumDecodeFlow extends KakaLibQRAndBarCodeDecodeFlow{
	
	static {
		ReportUtil.by(-1123263016);
	}
	
	public KakaLibQRCodeFromAlbumDecodeFlow(){}
	public KakaLibQRCodeFromAlbumDecodeFlow(String flowName, KakaLibScanController scanController){
		super(flowName, scanController);
	}
	public KakaLibQRCodeFromAlbumDecodeFlow(String flowName){
		super(flowName);
	}
	
	@Override
	public DecodeResult decode(KakaLibImageWrapper imageWrapper) {
		DecodeResult decodeResult = null;
		
		// The path wins when both are set, and a null or empty path falls through to the Bitmap.
		// With neither, an error is logged and null is returned. The wrapper itself must be
		// non-null.
		if(!TextUtils.isEmpty(imageWrapper.getImagePath())){//给到了图片地址
			 decodeResult = KakaDecode.codeDecodePictureWithQr(imageWrapper.getImagePath());
		}else if(imageWrapper.getBitmapData() != null){//给到了Bitmap
			 decodeResult = KakaDecode.codeDecodePictureWithQr(imageWrapper.getBitmapData());
		}else{
			KakaLibLog.Loge(TAG,"相册取图界面模式，传入的 图片路径或者bitmap均为空");
		}
		return decodeResult;
	}

}
