/*
 * Implements the "all" tab of IM search. SearchAllPresenter runs the query and calls back
 * showAllResult, which switches between a recent-search panel, an empty-state message and the
 * mixed result list. A static factory builds an ImSearchContract that creates the fragment and
 * forwards search keys to it. Row taps are routed by item class to contact, message or see-all
 * handlers, and every tap also saves the presenter's current key into the recent-search child
 * fragment when one exists. The activity's result-click and tab callbacks are picked up in
 * onAttach and cleared in onDetach.
 */
package android.alibaba.hermes.im.search.fragment;

import android.alibaba.businessfriends.model.ContactsInfo;
import android.alibaba.hermes.im.search.adapter.SearchAllAdapter;
import android.alibaba.hermes.im.search.contract.ImSearchContract;
import android.alibaba.hermes.im.search.model.SearchExpandModel;
import android.alibaba.hermes.im.search.model.SearchMessageModel;
import android.alibaba.hermes.im.search.presenter.SearchAllPresenter;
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

public class AllSearchResultFragment extends ParentBaseFragment implements SearchAllPresenter.Viewer {
    private ImSearchContract.SearchItemCallback mSearchItemCallback;
    private ImSearchContract.TabCallback mTabCallback;
    private SearchAllPresenter mPresenter;

    private RecentSearchFragment mRecentFragment;

    private ViewGroup mContainer;
    private RecyclerViewExtended mRecyclerView;
    private SearchAllAdapter mAdapter;
    private View mRecentContainer;

    public static AllSearchResultFragment newInstance() {
        return new AllSearchResultFragment();
    }

    /**
     * The contract keeps only the most recently created fragment. A search issued before
     * newFragment is called is silently ignored.
     */
    public static ImSearchContract newImSearchContract(final PageTrackInfo pageTrackInfo) {
        return new ImSearchContract() {
            AllSearchResultFragment mFragment;

            @Override
            public Fragment newFragment() {
                mFragment = AllSearchResultFragment.newInstance();
                mFragment.setPageInfo(pageTrackInfo);
                return mFragment;
            }

            @Override
            public String getTitle(Context context) {
                return context.getString(R.string.im_search_all);
            }

            @Override
            public void search(String key) {
                if (mFragment != null) {
                    mFragment.search(key);
                }
            }
        };
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both callbacks are optional. Each stays null unless the host activity implements the
        // matching interface, and every use is null-checked.
        if (activity instanceof ImSearchContract.SearchItemCallback) {
            mSearchItemCallback = (ImSearchContract.SearchItemCallback) activity;
        }
        if (activity instanceof ImSearchContract.TabCallback) {
            mTabCallback = (ImSearchContract.TabCallback) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mSearchItemCallback = null;
        mTabCallback = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so that onCreateView can attach the adapter. getActivity() is passed
        // because the adapter's constructor casts its context to Activity.
        mPresenter = new SearchAllPresenter(this);
        mAdapter = new SearchAllAdapter(getActivity());
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped item is handled first, then the presenter's current key is recorded
                // as a recent search, whatever kind of row was tapped.
                clickSearchListItem(position);
                if (mRecentFragment != null) {
                    mRecentFragment.saveRecentSearchText(mPresenter.getSearchKey());
                }
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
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
                // The soft keyboard is hidden as soon as the user starts dragging the list.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    HermesUtils.hideSoftInputAlways(getActivity().getCurrentFocus());
                }
            }
        });

        // A recent-search fragment already held by the child manager is reused; otherwise a new one
        // is created and added. commitAllowingStateLoss avoids an exception if state was already
        // saved, but then the addition may not survive a restore.
        Fragment existing = getChildFragmentManager().findFragmentById(R.id.id_recent_search_container);
        if (existing instanceof RecentSearchFragment) {
            mRecentFragment = (RecentSearchFragment) existing;
            mRecentFragment.setPageInfo(getPageInfo());
        } else {
            mRecentFragment = RecentSearchFragment.newInstance();
            mRecentFragment.setPageInfo(getPageInfo());

            getChildFragmentManager().beginTransaction()
                    .add(R.id.id_recent_search_container, mRecentFragment)
                    .commitAllowingStateLoss();
        }

        return rootView;
    }

    @Override
    public void showAllResult(List<Object> dataList) {
        // The presenter may call back after the fragment has lost its activity; such results are
        // discarded.
        if (getActivity() == null) {
            return;
        }

        // Any previous empty-state view is removed before one of three states is chosen. An empty
        // key shows the recent panel. A key with no results shows the no-result message and logs a
        // "Noresult" event. Otherwise the list is shown.
        dismissDataEmpty();

        final String keyword = mPresenter.getSearchKey();
        if (TextUtils.isEmpty(keyword)) {
            mRecentContainer.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else if (dataList == null || dataList.isEmpty()) {
            mRecentContainer.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            // On low-level devices the displayDataEmpty overload with an extra 0 argument is used.
            // Both overloads show the same no-result text.
            if (NirvanaDevice.isLowLevelDevice()) {
                this.displayDataEmpty(mContainer, 0, getString(R.string.refine_optimization_just_for_you_no_result), null);
            } else {
                this.displayDataEmpty(mContainer, getString(R.string.refine_optimization_just_for_you_no_result), null);
            }
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Noresult");
        } else {
            mRecentContainer.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);

            // The adapter receives its own copy of the list, so later changes to the caller's list
            // do not alter the rows.
            mAdapter.setArrayList(new ArrayList<Object>(dataList));
            mAdapter.setSearchKey(mPresenter.getSearchKey());
        }
    }

    @Override
    public Context getViewerContext() {
        return getActivity();
    }

    private void search(String text) {
        // mPresenter is null until onCreate runs, so a search that arrives earlier is dropped.
        if (mPresenter != null) {
            mPresenter.search(text);
        }
    }

    private void clickSearchListItem(int position) {
        // Gap rows (String items) match no branch, so tapping them only saves the recent search.
        Object data = mAdapter.getItem(position);
        if (data instanceof ContactsInfo) {
            clickContactsItem((ContactsInfo) data);
        } else if (data instanceof SearchMessageModel) {
            clickMessageItem((SearchMessageModel) data);
        } else if (data instanceof SearchExpandModel) {
            clickContactSeeAllItem();
        }
    }

    private void clickContactsItem(ContactsInfo model) {
        // The activity is told about the click before SearchHelper opens the contact; the message
        // handler below follows the same order.
        if (mSearchItemCallback != null) {
            mSearchItemCallback.onClickSearchResult();
        }
        SearchHelper.clickContactItem(getActivity(), model, getPageInfo(), mPresenter.getSearchKey());
    }

    private void clickMessageItem(SearchMessageModel model) {
        if (mSearchItemCallback != null) {
            mSearchItemCallback.onClickSearchResult();
        }
        SearchHelper.clickMessageItem(getActivity(), model, mPresenter.getSearchKey(), getPageInfo());
    }

    private void clickContactSeeAllItem() {
        if (mTabCallback != null) {
            // switch to the contacts tab
            mTabCallback.onTabChange(1);
        }
        // The click event is logged even when no tab callback is attached.
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Page_MessengerSearch");
    }

    @Override
    public boolean useHidenChangePageTrack() {
        return false;
    }
}
