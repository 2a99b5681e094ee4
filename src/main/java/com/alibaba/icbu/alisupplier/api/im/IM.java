/*
 * Shared IM constants and bundle builders for sharing. Bundle keys name conversation type, id,
 * talker and account. The NickType enum carries explicit codes. packageShareH5Params packs a share
 * card as JSON under "cardParams", and packageShareParams packs file URIs under
 * Intent.EXTRA_STREAM.
 */
package com.alibaba.icbu.alisupplier.api.im;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class IM {

    /**
     * This key and CHAT_ARG_CONVERSATION_TYPE share the value "conv_type", so either one reads the
     * same bundle entry.
     */
    public static final String ARG_CONVERSATION_TYPE = "conv_type";
    public static final String CHAT_ARG_CONVERSATION_TYPE = "conv_type";
    public static final String ARG_CONVERSATION_ID = "key_conv_id";
    /**
     * Same string as CHAT_ARG_TALKER, so both keys address one entry.
     */
    public static final String ARG_TALKER = "talker";
    public static final String CHAT_ARG_TALKER = "talker";

    /**
     * 用于标识将系统TribeCard放到会话列表中
     */
    public static final String ARG_TEMP_INTO_CONVERSATIONLIST = "ARG_TEMP_INTO_CONVERSATIONLIST";

    /**
     * 打开ChattingFragment的Bundle的Key
     */
    public static final String KEY_ACCOUNT_ID = "key_account_id";
    /**
     * 自定义系统会话id后缀
     */
    public static final String CONVERSATION_CUSTOM_SYSTEM  = "_conversationCustomSystem";

    /**
     * 团队无效的分配ID
     */
    public static final int TRB_NO_ALLOCATED_TID = 13;

    /**
     * 普通消息
     */
    public static String TYPE_NORMAL = "normal";

    /**
     * @符号消息，显示消息频道使用
     */
    public static String TYPE_AT = "@";

    /**
     * 转接请求
     */
    public static String TYPE_TRANSFER = "transfer";

    /**
     * 转接任务(业务看不到转接请求）
     */
    public static String TYPE_TRANSFER_TASK = "transfer_task";

    /**
     * 合并转接
     */
    public static String TYPE_MERGE_TRANSFER = "merge_transfer";

    /**
     * 邀请好友加入群
     */
    public static String TYPE_INVITE_TRIBE_MEMBER = "invite_tribe_member";

    /**
     * 创建群
     */
    public static String TYPE_CREATE_TRIBE = "create_tribe";

    /**
     * Kinds of nick, each with an explicit code.
     */
    public enum NickType {
        /**
         * Codes are 1, 2 and 3, while ordinal() gives 0, 1 and 2; persist or compare getValue(),
         * not the ordinal.
         */
        NORMAL(1), TRIBE_ENTERPRISE(2), ORGANIZATION(3);
        private int value;

        private NickType(int _val) {
            value = _val;
        }

        public int getValue() {
            return value;
        }
    };

    /**
     * Returns null when building the card JSON throws, so callers must check the result before
     * using it.
     */
    @Nullable
    public static Bundle packageShareH5Params(String title, String content, String icon, String imageUrl, String from) {
        Bundle bundle = new Bundle();
        // Fixed card code; the JSON built below goes into the "cardParams" entry.
        bundle.putString("cardCode", "share_detail");
        try {
            JSONObject json = new JSONObject();
            json.put("targetUrl", content);
            json.put("title", title);
            // Only the part of imageUrl before the first comma is used: "a.png,b.png" gives
            // "a.png", and a string with no comma is kept whole.
            json.put("mediaContent", imageUrl.split(",")[0]);
            json.put("textContent", icon);
            bundle.putString("cardParams", json.toString());
        } catch (Exception e) {
            // On any exception the method logs it and returns null, so it never hands back a
            // bundle with "cardParams" missing.
            Log.e("IM",e.getMessage());
            return null;
        }

        // The "b" text is the title and the icon argument joined by a newline, e.g. "Hi" and "x"
        // give "Hi\nx".
        bundle.putString("b", title + "\n" + icon);
        // The "appkey" entry is written only when from is non-null, so its absence marks an
        // unknown source.
        if (from != null) {
            bundle.putString("appkey", from);
        }

        return bundle;
    }

   /**
    * Packs the title, the URIs and the original-picture flag into one bundle.
    */
   public static Bundle packageShareParams(String title, List<Uri> fileUris, boolean isOriginPic){
        Bundle bundle = new Bundle();
        bundle.putString("b", title);
        // Copies the list into an ArrayList, which putParcelableArrayList requires; a null
        // fileUris throws NullPointerException here.
        bundle.putParcelableArrayList(Intent.EXTRA_STREAM, new ArrayList<Uri>(fileUris));
        bundle.putBoolean("send_origin_pic", isOriginPic);

        return bundle;
    }
}
