/*
 * Wraps the server calls for one-touch flow details and work orders. Each call reads the current
 * account from MemberInterface, passes its access token and the method's arguments to the ApiFlow
 * worker, and turns the response into a result. The lookup methods return the parsed body only
 * when the response code is 200, and null otherwise. closeWorkOrder and resolveWorkOrder return an
 * int status, and replyWorkOrder returns a ReplyData that carries the server code when the request
 * fails. When no account is logged in, no request is sent: lookups return null and the two status
 * calls return 401.
 */
package android.alibaba.onetouch.biz.flow.sdk.biz;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.onetouch.biz.flow.sdk.api.ApiFlow;
import android.alibaba.onetouch.biz.flow.sdk.api.ApiFlow_ApiWorker;
import android.alibaba.onetouch.biz.flow.sdk.pojo.FlowDetail;
import android.alibaba.onetouch.biz.flow.sdk.pojo.ReplyData;
import android.alibaba.onetouch.biz.flow.sdk.pojo.SimpleResult;
import android.alibaba.onetouch.biz.flow.sdk.pojo.WorkFlowDetail;
import android.alibaba.onetouch.biz.flow.sdk.pojo.WorkFlowList;
import android.alibaba.onetouch.biz.flow.sdk.pojo.WorkOrderCategory;
import android.alibaba.support.ocean.OceanServerResponse;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.pnf.dex2jar2;

import java.util.List;

public class BizFlow {

    /**
     * Request worker that every method uses. It is set once in the constructor and never replaced.
     */
    private ApiFlow mApiFlow;

    private static BizFlow sSingltone;

    /**
     * Synchronized so that two threads making the first call at the same time still build only one
     * shared instance. The constructor is public, so separate instances can also be created
     * directly.
     */
    public static synchronized BizFlow getInstance() {
        if(sSingltone == null) {
            sSingltone = new BizFlow();
        }
        return sSingltone;
    }

    public BizFlow() {
        this.mApiFlow = (new ApiFlow_ApiWorker());
    }

    /**
     * Returns null when no account is logged in, when the response is null, or when the code is
     * not 200, so the caller cannot tell these cases apart. Exceptions from the worker pass
     * straight through to the caller.
     */
    public FlowDetail getMOneTouchFlowDetail(String flowDataId, String bizOrderType) throws ServerStatusException, InvokeException {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        FlowDetail detail = null;
        AccountInfo aInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if(aInfo != null) {
            String token = aInfo.accessToken;
            OceanServerResponse response = this.mApiFlow.getMOneTouchDetail(token, flowDataId, bizOrderType);
            // Only code 200 leads to parsing. Any other code leaves detail as null.
            if(response != null && response.responseCode == 200) {
                detail = (FlowDetail) response.getBody(FlowDetail.class);
            }
        }
        return detail;
    }

    public List<WorkOrderCategory> getWorkOrderTopCategoryList() throws ServerStatusException, InvokeException {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        List<WorkOrderCategory> list = null;
        AccountInfo aInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if(aInfo != null) {
            String token = aInfo.accessToken;
            OceanServerResponse response = this.mApiFlow.getWorkOrderTopCategoryList(token);
            if(response != null && response.responseCode == 200) {
                // The body is parsed as a JSON list of categories rather than as a single object.
                list = response.getListBody(WorkOrderCategory.class);
            }
        }

        return list;
    }

    /**
     * Returns one page of work orders for a category and keyword. It returns null when no account
     * is logged in, when the response is null, or when the code is not 200.
     */
    public WorkFlowList getWorkOrderList(String cateCode, int currentPage, int pageSize, String keyword) throws ServerStatusException, InvokeException {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        WorkFlowList result = null;
        AccountInfo aInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if(aInfo == null) return result;

        String token = aInfo.accessToken;
        // The caller's page index is sent plus one, so a caller passing currentPage 0 asks the
        // server for page 1.
        OceanServerResponse response = this.mApiFlow.getWorkOrderList(token, cateCode, currentPage + 1, pageSize, keyword);
        if(response != null && response.responseCode == 200) {
            result = (WorkFlowList) response.getBody(WorkFlowList.class);
        }
        return result;
    }

    /**
     * Same pattern as the other lookups: the parsed detail on code 200, and null otherwise or when
     * no account is logged in.
     */
    public WorkFlowDetail getWorkOrderDetail(long workOrderId) throws ServerStatusException, InvokeException {
        WorkFlowDetail detail = null;
        AccountInfo aInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if(aInfo == null) return detail;

        String token = aInfo.accessToken;
        OceanServerResponse response = this.mApiFlow.getWorkOrderDetail(token, workOrderId);
        if(response != null && response.responseCode == 200) {
            detail = (WorkFlowDetail) response.getBody(WorkFlowDetail.class);
        }

        return detail;
    }

    /**
     * Maps the outcome to an int. No account gives 401. Code 200 gives 200 if the body's isSuccess
     * is true and 500 if it is false. Any other code is returned as it is, and a null response
     * gives 500.
     */
    public int closeWorkOrder(long workOrderId) throws ServerStatusException, InvokeException {
        int result = 401;
        AccountInfo aInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if(aInfo == null) return result;

        String token = aInfo.accessToken;
        OceanServerResponse response = this.mApiFlow.closeWorkOrder(token, workOrderId);
        // For example, a 403 response returns 403, while a 200 response whose body has isSuccess
        // false returns 500.
        if(response != null && response.responseCode == 200) {
            SimpleResult closeCallBack = (SimpleResult) response.getBody(SimpleResult.class);
            result = closeCallBack.isSuccess ? 200 : 500;
        } else {
            //other error
            result = response != null ? response.responseCode : 500;
        }

        return result;
    }

    /**
     * Uses the same result mapping as closeWorkOrder, but sends a resolve request for the given
     * work order.
     */
    public int resolveWorkOrder(long workOrderId) throws ServerStatusException, InvokeException {
        int result = 401;
        AccountInfo aInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if(aInfo == null) return result;

        String token = aInfo.accessToken;
        OceanServerResponse response = this.mApiFlow.resolveWorkOrder(token, workOrderId);
        if(response != null && response.responseCode == 200) {
            SimpleResult closeCallBack = (SimpleResult) response.getBody(SimpleResult.class);
            result = closeCallBack.isSuccess ? 200 : 500;
        } else {
            //others error
            result = response != null ? response.responseCode : 500;
        }

        return result;
    }

    /**
     * Returns null when no account is logged in or the response is null. On code 200 it returns
     * the parsed body. On any other code it returns a new ReplyData that holds only that code.
     */
    public ReplyData replyWorkOrder(long workOrderId, String content, JSONArray picArr) throws ServerStatusException, InvokeException {
        ReplyData result;
        AccountInfo aInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if(aInfo == null) {
            result = null;
        } else {
            String token = aInfo.accessToken;

            OceanServerResponse response = this.mApiFlow.replyWorkOrder(token, workOrderId, content, picArr);
            if(response == null) {
                result = null;
            }
            else if(response.responseCode != 200 ) {
                // For example, a 500 response yields a ReplyData with responseCOde 500 and data
                // and isSuccess both false.
                result = new ReplyData();
                result.responseCOde = response.responseCode;
            } else {
                result = (ReplyData) response.getBody(ReplyData.class);
            }
        }

        return result;
    }
}
