/*
 * Static factories that create each flow type with a fixed name constant and the caller's scan
 * controller, then attach the result processor through setDecodeResultProcesser. Four factories
 * return the base type; the album and logo factories return their concrete classes. The constants
 * are the names that getFlowName reports for flows built here.
 */
package com.cyrarex.kakalib.business.decodeflow;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import com.cyrarex.kakalib.KakaLibScanController;
import com.cyrarex.kakalib.business.resultprocesser.KakaLibAbsDecodeResultProcesser;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 将指定类型的KakaLibDecodeFlow组装好
 *
 */
public class KakaLibDecodeFlowBuilder {
	public static final String FLOW_NAME_PREVIEW_DECODE_QR_AND_BARCODE = "FLOW_NAME_PREVIEW_DECODE_QR_AND_BARCODE";
	public static final String FLOW_NAME_PREVIEW_DECODE_QR_ONLY = "FLOW_NAME_PREVIEW_DECODE_QR_ONLY";
	public static final String FLOW_NAME_PREVIEW_DECODE_EXPRESS_ONLY = "FLOW_NAME_PREVIEW_DECODE_EXPRESS_ONLY";
	public static final String FLOW_NAME_PREVIEW_DECODE_BARCODE_ONLY = "FLOW_NAME_PREVIEW_DECODE_BARCODE_ONLY";
	/**
	 * The value differs from the field name because it contains "ABOUT", so code that compares
	 * flow names must use this constant and not a string written from the field name.
	 */
	public static final String FLOW_NAME_QR_CODE_FROM_ALBUM = "FLOW_NAME_ABOUT_QR_CODE_FROM_ALBUM";
	/**
	 * The value also contains "ABOUT" and differs from the field name.
	 */
	public static final String FLOW_NAME_PREVIEW_DECODE_LOGO = "FLOW_NAME_ABOUT_PREVIEW_DECODE_LOGO";
	
	static {
		ReportUtil.by(1864909316);
	}
	
	/**
	 * 这个默认的二维码和条码同时识别的Flow 
	 */
	public static KakaLibAbsDecodeFlow buildDecodeQRAndBarCodeFlow(KakaLibScanController kakaLibScanController,KakaLibAbsDecodeResultProcesser kakaLibScanResultProcesser){
		// Of the flows built here, only this one returns null for a null wrapper instead of
		// dereferencing it.
		KakaLibAbsDecodeFlow kakaLibDecodeFlow = new KakaLibQRAndBarCodeDecodeFlow(FLOW_NAME_PREVIEW_DECODE_QR_AND_BARCODE,kakaLibScanController);
		// None of these constructors take a processor, so it is set afterwards. The logo flow
		// needs it set before decode, because its server request gets the activity from it.
		kakaLibDecodeFlow.setDecodeResultProcesser(kakaLibScanResultProcesser);
		return kakaLibDecodeFlow;
	}
	
	/**
	 * 只识别二维码的Flow
	 */
	public static KakaLibAbsDecodeFlow buildDecodeQROnlyFlow(KakaLibScanController kakaLibScanController,KakaLibAbsDecodeResultProcesser kakaLibScanResultProcesser){
		KakaLibAbsDecodeFlow kakaLibDecodeFlow = new KakaLibDecodeQROnlyFlow(FLOW_NAME_PREVIEW_DECODE_QR_ONLY,kakaLibScanController);
		kakaLibDecodeFlow.setDecodeResultProcesser(kakaLibScanResultProcesser);
		return kakaLibDecodeFlow;
	}
	
	/**
	 * 只识别快递单的Flow
	 */
	public static KakaLibAbsDecodeFlow buildDecodeExpressOnlyFlow(KakaLibScanController kakaLibScanController,KakaLibAbsDecodeResultProcesser kakaLibScanResultProcesser){
		// Same steps as the QR-only factory, differing only in the flow class and name.
		KakaLibAbsDecodeFlow kakaLibDecodeFlow = new KakaLibDecodeExpressOnlyFlow(FLOW_NAME_PREVIEW_DECODE_EXPRESS_ONLY,kakaLibScanController);
		kakaLibDecodeFlow.setDecodeResultProcesser(kakaLibScanResultProcesser);
		return kakaLibDecodeFlow;
	}
	
	/**
	 * 只识别条形码的Flow
	 */
	public static KakaLibAbsDecodeFlow buildBarCodeDecodeFlow(KakaLibScanController kakaLibScanController,KakaLibAbsDecodeResultProcesser kakaLibScanResultProcesser){
		KakaLibAbsDecodeFlow kakaLibDecodeFlow = new KakaLibDecodeBarcodeOnlyFlow(FLOW_NAME_PREVIEW_DECODE_BARCODE_ONLY,kakaLibScanController);
		kakaLibDecodeFlow.setDecodeResultProcesser(kakaLibScanResultProcesser);
		return kakaLibDecodeFlow;
	}
	
	/**
	 * 直接从相册导入二维码图片
	 */
	public static KakaLibQRCodeFromAlbumDecodeFlow buildQRCodeFromAlbumDecodeFlow(KakaLibScanController kakaLibScanController,KakaLibAbsDecodeResultProcesser kakaLibScanResultProcesser){
		// The album flow's decode reads only the wrapper's path or Bitmap and does not use the
		// controller.
		KakaLibQRCodeFromAlbumDecodeFlow kakaLibDecodeFlow = new KakaLibQRCodeFromAlbumDecodeFlow(FLOW_NAME_QR_CODE_FROM_ALBUM,kakaLibScanController);
		kakaLibDecodeFlow.setDecodeResultProcesser(kakaLibScanResultProcesser);
		return kakaLibDecodeFlow;
	}
	
	/**
	 * 扫logo的Flow
	 */
	public static KakaLibScanLogoFlow buildScanLogoFlow(Point resolution, KakaLibScanController kakaLibScanController, View logoScanView, Rect scanBox, KakaLibAbsDecodeResultProcesser kakaLibScanResultProcesser) {
		// Argument order differs from this factory's own: the view comes before the scan box, and
		// the name and controller come last. The resolution is the reference size that getScanRect
		// uses to map the box into preview coordinates.
		KakaLibScanLogoFlow kakaLibDecodeFlow = new KakaLibScanLogoFlow(resolution, logoScanView, scanBox, FLOW_NAME_PREVIEW_DECODE_LOGO,kakaLibScanController);
		kakaLibDecodeFlow.setDecodeResultProcesser(kakaLibScanResultProcesser);
		return kakaLibDecodeFlow;
	}
	
}
