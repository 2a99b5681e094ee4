/*
 * Presents a stored WWMessageEntity as an IM SDK video body. Play time, width, height and file
 * size come from the entity with null read as 0; the content is the entity's content and the frame
 * picture is its preview URL. Read and download states always report init, and the setters do
 * nothing.
 */
package com.taobao.daldafen.module.im.biz.db;

import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.conversation.YWVideoMessageBody;
import com.taobao.daldafen.module.im.domain.WWMessageEntity;

public class YWVideoMsgBodyImpl extends YWVideoMessageBody {

    WWMessageEntity entity;

    public YWVideoMsgBodyImpl(WWMessageEntity theEntity){
        entity = theEntity;
    }

    @Override
    public int getPlayTime() {
        return entity.getDuration()==null?0: entity.getDuration().intValue();
    }

    @Override
    public int getWidth() {
        // Unlike the image body, which defaults missing dimensions to 200, video width and height
        // fall back to 0.
        return entity.getImgWidth()==null?0:entity.getImgWidth().intValue();
    }

    @Override
    public int getHeight() {
        return entity.getImgHeight()==null?0:entity.getImgHeight().intValue();
    }

    @Override
    public String getContent() {
        return entity.getContent();
    }

    @Override
    public String getFramePic() {
        return entity.getImgPerviewUrl();
    }

    @Override
    public YWMessageType.ReadState getHasRead() {
        return YWMessageType.ReadState.init;
    }

    @Override
    public YWMessageType.DownloadState getDownloadState() {
        return YWMessageType.DownloadState.init;
    }

    @Override
    public void setHasDownload(YWMessageType.DownloadState status) {

    }

    @Override
    public void setHasRead(YWMessageType.ReadState hasRead) {

    }

    @Override
    public int getFileSize() {
        return entity.getFileSize()==null?0:entity.getFileSize().intValue();
    }

    @Override
    public int getDownloadProgress() {
        return 0;
    }
}
