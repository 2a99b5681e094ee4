/*
 * Declares the gateway calls of the web container, each mapped by its annotation to an mtop API
 * name and version. Three of them pass the app's sign-in to a web page and require a logged-in
 * user; one asks for the versions of a list of pages. ApiHybrid_ApiWorker carries out each call.
 */
package android.alibaba.support.hybird.sdk.api;

import android.nirvana.core.api.annotation.http.MtopRequestAnno;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;

import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;

/**
 * Gateway calls of the web container: sign-in hand-over from the app to a web page, and the
 * versions of server-rendered pages.
 */
public interface ApiHybrid {

    /**
     * needLogin means the request is sent only for a logged-in user.
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.mobile.passAuthApp2Web", apiVersion = "1.0", needLogin = true)
    MtopResponseWrapper passAuthApp2Web(@_HTTP_PARAM("appType") int appType, @_HTTP_PARAM("targetUrl") String targetUrl) throws MtopException;

    /**
     * Same parameters as passAuthApp2Web, but sent to a different API name.
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.passAuthApp2Web", apiVersion = "1.0", needLogin = true)
    MtopResponseWrapper passAuthApp2WebNew(@_HTTP_PARAM("appType") int appType, @_HTTP_PARAM("targetUrl") String targetUrl) throws MtopException;

    /**
     * Takes only a source, unlike the other two sign-in calls, which take an app type and a target
     * URL.
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.passAuthApp2Web.accio", apiVersion = "1.0", needLogin = true)
    MtopResponseWrapper passAuthApp2WebNewForAccio(@_HTTP_PARAM("source") String source) throws MtopException;

    /**
     * The only call here without needLogin; urlList is a single string.
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.mobile.queryPageVersionList", apiVersion = "1.0")
    MtopResponseWrapper queryPageVersionList(@_HTTP_PARAM("appId") int appId, @_HTTP_PARAM("urlList") String urlList) throws MtopException;
}
