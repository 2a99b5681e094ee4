package android.alibaba.openatm.util;

import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.model.datamodel.YWDataBaseUtils;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static helpers for searching stored messages, building forward messages and reading file
 * extensions; the private constructor keeps it from being instantiated.
 */
public class MessageUtils {

    public static final int LIMIT = 300;

    /**
     * Each "?" binds by position to the selection-args array passed with it, so the placeholder
     * order here must match the array order in the query methods.
     */
    private static final String SQL_SELECT_MSG = "content like ? and mimeType =? and deleted =?";
    private static final String SQL_SELECT_MSG_CONVERSATION = "content like ? and conversationId =? and mimeType =? and deleted =?";

    private static final String SQL_SELECT_MSG_BY_ID = "messageId =? and conversationId =? and mimeType =? and deleted =?";
    /**
     * Newest messages first; queryMsg may append a limit clause to this string.
     */
    private static final String SQL_ORDER = "time desc";

    /**
     * The Unix separator character.
     */
    private static final char UNIX_SEPARATOR = '/';

    /**
     * The Windows separator character.
     */
    private static final char WINDOWS_SEPARATOR = '\\';

    /**
     * The extension separator character.
     */
    public static final char EXTENSION_SEPARATOR = '.';

    private MessageUtils() {
    }

    /**
     * 根据搜索key查询消息
     *
     * @param iyw    imcore
     * @param search 搜索关键字
     * @param limit  最多查询条数
     * @return 当前用户的消息
     */
    public static List<YWMessage> queryMsg(YWIMCore iyw, String search, int limit) {
        // A null core gives an immutable empty list, never null, so callers can iterate without
        // checking.
        if (iyw == null) {
            return Collections.emptyList();
        }
        String order = SQL_ORDER;
        // A limit of zero or less leaves the query unbounded; a limit of 20 gives "time desc limit
        // 20".
        if (limit > 0) {
            order += " limit " + limit;
        }
        // The search term is wrapped in % so it matches anywhere in the content; mimeType and
        // deleted are both bound to "0".
        return YWDataBaseUtils.queryMsg(iyw, SQL_SELECT_MSG, new String[]{"%" + search + "%", 0 + "", 0 + ""}, order);
    }

    /**
     * 根据搜索key查询消息, 某个会话
     *
     * @param iyw            imcore
     * @param search         搜索关键字
     * @param conversationId 会话Id
     * @return 当前用户的消息
     */
    public static List<YWMessage> queryMsgByConversation(YWIMCore iyw, String search, String conversationId) {
        if (iyw == null) {
            return Collections.emptyList();
        }
        String sqlSelect = SQL_SELECT_MSG_CONVERSATION;
        // Same filter as queryMsg, narrowed to one conversation and never limited.
        return YWDataBaseUtils.queryMsg(iyw, sqlSelect, new String[]{"%" + search + "%", conversationId, 0 + "", 0 + ""}, SQL_ORDER);
    }

    /**
     * 根据消息Id查询某个会话中的消息
     *
     * @param iyw            imcore
     * @param messageId      消息Id
     * @param conversationId 会话Id
     * @return 当前用户的消息
     */
    public static List<YWMessage> queryMsgById(YWIMCore iyw, String messageId, String conversationId) {
        if (iyw == null) {
            return Collections.emptyList();
        }
        String sqlSelect = SQL_SELECT_MSG_BY_ID;
        // The message id is matched exactly, with no wildcards.
        return YWDataBaseUtils.queryMsg(iyw, sqlSelect, new String[]{messageId, conversationId, 0 + "", 0 + ""}, SQL_ORDER);
    }

    /**
     * 创建转发消息
     * @param forwardContentMessage 转发的消息
     * @param originConversationId  会话Id
     */
    public static SendMessageModel createForwardMessage(Message forwardContentMessage, String originConversationId) {
        // The three maps are copied into new HashMaps, so later changes to the returned model's
        // maps do not touch the source message; a null map from the source throws
        // NullPointerException in the HashMap constructor.
        return new SendMessageModel(originConversationId, forwardContentMessage.getMsgType(), new HashMap(forwardContentMessage.getOriginalData()), forwardContentMessage.getSummary(), new HashMap(forwardContentMessage.getExt()), new HashMap(forwardContentMessage.getLocalExt()), null);
    }

