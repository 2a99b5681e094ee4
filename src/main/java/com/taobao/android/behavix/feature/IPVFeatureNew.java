/*
 * Tracks one item-detail view per session through start, update and end events, building a feature
 * row that is saved and finally passed to endRun. execute checks a config switch, then dispatches
 * on the stateAlias init parameter. The start stage builds the row from the latest detail PV node
 * in memory and keeps it in a static map keyed by session id plus item id. The update and end
 * stages query PV, tap, SKU tap and expose nodes between the start time and the event's
 * createTime, and write durations and click flags into that same row. Start saves the row with -1
 * and stores the returned sequence id, which update and end reuse; end then drops the map entry,
 * and the map is trimmed to its newest records when it reaches five.
 */
package com.taobao.android.behavix.feature;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavix.behavixswitch.BehaviXSwitch;
import com.taobao.android.behavix.node.BaseNode;
import com.taobao.android.behavix.node.NodeStoreHelper;
import com.taobao.android.behavix.safe.BehaviXMonitor;
import com.taobao.android.testutils.TestConfigUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class IPVFeatureNew extends IPVBaseFeature {
    /**
     * Row column that receives the distinct tap action names as {"IPVTaps": [...]}.
     */
    public static final String TAP_RESERVE_COLUMN="reserve1";
    private static final String STATE_ALIAS_START="start";
    private static final String STATE_ALIAS_UPDATE="update";
    private static final String STATE_ALIAS_SLIDE_END="slide_end";
    private static final String STATE_ALIAS_LEAVE_END="leave_end";
    private static final String STATE_ALIAS="stateAlias";
    private static final String SESSION_IPV="sessionIPV";
    private static final String SESSION_TIME="sessionTime";
    private static final String SESSION_SEQ_ID="sessionSeqId";
    private static final String BIZ_ARGS_MAP="bizArgsMap";
    /**
     * Row column recording which stage last wrote the row: start, update, slide_end or leave_end.
     */
    public static final String STATE_COLUMN="reserve2";
    /**
     * Record count at which cleanMap runs; each pass evicts MAX_SIZE-REMAIN_NUM = 3 records.
     */
    private static  final Integer MAX_SIZE=5;
    private static  final Integer REMAIN_NUM=2;
    /**
     * Static, so every instance shares it. Each value holds the row (sessionIPV), the start
     * createTime (sessionTime) and the saved sequence id (sessionSeqId), and later events change
     * that row in place.
     */
    private static Map<String,JSONObject> sessionRecordMap=new ConcurrentHashMap<>(MAX_SIZE);
    @Override
    public boolean execute(JSONObject configArgs, FeatureListener listener) {
        try{
            // The switch's default is whether the build is a gray version; when the switch is off,
            // no stage runs.
            if (!BehaviXSwitch.getBoolConfig("enableNewIPV", TestConfigUtils.getInstance().isGrayVersion())) {
                return  false;
            }
           return conditionHit(configArgs,listener);
        }catch (Throwable ex){
            // Any throw in a stage lands here and the call reports false. This includes unboxing a
            // missing createTime and reading the first element of an empty PV list.
            BehaviXMonitor.recordThrowable("IPV_Wrong", null, null, ex);
        }

        return  false;
    }
    private boolean conditionHit(JSONObject configArgs,FeatureListener listener){
        if (configArgs==null) return  false;
        // The stage comes from the constructor's init params, not from configArgs, so one instance
        // always runs the same stage.
        String stateAlise=getInitParams().getString(STATE_ALIAS);
        if (stateAlise==null) return  false;
        switch (stateAlise){
            case STATE_ALIAS_START:
                return startIPV(configArgs,listener);
            //更新入库
            case STATE_ALIAS_UPDATE:
                return updateIPV(configArgs,listener);
            //上滑结束
            case STATE_ALIAS_SLIDE_END:
                return endIPVSlide(configArgs,listener);
            case STATE_ALIAS_LEAVE_END:
                return endIPVLeave(configArgs,listener);
            default:
                return  false;
        }
    }
    /**
     * Returns a new record only when a detail PV node exists for the session and bizId is empty;
     * the item id is then read from that node. A set bizId, a missing node or a session-plus-item
     * already in the map all give null, so startIPV saves nothing.
     */
    private JSONObject generateFirstIPV(JSONObject configArgs){
        String sessionId= configArgs.getString("sessionId");
        String eleId=configArgs.getString("bizId");
        BaseNode firstNode= NodeStoreHelper.getTheLatestNewPVNodeFromMemory("Page_NewDetail",sessionId);
        JSONObject sessionIPVRecordJson=null;
        //eleId为空
        if (firstNode!=null&&(eleId==null|| TextUtils.equals(eleId,""))){
            eleId=firstNode.bizArgKVMap.get("item_id");
            Boolean exist=false;
            // Same key shape that update and end rebuild from sessionId plus the item_id of
            // bizArgsMap.
            String key=sessionId+eleId;
            if (!sessionRecordMap.isEmpty()) {
                exist=sessionRecordMap.containsKey(key);
            }
            if (sessionRecordMap.isEmpty()||!exist){
                sessionIPVRecordJson=new JSONObject();
                //添加时间
                long sessionTime=configArgs.getLong("createTime");
                //生成当前对应的feature列
                JSONObject currentFeatureJson=getFirstIPVFeature(firstNode, sessionId, eleId);
                sessionIPVRecordJson.put(SESSION_IPV,currentFeatureJson);
                sessionIPVRecordJson.put(SESSION_TIME,sessionTime);
                // Trims before inserting: at five records cleanMap drops three, so the map holds
                // three after the put.
                if (sessionRecordMap.size()>= MAX_SIZE){
                    cleanMap();
                }
                sessionRecordMap.put(key,sessionIPVRecordJson);
            }
            else{
              return  null;
            }
        }
        return  sessionIPVRecordJson;
    }
    private JSONObject getFirstIPVFeature(BaseNode node,String sessionId,String itemId){
        JSONObject feature=new JSONObject();
        feature.put("sessionId",sessionId);
        feature.put("itemId",itemId);
        // Time since the PV node was created; for example, a node created 3000 ms ago gives 3000.
        // Later stages overwrite it with summed PV durations.
        feature.put("stayDuration",System.currentTimeMillis()-node.createTime);
        feature.put("scene",node.scene);
        feature.put("createTime",node.createTime);
        feature.put("periodSessionId",node.periodSessionId);
        feature.put("childBizName","");
        feature.put("fromScene",node.fromScene);
        feature.put("bizArgs",node.bizArgKVS);
        getSomeInfo(node,feature);
        return  feature;
    }
    private  boolean startIPV(JSONObject configArgs,FeatureListener listener){
        JSONObject sessionIPVRecordJson=generateFirstIPV(configArgs);
        // The record was just put, so the map check fails only if the map was emptied in between.
        if (sessionIPVRecordJson!=null&&!sessionRecordMap.isEmpty()){
            JSONObject row=sessionIPVRecordJson.getJSONObject(SESSION_IPV);
            row.put(STATE_COLUMN,STATE_ALIAS_START);
            // Where update and end later pass the stored id, start passes -1. The returned id is
            // stored even when it is not positive, and those later calls reuse it as is.
            long seqId=saveFeature(row,-1L,false);
            sessionIPVRecordJson.put(SESSION_SEQ_ID,seqId);
            if (isSucceed(seqId)) return  true;
        }
        return  false;

    }
    /**
     * Looks up the started record, with a query window from the start createTime to this event's
     * createTime, both ends inclusive. An unknown session-plus-item gives null.
     */
    private JSONObject generateUpdateIPV(JSONObject configArgs ,String sessionId,String  eleId){
        long sessionTime=configArgs.getLong("createTime");
        JSONObject sessionIPVRecordJson=sessionRecordMap.get(sessionId+eleId);
        if (sessionIPVRecordJson==null){
            return null;
        }
        JSONObject currentRow=sessionIPVRecordJson.getJSONObject(SESSION_IPV);
        long startTime=sessionIPVRecordJson.getLong(SESSION_TIME);
        //拿出数据
        List<BaseNode> pvNodes=getPVNodes(sessionId,startTime,sessionTime);
        List<BaseNode> tapNodes=getTapNodes(sessionId,startTime,sessionTime);
        List<BaseNode> skuTapNodes =getSKUTapNode(eleId,startTime,sessionTime);
        // SKU taps are matched by item id rather than session, and are merged only when the
        // session tap query also returned a list.
        if (tapNodes!=null&&skuTapNodes!=null){
            tapNodes.addAll(skuTapNodes);
        }
        List<BaseNode> exposeNodes=getExposeNodes(sessionId,startTime,sessionTime);
        if (pvNodes!=null) {
            //统计停留时间
            getActionDurationFeature(currentRow, pvNodes);
        }
        //具体点击事件
        if (tapNodes!=null) {
            getTapIPVFeature(currentRow, tapNodes);
        }
        //统计图文详情曝光时长
        if (exposeNodes!=null) {
            getExposeIPVFeature(currentRow, exposeNodes);
        }
        return  sessionIPVRecordJson;
    }
    //单引号转义，防止拼接查询条件时被注入
    private static String escapeSqlValue(String value){
        // Doubling each quote keeps the value inside its quoted literal; for example, a'b becomes
        // a''b. Null stays null, and String.format then writes the text null.
        return value==null?null:value.replace("'","''");
    }
    private List<BaseNode> getPVNodes(String sessionId,long startTime,long endTime){
        // Times are written as quoted strings; only pv actions of this session within the window
        // are read.
        String where=String.format(" where actionType='%s' and sessionId='%s' and createTime>='%s' and createTime<='%s' ",
                "pv",escapeSqlValue(sessionId),startTime,endTime);
        return  NodeStoreHelper.getLatestNodes(NodeStoreHelper.getTableNameByActionType("pv"),where);
    }
    private List<BaseNode> getTapNodes(String sessionId,long startTime,long endTime){
        String where=String.format(" where sessionId='%s' and createTime>='%s' and createTime<='%s' ",
                escapeSqlValue(sessionId),startTime,endTime);
        return  NodeStoreHelper.getLatestNodes(NodeStoreHelper.getTableNameByActionType("tap"),where);
    }
    private List<BaseNode> getSKUTapNode(String eleId,long startTime,long endTime){
        // Without an item id there is nothing to match on, so no SKU taps are merged.
        if (TextUtils.isEmpty(eleId)){
            return null;
        }
        String where=String.format(" where scene= '%s' and actionName in %s and bizId='%s' and createTime>='%s' and createTime<='%s' ",
                "Page_New_SKU","('addCartClicked','buyNowNormal','addCartWithJHSClicked','buyNowWithCoupon')",
                escapeSqlValue(eleId),startTime,endTime);
        return  NodeStoreHelper.getLatestNodes(NodeStoreHelper.getTableNameByActionType("tap"),where);
    }
    private List<BaseNode> getExposeNodes(String sessionId,long startTime,long endTime){
        String where=String.format(" where sessionId='%s' and actionName in %s and createTime>='%s' and createTime<='%s' ",
                escapeSqlValue(sessionId),"('NewDetail_Show_ProductDetailForBX')",startTime,endTime);
        return  NodeStoreHelper.getLatestNodes(NodeStoreHelper.getTableNameByActionType("expose"),where);
    }
    private void getActionDurationFeature(JSONObject currentRow,List<BaseNode> pvNodes){
        // Extra fields come from the first PV node, so the list must be non-empty.
        getSomeInfo(pvNodes.get(0),currentRow);
        long stayDuration=0L;
        for (BaseNode node:pvNodes) {
            long actionDuration=node.actionDuration;
            //未结束的页面按当前时间计算
            if (actionDuration<=0L){
                actionDuration=System.currentTimeMillis()-node.createTime;
            }
            // Example: durations 4000 and 0, with the second node created 1500 ms ago, sum to
            // 5500.
            stayDuration+=actionDuration;
        }
        currentRow.put("stayDuration",stayDuration);
    }
    private void getExposeIPVFeature(JSONObject currentRow,List<BaseNode> exposeNodes){
        long productDuration=0L;
        for (BaseNode node:exposeNodes) {
            String actionName=node.actionName;
            actionName.hashCode();
            // If no node matches, detailProductDuration is not written and any earlier value
            // stays.
            if (!actionName.equals("NewDetail_Show_ProductDetailForBX")) continue;
            productDuration+=node.actionDuration;
            // Written on each match, so the row ends with the running total; for example, 2000 and
            // 3500 give 5500.
            currentRow.put("detailProductDuration",productDuration);
        }
    }
    /**
     * Sets one flag field per recognised tap kind. Repeated taps of the same kind rewrite the same
     * getClickJSON(1), so only picture and video taps are counted.
     */
    private void getTapIPVFeature(JSONObject currentRow,List<BaseNode> tapNodes){
        Set<String> taps=new HashSet<>();
        int picCount=0;
        for (BaseNode node:tapNodes) {
            taps.add(node.actionName);
            String actionName=node.actionName;
            actionName.hashCode();
            switch (actionName){
                case "Page_NewDetail_NewDetail_Button_DetailVideo":
                case "Page_NewDetail_NewDetail_Button_DetailPic":
                case "Page_NewDetail_NewDetail_Button_MovePic":
                    // Video, picture and swipe taps share one counter; for example, two DetailPic
                    // taps and one MovePic tap give detailPic with 3.
                    picCount++;
                    break;
                case "Page_NewDetail_NewDetail_SideBar_Button_AddToFavorite":
                case "Page_NewDetail_NewDetail_FloatView_Button_AddToFavorite":
                    currentRow.put("detailFav",getClickJSON(1));
                    break;
                case "Page_NewDetail_NewDetail_SideBar_Button_Share":
                case "NewDetail_Button_NavigationMore_Share":
                case "NewDetail_Button_Navigation_Share":
                    currentRow.put("detailShare",getClickJSON(1));
                    break;
                case "Page_NewDetail_NewDetail_Button_Buy":
                case "buyNowNormal":
                case "buyNowWithCoupon":
                    currentRow.put("detailBuy",getClickJSON(1));
                    break;
                case "Page_NewDetail_NewDetail_TopBar_Button_Shop":
                case "Page_NewDetail_Page_NewSlide_Button-EntershopTitle":
                case "Page_NewDetail_NewDetail_SideBar_Button_Shop":
                    currentRow.put("detailShop",getClickJSON(1));
                    break;
                case "Page_NewDetail_NewDetail_SideBar_Button_Wangwang":
                    currentRow.put("detailWangwang",getClickJSON(1));
                    break;
                case "addCartWithJHSClicked":
                case "addCartClicked":
                case "Page_NewDetail_NewDetail_Button_AddToCart":
                    currentRow.put("detailCart",getClickJSON(1));
                    break;
                case "Page_NewDetail_NewDetail_SideBar_Button_NewComments":
                case "Page_NewDetail_NewDetail_FloatView_Button_Comments":
                    currentRow.put("detailComment",getClickJSON(1));
                    break;
                case "Page_NewDetail_NewDetail_Button_Coupon":
                    currentRow.put("detailCoupon",getClickJSON(1));
                    break;
                case "Page_NewDetail_NewDetail_SideBar_ButtonSKU":
                    currentRow.put("detailSKU",getClickJSON(1));
                    break;
                case "Page_NewDetail_NewDetail_FloatView_Button_Wdj":
                    JSONObject wdjJson=getClickJSON(1);
                    // The WDJ flag also carries an empty WDJTag array.
                    wdjJson.put("WDJTag",new JSONArray());
                    currentRow.put("detailWDJ",wdjJson);
                    break;
                default:
                    break;
            }
        }
        if (picCount>0){
            currentRow.put("detailPic",getClickJSON(picCount));
        }
        // The set drops duplicate action names but keeps names no case recognises.
        if (taps.size()>0){
            JSONObject tapJson=new JSONObject();
            tapJson.put("IPVTaps",taps);
            currentRow.put(TAP_RESERVE_COLUMN,tapJson);
        }
    }
    private boolean updateIPV(JSONObject configArgs,FeatureListener listener){
        // With no started record there is nothing to update.
        if (sessionRecordMap.isEmpty()){
            return false;
        }
        String sessionId=configArgs.getString("sessionId");
        // Here the item id comes from bizArgsMap.item_id, whereas start read it from the PV node.
        // A missing bizArgsMap gives false.
        if (configArgs.getJSONObject(BIZ_ARGS_MAP)!=null) {
            String eleId=configArgs.getJSONObject(BIZ_ARGS_MAP).getString("item_id");
            JSONObject sessionIPVRecordJson=generateUpdateIPV(configArgs,sessionId,eleId);
            if (sessionIPVRecordJson==null){
                return  false;
            }
            JSONObject currentRow=sessionIPVRecordJson.getJSONObject(SESSION_IPV);
            currentRow.put(STATE_COLUMN,STATE_ALIAS_UPDATE);
            // Reuses the sequence id stored by startIPV, so this save refers to the same row.
            long rowId=saveFeature(currentRow,sessionIPVRecordJson.getLong(SESSION_SEQ_ID),false);
            if (isSucceed(rowId)) return true;
        }
        return  false;
    }
    private boolean endIPVSlide(JSONObject configArgs,FeatureListener listener){
       return  endIPV(configArgs,listener,STATE_ALIAS_SLIDE_END);
    }
    private boolean endIPVLeave(JSONObject configArgs,FeatureListener listener){
       return  endIPV(configArgs,listener,STATE_ALIAS_LEAVE_END);
    }
    private boolean endIPV(JSONObject configArgs,FeatureListener listener,String stateName){
        if (sessionRecordMap.isEmpty()){
            return false;
        }
        String sessionId=configArgs.getString("sessionId");
        if (configArgs.getJSONObject(BIZ_ARGS_MAP)!=null) {
            String eleId=configArgs.getJSONObject(BIZ_ARGS_MAP).getString("item_id");
            if (TextUtils.isEmpty(sessionId)){
                //如果sessionId为空,先做兜底
                for (JSONObject sessionIPVRecordJson:sessionRecordMap.values()){
                    if (sessionIPVRecordJson==null) continue;
                    JSONObject row=sessionIPVRecordJson.getJSONObject(SESSION_IPV);
                    if (row==null) continue;
                    if (TextUtils.equals(row.getString("itemId"),eleId)){
                        sessionId=row.getString("sessionId");
                    }
                }
            }
            // preGenerate runs with the same configArgs before the row is rebuilt.
            preGenerate(configArgs);
            JSONObject sessionIPVRecordJson=generateUpdateIPV(configArgs,sessionId,eleId);
            if (sessionIPVRecordJson==null){
                return  false;
            }
            JSONObject currentRow=sessionIPVRecordJson.getJSONObject(SESSION_IPV);
            currentRow.put(STATE_COLUMN,stateName);
            //结束会传输数据
            endRun(configArgs,currentRow,sessionIPVRecordJson.getLong(SESSION_SEQ_ID),listener);
            // The record is removed after endRun whatever endRun did. A later update or end for
            // this session and item then returns false until start runs again.
            sessionRecordMap.remove(sessionId+eleId);
            return  true;
        }
        return  false;
    }
    /**
     * Only positive ids count as success; 0 and -1 fail.
     */
    public Boolean isSucceed(long rowId) {
        if (rowId>0){
            return  true;
        }
        return  false;
    }

    public IPVFeatureNew(JSONObject initParams) {
        super(initParams);
    }

    /**
     * Evicts the three records with the earliest start createTime, leaving REMAIN_NUM of MAX_SIZE.
     * Needs at least three records, as when it is called at size five.
     */
    public void cleanMap(){
        List<Long> arr=new ArrayList<>(MAX_SIZE);
        Map<Long,String> refMap=new ConcurrentHashMap<>(MAX_SIZE);
        for (String key:sessionRecordMap.keySet()
             ) {
            JSONObject sessionIPVRecordJson=sessionRecordMap.get(key);
            if (sessionIPVRecordJson==null) continue;
            long sessionTime=sessionIPVRecordJson.getLong(SESSION_TIME);
            arr.add(sessionTime);
            // Records with equal times overwrite each other here, so refMap keeps one key per
            // time.
            refMap.put(sessionTime,key);
        }
        Collections.sort(arr);
        for (int i = 0; i < MAX_SIZE-REMAIN_NUM; i++) {
            String key=refMap.get(arr.get(i));
            // Handles such duplicates. For example, with times 10, 20, 20, 30 and 40, the second
            // 20 maps to a key already removed, so the live map is scanned for the other record
            // with time 20.
            if (!sessionRecordMap.containsKey(key)){
                for (String other:sessionRecordMap.keySet()){
                    JSONObject record=sessionRecordMap.get(other);
                    if (record!=null&&arr.get(i).equals(record.getLong(SESSION_TIME))){
                        key=other;
                        break;
                    }
                }
            }
            sessionRecordMap.remove(key);
        }
    }
}
