/*
 * Wraps the nickname-lookup reply, exposing its payload and passing decrypt on to it.
 */
package com.taobao.tao.amp.remote.mtop.accountinfo;

import android.text.TextUtils;

import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopCybertronFollowAccountByNickResponse extends BaseOutDo {
    private MtopCybertronFollowAccountByNickResponseData data;

    static {
        ReportUtil.by(-1888910458);
    }

    @Override
    public MtopCybertronFollowAccountByNickResponseData getData() {
        // A payload whose nick is null or empty is reported as null, so callers see the same
        // result as when no data arrived.
        if(data != null && TextUtils.isEmpty(data.getNick())){
            return null;
        }

        return data;
    }

    public void setData(MtopCybertronFollowAccountByNickResponseData data) {
        this.data = data;
    }

    public void decrypt(){
        if(data != null){
            data.decrypt();
        }
    }
}
