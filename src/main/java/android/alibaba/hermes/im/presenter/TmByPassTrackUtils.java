/*
 * Builds and sends monitor events for the bypass lookup. The constructor fixes the chat's company
 * id, product id, target and source page. Each public method starts from commonMap, which puts
 * these fields and the node name into a fresh map, then adds its own outcome fields and sends the
 * map under EVENT_ID through the MonitorTrackInterface singleton. Nothing is sent on construction,
 * and one instance can report any number of nodes.
 */
package android.alibaba.hermes.im.presenter;

import android.alibaba.openatm.model.ImTarget;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.text.TextUtils;

import java.util.Map;

/**
 * Monitor events of ChatInterceptor's bypass lookup, one per node (judge, fetch), under the event
 * id TmBypass_Monitor, each with the chat's company, product, target and source page.
 */
public class TmByPassTrackUtils {

    public static final String EVENT_ID = "TmBypass_Monitor";

    private final String mCompanyId;
    private final String mProductId;
    private final ImTarget mImTarget;
    private final String mFromPage;

    public TmByPassTrackUtils(String companyId, String productId, ImTarget imTarget, String fromPage) {
        mCompanyId = companyId;
        mProductId = productId;
        mImTarget = imTarget;
        mFromPage = fromPage;
    }

    /**
     * Whether the chat needs the bypass lookup, and why.
     */
    public void judgeResult(boolean isPass, String reason, Map<String, String> argsMap) {
        TrackMap trackMap = commonMap("judge", argsMap);
        trackMap.addMap("isNeedByPass", isPass);
        // A null or empty reason leaves the reason key out of the judge event.
        if (!TextUtils.isEmpty(reason)) {
            trackMap.addMap("reason", reason);
        }
        MonitorTrackInterface.getInstance().sendCustomEvent(EVENT_ID, trackMap);
    }

    /**
     * The lookup gave a target login id, from the local cache or from the network.
     */
    public void fetchSuccess(String finalTargetLoginId, boolean fromCache, Map<String, String> argsMap) {
        TrackMap trackMap = commonMap("fetch", argsMap);
        trackMap.addMap("isSuccess", true);
        trackMap.addMap("finalTarget", finalTargetLoginId);
        // For example, fromCache true gives dataSource "cache", and false gives "network".
        trackMap.addMap("dataSource", fromCache ? "cache" : "network");
        MonitorTrackInterface.getInstance().sendCustomEvent(EVENT_ID, trackMap);
    }

    public void fetchFail(String reason, Map<String, String> argsMap) {
        TrackMap trackMap = commonMap("fetch", argsMap);
        trackMap.addMap("isSuccess", false);
        // Unlike judgeResult, the reason is added here even when it is null or empty.
        trackMap.addMap("reason", reason);
        MonitorTrackInterface.getInstance().sendCustomEvent(EVENT_ID, trackMap);
    }

    private TrackMap commonMap(String node, Map<String, String> argsMap) {
        TrackMap trackMap = new TrackMap("node", node);
        trackMap.addMap("companyId", mCompanyId);
        trackMap.addMap("productId", mProductId);
        trackMap.addMap("fromPage", mFromPage);
        // Without a target, the targetLoginId and targetAliId keys are left out.
        if (mImTarget != null) {
            trackMap.addMap("targetLoginId", mImTarget.loginId);
            trackMap.addMap("targetAliId", mImTarget.aliId);
        }
        // Caller arguments are added after the common fields, and a null map adds nothing.
        if (argsMap != null) {
            trackMap.addMapAll(argsMap);
        }
        return trackMap;
    }
}
