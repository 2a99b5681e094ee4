/*
 * Shows the user's recent conversations as a checkable list of forward targets, and toggles picks
 * in the host ForwardActivity's checked-item list, which the other tabs also use. onCreate builds
 * a conversation presenter and gives it a CacheDataView as its viewer. Refresh requests go to the
 * presenter, and each showConversation call caches the models and hands them to
 * ConversationUpdateMgr, which filters, sorts and converts them into ForwardCheckedItem rows for
 * the adapter. The ImForwardContract factory lets the host create the fragment, title its tab,
 * refresh it and push selection changes to its adapter. Selections are capped at 100, and each
 * click sends a tracking event.
 */
package android.alibaba.hermes.im.fragment;

import android.alibaba.hermes.im.ForwardActivity;
import android.alibaba.hermes.im.adapter.ForwardRecentAdapter;
import android.alibaba.hermes.im.control.forward.ForwardCheckedItem;
import android.alibaba.hermes.im.control.forward.ImForwardContract;
import android.alibaba.hermes.im.model.ConversationModel;
import android.alibaba.hermes.im.model.impl.ImConversationModel;
import android.alibaba.hermes.im.presenter.ConversationAtmPluginImpl;
import android.alibaba.hermes.im.presenter.ConversationPlugin;
import android.alibaba.hermes.im.util.HermesBizUtil;
import android.alibaba.im.common.utils.HermesUtils;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.openim.model.ImContactProfile;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.fragment.ParentBaseFragment;
import android.alibaba.support.func.AFunc1;
import android.alibaba.track.base.BusinessTrackInterface;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ForwardRecentFragment extends ParentBaseFragment implements ConversationPlugin.ConversationContext, OnItemClickListener {

    /**
     * Created in onCreate and released in onDestroy; refreshConversationDataH checks it for null
     * because a refresh can be asked for before onCreate has run.
     */
    private ConversationPlugin.ConversationPresenter mPresenter;

    private ForwardRecentAdapter mAdapter;


    /**
     * The fragment reference inside the contract is set only when newFragment runs, so refreshData
     * does nothing until then.
     */
    public static ImForwardContract newImSearchContract(final PageTrackInfo trackInfo) {
        return new ImForwardContract() {
            // Holds the fragment most recently built by newFragment; each call replaces it.
            private ForwardRecentFragment mFragment;

            @Override
            public Fragment newFragment() {
                mFragment = new ForwardRecentFragment();
                mFragment.setPageInfo(trackInfo);
                return mFragment;
            }

            @Override
            public String getTitle(Context context) {
                return context.getString(R.string.im_forward_tab_recent_chats);
            }

            @Override
            public void refreshData() {
                if (mFragment != null) {
                    mFragment.refreshConversationDataH();
                }
            }

            @Override
            public void update(ArrayList<ForwardCheckedItem> checkedItems) {
                // The adapter is created in the fragment's onCreate, so selection pushes that
                // arrive before then are dropped.
                if (mFragment.mAdapter != null) {
                    mFragment.mAdapter.setTotal(checkedItems);
                }
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAdapter = new ForwardRecentAdapter(getActivity());
        mAdapter.setOnItemClickListener(this);

        // The update manager is built first, so the viewer passed to the presenter already
        // forwards each list to ConversationUpdateMgr.call.
        final ConversationUpdateMgr updateMgr = new ConversationUpdateMgr();
        mPresenter = new ConversationAtmPluginImpl().createConversationPresenter(updateMgr.getConversationViewer(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_hermes_forward_layout, container, false);
        RecyclerViewExtended recyclerView = contentView.findViewById(R.id.id_hermes_search_contacts);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    HermesUtils.hideSoftInputAlways(getActivity().getCurrentFocus());
                }
            }
        });

        // Asks for the list each time the view is created; rows appear only when the presenter
        // calls showConversation on the CacheDataView.
        refreshConversationDataH();

        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    /**
     * Does nothing when the activity is unavailable or no account is logged in, so the list keeps
     * whatever it last showed.
     */
    private void refreshConversationDataH() {
        if (!isActivityAvaiable()) {
            return;
        }

        if(!MemberInterface.getInstance().hasAccountLogin()) {
            return;
        }

        if (mPresenter != null) {
            mPresenter.requestUpdate();
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        return false;
    }

    @Override
    public void onItemClick(View view, int position) {
        // The selection list returned by the activity is changed in place, so the other tabs and
        // the checked view read the same state.
        ForwardActivity activity = (ForwardActivity) getActivity();
        ArrayList<ForwardCheckedItem> items = activity.getCheckedItems();
        ForwardCheckedItem data = mAdapter.getItem(position);
        if (data == null) {
            return;
        }

        ForwardCheckedItem clicked = null;
        for (ForwardCheckedItem item : items) {
            if (item != null && TextUtils.equals(data.loginId, item.loginId)) {
                clicked = data;
                break;
            }
        }

        // A row matched by loginId is unchecked; otherwise it is added unless 100 items are
        // already checked. In that case showFullDialog runs, nothing changes and no event is
        // tracked, but a checked row can still be unchecked at any count.
        boolean checkClick = clicked != null;
        if (checkClick) {
            data.check = false;
            items.remove(data);
        } else {
            if (items.size() >= 100) {
                activity.showFullDialog();
                return;
            }

            data.check = true;
            items.add(data);
        }
        activity.getCheckedView().updateChecked(items);

        // The event name depends on whether this click unchecked or checked the row.
        String trackClickType = clicked != null ? "ChatUnclk" : "ChatClk";
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), trackClickType, null);
    }

    /**
     * Returns null for models that are not ImConversationModel or that have no conversation; the
     * caller skips them.
     */
    private ImUser getImUser(ConversationModel model) {
        if (!(model instanceof ImConversationModel)) {
            return null;
        }
        ImConversationModel imConversationModel = (ImConversationModel)model;
        if (imConversationModel.getImConversation() == null) {
            return null;
        }
        return imConversationModel.getImConversation().getUser();
    }

    /**
     * Receives each update from CacheDataView. call ignores its argument and reads the cached
     * list, which CacheDataView stores just before calling it.
     */
    private class ConversationUpdateMgr implements AFunc1<List<ConversationModel>> {

        private CacheDataView mCacheDataView;

        ConversationUpdateMgr() {
        }

        ConversationPlugin.ConversationViewer getConversationViewer() {
            mCacheDataView = new CacheDataView(this);
            return mCacheDataView;
        }

        @Override
        public void call(List<ConversationModel> data) {
            final List<ConversationModel> cacheData = mCacheDataView.getCachedData();
            // When the cached size equals the adapter's row count, it is treated as no change:
            // with 12 cached models and 12 rows shown, the list is left as it is.
            if (cacheData != null && cacheData.size() == mAdapter.getItemCount()) {
                return;
            }

            final ArrayList<ConversationModel> list = new ArrayList<ConversationModel>();
            if (cacheData != null && !cacheData.isEmpty()) {
                for (ConversationModel model : cacheData) {
                    if(model != null) {
                        // Conversations whose target is a chat assistant are left out of the
                        // forward list.
                        if(!HermesBizUtil.isChatAssistant(model.getTargetLoginId())) {
                            list.add(model);
                        }
                    }
                }
            }

            // Uses ConversationModel's own natural ordering.
            Collections.sort(list);

            // Login ids are collected only when the host is a ForwardActivity whose
            // isSelfIfmSeller returns true; otherwise the list stays null and no user info is
            // fetched.
            ArrayList<String> talkingSellerLoginIds;
            final ForwardActivity activity;
            if (getActivity() instanceof ForwardActivity) {
                talkingSellerLoginIds = null;
                activity = (ForwardActivity) getActivity();
                if(activity.isSelfIfmSeller()) {
                    talkingSellerLoginIds = new ArrayList<>();
                }
            } else {
                talkingSellerLoginIds = null;
                activity = null;
            }

            final ArrayList<ForwardCheckedItem> items = new ArrayList<>();
            for(ConversationModel model : list) {
                ImUser imUser = getImUser(model);
                // Conversations with no user or no user profile produce no row.
                if (imUser == null || imUser.getUserProfile() == null) {
                    continue;
                }

                String fullName = imUser.getUserProfile().getFullName();
                if (fullName == null) {
                    fullName = "";
                }
                String companyName = "";
                // Only person-type users carry a company name; every other type keeps an empty
                // string.
                if (ImUser.UserType._TYPE_PERSON.equals(imUser.getType())) {
                    ImContactProfile contactProfile = (ImContactProfile)imUser.getUserProfile();
                    if (contactProfile != null) {
                        companyName = contactProfile.getCompanyName();
                    }
                }
                ForwardCheckedItem item = new ForwardCheckedItem(
                        imUser.getId(),
                        imUser.getUserProfile().getAvatar(),
                        fullName,
                        companyName);
                item.tag = imUser.getUserProfile().getTag();
                item.conversationId = model.getId();
                item.aliId = model.getTargetAliId();
                items.add(item);

                if (talkingSellerLoginIds != null) {
                    talkingSellerLoginIds.add(item.loginId);
                }
            }

            // Asks the activity for details of every target listed in one call, and only when at
            // least one id was collected.
            if(talkingSellerLoginIds != null && talkingSellerLoginIds.size() > 0) {
                activity.fetchTargetUsersInfo(talkingSellerLoginIds.toArray(new String[talkingSellerLoginIds.size()]));
            }

            // Replaces all rows with the freshly built list.
            mAdapter.setArrayList(items);
        }
    }

    /**
     * Keeps the latest list from the presenter. It stores the list before notifying the listener,
     * so getCachedData already returns that list during the callback.
     */
    private static class CacheDataView implements ConversationPlugin.ConversationViewer {
        private AFunc1<List<ConversationModel>> mUpdateListener;
        private List<ConversationModel> mCachedData;

        CacheDataView(AFunc1<List<ConversationModel>> updateListener) {
            mUpdateListener = updateListener;
        }

        List<ConversationModel> getCachedData() {
            return mCachedData;
        }

        @Override
        public void showConversation(List<ConversationModel> data) {
            mCachedData = data;
            if (mUpdateListener != null) {
                mUpdateListener.call(data);
            }
        }
    }

    @Override
    public PageTrackInfo getPageTrackInfo() {
        // Built once on first use with Behavix disabled, then reused.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("SelectContact");
            mPageTrackInfo.setEnableBehavix(false);
        }
        return mPageTrackInfo;
    }

    @Override
    public boolean useHidenChangePageTrack() {
        return false;
    }
}
