/*
 * Keeps a running copy of plan diffs keyed by plan ID, plus the last identifier and pass string,
 * and can write itself as JSON to the plan cache file. planUpdate takes a payload and folds each
 * diff entry into the map through updatePlanMap and doOperate, marking the model dirty. It calls
 * save only when the payload's isFromCache flag is false, and save writes nothing unless the model
 * is dirty. getDiff hands back the stored diffs as a new list.
 */
package com.taobao.android.ucp.plan;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavir.util.UppUtils;
import com.taobao.android.behavir.util.UtUtils;
import com.taobao.android.behavix.utils.Debuggable;
import com.taobao.android.upp.syncconfig.utils.FileTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
class PlanCacheModel implements Serializable {
    private final static String ADD = "add";
    private final static String DELETE = "delete";
    private final static String UPDATA = "update";
    public final boolean isFromCache;
    public String identifier;
    public String passString;
    /**
     * Holds the last diff per plan ID, so a later add or update for the same ID replaces the
     * earlier one.
     */
    private final transient Map<String, OriginalDiff> planIdMap = new HashMap<>();
    /**
     * Set by updatePlanMap and cleared only after a successful write, so a failed write leaves it
     * set and the next save tries again.
     */
    private transient boolean needUpdateCache;

    public PlanCacheModel() {
        // A model built here always reports isFromCache as true; planUpdate reads the flag from
        // the payload instead of this field.
        isFromCache = true;
        needUpdateCache = false;
    }

    /**
     * Add and update both overwrite the stored diff, and delete drops it. A null type makes the
     * String switch throw, and planUpdate reports that, so the remaining diffs are skipped.
     */
    private void doOperate(String planId, String type, OriginalDiff originalDiff) {
        switch (type) {
            case ADD:
            case UPDATA: {
                planIdMap.put(planId, originalDiff);
                break;
            }

            case DELETE: {
                planIdMap.remove(planId);
                break;
            }
        }
    }

    private void save() {
        if (!needUpdateCache) {
            return;
        }
        try {
            final String filePath = getUcpPlanCacheFilePath();
            // Serializes this whole model with fastjson and writes it to the same plan2.ucp path
            // that PlanStore uses.
            byte[] data = JSON.toJSONBytes(this);
            FileTools.writeFile(filePath, data);
            needUpdateCache = false;
        } catch (Throwable throwable) {
            if (Debuggable.isDebug()) {
                throwable.printStackTrace();
            }
            UtUtils.commitEvent("UCP", UtUtils.getUppEventId(), "Exception", "WriteCacheFailed", "", "errorMessage=" + throwable.getMessage());
        }
    }

    private void updatePlanMap(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        String planId = jsonObject.getString("planId");
        // Entries with no plan ID are skipped and do not mark the model dirty.
        if (TextUtils.isEmpty(planId)) {
            return;
        }

        String type = jsonObject.getString("type");
        OriginalDiff originalDiff = new OriginalDiff(jsonObject);
        doOperate(planId, type, originalDiff);
        // The flag is set even for a type other than add, update or delete, since doOperate then
        // changes nothing but returns normally.
        needUpdateCache = true;
    }

    public void planUpdate(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        try {
            // Identifier and pass string are taken before the diff check, so a payload with an
            // empty diff still replaces them, though nothing is saved.
            identifier = jsonObject.getString("identifier");
            passString = jsonObject.getString("passString");

            JSONArray jsonArray = jsonObject.getJSONArray("diff");
            if (jsonArray == null || jsonArray.isEmpty()) {
                return;
            }
            JSONObject[] objectArray = jsonArray.toArray(new JSONObject[0]);
            for (JSONObject diff : objectArray) {
                updatePlanMap(diff);
            }
            // A missing isFromCache reads as false, so a payload without the flag is written to
            // disk.
            boolean isFromCache = jsonObject.getBooleanValue("isFromCache");
            if (!isFromCache) {
                save();
            }
        } catch (Exception e) {
            if (Debuggable.isDebug()) {
                e.printStackTrace();
            }
            UtUtils.commitEvent("UCP", UtUtils.getUppEventId(), "Exception", "PlanUpdateFailed", "", "errorMessage=" + e.getMessage());
        }
    }

    private static String getUcpPlanCacheFilePath() {
        return UppUtils.getUcpCacheDir()
                + "plan2.ucp";
    }

    public List<OriginalDiff> getDiff() {
        // Returns a new list, so callers can change it without touching the map; order follows
        // HashMap iteration.
        return new ArrayList<>(planIdMap.values());
    }

    public static class OriginalDiff implements Serializable {
        public JSONObject data;

        public String planId;

        private OriginalDiff() {
        }

        public OriginalDiff(JSONObject jsonObject) {
            data = jsonObject.getJSONObject("data");
            planId = jsonObject.getString("planId");

        }

        /**
         * Always reports add, whatever type the entry had.
         */
        public String getType() {
            return "add";
        }
    }
}
