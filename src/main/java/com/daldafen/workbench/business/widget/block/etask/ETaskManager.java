/*
 * Asks the workbench TASK_COUNT API for the number of tasks across the account's work groups,
 * passing countType "8", and returns the all_my_group_task value from the response. It returns -1
 * when the request fails or when the response lacks the nested object or the key.
 */
package com.daldafen.workbench.business.widget.block.etask;

import androidx.collection.ArrayMap;

import com.alibaba.icbu.alisupplier.bizbase.base.BaseManager;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.network.net.NetProviderProxy;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.daldafen.workbench.api.WorkbenchApi;
import com.taobao.codetrack.sdk.util.ReportUtil;

import org.json.JSONObject;

public class ETaskManager extends BaseManager {

    private static final String TAG = "ETaskManager";

    static {
        ReportUtil.by(1656126334);
    }

    /**
     * 获取工作组下所有的任务个数
     * @return -1 发生错误
     */
    public int getAllMyGroupTaskCount(IAccount iAccount) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("countType", "8");

        APIResult apiResult = NetProviderProxy.getInstance().requestApi(iAccount, WorkbenchApi.TASK_COUNT, params, null);

        // -1 is both the starting value and the error result the javadoc describes; optInt also
        // falls back to -1 when the key is absent.
        int allGroupTaskCount = -1;
        if (apiResult.isSuccess()) {
            JSONObject jsonResult = apiResult.getJsonResult();
            // The count sits inside an object under the API's parse key; if that object is
            // missing, the result stays -1.
            jsonResult = jsonResult.optJSONObject(WorkbenchApi.TASK_COUNT.getParseKey());
            if (jsonResult != null) {
                allGroupTaskCount = jsonResult.optInt("all_my_group_task", -1);
            }
        }

        return allGroupTaskCount;
    }

}
