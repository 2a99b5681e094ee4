package com.taobao.daldafen.biz.protocol.processor;

import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.android.nav.Nav;
import android.net.Uri;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * 通过CallNativeSdkApi协议跳转到url指定的页面，并附带userId、longNick及params中的参数；
 * 目前协议只支持 url,params参数
 */
public class ModuleCallNativeSdkApi implements ProtocolProcessor {
    static {
        ReportUtil.by(1334270508);
        ReportUtil.by(1298539372);
    }

    @Override
    public BizResult<Void> process(Protocol protocol, ProtocolParams protocolParams) {
        BizResult<Void> bizResult = new BizResult<Void>();
        final String url = protocolParams.args.get("url");
        if (StringUtils.isNotEmpty(url)) {
            try {
                StringBuilder orgUrl = new StringBuilder(url.trim());
                // Picks the separator: with no '?' one is added, with '?' before the end '&' is
                // added, and with '?' as the last character nothing is added. So "x?a=1" gets '&'
                // and "x?" gets none.
                int index = StringUtils.indexOf(url, '?');
                if (index == -1) {
                    orgUrl.append('?');
                } else if (index != StringUtils.length(url) - 1) {
                    orgUrl.append('&');
                }

                // The userId and longNick values are appended as they are, while the extra keys
                // and values below go through Uri.encode.
                orgUrl.append("userId").append('=').append(protocolParams.metaData.userId).append('&').append("longNick").append('=').append(AccountManager.getInstance().getLongNickByUserId(protocolParams.metaData.userId));

                String extraStr = protocolParams.args.get("params");
                if (StringUtils.isNotBlank(extraStr)) {
                    // Text that is not a valid JSON object throws here, which makes the whole call
                    // fail with that message.
                    JSONObject extrajs = new JSONObject(extraStr);
                    Iterator extraKey = extrajs.keys();
                    while (extraKey.hasNext()) {
                        String key = (String)extraKey.next();
                        // optString turns non-string values such as numbers into their text form.
                        String value = extrajs.optString(key);

                        orgUrl.append('&').append(Uri.encode(key)).append('=').append(Uri.encode(value));
                    }
                }

                // The activity is used when present, otherwise the fragment; the request id goes
                // to the Nav builder in both cases.
                if (protocolParams.metaData.activity != null) {
                    Nav.a(protocolParams.metaData.activity).a(protocolParams.metaData.requestId).toUri(orgUrl.toString());
                } else {
                    Nav.a(protocolParams.metaData.fragment).a(protocolParams.metaData.requestId).toUri(orgUrl.toString());
                }

                bizResult.setSuccess(true);
            } catch (Exception e) {
                bizResult.setSuccess(false);
                bizResult.setErrorMsg(e.getMessage());
            }
        } else {
            bizResult.setSuccess(true);
        }
        return bizResult;
    }

    @Override
    public String getTrackTarget() {
        return null;
    }
}
