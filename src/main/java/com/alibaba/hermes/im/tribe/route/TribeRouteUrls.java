package com.alibaba.hermes.im.tribe.route;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 群相关 {@code enalibaba://} 链接构造。
 */
public final class TribeRouteUrls {

    /**
     * Key under which chatTribeCreate stores the scene value.
     */
    public static final String QP_FROM_SCENE = "fromScene";

    public static final String SCHEME = "enalibaba";

    public static final String HOST_TRIBE_SETTING = "chatTribeSettingNative";
    public static final String HOST_TRIBE_MEMBER_LIST = "chatTribeMemberListNative";
    public static final String HOST_TRIBE_ADD_MEMBERS = "chatTribeAddMembersNative";
    public static final String HOST_TRIBE_REMOVE_MEMBERS = "chatTribeRemoveMembersNative";
    public static final String HOST_TRIBE_CREATE = "chatTribeCreateNative";

    private TribeRouteUrls() {
    }

    @NonNull
    public static String chatTribeSetting(@NonNull final String conversationId,
                                          @NonNull final String selfAliId) {
        return buildTribeSingleUrl(HOST_TRIBE_SETTING, conversationId, selfAliId);
    }

    @NonNull
    public static String tribeMemberList(@NonNull final String conversationId,
                                         @NonNull final String selfAliId) {
        return buildTribeSingleUrl(HOST_TRIBE_MEMBER_LIST, conversationId, selfAliId);
    }

    @NonNull
    public static String tribeAddMembers(@NonNull final String conversationId,
                                         @NonNull final String selfAliId) {
        return buildTribeSingleUrl(HOST_TRIBE_ADD_MEMBERS, conversationId, selfAliId);
    }

    @NonNull
    public static String tribeRemoveMembers(@NonNull final String conversationId,
                                            @NonNull final String selfAliId) {
        return buildTribeSingleUrl(HOST_TRIBE_REMOVE_MEMBERS, conversationId, selfAliId);
    }

    /**
     * @param targetAliIdOrNull 目标 aliId，可为 null；为空时不追加该参数
     */
    @NonNull
    public static String chatTribeCreate(@NonNull final String selfAliId,
                                         @NonNull final String fromScene,
                                         @Nullable final String targetAliIdOrNull) {
        Uri.Builder b = new Uri.Builder().scheme(SCHEME)
            .authority(HOST_TRIBE_CREATE);
        b.appendQueryParameter("selfAliId", selfAliId);
        b.appendQueryParameter(QP_FROM_SCENE, fromScene);
        if (!TextUtils.isEmpty(targetAliIdOrNull)) {
            b.appendQueryParameter("targetAliId", targetAliIdOrNull);
        }
        return b.build().toString();
    }

    @NonNull
    private static String buildTribeSingleUrl(@NonNull final String host,
                                              @NonNull final String conversationId,
                                              @NonNull final String selfAliId) {
        Uri.Builder b = new Uri.Builder()
            .scheme(SCHEME)
            .authority(host);
        appendCidAndSelf(b, conversationId, selfAliId);
        return b.build().toString();
    }

    /**
     * The order of these appends sets the order of the parameters in the query string.
     */
    private static void appendCidAndSelf(@NonNull Uri.Builder b, @NonNull String cid,
                                         @NonNull String self) {
        b.appendQueryParameter("conversationId", cid);
        b.appendQueryParameter("selfAliId", self);
    }
}
