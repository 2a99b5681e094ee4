/*
 * Receives pushed command events and turns each command string into targeted config refreshes.
 * onEvent moves the work onto ConfigContainer's executor, where each content string is parsed from
 * JSON into an XcmdContent. Only the update action, which is also the default, is acted on.
 * checkUpdate keeps the group entries whose local state falls short; if any remain it runs an
 * XcmdSyncRequest carrying the "av|cv" version. Otherwise it records that version at once through
 * XcmdUtils.
 */
package com.taobao.wswitch.xcmd.listener;

import com.alibaba.fastjson.JSON;
import com.taobao.wswitch.business.ConfigContainer;
import com.taobao.wswitch.model.ValidConfig;
import com.taobao.wswitch.model.XcmdContent;
import com.taobao.wswitch.model.XcmdGroupEntity;
import com.taobao.wswitch.net.request.XcmdSyncRequest;
import com.taobao.wswitch.util.ConfigStatusUtil;
import com.taobao.wswitch.util.EntityHelper;
import com.taobao.wswitch.util.LogUtil;
import com.taobao.wswitch.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.xcommand.NewXcmdEvent;
import mtopsdk.mtop.xcommand.NewXcmdListener;

public class WswitchXcmdExListener implements NewXcmdListener {
    /**
     * Eagerly created single instance, shared through getInstance.
     */
    private static WswitchXcmdExListener instance = new WswitchXcmdExListener();

    public static WswitchXcmdExListener getInstance() {
        return instance;
    }

