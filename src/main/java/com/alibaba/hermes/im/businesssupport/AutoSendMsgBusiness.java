/*
 * Sends messages automatically when a chat is opened from a URI that carries an `autoMessage`,
 * `autoCardUrl` or `autoSendMsgs` query parameter. On first message load, a task is posted to the
 * main thread 300 ms later. It sends, in order, the text, the card and the JSON message list
 * through the `ChattingFragmentV2` of the presenter, logging a success or failure monitor event
 * for each path. The `mCanAutoSend` flag is shared by the lifecycle callbacks and the delayed
 * task, so nothing is sent once the page is destroyed. The list path is also gated by an A/B
 * bucket, and each list entry is routed by its type to the text path or to a card URL built for
 * the card path.
 */
package com.alibaba.hermes.im.businesssupport;

import android.alibaba.ab.interfaces.ABTestInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.hermes.im.adapter.ChatAdapter;
import com.alibaba.hermes.im.fragment.ChattingFragmentV2;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.im.common.message.ImMsgInfo;
import com.alibaba.im.common.utils.ImTrace;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class AutoSendMsgBusiness extends ChatLifecycleObserver {

    /**
     * Gate read by the delayed task. It is set on page create and on first load, and cleared on
     * destroy and after the task has run once.
     */
    private boolean mCanAutoSend = false;

    /**
     * An empty or null URL returns without any monitor event. Otherwise the card is sent only if
     * the presenter's fragment is a `ChattingFragmentV2`, and a failure event is logged when it is
     * not or the presenter is null.
     */
    private void autoSendCardIfNeed(PresenterChat presenter, String autoCardUrl, Uri uri) {
        if (TextUtils.isEmpty(autoCardUrl)) {
            return;
        }

        TrackMap trackMap = new TrackMap("scheme", uri.toString());
        if (presenter != null && presenter.getFragment() instanceof ChattingFragmentV2) {
            ChattingFragmentV2 chattingFragment = (ChattingFragmentV2) presenter.getFragment();
            ImMsgInfo msgInfo = new ImMsgInfo(ImTrace.createFullTrackFrom("autoSendCard"));
            msgInfo.setLocalExtra(new TrackMap("sendFrom", "autoSendFromQuery"));
            chattingFragment.onSendCard(autoCardUrl, msgInfo);

            String targetAliId = uri.getQueryParameter("targetAliId");
            // `TextUtils.equals` is null-safe. A `targetAliId` missing from the URI is flagged
            // when the presenter has a target, but the card is still sent and reported as a
            // success with the mismatch attached.
            if (!TextUtils.equals(targetAliId, presenter.getTargetAliId())) {
                trackMap.addMap("autoSendCardTargetNotMatch", targetAliId);
            }
            ImUtils.monitorUT("AutoSendCardSuccessMonitor", trackMap
                    .addMap("selfAliId", presenter.getSelfAliId())
                    .addMap("targetAliId", presenter.getTargetAliId()));
        } else {
            ImUtils.monitorUT("AutoSendCardFailedMonitor", trackMap);
        }
    }

    private void autoSendMsgsIfNeed(PresenterChat presenter, String autoSendMsgs, Uri uri) {
        // Any bucket other than "test", including null, returns before parsing and logs nothing.
        if(!"test".equals(ABTestInterface.getDp().getBucket("im_customization_auto_send_msg"))) {
            return;
        }

        if (TextUtils.isEmpty(autoSendMsgs)) {
            return;
        }

        if (presenter == null || !(presenter.getFragment() instanceof ChattingFragmentV2)) {
            ImUtils.monitorUT("AutoSendMsgsFailedMonitor", new TrackMap("scheme", uri.toString()));
            return;
        }

        ImMsgInfo msgInfo = new ImMsgInfo(ImTrace.createFullTrackFrom("autoSendMsgs"));
        msgInfo.setLocalExtra(new TrackMap("sendFrom", "autoSendFromQuery"));

        JSONArray msgsArray = null;
        // A decode or parse error leaves `msgsArray` null, which is reported below as a failure.
        // The expected shape is an array such as `[{"t":0,"c":"hi"}]`.
        try {
            msgsArray = JSON.parseArray(URLDecoder.decode(autoSendMsgs, "UTF-8"));
        } catch (Exception e){
        }
        if (msgsArray == null) {
            ImUtils.monitorUT("AutoSendMsgsFailedMonitor", new TrackMap("scheme", uri.toString()));
            return;
        }

        // 解析消息 只支持文本消息和轻定制卡片
        for (JSONObject jsonObject : (Iterable<JSONObject>) (Iterable) msgsArray) {
            Integer type = jsonObject.getInteger("t");
            String content = jsonObject.getString("c");

            // A missing `t` is replaced by -1. That value and any unknown number map to
            // `UNSUPPORTED`, which logs a per-entry event and moves on to the next entry.
            switch (AutoSendMsgsType.fromValue(type == null ? AutoSendMsgsType.UNSUPPORTED.getValue() : type)) {
                case TEXT:
                    autoSendTextMessageIfNeed(presenter, content, uri);
                    break;
                case LIGHT_CUSTOMIZE_CARD:
                    handleSendLightCustomizeCardWith(presenter, content, uri);
                    break;
                default:
                    ImUtils.monitorUT(
                            "AutoSendMsgsUnsupportedMonitor",
                            new TrackMap("scheme", uri.toString())
                                    .addMap("selfAliId", presenter.getSelfAliId())
                                    .addMap("targetAliId", presenter.getTargetAliId())
                    );
                    break;
            }
        }

        // Logged once after the loop whenever the array parsed, even if some entries were
        // unsupported or empty.
        ImUtils.monitorUT("AutoSendMsgsSuccessMonitor", new TrackMap("scheme", uri.toString())
                .addMap("selfAliId", presenter.getSelfAliId())
                .addMap("targetAliId", presenter.getTargetAliId())
        );
    }

    /**
     * The message is URL-decoded by `ImUtils.urlDecode` before sending. An empty message returns
     * without logging.
     */
    private void autoSendTextMessageIfNeed(PresenterChat presenter, String autoMessage, Uri uri) {
        if (TextUtils.isEmpty(autoMessage)) {
            return;
        }

        if (presenter != null && presenter.getFragment() instanceof ChattingFragmentV2) {
            ChattingFragmentV2 chattingFragment = (ChattingFragmentV2) presenter.getFragment();
            ImMsgInfo msgInfo = new ImMsgInfo(ImTrace.createFullTrackFrom("autoSendText"));
            msgInfo.setLocalExtra(new TrackMap("sendFrom", "autoSendFromQuery"));
            chattingFragment.onSendText(ImUtils.urlDecode(autoMessage), msgInfo);
            ImUtils.monitorUT(
                "AutoSendTextSuccessMonitor",
                new TrackMap("scheme", uri.toString())
                    .addMap("selfAliId", presenter.getSelfAliId())
                    .addMap("targetAliId", presenter.getTargetAliId())
            );
        } else {
            ImUtils.monitorUT("AutoSendTextFailedMonitor", new TrackMap("scheme", uri.toString()));
        }
    }

    /**
     * Turns a list entry's content into a card URL that carries the self and target ids and the
     * UTF-8 URL-encoded content, then reuses `autoSendCardIfNeed` with the chat URI so the card
     * monitors apply. Null content returns, while empty content still yields a URL.
     */
    private void handleSendLightCustomizeCardWith(
            @Nullable PresenterChat presenter,
            @Nullable String content,
            @NonNull Uri chatSchema
    ) {
        if (content == null) {
            return;
        }
        String cardUrl;
        try {
            cardUrl = String.format(
                    "https://workspace.example/card?type=2095&fromUid=%s&toUid=%s&content=%s",
                    presenter.getSelfAliId(),
                    presenter.getTargetAliId(),
                    URLEncoder.encode(
                            content,
                            StandardCharsets.UTF_8.name()
                    )
            );
        } catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8 support. If this branch ever runs, debug builds rethrow it,
            // and other builds pass a null URL, which `autoSendCardIfNeed` ignores silently.
            if (ImDebug.debug()) {
                throw new RuntimeException(e);
            }
            cardUrl = null;
        }

        autoSendCardIfNeed(
                presenter,
                cardUrl,
                chatSchema
        );
    }

    @Override
    public void onMessagesFirstLoad(Uri uri, Context context, PresenterChat presenter) {
        // With no URI there is nothing to read, and the flag is left unchanged.
        if (uri == null) {
            return;
        }

        // 自动发消息的功能
        String autoMessage = uri.getQueryParameter("autoMessage");
        String autoCardUrl = uri.getQueryParameter("autoCardUrl");
        String autoMessages = uri.getQueryParameter("autoSendMsgs");
        // When all three parameters are empty, no task is posted and the flag is not touched.
        if (TextUtils.isEmpty(autoMessage) && TextUtils.isEmpty(autoCardUrl) && TextUtils.isEmpty(autoMessages)) {
            return;
        }

        mCanAutoSend = true;
        // If first load fires twice before the delay ends, two tasks are posted. The first clears
        // the flag, so the second sends nothing.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (mCanAutoSend) {
                autoSendTextMessageIfNeed(presenter, autoMessage, uri);
                autoSendCardIfNeed(presenter, autoCardUrl, uri);
                autoSendMsgsIfNeed(presenter, autoMessages, uri);

                mCanAutoSend = false;
            }
        }, 300L);
    }

    @Override
    public void onChatPageCreate(PresenterChat presenter, ChatAdapter adapter) {
        // Re-arms sending for a newly created page.
        mCanAutoSend = true;
    }

    @Override
    public void onChatPageDestroy(PresenterChat presenter) {
        // A task still pending when the page is destroyed finds the flag false and sends nothing.
        mCanAutoSend = false;
    }

    /**
     * Values of the `t` field in `autoSendMsgs` entries.
     */
    public enum AutoSendMsgsType {
        // 不支持的消息
        UNSUPPORTED(-1),
        // 文本消息
        TEXT(0),
        // 轻定制卡片
        LIGHT_CUSTOMIZE_CARD(2095);

        private final int value;

        AutoSendMsgsType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Linear scan over the constants. An unmatched value, such as 5, returns `UNSUPPORTED`,
         * just as an explicit -1 does.
         */
        public static AutoSendMsgsType fromValue(int value) {
            for (AutoSendMsgsType type : AutoSendMsgsType.values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            return UNSUPPORTED;
        }
    }
}
