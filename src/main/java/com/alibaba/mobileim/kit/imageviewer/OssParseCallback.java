/*
 * Receives a resolved business card on success, or a failure notice.
 */
package com.alibaba.mobileim.kit.imageviewer;

import com.alibaba.mobileim.kit.card.pojo.BusinessCardInfo;

public interface OssParseCallback {

    void onParseSuccess(BusinessCardInfo businessCardInfo);

    void onParseFailed();
}
