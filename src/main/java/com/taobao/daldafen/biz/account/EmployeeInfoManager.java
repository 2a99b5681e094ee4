/*
 * After a login, fetches the employee profile of a sub-account and stores it on that account. The
 * login flow calls onPostLogin with the account that just signed in. For a sub-account it makes a
 * gateway request, reads the speciality and department name from the response object, and hands
 * them to AccountManager keyed by the account's long nick. The two logout hooks do nothing.
 */
package com.taobao.daldafen.biz.account;

import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreapi.core.LoginJdyCallback;
import com.alibaba.icbu.alisupplier.network.net.JDY_API;
import com.alibaba.icbu.alisupplier.network.net.NetProviderProxy;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;

import org.json.JSONObject;

/**
 * 子账号登录后获取员工职位信息
 */
public class EmployeeInfoManager implements LoginJdyCallback {
    private AccountManager accountManager = AccountManager.getInstance();
    NetProviderProxy netProvider = NetProviderProxy.getInstance();

    static {
        ReportUtil.by(1871638950);
        ReportUtil.by(-283843279);
    }

    @Override
    public void onPostLogin(IAccount acc, boolean autoLogin) {
        // Only sub-accounts are queried; for main accounts no request is made and nothing is
        // stored.
        if (acc.isSubAccount()) {
            APIResult apiResult = netProvider.requestWGApi(acc, JDY_API.GET_EMPLOYEE, null, null);
            // A failed call or a missing JSON body ends the hook quietly, so any employee info
            // stored earlier keeps its value.
            if (!apiResult.isSuccess() || apiResult.getJsonResult() == null) return;
            JSONObject result = apiResult.getJsonResult().optJSONObject("mmp_account_employee_get_get_response");
            if (result == null) return;
            Account.EmployeeInfo employeeInfo = new Account.EmployeeInfo();
            employeeInfo.speciality = result.optString("speciality");
            // departmentName is left unset when the response has no department object.
            JSONObject deptObj = result.optJSONObject("department");
            if (deptObj != null) {
                employeeInfo.departmentName = deptObj.optString("name");
            }
            accountManager.updateEmployeeInfo(acc.getLongNick(), employeeInfo);
        }
    }


    @Override
    public void onPreLogout(IAccount foreAccount, boolean autoLogin) {

    }

    @Override
    public void onPostLogoutAll() {

    }
}
