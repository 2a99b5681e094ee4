package com.alibaba.icbu.ocr.sdk;

import android.content.Context;

import com.alibaba.icbu.ocr.sdk.model.CardFace;

/**
 * Entry of the card and text recognition (OCR) screens: the application sets it up once with
 * its settings, and the camera screen reads them and reports each result to the service.
 */
public class OcrSDK {

    /**
     * Told of each recognition that the camera screen requested.
     */
    public interface IService {

        void takeRequestSuccess(CardFace cardFace);

        void takeRequestFail(String code, String message);
    }

    private static final OcrSDK sInstance = new OcrSDK();

    private OcrConfig mOcrConfig = OcrConfig.build();
    private IService mIService;

    private OcrSDK() {
    }

    public static OcrSDK getInstance() {
        return sInstance;
    }

    /**
     * Keeps the screens' settings (null keeps the defaults). The debug flag and the app key are
     * not used: logging follows the config's canlog, and the recognition requests carry the key
     * their helper is given.
     */
    public void init(Context context, boolean debug, long appKey, OcrConfig config) {
        if (config != null) {
            mOcrConfig = config;
        }
    }

    public OcrConfig getOcrConfig() {
        return mOcrConfig;
    }

    public IService getIService() {
        return mIService;
    }

    public void setIService(IService service) {
        mIService = service;
    }
}
