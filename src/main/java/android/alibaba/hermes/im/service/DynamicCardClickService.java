/*
 * Declares two click handlers: one for a card event with its message, card id and type, and one
 * for a cloud file card with its file details.
 */
package android.alibaba.hermes.im.service;

import android.alibaba.openatm.model.ImMessage;
import android.content.Context;

import com.alibaba.intl.android.freeblock.event.FbEventData;

public interface DynamicCardClickService {

    public void onCardClick(FbEventData data, ImMessage imMessage, long cardID, String type);

    void onCloudFileCardClick(Context context, String fileName, long fileSize, long fileId, String fileUrl, String fileType);
}
