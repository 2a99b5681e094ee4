/*
 * Manages public information accounts through OneShotRequestProxy: subscribing and unsubscribing,
 * loading the account lists and unread digests, and reading an account's messages. The public
 * methods put the account id and other arguments into the shared DataModel and send a request id.
 * requestTable expands some request ids into several actions; init, for example, runs the account
 * list, my account list and digest actions. doAction and getActionParams read the model to make
 * each remote call and build its parameters. handleActionResponse routes replies to handlers that
 * update the InformationModel singleton and the accounts found in it, and most handlers keep the
 * server memo, readable via getErrorMsg, when the status is not the one they expect.
 */
package com.alibaba.icbu.app.seller.plugin;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;

import com.ali.crm.plugin.I18nString;
import com.alibaba.icbu.app.seller.activity.information.old.InformationAccount;
import com.alibaba.icbu.app.seller.activity.information.old.InformationModel;
import com.alibaba.icbu.app.seller.api.RemoteApiParameters;
import com.alibaba.icbu.app.seller.api.RemoteApiResponse;
import com.alibaba.icbu.app.seller.config.AppConfig;
import com.alibaba.icbu.app.seller.connect.RequestProxy;
import com.alibaba.icbu.app.seller.connect.http.OneShotRequestProxy;
import com.alibaba.icbu.app.seller.oauth.OAuthTokenStore;
import com.alibaba.icbu.app.seller.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class InformationProxy extends OneShotRequestProxy {
    /**
     * Holds the arguments of the latest public call and the last recorded memo. The subscribe and
     * unsubscribe handlers also read pacId here when the reply arrives, so they use whatever pacId
     * the model holds at that moment.
     */
    private class DataModel {
        String pacId;
        int site;
        boolean isNewMsg;
        String detailReadTime;
        String errorMsg;
    }

    private DataModel model = new DataModel();
    private RemoteApiParameters params;

    public InformationProxy(Activity activity, Looper looper, final RequestProxy.RequestCallback callback) {
        super(activity, looper, callback);
    }

    public InformationProxy(Activity activity, final RequestProxy.RequestCallback callback) {
        super(activity, callback);
    }

    /**
     * Eight action ids, 1 to 8; the switch statements compare getActionId(what) against these.
     */
    private static final byte ACTION_SUBSCRIBE_ACCOUNT = 1;
    private static final byte ACTION_UNSUBSCRIBE_ACCOUNT = 2;
    private static final byte ACTION_GET_ACCOUNT_DIGEST = 3;
    private static final byte ACTION_GET_ACCOUNT_DETAIL = 4;
    private static final byte ACTION_GET_ACCOUNT_LIST = 5;
    private static final byte ACTION_GET_ACCOUNT_PROFILE = 6;
    private static final byte ACTION_GET_MY_ACCOUNT_LIST = 7;
    private static final byte ACTION_CLEAR_ACCOUNT_UNREAD = 8;

    /**
     * Static initializers run in text order: SUBSCRIBE gets 0, UNSUBSCRIBE 1, INIT 2, UPDATE 3 and
     * GET_ACCOUNT_DETAIL 4, and REQUEST_INDEX is left at 5.
     */
    private static byte REQUEST_INDEX = 0;
    private static final byte REQUEST_SUBSCRIBE_ACCOUNT = REQUEST_INDEX++;
    private static final byte REQUEST_UNSUBSCRIBE_ACCOUNT = REQUEST_INDEX++;
    private static final byte REQUEST_INIT_ACCOUNT = REQUEST_INDEX++;
    private static final byte REQUEST_UPDATE_ACCOUNT = REQUEST_INDEX++;
    private static final byte REQUEST_GET_ACCOUNT_DETAIL = REQUEST_INDEX++;

    /**
     * Rows are not in the numeric order of the request ids; each row names its own id in its first
     * byte, then a 0, then its actions in order, ending with -1. For example,
     * REQUEST_SUBSCRIBE_ACCOUNT subscribes first and then fetches the digest.
     */
    private static final byte[][] requestTable = new byte[][]{
            // REQUEST_INIT_ACCOUNT
            new byte[]{
                    REQUEST_INIT_ACCOUNT, 0,
                    ACTION_GET_ACCOUNT_LIST, ACTION_GET_MY_ACCOUNT_LIST, ACTION_GET_ACCOUNT_DIGEST, -1
            },
            // REQUEST_UPDATE_ACCOUNT
            new byte[]{
                    REQUEST_UPDATE_ACCOUNT, 0,
                    ACTION_GET_MY_ACCOUNT_LIST, ACTION_GET_ACCOUNT_DIGEST, -1
            },

            // REQUEST_SUBSCRIBE_ACCOUNT
            new byte[]{
                    REQUEST_SUBSCRIBE_ACCOUNT, 0,
                    ACTION_SUBSCRIBE_ACCOUNT, ACTION_GET_ACCOUNT_DIGEST, -1
            },

            // REQUEST_UNSUBSCRIBE_ACCOUNT
            new byte[]{
                    REQUEST_UNSUBSCRIBE_ACCOUNT, 0,
                    ACTION_UNSUBSCRIBE_ACCOUNT, -1
            },

            // REQUEST_GET_ACCOUNT_DETAIL
            new byte[]{
                    REQUEST_GET_ACCOUNT_DETAIL, 0,
                    ACTION_GET_ACCOUNT_DETAIL, ACTION_CLEAR_ACCOUNT_UNREAD, -1
            },
    };

    @Override
    protected byte[][] getRequestTable() {
        return requestTable;
    }

    /**
     * A site of -1 is replaced by the master token's type when a token is stored; without a token,
     * -1 is sent as given.
     */
    public void subscribeAccount(String pacId, int site) {
        if (-1 == site && OAuthTokenStore.getInstance().hasToken()) {
            site = OAuthTokenStore.getInstance().getMasterToken().type;
        }
        model.pacId = pacId;
        model.site = site;
        sendBatchRequest(REQUEST_SUBSCRIBE_ACCOUNT);
    }

    /**
     * Only pacId is set; site, detailReadTime and isNewMsg keep the values from earlier calls.
     */
    public void unsubscribeAccount(String pacId) {
        model.pacId = pacId;
        sendBatchRequest(REQUEST_UNSUBSCRIBE_ACCOUNT);
    }

    /**
     * This request runs the detail action and then the clear-unread action, and both read this
     * pacId from the model.
     */
    public void getAccountMessage(String pacId, String detailReadTime, boolean isNewMsg) {
        model.pacId = pacId;
        model.detailReadTime = detailReadTime;
        model.isNewMsg = isNewMsg;
        sendBatchRequest(REQUEST_GET_ACCOUNT_DETAIL);
    }

    /**
     * Neither init nor update sets pacId, so their digest action uses whatever pacId the model
     * last held, which is null if no call has set one.
     */
    public void init() {
        sendBatchRequest(REQUEST_INIT_ACCOUNT);
    }

    /**
     * Same as init, but skips the full account list; it fetches only my account list and then the
     * digest.
     */
    public void update() {
        sendBatchRequest(REQUEST_UPDATE_ACCOUNT);
    }

    /**
     * Makes the remote call for the action using fields from the model, passing the raw what as
     * the tag and handler as the reply target. The digest call also sends the last content time
     * kept in InformationModel.
     */
    protected void doAction(int what) {
        byte action = getActionId(what);
        switch (action) {
            case ACTION_GET_ACCOUNT_LIST:
                remoteApi.getInformationAccountList(handler, what);
                break;
            case ACTION_GET_MY_ACCOUNT_LIST:
                remoteApi.getMyInformationAccountList(handler, what);
                break;
            case ACTION_GET_ACCOUNT_PROFILE:
                remoteApi.getInformationAccountProfile(handler, what, model.pacId);
                break;
            case ACTION_SUBSCRIBE_ACCOUNT:
                remoteApi.sendSubscribeInformationAccount(handler, what, model.pacId, model.site);
                break;
            case ACTION_UNSUBSCRIBE_ACCOUNT:
                remoteApi.sendUnsubscribeInformationAccount(handler, what, model.pacId);
                break;
            case ACTION_GET_ACCOUNT_DIGEST:
                remoteApi.getInformationAccountDigest(handler, what, model.pacId, InformationModel.getInstance().getAccountLastContentTime());
                break;
            case ACTION_GET_ACCOUNT_DETAIL:
                remoteApi.getInformationAccountDetail(handler, what, model.pacId, model.detailReadTime, model.isNewMsg);
                break;
            case ACTION_CLEAR_ACCOUNT_UNREAD:
                remoteApi.sendUpdatePubAccountMsgStatus(handler, what, model.pacId);
                break;
        }
    }

    /**
     * Returns false for a null message or one rejected by util.MessageHelper.process, which is
     * named in full because the simple name MessageHelper here means plugin.MessageHelper.
     * Otherwise it casts message.obj and returns the matching handler's result, or false for an
     * unknown action.
     */
    @Override
    protected boolean handleActionResponse(Message message) {
        boolean ret = false;

        if (null == message) {
            return ret;
        }

        if (!com.alibaba.icbu.app.seller.util.MessageHelper.process(message, activity)) {
            return ret;
        }

        RemoteApiResponse apiResp = (RemoteApiResponse) message.obj;

        switch (getActionId(message.what)) {
            case ACTION_GET_MY_ACCOUNT_LIST:
                ret = handleMyAccountListResponse(apiResp);
                break;
            case ACTION_GET_ACCOUNT_LIST:
                ret = handleAccountListResponse(apiResp);
                break;
            case ACTION_GET_ACCOUNT_PROFILE:
                ret = handleAccountProfileResponse(apiResp);
                break;
            case ACTION_SUBSCRIBE_ACCOUNT:
                ret = handleAccountSubscribeResponse(apiResp);
                break;
            case ACTION_UNSUBSCRIBE_ACCOUNT:
                ret = handleAccountUnsubscribeResponse(apiResp);
                break;
            case ACTION_GET_ACCOUNT_DIGEST:
                ret = handleAccountDigestResponse(apiResp);
                break;
            case ACTION_GET_ACCOUNT_DETAIL:
                ret = handleAccountDetailResponse(apiResp);
                break;
            case ACTION_CLEAR_ACCOUNT_UNREAD:
                ret = handleClearAccountUnreadMsgResponse(apiResp);
                break;
        }

        return ret;
    }

    /**
     * Succeeds only on status 902 and needs no body. A failure records no memo.
     */
    private boolean handleClearAccountUnreadMsgResponse(RemoteApiResponse apiResp) {
        boolean ret = false;
        if (null != apiResp && apiResp.status == 902) {
            ret = true;
        }
        return ret;
    }

    /**
     * On status 140, looks up the body's pacId among known accounts and, if found, sets its name
     * and "descption" field, wrapped in I18nString. optString gives "" for a missing key. The call
     * reports success even when the account is not found.
     */
    private boolean handleAccountProfileResponse(RemoteApiResponse apiResp) {
        boolean ret = false;
        if (apiResp == null || apiResp.obj == null) {
            return ret;
        }

        if (apiResp.status == 140) {
            JSONObject obj = apiResp.obj;
            String id = obj.optString("pacId");
            InformationAccount account = InformationModel.getInstance().findPublicAccount(id);

            if (null != account) {
                String name = obj.optString("name");
                String descption = obj.optString("descption");
                account.setName(new I18nString(name));
                account.setDescription(new I18nString(descption));
            }
            ret = true;
        } else {
            model.errorMsg = apiResp.memo;
        }
        return ret;
    }

    /**
     * On status 903, builds the subscribed list from pacIdList, keeping only ids that
     * StringUtil.isNotBlank accepts. A missing pacIdList passes an empty list to
     * setSubscribedAccount.
     */
    private boolean handleMyAccountListResponse(RemoteApiResponse apiResp) {
        boolean ret = false;

        if (null == apiResp) {
            return ret;
        }

        if (null == apiResp.obj) {
            return ret;
        }

        JSONObject object;
        if (apiResp.status == 903) {
            object = apiResp.obj;
            JSONArray pacIdArray = object.optJSONArray("pacIdList");
            ArrayList<String> subscribeAccounts = new ArrayList<String>();

            if (pacIdArray != null) {
                for (int j = 0; j < pacIdArray.length(); j++) {
                    String pacId = pacIdArray.optString(j);
                    if (StringUtil.isNotBlank(pacId)) {
                        subscribeAccounts.add(pacId);
                    }
                }
            }

            InformationModel.getInstance().setSubscribedAccount(subscribeAccounts);

            ret = true;
        } else {
            model.errorMsg = apiResp.memo;
        }

        return ret;
    }

    /**
     * On status 141 the whole body is handed to InformationModel.parseAccountList; any other
     * status keeps the memo.
     */
    private boolean handleAccountListResponse(RemoteApiResponse apiResp) {

        boolean ret = false;

        if (null == apiResp) {
            return ret;
        }

        if (null == apiResp.obj) {
            return ret;
        }

        if (apiResp.status == 141) {
            InformationModel.getInstance().parseAccountList(apiResp.obj);
            ret = true;
        } else {
            model.errorMsg = apiResp.memo;
        }

        return ret;
    }

    /**
     * On status 900 the body is passed to InformationModel.appendMessageGroups; a null reply or
     * body returns false with no memo.
     */
    private boolean handleAccountDetailResponse(RemoteApiResponse apiResp) {

        boolean ret = false;

        if (null == apiResp) {
            return ret;
        }

        if (null == apiResp.obj) {
            return ret;
        }

        if (apiResp.status == 900) {
            InformationModel.getInstance().appendMessageGroups(apiResp.obj);
            ret = true;
        } else {
            model.errorMsg = apiResp.memo;
        }
        return ret;
    }

    /**
     * On status 901, each element of pubAccountsMsgList maps pacIds to entries. For example,
     * {"lastGetTime":"123","pubAccountsMsgList":[{"p1":{"count":2,"content":"hi","gmtModify":"t"}}]}
     * gives account p1 unread 2, last content "hi" and last read time "t", and saves "123". Keys
     * that do not match a known account are skipped, and ret is set before parsing starts.
     */
    private boolean handleAccountDigestResponse(RemoteApiResponse apiResp) {
        boolean ret = false;

        if (null == apiResp) {
            return ret;
        }

        if (null == apiResp.obj) {
            return ret;
        }

        JSONObject object, msgObj;
        JSONObject accountObj;
        if (apiResp.status == 901) {
            ret = true;
            object = apiResp.obj;
            String time = object.optString("lastGetTime", "0");
            JSONArray digestArray = object.optJSONArray("pubAccountsMsgList");
            if (digestArray != null) {
                for (int i = 0; i < digestArray.length(); i++) {
                    msgObj = digestArray.optJSONObject(i);
                    Iterator<String> it = msgObj.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        accountObj = msgObj.optJSONObject(key);
                        if (null != accountObj) {
                            InformationAccount account = InformationModel.getInstance().findPublicAccount(key);
                            if (null != account) {
                                account.setUnread(accountObj.optInt("count", 0));
                                account.setLastContent(accountObj.optString("content", ""));
                                account.setLastReadTime(accountObj.optString("gmtModify", ""));
                            }
                        }
                    }
                }
            }

            // Saved even when pubAccountsMsgList is absent; a missing lastGetTime stores "0".
            InformationModel.getInstance().setAccountLastContentTime(time);
        } else {
            model.errorMsg = apiResp.memo;
        }
        return ret;
    }

    /**
     * 处理取消订阅回包
     */
    private boolean handleAccountUnsubscribeResponse(RemoteApiResponse apiResp) {
        // Unlike most handlers, this one does not require a body. On status 705 the pacId
        // currently in the model is marked unsubscribed in InformationModel.
        boolean ret = false;
        if (null == apiResp) {
            return ret;
        }
        if (apiResp.status == 705) {
            ret = true;
            InformationModel.getInstance().unsubscribeAccountSuccess(model.pacId);
        } else {
            model.errorMsg = apiResp.memo;
        }
        return ret;
    }

    /**
     * 处理订阅回包
     */
    private boolean handleAccountSubscribeResponse(RemoteApiResponse apiResp) {
        // On status 704, last_read_time from the body ("" if absent) is passed with the model's
        // pacId to subscribeAccountSuccess. A null reply or body returns false without a memo.
        boolean ret = false;

        if (null == apiResp) {
            return ret;
        }

        if (null == apiResp.obj) {
            return ret;
        }

        JSONObject object;
        if (apiResp.status == 704) {
            object = apiResp.obj;
            String time = String.valueOf(0);
            time = object.optString("last_read_time");

            InformationModel.getInstance().subscribeAccountSuccess(model.pacId, time);
            ret = true;
        } else {
            model.errorMsg = apiResp.memo;
        }

        return ret;
    }

    /**
     * Builds the JSON parameters for the action from the model, creating params on first use. An
     * unknown action, including any id outside the eight cases, throws when AppConfig.isDev() is
     * true and returns null otherwise.
     */
    @Override
    protected JSONObject getActionParams(int what) {
        if (null == params) {
            params = new RemoteApiParameters(activity);
        }
        byte action = getActionId(what);
        JSONObject cmd = null;

        switch (action) {
            case ACTION_GET_MY_ACCOUNT_LIST:
                cmd = params.getMyInformationAccountList();
                break;
            case ACTION_GET_ACCOUNT_PROFILE:
                cmd = params.getInformationAccountProfile(model.pacId);
                break;
            case ACTION_GET_ACCOUNT_LIST:
                cmd = params.getInformationAccountList();
                break;
            case ACTION_SUBSCRIBE_ACCOUNT:
                cmd = params.sendSubscribeInforAccountParams(model.pacId, model.site);
                break;
            case ACTION_UNSUBSCRIBE_ACCOUNT:
                cmd = params.sendUnsubscribeInforAccountParams(model.pacId);
                break;
            case ACTION_GET_ACCOUNT_DIGEST:
                cmd = params.getInforAccountDigest(
                        model.pacId, InformationModel.getInstance().getAccountLastContentTime());
                break;
            case ACTION_GET_ACCOUNT_DETAIL:
                cmd = params.getInforAccountDetail(model.pacId, model.detailReadTime, model.isNewMsg);
                break;
            case ACTION_CLEAR_ACCOUNT_UNREAD:
                cmd = params.clearAccountMsgUnread(model.pacId);
                break;
            default:
                if (AppConfig.isDev()) {
                    throw new RuntimeException("Unsupport platform request!");
                }
        }

        return cmd;
    }

    /**
     * Maps the action to its server operation name; an unknown action yields the empty string.
     */
    @Override
    public String getOpType(int what) {
        String type = "";
        switch (getActionId(what)) {
            case ACTION_SUBSCRIBE_ACCOUNT:
                type = "subscribe";
                break;
            case ACTION_UNSUBSCRIBE_ACCOUNT:
                type = "unSubscribe";
                break;
            case ACTION_GET_ACCOUNT_DIGEST:
                type = "getPacViewList";
                break;
            case ACTION_GET_ACCOUNT_DETAIL:
                type = "getPacMsgDetailList";
                break;
            case ACTION_GET_ACCOUNT_LIST:
                type = "getPacDetailList";
                break;
            case ACTION_GET_MY_ACCOUNT_LIST:
                type = "getMyPacList";
                break;
            case ACTION_GET_ACCOUNT_PROFILE:
                type = "getPacProfile";
                break;
            case ACTION_CLEAR_ACCOUNT_UNREAD:
                type = "updatePubAccountMsgStatus";
                break;
        }
        return type;
    }

    /**
     * Returns the memo of the last rejected reply from the handlers that record one. It is null
     * until then and is not cleared by a later success.
     */
    public String getErrorMsg() {
        return model.errorMsg;
    }
}
