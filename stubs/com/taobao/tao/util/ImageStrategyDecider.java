/*
 * Stand-in for the UIkit image URL strategy (com.taobao.tao.util): the strategy that rewrites an
 * image URL to ask the image server for a size and quality. This build links no image server
 * rules, so every URL is loaded as given.
 */
package com.taobao.tao.util;

import com.taobao.tao.image.ImageStrategyConfig;

public class ImageStrategyDecider {

    /**
     * @return the URL to load for a view of the given size; here always the raw URL
     */
    public static String decideUrl(String rawUrl, Integer width, Integer height, ImageStrategyConfig config) {
        return rawUrl;
    }
}
