/*
 * Static helpers that each take a ChatViewer as their first argument and never touch it. The
 * lifecycle, refresh, dialog, back-press and media-send methods return at once. The queries return
 * fixed values: null for the share Uri and the fragment, true for AI support, and a fresh empty AI
 * chatting implementation.
 */
package com.alibaba.hermes.im.presenter;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.hermes.im.ai.AIChattingInterface;
import com.alibaba.hermes.im.ai.AIChattingInterfaceEmptyImpl;
import android.alibaba.im.common.message.MediaAsset;

public final class ChatViewerKt {

    public static void onViewerCreate(ChatViewer viewer) {
    }

    public static void onViewerStop(ChatViewer viewer) {
    }

    public static void onViewerPause(ChatViewer viewer) {
    }

    public static void onViewerDestroy(ChatViewer viewer) {
    }

    public static void setViewerRefreshing(ChatViewer viewer, boolean refreshing) {
    }

    @Nullable
    public static Uri getShareUri(ChatViewer viewer) {
        // Always null, so any share flow built on this must handle a missing Uri.
        return null;
    }

    public static void refreshViewer(ChatViewer viewer) {
    }

    @NonNull
    public static AIChattingInterface getAiChatting(ChatViewer viewer) {
        // A new empty implementation is built on each call, so two calls never return the same
        // instance.
        return new AIChattingInterfaceEmptyImpl();
    }

    public static boolean isAiSupported(ChatViewer viewer) {
        // Reports AI as supported for every viewer, even though getAiChatting only hands back the
        // empty implementation.
        return true;
    }

    public static void onViewerBackPressed(ChatViewer viewer) {
    }

    public static void showViewerDialog(ChatViewer viewer, String title, String message) {
    }

    public static Fragment getViewerFragment(ChatViewer viewer) {
        // Always null; callers needing a fragment must check for it.
        return null;
    }

    public static void sendViewerMedia(ChatViewer viewer, MediaAsset media, boolean narrow) {
    }
}
