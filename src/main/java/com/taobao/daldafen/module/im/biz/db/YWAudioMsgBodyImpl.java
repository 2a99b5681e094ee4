/*
 * Presents a stored WWMessageEntity as an IM SDK audio message body, reading play time, content,
 * file size and read state straight from the entity. Null numeric fields read as 0 and download
 * state is fixed at init. The transcription getters return empty defaults and every setter does
 * nothing, so changes made through this body are not kept.
 */
package com.taobao.daldafen.module.im.biz.db;

import com.alibaba.mobileim.conversation.YWAudioMessageBody;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.taobao.daldafen.module.im.domain.WWMessageEntity;

public class YWAudioMsgBodyImpl extends YWAudioMessageBody {

    WWMessageEntity entity;

    public YWAudioMsgBodyImpl(WWMessageEntity theEntity){
        entity = theEntity;
    }

    @Override
    public int getPlayTime() {
        return entity.getDuration() ==null?0: entity.getDuration().intValue();
    }

    @Override
    public String getContent() {
        return entity.getContent();
    }

    @Override
    public YWMessageType.ReadState getHasRead() {
        if(entity.getReadStatus() == null){
            return YWMessageType.ReadState.init;
        }

        // Any positive read status counts as read; zero or negative maps to init, so 1 gives read
        // and 0 gives init.
        return entity.getReadStatus() > 0? YWMessageType.ReadState.read: YWMessageType.ReadState.init;
    }

    @Override
    public YWMessageType.DownloadState getDownloadState() {
        return YWMessageType.DownloadState.init;
    }

    @Override
    public int getFileSize() {
        return entity.getFileSize() ==null?0: entity.getFileSize().intValue();
    }

    @Override
    public void setShowText(boolean isShow) {

    }

    @Override
    public boolean getShowText() {
        return false;
    }

    @Override
    public void setAudioText(String str) {

    }

    @Override
    public String getAudioText() {
        return null;
    }

    @Override
    public int getDownloadProgress() {
        return 0;
    }

    @Override
    public void setHasDownload(YWMessageType.DownloadState downloadFinish) {

    }

    @Override
    public void setHasRead(YWMessageType.ReadState hasReadState) {

    }
}
