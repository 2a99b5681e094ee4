package com.alibaba.android.intl.teldrassil.base.inter;

import java.util.Map;

/**
 * A gateway call that runs alongside the opening of a Flutter page, so its data is ready when the
 * page asks for it. Implementations need a public no-argument constructor.
 */
public interface IFlutterParallels {

    /**
     * The page routes (scheme hosts) this call serves.
     */
    String[] getSchemes();

    /**
     * The gateway API the call goes to.
     */
    String mtopApiName();

    /**
     * The call's parameters for the page's route.
     */
    Map<String, String> getParameters(String schemeUrl);

    /**
     * Carries the call out on this thread.
     */
    ParallelsResponsePojo getDataSync(String schemeUrl);
}
