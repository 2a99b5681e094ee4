/*
 * Drives a QR business-card screen: it builds a signed security-image URL for a card, loads a
 * card's details and removes a card. Each of these acts only when the current account has a
 * non-empty access token. The two requests show the viewer's loading dialog and run their network
 * call as an Async job on the network queue. In each callback they dismiss the dialog and report
 * through a viewer method. The viewer reference is the only shared state: onViewerDestroy clears
 * it, and every callback checks it for null first, so a reply that arrives after the screen is
 * gone does no UI work.
 */
package android.alibaba.hermes.im.presenter;

import android.alibaba.businessfriends.sdk.api.ApiBusinessFriends;
import android.alibaba.businessfriends.sdk.api.ApiBusinessFriends_ApiWorker;
import android.alibaba.businessfriends.sdk.pojo.BusinessCardDetail;
import android.alibaba.businessfriends.sdk.response.BusinessCardDetailResponse;
import android.alibaba.hermes.im.ActivityQRVisitingCard;
import android.alibaba.hermes.im.sdk.api.ApiChat;
import android.alibaba.hermes.im.sdk.api.ApiChat_ApiWorker;
import android.alibaba.hermes.im.sdk.response.AddBusinessCardResponse;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.AppApiConfig;
import android.alibaba.support.compat.rx.presenter.RxBasePresenter;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiUtil;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.text.TextUtils;

import com.alibaba.intl.android.network.exception.ServerStatusException;

import java.net.HttpURLConnection;
import java.util.HashMap;

public class PresenterQRVisitingCard extends RxBasePresenter {

    /**
     * Gateway base that generateSafeUrl puts in front of URL_SIG; it is not part of the path that
     * gets signed.
     */
    public static final String HOST = "https://gateway.alibaba.com/openapi/";
    /**
     * Path of the card security-image call, ending in the proxy app key; this path, without HOST,
     * is the input to the signature.
     */
    public static final String URL_SIG = "param2/10/ali.intl.mobile/getBusinessCardSecurityImg/" + AppApiConfig._APP_KEY_PROXY_SET;

    /**
     * Screen that receives results; set in the constructor and set to null by onViewerDestroy.
     */
    private ActivityQRVisitingCard mViewer;

    /**
     * Created once per presenter as the worker implementation, and called from inside the
     * background jobs.
     */
    private ApiBusinessFriends mApiBusinessFriends;
    private ApiChat mApiChat;

    /**
     * The query and the signature use the same two parameters. For token T and cardId 123 the
     * result is HOST + URL_SIG + ?access_token=T&cardId=123&_aop_signature=S, where S is computed
     * from URL_SIG and the map {access_token=T, cardId=123}. cardId is not checked, so a null id
     * is appended as the text null.
     */
    public String generateSafeUrl(String cardId) {
        // 拼接带签名的名片安全图片URL，未登录时返回null
        StringBuilder stringBuilder = new StringBuilder();
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        String tokenOk = null;
        if (accountInfo != null && !TextUtils.isEmpty(accountInfo.accessToken)) {
            String accessToken = accountInfo.accessToken;
            stringBuilder.append(HOST + URL_SIG);
            stringBuilder.append("?access_token=").append(accessToken);
            stringBuilder.append("&cardId=").append(cardId);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("access_token", accessToken);
            params.put("cardId", cardId);
            // The signature is computed from the path and the params map, so any parameter added
            // to the query string must also be put into the map.
            stringBuilder.append("&_aop_signature=")
                    .append(OceanApiUtil.generateSignature(false, URL_SIG, params));
            tokenOk = stringBuilder.toString();
        }
        return tokenOk;
    }

    public PresenterQRVisitingCard(ActivityQRVisitingCard activityQRVisitingCard) {
        mViewer = activityQRVisitingCard;

        mApiBusinessFriends = new ApiBusinessFriends_ApiWorker();
        mApiChat = new ApiChat_ApiWorker();
    }

