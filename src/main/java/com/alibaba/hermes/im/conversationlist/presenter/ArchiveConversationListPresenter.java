/*
 * Shows only archived conversations. A listener is registered with the shared
 * ConversationListDataManager under tab id 2, and it receives conversation updates.
 * refreshConversationList narrows each update to conversations whose target account is in the
 * manager's archive set, then hands the result to the view on the main thread. The listener is
 * created during construction and registered then if an account is logged in. cleanup removes it
 * again, and every other listener callback does nothing.
 */
package com.alibaba.hermes.im.conversationlist.presenter;

import com.alibaba.hermes.im.conversationlist.model.CLMuteTagInfoModel;
import com.alibaba.hermes.im.conversationlist.model.ConversationListInterface;
import com.alibaba.hermes.im.conversationlist.model.ConversationListNewModel;
import com.alibaba.hermes.im.conversationlist.model.TagFilterItem;
import com.alibaba.openatm.util.ImLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ArchiveConversationListPresenter extends ConversationListNewPresenter {

    /**
     * View that receives the filtered archive list; set once in the constructor and used from the
     * main-thread task in refreshConversationList.
     */
    private ConversationListInterface mViewInterface;

    // 归档账号列表数据监听
    private ConversationListDataManager.ConversationListDataManagerListener mArchiveDataManagerListener;

    public ArchiveConversationListPresenter(ConversationListInterface view) {
        super(view);
        mViewInterface = view;
        createArchiveDataManagerListener();
    }

    /**
     * 创建归档管理器监听
     */
    private void createArchiveDataManagerListener() {
        // Of all the callbacks, only onConversationListDataChanged does any work; tab, tag,
        // archive, GGS and load-complete notifications are left empty.
        mArchiveDataManagerListener = new ConversationListDataManager.ConversationListDataManagerListener() {

            @Override
            public void onTabListChanged(CLMuteTagInfoModel tabInfoModel) {

            }

            @Override
            public void onTagListChanged(List<TagFilterItem> tagFilterItems) {

            }

            @Override
            public void onTabConversationListChanged(List<ConversationListNewModel> mCurrentProcessorList) {

            }

            // Passes a copy of the manager's update map, so the refresh iterates and filters its
            // own map rather than the one the manager handed in.
            @Override
            public void onConversationListDataChanged(Map<String, ConversationListNewModel> updateMap) {
                // 刷新会话列表
                refreshConversationList(new HashMap<>(updateMap));
                if (ImLog.debug()) {
                    ImLog.dConv("ArchiveConversationListPresenter", "refresh onConversationListDataChanged success: " + updateMap.size());
                }
            }

            @Override
            public void onTagRelationListChanged(Map<String, List<String>> relationMap) {

            }

            @Override
            public void onArchiveListChanged(int currentTab) {

            }

            @Override
            public void onGGSTabListChanged(boolean isNeedShow) {

            }

            @Override
            public void onConversationListLoadComplete() {

            }
        };
        // 注册监听
        String currentLoginAliId = getSelfAliId();
        // Registration is skipped while no account is logged in, so a presenter built before login
        // gets no updates from this listener.
        if (currentLoginAliId != null) {
            registerArchiveDataManagerListener(currentLoginAliId);
        }
    }

    /**
     * 取消归档管理器监听
     */
    private void unregisterArchiveDataManagerListener(String currentLoginAliId) {
        // Removes the listener under the same tab id it was added with; until cleanup runs, the
        // singleton manager keeps a reference to this presenter through the anonymous listener.
        if (mArchiveDataManagerListener != null) {
            // 2: archive tab
            ConversationListDataManager.getInstance().removeConversationListDataManagerListener(mArchiveDataManagerListener, 2);
        }
    }

    /**
     * 清理
     */
    public void cleanup() {
        String currentLoginAliId = getSelfAliId();
        unregisterArchiveDataManagerListener(currentLoginAliId);
    }

    @Override
    public void refreshConversationList(Map<String, ConversationListNewModel> updateMap) {

        // Collects only archived entries. Example: updateMap {k1: target X, k2: target Y} with
        // archive ids {X} yields {k1: model for X}, so the view gets one item.
        Map<String, ConversationListNewModel> updateArchiveMap = new HashMap<>();

        Set<String> archiveAliData = ConversationListDataManager.getInstance().getArchiveAliIds();

        if (null != archiveAliData && !archiveAliData.isEmpty() && null != updateMap) {

            // 遍历updateMap
            for (Map.Entry<String, ConversationListNewModel> entry : new ArrayList<>(updateMap.entrySet())) {
                ConversationListNewModel model = entry.getValue();
                // Skips null models and models whose target ali id is not archived; when the
                // archive set is null or empty, nothing passes and the view gets an empty list.
                if (null == model || !archiveAliData.contains(model.getConversationListItemBasicModel().getTargetAliId())) {
                    continue;
                }

                updateArchiveMap.put(entry.getKey(), model);
            }
        }

        //判断cmd(logout login)，清空列表
        if (!isLogin()) {
            // With no logged-in account, any filtered result is dropped and the view receives an
            // empty list, which clears the archive screen after logout.
            updateArchiveMap = new HashMap<>();
        }

        // The lambda needs an effectively final reference, because updateArchiveMap may be
        // reassigned above.
        final Map<String, ConversationListNewModel> updateArchiveMapFinal = updateArchiveMap;

        // 更新列表
        runOnMainThread(() -> {
            // Map keys are discarded here; the view gets the values as a new list, in HashMap
            // iteration order.
            mViewInterface.refreshConversationList(new ArrayList<>(updateArchiveMapFinal.values()));
        });
    }

    /**
     * 注册归档管理器监听
     */
    private void registerArchiveDataManagerListener(String currentLoginAliId) {
        // 2: archive tab
        ConversationListDataManager.getInstance().addConversationListDataManagerListener(mArchiveDataManagerListener, 2);
    }
}
