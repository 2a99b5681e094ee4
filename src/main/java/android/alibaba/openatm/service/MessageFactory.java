/*
 * Declares builders that turn content such as text, audio, video, images, cards, cloud or local
 * files and system text into ImMessage objects for a user and, except for cloud files, a
 * conversation id. Overloads add optional pieces: newMessageConfig maps, extra-data strings, local
 * extras, orientation or a SendMessageModel. Every builder returns the message directly except one
 * image builder, which returns nothing and hands a MessageCompat to its callback.
 */
package android.alibaba.openatm.service;

import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.model.MessageCompat;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

import java.util.Map;

public interface MessageFactory {

    ImMessage createCloudFileMessage(ImUser user, String fileId, Map<String, Object> body);

    ImMessage createAudioMessage(ImUser user, String conversationId, String audioPath, int duration, long timeLong, String extraData, Map<String, String> newMessageConfig);

    /**
     * The two video builders differ by the trailing loop int and by calling the length timeLong or
     * durationInSeconds. Both take width, height and file size.
     */
    ImMessage createVideoMessage(ImUser user, String conversationId, String videoPath, String extraData, int width, int height, long timeLong, long fileSize);

    ImMessage createVideoMessage(ImUser user, String conversationId, String videoPath, String extraData, int width, int height, long durationInSeconds, long fileSize, int loop);

    /**
     * This image overload takes a thumbnail path and a SendMessageModel instead of extra data and
     * orientation.
     */
    ImMessage createImageMessage(ImUser user, String conversationId, String imagePath, String imageThumbnailPath, int width, int height, long fileSize, SendMessageModel sendMessageModel);

    ImMessage createImageMessage(ImUser user, String conversationId, String imagePath, String extraData, int width, int height, long fileSize, String orient);

    ImMessage createImageMessage(ImUser user, String conversationId, String imagePath, String extraData, int width, int height, long fileSize, String orient, Map<String, String> newMessageConfig);

    /**
     * Takes an image path, an original image path and a thumbnail path. The built message arrives
     * as a MessageCompat through the callback.
     */
    void createImageMessage(ImUser user, String conversationId, String imagePath, String originalImagePath, String imageThumbnailPath, int width, int height, long fileSize, String orient, Map<String, String> newMessageConfig,  ImCallback<MessageCompat> callback);

    ImMessage createCardMessage(ImUser user, String conversationId, String title, int messageVersion, Map<String, String> cardContent, Map<String, String> newMessageConfig);

    ImMessage createTextMessage(ImUser user, String conversationId, String content, Map<String, String> newMessageConfig);

    ImMessage createTextMessage(ImUser user, String conversationId, String content, Map<String, String> newMessageConfig, Map<String, String> localExtra);

    /**
     * The shortest text form, with neither a config map nor local extras.
     */
    ImMessage createTextMessage(ImUser user, String conversationId, String content);

    ImMessage createLocalFileMessage(ImUser user, String conversationId, String filePath, Map<String, String> newMessageConfig);

    ImMessage createSystemTextMessage(ImUser currentUser, String conversationId, String extraText, Map<String, String> newMessageConfig);

}
