/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.request.base): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.request.base;

import com.taobao.taopai.business.request.recordtag.TagListModel;
import mtopsdk.mtop.domain.MtopResponse;

public class AbsMtopRequestClient<T, U> {
    public Object isRequesting;
    public Object mRemoteBusiness;
    public Object mRequestListenerRef;
    private MtopRequestListener<TagListModel> mListener;

    public void setListener(MtopRequestListener<TagListModel> p0) {
        this.mListener = p0;
    }

    public void execute(Object p0, MtopRequestListener p1) {
    }

    public void onError(int p0, MtopResponse p1, Object p2) {
    }

    public void onSystemError(int p0, MtopResponse p1, Object p2) {
    }
}
