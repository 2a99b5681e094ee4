/*
 * Turns order attachments into signed download links on the trade assurance secure-file endpoint.
 * Both methods need a current account with a non-empty access token; they put file path, encoded
 * file name, token, order ids and app version code into a map, sign it with OceanApiSignature, add
 * the signature under its own parameter name and build a GET URL from the endpoint and the map.
 * The list method fills missing URL fields on each attachment in place, while the
 * single-attachment method only returns a URL.
 */
package android.alibaba.orders.util;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.orders.sdk.ApiConfig;
import android.alibaba.orders.sdk.pojo.TradeAssuranceOrderDetailModel;
import android.alibaba.support.ocean.api.OceanApiSignature;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.attach.pojo.AttachmentInfo;
import com.alibaba.intl.android.network.http.entity.AkSignature;
import com.alibaba.intl.android.network.util.AndroidUtil;
import com.alibaba.intl.android.network.util.UrlUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class SecurityAttachmentUtil {

    public static <T extends TradeAssuranceOrderDetailModel.AttachmentInfo> ArrayList<T> doAttachment2SafeUrlAction(ArrayList<T> originalList, String orderId, String orderEncryId) {
        // A null encrypted id is put as an empty string rather than a null map value.
        if (orderEncryId == null) {
            orderEncryId = "";
        }
        ArrayList<T> list = null;
        // Without a current account or access token the list is left untouched and null is
        // returned in its place.
        if (originalList != null && MemberInterface.getInstance().getCurrentAccountInfo() != null && !TextUtils.isEmpty(MemberInterface.getInstance().getCurrentAccountAccessToken())) {
            int size = originalList.size();
            T attachment = null;
            for (int i = 0; i < size; i++) {
                attachment = originalList.get(i);
                if (attachment != null) {
                    // Per attachment: neither URL set builds a signed link; only downloadUrl set
                    // copies it to iconUrl for pictures; only iconUrl set copies it to
                    // downloadUrl; both set leaves the entry as is.
                    if (TextUtils.isEmpty(attachment.iconUrl)) {
                        if (TextUtils.isEmpty(attachment.downloadUrl)) {
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("filePath", originalList.get(i).filePath);
                            // Uses the URLEncoder overload that encodes with the platform default
                            // charset.
                            params.put("fileName", URLEncoder.encode(originalList.get(i).fileName));
                            params.put("access_token", MemberInterface.getInstance().getCurrentAccountAccessToken());
                            params.put("orderId", orderId);
                            params.put("orderEncryId", orderEncryId);
                            // If the version code cannot be read, the parameter is left out and
                            // the stack trace printed.
                            try {
                                params.put("versionCode", "" + AndroidUtil.getVerCode(SourcingBase.getInstance().getApplicationContext()));
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            OceanApiSignature oceanApiSignature = new OceanApiSignature();
                            AkSignature akMobileApiSignature = new AkSignature(OceanApiSignature.class, "");
                            // The signature covers the map as it stands before the signature
                            // entry, so that entry must be added afterwards.
                            String sign = oceanApiSignature.signature(false, akMobileApiSignature, ApiConfig._TRADE_ASSURANCE_SECURITY_FILE, params, null);
                            params.put(oceanApiSignature.getSignatureParamName(), sign);
                            String fileUrl = UrlUtil.buildGetUrl(ApiConfig._TRADE_ASSURANCE_SECURITY_FILE, params);
                            // Only picture attachments get the link as icon; each one that reaches
                            // here gets it as download URL.
                            if (attachment.pic) {
                                attachment.iconUrl = fileUrl;
                            }
                            attachment.downloadUrl = fileUrl;
                        } else {
                            if (attachment.pic) {
                                attachment.iconUrl = attachment.downloadUrl;
                            }
                        }
                    } else {
                        if (TextUtils.isEmpty(attachment.downloadUrl)) {
                            attachment.downloadUrl = attachment.iconUrl;
                        }
                    }
                }
            }
            // The same list object, now changed in place, is returned.
            list = originalList;
        }
        return list;
    }

    /**
     * Returns null without an attachment, account or token, or when fileUrl is empty. A
     * safeFileUrl already starting with the endpoint is returned as is; otherwise a new signed
     * link is built and returned without being stored on the attachment.
     */
    public static String dofileUrl2SafeUrlAction(AttachmentInfo originalAttach, String orderId, String orderEncryId) {
        AttachmentInfo attachment = originalAttach;
        String returnUrl = null;
        if (attachment != null && MemberInterface.getInstance().getCurrentAccountInfo() != null && !TextUtils.isEmpty(MemberInterface.getInstance().getCurrentAccountAccessToken())) {
            if (!TextUtils.isEmpty(attachment.fileUrl)) {
                String fileUrl = attachment.safeFileUrl;
                returnUrl = fileUrl;
                if (TextUtils.isEmpty(fileUrl) || !fileUrl.startsWith(ApiConfig._TRADE_ASSURANCE_SECURITY_FILE)) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("filePath", attachment.fileUrl);
                    params.put("fileName", URLEncoder.encode(attachment.fileServerFileName));
                    params.put("access_token", MemberInterface.getInstance().getCurrentAccountAccessToken());
                    params.put("orderId", orderId);
                    // orderEncryId is put as given, whereas the list method replaces null with an
                    // empty string.
                    params.put("orderEncryId", orderEncryId);
                    // A failing version code lookup is ignored and the parameter left out.
                    try {
                        params.put("versionCode", String.valueOf(AndroidUtil.getVerCode(SourcingBase.getInstance().getApplicationContext())));
                    } catch (Throwable e) {
                    }
                    OceanApiSignature oceanApiSignature = new OceanApiSignature();
                    AkSignature akMobileApiSignature = new AkSignature(OceanApiSignature.class, "");
                    String sign = oceanApiSignature.signature(false, akMobileApiSignature, ApiConfig._TRADE_ASSURANCE_SECURITY_FILE,

                                    params,

                    null);

                    params.put(oceanApiSignature.getSignatureParamName(), sign);
                    returnUrl = UrlUtil.buildGetUrl(ApiConfig._TRADE_ASSURANCE_SECURITY_FILE, params);
                }
            }

            return returnUrl;
        }

        return null;

    }
}