    /**
     * With no account or an empty token it returns without showing the dialog or calling back.
     * Otherwise the viewer receives the detail on HTTP 200, and null both for a non-200 or missing
     * response and from the error callback, so a null result does not say which case happened.
     */
    public void requestGetBusinessCardDetail(final String cardId) {
        final AccountInfo accountInfo = MemberInterface.getInstance()
                .getCurrentAccountInfo();

        if (accountInfo != null && !TextUtils.isEmpty(accountInfo.accessToken)) {
            // The token is copied into a local before the job starts, so the job sends the token
            // that was current at request time.
            final String token = accountInfo.accessToken;
            // Unlike the callbacks, this line does not check mViewer for null, so a live viewer is
            // required when the request is made.
            mViewer.showDialogLoading();

            Async.on(mViewer, new Job<BusinessCardDetail>() {
                @Override
                public BusinessCardDetail doJob() throws Exception {
                    OceanServerResponse response = mApiBusinessFriends.getBusinessCardDetail(token, cardId);
                    // Only code 200 is parsed; any other outcome returns null, and that null
                    // reaches the viewer through the success callback, not the error one.
                    if (response != null && response.responseCode == 200) {
                        BusinessCardDetailResponse.BusinessCardDetailEntity entity = (BusinessCardDetailResponse.BusinessCardDetailEntity) response.getBody(BusinessCardDetailResponse.BusinessCardDetailEntity.class);
                        return entity.getDetail();
                    }
                    return null;
                }
            })
                    .error(new android.nirvana.core.async.contracts.Error() {
                        @Override
                        public void error(Exception ex) {
                            if (mViewer != null) {
                                mViewer.dismissDialogLoading();
                                mViewer.onRequestGetBusinessCardDetail(null);
                            }
                        }
                    })
                    .success(new Success<BusinessCardDetail>() {
                        @Override
                        public void result(BusinessCardDetail result) {
                            if (mViewer != null) {
                                mViewer.dismissDialogLoading();
                                mViewer.onRequestGetBusinessCardDetail(result);
                            }
                        }
                    })
                    .fire(Queues.obtainNetworkQueue());
        }
    }


    /**
     * Requires a token and a non-empty cardId; otherwise it returns with no dialog and no
     * callback. Failure reaches the viewer in two ways: the thrown exception's message from the
     * error callback, or the fixed text request failed when a 200 body is null or its success flag
     * is false.
     */
    public void requestRemoveBusinessCard(final String cardId) {

        final AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();

        if ((accountInfo != null && !TextUtils.isEmpty(accountInfo.accessToken)) && !TextUtils.isEmpty(cardId)) {

            if (mViewer != null) {
                mViewer.showDialogLoading();
            }

            Async.on(mViewer, new Job<AddBusinessCardResponse.AddBusinessCardEntity>() {
                @Override
                public AddBusinessCardResponse.AddBusinessCardEntity doJob() throws Exception {

                    // accountInfo.accessToken is read here, when the job runs, not when the
                    // request is made.
                    OceanServerResponse<AddBusinessCardResponse.AddBusinessCardEntity> response = mApiChat.getRemoveBusinessCard(accountInfo.accessToken, cardId);
                    if (response != null && response.responseCode == HttpURLConnection.HTTP_OK) {
                        AddBusinessCardResponse.AddBusinessCardEntity entity = response.getBody(AddBusinessCardResponse.AddBusinessCardEntity.class);
                        return entity;
                    } else {
                        // A null response becomes a ServerStatusException with code -1 and a null
                        // message; any other non-200 keeps its code and errorMsg, and the error
                        // callback forwards ex.getMessage().
                        throw new ServerStatusException(response == null ? -1 : response.responseCode, response == null ? null : response.errorMsg);
                    }
                }
            })
                    .error(new android.nirvana.core.async.contracts.Error() {
                        @Override
                        public void error(Exception ex) {

                            if (mViewer != null) {
                                mViewer.dismissDialogLoading();
                                mViewer.onRequestRemoveBusinessCardFailed(ex.getMessage());
                            }
                        }
                    })
                    .success(new Success<AddBusinessCardResponse.AddBusinessCardEntity>() {
                        @Override
                        public void result(AddBusinessCardResponse.AddBusinessCardEntity entity) {
                            // A 200 reply counts as removed only when the entity is present and
                            // its success flag is true.
                            if (entity != null && entity.success) {
                                if (mViewer != null) {
                                    mViewer.dismissDialogLoading();
                                    mViewer.onRequestRemoveBusinessCardSuccess();
                                }
                            } else {
                                if (mViewer != null) {
                                    mViewer.dismissDialogLoading();
                                    mViewer.onRequestRemoveBusinessCardFailed("request failed");
                                }
                            }
                        }
                    })
                    .fire(Queues.obtainNetworkQueue());
        }
    }

    /**
     * Clearing mViewer after super's cleanup makes callbacks that finish later skip their UI work,
     * and drops the reference to the destroyed screen.
     */
    @Override
    public void onViewerDestroy() {
        super.onViewerDestroy();

        mViewer = null;
    }
}
