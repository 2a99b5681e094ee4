/*
 * Holds the current set of plans in a PlanWrapper, rebuilds it from server or cached JSON, removes
 * plans taken offline, and tells one listener when the set changes. setData either replaces the
 * plans outright, for a covered payload filtered by a per-device hash check, or merges the
 * payload's diffs into a copy of the current plans through updateWithDiff. Offline plan lists go
 * through the same merge as version-checked deletes. onColdStart loads the cache file first and
 * only then reads the offline settings from Orange config. notifyPlanChanged also writes the cache
 * file unless the enableUCPCacheBugFix switch is on.
 */
package com.taobao.android.ucp.plan;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavir.util.UppUtils;
import com.taobao.android.behavir.util.UtUtils;
import com.taobao.android.behavix.behavixswitch.BehaviXSwitch;
import com.taobao.android.behavix.utils.Debuggable;
import com.taobao.android.ucp.entity.plan.Plan;
import com.taobao.android.ucp.entity.plan.PlanDiff;
import com.taobao.android.ucp.entity.plan.PlanWrapper;
import com.taobao.android.upp.syncconfig.utils.FileTools;
import com.taobao.orange.OrangeConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PlanStore implements IPlanStore {
    /**
     * Null until data arrives and reset to null when all plans go offline, so every reader must
     * handle null.
     */
    @Nullable private PlanWrapper mPlanWrapper = null;

    private IPlanChangedListener mListener = null;

    /**
     * Comma-separated planId|version pairs, reapplied by every setData call that gets past its
     * early returns.
     */
    private String mOfflinePlans = "";
    /**
     * While true, setData ignores all incoming data.
     */
    private boolean mIsOfflineAllPlan = false;
    /**
     * Fed only by setData with updateCacheModel true; it keeps its own diffs and writes the cache
     * file itself.
     */
    private final PlanCacheModel mCacheModel = new PlanCacheModel();

    private static void createUcpDir() {
        File file = new File(UppUtils.getUcpCacheDir());
        if (!file.exists()) {
            // mkdir creates only the last directory level, so a missing parent makes it fail; the
            // event is sent on success too, with an empty message.
            boolean result = file.mkdir();

            String msg = "";
            if (!result) msg = "create ucp dir error";
            UtUtils.commitEvent(
                    "UCP",
                    UtUtils.getUppEventId(),
                    "init",
                    "1",
                    msg,
                    "");
        }
    }

    private static boolean isEnableCacheBugFix() {
        // Defaults to true, and while true saveToCache writes nothing.
        return BehaviXSwitch.getBoolConfig("enableUCPCacheBugFix", true);
    }

    @Override
    @NonNull
    public Map<String, String> getRequestParams() {
        if (mPlanWrapper == null) {
            return new HashMap<>(0);
        }

        // For plans A at version 1 and B at version 2 this yields plans = "A|1,B|2", in the map's
        // iteration order; with no plans it is an empty string.
        Map<String, String> params = new HashMap<>(2);
        params.put("identifier", mPlanWrapper.getIdentifier());
        StringBuilder builder = new StringBuilder();
        boolean isFirst = true;
        for (Map.Entry<String, Plan> entry : mPlanWrapper.getPlanMap().entrySet()) {
            if (!isFirst) {
                builder.append(",");
            }
            builder.append(entry.getKey());
            builder.append("|");
            builder.append(entry.getValue().getVersion());
            isFirst = false;
        }
        params.put("plans", builder.toString());
        return params;
    }

    @Override
    public void offlineAllPlan(boolean isOffline) {
        mIsOfflineAllPlan = isOffline;

        if (isOffline) {
            // Clearing the wrapper makes the listener receive null and saveToCache skip the write;
            // turning the flag off does not bring plans back.
            mPlanWrapper = null;
            notifyPlanChanged();
        }
    }

    private void notifyPlanChanged() {
        if (mListener != null) mListener.onChanged(mPlanWrapper);
        saveToCache();
    }

    @Override
    public void offlinePlan(String offlinePlans) {
        // Stored before the empty check so later setData calls reapply the same list; an empty
        // string clears it.
        mOfflinePlans = offlinePlans;
        String[] plans = offlinePlans.split(",");
        List<PlanDiff> diffList = new ArrayList<>(plans.length);
        // Empty input returns without notifying, which lets setData call this every time.
        if (TextUtils.isEmpty(offlinePlans)) {
            return;
        }

        // Each entry has the form "planId|version"
        for (String plan : plans) {
            String[] tmp = plan.split("\\|");
            String planId = tmp[0];
            String version = tmp[1];
            PlanDiff diff = new PlanDiff();
            diff.setPlanId(planId);
            diff.setDiffVersion(version);
            diff.setType(Operation.DELETE.getValue());
            diffList.add(diff);
        }
        // With checkVersion true a listed plan is removed only when its current version equals the
        // listed one; with no current wrapper nothing is removed, but the listener is still
        // notified.
        updateWithDiff(diffList, mPlanWrapper, true);
        notifyPlanChanged();
    }

    private JSONObject readCache() {
        final String filePath = getUcpPlanCacheFilePath();
        File cacheFile = new File(filePath);
        if (cacheFile.exists()) {
            try {
                byte[] data = FileTools.readFile(cacheFile);
                if (data == null || data.length <= 0) {
                    return null;
                }
                // Content that is not a JSON object fails the cast and lands in the catch below,
                // returning null like a missing file.
                return (JSONObject) JSON.parseObject(data, JSON.class);
            } catch (Throwable e) {
                if (Debuggable.isDebug()) {
                    e.printStackTrace();
                }
                UtUtils.commitEvent(
                        "UCP",
                        UtUtils.getUppEventId(),
                        "Exception",
                        "ReadCacheFailed",
                        "",
                        "errorMessage=" + e.getMessage());
            }
        }

        return null;
    }

    private void saveToCache() {
        if (isEnableCacheBugFix()) {
            return;
        }
        try {
            // Writes only the wrapper's origin object, and only when both exist.
            if (mPlanWrapper != null && mPlanWrapper.getOrigin() != null) {
                final String filePath = getUcpPlanCacheFilePath();
                byte[] data = JSON.toJSONBytes(mPlanWrapper.getOrigin());
                FileTools.writeFile(filePath, data);
            }
        } catch (Throwable throwable) {
            if (Debuggable.isDebug()) {
                throwable.printStackTrace();
            }
            UtUtils.commitEvent(
                    "UCP",
                    UtUtils.getUppEventId(),
                    "Exception",
                    "WriteCacheFailed",
                    "",
                    "errorMessage=" + throwable.getMessage());
        }
    }

    @Override
    public void onColdStart() {
        try {
            JSONObject cache = readCache();
            // Runs while mIsOfflineAllPlan and mOfflinePlans still hold their earlier values,
            // since Orange config is read afterwards; updateCacheModel is false so mCacheModel is
            // not fed from the cache.
            setData(cache, false);
            createUcpDir();

        } catch (Exception e) {
            // setData returns at once for null, so this leaves the current wrapper as it is.
            setData(null, false);
        }

        // Anything other than a case-insensitive "true" parses to false.
        boolean offline =
                Boolean.parseBoolean(
                        OrangeConfig.getInstance()
                                .getConfig(
                                        "uppConfig",
                                        "offlineAllPlans",
                                        Boolean.FALSE.toString()));
        mIsOfflineAllPlan = offline;
        mOfflinePlans =
                OrangeConfig.getInstance()
                        .getConfig("uppConfig", "offlinePlans", "");
    }

    @Override
    public void setData(JSONObject data, boolean updateCacheModel) {
        if (mIsOfflineAllPlan) {
            return;
        }
        if (data == null) return;

        PlanWrapper wrapper = new PlanWrapper(data);

        // A covered payload replaces the plans entirely; plans that fail the hash check for this
        // device are dropped before the wrapper is stored.
        if (wrapper.isCovered()) {
            Iterator<Map.Entry<String, Plan>> iterator = wrapper.getPlanMap().entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Plan> entry = iterator.next();
                Plan plan = entry.getValue();
                if (!plan.isHitUtDidHash()) {
                    iterator.remove();
                }
            }
            mPlanWrapper = wrapper;
            // When mOfflinePlans is non-empty, offlinePlan notifies and the next line notifies
            // again, so the listener can be called twice.
            offlinePlan(mOfflinePlans);
            notifyPlanChanged();
        } else {
            // The diffs are merged onto a copy of the currently held plans, not onto the payload's
            // own map, and the result is written into the new wrapper.
            List<PlanDiff> diff = wrapper.getDiff();
            updateWithDiff(diff, wrapper, false);
            // offlinePlan works on mPlanWrapper, which at this point is still the previous
            // wrapper.
            offlinePlan(mOfflinePlans);
            // A payload with no diffs leaves the held wrapper, the cache model and the listener
            // untouched.
            if (diff == null || diff.isEmpty()) {
                return;
            }

            mPlanWrapper = wrapper;
            if (updateCacheModel) {
                mCacheModel.planUpdate(data);
            }

            notifyPlanChanged();
        }
    }

    /**
     * Applies the diff to a copy of the current plans and stores the result in the wrapper.
     *
     * @param checkVersion if true, a delete only removes a plan whose version matches the diff version
     */
    private void updateWithDiff(List<PlanDiff> diff, PlanWrapper wrapper, boolean checkVersion) {
        if (wrapper == null) return;
        if (diff == null || diff.size() == 0) return;

        Map<String, Plan> newPlanMap;
        // Starting from a copy keeps the held wrapper's map unchanged in place; with no current
        // plans the merge starts empty.
        if (mPlanWrapper != null && mPlanWrapper.getPlanMap().size() != 0) {
            newPlanMap = new HashMap<>(mPlanWrapper.getPlanMap());
        } else {
            newPlanMap = new HashMap<>();
        }

        for (PlanDiff planDiff : diff) {
            String type = planDiff.getType();
            // With checkVersion, a plan held at version 3 survives a delete for version 2 and is
            // removed by a delete for version 3; a delete for a plan ID not held is ignored.
            if (Operation.DELETE.isEquals(type)) {
                Plan plan = newPlanMap.get(planDiff.getPlanId());
                if (plan != null) {
                    if (checkVersion) {
                        if (TextUtils.equals(plan.getVersion(), planDiff.getDiffVersion())) {
                            newPlanMap.remove(planDiff.getPlanId());
                        }
                    } else {
                        newPlanMap.remove(planDiff.getPlanId());
                    }
                }
            } else if (Operation.ADD.isEquals(type)) {
                Plan plan = planDiff.getPlan();
                if (plan != null) {
                    // Keyed by the plan's own ID, and an existing entry with that ID is replaced,
                    // so add also acts as an overwrite.
                    newPlanMap.put(plan.getPlanId(), planDiff.getPlan());
                } else {
                    UtUtils.commitEvent(
                            "UCP",
                            UtUtils.getUppEventId(),
                            "Exception",
                            "PlanDiffError",
                            type,
                            "plan=" + planDiff.getPlanId());
                }
            } else if (Operation.UPDATE.isEquals(type)) {
                Plan plan = planDiff.getPlan();
                // An update for a plan that is not held is reported rather than added.
                if (plan != null && newPlanMap.containsKey(plan.getPlanId())) {
                    newPlanMap.put(plan.getPlanId(), planDiff.getPlan());
                } else {
                    UtUtils.commitEvent(
                            "UCP",
                            UtUtils.getUppEventId(),
                            "Exception",
                            "PlanDiffError",
                            type,
                            "plan=" + planDiff.getPlanId());
                }

            } else {
                UtUtils.commitEvent(
                        "UCP",
                        UtUtils.getUppEventId(),
                        "Exception",
                        "UnknownDiffType",
                        type,
                        "plan=" + planDiff.getPlanId());
            }
        }
        // Replaces the wrapper's map even when no diff applied.
        wrapper.setPlanMap(newPlanMap);
    }

    private String getUcpPlanCacheFilePath() {
        return UppUtils.getUcpCacheDir() + "plan2.ucp";
    }

    @Override
    public PlanWrapper getPlan() {
        return mPlanWrapper;
    }

    @Override
    public void setChangedListener(IPlanChangedListener listener) {
        // Null is ignored, so a listener once set cannot be removed.
        if (listener != null) {
            mListener = listener;
        }
    }

    public enum Operation {
        DELETE("delete"),
        ADD("add"),
        UPDATE("update");

        Operation(String value) {
            this.value = value;
        }

        private String value;

        public String getValue() {
            return value;
        }

        public boolean isEquals(String s) {
            // TextUtils.equals is null-safe, so a null type matches no operation and
            // updateWithDiff reports it as unknown.
            return TextUtils.equals(value, s);
        }
    }
}
