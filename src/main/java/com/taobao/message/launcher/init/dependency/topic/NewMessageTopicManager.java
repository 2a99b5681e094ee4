package com.taobao.message.launcher.init.dependency.topic;

public class NewMessageTopicManager {
}
