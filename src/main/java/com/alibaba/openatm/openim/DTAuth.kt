/*
 * Requests an IM auth token for an account id through GetTokenManager and turns the reply into
 * either a DPSAuthToken for the DingPaaS callback or one of four numeric failure codes. Before the
 * request it sets the custom-domain flag on ImChannelHelper, records a start time in
 * ConnectStatistics and emits start telemetry. A success time is recorded only on the success
 * path. Every outcome first notifies the caller and then logs a UT event and a TLog line. An MTOP
 * login failure may also log the member out and open the sign-in page, depending on an ImAbUtils
 * switch.
 */
package com.alibaba.openatm.openim

import android.alibaba.member.base.MemberInterface
import android.alibaba.track.base.model.TrackMap
import android.os.SystemClock
import com.alibaba.android.sourcingbase.SourcingBase
import com.alibaba.dingpaas.base.DPSAuthToken
import com.alibaba.dingpaas.base.DPSAuthTokenGotCallback
import com.alibaba.im.common.api.pojo.DTAuthTokenPojo
import com.alibaba.im.common.model.im.ConnectStatistics
import com.alibaba.intl.android.mtop.MtopException
import com.alibaba.openatm.openim.token.GetTokenCallback
import com.alibaba.openatm.openim.token.GetTokenManager
import com.alibaba.openatm.util.ImAbUtils
import com.alibaba.openatm.util.ImChannelHelper
import com.alibaba.openatm.util.ImUtils
import com.taobao.tao.log.TLog

/**
 * Has no instance state; its only entry point is the static dtAuthGetToken in the companion.
 */
class DTAuth {
    
    companion object {
        
        /**
         * Checked both as an exact errorCode and as a substring of errorMsg, so a login failure is
         * caught whichever field carries it.
         */
        private const val MTOP_ERR_CODE_LOGIN_FAILED = "ANDROID_SYS_LOGIN_FAIL"
        
        /**
         * Failure codes for onFailure: 1 means a null response, 2 an MTOP exception, 3 a
         * bizSuccess that is not "true", and 4 a bizSuccess of "true" with a null result.
         */
        private const val ERR_CODE_RESPONSE_EMPTY = 1
        private const val ERR_CODE_REQUEST_EXCEPTION = 2
        private const val ERR_CODE_BIZ_ERR = 3
        private const val ERR_CODE_RESULT_EMPTY = 4

        /**
         * JvmStatic lets Java callers use DTAuth.dtAuthGetToken without going through Companion.
         */
        @JvmStatic
        fun dtAuthGetToken(aliId: String, callback: DPSAuthTokenGotCallback) {
            ImChannelHelper.getInstance().setTokenGetCustomDomain(true)
            // The start time comes from elapsedRealtime, which is monotonic, so it can be compared
            // with the success time set later even if the wall clock changes.
            ConnectStatistics.getInstance().setGetTokenStartTime(SystemClock.elapsedRealtime())
            ImUtils.monitorUT("ImAuthGetToken", TrackMap("case", "start").addMap("aliId", aliId))
            TLog.loge("[ATM", "MPMSGS", "ImAuthGetToken start aliId = $aliId")
            GetTokenManager.request(aliId, object : GetTokenCallback {
                // The caller's onFailure runs before the login check and telemetry, so it has
                // already been notified whatever happens below.
                override fun failed(e: MtopException) {
                    callback.onFailure(ERR_CODE_REQUEST_EXCEPTION, e.message)
                    var loginDialogShowed = false
                    // Because && binds tighter than ||, this reads: errorCode equals the constant,
                    // or errorMsg is non-null and contains it; the null check keeps contains off a
                    // null message.
                    if (MTOP_ERR_CODE_LOGIN_FAILED == e.errorCode || e.errorMsg != null && e.errorMsg.contains(MTOP_ERR_CODE_LOGIN_FAILED)) {
                        //是否需要在请求token失败的时候主动弹出登录框
                        if (ImAbUtils.showLoginDialogWhenUserLoginFailed()) {
                            loginDialogShowed = true
                            // The member is logged out before the sign-in page opens, and both
                            // calls use the application context.
                            val memberSDK = MemberInterface.getInstance()
                            memberSDK.logout(SourcingBase.getInstance().getApplicationContext())
                            memberSDK.startMemberSignInPage(SourcingBase.getInstance().getApplicationContext())
                        }
                    }
                    // loginDialogShowed is true only when both the login-failure match and the AB
                    // switch held.
                    ImUtils.monitorUT("ImAuthGetToken", TrackMap("aliId", aliId).addMap("errCode", e.errorCode).addMap("errMsg", e.errorMsg).addMap("case", "error").addMap("loginDialogShowed", loginDialogShowed))
                    TLog.loge("[ATM", "MPMSGS", "ImAuthGetToken errorCode = ${e.errorCode}, errMsg = ${e.errorMsg} aliId = $aliId")
                }

                override fun success(authTokenPojo: DTAuthTokenPojo?) {
                    // A null pojo gives code 1, which is distinct from code 4 below even though
                    // both send the message "result is empty".
                    if (authTokenPojo != null) {
                        // The string comparison is exact, so a null value, "TRUE" or any other
                        // text takes the bizFailed branch.
                        if ("true" == authTokenPojo.bizSuccess) {
                            if (authTokenPojo.result == null) {
                                callback.onFailure(ERR_CODE_RESULT_EMPTY, "result is empty")
                                ImUtils.monitorUT("ImAuthGetToken", TrackMap("aliId", aliId).addMap("errCode", ERR_CODE_RESULT_EMPTY).addMap("errMsg", "result is empty").addMap("case", "error"))
                                TLog.loge("[ATM", "MPMSGS", "ImAuthGetToken request success but result is empty aliId = $aliId")
                                // Returning early means no token and no success time come from a
                                // missing result.
                                return
                            }
                            // Only accessToken and refreshToken are copied from the response into
                            // the SDK token object.
                            val token = DPSAuthToken()
                            token.accessToken = authTokenPojo.result.accessToken
                            token.refreshToken = authTokenPojo.result.refreshToken
                            // The success time is recorded before the caller's onSuccess, so the
                            // statistics are set even if that callback throws.
                            ConnectStatistics.getInstance().setGetTokenSuccessTime(SystemClock.elapsedRealtime())
                            callback.onSuccess(token)
                            ImUtils.monitorUT("ImAuthGetToken", TrackMap("case", "success"))
                            TLog.loge("[ATM", "MPMSGS", "ImAuthGetToken success aliId = $aliId")
                        } else {
                            callback.onFailure(ERR_CODE_BIZ_ERR, "bizFailed")
                            ImUtils.monitorUT("ImAuthGetToken", TrackMap("aliId", aliId).addMap("errCode", ERR_CODE_BIZ_ERR).addMap("errMsg", "bizFailed").addMap("case", "error"))
                            TLog.loge("[ATM", "MPMSGS", "ImAuthGetToken bizFailed aliId = $aliId")
                        }
                    } else {
                        callback.onFailure(ERR_CODE_RESPONSE_EMPTY, "result is empty")
                        ImUtils.monitorUT("ImAuthGetToken", TrackMap("aliId", aliId).addMap("errCode", ERR_CODE_RESPONSE_EMPTY).addMap("errMsg", "result is empty").addMap("case", "error"))
                        TLog.loge("[ATM", "MPMSGS", "ImAuthGetToken result is empty aliId = $aliId")
                    }
                }
            })
        }
    }
}
