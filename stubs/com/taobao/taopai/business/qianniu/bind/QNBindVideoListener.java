/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.qianniu.bind): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.qianniu.bind;

import com.taobao.taopai.business.share.model.ShareVideoInfo;

public interface QNBindVideoListener {
    void onCompleted(ShareVideoInfo p0, String p1);
    void onError(ShareVideoInfo p0, String p1, Throwable p2);
}
