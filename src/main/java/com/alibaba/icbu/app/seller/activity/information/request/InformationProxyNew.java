/*
 * Sends the message module's requests (account lists, per-account message lists, message detail,
 * like or cancel-like, subscribe or unsubscribe), writes each parsed response into the shared
 * InformationModelNew singleton, and then reports the outcome to one OnRequestOverListener. Each
 * public request method records its action in mCurrentAction, builds a parameter map from the
 * InformationUrls constants, and starts a RealizeApiTask with an anonymous ResponseDelivery that
 * copies that action when it is created. When an answer arrives, the callback restores
 * mCurrentAction from its copy and passes the response to a matching handle method, or to
 * handleError. Paging is split: refresh requests ask for page 1 and their handlers reset the
 * stored list, while load-more requests read the page number from the model and their handlers
 * only append.
 */
package com.alibaba.icbu.app.seller.activity.information.request;

import com.alibaba.icbu.app.seller.activity.information.activity.InformationModelNew;
import com.alibaba.icbu.app.seller.activity.information.response.Account;
import com.alibaba.icbu.app.seller.activity.information.response.AccountList;
import com.alibaba.icbu.app.seller.activity.information.response.InformationDetail;
import com.alibaba.icbu.app.seller.activity.information.response.InformationOperation;
import com.alibaba.icbu.app.seller.activity.information.response.Message;
import com.alibaba.icbu.app.seller.activity.information.response.MessageList;
import com.alibaba.icbu.app.seller.network.RealizeApiTask;
import com.alibaba.icbu.app.seller.network.ResponseDelivery;
import com.alibaba.icbu.app.seller.network.ocean.OceanServerResponse;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 消息模块的代理类，负责发送请求并解析数据放入到data model中，最后反馈请求结果数据
 */
public class InformationProxyNew {

    /**
     * Action codes passed back as the first argument of onRequestOver; every request method sets
     * exactly one of these before it starts its task.
     */
    public static final int ACTION_GET_ALL_ACCOUNT = 0;
    public static final int ACTION_GET_MORE_ALL_ACCOUNT = 1;
    public static final int ACTION_GET_MY_ACCOUNT = 2;
    public static final int ACTION_GET_MORE_MY_ACCOUNT = 3;
    public static final int ACTION_GET_ACCOUNT_MESSAGE = 4;
    public static final int ACTION_GET_MORE_ACCOUNT_MESSAGE = 5;
    public static final int ACTION_GET_MESSAGE_DETAIL = 6;
    public static final int ACTION_LIKE_MESSAGE = 7;
    public static final int ACTION_CANCEL_LIKE_MESSAGE = 8;
    public static final int ACTION_SUBSCRIBE_ACCOUNT = 9;
    public static final int ACTION_UNSUBSCRIBE_ACCOUNT = 10;

    /**
     * Result codes for onRequestOver: RESULT_NO_MORE comes only from the three load-more handlers,
     * when the returned page is missing or empty, and RESULT_FAILDED comes from handleError or
     * from a subscription answer that is not "true".
     */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILDED = 1;
    public static final int RESULT_NO_MORE = 2;

    /**
     * Shared model fetched once in the constructor; every handler writes into it, and the
     * load-more requests read their page numbers from it.
     */
    private InformationModelNew mModel;

    /**
     * Called at the end of each handler with the action and result of the request that finished.
     */
    private OnRequestOverListener mRequestOverListener;

    /**
     * Holds the action of the most recently started request. Every callback sets this field back
     * to the action its own request set before handling the response. The subscription
     * handler also reads it to choose between subscribe and unsubscribe.
     */
    private int mCurrentAction;

    /**
     * The listener passed here receives every result; mCurrentAction starts at -1, which matches
     * no ACTION_ code until a request is made.
     */
    public InformationProxyNew(OnRequestOverListener listener) {
        super();
        mRequestOverListener = listener;

        mModel = InformationModelNew.getInstance();

        mCurrentAction = -1;
    }

    /**
     * Returns a new empty map on each call, so parameters from one request never carry over into
     * the next; each request method fills in its own keys.
     */
    private HashMap<String, String> getPreparedParams() {
        HashMap<String, String> params = new HashMap<String, String>();

        return params;
    }

