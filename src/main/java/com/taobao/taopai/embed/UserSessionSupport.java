/*
 * Looks up the user's profile photo and id; both methods always return null, so callers must
 * handle null.
 */
package com.taobao.taopai.embed;

import com.taobao.taopai.business.ICheckParamsAvailable;
import com.taobao.taopai.business.common.model.TaopaiParams;

public class UserSessionSupport {
    public static String getUserProfilePhoto(ICheckParamsAvailable page, TaopaiParams taopaiParams) {
        return null;
    }

    public static String getUserId() {
        return null;
    }
}
