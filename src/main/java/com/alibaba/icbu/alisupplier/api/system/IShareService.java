package com.alibaba.icbu.alisupplier.api.system;

import android.app.Activity;

import com.alibaba.icbu.alisupplier.coreapi.system.service.IService;

import java.util.Map;

/**
 * Opens the share screen for a text, on the platforms named in sharePlatforms (comma separated).
 */
public interface IShareService extends IService {

    /**
     * @param params  extra share parameters; may be null
     * @param reqCode request code of the share screen, or null
     */
    void openSharePage(Activity activity, long sourceUserId, String title, String textContent, String sharePlatforms,
                       Map<String, String> params, Integer reqCode);
}
