/*
 * Turns the status of a remote API reply into user feedback and session actions. `init` loads
 * localized messages into the shared static strings and fills the skip set. `process` takes a
 * handler `Message`, inits lazily if needed, and reads the `RemoteApiResponse` from `msg.obj`. It
 * passes the status, memo and `msg.arg2` (the request's token type) to `processResponse`.
 * `processResponse` shows toasts, adds a no-network overlay, logs out or opens an authorization
 * page, and returns true only when the status needs no handling. `getRequestErrorMsg` sorts
 * statuses the same way but returns the message text instead of a flag.
 */
package com.alibaba.icbu.app.seller.util;

import android.alibaba.support.hybird.ActivityHybridCommon;
import android.app.Activity;
import android.content.Context;
import android.os.Message;

import com.alibaba.icbu.app.alicustomer.FlowUtil;
import com.alibaba.icbu.app.alicustomer.login.LoginBySpecialAccountActivity;
import com.alibaba.icbu.app.alicustomer.login.LoginForAuthorityActivity;
import com.alibaba.icbu.app.alicustomer.login.LoginMainActivity;
import com.alibaba.icbu.app.seller.AppContext;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.AppStart;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.api.RemoteApiResponse;
import com.alibaba.icbu.app.seller.oauth.OAuthToken;
import com.alibaba.icbu.app.seller.oauth.OAuthTokenStore;
import com.alibaba.icbu.app.seller.ui.NoNetWorkView;
import com.taobao.statistic.TBS;

import java.util.HashSet;

public class MessageHelper {
    private static final String TAG = "MessageHelper";

    /**
     * Status codes of 10000 or more that are not treated as generic server errors. They reach the
     * "continue" branch of `processResponse` and make `getRequestErrorMsg` return null. `init`
     * fills the set.
     */
    private static final HashSet<Integer> skipReturnCodes = new HashSet<Integer>();

    /**
     * Localized messages shared by all callers; each stays null until `init`. `init` loads only
     * the ones still null, so a value assigned before `init` is kept.
     */
    public static String ensure = null;
    public static String error = null;
    public static String serverError = null;
    public static String networkError = null;
    public static String server_error_data = null;
    public static String authFailLogin = null;
    public static String authFail = null;
    public static String authConflict = null;
    public static String authLoginFailLimit = null;
    public static String authLoginPwdErr = null;
    public static String authNullMemberSeq = null;
    public static String errorRefreshToken = null;

    /**
     * Only `process` checks this flag. `processResponse` and `getRequestErrorMsg` read the strings
     * directly, so `init` or `process` must have run first or they see null messages.
     */
    private static boolean isInited = false;

    /**
     * Activities that never get the `NoNetWorkView` overlay as a `BaseActivity`. They fall through
     * to the hybrid check and otherwise get the `networkError` toast.
     */
    private static boolean checkIgnoreList(Context context) {
        if (context instanceof LoginBySpecialAccountActivity
                || context instanceof LoginMainActivity
                || context instanceof AppStart) {
            return true;
        }
        return false;
    }

    /**
     * Loads each message once from the given context's resources, then marks the helper
     * initialized and registers the skip codes.
     */
    public static void init(Context context) {
        if (error == null) {
            error = context.getResources().getString(R.string.error);
        }
        if (ensure == null) {
            ensure = context.getResources().getString(R.string.ensure);
        }
        if (serverError == null) {
            serverError = context.getResources().getString(R.string.server_error);
        }
        if (networkError == null) {
            networkError = context.getResources().getString(R.string.error_network);
        }
        if (server_error_data == null) {
            server_error_data = context.getString(R.string.server_error_data);
        }
        if (authFailLogin == null) {
            authFailLogin = context.getResources().getString(R.string.auth_fail_login);
        }
        if (authFail == null) {
            authFail = context.getResources().getString(R.string.auth_fail);
        }
        if (authConflict == null) {
            authConflict = context.getResources().getString(R.string.auth_conflict);
        }
        if (authLoginFailLimit == null) {
            authLoginFailLimit = context.getResources().getString(R.string.auth_login_fail_limit);
        }
        if (authLoginPwdErr == null) {
            authLoginPwdErr = context.getResources().getString(R.string.auth_login_pwd_err);
        }
        if (authNullMemberSeq == null) {
            authNullMemberSeq = context.getResources().getString(R.string.auth_null_member_seq);
        }
        if (errorRefreshToken == null) {
            errorRefreshToken = context.getResources().getString(R.string.error_refresh_token);
        }
        isInited = true;

        // Repeated `init` calls add nothing new, because a `HashSet` ignores duplicates.
        skipReturnCodes.add(50000);
        skipReturnCodes.add(50012);
    }

