/*
 * Binds three TextViews for the group's previous-day statistics from the given activity's layout.
 * It attaches click tracking to each view and reports one exposure of the data block at
 * construction. updateGroupDataInfo fills each view from a TaoBaoGroupStatInfo, skips empty fields
 * so they keep their earlier text, and formats the values through setTextStyle. setTextStyle
 * scales large values to units with a localized suffix.
 */
package com.alibaba.taobaotribe.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.taobaotribe.mtop.TaoBaoGroupStatInfo;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述:群昨日数据
 */

public class TbGroupDataViewControl {
    /**
     * 页面activity
     */
    private Activity mActivity;
    /**
     * 活跃用户数
     */
    private TextView tvActiveUserNumber;
    /**
     * 昨日消息数
     */
    private TextView tvTribeMessageNumber;
    /**
     * IPV_UV
     */
    private TextView tvLeadDealNumber;

    static {
        ReportUtil.by(-619587864);
    }

    /**
     * The activity's content view must already be set, since all views are looked up through it
     * here.
     */
    public TbGroupDataViewControl(Activity activity) {
        mActivity = activity;
        tvActiveUserNumber = (TextView) mActivity.findViewById(R.id.active_user_number);
        tvTribeMessageNumber = (TextView) mActivity.findViewById(R.id.tribe_message_number);
        tvLeadDealNumber = (TextView) mActivity.findViewById(R.id.lead_deal_number);

        tvActiveUserNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // activeUserCount
                UTWrapper.controlClick("PAGE_SUBGROUPSETUP", "button-groupchatiuserdata");
            }
        });
        tvTribeMessageNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //tribeMessageCount
                UTWrapper.controlClick("PAGE_SUBGROUPSETUP", "button-groupchatnotifydata");
            }
        });
        tvLeadDealNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //leadDealCount
                UTWrapper.controlClick("PAGE_SUBGROUPSETUP", "button-groupchatipvuvdata");
            }
        });

        View dataInfoView = mActivity.findViewById(R.id.dataInfo);
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageName", "PAGE_SUBGROUPSETUP");
        // Reports the data block as exposed once per controller, tagged with the same page name
        // used by the click events.
        YWAPI.getYWSDKTrackAdvice().exposure(mActivity, dataInfoView, "groupchatdata", "1", params);
    }

    public void updateGroupDataInfo(TaoBaoGroupStatInfo taoBaoGroupStatInfo) {
        if (taoBaoGroupStatInfo == null) {
            return;
        }
        // A non-numeric field makes Float.parseFloat throw inside setTextStyle. The catch leaves
        // that field and any later ones unchanged, while earlier fields keep their new text.
        try {
            if (!TextUtils.isEmpty(taoBaoGroupStatInfo.getActiveMbrCnt1d())) {
                String activeUserCount = setTextStyle(",##0", taoBaoGroupStatInfo.getActiveMbrCnt1d());
                tvActiveUserNumber.setText(activeUserCount);
            }
            if (!TextUtils.isEmpty(taoBaoGroupStatInfo.getSendMsg1d())) {
                String tribeMessageCount = setTextStyle(",##0", taoBaoGroupStatInfo.getSendMsg1d());
                tvTribeMessageNumber.setText(tribeMessageCount);
            }
            if (!TextUtils.isEmpty(taoBaoGroupStatInfo.getIpvUv())) {
                // This ratio keeps two decimals, while the two counts use the integer pattern.
                String leadDealCount = setTextStyle(",##0.00", taoBaoGroupStatInfo.getIpvUv());
                tvLeadDealNumber.setText(leadDealCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Values above 100000000 or above 10000 are divided exactly with BigDecimal and shown with two
     * decimals plus the matching unit string, so the caller's pattern applies only to smaller
     * values. For example, "123456" gives 12.3456, shown as "12.35" plus the ten-thousand suffix,
     * and "150000000" gives "1.50" plus the hundred-million suffix. "9999" becomes "9,999" with
     * ",##0". Exactly 10000 is not above the threshold and stays "10,000".
     */
    public String setTextStyle(String PARTTEN, String from) {
        String to = "";
        // An empty pattern or empty input returns an empty string instead of formatting.
        if (TextUtils.isEmpty(PARTTEN) || TextUtils.isEmpty(from)) {
            return to;
        }
        float ctrl = Float.parseFloat(from);

        if (ctrl > 100000000) {
            DecimalFormat sb = new DecimalFormat(",##0.00");
            BigDecimal deno = new BigDecimal(100000000);
            String d = sb.format(new BigDecimal(ctrl).divide(deno).floatValue());
            to = d + SysUtil.getApplication().getString(R.string.taobao_yi);
        } else if (ctrl > 10000) {
            DecimalFormat sb = new DecimalFormat(",##0.00");
            BigDecimal deno = new BigDecimal(10000);
            String d = sb.format(new BigDecimal(ctrl).divide(deno).floatValue());
            to = d + SysUtil.getApplication().getString(R.string.taobao_wan);
        } else {
            // Everything up to 10000, negatives included, is formatted with the caller's pattern.
            DecimalFormat sb = new DecimalFormat(PARTTEN);
            to = sb.format(ctrl);
        }
        return to;
    }
}