    /**
     * 获取所有账号的列表，刷新
     */
    public void requestAllAccount() {
        // Set the action before the callback is built, because the callback's mAction field copies
        // mCurrentAction at the moment the anonymous object is created.
        mCurrentAction = ACTION_GET_ALL_ACCOUNT;

        HashMap<String, String> params = getPreparedParams();
        // The site value 4 is fixed and sent with every request in this class.
        params.put(InformationUrls.GET_ACCOUNT.PARAM_SITE, String.valueOf(4));
        // A refresh always asks for page 1; its handler clears the stored list before appending
        // this page.
        params.put(InformationUrls.GET_ACCOUNT.PARAM_CURRENT_PAGE, String.valueOf(1));
        params.put(InformationUrls.GET_ACCOUNT.PARAM_FILTER_TYPE, InformationUrls.GET_ACCOUNT.VALUE_ALL);

        // Every request here passes the URL, the parameters, the delivery callback and the same
        // trailing value 4; the outcome reaches the listener only through this callback.
        new RealizeApiTask(InformationUrls.GET_ACCOUNT.URL, params, new ResponseDelivery<OceanServerResponse>() {

            // Copied while mCurrentAction still holds ACTION_GET_ALL_ACCOUNT, so this request's
            // action stays correct even if another request changes the field before this one
            // answers.
            private final int mAction = mCurrentAction;

            @Override
            public void deliveryResult(OceanServerResponse responsePacket) {
                // Restore this request's action so the handler and the listener see it, not the
                // action of a later request.
                mCurrentAction = mAction;
                handleGetAllAccountResponse(responsePacket);
            }

            @Override
            public void deliveryError(int code, String errMsg) {
                mCurrentAction = mAction;
                // Failures from every request go to handleError, which reports RESULT_FAILDED with
                // the message and leaves the model untouched.
                handleError(code, errMsg);
            }

        }, 4).doAsyncTask();
    }

    /**
     * 请求更多所有账号
     */
    public void requestMoreAllAccount() {
        // Load-more counterpart of requestAllAccount: same endpoint and filter, but the page
        // number comes from the model and the handler appends instead of resetting.
        mCurrentAction = ACTION_GET_MORE_ALL_ACCOUNT;

        HashMap<String, String> params = getPreparedParams();
        params.put(InformationUrls.GET_ACCOUNT.PARAM_SITE, String.valueOf(4));
        // This class never computes or stores the page number; it sends whatever
        // getAllAccountCurrentPage returns, so paging depends on how the model counts the pages it
        // has appended.
        params.put(InformationUrls.GET_ACCOUNT.PARAM_CURRENT_PAGE,
                String.valueOf(mModel.getAllAccountCurrentPage()));
        params.put(InformationUrls.GET_ACCOUNT.PARAM_FILTER_TYPE, InformationUrls.GET_ACCOUNT.VALUE_ALL);

        new RealizeApiTask(InformationUrls.GET_ACCOUNT.URL, params, new ResponseDelivery<OceanServerResponse>() {

            private final int mAction = mCurrentAction;

            @Override
            public void deliveryResult(OceanServerResponse responsePacket) {
                mCurrentAction = mAction;
                handleGetMoreAllAccountResponse(responsePacket);
            }

            @Override
            public void deliveryError(int code, String errMsg) {
                mCurrentAction = mAction;
                handleError(code, errMsg);
            }

        }, 4).doAsyncTask();
    }

    /**
     * 我订阅的列表
     */
    public void requestMyAccount() {
        // Same endpoint as requestAllAccount; only the filter value differs, and the results go to
        // the model's separate my-account list.
        mCurrentAction = ACTION_GET_MY_ACCOUNT;

        HashMap<String, String> params = getPreparedParams();
        params.put(InformationUrls.GET_ACCOUNT.PARAM_SITE, String.valueOf(4));
        params.put(InformationUrls.GET_ACCOUNT.PARAM_CURRENT_PAGE, String.valueOf(1));
        params.put(InformationUrls.GET_ACCOUNT.PARAM_FILTER_TYPE, InformationUrls.GET_ACCOUNT.VALUE_MINE);

        new RealizeApiTask(InformationUrls.GET_ACCOUNT.URL, params, new ResponseDelivery<OceanServerResponse>() {

            private final int mAction = mCurrentAction;

            @Override
            public void deliveryResult(OceanServerResponse responsePacket) {
                mCurrentAction = mAction;
                handleGetMyAccountResponse(responsePacket);
            }

            @Override
            public void deliveryError(int code, String errMsg) {
                mCurrentAction = mAction;
                handleError(code, errMsg);
            }

        }, 4).doAsyncTask();
    }

