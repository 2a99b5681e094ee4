/*
 * Finishes a social sign-in after the user fills in the registration form. It reads device tokens,
 * sends the account fields together with the password and verification values through BizSnsSignIn
 * on the network queue, and tells FragmentRegisterForm whether the call succeeded. The shorter
 * overload delegates to the full one, and loading is shown before the call and dismissed in both
 * outcomes.
 */
package android.alibaba.member.fragment;

import android.alibaba.member.sdk.api.ApiSNSSignIn;
import android.alibaba.member.sdk.api.ApiSNSSignIn_ApiWorker;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.biz.BizSnsSignIn;
import android.alibaba.member.sdk.pojo.SnsLoginAfterAddInfoEntity;
import android.alibaba.member.signin.sns.entity.SNSSignInAccount;
import android.alibaba.support.compat.rx.presenter.RxBasePresenter;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.util.WuaUtil;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;

import com.alibaba.android.sourcingbase.SourcingBase;

public class RegisterFormPresenter extends RxBasePresenter {
    private static final String TAG = RegisterFormPresenter.class.getSimpleName();
    /**
     * Set once in the constructor; every callback below calls it directly, without a null check.
     */
    private FragmentRegisterForm mViewer;
    private ApiSNSSignIn apiSNSSignIn;

    public RegisterFormPresenter(FragmentRegisterForm viewer) {
        mViewer = viewer;
        apiSNSSignIn = new ApiSNSSignIn_ApiWorker();
    }

    public void requestSNSLoginAfterAddInfo(final SNSSignInAccount snsSignInAccount,
                                            final String password, final String token,
                                            final String sig, final String sessionId) {
        // Sends empty strings for the mobile number and SMS code when the form has neither.
        requestSNSLoginAfterAddInfo(snsSignInAccount, password, token, sig, sessionId, "", "");
    }

    public void requestSNSLoginAfterAddInfo(final SNSSignInAccount snsSignInAccount, final String password,
                                            final String token, final String sig, final String sessionId
            , final String mobileNo, final String smsValidationCode) {
        // Empty strings are sent when no Wua token is available, so the request still goes out.
        String umidToken = "";
        String uaToken = "";
        String timestamp = "";
        final WuaUtil.Wua wua = BizMember.getInstance().getWuaToken(SourcingBase.getInstance().getApplicationContext());
        if (wua != null) {
            umidToken = wua.getUmidToken();
            uaToken = wua.getUaToken();
            timestamp = String.valueOf(wua.getActionTime());
        }
        // Loading is shown before the job fires; both the error and success callbacks dismiss it.
        mViewer.showLoadingControl();
        final String fwuaUmidToken = umidToken;
        final String fuaToken = uaToken;
        final String ftimestamp = timestamp;
        Async.on(mViewer, new Job<OceanServerResponse<SnsLoginAfterAddInfoEntity>>() {
            @Override
            public OceanServerResponse<SnsLoginAfterAddInfoEntity> doJob() throws Exception {
                // The argument order must match snsLoginAfterAddInfo: mobileNo comes between
                // snsType and userId, and smsValidationCode comes last, after the three
                // verification values.
                return BizSnsSignIn.getInstance().snsLoginAfterAddInfo(snsSignInAccount.getFirstName(), snsSignInAccount.getLastName(),
                        snsSignInAccount.getCompany(), snsSignInAccount.getCountryAbbr(), snsSignInAccount.getEmail(), password,
                        snsSignInAccount.getToken(), snsSignInAccount.getSnsType(), mobileNo,
                        snsSignInAccount.getUserId(), fwuaUmidToken, fuaToken, ftimestamp, token, sig, sessionId, smsValidationCode);
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                mViewer.dismisLoadingControl();
                mViewer.onRequestSNSLoginAfterAddInfoFailed();
            }
        }).success(new Success<OceanServerResponse<SnsLoginAfterAddInfoEntity>>() {
            @Override
            public void result(OceanServerResponse<SnsLoginAfterAddInfoEntity> response) {
                mViewer.dismisLoadingControl();
                // A null response or any non-200 code runs the handler and then reports failure;
                // only code 200 reports success.
                if (response == null || response.responseCode != 200) {
                    handleSNSLoginAfterAddInfoResponse(snsSignInAccount, response);
                    mViewer.onRequestSNSLoginAfterAddInfoFailed();
                }else{
                    mViewer.onRequestSNSLoginAfterAddInfo();
                }

            }
        }).fire(Queues.obtainNetworkQueue());
    }

    private void handleSNSLoginAfterAddInfoResponse(SNSSignInAccount account, OceanServerResponse<SnsLoginAfterAddInfoEntity> response) {
        if (response == null) {
            return;
        }
        switch (response.responseCode) {
            default:
                break;
        }
    }

    /**
     * A null userId counts as a match; otherwise it must equal the account's id, so "abc" against
     * "abc" is true and "abc" against "xyz" is false.
     */
    private boolean checkUserId(SNSSignInAccount account, String userId) {
        return userId == null ? true : userId.equals(account.getUserId()) ? true : false;
    }
}
