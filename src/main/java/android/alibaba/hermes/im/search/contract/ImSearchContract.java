package android.alibaba.hermes.im.search.contract;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * One tab of the messenger search: makes the tab's result page, names the tab and runs a search
 * in it.
 */
public interface ImSearchContract {

    Fragment newFragment();

    String getTitle(Context context);

    void search(String key);

    /**
     * Told by a result page when the user opened one of its results.
     */
    interface SearchItemCallback {
        void onClickSearchResult();
    }

    /**
     * Asked by a result page to switch to another tab, e.g. "see all" of contacts.
     */
    interface TabCallback {
        void onTabChange(int destTabIndex);
    }
}
