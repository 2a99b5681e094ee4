/*
 * Tracks which user ids are bound to the "default" ACCS client and to an Agoo alias, and undoes
 * those binds, using static state only. Two copy-on-write lists are shared: the runtime list holds
 * ids to replay later through bindUserWithRuntime and unbindUserWithRuntime, and the alias list
 * holds ids whose setAlias call reported success, so repeat alias binds can be skipped. Alias
 * results arrive asynchronously through ICallback, which updates the alias list and sends tracking
 * events, plus monitor alarms for binds. The two success flags are written only by their setters,
 * and the bind methods read only the ACCS flag.
 */
package android.alibaba.support.accs;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.accs.util.AccsUtil;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.alibaba.track.base.statistic.AlarmObject;
import android.alibaba.track.base.statistic.AppMonitorStatistic;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.accs.ACCSClient;
import com.taobao.agoo.ICallback;
import com.taobao.agoo.TaobaoRegister;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AccsUserManager {

    /**
     * Selectors for bindUserWithRuntime: 0 runs both binds, 1 only the ACCS bind, 2 only the Agoo
     * alias bind; any other value makes the replay loop bind nothing.
     */
    public static final int BIND_ALL = 0;
    public static final int BIND_ACCS = 1;
    public static final int BIND_AGOO = 2;

    /**
     * Ids queued for replay, kept free of empty and duplicate ids by registerRuntimeAgooUser; the
     * copy-on-write list lets the replay loops iterate a snapshot while the bind calls they make
     * may touch the same list.
     */
    private static final List<String> sAgooRuntimeUserIds = new CopyOnWriteArrayList<>();
    /**
     * Ids whose alias bind succeeded: added in setAlias onSuccess, removed on setAlias failure or
     * removeAlias success, and emptied by unbindAllAgooUserId or clearAgooUserIds.
     */
    private static final List<String> sAgooUserIds = new CopyOnWriteArrayList<>();

    /**
     * Plain static flags with no synchronization; nothing in this class sets them except the two
     * setters.
     */
    private static boolean sBindAgooSuccess = false;
    private static boolean sBindAccsSuccess = false;

    public static boolean isBindAccsSuccess() {
        return sBindAccsSuccess;
    }

    public static boolean isBindAgooSuccess() {
        return sBindAgooSuccess;
    }

    public static void setBindAccsSuccess(boolean isSuccess) {
        sBindAccsSuccess = isSuccess;
    }


    public static void setBindAgooSuccess(boolean isSuccess) {
        sBindAgooSuccess = isSuccess;
    }

    /**
     * Returns silently on a null context or empty id; otherwise queues the id if ACCS is not yet
     * marked bound and asks the default client to bind it. The result is not reported back: a null
     * client or a thrown exception is only logged, and the ACCS flag is left unchanged.
     */
    public static void bindAccsUserId(Context context, final String userId) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // Records the id for later replay whenever the ACCS bind flag is false.
        // registerRuntimeAgooUser skips an id already recorded, as during replays.
        if (!AccsUserManager.isBindAccsSuccess()) {
            AccsUserManager.registerRuntimeAgooUser(userId);
        }
        try {
            ACCSClient client = ACCSClient.getAccsClient("default");
            if (client != null) {
                client.bindUser(userId);
            }
        } catch (Exception ex) {
            AccsUtil.d(ex, "ACCSClient.bindUser error-->");
        }
    }

    /**
     * Same guards and queueing as bindAccsUserId, then skips ids already in the alias list. The id
     * joins that list only in onSuccess, so two calls made before the first callback arrives both
     * reach setAlias.
     */
    public static void bindAgooUserId(Context context, final String userId) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        if (!AccsUserManager.isBindAccsSuccess()) {
            AccsUserManager.registerRuntimeAgooUser(userId);
        }
        if (sAgooUserIds.contains(userId)) {
            return;
        }
        try {
            TaobaoRegister.setAlias(context, userId, new ICallback() {

                @Override
                public void onFailure(String errCode, String errMsg) {
                    if (AccsUtil.isDebug()) {
                        AccsUtil.d("TaobaoRegister.setAlias onFailure--->errorCode: " + errCode
                                + ", errorMsg: " + errMsg);
                    }
                    // Dropping the id on failure lets a later bindAgooUserId call retry setAlias
                    // for it.
                    sAgooUserIds.remove(userId);
                    TrackMap trackMap = new TrackMap();
                    trackMap.addMap("aliId", userId).addMap("result", "alias_bind_failed");
                    MonitorTrackInterface.getInstance()
                            .sendCustomEvent("agoo_bind_alias_info", trackMap);

                    AlarmObject object = new AlarmObject();
                    object.isSuccess = false;
                    object.errorCode = errCode;
                    object.errorMsg = errMsg;
                    object.module = "ASApp";
                    object.modulePoint = "External";
                    // The alarm argument is the JSON from getAppMonitorTracker, e.g. type push,
                    // subType accsBindUser and the aliId.
                    object.arg = getAppMonitorTracker(userId).toJSONString();
                    AppMonitorStatistic.commitAlarm(object);
                }

                @Override
                public void onSuccess() {
                    if (AccsUtil.isDebug()) {
                        AccsUtil.d("TaobaoRegister.setAlias success!!! userId:" + userId);
                    }
                    // From now on bindAgooUserId returns early for this id until it is removed
                    // again.
                    sAgooUserIds.add(userId);
                    TrackMap trackMap = new TrackMap();
                    trackMap.addMap("aliId", userId).addMap("result", "alias_bind_success");
                    MonitorTrackInterface.getInstance()
                            .sendCustomEvent("agoo_bind_alias_info", trackMap);

                    AlarmObject object = new AlarmObject();
                    object.isSuccess = true;
                    object.module = "ASApp";
                    object.modulePoint = "External";
                    object.arg = getAppMonitorTracker(userId).toJSONString();
                    AppMonitorStatistic.commitAlarm(object);
                }
            });
        } catch (Exception ex) {
            AccsUtil.d(ex, "TaobaoRegister.setAlias error-->");
        }
    }

    /**
     * Replays every queued id, choosing binds by type; e.g. type 2 with queue [a, b] calls
     * bindAgooUserId(a) then bindAgooUserId(b). Each bind sits in its own try so one failing id or
     * channel does not stop the rest. The queue is left intact; only unbindUserWithRuntime or
     * clearRuntimeAgooUsers empties it.
     */
    public static void bindUserWithRuntime(final Context context, int type) {
        List<String> localUserIds = sAgooRuntimeUserIds;
        if (localUserIds.size() <= 0) {
            return;
        }
        try {
            for (String aliId : localUserIds) {
                try {
                    if (type == BIND_ALL || BIND_ACCS == type) {
                        AccsUserManager.bindAccsUserId(context, aliId);
                    }
                } catch (Exception ex) {
                    AccsUtil.d(ex, "ACCSClient.bindAccsUserId error-->");
                }
                try {
                    if (type == BIND_ALL || BIND_AGOO == type) {
                        AccsUserManager.bindAgooUserId(context, aliId);
                    }
                } catch (Exception ex) {
                    AccsUtil.d(ex, "ACCSClient.bindAgooUserId error-->");
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the JSON payload attached to setAlias alarms, identifying the event as a push ACCS
     * user bind for the given aliId.
     */
    private static JSONObject getAppMonitorTracker(String aliId) {
        JSONObject object = new JSONObject();
        object.put("type", "push");
        object.put("subType", "accsBindUser");
        object.put("aliId", aliId);
        return object;
    }

    /**
     * The contains check keeps each id at most once, so replays that call the bind methods again
     * do not grow the queue.
     */
    public static void registerRuntimeAgooUser(String userId) {
        if (TextUtils.isEmpty(userId) || sAgooRuntimeUserIds.contains(userId)) {
            return;
        }
        sAgooRuntimeUserIds.add(userId);
    }

    /**
     * Context is the only guard here: the client's unbindUser is called with no id, so it acts on
     * the default client whatever userId is passed.
     */
    public static void unbindAccsUserId(Context context, String userId) {
        if (context == null) {
            return;
        }
        try {
            ACCSClient client = ACCSClient.getAccsClient("default");
            if (client != null) {
                client.unbindUser();
            }
        } catch (Exception ex) {
            AccsUtil.d(ex, "unBindUser error-->");
        }
    }

    /**
     * Unlike the bind path, removeAlias is not wrapped in a try. Only onSuccess drops the id from
     * the alias list, so after a failed removal bindAgooUserId still treats the id as bound.
     */
    public static void unbindAgooUserId(Context context, final String userId) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        TaobaoRegister.removeAlias(context, userId, new ICallback() {

            @Override
            public void onFailure(String errCode, String errMsg) {
                if (AccsUtil.isDebug()) {
                    AccsUtil.d("TaobaoRegister.removeAlias onFailure--->s: " + errCode
                            + ", s1: " + errMsg + " userId:" + userId);
                }
                TrackMap trackMap = new TrackMap();
                trackMap.addMap("aliId", userId).addMap("result", "alias_unbind_failed");
                MonitorTrackInterface.getInstance()
                        .sendCustomEvent("agoo_bind_alias_info", trackMap);
            }

            @Override
            public void onSuccess() {
                if (AccsUtil.isDebug()) {
                    AccsUtil.d("TaobaoRegister.removeAlias success!!! userId:" + userId);
                }
                sAgooUserIds.remove(userId);
                TrackMap trackMap = new TrackMap();
                trackMap.addMap("aliId", userId).addMap("result", "alias_unbind_success");
                MonitorTrackInterface.getInstance()
                        .sendCustomEvent("agoo_bind_alias_info", trackMap);
            }
        });
    }

    /**
     * The alias list is emptied before the context check, so even a null context clears it without
     * contacting the server.
     */
    public static void unbindAllAgooUserId(final Context context) {
        sAgooUserIds.clear();

        if (context == null) {
            return;
        }


        try {
            TaobaoRegister.removeAllAlias(context, new ICallback() {

                @Override
                public void onFailure(String errCode, String errMsg) {
                    if (AccsUtil.isDebug()) {
                        AccsUtil.d("TaobaoRegister.removeAllAlias onFailure--->s: "
                                + errCode + ", s1: " + errMsg);
                    }
                    // This specific error message is handled as a success, so it also stores the
                    // hasUnbindAll cache flag and reports an unbind-all success event.
                    if ("accs channel disabled!".equals(errMsg)) {
                        onSuccess();
                        return;
                    }
                    TrackMap trackMap = new TrackMap();
                    trackMap.addMap("result", "alias_unbind_all_failed");
                    MonitorTrackInterface.getInstance()
                            .sendCustomEvent("agoo_bind_alias_info", trackMap);
                }

                @Override
                public void onSuccess() {
                    if (AccsUtil.isDebug()) {
                        AccsUtil.d("TaobaoRegister.removeAllAlias success!!!");
                    }
                    // Persists that all aliases were removed; this class writes the flag but never
                    // reads it.
                    AppCacheSharedPreferences
                            .putCacheBoolean(context, "hasUnbindAll", true);
                    TrackMap trackMap = new TrackMap();
                    trackMap.addMap("result", "alias_unbind_all_success");
                    MonitorTrackInterface.getInstance()
                            .sendCustomEvent("agoo_bind_alias_info", trackMap);
                }
            });
        } catch (Exception ex) {
            AccsUtil.d(ex, "TaobaoRegister.removeAlias error-->");
        }
    }

    /**
     * For each queued id, unbinds ACCS and then removes its alias, and finally empties the queue.
     * Because unbindUser ignores the id, the ACCS unbind runs once per queued id. The queue is
     * cleared right after the calls are issued, before any removeAlias callback arrives; an empty
     * queue returns before any unbinding.
     */
    public static void unbindUserWithRuntime(final Context context) {
        AccsUtil.d("accs unbind user..");
        List<String> localUserIds = sAgooRuntimeUserIds;
        if (localUserIds.size() <= 0) {
            return;
        }
        try {
            for (String aliId : localUserIds) {
                try {
                    AccsUserManager.unbindAccsUserId(context, aliId);
                } catch (Exception ex) {
                    AccsUtil.d(ex, "ACCSClient.unbindAccsUserId error-->");
                }
                try {
                    AccsUserManager.unbindAgooUserId(context, aliId);
                } catch (Exception ex) {
                    AccsUtil.d(ex, "ACCSClient.unbindAgooUserId error-->");
                }
            }
            AccsUserManager.clearRuntimeAgooUsers();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes a single queued id; empty ids are ignored and an id not present leaves the list
     * unchanged.
     */
    public static void unregisterRuntimeAgooUser(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        sAgooRuntimeUserIds.remove(userId);
    }

    public static void clearAgooUserIds() {
        sAgooUserIds.clear();
    }

    public static void clearRuntimeAgooUsers() {
        sAgooRuntimeUserIds.clear();
    }

}