    @Override
    public void onEvent(final NewXcmdEvent openXcmdObj) {
        if (openXcmdObj == null) {
            LogUtil.Loge("ConfigContainer", "xcmd obj is blank!");
            return;
        }
        try {
            // The parameter is final so the anonymous Runnable can read it; parsing and any sync
            // request then run on the executor, not on the caller's thread.
            ConfigContainer.getInstance().executor.submit(new Runnable() {
                @Override
                public void run() {
                    List<String> contents = openXcmdObj.getContents();
                    if (contents != null && !contents.isEmpty()) {
                        for (String content : contents) {
                            xcmdActionCenter(content);
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Covers only failure to submit the task, not exceptions thrown later inside run.
            LogUtil.Loge("ConfigContainer", "[onEvent]WswitchXcmdExListener submit onEvent Task error", e);
        }
    }

    public void xcmdActionCenter(String content) {
        /**
         * xcmd 指令种类
         * U 更新数据
         */
        if (StringUtils.isBlank(content)) {
            LogUtil.Loge("ConfigContainer", "[xcmdActionCenter]xcmd content is blank!");
        } else {
            XcmdContent xcmdContent = getXcmdContent(content);
            if (xcmdContent != null) {
                // Null unless both av and cv are non-blank; a null version later makes
                // saveXcmdVersion return without storing anything.
                String version = getXcmdVersion(xcmdContent);
                String action = xcmdContent.getF();
                if (StringUtils.isBlank(action)) {
                    // A missing action counts as an update; any other action value is ignored.
                    action = "u";
                }
                List<XcmdGroupEntity> xcmdGroupEntities = xcmdContent.getD();
                if (xcmdGroupEntities == null || xcmdGroupEntities.isEmpty()) {
                    // Only logged: checkUpdate still runs and does nothing for a null or empty
                    // list.
                    LogUtil.Loge("ConfigContainer", "[xcmdActionCenter]xcmd action entities is blank!");
                }
                if ("u".equalsIgnoreCase(action)) {
                    checkUpdate(xcmdGroupEntities, version);
                }

            }
        }
    }

    /**
     * 通过一个字符串组装X-CMD-V字段
     *
     * @param content Content非空字符串
     * @return X-CMD-V字段
     */
    private String getXcmdVersion(XcmdContent content) {
        String result = null;
        if (!StringUtils.isBlank(content.getAv()) && !StringUtils.isBlank(content.getCv())) {
            // E.g. av "3" and cv "8" gives "3|8", the form XcmdUtils.saveXcmdVersion splits on
            // '|'.
            result = new StringBuilder(content.getAv()).append("|").append(content.getCv()).toString();
        }
        return result;
    }

    /**
     * 将字符串内容转换成XCMD实体对象
     *
     * @param content string字符串
     */
    private XcmdContent getXcmdContent(String content) {
        XcmdContent result = null;
        if (StringUtils.isEmpty(content)) {
            return result;
        }
        try {
            // On a parse failure the error is logged and null is returned, so this content is
            // dropped.
            result = JSON.parseObject(content, XcmdContent.class);
        } catch (Exception e) {
            LogUtil.Loge("ConfigContainer", "xcmd response to Object list error,content:" + content + "detail:", e);
        }
        return result;
    }

    /**
     * 检查本地配置是否符合XCMD的每一条规则,不符合的发起定向更新
     */
    private void checkUpdate(List<XcmdGroupEntity> entities, String version) {
        if (entities != null && !entities.isEmpty()) {
            List<XcmdGroupEntity> groupEntities = getMissedXcmdEntities(entities);
            if (groupEntities != null && !groupEntities.isEmpty()) {
                //定向更新
                try {
                    LogUtil.Logi("ConfigContainer", "[checkUpdate]XcmdSyncRequest run");
                    // The version goes with the request; this method saves it directly only when
                    // no group needs a refresh.
                    XcmdSyncRequest xcmdSyncRequest = new XcmdSyncRequest(groupEntities, version);
                    xcmdSyncRequest.execute(new Object());
                } catch (Exception e) {
                    LogUtil.Loge("ConfigContainer", "[checkUpdate]sync resources from cdn error,detail:", e);
                }
            } else {
                // No entry differs from local state, so the pushed version is recorded at once.
                XcmdUtils.saveXcmdVersion(version);
                LogUtil.Logi("ConfigContainer", "[checkUpdate]xcmd update entities is blank");
            }
        }
    }


    /**
     * 返回本地配置不符合XCMD规则的条目,入参为空时返回null.
     */
    private List<XcmdGroupEntity> getMissedXcmdEntities(List<XcmdGroupEntity> xcmdGroupEntities) {
        if (xcmdGroupEntities != null && !xcmdGroupEntities.isEmpty()) {
            List<XcmdGroupEntity> result = new ArrayList<XcmdGroupEntity>();
            for (XcmdGroupEntity xcmdGroupEntity : xcmdGroupEntities) {
                // Checks run in order: legal entry, group requested before, forced update,
                // audience match, then version and cache state.
                if (!EntityHelper.isXcmdGroupEntityLegal(xcmdGroupEntity)) {
                    continue;
                }
                String groupName = xcmdGroupEntity.getG();
                if (!ConfigContainer.getInstance().isGroupEverRequested(groupName)) {
                    continue;
                }
                //强制更新
                if (EntityHelper.isForceUpdateNeeded(xcmdGroupEntity.getS())) {
                    result.add(xcmdGroupEntity);
                    continue;
                }
                ValidConfig validConfig = ConfigContainer.getInstance().getValidConfigByGroupName(groupName);
                //不在指定人群中
                if (validConfig == null || !xcmdGroupEntity.isOiContainsId(validConfig.getId())) {
                    continue;
                }
                String v = xcmdGroupEntity.getV();
                long verl = 0L;
                if (!StringUtils.isEmpty(v)) {
                    // An empty v leaves 0. Non-numeric text makes Long.valueOf throw
                    // NumberFormatException, which nothing on this path catches, so it ends this
                    // content and any later contents in the same event.
                    verl = Long.valueOf(v);
                }
                // The && short-circuits: the cache-miss check runs only when enqueueIfAbsent
                // returns false.
                if (!ConfigStatusUtil.enqueueIfAbsent(null, groupName, v)
                        && ConfigContainer.getInstance().isGroupCacheMiss(groupName, xcmdGroupEntity.getI(), verl)) {
                    result.add(xcmdGroupEntity);
                }
            }
            // Returns an empty list, not null, when every entry was filtered out; checkUpdate
            // treats the two the same.
            return result;
        } else {
            return null;
        }
    }


}
