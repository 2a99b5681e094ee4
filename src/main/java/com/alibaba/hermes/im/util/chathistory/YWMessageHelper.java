/*
 * Maps raw chat history message type codes to the display categories used by ImMessageHelper. The
 * helpers below also fill a history record's video fields from an encoded video description and
 * read an audio duration from a URL query.
 */
package com.alibaba.hermes.im.util.chathistory;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.hermes.im.sdk.pojo.ChatHistoryItem;

import org.json.JSONObject;

/**
 * 历史消息类型: 0 文本, 1 图片, 2 音频, 3 视频
 */
public class YWMessageHelper {
    public static int getHistoryMsgType(int msgType) {
        // The two workspace codes, 60 and 62, are checked first, so they escape the 50 to 100
        // range that would otherwise map them to text.
        if (msgType == 60) {
            // 图片
            return 1;
        }
        if (msgType == 62) {
            // 视频
            return 3;
        }

        return getWxSubType(msgType);
    }

    private static int getWxSubType(int msgType) {
        int type;
        // Codes from 50 to 100 inclusive always map to text. Outside that range 1, 2, 4 and 5 map
        // to 0, 1, 2 and 3, and any other code, negative ones included, maps to text.
        if (msgType < 50 || msgType > 100) {
            switch (msgType) {
                case 1:
                    return 0;
                case 2:
                    return 1;
                case 4:
                    return 2;
                case 5:
                    return 3;
                default:
                    return 0;
            }
        } else {
            type = 0;
        }
        return type;
    }

    private static ChatHistoryItem decodeVideo(ChatHistoryItem sourceItem, String videoInfo) {
        if (!TextUtils.isEmpty(videoInfo)) {
            try {
                // The regex matches a literal backslash followed by M. The second piece holds the
                // Base64 text of a JSON video description, and input with fewer than two pieces is
                // returned untouched.
                String[] parts = videoInfo.split("\\\\M");
                if (parts.length < 2) {
                    return sourceItem;
                }

                String videoModel = new String(Base64.decode(parts[1], Base64.DEFAULT));
                JSONObject jsonObject = new JSONObject(videoModel);

                // The fields are copied one by one, so a missing or wrongly typed key throws
                // partway. The item then keeps the fields already set, and the exception is only
                // printed.
                sourceItem.width = jsonObject.getInt("picW");
                sourceItem.height = jsonObject.getInt("picH");
                sourceItem.previewUrl = jsonObject.getString("pic");
                sourceItem.content = jsonObject.getString("resource");
                sourceItem.playTime = jsonObject.getInt("time");
                sourceItem.fileSize = jsonObject.getInt("size");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The same item is both mutated and returned; an empty videoInfo returns it unchanged.
        return sourceItem;
    }

    private static int getAudioPlayTime(String url) {
        try {
            Uri uri = Uri.parse(url);
            // A missing duration parameter or non-numeric text makes Integer.valueOf throw, and
            // the catch turns that into 0.
            return Integer.valueOf(uri.getQueryParameter("duration"));
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
