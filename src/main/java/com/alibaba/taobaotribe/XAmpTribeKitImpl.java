/*
 * Implements the tribe kit interface by passing its one method straight to TbYWExtraActivity,
 * which builds the Intent for selecting members of the given tribe.
 */
package com.alibaba.taobaotribe;

import android.content.Intent;

import com.alibaba.mobileim.ampsdk.IXAmpTribeKit;
import com.alibaba.mobileim.utility.UserContext;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class XAmpTribeKitImpl implements IXAmpTribeKit {
    static {
        ReportUtil.by(1909815428);
        ReportUtil.by(-530284724);
    }

    @Override
    public Intent getTbSelectTribeMemberIntent(UserContext mUserContext, String tribeId) {
        return TbYWExtraActivity.getTbSelectTribeMemberActivity(mUserContext,tribeId);
    }
}
