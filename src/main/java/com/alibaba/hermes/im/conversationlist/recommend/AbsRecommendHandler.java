package com.alibaba.hermes.im.conversationlist.recommend;

public class AbsRecommendHandler {

}
