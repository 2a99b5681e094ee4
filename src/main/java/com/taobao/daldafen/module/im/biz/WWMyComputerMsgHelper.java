/*
 * Converts between computer-transfer chat messages and WWMyComputerMessage objects.
 * parseMyComputerMessage(YWMessage) accepts only subtype 66 messages. It returns a cached result
 * by message id, or parses the JSON content under "customize" and caches it. genTextMessageContent
 * and genFileMessageContent build JSON in the same shape, with from 2, to 1 and a header summary,
 * so the parser can read them back. One shared instance holds the cache.
 */
package com.taobao.daldafen.module.im.biz;

import androidx.collection.LruCache;

import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.entity.RemoteFile;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.NumberUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.conversation.YWMessage;
import com.taobao.daldafen.module.im.domain.WWMyComputerMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的电脑消息解析工具
 */
public class WWMyComputerMsgHelper {
    private final String sTAG = "WWMyComputerMsgHelper";

    /**
     * Holds at most 100 parsed messages keyed by message id. The least recently used entry is
     * evicted, and that message is parsed again when next asked for.
     */
    private LruCache<Long, WWMyComputerMessage> myComputerMsgCache = new LruCache<Long, WWMyComputerMessage>(100);
    private static WWMyComputerMsgHelper sInstance;

    private WWMyComputerMsgHelper() {
    }

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized WWMyComputerMsgHelper getInstance() {
        if (null == sInstance) {
            sInstance = new WWMyComputerMsgHelper();
        }
        return sInstance;
    }

    //解析customize字段内容成WWMyComputerMessage对象
    public WWMyComputerMessage parseMyComputerMessage(YWMessage message) throws JSONException {
        // 66: 我的电脑消息的subType
        if (null != message && message.getSubType() == 66) {
            // A cache hit returns the same object every time, so changes one caller makes to it
            // are seen by later callers.
            WWMyComputerMessage myComputerMessage = myComputerMsgCache.get(message.getMsgId());
            if (myComputerMessage != null) {
                return myComputerMessage;
            }
            // A JSONException from the content passes out to the caller, and nothing is cached.
            myComputerMessage = parseMyComputerMessage(message.getContent());
            if (myComputerMessage != null) {
                myComputerMsgCache.put(message.getMsgId(), myComputerMessage);
            }
            return myComputerMessage;
        } else {
            return null;
        }
    }

    public WWMyComputerMessage parseMyComputerMessage(String message) throws JSONException {
        WWMyComputerMessage myComputerMessage = new WWMyComputerMessage();
        // getJSONObject and getInt throw JSONException when "customize", "from", "to", "type" or
        // "content" is missing or of another type. Content fields use optString, which yields ""
        // for absent keys.
        JSONObject rootObject = new JSONObject(message);
        JSONObject customizeObject = rootObject.getJSONObject("customize");
        myComputerMessage.setFrom(customizeObject.getInt("from"));
        myComputerMessage.setTo(customizeObject.getInt("to"));
        myComputerMessage.setType(customizeObject.getInt("type"));
        JSONObject contentObject = customizeObject.getJSONObject("content");
        // Types 2 and 3 carry file fields. genFileMessageContent writes 2 for pictures and 3 for
        // other files. Any other type reads only "text".
        if (myComputerMessage.getType() == 3 || myComputerMessage.getType() == 2) {
            myComputerMessage.setSpaceId(NumberUtils.createLong(contentObject.optString("space_id")));
            myComputerMessage.setContentId(NumberUtils.createLong(contentObject.optString("file_id")));
            myComputerMessage.setContentLength(NumberUtils.createLong(contentObject.optString("filesize")));
            myComputerMessage.setContentTitle(contentObject.optString("title"));
            myComputerMessage.setContentDesc(contentObject.optString("desc"));
            myComputerMessage.setContentUrl(contentObject.optString("url"));
            myComputerMessage.setContentThumb(contentObject.optString("thumb"));
            myComputerMessage.setExtension(contentObject.optString("extension"));
        } else {
            myComputerMessage.setContent(contentObject.optString("text"));
        }
        return myComputerMessage;
    }

    //构建电脑发送过来的传输keytype为text的消息
    public String genTextMessageContent(String messageText) {
        JSONObject toDestJson = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        JSONObject headJson = new JSONObject();
        try {
            // These values match what the parser reads, and type 1 goes to its text branch. The
            // text itself is stored under content.text and also used as the header summary.
            toDestJson.put("from", 2);
            toDestJson.put("to", 1);
            toDestJson.put("type", 1);
            JSONObject contentJson = new JSONObject();
            contentJson.put("text", messageText);
            toDestJson.put("content", contentJson);
            headJson.put("summary", messageText);
            jsonObject.put("customize", toDestJson);
            jsonObject.put("header", headJson);
        } catch (JSONException e) {
            // On failure the error is logged and the partly built JSON is still returned.
            LogUtil.e(sTAG, "genTextMessageContent failed." + e.getMessage());
        }
        return jsonObject.toString();
    }

    //构建电脑发送过来的传输keytype为file的消息
    public String genFileMessageContent(RemoteFile remoteFile, boolean isImage) {
        JSONObject rootJson = new JSONObject();
        JSONObject toDestJson = new JSONObject();
        JSONObject headJson = new JSONObject();
        boolean isWWPic = isImage;
        try {
            // The extension check ignores case. Example: isImage false with extension "PNG" gives
            // type 2 and the picture summary. With "pdf" it gives type 3 and the file-transfer
            // summary.
            if (!isImage && ("gif".equalsIgnoreCase(remoteFile.getExtension())
                    || "jpg".equalsIgnoreCase(remoteFile.getExtension()) || "png".equalsIgnoreCase(remoteFile.getExtension()))) {
                isWWPic = true;
            }
            toDestJson.put("from", 2);
            toDestJson.put("to", 1);
            toDestJson.put("type", isWWPic ? 2 : 3);

            JSONObject contentJson = new JSONObject();
            // Ids and size are written as strings. The parser reads them back with optString and
            // converts them to long.
            contentJson.put("space_id", String.valueOf(remoteFile.getSpaceId()));
            contentJson.put("file_id", String.valueOf(remoteFile.getFileId()));
            contentJson.put("filesize", String.valueOf(remoteFile.getLength()));
            contentJson.put("url", remoteFile.getDownloadUrl());
            contentJson.put("thumb", remoteFile.getThumbnailPrefix());
            contentJson.put("title", remoteFile.getFileName());
            contentJson.put("desc", remoteFile.getDescribe());
            contentJson.put("node_id", remoteFile.getInodeId());
            contentJson.put("extension", remoteFile.getExtension());
            toDestJson.put("content", contentJson);

            if (isWWPic) {
                // The summary text comes from app resources through the global app context, so
                // AppContext must already hold a context.
                headJson.put("summary", AppContext.getInstance().getContext().getString(R.string.ww_pic_msg));
            } else {
                headJson.put("summary", AppContext.getInstance().getContext().getString(R.string.ww_filetransfer_msg));
            }
            rootJson.put("header", headJson);
            rootJson.put("customize", toDestJson);
        } catch (JSONException e) {
            LogUtil.e(sTAG, "genFileMessageContent failed." + e.getMessage());
        }
        return rootJson.toString();
    }
}
