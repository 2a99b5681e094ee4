/*
 * Lists recent conversations so the user can pick one as a forward target. onCreate gives a
 * presenter from ConversationAtmPluginImpl a CacheDataView viewer wired to a
 * ConversationUpdateMgr. When the viewer receives conversations it caches them and calls the
 * manager, which filters, sorts and converts them into group or one-to-one ForwardCheckedItem
 * rows. The manager then asks a seller host ForwardActivity to fetch user info and fills the
 * adapter. Updates are requested from onCreateView and through the contract's refreshData. A tap
 * passes the row's item to onSelectItem and logs "ChatClk".
 */
package com.alibaba.hermes.im.fragment;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.fragment.ParentBaseFragment;
import android.alibaba.support.func.AFunc1;
import android.alibaba.support.performance.apm.ApmViewUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.hermes.im.ForwardActivity;
import com.alibaba.hermes.im.adapter.ForwardRecentAdapter;
import android.alibaba.hermes.im.control.forward.ForwardCheckedItem;
import com.alibaba.hermes.im.control.forward.ImForwardContract;
import android.alibaba.hermes.im.model.ConversationModel;
import com.alibaba.hermes.im.model.impl.ImConversationModel;
import com.alibaba.hermes.im.official.OfficialAccountUtils;
import com.alibaba.hermes.im.presenter.ConversationAtmPluginImpl;
import android.alibaba.hermes.im.presenter.ConversationPlugin;
import com.alibaba.hermes.im.util.ChatTokenUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.utils.HermesUtils;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.model.ImUserProfile;
import com.alibaba.openatm.openim.model.WxImTribeContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ForwardRecentFragment extends ParentBaseFragment implements OnItemClickListener {
    private ConversationPlugin.ConversationPresenter mPresenter;
    private ForwardRecentAdapter mAdapter;
    private View mFragmentView;
    private boolean mInnerShare;

    /**
     * Yields a user only for an ImConversationModel that holds a conversation; a null result makes
     * the update manager skip the row.
     */
    @Nullable
    private ImUser getImUser(ConversationModel conversationModel) {
        if (!(conversationModel instanceof ImConversationModel)) {
            return null;
        }
        ImConversationModel imConversationModel = (ImConversationModel) conversationModel;
        if (imConversationModel.getImConversation() == null) {
            return null;
        }
        return imConversationModel.getImConversation().getUser();
    }

    /**
     * Keeps the latest list the presenter shows, null included, and forwards it to the listener
     * when one was given.
     */
    public static class CacheDataView implements ConversationPlugin.ConversationViewer {
        private List<ConversationModel> mCachedData;
        private final AFunc1<List<ConversationModel>> mUpdateListener;

        public CacheDataView(AFunc1<List<ConversationModel>> listener) {
            mUpdateListener = listener;
        }

        @Override
        public void showConversation(@Nullable List<ConversationModel> list) {
            mCachedData = list;
            if (mUpdateListener != null) {
                mUpdateListener.call(list);
            }
        }

        @Nullable
        public List<ConversationModel> getCachedData() {
            return mCachedData;
        }
    }

    /**
     * getConversationViewer must run before call, because call reads the cached list through
     * mCacheDataView.
     */
    public class ConversationUpdateMgr implements AFunc1<List<ConversationModel>> {
        private CacheDataView mCacheDataView;

        private ConversationUpdateMgr() {}

        @Override
        public void call(List<ConversationModel> conversationModels) {
            // Rows come from the cache rather than the argument; when invoked from
            // showConversation the two are the same list.
            List<ConversationModel> conversationData = mCacheDataView.getCachedData();
            // Compares the raw cached count with the displayed row count. Five cached
            // conversations against five rows skip the rebuild. Five cached with one official
            // account show four rows, so the next five-item update rebuilds again. A null cache
            // falls through and binds an empty list.
            if (conversationData != null && conversationData.size() == mAdapter.getItemCount()) {
                return;
            }

            ArrayList<ConversationModel> arrayList = new ArrayList<>();
            if (conversationData != null && !conversationData.isEmpty()) {
                for (ConversationModel model : conversationData) {
                    if (model == null) {
                        continue;
                    }
                    if (OfficialAccountUtils.isChatOfficial(model.getTargetAliId())) {
                        continue;
                    }
                    arrayList.add(model);
                }
            }

            // Ordering comes from ConversationModel's natural ordering, applied after null entries
            // and official accounts are removed.
            Collections.sort(arrayList);

            ForwardActivity forwardActivity = null;
            ArrayList<String> targetAliIds = null;
            // IDs are only collected when the host is a ForwardActivity whose user is an IFM
            // seller.
            if (getActivity() instanceof ForwardActivity) {
                forwardActivity = (ForwardActivity)getActivity();
                if (forwardActivity.isSelfIfmSeller()) {
                    targetAliIds = new ArrayList<>();
                }
            }
            ArrayList<ForwardCheckedItem> list = new ArrayList<>();
            for (ConversationModel data : arrayList) {
                String companyName = null;
                String tag = null;
                String avatar = null;
                String displayName = null;
                int convType = 0;
                String chatToken = null;
                ImUser imUser = getImUser(data);
                if (imUser == null) {
                    continue;
                }
                // Group conversations take their title from the conversation and carry no avatar,
                // company, tag or chat token. One-to-one rows read these from the user profile.
                if (imUser instanceof WxImTribeContact) {
                    convType = ImConversation.ImConversationType.Tribe.getValue();
                    displayName = ((ImConversationModel)data).getConversationTitle();
                } else {
                    convType = ImConversation.ImConversationType.P2P.getValue();
                    ImUserProfile imUserProfile = imUser.getUserProfile();
                    displayName = imUser.getDisplayName();
                    companyName = imUserProfile.getCompanyName();
                    tag = imUserProfile.getTag();
                    avatar = imUserProfile.getAvatar();
                    // getImUser returns a user only for ImConversationModel, so this check holds
                    // whenever this branch is reached.
                    if (data instanceof ImConversationModel) {
                        chatToken = ChatTokenUtils.getChatTokenByConversation(((ImConversationModel)data).getImConversation());
                    }
                }

                // Name and company are forced to empty strings, while avatar, tag and chatToken
                // may stay null.
                if (displayName == null) {
                    displayName = "";
                }

                if (companyName == null) {
                    companyName = "";
                }

                ForwardCheckedItem item = new ForwardCheckedItem(imUser.getLoginId(),
                        imUser.getAliId(),
                        avatar,
                        displayName,
                        companyName);
                item.tag = tag;
                // The item is keyed by the conversation ID, and aliId is replaced by the
                // conversation's target ali ID rather than the user's own.
                item.toCId = data.getId();
                item.aliId = data.getTargetAliId();
                item.convType = convType;
                item.chatToken = chatToken;
                list.add(item);
                if (targetAliIds != null) {
                    targetAliIds.add(item.aliId);
                }
            }
            // One fetch covers every kept row, for example four rows give one call with four IDs.
            if (targetAliIds != null && targetAliIds.size() > 0) {
                forwardActivity.fetchTargetUsersInfo(targetAliIds.toArray(new String[0]));
            }
            mAdapter.setArrayList(list);
            // The APM page-loaded signal fires after every rebuild.
            ApmViewUtil.notifyPageFinishesLoading(mFragmentView);
        }

        /**
         * Each call creates a new CacheDataView and replaces the previous one, so only the latest
         * viewer's cache is read by call.
         */
        public ConversationPlugin.ConversationViewer getConversationViewer() {
            mCacheDataView = new CacheDataView(this);
            return mCacheDataView;
        }
    }

    public static ForwardRecentFragment newInstance(String selfAliId, boolean innerShare) {
        ForwardRecentFragment fragment = new ForwardRecentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("selfAliId", selfAliId);
        bundle.putBoolean("innerShare", innerShare);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Skipped while the activity is unavailable; otherwise the presenter is asked for fresh
     * conversations, which come back through the viewer.
     */
    private void refreshConversationDataH() {
        if (!isActivityAvaiable()) {
            return;
        }
        if (mPresenter != null) {
            mPresenter.requestUpdate();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new ForwardRecentAdapter(getActivity());
        mAdapter.setOnItemClickListener(this);
        String selfAliId = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The current account's ID is the fallback only when a bundle exists but lacks the
            // key.
            selfAliId = bundle.getString("selfAliId", MemberInterface.getInstance().getCurrentAccountAlid());
            mInnerShare = bundle.getBoolean("innerShare", false);
        }
        // Calling getConversationViewer here links the manager to its cache before the presenter
        // can deliver any list.
        ConversationUpdateMgr updateMgr = new ConversationUpdateMgr();
        mPresenter = new ConversationAtmPluginImpl().createConversationPresenter(selfAliId, updateMgr.getConversationViewer());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_hermes_forward_layout, container, false);
        RecyclerViewExtended mBottomView = (RecyclerViewExtended) rootView.findViewById(R.id.id_hermes_search_contacts);
        mBottomView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mBottomView.setAdapter(mAdapter);
        mBottomView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    HermesUtils.hideSoftInputAlways(getActivity().getCurrentFocus());
                }
            }
        });

        // Stored before requesting data so the rebuild reports page loading against this root
        // view.
        mFragmentView = rootView;
        refreshConversationDataH();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    /**
     * The cast assumes the host is a ForwardActivity; a missing row or a gone or destroyed
     * activity ends the click without selecting or tracking.
     */
    @Override
    public void onItemClick(View view, int position) {
        ForwardActivity forwardActivity = (ForwardActivity) getActivity();
        ForwardCheckedItem item = mAdapter.getItem(position);
        if (item == null) {
            return;
        }
        if (forwardActivity == null || forwardActivity.isDestroyed()) {
            return;
        }
        forwardActivity.onSelectItem(item);
        TrackMap trackParam = new TrackMap();
        if (mInnerShare) {
            trackParam.addMap("source", "innerShare");
        }

        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "ChatClk", trackParam);
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        return false;
    }

    @Override
    public boolean useHidenChangePageTrack() {
        return false;
    }

    /**
     * Remembers the fragment from the latest newFragment call so refreshData can reach it; before
     * that call refreshData does nothing, and update ignores the checked items.
     */
    public static ImForwardContract newImForwardContract(final PageTrackInfo pageInfo, final boolean innerShare) {
        return new ImForwardContract() {
            private ForwardRecentFragment mFragment;

            @Override
            public Fragment newFragment(String selfAliId) {
                mFragment = ForwardRecentFragment.newInstance(selfAliId, innerShare);
                mFragment.setPageInfo(pageInfo);
                return mFragment;
            }

            @Override
            public void refreshData() {
                if (mFragment != null) {
                    mFragment.refreshConversationDataH();
                }
            }

            @Override
            public void update(ArrayList<ForwardCheckedItem> checkedItems) {

            }

            @Override
            public String getTitle(Context context) {
                return context.getString(com.alibaba.icbu.app.seller.R.string.im_forward_tab_recent_chats);
            }
        };
    }
}
