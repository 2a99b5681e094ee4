/*
 * Stand-in for the Themis mini-program container (com.taobao.themis.kernel.solution): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.themis.kernel.solution;

import com.taobao.themis.kernel.resource.TMSBasePkgDNLDInfoParser;

public class TMSBaseSolution {
    public void destroy() {
    }

    private final com.taobao.themis.kernel.launcher.TMSLauncher mLauncher = new com.taobao.themis.kernel.launcher.TMSLauncher();

    public com.taobao.themis.kernel.launcher.TMSLauncher getLauncher() {
        return mLauncher;
    }

    public TMSBasePkgDNLDInfoParser getDNLDInfoParser() {
        return null;
    }
}
