/*
 * Reads and writes Message rows through the shared DBProvider and pulls pages of messages from the
 * server through MCApi. querMessageList returns a user's newest messages in one category, and
 * queryLastMessag builds on it with a limit of 1. requestMessages checks the query, calls
 * MCApi.queryMessageList with the account and config, and reports success or failure to
 * QnTrackUtil. saveMessageList stores fetched messages one at a time.
 */
package com.daldafen.mc.bussiness.manager;

import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.db.DBManager;
import com.daldafen.mc.api.MCApi;
import com.alibaba.icbu.alisupplier.mc.domain.Message;
import com.alibaba.icbu.alisupplier.mc.domain.MessageBizList;
import com.alibaba.icbu.alisupplier.mc.domain.MsgListQuery;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.steelorm.dao.DBProvider;

import java.util.List;

public class MessageManager {
    private DBProvider mDaldafenDAO;
    private static String TAG = "MessageManager";

    /**
     * The largest page size that requestMessages accepts.
     */
    public static final int REQUEST_MESSEGAS_LIMIT_MAX = 200;

    ConfigManager mConfigManager = ConfigManager.getInstance();

    public MessageManager() {
        mDaldafenDAO = DBManager.getDBProvider();
    }

    public List<Message> querMessageList(long uid, String msgCategory, int limitCount) {
        // Rows come newest first by msg_time, and the limit is bound as a string argument like the
        // other values.
        String selectArg = "\nselect * from messages " +
                " where \n" +
                " user_id = ? \n" +
                " and msg_category_name = ? order by msg_time desc \n" +
                " limit ?\n";

        String[] conditionArgs = new String[]{String.valueOf(uid), msgCategory, String.valueOf(limitCount)};
        return mDaldafenDAO.rawQueryForList(Message.class, selectArg, conditionArgs);
    }

    public Message queryLastMessag(long uid, String msgCategory) {
        List<Message> msgList = this.querMessageList(uid, msgCategory, 1);
        // A null or empty result gives null.
        return msgList == null || msgList.size() < 1 ? null : msgList.get(0);
    }

    public APIResult<MessageBizList> requestMessages(MsgListQuery msgListQuery) {
        // This check runs before the try, so a blank topic or a page size outside 1 to 200, such
        // as 0 or 201, throws IllegalArgumentException to the caller instead of being tracked.
        if (StringUtils.isBlank(msgListQuery.getTopic()) || msgListQuery.getPageSize() < 1 || msgListQuery.getPageSize() > REQUEST_MESSEGAS_LIMIT_MAX) {
            throw new IllegalArgumentException();
        }
        try {
            IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(msgListQuery.getUserId());
            APIResult<MessageBizList> apiResult = MCApi.queryMessageList(account, msgListQuery, mConfigManager);
            if (apiResult.isSuccess()) {
                QnTrackUtil.alermSuccess("Page_Msg", "pull", msgListQuery.getTopic());
            } else {
                LogUtil.e(TAG, "获取消息列表时出现业务错误：" + apiResult.getErrorString());
                // The failure code follows the same order as the count request: errorCode, then
                // subErrorCode, then "0".
                if(!TextUtils.isEmpty(apiResult.getErrorCode())) {
                    QnTrackUtil.alermFail("Page_Msg", "pull"
                            , msgListQuery.getTopic()
                            , apiResult.getErrorCode()
                            , apiResult.getErrorString());
                }else if(!TextUtils.isEmpty(apiResult.getSubErrorCode())){
                    QnTrackUtil.alermFail("Page_Msg", "pull"
                            , msgListQuery.getTopic()
                            , apiResult.getSubErrorCode()
                            , apiResult.getSubErrorString());
                }else{
                    QnTrackUtil.alermFail("Page_Msg", "pull"
                            , msgListQuery.getTopic()
                            , "0"
                            , apiResult.getErrorString());
                }
            }
            return apiResult;
        } catch (Exception e) {
            // Any exception is tracked with its class name as the code, and the caller gets null
            // instead of an APIResult.
            QnTrackUtil.alermFail("Page_Msg", "pull"
                    , msgListQuery.getTopic()
                    , e.getClass().getSimpleName()
                    , e.getMessage());
            LogUtil.e(TAG, "请求消息列表失败：" + e.getMessage());
            return null;
        }
    }


    public long saveMessageList(List<Message> messageList) {
        long newMsgCount = 0;

        if (messageList != null && !messageList.isEmpty()) {
            for (Message message : messageList) {

                // Each message is written with its own replace call.
                mDaldafenDAO.replace(message);

            }
        }

        // The count is the list size, however many of those rows already existed, and 0 for a null
        // list.
        newMsgCount = messageList == null ? 0 : messageList.size();
        return newMsgCount;
    }

}
