/*
 * Holds the state of one streamed AI request whose answer may come as several streams, each keyed
 * by its stream ID. setLatestResponse filters each incoming response per stream, keeps the newest
 * accepted one, marks ended streams as successful and queues only the newly added characters.
 * generateDisplayContent then drains that queue in batches of at most ten into the shown text. A
 * stream counts as finished (end) only when its last response has ended and its queue is empty.
 * The request counts as ended when successful plus failed stream IDs equal the declared stream
 * count.
 */
package com.alibaba.ai.sdk.biz.sse;

import android.alibaba.support.util.LogUtil;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.alibaba.ai.base.AiInterface;
import com.alibaba.ai.base.pojo.AiParams;
import com.alibaba.ai.base.pojo.AiStreamData;
import com.alibaba.ai.sdk.pojo.AiResponse4SSE;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AIStreamRequestCache {


    private static final String TAG = "AIStreamRequestCache";

    /**
     * Upper bound on how many queued characters one generateDisplayContent call moves into the
     * shown text.
     */
    private static final int MAX_STREAM_CNT = 10;

    /**
     * 请求参数
     */
    public AiParams requestParams;

    /**
     * 处理sse推送的接口
     */
    public AiInterface.AiCallback callback;

    /**
     * Most recently accepted response across all streams, unlike latestResponseMap, which keeps
     * one per stream.
     */
    private AiResponse4SSE latestResponse;

    @Nullable
    public String streamId;
    /**
     * 流的数量
     */
    private int cntOfStreams = 1;

    /**
     * 待定流数量
     */
    private int unArrivedStreams = 0;
    /**
     * 成功流的ID
     */
    @VisibleForTesting
    final Set<String> successStreamIds = new HashSet<>();
    /**
     * 失败流的ID
     */
    private final Set<String> failStreamIds = new HashSet<>();
    /**
     * 超时的流Id
     */
    private final Set<String> timeoutStreams = new HashSet<>();

    /**
     * 接收的流数据字符列表 - [流ID - 字符列表]
     */
    @VisibleForTesting
    Map<String, CopyOnWriteArrayList<Character>> wordsMap = new HashMap<>();

    /**
     * 已展示文本的Map集合  - [流ID - 文本]
     */
    private final Map<String,StringBuilder> displayContentMap = new HashMap<>();

    /**
     * 流的最新一次响应数据  -  [流ID - 响应]
     */
    @VisibleForTesting
    Map<String, AiResponse4SSE> latestResponseMap = new ConcurrentHashMap<>();

    /**
     * 内容是否变更
     */
    private boolean isContentChange;

    public AIStreamRequestCache() {
    }

    /**
     * 生成并设置Words的列表到wordsMap中
     *
     * @param originalContent 原始的文本内容
     * @param newContent 接收的增量的文本内容
     * @param streamId 流的ID
     */
    public void generateAndSetWordsList(String originalContent, String newContent,String streamId){
        // A null base text is treated as empty, so the whole new content is queued.
        String prefix = originalContent==null ? "":originalContent;
        // Characters are queued only when the new content extends the old one. Example: old "Hel",
        // new "Hello" gives diff "lo", and 'l' and 'o' are appended. Empty new content, or content
        // that does not start with the old text, queues nothing.
        if(!TextUtils.isEmpty(newContent) && newContent.startsWith(prefix)) {
            String diff = newContent.substring(prefix.length());
            CopyOnWriteArrayList<Character> list = wordsMap.computeIfAbsent(streamId, k -> new CopyOnWriteArrayList<>());
            for (char w : diff.toCharArray()) {
                list.add(w);
            }
        }
    }

    /**
     * 生成待展示的文本,并从文本列表中移除已展示的字符
     *
     * @param streamId 流的ID
     * @return 文本内容
     */
    public String generateDisplayContent(String streamId){
        // A stream with no queue yet yields an empty string, and no display buffer is created for
        // it.
        CopyOnWriteArrayList<Character> wordsList = wordsMap.get(streamId);
        if (wordsList == null) return "";
        StringBuilder content = displayContentMap.computeIfAbsent(streamId, k -> {return new StringBuilder();});
        // Example: with 25 queued characters, successive calls move 10, 10, then 5. The result is
        // the whole text shown so far, not just this batch.
        long sz = Math.min(wordsList.size(), MAX_STREAM_CNT);

        for (int i = 0; i < sz; i++) {
            // Removing from the head keeps arrival order and consumes the characters, so each is
            // shown once.
            content.append(wordsList.remove(0));
        }
       return content.toString();
    }
    
    public AiResponse4SSE getLatestResponse() {
        return latestResponse;
    }

    @VisibleForTesting
    public boolean isStreamEnd(String streamId) {
        AiResponse4SSE response =  latestResponseMap.get(streamId);
        return response!=null && response.isStreamEnd();
    }

    public void setLatestResponse(AiResponse4SSE latestResponse) {
        // A null response is logged and ignored, and no state changes.
        if (latestResponse == null) {
            LogUtil.e(TAG, "setLatestResponse: latestResponse is null");
            return;
        }
        String newContent = Optional.ofNullable(latestResponse)
                .map(response -> response.streamData)
                .map(AiStreamData::content)
                .orElse(null);
        // The base text is the content of this stream's last accepted response, or empty before
        // its first one.
        AiResponse4SSE previous = latestResponseMap.get(latestResponse.streamId());
        String originContent = Optional.ofNullable(previous)
                .map(response -> response.streamData)
                .map(AiStreamData::content)
                .orElse("");

        // The first response of a stream is always accepted. After that, a response is accepted
        // only if its timestamp is equal or newer and the stream's last accepted response has not
        // ended. Once an end response is accepted, every later one for that stream is ignored.
        if (previous == null || 
            (previous.streamDataTimestamp() <= latestResponse.streamDataTimestamp() &&
             !previous.isStreamEnd())) {
            this.latestResponse = latestResponse;
            latestResponseMap.put(latestResponse.streamId(),latestResponse);
            if (latestResponse.isStreamEnd()) {
                successStreamIds.add(latestResponse.streamId());
            }
            // The diff is taken against this stream's previous accepted content, so each stream's
            // queue grows independently.
            generateAndSetWordsList(originContent,newContent, latestResponse.streamId());
        }
    }

    public boolean success(String streamId) {
        AiResponse4SSE response =  latestResponseMap.get(streamId);
        // Reads the success flag of the stream's last accepted response. A stream with no response
        // yet gives false.
        return response != null && response.success();
    }

    @VisibleForTesting
     public boolean wordsEmpty(String streamId){
        CopyOnWriteArrayList<Character> list =  wordsMap.get(streamId);
        return list == null || list.isEmpty();
    }

    /**
     * Both checks are needed: an ended stream can still have characters waiting to be drained.
     */
    public boolean end(String streamId){
        boolean streamIsEnd = isStreamEnd(streamId);
        boolean wordsEmpty = wordsEmpty(streamId);
        return streamIsEnd && wordsEmpty;
    }

    public AiResponse4SSE getLatestResponse(String streamId) {
        return latestResponseMap.get(streamId);
    }

    public AIStreamRequestCache(AiParams requestParams, @Nullable String streamId, AiInterface.AiCallback callback) {
        this.streamId = streamId;
        this.requestParams = requestParams;
        this.callback = callback;
    }

    /**
     * 设置流数目
     * @param cntOfStreams 流数目
     */
    public void setCntOfStreams(int cntOfStreams) {
        this.cntOfStreams = cntOfStreams;
    }


    /**
     * 获取总流数目，默认是1
     * @return 流数目
     */
    public int getCntOfStreams() {
        return cntOfStreams;
    }

    /**
     * 获取未到达的流数目
     *
     * @return 未到达的流数目
     */
    public int getUnArrivedStreams() {
        // Also stores the result in unArrivedStreams. Example: 3 streams, 1 successful, 1 failed
        // gives 1.
        return unArrivedStreams = cntOfStreams - successStreamIds.size() - failStreamIds.size() ;
    }


    /**
     * 请求是否结束
     * @return true表示请求结束
     */
    public boolean isRequestEnd() {
        // Needs exact equality. Repeated IDs collapse in the sets, so recording the same stream
        // twice does not count twice.
        return cntOfStreams == (successStreamIds.size() + failStreamIds.size())  ;
    }

    /**
     * 标记失败流，流超时后调用
     * @param failStreamId 失败流ID
     */
    public void recordFailStream(String failStreamId) {
         // Failed IDs count toward completion in isRequestEnd and getUnArrivedStreams.
         failStreamIds.add(failStreamId);
    }

    /**
     * 标记超时流，流超时后调用
     * @param timeoutStreamId 超时流ID
     */
    public void recordTimeoutStream(String timeoutStreamId) {
        // Timed-out IDs are read only by timeout(). Completion counting depends on
        // recordFailStream, not on this set.
        timeoutStreams.add(timeoutStreamId);
    }

    /**
     * 判断流是否超时
     * @param streamId 流ID
     * @return 是否超时
     */
    public boolean timeout(String streamId) {
        return timeoutStreams.contains(streamId);
    }

    /**
     * 设置内容是否改变
     *
     * @param isContentChange 是否改变
     */
    public void setContentChange(boolean isContentChange) {
        // The flag is only stored here. This class never reads or changes it itself.
        this.isContentChange = isContentChange;
    }

    /**
     * 获取内容是否改变
     *
     * @return 是否改变
     */
    public boolean isContentChange() {
        return isContentChange;
    }
}
