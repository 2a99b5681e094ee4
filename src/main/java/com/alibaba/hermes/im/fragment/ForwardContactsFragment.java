/*
 * Shows the user's saved contacts as a tappable list for picking a forward target. onCreate builds
 * a ForwardContactsPresenter (given this fragment) and the adapter, and onCreateView asks the
 * presenter to load contacts. bindListContacts turns a contact list into ForwardCheckedItem rows,
 * dropping entries without an IM user and official accounts. When the host ForwardActivity reports
 * isSelfIfmSeller, it also asks the activity to fetch info for the listed ali IDs. A tap hands the
 * row's item to the activity's onSelectItem and logs a "ContactClk" event; newImForwardContract
 * lets the host create the tab, refresh it and read its title.
 */
package com.alibaba.hermes.im.fragment;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.fragment.ParentBaseFragment;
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
import com.alibaba.hermes.im.adapter.ForwardContactsAdapter;
import android.alibaba.hermes.im.control.forward.ForwardCheckedItem;
import com.alibaba.hermes.im.control.forward.ImForwardContract;
import com.alibaba.hermes.im.model.ContactDataH;
import com.alibaba.hermes.im.official.OfficialAccountUtils;
import com.alibaba.hermes.im.presenter.ForwardContactsPresenter;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.utils.HermesUtils;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;
import android.alibaba.openatm.model.ImUser;

import java.util.ArrayList;

public class ForwardContactsFragment extends ParentBaseFragment implements OnItemClickListener {

    private ForwardContactsPresenter mPresenter;
    private ForwardContactsAdapter mAdapter;
    private View mFragmentView;
    private View mEmptyView;
    /**
     * Read from the arguments in onCreate and passed to the presenter; stays null if the fragment
     * has no arguments bundle.
     */
    private String mSelfAliId;
    /**
     * When true, click events carry source=innerShare.
     */
    private boolean mInnerShare;

