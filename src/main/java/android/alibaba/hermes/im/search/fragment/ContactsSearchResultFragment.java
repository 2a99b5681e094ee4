/*
 * Shows contact search results in a search screen, switching between a panel of recent searches, a
 * result list and an empty-state message. The static contract factory creates the fragment and
 * keeps it, so that later search calls reach the SearchContactsPresenter built in onCreate. The
 * presenter answers through showContactResult. That method uses the views and the child
 * RecentSearchFragment set up in onCreateView, so the view must exist before results arrive.
 * Tapping a result notifies the host activity if it implements SearchItemCallback, opens the
 * contact through SearchHelper and saves the current key as a recent search.
 */
package android.alibaba.hermes.im.search.fragment;

import android.alibaba.businessfriends.model.ContactsInfo;
import android.alibaba.hermes.im.search.adapter.SearchAllAdapter;
import android.alibaba.hermes.im.search.contract.ImSearchContract;
import android.alibaba.hermes.im.search.presenter.SearchContactsPresenter;
import android.alibaba.hermes.im.util.SearchHelper;
import android.alibaba.im.common.utils.HermesUtils;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.fragment.ParentBaseFragment;
import android.alibaba.track.base.BusinessTrackInterface;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.intl.device.NirvanaDevice;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ContactsSearchResultFragment extends ParentBaseFragment implements SearchContactsPresenter.Viewer {

    public static ContactsSearchResultFragment newInstance() {
        ContactsSearchResultFragment fragment = new ContactsSearchResultFragment();
        return fragment;
    }

    private RecyclerViewExtended mRecyclerView;
    private SearchAllAdapter mAdapter;
    private ViewGroup mContainer;
    private View mRecentContainer;
    private RecentSearchFragment mRecentFragment;
    private SearchContactsPresenter mPresenter;
    private ImSearchContract.SearchItemCallback mSearchItemCallback;

    /**
     * The anonymous contract remembers only the fragment from its latest newFragment call. A
     * search sent before that call is dropped, and after a second newFragment call the earlier
     * fragment no longer gets searches.
     */
    public static ImSearchContract newImSearchContract(final PageTrackInfo trackInfo) {
        return new ImSearchContract() {
            private ContactsSearchResultFragment mFragment;
            @Override
            public Fragment newFragment() {
                mFragment = ContactsSearchResultFragment.newInstance();
                mFragment.setPageInfo(trackInfo);
                return mFragment;
            }

            @Override
            public String getTitle(Context context) {
                return context.getString(R.string.im_search_contacts);
            }

            @Override
            public void search(String text) {
                if (mFragment != null) {
                    mFragment.search(text);
                }
            }
        };
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The callback is optional. With a host that lacks the interface, taps still open the
        // contact, but nothing is notified.
        if (activity instanceof ImSearchContract.SearchItemCallback) {
            this.mSearchItemCallback = (ImSearchContract.SearchItemCallback)activity;
        }
    }

    @Override
    public void onDetach() {
        // Dropping the reference keeps a detached fragment from holding or notifying the activity
        // it has left.
        this.mSearchItemCallback = null;
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter and adapter are made here, before onCreateView attaches the adapter. Until
        // then, search() sees a null presenter and does nothing.
        mPresenter = new SearchContactsPresenter(this);
        mAdapter = new SearchAllAdapter(getActivity());
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The host callback and navigation run first, then the key is saved.
                // mRecentFragment stays null until onCreateView has run, so a tap before that
                // saves nothing.
                clickSearchListItem(position);
                if (mRecentFragment != null) {
                    // What gets saved is the presenter's current search key, not any text from the
                    // tapped contact.
                    mRecentFragment.saveRecentSearchText(mPresenter.getSearchKey());
                }
            }

            @Override
            public boolean onItemLongClick(View v, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_hermes_search_result, container, false);
        mContainer = (ViewGroup) rootView.findViewById(R.id.id_hermes_search_container);
        mRecentContainer = rootView.findViewById(R.id.id_recent_search_container);
        mRecyclerView = (RecyclerViewExtended) rootView.findViewById(R.id.id_hermes_search_contacts);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The keyboard is hidden only when the user starts dragging, not during settling
                // or idle states.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    View view = getActivity().getCurrentFocus();
                    HermesUtils.hideSoftInputAlways(view);
                }
            }
        });
        // A new recent-search child is added each time the view is built. commitAllowingStateLoss
        // lets the add go ahead even after state is saved, at the cost that the add may not
        // survive a restore.
        mRecentFragment = RecentSearchFragment.newInstance();
        mRecentFragment.setPageInfo(getPageInfo());
        getChildFragmentManager().beginTransaction().add(R.id.id_recent_search_container, mRecentFragment).commitAllowingStateLoss();

        return rootView;
    }

    @Override
    public void showContactResult(List<ContactsInfo>contacts) {
        // A result can arrive after the fragment has left its activity. Returning early avoids
        // touching views or resources without a context.
        if(getActivity()==null){
            return;
        }
        // Any earlier empty-state view is removed first, so each result starts from a clean state.
        dismissDataEmpty();
        String mSearchKey = mPresenter.getSearchKey();
        // A null or "" key means the query was cleared. Recent searches are shown and the list is
        // hidden, but the adapter keeps its old rows.
        if (TextUtils.isEmpty(mSearchKey)) {
            mRecentContainer.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            return;
        }
        if (contacts == null || contacts.isEmpty()) {
            mRecentContainer.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            // Low-level devices use the overload with an extra 0 argument. Both branches show the
            // same message.
            if (NirvanaDevice.isLowLevelDevice()){
                displayDataEmpty(mContainer,0, getString(R.string.refine_optimization_just_for_you_no_result), null);
            }else{
                displayDataEmpty(mContainer, getString(R.string.refine_optimization_just_for_you_no_result), null);
            }
            // The "Noresult" click event is logged each time an empty result is displayed,
            // including repeats for the same key.
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Noresult");
        } else {
            mRecentContainer.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            // Copying into a new ArrayList<Object> fits the adapter's untyped list. It also
            // detaches the adapter from the presenter's list object.
            mAdapter.setArrayList(new ArrayList<Object>(contacts));
            mAdapter.setSearchKey(mSearchKey);
        }
    }

    /**
     * Private, but the contract's anonymous class can call it because it is nested in this class.
     */
    private void search(String text) {
        if (mPresenter != null) {
            mPresenter.search(text);
        }
    }

    private void clickSearchListItem(int position) {
        if (mSearchItemCallback != null) {
            mSearchItemCallback.onClickSearchResult();
        }
        // The cast holds because only showContactResult fills this adapter, and it adds only
        // ContactsInfo items.
        ContactsInfo contact = (ContactsInfo) mAdapter.getItem(position);
        SearchHelper.clickContactItem(getActivity(), contact, getPageInfo(), mPresenter.getSearchKey());
    }

    @Override
    public boolean useHidenChangePageTrack() {
        return false;
    }
}
