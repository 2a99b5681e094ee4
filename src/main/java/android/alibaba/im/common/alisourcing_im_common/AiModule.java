/*
 * Bridges Flutter method-channel calls for AI availability and SSE topic subscriptions to native
 * services, answering each call through the supplied Result. isAiEnabled reads two string
 * arguments and replies with a map holding one boolean. registerSSE unregisters whatever topic
 * getCurrentTopic reports, then registers the new one and forwards each dispatched message to
 * Flutter as an event named by the caller. Every register and unregister call uses the app key
 * from sseAppKey, so it depends on the runtime app type.
 */
package android.alibaba.im.common.alisourcing_im_common;

import com.alibaba.ai.base.AiInterface;
import com.alibaba.android.intl.teldrassil.base.FlutterInterface;
import com.alibaba.android.powermsgbridge.IDataDispatcher;
import com.alibaba.android.powermsgbridge.IcbuMsgWrapper;
import com.alibaba.android.powermsgbridge.PowerMsgInitializer;
import com.alibaba.android.sourcingbase.SourcingBase;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class AiModule {

    /**
     * sseAppKey picks one of these two keys by app type; the same choice must be used for register
     * and unregister of a topic.
     */
    private static final String SSE_APPKEY_BUYER = "50004";
    private static final String SSE_APPKEY_SELLER = "50003";

    public void isAiEnabled(Map<String, Object> args, final MethodChannel.Result result) {
        String selfAliId = (String) args.get("selfAliId");
        // The "service" argument is passed on as the target id.
        String targetAliId = (String) args.get("service");
        boolean value = AiInterface.getInstance().isAiEnabled(selfAliId, targetAliId, null);
        Map<String, Object> ret = new HashMap<>();
        ret.put("isAiEnabled", value);
        result.success(ret);
    }

    /**
     * SSE 注册
     */
    public void registerSSE(Map<String, Object> args, final MethodChannel.Result result) {
        final String topic = (String) args.get("topic");
        final String eventName = (String) args.get("eventName");

        // 1.获取当前已注册Topic
        String srcTopic = PowerMsgInitializer.getCurrentTopic();
        // 2.注销已注册过的Topic
        if (srcTopic != null) {
            PowerMsgInitializer.unRegister(srcTopic, sseAppKey());
        }
        // 3.注册新的Topic，并处理OnDispatch回调结果
        PowerMsgInitializer.registerDispatcher(topic, sseAppKey(),
                new IDataDispatcher() {
                    @Override
                    public void onRawDataDispatch(String s) { }

                    @Override
                    public void onDispatch(IcbuMsgWrapper icbuMsgWrapper) {
                        // The topic is written into the dispatched message map itself before
                        // posting, so Flutter listeners sharing one event name can still tell
                        // topics apart.
                        icbuMsgWrapper.msg.put("topic", topic);
                        FlutterInterface.getInstance().postFlutterEvent(eventName, icbuMsgWrapper.msg);
                    }
                }, new PowerMsgInitializer.OnRegisterListener() {
                    @Override
                    public void onRegister(int i, String s) {

                    }
                });
        // Success is answered at once; the outcome given to onRegister is not passed back to
        // Flutter.
        result.success(null);
    }

    public void unRegisterSSE(Map<String, Object> args, final MethodChannel.Result result) {
        String topic = (String) args.get("topic");
        PowerMsgInitializer.unRegister(topic, sseAppKey());
        result.success(null);
    }

    private String sseAppKey() {
        // App type 0 selects the buyer key; every other value selects the seller key.
        boolean isBuyer = SourcingBase.getInstance().getRuntimeContext().getAppType() == 0;
        return isBuyer ? SSE_APPKEY_BUYER : SSE_APPKEY_SELLER;
    }
}
