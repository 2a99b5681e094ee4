/*
 * Declares the two MTOP calls used by BizMtopMsgApi. Each is annotated with its API name, version
 * 1.0, login required and default parameters off, and each may throw MtopException.
 * MtopMsgApi_ApiWorker implements it and repeats these values as literals.
 */
package android.alibaba.hermes.im.presenter.http;

import android.nirvana.core.api.annotation.http.MtopRequestAnno;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;

import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;

public interface MtopMsgApi {
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.im.setting.setSubscription", apiVersion = "1.0", enableDefaultParams = false, needLogin = true)
    MtopResponseWrapper setSubscription(@_HTTP_PARAM("aliId")String aliId,
                                        @_HTTP_PARAM("subscriptionName")String subscriptionName,
                                        @_HTTP_PARAM("subscribe")boolean subscribe
    ) throws MtopException;

    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.im.queryMembersInfoByLoginId", apiVersion = "1.0", enableDefaultParams = false, needLogin = true)
    MtopResponseWrapper queryMemberInfoByLoginId(@_HTTP_PARAM("queryType") String queryType, @_HTTP_PARAM("contactLoginId") String contactLoginId) throws MtopException;
}
