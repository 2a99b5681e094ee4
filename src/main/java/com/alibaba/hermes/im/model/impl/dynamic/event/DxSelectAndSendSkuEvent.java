package com.alibaba.hermes.im.model.impl.dynamic.event;

public class DxSelectAndSendSkuEvent {

}
