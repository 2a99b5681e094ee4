/*
 * A test screen that opens server-sent-event connections through EventSources and logs each
 * lifecycle callback as text rows in a scrolling column. Intent extras or deep-link query
 * parameters set the URL, channel id and app key. Each "add" or "restart" click opens one
 * connection on the next channel id and records that source and channel in two parallel lists. The
 * send button fires one HTTP GET per recorded channel so the server pushes messages back over the
 * open streams. "Break" and onDestroy cancel every recorded source and empty both lists, so later
 * sends reach no channel.
 */
package com.alibaba.android.intl.sse.testpage;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.util.LogUtil;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.TypefaceTextView;
import androidx.core.widget.NestedScrollView;

import com.alibaba.android.intl.sse.EventSource;
import com.alibaba.android.intl.sse.EventSourceListener;
import com.alibaba.android.intl.sse.EventSources;
import com.alibaba.android.intl.sse.pojo.BaseEventSourceMsg;
import com.alibaba.android.intl.sse.pojo.EventSourceCloseType;
import com.alibaba.android.intl.sse.pojo.EventSourceFailureType;
import com.alibaba.icbu.app.seller.R;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SseMsgActivity extends AppCompatActivity {

    /**
     * Used only for the send-message GET calls; the SSE streams themselves are built by
     * EventSources.newEventSource.
     */
    private final OkHttpClient okHttpClient = new OkHttpClient();
    /**
     * Row container for all log lines; its parent must be a NestedScrollView, because initViews
     * and addSplit cast getParent() to that type.
     */
    private LinearLayout nsv_view;
    /**
     * Filled by startSseDemo and emptied by breakSSE, in step with channelIdList, so index i of
     * each list belongs to the same connection.
     */
    private ArrayList<EventSource> eventList = new ArrayList<>();
    private ArrayList<Integer> channelIdList = new ArrayList<>();
    private static final String TAG = "AppSse";
    private String mUrl;
    /**
     * Channel id for the next connection; startSseDemo takes it and then increments it, so ids
     * start at 123 (or the intent value) and rise by one per connection.
     */
    private int mChannelId = 123;
    private int mAppKey = 50002;
    /**
     * Static, so the value is shared across instances of this screen; initViews reloads it from
     * the cached preference each time the screen is created.
     */
    private static boolean isPreEnv = false;
    private static boolean isCloseHttpsValidate = false;
    private static final String SSE_SWITCH_ENV_KEY = "sse_switch_evn_key";
    private static final String SSE_IS_CLOSE_HTTPS_VALIDATE = "switch_httpsValidate_evn_key";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must run before initViews, because initViews looks up views by id.
        // initParams only sets fields that later clicks read.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sse_msg);
        initParams();
        initViews();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every open stream so no connection keeps posting to this screen's views after it
        // is destroyed.
        breakSSE();
    }

    /**
     * For each of url, channel id and app key, an intent extra takes priority over the same-named
     * query parameter of the intent's data URI. If neither is present, or the query value is
     * empty, the field keeps its default.
     */
    private void initParams() {
        Intent intent = getIntent();

        if (intent == null) {
            return;
        }

        if (intent.hasExtra("url")) {
            mUrl = intent.getStringExtra("url");
        } else {
            if (intent.getData() != null) {
                String str = intent.getData().getQueryParameter("url");
                if (!TextUtils.isEmpty(str)) {
                    mUrl = str;
                }
            }
        }

        if (intent.hasExtra("channleId")) {
            // The 123 default applies only when the extra exists but cannot be read as an int; a
            // missing extra never reaches this line.
            mChannelId = intent.getIntExtra("channleId", 123);
        } else {
            if (intent.getData() != null) {
                String str = intent.getData().getQueryParameter("channleId");
                if (!TextUtils.isEmpty(str)) {
                    mChannelId = Integer.parseInt(str);
                }
            }
        }

        if (intent.hasExtra("appKey")) {
            mAppKey = intent.getIntExtra("appKey", 50002);
        } else {
            if (intent.getData() != null) {
                String str = intent.getData().getQueryParameter("appKey");
                if (!TextUtils.isEmpty(str)) {
                    mAppKey = Integer.parseInt(str);
                }
            }
        }

    }

    private void initViews() {
        // Restores both toggle states from the cache so the button labels reflect the last choice
        // made on this device.
        isPreEnv = AppCacheSharedPreferences.getCacheBoolean(this, SSE_SWITCH_ENV_KEY, false);
        isCloseHttpsValidate = AppCacheSharedPreferences.getCacheBoolean(this, SSE_IS_CLOSE_HTTPS_VALIDATE, false);
        nsv_view = findViewById(R.id.nsv_view);
        ((NestedScrollView) nsv_view.getParent()).setSmoothScrollingEnabled(true);
        // Each click handler wraps its Snackbar in a try/catch, so a failure to show the message
        // is only logged and never undoes the action that ran before it.
        findViewById(R.id.fl_bottom_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMsg();
                try {
                    Snackbar.make(findViewById(android.R.id.content), "msg has send", Snackbar.LENGTH_SHORT).show();
                } catch (Exception e) {
                    LogUtil.e(TAG, e.toString());
                }
            }
        });
        findViewById(R.id.fab_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearViews();
                try {
                    Snackbar.make(findViewById(android.R.id.content), "view cleared", Snackbar.LENGTH_SHORT).show();
                } catch (Exception e) {
                    LogUtil.e(TAG, e.toString());
                }
            }
        });
        findViewById(R.id.fab_break).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                breakSSE();
                clearViews();
                try {
                    Snackbar.make(findViewById(android.R.id.content), "sse has been break", Snackbar.LENGTH_SHORT).show();
                } catch (Exception e) {
                    LogUtil.e(TAG, e.toString());
                }
            }
        });
        // Restart order matters: breakSSE empties both lists first, so startSseDemo then leaves
        // exactly one recorded connection, on the next channel id rather than the old one.
        findViewById(R.id.fab_restart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                breakSSE();
                clearViews();
                startSseDemo();
                try {
                    Snackbar.make(findViewById(android.R.id.content), "sse has been break", Snackbar.LENGTH_SHORT).show();
                } catch (Exception e) {
                    LogUtil.e(TAG, e.toString());
                }
            }
        });
        findViewById(R.id.fab_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSseDemo();
                try {
                    Snackbar.make(findViewById(android.R.id.content), "sse has been break", Snackbar.LENGTH_SHORT).show();
                } catch (Exception e) {
                    LogUtil.e(TAG, e.toString());
                }
            }
        });
        // The label always names the action the next click will perform, which is why it shows the
        // opposite of the current state.
        View switchBtn = findViewById(R.id.fab_switch_pre);
        ((Button) switchBtn).setText(isPreEnv ? "切换到正式" : "切换到预发");
        switchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The library switch and the local flag flip together, and the flag is then
                // persisted. sendMsg reads EventSources.isPreEnv(), not this flag, to choose its
                // host.
                EventSources.switchPreEnv();
                isPreEnv = !isPreEnv;
                AppCacheSharedPreferences.putCacheBoolean(SseMsgActivity.this, SSE_SWITCH_ENV_KEY, isPreEnv);
                ((Button) switchBtn).setText(isPreEnv ? "切换到正式" : "切换到预发");
                try {
                    Snackbar.make(findViewById(android.R.id.content), isPreEnv ? "切换到预发" : "切换到正式", Snackbar.LENGTH_SHORT).show();
                } catch (Exception e) {
                    LogUtil.e(TAG, e.toString());
                }
            }
        });
        View fab_validate = findViewById(R.id.fab_validate);
        ((Button) fab_validate).setText(isCloseHttpsValidate ? "开启https校验" : "关闭https校验");
        fab_validate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the environment toggle: flip the library setting, flip the
                // mirrored flag, persist it, then relabel the button.
                EventSources.switchHttpsValidate();
                isCloseHttpsValidate = !isCloseHttpsValidate;
                AppCacheSharedPreferences.putCacheBoolean(SseMsgActivity.this, SSE_IS_CLOSE_HTTPS_VALIDATE, isCloseHttpsValidate);
                ((Button) fab_validate).setText(isCloseHttpsValidate ? "开启https校验" : "关闭https校验");
                try {
                    Snackbar.make(findViewById(android.R.id.content), isCloseHttpsValidate ? "关闭https校验" : "开启https校验", Snackbar.LENGTH_SHORT).show();
                } catch (Exception e) {
                    LogUtil.e(TAG, e.toString());
                }
            }
        });
    }

    /**
     * Removal is posted to the view's queue rather than run directly, so it happens on the main
     * thread after any row additions already queued.
     */
    private void clearViews() {
        nsv_view.post(new Runnable() {
            @Override
            public void run() {
                nsv_view.removeAllViews();
            }
        });
    }


    /**
     * Cancels every tracked source and skips null entries, then clears both lists together to keep
     * them the same length. With the channel list empty, sendMsg sends nothing until a new
     * connection is added.
     */
    private void breakSSE() {
        for (EventSource eventSource : eventList) {
            if (eventSource != null) {
                eventSource.cancel();
            }
        }
        eventList.clear();
        channelIdList.clear();
    }

    /**
     * Sends one asynchronous GET per recorded channel; for channels 123 and 124 it sends two
     * requests and adds two timestamp rows. The row is written when the request is queued, not
     * when the server answers.
     */
    private void sendMsg() {
        String msgUrl;
        for (int channelId : channelIdList) {
            // The host comes from the library's current environment flag, so it matches whatever
            // switchPreEnv last set.
            if (!EventSources.isPreEnv()) {
                msgUrl = "https://fmessage.example/message/send?channelId=" + channelId;
            } else {
                msgUrl = "https://pre-fmessage.example/message/send?channelId=" + channelId;
            }
            Request request = new Request.Builder()
                    .url(msgUrl)
                    .build();
            // enqueue runs the request off the main thread; the callbacks only log, so no view is
            // touched from OkHttp's thread.
            okHttpClient.newCall(request)
                    .enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            LogUtil.d(TAG, "sendMsg:onFailure: ");
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // Reads the whole body as a string, which also consumes and closes it.
                            LogUtil.d(TAG, "sendMsg:onResponse: " + response.body().string());
                        }
                    });
            String text = "SendMsg At Time: " + System.currentTimeMillis();
            addTextView(text);
            addSplit();
        }
    }

    /**
     * Must run on the main thread; click handlers call it directly and SSE callbacks reach it only
     * through nsv_view.post.
     */
    private void addTextView(String text) {
        TextView textView = new TypefaceTextView(getBaseContext());
        textView.setText(text);
        nsv_view.addView(textView);
    }

    /**
     * Adds a separator row, then scrolls to the bottom after 100 ms so the scroll happens once the
     * new rows have been laid out.
     */
    private void addSplit() {
        TextView splitView = new TypefaceTextView(getBaseContext());
        splitView.setText("--------------------------------------------------------------------");
        nsv_view.addView(splitView);
        nsv_view.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((NestedScrollView) nsv_view.getParent()).fullScroll(View.FOCUS_DOWN);
            }
        }, 100);
    }

    /**
     * Reserves the current channel id for this connection, advances the counter for the next one,
     * and records the id so sendMsg can target it.
     */
    private void startSseDemo() {
        // The local copy is what the listener closures capture, so every row a connection logs
        // shows its own channel even after mChannelId has moved on.
        int targetChannelId = mChannelId;
        mChannelId++;
        channelIdList.add(targetChannelId);
        HashMap<String, String> param = new HashMap<>();
        param.put("appkey", String.valueOf(mAppKey));
        param.put("channelId", String.valueOf(targetChannelId));
        // 建立连接
        EventSource eventSource = EventSources.newEventSource(
                param,
                null,
                new EventSourceListener() {
                    @Override
                    public void onOpen(@NotNull EventSource eventSource, @NotNull Response response) {
                        super.onOpen(eventSource, response);
                        // Listener callbacks may arrive on any thread, so all view work for them
                        // is posted to nsv_view, which runs it on the main thread in order.
                        nsv_view.post(new Runnable() {
                            @Override
                            public void run() {
                                String text1 = "channelId:" + targetChannelId;
                                String text2 = "onOpen by " + eventSource.uniqueCode();
                                String text3 = "onOpen protocol is " + response.protocol().name();
                                addTextView(text1);
                                addTextView(text2);
                                addTextView(text3);
                                addSplit();
                            }
                        });
                    }

                    @Override
                    public void onEvent(@NotNull EventSource eventSource, BaseEventSourceMsg msg) {
                        super.onEvent(eventSource, msg);
                        nsv_view.post(new Runnable() {
                            @Override
                            public void run() {
                                String text1 = "channelId:" + targetChannelId;
                                String text2 = "onEvent by " + eventSource.uniqueCode();
                                String text3 = "id:" + msg.getId();
                                String text4 = "type:" + msg.getType().toString();
                                String text5 = "sendServerTime:" + msg.getSendTime();
                                String text6 = "receiveServerTime:" + msg.getReceiveTime();
                                // Latency from the server's send timestamp to its receive
                                // timestamp; for send 1000 and receive 1250 this shows 250.
                                String text7 = "durationTime:" + (msg.getReceiveTime() - msg.getSendTime());
                                String text8 = "data:" + msg.getData().toString();
                                addTextView(text1);
                                addTextView(text2);
                                addTextView(text3);
                                addTextView(text4);
                                addTextView(text5);
                                addTextView(text6);
                                addTextView(text7);
                                addTextView(text8);
                                addSplit();
                            }
                        });
                    }

                    @Override
                    public void onClosed(@NotNull EventSource eventSource, EventSourceCloseType closeType) {
                        super.onClosed(eventSource, closeType);
                        nsv_view.post(new Runnable() {
                            @Override
                            public void run() {
                                String text1 = "channelId:" + targetChannelId;
                                String text2 = "onClosed by " + eventSource.uniqueCode();
                                String text3 = "onClosed because " + closeType.toString();
                                addTextView(text1);
                                addTextView(text2);
                                addTextView(text3);
                                addSplit();
                            }
                        });
                    }

                    @Override
                    public void onReOpen(@NotNull EventSource eventSource, @NotNull Response response) {
                        super.onReOpen(eventSource, response);
                        nsv_view.post(new Runnable() {
                            @Override
                            public void run() {
                                // Unlike the other callbacks, a reopen logs only the source's
                                // unique code, without the channel line.
                                String text2 = "onReOpen by " + eventSource.uniqueCode();
                                addTextView(text2);
                                addSplit();
                            }
                        });
                    }

                    @Override
                    public void onFailure(@NotNull EventSource eventSource, @Nullable Throwable t, @Nullable Response response, EventSourceFailureType failureType) {
                        super.onFailure(eventSource, t, response, failureType);
                        nsv_view.post(new Runnable() {
                            @Override
                            public void run() {
                                String text1 = "channelId:" + targetChannelId;
                                String text2 = "onFailure by " + eventSource.uniqueCode();
                                String text3 = "onFailure reason " + failureType.toString();
                                addTextView(text1);
                                addTextView(text2);
                                addTextView(text3);
                                // The throwable and the response are nullable here, so each is
                                // added as a row only when present.
                                if (t != null) addTextView(t.toString());
                                if (response != null) addTextView(response.toString());
                                addSplit();
                            }
                        });
                    }
                },
                "",
                "",
                false
        );
        // Kept so breakSSE can cancel this source later; its channel id was already added to
        // channelIdList above.
        eventList.add(eventSource);
    }
}
