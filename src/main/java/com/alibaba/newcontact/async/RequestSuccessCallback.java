/*
 * Captures the arguments of one page request. When the async layer delivers the result, it
 * forwards those arguments together with the result to NewContactRequestBase.onPageLoaded, so the
 * page handler runs with the same request context the request was issued with.
 */
package com.alibaba.newcontact.async;

import android.alibaba.support.func.AFunc1;
import android.nirvana.core.async.contracts.Success;

import com.alibaba.newcontact.sdk.pojo.NCBaseList;
import com.alibaba.newcontact.utils.ImRecorder;

public final class RequestSuccessCallback implements Success {
    public final NewContactRequestBase requester;
    public final ImRecorder.ImRecorderData recorderData;
    public final Long[] ids;
    public final int pageNo;
    public final int pageSize;
    public final ImRecorder recorder;
    public final int sourceType;
    public final AFunc1 callback;

    public RequestSuccessCallback(NewContactRequestBase requester, ImRecorder.ImRecorderData recorderData, Long[] ids, int pageNo, int pageSize, final ImRecorder recorder, final int sourceType, AFunc1 callback) {
        this.requester = requester;
        this.recorderData = recorderData;
        this.ids = ids;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.recorder = recorder;
        this.sourceType = sourceType;
        this.callback = callback;
    }

    /**
     * The result is cast to NCBaseList, so a result of any other type throws ClassCastException
     * here and never reaches onPageLoaded.
     */
    @Override
    public final void result(Object res) {
        NewContactRequestBase.onPageLoaded(this.requester, this.recorderData, this.ids, this.pageNo, this.pageSize, this.recorder, this.sourceType, this.callback, (NCBaseList) res);
    }
}
