/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.share.model): a plain replacement that lets the
 * program's code run; written from what its callers use. Builds the ShareVideoInfo of a publish:
 * the topic, the cover path, the title and the description (the publish model's video text, when one is
 * given, and whether it also goes to the feed). The session's project is not read here.
 */
package com.taobao.taopai.business.share.model;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.share.PublishModel;

public class PublishInfoBuilder {

    private final ShareVideoInfo info = new ShareVideoInfo();

    /** Takes the topic of the recording's parameters. */
    public PublishInfoBuilder initialize(TaopaiParams params) {
        if (params != null) {
            info.topicId = params.topicId;
        }
        return this;
    }

    public PublishInfoBuilder setVideoPosterPath(String path) {
        info.mLocalVideoCoverPath = path;
        return this;
    }

    public PublishInfoBuilder setTitle(String title) {
        info.mTitle = title;
        return this;
    }

    public PublishInfoBuilder setDescription(String description) {
        info.mContent = description;
        return this;
    }

    public PublishInfoBuilder from(PublishModel model) {
        if (model != null) {
            info.mContent = model.getVideoDesc();
            info.publishWeitao = model.isPublishWeitao();
        }
        return this;
    }

    public PublishInfoBuilder from(SessionClient session) {
        return this;
    }

    public ShareVideoInfo get() {
        return info;
    }
}
