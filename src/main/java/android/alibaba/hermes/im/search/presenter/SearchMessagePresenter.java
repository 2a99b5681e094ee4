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
     * A null id searches all messages. Otherwise results are limited to the conversation with that
     * login id. An empty key sends null to the viewer.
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
        // mSearchKey is read when the task runs, not when it is queued.
        Async.on(() -> {
            if (id != null) {
                // channel 0 searches by conversation id, other channels by login id
                if (ImChannelHelper.getInstance().getChannel() == 0) {
                    // The login id is converted to the long conversation id first.
                    return SearchHelper.queryConversationMsgByConversationId(mSearchKey, ImUtils.loginId2EnAliIntLongId(id));
                } else {
                    return SearchHelper.queryConversationMsgByLoginId(mSearchKey, id);
                }
            } else {
                return SearchHelper.queryMsg(mSearchKey);
            }
        })
                .error(Throwable::printStackTrace)
                .success(result -> {
                    if (mViewer != null) {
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
