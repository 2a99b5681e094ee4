/*
 * Drives social-network sign-in for FragmentMemberSignIn. Each request reads device tokens from
 * the Wua helper, runs its call in the background through Async, and reports back through the
 * viewer's callbacks. requestSNSLogin tries a bind-login; when the code is not 200 it sends codes
 * 1004 and 1009 to separate viewer screens, filling the account with details from the server.
 * requestSNSLoginWhenConflict resubmits after a conflict, and loginWithToken signs the member in
 * with an access token on the database queue, opening a per-account database when it succeeds. All
 * callbacks share the viewer reference, which onViewerDestroy clears, so each callback checks it
 * for null before use.
 */
package android.alibaba.member.fragment;

import android.alibaba.member.sdk.api.ApiSNSSignIn;
import android.alibaba.member.sdk.api.ApiSNSSignIn_ApiWorker;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.biz.BizSnsSignIn;
import android.alibaba.member.sdk.pojo.AccessToken;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.member.sdk.pojo.ServerStatusExceptionMessage;
import android.alibaba.member.sdk.pojo.SnsBindLoginEntity;
import android.alibaba.member.sdk.pojo.SnsLoginWithConflictEntity;
import android.alibaba.member.signin.sns.entity.SNSSignInAccount;
import android.alibaba.support.AppCollectedInfoUtil;
import android.alibaba.support.SupportManager;
import android.alibaba.support.compat.rx.presenter.RxBasePresenter;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.util.ApplicationUtil;
import android.alibaba.support.util.WuaUtil;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.nirvana.core.async.extension.Job3;
import android.nirvana.core.cache.DatabaseCache;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.taobao.statistic.TBS;

public class MemberSignInPresenter extends RxBasePresenter {
    private static final String TAG = MemberSignInPresenter.class.getSimpleName();
    /**
     * Set in the constructor and cleared in onViewerDestroy; background callbacks can finish after
     * that, which is why they test it before calling into the fragment.
     */
    private FragmentMemberSignIn mViewer;
    private ApiSNSSignIn apiSNSSignIn;

    public MemberSignInPresenter(FragmentMemberSignIn viewer) {
        mViewer = viewer;
        apiSNSSignIn = new ApiSNSSignIn_ApiWorker();
    }

