package com.alibaba.hermes.im.conversationlist.model;

import com.alibaba.hermes.im.conversationlist.biz.model.CLMuteTag;

import java.util.List;

/**
 * The muted tag types of the conversation list, and whether the muted tab is on ("true").
 */
public class CLMuteTagInfoModel {

    public String muteTabOpen;

    public List<CLMuteTag> muteTags;
}
