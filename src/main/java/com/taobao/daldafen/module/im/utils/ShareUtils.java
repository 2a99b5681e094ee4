/*
 * Builds an enterprise invite link for the foreground account's employee and opens the share page
 * with it, all on a background thread. The flow goes from foreground account to employee record,
 * then asks the JDY invite API for a link and keeps a default one if that fails. Next it appends a
 * URL-encoded defaultData JSON carrying the inviter's avatar and name, the enterprise name and an
 * encrypted enterprise id. Finally it formats title and text from string resources and passes
 * everything to IShareService.
 */
package com.taobao.daldafen.module.im.utils;

import android.app.Activity;

import com.alibaba.icbu.alisupplier.api.system.IShareService;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.DecryptManager;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Employee;
import com.alibaba.icbu.alisupplier.network.net.JDY_API;
import com.alibaba.icbu.alisupplier.network.net.NetProviderProxy;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.core.account.manager.EmployeeManager;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShareUtils {
    static {
        ReportUtil.by(-1588794939);
    }

    public static void openEnterpriseInviteShare(final Activity activity) {
        // The network call and database lookups run off the calling thread; the captured activity
        // is later handed to openSharePage from this worker.
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // get employee.
                Account account = AccountManager.getInstance().getForeAccount();
                // Without a foreground account or an employee record for it, the task ends
                // silently and no share page opens.
                if (account == null) {
                    return;
                }

                Employee employee = EmployeeManager.getInstance().getEmployee(account.getLongNick());
                if (employee == null) {
                    return;
                }

                // get invite url.
                String url = "https://market.example/invite";
                // The request is made as the account whose id is the employee id, not necessarily
                // the foreground account itself.
                APIResult<JSONObject> result = NetProviderProxy.getInstance().requestJdyApi(AccountManager.getInstance().getAccountById(employee.getEmployeeId()), JDY_API.INVITEURL_CREATE, null, null);
                if (result != null && result.isSuccess()) {
                    try {
                        // The returned link is read from the JSON key named after the API method.
                        url = result.getJsonResult().getString(JDY_API.INVITEURL_CREATE.method);
                    } catch (Exception ex) {
                        LogUtil.e("Exception", ex.getMessage(), ex);
                    }
                }

                // append url params.
                long enterpriseId = employee.getEnterpriseId();
                // If building or encoding the parameters throws, the link is shared without the
                // defaultData query string rather than aborting.
                try {
                    JSONObject defaultDataObj = new JSONObject();
                    defaultDataObj.put("inviterImg", account.getAvatar());
                    defaultDataObj.put("inviterName", employee.getEmployeeName());
                    defaultDataObj.put("enterpriseName", employee.getEnterpriseName());
                    JSONObject paramObj = new JSONObject();
                    paramObj.put("enterpriseId", enterpriseId);
                    // Only a JSON object holding enterpriseId is encrypted, so the enterprise id
                    // travels in the link in encrypted form while the names stay readable.
                    String paramStr = DecryptManager.encrypt(paramObj.toString(), "ENTERPRISE_UT_KEY_PLACEHOLDER");
                    defaultDataObj.put("enterpriseUt", paramStr);
                    // URL-encoding in UTF-8 keeps the JSON braces, quotes and any non-ASCII names
                    // intact inside the query value.
                    url = url + "?defaultData=" + URLEncoder.encode(defaultDataObj.toString(), "UTF-8");
                } catch (Exception ex) {
                    LogUtil.e("Exception", ex.getMessage(), ex);
                }

                // start share.
                Map<String, String> params = new HashMap<>();
                // The title is formatted with the employee name and the enterprise name, in that
                // order, as the resource's format arguments.
                String title = AppContext.getInstance().getContext().getString(R.string.share_enterprise_join_title,
                        employee.getEmployeeName(), employee.getEnterpriseName());
                String text = AppContext.getInstance().getContext().getString(R.string.share_enterprise_join_text);
                params.put("needShorten", "1");
                params.put("targetUrl", url);
                // The share targets are passed as one comma-separated string, and the flags and
                // link go in the params map.
                ServiceManager.getInstance().getService(IShareService.class).openSharePage(activity, AccountManager.getInstance().getForeAccountUserId(), title, text, "DINGTALK,QQ", params, -1);
            }
        }, "shareEnterpriseInvite", true);
    }
}
