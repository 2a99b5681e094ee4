/*
 * Wraps two trade assurance history requests behind a lazily created singleton.
 * getQuotationHistoryList needs a logged-in account with a token and throws when the call fails.
 * getBusinessHistoryInquiries needs no account and returns null on failure.
 */
package android.alibaba.hermes.im.sdk.biz;

import com.alibaba.hermes.im.sdk.api.ApiTradeAssurance;
import android.alibaba.hermes.im.sdk.api.ApiTradeAssurance_ApiWorker;
import com.alibaba.hermes.im.sdk.pojo.BusinessHistoryInquiryList;
import android.alibaba.hermes.im.sdk.pojo.QuotationHistoryList;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.text.TextUtils;

import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.util.JsonMapper;

import org.json.JSONObject;

public class BizTradeAssurance {

    private static BizTradeAssurance sSingleton;
    private ApiTradeAssurance mApiTradeAssurance;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized BizTradeAssurance getInstance() {
        if (sSingleton == null) {
            sSingleton = new BizTradeAssurance();
        }
        return sSingleton;
    }

    private BizTradeAssurance() {
        mApiTradeAssurance = new ApiTradeAssurance_ApiWorker();

    }

    public QuotationHistoryList getQuotationHistoryList(String sourceId,String myLoginId,int start,int pageSize) throws Exception {
        AccountInfo account = MemberInterface.getInstance().getCurrentAccountInfo();
        if (account == null || TextUtils.isEmpty(account.accessToken)) {
            return null;
        }

        // Sends both the account's loginId and myLoginId. start and pageSize go out as strings, so
        // 0 and 20 become "0" and "20", together with the fixed "1262275200000".
        MtopResponseWrapper mtopResponse = mApiTradeAssurance.getQuotationHistoryList(account.loginId,sourceId,"1262275200000",myLoginId,start+"",pageSize+"");
        if (mtopResponse == null || !mtopResponse.isApiSuccess()) {
            // A null response reports code -1 and an empty message; otherwise the response's own
            // code and message are used.
            throw new ServerStatusException(mtopResponse == null ? -1 : mtopResponse.getResponseCode(), mtopResponse == null ? "" : mtopResponse.getRetMsg());
        } else {
            JSONObject object = mtopResponse.getDataJsonObject();
            // An absent or JSON-null "result" gives null; otherwise the whole data object is
            // mapped, not only "result".
            if(object.isNull("result")){
                return null;
            }

            return JsonMapper.json2pojo(object.toString(),
                    QuotationHistoryList.class);
        }

    }

    public BusinessHistoryInquiryList getBusinessHistoryInquiries(String buyerLoginId,long gmtCreate,int count) throws Exception {
        // The fixed arguments true, "[0,3]" and "gmt_create" are sent with the buyer, the time and
        // the count.
        MtopResponseWrapper mtopResponse = mApiTradeAssurance.getBusinessHistoryInquiries(true,"[0,3]",buyerLoginId,"gmt_create",gmtCreate,count);
        if (mtopResponse != null && mtopResponse.isApiSuccess()) {
            return mtopResponse.parseResponseDataAsObject(BusinessHistoryInquiryList.class);
        }
        return null;
    }
}
