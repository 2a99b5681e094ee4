/*
 * Handles the logo branch of a scan through hooks that the base class calls after this object
 * registers itself as its LogoScanCallback. onGetReqestApi sends the scanned feature string to a
 * logo lookup and wraps the returned card content in a LogoDecodeResult. When a camera frame is
 * present, it also saves the cropped frame as a JPEG to the cache file kakalib_logobg and records
 * that path. onDecodeFailed saves the frame to the same file, so each save overwrites the previous
 * image.
 */
package com.cyrarex.kakalib.business.resultprocesser;

import android.graphics.Rect;
import android.graphics.YuvImage;
import android.text.TextUtils;
import androidx.fragment.app.FragmentActivity;

import com.cyrarex.kaka.decode.LogoDecodeResult;
import com.cyrarex.kaka.decode.ScanFeatureResult;
import com.cyrarex.kakalib.KakaLibScanController;
import com.cyrarex.kakalib.api.KaKaLibApiProcesser;
import com.cyrarex.kakalib.util.KaKaLibUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class KakaLibScanLogoProcesser extends KakaLibAbsScanProcesser implements KakaLibAbsScanProcesser.LogoScanCallback{

    public static final String LOGO_BG_NAME = "kakalib_logobg";
    
    public KakaLibScanLogoProcesser(KakaLibScanController scanController,FragmentActivity fragmentActivity) {
        super(scanController,fragmentActivity);
        setLogoScanCallback(this);
    }  
    
    /**
     * Returns null for an empty response, JSON without a "card" object, a card without "content",
     * or malformed JSON; for example {"card":{"content":"x"}} yields a result whose content is
     * "x".
     */
    private LogoDecodeResult requestScanLogoResult(String featureData){
        String json = KaKaLibApiProcesser.syncScanLogo(getFragmentActivity(), featureData);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject card = new JSONObject(json).optJSONObject("card");
            if (card == null || !card.has("content")) {
                return null;
            }
            LogoDecodeResult logoDecodeResult = new LogoDecodeResult();
            logoDecodeResult.setContent(card.getString("content"));
            return logoDecodeResult;
        } catch (JSONException e) {
            return null;
        }
    }
    
    @Override
    public void onDecodeSuccess(Object result) {
        LogoDecodeResult logoResult = (LogoDecodeResult)result;
    }


    @Override
    public void onDecodeFailed(Object result) {
        ScanFeatureResult scanFeatureResult = (ScanFeatureResult)result;
        
        // Uses the same cache file name as the success path, so the next saved frame replaces this
        // one.
        File outFile = new File(getFragmentActivity().getCacheDir(), LOGO_BG_NAME);
        
        saveImage(scanFeatureResult.imageWrapper.getYuvImageData(), scanFeatureResult.rect, outFile);
    }

    @Override
    public void onDecodeStart() {
        
    }

    @Override
    public Object onGetReqestApi(Object result) {
        ScanFeatureResult scanFeatureResult = (ScanFeatureResult)result;
        LogoDecodeResult resultObj = requestScanLogoResult(scanFeatureResult.feature);
        // The frame is saved only when the lookup produced a result, and the background path is
        // set only if JPEG compression reported success; otherwise the result is returned without
        // it.
        if(resultObj!=null){
            if(scanFeatureResult.imageWrapper!=null && scanFeatureResult.imageWrapper.getYuvImageData()!=null){
                File outFile = new File(getFragmentActivity().getCacheDir(), LOGO_BG_NAME);
                boolean sucess = saveImage(scanFeatureResult.imageWrapper.getYuvImageData(), scanFeatureResult.rect, outFile);
                
                if(sucess){
                    resultObj.setBgPath(outFile.getPath());
                }
            }
        }
        
        return resultObj;
    }
    
    /**
     * Compresses just the rect region at quality 100, truncating any existing file; returns
     * compressToJpeg's result or false on any exception, and the stream is closed in both cases.
     */
    boolean saveImage(YuvImage yuvImage,Rect rect, File output) {
        FileOutputStream fos = null;
        boolean flag = false;
        try{
            fos = new FileOutputStream(output);
            flag = yuvImage.compressToJpeg(rect, 100, fos);
        }catch(Exception e){
            return false;
        }finally{
            KaKaLibUtils.close(fos,null);
        }
        
        return flag;
    }

}
