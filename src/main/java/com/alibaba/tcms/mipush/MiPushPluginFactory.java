package com.alibaba.tcms.mipush;

import android.content.Intent;

import com.alibaba.tcms.mipush.interfacex.IMiPushManager;
import com.alibaba.tcms.mipush.interfacex.IMiPushPluginFactory;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.io.Serializable;

/**
 * The push plugin that MiPushPluginFactoryManager makes by name (PluginNameEnum.MiPushPluginFactory).
 * Its manager reads what the push relay puts on a MI_PUSH_ACTION broadcast: the kind under
 * MI_PUSH_TYPE, and under MI_PUSH_DATA the message (passthrough, click) or the command result
 * text (register).
 */
public class MiPushPluginFactory implements IMiPushPluginFactory {

    @Override
    public IMiPushManager createMiPushManager() {
        return new MiPushManager();
    }

    static final class MiPushManager implements IMiPushManager {

        @Override
        public int getPushType(Intent intent) {
            if (intent == null) {
                return MiPushConstants.MI_PUSH_ERROR_TYPE;
            }
            return intent.getIntExtra(MiPushConstants.MI_PUSH_TYPE, MiPushConstants.MI_PUSH_ERROR_TYPE);
        }

        @Override
        public MiPushMessage getPushMessage(Intent intent) {
            if (intent == null) {
                return null;
            }
            Serializable data = intent.getSerializableExtra(MiPushConstants.MI_PUSH_DATA);
            return data instanceof MiPushMessage ? (MiPushMessage) data : null;
        }

        @Override
        public String getPushString(Intent intent) {
            if (intent == null) {
                return null;
            }
            Object data = intent.getExtras() == null ? null : intent.getExtras().get(MiPushConstants.MI_PUSH_DATA);
            return data instanceof String ? (String) data : null;
        }
    }
}
