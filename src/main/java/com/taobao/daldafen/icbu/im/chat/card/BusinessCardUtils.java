package com.taobao.daldafen.icbu.im.chat.card;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.intl.android.container.ContainerRouter;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.Set;

/**
 * 兼容业务卡
 */
@Deprecated
public class BusinessCardUtils {

    private final static String TAG = "BusinessCardUtils";
    private static final String H5_INQUIRY_DETAIL = "https://air.alibaba.com/app/icbu-im/im-app-inquiry/pages/inquiry-detail/index.html";

    /**
     * Reads selfAliId from the url's own query. When it is absent, the next overload falls back to
     * the current account.
     */
    public static void jumpToInquiryDetail(Context context, String url) {
        Uri uri = Uri.parse(url);
        String selfAliId = uri.getQueryParameter("selfAliId");
        jumpToInquiryDetail(context, url, selfAliId);
    }

    public static void jumpToInquiryDetail(Context context, String url, String selfAliId) {
        if (TextUtils.isEmpty(selfAliId)) {
            selfAliId = MemberInterface.getInstance().getCurrentAccountAlid();
        }
        // Stays 0 when selfAliId is null, empty or not a number. A 0 is reported to monitoring,
        // but the jump still proceeds.
        long selfAliLongId = 0;
        try {
            selfAliLongId = Long.parseLong(selfAliId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (selfAliLongId == 0) {
            ImUtils.monitorUT("SellerImArgsMonitor",new TrackMap("selfAliId", selfAliId).addMap("case","BizCardJumpToInquiryDetail").addMap("url",url));
        }
        jumpToInquiryDetail(context, url, selfAliLongId);
    }


    public static void jumpToInquiryDetail(Context context, String url, long selfAliId) {
        Uri uri = Uri.parse(url);
        if (context instanceof Activity) {
            StringBuilder h5Url = new StringBuilder(H5_INQUIRY_DETAIL);
            h5Url.append("?selfAliId=").append(selfAliId);
            Set<String> params = uri.getQueryParameterNames();
            for (String key : params) {
                String value = uri.getQueryParameter(key);
                h5Url.append("&").append(key).append("=").append(value);
            }
            ContainerRouter.getsInstance().router((Activity) context, h5Url.toString());
            if (ImLog.debug()) {
                ImLog.dMsg(TAG, "jumpToInquiryDetail H5 Url=" + h5Url);
            }
        }
    }

}
