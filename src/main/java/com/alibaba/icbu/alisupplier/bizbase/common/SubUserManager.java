/*
 * Manages a seller's sub-accounts, both from the TOP API and in the local database keyed by
 * USER_ID. refreshSubUserList fetches the flat sub-user list, parsed by SubUserParser, and writes
 * it for the user only when the call succeeds with a list. refreshSubuserGroups fetches the
 * grouped form parsed by SubUserGroupParser, fills avatar URLs from the URL_USER_AVATAR template,
 * then merges all groups' members and writes them for the user only when that merged list is
 * non-empty. Both refresh methods return the request's result even when nothing was stored.
 */
package com.alibaba.icbu.alisupplier.bizbase.common;

import com.alibaba.icbu.alisupplier.bizbase.domain.Subuser;
import com.alibaba.icbu.alisupplier.bizbase.domain.SubuserEntity;
import com.alibaba.icbu.alisupplier.bizbase.domain.WWSubuserGroup;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.account.UserNickHelper;
import com.alibaba.icbu.alisupplier.db.DBManager;
import com.alibaba.icbu.alisupplier.network.net.NetProviderProxy;
import com.alibaba.icbu.alisupplier.network.net.TOP_API;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.network.net.api.NetProvider;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.steelorm.dao.DBProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 子账户
 */
public class SubUserManager {

    private static final String sTAG = "SubUserManager";

    NetProviderProxy netProvider = NetProviderProxy.getInstance();

    private DBProvider dbProvider = DBManager.getDBProvider();

    ConfigManager configManager = ConfigManager.getInstance();

    static {
        ReportUtil.by(-1522022603);
    }

    /**
     * 从数据库获取子账户列表
     *
     * @param userId
     * @return
     */
    public List<SubuserEntity> querySubUserList(long userId) {
        // Matches rows whose USER_ID equals userId, passed as its decimal text.
        return dbProvider.a(SubuserEntity.class, "USER_ID=?", new String[] {String.valueOf(userId)}, null);
    }

    /**
     * Private overload that matches by SELLER_NICK instead of USER_ID, so the nick must match
     * exactly.
     */
    private List<SubuserEntity> querySubUserList(String nick) {
        return dbProvider.a(SubuserEntity.class, "SELLER_NICK=?", new String[] {nick}, null);
    }

    /**
     * 删除旧数据并插入新数据
     *
     * @param userId
     */
    public void deleteInsertSubUsers(long userId, List<SubuserEntity> subUserList) {
        // The USER_ID condition limits the write to this user's rows; rows of other users fall
        // outside it.
        dbProvider.a(SubuserEntity.class, subUserList, "USER_ID=?", new String[] {String.valueOf(userId)});
    }

    /**
     * 从服务器获取并刷新子账户列表
     *
     * @param userId
     * @param longNick
     * @return
     */
    public List<SubuserEntity> refreshSubUserList(long userId, String longNick) {
        APIResult<List<SubuserEntity>> result = requestSubUserList(userId, longNick);
        // A failed call or a null list leaves stored rows unchanged; the result, possibly null, is
        // still returned.
        if (result.isSuccess() && result.getResult() != null) {
            deleteInsertSubUsers(userId, result.getResult());
        }
        return result.getResult();
    }

    /**
     * 从网络获取子账户列表
     *
     * @param userId
     * @param longNick
     * @return
     */
    public APIResult<List<SubuserEntity>> requestSubUserList(long userId, String longNick) {
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("nick", longNick);
        // userId is passed to requestTopApi and is also copied into every parsed row by
        // SubUserParser.
        return netProvider.requestTopApi(userId, TOP_API.GET_SUBUSERS, mParams, new SubUserParser(userId));
    }