    /**
     * 全局处理message error
     *
     * @return true 表示功能流继续处理，false表示功能流不处理。
     */
    public static boolean process(Message msg, Context context) {
        // Lazy init uses the caller's context, so the first context to reach here supplies the
        // resource strings.
        if (!isInited) {
            init(context);
        }

        if (isTaobaoMessage(msg.what))
            return processTaobaoMessage(msg, context);

        // The cast requires `context` to be an `Activity`. A finishing activity gets no UI and the
        // flow reports failure.
        if (((Activity) context).isFinishing()) {
            return false;
        }

        // A null response means no data arrived: the user gets the generic server-data toast and
        // the flow stops.
        RemoteApiResponse resp = (RemoteApiResponse) msg.obj;
        if (resp == null) {
            UIHelper.showToastAsCenterForLong(context, server_error_data);
            return false;
        }
        // `msg.arg2` carries the token type of the failed request, which the 200106 branch
        // compares with the master token.
        return processResponse(context, resp.status, resp.memo, msg.arg2);
    }

    /**
     * The branches are tested in order and the first match wins. The result is true only from the
     * final else: a status below 10000 that matched no branch, or one in `skipReturnCodes`. For
     * example, 0 or 50000 return true; 20000 with a blank memo toasts `server_error_data` and
     * returns false.
     */
    public static boolean processResponse(Context context, int status, String memo, int tokenType) {
        boolean processFlowContinue = false;
        Logger.i(TAG, "status=" + status);
        // Both codes get the same generic server-data toast and stop the flow.
        if (status == 10004 || status == 21) {
            UIHelper.showToastAsCenterForLong(context, server_error_data);
        } else if (status == 10001 || status == 10002 || status == 10005) {
            // 网络错误
            if (context instanceof BaseActivity && !checkIgnoreList(context)) {
                ((BaseActivity) context).getWindow().addContentView(new NoNetWorkView((BaseActivity) context, ((BaseActivity) context).isNeedToolBar()), NoNetWorkView.getParams());
            } else if (context instanceof ActivityHybridCommon) {
                ((ActivityHybridCommon) context).getWindow().addContentView(new NoNetWorkView((ActivityHybridCommon) context, true), NoNetWorkView.getParams());
            } else {
                // Reached for contexts that are neither an eligible `BaseActivity` nor an
                // `ActivityHybridCommon`. `BaseActivity` screens get the overlay sized by their
                // own toolbar flag; hybrid screens always pass true.
                UIHelper.showToastAsCenterForLong(context, networkError);
            }
        } else if (status == 500) {
            // For example, status 500 shows "<server_error_data>:500".
            UIHelper.showToastAsCenterForLong(context, server_error_data + ":" + status);
        } else if (status == 100100 || status == 100101 || status == 100104 || status == 100105) {
            // 登录失败
            TBS.Page.buttonClicked("loginFail-" + status);
            // Outside login screens these codes end the session: a toast, then logout. On a login
            // screen the user stays there and sees a message per code, with 100104 and 100105
            // getting their own text and the rest `authFailLogin`.
            if (!FlowUtil.isLoginActivity((Activity) context) && !(context instanceof LoginForAuthorityActivity)) {
                //全局logout错误处理。
                UIHelper.showToastAsCenterForLong(context, authFail);
                BaseHelper.logoutApp((Activity) context);
            } else if (status == 100104) {
                UIHelper.showToastAsCenterForLong(context, authLoginPwdErr);
            } else if (status == 100105) {
                UIHelper.showToastAsCenterForLong(context, authNullMemberSeq);
            } else {
                UIHelper.showToastAsCenterForLong(context, authFailLogin);
            }
        } else if (status == 200106) {
            // With no master token this branch shows nothing and the flow stops with false.
            OAuthToken token = OAuthTokenStore.getInstance().getMasterToken();
            if (token != null) {
                // tokenType is the token type of the failed request. If it matches the master
                // token, the main session is gone and the app logs out; otherwise only the
                // secondary authorisation (ICBU or Taobao) is requested again.
                if (token.type == tokenType) {
                    UIHelper.showToastAsCenterForLong(context, authFail);
                    //全局logout错误处理。
                    if (context instanceof Activity) {
                        BaseHelper.logoutApp((Activity) context);
                    }
                } else {
                    if (tokenType == OAuthToken.TYPE_ICBU) {
                        FlowUtil.launchIcbuAuthorityPage(context);
                    } else if (tokenType == OAuthToken.TYPE_TAOBAO) {
                        FlowUtil.launchTaobaoAuthorityPage(context);
                    } else {
                        // A blank server memo falls back to the `error_network` string.
                        UIHelper.showToastAsCenterForLong(context, StringUtil.isBlank(memo) ? context.getString(R.string.error_network) : memo);
                    }
                }
            }

        } else if (status == -100034 || status == -100030 || status == 10003) {
            // refresh token 失效
            TBS.Page.buttonClicked("errorRefreshToken");
            // 10003 always logs out. For -100034 and -100030, logout happens when there is no
            // master token, or when the master token's type is the one the code names (`TYPE_ICBU`
            // for -100034, `TYPE_TAOBAO` for -100030). Otherwise only the token of `refreshType`
            // is removed. For example, -100034 with a `TYPE_TAOBAO` master gives `isLogout` false
            // and `removeTokenByType(4)`.
            boolean isLogout = status == 10003 ? true : false;
            int refreshType = -1;
            if (!isLogout) {
                OAuthToken masterToken = OAuthTokenStore.getInstance().getMasterToken();
                if (masterToken == null) {
                    isLogout = true;
                } else {
                    if (status == -100034) {
                        isLogout = masterToken.type == OAuthToken.TYPE_ICBU;
                        refreshType = 4;
                    } else if (status == -100030) {
                        isLogout = masterToken.type == OAuthToken.TYPE_TAOBAO;
                        refreshType = 0;
                    }
                }
            }

            if (isLogout) {
                UIHelper.showToastAsCenterForLong(context, errorRefreshToken);
                //全局logout错误处理。
                if (AppContext.getApplication() != null) {
                    AppContext.getApplication().onLogout();
                    AppContext.getApplication().logoutToSwitchAccount();
                }
            } else {
                // Only the secondary token is dropped, so the master session stays logged in while
                // the memo, or the network text, is shown.
                OAuthTokenStore.getInstance().removeTokenByType(refreshType);
                UIHelper.showToastAsCenterForLong(context, StringUtil.isBlank(memo) ? context.getString(R.string.error_network) : memo);
            }
        } else if (status == 100103) {
            TBS.Page.buttonClicked("loginFailLimit");
            UIHelper.showToastAsCenterForLong(context, authLoginFailLimit);
        } else if (status == 100102) {
            TBS.Page.buttonClicked("authConflict");
            UIHelper.showToastAsCenterForLong(context, authConflict);
            AppContext.getApplication().onLogout();
            AppContext.getApplication().logoutToSwitchAccount();
        } else if (status >= 10000
                && !skipReturnCodes.contains(status)) {
            UIHelper.showToastAsCenterForLong(context, StringUtil.isBlank(memo) ? server_error_data : memo);
        } else {
            processFlowContinue = true;//功能流继续处理
        }
        return processFlowContinue;
    }

