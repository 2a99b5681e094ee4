/*
 * Caches, per ali id, whether a conversation should show live-streaming info, filled by a
 * background network check. preCheckAll starts the check outside the buyer app, and
 * asyncGetShouldShowLiveStreaming records each id so it is queried once unless the call fails.
 * isShowLiveStreaming reads the cached answer and stays false until a true result arrives. Both
 * collections are thread-safe because callers and the async callbacks share them.
 */
package com.alibaba.hermes.im.util;

import android.alibaba.track.base.model.TrackMap;
import android.nirvana.core.async.Async;
import android.text.TextUtils;

import com.alibaba.hermes.im.sdk.biz.BizChat;
import com.alibaba.openatm.util.ImUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LiveStreamingHelper {
    /**
     * key:aliId，value:isOpenLiveStreaming
     */
    private final Map<String, Boolean> mLiveStreamingShowMap = new ConcurrentHashMap<>();
    /**
     * Ids whose check has started or finished; an id is removed again only on error, so a later
     * preCheckAll retries it.
     */
    private final List<String> mRequestedAccountList = Collections.synchronizedList(new LinkedList<String>());

    private LiveStreamingHelper(){
        // do nothing
    }

    public static class Holder{
        /**
         * Created when Holder is first loaded, on the first getInstance call.
         */
        static LiveStreamingHelper INSTANCE = new LiveStreamingHelper();
    }

    public static LiveStreamingHelper getInstance(){
        return Holder.INSTANCE;
    }

    private void asyncGetShouldShowLiveStreaming(final String aliId) {
        if (TextUtils.isEmpty(aliId)) {
            return;
        }
        // Skips ids already requested, so repeated pre-checks cause no extra network calls.
        if (mRequestedAccountList.contains(aliId)) {
            return;
        }
        mRequestedAccountList.add(aliId);

        Async.on(() -> BizChat.getInstance().checkSellerLiveFlag(aliId))
        .success(result -> {
            // A null result leaves the id marked as requested but absent from the map, so it reads
            // as false and is never retried.
            if (result != null) {
                mLiveStreamingShowMap.put(aliId, result);

                if (!result) {
                    ImUtils.monitorUT("ASCIMCheckSellerNoLiveFlag", new TrackMap("selfAliId", aliId));
                }
            }
        }).error(exception -> {
            mRequestedAccountList.remove(aliId);

            ImUtils.monitorUT("ASCIMCheckSellerLiveFlagError", new TrackMap("selfAliId", aliId)
                    .addMap("error", exception.getMessage()));
        }).fireNetworkAsync();
    }


    /**
     * 会话是否显示直播信息
     *
     * @param aliId 当前会话的aliId
     */
    public boolean isShowLiveStreaming(String aliId) {
        if (TextUtils.isEmpty(aliId)) {
            return false;
        }
        // Returns false when the id is absent, mapped to null, or mapped to false.
        return mLiveStreamingShowMap.containsKey(aliId) && mLiveStreamingShowMap.get(aliId) != null && mLiveStreamingShowMap.get(aliId);
    }

    public void preCheckAll(String aliId) {
        if(ImUtils.buyerApp()){
            // buyerApp不需要预检
            return;
        }

        if (TextUtils.isEmpty(aliId)) {
            return;
        }
        asyncGetShouldShowLiveStreaming(aliId);
    }
}