    /**
     * Gets the extension of a filename.
     * <p>
     * This method returns the textual part of the filename after the last dot.
     * There must be no directory separator after the dot.
     * <pre>
     * foo.txt      --&gt; "txt"
     * a/b/c.jpg    --&gt; "jpg"
     * a/b.txt/c    --&gt; ""
     * a/b/c        --&gt; ""
     * </pre>
     * <p>
     * The output will be the same irrespective of the machine that the code is running on.
     *
     * @param filename the filename to retrieve the extension of.
     * @return the extension of the file or an empty string if none exists or {@code null}
     * if the filename is {@code null}.
     */
    public static String getExtension(final String filename) {
        if (filename == null) {
            return null;
        }
        final int index = indexOfExtension(filename);
        if (index == -1) {
            return "";
        } else {
            // index + 1 skips the dot itself. "a/b/c.jpg" has its dot at 5, giving "jpg"; a
            // trailing dot gives "".
            return filename.substring(index + 1);
        }
    }

    /**
     * Returns the index of the last extension separator character, which is a dot.
     * <p>
     * This method also checks that there is no directory separator after the last dot.
     * To do this it uses {@link #indexOfLastSeparator(String)} which will
     * handle a file in either Unix or Windows format.
     * <p>
     * The output will be the same irrespective of the machine that the code is running on.
     * <pre>
     * a.txt     --&gt; 1
     * a.b.txt   --&gt; 3
     * a/b/c     --&gt; -1
     * a.b/c     --&gt; -1
     * a.b/c.txt --&gt; 5
     * </pre>
     *
     * @param filename the filename to find the last extension separator in, null returns -1
     * @return the index of the last extension separator character, or -1 if there
     * is no such character
     */
    public static int indexOfExtension(final String filename) {
        if (filename == null) {
            return -1;
        }
        final int extensionPos = filename.lastIndexOf(EXTENSION_SEPARATOR);
        final int lastSeparator = indexOfLastSeparator(filename);
        // A separator after the last dot means the dot is in a directory name. In "a.b/c" the dot
        // is at 1 and the separator at 3, so -1. With neither character, both are -1 and -1 is
        // returned.
        return lastSeparator > extensionPos ? -1 : extensionPos;
    }

    /**
     * Returns the index of the last directory separator character.
     * <p>
     * This method will handle a file in either Unix or Windows format.
     * The position of the last forward or backslash is returned.
     * <p>
     * The output will be the same irrespective of the machine that the code is running on.
     *
     * @param filename the filename to find the last path separator in, null returns -1
     * @return the index of the last separator character, or -1 if there
     * is no such character
     */
    public static int indexOfLastSeparator(final String filename) {
        if (filename == null) {
            return -1;
        }
        final int lastUnixPos = filename.lastIndexOf(UNIX_SEPARATOR);
        final int lastWindowsPos = filename.lastIndexOf(WINDOWS_SEPARATOR);
        // The larger position wins, so mixed paths work: "a\b/c" gives 3.
        return Math.max(lastUnixPos, lastWindowsPos);
    }

