/*
 * Shows contact search results inside the forward screen and passes a tapped contact to the
 * hosting ForwardActivity. The host hands raw contacts and the search key to showSearchResult.
 * That method drops null entries and official accounts, turns the rest into ForwardCheckedItem
 * rows, and pre-checks any row whose loginId is already in the activity's checked list. A row
 * click goes back to the activity through onSelectItem and is logged, with a source tag when the
 * fragment was created for inner sharing. The adapter is built in onCreate, but the header and
 * empty-text views exist only after onCreateView.
 */
package com.alibaba.hermes.im.fragment;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.fragment.ParentBaseFragment;
import android.alibaba.support.performance.apm.ApmViewUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.hermes.im.ForwardActivity;
import com.alibaba.hermes.im.adapter.ForwardSearchAdapter;
import android.alibaba.hermes.im.control.forward.ForwardCheckedItem;
import com.alibaba.hermes.im.official.OfficialAccountUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.utils.HermesUtils;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;
import com.alibaba.newcontact.db.dao.NContact;

import java.util.ArrayList;
import java.util.List;

public class ForwardSearchFragment extends ParentBaseFragment implements OnItemClickListener {

    /**
     * Shown only when showSearchResult receives a null or empty list.
     */
    private TextView mEmptyText;

    private ForwardSearchAdapter mAdapter;
    private View mHeaderView;
    private boolean mInnerShare;

    /**
     * Builds the section header labelled with the saved-contacts string. It is inflated without a
     * parent and attached as a RecyclerViewExtended header, and showSearchResult drives its
     * visibility.
     */
    private View initHeader() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_hermes_search_gap, null);
        TextView textView = (TextView) view.findViewById(R.id.id_item_hermes_search_text);
        textView.setText(getString(R.string.im_forward_tab_saved_contacts));
        return view;
    }

    /**
     * The flag is stored in the arguments bundle so it is restored with the fragment; onCreate
     * reads it back with false as the default.
     */
    public static ForwardSearchFragment newInstance(boolean innerShare) {
        ForwardSearchFragment forwardSearchFragment = new ForwardSearchFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("innerShare", innerShare);
        forwardSearchFragment.setArguments(arguments);
        return forwardSearchFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mInnerShare = getArguments().getBoolean("innerShare", false);
        }
        // The adapter is created before any view exists, with this fragment as its click listener;
        // onCreateView attaches this same instance to each new RecyclerView.
        mAdapter = new ForwardSearchAdapter(getActivity());
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created lazily once and cached in the inherited field, so every click event reuses the
        // same page name.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("SelectContactSearch");
        }
        return mPageTrackInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_hermes_forward_search, container, false);
        mEmptyText = (TextView) rootView.findViewById(R.id.id_hermes_forward_search_empty);

        RecyclerViewExtended recyclerView = (RecyclerViewExtended) rootView.findViewById(R.id.id_hermes_search_contacts);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        mHeaderView = initHeader();
        recyclerView.addHeaderView(mHeaderView);

        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Hides the keyboard as soon as the user starts dragging the list, not when it
                // settles or flings.
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                    HermesUtils.hideSoftInputAlways(getActivity().getCurrentFocus());
                }
            }
        });
        return rootView;
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        return false;
    }

    @Override
    public void onItemClick(View view, int position) {
        // The cast assumes the host is a ForwardActivity; a detached fragment yields null, which
        // the check below handles.
        ForwardActivity activity = (ForwardActivity) getActivity();
        ForwardCheckedItem contact = mAdapter.getItem(position);
        if (contact != null && activity != null && !activity.isDestroyed()) {
            activity.onSelectItem(contact);
            TrackMap trackMap = new TrackMap();
            // The source key is added only for inner sharing, so other clicks send an empty map.
            if (mInnerShare){
                trackMap.addMap("source","innerShare");
            }
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(),"ContactClk", trackMap);
        }
    }

    @Override
    public boolean useHidenChangePageTrack() {
        return false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ApmViewUtil.notifyPageFinishesLoading(view);
    }

    /**
     * Must run after onCreateView, since it touches mHeaderView and mEmptyText; the only guard is
     * a missing activity. For example, two contacts where one is an official account give a
     * one-row list with the header visible.
     */
    public void showSearchResult(List<NContact> contactList, String searchKey) {
        if (getActivity() == null) {
            return;
        }
        mAdapter.setSearchKey(searchKey);
        // Null or empty input clears the adapter with a fresh empty list rather than leaving the
        // previous results on screen.
        if (contactList == null || contactList.isEmpty()) {
            mHeaderView.setVisibility(View.GONE);
            mEmptyText.setVisibility(View.VISIBLE);
            mAdapter.setArrayList(new ArrayList<ForwardCheckedItem>());
            return;
        } else {
            mEmptyText.setVisibility(View.GONE);
        }
        // Checked state is matched by loginId only, and TextUtils.equals also treats two null ids
        // as equal.
        ArrayList<ForwardCheckedItem> checkedItems = ((ForwardActivity) getActivity()).getCheckedItems();
        ArrayList<ForwardCheckedItem> conversationList = new ArrayList<ForwardCheckedItem>();
        for (NContact contact : contactList) {
            if (contact == null) {
                continue;
            }
            // Official accounts are filtered out of the forwarding targets.
            if (OfficialAccountUtils.isChatOfficial(contact.getAliId())) {
                continue;
            }
            ForwardCheckedItem item = new ForwardCheckedItem(contact.getLoginId(), contact.getAliId(),
                    contact.getAvatarUrl(), contact.getCompactName(), contact.getCompanyName());
            // The contact's extra1 value is carried along as the chat token.
            item.chatToken = contact.getExtra1();
            for (ForwardCheckedItem checkedItem : checkedItems) {
                if (TextUtils.equals(item.loginId, checkedItem.loginId)) {
                    item.check = true;
                    break;
                }
            }
            conversationList.add(item);
        }
        // All rows can be filtered out even when the input was non-empty, so the header follows
        // the filtered count, not the input size.
        if (conversationList.size() > 0) {
            mHeaderView.setVisibility(View.VISIBLE);
        } else {
            mHeaderView.setVisibility(View.GONE);
        }
        mAdapter.setArrayList(conversationList);
    }
}
