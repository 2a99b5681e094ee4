/*
 * Binds or unbinds accounts on the rainbow channel through RBAgent. bind and unbind both go to
 * bindOperate, which builds one JSON request with buildBindRequest and sends it through
 * execBindOperate up to five times. When a reply lacks a zero code, execBindOperate checks the
 * outcome by asking for the currently bound users (selectBoundUsers, wrapped by
 * queryBoundAccounts) and comparing them with the userIds the reply lists. Sub accounts of an open
 * main account are added alongside their main account, both in requests and in the bound list.
 */
package com.daldafen.mc.bussiness.push.base;

import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.daldafen.mc.bussiness.push.RainbowMonitorUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.qianniu.android.newrainbow.agent.RBAgent;
import com.taobao.daldafen.core.account.manager.AccountManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class OptRBBind {

    private static final String TAG = "RBBindOpt";

    private static final String BIND_CMD = "bind";
    private static final String UNBIND_CMD = "unbind";

    /**
     * Supplies the account list and sub accounts, both for building requests and for working out
     * which accounts count as bound.
     */
    private AccountManager accountManager;

    static {
        ReportUtil.by(-46103292);
    }

    public OptRBBind(AccountManager accountManager) {
        this.accountManager = accountManager;
    }

    public boolean bind(Account ac) {
        return bindOperate(ac, BIND_CMD);
    }

    public boolean unbind(Account ac) {
        return bindOperate(ac, UNBIND_CMD);
    }

    /**
     * Returns a body with "cmd", "userIds" and "usessions", the two arrays parallel by index, or
     * null when there is no account list or any exception occurs.
     */
    private JSONObject buildBindRequest(Account ac, String cmd) {
        try {
            JSONObject body = new JSONObject();
            JSONArray userids;
            JSONArray usessions;
            // An account without a userId or usession is handled like null: the request covers
            // every account in queryAccountList(1, 2) instead.
            if (ac == null || ac.getUserId() == null || ac.getJdyUsession() == null) { // 所有
                List<Account> acs = accountManager.queryAccountList(1, 2);
                if (acs != null && acs.size() != 0) {
                    userids = new JSONArray();
                    usessions = new JSONArray();
                    for (Account a : acs) {
                        // Skipping before either put keeps userids and usessions the same length.
                        if (a == null || a.getUserId() == null || a.getJdyUsession() == null)
                            continue;
                        userids.put(a.getUserId());
                        usessions.put(a.getJdyUsession());

                        //超级账号，同时绑定所有子账号
                        if (a.isOpenAccountMain()) {
                            //子账号使用超级账号的 usession
                            List<Account> subUsers = accountManager.queryAllSubOpenAccounts(a.getLongNick());
                            for (Account ol : subUsers) {
                                if (ol == null || ol.getUserId() == null) {
                                    continue;
                                }
                                userids.put(ol.getUserId());
                                // The sub account gets the main account's usession, so a main with
                                // two sub accounts adds three userIds and three copies of that
                                // usession.
                                usessions.put(a.getJdyUsession());
                            }
                        }
                    }
                } else {
                    // A null or empty list yields null, and bindOperate then returns false without
                    // sending anything.
                    return null;
                }
            } else { // ac
                userids = new JSONArray(Arrays.asList(ac.getUserId()));
                usessions = new JSONArray(Arrays.asList(ac.getJdyUsession()));

                //超级账号，同时绑定所有子账号，子账号使用超级账号的 usession
                if (ac.isOpenAccountMain()) {
                    List<Account> subU = accountManager.queryAllSubOpenAccounts(ac.getLongNick());
                    for (Account account : subU) {
                        if (account == null || account.getUserId() == null) {
                            continue;
                        }
                        userids.put(account.getUserId());
                        usessions.put(ac.getJdyUsession());
                    }
                }
            }
            body.put("cmd", cmd);
            body.put("userIds", userids);
            body.put("usessions", usessions);
            //账号绑定监控埋点
            try {
                // Copies the userIds into a Long array for the monitor, which gets 1 for the bind
                // cmd and 2 otherwise.
                int len =  userids.length();
                Long[] acNicks = new Long[len];
                for(int i=0; i < len; i++) {
                    acNicks[i] = userids.getLong(i);
                }
                RainbowMonitorUtils.scheduleMonitor(StringUtils.equals(cmd, BIND_CMD)?1:2, acNicks);
            }catch (JSONException je){
                //ignore
            }
            // A JSONException in the monitor step is swallowed, so the request body is still
            // returned.
            return body;
        }catch (Exception e){
            return null;
        }


    }

    /**
     * 绑定、解绑定，责任：保证操作正确性
     * 如果ac为null，表示全部
     */
    private boolean bindOperate(Account ac, String cmd) {
        Utils.logD(TAG, "bindOperate" + cmd + " account:" + ((ac == null) ? "" : ac.getNick()));
        try {
            final int RETRY_COUNT = 5;//最大尝试次数.

            // A null body fails at once without any network call.
            JSONObject body = buildBindRequest(ac, cmd);
            if(body == null) return false;

            // 2、执行，校验
            boolean success = false;
            // Attempts run back to back with no delay; the first accepted one ends the loop, and
            // after five rejections the method returns false.
            for (int i = 0; i < RETRY_COUNT; i++) {
                if (execBindOperate(cmd, body)) {
                    success = true;
                    break;
                }
                Utils.logD(TAG, "bindOperate -- retry");
            }
            if (success)
                return true;
        } catch (JSONException e) {
            Utils.logE(TAG, e.getMessage());
        }
        Utils.logD(TAG, "bindOperate -- failed");
        return false;
    }

    private boolean execBindOperate(String cmd, JSONObject body) throws JSONException {
        try {
            // Sends the serialized body with 3000L as the second argument and takes the JSON text
            // of the reply.
            String response = RBAgent.getInstance().sendBindRequest(body.toString(), 3000L).getJson();

            Utils.logD(TAG, "execBindOperate" + cmd + " response:" + response);
            LogUtil.d(TAG, "rainbow- bind user...%1$s, response: %2$s", cmd, response);

            // A blank reply counts as failure, which lets bindOperate try again.
            if (StringUtils.isBlank(response))
                return false;
            JSONObject json = new JSONObject(response);

            // Only a code of 0 is accepted directly; a missing code reads as -1 and, like any
            // other value, falls through to comparing the reply's userIds with the bound list.
            if (json.optInt("code", -1) == 0)
                return true;

            JSONArray userids = json.optJSONArray("userIds");

            BizResult<List<Long>> boundRes = queryBoundAccounts();
            if (boundRes == null || !boundRes.isSuccess()) {
                return false;
            }

            List<Long> bs = boundRes.getResult();

            // With nothing bound, success means the reply also lists no userIds.
            if (bs == null || bs.isEmpty()) {
                if (userids == null || userids.length() == 0)
                    return true;
                return false;
            }

            // Otherwise the reply's userIds must match the bound list in size and each must be
            // found in it: bound [1, 2] with reply [2, 1] gives c = 2 and succeeds, while reply
            // [1, 3] gives c = 1 and fails.
            if (userids == null || bs.size() != userids.length())
                return false;

            int c = 0;
            for (int i = 0; i < userids.length(); i++) {
                if (bs.contains(userids.optLong(i, 0L))) {
                    c++;
                }
            }

            if (c == bs.size())
                return true;
            return false;
        } catch (Exception e) {
            // Any exception, from the parse or from queryBoundAccounts, is logged and counted as
            // failure.
            Utils.logE(TAG, e.getMessage());
        }
        return false;
    }

    /**
     * Builds the bound userIds: users the server reports as bound, kept only if they appear in
     * queryAccountList(1, 2), plus every sub account of each such open main account.
     */
    private BizResult<List<Long>> queryBoundAccounts() {
        BizResult<List<Long>> result = new BizResult<List<Long>>();
        try {
            List<Long> bs = new ArrayList<Long>(5);
            // If the select query fails, bs stays empty, so boundAcs is empty too and the result
            // is still marked successful.
            selectBoundUsers(bs);

            List<Account> acs = accountManager.queryAccountList(1, 2);
            if (acs == null) {
                acs = new ArrayList<Account>(5);
            }
            List<Long> boundAcs = new ArrayList<Long>(5);
            for (Account a : acs) {
                if (bs.contains(a.getUserId())) {
                    boundAcs.add(a.getUserId());

                    //超级账号已绑定时，其子账号也视为已绑定
                    if (a.isOpenAccountMain()) {
                        List<Account> subUsers = accountManager.queryAllSubOpenAccounts(a.getLongNick());
                        for (Account op : subUsers) {
                            boundAcs.add(op.getUserId());
                        }
                    }
                }
            }
            result.setSuccess(true);
            result.setResult(boundAcs);
        } catch (Exception e) {
            // After an exception the result is returned without setSuccess(true) or a result list.
            Utils.logE(TAG, e.getMessage());
        }
        return result;
    }

    /**
     * 查询已绑定的用户，结果加入 userIdList（为 null 时不记录）
     */
    public boolean selectBoundUsers(List<Long> userIdList/*record*/) {
        try {
            JSONObject body = new JSONObject();
            body.put("cmd", "select");

            String response = RBAgent.getInstance().sendBindRequest(body.toString(), 3000L).getJson();

            Utils.logD(TAG, "selectBoundUsers -- response:" + response);
            if (StringUtils.isBlank(response))
                return false;
            JSONObject json = new JSONObject(response);

            if (json.optInt("code", -1) != 0)
                return true;
            if (userIdList == null)
                return true;
            JSONArray jsonArray = json.optJSONArray("userIds");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    String userIdX = jsonArray.optString(i);
                    Utils.logD(TAG, "selectBoundUsers -- bound user " + userIdX);
                    // A userId string that is not a number throws here and the catch returns
                    // false; ids already added stay in the list.
                    Long ac = Long.valueOf(userIdX);
                    if (ac != null && ac > 0 && !userIdList.contains(ac)) {
                        userIdList.add(ac);
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }
}
