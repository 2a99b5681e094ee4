/*
 * Uploads business-card details read by OCR so the server can create a new card or update an
 * existing one, and reports the outcome to an IOcrBusinessCardView. Both requests follow the same
 * path. Each reads the current account and returns silently when the account, its access token or
 * the image file name is missing. Each then shows loading and, on the network queue, turns ten OCR
 * fields into JSON string lists through readInfo4CardInfo. A missing response or non-200 code
 * becomes an error, and the success flag in the returned entity decides between the success and
 * failure callbacks. onViewerDestroy nulls the view, and every callback checks it first.
 */
package android.alibaba.hermes.im.presenter;

import android.alibaba.hermes.im.sdk.api.ApiChat;
import android.alibaba.hermes.im.sdk.api.ApiChat_ApiWorker;
import android.alibaba.hermes.im.sdk.response.AddBusinessCardResponse;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.compat.rx.presenter.RxBasePresenter;
import android.alibaba.support.ocean.OceanServerResponse;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PresenterOcrBusinessCard extends RxBasePresenter {
    /**
     * In every callback path the presenter calls dismissLoading before either result method.
     */
    public interface IOcrBusinessCardView {
        void showLoading();

        void dismissLoading();

        void onRequestAddOcrBusinessCardSuccess(String cardId);

        void onRequestAddOcrBusinessCardFailed(final String errorMessage);
    }

    private IOcrBusinessCardView mViewer;
    /**
     * One API worker per presenter, shared by the add and edit requests.
     */
    private ApiChat mApiChat = new ApiChat_ApiWorker();

    public PresenterOcrBusinessCard(IOcrBusinessCardView viewer) {
        this.mViewer = viewer;
    }

    /**
     * The early return happens before showLoading, so a rejected call leaves the view untouched
     * and gives no failure callback. A null jsonObject is allowed and sends every field as null.
     */
    public void requestAddOcrBusinessCard(final String cardImgFileName, final String name, final JSONObject jsonObject) {
        final AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();

        if (accountInfo == null || TextUtils.isEmpty(accountInfo.accessToken) || TextUtils.isEmpty(cardImgFileName)) {
            return;
        }

        if (mViewer != null) {
            mViewer.showLoading();
        }
        Async.on(new Job<AddBusinessCardResponse.AddBusinessCardEntity>() {
            @Override
            public AddBusinessCardResponse.AddBusinessCardEntity doJob() throws Exception {
                // The field lists are built inside the job, so the JSON parsing also runs off the
                // main thread. Any field with no usable values goes out as null.
                OceanServerResponse response = mApiChat.getAddBusinessCard(accountInfo.accessToken, cardImgFileName, name,
                        readInfo4CardInfo(jsonObject, "mobiles"),
                        readInfo4CardInfo(jsonObject, "telephones"),
                        readInfo4CardInfo(jsonObject, "emails"),
                        readInfo4CardInfo(jsonObject, "zips"),
                        readInfo4CardInfo(jsonObject, "websites"),
                        readInfo4CardInfo(jsonObject, "faxes"),
                        readInfo4CardInfo(jsonObject, "titles"),
                        readInfo4CardInfo(jsonObject, "addresses"),
                        readInfo4CardInfo(jsonObject, "companys"),
                        readInfo4CardInfo(jsonObject, "qq")
                        , null);
                // A non-200 or missing response becomes a ServerStatusException carrying the
                // server code, or -1 when there was no response. That exception is routed to the
                // error callback.
                if (response == null || response.responseCode != 200) {
                    throw new ServerStatusException(response == null ? -1 : response.responseCode, response == null ? null : response.errorMsg);
                }
                return (AddBusinessCardResponse.AddBusinessCardEntity) response.getBody(AddBusinessCardResponse.AddBusinessCardEntity.class);
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                // The exception message goes to the view as is and may be null.
                if (mViewer != null) {
                    mViewer.dismissLoading();
                    mViewer.onRequestAddOcrBusinessCardFailed(e.getMessage());
                }
            }
        }).success(new Success<AddBusinessCardResponse.AddBusinessCardEntity>() {
            @Override
            public void result(AddBusinessCardResponse.AddBusinessCardEntity addBusinessCardEntity) {
                // A null entity or a false success flag is reported with the fixed text "request
                // failed", since no server message is available here.
                if (addBusinessCardEntity == null || !addBusinessCardEntity.success) {
                    if (mViewer != null) {
                        mViewer.dismissLoading();
                        mViewer.onRequestAddOcrBusinessCardFailed("request failed");
                    }
                } else {
                    if (mViewer != null) {
                        mViewer.dismissLoading();
                        mViewer.onRequestAddOcrBusinessCardSuccess(addBusinessCardEntity.cardId);
                    }
                }
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    /**
     * Same flow as the add request, but also sends cardId so the server updates that card. Its
     * outcomes go through the same add-named view callbacks.
     */
    public void requestEditOcrBusinessCard(final String cardId, final String cardImgFileName, final String name, final JSONObject jsonObject) {
        final AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();

        if (accountInfo == null || TextUtils.isEmpty(accountInfo.accessToken) || TextUtils.isEmpty(cardImgFileName)) {
            return;
        }

        if (mViewer != null) {
            mViewer.showLoading();
        }
        Async.on(new Job<AddBusinessCardResponse.AddBusinessCardEntity>() {
            @Override
            public AddBusinessCardResponse.AddBusinessCardEntity doJob() throws Exception {
                // The field keys and their order match the add request; only the API method and
                // the extra cardId differ.
                OceanServerResponse response = mApiChat.getEditBusinessCard(accountInfo.accessToken, cardId, cardImgFileName, name,
                        readInfo4CardInfo(jsonObject, "mobiles"),
                        readInfo4CardInfo(jsonObject, "telephones"),
                        readInfo4CardInfo(jsonObject, "emails"),
                        readInfo4CardInfo(jsonObject, "zips"),
                        readInfo4CardInfo(jsonObject, "websites"),
                        readInfo4CardInfo(jsonObject, "faxes"),
                        readInfo4CardInfo(jsonObject, "titles"),
                        readInfo4CardInfo(jsonObject, "addresses"),
                        readInfo4CardInfo(jsonObject, "companys"),
                        readInfo4CardInfo(jsonObject, "qq")
                        ,null);
                if (response == null || response.responseCode != 200) {
                    // Same error mapping as the add request: no response yields code -1 and a null
                    // message.
                    throw new ServerStatusException(response == null ? -1 : response.responseCode, response == null ? null : response.errorMsg);
                }
                return (AddBusinessCardResponse.AddBusinessCardEntity) response.getBody(AddBusinessCardResponse.AddBusinessCardEntity.class);
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                if (mViewer != null) {
                    mViewer.dismissLoading();
                    mViewer.onRequestAddOcrBusinessCardFailed(e.getMessage());
                }
            }
        }).success(new Success<AddBusinessCardResponse.AddBusinessCardEntity>() {
            @Override
            public void result(AddBusinessCardResponse.AddBusinessCardEntity addBusinessCardEntity) {
                // A false success flag from the server is treated the same as an empty body.
                if (addBusinessCardEntity == null || !addBusinessCardEntity.success) {
                    if (mViewer != null) {
                        mViewer.dismissLoading();
                        mViewer.onRequestAddOcrBusinessCardFailed("request failed");
                    }
                } else {
                    if (mViewer != null) {
                        mViewer.dismissLoading();
                        mViewer.onRequestAddOcrBusinessCardSuccess(addBusinessCardEntity.cardId);
                    }
                }
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    // Collects the non-empty "mText" values of the array under the key as a JSON string, or null if there are none.
    private String readInfo4CardInfo(final JSONObject jsonObject, final String key) {
        String result = null;
        if (jsonObject == null || TextUtils.isEmpty(key)) {
            return result;
        }

        List<String> valueList = new ArrayList<>();

        try {
            if (jsonObject.has(key)) {
                // The value under the key must be a JSONArray. Any other type throws inside the
                // try and leaves the result null.
                JSONArray array = (JSONArray) jsonObject.get(key);

                if (array != null && array.length() != 0) {
                    for (int index = 0, len = array.length(); index < len; index++) {
                        // Each element must be an object with an "mText" string. A missing one
                        // throws, which drops the whole field, including values already collected.
                        JSONObject itemObj = array.getJSONObject(index);

                        String infoValue = itemObj.getString("mText");

                        // Empty texts are skipped. For example, [{"mText":"123"},{"mText":""}]
                        // gives ["123"].
                        if (!TextUtils.isEmpty(infoValue)) {
                            valueList.add(infoValue);
                        }
                    }
                    // Only assigned after the loop completes, so any exception above leaves the
                    // method returning null.
                    result = valueList.size() == 0 ? null : JSON.toJSONString(valueList);
                }
            } else {
                result = null;
            }
        } catch (Exception e) {
            // Parsing errors are only printed; the caller sees them as a null field.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Clears the view after the base teardown so that requests finishing later skip their view
     * calls.
     */
    @Override
    public void onViewerDestroy() {
        super.onViewerDestroy();
        this.mViewer = null;
    }
}
