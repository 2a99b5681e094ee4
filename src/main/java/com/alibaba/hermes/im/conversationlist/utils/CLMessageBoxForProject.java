package com.alibaba.hermes.im.conversationlist.utils;

public class CLMessageBoxForProject {

}
