/*
 * One method per JS action of the common hybrid plugin, each answering the page with a
 * HybridResult built from the string the page passed. Actions that also take a WVCallBackContext
 * are handed the page's callback as well, so they can answer through it. The two loading-dialog
 * methods return nothing and take no page input.
 */
package android.alibaba.support.hybird.plugin;

import android.alibaba.support.hybird.model.HybridResult;
import android.taobao.windvane.jsbridge.WVCallBackContext;

/**
 * The calls that the common hybrid plugin answers for a page, one method per action.
 */
public interface HybridPlugin {

    HybridResult getUserInfo(String params);

    HybridResult autoSignIn(String callBackId);

    HybridResult checkSign(String hybridParam);

    HybridResult wdmEventExposure(String callBackId);

    HybridResult wdmYunTuTrack(String callBackId);

    HybridResult goToNativePage(String callBackId);

    HybridResult wdmEventClick(String callBackId);

    HybridResult wdmPagerLeave(String callBackId);

    HybridResult wdmPagerEnter(String callBackId);

    HybridResult setTabbarInfo(String params);

    /**
     * The callback goes along with the params so the sign-in check can answer the page through it.
     */
    HybridResult checkLogin(String params, WVCallBackContext callback);

    HybridResult setNavigationBar(String params);

    HybridResult setShareButtonOnTitleBar(String params);

    HybridResult getPlatformInfo(String params);

    HybridResult getLocalCountryName(String params);

    HybridResult logOut(String params);

    HybridResult shareWithPlatform(String params);

    HybridResult mailTo(String params);

    HybridResult mapTo(String params);

    HybridResult shareWithOneStepComponent(String params);

    /**
     * The parameter is the page's input string, passed as it came.
     */
    HybridResult generateOceanSignature(String parameter);

    HybridResult paySuccessBack(String parameter);

    HybridResult paySuccessOrderList(String parameter);

    HybridResult setPullRefreshEnabled(String params);

    /**
     * Paired with showDialogLoading; neither returns a result to the page.
     */
    void dismissDialogLoading();

    void showDialogLoading();

    HybridResult postNotification(String msg);

    HybridResult doRouter(String params);

    HybridResult openUrlInBrowser(String params);

    /**
     * Like checkLogin, this and the next three actions get the page's callback next to their
     * params.
     */
    HybridResult doSetResult(String params, WVCallBackContext callback);

    HybridResult previousRefresh(String params, WVCallBackContext callback);

    HybridResult openAttachment(String params, WVCallBackContext callback);

    HybridResult appendActivityId(String params, WVCallBackContext callback);

    HybridResult showCustomAlertDialog(String jsonString);

    HybridResult setNavigationTitle(String params);

    HybridResult openPage(String params);

    /**
     * Closes the current page; params is the page's input string.
     */
    HybridResult finishCurrentPage(String params);
}