    /**
     * 请求更多我订阅的账号
     */
    public void requestMoreMyAccount() {
        mCurrentAction = ACTION_GET_MORE_MY_ACCOUNT;

        HashMap<String, String> params = getPreparedParams();
        params.put(InformationUrls.GET_ACCOUNT.PARAM_SITE, String.valueOf(4));
        // Uses the model's my-account page number, which is looked up apart from the all-account
        // page.
        params.put(InformationUrls.GET_ACCOUNT.PARAM_CURRENT_PAGE,
                String.valueOf(mModel.getMyAccountCurrentPage()));
        params.put(InformationUrls.GET_ACCOUNT.PARAM_FILTER_TYPE, InformationUrls.GET_ACCOUNT.VALUE_MINE);

        new RealizeApiTask(InformationUrls.GET_ACCOUNT.URL, params, new ResponseDelivery<OceanServerResponse>() {

            private final int mAction = mCurrentAction;

            @Override
            public void deliveryResult(OceanServerResponse responsePacket) {
                mCurrentAction = mAction;
                handleGetMoreMyAccountResponse(responsePacket);
            }

            @Override
            public void deliveryError(int code, String errMsg) {
                mCurrentAction = mAction;
                handleError(code, errMsg);
            }

        }, 4).doAsyncTask();
    }


    /**
     * 获取指定账号下的消息
     * @param accountId 账号id
     */
    public void requestAccountMessage(final String accountId) {
        // The callback keeps accountId, so the handler resets and fills that account's message
        // list; a refresh always asks for page 1.
        mCurrentAction = ACTION_GET_ACCOUNT_MESSAGE;

        HashMap<String, String> params = getPreparedParams();
        params.put(InformationUrls.GET_ACCOUNT_MESSAGE.PARAM_SITE, String.valueOf(4));
        params.put(InformationUrls.GET_ACCOUNT_MESSAGE.PARAM_ACCOUNT_ID, accountId);
        params.put(InformationUrls.GET_ACCOUNT_MESSAGE.PARAM_CURRENT_PAGE, String.valueOf(1));

        new RealizeApiTask(InformationUrls.GET_ACCOUNT_MESSAGE.URL, params, new ResponseDelivery<OceanServerResponse>() {

            private final int mAction = mCurrentAction;

            @Override
            public void deliveryResult(OceanServerResponse responsePacket) {
                mCurrentAction = mAction;
                handleGetAccountMessageResponse(responsePacket, accountId);
            }

            @Override
            public void deliveryError(int code, String errMsg) {
                mCurrentAction = mAction;
                handleError(code, errMsg);
            }

        }, 4).doAsyncTask();
    }


    /**
     * 请求更多某个账号下的消息
     * @param accountId 账号id
     */
    public void requestMoreAccountMessage(final String accountId) {
        mCurrentAction = ACTION_GET_MORE_ACCOUNT_MESSAGE;

        HashMap<String, String> params = getPreparedParams();
        params.put(InformationUrls.GET_ACCOUNT_MESSAGE.PARAM_SITE, String.valueOf(4));
        params.put(InformationUrls.GET_ACCOUNT_MESSAGE.PARAM_ACCOUNT_ID, accountId);
        // The page number is looked up by accountId, so each account pages through its messages
        // with its own counter.
        params.put(InformationUrls.GET_ACCOUNT_MESSAGE.PARAM_CURRENT_PAGE,
                String.valueOf(mModel.getMessageCurrentPage(accountId)));

        new RealizeApiTask(InformationUrls.GET_ACCOUNT_MESSAGE.URL, params, new ResponseDelivery<OceanServerResponse>() {

            private final int mAction = mCurrentAction;

            @Override
            public void deliveryResult(OceanServerResponse responsePacket) {
                mCurrentAction = mAction;
                handleGetMoreAccountMessageResponse(responsePacket, accountId);
            }

            @Override
            public void deliveryError(int code, String errMsg) {
                mCurrentAction = mAction;
                handleError(code, errMsg);
            }

        }, 4).doAsyncTask();
    }

