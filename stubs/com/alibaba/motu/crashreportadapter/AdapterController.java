// Stand-in for the crash reporter adapter's config source: gives the adapter's config text.
package com.alibaba.motu.crashreportadapter;

public interface AdapterController {

    String controllerConfig();
}
