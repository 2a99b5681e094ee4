/*
 * Runs a combined contact and message search on the default background queue. It hands the viewer
 * one flat list that mixes section-title strings, ContactsInfo, SearchExpandModel and
 * SearchMessageModel items. A result is delivered only if the search key has not changed since the
 * query started, and each run sends a custom timing event.
 */
package android.alibaba.hermes.im.search.presenter;

import android.alibaba.businessfriends.model.ContactsInfo;
import android.alibaba.hermes.im.search.model.SearchExpandModel;
import android.alibaba.hermes.im.search.model.SearchMessageModel;
import android.alibaba.hermes.im.util.SearchHelper;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.text.TextUtils;

import com.alibaba.icbu.app.seller.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchAllPresenter {

    private Viewer mViewer;
    private String mSearchKey;

    public SearchAllPresenter(Viewer viewer) {
        mViewer = viewer;
    }

    public void search(String key) {
        mSearchKey = key;
        // An empty key shows an empty list at once. Because mSearchKey has already been updated,
        // any pending result for an older key is dropped.
        if (TextUtils.isEmpty(key)) {
            if (mViewer != null) {
                mViewer.showAllResult(Collections.emptyList());
            }
            return;
        }

        getLocalContactAndMessage();
    }

    public String getSearchKey() {
        return mSearchKey;
    }

    private void getLocalContactAndMessage() {
        final String key = mSearchKey;
        Async.on(this::getContactAndMessage)
                .error(Throwable::printStackTrace)
                .success(result -> {
                    if (mViewer != null && TextUtils.equals(key, mSearchKey)) {
                        mViewer.showAllResult(result);
                    }
                })
                .fire(Queues.obtainDefaultQueue());
    }

    /**
     * Reads mSearchKey when it runs and expects both SearchHelper queries to return non-null
     * lists. With five matching contacts the list is: the contacts title, the first three
     * contacts, a see-all item, then the messages title and every message. A section with no hits
     * is left out.
     */
    private List<Object> getContactAndMessage() {
        List<Object> result = new ArrayList<>();
        String key = mSearchKey;
        long starttime = System.currentTimeMillis();
        List<ContactsInfo> contacts = SearchHelper.queryContactsWithoutSelf(key);
        if (contacts.size() > 0) {
            result.add(mViewer.getViewerContext().getString(R.string.im_search_contacts));
            if (contacts.size() > 3) {
                result.addAll(contacts.subList(0, 3));
                SearchExpandModel searchExpand = new SearchExpandModel();
                searchExpand.setText(mViewer.getViewerContext().getString(R.string.im_search_see_all_contacts));
                result.add(searchExpand);
            } else {
                result.addAll(contacts);
            }
        }
        List<SearchMessageModel> messages = SearchHelper.queryMsg(key);
        // The measured time covers both queries, and the reported size counts every contact found,
        // not only the three shown.
        long endtime = System.currentTimeMillis();
        if (messages.size() > 0) {
            result.add(mViewer.getViewerContext().getString(R.string.im_search_messages));
            result.addAll(messages);
        }

        //打点
        TrackMap trackMap = new TrackMap("time",String.valueOf(endtime-starttime));
        trackMap.put("size", String.valueOf(contacts.size()+messages.size()));
        MonitorTrackInterface.getInstance().sendCustomEvent("ATM_Search_Message",trackMap);
        return result;
    }

    public interface Viewer {
        void showAllResult(List<Object> resultList);

        Context getViewerContext();
    }
}