    /**
     * Copies the whole stream into the file at destPath, replacing it, and closes the stream.
     */
    public static void copyFile(java.io.InputStream in, String destPath) throws java.io.IOException {
        if (in == null) {
            throw new java.io.FileNotFoundException("no input for " + destPath);
        }
        try (java.io.InputStream input = in;
             java.io.OutputStream out = new java.io.FileOutputStream(destPath)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    /**
     * Text of a string resource named by a key: resource names can't hold dots, so "a.b" is looked
     * up as "a_b" first and then as given. An unknown key comes back as is; an empty key gives "".
     */
    public static String getResString(android.content.Context context, String resKey) {
        if (resKey == null || resKey.isEmpty()) {
            return "";
        }
        if (context == null) {
            return resKey;
        }
        int resId = context.getResources().getIdentifier(resKey.replace(".", "_"), "string", context.getPackageName());
        if (resId == 0) {
            resId = context.getResources().getIdentifier(resKey, "string", context.getPackageName());
        }
        return resId != 0 ? context.getString(resId) : resKey;
    }

    /**
     * Tells the user that a message could not be sent; tag names the sending path in the log.
     */
    public static void showSendMessageFailTips(String tag) {
        android.util.Log.w("MessageUtils", "send message failed: " + tag);
        final android.content.Context context = com.alibaba.android.sourcingbase.SourcingBase.getInstance().getApplicationContext();
        if (context == null) {
            return;
        }
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                android.alibaba.support.util.ToastUtil.showToastMessage(context, com.alibaba.icbu.app.seller.R.string.common_send_failed);
            }
        });
    }

    /**
     * Whether two messages are the same one: by message id when both have one, else by client id.
     */
    public static boolean sameImMessage(android.alibaba.openatm.model.ImMessage a, android.alibaba.openatm.model.ImMessage b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        String idA = a.getId();
        String idB = b.getId();
        if (!android.text.TextUtils.isEmpty(idA) && !android.text.TextUtils.isEmpty(idB)) {
            return idA.equals(idB);
        }
        String clientA = a.getClientId();
        return !android.text.TextUtils.isEmpty(clientA) && clientA.equals(b.getClientId());
    }

    /**
     * The entries of page that are not already in loaded (newer messages to append).
     */
    public static List<android.alibaba.openatm.model.ImMessage> removeDuplicateNext(List<android.alibaba.openatm.model.ImMessage> loaded, List<android.alibaba.openatm.model.ImMessage> page) {
        return removeDuplicate(loaded, page);
    }

    /**
     * The entries of page that are not already in loaded (older messages to put in front).
     */
    public static List<android.alibaba.openatm.model.ImMessage> removeDuplicatePrevious(List<android.alibaba.openatm.model.ImMessage> loaded, List<android.alibaba.openatm.model.ImMessage> page) {
        return removeDuplicate(loaded, page);
    }

    private static List<android.alibaba.openatm.model.ImMessage> removeDuplicate(List<android.alibaba.openatm.model.ImMessage> loaded, List<android.alibaba.openatm.model.ImMessage> page) {
        List<android.alibaba.openatm.model.ImMessage> result = new java.util.ArrayList<>();
        if (page == null) {
            return result;
        }
        for (android.alibaba.openatm.model.ImMessage message : page) {
            boolean found = false;
            if (loaded != null) {
                for (android.alibaba.openatm.model.ImMessage old : loaded) {
                    if (sameImMessage(old, message)) {
                        found = true;
                        break;
                    }
                }
            }
            if (!found) {
                result.add(message);
            }
        }
        return result;
    }

    /** The client's platform and version as messages carry it, e.g. "Android_S_8.0.0_800". */
    public static String getSceneVerType() {
        return android.alibaba.im.common.utils.HermesAtmUtils.getSceneVerType();
    }

    /** The client info sent with a chat token request: the same platform and version text. */
    public static String getTokenClientInfo() {
        return getSceneVerType();
    }

    public static com.alibaba.im.common.model.im.MsgSceneInfo buildMsgExtSceneDefault() {
        return buildMsgExtSceneDefault(null);
    }

    /**
     * The scene of a message sent without one: no business type or id, and the page it was sent
     * from (if known) as its entrance.
     */
    public static com.alibaba.im.common.model.im.MsgSceneInfo buildMsgExtSceneDefault(android.alibaba.track.base.model.TrackFrom trackFrom) {
        com.alibaba.im.common.model.im.MsgSceneInfo scene = new com.alibaba.im.common.model.im.MsgSceneInfo();
        if (trackFrom != null) {
            scene.entrance = android.text.TextUtils.isEmpty(trackFrom.getFromPage()) ? trackFrom.getStart() : trackFrom.getFromPage();
        }
        return scene;
    }

    /** The default extra info of a message, as the map a message carries. */
    public static HashMap<String, String> buildMsgExtInfoDefault() {
        return buildMsgExtInfoDefault(null).toMap();
    }

    /** The default extra info of a message: client info and the default scene. */
    public static com.alibaba.im.common.model.im.IcbuMessageExtraInfo buildMsgExtInfoDefault(android.alibaba.track.base.model.TrackFrom trackFrom) {
        return com.alibaba.im.common.utils.HermesAtmUtils.addMsgSceneExtra(
                com.alibaba.im.common.model.im.IcbuMessageExtraInfo.newInstance(), buildMsgExtSceneDefault(trackFrom));
    }

    /** A message needs a target with at least one id; see ImTarget.checkValid. */
    public static void checkTargetForSendMessage(android.alibaba.openatm.model.ImTarget target, Object msgInfo) {
        if (target == null) {
            throw new IllegalArgumentException("target is null");
        }
        target.checkValid();
    }

    /**
     * Merges updateLocalExt into the local extras of the message's element and of the engine's
     * message it wraps.
     */
    public static void updateImMessageElementLocalExt(android.alibaba.openatm.model.ImMessage message, Map<String, String> updateLocalExt) {
        if (message == null || updateLocalExt == null) {
            return;
        }
        android.alibaba.openatm.model.ImMessageElement element = message.getMessageElement();
        if (element != null) {
            Map<String, String> local = element.getLocalExtra();
            if (local != null) {
                local.putAll(updateLocalExt);
            } else if (element instanceof android.alibaba.openatm.openim.model.AtmMessageElement) {
                ((android.alibaba.openatm.openim.model.AtmMessageElement) element).setLocalExtra(new HashMap<>(updateLocalExt));
            }
        }
        if (message instanceof com.alibaba.openatm.openim.model.PaasImMessage) {
            com.alibaba.dingpaas.aim.AIMMessage aimMessage = ((com.alibaba.openatm.openim.model.PaasImMessage) message).getMessage();
            if (aimMessage != null) {
                if (aimMessage.localExtension == null) {
                    aimMessage.localExtension = new HashMap<>();
                }
                aimMessage.localExtension.putAll(updateLocalExt);
            }
        }
    }
}
