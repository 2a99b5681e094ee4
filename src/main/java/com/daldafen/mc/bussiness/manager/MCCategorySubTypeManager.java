/*
 * Moves message sub-type subscription settings between the server and the local MsgSubScribe table
 * for one account. Each method first resolves the account through CoreApiImpl to get its user id,
 * which keys both the local rows and the request parameters. requestSubTypes fetches the sub-types
 * of a topic through MCApi, optionally on behalf of an employee asset. updateSubMsgTypes stores a
 * list locally and querySubTypeListByCategoryName reads it back. The two requestUpdate methods
 * send changed settings through MCApi.updateCategorySettings.
 */
package com.daldafen.mc.bussiness.manager;

import android.util.Pair;

import com.alibaba.icbu.alisupplier.bizbase.base.BaseManager;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.model.EmployeeAsset;
import com.alibaba.icbu.alisupplier.db.DBManager;
import com.daldafen.mc.api.MCApi;
import com.alibaba.icbu.alisupplier.mc.domain.MsgSubScribe;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.steelorm.dao.DBProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MCCategorySubTypeManager extends BaseManager {
    /**
     * Taken once at construction and shared by the local query and the local write.
     */
    private DBProvider dbProvider;

    public MCCategorySubTypeManager() {
        super();
        dbProvider = DBManager.getDBProvider();
    }

    public List<MsgSubScribe> querySubTypeListByCategoryName(String accountId, String categoryName) {
        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(accountId);
        // Rows are keyed by the account's numeric user id, not by the accountId string.
        long userId = account.getUserId();
        String selection = "USER_ID = ? and MSG_CATEGORY_NAME = ? ";
        String[] selectionArgs = new String[]{String.valueOf(userId), categoryName};
        return dbProvider.queryForList(MsgSubScribe.class, selection, selectionArgs, null);
    }


    public APIResult<Pair<String, List<MsgSubScribe>>> requestSubTypes(String accountId, String topic) {
        // Without an employee asset, the request targets the account's own user id.
        return requestSubTypes(accountId, null, topic);
    }

    public APIResult requestUpdateSubTypesSubscribe(String accountId, String topic, List<MsgSubScribe> msgSubScribeList, Boolean isOpen) {
        // A blank topic or account id, or a null or empty list, returns an empty APIResult without
        // sending any request.
        if (StringUtils.isBlank(topic)
                || StringUtils.isBlank(accountId)
                || (msgSubScribeList == null || msgSubScribeList.isEmpty())) {
            return new APIResult();
        }

        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(accountId);
        if (account == null) {
            return new APIResult();
        }

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("user_id", String.valueOf(account.getUserId()));
        paramMap.put("topic", topic);
        // notice is sent only when isOpen is given, as "true" or "false".
        if (isOpen != null) {
            paramMap.put("notice", String.valueOf(isOpen));
        }
        StringBuilder openBuilder = new StringBuilder();
        StringBuilder stopBuilder = new StringBuilder();
        // Sub-types are split by their flag: A with 1, B with 0 and C with null give open_sub_info
        // "A" and stop_sub_info "B,C". Only a flag of 1 counts as subscribed.
        for (MsgSubScribe substype : msgSubScribeList) {
            if (substype.getIsSubscribe() != null && substype.getIsSubscribe() == 1) {
                openBuilder.append(substype.getSubMsgType()).append(",");
            } else {
                stopBuilder.append(substype.getSubMsgType()).append(",");
            }
        }

        // The trailing comma is dropped, and a side with no entries sends no key at all.
        if (openBuilder.length() > 0) {
            openBuilder.deleteCharAt(openBuilder.length() - 1);
            paramMap.put("open_sub_info", openBuilder.toString());
        }
        if (stopBuilder.length() > 0) {
            stopBuilder.deleteCharAt(stopBuilder.length() - 1);
            paramMap.put("stop_sub_info", stopBuilder.toString());
        }

        String clientInfo = "type=android&version=" + ConfigManager.getInstance().getVersionName();
        paramMap.put("client_info", clientInfo);
        return MCApi.updateCategorySettings(account, paramMap);
    }


    public int updateSubMsgTypes(String accountId, String categoryName, List<MsgSubScribe> msgSubScribeList) {
        // A null or empty list returns 0 and leaves the stored rows alone.
        if (msgSubScribeList != null && !msgSubScribeList.isEmpty()) {
            long userId = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(accountId).getUserId();
            String firstCondition = "USER_ID = ? and MSG_CATEGORY_NAME = ? ";
            String[] secondCondition = new String[]{String.valueOf(userId), categoryName};
            // Uses the same USER_ID and MSG_CATEGORY_NAME filter that
            // querySubTypeListByCategoryName reads with, together with the new list.
            return dbProvider.deleteInsertTx(MsgSubScribe.class, msgSubScribeList, firstCondition, secondCondition);
        }

        return 0;
    }

    public APIResult requestUpdateMCSubscription(String accountId, String topic, int action) {
        if (StringUtils.isBlank(accountId) || StringUtils.isBlank(topic)) {
            // Unlike the other request methods, bad input or an unknown account returns null here
            // rather than an empty APIResult.
            return null;
        }

        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(accountId);
        if (account == null) {
            return null;
        }

        Map<String, String> updateParams = new HashMap<>();
        updateParams.put("user_id", String.valueOf(account.getUserId()));
        updateParams.put("topic", topic);
        updateParams.put("category_action", String.valueOf(action));

        // 上报订阅分类的内容
        if (action == 1) {
            // Action 1 sends an empty open_sub_info and action 2 an empty stop_sub_info; any other
            // action sends neither key.
            updateParams.put("open_sub_info","");
        } else if (action == 2) {
            updateParams.put("stop_sub_info","");
        }

        String clientInfo = "type=Android&version=" + ConfigManager.getInstance().getVersionName();
        updateParams.put("client_info", clientInfo);

        return MCApi.updateCategorySettings(account, updateParams);
    }


    public APIResult<Pair<String, List<MsgSubScribe>>> requestSubTypes(String accountId, EmployeeAsset employeeAsset, String topic) {
        if (StringUtils.isEmpty(accountId) || StringUtils.isBlank(topic)) {
            return new APIResult<Pair<String, List<MsgSubScribe>>>();
        }

        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(accountId);

        if (account == null) {
            return new APIResult<Pair<String, List<MsgSubScribe>>>();
        }

        Map<String, String> extraArgs = new HashMap<String, String>();
        if (null != employeeAsset) {
            // Behalf parameters go in first, so the topic put after them wins if the same key is
            // already present.
            employeeAsset.genBehalfParams(extraArgs);
        }
        extraArgs.put("topic", topic);

        // With an asset, the asset's account id replaces the logged-in account's user id as the
        // target uid.
        long accountUid = employeeAsset == null ? account.getUserId() : employeeAsset.getAccountId();
        return MCApi.requestSubTypes(account, accountUid, topic, extraArgs);
    }

}
