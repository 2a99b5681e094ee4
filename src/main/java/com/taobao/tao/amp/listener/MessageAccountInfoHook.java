/*
 * Extension point called with account info fetched by nick. Subclasses implement onAccountInfo and
 * may override shouldHandle, which accepts every response by default.
 */
package com.taobao.tao.amp.listener;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.db.model.Contact;
import com.taobao.tao.amp.remote.mtop.accountinfo.MtopCybertronFollowAccountByNickResponseData;

public abstract class MessageAccountInfoHook {

    static {
        ReportUtil.by(-176980153);
    }

    /**
     * The default returns true for any data, including null.
     */
    public boolean shouldHandle(MtopCybertronFollowAccountByNickResponseData data) {
        return true;
    }

    /**
     * 获取到账号信息后回调
     * @param data   获取到的账号信息
     */
    public abstract void onAccountInfo(MtopCybertronFollowAccountByNickResponseData data, Contact contact);
}
