/*
 * Request body for videoBankObservable, which fills it through the no-argument constructor and
 * direct field writes. The six-argument constructor sets the same six fields in declaration order,
 * and the fields stay public and mutable either way.
 */
package com.taobao.taopai.business.module.upload.icbu;

import java.io.Serializable;

/**
 * Des：提交视频库
 *
 */
public class SubmitVideoBankParams implements Serializable {

        //视频来源
        public String videoChannel;
        //帐号ID
        public long aliId;
        //文件Id
        public String uploadId;
        //视频封面
        public String coverUrl;
        //视频大小
        public long fileSize;
        //视频时长
        public int duration;

        public SubmitVideoBankParams(){

        }

        public SubmitVideoBankParams(String videoChannel, long aliId, String uploadId, String coverUrl, long fileSize, int duration){
                this.videoChannel=videoChannel;
                this.aliId=aliId;
                this.uploadId=uploadId;
                this.coverUrl=coverUrl;
                this.fileSize=fileSize;
                this.duration=duration;
        }
}