    private static boolean isTaobaoMessage(int msgType) {
        return false;
    }

    private static boolean processTaobaoMessage(Message msg, Context context) {
        return true;
    }

    /**
     * The same three codes that `processResponse` handles with the no-network overlay or toast.
     */
    public static boolean isNetworkError(int statusCode) {
        if (statusCode == 10001 || statusCode == 10002 || statusCode == 10005) {
            return true;
        }
        return false;
    }

    /**
     * Returns the text a caller should show, or null when no message applies. Apart from the first
     * two cases the checks are not an else-if chain: the login-failure and 200106 blocks can show
     * toasts and log out, then run into the final 10000 rule. For example, 200106 with a matching
     * master token logs out and still returns the memo, or `server_error_data` when the memo is
     * blank. Network codes such as 10001 return the memo with no overlay.
     */
    public static String getRequestErrorMsg(Context ctx, int statusCode, String memo, int tokenType) {
        Logger.i(TAG, "status=" + statusCode);
        if (statusCode == 10004 || statusCode == 21) {
            memo = server_error_data;
        } else if (statusCode == 500) {
            memo = server_error_data + ":" + statusCode;
        } else {
            if (statusCode == 100100 || statusCode == 100101
                    || statusCode == 100104 || statusCode == 100105) {
                // 登录失败
                TBS.Page.buttonClicked("loginFail-" + statusCode);
                // On login or authorization screens the specific text is returned at once, with no
                // toast and no logout.
                if (FlowUtil.isLoginActivity((Activity) ctx) || ctx instanceof LoginForAuthorityActivity) {//login account or OA
                    if (statusCode == 100104) {
                        return authLoginPwdErr;
                    }
                    if (statusCode == 100105) {
                        return authNullMemberSeq;
                    }
                    return authFailLogin;
                }
                //全局logout错误处理。
                UIHelper.showToastAsCenterForLong(ctx, authFail);
                BaseHelper.logoutApp((Activity) ctx);
            }

            if (statusCode == 200106) {
                OAuthToken token = OAuthTokenStore.getInstance().getMasterToken();
                if (token != null) {
                    if (token.type == tokenType) {
                        UIHelper.showToastAsCenterForLong(ctx, authFail);
                        //全局logout错误处理。
                        if (ctx instanceof Activity) {
                            BaseHelper.logoutApp((Activity) ctx);
                        }
                    } else {
                        if (tokenType == OAuthToken.TYPE_ICBU) {
                            FlowUtil.launchIcbuAuthorityPage(ctx);
                        } else if (tokenType == OAuthToken.TYPE_TAOBAO) {
                            FlowUtil.launchTaobaoAuthorityPage(ctx);
                        } else {
                            // The only early return of the 200106 block; the other paths continue
                            // to the checks below.
                            return StringUtil.isBlank(memo) ? ctx.getString(R.string.error_network) : memo;
                        }
                    }
                }
            }

            if (statusCode == -100034 || statusCode == -100030 || statusCode == 10003) {
                // refresh token 失效
                TBS.Page.buttonClicked("errorRefreshToken");

                // Same logout-or-remove-token decision as in `processResponse`; for example,
                // -100030 with a `TYPE_ICBU` master removes the token of type 0.
                boolean isLogout = statusCode == 10003 ? true : false;
                int refreshType = -1;
                if (!isLogout) {
                    OAuthToken masterToken = OAuthTokenStore.getInstance().getMasterToken();
                    if (masterToken == null) {
                        isLogout = true;
                    } else {
                        if (statusCode == -100034) {
                            isLogout = masterToken.type == OAuthToken.TYPE_ICBU;
                            refreshType = 4;
                        } else if (statusCode == -100030) {
                            isLogout = masterToken.type == OAuthToken.TYPE_TAOBAO;
                            refreshType = 0;
                        }
                    }
                }

                if (isLogout) {
                    UIHelper.showToastAsCenterForLong(ctx, errorRefreshToken);
                    //全局logout错误处理。
                    AppContext.getApplication().onLogout();
                    AppContext.getApplication().logoutToSwitchAccount();
                } else {
                    OAuthTokenStore.getInstance().removeTokenByType(refreshType);
                    UIHelper.showToastAsCenterForLong(ctx, StringUtil.isBlank(memo) ? ctx.getString(R.string.error_network) : memo);
                }
            }
            // 100103 returns the login-limit text and skips the generic rule below.
            if (statusCode == 100103) {
                TBS.Page.buttonClicked("loginFailLimit");
                memo = authLoginFailLimit;
            } else {
                if (statusCode == 100102) {
                    TBS.Page.buttonClicked("authConflict");
                    UIHelper.showToastAsCenterForLong(ctx, authConflict);
                    AppContext.getApplication().onLogout();
                    AppContext.getApplication().logoutToSwitchAccount();
                }
                if (statusCode >= 10000
                        && !skipReturnCodes.contains(statusCode)) {
                    memo = StringUtil.isBlank(memo) ? server_error_data : memo;
                } else {
                    // Codes below 10000 and skipped codes yield null; for example, 50012 returns
                    // null whatever the memo.
                    memo = null;
                }
            }
        }
        return memo;
    }
}
