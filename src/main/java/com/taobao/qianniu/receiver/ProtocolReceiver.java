/*
 * Turns a protocol-URI broadcast into a login request. When UniformUri.isProtocolUri accepts the
 * intent's data, the URI is packed into a Bundle under open_daldafen_url, together with the
 * notification user id, topic and biz id extras, and passed to LoginService.login. Any other URI
 * is logged and dropped.
 */
package com.taobao.qianniu.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.icbu.alisupplier.api.login.LoginService;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class ProtocolReceiver extends BroadcastReceiver {
    static final String sTAG = "ProtocolReceiver";

    static {
        ReportUtil.by(-622163142);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == intent) {
            return;
        }

        Uri data = intent.getData();
        if (UniformUri.isProtocolUri(data)) {
            // A missing user id becomes 0. Topic and biz id may be null and are copied as they
            // are.
            long user_id = intent.getLongExtra("notification_user_id", 0);
            String notification_topic = intent.getStringExtra("notification_topic");
            String notification_biz_id = intent.getStringExtra("notification_biz_id");

            Bundle bundle = new Bundle();
            bundle.putParcelable("open_daldafen_url", data);
            bundle.putLong("notification_user_id", user_id);
            bundle.putString("notification_topic", notification_topic);
            bundle.putString("notification_biz_id", notification_biz_id);
            // If no LoginService is registered, the request is dropped without a log.
            LoginService service = ServiceManager.getInstance().getService(LoginService.class);
            if (service != null) {
                service.login(bundle);
            }
        } else {
            LogUtil.d(sTAG, "ignore uri:%s", data);
        }
    }
}
