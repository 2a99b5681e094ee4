/*
 * Holds three public string constants named for a version, a git branch and a git commit. Loading
 * the class calls ReportUtil.by.
 */
package com.alibaba.mobileim;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class HongBaoVersion {
    public static final String VERSION = "20180509";

    public static final String GIT_BRANCH = "dev-icbu-independent-20180509";

    public static final String GIT_COMMIT = "cdf003d9b85aece50329a7f4f92d9d156b48efbb";

    static {
        ReportUtil.by(2120470928);
    }
}
