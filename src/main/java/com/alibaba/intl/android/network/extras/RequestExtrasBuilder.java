package com.alibaba.intl.android.network.extras;

import java.util.Map;

/**
 * Builds the parameters that change from request to request (tracking step, network type...),
 * for the API of the given name and version; null for none.
 */
public interface RequestExtrasBuilder {

    Map<String, String> buildExtras(String apiName, String apiVersion);
}
