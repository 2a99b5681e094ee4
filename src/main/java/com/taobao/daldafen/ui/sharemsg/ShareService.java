/*
 * Opens the share screen by packing the title, text and platform list into a parameter map and
 * starting ShareMainActivityNew with it.
 */
package com.taobao.daldafen.ui.sharemsg;

import android.app.Activity;

import com.alibaba.icbu.alisupplier.api.system.IShareService;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.HashMap;
import java.util.Map;

public class ShareService implements IShareService {

    static {
        ReportUtil.track(-376031819);
        ReportUtil.track(695720090);
    }

    @Override
    public void openSharePage(Activity activity, long sourceUserId, String title, String textContent, String sharePlatforms, Map<String, String> params, Integer reqCode) {
        // When the caller passes a map, the values are written into that same map, replacing any
        // existing title, textContent or sharePlatforms entries. A null map is replaced by a new
        // one.
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("title", title);
        params.put("textContent", textContent);
        params.put("sharePlatforms", sharePlatforms);
        ShareMainActivityNew.start(activity, null, params, reqCode, sourceUserId, null);
    }
}
