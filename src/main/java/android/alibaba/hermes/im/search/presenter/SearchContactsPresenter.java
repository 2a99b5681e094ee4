/*
 * Searches local contacts other than the current user on the default background queue and passes
 * the list to the viewer, dropping any result whose key is no longer current.
 */
package android.alibaba.hermes.im.search.presenter;

import android.alibaba.businessfriends.model.ContactsInfo;
import android.alibaba.hermes.im.util.SearchHelper;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.text.TextUtils;

import java.util.List;

public class SearchContactsPresenter {

    private Viewer mViewer;
    private String mSearchKey;

    public SearchContactsPresenter(Viewer viewer) {
        mViewer = viewer;
    }

    public void search(String key) {
        search(key, 0);
    }

    /**
     * An empty key sends null to the viewer, not an empty list, and updates mSearchKey so earlier
     * pending results are dropped.
     */
    public void search(String key, int start) {
        mSearchKey = key;

        if (TextUtils.isEmpty(key)) {
            if (mViewer != null) {
                mViewer.showContactResult(null);
            }
            return;
        }

        getLocalContacts();
    }

    public String getSearchKey() {
        return mSearchKey;
    }

    private void getLocalContacts() {
        // The key is captured now, and results are shown only if it is still the current key.
        final String key = mSearchKey;
        // A failing query is only printed, and the viewer then gets no call.
        Async.on(() -> SearchHelper.queryContactsWithoutSelf(key))
                .error(Throwable::printStackTrace)
                .success(result -> {
                    if (mViewer != null && TextUtils.equals(key, mSearchKey)) {
                        mViewer.showContactResult(result);
                    }
                })
                .fire(Queues.obtainDefaultQueue());
    }

    public interface Viewer {
        void showContactResult(List<ContactsInfo> resultList);
    }
}
