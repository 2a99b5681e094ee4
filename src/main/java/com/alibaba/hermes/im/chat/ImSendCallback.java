/*
 * Declares what a chat input area calls on its host to send each kind of content (cards, text,
 * @-mention structures, image or video paths, local files, voice recordings and product ids), to
 * read the current conversation target and to launch activities for a result.
 */
package com.alibaba.hermes.im.chat;

import android.alibaba.track.base.model.TrackFrom;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.im.common.message.ImMsgInfo;
import android.alibaba.im.common.model.card.CardParam;
import android.alibaba.im.common.model.media.FileChooserItem;
import android.alibaba.openatm.model.ImTarget;
import com.alibaba.openatm.openim.model.IMsgStructElement;

import java.util.List;

public interface ImSendCallback {

    boolean onSendCard(CardParam itemParam);

    /**
     * msgInfo may be null, so implementations must handle text that carries no extra message info.
     */
    boolean onSendText(String text, @Nullable ImMsgInfo msgInfo);

    boolean onSendAtMsg(List<IMsgStructElement> structElementList, @Nullable ImMsgInfo msgInfo);

    void sendImageOrVideo(String imageOrVideoPath, boolean requestOriginal, boolean ignoreSizeLimit, @Nullable TrackFrom trackFrom);

    void sendLocalFile(FileChooserItem localFile, @Nullable TrackFrom trackFrom);

    /**
     * An overload of onSendCard that takes a title and ImMsgInfo in place of a CardParam, and
     * returns nothing.
     */
    void onSendCard(String title, ImMsgInfo imMsgInfo);

    /**
     * Implementations must always return a target, never null.
     */
    @NonNull
    ImTarget getImTarget();

    void onSendVoice(String recognizeResult, int duration, long size, String filePath);

    void startActivityForResult(Intent intent, int requestCode);

    boolean onEditText(String text);

    boolean onSendProduct(String productId);
}
