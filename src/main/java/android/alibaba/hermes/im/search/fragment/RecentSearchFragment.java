/*
 * Shows recent search keywords as chips in a flexbox and keeps them through RecentSearchPresenter,
 * which calls back into showRecentSearch. Parent result fragments call saveRecentSearchText after
 * a result tap. Tapping a chip saves that keyword again, puts it into the search box when hosted
 * by ImSearchActivity, and logs the click. The delete button asks the presenter to clear the list.
 * When no keywords remain, the whole root view is hidden.
 */
package android.alibaba.hermes.im.search.fragment;

import android.alibaba.hermes.im.search.ImSearchActivity;
import android.alibaba.hermes.im.search.adapter.RecentSearchAdapter;
import android.alibaba.hermes.im.search.presenter.RecentSearchPresenter;
import android.alibaba.support.base.fragment.ParentBaseFragment;
import android.alibaba.track.base.BusinessTrackInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.graphics.flexbox.FlexboxView;

import java.util.List;

public class RecentSearchFragment extends ParentBaseFragment implements RecentSearchPresenter.Viewer, View.OnClickListener {

    public static RecentSearchFragment newInstance() {
        RecentSearchFragment fragment = new RecentSearchFragment();
        return fragment;
    }

    private View mRootView;
    private RecentSearchAdapter mRecentSearchAdapter;
    private RecentSearchPresenter mRecentSearchPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRecentSearchAdapter = new RecentSearchAdapter();
        mRecentSearchAdapter.setOnItemClickListener(keyword -> {
            // A tapped keyword is saved again, as well as being placed in the search box.
            mRecentSearchPresenter.saveRecentSearchText(keyword);
            // Other host activities get the save and the tracking event but no change to the
            // search box.
            if (getActivity() instanceof ImSearchActivity) {
                ((ImSearchActivity)getActivity()).setSearchEditKeyword(keyword);
            }
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "KeywordClick");
        });
        // saveRecentSearchText, onCreateView and onDestroy all use this presenter, so they rely on
        // onCreate having run first.
        mRecentSearchPresenter = new RecentSearchPresenter(this);
    }

    public void saveRecentSearchText(String keyword) {
        mRecentSearchPresenter.saveRecentSearchText(keyword);
    }

    @Override
    public void onDestroy() {
        // The presenter is released before the base class tears down.
        mRecentSearchPresenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recent_search, container, false);
        mRootView = rootView;
        rootView.findViewById(R.id.id_delete_recent_search).setOnClickListener(this);
        ((FlexboxView)rootView.findViewById(R.id.id_flex_box_recent_search)).setAdapter(mRecentSearchAdapter);
        // Loading starts only after mRootView is set, so a result that arrives immediately can
        // still toggle the root's visibility.
        mRecentSearchPresenter.loadRecentSearch();
        return rootView;
    }

    @Override
    public void showRecentSearch(List<String> keywords) {
        // A null or empty list hides the whole fragment view, including the delete button. Before
        // onCreateView, mRootView is null and only the adapter is updated.
        if (keywords == null || keywords.isEmpty()) {
            if (mRootView != null) {
                mRootView.setVisibility(View.GONE);
            }
        } else {
            if (mRootView != null) {
                mRootView.setVisibility(View.VISIBLE);
            }
            mRecentSearchAdapter.setList(keywords);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the delete button is registered with this listener, so any other id is ignored.
        if(v.getId() == R.id.id_delete_recent_search) {
            mRecentSearchPresenter.clear();
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "KeywordClear");
        }
    }

    @Override
    public boolean useHidenChangePageTrack() {
        return false;
    }
}