    /**
     * 获取消息的详细内容
     * @param messageId 消息id
     */
    public void requestMessageDetail(final String messageId) {
        // No page parameter is sent: a detail is a single object, stored in the model under
        // messageId.
        mCurrentAction = ACTION_GET_MESSAGE_DETAIL;

        HashMap<String, String> params = getPreparedParams();
        params.put(InformationUrls.GET_MESSAGE_DETAIL.PARAM_SITE, String.valueOf(4));
        params.put(InformationUrls.GET_MESSAGE_DETAIL.PARAM_MESSAGE_ID, messageId);

        new RealizeApiTask(InformationUrls.GET_MESSAGE_DETAIL.URL, params, new ResponseDelivery<OceanServerResponse>() {

            private final int mAction = mCurrentAction;

            @Override
            public void deliveryResult(OceanServerResponse responsePacket) {
                mCurrentAction = mAction;
                handleGetMessageDetailResponse(responsePacket, messageId);
            }

            @Override
            public void deliveryError(int code, String errMsg) {
                mCurrentAction = mAction;
                handleError(code, errMsg);
            }

        }, 4).doAsyncTask();
    }


    /**
     * 喜欢的标记
     * @param messageId
     */
    public void requestLikeMessage(String messageId) {
        // 0 selects like in requestOperateMessage.
        requestOperateMessage(messageId, 0);
    }

    /**
     * 取消喜欢标记
     * @param messageId
     */
    public void requestCancelLikeMessage(String messageId) {
        requestOperateMessage(messageId, 1);
    }


    /**
     * 订阅指定ID的账号
     * @param accountId
     */
    public void requestSubscribeAccount(String accountId) {
        // 0 selects subscribe in requestOperateSubscription.
        requestOperateSubscription(accountId, 0);
    }

    /**
     * 取消订阅指定ID的账号
     * @param accountId
     */
    public void requestUnsubscribeAccount(String accountId) {
        requestOperateSubscription(accountId, 1);
    }

    /**
     * 请求对消息进行操作，喜欢或取消喜欢
     * @param messageId
     * @param action 操作的动作，由0表示喜欢，1表示取消
     */
    private void requestOperateMessage(final String messageId, int action) {
        String operation;
        // Only 0 means like; every other value, not just 1, falls through to cancel and
        // ACTION_CANCEL_LIKE_MESSAGE.
        if (action == 0) {
            operation = InformationUrls.OPERATE_MESSAGE.VALUE_LIKE;
            mCurrentAction = ACTION_LIKE_MESSAGE;
        } else {
            operation = InformationUrls.OPERATE_MESSAGE.VALUE_CANCEL;
            mCurrentAction = ACTION_CANCEL_LIKE_MESSAGE;
        }

        HashMap<String, String> params = getPreparedParams();
        params.put(InformationUrls.OPERATE_MESSAGE.PARAM_SITE, String.valueOf(4));
        params.put(InformationUrls.OPERATE_MESSAGE.PARAM_MESSAGE_ID, messageId);
        params.put(InformationUrls.OPERATE_MESSAGE.PARAM_OPERATION, operation);

        // On success the handler updates the like count of the detail already stored for
        // messageId.
        new RealizeApiTask(InformationUrls.OPERATE_MESSAGE.URL, params, new ResponseDelivery<OceanServerResponse>() {

            private final int mAction = mCurrentAction;

            @Override
            public void deliveryResult(OceanServerResponse responsePacket) {
                mCurrentAction = mAction;
                handleOperateMessageResponse(responsePacket, messageId);
            }

            @Override
            public void deliveryError(int code, String errMsg) {
                mCurrentAction = mAction;
                handleError(code, errMsg);
            }

        }, 4).doAsyncTask();
    }


