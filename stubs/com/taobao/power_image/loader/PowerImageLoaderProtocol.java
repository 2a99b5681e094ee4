/*
 * Stand-in for the PowerImage Flutter image bridge: a loader of one kind of image source; it
 * answers each request through the response it is given.
 */
package com.taobao.power_image.loader;

import com.taobao.power_image.request.PowerImageRequestConfig;

public interface PowerImageLoaderProtocol {

    void handleRequest(PowerImageRequestConfig request, PowerImageResponse response);

    interface PowerImageResponse {
        void onResult(PowerImageResult result);
    }
}
