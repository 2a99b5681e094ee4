/*
 * Searches local messages on the default background queue and passes SearchMessageModel lists to
 * the viewer. The search runs across all conversations or, when a contact id is given, within that
 * one conversation. A result is shown only while its key is still the current one.
 */
package android.alibaba.hermes.im.search.presenter;

import android.alibaba.hermes.im.search.model.SearchMessageModel;
import android.alibaba.hermes.im.util.SearchHelper;
import android.alibaba.openatm.util.ImChannelHelper;
import android.alibaba.openatm.util.ImUtils;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.text.TextUtils;

import java.util.List;

public class SearchMessagePresenter {

    private Viewer mViewer;
    private String mSearchKey;

    public SearchMessagePresenter(Viewer viewer) {
        mViewer = viewer;
    }

    public void search(String key) {
        search(key, null);
    }

    /**
     * id is a contact login id that selects a single conversation; null searches all
     * conversations. An empty key sends null to the viewer and stops here.
     */
    public void search(String key, String id) {
        mSearchKey = key;

        if (TextUtils.isEmpty(key)) {
            if (mViewer != null) {
                mViewer.showMessageResult(null);
            }
            return;
        }

        getLocalMessages(id);
    }

    private void getLocalMessages(String id) {
        // The key is captured now, and results are shown only if it is still the current key.
        final String key = mSearchKey;
        Async.on(() -> {
            if (id != null) {
                // channel 0 searches by conversation id, other channels by login id
                if (ImChannelHelper.getInstance().getChannel() == 0) {
                    // The login id is converted to the long conversation form before the query.
                    return SearchHelper.queryConversationMsgByConversationId(key, ImUtils.loginId2EnAliIntLongId(id));
                } else {
                    return SearchHelper.queryConversationMsgByLoginId(key, id);
                }
            } else {
                return SearchHelper.queryMsg(key);
            }
        })
                .error(Throwable::printStackTrace)
                .success(result -> {
                    if (mViewer != null && TextUtils.equals(key, mSearchKey)) {
                        mViewer.showMessageResult(result);
                    }
                })
                .fire(Queues.obtainDefaultQueue());
    }

    public String getSearchKey() {
        return mSearchKey;
    }

    public interface Viewer {
        void showMessageResult(List<SearchMessageModel> resultList);
    }
}
