/*
 * Opens the chat-record picker page for "startChatEvidence" and replies to Flutter only after that
 * page returns. onMethodCall stores the Result in pendingResult before the router launches the
 * page with REQUEST_CODE_CHAT_EVIDENCE. onActivityResult matches that code, turns the picked items
 * into a ScreenshotResponse, serializes it to JSON, answers the stored Result and then clears it.
 * A second call before the page returns replaces the stored Result.
 */
package com.alibaba.android.darkportal.biz;

import android.app.Activity;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;
import android.os.Bundle;

import com.alibaba.android.darkportal.DarkPortalPlugin;
import com.alibaba.intl.android.network.util.JsonMapper;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatEvidencePlugin extends DarkPortalPlugin.IDarkPortalPlugin {
    /**
     * This field is the only link between the launch and the later activity result;
     * finishWithSuccess resets it to null.
     */
    private MethodChannel.Result pendingResult;
    private static final int REQUEST_CODE_CHAT_EVIDENCE = 0x65;

    public ChatEvidencePlugin(DarkPortalPlugin pluginProxy) {
        super(pluginProxy);
    }

    private void clearMethodCallAndResult() {
        pendingResult = null;
    }

    private void openChatEvidence(MethodCall call) {
        if (call == null) {
            return;
        }

        String memberId = call.argument("memberId");
        // The same count fills both the remaining-record and allowed-selection extras; the cast to
        // int needs the argument to be present as an integer.
        int leftFileNums = (int) call.argument("leftFileNums");

        Bundle bundle = new Bundle();
        bundle.putString("_member_id", memberId);
        bundle.putInt("_ext_record_left_count", leftFileNums);
        bundle.putInt("_allow_selected", leftFileNums);
        bundle.putBoolean("_need_file", false);
        Router.getInstance().getRouteApi().jumpPageForResult(getActivity(),
                "enalibaba://im_record", bundle, REQUEST_CODE_CHAT_EVIDENCE);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes return false so they pass through to other plugins.
        if (requestCode == REQUEST_CODE_CHAT_EVIDENCE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Each picked string becomes a one-entry map under "snapshot", e.g. ["a","b"]
                // gives [{snapshot:a},{snapshot:b}]; a missing list gives an empty list.
                ArrayList<String> array = data.getStringArrayListExtra("_name_image_picked");
                List<Map<String, String>> snapshotList = new ArrayList<>();
                if (array != null) {
                    for (String url: array) {
                        Map<String, String> snapshot = new HashMap<>();
                        snapshot.put("snapshot", url);
                        snapshotList.add(snapshot);
                    }
                }
                finishWithSuccess(new ScreenshotResponse(true, true, snapshotList));
            } else {
                // Cancelled or data-less results still answer the call, with hasChanged false and
                // no items.
                finishWithSuccess(new ScreenshotResponse(false, true, null));
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        if (methodCall.method.equals("startChatEvidence")) {
            pendingResult = result;
            openChatEvidence(methodCall);
            return true;
        }
        return false;
    }

    /**
     * Serialization errors are only printed, so the call then gets no reply, but the pending
     * Result is still cleared.
     */
    private void finishWithSuccess(ScreenshotResponse screenshot) {
        try {
            pendingResult.success(JsonMapper.getJsonString(screenshot));
        } catch (Exception e) {
            e.printStackTrace();
        }
        clearMethodCallAndResult();
    }

    /**
     * Serialized by JsonMapper, so its public field names become the JSON keys; isCamera is true
     * in both places this is built.
     */
    public class ScreenshotResponse {
        public boolean hasChanged;
        public boolean isCamera;
        public List<Map<String, String>> item;

        public ScreenshotResponse(boolean hasChanged, boolean isCamera, List<Map<String, String>> item) {
            this.hasChanged = hasChanged;
            this.isCamera = isCamera;
            this.item = item;
        }
    }
}