    /**
     * 从网络获取子账户列表和分组关系
     *
     * @param userId
     * @param longNick
     * @return
     */
    public List<WWSubuserGroup> refreshSubuserGroups(long userId, String longNick) {
        LogUtil.v(sTAG, "enter refreshSubuserGroups");
        APIResult<List<WWSubuserGroup>> result = requestSubuserGroups(userId, longNick);
        // An empty group list leaves the database untouched.
        if (result.isSuccess() && result.getResult() != null && result.getResult().size() > 0) {
            List<SubuserEntity> gresList = new ArrayList<SubuserEntity>();
            // Merges every group's members into one list so a single write covers the user's rows.
            for (int i = 0; i < result.getResult().size(); i++) {
                gresList.addAll(result.getResult().get(i).getSubuserList());
            }

            // Groups that all lack members give an empty merged list, which also skips the write,
            // so the old rows stay.
            if (gresList.size() > 0) {
                deleteInsertSubUsers(userId, gresList);
            }
        }
        return result.getResult();
    }

    /**
     * Turns the GET_SUBUSERS response into rows tagged with the user id given at construction.
     */
    static class SubUserParser implements NetProvider.ApiResponseParser<List<SubuserEntity>> {
        long userId;

        static {
            ReportUtil.by(-234706213);
            ReportUtil.by(-1807443882);
        }

        SubUserParser(long userId) {
            this.userId = userId;
        }

        @Override
        public List<SubuserEntity> parse(JSONObject jsonObject) throws JSONException {
            // getJSONObject throws JSONException when the response key or the subusers node is
            // missing, while a missing or empty sub_user_info array yields an empty list.
            JSONArray subuserInfoArray = jsonObject.getJSONObject(TOP_API.GET_SUBUSERS.responseJsonKey).getJSONObject("subusers")
                    .optJSONArray("sub_user_info");
            if (subuserInfoArray == null || subuserInfoArray.length() == 0) {
                return new ArrayList<SubuserEntity>();
            }
            int len = subuserInfoArray.length();
            List<SubuserEntity> subUsers = new ArrayList<SubuserEntity>(len);
            // Each entry must be an object or getJSONObject throws; missing fields fall back to
            // the opt methods' defaults, zero for numbers.
            for (int i = 0; i < subuserInfoArray.length(); i++) {
                JSONObject subUserObj = subuserInfoArray.getJSONObject(i);
                SubuserEntity subuserEntity = new SubuserEntity();
                subuserEntity.setUserId(userId);
                subuserEntity.setSubId(subUserObj.optLong("sub_id"));
                subuserEntity.setNick(subUserObj.optString("nick"));
                subuserEntity.setSellerId(subUserObj.optLong("seller_id"));
                subuserEntity.setSellerNick(subUserObj.optString("seller_nick"));
                subuserEntity.setStatus(subUserObj.optInt("status"));
                subUsers.add(subuserEntity);
            }
            return subUsers;
        }
    }

    /**
     * 从网络获取子账户列表和分组关系
     *
     * @param userId
     * @param sellerNick
     * @return
     */
    private APIResult<List<WWSubuserGroup>> requestSubuserGroups(long userId, String sellerNick) {
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("user_nick", sellerNick);
        // The parser gets the main account id derived from the seller nick and uses it as member
        // nick prefix and as seller nick.
        String accountId = UserNickHelper.getMainAccouintId(sellerNick);
        APIResult<List<WWSubuserGroup>> retResult = netProvider.requestTopApi(userId, TOP_API.GET_SUBUSER_GROUPS, mParams, new SubUserGroupParser(accountId));
        // Avatar URLs are filled only on a successful call that returned a list.
        if (retResult.isSuccess() && retResult.getResult() != null) {
            fillAvatarUrl(retResult.getResult());
        }
        return retResult;
    }

    private void fillAvatarUrl(List<WWSubuserGroup> groupList) {
        for (int i = 0; i < groupList.size(); i++) {
            List<Subuser> subUserList = groupList.get(i).getSubuserList();
            for (int j = 0; j < subUserList.size(); j++) {
                // The configured template is formatted with the sub id, then "120" and "120", in
                // that order.
                String avatarUrl = String.format(configManager.getString("URL_USER_AVATAR"), subUserList.get(j).getSubId(), "120", "120");
                subUserList.get(j).setAvatarUrl(avatarUrl);
            }
        }
    }

