package com.alibaba.icbu.ocr.sdk.security;

import android.alibaba.support.security.impl.WsgDynamicEncypt;
import android.net.Uri;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.util.SecuritySignatureTool;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The OCR SDK's access to the security guard: encrypts the stored card fields with the
 * device-bound key, and signs Ocean requests with the key the guard keeps for the API key.
 */
public class AppSecuriry {

    private static final String SIGNATURE_PARAM_NAME = "_aop_signature";

    private static volatile AppSecuriry instance;

    public static AppSecuriry getInstance() {
        if (instance == null) {
            synchronized (AppSecuriry.class) {
                if (instance == null) {
                    instance = new AppSecuriry();
                }
            }
        }
        return instance;
    }

    private AppSecuriry() {
    }

    private WsgDynamicEncypt encypt() {
        return new WsgDynamicEncypt(SecurityGuardManager.getInstance(AppContext.getInstance().getContext()));
    }

    /** The encrypted text, or null when the guard cannot encrypt. */
    public String dynamicEncrypt(String plain) {
        return encypt().encrypt(plain);
    }

    /** The plain text, or null when the guard cannot decrypt. */
    public String dynamicDecrypt(String encrypted) {
        return encypt().decrypt(encrypted);
    }

    /**
     * Signs the request path followed by each parameter's name and value joined, sorted; with
     * isNewApi the values are signed as given, else URL-decoded first. Null when the guard cannot
     * sign.
     */
    public String generateSignature(String apiKey, boolean isNewApi, String requestApi, HashMap<String, String> params) {
        List<String> pairs = new ArrayList<String>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String value = isNewApi ? entry.getValue() : Uri.decode(entry.getValue());
                pairs.add(entry.getKey() + value);
            }
        }
        Collections.sort(pairs);
        StringBuilder content = new StringBuilder(requestApi == null ? "" : requestApi);
        for (String pair : pairs) {
            content.append(pair);
        }
        return SecuritySignatureTool.signautue(apiKey, content.toString());
    }

    /** The request parameter that carries the signature. */
    public String getSignatureParamName() {
        return SIGNATURE_PARAM_NAME;
    }
}
