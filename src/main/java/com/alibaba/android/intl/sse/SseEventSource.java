/*
 * Runs one event-stream connection and reports its whole life to one EventSourceListener. connect
 * queues the create request on the shared client, and OkHttp then calls onResponse or onFailure on
 * its own thread. onResponse checks the answer, fires onOpen, and blocks in read, which turns
 * lines into events for dispatch. cancel can run on another thread: it stops the call, sends the
 * close request and reports BY_SELF. mCancelled lets the reading thread tell a cancel from a
 * broken stream, and reportClosed lets the first of the two threads to arrive report the close.
 */
package com.alibaba.android.intl.sse;

import android.text.TextUtils;

import com.alibaba.android.intl.sse.pojo.BaseEventSourceMsg;
import com.alibaba.android.intl.sse.pojo.EventSourceCloseType;
import com.alibaba.android.intl.sse.pojo.EventSourceFailureType;
import com.alibaba.android.intl.sse.pojo.EventSourceMsgType;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSource;

/**
 * A server-sent event stream over OkHttp. The server sends a heartbeat at least every minute, so
 * a minute without any line closes the connection as TIMEOUT. For a business message
 * onReceiveResponse gets the whole text first, and the event's data is the message body; other
 * events reach onEvent only when they are not ignored.
 */
final class SseEventSource implements EventSource, Callback {

    /**
     * Every connection uses this one client and so shares its connection pool and dispatcher. The
     * 60-second read timeout is what turns a silent minute into the SocketTimeoutException handled
     * in onResponse.
     */
    private static final OkHttpClient sClient = new OkHttpClient.Builder()
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    private final String mCreateUrl;
    private final String mCloseUrl;
    /**
     * Both maps are copied here, so later changes to the caller's maps do not reach requests; null
     * becomes an empty map.
     */
    private final Map<String, String> mQuery;
    private final Map<String, String> mHead;
    private final EventSourceListener mListener;
    private final boolean mIgnoreOtherMsg;

    /**
     * Written in connect; cancel reads it once into a local, so its null check and its cancel see
     * the same call.
     */
    private volatile Call mCall;
    private volatile boolean mCancelled;
    /**
     * Only set inside the lock in reportClosed, which makes the flag and the onClosed call
     * one-shot.
     */
    private volatile boolean mClosedReported;

    SseEventSource(String createUrl, String closeUrl, Map<String, String> query, Map<String, String> head,
                   EventSourceListener listener, boolean ignoreOtherMsg) {
        mCreateUrl = createUrl;
        mCloseUrl = closeUrl;
        mQuery = query == null ? new HashMap<String, String>() : new HashMap<>(query);
        mHead = head == null ? new HashMap<String, String>() : new HashMap<>(head);
        mListener = listener;
        mIgnoreOtherMsg = ignoreOtherMsg;
    }

    void connect() {
        // Only the create request asks for an event stream; the close request comes from the same
        // buildRequest without this header.
        Request request = buildRequest(mCreateUrl).newBuilder().header("Accept", "text/event-stream").build();
        mCall = sClient.newCall(request);
        mCall.enqueue(this);
    }