    /**
     * Values go into the arguments bundle, which onCreate reads back, so they survive the
     * framework recreating the fragment.
     */
    public static ForwardContactsFragment newInstance(String selfAliId, boolean innerShare) {
        ForwardContactsFragment fragment = new ForwardContactsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("selfAliId", selfAliId);
        bundle.putBoolean("innerShare", innerShare);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The presenter only exists after onCreate, so a refresh requested through the contract before
     * that does nothing.
     */
    private void refreshData() {
        if (mPresenter != null) {
            mPresenter.loadContacts();
        }
    }

    /**
     * A null or empty result shows the empty view and clears any rows bound earlier, so none stay
     * listed behind it.
     */
    public void bindListContacts(ArrayList<ContactDataH> contats) {
        if (contats == null || contats.isEmpty()) {
            if (mEmptyView != null) {
                mEmptyView.setVisibility(View.VISIBLE);
            }
            if (mAdapter != null && mAdapter.getArrayList() != null) {
                mAdapter.setArrayList(new ArrayList<>());
            }
            return;
        }
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }
        // The adapter is only null before onCreate; the load is still reported as finished, but no
        // rows are bound.
        if (mAdapter == null) {
            ApmViewUtil.notifyPageFinishesLoading(mFragmentView);
            return;
        }
        // While the adapter has never been given a list, this first non-empty bind also reports
        // the page as loaded to the APM tracker.
        if (mAdapter.getArrayList() == null) {
            ApmViewUtil.notifyPageFinishesLoading(mFragmentView);
        }
        ForwardActivity forwardActivity = null;
        ArrayList<String> targetAliIds = null;
        // targetAliIds stays null unless the host is a ForwardActivity whose user is an IFM
        // seller, which turns off the ID collection and the fetch below.
        if (getActivity() instanceof ForwardActivity) {
            forwardActivity = (ForwardActivity)getActivity();
            if (forwardActivity.isSelfIfmSeller()) {
                targetAliIds = new ArrayList<>();
            }
        }
        ArrayList<ForwardCheckedItem> list = new ArrayList<>();
        for (ContactDataH data : contats) {
            ImUser imUser = data.atmContactData;
            if (imUser == null) {
                continue;
            }
            // Official accounts are never offered as forward targets.
            if (OfficialAccountUtils.isChatOfficial(imUser.getAliId())) {
                continue;
            }
            ForwardCheckedItem item = new ForwardCheckedItem(imUser.getLoginId(),
                    imUser.getAliId(),
                    imUser.getUserProfile().getAvatar(),
                    imUser.getDisplayName(),
                    imUser.getUserProfile().getCompanyName());
            item.chatToken = imUser.getChatToken();
            // The tag is only assigned when the profile has one, so a null tag leaves the item's
            // own default in place.
            if (imUser.getUserProfile().getTag() != null) {
                item.tag = imUser.getUserProfile().getTag();
            }
            list.add(item);
            if (targetAliIds != null) {
                targetAliIds.add(item.aliId);
            }
        }
        // All IDs go out in one call; for example, three kept contacts produce one fetch with an
        // array of three ali IDs.
        if (targetAliIds != null && targetAliIds.size() > 0) {
            forwardActivity.fetchTargetUsersInfo(targetAliIds.toArray(new String[0]));
        }
        mAdapter.setArrayList(list);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The current account's ID is the fallback only when a bundle exists but lacks the
            // key.
            mSelfAliId = bundle.getString("selfAliId", MemberInterface.getInstance().getCurrentAccountAlid());
            mInnerShare = bundle.getBoolean("innerShare", false);
        }
        // Presenter and adapter must exist before onCreateView, which attaches the adapter and
        // starts the first load.
        mPresenter = new ForwardContactsPresenter(mSelfAliId, this);
        mAdapter = new ForwardContactsAdapter(getActivity());
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_hermes_forward_layout, container, false);
        mEmptyView = rootView.findViewById(R.id.id_empty_fragment_hermes_contacts);
        RecyclerViewExtended mBottomView = (RecyclerViewExtended) rootView.findViewById(R.id.id_hermes_search_contacts);
        mBottomView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mBottomView.setAdapter(mAdapter);
        mBottomView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // Starting to drag the list hides the soft keyboard of whatever view holds
                    // focus.
                    HermesUtils.hideSoftInputAlways(getActivity().getCurrentFocus());
                }
            }
        });
        // Stored before the load starts so later binds report page loading against this root view.
        mFragmentView = rootView;
        refreshData();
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
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "ContactClk", trackParam);
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        return false;
    }

    @Override
    public boolean useHidenChangePageTrack() {
        return false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reports the page as loaded as soon as the view exists, before any contacts arrive.
        ApmViewUtil.notifyPageFinishesLoading(view);
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Built lazily under the name "SelectContact" with Behavix disabled, only if no page info
        // has been set yet.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("SelectContact");
            mPageTrackInfo.setEnableBehavix(false);
        }
        return mPageTrackInfo;
    }

    /**
     * Remembers the fragment from the latest newFragment call so refreshData can reach it; before
     * that call refreshData does nothing, and update ignores the checked items.
     */
    public static ImForwardContract newImForwardContract(final PageTrackInfo pageInfo, final boolean innerShare) {
        return new ImForwardContract() {
            private ForwardContactsFragment contactsFragment;
            @Override
            public Fragment newFragment(String selfAliId) {
                contactsFragment = ForwardContactsFragment.newInstance(selfAliId, innerShare);
                contactsFragment.setPageInfo(pageInfo);
                return contactsFragment;
            }

            @Override
            public void refreshData() {
                if (contactsFragment != null) {
                    contactsFragment.refreshData();
                }
            }

            @Override
            public void update(ArrayList<ForwardCheckedItem> checkedItems) {

            }

            @Override
            public String getTitle(Context context) {
                return context.getString(com.alibaba.icbu.app.seller.R.string.im_forward_tab_saved_contacts);
            }
        };
    }

    @Override
    public boolean isActivityAvaiable() {
        return super.isActivityAvaiable();
    }

    public String getSelfAliId() {
        return mSelfAliId;
    }
}
