package com.alibaba.android.sourcingbase.install;

import android.content.Context;

/**
 * Names what an installation must hold for a page to open: native libraries by short name
 * ("c++_shared" for libc++_shared.so) and resource ids.
 */
public interface InstallCheckContext {

    String[] getCheckNativeLibs();

    int[] getCheckResources();

    Context getContext();
}
