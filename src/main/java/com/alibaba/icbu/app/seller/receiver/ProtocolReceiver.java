/*
 * Forwards protocol URIs from broadcasts, together with their notification extras, to the login
 * service. Intents with no data are dropped, and so are URIs that UniformUri does not accept, the
 * latter with a debug log.
 */
package com.alibaba.icbu.app.seller.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.icbu.alisupplier.api.login.LoginService;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;

/**
 * ProtocolReceiver
 */
public class ProtocolReceiver extends BroadcastReceiver {

    final static String sTAG = "ProtocolReceiver";

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        //uri
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }

        {
            if (UniformUri.isProtocolUri(uri)) {
                // A missing user id becomes 0, and a missing topic or biz id stays null. All four
                // values go into the bundle under the same keys, except the URI, which is stored
                // as open_daldafen_url.
                long uid = intent.getLongExtra("notification_user_id", 0);
                String topic = intent.getStringExtra("notification_topic");
                String bizId = intent.getStringExtra("notification_biz_id");
                Bundle bundle = new Bundle();
                bundle.putParcelable("open_daldafen_url", uri);
                bundle.putLong("notification_user_id", uid);
                bundle.putString("notification_topic", topic);
                bundle.putString("notification_biz_id", bizId);
                LoginService loginService = ServiceManager.getInstance().getService(LoginService.class);
                // If no LoginService is registered, the bundle is silently discarded.
                if (loginService != null) {
                    loginService.login(bundle);
                }
            } else {
                LogUtil.d(sTAG, "ignore uri:%s", uri.toString());
            }
        }
    }

}
