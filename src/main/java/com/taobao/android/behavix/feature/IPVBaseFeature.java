/*
 * Builds, stores and spreads item-detail (IPV) feature records, with subclasses supplying the
 * record through generateFeature. endRun is the entry point. Without a make-up model name it saves
 * the content, broadcasts it through BehaviXFeatureManager, notifies the listener and passes the
 * content to the native bridge. With a model name it first runs that model through
 * ComputerManager, then does the same steps with the model's "result" on success or with the
 * original content on error. saveFeature inserts through saveDB or updates through updateDB
 * depending on the sequence id, and both build their column values with prepareContent.
 */
package com.taobao.android.behavix.feature;

import android.content.ContentValues;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavix.UserActionUtils;
import com.taobao.android.behavix.bhxbridge.BHXCXXInnerBridge;
import com.taobao.android.behavix.datacollector.adapter.DataCollectorAdapter;
import com.taobao.android.behavix.node.BaseNode;
import com.taobao.android.behavix.node.NodeStoreHelper;
import com.taobao.android.behavix.safe.BehaviXMonitor;
import com.taobao.android.behavix.task.ComputerCallback;
import com.taobao.android.behavix.task.ComputerManager;
import com.taobao.android.testutils.log.LogUtils;
import com.taobao.statistic.TBS;
import com.tmall.android.dai.internal.database.SQLiteDatabase;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class IPVBaseFeature extends BaseFeature {

    protected static final String FEATURE_NAME = "IPV";

    protected static final String DETAIL_SCENE = "Page_Detail";
    protected static final String DETAIL_SCENE_NEW = "Page_NewDetail";

    protected static final String CHILD_BIZ_NAME = "childBizName";
    protected static final String DETAIL_BUY = "detailBuy";
    protected static final String DETAIL_CART = "detailCart";
    protected static final String DETAIL_COMMENT = "detailComment";
    protected static final String DETAIL_FAV = "detailFav";
    protected static final String DETAIL_PIC = "detailPic";
    protected static final String DETAIL_PRODUCT_DURATION = "detailProductDuration";
    protected static final String DETAIL_RECOMMEND_DURATION = "detailRecommendDuration";
    protected static final String DETAIL_SHARE = "detailShare";
    protected static final String DETAIL_SHOP = "detailShop";
    protected static final String DETAIL_WANGWANG = "detailWangwang";
    protected static final String DETAIL_COUPON = "detailCoupon";
    protected static final String DETAIL_WDJ = "detailWDJ";
    protected static final String DETAIL_SKU = "detailSKU";
    protected static final String RIGHT_SHOP_RECOMMEND_ITEMS = "shopRecommendItems";
    protected static final String RIGHT_RECOMMEND_ITEMS = "recommendItems";
    /**
     * Alternate spellings of the two recommend-item keys: prepareContent copies the values found
     * under the RIGHT_* keys into these keys, so both column names receive the same value.
     */
    protected static final String WRONG_SHOP_RECOMMEND_ITEMS = "shopRecomendItems";
    protected static final String WRONG_RECOMMEND_ITEMS = "recomendItems";

    protected static final String SPM = "spm";
    protected static final String SCM = "scm";
    protected static final String ITEM_ID = "itemId";
    protected static final String SELLER_ID = "sellerId";

    protected static final String CATEGORY_ID = "categoryId";
    protected static final String ROOT_CATEGORY_ID = "rootCategoryId";
    protected static final String BRAND_ID = "brandId";
    protected static final String BC_TYPE = "BCType";
    private static final String BX_RN = "bxRN";
    protected static final String STAY_DURATION = "stayDuration";

    protected static final String MAKE_UP_MODEL_NAME = "makeUpModelName";

    protected static final String UM_TAG_IPV_WRONG = "IPV_Wrong";

    /**
     * A null or empty value makes endRun skip model inference; it is read from the
     * "makeUpModelName" init parameter.
     */
    protected String makeUpModelName = null;
    /**
     * Passed as the first argument to ComputerManager.runCompute; read from "isAlias" and false
     * when that key is absent.
     */
    protected boolean isAliasPythonName = false;

    public IPVBaseFeature(JSONObject initParams) {
        super(initParams);

        // With no init params both fields keep their defaults, so endRun always takes the path
        // without a model.
        if (initParams == null) {
            return;
        }
        makeUpModelName = initParams.getString("makeUpModelName");
        isAliasPythonName = initParams.getBooleanValue("isAlias");
    }

    @Override
    public boolean broadcastFeature(JSONObject timeStampFeatureMeta, JSONObject timeStampFeatureContent) {
        // Empty content is rejected before the superclass runs, so nothing is logged or added to
        // the manager.
        if (timeStampFeatureContent == null || timeStampFeatureContent.size() == 0) {
            return false;
        }

        // The superclass result only decides whether the custom event 19999 carrying the full
        // content JSON is committed; the feature below is added to the manager either way.
        if (super.broadcastFeature(timeStampFeatureMeta, timeStampFeatureContent)) {
            TBS.Ext.commitEvent("BehaviX", 19999, "ipv_broadcast", null,
                    null, new String[]{"ipvFeatures=" + timeStampFeatureContent.toJSONString()});
        }

        BehaviXFeature feature = new BehaviXFeature();
        // getLongValue gives 0 when the content has no "createTime".
        feature.createTime = timeStampFeatureContent.getLongValue("createTime");
        feature.featureName = FEATURE_NAME;
        feature.fromScene = timeStampFeatureContent.getString("fromScene");
        feature.featureContent = timeStampFeatureContent;
        BehaviXFeatureManager.getInstance().addFeature(feature);

        return true;
    }

    /**
     * seqId is handed to saveFeature: a positive value updates that row, and anything else
     * (execute passes -1) inserts a new one.
     */
    public void endRun(JSONObject timeStampFeatureMeta, JSONObject timeStampFeatureContent, long seqId, FeatureListener listener) {
        if (TextUtils.isEmpty(makeUpModelName)) {
            saveFeature(timeStampFeatureContent, seqId, true);
            broadcastFeature(timeStampFeatureMeta, timeStampFeatureContent);
            onFeatureComplete(getInternalEventArgs(timeStampFeatureMeta, timeStampFeatureContent),
                    listener);
            // The native bridge always receives the input content under the "ipv" tag, including
            // in the model-success branch below, where saving, broadcasting and the listener use
            // the model result instead.
            BHXCXXInnerBridge.transferFeatureToBUFS(timeStampFeatureContent, "ipv");
        } else {
            // 执行模型推理
            makeUpFeature(makeUpModelName, timeStampFeatureMeta, timeStampFeatureContent, new ComputerCallback() {
                @Override
                public void onSuccess(String modelName, JSONObject outPut) {
                    try {
                        // 执行模型成功
                        JSONObject resultContent = outPut.getJSONObject("result");
                        // If the output has no "result" object, saveFeature and broadcastFeature
                        // both return early on the null; any exception, such as a null outPut, is
                        // caught and recorded.
                        saveFeature(resultContent, seqId, true);
                        broadcastFeature(timeStampFeatureMeta, resultContent);
                        onFeatureComplete(getInternalEventArgs(timeStampFeatureMeta,
                                resultContent), listener);
                        BHXCXXInnerBridge.transferFeatureToBUFS(timeStampFeatureContent, "ipv");
                    } catch (Throwable t) {
                        BehaviXMonitor.recordThrowable("makeUpFeature", null, null, t);
                    }
                }

                @Override
                public void onError(String modelName, String errorType, String errorMessage, JSONObject outPut) {
                    try {
                        // 执行模型失败
                        saveFeature(timeStampFeatureContent, seqId, true);
                        broadcastFeature(timeStampFeatureMeta, timeStampFeatureContent);
                        onFeatureComplete(getInternalEventArgs(timeStampFeatureMeta,
                                timeStampFeatureContent), listener);
                        BHXCXXInnerBridge.transferFeatureToBUFS(timeStampFeatureContent, "ipv");
                        LogUtils.e("behaviX", "makeUpFeature", "IPV makeUpFeature onError");
                        BehaviXMonitor.recordCommonError("makeUpFeature", null, null, errorType, errorMessage);
                    } catch (Throwable t) {
                        BehaviXMonitor.recordThrowable("makeUpFeature", null, null, t);
                    }
                }
            });
        }
    }

    /**
     * Wraps a count as {"click": n}; subclasses use 1 as a tap flag, and the picture tally uses
     * the real count, e.g. 3 picture taps give {"click":3}.
     */
    public JSONObject getClickJSON(int click) {
        JSONObject clickJson = new JSONObject();
        clickJson.put("click", Integer.valueOf(click));
        return clickJson;
    }

    @Override
    public JSONObject getInternalEventArgs(JSONObject eventArgs, JSONObject featureMeta) {
        // When the superclass yields null, null is returned and neither extra key is added.
        JSONObject internalEventArgs = super.getInternalEventArgs(eventArgs, featureMeta);
        if (internalEventArgs == null) {
            return null;
        }
        // Both values are copied as strings, so a numeric destroy of 1 becomes "1"; keys absent
        // from eventArgs are stored with null values.
        internalEventArgs.put("destroy", eventArgs.getString("destroy"));
        internalEventArgs.put("isFirstEnter", eventArgs.getString("isFirstEnter"));
        return internalEventArgs;
    }

    /**
     * Enriches featureJson in place from the node's bizArgKVS string; a parse failure is recorded
     * and leaves featureJson unchanged.
     */
    public void getSomeInfo(BaseNode node, JSONObject featureJson) {
        JSONObject bizArgs = null;

        try {
            if (!TextUtils.isEmpty(node.bizArgKVS)) {
                bizArgs = JSON.parseObject(node.bizArgKVS);
            }
        } catch (Throwable t) {
            BehaviXMonitor.recordThrowable(UM_TAG_IPV_WRONG, null, null, t);
        }

        if (bizArgs != null && bizArgs.size() > 0) {

            // Source and target keys differ: "scm-url" goes to "scm", "spm-url" to "spm",
            // "seller_id" to "sellerId" and "BC_type" to "BCType"; missing source keys store null.
            featureJson.put(SCM, bizArgs.getString("scm-url"));
            featureJson.put(SPM, bizArgs.getString("spm-url"));
            featureJson.put(BRAND_ID, bizArgs.getString("brandId"));
            featureJson.put(SELLER_ID, bizArgs.getString("seller_id"));
            featureJson.put(CATEGORY_ID, bizArgs.getString("categoryId"));
            featureJson.put(ROOT_CATEGORY_ID, bizArgs.getString("rootCategoryId"));
            featureJson.put(BC_TYPE, bizArgs.getString("BC_type"));

            String listParam = bizArgs.getString("list_param");
            // Only when bxRN is empty and list_param is present: the last "_"-separated segment
            // becomes bxRN, e.g. "a_b_7" gives "7". The re-serialized bizArgs then replaces the
            // raw string in featureJson.
            if (TextUtils.isEmpty(bizArgs.getString(BX_RN))
                    && bizArgs.containsKey("list_param")
                    && !TextUtils.isEmpty(listParam)) {

                String[] listParamArray = listParam.split("_");
                bizArgs.put(BX_RN, listParamArray[listParamArray.length - 1]);
                featureJson.put("bizArgs", bizArgs.toJSONString());
            }
        }
    }

    /**
     * Serializes both objects to JSON strings under "featureContent" and "triggerContent" and runs
     * the model under the "BehaviX" name; a null argument returns silently without calling the
     * callback.
     */
    public void makeUpFeature(String modelName, JSONObject timeStampFeatureMeta, JSONObject timeStampFeatureContent, ComputerCallback callback) {

        if (modelName == null || timeStampFeatureMeta == null ||
                timeStampFeatureContent == null || callback == null) {
            return;
        }
        Map<String, Object> computerArgs = new HashMap<>();

        String featuresJson = timeStampFeatureContent.toJSONString();
        String metaJson = timeStampFeatureMeta.toJSONString();
        computerArgs.put("featureContent", featuresJson);
        computerArgs.put("triggerContent", metaJson);

        ComputerManager.runCompute(isAliasPythonName, "BehaviX", modelName,
                computerArgs, callback);
    }

    /**
     * Turns every top-level key into a column whose value is its string form passed through
     * stringNotNull; returns null for empty input.
     */
    public ContentValues prepareContent(JSONObject json) {
        if (json == null || json.size() == 0) {
            return null;
        }

        JSONObject cloneJson = new JSONObject(json);

        // When a recommend-item key is absent, its alternate key is still put, with a null value.
        cloneJson.put(WRONG_RECOMMEND_ITEMS, cloneJson.getString(RIGHT_RECOMMEND_ITEMS));
        cloneJson.put(WRONG_SHOP_RECOMMEND_ITEMS, cloneJson.getString(RIGHT_SHOP_RECOMMEND_ITEMS));

        ContentValues values = new ContentValues();
        Iterator<String> keys = cloneJson.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            values.put(key, UserActionUtils.stringNotNull(cloneJson.getString(key)));
        }
        return values;
    }

    /**
     * Inserts a new row and returns its id. A negative id is recorded as "save_error" with the
     * full content, and an exception is recorded and gives -1.
     */
    public long saveDB(JSONObject json, SQLiteDatabase database) {
        try {
            if (json == null || json.size() == 0) {
                return -1;
            }

            ContentValues values = prepareContent(json);

            long seqId = database.insertWithOnConflict(getTableName(), "", values,
                    android.database.sqlite.SQLiteDatabase.CONFLICT_NONE);
            if (seqId < 0) {
                Map<String, String> args = new HashMap<String, String>();
                args.put("ipvContent", json.toJSONString());
                BehaviXMonitor.recordCommonError(UM_TAG_IPV_WRONG, null, args, "save_error", "save_error");
            }
            return seqId;
        } catch (Throwable t) {
            Map<String, String> args = new HashMap<String, String>();
            args.put("ipvContent", json.toJSONString());
            BehaviXMonitor.recordThrowable(UM_TAG_IPV_WRONG, null, args, t);
        }
        return -1;
    }

    /**
     * Empty content or a missing sessionId returns -1 before the database is touched. A positive
     * saveId updates that row and returns saveId only if the update status is positive; otherwise
     * a new row is inserted and its id returned.
     */
    public long saveFeature(final JSONObject json, final long saveId, final boolean needUpload) {

        if (json == null || json.size() == 0) {
            return -1;
        }

        String sessionId = json.getString("sessionId");

        if (TextUtils.isEmpty(sessionId)) {
            return -1;
        }

        SQLiteDatabase database = DataCollectorAdapter.getInstance().getDB();

        if (database == null) {
            BehaviXMonitor.recordCommonError(UM_TAG_IPV_WRONG, null, null, "walle_db_null", "walle_db_null");
            return -1;
        }

        long seqId = saveId;

        if (seqId > 0) {
            if (updateDB(json, saveId, database) <= 0) {
                seqId = -1;
            }
        } else {
            seqId = saveDB(json, database);
        }

        // 上传IPV数据到日志服务器
        if (seqId > 0 && needUpload) {
            NodeStoreHelper.uploadBehaviXDataToUT(json.getInnerMap(), "BehaviFeatureIPV");
        }

        return seqId;
    }

    public long updateDB(JSONObject json, long seqId, SQLiteDatabase database) {

        try {
            if (json == null || json.size() == 0) {
                return -1;
            }

            ContentValues values = prepareContent(json);

            // seqId is a long, so the clause is plain digits and needs no quoting or binding
            // arguments.
            String whereClause = "seqId=" + seqId;

            long updateStatus = database.updateWithOnConflict(getTableName(), values, whereClause, null,
                    android.database.sqlite.SQLiteDatabase.CONFLICT_NONE);

            // Only a negative status is recorded here, while saveFeature also treats 0 as a
            // failure.
            if (updateStatus < 0) {
                Map<String, String> args = new HashMap<String, String>();
                args.put("ipvContent", json.toJSONString());
                BehaviXMonitor.recordCommonError(UM_TAG_IPV_WRONG, null, args, "update_error", "update_error");
            }

            return updateStatus;
        } catch (Throwable t) {
            Map<String, String> args = new HashMap<String, String>();
            args.put("ipvContent", json.toJSONString());
            BehaviXMonitor.recordThrowable(UM_TAG_IPV_WRONG, null, args, t);
        }
        return -1;
    }

    @Override
    public JSONObject generateFeature(JSONObject timeStampData) {
        return null;
    }

    @Override
    public String getFeatureName() {
        return FEATURE_NAME;
    }

    /**
     * Shared by saveDB and updateDB, so an override moves both inserts and updates to another
     * table.
     */
    public String getTableName() {
        return "dc_userBehavior_ipv";
    }
}
