package com.alibaba.icbu.alisupplier.api.share;

import com.alibaba.icbu.alisupplier.coreapi.system.service.IService;

import java.util.Map;

/**
 * Share service: turns share parameters into a short URL for an account.
 */
public interface ShareService extends IService {

    /**
     * @return the short URL, or an empty string when none could be made.
     */
    String getShortUrl(Map<String, String> param, long userId);
}