    private Request buildRequest(String url) {
        HttpUrl base = HttpUrl.parse(url);
        HttpUrl.Builder urlBuilder = base.newBuilder();
        for (Map.Entry<String, String> entry : mQuery.entrySet()) {
            urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build());
        // Set before the extra headers, and header() replaces a value of the same name, so a
        // "deviceId" entry in head wins over the global device id.
        builder.header("deviceId", EventSources.getDeviceId());
        for (Map.Entry<String, String> entry : mHead.entrySet()) {
            // Entries with a null key or value are skipped and do not reach the request.
            if (entry.getKey() != null && entry.getValue() != null) {
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }

    @Override
    public int uniqueCode() {
        // Same value for this object's whole life, whatever equals or hashCode would give.
        return System.identityHashCode(this);
    }

    @Override
    public void cancel() {
        // A repeat call after the first one returns here without sending a second close request.
        if (mCancelled) {
            return;
        }
        // Set before the call is cancelled, so the failure or stream end that the cancel causes on
        // the OkHttp thread sees it and reports BY_SELF, not a failure.
        mCancelled = true;
        Call call = mCall;
        if (call != null) {
            call.cancel();
        }
        // The close request is sent without waiting; its response is only closed to free the
        // connection, and a failure is only logged.
        sClient.newCall(buildRequest(mCloseUrl)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                EventSources.debugLog("close request failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
        // Reported at once; the reading thread's later report is dropped by reportClosed.
        reportClosed(EventSourceCloseType.BY_SELF);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // The request failed before any response: after a cancel this counts as a close, otherwise
        // as OTHER with no response.
        if (mCancelled) {
            reportClosed(EventSourceCloseType.BY_SELF);
        } else {
            mListener.onFailure(this, e, null, EventSourceFailureType.OTHER);
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            // Status, body and content type are checked in turn; each failure returns before
            // onOpen and without onClosed, and finally still closes the response.
            if (!response.isSuccessful()) {
                mListener.onFailure(this, null, response, EventSourceFailureType.GENERAL_FAILURE);
                return;
            }
            ResponseBody body = response.body();
            if (body == null) {
                mListener.onFailure(this, null, response, EventSourceFailureType.NULL_BODY);
                return;
            }
            String contentType = response.header("Content-Type", "");
            // The empty default makes a missing header fail as ERROR_CONTENT_TYPE;
            // "text/event-stream; charset=utf-8" passes.
            if (contentType == null || !contentType.startsWith("text/event-stream")) {
                mListener.onFailure(this, null, response, EventSourceFailureType.ERROR_CONTENT_TYPE);
                return;
            }
            mListener.onOpen(this, response);
            EventSourceCloseType end = read(body.source());
            reportClosed(end);
        } catch (SocketTimeoutException e) {
            // Must come before the IOException catch, since a timeout is an IOException; a timeout
            // after a cancel still counts as BY_SELF.
            reportClosed(mCancelled ? EventSourceCloseType.BY_SELF : EventSourceCloseType.TIMEOUT);
        } catch (IOException e) {
            if (mCancelled) {
                reportClosed(EventSourceCloseType.BY_SELF);
            } else {
                mListener.onFailure(this, e, response, EventSourceFailureType.UNEXPECTED_INTERRUPTION);
            }
        } finally {
            response.close();
        }
    }

    /**
     * Reads events until the stream ends: fields "id", "event" and "data" (data lines joined with
     * newlines), an empty line ends an event. Returns how the stream ended.
     */
    private EventSourceCloseType read(BufferedSource source) throws IOException {
        String id = null;
        String type = null;
        StringBuilder data = null;
        String line;
        while ((line = source.readUtf8Line()) != null) {
            if (line.isEmpty()) {
                // For the lines "event: message", "data: {}" and "" one event is dispatched; an
                // empty line with no data lines only clears id and type.
                if (data != null) {
                    if (dispatch(id, type, data.toString())) {
                        return EventSourceCloseType.STREAM_END;
                    }
                }
                id = null;
                type = null;
                data = null;
                continue;
            }
            if (line.startsWith(":")) {
                continue;
            }
            int colon = line.indexOf(':');
            String field = colon < 0 ? line : line.substring(0, colon);
            // "data:  x" gives field "data" and value " x", because only one leading space is
            // stripped; a line "data" with no colon gives an empty value.
            String value = colon < 0 ? "" : line.substring(colon + 1);
            if (value.startsWith(" ")) {
                value = value.substring(1);
            }
            switch (field) {
                case "id":
                    id = value;
                    break;
                case "event":
                    type = value;
                    break;
                case "data":
                    // The lines "data: a" and "data: b" give "a\nb".
                    data = data == null ? new StringBuilder(value) : data.append('\n').append(value);
                    break;
                default:
                    break;
            }
        }
        // The stream ran out without a streamEnd event.
        return mCancelled ? EventSourceCloseType.BY_SELF : EventSourceCloseType.UNKNOWN;
    }

    /**
     * Hands one event on; true when the server ended the stream with it.
     */
    private boolean dispatch(String id, String type, String data) {
        // Events with data but no event line are dropped without a callback.
        if (type == null) {
            return false;
        }
        BaseEventSourceMsg msg = new BaseEventSourceMsg();
        msg.id = id;
        msg.type = EventSourceMsgType.fromName(type);
        msg.data = data;
        JSONObject json = parse(data);
        if (json != null) {
            // getLongValue gives 0 when "timeStamp" is missing; when data is not JSON, sendTime
            // also stays 0.
            msg.sendTime = json.getLongValue("timeStamp");
        }
        msg.receiveTime = System.currentTimeMillis();
        EventSources.debugLog("event " + type + " id=" + id);
        if (msg.isBusinessMsg()) {
            // The listener gets the full text before msg.data is replaced by the body alone.
            mListener.onReceiveResponse(data);
            Object body = json == null ? null : json.get("msgBody");
            msg.rawData = data;
            // With no "msgBody", or data that did not parse, data becomes "{}".
            msg.data = JSON.toJSONString(body == null ? new JSONObject() : body);
        }
        if (msg.isBusinessMsg() || !mIgnoreOtherMsg) {
            mListener.onEvent(this, msg);
        }
        // A streamEnd event still reaches onEvent, unless ignored, before reading stops with
        // STREAM_END.
        return msg.type == EventSourceMsgType.STREAMEND;
    }

    private static JSONObject parse(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            // Any exception from parsing gives null, like empty data does.
            return JSON.parseObject(data);
        } catch (Exception e) {
            return null;
        }
    }

    private void reportClosed(EventSourceCloseType type) {
        // The lock covers only the flag, so onClosed runs outside it; the first caller wins.
        synchronized (this) {
            if (mClosedReported) {
                return;
            }
            mClosedReported = true;
        }
        mListener.onClosed(this, type);
    }
}
