package com.alibaba.hermes.init.business;

public class UnreadMsgNotifyBusiness {

}
