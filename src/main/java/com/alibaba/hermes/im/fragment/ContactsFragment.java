/*
 * Shows the signed-in account's contacts as an expandable, grouped list with a search header,
 * backed by a presenter that loads the data. onCreate reads the account id, builds the presenter
 * and adapter, and registers this fragment as a contact listener with the IM contact service.
 * onDestroy removes the listener and releases the presenter. Every onResume and every successful
 * contact callback asks the presenter to reload. bindListContacts takes a list of groups, switches
 * the empty view on or off and hands the list to the adapter.
 */
package com.alibaba.hermes.im.fragment;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.fragment.MaterialParentBaseFragment;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.nirvana.core.bus.route.Router;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.hermes.im.adapter.AdapterContactsFastScroll;
import com.alibaba.hermes.im.model.GroupDataH;
import com.alibaba.hermes.im.presenter.ContactsPresenter;
import com.alibaba.hermes.im.ui.contactlist.view.eprv.ExpandableRecyclerView;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.ImEngine;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;
import com.alibaba.newcontact.db.dao.NContact;
import android.alibaba.openatm.callback.ImCallback;

import java.util.List;
import java.util.Map;

/**
 * 联系人列表
 */
public class ContactsFragment extends MaterialParentBaseFragment
        implements View.OnClickListener, OnItemClickListener, ImCallback<Map<String, NContact>> {
    /**
     * Sent as the fromScene query value so the search page knows it was opened from the contact
     * list.
     */
    private static final String IM_SEARCH_FROM_SCENE = "contactList";

    private ContactsPresenter mContactsPresenter;
    private AdapterContactsFastScroll mContactsAdapter;
    private String mSelfAliId;
    private View mEmptyView;

    /**
     * Created once and reused, with behavix tracking turned off for this page.
     */
    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("Contacts", "Z02");
            mPageTrackInfo.setEnableBehavix(false);
        }

        return mPageTrackInfo;
    }

    @Override
    public boolean useHidenChangePageTrack() {
        return true;
    }

    @Override
    public TrackMap getAnalyticsTrackPageEnterParams() {
        return new TrackMap("_allow_override_value","true");
    }

    @Override
    public boolean isMarginSidesInPadLand() {
        return true;
    }

    @Override
    public int getLayoutContent() {
        return R.layout.fragment_hermes_contacts_expandable;
    }

    public static ContactsFragment newInstance(String aliId) {
        ContactsFragment fragment = new ContactsFragment();
        Bundle args = new Bundle();
        args.putString("selfAliId", aliId);
        fragment.setArguments(args);
        return fragment;
    }

    public String getSelfAliId() {
        return mSelfAliId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built through newInstance, since getArguments() is dereferenced
        // without a null check.
        mSelfAliId = getArguments().getString("selfAliId");
        mContactsPresenter = new ContactsPresenter(this);
        // The adapter is created here, before any view exists, so it outlives view recreation and
        // is attached again in initBodyControl.
        mContactsAdapter = new AdapterContactsFastScroll(getActivity(), mSelfAliId);
        // Registration must be paired with the removal in onDestroy, which uses the same account
        // id.
        ImEngine.withAliId(mSelfAliId).getImContactService().addContactListener(this);
    }

    @Override
    public void onDestroy() {
        if (mContactsAdapter != null) {
            // Clears the adapter's list before the presenter is released.
            mContactsAdapter.setList(null);
        }
        ImEngine.withAliId(mSelfAliId).getImContactService().removeContactListener(this);
        if (mContactsPresenter != null) {
            mContactsPresenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void initBodyControl(View rootView) {
        mEmptyView = rootView.findViewById(R.id.id_empty_fragment_hermes_contacts);
        ExpandableRecyclerView expandableRecyclerView = (ExpandableRecyclerView) rootView.findViewById(R.id.id_list_fragment_hermes_contacts);
        expandableRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        initContactsHeader(rootView);
        expandableRecyclerView.setAdapter(mContactsAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mContactsPresenter != null) {
            // Reloads on every return to the page, so changes made on other screens appear without
            // a contact callback.
            mContactsPresenter.loadContacts();
        }
    }

    public void bindListContacts(List<GroupDataH> contacts) {
        // A null or empty list shows the empty view, and the adapter still receives that list, so
        // old rows are cleared.
        if (contacts == null || contacts.isEmpty()) {
            if (mEmptyView != null) {
                mEmptyView.setVisibility(View.VISIBLE);
            }
        } else {
            if (mEmptyView != null) {
                mEmptyView.setVisibility(View.GONE);
            }
        }

        if (mContactsAdapter != null) {
            mContactsAdapter.setList(contacts);
        }
    }

    /**
     * Only wires the search header's click; it returns the root view it was given.
     */
    private View initContactsHeader(View rootView) {
        View mHeaderContainer = rootView.findViewById(R.id.id_hermes_contacts_header_search);
        mHeaderContainer.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.id_hermes_contacts_header_search) {
            MemberInterface memberInterface = MemberInterface.getInstance();
            // Users without a login are sent to the login page with an empty second argument
            // instead of opening search.
            if(!memberInterface.hasAccountLogin()){
                memberInterface.jumpToPageMemberLogin(getContext(),"");
            }else {
                // Opens the IM search page through the router, passing the account id and the
                // scene as query parameters.
                Router.getInstance().getRouteApi().jumpPage(getContext(), "enalibaba://imSearchNew" + "?selfAliId=" + mSelfAliId + "&fromScene=" + IM_SEARCH_FROM_SCENE);
                BusinessTrackInterface.getInstance().onClickEvent("Contacts", "Search", new TrackMap("isSourceAIM", "true"));
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        return false;
    }

    @Override
    public void onSuccess(@Nullable Map<String, NContact> data) {
        if (mContactsPresenter != null) {
            mContactsPresenter.loadContacts();
        }
    }

    @Override
    public void onError(Throwable ex, String errorMsg) {

    }

    @Override
    public boolean isActivityAvaiable() {
        return super.isActivityAvaiable();
    }

}
