/*
 * Fetches a group's QR code link over MTOP and reports it through AmpGroupQRCodeListener. The
 * request is tagged with the business id and ccode and sent under the owner's remote business. The
 * success callback returns the server-supplied url, or, when that is empty, builds one from the
 * code fields. To build it, the fields are joined into a query string, encrypted with Security
 * Guard, URL-encoded into a fixed activity page address and suffixed with an MD5 check value.
 * System errors, business errors, missing data and encryption failure are reported through
 * listener.onError with the ccode.
 */
package com.taobao.tao.amp.extend4qn.mtop;

import android.text.TextUtils;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.msg.messagekit.util.MD5Util;
import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.extend4qn.mtop.groupQRCode.MtopTaobaoAmpImGroupGetGroupQrcodeRequest;
import com.taobao.tao.amp.extend4qn.mtop.groupQRCode.MtopTaobaoAmpImGroupGetGroupQrcodeResponse;
import com.taobao.tao.amp.extend4qn.mtop.groupQRCode.MtopTaobaoAmpImGroupGetGroupQrcodeResponseData;
import com.taobao.tao.amp.utils.AmpSdkUtil;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class ExtendBusiness {

    static {
        ReportUtil.by(2003543454);
    }

    /**
     * 获取群组二维码
     */
    public void getGroupQrcode(final String ccode, final String ownerId, final AmpGroupQRCodeListener listener) {
        MtopTaobaoAmpImGroupGetGroupQrcodeRequest mtopRequest = new MtopTaobaoAmpImGroupGetGroupQrcodeRequest();
        AmpSdkUtil.withBizId(mtopRequest);
        mtopRequest.setCcode(ccode);

        // startRequest at the end of the chain launches the call. Each callback null-checks
        // listener, so passing null just drops the result.
        AmpSdkUtil.buildRemoteBusiness(ownerId, mtopRequest).registeListener(new IRemoteBaseListener() {
            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                if (listener != null) {
                    // System errors forward MTOP's retMsg as the error text.
                    listener.onError(ccode, mtopResponse.getRetMsg());
                }
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                // The cast relies on the response class given to startRequest, which makes
                // getData() return the QR code data type.
                MtopTaobaoAmpImGroupGetGroupQrcodeResponseData responseData = (MtopTaobaoAmpImGroupGetGroupQrcodeResponseData) baseOutDo
                    .getData();
                // A success response with no data is still reported as a failure.
                if (responseData == null) {
                    if (listener != null) {
                        listener.onError(ccode, "数据获取失败");
                    }
                } else {
                    String qrcodeUrl = responseData.url;
                    // A non-empty server url is returned as is; only a null or empty one leads to
                    // a locally assembled link.
                    if (TextUtils.isEmpty(qrcodeUrl)) {
                        // Fields are joined as key=value pairs separated by &, ending with the
                        // ccode and the owner id as creatorUserID. For example, ccode g1 and owner
                        // 42 end the string with ccode=g1&creatorUserID=42.
                        String contentBuff = "code=" + responseData.getCode() + "&"
                            + "codeKey=" + responseData.getCodeKey() + "&"
                            + "type=" + responseData.getCodeKey() + "&"
                            + "expiredTime=" + responseData.getExpiredTime() + "&"
                            + "ccode=" + ccode + "&"
                            + "creatorUserID=" + ownerId;
                        // The whole query string is encrypted using the app context from
                        // AmpManager's params provider; a null result means encryption failed.
                        String param = AmpSdkUtil.encryptWithSecurityGuard(
                            AmpManager.getParamsProvider().getContext(), contentBuff);

                        if (param != null) {
                            try {
                                // The encrypted text is URL-encoded so that characters not allowed
                                // raw in a query do not break the param value.
                                qrcodeUrl = "http://activity.example/act/group.html?param=" +
                                    URLEncoder.encode(param, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                if (listener != null) {
                                    listener.onError(ccode, "二维码生成失败");
                                }
                            }
                        } else {
                            if (listener != null) {
                                listener.onError(ccode, "二维码生成失败");
                            }
                            // Returning here stops before the MD5 step, which needs a non-null
                            // param.
                            return;
                        }
                        // The check value is the MD5 of the base address plus the raw, not
                        // URL-encoded, param, so it differs from a hash of the final url.
                        String enCode = MD5Util.getInstance().getMD5String(
                            "http://activity.example/act/group.html?param=" + param);
                        // enCode is appended as a second query parameter after param.
                        qrcodeUrl = qrcodeUrl + "&enCode=" + enCode;
                    }
                    if (listener != null) {
                        // Reached with either the server url or the locally built one.
                        listener.onSuccess(ccode, qrcodeUrl);
                    }
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                if (listener != null) {
                    // Business errors also forward retMsg through the same onError, so the
                    // listener cannot tell them apart from system errors.
                    listener.onError(ccode, mtopResponse.getRetMsg());
                }
            }
        }).startRequest(MtopTaobaoAmpImGroupGetGroupQrcodeResponse.class);
    }

}
