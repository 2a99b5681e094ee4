/*
 * Rebuilds a stored history item as an SDK Message, the YWMessage form that
 * ImMessageHelper.convertHistoryMessage takes. getWxSubType maps the item's old type to a sub type
 * and the common fields are copied. The sub type then decides which media fields to fill. Audio
 * length is read from the content URI, and video fields are decoded from a Base64 JSON block
 * inside the content.
 */
package android.alibaba.hermes.im.util.chathistory;

import android.alibaba.hermes.im.sdk.pojo.ChatHistoryItem;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.model.message.Message;

import org.json.JSONObject;

/**
 * @Description 历史消息 converter
 */
public class YWMessageHelper {

    /**
     * 转化1.0历史消息为3.0消息
     */
    public static YWMessage convertHistoryMessage(ChatHistoryItem historyItem) {
        // A null item gives null.
        if (historyItem == null) {
            return null;
        }

        //message converter
        Message fakeContext = new Message();
        // For example, old type 4 gives sub type 2, so the audio branch below runs.
        int wxMsgType = YWMessageHelper.getWxSubType(historyItem.msgType);
        fakeContext.setMsgId(historyItem.uuid);
        fakeContext.setSubType(wxMsgType);
        // Content is set before decodeVideo replaces historyItem.content. The message therefore
        // keeps the original encoded string as its content and gets the decoded resource only
        // through setResource.
        fakeContext.setContent(historyItem.content);
        fakeContext.setMillisecondTime(historyItem.gmtChatLong);
        fakeContext.addMsgExInfo(historyItem.getExtInfo());

        switch (wxMsgType) {
            // audio
            case 2:
                fakeContext.setMimeType(historyItem.mimeType);
                fakeContext.setFileSize(historyItem.fileSize);
                // The duration comes from the content URI, not from a stored field.
                fakeContext.setPlayTime(getAudioPlayTime(historyItem.content));
                break;
            // video
            case 3:
                // resource size pic picW picH time
                ChatHistoryItem item = decodeVideo(historyItem, historyItem.content);
                // decodeVideo writes into historyItem and returns it, so item is historyItem. When
                // decoding fails, these fields keep the item's existing values.
                fakeContext.setPicW(item.width);
                fakeContext.setPicH(item.height);
                fakeContext.setPic(item.previewUrl);
                fakeContext.setResource(item.content);
                fakeContext.setDuration(item.playTime);
                fakeContext.setSize(item.fileSize);
                break;
            // image
            case 1:
                fakeContext.setMimeType(historyItem.mimeType);
                fakeContext.setFileSize(historyItem.fileSize);
                fakeContext.setWidth(historyItem.width);
                fakeContext.setHeight(historyItem.height);
                break;
            default:
                break;
        }
        return fakeContext;
    }

    /**
     * Reads the "duration" query parameter, so ".../a.amr?duration=12" gives 12. A missing,
     * non-numeric or unparsable value is logged and gives 0.
     */
    private static int getAudioPlayTime(String audioPath) {
        try {
            Uri audioUri = Uri.parse(audioPath);
            String timeParam = audioUri.getQueryParameter("duration");
            int duration = Integer.valueOf(timeParam);
            return duration;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Splits the content on a backslash followed by M and decodes the second part as Base64 JSON
     * with picW, picH, pic, resource, time and size; "x\Mabc" gives the parts "x" and "abc". Any
     * parts after the second are ignored. Empty content, or content without the separator, returns
     * the item unchanged.
     */
    private static ChatHistoryItem decodeVideo(ChatHistoryItem historyItem, String content) {
        if (TextUtils.isEmpty(content)) {
            return historyItem;
        }
        try {
            final String spliter = "\\\\M";
            String[] datas = content.split(spliter);
            if (datas.length < 2) {
                return historyItem;
            }
            // new String decodes the bytes with the platform default charset.
            String videoInfoJson = new String(Base64.decode(datas[1], Base64.DEFAULT));
            JSONObject videoInfo = new JSONObject(videoInfoJson);
            int picW = videoInfo.getInt("picW");
            int picH = videoInfo.getInt("picH");
            String pic = videoInfo.getString("pic");
            String res = videoInfo.getString("resource");
            int duration = videoInfo.getInt("time");
            int size = videoInfo.getInt("size");

            // All six values are read before any is stored, so a missing key or bad JSON leaves
            // the item fully unchanged rather than half updated.
            historyItem.width = picW;
            historyItem.height = picH;
            historyItem.previewUrl = pic;
            historyItem.content = res;
            historyItem.playTime = duration;
            historyItem.fileSize = size;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return historyItem;
    }

    /**
     * Maps an old message type to a sub type: 2 image, 4 audio, 5 video, anything else text.
     */
    public static int getWxSubType(int oldMsgType) {
        // Old types 50 to 100 inclusive, such as 60, are system messages and become text, sub type
        // 0.
        if (50 <= oldMsgType && oldMsgType <= 100) {
            // ignore system message
            return 0;
        } else {
            switch (oldMsgType) {
                case 1:
                    return 0;
                case 4:
                    return 2;
                case 5:
                    return 3;
                case 2:
                    return 1;
                default:
                    return 0;
            }
        }

    }
}