    static class SubUserGroupParser implements NetProvider.ApiResponseParser<List<WWSubuserGroup>> {
        String parentNick;

        static {
            ReportUtil.by(-1375442366);
            ReportUtil.by(-1807443882);
        }

        public SubUserGroupParser(String parentNick) {
            this.parentNick = parentNick;
        }

        @Override
        public List<WWSubuserGroup> parse(JSONObject jsonObject) throws JSONException {
            // Logs the whole raw response at verbose level.
            LogUtil.v(sTAG, "get subuserGroup:" + jsonObject.toString());
            List<WWSubuserGroup> groupList = new ArrayList<WWSubuserGroup>();
            // A missing response key or results node throws JSONException; a missing or empty
            // mmp_group_do array returns an empty list.
            JSONArray subuserInfoArray = jsonObject.getJSONObject(TOP_API.GET_SUBUSER_GROUPS.responseJsonKey)
                    .getJSONObject("results")
                    .optJSONArray("mmp_group_do");
            if (subuserInfoArray == null || subuserInfoArray.length() == 0) {
                return groupList;
            }

            for (int i = 0; i < subuserInfoArray.length(); i++) {
                JSONObject groupObj = subuserInfoArray.getJSONObject(i);

                WWSubuserGroup grp = null;
                // An entry without id becomes a group with id -1, named by the undispatch_group
                // string.
                if (groupObj.has("id")) {
                    grp = new WWSubuserGroup(groupObj.optLong("id"), groupObj.optString("group_name"));
                } else {
                    grp = new WWSubuserGroup(-1L, AppContext.getInstance().getContext().getString(R.string.undispatch_group));
                }

                JSONObject accountsObj = groupObj.optJSONObject("accounts");

                // The group is added before its members are read, so groups without accounts or
                // with an empty dispatch_account array still appear, with no member list set.
                groupList.add(grp);
                if (accountsObj == null) {
                    continue;
                }

                // 分组成员列表
                JSONArray dispatchAccounts = accountsObj.optJSONArray("dispatch_account");

                if (dispatchAccounts == null || dispatchAccounts.length() == 0) {
                    continue;
                }

                List<Subuser> subuserList = new ArrayList<Subuser>();
                for (int j = 0; j < dispatchAccounts.length(); j++) {
                    JSONObject subObj = dispatchAccounts.getJSONObject(j);
                    Subuser subuser = new Subuser();
                    subuser.setSubId(subObj.optLong("account_id"));
                    // user_id is read from the group entry, not the member, so all members of a
                    // group share it.
                    subuser.setUserId(groupObj.optLong("user_id"));

                    // A member whose account id equals the group's user_id keeps its plain nick;
                    // others get the parent prefix, e.g. parent "abc" and nick "x" give "abc:x".
                    if (subuser.getSubId().equals(subuser.getUserId())) {
                        subuser.setNick(subObj.optString("account_nick"));
                    } else {
                        subuser.setNick(parentNick + ":" + subObj.optString("account_nick"));
                    }

                    subuser.setStatus(subObj.optInt("account_status"));
                    subuser.setGroupId(grp.getGroupId());
                    subuser.setGroupName(grp.getGroupName());
                    subuser.setSellerNick(parentNick);
                    subuser.setSellerId(groupObj.optLong("user_id"));
                    // Both spellings come from the final nick, prefix included, through cn2Spell
                    // and cn2FirstSpellRaw.
                    subuser.setFullName(UserNickHelper.cn2Spell(subuser.getNick()));
                    subuser.setShortName(UserNickHelper.cn2FirstSpellRaw(subuser.getNick()));
                    subuserList.add(subuser);
                }
                // The member list is attached only for groups that reach this point.
                grp.setSubuserList(subuserList);
            }
            return groupList;
        }

    }
}
