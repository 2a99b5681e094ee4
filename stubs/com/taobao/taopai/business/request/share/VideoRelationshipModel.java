/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.request.share): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.request.share;

import java.util.List;

/** What a saved video is tied to (items, tags, topic, ...); the callers send it as JSON. */
public class VideoRelationshipModel {
    public Object fileId;
    public Object videoUrl;
    public Object duration;
    public Object cover;
    public Object title;
    public Object content;
    public List<String> tags;
    public String itemIds;
    public Object aspect;
    public Object extendParams;
    public TopicParam topic;
    public Object bizScene;
    public Object rippleType;
    public Object tagName;
    public boolean noWeitao;
    public Object recommondIds;
    public Object cpcItemIds;
    public Object aiRecommend;
    public Object templateId;
    public Object topicId;
    public Object activityId;
    public Object srcScene;
    public Object urlParams;

    public static class Builder {
        private final VideoRelationshipModel model = new VideoRelationshipModel();

        public Builder fileId(Object fileId) {
            model.fileId = fileId;
            return this;
        }

        public Builder videoUrl(Object videoUrl) {
            model.videoUrl = videoUrl;
            return this;
        }

        public Builder duration(Object duration) {
            model.duration = duration;
            return this;
        }

        public Builder cover(Object cover) {
            model.cover = cover;
            return this;
        }

        public Builder title(Object title) {
            model.title = title;
            return this;
        }

        public Builder content(Object content) {
            model.content = content;
            return this;
        }

        public Builder tags(List<String> tags) {
            model.tags = tags;
            return this;
        }

        public Builder itemIds(String itemIds) {
            model.itemIds = itemIds;
            return this;
        }

        public Builder aspect(Object aspect) {
            model.aspect = aspect;
            return this;
        }

        public Builder extendParams(Object extendParams) {
            model.extendParams = extendParams;
            return this;
        }

        public Builder topic(TopicParam topic) {
            model.topic = topic;
            return this;
        }

        public Builder bizScene(Object bizScene) {
            model.bizScene = bizScene;
            return this;
        }

        public Builder rippleType(Object rippleType) {
            model.rippleType = rippleType;
            return this;
        }

        public Builder tagName(Object tagName) {
            model.tagName = tagName;
            return this;
        }

        public Builder noWeitao(boolean noWeitao) {
            model.noWeitao = noWeitao;
            return this;
        }

        public Builder recommondIds(Object recommondIds) {
            model.recommondIds = recommondIds;
            return this;
        }

        public Builder cpcItemIds(Object cpcItemIds) {
            model.cpcItemIds = cpcItemIds;
            return this;
        }

        public Builder aiRecommend(Object aiRecommend) {
            model.aiRecommend = aiRecommend;
            return this;
        }

        public Builder setTemplateId(Object templateId) {
            model.templateId = templateId;
            return this;
        }

        public Builder setTopicId(Object topicId) {
            model.topicId = topicId;
            return this;
        }

        public VideoRelationshipModel build() {
            return model;
        }

        // The same setters under the short names that some of the program's callers use.
        public Builder g(Object fileId) { return fileId(fileId); }
        public Builder f(Object videoUrl) { return videoUrl(videoUrl); }
        public Builder a(int duration) { return duration(duration); }
        public Builder h(Object cover) { return cover(cover); }
        public Builder i(Object title) { return title(title); }
        public Builder j(Object content) { return content(content); }
        public Builder a(List<String> tags) { return tags(tags); }
        public Builder k(String itemIds) { return itemIds(itemIds); }
        public Builder l(Object aspect) { return aspect(aspect); }
        public Builder a(Object extendParams) { return extendParams(extendParams); }
        public Builder a(TopicParam topic) { return topic(topic); }
        public Builder m(Object bizScene) { return bizScene(bizScene); }
        public Builder q(Object rippleType) { return rippleType(rippleType); }
        public Builder n(Object tagName) { return tagName(tagName); }
        public Builder a(boolean noWeitao) { return noWeitao(noWeitao); }
        public Builder o(Object recommondIds) { return recommondIds(recommondIds); }
        public Builder p(Object cpcItemIds) { return cpcItemIds(cpcItemIds); }
        public Builder a(Boolean aiRecommend) { return aiRecommend(aiRecommend); }
        public Builder r(Object templateId) { return setTemplateId(templateId); }
        public Builder s(Object topicId) { return setTopicId(topicId); }
        public VideoRelationshipModel a() { return build(); }
    }

    /** The topic the video is published under. */
    public static class TopicParam {
        public Object bizId;
        public Object bizType;

        public TopicParam(Object bizId, Object bizType) {
            this.bizId = bizId;
            this.bizType = bizType;
        }
    }
}
