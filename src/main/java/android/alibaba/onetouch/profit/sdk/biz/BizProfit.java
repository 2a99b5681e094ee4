/*
 * Turns the profit API into app-level calls for the signed-in account. Each public method reads
 * the current AccountInfo from MemberInterface, passes its access token with the caller's
 * arguments to ApiProfit_ApiWorker, and returns the converted body. A missing account or a
 * response code other than 200 yields null, while exceptions from the API propagate to the caller.
 * The list call also converts date strings to epoch milliseconds, and the detail call flattens its
 * result through ProfitDetailDataHandler into display rows.
 */
package android.alibaba.onetouch.profit.sdk.biz;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.onetouch.profit.sdk.api.ApiProfit;
import android.alibaba.onetouch.profit.sdk.api.ApiProfit_ApiWorker;
import android.alibaba.onetouch.profit.sdk.pojo.OptionStatus;
import android.alibaba.onetouch.profit.sdk.pojo.OptionType;
import android.alibaba.onetouch.profit.sdk.pojo.ProfitDetail;
import android.alibaba.onetouch.profit.sdk.pojo.ProfitDetailBaseData;
import android.alibaba.onetouch.profit.sdk.pojo.ProfitHomeData;
import android.alibaba.support.ocean.OceanServerResponse;
import android.text.TextUtils;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 资金流水
 *
 */
public class BizProfit {
    /**
     * Created on the first call to getInstance and kept afterwards, so every caller shares its
     * single worker.
     */
    private static BizProfit sInstance;

    private ApiProfit mApiProfit = new ApiProfit_ApiWorker();

    /**
     * synchronized keeps two threads from each creating an instance on the first call.
     */
    public static synchronized BizProfit getInstance() {
        if (sInstance == null) {
            sInstance = new BizProfit();
        }
        return sInstance;
    }

    public ProfitHomeData getProfitHomeData(String listType,
                                            int page,
                                            int pageSize,
                                            String orderNum,
                                            String businessType,
                                            String status,
                                            String customerCode,
                                            String partitionStart,
                                            String partitionEnd,
                                            String partition) throws ServerStatusException,
            InvokeException, ParseException {

        // The account is read on every call, so a logout or an account switch takes effect on the
        // next request.
        AccountInfo account = MemberInterface.getInstance().getCurrentAccountInfo();

        if (account == null) {
            return null;
        }

        // TextUtils.isEmpty treats null as empty, so this case leaves smonth at 0 below.
        if ("all".equals(partition))  // "all" is sent as no partition
            partition = null;

        long start = 0l;
        long end = 0l;
        long smonth = 0l;
        // The pattern parses in the device's default time zone, so each date becomes local
        // midnight in epoch milliseconds. An empty or null string leaves its value at 0, and a
        // string the pattern cannot read throws ParseException out of this method.
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
        if (!TextUtils.isEmpty(partitionStart)) {
            start = sd.parse(partitionStart).getTime();
        }
        if (!TextUtils.isEmpty(partitionEnd)) {
            end = sd.parse(partitionEnd).getTime();
            // The end date is moved to 23:59:59 of the same day so the range covers that whole
            // day. Milliseconds stay 0 because the parsed date had none.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(end));
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            end = calendar.getTime().getTime();
        }
        if (!TextUtils.isEmpty(partition)) {
            // partition is a month in yyyy-MM form; appending -01 makes it parseable and gives
            // local midnight on the first day of that month.
            smonth = sd.parse(partition + "-01").getTime();
        }

        OceanServerResponse<ProfitHomeData> response = mApiProfit.getProfitHomeData(
                account.accessToken,
                listType,
                page,
                pageSize,
                orderNum,
                businessType,
                status,
                customerCode,
                start,
                end,
                smonth
        );

        // A null response and any non-200 code both come back as null, so callers cannot tell them
        // apart from a missing account.
        if (response == null || response.responseCode != 200) {
            return null;
        }

        return response.getBody(ProfitHomeData.class);
    }


    /**
     * 获取资金类型列表
     */
    public OptionType getOptionType()
            throws ServerStatusException, InvokeException, ParseException {

        AccountInfo account = MemberInterface.getInstance().getCurrentAccountInfo();

        if (account == null) {
            return null;
        }

        OceanServerResponse<OptionType> response = mApiProfit.getProfitOptionType(
                account.accessToken);

        if (response == null || response.responseCode != 200) {
            return null;
        }

        return response.getBody(OptionType.class);
    }

    /**
     * 获取资金状态列表
     */
    public OptionStatus getOptionStatus()
            throws ServerStatusException, InvokeException, ParseException {

        AccountInfo account = MemberInterface.getInstance().getCurrentAccountInfo();

        if (account == null) {
            return null;
        }

        OceanServerResponse<OptionStatus> response = mApiProfit.getProfitOptionStatus(
                account.accessToken);

        if (response == null || response.responseCode != 200) {
            return null;
        }

        return response.getBody(OptionStatus.class);
    }


    /**
     * 获取资金流水详情
     *
     * @param orderNum     订单号
     * @param businessType 业务类型
     * @param queryStatus  查询状态
     * @param businessId   业务唯一id
     */
    public ArrayList<ProfitDetailBaseData> getProfitDetail(String orderNum,
                                        String businessType,
                                        String queryStatus,
                                        String businessId)
            throws ServerStatusException,
            InvokeException, ParseException {
        AccountInfo account = MemberInterface.getInstance().getCurrentAccountInfo();

        if (account == null) {
            return null;
        }

        OceanServerResponse<ProfitDetail> response = mApiProfit.getProfitDetail(
                account.accessToken,
                orderNum,
                businessType,
                queryStatus,
                businessId
        );

        if (response == null || response.responseCode != 200) {
            return null;
        }

        // Yields null when the body is null, and otherwise the flattened rows.
        return ProfitDetailDataHandler.dataHandler(response.getBody(ProfitDetail.class));
    }


}