    /**
     * 请求对指定账号进行订阅操作，包括订阅和取消订阅
     * @param accountId
     * @param action 操作的动作，由0表示订阅，1表示取消订阅
     */
    private void requestOperateSubscription(final String accountId, int action) {
        String operation;
        // Only 0 means subscribe; any other value sends cancel and sets
        // ACTION_UNSUBSCRIBE_ACCOUNT.
        if (action == 0) {
            operation = InformationUrls.OPERATE_SUBSCRIPTION.VALUE_SUBSCRIBE;
            // The response handler later checks this action to decide between subscribing and
            // unsubscribing in the model, so it must be set before the callback below copies it.
            mCurrentAction = ACTION_SUBSCRIBE_ACCOUNT;
        } else {
            operation = InformationUrls.OPERATE_SUBSCRIPTION.VALUE_CANCEL;
            mCurrentAction = ACTION_UNSUBSCRIBE_ACCOUNT;
        }

        HashMap<String, String> params = getPreparedParams();
        params.put(InformationUrls.OPERATE_SUBSCRIPTION.PARAM_SITE, String.valueOf(4));
        params.put(InformationUrls.OPERATE_SUBSCRIPTION.PARAM_ACCOUNT_ID, accountId);
        params.put(InformationUrls.OPERATE_SUBSCRIPTION.PARAM_OPERATION, operation);

        new RealizeApiTask(InformationUrls.OPERATE_SUBSCRIPTION.URL, params, new ResponseDelivery<OceanServerResponse>() {

            private final int mAction = mCurrentAction;

            @Override
            public void deliveryResult(OceanServerResponse responsePacket) {
                mCurrentAction = mAction;
                handleOperateSubscriptionResponse(responsePacket, accountId);
            }

            @Override
            public void deliveryError(int code, String errMsg) {
                mCurrentAction = mAction;
                handleError(code, errMsg);
            }

        }, 4).doAsyncTask();
    }


    /**
     * The error code is dropped. The listener receives only errMsg as info, with the action of the
     * request that failed.
     */
    private void handleError(int code, String errMsg) {
        mRequestOverListener.onRequestOver(mCurrentAction, RESULT_FAILDED, errMsg);
    }


    /**
     * 处理获取所有账号的结果
     * @param responsePacket
     */
    private void handleGetAllAccountResponse(OceanServerResponse responsePacket) {

        // The reset runs before parsing, so a refresh whose body or list is null leaves the
        // all-account list empty but still reports success.
        mModel.resetAllAccount();

        AccountList list = responsePacket.getBody(AccountList.class);
        if (list != null) {
            ArrayList<Account> data = list.getListContent();
            if (data != null) {
                // A non-null but empty list is appended too; only the load-more handlers treat an
                // empty page as the end.
                mModel.appendNextPageToAllAccount(data);
            }
        }

        // A refresh never reports RESULT_NO_MORE; any delivered response counts as success.
        mRequestOverListener.onRequestOver(mCurrentAction, RESULT_SUCCESS, null);
    }

    /**
     * 处理加载更多所有账号的结果
     * @param responsePacket
     */
    private void handleGetMoreAllAccountResponse(OceanServerResponse responsePacket) {

        AccountList list = responsePacket.getBody(AccountList.class);
        if (list != null) {
            ArrayList<Account> data = list.getListContent();
            // A missing or empty page ends paging: nothing is appended and RESULT_NO_MORE is sent.
            // For example, a page of 3 accounts is appended and reports success, while a page of 0
            // reports RESULT_NO_MORE.
            if (data != null && data.size() > 0) {
                mModel.appendNextPageToAllAccount(data);
                mRequestOverListener.onRequestOver(mCurrentAction, RESULT_SUCCESS, null);
                // Return here so the listener is not also told RESULT_NO_MORE below.
                return;
            }
        }

        mRequestOverListener.onRequestOver(mCurrentAction, RESULT_NO_MORE, null);
    }

    /**
     * 处理获取我的账号列表的结果
     * @param responsePacket
     */
    private void handleGetMyAccountResponse(OceanServerResponse responsePacket) {

        // Same reset-then-append pattern as the all-account refresh, applied to the my-account
        // list.
        mModel.resetMyAccount();

        AccountList list = responsePacket.getBody(AccountList.class);
        if (list != null) {
            ArrayList<Account> data = list.getListContent();
            if (data != null) {
                mModel.appendNextPageToMyAccount(data);
            }
        }

        mRequestOverListener.onRequestOver(mCurrentAction, RESULT_SUCCESS, null);
    }

    /**
     * 处理加载更多我的账号列表的结果
     * @param responsePacket
     */
    private void handleGetMoreMyAccountResponse(OceanServerResponse responsePacket) {

        AccountList list = responsePacket.getBody(AccountList.class);
        if (list != null) {
            ArrayList<Account> data = list.getListContent();
            // Same end-of-paging rule as the all-account load-more: an empty or missing page
            // reports RESULT_NO_MORE.
            if (data != null && data.size() > 0) {
                mModel.appendNextPageToMyAccount(data);
                mRequestOverListener.onRequestOver(mCurrentAction, RESULT_SUCCESS, null);
                return;
            }
        }

        mRequestOverListener.onRequestOver(mCurrentAction, RESULT_NO_MORE, null);
    }