    /**
     * Returns silently when the account or the viewer is null; otherwise it shows loading and
     * fires the bind-login on the network queue.
     */
    public void requestSNSLogin(final SNSSignInAccount snsSignInAccount) {
        if (snsSignInAccount == null || mViewer == null) {
            return;
        }
        mViewer.showLoadingControl();
        // Empty strings are sent when no Wua token is available, so the request still goes out
        // without device tokens.
        String umidToken = "";
        String uaToken = "";
        String timestamp = "";
        final WuaUtil.Wua wua = BizMember.getInstance().getWuaToken(SourcingBase.getInstance().getApplicationContext());
        if (wua != null) {
            umidToken = wua.getUmidToken();
            uaToken = wua.getUaToken();
            timestamp = String.valueOf(wua.getActionTime());
        }
        // Final copies let the anonymous job capture values that were reassigned above.
        final String fwuaUmidToken = umidToken;
        final String fuaToken = uaToken;
        final String ftimestamp = timestamp;


        // Job3 holds the three token strings and hands them to doJob as s, s2 and s3 in the same
        // order; the last two snsBindLogin arguments are always sent empty.
        Async.on(mViewer, new Job3<OceanServerResponse<SnsBindLoginEntity>, String, String, String>(fwuaUmidToken, fuaToken, ftimestamp) {
            @Override
            public OceanServerResponse<SnsBindLoginEntity> doJob(String s, String s2, String s3) throws Exception {
                return BizSnsSignIn.getInstance().snsBindLogin(snsSignInAccount.getSnsType(), snsSignInAccount.getToken(), snsSignInAccount.getUserId(), snsSignInAccount.getEmail(), s, s2, s3, "", "");
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                if (mViewer != null) {
                    mViewer.dismisLoadingControl();
                }
            }
        }).success(new Success<OceanServerResponse<SnsBindLoginEntity>>() {
            @Override
            public void result(OceanServerResponse<SnsBindLoginEntity> response) {
                // A 200 response whose body fails to parse or is null returns here with no viewer
                // callback at all.
                if (response != null && 200 == response.responseCode) {
                    SnsBindLoginEntity snsBindLoginEntity = null;
                    String email = null;
                    try {
                        snsBindLoginEntity = response.getBody(SnsBindLoginEntity.class);
                    } catch (InvokeException e) {
                        e.printStackTrace();
                    }
                    if (snsBindLoginEntity == null) {
                        return;
                    }

                    email = snsBindLoginEntity.getEmail();

                    // The server's email replaces the one on the account only when it is
                    // non-empty.
                    if (!TextUtils.isEmpty(email)) {
                        snsSignInAccount.setEmail(email);
                    }


                    // Copies the six token fields of the login entity into the AccessToken handed
                    // to the viewer.
                    AccessToken accessToken = new AccessToken();
                    accessToken.setAccessToken(snsBindLoginEntity.getAccessToken());
                    accessToken.setAliId(snsBindLoginEntity.getAliId());
                    accessToken.setRefreshTokenTimeout(snsBindLoginEntity.getRefreshTokenTimeout());
                    accessToken.setResourceOwnerId(snsBindLoginEntity.getResourceOwnerId());
                    accessToken.setRefreshToken(snsBindLoginEntity.getRefreshToken());
                    accessToken.setAccessTokenTimeout(snsBindLoginEntity.getAccessTokenTimeout());

                    if (mViewer != null) {
                        mViewer.onRequestSNSLoginSucceed(snsSignInAccount, accessToken);
                    }
                    return;
                }

                // A null response or any non-200 code goes to the handler; a null response returns
                // there without notifying the viewer.
                try {
                    handleSNSLoginResponse(snsSignInAccount, response);
                } catch (InvokeException e) {
                    e.printStackTrace();
                }
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    private void handleSNSLoginResponse(SNSSignInAccount account, OceanServerResponse<SnsBindLoginEntity> response) throws InvokeException {
        if (account == null || response == null || mViewer == null) {
            return;
        }
        // Code 1004 reports the email as registered and code 1009 reports invalid user info with
        // name, company and country taken from the server; any other code reports a plain failure.
        // For 1004 and 1009, a missing body or a user id that does not match gives no callback.
        switch (response.responseCode) {
            case 1004:
                SnsBindLoginEntity snsBindLoginEntity = response.getBody(SnsBindLoginEntity.class);
                if (snsBindLoginEntity != null && checkUserId(account, snsBindLoginEntity.getUserId())) {
                    account.setEmail(snsBindLoginEntity.getEmail());
                    mViewer.onSNSEmailAlreadyReg(account);
                }
                break;
            case 1009:
                snsBindLoginEntity = response.getBody(SnsBindLoginEntity.class);
                if (snsBindLoginEntity != null && checkUserId(account, snsBindLoginEntity.getUserId())) {
                    account.setFirstName(snsBindLoginEntity.getFirstName());
                    account.setLastName(snsBindLoginEntity.getLastName());
                    account.setEmail(snsBindLoginEntity.getEmail());
                    account.setCompany(snsBindLoginEntity.getCompanyName());
                    account.setCountryAbbr(snsBindLoginEntity.getCountryAbbr());
                    account.setCountryFullName(snsBindLoginEntity.getCountryName());
                    mViewer.onSNSUserInfoIsNotValid(account);
                }
                break;
            default:
                mViewer.onRequestSNSLoginFailed(account);
                break;
        }
    }

    /**
     * loginResult and errorCode are forwarded unchanged, together with the Utsid from TBS; unlike
     * requestSNSLogin it shows no loading control.
     */
    public void requestSNSLoginWhenConflict(final SNSSignInAccount snsSignInAccount, final boolean loginResult, final String errorCode) {
        if (snsSignInAccount == null) {
            return;
        }
        String umidToken = "";
        String uaToken = "";
        String timestamp = "";
        final WuaUtil.Wua wua = BizMember.getInstance().getWuaToken(SourcingBase.getInstance().getApplicationContext());
        if (wua != null) {
            umidToken = wua.getUmidToken();
            uaToken = wua.getUaToken();
            timestamp = String.valueOf(wua.getActionTime());
        }
        final String fwuaUmidToken = umidToken;
        final String fuaToken = uaToken;
        final String ftimestamp = timestamp;

        Async.on(mViewer, new Job<OceanServerResponse<SnsLoginWithConflictEntity>>() {
            @Override
            public OceanServerResponse<SnsLoginWithConflictEntity> doJob() throws Exception {
                return BizSnsSignIn.getInstance().snsLoginWhenConflict(snsSignInAccount.getToken(), snsSignInAccount.getUserId(),
                        snsSignInAccount.getEmail(), snsSignInAccount.getSnsType(), TBS.Adv.getUtsid(), loginResult, errorCode, fwuaUmidToken, fuaToken, ftimestamp);
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                if (mViewer != null) {
                    mViewer.onRequestSNSLoginWhenConflictFailed(snsSignInAccount);
                }
            }
        }).success(new Success<OceanServerResponse<SnsLoginWithConflictEntity>>() {
            @Override
            public void result(OceanServerResponse<SnsLoginWithConflictEntity> response) {
                // A null response or a non-200 code reports failure to the viewer before the
                // handler runs; only code 200 reports the conflict login as done.
                if (response == null || response.responseCode != 200) {
                    if (mViewer != null) {
                        mViewer.onRequestSNSLoginWhenConflictFailed(snsSignInAccount);
                    }
                    handleSNSLoginWhenConflictResponse(snsSignInAccount, response);
                } else {
                    if (mViewer != null) {
                        mViewer.onRequestSNSLoginWhenConflict(snsSignInAccount);
                    }
                }

            }
        }).fire(Queues.obtainNetworkQueue());
    }

    private void handleSNSLoginWhenConflictResponse(SNSSignInAccount account, OceanServerResponse<SnsLoginWithConflictEntity> response) {
        if (account == null || response == null) {
            return;
        }
        switch (response.responseCode) {
            default:
                break;
        }
    }

    /**
     * A null userId from the server counts as a match; otherwise it must equal the account's id
     * exactly, e.g. "abc" against "abc" gives true and "abc" against "abd" gives false.
     */
    private boolean checkUserId(SNSSignInAccount account, String userId) {
        return userId == null ? true : userId.equals(account.getUserId()) ? true : false;
    }

    /**
     * Signs in with the token on the database queue and always ends in onLoginResultAction, with a
     * null account when login fails.
     */
    public void loginWithToken(final String loginId, final AccessToken accessToken) {
        // A one-element array lets the background job record the server error for the callbacks to
        // read; it is written in doJob before either callback runs.
        final ServerStatusExceptionMessage[] mErrorMessages = new ServerStatusExceptionMessage[1];
        Async.on(mViewer, new Job<AccountInfo>() {


            @Override
            public AccountInfo doJob() throws Exception {
                AccountInfo accountInfo = null;
                String code = "";
                try {
                    accountInfo = BizMember.getInstance().memberAccountLoginWithAccessToken(accessToken, true);
                } catch (ServerStatusException e) {
                    // Only a ServerStatusException fills code, so it stays empty in the error
                    // report for every other failure.
                    code = String.valueOf(e.code);
                    e.printStackTrace();
                    mErrorMessages[0] = e.getServerError(ServerStatusExceptionMessage.class);
                } catch (InvokeException e) {
                    mErrorMessages[0] = new ServerStatusExceptionMessage();
                    // Invoke failures get "-1" put in front of their code, so code 5 becomes
                    // "-15".
                    mErrorMessages[0].setError_code("-1" + String.valueOf(e.code));
                    mErrorMessages[0].setError_message(e.getMessage());
                } catch (Throwable e) {
                    // any other failure leaves accountInfo null
                }
                // Posting the error report can itself fail; those exceptions are printed and
                // swallowed so the job still returns null normally.
                if (accountInfo == null) {
                    String errorCode = "";
                    if (mErrorMessages[0] != null) {
                        errorCode = mErrorMessages[0].error_code;
                    }
                    try {
                        if (mViewer != null) {
                            BizMember.getInstance().postLoginErrorInfoToServer(code, errorCode, "1",
                                    AppCollectedInfoUtil.initNetworkType(mViewer.getActivity()),
                                    ApplicationUtil.getVersion(mViewer.getActivity().getApplicationContext()), "havana");
                        }
                    } catch (ServerStatusException e) {
                        e.printStackTrace();
                    } catch (InvokeException e) {
                        e.printStackTrace();
                    }
                } else {
                    // The personal database is named after the stored login id, so loginId "abc"
                    // opens "db_abc.db".
                    String dbname = String.format("db_%s.db", BizMember.getInstance().getLoginAccountInfo().loginId);

                    DatabaseCache.getInstance().initPersonalContext(SourcingBase.getInstance().getApplicationContext(), dbname, 99, SupportManager.getPersonalSQLiteOpenHelperBuilder());
                }
                // Returns null for every caught failure, so the success callback runs with a null
                // account and the recorded error message.
                return accountInfo;
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                if (mViewer != null) {
                    // Reached only for exceptions that escape doJob; it passes a null account
                    // along with whatever error was recorded.
                    mViewer.onLoginResultAction(null, loginId, null, mErrorMessages[0]);
                }
            }
        }).success(new Success<AccountInfo>() {
            @Override
            public void result(AccountInfo accountInfo) {
                if (mViewer != null) {
                    mViewer.onLoginResultAction(accountInfo, loginId, null, mErrorMessages[0]);
                }
            }
        }).fire(Queues.obtainDatabaseQueue());
    }

    @Override
    public void onViewerDestroy() {
        super.onViewerDestroy();
        mViewer = null;
    }
}
