/*
 * Shows the IM account's tribes as two expandable groups, managed and joined, in a pinned
 * expandable list, and keeps that list in step with tribe events. onCreate reads the UserContext
 * from the arguments, looks up the IM kit and registers the fragment as a tribe listener. It then
 * builds the adapter and a TribePresenter around the shared mTribeGroups list, and
 * onActivityCreated asks the presenter for data. Each successful load replaces mTribeGroups with
 * the two groups, sorts them and refreshes the adapter. Quit, removal and destroy events drop a
 * tribe from those lists on the main thread, and onDestroy unregisters the listener and clears
 * pending work in both handlers.
 */
package com.taobao.daldafen.module.im.ui.contact.tribe;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.alibaba.ampsdk.AmpSdkConfig;
import com.alibaba.icbu.alisupplier.bizbase.base.constant.LoadStatus;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.StatusLayout;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.tribe.IYWTribeChangeListener;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeItem;
import com.taobao.qianniu.module.im.ui.contact.BaseContactFragment;
import com.taobao.daldafen.module.im.ui.contact.ContactPresenter;
import com.taobao.daldafen.module.im.ui.contact.bean.MergeTribeInfo;
import com.taobao.daldafen.module.im.ui.contact.bean.TribeGroup;
import com.taobao.daldafen.module.im.ui.contact.compartor.ContactComparatorUtils;
import com.taobao.daldafen.module.im.ui.widget.PinnedExpandableListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MergeTribeContactsFragment extends BaseContactFragment implements IYWTribeChangeListener {

    public static final String sTAG = "MergeTribeContactsFragment";

    private Activity mActivity;

    private TribePresenter mTribePresenter;

    private List<TribeGroup> mTribeGroups;

    private ContactTribeListAdapter mContactTribeListAdapter;

    private YWIMKit mIMKit;

    private PinnedExpandableListView mPinnedExpandableListView;

    private StatusLayout mStatusLayout;

    /**
     * Main-looper handler that moves tribe-listener events onto the main thread before the list
     * and adapter are touched; onDestroy empties its queue.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Start time of requestAllTribeData, used only to log how many milliseconds the load took.
     */
    private long time = 0;

    private UserContext mUserContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run before init, because the adapter and presenter are built from the
        // mTribeGroups, mIMKit and mUserContext that it fills in.
        initData();
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_contact_tribe_fragment, container,
                false);
        initView(view);
        return view;
    }

    /**
     * Without arguments or a UserContext, mIMKit stays null and no listener is registered; a
     * UserContext whose kit lookup returns null finishes the host activity instead.
     */
    private void initData() {
        mTribeGroups = new ArrayList<>();

        //获取UserContext
        Bundle bundle = getArguments();
        if (bundle != null) {
            mUserContext = bundle.getParcelable("user_context");
            if (mUserContext != null) {
                mIMKit = (YWIMKit) YWAPI.getIMKitInstance(mUserContext.getShortUserId(), mUserContext.getAppkey());
                if (mIMKit == null) {
                    getActivity().finish();
                    return;
                } else {
                    if (mIMKit.getTribeService() != null) {
                        mIMKit.getTribeService().addTribeListener(this);
                    }
                }
            }
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading waits until the activity exists, so results land in the views that onCreateView
        // has already built.
        requestData();
    }

    public void requestData() {
        //判断阿里账号是否开启阿里群功能
        if (!AmpSdkConfig.isEnableAmpTribe(mUserContext)) {
            requestWWTribeData();
        } else {
            requestAllTribeData();
        }
    }

    private void init() {
        // The adapter holds this same mTribeGroups list, so refreshData and handleRemoveTribe
        // change what it shows by editing the list and calling notifyDataSetChanged.
        mContactTribeListAdapter = new ContactTribeListAdapter(mActivity, mTribeGroups, mIMKit);
        mTribePresenter = new TribePresenter(mIMKit, mUserContext);
        if (AmpSdkConfig.isEnableAmpTribe(mUserContext)) {
            mTribePresenter.initAmp();
        }
    }

    private void initView(View view) {
        mPinnedExpandableListView = (PinnedExpandableListView) view.findViewById(R.id.expand_listview);
        mStatusLayout = (StatusLayout) view.findViewById(R.id.status_layout);
        // Starts as LOADING and, as the list's empty view, stays visible until the adapter has
        // groups; the request callbacks switch it to NO_RESULT on failure.
        mStatusLayout.setStatus(LoadStatus.LOADING);
        mPinnedExpandableListView.setEmptyView(mStatusLayout);
        mPinnedExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
            }
        });
        mPinnedExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent,
                                        View v, int groupPosition, int childPosition, long id) {
                // Rows whose MergeTribeInfo type is not 1 open through
                // ContactPresenter.wwTribeOnItemClick; TribePresenter builds every row with type
                // 2, so all of its rows take this path.
                TribeGroup tribeGroup = mTribeGroups.get(groupPosition);
                if (tribeGroup == null) {
                    return false;
                }
                List<MergeTribeInfo> tribe_List = tribeGroup.getMergeTribeInfos();
                if (tribe_List == null || tribe_List.isEmpty()) {
                    return false;
                }
                MergeTribeInfo item = tribe_List.get(childPosition);
                if (item == null) {
                    return false;
                }
                if (item.getType() != 1) {
                    ContactPresenter.wwTribeOnItemClick(mActivity, item.getIXTribeItem(), mIMKit);
                }
                // Reports the click as not handled on every path, including after opening a tribe.
                return false;
            }
        });
        mPinnedExpandableListView.setEmptyView(mStatusLayout);
        AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
            // Forwards scroll callbacks so PinnedExpandableListView receives its own scroll-state
            // and position updates.
            public void onScrollStateChanged(AbsListView v, int s) {
                if (v == mPinnedExpandableListView) {
                    mPinnedExpandableListView.onScrollStateChanged(v, s);
                }
            }

            public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (v == mPinnedExpandableListView) {
                    mPinnedExpandableListView.onScroll(v, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        };
        mPinnedExpandableListView.setOnScrollListener(mOnScrollListener);
        addDumyGroupView();
        mPinnedExpandableListView.setAdapter(mContactTribeListAdapter);
    }

    private void addDumyGroupView() {
        // ContactPresenter builds the placeholder group view from the list itself before the
        // adapter is attached.
        mPinnedExpandableListView.setDumyGroupView(ContactPresenter.getDumyGroupView(mPinnedExpandableListView));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mUserContext != null && outState != null) {
            // Stored under the same key that initData reads from the arguments.
            outState.putParcelable("user_context", mUserContext);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected boolean canMoveDown() {
        // True once canChildScrollUp reports that the list cannot scroll further up, that is, when
        // it is at its top.
        return !canChildScrollUp(mPinnedExpandableListView);
    }

    public void requestAllTribeData() {
        time = System.currentTimeMillis();
        // Uses the presenter's stored callback: requestTribeData reports success through a
        // main-thread handler message carrying the managed group at index 0 and the joined group
        // at index 1.
        mTribePresenter.requestTribeData(new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                if (result == null || result.length < 2) {
                    mStatusLayout.setStatus(LoadStatus.NO_RESULT);
                    return;
                }
                // result[0] is the managed group and result[1] the joined group, the order
                // refreshData expects.
                refreshData((TribeGroup) result[0], (TribeGroup) result[1]);
                expandGroup();
                // Logs the group count, which is 2 after refreshData, and the milliseconds elapsed
                // since time was set.
                WxLog.e(sTAG, "All TribeGroups size is " + mTribeGroups.size() + "use time is " + (System.currentTimeMillis() - time));
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError(int code, String info) {
                mStatusLayout.setStatus(LoadStatus.NO_RESULT);
            }
        });
    }


    public void requestWWTribeData() {
        if (mTribePresenter != null) {
            // Passes its callback directly, so onSuccess runs from inside the tribe service's
            // server callback rather than through the presenter's handler; a result shorter than 2
            // leaves the status unchanged.
            mTribePresenter.requestWWTribe(new IWxCallback() {
                @Override
                public void onSuccess(Object... result) {
                    if (result == null || result.length < 2) {
                        return;
                    }
                    refreshData((TribeGroup) result[0], (TribeGroup) result[1]);
                    expandGroup();
                    WxLog.e(sTAG, "WW TribeGroups size is " + mTribeGroups.size());
                }

                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onError(int code, String info) {
                    mStatusLayout.setStatus(LoadStatus.NO_RESULT);
                }
            });
        }
    }

    /**
     * Replaces the content with exactly two groups, managed first, then sorts the rows. The groups
     * are the presenter's own TribeGroup objects, so the rows sorted here are the same lists the
     * presenter clears and refills on each request.
     */
    private void refreshData(TribeGroup manageTribeGroup,TribeGroup addTribeGroup) {
        mTribeGroups.clear();
        mTribeGroups.add(manageTribeGroup);
        mTribeGroups.add(addTribeGroup);
        sortGroup();
        mContactTribeListAdapter.notifyDataSetChanged();
    }

    private void sortGroup() {
        if (mTribeGroups != null && !mTribeGroups.isEmpty()) {
            for (int i = 0; i < mTribeGroups.size(); i++) {
                // Sorting reorders the presenter-owned lists in place, so the order lasts until
                // the next request clears them.
                Collections.sort(mTribeGroups.get(i).getMergeTribeInfos(), ContactComparatorUtils.tribeComparator);
            }
        }
    }

    @Override
    public void onInvite(YWTribe ywTribe, YWTribeMember ywTribeMember) {
    }

    @Override
    public void onTribeInfoUpdated(YWTribe ywTribe) {
    }

    @Override
    public void onTribeRoleChanged(YWTribe ywTribe, YWTribeMember ywTribeMember) {
    }

    @Override
    public void onTribeManagerChanged(YWTribe ywTribe, YWTribeMember ywTribeMember) {
    }

    @Override
    public void onUserJoin(YWTribe ywTribe, YWTribeMember ywTribeMember) {
    }

    @Override
    public void onUserQuit(final YWTribe ywTribe, YWTribeMember ywTribeMember) {
        // Reacts only when the member who quit is the current account; another member leaving does
        // not change which tribes this list shows.
        if (!ywTribeMember.getUserId().equals(mIMKit.getIMCore().getWxAccount().getUserId())) {
            return;
        }
        // Posted to the main looper so the row removal and notifyDataSetChanged happen on the
        // thread that owns the adapter.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                handleRemoveTribe(ywTribe);
                mContactTribeListAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onUserRemoved(final YWTribe ywTribe, YWTribeMember ywTribeMember) {
        // Unlike onUserQuit, removal is not filtered by member, so the tribe's row is dropped
        // whichever member id arrives.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                handleRemoveTribe(ywTribe);
                mContactTribeListAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onTribeDestroyed(final YWTribe ywTribe) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                handleRemoveTribe(ywTribe);
                mContactTribeListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Finds the first row whose IXTribeItem has the event tribe's id and removes it. For example,
     * no match in group 0 and a match at index 2 of group 1 give groupIndex 1 and childIndex 2,
     * and the outer loop ends because childIndex is set. No match leaves the lists untouched, and
     * null groups, lists and items are skipped. Callers must notify the adapter afterwards.
     */
    public void handleRemoveTribe(final YWTribe ywTribe) {
        int groupIndex = -1;
        int childIndex = -1;
        // stop at the first group that contains the tribe
        for (int i = 0; i < mTribeGroups.size() && childIndex == -1; i++) {
            TribeGroup tribeGroup = mTribeGroups.get(i);
            if (tribeGroup == null || tribeGroup.getMergeTribeInfos() == null) {
                continue;
            }
            for (int j = 0; j < tribeGroup.getMergeTribeInfos().size(); j++) {
                IXTribeItem ixTribeItem = tribeGroup.getMergeTribeInfos().get(j).getIXTribeItem();
                if (ixTribeItem == null) {
                    continue;
                }
                if (ixTribeItem.getTribeId() == ywTribe.getTribeId()) {
                    groupIndex = i;
                    childIndex = j;
                    break;
                }
            }
        }
        if (groupIndex == -1 || childIndex == -1) {
            return;
        }
        TribeGroup tribeGroup = mTribeGroups.get(groupIndex);
        if (tribeGroup != null) {
            List<MergeTribeInfo> mergeTribeInfo_List = tribeGroup.getMergeTribeInfos();
            if (mergeTribeInfo_List != null && mergeTribeInfo_List.size() > 0) {
                mergeTribeInfo_List.remove(childIndex);
            }
        }
    }

    /**
     * Lets expandGroup act only on the first successful load; later refreshes leave the expansion
     * as it is.
     */
    private boolean isFirst = true;

    private void expandGroup() {
        if (!isFirst) {
            return;
        }
        for (int i = 0; i < mContactTribeListAdapter.getGroupCount(); i++) {
            // Empty groups stay collapsed; for example, with no managed tribes only the joined
            // group at index 1 is expanded.
            if (mContactTribeListAdapter.getGroup(i).getMergeTribeInfos().size() > 0) {
                mPinnedExpandableListView.expandGroup(i);
            }
        }
        isFirst = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mIMKit != null) {
            if (mIMKit.getTribeService() != null) {
                mIMKit.getTribeService().removeTribeListener(this);
            }
        }
        // Drops any posted removal runnables so none of them touch the adapter after destruction.
        mHandler.removeCallbacksAndMessages(null);
        // Removes the presenter's pending handler messages and its stored callback, so a queued
        // success message cannot reach this fragment.
        mTribePresenter.clear();
    }
}
