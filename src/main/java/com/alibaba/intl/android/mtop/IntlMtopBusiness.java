package com.alibaba.intl.android.mtop;

import com.taobao.tao.remotebusiness.MtopBusiness;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.intf.Mtop;

/**
 * Gateway call of this app: a business call whose business id comes as a string, as the request
 * wrapper keeps it. A numeric id is passed on; an empty or non-numeric one leaves the call
 * without a business id.
 */
public class IntlMtopBusiness extends MtopBusiness {

    protected IntlMtopBusiness(Mtop mtop, MtopRequest request, String ttid) {
        super(mtop, request, ttid);
    }

    public static IntlMtopBusiness build(Mtop mtop, MtopRequest request, String ttid) {
        return new IntlMtopBusiness(mtop, request, ttid);
    }

    public IntlMtopBusiness setBizId(String bizId) {
        if (bizId != null) {
            try {
                setBizId(Integer.parseInt(bizId.trim()));
            } catch (NumberFormatException ignored) {
                // not a numeric business id
            }
        }
        return this;
    }
}
