/*
 * Presents a stored WWMessageEntity as an IM SDK image body; YWMessageImpl uses it for image, GIF
 * emoticon and placeholder messages. Both content getters return the entity's preview URL,
 * whatever the type argument. No original image is reported, the local path is empty, and download
 * state stays at init with zero progress.
 */
package com.taobao.daldafen.module.im.biz.db;

import com.alibaba.mobileim.channel.YWEnum;
import com.alibaba.mobileim.conversation.YWImageMessageBody;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.taobao.daldafen.module.im.domain.WWMessageEntity;

public class YWImageMsgBodyImpl extends YWImageMessageBody {

    WWMessageEntity entity;
    public YWImageMsgBodyImpl(WWMessageEntity impl){
        entity = impl;
    }
    @Override
    public String getContent(Object type) {
        return entity.getImgPerviewUrl();
    }

    @Override
    public int getWidth() {
        // 没有宽高时默认 200
        return entity.getImgWidth() ==null?200: entity.getImgWidth();
    }

    @Override
    public int getHeight() {
        // Same 200 default as the width, so a message without stored dimensions is treated as 200
        // by 200.
        return entity.getImgHeight() ==null?200: entity.getImgHeight();
    }

    @Override
    public boolean hasOriginalImageAtServer() {
        return false;
    }

    @Override
    public String getOriContent() {
        return null;
    }

    @Override
    public String getContent() {
        return entity.getImgPerviewUrl();
    }

    @Override
    public String getLocalPath() {
        return "";
    }

    @Override
    public void setHasDownload(YWMessageType.DownloadState downloadFinish) {

    }

    @Override
    public YWMessageType.DownloadState getDownloadState() {
        return YWMessageType.DownloadState.init;
    }

    @Override
    public String getMimeType() {
        return entity.getMimeType();
    }

    @Override
    public int getFileSize() {
        // The stored size is narrowed to int with intValue; null gives 0.
        return entity.getFileSize() ==null?0: entity.getFileSize().intValue();
    }

    @Override
    public int getDownloadProgress() {
        return 0;
    }
}