    /**
     * 处理获取账号下的消息列表
     * @param responsePacket
     * @param accountId
     */
    private void handleGetAccountMessageResponse(OceanServerResponse responsePacket, String accountId) {

        // The reset is keyed by accountId, the same key used by the append below and by the
        // load-more page lookup.
        mModel.resetMessage(accountId);

        MessageList list = responsePacket.getBody(MessageList.class);
        if (list != null) {
            ArrayList<Message> data = list.getListContent();
            if (data != null) {
                mModel.appendNextPageToMessage(accountId, data);
            }
        }

        mRequestOverListener.onRequestOver(mCurrentAction, RESULT_SUCCESS, null);
    }

    /**
     * 处理加载更多消息的结果
     * @param responsePacket
     * @param accountId
     */
    private void handleGetMoreAccountMessageResponse(OceanServerResponse responsePacket, String accountId) {

        MessageList list = responsePacket.getBody(MessageList.class);
        if (list != null) {
            ArrayList<Message> data = list.getListContent();
            // A missing or empty page of messages means this account has no more; nothing is
            // appended.
            if (data != null && data.size() > 0) {
                mModel.appendNextPageToMessage(accountId, data);
                mRequestOverListener.onRequestOver(mCurrentAction, RESULT_SUCCESS, null);
                return;
            }
        }

        mRequestOverListener.onRequestOver(mCurrentAction, RESULT_NO_MORE, null);
    }

    /**
     * 获取消息详情结果
     * @param responsePacket
     */
    private void handleGetMessageDetailResponse(OceanServerResponse responsePacket, String messageId) {

        InformationDetail data = responsePacket.getBody(InformationDetail.class);
        // A body whose title is null is not stored, so the model keeps whatever detail it already
        // had for messageId; success is reported either way.
        if (data != null && data.getTitle() != null) {
            mModel.setMessageDetail(messageId, data);
        }

        mRequestOverListener.onRequestOver(mCurrentAction, RESULT_SUCCESS, null);
    }

    /**
     * 处理消息的操作，包括喜欢和取消喜欢
     * @param responsePacket
     * @param messageId
     */
    private void handleOperateMessageResponse(OceanServerResponse responsePacket, String messageId) {

        InformationOperation data = responsePacket.getBody(InformationOperation.class);
        // A result of -1 is skipped; any other value becomes the stored detail's like count as a
        // string, so a result of 12 sets "12". A detail for messageId must already be in the
        // model, as stored by handleGetMessageDetailResponse. Success is reported even when the
        // count is not updated.
        if (data != null && data.getResult() != -1) {
            mModel.getMessageDetail(messageId).setLikeCount(String.valueOf(data.getResult()));
        }

        mRequestOverListener.onRequestOver(mCurrentAction, RESULT_SUCCESS, null);
    }

    /**
     * 处理对指定ID的账号进行订阅的结果
     * @param responsePacket
     * @param accountId
     */
    private void handleOperateSubscriptionResponse(OceanServerResponse responsePacket, String accountId) {

        // Only an entity equal to the string "true" counts as success; any other entity, including
        // null, reports RESULT_FAILDED and leaves the model unchanged.
        if ("true".equals(responsePacket.getEntity())) {
            // The direction comes from mCurrentAction, which the callback has set back to the
            // action of the request that produced this response.
            if (mCurrentAction == ACTION_SUBSCRIBE_ACCOUNT) {
                mModel.subscribeAccount(accountId);
            } else {
                // Reached for ACTION_UNSUBSCRIBE_ACCOUNT, and for any other value that
                // mCurrentAction might hold.
                mModel.unsubscribeAccount(accountId);
            }

            mRequestOverListener.onRequestOver(mCurrentAction, RESULT_SUCCESS, null);
        } else {
            mRequestOverListener.onRequestOver(mCurrentAction, RESULT_FAILDED, null);
        }
    }


    /**
     * 请求完成的接口，在请求结束时会被调用
     */
    public interface OnRequestOverListener {
        /**
         * 在请求结束时会被调用
         * @param action 请求的动作类型，如ACTION_GET_ALL_ACCOUNT
         * @param result 请求的结果，RESULT_SUCCESS或者RESULT_FAILDED等
         * @param info 附加的信息，如果是失败则会有错误信息
         */
        void onRequestOver(int action, int result, String info);
    }

}
