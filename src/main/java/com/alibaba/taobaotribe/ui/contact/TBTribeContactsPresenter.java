/*
 * Loads the user's group ("tribe") lists from the group service, sorts them into created and
 * joined lists inside a TbTribeAndRoomList, and drives a View to match. On the main layer every
 * group is queried: V-type groups go to the created list, and G-type groups that are not hidden
 * under a single loaded V group are sorted by a per-group membership query. On the child layer
 * only the codes passed in the bundle are queried, and all of them count as joined. Every result
 * goes through loadGroupSuceess or loadGroupFail, which post to the main thread, and the
 * isLoadingGroup flag keeps loads from overlapping. onCreate and onDestroy must be called in pairs
 * to register and remove the tribe callback and the disband receiver.
 */
package com.alibaba.taobaotribe.ui.contact;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.ampsdk.AmpSdkConfig;
import com.alibaba.ampsdk.AmpSdkConverter;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.tribe.WxTribe;
import com.alibaba.mobileim.tribe.conversation.amp.IAmpTribeMessageCallback;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.xplugin.ampsdk.interfacex.IXAmpSdkBridge;
import com.alibaba.taobaotribe.TbYWExtraActivity;
import com.alibaba.taobaotribe.aop.TbTribeManager;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.db.model.ContactInGroup;
import com.taobao.tao.amp.db.model.Group;
import com.taobao.tao.amp.listener.group.MessageGroupInfoListener;
import com.taobao.tao.amp.listener.group.MessageGroupUserInfoListener;
import com.taobao.tao.amp.service.MessageGroupService;
import com.taobao.wireless.amp.im.api.enu.GroupUserIdentity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class TBTribeContactsPresenter implements IAmpTribeMessageCallback {

    private static final String TAG = "TBTribeContactsPresente";

    /**
     * Keys shared by both ends of the child-page hand-off: startChildActivity writes them as
     * intent extras and the constructor reads them back from the bundle, so both sides must use
     * the same strings.
     */
    public static final String CCODE_LIST = "CCODE_LIST";
    public static final String PAGE_LAYOUT = "PAGE_LAYOUT";
    public static final String VIRTUAL_NAME = "VIRTUAL_NAME";
    public static final String VIRTUAL_CCODE = "VIRTUAL_CCODE";
    /**
     * Chooses which query the load entry points run: queryGroupList for the main layer, or
     * queryGroups over ccodeList for the child layer.
     */
    public static final int CHILD_LAYER = 1;
    public static final int MAIN_LAYER = 0;
    /**
     * Compared against Group.getType(): a V group is listed as created and opens a child page on
     * click, while a G group is an ordinary group that opens a chat.
     */
    public static final String V = "V";
    public static final String G = "G";

    /**
     * Operations the presenter drives on the screen; results and failures reach them through a
     * Runnable posted to the main-looper handler.
     */
    public interface View {
        //显示错误页面
        void showTribeFail();

        // 隐藏错误页面
        void hideTribeFail();

        // 显示加载图标
        void showProgress();

        // 隐藏加载图标
        void hideProgress();

        //显示空界面关联按钮
        void showTribeHintRela();

        // 隐藏空界面关联按钮
        void hideTribeHintRela();

        //设置标题文字
        void setTitleName(String title);

        // 显示Button
        void showDrawableRightAction();

        // 显示Tab栏
        void showTabLayout();

        // 显示Button
        void showTextRightAction();

        // 隐藏Button
        void hideDrawableRightAction();

        // 隐藏Tab栏
        void hideTabLayout();

        //设置下拉刷新完成
        void setRefreshComplete(String message);

        // 通知列表更新
        void notifyDataSetChanged();

        // 通知列表更新并异步加载
        void notifyDataSetChangedWithAsyncLoad();

        /**
         * Used as the Context for launching the child page and the chat, and finished when the
         * shown main group is disbanded.
         */
        Activity getActivity();
    }

    private YWIMKit mIMKit;

    private View mView;
    /**
     * Bound to the main looper, so list updates reach the view on the UI thread whatever thread
     * the group service calls back on.
     */
    private Handler mHandler;
    private UserContext userContext;
    private AmpManager ampManager;
    private MessageGroupService groupService;

    /**
     * Selects which of the two lists in tribeAndRoomList is read by size() and getItem().
     */
    public static final int TYPE_MINE = 1; //我管理的群
    public static final int TYPE_PARTICIPATE = 2; //我参与的群
    public static final String ALL = "";

    /**
     * Holds the created and joined lists; it is replaced in place by updateList and read through
     * getTribeAndRoomList together with getmType.
     */
    private TbTribeAndRoomList tribeAndRoomList;
    /**
     * The tab currently shown. It is chosen automatically only on the first load and afterwards
     * changes only through tab clicks.
     */
    private int mType = TYPE_MINE;
    /**
     * True when the last applied load produced a non-empty created list; it decides whether the
     * tab bar is shown.
     */
    private boolean isManager = false;

    private int pageLayer = MAIN_LAYER; //1:child layer      0:main layer

    /**
     * Linked group codes of the main group that opened this page; the child layer queries exactly
     * these.
     */
    private List<String> ccodeList = new ArrayList<>();
    /**
     * Code of the main group that opened this child page; it is used for the title refresh, the
     * manage page and matching disband broadcasts.
     */
    private String virtualCcode = "";
    /**
     * Cleared after the first applied load, so later reloads keep the tab the user picked.
     */
    private boolean firstLoad = true;

    /**
     * Set just before a query starts and cleared in both of its callbacks; each load entry point
     * returns early while it is set.
     */
    private AtomicBoolean isLoadingGroup = new AtomicBoolean(false);

    private IXAmpSdkBridge bridge;

    private String titleName = "";

    static {
        ReportUtil.by(48714287);
        ReportUtil.by(-376036505);
    }


    /**
     * Reads the layer, link codes, main-group code and title from the bundle when one is given,
     * and copies the link codes into the presenter's own list. It then obtains the group service
     * through the kit's bridge.
     */
    public TBTribeContactsPresenter(YWIMKit kit, View tribeTreeView, Bundle bundle) {
        mHandler = new Handler(Looper.getMainLooper());
        tribeAndRoomList = new TbTribeAndRoomList();
        mIMKit = kit;
        userContext = kit.getUserContext();
        mView = tribeTreeView;
        if (bundle != null) {
            pageLayer = bundle.getInt(PAGE_LAYOUT, MAIN_LAYER);
            ccodeList.clear();
            ArrayList<String> list = bundle.getStringArrayList(CCODE_LIST);
            if (list != null) {
                ccodeList.addAll(list);
            }
            virtualCcode = bundle.getString(VIRTUAL_CCODE);
            titleName = bundle.getString(VIRTUAL_NAME);
        }

        bridge = mIMKit.getAmpSdkBridge();
        ampManager = (AmpManager) bridge.getAmpSdkMgrInstance();
        groupService = ampManager.getGroupService();
    }


    /**
     * Registers this presenter for tribe events and the disband receiver; onDestroy must later be
     * called on the same instance because it unregisters this same receiver object.
     */
    public void onCreate() {
        if (bridge == null) return;
        bridge.addTribeMessageCallback(this);
        //注册主群解散监听
        IntentFilter filter = new IntentFilter("AMP_MAIN_TRIBE_DISBAND");
        LocalBroadcastManager.getInstance(SysUtil.getApplication()).registerReceiver(TribeDisbandBroadcastReceiver, filter);
    }

    public void onDestroy() {
        if (bridge == null) return;
        bridge.removeTribeMessageCallback(this);
        //注销主群解散监听
        LocalBroadcastManager.getInstance(SysUtil.getApplication()).unregisterReceiver(TribeDisbandBroadcastReceiver);
    }


    /**
     * Sets the title and action button first, then starts the layer's query with a progress
     * indicator, unless a load is already running.
     */
    public void onCreateView() {
        checkTitle();
        if (pageLayer == MAIN_LAYER) {

            if (isLoadingGroup.get()) {
                return;
            }

            mView.showProgress();
            isLoadingGroup.set(true);


            // The flag is cleared once loadAllGroup returns, which is after it has issued its
            // per-group membership queries, not after their answers arrive.
            groupService.queryGroupList(false, ALL, new MessageGroupInfoListener() {
                @Override
                public void onGetGroupInfoSuccess(List<Group> list) {
                    mView.hideProgress();
                    loadAllGroup(list);
                    isLoadingGroup.set(false);
                }

                @Override
                public void onGetGroupInfoFailed(String s, String s1) {
                    mView.hideProgress();
                    loadGroupFail();
                    isLoadingGroup.set(false);
                }
            });

        } else if (pageLayer == CHILD_LAYER) {
            if (isLoadingGroup.get()) {
                return;
            }
            mView.showProgress();
            isLoadingGroup.set(true);

            // The child layer queries only the linked codes handed over by startChildActivity.
            groupService.queryGroups(ccodeList, new MessageGroupInfoListener() {
                @Override
                public void onGetGroupInfoSuccess(List<Group> list) {
                    mView.hideProgress();
                    loadChildGroup(list);
                    isLoadingGroup.set(false);
                }

                @Override
                public void onGetGroupInfoFailed(String s, String s1) {
                    mView.hideProgress();
                    loadGroupFail();
                    isLoadingGroup.set(false);
                }
            });
        }
    }


    /**
     * The child page has no created list, so loadGroupSuceess sets isManager to false and hides
     * the tab bar. Whether the settings button shows then depends only on the joined list being
     * non-empty.
     */
    private void loadChildGroup(List<Group> list) {
        list = filterNotSellerTribe(list);
        List<Group> createTribeList = new ArrayList<>();
        List<Group> joinTribeList = new ArrayList<>();

        if (list != null) {
            joinTribeList.addAll(list);
        }
        loadGroupSuceess(createTribeList, joinTribeList);
    }

    /**
     * Removes, in place through the iterator, every group for which AmpSdkConfig.isEnableAmpTribe
     * rejects the converted WxTribe, and returns the same list. Null entries are left in the list,
     * and a null list is returned as null.
     */
    private List<Group> filterNotSellerTribe(List<Group> list) {
        if (list == null) {
            return null;
        }
        Iterator<Group> iterator = list.iterator();
        while (iterator.hasNext()) {
            Group tbTribe = iterator.next();

            if (tbTribe == null) {
                continue;
            }

            WxTribe wxTribe = AmpSdkConverter.convertToWxTribe(tbTribe);
            if (!AmpSdkConfig.isEnableAmpTribe(userContext, wxTribe)) {
                iterator.remove();
            }

        }
        return list;
    }

    /**
     * Example: V1 has code a; G1 links [a], G2 links [a,b] and G3 has no links. V1 goes to
     * created. G1 is dropped because its only link is a loaded V group, while G2 and G3 are each
     * queried for membership. Groups whose type is neither V nor G appear in neither list.
     */
    private void loadAllGroup(List<Group> list) {
        list = filterNotSellerTribe(list);
        if (list != null) {
            WxLog.i(TAG, "loadAllGroup list size=" + list.size());
        }
        final List<Group> createTribeList = new ArrayList<>();
        final List<Group> joinTribeList = new ArrayList<>();

        if (list != null) {
            Set<String> virtualSet = new HashSet<>();

            final List<Group> mainVirtualTribeList = new ArrayList<>();
            final List<Group> normalTribeList = new ArrayList<>();

            for (int i = 0; i < list.size(); i++) {
                Group group = list.get(i);
                if (group != null) {
                    if (TextUtils.equals(V, group.getType())) {
                        mainVirtualTribeList.add(group);
                        virtualSet.add(group.getCcode());
                    } else if (TextUtils.equals(G, group.getType())) {
                        normalTribeList.add(group);
                    }
                }
            }

            createTribeList.addAll(mainVirtualTribeList);
            joinTribeList.addAll(normalTribeList);

            // 只关联到一个已加载主群的群不单独显示
            for (int i = 0; i < normalTribeList.size(); i++) {
                Group group = normalTribeList.get(i);
                List<String> links = group.getLinkGroups();
                // A G group stays listed when it has no links, several links, or a single link to
                // a main group that was not loaded.
                if (links != null && links.size() == 1 && virtualSet.contains(links.get(0))) {
                    joinTribeList.remove(group);
                }
            }

            // Moves the surviving G groups into normalTribeList and empties joinTribeList, so that
            // the membership answers alone decide where each of them goes.
            normalTribeList.clear();
            normalTribeList.addAll(joinTribeList);
            joinTribeList.clear();
            // Counts the membership answers still awaited; in the example above it starts at 2,
            // for G2 and G3.
            final AtomicInteger atomicInteger = new AtomicInteger(normalTribeList.size());
            // With no G groups left, no membership callback would ever call loadGroupSuceess, so
            // it is called here directly.
            if (atomicInteger.get() == 0) {
                loadGroupSuceess(createTribeList, joinTribeList);
                return;
            }

            for (int i = 0; i < normalTribeList.size(); i++) {
                final Group group = normalTribeList.get(i);
                groupService.deleteGroupMember(group.getCcode(), userContext.getUserIdForAMPSdk());

                groupService.queryGroupMember(userContext.getUserIdForAMPSdk(), group.getCcode(), new MessageGroupUserInfoListener() {
                    @Override
                    public void onGetGroupUserInfoSuccess(Map<Long, ContactInGroup> map) {
                        // The answer that brings the counter to zero applies the lists. Answers
                        // may arrive in any order, so the list order follows arrival order rather
                        // than the query order.
                        final int remaining = atomicInteger.decrementAndGet();
                        // The map is looked up by the user's own id; a null map or a missing entry
                        // puts the group in neither list, though it still counts down.
                        ContactInGroup contactInGroup = map == null ? null : map.get(userContext.getUserIdForAMPSdk());
                        if (contactInGroup != null) {
                            String strIndentity = contactInGroup.getIdentity();
                            // Active and guest members go to joined, and any other identity goes
                            // to created.
                            if (TextUtils.equals(strIndentity, GroupUserIdentity.active.toString()) || TextUtils.equals(strIndentity, GroupUserIdentity.guest.toString())) {
                                joinTribeList.add(group);
                            } else {
                                createTribeList.add(group);
                            }
                        }
                        if (remaining == 0) {
                            loadGroupSuceess(createTribeList, joinTribeList);
                        }
                    }

                    @Override
                    public void onGetGroupUserInfoFailed(String s) {
                        // A failed membership query still counts down, and the group is treated as
                        // joined.
                        joinTribeList.add(group);
                        if (atomicInteger.decrementAndGet() == 0) {
                            loadGroupSuceess(createTribeList, joinTribeList);
                        }
                        WxLog.i("MessageGroupUserInfoListener", s);
                    }
                });
            }

        } else {
            loadGroupSuceess(createTribeList, joinTribeList);
        }
    }

    /**
     * Posts to the main thread. The order matters: the lists are replaced before mType is chosen,
     * and mType must be set before checkShowRela reads size(mType). On the first load the tab
     * becomes "mine" when something was created and "participate" otherwise.
     */
    private void loadGroupSuceess(final List<Group> createTribeList, final List<Group> joinTribeList) {
        mHandler.post(new Runnable() {
            public void run() {
                tribeAndRoomList.updateList(createTribeList, joinTribeList);
                if (tribeAndRoomList.getCreatedTribeList() == null || tribeAndRoomList.getCreatedTribeList().isEmpty()) {
                    if (firstLoad) {
                        mType = TYPE_PARTICIPATE;
                    }
                    isManager = false;
                } else {
                    if (firstLoad) {
                        mType = TYPE_MINE;
                    }
                    isManager = true;
                }
                firstLoad = false;
                mView.notifyDataSetChangedWithAsyncLoad();
                checkTabLayout();
                checkChildSettingBtn();
                checkShowRela();
                mView.hideTribeFail();
                mView.setRefreshComplete(null);
            }
        });
    }

    /**
     * On the child layer this replaces the button state set by checkTitle once data exists: the
     * button is shown only when the joined list has entries.
     */
    private void checkChildSettingBtn() {
        if (pageLayer != CHILD_LAYER) return;
        List<Group> joinTribeList = tribeAndRoomList.getJoinedTribeList();
        if (joinTribeList == null || joinTribeList.isEmpty()) {
            mView.hideDrawableRightAction();
        } else {
            mView.showDrawableRightAction();
        }
    }

    /**
     * Ends the pull-to-refresh state and shows the failure page, leaving the previously loaded
     * lists in place.
     */
    private void loadGroupFail() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mView.setRefreshComplete(null);
                mView.showTribeFail();
            }
        });
    }


    /**
     * The child layer shows the main group's name when one is known and falls back to the string
     * resource otherwise. It also picks the drawable right action for the child layer and the text
     * right action for the main layer.
     */
    private void checkTitle() {

        if (pageLayer == CHILD_LAYER && !TextUtils.isEmpty(titleName)) {
            mView.setTitleName(titleName);
        } else {
            mView.setTitleName(IMChannel.getApplication().getString(R.string.aliyw_tb_tribe_contacts_title));
        }

        if (pageLayer == CHILD_LAYER) {
            mView.showDrawableRightAction();
        } else {
            mView.showTextRightAction();
        }


    }

    /**
     * The tab bar appears only on the main layer and only for a user who has created groups.
     */
    private void checkTabLayout() {
        if (isManager && pageLayer == MAIN_LAYER) {
            mView.showTabLayout();
        } else {
            mView.hideTabLayout();
        }
    }

    public boolean isManager() {
        return isManager;
    }


    private void checkShowRela() {
        if (tribeAndRoomList == null || tribeAndRoomList.size(mType) == 0) {
            mView.showTribeHintRela();
        } else {
            mView.hideTribeHintRela();
        }
    }

    public void onBack() {
        if (mView.getActivity() != null) {
            mView.getActivity().onBackPressed();
        }
    }

    public void onCreateTribe(Context context) {

        TbTribeManager.getInstance().getTbTribeCustomizer().startCreateTribe(userContext);
    }

    /**
     * Opens the manage page for the main group shown on this child page. It returns silently when
     * the code is empty, no intent is produced, or the context is null, not an Activity, or
     * already finishing.
     */
    public void onManageChildTribe(Context context) {
        UTWrapper.controlClick("", "page_grouplist_maingroupsetup");
        if (TextUtils.isEmpty(virtualCcode)) return;
        Intent intent = TbYWExtraActivity.getTbMainTribeManageActivity(userContext, virtualCcode);
        if (intent == null) return;
        if (context == null) return;
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) return;
        context.startActivity(intent);
    }

    /**
     * Switching tabs only changes mType and redraws from the lists already loaded; no query is
     * made.
     */
    public void onManagerClick() {
        UTWrapper.controlClick("", "page_grouplist_myadmingrouptab");
        if (mType == TYPE_MINE) return;
        mType = TYPE_MINE;
        mView.notifyDataSetChanged();
        checkShowRela();
    }

    public void onJoinClick() {
        UTWrapper.controlClick("", "page_grouplist_myjoingrouptab");
        if (mType == TYPE_PARTICIPATE) return;
        mType = TYPE_PARTICIPATE;
        mView.notifyDataSetChanged();
        checkShowRela();
    }


    public TbTribeAndRoomList getTribeAndRoomList() {
        return tribeAndRoomList;
    }

    /**
     * Read together with getTribeAndRoomList to resolve which list the current tab shows.
     */
    public int getmType() {
        return mType;
    }

    /**
     * Runs the same queries as onCreateView but without the progress indicator; the refresh
     * spinner is ended by setRefreshComplete in loadGroupSuceess or loadGroupFail.
     */
    public void onPullDown() {
        if (isLoadingGroup.get()) {
            return;
        }
        if (pageLayer == MAIN_LAYER) {
            isLoadingGroup.set(true);
            groupService.queryGroupList(false, ALL, new MessageGroupInfoListener() {
                @Override
                public void onGetGroupInfoSuccess(List<Group> list) {
                    loadAllGroup(list);
                    isLoadingGroup.set(false);
                }

                @Override
                public void onGetGroupInfoFailed(String s, String s1) {
                    loadGroupFail();
                    isLoadingGroup.set(false);
                }
            });
        } else if (pageLayer == CHILD_LAYER) {
            isLoadingGroup.set(true);
            groupService.queryGroups(ccodeList, new MessageGroupInfoListener() {
                @Override
                public void onGetGroupInfoSuccess(List<Group> list) {
                    loadChildGroup(list);
                    isLoadingGroup.set(false);
                }

                @Override
                public void onGetGroupInfoFailed(String s, String s1) {
                    loadGroupFail();
                    isLoadingGroup.set(false);
                }
            });
        }

    }

    /**
     * Reloads the current layer on every resume unless a load is already running.
     */
    public void onResume() {

        if (isLoadingGroup.get()) {
            return;
        }
        WxLog.i(TAG, "onResume start");

        if (pageLayer == MAIN_LAYER) {
            isLoadingGroup.set(true);

            groupService.queryGroupList(false, ALL, new MessageGroupInfoListener() {
                @Override
                public void onGetGroupInfoSuccess(List<Group> list) {
                    loadAllGroup(list);
                    isLoadingGroup.set(false);
                    WxLog.i("MessageGroupInfoListener", "onResume success");
                }

                @Override
                public void onGetGroupInfoFailed(String s, String s1) {
                    loadGroupFail();
                    isLoadingGroup.set(false);
                    WxLog.i("MessageGroupInfoListener", "onResume fail");
                }
            });

        } else if (pageLayer == CHILD_LAYER) {
            isLoadingGroup.set(true);
            groupService.queryGroups(ccodeList, new MessageGroupInfoListener() {
                @Override
                public void onGetGroupInfoSuccess(List<Group> list) {
                    loadChildGroup(list);
                    isLoadingGroup.set(false);
                    WxLog.i("MessageGroupInfoListener", "onResume success");
                }

                @Override
                public void onGetGroupInfoFailed(String s, String s1) {
                    loadGroupFail();
                    isLoadingGroup.set(false);
                    WxLog.i("MessageGroupInfoListener", "onResume fail");
                }
            });
        }


    }

    /**
     * The position is resolved against the list of the current tab: V groups open a child page and
     * all others open a chat.
     */
    public void onItemClick(int postion) {
        Group group = tribeAndRoomList.getItem(postion, mType);
        if (group == null) return;
        if (TextUtils.equals(V, group.getType())) {
            startChildActivity(postion);
        } else {
            startChatActivity(postion);
        }
    }

    /**
     * Starts a new page in child-layer mode. The main group's code, its display name (its name, or
     * its dynamic name when the name is empty) and its linked codes are passed, so the new
     * presenter queries exactly those links.
     */
    private void startChildActivity(int position) {
        Group item = tribeAndRoomList.getItem(position, mType);
        if (item == null) {
            return;
        }
        Intent intent = new Intent(mView.getActivity(), TbTribeJoinContactsActivity.class);
        intent.putExtra("user_context", mIMKit.getUserContext());
        intent.putExtra(PAGE_LAYOUT, CHILD_LAYER);
        intent.putExtra(VIRTUAL_CCODE, item.getCcode());
        intent.putExtra(VIRTUAL_NAME, TextUtils.isEmpty(item.getName()) ? item.getDynamicName() : item.getName());
        ArrayList<String> links = new ArrayList<>();

        if (item.getLinkGroups() != null) {
            links.addAll(item.getLinkGroups());
        }
        intent.putStringArrayListExtra(CCODE_LIST, links);
        mView.getActivity().startActivity(intent);
    }

    /**
     * The group's code is passed both as it is and converted to an IM conversation id; CLEAR_TOP
     * reuses an existing chat activity already in the task.
     */
    private void startChatActivity(int position) {
        Group item = tribeAndRoomList.getItem(position, mType);
        Intent intent = mIMKit.getAMPTribeCustomChatActivityIntent(item.getCcode(), AmpSdkConverter.convertConIdFromAMP2IM(item.getCcode()));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mView.getActivity().startActivity(intent);
    }

    /**
     * Any tribe event reloads the current layer, whatever tribeId or eventType it carries. On the
     * child layer it also refreshes the title from the main group's info.
     */
    @Override
    public void onAmpTribeEvent(String tribeId, WXType.WXTribeMsgType eventType) {

        if (pageLayer == MAIN_LAYER) {

            if (isLoadingGroup.get()) {
                return;
            }
            mView.showProgress();
            isLoadingGroup.set(true);
            WxLog.i(TAG, "onAmpTribeEvent start");

            groupService.queryGroupList(false, ALL, new MessageGroupInfoListener() {
                @Override
                public void onGetGroupInfoSuccess(List<Group> list) {
                    mView.hideProgress();
                    loadAllGroup(list);
                    isLoadingGroup.set(false);
                    WxLog.i("MessageGroupInfoListener", "onAmpTribeEvent success");
                }

                @Override
                public void onGetGroupInfoFailed(String s, String s1) {
                    mView.hideProgress();
                    loadGroupFail();
                    isLoadingGroup.set(false);
                    WxLog.i("MessageGroupInfoListener", "onAmpTribeEvent fail");
                }
            });

        } else if (pageLayer == CHILD_LAYER) {

            if (isLoadingGroup.get()) {
                return;
            }

            mView.showProgress();
            isLoadingGroup.set(true);

            WxLog.i(TAG, "onAmpTribeEvent start");

            groupService.queryGroups(ccodeList, new MessageGroupInfoListener() {
                @Override
                public void onGetGroupInfoSuccess(List<Group> list) {
                    mView.hideProgress();
                    loadChildGroup(list);
                    isLoadingGroup.set(false);
                    WxLog.i("MessageGroupInfoListener", "onAmpTribeEvent success");
                }

                @Override
                public void onGetGroupInfoFailed(String s, String s1) {
                    mView.hideProgress();
                    loadGroupFail();
                    isLoadingGroup.set(false);
                    WxLog.i("MessageGroupInfoListener", "onAmpTribeEvent fail");
                }
            });

            groupService.queryGroupInfo(virtualCcode, new MessageGroupInfoListener() {
                @Override
                public void onGetGroupInfoSuccess(List<Group> list) {
                    WxLog.i("MessageGroupInfoListener", "onAmpTribeEvent getGroupInfo success");
                    // The title is updated only when exactly one group comes back and it has a
                    // non-empty name or dynamic name.
                    if (list == null || list.isEmpty() || list.size() != 1) {
                        return;
                    }
                    Group group = list.get(0);
                    if (group == null) return;
                    String name = TextUtils.isEmpty(group.getName()) ? group.getDynamicName() : group.getName();
                    if (TextUtils.isEmpty(name)) {
                        return;
                    }
                    titleName = name;
                    mView.setTitleName(titleName);
                }

                @Override
                public void onGetGroupInfoFailed(String s, String s1) {
                    WxLog.i("MessageGroupInfoListener", "onAmpTribeEvent getGroupInfo fail");
                }
            });
        }


    }

    /**
     * Message callbacks are required by the interface but leave the list unchanged.
     */
    @Override
    public void onAmpTribeMessage(String tribeId, List<IMsg> msgList) {

    }

    @Override
    public void onAmpTribeOperationMessage(String tribeId, IMsg msg) {

    }

    //主群解散监听
    BroadcastReceiver TribeDisbandBroadcastReceiver = new BroadcastReceiver() {
        // Registered in onCreate for the main-disband action only. It acts only on child pages and
        // finishes the activity when the disbanded code matches the main group this page was
        // opened for.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (pageLayer != CHILD_LAYER) {
                return;
            }

            if (intent.getAction().equals("AMP_MAIN_TRIBE_DISBAND")) {
                final String ccode = intent.getStringExtra("AMP_MAIN_TRIBE_CCODE");
                if (TextUtils.equals(virtualCcode, ccode)) {
                    //自己所在的主群被解散
                    mView.getActivity().finish();
                }
            } else if (intent.getAction().equals("AMP_CHILD_TRIBE_DISBAND")) {
                //子群被解散
            }
        }
    };
}
