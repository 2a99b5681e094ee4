/*
 * Recognises a logo in a camera frame in two stages. First, KakaScanEngine extracts a feature
 * string from a region of the frame. Second, KaKaLibApiProcesser sends that string, and the JSON
 * reply is read for a card's content. getScanRect supplies the region by mapping an on-screen box
 * into the rotated preview frame, and decode wraps the feature, wrapper and region in a
 * ScanFeatureResult for onGetReqestApi.
 */
package com.cyrarex.kakalib.business.decodeflow;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.text.TextUtils;
import android.view.View;

import com.cyrarex.kaka.decode.KakaScanEngine;
import com.cyrarex.kaka.decode.LogoDecodeResult;
import com.cyrarex.kaka.decode.ScanFeatureResult;
import com.cyrarex.kakalib.KakaLibScanController;
import com.cyrarex.kakalib.api.KaKaLibApiProcesser;
import com.cyrarex.kakalib.business.KakaLibImageWrapper;
import com.cyrarex.kakalib.util.KakaLibLog;
import com.taobao.codetrack.sdk.util.ReportUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class KakaLibScanLogoFlow extends KakaLibAbsDecodeFlow{
	
    /**
     * getScanRect divides this reference size by the preview size to get its scale factors.
     */
    Point resolution; //camera output resolution
	
    private Rect scanBox;
    private View logoScanView;
    public static final String LOGO_BG_NAME = "kakalib_logobg";
    
    static {
        ReportUtil.by(-1944347215);
    }
    
	public KakaLibScanLogoFlow(Point resolution, View logoScanView, Rect scanBox, String flowName, KakaLibScanController scanController) {
		super(flowName, scanController);
		this.logoScanView = logoScanView;
		this.scanBox = scanBox;
		this.resolution = resolution;
	}

	public Rect getScanRect() {
	    Rect scanRect = new Rect();
	    Point pointPreview = getScanController().getPreviewSize(); //preview resolution
        Point pointRes = resolution; //scan resolution
        int[] loc = new int[2];
        if(logoScanView != null) {
            logoScanView.getLocationOnScreen(loc);
            // Each call replaces scanBox with the view's current bounds, so a box given to the
            // constructor is used only when there is no view.
            scanBox = new Rect(loc[0], loc[1], loc[0] + logoScanView.getWidth(), loc[1] + logoScanView.getHeight());
        }
        if(!(scanBox != null && pointPreview != null && pointRes != null)) {
            // The fallback is the preview's shorter edge rounded down to a multiple of 8, offset
            // along x only, so a 1280x720 preview gives Rect(280, 0, 1000, 720). With no preview
            // size the method returns null.
            if(pointPreview != null) {
                int wrapWidth = Math.abs((pointPreview.x - pointPreview.y)/2);
                int usefulPartLength = (Math.min(pointPreview.x, pointPreview.y)/8) * 8;
                scanRect = new Rect(wrapWidth, 0, wrapWidth + usefulPartLength, 0 + usefulPartLength);
            } else {
                return null;
            }
            return scanRect;
        }
        
        // map the on-screen box into the rotated preview frame
        float zcx = (float)pointRes.x / (float)pointPreview.y;
        float zcy = (float)pointRes.y / (float)pointPreview.x;
        scanRect.top = (int)((float)(pointRes.x - scanBox.right) / zcx);
        scanRect.left = (int)((float)scanBox.top / zcy);
        scanRect.right = (int)((float)(scanBox.bottom) / zcy);
        scanRect.bottom = (int)((float)(pointRes.x - scanBox.left) / zcx);
        // Any mapped edge outside the preview yields null rather than a clipped rect.
        if (scanRect.top < 0 || scanRect.left < 0 || scanRect.right > pointPreview.x || scanRect.bottom > pointPreview.y) {
            return null;
        }
        
        return scanRect;
	}
	
    @Override
    public LogoDecodeResult decode(KakaLibImageWrapper imageWrapper) {
    	YuvImage yuvImage = imageWrapper.getYuvImageFromByteDatas();
        
        Rect scanRect = getScanRect();
        String jsonResult = decodeLogoYUVImage(yuvImage, scanRect);
        if(jsonResult == null || scanRect == null) {
            throw new LogoEngineResultNull();
        }
        
        ScanFeatureResult callBackData = new ScanFeatureResult();
        callBackData.feature = jsonResult;
        callBackData.imageWrapper = imageWrapper;
        callBackData.rect = scanRect;
        return onGetReqestApi(callBackData);
    }

    /**
     * Returns null when the reply is empty, is not JSON, or lacks card.content. The argument must
     * be a ScanFeatureResult or the cast throws.
     */
    public <T> LogoDecodeResult onGetReqestApi(T callBackData) {
        ScanFeatureResult scanLogoData = (ScanFeatureResult) callBackData;
        String jsonRequestResult = requestScanLogoResult(scanLogoData.feature);
        
        if(TextUtils.isEmpty(jsonRequestResult)) {
            return null;
        }
        
        LogoDecodeResult showResult = new LogoDecodeResult();
        // Feature data is attached only when the wrapper's separately set YuvImage exists;
        // otherwise the result carries content alone.
        if(scanLogoData.imageWrapper != null && scanLogoData.imageWrapper.getYuvImageData() != null) {
            showResult.setFeatureResult(scanLogoData);
        }
        try {
            JSONObject obj = new JSONObject(jsonRequestResult);
            if(obj.has("card")) {
                JSONObject cardObj = obj.getJSONObject("card");
                if(cardObj.has("content")) {
                    showResult.setContent(cardObj.getString("content"));
                    return showResult;
                }
            }
        } catch (JSONException e) {
            KakaLibLog.Loge(TAG, e.getLocalizedMessage());
        }
        return null;
    }
    
    /**
     * 向服务器请求返回结果
     * @param feature
     */
    private String requestScanLogoResult(String feature){
        // Needs a result processor set, as the builder does, to supply the activity sent with the
        // feature.
        return KaKaLibApiProcesser.syncScanLogo(getDecodeResultProcesser().getFragmentActivity(), feature);
    }
    
    /**
     * 当存在camera回调对像的情况下，使用decodeLogoYUVImage解码
     * @param dataImage camera.setPreviewCallback(PreviewCallback) 回调得到的对像
     */
    public String decodeLogoYUVImage(YuvImage dataImage, Rect rect) {
        String feature = KakaScanEngine.getLogoFeature(dataImage.getYuvData(), dataImage.getWidth(),
                dataImage.getHeight(), rect);
        if (TextUtils.isEmpty(feature)) {
            return null;
        }
        return feature;
    }
    
    /**
     * This exception is unchecked, so callers of decode must catch it to treat a missing feature
     * or region as no result.
     */
    public static class LogoEngineResultNull extends RuntimeException {
        private static final long serialVersionUID = 7216014337534842872L;

        static {
            ReportUtil.by(-313413596);
        }
    }
    
}
