// Stand-in for the OpenIM (mobileim) SDK: YWMessageChannel, written from what the program's callers use.
package com.alibaba.mobileim.conversation;

public class YWMessageChannel {
    public static com.alibaba.mobileim.conversation.YWMessage createAudioMessage(String arg0, int arg1, int arg2, String arg3) { return null; }
    public static com.alibaba.mobileim.conversation.YWMessage createCustomMessage(com.alibaba.mobileim.conversation.YWCustomMessageBody arg0) { return null; }
    public static com.alibaba.mobileim.conversation.YWMessage createGeoMessage(double arg0, double arg1, String arg2) { return null; }
    public static com.alibaba.mobileim.conversation.YWMessage createGifImageMessage(String arg0, String arg1, int arg2, int arg3, int arg4) { return null; }
    public static com.alibaba.mobileim.conversation.YWMessage createImageMessag(String arg0, String arg1, int arg2, int arg3, int arg4, String arg5) { return null; }
    /** An image message (sub type 1) of a local file: content the image, pic its preview, with sizes and mime type. */
    public static com.alibaba.mobileim.conversation.YWMessage createImageMessage(String arg0, String arg1, int arg2, int arg3, int arg4, String arg5) {
        com.alibaba.mobileim.lib.model.message.Message message = newLocalMessage(1, arg0);
        message.setPic(arg1);
        message.setWidth(arg2);
        message.setHeight(arg3);
        message.setFileSize(arg4);
        message.setMimeType(arg5);
        return message;
    }

    private static com.alibaba.mobileim.lib.model.message.Message newLocalMessage(int subType, String content) {
        com.alibaba.mobileim.lib.model.message.Message message = new com.alibaba.mobileim.lib.model.message.Message();
        message.setSubType(subType);
        message.setContent(content);
        message.setMillisecondTime(System.currentTimeMillis());
        message.setTime(System.currentTimeMillis() / 1000);
        message.setHasSend(YWMessageType.SendState.init);
        return message;
    }
    public static com.alibaba.mobileim.conversation.YWMessage createImageMessage(String arg0, String arg1, int arg2, int arg3, int arg4, String arg5, Object arg6) { return null; }
    public static com.alibaba.mobileim.conversation.YWMessage createInternalCustomMessage(com.alibaba.mobileim.conversation.YWCustomMessageBody arg0) { return null; }
    public static com.alibaba.mobileim.conversation.YWMessage createLocalSystemMessage(String arg0) { return null; }
    /**
     * A message that shows a contact's card: its content is a JSON object of the contact's user id, avatar,
     * signature and name, with the card's id and type as the caller gives them.
     */
    public static com.alibaba.mobileim.conversation.YWMessage createProfileCardMessage(String userId, String avatar, String signature,
            String showName, String cardId, int cardType) {
        org.json.JSONObject card = new org.json.JSONObject();
        try {
            card.put("userId", userId);
            card.put("avatar", avatar);
            card.put("signature", signature);
            card.put("showName", showName);
            card.put("cardId", cardId);
            card.put("cardType", cardType);
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return newLocalMessage(0, card.toString());
    }
    /** A short video message (sub type 3) of a local file: content the video, pic its preview, play time in seconds, size and frame. */
    public static com.alibaba.mobileim.conversation.YWMessage createShortVideoMessage(String arg0, String arg1, int arg2, int arg3, int arg4, int arg5, boolean arg6) {
        com.alibaba.mobileim.lib.model.message.Message message = newLocalMessage(3, arg0);
        message.setPic(arg1);
        message.setPlayTime(arg2);
        message.setFileSize(arg3);
        message.setWidth(arg4);
        message.setHeight(arg5);
        return message;
    }
    public static com.alibaba.mobileim.conversation.YWMessage createShortVideoMessage(String arg0, Object arg1, int arg2, int arg3, int arg4, int arg5, boolean arg6) { return null; }
    public static com.alibaba.mobileim.lib.model.message.Message createTemplateMessage(String arg0, String arg1) { return null; }
    public static com.alibaba.mobileim.conversation.YWMessage createTextMessage(String arg0) { return null; }

    /**
     * A local message of the given sub type that shows the traded item in a conversation: its content is
     * the item id, its time the given server time in seconds.
     */
    public static com.alibaba.mobileim.lib.model.message.Message createTradeFocusMessage(String itemId, String authorId,
            String conversationId, int subType, long timeInSeconds) {
        com.alibaba.mobileim.lib.model.message.Message message = new com.alibaba.mobileim.lib.model.message.Message();
        message.setContent(itemId);
        message.setAuthorId(authorId);
        message.setConversationId(conversationId);
        message.setSubType(subType);
        message.setTime(timeInSeconds);
        message.setIsLocal(true);
        message.setHasSend(YWMessageType.SendState.init);
        return message;
    }
    public static com.alibaba.mobileim.conversation.YWMessage createWithdrawMessage(com.alibaba.mobileim.conversation.YWMessage arg0) { return null; }
}
