package com.alibaba.hermes.im.model;

import android.alibaba.openatm.model.ImMessage;

import androidx.annotation.Nullable;

import com.alibaba.hermes.im.model.impl.firsticononeclick_business.New9999SysMsgBusiness;
import com.alibaba.hermes.im.model.impl.firsticononeclick_business.ReceptionSettingBusiness;
import com.alibaba.hermes.im.model.impl.firsticononeclick_business.VideoVoiceScheduleBusiness;
import com.alibaba.hermes.im.model.impl.firsticononeclick_business.VideoVoiceTalkNoteBusiness;
import com.alibaba.im.common.model.im.IcbuMessageExtraInfo;
import com.alibaba.im.common.utils.HermesAtmUtils;
import com.alibaba.openatm.util.ImUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Which business gives text, action and icon of a system notice row, by the notice's template
 * (the message's biz type). Each row gets its own handler.
 */
public final class FirstIconOneClickBusinessCenter {

    private interface HandlerFactory {
        BusinessHandler create();
    }

    private static final Map<Long, HandlerFactory> sFactories = new HashMap<>();

    static {
        sFactories.put(-101L, VideoVoiceScheduleBusiness::new);
        sFactories.put(-100L, VideoVoiceTalkNoteBusiness::new);
        sFactories.put(9512L, VideoVoiceScheduleBusiness::new);
        sFactories.put(9516L, VideoVoiceScheduleBusiness::new);
        // Template 9515 is the meeting schedule for buyers and the reception setting for sellers.
        if (ImUtils.buyerApp()) {
            sFactories.put(9515L, VideoVoiceScheduleBusiness::new);
        } else {
            sFactories.put(9515L, ReceptionSettingBusiness::new);
        }
        sFactories.put(9999L, New9999SysMsgBusiness::new);
    }

    private FirstIconOneClickBusinessCenter() {
    }

    public static boolean isFirstIconOneClickStyleMsg(long msgTemplateId) {
        return sFactories.containsKey(msgTemplateId);
    }

    /**
     * A new handler for the message's template, or null when no business shows it.
     */
    @Nullable
    public static BusinessHandler getHandler(@Nullable ImMessage message) {
        if (message == null) {
            return null;
        }
        IcbuMessageExtraInfo extraInfo = HermesAtmUtils.getExtraInfo(message);
        if (extraInfo == null || extraInfo.getBasicMessageInfo() == null) {
            return null;
        }
        HandlerFactory factory = sFactories.get(extraInfo.getBasicMessageInfo().getBizType());
        return factory == null ? null : factory.create();
    }
}
