package com.alibaba.icbu.app.seller.util;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.securesignature.ISecureSignatureComponent;

/**
 * Signs request parameters with the key that the security guard keeps for an app key.
 */
public class SecuritySignatureTool {

    private SecuritySignatureTool() {
    }

    /**
     * The signature of the content, or null when the security guard cannot sign it.
     */
    public static String signautue(String appKey, String content) {
        SecurityGuardManager manager = SecurityGuardManager.getInstance(AppContext.getInstance().getContext());
        if (manager == null) {
            return null;
        }
        ISecureSignatureComponent component = manager.getSecureSignatureComp();
        return component == null ? null : component.signRequest(appKey, content);
    }
}
