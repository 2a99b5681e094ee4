/*
 * Shows message search results, following the same flow as the contact result screen: a contract
 * factory keeps the created fragment and forwards search text to a SearchMessagePresenter. The
 * presenter answers through showMessageResult, which picks between recent searches, a result list
 * and an empty-state message. That method uses views and a child RecentSearchFragment created in
 * onCreateView, so the view has to exist first. Tapping a message notifies a host that implements
 * SearchItemCallback, opens the item through SearchHelper and saves the current key as a recent
 * search.
 */
package android.alibaba.hermes.im.search.fragment;

import android.alibaba.hermes.im.search.adapter.SearchAllAdapter;
import android.alibaba.hermes.im.search.contract.ImSearchContract;
import android.alibaba.hermes.im.search.model.SearchMessageModel;
import android.alibaba.hermes.im.search.presenter.SearchMessagePresenter;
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

public class MessageSearchResultFragment extends ParentBaseFragment implements SearchMessagePresenter.Viewer {

    public static MessageSearchResultFragment newInstance() {
        MessageSearchResultFragment fragment = new MessageSearchResultFragment();
        return fragment;
    }

    private RecyclerViewExtended mRecyclerView;
    private SearchAllAdapter mAdapter;
    private ViewGroup mContainer;
    private View mRecentContainer;
    private RecentSearchFragment mRecentFragment;
    private SearchMessagePresenter mPresenter;
    private ImSearchContract.SearchItemCallback mSearchItemCallback;

    /**
     * Only the fragment from the latest newFragment call receives searches. Text sent before any
     * fragment exists is ignored.
     */
    public static ImSearchContract newImSearchContract(final PageTrackInfo trackInfo) {
        return new ImSearchContract() {
            private MessageSearchResultFragment mFragment;
            @Override
            public Fragment newFragment() {
                mFragment = MessageSearchResultFragment.newInstance();
                mFragment.setPageInfo(trackInfo);
                return mFragment;
            }

            @Override
            public String getTitle(Context context) {
                return context.getString(R.string.im_search_messages);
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
        // The host callback is set only when the activity implements the interface. Otherwise,
        // taps still open the message.
        if (activity instanceof ImSearchContract.SearchItemCallback) {
            this.mSearchItemCallback = (ImSearchContract.SearchItemCallback)activity;
        }
    }

    @Override
    public void onDetach() {
        // Clearing the callback stops a detached fragment from reaching the old activity.
        this.mSearchItemCallback = null;
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // search() checks for null because this presenter exists only after onCreate.
        mPresenter = new SearchMessagePresenter(this);
        mAdapter = new SearchAllAdapter(getActivity());
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Navigation happens before the key is saved. The save is skipped while
                // mRecentFragment is still null, before onCreateView.
                clickSearchListItem(position);
                if (mRecentFragment != null) {
                    // The saved text is the presenter's current key, not the content of the tapped
                    // message.
                    mRecentFragment.saveRecentSearchText(mPresenter.getSearchKey());
                }
            }

            @Override
            public boolean onItemLongClick(View v, int position) {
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
                // Only a user drag hides the keyboard.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    View view = getActivity().getCurrentFocus();
                    HermesUtils.hideSoftInputAlways(view);
                }
            }
        });
        // The view is rebuilt with a fresh recent-search child each time. commitAllowingStateLoss
        // avoids an exception if state was already saved, though that add may then be lost on
        // restore.
        mRecentFragment = RecentSearchFragment.newInstance();
        mRecentFragment.setPageInfo(getPageInfo());
        getChildFragmentManager().beginTransaction().add(R.id.id_recent_search_container, mRecentFragment).commitAllowingStateLoss();

        return rootView;
    }

    @Override
    public void showMessageResult(List<SearchMessageModel> contacts) {
        // A late result after detach is ignored, since no views or resources are available.
        if(getActivity()==null){
            return;
        }
        dismissDataEmpty();
        String mSearchKey = mPresenter.getSearchKey();
        // A null or "" key brings back the recent-search panel and hides the list without clearing
        // the adapter.
        if (TextUtils.isEmpty(mSearchKey)) {
            mRecentContainer.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            return;
        }
        // Here the parameter holds SearchMessageModel items, despite its name. A null list is
        // treated like an empty one.
        if (contacts == null || contacts.isEmpty()) {
            mRecentContainer.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            // Both branches show the same text. The low-level path only adds a 0 argument.
            if (NirvanaDevice.isLowLevelDevice()){
                displayDataEmpty(mContainer,0, getString(R.string.refine_optimization_just_for_you_no_result), null);
            }else{
                displayDataEmpty(mContainer, getString(R.string.refine_optimization_just_for_you_no_result), null);
            }
            // Each empty result logs one "Noresult" event.
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Noresult");
        } else {
            mRecentContainer.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            // The models are copied into a new Object list for the adapter, so later changes to
            // the presenter's list do not reach it.
            mAdapter.setArrayList(new ArrayList<Object>(contacts));
            mAdapter.setSearchKey(mSearchKey);
        }
    }

    private void search(String text) {
        if (mPresenter != null) {
            mPresenter.search(text);
        }
    }

    private void clickSearchListItem(int position) {
        if (mSearchItemCallback != null) {
            mSearchItemCallback.onClickSearchResult();
        }
        // The cast is valid because showMessageResult is the only code that fills this adapter,
        // and it adds only SearchMessageModel items.
        SearchMessageModel model = (SearchMessageModel) mAdapter.getItem(position);
        SearchHelper.clickMessageItem(getActivity(), model, mPresenter.getSearchKey(), getPageInfo());
    }

    @Override
    public boolean useHidenChangePageTrack() {
        return false;
    }
}
